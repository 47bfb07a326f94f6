package app.work;

import android.content.Context;

import java.util.UUID;

/**
 * Schedules the given work spec under the supplied work id.
 */
public interface WorkEnqueuer {
    b7.a_2<Void> enqueue(Context context, UUID workId, WorkSpec workSpec);
}
