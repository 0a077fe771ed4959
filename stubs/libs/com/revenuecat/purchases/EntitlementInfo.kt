// Stand-in for RevenueCat's entitlement: its identifier and whether it is active.
package com.revenuecat.purchases

class EntitlementInfo(val identifier: String, val isActive: Boolean)
