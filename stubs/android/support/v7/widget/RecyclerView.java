// Stand-in for the support library's RecyclerView, built on FrameLayout: holds a ScrollView (or
// HorizontalScrollView) with one view per adapter item, all built and bound at once (no recycling).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends FrameLayout {
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.list = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.list = this;
        }
        fill();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        fill();
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Only a size hint for the real list; every row is built at once here.
    }

    // Rebuilds the rows: creates and binds a holder for each item, arranged by the layout manager.
    @SuppressWarnings("unchecked")
    void fill() {
        removeAllViews();
        if (adapter == null || layoutManager == null) {
            return;
        }
        Context context = getContext();
        boolean horizontal = layoutManager.orientation == LinearLayout.HORIZONTAL;
        FrameLayout scroller = horizontal ? new HorizontalScrollView(context) : new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller.addView(content);
        addView(scroller, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int span = layoutManager.spanCount;
        LinearLayout row = null;
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            // The view type is always 0 here, while the support library passes
            // getItemViewType(position) and creates holders only for rows that are on screen.
            ViewHolder holder = adapter.onCreateViewHolder(content, 0);
            adapter.onBindViewHolder(holder, i);
            if (span <= 1) {
                content.addView(holder.itemView);
                continue;
            }
            // Grid: rows of span equal cells.
            if (i % span == 0) {
                row = new LinearLayout(context);
                row.setWeightSum(span);
                content.addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(
                    (MarginLayoutParams) holder.itemView.getLayoutParams());
            cell.width = 0;
            cell.weight = 1;
            row.addView(holder.itemView, cell);
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        RecyclerView list;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /**
         * Every row is rebuilt at once here, while the support library waits for its next layout
         * pass and reuses its holders.
         */
        public void notifyDataSetChanged() {
            if (list != null) {
                list.fill();
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    // Arrangement of the rows: orientation and columns (set by LinearLayoutManager/GridLayoutManager).
    public static abstract class LayoutManager {
        int orientation = LinearLayout.VERTICAL;
        int spanCount = 1;
    }
}
