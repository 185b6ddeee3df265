/*
 * Classifies how the previous process ended and updates the crash state kept in history. The
 * stored state is first rebuilt when it belongs to another host version or build, then its crash
 * fields are restarted when startTime is newer than its state time. Unless the state is closed,
 * events newer than the last seen time are searched for the exit of the previous pid, a qualifying
 * exit becomes a cause key, and crash times from the last ten minutes are kept. Three or more
 * times give a crash result, fewer give the other result, and the state is written on every path.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProcessCrashEvaluator implements Action {

    public long now;
    public CrashStateStore history;
    public Generation config;
    public long startTime;
    public int currentPid;
    public List events;

    @Override
    public final Object call() {
        CrashStateStore stateHistory = this.history;
        CrashState state = stateHistory.readState();
        Generation abi = this.config;
        boolean resetThisInvocation = false;
        boolean clockBackward = false;
        long startTime = this.startTime;
        List events = this.events;
        long fetchTime = this.now;
        int pid = this.currentPid;

        String fingerprint = state.buildFingerprint;
        long lastRecordedTime = state.resetEpoch;
        int exitReason = state.moduleVersion;
        // A stored state that does not match this host version and build is started afresh.
        if (exitReason > 0 || fingerprint.length() > 0) {

            String buildFingerprint = abi.buildFingerprint;

            // A stored state matches only with reason 56 plus equal host version and fingerprint;
            // for example reason 56 with an older host version, or any positive reason other than
            // 56, is replaced and reported through resetThisInvocation.
            boolean matchesHostAndBuild =
                (exitReason == 56)
                    && (state.hostVersion == abi.hostVersion)
                    && (Equality.equal(fingerprint, buildFingerprint));
            if (!matchesHostAndBuild) {

                state = new CrashState(
                    abi.hostVersion,
                    buildFingerprint,
                    Math.max(lastRecordedTime, startTime),
                    DexKitFactory.latestEventTime(events, fetchTime),
                    1520);

                resetThisInvocation = true;
            }
        } else if (exitReason <= 0 && fingerprint.length() <= 0) {
            // A blank state, with no reason and an empty fingerprint, is not replaced: copyWith
            // receives the config's host version and fingerprint and the later of its time and
            // startTime, and resetThisInvocation stays false.
            CrashState updatedState = CrashState.copyWith(
                state,
                abi.hostVersion,
                abi.buildFingerprint,
                Math.max(lastRecordedTime, startTime),
                false,
                (String) null,
                false,
                0,
                0L,
                0L,
                (List) null,
                2032);
            state = updatedState;
        }

        // A startTime later than the state time restarts the crash bookkeeping: copyWith receives
        // startTime, an empty summary and crash list, and the larger of the stored last time and
        // DexKitFactory.latestEventTime; clockBackward then carries this into the result.
        if (startTime > state.resetEpoch) {
            long eventTime = DexKitFactory.latestEventTime(events, fetchTime);
            long newLastTime = Math.max(state.lastExitTimestamp, eventTime);
            List emptyCrashTimes = EmptyList.INSTANCE;
            String emptySummary = "";
            CrashState updatedState = CrashState.copyWith(
                state,
                0L,
                (String) null,
                startTime,
                false,
                emptySummary,
                false,
                0,
                0L,
                newLastTime,
                emptyCrashTimes,
                7);
            state = updatedState;
            clockBackward = true;
        }

        int previousPid = state.inFlightPid;
        long lastEventTime = state.lastExitTimestamp;
        List previousCrashes = state.crashTimestamps;

        // A closed state skips event analysis; it is written back with the adjustments above and
        // the result counts its stored crash times.
        if (state.blocked) {

            CrashStateStore store = this.history;
            store.writeState(state);
            boolean didWriteState = true;
            return new CrashResult(
                false,
                didWriteState,
                previousCrashes.size(),
                state.blockReason,
                resetThisInvocation,
                clockBackward);

        } else {
            // Only events strictly newer than lastEventTime are considered, both for finding the
            // exit record and for advancing the last event time.
            List unseenEvents = new ArrayList();
            Iterator eventIterator = events.iterator();
            while (eventIterator.hasNext()) {
                ProcessRecord eventRecord = (ProcessRecord) eventIterator.next();
                if (eventRecord.time > lastEventTime) {
                    unseenEvents.add(eventRecord);
                }
            }

            ProcessRecord record;
            String suspectedCauseKey = null;
            long suspectedCauseTime = fetchTime;

            // A cause is sought only when a previous pid is recorded and differs from the current
            // one; with pid 0 or the same pid the cause stays null and no crash time is added.
            if (previousPid > 0 && previousPid != pid) {

                // Find the exit record of the previous process.
                Iterator recordIterator = unseenEvents.iterator();
                // The first unseen event with the previous pid is taken as its exit record; record
                // is null if there is none.
                while (true) {
                    if (!recordIterator.hasNext()) {
                        record = (ProcessRecord) null;
                        break;
                    } else {
                        record = (ProcessRecord) recordIterator.next();
                        ProcessRecord candidateRecord = record;
                        if (candidateRecord.pid == previousPid) {
                            break;
                        }
                    }
                }

                if (state.inFlight) {
                    if (record == null) {
                        // The previous process left no exit record.
                        suspectedCauseKey = "unhealthy_previous_pid";
                    } else {
                        // Here the local status holds record.reason and the local reason holds
                        // record.status, the same pairing the branch without the unhealthy mark
                        // uses.
                        int reason = record.status;
                        long eventTime = record.time;
                        int status = record.reason;
                        boolean isFatal;
                        // Reasons 4 and 5 are fatal, and 6 is fatal when the status is at most
                        // 125; for example reason 6 with status 9 gives exit_reason_6, while with
                        // status 130 it falls in the list below that leaves no cause.
                        if (status != 4 && status != 5) {
                            if (status == 6) {
                                isFatal = (reason <= 125);
                            } else {
                                isFatal = false;
                            }
                        } else {
                            isFatal = true;
                        }

                        if (isFatal) {
                            StringBuilder prefix = new StringBuilder("exit_reason_");
                            StringBuilder sb = prefix.append(status);
                            suspectedCauseKey = sb.toString();
                            Long timeLong = (Long) (eventTime);
                            // A time outside 1 to fetchTime, such as 0 or a time after now, is
                            // replaced by fetchTime as the crash time.
                            boolean isValidTimestamp = (1L <= eventTime) && (eventTime <= fetchTime);
                            if (!isValidTimestamp) {
                                timeLong = null;
                            }
                            if (timeLong != null) {
                                suspectedCauseTime = timeLong;
                            } else {
                                suspectedCauseTime = fetchTime;
                            }
                        } else if (status == 3 || status == 1 ||
                            status == 8 || status == 10 || status == 11 || status == 12 ||
                            status == 15 || status == 16 ||
                            (status == 6 && reason > 125)) {
                            // These exits leave no suspected cause.
                        } else {
                            // Because the previous run was marked unhealthy, any other reason
                            // still becomes a cause, e.g. reason 2 gives unhealthy_exit_2.
                            StringBuilder prefix = new StringBuilder("unhealthy_exit_");
                            StringBuilder sb = prefix.append(status);
                            suspectedCauseKey = sb.toString();
                            Long timeLong = (Long) (eventTime);
                            boolean isValidTimestamp = (1L <= eventTime) && (eventTime <= fetchTime);
                            if (!isValidTimestamp) {
                                timeLong = null;
                            }
                            if (timeLong != null) {
                                suspectedCauseTime = timeLong;
                            } else {
                                suspectedCauseTime = fetchTime;
                            }
                        }
                    }
                } else if (record != null) {
                    // Without the unhealthy mark only the same fatal test yields a cause, named
                    // runtime_crash_ plus the reason; a missing record or any other exit yields
                    // none.
                    int reason = record.reason;
                    boolean isFatal;
                    if (reason != 4 && reason != 5) {
                        if (reason == 6) {
                            isFatal = (record.status <= 125);
                        } else {
                            isFatal = false;
                        }
                    } else {
                        isFatal = true;
                    }

                    if (isFatal) {
                        StringBuilder prefix = new StringBuilder("runtime_crash_");
                        StringBuilder sb = prefix.append(reason);
                        suspectedCauseKey = sb.toString();
                        long eventTime = record.time;
                        Long timeLong = (Long) (eventTime);
                        boolean isValidTimestamp = (1L <= eventTime) && (eventTime <= fetchTime);
                        if (!isValidTimestamp) {
                            timeLong = null;
                        }
                        if (timeLong != null) {
                            suspectedCauseTime = timeLong;
                        } else {
                            suspectedCauseTime = fetchTime;
                        }
                    }
                }
            }

            // Latest time among the unseen events, if any.
            Iterator maxIterator = unseenEvents.iterator();
            Long maxTime;
            if (!maxIterator.hasNext()) {
                maxTime = null;
            } else {
                record = (ProcessRecord) maxIterator.next();
                Long max = Long.valueOf(record.time);
                while (maxIterator.hasNext()) {
                    record = (ProcessRecord) maxIterator.next();
                    Long next = Long.valueOf(record.time);
                    if (max.compareTo(next) < 0) {
                        max = next;
                    }
                }
                maxTime = max;
            }

            Long maxTimeDefaulted = maxTime;
            // With no unseen events maxTime is null and lastEventTime is compared with 0 instead,
            // so it normally stays as it was.
            long updatedLastEventTime = Math.max(lastEventTime, maxTime != null ? ((Number) maxTimeDefaulted).longValue() : 0L);
            // Keep crash times from the last ten minutes.
            List recentCrashTimes = new ArrayList();
            Iterator crashIterator = previousCrashes.iterator();
            while (crashIterator.hasNext()) {
                Object crashEntry = crashIterator.next();
                long crashTime = ((Number) crashEntry).longValue();
                // Times after fetchTime are dropped as well; for example with fetchTime 1000000 a
                // time of 400000 is kept and 399999 is not, as 600000 ms is the ten-minute window.
                if (crashTime <= fetchTime && fetchTime - crashTime <= 600000L) {
                    recentCrashTimes.add(crashEntry);
                }
            }

            List mutableCrashTimes = new ArrayList(recentCrashTimes);
            if (suspectedCauseKey != null) {
                // A new cause adds its time, so two recent crashes plus this one reach the
                // threshold of three.
                mutableCrashTimes.add(suspectedCauseTime);
            }

            if (mutableCrashTimes.size() >= 3) {
                // Three old times alone also give a crash; the key then comes from the stored
                // summary, or consecutive_crashes if that is empty.
                if (suspectedCauseKey == null) {
                    String summary = state.blockReason;
                    suspectedCauseKey =
                        (summary.length() == 0) ? "consecutive_crashes" : summary;
                }

                String finalSuspectedCauseKey = suspectedCauseKey;
                List crashesToWrite = mutableCrashTimes;
                // Keep only the three most recent crash times.
                int size = crashesToWrite.size();
                List recentCrashTimesSnapshot;
                if (3 >= size) {
                    recentCrashTimesSnapshot = CollectionUtils.toList(crashesToWrite);
                } else {
                    List lastThree = new ArrayList(3);
                    // For example five times keep indices 2, 3 and 4, the last three in list
                    // order.
                    for (int i = size - 3; i < size; i++) {
                        lastThree.add(crashesToWrite.get(i));
                    }
                    recentCrashTimesSnapshot = lastThree;
                }
                boolean isCrash = true;
                int originatingPid = pid;
                long crashTime = fetchTime;
                // copyWith receives the cause key, this pid, fetchTime, the advanced last event
                // time and the trimmed times.
                CrashState crashState = CrashState.copyWith(
                    state,
                    0L,
                    (String) null,
                    0L,
                    isCrash,
                    finalSuspectedCauseKey,
                    false,
                    originatingPid,
                    crashTime,
                    updatedLastEventTime,
                    recentCrashTimesSnapshot,
                    15);
                CrashStateStore stateStore = this.history;
                stateStore.writeState(crashState);
                // The result carries the cause key, the crash time count from the written state,
                // and the reset and clock flags.
                return new CrashResult(
                    false,
                    true,
                    crashState.crashTimestamps.size(),
                    suspectedCauseKey,
                    resetThisInvocation,
                    clockBackward);

            } else {
                String resetSummary = "";
                String unhealthySummary = null;
                boolean isUnhealthy = false;
                int originatingPid = pid;
                long crashTime = fetchTime;
                // Below three times the summary passed is empty and every kept time is stored,
                // including a new cause time, so later starts can build up to three.
                CrashState crashState = CrashState.copyWith(
                    state,
                    0L,
                    unhealthySummary,
                    0L,
                    isUnhealthy,
                    resetSummary,
                    true,
                    originatingPid,
                    crashTime,
                    updatedLastEventTime,
                    mutableCrashTimes,
                    15);
                CrashStateStore stateStore = this.history;
                stateStore.writeState(crashState);
                boolean isOpen = true;
                int count = crashState.crashTimestamps.size();
                // A cause found on this path is still reported; an empty string means none.
                String summaryToReport =
                    (suspectedCauseKey != null) ? suspectedCauseKey : "";
                return new CrashResult(
                    isOpen,
                    false,
                    count,
                    summaryToReport,
                    resetThisInvocation,
                    clockBackward);
            }
        }

    }
}
