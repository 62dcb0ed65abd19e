// Stand-in for the support library's ViewPager, a FrameLayout: the adapter's fragments are added
// into it and only the current page's view is visible; page changes are reported to listeners.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    FragmentPagerAdapter adapter;
    int currentItem;
    int offscreenLimit = 1;
    final List<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        showPages();
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    public void setOffscreenPageLimit(int limit) {
        // Any limit is taken as it is; the library raises values below 1 to 1.
        offscreenLimit = limit;
        if (adapter != null) {
            showPages();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Pages change only here, with no swipe or scroll animation, unlike the library.
     */
    public void setCurrentItem(int item) {
        if (adapter == null) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        showPages();
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(item);
        }
    }

    void showPages() {
        adapter.addPages(this, currentItem, offscreenLimit);
        for (int i = 0; i < adapter.getCount(); i++) {
            View page = adapter.getItem(i).getView();
            if (page != null) {
                page.setVisibility(i == currentItem ? VISIBLE : GONE);
            }
        }
    }

    // a page's view arrives when its fragment creates it: only the current page stays visible
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (adapter != null && child != adapter.getItem(currentItem).getView()) {
            child.setVisibility(GONE);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }
}
