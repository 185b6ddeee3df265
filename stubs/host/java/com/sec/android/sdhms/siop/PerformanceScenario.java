/*
 * Stand-in for the SDHMS host's performance scenario (the module's scenarioType): a Scenario that
 * is Comparable by priority. The module only acts on requests of such scenarios.
 */
package com.sec.android.sdhms.siop;

public class PerformanceScenario extends Scenario implements Comparable<PerformanceScenario> {
    private final int priority;

    public PerformanceScenario(String name, int priority) {
        super(name);
        this.priority = priority;
    }

    @Override
    public int compareTo(PerformanceScenario other) {
        return Integer.compare(priority, other.priority);
    }
}
