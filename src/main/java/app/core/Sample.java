/*
 * Immutable pair of a frame rate, which may be null, and a ChangeReason. Equality, hashing and the
 * text form are all built from both fields.
 */
package app.core;

public final class Sample {
    public final Integer fps;
    public final ChangeReason recovery;

    public Sample(Integer num, ChangeReason changeReason) {
        this.fps = num;
        this.recovery = changeReason;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Sample)) {
            return false;
        }
        Sample sample = (Sample) obj;
        // fps is compared through Equality.areEqual, while recovery is compared by reference with
        // ==.
        return Equality.areEqual(this.fps, sample.fps) && this.recovery == sample.recovery;
    }

    public final int hashCode() {
        // A null field adds 0. For example, fps 60 with a null recovery gives 60 * 31 = 1860.
        int hashCode = (this.fps == null ? 0 : this.fps.hashCode()) * 31;
        return (this.recovery != null ? this.recovery.hashCode() : 0) + hashCode;
    }

    public final String toString() {
        return "Sample(fps=" + this.fps + ", recovery=" + this.recovery + ")";
    }
}
