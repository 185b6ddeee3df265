/*
 * Value type pairing hostVersion with buildFingerprint. equals and hashCode use both fields, while
 * module version 56 appears only as a constant in the hash and the text form. buildFingerprint
 * must be non-null, or equals and hashCode can throw NullPointerException.
 */
package app.core;

public final class Generation {
    public long hostVersion;
    public String buildFingerprint;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof Generation) && this.hostVersion == ((Generation) obj).hostVersion && this.buildFingerprint.equals(((Generation) obj).buildFingerprint);
    }

    @Override
    public final int hashCode() {
        // 1736 == 56 * 31: the fixed module version folded into the hash
        return this.buildFingerprint.hashCode() + ((Long.hashCode(this.hostVersion) + 1736) * 31);
    }

    @Override
    public final String toString() {
        return "Generation(moduleVersion=56, hostVersion=" + this.hostVersion + ", buildFingerprint=" + this.buildFingerprint + ")";
    }
}
