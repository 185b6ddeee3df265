/*
 * Interceptor for GOS's Ipm start(String, int, boolean): after the start runs, the Ipm's shouldRun
 * field tells whether a game session is running, and the FrequencyController is told.
 */
package app.core;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;

public final class GameStartInterceptor implements XposedInterface.Hooker {
    public final byte kind;
    public FrequencyController owner;
    public Field shouldRunField;

    public GameStartInterceptor(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) throws Throwable {
        Object result = chain.proceed();
        this.owner.setGameActive(this.shouldRunField.getBoolean(chain.getThisObject()));
        return result;
    }
}
