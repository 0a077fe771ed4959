/*
 * Hosts the shared banner ad view in this fragment's root layout, with an image view that stands
 * in for the banner after it moves elsewhere. addBannerView attaches the banner and hides the
 * image. prepareGhostBannerView draws the banner into a bitmap and shows that image at the
 * banner's size, so the space keeps its look once the real view is taken away.
 */
package com.valvilia.slideshowmaker.ads

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdView
import com.valvilia.slideshowmaker.R
import kotlin.math.max

class BannerFragment : Fragment(R.layout.fragment_banner) {
    private lateinit var dummyView: ImageView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dummyView = view.findViewById(R.id.banner_fragment_dummy_view)
    }

    fun addBannerView(bannerAdView: AdView) {
        val parentContainer = view as ViewGroup
        // Skips adding when the banner is already a child, as when the same activity asks again.
        if (parentContainer.indexOfChild(bannerAdView) == -1) {
            parentContainer.addView(bannerAdView)
        }
        dummyView.visibility = View.INVISIBLE
    }

    fun prepareGhostBannerView() {
        val bannerAdView = view?.findViewWithTag<AdView>("BannerAdView")
        bannerAdView?.let {
            val parentContainer = view as ViewGroup
            // Only a banner held directly by the root is captured.
            if (parentContainer.indexOfChild(it) == -1) {
                return
            }

            // Bitmaps need positive sizes, so an unmeasured banner with width or height 0 gives a
            // snapshot at least 1 pixel wide and high.
            val tWidth = max(1, it.width)
            val tHeight = max(1, it.height)
            val bmp = Bitmap.createBitmap(tWidth, tHeight, Bitmap.Config.ARGB_8888)
            val c = Canvas(bmp)
            it.draw(c)

            dummyView.layoutParams =
                ViewGroup.LayoutParams(it.width, it.height)
            dummyView.setImageBitmap(bmp)
            dummyView.visibility = View.VISIBLE
        }
    }
}
