/*
 * Common base of settings entries; it declares no members.
 */
package app.core;

public abstract class AbstractBase {
}
