package coroutines.context;

import java.io.Serializable;

import coroutines.context.g_2;

import xa.p_2;

import ya.j_2;

/**
 * An empty coroutine context.
 */
public final class EmptyCoroutineContext implements g_2, Serializable {
    /**
     * The constructor is private, so this is the only instance created here.
     */
    public static final EmptyCoroutineContext INSTANCE;

    private EmptyCoroutineContext() {
    }

    public <E extends g_2.b_2> E get(g_2.c_2<E> key) {
        j_2.f(key, "key");
        return null;
    }

    @Override
    public <R> R fold(R initial, p_2<? super R, ? super g_2.b_2, ? extends R> operation) {
        j_2.f(operation, "operation");
        // With no elements, operation is never called.
        return initial;
    }

    @Override
    public g_2 plus(g_2 context) {
        j_2.f(context, "context");
        // Adding to the empty context returns the other context object itself.
        return context;
    }

    @Override
    public g_2 minusKey(g_2.c_2<?> key) {
        j_2.f(key, "key");
        return this;
    }

    @Override
    public int hashCode() {
        // There is a constant hash because only the one empty instance is expected.
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    static {
        EmptyCoroutineContext instance = new EmptyCoroutineContext();
        INSTANCE = instance;
    }
}
