// Stand-in for AppCompatActivity under its obfuscated name `d`: a(toolbar) = setSupportActionBar,
// g() = getSupportActionBar, f() = the fragment manager (the platform one, wrapped).
package android.support.v7.app;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class d extends AppCompatActivity {

    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public ActionBar g() {
        return getSupportActionBar();
    }

    public FragmentManager f() {
        return new FragmentManager(getFragmentManager());
    }
}
