// Stand-in for Google Mobile Ads' load error (loading an ad failed); never raised here.
package com.google.android.gms.ads

class LoadAdError : AdError()
