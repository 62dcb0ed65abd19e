// Stand-in for the Mobile Ads reward item (obfuscated b): what a rewarded video grants.
package com.google.android.gms.ads.reward;

public interface b {
}
