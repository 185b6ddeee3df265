/*
 * Mutable holder for two float values named first and second.
 */
package app.core;

public final class FloatPair {
   public float first;
   public float second;
}
