/*
 * Stand-in for the device framework's android.os.ICustomFrequencyManager (Samsung's frequency
 * service interface, not in android-all), which GOS's frequency requests go through. The module
 * (FrequencyController.installHooks) needs only the transaction codes of its Stub, read by name:
 * TRANSACTION_acquire and TRANSACTION_release.
 */
package android.os;

public interface ICustomFrequencyManager extends IInterface {
    abstract class Stub extends Binder implements ICustomFrequencyManager {
        static final int TRANSACTION_acquire = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 1;
    }
}
