// Stand-in for Google Mobile Ads' RewardItem: the reward handed to the listener; carries nothing.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
