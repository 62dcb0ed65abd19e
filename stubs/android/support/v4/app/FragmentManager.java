// Stand-in for the support library's FragmentManager: holds the activity's platform
// android.app.FragmentManager, which the pager adapter adds its pages with.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    /**
     * This is a public wrapper here; the library's FragmentManager is abstract and comes from
     * getSupportFragmentManager().
     */
    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}
