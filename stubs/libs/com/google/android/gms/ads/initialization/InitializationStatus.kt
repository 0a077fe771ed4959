// Stand-in for Google Mobile Ads' initialization status: carries nothing, as there are no ad
// networks here.
package com.google.android.gms.ads.initialization

class InitializationStatus
