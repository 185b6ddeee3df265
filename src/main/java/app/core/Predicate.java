/*
 * Answers true or false for a single Candidate.
 */
package app.core;

public interface Predicate {
    boolean test(Candidate candidate);
}
