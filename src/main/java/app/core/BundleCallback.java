/*
 * A function of one value. Implementors name their method invoke, apply or test; callers use
 * invoke or deliver, and each name falls through to the next until one is overridden.
 */
package app.core;

public interface BundleCallback {
    default Object deliver(Object value) {
        return invoke(value);
    }

    default Object invoke(Object value) {
        return apply(value);
    }

    default Object apply(Object value) {
        return test(value);
    }

    default Object test(Object value) {
        throw new AbstractMethodError(getClass().getName());
    }
}
