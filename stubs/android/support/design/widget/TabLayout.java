// Stand-in for the design library's TabLayout, a scrolling row of text tabs: one tab (`f`) per
// page title of the ViewPager; tapping a tab turns the page and turning the page selects the tab.
// a(listener) adds a listener `c`: a(tab) selected, b(tab) unselected, c(tab) reselected.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.app.p;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    final LinearLayout strip;
    final List<f> tabs = new ArrayList<>();
    final List<c> listeners = new ArrayList<>();
    ViewPager viewPager;
    int selected = -1;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip);
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        strip.removeAllViews();
        tabs.clear();
        p adapter = pager.getAdapter();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            final f tab = new f(i);
            TextView view = new TextView(getContext());
            view.setText(adapter.getPageTitle(i));
            view.setAllCaps(true);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab.position);
                }
            });
            tab.view = view;
            tabs.add(tab);
            strip.addView(view);
        }
        selected = pager.getCurrentItem();
        showSelected();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != selected) {
                    select(position);
                }
            }
        });
    }

    public void a(c listener) {
        listeners.add(listener);
    }

    void select(int position) {
        if (position == selected) {
            for (c listener : listeners) {
                listener.c(tabs.get(position));
            }
            return;
        }
        int old = selected;
        selected = position;
        showSelected();
        for (c listener : listeners) {
            if (old >= 0) {
                listener.b(tabs.get(old));
            }
            listener.a(tabs.get(position));
        }
        viewPager.setCurrentItem(position);
    }

    void showSelected() {
        for (f tab : tabs) {
            tab.view.setSelected(tab.position == selected);
            tab.view.setAlpha(tab.position == selected ? 1f : 0.6f);
        }
    }

    public interface c {
        void a(f tab);

        void b(f tab);

        void c(f tab);
    }

    public static class f {
        final int position;
        View view;

        f(int position) {
            this.position = position;
        }

        // getPosition
        public int c() {
            return position;
        }
    }
}
