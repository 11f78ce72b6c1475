/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members
 * that the app calls, enough for its screens to run. It shows no ads; see README.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
