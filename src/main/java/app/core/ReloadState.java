/*
 * Holds the observable status of the Game Booster reload; the screen observes it and the reload
 * worker posts its outcome to it.
 */
package app.core;

import androidx.lifecycle.MutableLiveData;

public final class ReloadState {
    public static final MutableLiveData sharedState = new MutableLiveData();
}
