/*
 * Receiver of the gos_ipm DexKit query (MonitorResolver kind 0), which finds GOS's Ipm class, its
 * start and stop methods and its shouldRun field.
 */
package app.core;

public final class IpmResolver {
    public static final IpmResolver INSTANCE = new IpmResolver();

    private IpmResolver() {
    }
}
