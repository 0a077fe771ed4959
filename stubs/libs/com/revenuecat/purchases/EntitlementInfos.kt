// Stand-in for RevenueCat's entitlements of a customer: the active ones by identifier.
package com.revenuecat.purchases

class EntitlementInfos(val active: Map<String, EntitlementInfo>)
