/*
 * Typed proxy for the app set service. requestAppSetId writes the zza request and then the
 * callback binder after the interface token, and sends them as the first transaction code.
 */
package app.appset;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.appset.zza;

public final class AppSetServiceProxy extends AppSetServiceBase {
    AppSetServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.appset.internal.IAppSetService");
    }

    public final void requestAppSetId(zza request, AppSetIdCallback callback) {
        Parcel parcel = newRequestParcel();
        ParcelHelper.writeParcelable(parcel, request);
        ParcelHelper.writeStrongInterface(parcel, callback);
        transactAndRead(IBinder.FIRST_CALL_TRANSACTION, parcel);
    }
}
