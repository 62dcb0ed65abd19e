// Stand-in for AlertDialog under its obfuscated name `c`; c.a is its Builder:
// c(icon), a(title), b(message), a(text, l) positive, b(text, l) negative, b(view), b() create, c() show.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class c extends AlertDialog {

    c(Context context) {
        super(context);
    }

    public static class a extends AlertDialog.Builder {

        public a(Context context) {
            super(context);
        }

        public a c(int icon) {
            setIcon(icon);
            return this;
        }

        public a a(CharSequence title) {
            setTitle(title);
            return this;
        }

        public a b(CharSequence message) {
            setMessage(message);
            return this;
        }

        public a a(int text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        public a b(int text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        public a b(View view) {
            this.view = view;
            return this;
        }

        public c b() {
            return fill(new c(context));
        }

        public c c() {
            c dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
