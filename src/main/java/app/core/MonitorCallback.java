/*
 * One callback type serving several call sites, with kind deciding what first and second hold and
 * how the invoke argument is handled. Kinds 4, 5 and the default are DexKit predicates that return
 * a Boolean for a candidate field or method. Kinds 1 and 2 forward to static helpers of two
 * activities. Kind 3 packs an item bit and a checked flag into a Bundle for another callback. Kind
 * 0 sends a settings bundle to a content provider and reports failure by dismissing a dialog and
 * calling MenuPresenter.onSaveFailed.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.renvezo.galaxygamemonitor.LicenseDocumentsActivity;
import net.renvezo.galaxygamemonitor.MainActivity;

import org.luckypray.dexkit.result.ClassData;
import org.luckypray.dexkit.result.FieldData;
import org.luckypray.dexkit.result.FieldUsingType;
import org.luckypray.dexkit.result.MethodData;
import org.luckypray.dexkit.result.UsingFieldData;

/**
 * Callback whose behaviour is selected by {@code kind}: saving monitor settings,
 * updating views, or matching DexKit fields and methods.
 */
public final class MonitorCallback implements BundleCallback {
    public final byte kind;
    /**
     * Meaning depends on kind; for example, for kind 2 first is the reload button and second is
     * the reload time text.
     */
    public Object first;
    public Object second;

    public MonitorCallback(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        byte kind = this.kind;
        switch (kind) {
            default:
                ClassData cls = (ClassData) this.first;
                String methodName = (String) this.second;
                MethodData method = (MethodData) value;

                boolean result = false;
                // The method passes only if getModifiers() marks it static under Modifier,
                // getParamTypeNames() is empty and getReturnTypeName() equals "int". After that,
                // the first entry of getUsingFields() with usage type Read, a field getClassName()
                // equal to cls's getTypeName() and a field getName() equal to the name in second
                // makes the result true and stops the loop.
                if (Modifier.isStatic(method.getModifiers())
                        && method.toDexMethod().getParamTypeNames().isEmpty()
                        && Equality.areEqual(method.toDexMethod().getReturnTypeName(), "int")) {
                    List callers = method.getUsingFields();

                    if (callers == null || !callers.isEmpty()) {
                        Iterator iterator = callers.iterator();
                        do {
                            if (!iterator.hasNext()) break;

                            UsingFieldData fieldData = (UsingFieldData) iterator.next();
                            FieldUsingType type = fieldData.getUsingType();
                            FieldData referenceField = fieldData.getField();
                            if (type == FieldUsingType.Read
                                    && Equality.areEqual(referenceField.toDexField().getClassName(), cls.toDexType().getTypeName())
                                    && Equality.areEqual(referenceField.toDexField().getName(), methodName)) {
                                result = true;
                                break;
                            }
                        } while (true);
                    }
                }
                return result;

            case 1:
                ArrayList items = (ArrayList) this.first;
                View anchorView = (View) this.second;
                String query = (String) value;
                // Filtering is left to the activity helper; its return value is passed back
                // unchanged.
                return LicenseDocumentsActivity.filterRows(items, anchorView, query);

            case 2:
                MaterialButton reloadList = (MaterialButton) this.first;
                MaterialTextView reloadTimeText = (MaterialTextView) this.second;
                ReloadStatus reloadStatus = (ReloadStatus) value;
                return MainActivity.showReloadStatus(reloadList, reloadTimeText, reloadStatus);

            case 3:
                BundleCallback callback = (BundleCallback) this.first;
                DisplayItem displayItem = (DisplayItem) this.second;
                boolean checked = ((Boolean) value).booleanValue();
                // Packs the bit and flag under "item_bit" and "item_visible"; for example, bit 4
                // checked gives item_bit=4 and item_visible=true. The wrapped callback's own
                // result is ignored and Unit.INSTANCE is returned.
                Bundle bundle = new Bundle();
                bundle.putInt("item_bit", displayItem.id);
                bundle.putBoolean("item_visible", checked);
                callback.invoke(bundle);
                return Unit.INSTANCE;

            case 4:
                FieldData impl = (FieldData) this.first;
                FieldData impl1 = (FieldData) this.second;
                FieldData field = (FieldData) value;

                // A field passes only when it is not static and its getName() matches neither held
                // field's getName(). Its getTypeName() must also pass the NumberParser tests:
                // containsChar '.', not startsWith "java." or "android.", and not containsChar '['.
                // Any single failed test returns false.
                if (!Modifier.isStatic(field.getModifiers())
                        && !Equality.areEqual(field.toDexField().getName(), impl.toDexField().getName())
                        && !Equality.areEqual(field.toDexField().getName(), impl1.toDexField().getName())
                        && NumberParser.containsChar(field.toDexField().getTypeName(), '.')
                        && !NumberParser.startsWith(field.toDexField().getTypeName(), "java.")
                        && !NumberParser.startsWith(field.toDexField().getTypeName(), "android.")
                        && !NumberParser.containsChar(field.toDexField().getTypeName(), '[')) {
                    return true;
                } else {
                    return false;
                }

            case 5:
                List params = (List) this.first;
                String methodName1 = (String) this.second;
                MethodData method1 = (MethodData) value;

                boolean result1 = false;
                // The method must be non-static, with getParamTypeNames() equal to the params list
                // in first and getReturnTypeName() equal to "void". When second is non-null, the
                // list from getUsingStrings() must contain that name.
                if (!Modifier.isStatic(method1.getModifiers())
                        && Equality.areEqual(method1.toDexMethod().getParamTypeNames(), params)
                        && Equality.areEqual(method1.toDexMethod().getReturnTypeName(), "void")
                        && (methodName1 == null || method1.getUsingStrings().contains(methodName1))) {
                    ArrayList callers = method1.getInvokes();

                    if (callers == null || !callers.isEmpty()) {
                        Iterator iterator = callers.iterator();
                        boolean acquires = false;
                        while (iterator.hasNext()) {
                            MethodData method2 = (MethodData) iterator.next();
                            String clsName = method2.toDexMethod().getClassName();
                            String acquireMethod = method2.toDexMethod().getName();
                            // The list from getInvokes() must contain an entry with getName()
                            // "acquire" on the class named here. Only then is getInvokes() scanned
                            // again for "release" on the same class, and both matches are needed
                            // for true.
                            if (Equality.areEqual(clsName, "com.samsung.android.os.SemDvfsManager") && Equality.areEqual(acquireMethod, "acquire")) {
                                acquires = true;
                                break;
                            }
                        }

                        if (acquires) {
                            callers = method1.getInvokes();

                            if (callers == null || !callers.isEmpty()) {
                                Iterator iterator2 = callers.iterator();
                                while (iterator2.hasNext()) {
                                    MethodData method3 = (MethodData) iterator2.next();
                                    String clsName = method3.toDexMethod().getClassName();
                                    String releaseMethod = method3.toDexMethod().getName();
                                    if (Equality.areEqual(clsName, "com.samsung.android.os.SemDvfsManager") && Equality.areEqual(releaseMethod, "release")) {
                                        result1 = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                return result1;

            case 0:
                MenuPresenter presenter = (MenuPresenter) this.first;
                Activity activity = (Activity) this.second;
                Bundle bundle1 = (Bundle) value;

                // When presenter.suppressSave is set, nothing is sent and false is returned.
                boolean saved = !presenter.suppressSave;
                if (saved) {
                    Object deferred;
                    try {
                        DisplaySettingsStore settings = DisplaySettingsStore.INSTANCE;
                        ContentResolver contentResolver = activity.getContentResolver();

                        // The provider call counts as success only when its reply is non-null. A
                        // null reply becomes an IllegalStateException, so it takes the same
                        // failure path as a thrown error.
                        if (DisplaySettingsStore.callProvider(contentResolver, "update_display_settings", bundle1) != null) {
                            deferred = Unit.INSTANCE;
                        } else {
                            throw new IllegalStateException("Required value was null.");
                        }
                    } catch (Throwable e) {
                        // Any Throwable, including the one thrown just above, is wrapped as a
                        // failure value instead of escaping invoke.
                        deferred = ErrorWrapper.failure(e);
                    }

                    Throwable error = ErrorWrapper.exceptionOrNull(deferred);
                    // On failure, the warning is logged, the presenter's dialog is dismissed if
                    // non-null, and MenuPresenter.onSaveFailed runs before the Failure check
                    // returns false.
                    if (error != null) {
                        Log.w("GalaxyGameMonitor", "Unable to save monitor settings", error);
                        Dialog dialog = presenter.dialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        MenuPresenter.onSaveFailed(activity);
                    }

                    saved = !(deferred instanceof Failure);
                }

                return saved;
        }
    }
}
