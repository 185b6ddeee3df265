/*
 * DexKit lookups of the SDHMS limiter classes. MonitorResolver references bind INSTANCE and run
 * the lookups; notFound logs which piece of the limiter chain was missing. findByStrings finds a
 * limit class by the strings its code loads and returns the names SdhmsThermalHook.limiterFor
 * reads: the class, its apply method and parameter types, its held flag and dvfs field, and the
 * static getter of its limit value. Any missing piece gives null.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.query.FindClass;
import org.luckypray.dexkit.query.matchers.ClassMatcher;
import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.FieldData;
import org.luckypray.dexkit.result.FieldUsingType;
import org.luckypray.dexkit.result.MethodData;
import org.luckypray.dexkit.result.UsingFieldData;

public final class ClassFinder {
    public static final ClassFinder INSTANCE = new ClassFinder();

    private ClassFinder() {
    }

    public static void notFound(String label) {
        Logger.warn("SDHMS DexKit lookup found no " + label);
    }

    public static Object findByStrings(DexKitBridge bridge, List strings, String applyString, List applyParams) {
        FindClass limitQuery = new FindClass();
        ClassMatcher limitMatcher = new ClassMatcher();
        limitMatcher.usingStrings((String[]) strings.toArray(new String[0]));
        limitQuery.matcher(limitMatcher);
        ClassData limitClass = (ClassData) bridge.findClass(limitQuery).singleOrNull();
        if (limitClass == null) {
            return null;
        }
        // The apply method takes applyParams, returns void, loads applyString when one is given,
        // and both acquires and releases a SemDvfsManager.
        MonitorCallback applyPredicate = new MonitorCallback((byte) 5);
        applyPredicate.first = applyParams;
        applyPredicate.second = applyString;
        MethodData applyMethod = (MethodData) limitClass.getMethods().firstOrNull(applyPredicate);
        if (applyMethod == null) {
            return null;
        }
        FieldData dvfsField = (FieldData) limitClass.getFields().firstOrNull(new DexKitFilter((byte) 8));
        if (dvfsField == null) {
            return null;
        }
        // The held flag is the one boolean field of the class the apply method writes,
        // and the limit value the one int field it writes.
        FieldData heldField = (FieldData) CollectionUtils.singleOrNull(writtenFields(limitClass, applyMethod, "boolean"));
        if (heldField == null) {
            return null;
        }
        FieldData valueField = (FieldData) CollectionUtils.singleOrNull(writtenFields(limitClass, applyMethod, "int"));
        if (valueField == null) {
            return null;
        }
        // The value getter is a static no-argument int method, in any class, that reads the value
        // field.
        MonitorCallback getterPredicate = new MonitorCallback((byte) 6);
        getterPredicate.first = limitClass;
        getterPredicate.second = valueField.toDexField().getName();
        MethodData valueGetter = null;
        for (ClassData classData : bridge.findClass(new FindClass())) {
            valueGetter = (MethodData) classData.getMethods().firstOrNull(getterPredicate);
            if (valueGetter != null) {
                break;
            }
        }
        if (valueGetter == null) {
            return null;
        }
        return MapUtils.mapOf(new Pair[]{
                new Pair("limitType", limitClass.toDexType().getTypeName()),
                new Pair("applyParams", String.join(",", applyParams)),
                new Pair("applyMethod", applyMethod.toDexMethod().getName()),
                new Pair("heldField", heldField.toDexField().getName()),
                new Pair("valuesType", valueGetter.toDexMethod().getClassName()),
                new Pair("valueGetterMethod", valueGetter.toDexMethod().getName()),
                new Pair("dvfsField", dvfsField.toDexField().getName())});
    }

    // The distinct fields of owner with the given type that method writes, in first-write order.
    private static List writtenFields(ClassData owner, MethodData method, String type) {
        ArrayList fields = new ArrayList();
        ArrayList names = new ArrayList();
        for (UsingFieldData usingFieldData : method.getUsingFields()) {
            FieldData fieldData = usingFieldData.getField();
            if (usingFieldData.getUsingType() == FieldUsingType.Write && Equality.areEqual(fieldData.toDexField().getClassName(), owner.toDexType().getTypeName())
                    && Equality.areEqual(fieldData.toDexField().getTypeName(), type) && !names.contains(fieldData.toDexField().getName())) {
                names.add(fieldData.toDexField().getName());
                fields.add(fieldData);
            }
        }
        return fields;
    }
}
