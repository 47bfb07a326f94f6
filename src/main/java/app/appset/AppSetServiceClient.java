/*
 * Lets GmsClient reach the app set service: GmsClient asks this class for the start action and the
 * interface descriptor, and for a wrapper around the binder it gets back. Callers then talk to the
 * service through the AppSetServiceProxy this class makes.
 */
package app.appset;

import android.content.Context;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

/**
 * Connection to the app set service in Play services. Service id 300 is the app set service.
 */
final class AppSetServiceClient extends GmsClient<AppSetServiceProxy> {
    /**
     * The same descriptor string the test's fake service is built with.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.appset.internal.IAppSetService";

    AppSetServiceClient(Context context, Looper looper, ClientSettings settings,
            ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
        super(context, looper, 300, settings, callbacks, listener);
    }

    @Override
    protected AppSetServiceProxy createServiceInterface(IBinder binder) {
        // A null binder yields no proxy rather than a proxy around nothing.
        return binder == null ? null : new AppSetServiceProxy(binder);
    }

    @Override
    protected String getServiceDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.appset.service.START";
    }
}
