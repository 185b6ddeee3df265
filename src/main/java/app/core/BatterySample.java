/*
 * Immutable triple of nullable Integer readings with field-by-field equality, a 31-based hash and
 * a readable toString.
 */
package app.core;

/** One battery observation; each value may be absent. */
public final class BatterySample {

    public final Integer temperatureTenthsC;

    public final Integer percent;

    public final Integer dischargeTenthsW;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BatterySample)) {
            return false;
        }
        BatterySample other = (BatterySample) obj;
        // Fields are compared in declaration order with Equality.areEqual, and the method returns false at the
        // first mismatch.
        if (!Equality.areEqual(this.temperatureTenthsC, other.temperatureTenthsC)) {
            return false;
        }
        if (!Equality.areEqual(this.percent, other.percent)) {
            return false;
        }
        return Equality.areEqual(this.dischargeTenthsW, other.dischargeTenthsW);
    }

    @Override
    public final int hashCode() {
        // A null field contributes 0. Example: (null, 80, null) gives (0 * 31 + 80) * 31 + 0 =
        // 2480.
        Integer num = this.temperatureTenthsC;
        int result = (num == null ? 0 : num.hashCode()) * 31;
        Integer num2 = this.percent;
        int result2 = (result + (num2 == null ? 0 : num2.hashCode())) * 31;
        Integer num3 = this.dischargeTenthsW;
        return result2 + (num3 != null ? num3.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Absent values print as null.
        return "BatterySample(temperatureTenthsC=" + this.temperatureTenthsC + ", percent=" + this.percent + ", dischargeTenthsW=" + this.dischargeTenthsW + ")";
    }

    /**
     * Arguments map by position to the three fields, and nothing is checked.
     */
    public BatterySample(Integer num, Integer num2, Integer num3) {
        this.temperatureTenthsC = num;
        this.percent = num2;
        this.dischargeTenthsW = num3;
    }

}
