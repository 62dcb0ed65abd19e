// Stand-in for the support Fragment under its obfuscated name `g`: a(inflater, container, state)
// = onCreateView, x() = onResume, z() = onDestroy, m() = getActivity, a(intent) = startActivity,
// a(resId) = getString.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class g extends Fragment {

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void x() {
    }

    public void z() {
    }

    public Activity m() {
        return getActivity();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public String a(int resId) {
        return getString(resId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        x();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        z();
    }
}
