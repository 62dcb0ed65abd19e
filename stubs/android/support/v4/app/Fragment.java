// Stand-in for the support library's Fragment, built on android.app.Fragment (the obfuscated
// name `g` is its subclass with the obfuscated members).
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
