/*
 * Stand-in for the SDHMS host's SIOP limiter request, the class the module's DexKit chain
 * (MonitorResolver kind 6) reaches as the super class of TemporaryRequest: its first String field
 * is the SIOP name it is filed under, one field holds its Scenario and one its SiopLimit.
 */
package com.sec.android.sdhms.siop;

public class SiopRequest {
    final String name;
    final Scenario scenario;
    final SiopLimit limit;

    public SiopRequest(String name, Scenario scenario, SiopLimit limit) {
        this.name = name;
        this.scenario = scenario;
        this.limit = limit;
    }
}
