package app.appset;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

public abstract class AppSetIdCallbackStub extends AppSetIdCallbackBase implements AppSetIdCallback {
    public AppSetIdCallbackStub() {
        super("com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only transaction 1 is handled. Returning false leaves any other code to the caller.
        if (code != 1) {
            return false;
        }
        // The reads must stay in this order: status first, then the result.
        onResult(ParcelHelper.readParcelable(data, Status.CREATOR), ParcelHelper.readParcelable(data, r4.f_2.CREATOR));
        return true;
    }
}
