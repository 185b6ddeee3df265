/*
 * Single method that takes a KeyEvent and returns a boolean.
 */
package app.core;

import android.view.KeyEvent;

public interface KeyDispatchSuper {
    boolean superDispatchKeyEvent(KeyEvent event);
}
