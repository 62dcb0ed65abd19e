/*
 * Draws evenly spaced columns centred on the horizontal middle, each reaching up and down by the
 * value's magnitude times half the height.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.visualizer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws `count` columns spread over the width, growing both ways from the middle line.
 */
public class ColumnVisualizerRenderer extends VisualizerRenderer {
    private int count;

    public ColumnVisualizerRenderer(int count, Paint paint, boolean fft) {
        super(paint, fft);
        this.count = count;
    }

    @Override
    protected void onRender(Canvas canvas, byte[] data, int width, int height) {
        float middle = height / 2f;
        for (int i = 0; i < count; i++) {
            float x = width * (i + 0.5f) / count;
            // A value of 0.5 in a 200-pixel view gives half = 50, so the line runs from y = 50 to
            // y = 150.
            float half = Math.abs(value(data, i, count)) * middle;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
