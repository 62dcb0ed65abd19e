/*
 * Connects an android Visualizer to a MediaPlayer session and repaints whenever new data arrives.
 * link starts the capture, and its callbacks store the newest waveform or FFT array and call
 * invalidate. onDraw then hands both arrays to every renderer in the order they were added, so
 * later renderers paint on top. release ends the capture, and link has to be called again to
 * resume.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.visualizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.visualizer.visualizer.renderer.VisualizerRenderer;

/**
 * Captures the audio of a MediaPlayer's session with a Visualizer and lets each added renderer
 * draw the last captured waveform and FFT bytes.
 */
public class VisualizerView extends View {
    private Visualizer visualizer;
    /**
     * Stays null until the first capture, and renderers skip a null array; each capture replaces
     * the reference held here.
     */
    private byte[] waveform;
    private byte[] fft;
    private ArrayList<VisualizerRenderer> renderers = new ArrayList<>();

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts capturing the player's session: 256 bytes of waveform and FFT, 10 times a second
     * (fixed values, within every device's range).
     */
    public void link(MediaPlayer player) {
        visualizer = new Visualizer(player.getAudioSessionId());
        // 256 bytes gives 256 waveform samples, or 128 real/imaginary FFT pairs, per capture.
        visualizer.setCaptureSize(256);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                waveform = bytes;
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                fft = bytes;
                invalidate();
            }
        }, 10000, true, true);
        visualizer.setEnabled(true);
    }

    public void addRenderer(VisualizerRenderer renderer) {
        renderers.add(renderer);
    }

    public void clearRenderers() {
        renderers.clear();
        // Repaints at once so the old drawing disappears; addRenderer instead waits for the next
        // capture to show.
        invalidate();
    }

    /**
     * Stops the capture and frees the Visualizer; link starts a new one.
     */
    public void release() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (VisualizerRenderer renderer : renderers) {
            renderer.render(canvas, waveform, fft, getWidth(), getHeight());
        }
    }
}
