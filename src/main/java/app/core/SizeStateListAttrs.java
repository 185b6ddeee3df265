/*
 * Attributes read from each item of a size state list.
 */
package app.core;

import net.renvezo.galaxygamemonitor.R;

public final class SizeStateListAttrs {
    public static final int[] STATE_ATTRS = {R.attr.widthChange};
}
