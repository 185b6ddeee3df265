/*
 * A temporary limit-release request recognised by SdhmsThermalHook.resolveRequest: the limiter kind
 * it releases and the name of the scenario that made it.
 */
package app.core;

public final class ScenarioMatch {
    public ThermalLimiter kind;
    public String scenarioName;
}
