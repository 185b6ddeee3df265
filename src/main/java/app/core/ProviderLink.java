/*
 * The provider's gpu_provider_token binder that a FrequencyController is linked to, with the death
 * recipient linked on it.
 */
package app.core;

import android.os.IBinder;

public final class ProviderLink {
    public IBinder binder;
    public BinderDeathHandler deathHandler;
}
