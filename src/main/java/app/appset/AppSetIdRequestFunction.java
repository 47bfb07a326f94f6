/*
 * RemoteCall that GoogleApi runs against the connected service. It builds a zza request with both
 * arguments null, wraps the task completion source in a TaskAppSetIdCallback, and sends both
 * through the service proxy. The call returns at once, and the task is completed later when the
 * service invokes the callback.
 */
package app.appset;

import android.os.RemoteException;

import com.google.android.gms.appset.zza;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class AppSetIdRequestFunction implements RemoteCall {
    public final AppSetIdClient client;

    public AppSetIdRequestFunction(AppSetIdClient client) {
        this.client = client;
    }

    @Override
    public final void accept(Object service, Object resultFuture) throws RemoteException {
        // service must be an AppSetServiceClient and resultFuture a TaskCompletionSource, or these
        // casts throw ClassCastException.
        AppSetServiceClient serviceClient = (AppSetServiceClient) service;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) resultFuture;

        zza appSetIdRequest = new zza(null, null);

        TaskAppSetIdCallback taskAppSetIdCallback = new TaskAppSetIdCallback(client, taskCompletionSource);

        serviceClient.getService().requestAppSetId(appSetIdRequest, taskAppSetIdCallback);

    }
}
