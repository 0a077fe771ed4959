// Stand-in for Google Mobile Ads' banner listener: every event does nothing unless overridden.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {
    }

    open fun onAdFailedToLoad(error: LoadAdError) {
    }

    open fun onAdClicked() {
    }
}
