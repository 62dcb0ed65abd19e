/*
 * Attaches an Equalizer to the audio session of PlayService's static player and lists the presets
 * it reports. onCreate builds the effect, fills modes with the preset names in index order and
 * binds them through EqualizerModeAdapter. A tap then applies the preset whose index equals the
 * row position. The effect lives in a static field shared with other code, so each visit replaces
 * it.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.activityvv.equalizer;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.adapter.EqualizerModeAdapter;
import zendatra.style.musicopo.playemp3.musicplay.f9.controllervv.PlayService;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Tag;
import zendatra.style.musicopo.playemp3.musicplay.f9.util.AppHelper;

/**
 * Lists the equalizer presets the device offers for the player's audio session; tapping one
 * applies it and shows its name above the list.
 */
public class EqualizerActivity extends AppCompatActivity {
    /**
     * Static, so the effect stays on the player's session after this screen closes.
     */
    public static Equalizer equalizer;
    Toolbar toolbar;
    TextView presetText;
    ListView modeList;
    /**
     * Row position equals preset index, because names are added for i = 0, 1, and so on, in the
     * order getNumberOfPresets counts them.
     */
    ArrayList<Tag> modes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        AppHelper.setStatusBarColor(this, R.color.status_bar);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.equalizer_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        presetText = findViewById(R.id.tvPresetEqualizer);
        modeList = findViewById(R.id.lvModeEqualizer);

        // Without a player (service not started yet) the list stays empty.
        try {
            // The new one is made before the old one is released, so the effect on the session
            // is kept.
            Equalizer old = equalizer;
            // Priority 0 is the normal level for an effect, and getAudioSessionId ties it to the
            // player's session. A null mediaPlayer throws here and lands in the catch.
            equalizer = new Equalizer(0, PlayService.mediaPlayer.getAudioSessionId());
            equalizer.setEnabled(true);
            if (old != null) {
                old.release();
            }
            // With five presets the rows are indices 0 to 4; the short counter matches the short
            // index that usePreset takes.
            for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
                modes.add(new Tag(equalizer.getPresetName(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        modeList.setAdapter(new EqualizerModeAdapter(this, modes));
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position is cast to short; if the call fails, the label keeps its old
                    // text because setText comes after it.
                    equalizer.usePreset((short) position);
                    presetText.setText(modes.get(position).getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Home finishes the screen, but the superclass result is still returned.
        return super.onOptionsItemSelected(item);
    }
}
