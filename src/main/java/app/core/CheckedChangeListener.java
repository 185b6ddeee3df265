/*
 * Handles a toggle change in one of two ways chosen by kind. Kind 0 stores the value as "dynamic"
 * in the private "app_ui" preferences and recreates the MainActivity held in target. Any other
 * kind passes the value to the Checkable held in target.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Checkable;
import android.widget.CompoundButton;

import net.renvezo.galaxygamemonitor.MainActivity;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final byte kind;
    /**
     * Must hold the type that kind expects, or the cast throws ClassCastException.
     */
    public Object target;

    public CheckedChangeListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        byte k = kind;
        Object t = target;
        switch (k) {
            case 0:
                MainActivity activity = (MainActivity)t;
                // getClass() throws NullPointerException when buttonView is null.
                buttonView.getClass();
                SharedPreferences prefs = activity.getSharedPreferences("app_ui", Context.MODE_PRIVATE);
                prefs.edit().putBoolean("dynamic", isChecked).apply();
                activity.recreate();
                break;
            default:
                Checkable callback = (Checkable) t;
                buttonView.getClass();
                callback.setChecked(isChecked);
                break;
        }
    }
}
