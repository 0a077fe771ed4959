/*
 * Shows banner and interstitial ads for the app through one lazily created shared instance.
 * Creating the instance builds the banner view and the interstitial load callback, then starts the
 * ads SDK and, unless the app is pro, requests one ad of each kind. displayBannerAd moves the
 * single banner view into whichever activity asks, and the banner listener attaches a late-loading
 * banner to the last activity that asked. displayInterstitialAd counts calls per source and shows
 * an ad only on every stride-th call, with the stride read from remote config. Once a shown ad is
 * closed or fails to show, the next one is loaded.
 */
package com.valvilia.slideshowmaker.ads

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.valvilia.slideshowmaker.AnalyticsManager
import com.valvilia.slideshowmaker.App
import java.lang.ref.WeakReference
import java.util.EnumMap

class AdManager private constructor() {
    /**
     * Where an interstitial request comes from; each value has its own call counter and its own
     * remote-config stride.
     */
    enum class InterstitialAdInteractionSource {
        NEW_PROJECT,
        TEMP_PROJECT,
        SAVED_PROJECTS,
        ADD_IMAGES,
        ADD_MUSIC,
        SETTINGS,
        EXPORT,
        SHARE_HOME,
        SHARE_BACK,
        EDIT_PROJECT,
    }

    companion object {
        // Broadcast messages
        const val adClickedMessage = "AdClicked"

        private var _instance: AdManager? = null
        /**
         * Creates the instance on the first call, which also starts ad loading through init, and
         * returns the same instance afterwards.
         */
        fun getInstance(): AdManager {
            if (_instance == null) {
                _instance = AdManager()
            }
            return _instance!!
        }
    }

    private val appId = "YOUR_ADMOB_APP_ID"
    private val bannerAdId = "YOUR_ADMOB_BANNER_AD_UNIT_ID"
    private val interstitialAdId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID"
    private val debugBannerAdId = "ca-app-pub-3940256099942544/6300978111"
    private val debugInterstitialAdId = "ca-app-pub-3940256099942544/1033173712"

    // Banner ad
    private var bannerAdView: AdView? = null
    /**
     * True while a banner load is pending; either load result clears it so a later displayBannerAd
     * can request again.
     */
    private var bannerAdRequested: Boolean = false
    /**
     * displayBannerAd attaches the view only while this is set.
     */
    private var bannerAdReady: Boolean = false
    /**
     * Held weakly so a finished activity is not kept alive; the load listener uses it to show a
     * banner that arrives after it was asked for.
     */
    private var lastBannerActivity: WeakReference<AdActivity> = WeakReference(null)

    // Interstitial ad
    private var interstitialAd: InterstitialAd? = null
    private var interstitialAdCallback: InterstitialAdLoadCallback? = null
    private var interstitialAdRequested: Boolean = false
    private var interstitialAdReady: Boolean = false
    /**
     * Per-source counters kept modulo that source's stride, all starting at 0.
     */
    private val interstitialInteractions =
        EnumMap(InterstitialAdInteractionSource.values().associateWith { 0 })
    /**
     * Completion of the interstitial on screen, called with true on dismissal or false on a failed
     * show, then cleared.
     */
    private var interstitialAdCompletion: ((Boolean) -> Unit)? = null

    /**
     * The view and callback are built first, because the initialization handler loads into them.
     */
    init {
        this.initBannerAdView()
        this.initInterstitialAds()

        MobileAds.initialize(App.instance.applicationContext) {
            // Pro users get no ad requests at all.
            if (App.instance.isPro) {
                return@initialize
            }
            this.loadBannerAd()
            this.loadInterstitialAd()
        }
    }

    //region Banner Ads
    private fun initBannerAdView() {
        val context = App.instance.applicationContext
        this.bannerAdView = AdView(context)
        this.bannerAdView!!.adSize = AdSize.BANNER
        this.bannerAdView!!.adUnitId = bannerAdId
        this.bannerAdView!!.tag = "BannerAdView"
        this.bannerAdView!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                bannerAdReady = true
                bannerAdRequested = false
                // Shows a banner that loaded after displayBannerAd was called, in the activity
                // that asked last.
                if (lastBannerActivity.get() != null) {
                    displayBannerAd(lastBannerActivity.get()!!)
                }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                bannerAdReady = false
                bannerAdRequested = false
            }

            override fun onAdClicked() {
                AnalyticsManager.getInstance().logTap("ads_banner_clicked")
                super.onAdClicked()
                val intent = Intent(adClickedMessage)
                LocalBroadcastManager.getInstance(App.instance.applicationContext)
                    .sendBroadcast(intent)
            }
        }
    }

    private fun loadBannerAd() {
        bannerAdView!!.loadAd(AdRequest.Builder().build())
        bannerAdRequested = true
    }

    fun displayBannerAd(activity: AdActivity) {
        if (bannerAdReady) {
            // The single banner ad view moves to the new activity; the previous
            // activity keeps a snapshot of it in place of the real view
            lastBannerActivity.get()?.let {
                if (activity != it) {
                    it.bannerContainer.prepareGhostBannerView()
                }
            }

            // A view can have only one parent, so the banner is detached from its old container
            // before being added.
            val bannerAdParent = bannerAdView!!.parent as? ViewGroup
            bannerAdParent?.let {
                it.removeView(bannerAdView!!)
            }
            activity.bannerContainer.addBannerView(bannerAdView!!)
        } else if (!bannerAdRequested) {
            loadBannerAd()
        }
        // Recorded even when nothing is shown, so a banner that loads later lands in this
        // activity.
        lastBannerActivity = WeakReference(activity)
    }
    //endregion

    private fun strideForInteractionSource(source: InterstitialAdInteractionSource): Int {
        val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
        val result = when (source) {
            InterstitialAdInteractionSource.NEW_PROJECT -> remoteConfig["ad_newproject_stride"].asLong()
            InterstitialAdInteractionSource.TEMP_PROJECT -> remoteConfig["ad_tempproject_stride"].asLong()
            InterstitialAdInteractionSource.SAVED_PROJECTS -> remoteConfig["ad_savedprojects_stride"].asLong()
            InterstitialAdInteractionSource.ADD_IMAGES -> remoteConfig["ad_addimages_stride"].asLong()
            InterstitialAdInteractionSource.ADD_MUSIC -> remoteConfig["ad_addmusic_stride"].asLong()
            InterstitialAdInteractionSource.SETTINGS -> remoteConfig["ad_settings_stride"].asLong()
            InterstitialAdInteractionSource.EXPORT -> remoteConfig["ad_newproject_stride"].asLong()
            InterstitialAdInteractionSource.SHARE_HOME -> remoteConfig["ad_sharehome_stride"].asLong()
            InterstitialAdInteractionSource.SHARE_BACK -> remoteConfig["ad_shareback_stride"].asLong()
            InterstitialAdInteractionSource.EDIT_PROJECT -> remoteConfig["ad_editproject_stride"].asLong()
        }
        // Zero or negative values fall back to 1, so every call shows an ad, and the modulo in
        // displayInterstitialAd never divides by zero. Example: a stride of 3 makes the counter go
        // 1, 2, 0, so every third call shows.
        return if (result.toInt() > 0) result.toInt() else 1
    }

    //region Interstitial Ads
    private fun initInterstitialAds() {
        // One callback is reused for every load request.
        this.interstitialAdCallback = object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Run deferred
                        Handler(Looper.getMainLooper()).postDelayed({
                            interstitialAdCompletion?.invoke(true)
                            interstitialAdCompletion = null
                            // A shown ad is not used again, so the next one is requested right
                            // away.
                            loadInterstitialAd()
                        }, 0)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Run deferred
                        Handler(Looper.getMainLooper()).postDelayed({
                            interstitialAdCompletion?.invoke(false)
                            interstitialAdCompletion = null
                            loadInterstitialAd()
                        }, 0)
                    }
                }
                interstitialAd = ad
                interstitialAdRequested = false
                interstitialAdReady = true
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                interstitialAdRequested = false
                interstitialAdReady = false
            }
        }
    }

    private fun loadInterstitialAd() {
        // Detaches the old ad's callbacks so it can no longer invoke the completion or start
        // another load.
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
        interstitialAdRequested = true
        interstitialAdReady = false
        val context = App.instance.applicationContext
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            context,
            interstitialAdId,
            adRequest,
            interstitialAdCallback!!
        )
    }

    /**
     * Gives completion false at once whenever no ad is shown; when an ad is shown, completion is
     * called later from the full-screen callback.
     */
    fun displayInterstitialAd(
        activity: AppCompatActivity,
        source: InterstitialAdInteractionSource,
        completion: (Boolean) -> Unit
    ) {
        if (App.instance.isPro) {
            completion(false)
            return
        }
        // The counter advances before the ready check, so a turn that reaches 0 while no ad is
        // loaded is lost, not retried on the next call. Example: stride 2 and counter 1 give (1 +
        // 1) % 2 = 0, so this call tries to show.
        val index = ((interstitialInteractions[source] ?: 0) + 1) %
                strideForInteractionSource(source)
        interstitialInteractions[source] = index
        if (index != 0) {
            completion(false)
            return
        }
        if (interstitialAdReady) {
            // Stored before show because the result only comes back through the full-screen
            // callbacks.
            interstitialAdCompletion = completion
            interstitialAd!!.show(activity)
        } else {
            if (!interstitialAdRequested) {
                loadInterstitialAd()
            }
            completion(false)
        }
    }
    //endregion
}
