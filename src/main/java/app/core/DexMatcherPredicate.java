/*
 * DexKit result filter whose kind byte picks one of five tests, each judged against classData and
 * returning a Boolean. Kinds 0 and 3 test methods, kinds 1 and 4 test fields, and kind 2 tests a
 * whole class by counting its methods. Each test checks static-ness with Modifier on the
 * getModifiers() bits and compares toDexMethod() and toDexField() members with Equality.areEqual,
 * either against type-name lists or against classData.toDexType().getTypeName().
 */
package app.core;

import java.lang.reflect.Modifier;
import java.util.ArrayList;


import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.FieldData;
import org.luckypray.dexkit.result.MethodData;

public final class DexMatcherPredicate implements BundleCallback {
    public final byte kind;
    public ClassData classData;

    @Override
    public final Object test(Object o) {
        switch (kind) {
            case 0:
                MethodData methodData = (MethodData) o;
                // getClass() makes a null argument throw before any member is read.
                methodData.getClass();
                int i = methodData.getModifiers();
                if (Modifier.isStatic(i) || !Equality.areEqual(methodData.toDexMethod().getParamTypeNames(), WindowInsetsUtils.listOf(new String[]{"java.lang.String", "int", "boolean"}))) {
                    return false;
                }
                // A matching method named start is accepted at once.
                if (Equality.areEqual(methodData.toDexMethod().getName(), "start")) {
                    return true;
                }
                // Otherwise it only matches when it is the single such method of the class.
                ArrayList methods = classData.getMethods();
                int count = 0;
                // A count that wraps negative throws ArithmeticException, and an empty list gives
                // 0 and rejects. Example: two such non-static methods, neither named start, give 2
                // and the test fails.
                if (methods == null || !methods.isEmpty()) {
                    for (MethodData candidate : (ArrayList<MethodData>) methods) {
                        if (!Modifier.isStatic(candidate.getModifiers())
                                && Equality.areEqual(candidate.toDexMethod().getParamTypeNames(), WindowInsetsUtils.listOf(new String[]{"java.lang.String", "int", "boolean"}))
                                && ++count < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                }
                return count == 1;
            case 1:
                FieldData fieldData = (FieldData) o;
                fieldData.getClass();
                int i2 = fieldData.getModifiers();
                // Kind 1 accepts a static field whose getTypeName() equals classData's
                // getTypeName().
                return Modifier.isStatic(i2) && Equality.areEqual(fieldData.toDexField().getTypeName(), classData.toDexType().getTypeName());
            case 2:
                ClassData data = (ClassData) o;
                data.getClass();
                ArrayList arrayList = data.getMethods();
                ArrayList matchedMethods = new ArrayList();
                for (Object obj : arrayList) {
                    MethodData methodData2 = (MethodData) obj;
                    // Kind 2 accepts only when exactly two non-static methods have
                    // getParamTypeNames() equal to the one-element list of classData's
                    // getTypeName() and getReturnTypeName() equal to "void"; one or three reject.
                    if (!Modifier.isStatic(methodData2.getModifiers()) && Equality.areEqual(methodData2.toDexMethod().getParamTypeNames(), WindowInsetsUtils.singletonListOf(classData.toDexType().getTypeName())) && Equality.areEqual(methodData2.toDexMethod().getReturnTypeName(), "void")) {
                        matchedMethods.add(obj);
                    }
                }
                return matchedMethods.size() == 2;
            case 3:
                MethodData methodData3 = (MethodData) o;
                methodData3.getClass();
                int i3 = methodData3.getModifiers();
                // Kind 3 accepts a static method with an empty getParamTypeNames() and a
                // getReturnTypeName() equal to classData's getTypeName().
                return Modifier.isStatic(i3) && methodData3.toDexMethod().getParamTypeNames().isEmpty() && Equality.areEqual(methodData3.toDexMethod().getReturnTypeName(), classData.toDexType().getTypeName());
            default:
                FieldData fieldData2 = (FieldData) o;
                fieldData2.getClass();
                int i4 = fieldData2.getModifiers();
                // Any other kind is the non-static counterpart of kind 1.
                return !Modifier.isStatic(i4) && Equality.areEqual(fieldData2.toDexField().getTypeName(), classData.toDexType().getTypeName());
        }
    }

    public DexMatcherPredicate(byte kind) {
        this.kind = kind;
    }
}
