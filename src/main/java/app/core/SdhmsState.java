/*
 * Value type holding a binder token, a pid and three int values, with equals, hashCode and
 * toString over all five fields.
 */
package app.core;

import android.os.IBinder;


public final class SdhmsState {

    public IBinder token;
    public int pid;
    public int gpuCeiling;
    public int cpuCeiling;
    public int npuState;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof SdhmsState)) return false;
        SdhmsState o = (SdhmsState) other;
        // token is compared with Equality.areEqual and the four ints with ==, in declaration order.
        if (!Equality.areEqual(this.token, o.token)) return false;
        if (this.pid != o.pid) return false;
        if (this.gpuCeiling != o.gpuCeiling) return false;
        if (this.cpuCeiling != o.cpuCeiling) return false;
        return this.npuState == o.npuState;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31 and calls token.hashCode()
        // directly, so token must be non-null before hashing. Example: a token hash of 1 and four
        // zeros give 31^4 = 923521.
        int result = this.token.hashCode();
        return Integer.hashCode(this.npuState) + ((Integer.hashCode(this.cpuCeiling) + ((Integer.hashCode(this.gpuCeiling) + ((Integer.hashCode(this.pid) + (result * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "SdhmsState(token=" + this.token + ", pid=" + this.pid + ", gpuCeiling=" + this.gpuCeiling + ", cpuCeiling=" + this.cpuCeiling + ", npuState=" + this.npuState + ")";
    }

}
