/*
 * Marks a result value that holds a failure instead of a value; Failure is the one that
 * implements it.
 */
package app.core;

public interface FailureResult {
}
