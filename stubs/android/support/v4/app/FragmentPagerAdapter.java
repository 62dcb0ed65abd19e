// Stand-in for the support library's FragmentPagerAdapter: pages are fragments
// from getItem; addPages adds the pages near the current one into the pager (which shows one).
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void addPages(ViewGroup container, int position, int offscreenLimit) {
        FragmentTransaction transaction = fragmentManager.manager.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            // getItem runs for every position on each call; the library calls it only for pages it
            // lacks.
            Fragment fragment = getItem(i);
            if (!fragment.isAdded() && Math.abs(i - position) <= offscreenLimit) {
                transaction.add(container.getId(), fragment);
            }
        }
        // run now: the looper may be paused and callers expect the pages at once
        transaction.commitNowAllowingStateLoss();
    }
}
