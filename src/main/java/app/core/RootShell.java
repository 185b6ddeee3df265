/*
 * Wraps a running process's output and input streams as a line-based channel with bounded reads.
 * readLine polls the reader rather than blocking, so it can give up after three seconds or when
 * the process has died. close shuts the input side, gives the process a short time to exit, then
 * closes the output reader.
 */
package app.core;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class RootShell implements Closeable {
    public Process process;
    public BufferedWriter writer;
    public BufferedReader reader;
    public StringBuilder lineBuffer;
    public Integer exitCode;
    public long creationTime;

    /**
     * Returns one line without its terminator. Each '\r' is dropped, and characters past 128 in a
     * line are discarded, so long lines come back truncated. lineBuffer is kept between calls, so
     * a partial line left by a timeout is prefixed to the next line.
     */
    public final String readLine() throws IOException {
        BufferedReader reader = this.reader;
        StringBuilder lineBuffer = this.lineBuffer;
        long deadline = SystemClock.elapsedRealtime() + 3000L;
        while (SystemClock.elapsedRealtime() < deadline) {
            if (reader.ready()) {
                int read = reader.read();
                // End of stream leaves the loop and throws, even if a partial line is buffered.
                if (read < 0) break;
                if (read == '\n') {
                    String line = lineBuffer.toString();
                    lineBuffer.setLength(0);
                    return line;
                }
                if (read != '\r' && lineBuffer.length() < 128) {
                    lineBuffer.append((char) read);
                }
            } else if (process.isAlive()) {
                // Nothing ready while the process lives: sleep 20 ms and poll again until the 3000
                // ms deadline.
                SystemClock.sleep(20L);
            } else {
                break;
            }
        }
        throw new IOException("No response from the GMU root helper");
    }

    @Override
    public final void close() {
        // Each step has its own try, so one failure still lets the later steps run. Closing the
        // writer first lets the process see end of input during the 500 ms wait.
        try {
            writer.close();
        } catch (Throwable t) {
            ErrorWrapper.wrapFailure(t);
        }
        try {
            process.waitFor(500L, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            ErrorWrapper.wrapFailure(t);
        }
        try {
            reader.close();
        } catch (Throwable t) {
            ErrorWrapper.wrapFailure(t);
        }
    }
}
