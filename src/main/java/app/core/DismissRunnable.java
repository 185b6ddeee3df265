/*
 * Re-shows its owner's popup with the input method no longer needed (mode 2), so the list can
 * take the room the keyboard held.
 */
package app.core;

public final class DismissRunnable implements Runnable {
    public MenuPopupList owner;

    @Override
    public final void run() {
        MenuPopupList owner = this.owner;
        if (owner.popupWindow.getContentView() != null) {
            owner.popupWindow.setInputMethodMode(2);
            owner.show();
        }
    }
}
