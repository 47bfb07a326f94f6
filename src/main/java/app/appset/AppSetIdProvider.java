/*
 * Public entry point that tries the Play services app set ID client first and switches to a second
 * client from FallbackAppSetIdClient.create for selected failures. getAppSetIdInfo chains onto the
 * primary task. Status codes 43001 to 43003 and API_NOT_CONNECTED return the fallback's task.
 * Codes 43000 and TIMEOUT become plain Exceptions with readable messages. Every other outcome
 * passes through unchanged.
 */
package app.appset;

import android.content.Context;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AppSetIdProvider implements com.google.android.gms.appset.AppSetIdClient {
    private final com.google.android.gms.appset.AppSetIdClient client;
    private final com.google.android.gms.appset.AppSetIdClient fallbackClient;

    public AppSetIdProvider(Context context) {
        GoogleApiAvailabilityLight availability = GoogleApiAvailabilityLight.getInstance();
        this.client = new AppSetIdClient(context, availability);
        // Both clients are built at construction, so the fallback exists even if it is never used.
        this.fallbackClient = FallbackAppSetIdClient.create(context);
    }

    @Override
    public final Task<AppSetIdInfo> getAppSetIdInfo() {
        // Only failures carrying an ApiException are remapped. Any other outcome, including other
        // exception types, returns the original task.
        return client.getAppSetIdInfo().continueWithTask(task -> {
            // Cancelled tasks pass through without remapping, so only real failures are inspected.
            if (!task.isSuccessful() && !task.isCanceled()) {
                Exception exception = task.getException();
                if ((exception instanceof ApiException)) {
                    int statusCode = ((ApiException)exception).getStatusCode();
                    // Example: code 43002 takes the else branch and returns the fallback's task.
                    // Code 43000 becomes a generic Exception and drops the ApiException status
                    // code. Any other code falls through to return the original failed task.
                    if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != CommonStatusCodes.API_NOT_CONNECTED) {
                        if (statusCode == 43000) {
                            return Tasks.forException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                        } else if (statusCode == CommonStatusCodes.TIMEOUT) {
                            return Tasks.forException(new Exception("The operation to get app set ID timed out. Please try again later."));
                        }
                    } else {
                        // These status codes are answered by the fallback client.
                        return fallbackClient.getAppSetIdInfo();
                    }
                }
            }
            return task;
        });
    }
}
