/*
 * Takes a back press.
 */
package app.core;

public interface BackPressDelegate {
    void onBackPressed();
}
