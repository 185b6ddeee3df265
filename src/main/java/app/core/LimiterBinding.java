/*
 * One limiter kind's members as resolved from its DexKit map: the limit class, its apply method
 * (hooked under id), the dvfs field name, the held flag, the static value getter, the callback that
 * maps the value to a limit, and the optional request priority.
 */
package app.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class LimiterBinding {
    public ThermalLimiter kind;
    public String id;
    public Class limitClass;
    public Method applyMethod;
    public String dvfsField;
    public Field heldField;
    public Method valueGetter;
    public BundleCallback callback;
    public Integer priority;
}
