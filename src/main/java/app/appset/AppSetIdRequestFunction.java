package app.appset;

public final class AppSetIdRequestFunction implements x4.i_2 {
    public final AppSetIdClient client;

    public AppSetIdRequestFunction(AppSetIdClient client) {
        this.client = client;
    }

    @Override
    public final void accept(Object service, Object resultFuture) {
        AppSetIdClient client = this.client;
        // service must be an AppSetServiceClient and resultFuture a u5.j_2, or these casts throw
        // ClassCastException.
        y4.c_2 serviceClient = (AppSetServiceClient) service;
        u5.j_2 taskCompletionSource = (u5.j_2) resultFuture;

        r4.d_2 appSetIdRequest = new r4.d_2(null, null);

        // The callback completes taskCompletionSource when the service answers.
        TaskAppSetIdCallback taskAppSetIdCallback = new TaskAppSetIdCallback(client, taskCompletionSource);

        ((AppSetServiceProxy) serviceClient.D()).requestAppSetId(appSetIdRequest, taskAppSetIdCallback);

    }
}
