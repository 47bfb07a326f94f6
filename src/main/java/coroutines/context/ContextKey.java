/*
 * Provides a key that matches both itself and the root of its base-key chain. tryCast turns a
 * context element into the subtype through the supplied function.
 */
package coroutines.context;

import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContextKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    private final Function1<CoroutineContext.Element, E> safeCast;
    private final CoroutineContext.Key<?> topmostKey;

    public ContextKey(CoroutineContext.Key<B> baseKey, Function1<? super CoroutineContext.Element, ? extends E> safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        // The cast only widens the parameter type of the stored function.
        this.safeCast = (Function1<CoroutineContext.Element, E>)safeCast;
        // Keys derived from another ContextKey share its topmost key
        this.topmostKey = baseKey instanceof ContextKey ? ((ContextKey<?, ?>) baseKey).topmostKey : baseKey;
    }

    public final boolean isKeyOf(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Example: if C is built on B and B on A, C stores A, so C.isKeyOf accepts C or A but not
        // B.
        return key == this || topmostKey == key;
    }

    public final E tryCast(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return safeCast.invoke(element);
    }
}
