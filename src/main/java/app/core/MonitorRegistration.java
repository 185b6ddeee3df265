/*
 * One requestWithJson hook's share of the monitor: the display settings it applies (reloaded by
 * its SettingsObserver from the provider), the resolver the observer is registered on, and the
 * CPU-sample reset it runs when a monitoring session starts. released and observerRegistered
 * change under the instance lock.
 */
package app.core;

import android.content.ContentResolver;

public final class MonitorRegistration {
    public BoundMethodAction resetCpuSample;
    public ContentResolver contentResolver;
    public volatile DisplaySettings settings;
    public SettingsObserver settingsObserver;
    public boolean released;
    public boolean observerRegistered;
}
