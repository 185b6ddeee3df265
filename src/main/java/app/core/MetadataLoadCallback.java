/*
 * Callback handed to the metadata loader; runner is the load runner whose processor takes the
 * outcome.
 */
package app.core;

public final class MetadataLoadCallback {
    public DispatchRunner runner;
}
