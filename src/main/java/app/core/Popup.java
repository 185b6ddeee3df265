/*
 * A popup that a touch can be forwarded to.
 */
package app.core;

public interface Popup {
    boolean isShowing();

    void dismiss();

    PopupContent getContentView();
}
