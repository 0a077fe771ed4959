// Stand-in for Google Mobile Ads' interstitial: loads at once and, when shown, is dismissed at once;
// no ad service.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialAd private constructor() {
    companion object {
        /**
         * Delivers a new ad to the callback on the main thread.
         */
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post {
                callback.onAdLoaded(InterstitialAd())
            }
        }
    }

    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Nothing is put on screen: the ad counts as shown and dismissed right away.
     */
    fun show(activity: Activity) {
        // No onAdShowedFullScreenContent comes first here, though the SDK sends it before
        // dismissal.
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }
}
