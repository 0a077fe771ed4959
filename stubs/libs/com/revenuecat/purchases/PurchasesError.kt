// Stand-in for RevenueCat's error: what went wrong.
package com.revenuecat.purchases

class PurchasesError(val message: String)
