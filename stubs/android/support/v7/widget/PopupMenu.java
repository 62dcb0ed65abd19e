// Stand-in for the support library's PopupMenu, built on android.widget.PopupMenu (its
// OnMenuItemClickListener, getMenu, getMenuInflater and show are inherited).
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {
    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
