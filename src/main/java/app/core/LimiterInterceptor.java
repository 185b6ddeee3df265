/*
 * Runs after a limit object's apply method. Kind 0 (a RenewRegistry's hook) starts renewing the
 * limit's dvfs request while it is held; any other kind tells the SdhmsThermalHook owner that the
 * binding's limit may have changed.
 */
package app.core;

import io.github.libxposed.api.XposedInterface;

public final class LimiterInterceptor implements XposedInterface.Hooker {
    public final byte kind;
    public SdhmsThermalHook owner;
    public LimiterBinding binding;
    public RenewRegistry registry;
    public LeaseRecord record;

    public LimiterInterceptor(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        Object result = chain.proceed();
        Object limit = chain.getThisObject();
        switch (kind) {
            case 0:
                // Same lock order as the renew task: the limit object, then the registry's lock.
                synchronized (limit) {
                    if (!registry.closed) {
                        Object target = registry.read(record, limit);
                        if (target != null) {
                            registry.write(record, limit, target, null);
                        }
                    }
                }
                return result;
            default:
                owner.onLimitChanged(binding, limit);
                return result;
        }
    }
}
