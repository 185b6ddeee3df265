/*
 * Reads the memory use of a group of processes by running dumpsys meminfo through su and adding up
 * each process's total PSS minus its swap PSS. queryPss checks the pids, builds a shell script,
 * runs it with a 3-second limit and passes the output lines to sumPss. sumPss reads the lines in
 * order: a pid header opens a section for a requested pid, and that section's first usable TOTAL
 * PSS line records a value and closes it. The result is null unless the recorded pid set equals
 * the requested set and the sum is positive.
 */
package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public abstract class MemInfoParser {
    public static final RegexPattern pidHeaderPattern = new RegexPattern("^\\*\\* MEMINFO in pid (\\d+) \\[");
    public static final RegexPattern totalPssPattern = new RegexPattern("^\\s*TOTAL PSS:\\s+(\\d+)");
    public static final RegexPattern totalSwapPssPattern = new RegexPattern("TOTAL SWAP PSS:\\s+(\\d+)");
    public static final RegexPattern totalSwapKbPattern = new RegexPattern("TOTAL SWAP \\(KB\\):\\s+\\d+");

    public static Long sumPss(LineList lines, int[] pids) {
        Set pidSet;
        // With no pids the set is empty, so no section is ever tracked, the sum stays 0 and the
        // method returns null.
        if (pids.length == 0) {
            pidSet = Collections.emptySet();
        } else if (pids.length == 1) {
            pidSet = Collections.singleton(pids[0]);
        } else {
            pidSet = new LinkedHashSet<>(MapUtils.mapCapacity(pids.length));
            for (int pid : pids) pidSet.add(pid);
        }

        Map<Number, Long> pssByPid = new LinkedHashMap<>();
        Number currentPid = null;
        Iterator<String> it = lines.iterator();
        while (it.hasNext()) {
            String line = it.next();

            // A header also ends the previous section, so a pid that shows no usable TOTAL PSS
            // line before the next header gets no entry.
            WidgetDelegate pidHeader = RegexPattern.find(pidHeaderPattern, line);
            if (pidHeader != null) {
                String pidGroup = (String) pidHeader.getGroupValues().get(1);
                currentPid = NumberParser.toIntOrNull(pidGroup);
                // only sections of requested pids are tracked
                if (currentPid == null || pidSet.contains(currentPid.intValue())) continue;
                currentPid = null;
                continue;
            }

            if (currentPid != null) {
                WidgetDelegate pssMatcher = RegexPattern.find(totalPssPattern, line);
                String pssGroup = pssMatcher != null ? (String) pssMatcher.getGroupValues().get(1) : null;
                Long total = pssGroup != null ? NumberParser.toLongOrNull(pssGroup) : null;
                if (total != null) {
                    WidgetDelegate swapPssMatcher = RegexPattern.find(totalSwapPssPattern, line);
                    String swapPssGroup = swapPssMatcher != null ? (String) swapPssMatcher.getGroupValues().get(1) : null;
                    Long swap = swapPssGroup != null ? NumberParser.toLongOrNull(swapPssGroup) : null;
                    long swapValue;
                    // When neither swap form matches, the continue below leaves currentPid set, so
                    // a later TOTAL PSS line in the same section can still supply the value.
                    if (swap != null) {
                        swapValue = swap;
                    } else {
                        // without a swap PSS figure, the line must report swap in KB
                        if (!((Pattern) totalSwapKbPattern.pattern).matcher(line).find()) continue;
                        swapValue = 0L;
                    }
                    long totalValue = total;
                    // Example: a total of 120000 with swap of 20000 stores 100000. If swap is
                    // larger than total, nothing is stored and the final set check returns null,
                    // yet the section still closes.
                    if (totalValue >= swapValue) {
                        pssByPid.put(currentPid, totalValue - swapValue);
                    }
                    currentPid = null;
                }
            }
        }

        long sum = 0;
        for (Number value : pssByPid.values()) sum += value.longValue();
        Long result = sum;
        // Duplicate pids collapse in the set, so [5, 5] needs only one entry, for pid 5.
        return (Equality.areEqual(pssByPid.keySet(), pidSet) && sum > 0) ? result : null;
    }

    public static Long queryPss(int[] pids) {
        // Accepts 1 to 16 pids, each strictly positive. Anything else goes to Logger.failArgument
        // and returns null if that call returns.
        if (pids.length == 0 || pids.length > 16) {
            Logger.failArgument("Failed requirement.");
            return null;
        }
        for (int pid : pids) {
            if (pid <= 0) {
                Logger.failArgument("Failed requirement.");
                return null;
            }
        }

        // The LinkedHashSet drops duplicate pids and keeps the caller's order for the
        // space-separated pid list.
        Collection<Integer> pidCollection = new LinkedHashSet<>(MapUtils.mapCapacity(pids.length));
        for (int pid : pids) pidCollection.add(pid);
        String pidList = CollectionUtils.joinToString(CollectionUtils.toList(pidCollection),
                " ", null, 62);
        // A single pid replaces the shell via exec. Several pids run dumpsys once per pid in a
        // loop, and grep keeps only the header and TOTAL PSS lines that sumPss reads.
        String script = pids.length == 1
                ? "exec /system/bin/dumpsys -t 2 meminfo --local -s " + pidList + " 2>/dev/null"
                : Templates.trimIndent("\n                for pid in " + pidList + "; do\n" +
                "                    /system/bin/dumpsys -t 2 meminfo --local -s \"$pid\" 2>/dev/null |\n" +
                "                        /system/bin/grep -E 'MEMINFO in pid|TOTAL PSS:'\n" +
                "                done\n            ");

        Process p;
        try {
            // stderr is merged into stdout so that a single stream is read. If su fails to start,
            // the method returns null.
            p = new ProcessBuilder("su", "-c", script).redirectErrorStream(true).start();
        } catch (IOException | SecurityException e) {
            return null;
        }
        try {
            // Output is read only after the process exits within 3 seconds with status 0. A
            // timeout or a non-zero exit returns null.
            if (!p.waitFor(3, TimeUnit.SECONDS) || p.exitValue() != 0) return null;
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8), 8192)) {
                return sumPss(ErrorWrapper.lines(reader), pids);
            }
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
            return null;
        } finally {
            // Kills the process if it is still running after a timeout or a read error.
            if (p.isAlive()) p.destroyForcibly();
        }
    }

}
