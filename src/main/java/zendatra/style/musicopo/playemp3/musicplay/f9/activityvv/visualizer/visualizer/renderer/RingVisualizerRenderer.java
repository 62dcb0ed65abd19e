/*
 * Draws a circular visualization centred in the view. Spoke i starts on a base circle whose radius
 * is a quarter of the smaller side, at angle i/n of a full turn, and reaches outward by base times
 * the value's magnitude. The outline is built from the spoke tips once all of them are computed.
 * Spokes and outline are then drawn, each with its own paint.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.visualizer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a ring around the centre whose radius follows the values: spokes from the base circle out
 * to each value with the first paint, the outline through the value points with the second.
 */
public class RingVisualizerRenderer extends VisualizerRenderer {
    private Paint outlinePaint;

    public RingVisualizerRenderer(Paint paint, Paint outlinePaint, boolean fft) {
        super(paint, fft);
        this.outlinePaint = outlinePaint;
    }

    @Override
    protected void onRender(Canvas canvas, byte[] data, int width, int height) {
        int n = size(data);
        float cx = width / 2f;
        float cy = height / 2f;
        // A 400 by 300 view gives base 75, so a value of 1 ends at radius 150, exactly half the
        // height, reaching the top and bottom edges.
        float base = Math.min(width, height) / 4f;
        float[] spokes = new float[n * 4];
        float[] outline = new float[n * 4];
        for (int i = 0; i < n; i++) {
            double angle = 2 * Math.PI * i / n;
            float radius = base + Math.abs(value(data, i, n)) * base;
            spokes[i * 4] = cx + (float) Math.cos(angle) * base;
            spokes[i * 4 + 1] = cy + (float) Math.sin(angle) * base;
            spokes[i * 4 + 2] = cx + (float) Math.cos(angle) * radius;
            spokes[i * 4 + 3] = cy + (float) Math.sin(angle) * radius;
        }
        // Each outline segment joins a spoke's tip to the next one's, the last back to the first.
        for (int i = 0; i < n; i++) {
            int next = (i + 1) % n;
            outline[i * 4] = spokes[i * 4 + 2];
            outline[i * 4 + 1] = spokes[i * 4 + 3];
            outline[i * 4 + 2] = spokes[next * 4 + 2];
            outline[i * 4 + 3] = spokes[next * 4 + 3];
        }
        canvas.drawLines(spokes, paint);
        canvas.drawLines(outline, outlinePaint);
    }
}
