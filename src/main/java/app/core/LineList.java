/*
 * A sequence of values (lines, pieces of text) that can be iterated.
 */
package app.core;

public interface LineList extends Iterable {
}
