/*
 * A single BundleCallback whose apply behaviour is picked by the constructor byte from numbered
 * cases plus a default. Most cases are Boolean predicates over DexKit ClassData, MethodData or
 * FieldData results. They test whether a member is non-static with Modifier, compare the type and
 * name strings reached through toDexMethod() or toDexField() against fixed values, and search
 * string lists from getUsingStrings(). The other cases build a key from an ApkFile, parse
 * "RELEASED " lines, keep positive integers, map or name values, and by default report whether the
 * input is null.
 */
package app.core;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.renvezo.galaxygamemonitor.MainActivity;

import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.FieldData;
import org.luckypray.dexkit.result.MethodData;

public final class DexKitFilter implements BundleCallback {
    public final byte kind;

    public DexKitFilter(byte b) {
        this.kind = b;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                ApkFile apkFile = (ApkFile) obj;
                apkFile.getClass();
                String str = apkFile.name;
                long j = apkFile.size;
                long j2 = apkFile.lastModified;
                // Builds name:size:lastModified; for example, name "a.apk", size 10 and time 5
                // give "a.apk:10:5".
                StringBuilder sb = new StringBuilder(str);
                sb.append(":");
                sb.append(j);
                sb.append(":");
                sb.append(j2);
                return sb.toString();
            }
            case 1: {
                DexKitBridge dexKitBridge = (DexKitBridge) obj;
                dexKitBridge.getClass();
                // Calls close() on the bridge and returns Unit.INSTANCE, so the result carries no
                // value.
                dexKitBridge.close();
                return Unit.INSTANCE;
            }
            case 2: {
                DisplayItem displayItem = (DisplayItem) obj;
                displayItem.getClass();
                return String.valueOf(displayItem.id);
            }
            case 3: {
                ClassData classData = (ClassData) obj;
                classData.getClass();
                // True when Modifier.isInterface accepts the class's getModifiers() value.
                return Boolean.valueOf(Modifier.isInterface(classData.getModifiers()));
            }
            case 4: {
                ClassData classData = (ClassData) obj;
                classData.getClass();
                ArrayList<MethodData> methods = classData.getMethods();
                // A class with an empty method list is rejected at once.
                if (methods != null && methods.isEmpty()) {
                    return Boolean.FALSE;
                }
                for (MethodData methodData : methods) {
                    // Only non-static methods whose getParamTypeNames() equals the ordered list
                    // String, int, boolean go on to the string scan below.
                    if (!Modifier.isStatic(methodData.getModifiers())
                            && Equality.areEqual(methodData.toDexMethod().getParamTypeNames(), WindowInsetsUtils.listOf(new String[]{"java.lang.String", "int", "boolean"}))) {
                        List<String> strings = methodData.getUsingStrings();
                        if (strings != null && strings.isEmpty()) {
                            // A matching method with no strings is skipped, and the search moves
                            // to the next method.
                            continue;
                        }
                        for (String s : strings) {
                            // The first string containing "IPM" or "start", as
                            // NumberParser.contains judges it, makes the class match.
                            if (NumberParser.contains(s, "IPM") || NumberParser.contains(s, "start")) {
                                return Boolean.TRUE;
                            }
                        }
                    }
                }
                return Boolean.FALSE;
            }
            case 5: {
                MethodData methodData = (MethodData) obj;
                methodData.getClass();
                // Non-static, with an empty getParamTypeNames() list and getName() equal to "stop".
                return Boolean.valueOf(!Modifier.isStatic(methodData.getModifiers()) && methodData.toDexMethod().getParamTypeNames().isEmpty()
                        && Equality.areEqual(methodData.toDexMethod().getName(), "stop"));
            }
            case 6: {
                FieldData fieldData = (FieldData) obj;
                fieldData.getClass();
                // Non-static, with getTypeName() equal to "boolean" and getName() equal to
                // "mShouldRun".
                return Boolean.valueOf(!Modifier.isStatic(fieldData.getModifiers()) && Equality.areEqual(fieldData.toDexField().getTypeName(), "boolean")
                        && Equality.areEqual(fieldData.toDexField().getName(), "mShouldRun"));
            }
            case 7:
                return MainActivity.toDisplayName((String) obj);
            case 8: {
                FieldData fieldData = (FieldData) obj;
                fieldData.getClass();
                return Boolean.valueOf(!Modifier.isStatic(fieldData.getModifiers())
                        && Equality.areEqual(fieldData.toDexField().getTypeName(), "com.samsung.android.os.SemDvfsManager"));
            }
            case 9: {
                MethodData methodData = (MethodData) obj;
                methodData.getClass();
                return Boolean.valueOf(!Modifier.isStatic(methodData.getModifiers()) && methodData.toDexMethod().getParamTypeNames().isEmpty()
                        && Equality.areEqual(methodData.toDexMethod().getReturnTypeName(), "int[]"));
            }
            case 10: {
                MethodData methodData = (MethodData) obj;
                methodData.getClass();
                // containsAll means all three strings must be present in getUsingStrings(), in any
                // order, besides the single String entry in getParamTypeNames() and "void" in
                // getReturnTypeName().
                return Boolean.valueOf(!Modifier.isStatic(methodData.getModifiers())
                        && Equality.areEqual(methodData.toDexMethod().getParamTypeNames(), WindowInsetsUtils.singletonListOf("java.lang.String"))
                        && Equality.areEqual(methodData.toDexMethod().getReturnTypeName(), "void")
                        && methodData.getUsingStrings()
                                .containsAll(WindowInsetsUtils.listOf(new String[]{"for_temporary", "and_release", "sensor_check"})));
            }
            case 11: {
                FieldData fieldData = (FieldData) obj;
                fieldData.getClass();
                return Boolean.valueOf(!Modifier.isStatic(fieldData.getModifiers()) && Equality.areEqual(fieldData.toDexField().getTypeName(), "java.lang.String"));
            }
            case 12: {
                MethodData methodData = (MethodData) obj;
                methodData.getClass();
                // Excludes getName() equal to "toString", and otherwise accepts non-static members
                // with an empty getParamTypeNames() and "java.lang.String" in getReturnTypeName().
                return Boolean.valueOf(!Modifier.isStatic(methodData.getModifiers()) && !Equality.areEqual(methodData.toDexMethod().getName(), "toString")
                        && methodData.toDexMethod().getParamTypeNames().isEmpty() && Equality.areEqual(methodData.toDexMethod().getReturnTypeName(), "java.lang.String"));
            }
            case 13: {
                MethodData methodData = (MethodData) obj;
                methodData.getClass();
                return Boolean.valueOf(!Modifier.isStatic(methodData.getModifiers()) && methodData.toDexMethod().getParamTypeNames().isEmpty()
                        && Equality.areEqual(methodData.toDexMethod().getReturnTypeName(), "boolean"));
            }
            case 14: {
                FieldData fieldData = (FieldData) obj;
                fieldData.getClass();
                return Boolean.valueOf(!Modifier.isStatic(fieldData.getModifiers()) && Equality.areEqual(fieldData.toDexField().getTypeName(), "java.util.HashMap"));
            }
            case 15: {
                FieldData fieldData = (FieldData) obj;
                fieldData.getClass();
                return Boolean.valueOf(!Modifier.isStatic(fieldData.getModifiers()) && Equality.areEqual(fieldData.toDexField().getTypeName(), "java.lang.Object"));
            }
            case 16: {
                MethodData methodData = (MethodData) obj;
                methodData.getClass();
                // getParamTypeNames() must list Context then Handler in that order, and
                // getReturnTypeName() must be "void".
                return Boolean.valueOf(!Modifier.isStatic(methodData.getModifiers())
                        && Equality.areEqual(methodData.toDexMethod().getParamTypeNames(), WindowInsetsUtils.listOf(new String[]{"android.content.Context", "android.os.Handler"}))
                        && Equality.areEqual(methodData.toDexMethod().getReturnTypeName(), "void"));
            }
            case 17: {
                FieldData fieldData = (FieldData) obj;
                fieldData.getClass();
                return Boolean.valueOf(!Modifier.isStatic(fieldData.getModifiers()) && Equality.areEqual(fieldData.toDexField().getTypeName(), "android.content.Context"));
            }
            case 18: {
                FieldData fieldData = (FieldData) obj;
                fieldData.getClass();
                return Boolean.valueOf(!Modifier.isStatic(fieldData.getModifiers()) && Equality.areEqual(fieldData.toDexField().getTypeName(), "android.os.Handler"));
            }
            case 19: {
                ClassData classData = (ClassData) obj;
                classData.getClass();
                ArrayList<FieldData> fields = classData.getFields();
                if (fields != null && fields.isEmpty()) {
                    return Boolean.FALSE;
                }
                for (FieldData fieldData : fields) {
                    // Matches when some static field's getTypeName() equals the class's own
                    // getTypeName(); for a class with no fields the earlier check returns false.
                    if (Modifier.isStatic(fieldData.getModifiers()) && Equality.areEqual(fieldData.toDexField().getTypeName(), classData.toDexType().getTypeName())) {
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
            }
            case 20: {
                String str = (String) obj;
                str.getClass();
                // "RELEASED 42" gives NumberParser.parseInt("42"), and any string without the
                // prefix gives null.
                return str.startsWith("RELEASED ") ? NumberParser.parseInt(NumberParser.removePrefix(str, "RELEASED ")) : null;
            }
            case 21: {
                String str = (String) obj;
                str.getClass();
                // Keeps every string except those starting with "REQ TIME".
                return Boolean.valueOf(!str.startsWith("REQ TIME"));
            }
            case 22: {
                LimiterBinding limiterBinding = (LimiterBinding) obj;
                limiterBinding.getClass();
                // Returns name() of the binding's state.
                return limiterBinding.kind.name();
            }
            case 23: {
                Integer num = (Integer) obj;
                num.intValue();
                // Keeps only positive values; 0 and negative values become null. Case 25 does the
                // same.
                return num.intValue() > 0 ? num : null;
            }
            case 24:
                return IntMapper.map(((Integer) obj).intValue());
            case 25: {
                Integer num = (Integer) obj;
                num.intValue();
                return num.intValue() > 0 ? num : null;
            }
            default:
                // Any byte above 25 gives a null test.
                return Boolean.valueOf(obj == null);
        }
    }
}
