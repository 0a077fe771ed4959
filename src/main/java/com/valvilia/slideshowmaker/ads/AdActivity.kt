/*
 * Base activity that shows or hides a banner fragment according to the app's pro status, and asks
 * AdManager for a banner ad when the app is not pro. The status is checked on every onStart and
 * again whenever a local ProStatusChanged broadcast arrives. That broadcast reaches the activity
 * through a receiver registered in onCreate and unregistered in onDestroy.
 */
package com.valvilia.slideshowmaker.ads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.valvilia.slideshowmaker.App

import java.lang.ref.WeakReference

open class AdActivity(layoutId: Int, private val bannerFragmentId: Int) :
    AppCompatActivity(layoutId) {
    private var receiver: BroadcastReceiver? = null
    private lateinit var wthis: WeakReference<AdActivity>
    lateinit var bannerContainer: BannerFragment
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wthis = WeakReference(this)

        // Throws if bannerFragmentId finds no fragment, or finds one that is not a BannerFragment.
        bannerContainer =
            supportFragmentManager.findFragmentById(bannerFragmentId) as BannerFragment
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                wthis.get()?.refreshBannerView()
            }
        }
        LocalBroadcastManager.getInstance(App.instance.applicationContext)
            .registerReceiver(receiver!!, IntentFilter("ProStatusChanged"))
    }

    override fun onStart() {
        super.onStart()

        refreshBannerView()
    }

    private fun refreshBannerView() {
        if (App.instance.isPro) {
            // While the fragment has no view yet, the visibility change is skipped, though in the
            // non-pro case the ad request below still runs.
            bannerContainer.view?.visibility = View.GONE
        } else {
            bannerContainer.view?.visibility = View.VISIBLE
            AdManager.getInstance().displayBannerAd(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        LocalBroadcastManager.getInstance(App.instance.applicationContext)
            .unregisterReceiver(receiver!!)
        receiver = null
    }
}
