/*
 * Runs one of six small jobs on target, chosen by kind: returning a list's iterator, reporting an
 * activity fully drawn, reading a crash state, loading the dexkit native library once and opening
 * a DexKitBridge on an APK path, tearing down a dialog menu controller, or fetching a manager's
 * Handler. target must hold the type that kind casts to before call runs. call rethrows anything
 * doCall throws unchanged through an unchecked generic cast, so checked exceptions such as
 * IOException from reading the APK escape without wrapping.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.view.Menu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.luckypray.dexkit.DexKitBridge;

/**
 * Runs one of several small tasks on its target, chosen by {@code kind}.
 */
public final class TaskCallable implements Action {

    public final byte kind;
    public Object target;

    public TaskCallable(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object call() {
        try {
            return doCall();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private Object doCall() throws Throwable {
        switch (kind) {
            case 0: {
                return ((List) this.target).iterator();
            }
            case 1: {
                Activity activity = (Activity) this.target;
                activity.reportFullyDrawn();
                return null;
            }
            case 2: {
                CrashStateStore store = (CrashStateStore) this.target;
                CrashState state = store.readState();
                return state;
            }
            case 3: {
                String apkPath = (String) this.target;
                DexKitBridge bridge;
                // The lock on DexKitCache.instance lets only one thread load the library;
                // initialized is set inside it only after a load succeeded, so a failed load is
                // retried on the next call.
                synchronized (DexKitCache.instance) {
                    if (!DexKitCache.initialized) {
                        ApplicationInfo appInfo = DexKitCache.appInfo;
                        if (appInfo == null) {
                            System.loadLibrary("dexkit");
                        } else {
                            File nativeLib = new File(appInfo.nativeLibraryDir, "libdexkit.so");
                            // An extracted copy in the native library directory is loaded first;
                            // otherwise the APK is searched in the process's ABI preference order.
                            if (nativeLib.isFile()) {
                                System.load(nativeLib.getAbsolutePath());
                            } else {
                                String[] abis = android.os.Process.is64Bit()
                                    ? Build.SUPPORTED_64_BIT_ABIS
                                    : Build.SUPPORTED_32_BIT_ABIS;
                                ZipFile zip = new ZipFile(appInfo.sourceDir);
                                String libPath;
                                try {
                                    List<String> candidates = new ArrayList<>(abis.length);
                                    for (String abi : abis) {
                                        candidates.add("lib/" + abi + "/libdexkit.so");
                                    }
                                    // Only a stored (uncompressed) library can be loaded straight from the APK.
                                    Object found = null;
                                    for (String candidate : candidates) {
                                        ZipEntry entry = zip.getEntry(candidate);
                                        // The first stored entry in that order wins; method 0 is
                                        // ZipEntry.STORED.
                                        if (entry != null && entry.getMethod() == 0) {
                                            found = candidate;
                                            break;
                                        }
                                    }
                                    libPath = (String) found;
                                } catch (Throwable e) {
                                    try {
                                        throw e;
                                    } finally {
                                        Equality.closeFinally(zip, e);
                                    }
                                }
                                zip.close();
                                if (libPath != null) {
                                    // The apk!/entry path names the library inside the APK; with
                                    // no stored entry the library is loaded by name.
                                    System.load(appInfo.sourceDir + "!/" + libPath);
                                } else {
                                    System.loadLibrary("dexkit");
                                }
                            }
                        }
                        DexKitCache.initialized = true;
                    }
                }
                // A new bridge is created on each call; only the library load is shared.
                bridge = new DexKitBridge(apkPath);
                return bridge;
            }
            case 4: {
                MenuPresenter controller = (MenuPresenter) this.target;
                Dialog dialog = controller.submenuDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                controller.submenuDialog = null;
                dialog = controller.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                controller.dialog = null;
                controller.openMenu = null;
                Set menus = controller.trackedViews.keySet();
                // The menu item with menuItemId is removed from each menu key before menuItems is
                // emptied, so no menu keeps it after teardown.
                for (Menu menu : (List<Menu>) CollectionUtils.toList(menus)) {
                    menu.removeItem(controller.menuItemId);
                }
                controller.trackedViews.clear();
                return Unit.INSTANCE;
            }
            default: {
                SdhmsThermalHook hook = (SdhmsThermalHook) this.target;
                // The singleton method is static, hence the null receiver; the manager's handler
                // is returned when it is a Handler, else the hook's own handler.
                Object manager = hook.managerSingletonMethod.invoke(null, (Object[]) null);
                Handler result = null;
                Object handlerField = hook.managerHandlerField.get(manager);
                if (handlerField instanceof Handler) {
                    result = (Handler) handlerField;
                }
                return result == null ? hook.handler : result;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
