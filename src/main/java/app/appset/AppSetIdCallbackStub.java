/*
 * Turns incoming binder calls for the app set ID callback into onResult calls. handleTransaction
 * accepts only FIRST_CALL_TRANSACTION and reads a Status and then a zzc, in the order the sender
 * wrote them. Other codes return false.
 */
package app.appset;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;

import remote.BinderStub;

public abstract class AppSetIdCallbackStub extends BinderStub implements AppSetIdCallback {
    public AppSetIdCallbackStub() {
        super("com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    @Override
    protected final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return false;
        }
        onResult(ParcelHelper.readParcelable(data, Status.CREATOR), ParcelHelper.readParcelable(data, zzc.CREATOR));
        return true;
    }
}
