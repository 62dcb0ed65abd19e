// Stand-in for the support library's ActionBar (what getSupportActionBar()/g() return): a thin
// wrapper of the platform android.app.ActionBar under the obfuscated member names.
package android.support.v7.app;

public class ActionBar {
    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    // setTitle
    public void a(int title) {
        bar.setTitle(title);
    }

    // setHomeButtonEnabled
    public void a(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    // setDisplayHomeAsUpEnabled: the toolbar shows its up button, which reports android.R.id.home
    public void b(boolean show) {
        bar.setDisplayHomeAsUpEnabled(show);
    }
}
