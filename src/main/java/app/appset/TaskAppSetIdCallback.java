package app.appset;

import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.tasks.TaskCompletionSource;

final class TaskAppSetIdCallback extends AppSetIdCallbackStub {
    final TaskCompletionSource taskSource;

    TaskAppSetIdCallback(AppSetIdClient client, TaskCompletionSource taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void onResult(Status status, zzc result) {
        // A null result is passed on as null with its status, not wrapped in AppSetIdInfo.
        TaskUtil.setResultOrApiException(status, result != null ? new AppSetIdInfo(result.zzb(), result.zza()) : null, taskSource);
    }
}
