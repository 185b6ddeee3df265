/*
 * DexKit method filter matched against a field: accepts an instance method that takes one String
 * and returns the type of the target field, such as the limits lookup that returns a limiter by
 * name.
 */
package app.core;

import java.lang.reflect.Modifier;

import org.luckypray.dexkit.result.FieldData;
import org.luckypray.dexkit.result.MethodData;

public final class FieldAccessPredicate implements BundleCallback {
    public final byte kind;
    public FieldData target;

    public FieldAccessPredicate(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object test(Object o) {
        MethodData methodData = (MethodData) o;
        return !Modifier.isStatic(methodData.getModifiers())
                && Equality.areEqual(methodData.toDexMethod().getParamTypeNames(), WindowInsetsUtils.listOf("java.lang.String"))
                && Equality.areEqual(methodData.toDexMethod().getReturnTypeName(), this.target.toDexField().getTypeName());
    }
}
