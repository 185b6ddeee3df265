/*
 * State of the GMU target override. Its ordinal is what the provider sends as gmu_status.
 */
package app.core;

public enum TargetStatus {
    IDLE,
    WAITING,
    ACTIVE,
    ROOT_REQUIRED,
    UNSUPPORTED,
    FAILED,
    BUSY;

    public static final EnumEntryList entries = new EnumEntryList(values());
}
