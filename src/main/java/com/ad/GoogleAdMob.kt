/*
 * Wraps the Google Mobile Ads SDK behind BaseAd, holding at most one banner view and one
 * interstitial per instance in fields that the create methods fill and onDestroy clears. A banner
 * is built and loaded by createBannerAd, then attached by addBannerToViewGroup. The pause, resume
 * and destroy hooks reach only that banner. Interstitial open and close callbacks are stored in
 * the base class and fired from the SDK listener, and every close starts a new load so that
 * showInterstitialAd can succeed again. The companion chooses test or live ad unit ids from one
 * flag, and its init starts the SDK with the chosen app id.
 */
package com.ad

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class GoogleAdMob: BaseAd() {
    /**
     * Holds the banner from the latest createBannerAd call; a second call replaces the reference
     * without destroying the earlier view.
     */
    private var bannerAdView: AdView? = null
    /**
     * Set by createInterstitialAd and read again inside the listener's onAdClosed, so a close
     * reloads whichever instance the field holds at that moment.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Builds a smart banner and starts its load at once; the view is stored but not placed in any
     * layout. Later the SDK listener calls onAdLoaded or onAdError, and with a null onAdError a
     * load failure reaches no caller.
     */
    override fun createBannerAd(context: Context, onAdLoaded: () -> Unit, onAdError: ((String?) -> Unit)?) {
        val adView = AdView(context).apply {
            adUnitId = getBannerId()
            adSize = AdSize.SMART_BANNER
            adListener = object: AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    onAdLoaded()
                }
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    // Error codes are turned into names by errorCodeToMsg before the caller sees
                    // them.
                    onAdError?.invoke(errorCodeToMsg(errorCode))
                }
            }
            loadAd(AdRequest.Builder().build())
        }
        bannerAdView = adView
    }

    /**
     * Does nothing when createBannerAd has not run or onDestroy has cleared the banner.
     */
    override fun addBannerToViewGroup(viewGroup: ViewGroup) {
        if (bannerAdView != null) {
            // A view can have only one parent, so the banner is detached from any earlier
            // container first; otherwise addView would throw IllegalStateException.
            if (bannerAdView?.parent != null) {
                (bannerAdView?.parent as ViewGroup).removeView(bannerAdView)
            }
            viewGroup.addView(bannerAdView)
        }
    }

    /**
     * The callbacks are stored before the ad is built, so they are in place by the time the
     * listener fires; the first load starts at the end of the apply block.
     */
    override fun createInterstitialAd(context: Context, onAdError: ((String?) -> Unit)?, onAdClosed: (() -> Unit)?, onAdOpened: (() -> Unit)?) {
        setOnCloseInterstitialAd(onAdClosed)
        setOnOpenedInterstitialAd(onAdOpened)

        interstitialAd = InterstitialAd(context).apply {
            adUnitId = getInterstitialId()
            adListener = object: AdListener() {
                override fun onAdOpened() {
                    super.onAdOpened()
                    // Invokes the callback stored in the base class when the event fires rather
                    // than the onAdOpened parameter directly.
                    interstitialAdOpenedCallback?.invoke()
                }
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    onAdError?.invoke(errorCodeToMsg(errorCode))
                }
                override fun onAdClosed() {
                    super.onAdClosed()
                    Log.d("AdMaster::GoogleAdMob", "onAdClosed()")
                    interstitialAdCloseCallback?.invoke()

                    // The reload goes through the field, so no reload happens after onDestroy has
                    // set it to null.
                    interstitialAd?.loadAd(AdRequest.Builder().build())
                }
            }
            loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Returns true only when an interstitial exists and has finished loading; false means nothing
     * was shown, for example before the first load completes or after onDestroy.
     */
    override fun showInterstitialAd(): Boolean {
        if (interstitialAd != null) {
            if (interstitialAd?.isLoaded() == true) {
                interstitialAd?.show()
                return true
            }
        }
        return false
    }

    override fun onPause() {
        bannerAdView?.pause()
    }

    override fun onResume() {
        bannerAdView?.resume()
    }

    /**
     * Only the banner view is destroyed; the interstitial reference is just dropped, after which
     * showInterstitialAd returns false and closes no longer reload.
     */
    override fun onDestroy() {
        bannerAdView?.destroy()
        bannerAdView = null
        interstitialAd = null
    }

    /**
     * Maps the SDK's AdRequest error codes to their constant names; any other code yields the
     * fallback text.
     */
    private fun errorCodeToMsg(errorCode: Int): String {
        val msg = when (errorCode) {
            AdRequest.ERROR_CODE_INTERNAL_ERROR -> "ERROR_CODE_INTERNAL_ERROR"
            AdRequest.ERROR_CODE_INVALID_REQUEST -> "ERROR_CODE_INVALID_REQUEST"
            AdRequest.ERROR_CODE_NETWORK_ERROR -> "ERROR_CODE_NETWORK_ERROR"
            AdRequest.ERROR_CODE_NO_FILL -> "ERROR_CODE_NO_FILL "
            else -> "WHAT?"
        }
        return msg
    }

    companion object {
        /**
         * Read by all three id getters below; with false, the live ids are used.
         */
        private val isTestMode = false

        private fun getAppId(): String {
            return if (isTestMode) {
                ADMOB_APP_TEST_ID
            } else {
                ADMOB_APP_ID
            }
        }

        private fun getBannerId(): String {
            return if (isTestMode) {
                ADMOB_BANNER_TEST_ID
            } else {
                ADMOB_BANNER_ID
            }
        }

        private fun getInterstitialId(): String {
            return if (isTestMode) {
                ADMOB_INTERSTITIAL_TEST_ID
            } else {
                ADMOB_INTERSTITIAL_ID
            }
        }

        /**
         * Called on the companion, not on an instance; passes the app id chosen by isTestMode to
         * MobileAds.initialize.
         */
        fun init(context: Context) {
            MobileAds.initialize(context, getAppId())
        }

        // admob
        private const val ADMOB_APP_ID = "YOUR_ADMOB_APP_ID"
        private const val ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID"
        private const val ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID"

        private const val ADMOB_APP_TEST_ID = "ca-app-pub-3940256099942544~3347511713"
        private const val ADMOB_BANNER_TEST_ID = "ca-app-pub-3940256099942544/6300978111"
        private const val ADMOB_INTERSTITIAL_TEST_ID = "ca-app-pub-3940256099942544/1033173712"
    }
}
