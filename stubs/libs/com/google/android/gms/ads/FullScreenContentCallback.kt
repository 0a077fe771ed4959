// Stand-in for Google Mobile Ads' full-screen ad callback: every event does nothing unless
// overridden.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {
    }

    open fun onAdFailedToShowFullScreenContent(adError: AdError) {
    }
}
