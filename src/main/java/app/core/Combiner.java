/*
 * Function that merges two values into one result.
 */
package app.core;

public interface Combiner {

    Object combine(Object t1, Object t2);
}
