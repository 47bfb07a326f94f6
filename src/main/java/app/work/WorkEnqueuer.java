/*
 * Declares how to enqueue a work item by UUID from a WorkSpec, with completion reported through a
 * future.
 */
package app.work;

import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public interface WorkEnqueuer {
    ListenableFuture<Void> enqueue(Context context, UUID workId, WorkSpec workSpec);
}
