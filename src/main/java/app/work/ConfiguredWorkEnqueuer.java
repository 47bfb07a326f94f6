package app.work;

import android.content.Context;

import java.util.UUID;

/**
 * Schedules work under the given id, using the supplied factory.
 */
public interface ConfiguredWorkEnqueuer {
    b7.a_2<Void> enqueue(Context context, UUID workId, androidx.work.b_2 factory);
}
