/*
 * Joins the data values with straight segments across the full width; the middle line stands for
 * zero, and positive values rise above it.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.visualizer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws one line through all values across the width, around the middle line.
 */
public class LineVisualizerRenderer extends VisualizerRenderer {

    public LineVisualizerRenderer(Paint paint, boolean fft) {
        super(paint, fft);
    }

    @Override
    protected void onRender(Canvas canvas, byte[] data, int width, int height) {
        int n = size(data);
        float middle = height / 2f;
        // n values give n - 1 segments of four floats each (x0, y0, x1, y1), the layout drawLines
        // expects; dividing x by n - 1 puts the last point on the right edge.
        float[] points = new float[(n - 1) * 4];
        for (int i = 0; i < n - 1; i++) {
            points[i * 4] = width * i / (float) (n - 1);
            points[i * 4 + 1] = middle - value(data, i, n) * middle;
            points[i * 4 + 2] = width * (i + 1) / (float) (n - 1);
            points[i * 4 + 3] = middle - value(data, i + 1, n) * middle;
        }
        canvas.drawLines(points, paint);
    }
}
