/*
 * Hands a Class object to callers through getTargetClass.
 */
package app.core;

public interface ClassProvider {
    Class getTargetClass();
}
