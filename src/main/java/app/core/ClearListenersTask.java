/*
 * When detached with mode 0, clears the presenter's attached overlay and removes the long-click
 * listener from its icon button, both directly and through ViewSupport. Any other mode does
 * nothing.
 */
package app.core;

import com.google.android.material.internal.CheckableImageButton;

public final class ClearListenersTask extends ViewTask {
    public final byte mode;

    public ClearListenersTask(Presenter settingsLiveData, byte mode) {
        super(settingsLiveData);
        this.mode = mode;
    }

    @Override
    public final void detach() {
        switch (mode) {
            default:
                break;

            case 0:
                Presenter presenter = this.presenter;
                presenter.attachedOverlay = null;

                CheckableImageButton iconButton = presenter.iconButton;
                iconButton.setOnLongClickListener(null);
                ViewSupport.applyLongClickListener(iconButton, null);
                break;
        }
    }
}
