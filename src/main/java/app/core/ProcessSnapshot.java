/*
 * What SdhmsReleaser.parseSnapshot reads from the shell: the HAL PID, the GOS PIDs and the
 * performance requests the HAL still holds.
 */
package app.core;

import java.util.List;
import java.util.Set;

public final class ProcessSnapshot {
    public int halPid;
    public Set gosPids;
    public List requests;
}
