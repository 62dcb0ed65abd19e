/*
 * Supplies rows for a list of equalizer modes, showing each Tag's getValue() text in the
 * item_spinner_mode_equalizer layout.
 */
package zendatra.style.musicopo.playemp3.musicplay.f9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zendatra.style.musicopo.playemp3.musicplay.f9.R;
import zendatra.style.musicopo.playemp3.musicplay.f9.model.Tag;

public class EqualizerModeAdapter extends BaseAdapter {
    Context context;
    ArrayList<Tag> modes;
    public EqualizerModeAdapter(Context context, ArrayList<Tag> modes) {
        this.context = context;
        this.modes = modes;
    }

    @Override
    public int getCount() {
        return modes.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and sets only its text from the Tag at index i. The icon
        // view keeps whatever image the layout defines.
        view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_spinner_mode_equalizer, null);
        TextView mode = view.findViewById(R.id.tvModeItemModeEqualizer);
        ImageView icon = view.findViewById(R.id.imgIconItemModeEqualizer);
        mode.setText(modes.get(i).getValue());
        return view;
    }
}
