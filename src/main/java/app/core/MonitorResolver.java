/*
 * Runs one of nine jobs chosen by a small integer id. Most jobs use a DexKit bridge to find
 * classes and members, either by literal name, by structural queries or by string constants, and
 * return their names in a map. The other jobs open, toggle or save sections of the in-game monitor
 * overlay panel. invoke switches on kind, which is fixed at construction, and casts both its
 * argument and the inherited receiver to the types that branch needs, so the id, the receiver and
 * the argument must agree. The lookup branches return null as soon as a required piece is missing,
 * and only the limiter chain names the missing piece through ClassFinder.notFound. The
 * display-settings branch wires its save callback back into this class with id 5.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.invoke.VarHandle;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.renvezo.galaxygamemonitor.R;

import org.luckypray.dexkit.DexKitBridge;
import org.luckypray.dexkit.query.FindClass;
import org.luckypray.dexkit.query.enums.StringMatchType;
import org.luckypray.dexkit.query.matchers.ClassMatcher;
import org.luckypray.dexkit.query.matchers.FieldMatcher;
import org.luckypray.dexkit.query.matchers.FieldsMatcher;
import org.luckypray.dexkit.query.matchers.InterfacesMatcher;
import org.luckypray.dexkit.query.matchers.MethodMatcher;
import org.luckypray.dexkit.query.matchers.MethodsMatcher;
import org.luckypray.dexkit.query.matchers.base.StringMatcher;
import org.luckypray.dexkit.result.BaseDataList;
import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.FieldData;
import org.luckypray.dexkit.result.FieldUsingType;
import org.luckypray.dexkit.result.MethodData;
import org.luckypray.dexkit.result.UsingFieldData;

/**
 * One class serves all nine jobs. The branch is picked at call time from the byte stored at
 * construction, not by subclassing, so adding a job means adding a case to invoke.
 */
public final class MonitorResolver extends BoundReference implements BundleCallback {
    /**
     * Selects the invoke branch: 0 to 8 have their own cases and any other value falls to the
     * default string lookup. It is final and set once, so an instance always runs the same branch.
     */
    public final byte kind;

    /**
     * Every argument except the last goes to BoundReference unchanged. The last byte becomes
     * kind, and it must name a branch whose receiver cast fits the object passed here. For
     * example, branch 4 builds an instance with id 5 and the panel, and branch 5 casts the
     * receiver to MonitorOverlayPanel.
     */
    public MonitorResolver(int i, Object obj, Class cls, String str, String str2, byte b) {
        super(i, obj, cls, str, str2);
        this.kind = b;
    }

    // Locates the limiter, scenario, stack, manager and limits classes and collects their member names.
    private final Object resolveLimiter(Object obj) {
        // The bridge arrives untyped because invoke forwards its argument unchanged for kind 6.
        // Every query in the chain below runs against this one bridge.
        DexKitBridge bridge = (DexKitBridge) obj;
        // getClass() is called only for its side effect: a null bridge throws NullPointerException
        // here, before any query is built. The receiver cast and getClass on the next line do the
        // same for the bound ClassFinder.
        bridge.getClass();
        ((ClassFinder) this.receiver).getClass();
        FindClass temporaryQuery = new FindClass();
        ClassMatcher temporaryMatcher = new ClassMatcher();
        // The temporary class is the root of the chain. The limiter class, the release getter and
        // the flag fields are all reached from it, so nothing else is searched when this
        // three-string query yields nothing.
        temporaryMatcher.usingStrings("for_temporary", "and_release", "sensor_check");
        temporaryQuery.matcher(temporaryMatcher);
        ClassData temporaryClass = (ClassData) bridge.findClass(temporaryQuery).singleOrNull();
        String temporaryFieldName = null;
        if (temporaryClass == null) {
            // Each failed step passes a label naming the missing piece to ClassFinder.notFound and
            // returns null, so the caller sees only null and the label tells which step stopped
            // the chain.
            ClassFinder.notFound("temporaryClass");
            return null;
        }
        // limiterClass is reached through the temporary class's result rather than searched for on
        // its own. Its correctness therefore depends entirely on the temporary-class match.
        ClassData limiterClass = temporaryClass.getSuperClass();
        if (limiterClass == null) {
            ClassFinder.notFound("limiterClass");
            return null;
        }
        MethodData releaseGetter = (MethodData) temporaryClass.getMethods().firstOrNull(new DexKitFilter((byte) 9));
        if (releaseGetter == null) {
            ClassFinder.notFound("releaseGetter");
            return null;
        }
        // The release getter is needed only for the fields it uses. Its usage records are reduced
        // to their field side, and the release values field is picked from those fields.
        Iterable releaseUsings = releaseGetter.getUsingFields();
        ArrayList releaseFields = new ArrayList(CollectionHelper.collectionSizeOrDefault(releaseUsings));
        for (UsingFieldData usingFieldData : (Iterable<UsingFieldData>) releaseUsings) {
            releaseFields.add(usingFieldData.getField());
        }
        ArrayList intArrayFields = new ArrayList();
        for (Object item : releaseFields) {
            FieldData fieldData = (FieldData) item;
            // Keeps only fields declared on the temporary class whose type string is int[]. An
            // int[] field of another class that the getter touches does not count.
            if (Equality.areEqual(fieldData.toDexField().getClassName(), temporaryClass.toDexType().getTypeName()) && Equality.areEqual(fieldData.toDexField().getTypeName(), "int[]")) {
                intArrayFields.add(item);
            }
        }
        // A getter can use the same field in several records, so the fields are deduplicated by
        // name, keeping the first occurrence. This is needed because the next step demands exactly
        // one field.
        HashSet seenNames = new HashSet();
        ArrayList distinctIntArrayFields = new ArrayList();
        for (Object item : intArrayFields) {
            if (seenNames.add(((FieldData) item).toDexField().getName())) {
                distinctIntArrayFields.add(item);
            }
        }
        // Exactly one distinct int[] field must remain. With none, or with two such as fields x
        // and y both used, the result is null and the chain stops at releaseValuesField.
        FieldData releaseValuesField = (FieldData) CollectionUtils.singleOrNull(distinctIntArrayFields);
        if (releaseValuesField == null) {
            ClassFinder.notFound("releaseValuesField");
            return null;
        }
        MethodData flagSetter = (MethodData) temporaryClass.getMethods().firstOrNull(new DexKitFilter((byte) 10));
        if (flagSetter == null) {
            ClassFinder.notFound("flagSetter");
            return null;
        }
        // Unlike the getter scan, only Write usages count here, so boolean fields the setter
        // merely reads are ignored.
        Iterable flagUsings = flagSetter.getUsingFields();
        ArrayList writtenFlags = new ArrayList();
        for (Object item : flagUsings) {
            UsingFieldData usingFieldData = (UsingFieldData) item;
            FieldUsingType usingType = usingFieldData.getUsingType();
            FieldData fieldData = usingFieldData.getField();
            if (usingType == FieldUsingType.Write && Equality.areEqual(fieldData.toDexField().getClassName(), temporaryClass.toDexType().getTypeName())
                    && Equality.areEqual(fieldData.toDexField().getTypeName(), "boolean")) {
                writtenFlags.add(item);
            }
        }
        ArrayList writtenFlagNames = new ArrayList(CollectionHelper.collectionSizeOrDefault(writtenFlags));
        for (UsingFieldData usingFieldData : (ArrayList<UsingFieldData>) writtenFlags) {
            writtenFlagNames.add(usingFieldData.getField().toDexField().getName());
        }
        // flagNames holds each boolean flag the setter writes once, in first-write order. It is
        // the set that the static checkers below are matched against.
        List flagNames = CollectionUtils.distinct(writtenFlagNames);
        // With no written flags, the whole candidate search is skipped, temporaryFieldName stays
        // null, and the method stops with tempFieldName.
        if (!flagNames.isEmpty()) {
            ArrayList temporaryMethods = temporaryClass.getMethods();
            ArrayList staticCheckers = new ArrayList();
            for (Object item : temporaryMethods) {
                MethodData methodData = (MethodData) item;
                // A static checker is a static method whose parameter list equals a one-element
                // list holding the temporary class name and whose return type is boolean.
                if (Modifier.isStatic(methodData.getModifiers())
                        && Equality.areEqual(methodData.toDexMethod().getParamTypeNames(), WindowInsetsUtils.listOf(temporaryClass.toDexType().getTypeName()))
                        && Equality.areEqual(methodData.toDexMethod().getReturnTypeName(), "boolean")) {
                    staticCheckers.add(item);
                }
            }
            ArrayList candidates = new ArrayList();
            for (MethodData checker : (ArrayList<MethodData>) staticCheckers) {
                // For each checker, this gathers the temporary class's boolean fields the checker
                // uses, whether read or written.
                Iterable checkerUsings = checker.getUsingFields();
                ArrayList flagReads = new ArrayList();
                for (Object item : checkerUsings) {
                    UsingFieldData usingFieldData = (UsingFieldData) item;
                    if (Equality.areEqual(usingFieldData.getField().toDexField().getClassName(), temporaryClass.toDexType().getTypeName())
                            && Equality.areEqual(usingFieldData.getField().toDexField().getTypeName(), "boolean")) {
                        flagReads.add(item);
                    }
                }
                ArrayList flagReadNames = new ArrayList(CollectionHelper.collectionSizeOrDefault(flagReads));
                for (UsingFieldData usingFieldData : (ArrayList<UsingFieldData>) flagReads) {
                    flagReadNames.add(usingFieldData.getField().toDexField().getName());
                }
                // A checker qualifies only if it uses exactly one distinct boolean field and the
                // setter writes that field. Otherwise candidate stays null and the checker is
                // dropped.
                String flagName = (String) CollectionUtils.singleOrNull(CollectionUtils.distinct(flagReadNames));
                TemporaryFlagCandidate candidate;
                if (flagName != null && flagNames.contains(flagName)) {
                    // The distinct classes that call the checker are collected. Their count
                    // becomes the row's third value and breaks ties later.
                    ArrayList callers = checker.getCallers();
                    ArrayList callerClassNames = new ArrayList(CollectionHelper.collectionSizeOrDefault(callers));
                    for (MethodData caller : (ArrayList<MethodData>) callers) {
                        callerClassNames.add(caller.toDexMethod().getClassName());
                    }
                    List callerClasses = CollectionUtils.distinct(callerClassNames);
                    boolean hasPocRunnable;
                    // This labeled block sets hasPocRunnable to true as soon as one caller class
                    // lists java.lang.Runnable among its interfaces and declares a method whose
                    // getUsingStrings() list contains the string POC. Leaving the loop without a
                    // match sets it to false.
                    search: {
                        if (!callerClasses.isEmpty()) {
                            Iterator classIterator = callerClasses.iterator();
                            nextClass: while (classIterator.hasNext()) {
                                ClassData callerClass = bridge.getClassData((String) classIterator.next());
                                // A caller class the bridge cannot resolve is skipped rather than
                                // failing the search.
                                if (callerClass != null) {
                                    ArrayList interfaces = callerClass.getInterfaces();
                                    if (interfaces != null && interfaces.isEmpty()) {
                                        continue;
                                    }
                                    Iterator interfaceIterator = interfaces.iterator();
                                    do {
                                        if (!interfaceIterator.hasNext()) {
                                            continue nextClass;
                                        }
                                    } while (!((ClassData) interfaceIterator.next()).toDexType().getTypeName().equals("java.lang.Runnable"));
                                    ArrayList callerMethods = callerClass.getMethods();
                                    if (callerMethods != null && callerMethods.isEmpty()) {
                                        continue;
                                    }
                                    Iterator methodIterator = callerMethods.iterator();
                                    do {
                                        if (!methodIterator.hasNext()) {
                                            continue nextClass;
                                        }
                                    } while (!((MethodData) methodIterator.next()).getUsingStrings().contains("POC"));
                                    hasPocRunnable = true;
                                    break search;
                                }
                            }
                        }
                        hasPocRunnable = false;
                    }
                    // Each row holds the flag name, whether a POC runnable caller was found, and
                    // the number of distinct caller classes.
                    candidate = new TemporaryFlagCandidate(flagName, hasPocRunnable, callerClasses.size());
                } else {
                    candidate = null;
                }
                if (candidate != null) {
                    candidates.add(candidate);
                }
            }
            ArrayList pocCandidates = new ArrayList();
            for (Object item : candidates) {
                if ((Boolean) ((TemporaryFlagCandidate) item).second) {
                    pocCandidates.add(item);
                }
            }
            // If exactly one row is a POC row, it wins outright. Otherwise, including when two or
            // more rows are POC rows, the row with the largest caller count wins if that count is
            // unique. For example, with rows (a,false,3) and (b,false,5), b wins. Add (c,true,5)
            // and (d,true,1): there are now two POC rows, the count 5 is shared by b and c, and
            // the result is null.
            if (pocCandidates.size() == 1) {
                temporaryFieldName = (String) ((TemporaryFlagCandidate) pocCandidates.get(0)).first;
            } else {
                Iterator rowIterator = candidates.iterator();
                Integer maxCount;
                if (!rowIterator.hasNext()) {
                    maxCount = null;
                } else {
                    // maxCount starts from the first row and is replaced only by a strictly larger
                    // count. Equal counts are not resolved here; the exact-match pass below
                    // detects them.
                    maxCount = ((Number) ((TemporaryFlagCandidate) rowIterator.next()).third).intValue();
                    while (rowIterator.hasNext()) {
                        Integer count = ((Number) ((TemporaryFlagCandidate) rowIterator.next()).third).intValue();
                        if (maxCount.compareTo(count) < 0) {
                            maxCount = count;
                        }
                    }
                }
                if (maxCount != null) {
                    int max = maxCount;
                    ArrayList topRows = new ArrayList();
                    for (Object item : candidates) {
                        if (((Number) ((TemporaryFlagCandidate) item).third).intValue() == max) {
                            topRows.add(item);
                        }
                    }
                    // More than one row with the maximum count makes the choice ambiguous, and
                    // temporaryFieldName becomes null.
                    TemporaryFlagCandidate topRow = (TemporaryFlagCandidate) CollectionUtils.singleOrNull(topRows);
                    if (topRow != null) {
                        temporaryFieldName = (String) topRow.first;
                    } else {
                        temporaryFieldName = null;
                    }
                } else {
                    temporaryFieldName = null;
                }
            }
        }
        // This is reached both when no flag was written and when the candidate selection was empty
        // or ambiguous.
        if (temporaryFieldName == null) {
            ClassFinder.notFound("tempFieldName");
            return null;
        }
        FindClass baseQuery = new FindClass();
        ClassMatcher baseMatcher = new ClassMatcher();
        // The base class query combines the limiter class name with the SIOP_MS_PID string.
        // baseClass is only reported under baseType in the result map and feeds no later step.
        baseMatcher.superClass(limiterClass.toDexType().getTypeName());
        baseMatcher.usingStrings("SIOP_MS_PID");
        baseQuery.matcher(baseMatcher);
        ClassData baseClass = (ClassData) bridge.findClass(baseQuery).singleOrNull();
        if (baseClass == null) {
            ClassFinder.notFound("baseClass");
            return null;
        }
        // limiterNameField is later paired with scenarioField to find limiterExecField, so both
        // must be found before that lookup.
        FieldData limiterNameField = (FieldData) limiterClass.getFields().firstOrNull(new DexKitFilter((byte) 11));
        if (limiterNameField == null) {
            ClassFinder.notFound("limiterNameField");
            return null;
        }
        ArrayList limiterFields = limiterClass.getFields();
        ArrayList objectFields = new ArrayList();
        for (Object item : limiterFields) {
            FieldData fieldData = (FieldData) item;
            // Object fields are instance fields whose type contains a dot, does not start with
            // java. or android., and contains no [. This excludes primitives, platform types and
            // arrays. For example, x.Y passes, while java.util.List and x.Y[] do not.
            if (!Modifier.isStatic(fieldData.getModifiers()) && NumberParser.containsChar(fieldData.toDexField().getTypeName(), '.')
                    && !NumberParser.startsWith(fieldData.toDexField().getTypeName(), "java.")
                    && !NumberParser.startsWith(fieldData.toDexField().getTypeName(), "android.")
                    && !NumberParser.containsChar(fieldData.toDexField().getTypeName(), '[')) {
                objectFields.add(item);
            }
        }
        Iterator objectFieldIterator = objectFields.iterator();
        Object scenarioMatch = null;
        boolean scenarioFound = false;
        // Each object field's type is resolved and tested for the scenario shape. It needs exactly
        // one instance no-argument method returning java.lang.String other than toString, exactly
        // one instance no-argument method returning boolean, and at least one instance
        // java.util.Vector field.
        while (objectFieldIterator.hasNext()) {
            Object item = objectFieldIterator.next();
            ClassData fieldClass = bridge.getClassData(((FieldData) item).toDexField().getTypeName());
            if (fieldClass == null) {
                continue;
            }
            ArrayList fieldClassMethods = fieldClass.getMethods();
            int stringGetters = 0;
            if (fieldClassMethods == null || !fieldClassMethods.isEmpty()) {
                for (MethodData methodData : (ArrayList<MethodData>) fieldClassMethods) {
                    if (!Modifier.isStatic(methodData.getModifiers()) && (!Equality.areEqual(methodData.toDexMethod().getName(), "toString")
                            && methodData.toDexMethod().getParamTypeNames().isEmpty()
                            && Equality.areEqual(methodData.toDexMethod().getReturnTypeName(), "java.lang.String") && ++stringGetters < 0)) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
            }
            ArrayList fieldClassMethods2 = fieldClass.getMethods();
            int booleanGetters = 0;
            if (fieldClassMethods2 == null || !fieldClassMethods2.isEmpty()) {
                for (MethodData methodData : (ArrayList<MethodData>) fieldClassMethods2) {
                    // Unlike the String count, no method name is excluded here, so any qualifying
                    // boolean getter counts.
                    if (!Modifier.isStatic(methodData.getModifiers()) && methodData.toDexMethod().getParamTypeNames().isEmpty()
                            && Equality.areEqual(methodData.toDexMethod().getReturnTypeName(), "boolean") && ++booleanGetters < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
            }
            ArrayList fieldClassFields = fieldClass.getFields();
            boolean hasVector = false;
            if (fieldClassFields == null || !fieldClassFields.isEmpty()) {
                for (FieldData fieldData : (ArrayList<FieldData>) fieldClassFields) {
                    if (!Modifier.isStatic(fieldData.getModifiers()) && Equality.areEqual(fieldData.toDexField().getTypeName(), "java.util.Vector")) {
                        hasVector = true;
                        break;
                    }
                }
            }
            // A type that fails any of the three tests is skipped. For example, two String getters
            // make stringGetters 2, and the field is not a candidate.
            if (stringGetters != 1 || booleanGetters != 1 || !hasVector) {
                continue;
            }
            // A second matching field makes the choice ambiguous, so the match is cleared and the
            // scan ends. scenarioField is therefore null unless exactly one field matched.
            if (scenarioFound) {
                scenarioMatch = null;
                break;
            }
            scenarioMatch = item;
            scenarioFound = true;
        }
        FieldData scenarioField = (FieldData) scenarioMatch;
        if (scenarioField == null) {
            ClassFinder.notFound("scenarioField");
            return null;
        }
        // The field's type, not the field's owner, becomes the scenario base class. The name and
        // active methods are searched on this class.
        ClassData scenarioBaseClass = bridge.getClassData(scenarioField.toDexField().getTypeName());
        if (scenarioBaseClass == null) {
            ClassFinder.notFound("scenarioBaseClass");
            return null;
        }
        FindClass scenarioQuery = new FindClass();
        ClassMatcher scenarioMatcher = new ClassMatcher();
        // scenarioClass is searched with a matcher built from the base class name together with an
        // interfaces matcher naming java.lang.Comparable.
        scenarioMatcher.superClass(scenarioBaseClass.toDexType().getTypeName());
        InterfacesMatcher comparableMatcher = new InterfacesMatcher();
        comparableMatcher.add("java.lang.Comparable");
        scenarioMatcher.interfaces(comparableMatcher);
        scenarioQuery.matcher(scenarioMatcher);
        ClassData scenarioClass = (ClassData) bridge.findClass(scenarioQuery).singleOrNull();
        if (scenarioClass == null) {
            ClassFinder.notFound("scenarioClass");
            return null;
        }
        // Both scenario methods are looked up on the base class, not on scenarioClass.
        MethodData scenarioNameMethod = (MethodData) scenarioBaseClass.getMethods().firstOrNull(new DexKitFilter((byte) 12));
        if (scenarioNameMethod == null) {
            ClassFinder.notFound("scenarioNameMethod");
            return null;
        }
        MethodData scenarioActiveMethod = (MethodData) scenarioBaseClass.getMethods().firstOrNull(new DexKitFilter((byte) 13));
        if (scenarioActiveMethod == null) {
            ClassFinder.notFound("scenarioActiveMethod");
            return null;
        }
        // The stack query carries two field matchers, built from java.util.HashMap and
        // java.lang.Object, and one method matcher built from the limiter class name and void.
        // limiterClass must therefore be settled before this query.
        FindClass stackQuery = new FindClass();
        ClassMatcher stackMatcher = new ClassMatcher();
        FieldsMatcher stackFieldsMatcher = new FieldsMatcher();
        FieldMatcher hashMapFieldMatcher = new FieldMatcher();
        hashMapFieldMatcher.type("java.util.HashMap");
        // Each matcher list is created lazily. The existing list is reused if present; otherwise a
        // new one is stored back before the matcher is appended, so later appends add to the list
        // instead of replacing it.
        ArrayList stackFieldMatchers = stackFieldsMatcher.fields;
        if (stackFieldMatchers == null) {
            stackFieldMatchers = new ArrayList();
        }
        stackFieldsMatcher.fields = stackFieldMatchers;
        stackFieldMatchers.add(hashMapFieldMatcher);
        FieldMatcher objectFieldMatcher = new FieldMatcher();
        objectFieldMatcher.type("java.lang.Object");
        ArrayList stackFieldMatchers2 = stackFieldsMatcher.fields;
        if (stackFieldMatchers2 == null) {
            stackFieldMatchers2 = new ArrayList();
        }
        stackFieldsMatcher.fields = stackFieldMatchers2;
        stackFieldMatchers2.add(objectFieldMatcher);
        stackMatcher.fields(stackFieldsMatcher);
        MethodsMatcher stackMethodsMatcher = new MethodsMatcher();
        MethodMatcher limiterConsumerMatcher = new MethodMatcher();
        limiterConsumerMatcher.paramTypes(limiterClass.toDexType().getTypeName());
        limiterConsumerMatcher.returnType("void");
        ArrayList stackMethodMatchers = stackMethodsMatcher.methods;
        if (stackMethodMatchers == null) {
            stackMethodMatchers = new ArrayList();
        }
        stackMethodsMatcher.methods = stackMethodMatchers;
        stackMethodMatchers.add(limiterConsumerMatcher);
        stackMatcher.methods(stackMethodsMatcher);
        stackQuery.matcher(stackMatcher);
        BaseDataList stackCandidates = bridge.findClass(stackQuery);
        // The predicate's target is assigned after construction, so it must be set before the
        // predicate is handed to the search.
        DexMatcherPredicate stackPredicate = new DexMatcherPredicate((byte) 2);
        stackPredicate.classData = limiterClass;
        // storeStoreFence keeps the write to target ordered before any later stores, so a thread
        // that sees the predicate through those stores also sees its target.
        VarHandle.storeStoreFence();
        ClassData stackClass = (ClassData) stackCandidates.firstOrNull(stackPredicate);
        if (stackClass == null) {
            ClassFinder.notFound("stackClass");
            return null;
        }
        ArrayList stackMethods = stackClass.getMethods();
        // limiterConsumers are instance methods of the stack class that take exactly the limiter
        // type and return void. Both the add and remove methods are chosen from this one list.
        ArrayList limiterConsumers = new ArrayList();
        for (Object item : stackMethods) {
            MethodData methodData = (MethodData) item;
            if (!Modifier.isStatic(methodData.getModifiers())
                    && (Equality.areEqual(methodData.toDexMethod().getParamTypeNames(), WindowInsetsUtils.listOf(limiterClass.toDexType().getTypeName()))
                    && Equality.areEqual(methodData.toDexMethod().getReturnTypeName(), "void"))) {
                limiterConsumers.add(item);
            }
        }
        Iterator addIterator = limiterConsumers.iterator();
        Object addMatch = null;
        boolean addFound = false;
        // addMethod must be the only consumer that invokes java.util.ArrayList.add. The inner
        // break ends the scan of a method at its first add call, so one method calling add twice
        // still counts once. A second method calling add clears the match.
        nextAdd: while (addIterator.hasNext()) {
            Object item = addIterator.next();
            ArrayList invoked = ((MethodData) item).getInvokes();
            if (invoked != null && invoked.isEmpty()) {
                continue;
            }
            for (MethodData invokedMethod : (ArrayList<MethodData>) invoked) {
                if (Equality.areEqual(invokedMethod.toDexMethod().getClassName(), "java.util.ArrayList")
                        && Equality.areEqual(invokedMethod.toDexMethod().getName(), "add")) {
                    if (addFound) {
                        addMatch = null;
                        break nextAdd;
                    }
                    addMatch = item;
                    addFound = true;
                    break;
                }
            }
        }
        MethodData addMethod = (MethodData) addMatch;
        if (addMethod == null) {
            ClassFinder.notFound("addMethod");
            return null;
        }
        Iterator removeIterator = limiterConsumers.iterator();
        Object removeMatch = null;
        boolean removeFound = false;
        // removeMethod is chosen the same way using ArrayList.remove. The do-while advances
        // through the invoked methods until one is ArrayList.remove, and moves on to the next
        // consumer when none is.
        nextRemove: while (removeIterator.hasNext()) {
            Object item = removeIterator.next();
            ArrayList invoked = ((MethodData) item).getInvokes();
            if (invoked != null && invoked.isEmpty()) {
                continue;
            }
            Iterator invokedIterator = invoked.iterator();
            MethodData invokedMethod;
            do {
                if (!invokedIterator.hasNext()) {
                    continue nextRemove;
                }
                invokedMethod = (MethodData) invokedIterator.next();
            } while (!Equality.areEqual(invokedMethod.toDexMethod().getClassName(), "java.util.ArrayList")
                    || !Equality.areEqual(invokedMethod.toDexMethod().getName(), "remove"));
            if (removeFound) {
                removeMatch = null;
                break;
            }
            removeMatch = item;
            removeFound = true;
        }
        MethodData removeMethod = (MethodData) removeMatch;
        if (removeMethod == null) {
            ClassFinder.notFound("removeMethod");
            return null;
        }
        // stacksField and monitorField are both picked from the stack class's fields, using
        // different filter ids.
        FieldData stacksField = (FieldData) stackClass.getFields().firstOrNull(new DexKitFilter((byte) 14));
        if (stacksField == null) {
            ClassFinder.notFound("stacksField");
            return null;
        }
        FieldData monitorField = (FieldData) stackClass.getFields().firstOrNull(new DexKitFilter((byte) 15));
        if (monitorField == null) {
            ClassFinder.notFound("monitorField");
            return null;
        }
        // The manager class must hold fields of the stack type, android.content.Context and
        // android.os.Handler. It must also declare a void method built from Context and Handler
        // parameters, which is why stackClass is resolved first.
        FindClass managerQuery = new FindClass();
        ClassMatcher managerMatcher = new ClassMatcher();
        FieldsMatcher managerFieldsMatcher = new FieldsMatcher();
        FieldMatcher stackFieldMatcher = new FieldMatcher();
        stackFieldMatcher.type(stackClass.toDexType().getTypeName());
        ArrayList managerFieldMatchers = managerFieldsMatcher.fields;
        if (managerFieldMatchers == null) {
            managerFieldMatchers = new ArrayList();
        }
        managerFieldsMatcher.fields = managerFieldMatchers;
        managerFieldMatchers.add(stackFieldMatcher);
        FieldMatcher contextFieldMatcher = new FieldMatcher();
        contextFieldMatcher.type("android.content.Context");
        ArrayList managerFieldMatchers2 = managerFieldsMatcher.fields;
        if (managerFieldMatchers2 == null) {
            managerFieldMatchers2 = new ArrayList();
        }
        managerFieldsMatcher.fields = managerFieldMatchers2;
        managerFieldMatchers2.add(contextFieldMatcher);
        FieldMatcher handlerFieldMatcher = new FieldMatcher();
        handlerFieldMatcher.type("android.os.Handler");
        ArrayList managerFieldMatchers3 = managerFieldsMatcher.fields;
        if (managerFieldMatchers3 == null) {
            managerFieldMatchers3 = new ArrayList();
        }
        managerFieldsMatcher.fields = managerFieldMatchers3;
        managerFieldMatchers3.add(handlerFieldMatcher);
        managerMatcher.fields(managerFieldsMatcher);
        MethodsMatcher managerMethodsMatcher = new MethodsMatcher();
        MethodMatcher initMatcher = new MethodMatcher();
        initMatcher.paramTypes("android.content.Context", "android.os.Handler");
        initMatcher.returnType("void");
        ArrayList managerMethodMatchers = managerMethodsMatcher.methods;
        if (managerMethodMatchers == null) {
            managerMethodMatchers = new ArrayList();
        }
        managerMethodsMatcher.methods = managerMethodMatchers;
        managerMethodMatchers.add(initMatcher);
        managerMatcher.methods(managerMethodsMatcher);
        managerQuery.matcher(managerMatcher);
        ClassData managerClass = (ClassData) bridge.findClass(managerQuery).singleOrNull();
        if (managerClass == null) {
            ClassFinder.notFound("managerClass");
            return null;
        }
        BaseDataList managerMethods = managerClass.getMethods();
        // The singleton-method predicate targets managerClass itself and is applied to that
        // class's own methods.
        DexMatcherPredicate singletonPredicate = new DexMatcherPredicate((byte) 3);
        singletonPredicate.classData = managerClass;
        VarHandle.storeStoreFence();
        MethodData managerSingletonMethod = (MethodData) managerMethods.firstOrNull(singletonPredicate);
        if (managerSingletonMethod == null) {
            ClassFinder.notFound("managerSingletonMethod");
            return null;
        }
        MethodData managerInitMethod = (MethodData) managerClass.getMethods().firstOrNull(new DexKitFilter((byte) 16));
        if (managerInitMethod == null) {
            ClassFinder.notFound("managerInitMethod");
            return null;
        }
        FieldData managerContextField = (FieldData) managerClass.getFields().firstOrNull(new DexKitFilter((byte) 17));
        if (managerContextField == null) {
            ClassFinder.notFound("managerContextField");
            return null;
        }
        FieldData managerHandlerField = (FieldData) managerClass.getFields().firstOrNull(new DexKitFilter((byte) 18));
        if (managerHandlerField == null) {
            ClassFinder.notFound("managerHandlerField");
            return null;
        }
        BaseDataList managerFields = managerClass.getFields();
        // managerStackField is picked by a predicate targeted at stackClass, which ties the
        // manager back to the stack type found earlier.
        DexMatcherPredicate stackFieldPredicate = new DexMatcherPredicate((byte) 4);
        stackFieldPredicate.classData = stackClass;
        VarHandle.storeStoreFence();
        FieldData managerStackField = (FieldData) managerFields.firstOrNull(stackFieldPredicate);
        if (managerStackField == null) {
            ClassFinder.notFound("managerStackField");
            return null;
        }
        FindClass limitsQuery = new FindClass();
        ClassMatcher limitsMatcher = new ClassMatcher();
        // The limits class query uses three literal strings, and its results pass through another
        // filter before one is taken.
        limitsMatcher.usingStrings("GPUFreqMax", "CPUFreqMax", "Charging");
        limitsQuery.matcher(limitsMatcher);
        ClassData limitsClass = (ClassData) bridge.findClass(limitsQuery).firstOrNull(new DexKitFilter((byte) 19));
        if (limitsClass == null) {
            ClassFinder.notFound("limitsClass");
            return null;
        }
        BaseDataList limitsFields = limitsClass.getFields();
        // limitsSingletonField is found with a predicate targeted at limitsClass and run over
        // limitsClass's own fields.
        DexMatcherPredicate limitsSingletonPredicate = new DexMatcherPredicate((byte) 1);
        limitsSingletonPredicate.classData = limitsClass;
        VarHandle.storeStoreFence();
        FieldData limitsSingletonField = (FieldData) limitsFields.firstOrNull(limitsSingletonPredicate);
        if (limitsSingletonField == null) {
            ClassFinder.notFound("limitsSingletonField");
            return null;
        }
        BaseDataList limiterFieldList = limiterClass.getFields();
        // Both first and second are assigned before the fence, because this predicate combines two
        // earlier results: limiterNameField and scenarioField.
        MonitorCallback execFieldPredicate = new MonitorCallback((byte) 4);
        execFieldPredicate.first = limiterNameField;
        execFieldPredicate.second = scenarioField;
        VarHandle.storeStoreFence();
        FieldData limiterExecField = (FieldData) limiterFieldList.firstOrNull(execFieldPredicate);
        if (limiterExecField == null) {
            ClassFinder.notFound("limiterExecField");
            return null;
        }
        BaseDataList limitsMethods = limitsClass.getMethods();
        // getLimitMethod is the limits method matched against limiterExecField, so it depends on
        // the preceding pair lookup.
        FieldAccessPredicate getLimitPredicate = new FieldAccessPredicate((byte) 1);
        getLimitPredicate.target = limiterExecField;
        VarHandle.storeStoreFence();
        MethodData getLimitMethod = (MethodData) limitsMethods.firstOrNull(getLimitPredicate);
        if (getLimitMethod == null) {
            ClassFinder.notFound("getLimitMethod");
            return null;
        }
        // All 26 names go into one map. Type entries take a class name, and member entries take a
        // member name. temporaryField is the name chosen by the row selection, not a lookup
        // result. limiterBaseType takes the descriptor component of limiterExecField that earlier
        // code compares against type strings.
        Pair[] zps = new Pair[]{
                new Pair("stackType", stackClass.toDexType().getTypeName()),
                new Pair("addMethod", addMethod.toDexMethod().getName()),
                new Pair("removeMethod", removeMethod.toDexMethod().getName()),
                new Pair("stacksField", stacksField.toDexField().getName()),
                new Pair("monitorField", monitorField.toDexField().getName()),
                new Pair("limiterType", limiterClass.toDexType().getTypeName()),
                new Pair("limiterNameField", limiterNameField.toDexField().getName()),
                new Pair("limiterScenarioField", scenarioField.toDexField().getName()),
                new Pair("temporaryType", temporaryClass.toDexType().getTypeName()),
                new Pair("releaseValuesField", releaseValuesField.toDexField().getName()),
                new Pair("temporaryField", temporaryFieldName),
                new Pair("scenarioBaseType", scenarioBaseClass.toDexType().getTypeName()),
                new Pair("scenarioType", scenarioClass.toDexType().getTypeName()),
                new Pair("scenarioNameMethod", scenarioNameMethod.toDexMethod().getName()),
                new Pair("scenarioActiveMethod", scenarioActiveMethod.toDexMethod().getName()),
                new Pair("baseType", baseClass.toDexType().getTypeName()),
                new Pair("managerType", managerClass.toDexType().getTypeName()),
                new Pair("managerSingletonMethod", managerSingletonMethod.toDexMethod().getName()),
                new Pair("managerInitMethod", managerInitMethod.toDexMethod().getName()),
                new Pair("managerContextField", managerContextField.toDexField().getName()),
                new Pair("managerHandlerField", managerHandlerField.toDexField().getName()),
                new Pair("managerStackField", managerStackField.toDexField().getName()),
                new Pair("limitsType", limitsClass.toDexType().getTypeName()),
                new Pair("limitsSingletonField", limitsSingletonField.toDexField().getName()),
                new Pair("getLimitMethod", getLimitMethod.toDexMethod().getName()),
                new Pair("limiterBaseType", limiterExecField.toDexField().getTypeName())};
        // Reaching this line means every null check above passed.
        return MapUtils.mapOf(zps);
    }

    /**
     * Dispatches on kind. The argument is a DexKitBridge for branches 0 to 2, 6 to 8 and the
     * default, a TextView for 3 and 4, and a Bundle for 5. A mismatched argument fails at the cast
     * with ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        byte b = this.kind;
        // state starts as Unit.INSTANCE. Branches 3 and 4 return it as is, and branch 5 replaces
        // it with a failure value on error. result stays null unless a lookup branch completes.
        Object state = Unit.INSTANCE;
        Object result = null;
        switch (b) {
            // Resolves the ipm class, its start and stop methods, and its shouldRun field. Any
            // missing piece returns null without naming which one.
            case 0: {
                DexKitBridge bridge = (DexKitBridge) obj;
                bridge.getClass();
                ((IpmResolver) this.receiver).getClass();
                // The literal class name is tried first, and the structural query runs only when
                // that yields null.
                ClassData classDataFindClass = bridge.getClassData("com.samsung.android.game.gos.ipm.Ipm");
                if (classDataFindClass == null) {
                    FindClass findClass = new FindClass();
                    ClassMatcher classMatcher = new ClassMatcher();
                    MethodsMatcher methodsMatcher = new MethodsMatcher();
                    MethodMatcher methodMatcher = new MethodMatcher();
                    // The fallback query needs a method built from String, int and boolean
                    // parameters and a field built from boolean, and then narrows the results with
                    // filter 4.
                    methodMatcher.paramTypes("java.lang.String", "int", "boolean");
                    ArrayList arrayList = methodsMatcher.methods;
                    if (arrayList == null) {
                        arrayList = new ArrayList();
                    }
                    methodsMatcher.methods = arrayList;
                    arrayList.add(methodMatcher);
                    classMatcher.methods(methodsMatcher);
                    FieldsMatcher fieldsMatcher = new FieldsMatcher();
                    FieldMatcher fieldMatcher = new FieldMatcher();
                    fieldMatcher.type("boolean");
                    ArrayList arrayList2 = fieldsMatcher.fields;
                    if (arrayList2 == null) {
                        arrayList2 = new ArrayList();
                    }
                    fieldsMatcher.fields = arrayList2;
                    arrayList2.add(fieldMatcher);
                    classMatcher.fields(fieldsMatcher);
                    findClass.matcher(classMatcher);
                    classDataFindClass = (ClassData) bridge.findClass(findClass).firstOrNull(new DexKitFilter((byte) 4));
                    if (classDataFindClass == null) {
                        return result;
                    }
                }
                BaseDataList baseDataListD = classDataFindClass.getMethods();
                // The start method comes from a predicate targeted at the found class, so the
                // class must be settled, by name or by fallback, before this point.
                DexMatcherPredicate dexMatcherPredicate = new DexMatcherPredicate((byte) 0);
                dexMatcherPredicate.classData = classDataFindClass;
                VarHandle.storeStoreFence();
                MethodData methodDataB = (MethodData) baseDataListD.firstOrNull(dexMatcherPredicate);
                if (methodDataB != null) {
                    MethodData methodDataB2 = (MethodData) classDataFindClass.getMethods().firstOrNull(new DexKitFilter((byte) 5));
                    if (methodDataB2 != null) {
                        FieldData fieldDataB = (FieldData) classDataFindClass.getFields().firstOrNull(new DexKitFilter((byte) 6));
                        // Without a filter match, shouldRun is derived. The candidates are boolean
                        // fields of this class that the start method writes, deduplicated by name
                        // in write order, and then narrowed by the stop-method check below.
                        if (fieldDataB == null) {
                            Iterable<UsingFieldData> iterableC = methodDataB.getUsingFields();
                            FieldUsingType fieldUsingType = FieldUsingType.Write;
                            ArrayList arrayList3 = new ArrayList();
                            for (UsingFieldData usingFieldData : iterableC) {
                                FieldUsingType fieldUsingType2 = usingFieldData.getUsingType();
                                FieldData fieldData = usingFieldData.getField();
                                if (fieldUsingType2 == fieldUsingType && Equality.areEqual(fieldData.toDexField().getClassName(), classDataFindClass.toDexType().getTypeName()) && Equality.areEqual(fieldData.toDexField().getTypeName(), "boolean")) {
                                    arrayList3.add(usingFieldData);
                                }
                            }
                            ArrayList arrayList4 = new ArrayList(CollectionHelper.collectionSizeOrDefault(arrayList3));
                            for (UsingFieldData usingFieldData2 : (ArrayList<UsingFieldData>) arrayList3) {
                                arrayList4.add(usingFieldData2.getField());
                            }
                            HashSet hashSet = new HashSet();
                            ArrayList arrayList6 = new ArrayList();
                            for (Object next2 : arrayList4) {
                                if (hashSet.add(((FieldData) next2).toDexField().getName())) {
                                    arrayList6.add(next2);
                                }
                            }
                            // Keep the only boolean field that the stop method writes as well.
                            Iterator it3 = arrayList6.iterator();
                            Object shouldRunMatch = null;
                            boolean shouldRunFound = false;
                            nextField: while (it3.hasNext()) {
                                Object next3 = it3.next();
                                FieldData fieldData2 = (FieldData) next3;
                                List listC = methodDataB2.getUsingFields();
                                if (listC != null && listC.isEmpty()) {
                                    continue;
                                }
                                Iterator it4 = listC.iterator();
                                FieldUsingType fieldUsingType3;
                                FieldData fieldData3;
                                do {
                                    if (!it4.hasNext()) {
                                        continue nextField;
                                    }
                                    UsingFieldData usingFieldData3 = (UsingFieldData) it4.next();
                                    fieldUsingType3 = usingFieldData3.getUsingType();
                                    fieldData3 = usingFieldData3.getField();
                                } while (fieldUsingType3 != fieldUsingType || !Equality.areEqual(fieldData3.toDexField().getClassName(), classDataFindClass.toDexType().getTypeName())
                                        || !Equality.areEqual(fieldData3.toDexField().getName(), fieldData2.toDexField().getName()));
                                // Two fields written by both methods make the choice ambiguous and
                                // clear the match, so null is returned.
                                if (shouldRunFound) {
                                    shouldRunMatch = null;
                                    break;
                                }
                                shouldRunMatch = next3;
                                shouldRunFound = true;
                            }
                            fieldDataB = (FieldData) shouldRunMatch;
                            if (fieldDataB == null) {
                                return result;
                            }
                        }
                        // The result map uses four fixed keys, with the class name for ipmClass
                        // and member names for the rest.
                        Pair zps[] = new Pair[4];
                        zps[0] = new Pair("ipmClass", classDataFindClass.toDexType().getTypeName());
                        zps[1] = new Pair("startMethod", methodDataB.toDexMethod().getName());
                        zps[2] = new Pair("stopMethod", methodDataB2.toDexMethod().getName());
                        zps[3] = new Pair("shouldRunField", fieldDataB.toDexField().getName());
                        result = MapUtils.mapOf(zps);
                    }
                }
                return result;
            }
            // Resolves the service interface and a manager class that holds it, returning both
            // names or null.
            case 1: {
                DexKitBridge bridge2 = (DexKitBridge) obj;
                bridge2.getClass();
                ((GameBoosterQueries) this.receiver).getClass();
                ClassData classDataFindClass2 = bridge2.getClassData("com.samsung.android.game.gos.IGosService");
                if (classDataFindClass2 == null) {
                    FindClass findClass2 = new FindClass();
                    ClassMatcher classMatcher2 = new ClassMatcher();
                    MethodsMatcher methodsMatcher2 = new MethodsMatcher();
                    MethodMatcher methodMatcher2 = new MethodMatcher();
                    // The interface fallback is a method matched exactly by the name
                    // requestWithJson, built from two String parameters and a String return, and
                    // then narrowed with filter 3.
                    StringMatcher stringMatcher = new StringMatcher("requestWithJson", StringMatchType.Equals);
                    methodMatcher2.name(stringMatcher);
                    methodMatcher2.paramTypes("java.lang.String", "java.lang.String");
                    methodMatcher2.returnType("java.lang.String");
                    ArrayList arrayList7 = methodsMatcher2.methods;
                    if (arrayList7 == null) {
                        arrayList7 = new ArrayList();
                    }
                    methodsMatcher2.methods = arrayList7;
                    arrayList7.add(methodMatcher2);
                    classMatcher2.methods(methodsMatcher2);
                    findClass2.matcher(classMatcher2);
                    classDataFindClass2 = (ClassData) bridge2.findClass(findClass2).firstOrNull(new DexKitFilter((byte) 3));
                    if (classDataFindClass2 == null) {
                        return result;
                    }
                }
                // The manager lookup must come second, because its fallback field matcher needs
                // the interface's class name.
                ClassData classDataFindClass3 = bridge2.getClassData("com.samsung.android.game.gametools.data.GOSBindingManager");
                if (classDataFindClass3 == null) {
                    FindClass findClass3 = new FindClass();
                    ClassMatcher classMatcher3 = new ClassMatcher();
                    InterfacesMatcher interfacesMatcher = new InterfacesMatcher();
                    // The fallback manager shape implements android.content.ServiceConnection and
                    // has fields of the interface type and of android.content.Context.
                    interfacesMatcher.add("android.content.ServiceConnection");
                    classMatcher3.interfaces(interfacesMatcher);
                    FieldsMatcher fieldsMatcher2 = new FieldsMatcher();
                    FieldMatcher fieldMatcher2 = new FieldMatcher();
                    fieldMatcher2.type(classDataFindClass2.toDexType().getTypeName());
                    ArrayList arrayList8 = fieldsMatcher2.fields;
                    if (arrayList8 == null) {
                        arrayList8 = new ArrayList();
                    }
                    fieldsMatcher2.fields = arrayList8;
                    arrayList8.add(fieldMatcher2);
                    FieldMatcher fieldMatcher3 = new FieldMatcher();
                    fieldMatcher3.type("android.content.Context");
                    ArrayList arrayList9 = fieldsMatcher2.fields;
                    if (arrayList9 == null) {
                        arrayList9 = new ArrayList();
                    }
                    fieldsMatcher2.fields = arrayList9;
                    arrayList9.add(fieldMatcher3);
                    classMatcher3.fields(fieldsMatcher2);
                    findClass3.matcher(classMatcher3);
                    classDataFindClass3 = (ClassData) bridge2.findClass(findClass3).singleOrNull();
                    if (classDataFindClass3 == null) {
                        return result;
                    }
                }
                Pair zps2[] = new Pair[2];
                zps2[0] = new Pair("managerClass", classDataFindClass3.toDexType().getTypeName());
                zps2[1] = new Pair("gosInterface", classDataFindClass2.toDexType().getTypeName());
                result = MapUtils.mapOf(zps2);
                return result;
            }
            // Resolves the booster settings activity, checking by name first and falling back to a
            // query built from the AppCompatActivity name and the activity's simple-name string.
            case 2: {
                DexKitBridge bridge3 = (DexKitBridge) obj;
                bridge3.getClass();
                ((GameBoosterQueries) this.receiver).getClass();
                ClassData classDataFindClass4 = bridge3.getClassData("com.samsung.android.game.gametools.setting.ui.SettingGameBoosterMainActivity");
                if (classDataFindClass4 == null) {
                    FindClass findClass4 = new FindClass();
                    ClassMatcher classMatcher4 = new ClassMatcher();
                    classMatcher4.superClass("androidx.appcompat.app.AppCompatActivity");
                    classMatcher4.usingStrings("SettingGameBoosterMainActivity");
                    findClass4.matcher(classMatcher4);
                    classDataFindClass4 = (ClassData) bridge3.findClass(findClass4).singleOrNull();
                    if (classDataFindClass4 == null) {
                        return result;
                    }
                }
                ArrayList arrayList10 = classDataFindClass4.getMethods();
                // The class is accepted only if it declares an instance onResume that takes no
                // parameters and returns void. If the loop runs out, or the method list is empty,
                // null is returned.
                if (arrayList10 == null || !arrayList10.isEmpty()) {
                    Iterator it5 = arrayList10.iterator();
                    MethodData methodData;
                    do {
                        if (!it5.hasNext()) {
                            return result;
                        }
                        methodData = (MethodData) it5.next();
                    } while (Modifier.isStatic(methodData.getModifiers()) || !Equality.areEqual(methodData.toDexMethod().getName(), "onResume") || !methodData.toDexMethod().getParamTypeNames().isEmpty()
                            || !Equality.areEqual(methodData.toDexMethod().getReturnTypeName(), "void"));
                    result = MapUtils.mapOf(new Pair[]{new Pair("activityClass", classDataFindClass4.toDexType().getTypeName())});
                }
                return result;
            }
            // A fresh GPU settings view is built on each toggle, padded 24, 12, 24 and 8 dp at
            // start, top, end and bottom. It is handed to toggleSection together with the GPU
            // container and its state.
            case 3: {
                TextView option = (TextView) obj;
                option.getClass();
                MonitorOverlayPanel monitorOverlayPanel = (MonitorOverlayPanel) this.receiver;
                monitorOverlayPanel.getClass();
                GpuSettingsView gpuSettingsView = new GpuSettingsView(monitorOverlayPanel.themedContext, monitorOverlayPanel.resources, false, true);
                gpuSettingsView.setPaddingRelative(monitorOverlayPanel.dp(24), monitorOverlayPanel.dp(12), monitorOverlayPanel.dp(24), monitorOverlayPanel.dp(8));
                LinearLayout linearLayout = monitorOverlayPanel.gpuGroup;
                // While gpuContainer is null nothing is toggled, and the view built above is
                // discarded.
                if (linearLayout != null) {
                    monitorOverlayPanel.showDetail(linearLayout, option, monitorOverlayPanel.gpuLabel, gpuSettingsView);
                }
                return state;
            }
            // Reads the current display settings, builds the monitor settings view from them, and
            // toggles it into the monitor container. Any failure shows a message instead.
            case 4: {
                TextView option2 = (TextView) obj;
                option2.getClass();
                MonitorOverlayPanel monitorOverlayPanel2 = (MonitorOverlayPanel) this.receiver;
                monitorOverlayPanel2.getClass();
                Resources resources = monitorOverlayPanel2.resources;
                ContextThemeWrapper contextThemeWrapper = monitorOverlayPanel2.themedContext;
                Object settingsView;
                // Any Throwable from reading the settings or building the view becomes a Failure
                // value instead of propagating.
                try {
                    DisplaySettingsStore client = DisplaySettingsStore.INSTANCE;
                    Context context = monitorOverlayPanel2.scrollView.getContext();
                    context.getClass();
                    DisplaySettings displaySettingsD = DisplaySettingsStore.fetchFromProvider(context);
                    // A null settings result is turned into IllegalStateException, so it follows
                    // the same failure path as a thrown error.
                    if (displaySettingsD == null) {
                        throw new IllegalStateException("Required value was null.");
                    }
                    // The save callback is a MonitorResolver with kind 5, so a save from the
                    // view runs the Bundle branch of this same invoke against this panel. The
                    // order callback is a PanelReference bound to showOrder.
                    settingsView = MonitorSettingsView.create(contextThemeWrapper, resources, displaySettingsD,
                            new MonitorResolver(1, monitorOverlayPanel2, MonitorOverlayPanel.class, "save", "save(Landroid/os/Bundle;)Z", (byte) 5),
                            new PanelReference(2, monitorOverlayPanel2, MonitorOverlayPanel.class, "showOrder",
                            "showOrder(Ljava/util/List;Lkotlin/jvm/functions/Function1;)V"));
                } catch (Throwable th) {
                    settingsView = ErrorWrapper.createFailure(th);
                }
                // On failure, the warning is logged with its cause, a short toast is shown
                // (Toast.LENGTH_SHORT), and the section is not toggled.
                Throwable thD = ErrorWrapper.exceptionOrNull(settingsView);
                if (thD != null) {
                    Log.w("GalaxyGameMonitor", "Unable to open in-game monitor settings", thD);
                    Toast.makeText(contextThemeWrapper, resources.getString(R.string.monitor_settings_unavailable), Toast.LENGTH_SHORT).show();
                }
                // settingsView holds either the built LinearLayout or a Failure, and the cast runs
                // only on the success value.
                LinearLayout linearLayout2 = (LinearLayout) (settingsView instanceof Failure ? null : settingsView);
                if (linearLayout2 != null) {
                    monitorOverlayPanel2.showDetail(monitorOverlayPanel2.actionGroup, option2, monitorOverlayPanel2.actionLabel, linearLayout2);
                }
                return state;
            }
            // Saves the given Bundle of display values and reports whether the save worked.
            case 5: {
                Bundle values = (Bundle) obj;
                values.getClass();
                MonitorOverlayPanel monitorOverlayPanel3 = (MonitorOverlayPanel) this.receiver;
                monitorOverlayPanel3.getClass();
                try {
                    DisplaySettingsStore client2 = DisplaySettingsStore.INSTANCE;
                    Context context2 = monitorOverlayPanel3.scrollView.getContext();
                    context2.getClass();
                    ContentResolver contentResolver = context2.getContentResolver();
                    contentResolver.getClass();
                    // The values go to callProvider with the method name update_display_settings.
                    // A null reply is treated as failure, just like an exception.
                    if (DisplaySettingsStore.callProvider(contentResolver, "update_display_settings", values) == null) {
                        throw new IllegalStateException("Required value was null.");
                    }
                } catch (Throwable th2) {
                    state = ErrorWrapper.createFailure(th2);
                }
                Throwable thD2 = ErrorWrapper.exceptionOrNull(state);
                // On failure, the panel is reloaded, then the cause is logged and a short toast is
                // shown.
                if (thD2 != null) {
                    monitorOverlayPanel3.hideDetail();
                    Log.w("GalaxyGameMonitor", "Unable to save in-game monitor settings", thD2);
                    Toast.makeText(monitorOverlayPanel3.themedContext, monitorOverlayPanel3.resources.getString(R.string.monitor_settings_unavailable), Toast.LENGTH_SHORT).show();
                }
                // Returns true when state is still Unit and false when the call threw or returned
                // null. This boxed Boolean is the result of the save reference built in branch 4.
                return !(state instanceof Failure);
            }
            // Branch 6 is the long limiter chain, kept in its own method.
            case 6:
                return resolveLimiter(obj);
            case 7: {
                DexKitBridge bridge5 = (DexKitBridge) obj;
                bridge5.getClass();
                ((ClassFinder) this.receiver).getClass();
                // Passes ClassFinder.findByStrings a list of two strings, the second of those
                // strings again on its own, and the type names int and boolean. Branch 8 follows
                // the same pattern with its own strings.
                return ClassFinder.findByStrings(bridge5, WindowInsetsUtils.listOf(new String[]{"SIOP_GPU_FREQ_MAX", "limitGPUFreq:: freq = "}), "limitGPUFreq:: freq = ", WindowInsetsUtils.listOf(new String[]{"int", "boolean"}));
            }
            case 8: {
                DexKitBridge bridge6 = (DexKitBridge) obj;
                bridge6.getClass();
                ((ClassFinder) this.receiver).getClass();
                return ClassFinder.findByStrings(bridge6, WindowInsetsUtils.listOf(new String[]{"SIOP_ARM_MAX", "limitCPUFreq:: freq = "}), "limitCPUFreq:: freq = ", WindowInsetsUtils.listOf(new String[]{"int", "boolean"}));
            }
            default: {
                DexKitBridge bridge7 = (DexKitBridge) obj;
                bridge7.getClass();
                ((ClassFinder) this.receiver).getClass();
                // This default branch covers every kind not listed above. It passes a single
                // string, null where the other branches pass a separate string, and only the type
                // name int.
                return ClassFinder.findByStrings(bridge7, WindowInsetsUtils.listOf("SIOP_NPU_STATE_MAX"), null, WindowInsetsUtils.listOf("int"));
            }
        }
    }
}
