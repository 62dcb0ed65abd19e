// Stand-in for the support library's SearchView, built on android.widget.SearchView; made by the
// menu inflater as a menu item's action view (android:actionViewClass).
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }
}
