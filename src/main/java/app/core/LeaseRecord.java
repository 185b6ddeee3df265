/*
 * A limiter kind whose limit object holds a dvfs request of the lease type: the apply method, the
 * dvfs field, the held flag, the static value getter and the optional request priority.
 */
package app.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class LeaseRecord {
    public ThermalLimiter kind;
    public Method applyMethod;
    public Field dvfsField;
    public Field heldField;
    public Method valueGetter;
    public Integer priority;
}
