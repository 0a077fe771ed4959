/*
 * Starts app-wide services once per process and keeps state shared across screens. onCreate stores
 * the static instance, sets downloader timeouts, creates the manager singletons, seeds remote
 * config defaults before fetching, and registers a RevenueCat listener. That listener caches
 * customer info and broadcasts locally. Anonymous Firebase sign-in links one uid into analytics
 * and RevenueCat. isPro reads the cached info; storeReviewDone is loaded from and saved to the
 * "SlideShow" preferences.
 */
package com.valvilia.slideshowmaker

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.valvilia.slideshowmaker.ads.AdManager
import com.valvilia.slideshowmaker.core.SSEffectManager
import com.valvilia.slideshowmaker.core.SSMusicManager
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.logInWith

import java.util.HashMap

class App : Application() {
    companion object {
        /**
         * Assigned in onCreate; reading it before Application.onCreate runs throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set

        /**
         * Intent action broadcast through LocalBroadcastManager whenever RevenueCat delivers new
         * customer info; receivers can then re-read isPro.
         */
        const val proStatusChangedMessage = "ProStatusChanged"
        const val maxImageCountKey = "max_image_count"

        /**
         * Remote config keys whose defaults (1 or 5) are set in onCreate.
         */
        const val adNewProjectStrideKey = "ad_newproject_stride"
        const val adTempProjectStrideKey = "ad_tempproject_stride"
        const val adSavedProjectsStrideKey = "ad_savedprojects_stride"
        const val adAddImagesStrideKey = "ad_addimages_stride"
        const val adAddMusicStrideKey = "ad_addmusic_stride"
        const val adSettingsStrideKey = "ad_settings_stride"
        const val adExportStrideKey = "ad_export_stride"
        const val adShareHomeStrideKey = "ad_sharehome_stride"
        const val adShareBackStrideKey = "ad_shareback_stride"
        const val adEditProjectStrideKey = "ad_editproject_stride"

        const val rateToAdjust = "rate_to_adjust"
        const val storeReviewDoneKey = "store_review_done"

        /**
         * Checked by arePermissionsGranted, which needs every entry granted.
         */
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private var customerInfo: CustomerInfo? = null
    /**
     * False until the first customer info arrives, and whenever the "pro" entitlement is missing
     * or inactive.
     */
    val isPro: Boolean
        get() = customerInfo?.entitlements?.active?.get("pro")?.isActive ?: false

    /**
     * Loaded from preferences at the end of onCreate and set to true once a launched review flow
     * completes.
     */
    var storeReviewDone: Boolean = false
        private set

    override fun onCreate() {
        super.onCreate()

        // Assigned first so anything created later in onCreate can already reach App.instance.
        instance = this

        WatermarkView.initBitmaps()

        // Both timeouts are in milliseconds: 30000 ms is 30 seconds.
        val config = PRDownloaderConfig.newBuilder()
            .setReadTimeout(30000)
            .setConnectTimeout(30000)
            .build()
        PRDownloader.initialize(applicationContext, config)

        // Results are discarded; these calls only force the singletons to be created at startup.
        SSMusicManager.getInstance()
        SSEffectManager.instance
        SSProjectManager.getInstance()

        // Analytics
        val analytics = Firebase.analytics

        // Remote config
        val remoteConfig = Firebase.remoteConfig
        val remoteConfigSettings = remoteConfigSettings {
            // A zero interval lets every fetch reach the server instead of reusing cached values.
            minimumFetchIntervalInSeconds = 0
        }
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings)

        // Used for any key until fetchAndActivate succeeds, and afterwards for keys the server
        // does not define.
        val defaults: MutableMap<String, Any> = HashMap()
        defaults.put(adNewProjectStrideKey, 1)
        defaults.put(adTempProjectStrideKey, 1)
        defaults.put(adSavedProjectsStrideKey, 1)
        defaults.put(adAddImagesStrideKey, 5)
        defaults.put(adAddMusicStrideKey, 5)
        defaults.put(adSettingsStrideKey, 5)
        defaults.put(adExportStrideKey, 1)
        defaults.put(adShareHomeStrideKey, 1)
        defaults.put(adShareBackStrideKey, 1)
        defaults.put(adEditProjectStrideKey, 1)
        defaults.put(maxImageCountKey, 12)
        defaults.put(rateToAdjust, true)

        remoteConfig.setDefaultsAsync(defaults)
        // Not awaited, so reads made soon after startup may still see the defaults.
        remoteConfig.fetchAndActivate()

        // Revenuecat
        Purchases.configure(PurchasesConfiguration.Builder(this, "REVENUECAT_API_KEY").build())
        // The only place customerInfo is set, so isPro changes only after RevenueCat calls this
        // listener.
        Purchases.sharedInstance.updatedCustomerInfoListener = object: UpdatedCustomerInfoListener {
            override fun onReceived(customerInfo: CustomerInfo) {
                this@App.customerInfo = customerInfo

                // Notify everyone about it.
                val proStatusChanged = Intent(proStatusChangedMessage)
                LocalBroadcastManager.getInstance(this@App.applicationContext).sendBroadcast(proStatusChanged)
            }
        }

        // Firebase Auth
        val auth = Firebase.auth
        // Log in anonymously if we are not logged in.
        if (auth.currentUser == null) {
            // Runs only when no user is signed in; the new uid becomes both the analytics user id
            // and the RevenueCat user id. A failed sign-in, or a failed or empty RevenueCat login
            // result, is ignored.
            auth.signInAnonymously().addOnCompleteListener {
                if (it.isSuccessful) {
                    if (it.result.user != null) {
                        val id = it.result.user!!.uid
                        // Log the userId in analytics.
                        analytics.setUserId(id)
                        // Log in the same anonymous id into Revenuecat.
                        Purchases.sharedInstance.logInWith(id) { _, _ -> }
                    }
                }
            }
        }

        AdManager.getInstance()

        // Same preferences file that askStoreReview writes storeReviewDone into.
        val preferences = applicationContext.getSharedPreferences("SlideShow", Context.MODE_PRIVATE)
        storeReviewDone = preferences.getBoolean(storeReviewDoneKey, false)
    }

    fun arePermissionsGranted(): Boolean{
        return permissions.all {ActivityCompat.checkSelfPermission(applicationContext, it) == PackageManager.PERMISSION_GRANTED}
    }

    /**
     * Requests review info, then launches the review flow. If the request fails, completion gets
     * false and storeReviewDone stays unchanged. When the launched flow completes, the flag is set
     * and saved whatever the flow's outcome.
     */
    fun askStoreReview(activity: AppCompatActivity, completion: (Boolean) -> Unit) {
        val manager = ReviewManagerFactory.create(applicationContext)
        var request = manager.requestReviewFlow()
        request.addOnCompleteListener {
            if (!it.isSuccessful) {
                completion(false)
                return@addOnCompleteListener
            }

            val reviewInfo = it.result
            val flow = manager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener { _ ->
                storeReviewDone = true
                val preferences = applicationContext.getSharedPreferences("SlideShow", Context.MODE_PRIVATE)
                with(preferences.edit()) {
                    this.putBoolean(storeReviewDoneKey, storeReviewDone)
                    // apply writes asynchronously; the in-memory field is already true, so later
                    // reads in this process see it at once.
                    this.apply()
                }
                completion(it.isSuccessful)
            }
        }
    }
}
