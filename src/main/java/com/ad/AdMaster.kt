/*
 * Coordinates an ordered list of ad networks behind one entry point, with GoogleAdMob first and
 * FacebookAudienceNetwork second. Banner and interstitial requests start at index 0. When a
 * network reports an error or cannot show, the request recurses to the next index until the list
 * runs out. Close and opened callbacks are pushed to every network, and lifecycle calls fan out to
 * all of them. The static init sets up both SDKs and is separate from any instance.
 */
package com.ad

import android.content.Context
import android.view.ViewGroup

class AdMaster {

    /**
     * List order is the fallback order, so index 0 is always tried first.
     */
    private val ads = ArrayList<BaseAd>()
    private var onCloseInterstitialAd: (() -> Unit)? = null

    init {
        initAds()
    }

    private fun initAds() {
        ads.add(GoogleAdMob())
        ads.add(FacebookAudienceNetwork())
    }

    // On error, falls back to the next network in the list.
    fun createBannerAd(context: Context, viewGroup: ViewGroup, adsIndex: Int = 0) {
        // Past the end, for example index 2 with two networks, the chain stops silently and no
        // banner is added.
        if (ads.size <= adsIndex) return
        ads[adsIndex].run {
            createBannerAd(context,
                {
                    addBannerToViewGroup(viewGroup)
                },
                {
                    createBannerAd(context, viewGroup, adsIndex + 1)
                })
        }
    }

    // On error, falls back to the next network in the list.
    fun createInterstitialAd(
        context: Context,
        adsIndex: Int = 0,
        onClose: (() -> Unit)? = null,
        onOpened: (() -> Unit)? = null
    ) {
        if (ads.size <= adsIndex) return
        ads[adsIndex].run {
            createInterstitialAd(context,
                { createInterstitialAd(context, adsIndex + 1, onClose, onOpened) },
                { onClose?.invoke() },
                onOpened)
        }
    }

    // Tries each network in turn; if none can show, reports the ad as closed.
    fun showInterstitialAd(adsIndex: Int) {
        if (ads.size <= adsIndex) {
            onCloseInterstitialAd?.invoke()
            return
        }
        if (!ads[adsIndex].showInterstitialAd()) {
            showInterstitialAd(adsIndex + 1)
        }
    }

    /**
     * The callback is stored here as well, so that a close is still reported when no network can
     * show.
     */
    fun setOnCloseInterstitialAd(onClose: (() -> Unit)?): AdMaster {
        onCloseInterstitialAd = onClose
        return this.apply { ads.forEach { it.setOnCloseInterstitialAd(onClose) } }
    }

    fun setOnOpenedInterstitialAd(onOpened: (() -> Unit)?) =
        this.apply { ads.forEach { it.setOnOpenedInterstitialAd(onOpened) } }

    fun onPause() {
        ads.forEach { it.onPause() }
    }

    fun onResume() {
        ads.forEach { it.onResume() }
    }

    fun onDestroy() {
        ads.forEach { it.onDestroy() }
        // After clearing, every create and show call stops at the size check, and a show then
        // invokes nothing because the close callback is null.
        ads.clear()
        onCloseInterstitialAd = null
    }

    companion object {
        fun init(context: Context) {
            GoogleAdMob.init(context)
            FacebookAudienceNetwork.init(context)
        }
    }

}
