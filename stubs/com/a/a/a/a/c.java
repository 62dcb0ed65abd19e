// Stand-in for the billing library's processor (obfuscated c). There is no store: it reports ready
// to its handler, and a purchase answers unpaid through the handler's error callback (code 3,
// billing unavailable); nothing is owned. Only a test may mark products owned
// (setOwnedForTest): then they report owned and buying one completes.
package com.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class c {
    static final Set<String> ownedProducts = new HashSet<>();
    b handler;

    // The handler of billing events (obfuscated b).
    public interface b {

        // A product was bought.
        void a(String productId, h details);

        // Past purchases were restored.
        void d_();

        // Billing failed, with the store's response code.
        void a(int errorCode, Throwable error);

        // Billing is ready for purchases.
        void e_();
    }

    c(b handler) {
        this.handler = handler;
    }

    public static c a(Context context, String licenseKey, b handler) {
        return new c(handler);
    }

    // Test hook only: the store reports exactly these products as owned (none: nothing owned).
    public static void setOwnedForTest(String... productIds) {
        ownedProducts.clear();
        Collections.addAll(ownedProducts, productIds);
    }

    // Initializes billing; the handler hears it is ready on the main looper.
    public void c() {
        post(new Runnable() {
            @Override
            public void run() {
                handler.e_();
            }
        });
    }

    // Buys a product (or subscription).
    public boolean a(Activity activity, final String productId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (ownedProducts.contains(productId)) {
                    handler.a(productId, new h(productId));
                } else {
                    handler.a(3, null);
                }
            }
        });
        return true;
    }

    // Whether a product is owned.
    public boolean b(String productId) {
        return ownedProducts.contains(productId);
    }

    // No purchase screen is ever opened, so no activity result is billing's.
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // Releases billing: the handler hears nothing more.
    public void d() {
        handler = null;
    }

    private void post(final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    event.run();
                }
            }
        });
    }
}
