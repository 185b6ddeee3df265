/*
 * A value that a Predicate tests.
 */
package app.core;

public interface Candidate {
}
