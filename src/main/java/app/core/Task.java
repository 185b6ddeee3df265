/*
 * Declares one no-argument, no-result operation named execute.
 */
package app.core;

public interface Task {
    void execute();
}
