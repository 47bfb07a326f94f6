package coroutines.context;

import na.n_2;
import na.u_2;

import coroutines.context.d_2;

import xa.p_2;

import ya.j_2;

public final class CoroutineStarter {
    public static final <R, T> void startCoroutine(p_2<? super R, ? super d_2<? super T>, ?> block, R receiver, d_2<? super T> completion) {
        j_2.f(block, "<this>");
        j_2.f(completion, "completion");

        // block, receiver and completion pass through qa.b_2.a and then qa.b_2.b. The result
        // receives exactly one d call.
        var resultContinuation = qa.b_2.b(qa.b_2.a(block, receiver, completion));

        n_2.a_2 resultType = n_2.n;

        resultContinuation
            .d(
                n_2.a(u_2.a)
            );
    }
}
