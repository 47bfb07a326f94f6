/*
 * Supplies the factory that the Play services Api machinery calls to make an AppSetServiceClient,
 * passing context, looper, settings and both connection listeners straight through.
 */
package app.appset;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Builds the service client when AppSet.API is first connected.
 */
final class AppSetClientBuilder extends Api.AbstractClientBuilder<AppSetServiceClient, Api.ApiOptions.NoOptions> {

    @Override
    public AppSetServiceClient buildClient(Context context, Looper looper, ClientSettings settings,
            Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
        // The NoOptions value carries nothing and is not forwarded.
        return new AppSetServiceClient(context, looper, settings, callbacks, listener);
    }
}
