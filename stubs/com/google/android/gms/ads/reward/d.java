// Stand-in for the Mobile Ads rewarded video listener (obfuscated d). a(int) is the failure to
// load with its error code, a(b) the reward; a() and b()..f() are the other ad events.
package com.google.android.gms.ads.reward;

public interface d {

    void a();

    void b();

    void c();

    void a(b rewardItem);

    void d();

    void e();

    void f();

    void a(int errorCode);
}
