/*
 * Google Play services API client for the app set ID. Every instance shares one static Api, built
 * from AppSetClientBuilder and a single ClientKey. getAppSetIdInfo first checks that Play services
 * are available at the given minimum version. If so, it runs AppSetIdRequestFunction as a read
 * call through GoogleApi. If not, it returns a failed task whose ApiException carries
 * API_NOT_CONNECTED, a code that AppSetIdProvider sends to its fallback client.
 */
package app.appset;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.android.gms.appset.zze;

public final class AppSetIdClient extends GoogleApi<Api.ApiOptions.NoOptions> implements com.google.android.gms.appset.AppSetIdClient {

    private static final Api.ClientKey<AppSetServiceClient> CLIENT_KEY;
    private static final Api.AbstractClientBuilder<AppSetServiceClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER;

    private static final Api<Api.ApiOptions.NoOptions> API;
    private final Context context;
    private final GoogleApiAvailabilityLight availability;

    static {
        CLIENT_KEY = new Api.ClientKey<>();
        CLIENT_BUILDER = new AppSetClientBuilder();
        API = new Api<>("AppSet.API", CLIENT_BUILDER, CLIENT_KEY);
    }

    AppSetIdClient(Context context, GoogleApiAvailabilityLight availability) {
        super(context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
        this.context = context;
        this.availability = availability;
    }

    @Override
    public final Task<com.google.android.gms.appset.AppSetIdInfo> getAppSetIdInfo() {
        int playServicesAvailability = availability.isGooglePlayServicesAvailable(context, 212800000);
        if (playServicesAvailability == ConnectionResult.SUCCESS) {
            AppSetIdRequestFunction requestFunction = new AppSetIdRequestFunction(this);

            // The call declares zze.zza as a required feature and turns off automatic resolution,
            // so a missing feature fails the task instead of being resolved.
            return this.doRead(TaskApiCall.builder().setFeatures(zze.zza).run(requestFunction).setAutoResolveMissingFeatures(false).setMethodKey(27601).build());
        }

        // Failing through the task rather than throwing lets callers chain on it, as
        // AppSetIdProvider does with continueWithTask.
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}
