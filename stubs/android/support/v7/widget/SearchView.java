// Stand-in for the support library's SearchView, built on android.widget.SearchView; made by the
// menu inflater as a menu item's action view (android:actionViewClass).
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    // Obfuscated query text listener: a = text submitted, b = text changed.
    public interface c {
        boolean a(String query);

        boolean b(String newText);
    }

    public void setOnQueryTextListener(final c listener) {
        setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.a(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.b(newText);
            }
        });
    }
}
