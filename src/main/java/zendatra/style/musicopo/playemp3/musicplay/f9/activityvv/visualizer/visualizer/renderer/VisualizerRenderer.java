/*
 * Shared base of the renderers. render picks the waveform or the FFT array by the fft flag, skips
 * drawing while that array is null, and otherwise calls onRender. size and value give every
 * subclass the same count and scaling.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.visualizer.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Common part of the renderers: picks the FFT or the waveform bytes and turns them into values.
 */
public abstract class VisualizerRenderer {
    protected Paint paint;
    /**
     * True draws the FFT magnitudes, false the waveform.
     */
    protected boolean fft;

    protected VisualizerRenderer(Paint paint, boolean fft) {
        this.paint = paint;
        this.fft = fft;
    }

    /**
     * Draws nothing until the chosen kind of data has been captured.
     */
    public void render(Canvas canvas, byte[] waveform, byte[] fftBytes, int width, int height) {
        byte[] data = fft ? fftBytes : waveform;
        if (data != null) {
            onRender(canvas, data, width, height);
        }
    }

    protected abstract void onRender(Canvas canvas, byte[] data, int width, int height);

    /**
     * Number of values in the data: FFT bytes are real/imaginary pairs (the first pair, DC and
     * Nyquist, is skipped), waveform bytes are one sample each.
     */
    protected int size(byte[] data) {
        return fft ? data.length / 2 - 1 : data.length;
    }

    /**
     * Value i of n spread over the data: FFT magnitude in 0..1, waveform sample in -1..1.
     */
    protected float value(byte[] data, int i, int n) {
        // k spreads n picks over size values: with a 256-byte FFT (127 values) and n = 32, i = 5
        // gives k = 19, which reads bytes 40 and 41.
        int k = i * size(data) / n;
        if (fft) {
            // The bytes are signed, so hypot(-128, -128) reaches about 181, or 1.41 after the
            // division; min caps it at 1.
            float magnitude = (float) Math.hypot(data[2 * k + 2], data[2 * k + 3]) / 128f;
            return Math.min(magnitude, 1f);
        }
        // Waveform bytes are unsigned 8-bit samples: 0x80 gives 0, 0xFF gives 127/128, and 0x00
        // gives -1.
        return ((data[k] & 0xff) - 128) / 128f;
    }
}
