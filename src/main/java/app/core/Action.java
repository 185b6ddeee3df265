/*
 * A task with no argument that returns a value. Implementors name their method run, execute,
 * call, compute or load; each name falls through to the next, so run and invoke reach whichever
 * one an implementor overrides.
 */
package app.core;

public interface Action {
    default Object invoke() {
        return run();
    }

    default Object run() {
        return execute();
    }

    default Object execute() {
        return call();
    }

    default Object call() {
        return compute();
    }

    default Object compute() {
        return load();
    }

    default Object load() {
        throw new AbstractMethodError(getClass().getName());
    }
}
