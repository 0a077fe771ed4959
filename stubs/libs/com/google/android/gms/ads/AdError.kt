// Stand-in for Google Mobile Ads' error (showing an ad failed); never raised here.
package com.google.android.gms.ads

open class AdError
