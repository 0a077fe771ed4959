// Stand-in for Google Mobile Ads' banner view: a plain empty view that "loads" at once; no ad
// service.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener? = null

    /**
     * Reports the banner as loaded on the main thread, as the real service would once it answers.
     */
    fun loadAd(request: AdRequest) {
        // Here nothing checks that adSize and adUnitId are set; the SDK throws if they are not.
        Handler(Looper.getMainLooper()).post {
            adListener?.onAdLoaded()
        }
    }
}
