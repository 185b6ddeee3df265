/*
 * Finds performance requests that the vendor HAL service still holds for processes that no longer
 * exist, and drops them through a root shell. release() takes a snapshot with querySnapshot() and
 * parseSnapshot(), which read the HAL PID, the GOS PIDs and the HAL dump of requests. It then
 * builds one shell script that checks the vendor binary digests and, for each orphaned request,
 * re-checks the process guards from guardScript() before calling the HAL. It runs that script with
 * runAsRoot() and takes a fresh snapshot to confirm that each token echoed as released is gone.
 */
package app.core;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SdhmsReleaser {
    /**
     * Maps vendor file paths to expected SHA-256 hex digests; each entry becomes one sha256sum
     * check line in the release script.
     */
    public static final Map trustedBinaries = MapUtils.mapOf(new Pair("/vendor/lib64/vendor.samsung.hardware.hyper-V2-ndk.so", "318402fb62bef265421af04b225d949438dd7a04b4c0aa4777c89b62a0b4c130"), new Pair("/vendor/lib64/libSamsungHyper.so", "893aa6e25db0c40ad00a00f3aa5e7b04797f2034026500395001f0ecc9f409d1"), new Pair("/vendor/bin/hw/vendor.samsung.hardware.hyper-service", "736c5169194e09ab6812a867fe5c983db2c60cb2847d3ba0882f490edda16aac"));
    /**
     * A matching line yields the requester PID in group 1, the token in group 2, the bracketed
     * label in group 3 and one of the two package names listed in the pattern in group 4; the
     * whole trimmed line must match.
     */
    public static final RegexPattern logPattern = new RegexPattern("\\d{1,2}/\\d{1,2}\\s+\\d{1,2}:\\d{2}:\\d{2}\\.\\d{3}\\s*\\|\\s*(\\d+)\\s*\\|\\s*(\\d+)\\s*\\|\\s*N/A\\(\\d+\\)\\s*=>\\s*(\\[.+])\\s+#(com\\.sec\\.android\\.sdhms|com\\.samsung\\.android\\.game\\.gos)\\[[^]]*]");

    /**
     * Returns ROOT_REQUIRED when the shell cannot run as root, CLEAN when there is nothing to
     * release, CLEARED when released tokens are confirmed gone, and FAILED otherwise.
     */
    public static ProcessStatus release(Context context, int sdhmsPid) throws IOException, InterruptedException {
        ShellResult result = querySnapshot(context, sdhmsPid);
        if (!result.isSuccess()) {
            return ProcessStatus.ROOT_REQUIRED;
        }
        ProcessSnapshot snapshot = parseSnapshot(result);
        if (snapshot == null) {
            return ProcessStatus.FAILED;
        }
        int halPid = snapshot.halPid;
        PidSet pidSet = new PidSet();
        pidSet.add(sdhmsPid);
        // A request belongs to a live owner only if its PID is the watched process or one of the
        // GOS PIDs; any other PID counts as orphaned.
        pidSet.addAll(snapshot.gosPids);
        // Freeze the builder; an empty one is replaced by the shared empty set
        BackingMap backing = pidSet.backing;
        backing.checkIsMutable();
        backing.readOnly = true;
        if (pidSet.backing.size <= 0) {
            pidSet = PidSet.EMPTY;
        }
        ArrayList orphaned = new ArrayList();
        Iterator it = snapshot.requests.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (!pidSet.backing.containsKey(((ProcessRequest) next).pid)) {
                orphaned.add(next);
            }
        }
        if (orphaned.isEmpty()) {
            return ProcessStatus.CLEAN;
        }
        // With more than 32 orphans nothing is run, which keeps the generated script bounded.
        if (orphaned.size() > 32) {
            return ProcessStatus.FAILED;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("set -e\n");
        // Abort the script unless the vendor binaries match the expected SHA-256 digests
        for (Map.Entry entry : (Set<Map.Entry>) trustedBinaries.entrySet()) {
            String path = (String) entry.getKey();
            String expectedDigest = (String) entry.getValue();
            sb.append("digest=$(/system/bin/sha256sum '" + path + "')");
            sb.append('\n');
            // ${digest%% *} keeps only the hash field of the sha256sum output; a mismatch makes
            // the test fail and set -e aborts the script before any release.
            sb.append("[ \"${digest%% *}\" = '" + expectedDigest + "' ]");
            sb.append('\n');
        }
        Iterator requestIterator = orphaned.iterator();
        while (requestIterator.hasNext()) {
            ProcessRequest processRequest = (ProcessRequest) requestIterator.next();
            int pid = processRequest.pid;
            int token = processRequest.token;
            Integer slot;
            if (pid <= 0 || token <= 0) {
                slot = null;
            } else {
                // The slot is only known when token == root * (root + 1) / 2 + (root - pid)
                int root = (int) ((Math.sqrt((token * 8.0d) + 1.0d) - 1.0d) / 2.0d);
                int offset = root - pid;
                long product = (long) root * (root + 1);
                slot = offset >= 0 && product <= 2147483647L && product / 2L + offset == token ? Integer.valueOf(offset) : null;
            }
            // The block runs only when the requester is gone, that is, no /proc entry and kill -0
            // fails; requests whose process is alive are left alone.
            sb.append("if [ ! -d /proc/" + pid + " ] && ! kill -0 " + pid + " 2>/dev/null; then");
            sb.append('\n');
            // The guards are re-checked inside each block, so a restart of the watched process or
            // of the HAL after the snapshot aborts the script under set -e.
            sb.append(guardScript(sdhmsPid, Integer.valueOf(halPid)));
            sb.append('\n');
            if (slot == null) {
                // A request whose token does not decode to a slot makes the script exit with code
                // 3, which release() later reports as FAILED.
                sb.append("  exit 3\n");
            } else {
                sb.append("  [ ! -e /proc/" + pid + "/stat ]");
                sb.append('\n');
                // Transaction code 2 with the PID and slot as i32 arguments; a failing call aborts
                // the script because of set -e.
                sb.append("  /system/bin/service call 'vendor.samsung.hardware.hyper.ISehHyPer/default' 2 i32 " + pid + " i32 " + slot + " >/dev/null");
                sb.append('\n');
                // This marker is the only way release() learns which tokens were sent to the HAL.
                sb.append("  echo 'RELEASED " + token + "'");
                sb.append('\n');
            }
            sb.append("fi\n");
        }
        ShellResult released = runAsRoot(context, sb.toString());
        if (released == null) {
            return ProcessStatus.ROOT_REQUIRED;
        }
        // The exit code is kept for later, so tokens already echoed before an abort are still
        // verified before FAILED is returned.
        int exitCode = released.exitCode;
        if (!released.isSuccess()) {
            return ProcessStatus.ROOT_REQUIRED;
        }
        // Collect the released tokens reported in the script output
        TransformingSequence outputLines = new TransformingSequence((byte) 1);
        outputLines.source = NumberParser.lineSequence(released.output);
        outputLines.transform = new DexKitFilter((byte) 20);
        Iterator tokenIterator = new FilteringSequence(outputLines, false, new DexKitFilter((byte) 26)).iterator();
        Set set;
        if (!tokenIterator.hasNext()) {
            set = Collections.emptySet();
        } else {
            Object first = tokenIterator.next();
            if (!tokenIterator.hasNext()) {
                set = Collections.singleton(first);
            } else {
                // Two or more tokens go into an insertion-ordered set, which collapses duplicates;
                // zero or one use the lighter shared forms.
                LinkedHashSet tokens = new LinkedHashSet<>();
                tokens.add(first);
                while (tokenIterator.hasNext()) {
                    tokens.add(tokenIterator.next());
                }
                set = tokens;
            }
        }
        if (!set.isEmpty()) {
            // A fresh snapshot must no longer list any released token; a snapshot that cannot be
            // parsed counts as FAILED.
            ProcessSnapshot after = parseSnapshot(querySnapshot(context, sdhmsPid));
            if (after == null) {
                return ProcessStatus.FAILED;
            }
            boolean noRequests = after.requests.isEmpty();
            List list = after.requests;
            boolean pending = true;
            Iterator pendingIterator = list.iterator();
            while (true) {
                if (!pendingIterator.hasNext()) {
                    pending = false;
                    break;
                }
                if (set.contains(((ProcessRequest) pendingIterator.next()).token)) {
                    break;
                }
            }
            // If a released token is still listed, the HAL gets one 300 ms grace period and one
            // more snapshot before the check below.
            if (!noRequests && pending) {
                Thread.sleep(300L);
                after = parseSnapshot(querySnapshot(context, sdhmsPid));
                if (after == null) {
                    return ProcessStatus.FAILED;
                }
            }
            // A nonzero exit (exit 3 or a failed check) or a changed HAL PID fails the run even
            // when some tokens were released.
            if (exitCode != 0 || after.halPid != halPid) {
                return ProcessStatus.FAILED;
            }
            if (!after.requests.isEmpty()) {
                Iterator remainingIterator = after.requests.iterator();
                while (remainingIterator.hasNext()) {
                    if (set.contains(((ProcessRequest) remainingIterator.next()).token)) {
                        return ProcessStatus.FAILED;
                    }
                }
            }
            Log.i("GalaxyGameMonitor", "Released " + set.size() + " orphaned SDHMS/GOS request(s)");
            return ProcessStatus.CLEARED;
        }
        // No marker was echoed: exit 0 means every orphan's process still existed when the script
        // ran, so nothing was due.
        return exitCode == 0 ? ProcessStatus.CLEAN : ProcessStatus.FAILED;
    }

    /**
     * Returns null for a failed shell result, a missing or non-positive HAL PID, a missing dump
     * body or separator, or a request line whose numbers cannot be parsed.
     */
    public static ProcessSnapshot parseSnapshot(ShellResult shellResult) throws CharacterCodingException {
        String output = shellResult.output;
        if (shellResult.exitCode != 0 || !shellResult.isSuccess()) {
            return null;
        }
        Iterator lineIterator = NumberParser.lineSequence(output).iterator();
        String halLine = null;
        while (lineIterator.hasNext()) {
            String next = (String) lineIterator.next();
            // Only the first line with this prefix is used.
            if (NumberParser.startsWith(next, "HAL_PID ")) {
                halLine = next;
                break;
            }
        }
        if (halLine == null) {
            return null;
        }
        Integer parsedHalPid = NumberParser.toIntOrNull(NumberParser.removePrefix(halLine, "HAL_PID "));
        if (parsedHalPid == null) {
            return null;
        }
        Integer num = parsedHalPid.intValue() > 0 ? parsedHalPid : null;
        if (num == null) {
            return null;
        }
        int halPid = num.intValue();
        Iterator gosIterator = NumberParser.lineSequence(output).iterator();
        String gosLine = null;
        while (gosIterator.hasNext()) {
            String next = (String) gosIterator.next();
            if (NumberParser.startsWith(next, "GOS_PIDS ")) {
                gosLine = next;
                break;
            }
        }
        Set gosPids = null;
        // The GOS line is optional; its value is split on whitespace runs and only positive
        // integers are kept, so an absent or empty line gives an empty set.
        if (gosLine != null) {
            String pidText = NumberParser.trim(NumberParser.removePrefix(gosLine, "GOS_PIDS ")).toString();
            if (pidText.length() > 0) {
                Pattern pattern = Pattern.compile("\\s+");
                NumberParser.checkLimit(0);
                Matcher matcher = pattern.matcher(pidText);
                Iterable parts;
                if (!matcher.find()) {
                    parts = WindowInsetsUtils.listOf(pidText.toString());
                } else {
                    ArrayList pieces = new ArrayList<>(10);
                    int start = 0;
                    do {
                        pieces.add(pidText.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());
                    pieces.add(pidText.subSequence(start, pidText.length()).toString());
                    parts = pieces;
                }
                ArrayList pids = new ArrayList<>();
                for (String part : (Iterable<String>) parts) {
                    Integer pid = NumberParser.toIntOrNull(part);
                    if (pid != null && pid.intValue() > 0) {
                        pids.add(pid);
                    }
                }
                gosPids = new LinkedHashSet<>(pids);
            }
        }
        if (gosPids == null) {
            gosPids = Collections.emptySet();
        }
        String[] strArr = {"****HyPerDump****"};
        String delimiter = strArr[0];
        List sections;
        if (delimiter.length() == 0) {
            NumberParser.checkLimit(3);
            List delimiters = Arrays.asList(strArr);
            DelimiterMatcher delimiterMatcher = new DelimiterMatcher((byte) 3);
            delimiterMatcher.delimiters = delimiters;
            CharSequenceIterable ranges = new CharSequenceIterable(output, 3, delimiterMatcher);
            DispatchIterable rangeIterable = new DispatchIterable((byte) 1);
            rangeIterable.source = ranges;
            ArrayList pieces = new ArrayList<>(CollectionHelper.collectionSizeOrDefault(rangeIterable));
            sections = pieces;
            Iterator rangeIterator = ranges.iterator();
            while (rangeIterator.hasNext()) {
                IndexRange range = (IndexRange) rangeIterator.next();
                pieces.add(output.subSequence(range.first, range.last + 1).toString());
            }
        } else {
            // Splits into at most three pieces; requiring exactly three means the marker occurs at
            // least twice, and the middle piece is the Base64 dump body.
            sections = NumberParser.split(output, delimiter, 3);
        }
        if (sections.size() != 3) {
            return null;
        }
        // Flag 0 is Base64.DEFAULT.
        byte[] decode = Base64.decode((String) sections.get(1), 0);
        TransformingSequence dumpSequence = new TransformingSequence((byte) 0);
        dumpSequence.source = NumberParser.lineSequence(NumberParser.decodeBytes(decode, 0, 3));
        dumpSequence.transform = new DexKitFilter((byte) 21);
        List dumpLines = CollectionUtils.toList(dumpSequence);
        Iterator it = dumpLines.iterator();
        // Counts the lines before the first one starting with "===="; example: [a, b, "==== x", c]
        // gives 2, so the head is [a, b].
        int separatorIndex = 0;
        while (true) {
            if (!it.hasNext()) {
                separatorIndex = -1;
                break;
            }
            if (NumberParser.startsWith((String) it.next(), "====")) {
                break;
            }
            separatorIndex++;
        }
        // A dump with no separator line is rejected as a whole.
        if (separatorIndex < 0) {
            return null;
        }
        // Only the lines before the "====" separator describe requests
        Iterable head = EmptyList.INSTANCE;
        // An index of 0 leaves the head empty, which yields a snapshot with no requests.
        if (separatorIndex != 0) {
            if (separatorIndex >= dumpLines.size()) {
                head = CollectionUtils.toList(dumpLines);
            } else if (separatorIndex != 1) {
                ArrayList taken = new ArrayList<>(separatorIndex);
                Iterator takeIterator = dumpLines.iterator();
                int count = 0;
                while (takeIterator.hasNext()) {
                    taken.add(takeIterator.next());
                    if (++count == separatorIndex) {
                        break;
                    }
                }
                int size = taken.size();
                if (size != 0) {
                    head = size != 1 ? taken : WindowInsetsUtils.listOf(taken.get(0));
                }
            } else {
                if (dumpLines.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                head = WindowInsetsUtils.listOf(dumpLines.get(0));
            }
        }
        ArrayList arrayList = new ArrayList();
        for (String line : (Iterable<String>) head) {
            String trimmed = NumberParser.trim(line).toString();
            Matcher matcher = ((Pattern) logPattern.pattern).matcher(trimmed);
            WidgetDelegate widgetDelegate;
            // Lines that do not fit the pattern are skipped silently.
            if (!matcher.matches()) {
                widgetDelegate = null;
            } else {
                widgetDelegate = new WidgetDelegate((byte) 10);
                widgetDelegate.target = matcher;
            }
            ProcessRequest processRequest;
            if (widgetDelegate != null) {
                String pidText = (String) widgetDelegate.getGroupValues().get(1);
                String tokenText = (String) widgetDelegate.getGroupValues().get(2);
                String labelText = (String) widgetDelegate.getGroupValues().get(3);
                String command = (String) widgetDelegate.getGroupValues().get(4);
                Integer parsedPid = NumberParser.toIntOrNull(pidText);
                if (parsedPid == null) {
                    // A matched line whose PID or token does not parse as an int, for example
                    // digits beyond the int range, rejects the whole snapshot instead of skipping
                    // the line.
                    return null;
                }
                int pid = parsedPid.intValue();
                Integer parsedToken = NumberParser.toIntOrNull(tokenText);
                if (parsedToken == null) {
                    return null;
                }
                int token = parsedToken.intValue();
                String label = NumberParser.trim(labelText).toString();
                processRequest = new ProcessRequest();
                processRequest.pid = pid;
                processRequest.token = token;
                processRequest.command = command;
                processRequest.label = label;
                // Requests with a non-positive PID or token or a blank label are dropped.
                if (pid <= 0 || token <= 0 || label.length() <= 0) {
                    processRequest = null;
                }
            } else {
                processRequest = null;
            }
            if (processRequest != null) {
                arrayList.add(processRequest);
            }
        }
        ProcessSnapshot processSnapshot = new ProcessSnapshot();
        processSnapshot.halPid = halPid;
        processSnapshot.gosPids = gosPids;
        processSnapshot.requests = Collections.unmodifiableList(arrayList);
        return processSnapshot;
    }

    /**
     * Emits test lines that fail, and so abort a set -e script, unless pidof reports exactly
     * sdhmsPid for the watched package and its /proc stat is readable, plus the same PID check for
     * the HAL service when halPid is given.
     */
    public static String guardScript(int sdhmsPid, Integer halPid) {
        StringBuilder sb = new StringBuilder();
        sb.append("[ \"$(/system/bin/pidof 'com.sec.android.sdhms')\" = '" + sdhmsPid + "' ]");
        sb.append('\n');
        sb.append("[ -r /proc/" + sdhmsPid + "/stat ]");
        sb.append('\n');
        if (halPid != null) {
            sb.append("[ \"$(/system/bin/pidof 'vendor.samsung.hardware.hyper-service')\" = '" + halPid + "' ]");
            sb.append('\n');
        }
        return sb.toString();
    }

    public static ShellResult querySnapshot(Context context, int sdhmsPid) throws IOException, InterruptedException {
        // The guard is checked without the HAL PID, since that PID is what this query reports; GOS
        // uses || true so its absence cannot abort, and dumpsys is limited to 4 seconds.
        ShellResult result = runAsRoot(context, Templates.trimIndent("\n            set -e\n            " + guardScript(sdhmsPid, null) + "\n            printf 'HAL_PID %s\\n' \"$(/system/bin/pidof 'vendor.samsung.hardware.hyper-service')\"\n            printf 'GOS_PIDS %s\\n' \"$(/system/bin/pidof 'com.samsung.android.game.gos' 2>/dev/null || true)\"\n            /system/bin/dumpsys -t 4 'vendor.samsung.hardware.hyper.ISehHyPer/default'\n        "));
        if (result == null) {
            // A shell that could not start is turned into exit code -1 with empty output, so
            // callers never see null.
            result = new ShellResult();
            result.exitCode = -1;
            result.output = "";
        }
        return result;
    }

    public static ShellResult runAsRoot(Context context, String script) throws IOException, InterruptedException {
        // Output goes to a temp file in the cache dir rather than a pipe, so the timed wait below
        // does not depend on anyone draining the output.
        File createTempFile = File.createTempFile("sdhms-gpu", ".txt", context.getCacheDir());
        try {
            Process start;
            try {
                // The prefix exits 1 unless the uid is 0, then prints a marker before the caller's
                // script runs.
                start = new ProcessBuilder("su", "-c", "[ \"$(/system/bin/id -u)\" = 0 ] || exit 1\necho 'SDHMS_GPU_ROOT_OK'\n".concat(script)).redirectErrorStream(true).redirectOutput(createTempFile).start();
            } catch (IOException unused) {
                return null;
            }
            try {
                // After 8 seconds the process is killed and given one more second; the result then
                // carries exit code -1.
                boolean waitFor = start.waitFor(8L, TimeUnit.SECONDS);
                if (!waitFor) {
                    start.destroyForcibly();
                    start.waitFor(1L, TimeUnit.SECONDS);
                }
                byte[] bytes;
                try (FileInputStream fileInputStream = new FileInputStream(createTempFile)) {
                    // Reads one byte past the 262144-byte cap only to detect overflow, which
                    // throws instead of returning truncated output.
                    bytes = fileInputStream.readNBytes(262145);
                }
                if (bytes.length > 262144) {
                    throw new IllegalStateException("Check failed.");
                }
                int exitValue = waitFor ? start.exitValue() : -1;
                ShellResult result = new ShellResult();
                result.exitCode = exitValue;
                result.output = new String(bytes, StandardCharsets.UTF_8);
                return result;
            } finally {
                // Kills the shell on every exit path, including exceptions, and the outer finally
                // always deletes the temp file.
                if (start.isAlive()) {
                    start.destroyForcibly();
                }
            }
        } finally {
            createTempFile.delete();
        }
    }
}
