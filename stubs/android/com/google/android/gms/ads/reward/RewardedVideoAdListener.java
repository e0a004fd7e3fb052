// Stand-in for Google Mobile Ads' RewardedVideoAdListener: the ad calls onRewarded after show, or
// onRewardedVideoAdFailedToLoad when it fails to load.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
