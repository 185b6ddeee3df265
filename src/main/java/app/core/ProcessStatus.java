/*
 * Outcome of checking and releasing the SDHMS process: being checked, nothing to release,
 * released, root missing, or failed. Its ordinal is what the provider sends as sdhms_cleanup.
 */
package app.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum ProcessStatus {
    CHECKING,
    CLEAN,
    CLEARED,
    ROOT_REQUIRED,
    FAILED;

    public static final List entries = Collections.unmodifiableList(Arrays.asList(values()));
}
