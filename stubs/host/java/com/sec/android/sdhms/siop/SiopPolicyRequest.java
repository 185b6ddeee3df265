/*
 * Stand-in for the SDHMS host's thermal policy request (the module's baseType): a SiopRequest
 * that loads "SIOP_MS_PID". While one is on a stack, the module may hold back temporary releases.
 */
package com.sec.android.sdhms.siop;

public class SiopPolicyRequest extends SiopRequest {
    public SiopPolicyRequest(String name, Scenario scenario, SiopLimit limit) {
        super(name, scenario, limit);
    }

    /** Policy requests are filed by the SIOP main service. */
    public String requester() {
        return "SIOP_MS_PID";
    }
}
