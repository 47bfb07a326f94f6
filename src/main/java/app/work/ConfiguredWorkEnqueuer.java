/*
 * Declares how to enqueue a work item by UUID, using a Context and a WorkerFactory, with
 * completion reported through a future.
 */
package app.work;

import android.content.Context;

import androidx.work.WorkerFactory;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

public interface ConfiguredWorkEnqueuer {
    ListenableFuture<Void> enqueue(Context context, UUID workId, WorkerFactory factory);
}
