/*
 * One feature panel of the app-compat window delegate: its feature id, its menu, the decor view it
 * is shown in and whether it is open.
 */
package app.core;

import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;

public final class PanelState {
    public int featureId;
    public MenuBuilder menu;
    public ViewGroup decorView;
    public boolean isOpen;
}
