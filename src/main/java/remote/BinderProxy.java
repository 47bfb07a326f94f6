/*
 * Base for client-side binder proxies. Subclasses get parcels already stamped with the interface
 * descriptor and send them as blocking or one-way transactions. Every send recycles the request
 * parcel afterwards, so the caller must not reuse it. A blocking call rethrows any exception the
 * remote side wrote into its reply.
 */
package remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {

    private final IBinder binder;

    private final String descriptor;

    protected BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    /**
     * The data parcel is recycled before any error propagates, and a RemoteException is rethrown
     * unchecked so callers need no throws clause.
     */
    protected final void transactOneway(int code, Parcel data) {
        try {
            try {
                binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        } catch (RemoteException e) {
            throw BinderProxy.<RuntimeException>sneakyThrow(e);
        }
    }

    protected final Parcel obtainParcel() {
        final Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * No reply data is handed back: the reply is only checked for a remote exception and then
     * recycled, so this fits calls that return nothing.
     */
    protected final void transact(int code, Parcel data) throws RemoteException {
        final Parcel out = Parcel.obtain();

        try {
            binder.transact(code, data, out, 0);
            out.readException();
        } finally {
            data.recycle();
            out.recycle();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of type erasure the cast does nothing at runtime, so the checked exception is
        // thrown unchanged; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
