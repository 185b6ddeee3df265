/*
 * Holds a LoaderHost and a LoaderStore. Its toString renders "LoaderManager{hash in Host{hash}}"
 * using hex identity hashes and requires host to be non-null.
 */
package app.core;

public final class HostLoaderManager extends LoaderManagerBase {
    public LoaderHost host;
    public LoaderStore loaders;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("LoaderManager{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        LoaderHost last = this.host;
        String className = last.getClass().getSimpleName();
        // An empty simple name, as for anonymous classes, falls back to the full name cut after
        // the last dot. For example, "a.b.Outer$1" becomes "Outer$1".
        if (className.length() <= 0) {
            className = last.getClass().getName();
            int lastDot = className.lastIndexOf('.');
            if (lastDot > 0) {
                className = className.substring(lastDot + 1);
            }
        }
        sb.append(className);
        sb.append('{');
        sb.append(Integer.toHexString(System.identityHashCode(last)));
        sb.append("}}");
        return sb.toString();
    }
}
