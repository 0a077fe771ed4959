package com.valvilia.slideshowmaker

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchasePackageWith
import com.revenuecat.purchases.restorePurchasesWith
import com.valvilia.slideshowmaker.ads.AdActivity

/**
 * Sells "pro": lists what it gives, offers the monthly and the lifetime package, and restores
 * earlier purchases. Only an active "pro" entitlement from the store counts as bought.
 */
class UpgradeActivity : AdActivity(R.layout.activity_upgrade, R.id.upgrades_banner_ad_view) {
    companion object {
        fun present(context: AppCompatActivity) {
            context.startActivity(Intent(context, UpgradeActivity::class.java))
            context.overridePendingTransition(R.anim.modal_activity_animation_slide_up, R.anim.modal_activity_animation_still)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageButton>(R.id.upgrades_close_button).setOnClickListener {
            AnalyticsManager.getInstance().logTap("upgrades_close")
            dismiss()
        }

        findViewById<LinearLayout>(R.id.upgrades_monthlybutton).setOnClickListener {
            AnalyticsManager.getInstance().logTap("upgrades_monthly")
            // The package comes from the current offering and is null when that offering has no
            // monthly package.
            purchase { it.monthly }
        }

        findViewById<LinearLayout>(R.id.upgrades_lifetimebutton).setOnClickListener {
            AnalyticsManager.getInstance().logTap("upgrades_lifetime")
            purchase { it.lifetime }
        }

        findViewById<Button>(R.id.upgrades_restorebutton).setOnClickListener {
            AnalyticsManager.getInstance().logTap("upgrades_restore")
            restore()
        }

        // Both parts of the terms go in the one text view.
        findViewById<TextView>(R.id.upgrades_terms_and_conditions_text).text =
            getString(R.string.TERMS1) + " " + getString(R.string.TERMS2)
    }

    private fun dismiss() {
        finish()
        overridePendingTransition(R.anim.modal_activity_animation_still, R.anim.modal_activity_animation_slide_down)
    }

    /**
     * Buys the package that packageOf picks from the store's current offering. A store that
     * can't be reached, a missing package or a purchase that ends without "pro" all show
     * CANT_CONNECT_GOOGLE; a purchase the user cancelled in the store shows nothing.
     */
    private fun purchase(packageOf: (Offering) -> Package?) {
        // Offerings are fetched again on every tap, so the packages shown are never cached here.
        Purchases.sharedInstance.getOfferingsWith(
            onError = { displayMessage(R.string.CANT_CONNECT_GOOGLE) },
            onSuccess = { offerings ->
                val offering = offerings.current
                val pkg = if (offering != null) packageOf(offering) else null
                if (pkg == null) {
                    displayMessage(R.string.CANT_CONNECT_GOOGLE)
                    // Returns from the onSuccess lambda only. No purchase is started.
                    return@getOfferingsWith
                }

                Purchases.sharedInstance.purchasePackageWith(this, pkg,
                    onError = { _, userCancelled ->
                        if (!userCancelled) {
                            displayMessage(R.string.CANT_CONNECT_GOOGLE)
                        }
                    },
                    onSuccess = { _, customerInfo ->
                        if (isPro(customerInfo)) {
                            displayMessage(R.string.PRODUCT_PURCHASED, true)
                        } else {
                            displayMessage(R.string.CANT_CONNECT_GOOGLE)
                        }
                    })
            })
    }

    private fun restore() {
        Purchases.sharedInstance.restorePurchasesWith(
            onError = { displayMessage(R.string.CANT_CONNECT_GOOGLE) },
            onSuccess = { customerInfo ->
                if (isPro(customerInfo)) {
                    displayMessage(R.string.PREVIOUS_PURCHASES_RESTORED, true)
                } else {
                    displayMessage(R.string.PREVIOUS_PURCHASES_NOT_FOUND)
                }
            })
    }

    private fun isPro(customerInfo: CustomerInfo): Boolean {
        // A missing "pro" entry counts as not bought.
        return customerInfo.entitlements.active["pro"]?.isActive ?: false
    }

    /**
     * An alert with the given message; with close, OK also closes the screen.
     */
    private fun displayMessage(messageId: Int, close: Boolean = false) {
        AlertDialog.Builder(this)
            .setTitle(messageId)
            .setIcon(R.mipmap.ic_launcher)
            .setPositiveButton(R.string.OK) { _, _ ->
                if (close) {
                    // Only successful purchases and restores close the screen. Errors leave it
                    // open for another try.
                    dismiss()
                }
            }.show()
    }
}
