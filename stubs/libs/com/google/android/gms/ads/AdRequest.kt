// Stand-in for Google Mobile Ads' ad request: carries nothing, as there is no ad service.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest {
            return AdRequest()
        }
    }
}
