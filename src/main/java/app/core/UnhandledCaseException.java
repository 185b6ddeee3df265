/*
 * Thrown when a switch over an enum meets a constant no branch handles.
 */
package app.core;

public final class UnhandledCaseException extends RuntimeException {
    public UnhandledCaseException() {
    }
}
