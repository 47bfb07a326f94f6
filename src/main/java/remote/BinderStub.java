/*
 * Base for service-side binder objects that register themselves under a descriptor and pass
 * incoming transactions on to handleTransaction.
 */
package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

    protected BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    // Subclasses override this to handle their transactions.
    protected boolean handleTransaction(int code, Parcel data, Parcel out, int flags) {
        // throw null raises a NullPointerException, so every call to a subclass that does not
        // override this fails.
        throw null;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel out, int flags) throws RemoteException {
        // Codes up to LAST_CALL_TRANSACTION are user calls and must carry the matching interface
        // token, or enforceInterface throws; higher system codes go to Binder first and reach
        // handleTransaction only if Binder does not handle them.
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, data, out, flags)) {
            return true;
        }

        return handleTransaction(code, data, out, flags);
    }
}
