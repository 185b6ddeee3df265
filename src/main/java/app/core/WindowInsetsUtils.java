/*
 * Holds small static helpers. One builds a two-level StateDrawable chain that links a window's
 * insets controller to a view. The others build read-only lists or throw an index-overflow error.
 */
package app.core;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import java.lang.invoke.VarHandle;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class WindowInsetsUtils {
    /**
     * The outer holder's delegate is a SettingsReader that carries the window, its
     * WindowInsetsController and an inner holder. The inner holder's delegate is a kind-12
     * WidgetDelegate whose target and delegate are both the view. Each storeStoreFence orders the
     * preceding field writes before the object is stored into the next one.
     */
    public static StateDrawable createInsetsHolder(Window window, View view) {
        StateDrawable holder = new StateDrawable();
        StateDrawable innerHolder = new StateDrawable();
        WidgetDelegate widgetDelegate = new WidgetDelegate((byte) 12);
        widgetDelegate.target = view;
        widgetDelegate.delegate = view;
        VarHandle.storeStoreFence();
        innerHolder.delegate = widgetDelegate;
        VarHandle.storeStoreFence();
        WindowInsetsController insetsController = window.getInsetsController();
        SettingsReader settingsReader = new SettingsReader();
        settingsReader.controller = insetsController;
        settingsReader.state = innerHolder;
        settingsReader.window = window;
        VarHandle.storeStoreFence();
        holder.delegate = settingsReader;
        VarHandle.storeStoreFence();
        return holder;
    }

    public static List singletonListOf(Object obj) {
        List singletonList = Collections.singletonList(obj);
        singletonList.getClass();
        return singletonList;
    }

    /**
     * A non-empty array is wrapped by Arrays.asList, a fixed-size list backed by the array, so
     * later writes to the array show through. Zero items return the shared EmptyList.INSTANCE.
     */
    public static List listOf(Object... items) {
        if (items.length > 0) {
            List asList = Arrays.asList(items);
            asList.getClass();
            return asList;
        }
        return EmptyList.INSTANCE;
    }

    /**
     * The return type is void, but every call ends in an ArithmeticException.
     */
    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
