/*
 * The result a ResultCallback is handed (no member of it is read yet).
 */
package app.core;

public final class ActivityResult {
}
