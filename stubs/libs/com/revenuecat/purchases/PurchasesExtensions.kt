// Stand-in for RevenueCat's Kotlin callback extensions: log-in works, there is no store to read
// offerings from or buy in, and a restore gives the current (unpaid) customer info. Callbacks run
// on the main thread.
package com.revenuecat.purchases

import android.app.Activity

private const val storeUnavailable = "The store can't be reached: billing is not available here."

/**
 * onSuccess gets the customer info and whether this user id was new.
 */
fun Purchases.logInWith(
    appUserID: String,
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (customerInfo: CustomerInfo, created: Boolean) -> Unit
) {
    // A blank id is accepted here; RevenueCat rejects it through onError.
    val created = logIn(appUserID)
    val customerInfo = customerInfo()
    runOnMainThread { onSuccess(customerInfo, created) }
}

fun Purchases.getOfferingsWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (Offerings) -> Unit
) {
    runOnMainThread { onError(PurchasesError(storeUnavailable)) }
}

/**
 * Never completes as paid: onError gets the store error, with false for "cancelled by the user".
 */
fun Purchases.purchasePackageWith(
    activity: Activity,
    packageToPurchase: Package,
    onError: (PurchasesError, Boolean) -> Unit = { _, _ -> },
    onSuccess: (StoreTransaction?, CustomerInfo) -> Unit
) {
    runOnMainThread { onError(PurchasesError(storeUnavailable), false) }
}

fun Purchases.restorePurchasesWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (CustomerInfo) -> Unit
) {
    val customerInfo = customerInfo()
    runOnMainThread { onSuccess(customerInfo) }
}
