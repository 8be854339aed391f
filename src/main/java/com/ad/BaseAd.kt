/*
 * Defines what each ad network must provide to AdMaster: banner load and attach, interstitial load
 * and show, and lifecycle hooks. The close and opened callbacks live here so that subclasses can
 * fire them from their SDK listeners.
 */
package com.ad

import android.content.Context
import android.view.ViewGroup

abstract class BaseAd {

    protected var interstitialAdCloseCallback: (() -> Unit)? = null
    protected var interstitialAdOpenedCallback: (() -> Unit)? = null

    abstract fun createBannerAd(
        context: Context,
        onLoaded: () -> Unit,
        onError: ((String?) -> Unit)? = null
    )

    abstract fun addBannerToViewGroup(viewGroup: ViewGroup)

    abstract fun createInterstitialAd(
        context: Context,
        onError: ((String?) -> Unit)? = null,
        onClose: (() -> Unit)? = null,
        onOpened: (() -> Unit)? = null
    )

    /**
     * Returning false means nothing was shown, which AdMaster takes as the cue to try the next
     * network.
     */
    abstract fun showInterstitialAd(): Boolean

    fun setOnCloseInterstitialAd(onClose: (() -> Unit)?) {
        interstitialAdCloseCallback = onClose
    }

    fun setOnOpenedInterstitialAd(onOpen: (() -> Unit)?) {
        interstitialAdOpenedCallback = onOpen
    }

    abstract fun onPause()

    abstract fun onResume()

    abstract fun onDestroy()

}
