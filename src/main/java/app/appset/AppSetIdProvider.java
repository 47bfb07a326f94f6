package app.appset;

import android.content.Context;

public final class AppSetIdProvider implements r4.b_2 {
    private final r4.b_2 client;
    private final r4.b_2 fallbackClient;

    public AppSetIdProvider(Context context) {
        v4.g_2 availability = v4.g_2.f();
        this.client = new AppSetIdClient(context, availability);
        this.fallbackClient = FallbackAppSetIdClient.create(context);
    }

    @Override
    public final u5.i_2<r4.c_2> a() {
        r4.b_2 client = this.client;
        r4.b_2 fallbackClient = this.fallbackClient;
        // Only failures carrying a w4.b_2 are remapped. Any other outcome, including other
        // exception types, returns the original task.
        return client.a().h(task -> {
            if (!task.n() && !task.l()) {
                Exception exception = task.i();
                if ((exception instanceof w4.b_2)) {
                    int statusCode = ((w4.b_2)exception).b();
                    if (statusCode != 43001 && statusCode != 43002 && statusCode != 43003 && statusCode != 17) {
                        // 43000 and 15 become plain Exceptions with fixed messages, so callers
                        // lose the numeric status. Codes not listed pass through unchanged.
                        if (statusCode == 43000) {
                            return u5.l_2.d(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                        } else if (statusCode == 15) {
                            return u5.l_2.d(new Exception("The operation to get app set ID timed out. Please try again later."));
                        }
                    } else {
                        // These status codes are answered by the fallback client.
                        return fallbackClient.a();
                    }
                }
            }
            return task;
        });
    }
}
