/*
 * Receiver of the game tools DexKit queries in HookEntry.dexKitQueries ("gb_telemetry",
 * "gb_settings"); the queries themselves run in MonitorResolver kinds 1 and 2.
 */
package app.core;

public final class GameBoosterQueries {
    public static final GameBoosterQueries INSTANCE = new GameBoosterQueries();

    private GameBoosterQueries() {
    }
}
