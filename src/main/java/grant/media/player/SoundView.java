/*
 * Custom view that paints a white rectangle from the bottom edge up to a height set by progress
 * and maxProgress. Both setters invalidate so the bar redraws; setProgress also reports the new
 * value to the SelectionListener, if one is set.
 */
package grant.media.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.media.item.SelectionListener;

/**
 * Vertical volume or brightness bar, filled from the bottom in proportion to progress / max.
 */
public class SoundView extends View {
    public int maxProgress;
    public int progress;
    public SelectionListener listener;
    public final Paint paint = new Paint();

    public SoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setMaxProgress(int max) {
        maxProgress = max;
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Redraws the bar and tells the listener the new value.
     */
    public void setProgress(int value) {
        progress = value;
        invalidate();
        if (listener != null) {
            // Fires on every setProgress call, including calls made from code rather than user
            // input.
            listener.onChoice(value);
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setOnProgressChangeListener(SelectionListener selectionListener) {
        listener = selectionListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero or negative maximum draws nothing, which also avoids dividing by zero.
        if (maxProgress > 0) {
            // Casting the height to float before multiplying avoids integer division: height 300,
            // progress 5 and max 15 give top 200, filling the bottom third.
            float top = getHeight() - (float) getHeight() * progress / maxProgress;
            canvas.drawRect(0, top, getWidth(), getHeight(), paint);
        }
    }
}
