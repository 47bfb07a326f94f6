package app.appset;

import android.content.Context;

import com.google.android.gms.common.api.Status;

import r4.h_2;

public final class AppSetIdClient extends w4.e_2<w4.a_2.d_2.c_2> implements r4.b_2 {

    private static final w4.a_2.g_2<AppSetServiceClient> CLIENT_KEY;
    private static final w4.a_2.a_3<AppSetServiceClient, w4.a_2.d_2.c_2> CLIENT_BUILDER;

    private static final w4.a_2<w4.a_2.d_2.c_2> API;
    private final Context context;
    private final v4.g_2 availability;

    static {
        // The key and the builder are created before API, because API is built from both.
        w4.a_2.g_2<AppSetServiceClient> clientKey = new w4.a_2.g_2<>();
        CLIENT_KEY = clientKey;
        AppSetClientBuilder clientBuilder = new AppSetClientBuilder();
        CLIENT_BUILDER = clientBuilder;
        API = new w4.a_2<>("AppSet.API", clientBuilder, clientKey);
    }

    AppSetIdClient(Context context, v4.g_2 availability) {
        super(context, API, w4.a_2.d_2.a, w4.e_2.a_2.c);
        this.context = context;
        this.availability = availability;
    }

    @Override
    public final u5.i_2<r4.c_2> a() {
        // Any non-zero availability result skips the service call entirely.
        int playServicesAvailability = availability.h(context, 212800000);
        if (playServicesAvailability == 0) {
            AppSetIdRequestFunction requestFunction = new AppSetIdRequestFunction(this);

            return this.e(com.google.android.gms.common.api.internal.c_2.a().d(h_2.a).b(requestFunction).c(false).e(27601).a());
        }

        // Status 17 is one of the codes AppSetIdProvider routes to the fallback client, so an
        // unavailable service is answered there.
        return u5.l_2.d(new w4.b_2(new Status(17)));
    }
}
