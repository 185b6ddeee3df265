/*
 * TouchState whose overlay an animator fades in and out.
 */
package app.core;

public class OverlayTouchState extends TouchState {
}
