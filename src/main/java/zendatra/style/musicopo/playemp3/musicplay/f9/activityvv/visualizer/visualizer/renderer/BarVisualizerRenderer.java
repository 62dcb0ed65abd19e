/*
 * Turns the chosen capture into evenly spaced bars: bar i sits at the centre of slot i, and its
 * height is the magnitude of value i of count times the view height.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.visualizer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws `count` vertical bars spread over the width, rising from the bottom edge.
 */
public class BarVisualizerRenderer extends VisualizerRenderer {
    private int count;

    public BarVisualizerRenderer(Paint paint, int count, boolean fft) {
        super(paint, fft);
        this.count = count;
    }

    @Override
    protected void onRender(Canvas canvas, byte[] data, int width, int height) {
        for (int i = 0; i < count; i++) {
            // With width 400 and count 4, x is 50, 150, 250 and 350.
            float x = width * (i + 0.5f) / count;
            float level = Math.abs(value(data, i, count));
            canvas.drawLine(x, height, x, height - level * height, paint);
        }
    }
}
