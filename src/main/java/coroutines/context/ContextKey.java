package coroutines.context;

import coroutines.context.g_2;

import xa.l_2;

import ya.j_2;

/**
 * Key for element type E under baseKey. It matches itself and also the topmost key of its base
 * chain.
 */
public abstract class ContextKey<B extends g_2.b_2, E extends B> implements g_2.c_2<E> {
    private final l_2<g_2.b_2, E> safeCast;
    private final g_2.c_2<?> topmostKey;

    public ContextKey(g_2.c_2<B> baseKey, l_2<? super g_2.b_2, ? extends E> safeCast) {
        j_2.f(baseKey, "baseKey");
        j_2.f(safeCast, "safeCast");
        this.safeCast = (l_2<g_2.b_2, E>)safeCast;
        // Keys derived from another ContextKey share its topmost key
        this.topmostKey = baseKey instanceof ContextKey ? ((ContextKey<?, ?>) baseKey).topmostKey : baseKey;
    }

    public final boolean isKeyOf(g_2.c_2<?> key) {
        j_2.f(key, "key");
        // Keys are compared by reference, so separate instances never match each other.
        return key == this || topmostKey == key;
    }

    public final E tryCast(g_2.b_2 element) {
        j_2.f(element, "element");
        // The result of safeCast is returned unchanged.
        return safeCast.f(element);
    }
}
