/*
 * Base of the stroke types; it holds no state of its own.
 */
package app.core;

public abstract class BaseStroke {
}
