/*
 * Starts a suspending block with a receiver, so that its eventual result or exception reaches
 * completion rather than being returned here.
 */
package coroutines.context;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class CoroutineStarter {
    public static final <R, T> void startCoroutine(Function2<? super R, ? super Continuation<? super T>, ?> block, R receiver, Continuation<? super T> completion) {
        Intrinsics.checkNotNullParameter(block, "<this>");
        Intrinsics.checkNotNullParameter(completion, "completion");

        // block, receiver and completion pass through createCoroutineUnintercepted and then
        // intercepted. The result receives exactly one resumeWith call.
        var resultContinuation = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));

        // Unit is only the start signal; the block's own return value goes to completion.
        resultContinuation
            .resumeWith(
                Unit.INSTANCE
            );
    }
}
