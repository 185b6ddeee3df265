/*
 * A view that draws a list of TrackItems and reports item changes to its updater.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;

public class RecyclerHost extends View {
    public final ArrayList items = new ArrayList();
    public Updater updater;

    public RecyclerHost(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < this.items.size(); i++) {
            ((TrackItem) this.items.get(i)).draw(canvas);
        }
    }

    /**
     * Told which item changed and how.
     */
    public interface Updater {
        void notifyChange(int index, int payload);
    }
}
