// Stand-in for RevenueCat's customer info: the customer's entitlements.
package com.revenuecat.purchases

class CustomerInfo(val entitlements: EntitlementInfos)
