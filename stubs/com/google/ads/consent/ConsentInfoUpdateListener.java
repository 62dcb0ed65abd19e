// Stand-in for the Consent SDK's update listener: a(status) on an answer, a(reason) on failure.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void a(ConsentStatus consentStatus);

    void a(String reason);
}
