/*
 * The exit code and output of a root shell script run by SdhmsReleaser. The script's prefix echoes
 * SDHMS_GPU_ROOT_OK once it runs as uid 0, so isSuccess tells whether the shell got root.
 */
package app.core;

public final class ShellResult {
    public int exitCode;
    public String output;

    public final boolean isSuccess() {
        for (Object line : NumberParser.lineSequence(output)) {
            if (line.equals("SDHMS_GPU_ROOT_OK")) {
                return true;
            }
        }
        return false;
    }
}
