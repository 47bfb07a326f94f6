/*
 * Client-side binder proxy base for the app set service. newRequestParcel starts each request with
 * the interface token, and subclasses append their arguments. transactAndRead then sends the
 * parcel and rethrows any exception the remote side wrote into the reply.
 */
package app.appset;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class AppSetServiceBase implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected AppSetServiceBase(IBinder binder, String remoteServiceName) {
        this.binder = binder;
        descriptor = "com.google.android.gms.appset.internal.IAppSetService";
    }

    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    protected final void transactAndRead(int transactionCode, Parcel requestParcel) {
        try {
            Parcel replyParcel = Parcel.obtain();
            try {
                // Flags 0 makes this a two-way call that blocks until the reply arrives, which
                // readException needs.
                binder.transact(transactionCode, requestParcel, replyParcel, 0);
                replyParcel.readException();
            } finally {
                // Both parcels are recycled whatever happens, so callers must not use
                // requestParcel after this call.
                requestParcel.recycle();
                replyParcel.recycle();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the binder's checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
