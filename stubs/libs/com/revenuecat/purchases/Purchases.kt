// Stand-in for RevenueCat's Purchases: billing is not rebuilt, so every customer is unpaid (no
// active entitlement) unless a test grants one with grantEntitlementForTest.
package com.revenuecat.purchases

import android.os.Handler
import android.os.Looper
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import java.util.UUID

class Purchases private constructor(private val configuration: PurchasesConfiguration) {
    companion object {
        lateinit var sharedInstance: Purchases
            private set

        fun configure(configuration: PurchasesConfiguration): Purchases {
            sharedInstance = Purchases(configuration)
            return sharedInstance
        }
    }

    private var appUserID: String = "\$RCAnonymousID:" + UUID.randomUUID().toString().replace("-", "")
    private val knownAppUserIDs = mutableSetOf(appUserID)
    private val activeEntitlements = mutableSetOf<String>()

    /**
     * Gets the current customer info on the main thread as soon as it is set, and again whenever
     * the entitlements change.
     */
    var updatedCustomerInfoListener: UpdatedCustomerInfoListener? = null
        set(value) {
            field = value
            if (value != null) {
                runOnMainThread { value.onReceived(customerInfo()) }
            }
        }

    internal fun customerInfo(): CustomerInfo {
        return CustomerInfo(EntitlementInfos(activeEntitlements.associateWith { EntitlementInfo(it, true) }))
    }

    internal fun logIn(appUserID: String): Boolean {
        // Unlike RevenueCat, switching users keeps the same granted entitlements.
        this.appUserID = appUserID
        return knownAppUserIDs.add(appUserID)
    }

    internal fun runOnMainThread(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    /**
     * For tests only (nothing in the app calls it): makes the customer infos given from now on carry
     * this entitlement as active, and tells the listener.
     */
    fun grantEntitlementForTest(identifier: String) {
        activeEntitlements.add(identifier)
        updatedCustomerInfoListener?.onReceived(customerInfo())
    }
}
