// Stand-in for RevenueCat's store transaction; there is no store here, so none is ever made.
package com.revenuecat.purchases

class StoreTransaction
