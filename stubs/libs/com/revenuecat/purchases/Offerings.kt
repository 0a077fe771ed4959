// Stand-in for RevenueCat's offerings: the current offering, with its monthly and lifetime
// packages, each known by its identifier. Never served here (there is no store).
package com.revenuecat.purchases

class Offerings(val current: Offering?)

class Offering(val monthly: Package?, val lifetime: Package?)

class Package(val identifier: String)
