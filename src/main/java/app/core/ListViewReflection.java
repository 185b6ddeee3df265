/*
 * Resolves three hidden AbsListView and AdapterView methods when the class loads, makes them
 * accessible and exposes them as static fields. reflectionOk is true only when all three were
 * found; otherwise every field from the first failed lookup onward is null, so callers must check
 * it before invoking any method.
 */
package app.core;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.lang.reflect.Method;

// Hidden list view methods, looked up once by reflection.
public abstract class ListViewReflection {

    public static final Method setNextSelectedPositionIntMethod;
    public static final Method positionSelectorMethod;
    public static final Method setSelectedPositionIntMethod;
    public static final boolean reflectionOk;

    static {
        Method positionSelector = null;
        Method setSelectedPositionInt = null;
        Method setNextSelectedPositionInt = null;
        boolean ok = false;
        try {
            positionSelector = AbsListView.class.getDeclaredMethod("positionSelector", int.class, View.class, Boolean.TYPE, Float.TYPE, Float.TYPE);
            positionSelector.setAccessible(true);
            setSelectedPositionInt = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
            setSelectedPositionInt.setAccessible(true);
            setNextSelectedPositionInt = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
            setNextSelectedPositionInt.setAccessible(true);
            ok = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        positionSelectorMethod = positionSelector;
        setSelectedPositionIntMethod = setSelectedPositionInt;
        setNextSelectedPositionIntMethod = setNextSelectedPositionInt;
        reflectionOk = ok;
    }
}
