/*
 * Parses the child item elements of a state-list style XML resource into parallel arrays of state
 * specs and values, growing them as items arrive. Each item reads one attribute as either a pixel
 * dimension or a fraction, and its remaining attributes as a state spec. The first item or any
 * item with an empty spec becomes the default. stateSpecs and stateValues must already be
 * allocated with equal lengths before inflate() is called.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;

import java.io.IOException;

import net.renvezo.galaxygamemonitor.R;

import org.xmlpull.v1.XmlPullParserException;

public final class StateListParser {
    public StateDrawable defaultState;
    public StateDrawable[] stateValues;
    public int stateCount;
    public int[][] stateSpecs;

    /**
     * Stops at END_DOCUMENT (1) or at the END_TAG (3) that closes the starting element; only
     * START_TAG (2) events named item at the child depth are read.
     */
    public final void inflate(Context context, XmlResourceParser xmlResourceParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        TypedArray obtainStyledAttributes;
        int innerDepth = xmlResourceParser.getDepth() + 1;
        while (true) {
            int next = xmlResourceParser.next();
            if (next == 1) {
                return;
            }
            int depth = xmlResourceParser.getDepth();
            if (depth < innerDepth && next == 3) {
                return;
            }
            if (next == 2 && depth <= innerDepth && xmlResourceParser.getName().equals("item")) {
                Resources resources = context.getResources();
                int[] attrs = SizeStateListAttrs.STATE_ATTRS;
                StateValue stateValue = null;
                if (theme == null) {
                    obtainStyledAttributes = resources.obtainAttributes(attributeSet, attrs);
                } else {
                    obtainStyledAttributes = theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
                }
                TypedArray typedArray = obtainStyledAttributes;
                TypedValue value = typedArray.peekValue(0);
                if (value != null) {
                    int type = value.type;
                    // TYPE_DIMENSION (5) becomes kind 2 in whole pixels, TYPE_FRACTION (6) becomes
                    // kind 1 with base 1; any other type or a missing value leaves the value null.
                    if (type == 5) {
                        stateValue = new StateValue(2, TypedValue.complexToDimensionPixelSize(value.data, typedArray.getResources().getDisplayMetrics()));
                    } else if (type == 6) {
                        stateValue = new StateValue(1, value.getFraction(1.0f, 1.0f));
                    }
                }
                typedArray.recycle();
                int attributeCount = attributeSet.getAttributeCount();
                int[] stateSpec = new int[attributeCount];
                int specLength = 0;
                // Each attribute other than widthChange adds its resource id, negated when the
                // boolean value is false; example: state_pressed true and state_enabled false give
                // {pressed, -enabled}.
                for (int index = 0; index < attributeCount; index++) {
                    int attributeNameResource = attributeSet.getAttributeNameResource(index);
                    if (attributeNameResource != R.attr.widthChange) {
                        int nextLength = specLength + 1;
                        if (!attributeSet.getAttributeBooleanValue(index, false)) {
                            attributeNameResource = -attributeNameResource;
                        }
                        stateSpec[specLength] = attributeNameResource;
                        specLength = nextLength;
                    }
                }
                int[] trimStateSet = StateSet.trimStateSet(stateSpec, specLength);
                StateDrawable stateDrawable = new StateDrawable();
                stateDrawable.value = stateValue;
                // A later item with an empty spec replaces any earlier default.
                if (this.stateCount == 0 || trimStateSet.length == 0) {
                    this.defaultState = stateDrawable;
                }
                int[][] specs = this.stateSpecs;
                int count = this.stateCount;
                // Growth is by 10 slots and checks only the length of stateSpecs, so stateValues
                // must keep the same length.
                if (count >= specs.length) {
                    int newCapacity = count + 10;
                    int[][] grownSpecs = new int[newCapacity][];
                    System.arraycopy(specs, 0, grownSpecs, 0, count);
                    this.stateSpecs = grownSpecs;
                    StateDrawable[] stateDrawableArr = new StateDrawable[newCapacity];
                    System.arraycopy(this.stateValues, 0, stateDrawableArr, 0, count);
                    this.stateValues = stateDrawableArr;
                }
                this.stateSpecs[count] = trimStateSet;
                this.stateValues[count] = stateDrawable;
                this.stateCount = count + 1;
            }
        }
    }
}
