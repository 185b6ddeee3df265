/*
 * Produces one value per kind through compute: a main-thread Handler, a Binder, reflective handles
 * to hidden surface-control methods, or a resolver for a vendor game manager. Kind 1 instead runs
 * a root shell command, stores the outcome in shared reload state and returns a marker. While the
 * shell runs, kind 1 blocks the calling thread for up to 30 seconds. Checked exceptions from
 * reflection escape unwrapped through rethrow.
 */
package app.core;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceControl;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public final class FeatureProbe
implements Action {
   public final byte kind;

   public FeatureProbe(byte by) {
      this.kind = by;
   }

   @Override
   public final Object compute() {
      try {
         byte by = this.kind;
         Object object = null;
         switch (by) {
            case 0: {
               return new Handler(Looper.getMainLooper());
            }
            case 1: {
               // The shared state whose value receives the result.
               androidx.lifecycle.MutableLiveData state = ReloadState.sharedState;
               ReloadStatus reloadStatus;
               Process process;
               // stops the game tools app for user 0 as root; the exit code reports the outcome
               try {
                  process = new ProcessBuilder("su", "-c", "[ \"$(/system/bin/id -u)\" = 0 ] || exit 10\ncurrent_user=$(/system/bin/am get-current-user) || exit 13\n[ \"$current_user\" = 0 ] || exit 11\n/system/bin/pm path --user 0 com.samsung.android.game.gametools >/dev/null || exit 12\n/system/bin/am stop-app --user 0 com.samsung.android.game.gametools || exit 13\nexit 20")
                        .redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
               }
               catch (IOException | SecurityException exception) {
                  process = null;
               }
               // A shell that cannot be started, for example because su is missing or access is
               // denied, is reported as root required.
               if (process == null) {
                  reloadStatus = ReloadStatus.ROOT_REQUIRED;
               } else {
                  try {
                     // Waits at most 30 seconds; a timeout counts as failure, and the finally
                     // block kills the process.
                     if (process.waitFor(30L, TimeUnit.SECONDS)) {
                        // The script exits 20 on success. Exit 10 (not root) and any code not
                        // listed here fall to the default of root required.
                        switch (process.exitValue()) {
                           case 20: {
                              reloadStatus = ReloadStatus.REQUESTED;
                              break;
                           }
                           case 11: {
                              reloadStatus = ReloadStatus.PRIMARY_USER_ONLY;
                              break;
                           }
                           case 12: {
                              reloadStatus = ReloadStatus.UNAVAILABLE;
                              break;
                           }
                           case 13: {
                              reloadStatus = ReloadStatus.FAILED;
                              break;
                           }
                           default: {
                              reloadStatus = ReloadStatus.ROOT_REQUIRED;
                              break;
                           }
                        }
                     } else {
                        reloadStatus = ReloadStatus.FAILED;
                     }
                  }
                  catch (InterruptedException interruptedException) {
                     // Restores the interrupt flag so callers further up can still see the
                     // interruption.
                     Thread.currentThread().interrupt();
                     reloadStatus = ReloadStatus.FAILED;
                  }
                  finally {
                     // Runs on every path, so a shell that timed out or was interrupted does not
                     // outlive this call.
                     if (process.isAlive()) {
                        process.destroyForcibly();
                     }
                  }
               }
               // postValue hands the status to the main thread, which notifies the observers once.
               state.postValue(reloadStatus);
               // Kind 1 returns a marker value; callers read the real result from the shared
               // state.
               return Unit.INSTANCE;
            }
            case 2: {
               return new Binder();
            }
            case 3: {
               SurfaceMethods surfaceMethods = new SurfaceMethods();
               // Finds getViewRootImpl first and uses its return type to look up
               // getSurfaceControl, because that class is not public API.
               surfaceMethods.surfaceControlMethod = (surfaceMethods.viewRootImplMethod = View.class.getMethod("getViewRootImpl", null)).getReturnType()
                     .getMethod("getSurfaceControl", null);
               surfaceMethods.layerIdMethod = SurfaceControl.class.getMethod("getLayerId", null);
               Class[] parameterTypes = new Class[]{SurfaceControl.class, boolean.class};
               // Looks up the method that takes a SurfaceControl and a boolean; a missing method
               // throws NoSuchMethodException, which the outer catch passes on unchecked.
               surfaceMethods.skipScreenshotMethod = SurfaceControl.Transaction.class.getMethod("setSkipScreenshot", parameterTypes);
               VarHandle.storeStoreFence();
               return surfaceMethods;
            }
            default: {
               Object result;
               try {
                  // A failure to load the class, construct the manager or find the method is
                  // captured as a failure value instead of thrown.
                  Class<?> clazz = Class.forName("com.samsung.android.game.SemGameManager");
                  Object manager = clazz.getConstructor(null).newInstance(null);
                  Method method = clazz.getMethod("isForegroundGame", null);
                  result = new Pair(manager, method);
               }
               catch (Throwable throwable) {
                  result = ErrorWrapper.createFailure(throwable);
               }
               // A failure value maps to object, which is still null, so callers get null when the
               // game manager is unavailable.
               return (Pair)(!(result instanceof FailureResult) ? result : object);
            }
         }
      }
      catch (Throwable throwable) {
         throw rethrow(throwable);
      }
   }

   // rethrows checked reflection exceptions without declaring them
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased, so the original throwable is thrown as it is; the declared return
      // type only lets callers write throw rethrow(...) to end flow analysis.
      throw (T) thrown;
   }
}
