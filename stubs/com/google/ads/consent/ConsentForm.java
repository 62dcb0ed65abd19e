// Stand-in for the Consent SDK's consent form: the form is a web page it cannot load without a
// network, so a() (load) reports the error to the listener on the main looper and b() (show)
// has nothing to show.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    ConsentFormListener listener;

    ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a("No network to load the consent form");
                }
            }
        });
    }

    public void b() {
    }

    public static class Builder {
        ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder a(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        // a(), b(), c(): the personalized, non-personalized and ad-free choices the form offers.
        public Builder a() {
            return this;
        }

        public Builder b() {
            return this;
        }

        public Builder c() {
            return this;
        }

        public ConsentForm d() {
            return new ConsentForm(listener);
        }
    }
}
