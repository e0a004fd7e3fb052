// Stand-in for Google Mobile Ads' RewardedVideoAdListener: the ad calls a(RewardItem), which hands on to onRewarded;
// a(int) hands on to onRewardedVideoAdFailedToLoad, so either name a caller overrides is reached once.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    default void onRewarded(RewardItem reward) {
    }

    default void a(RewardItem reward) {
        onRewarded(reward);
    }

    default void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    default void a(int errorCode) {
        onRewardedVideoAdFailedToLoad(errorCode);
    }
}
