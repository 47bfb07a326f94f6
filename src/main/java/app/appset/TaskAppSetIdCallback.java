package app.appset;

import com.google.android.gms.common.api.Status;

final class TaskAppSetIdCallback extends AppSetIdCallbackStub {
    final u5.j_2 taskSource;

    TaskAppSetIdCallback(AppSetIdClient client, u5.j_2 taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void onResult(Status status, r4.f_2 result) {
        // A null result is passed on as null with its status, not wrapped in r4.c_2.
        x4.k_2.a(status, result != null ? new r4.c_2(result.u(), result.t()) : null, taskSource);
    }
}
