/*
 * Base for Binder client proxies. Subclasses build a request with newRequestParcel, which stamps
 * the stored interface token, then pass it to transact, which sends it with flag 0 (a two-way
 * call) and rethrows any exception that the remote side wrote into the reply.
 */
package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;
    protected RemoteProxy(IBinder impl, String interfaceDescriptor) {
        binder = impl;
        descriptor = interfaceDescriptor;
    }
    /**
     * The request parcel is recycled on every path. The reply is recycled here only when a
     * RuntimeException escapes; on success it is returned, so the caller owns it and must recycle
     * it after reading.
     */
    protected final Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException err) {
            reply.recycle();
            throw err;
        } finally {
            data.recycle();
        }
    }
    @Override
    public final IBinder asBinder() {
        return binder;
    }
    /**
     * The token written first lets the receiving side check that the call targets the expected
     * interface before it reads any arguments.
     */
    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }
}
