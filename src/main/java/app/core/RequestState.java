/*
 * Per-hook state of MonitorRequestInterceptor: whether the host's system monitor has a metrics
 * session open (its start request named every metric MetricsParser needs), and the snapshot being
 * prepared for the overlay so that at most one metrics read runs at a time.
 */
package app.core;

public final class RequestState {
    public volatile boolean sessionActive;
    public volatile boolean readPending;
}
