/*
 * Adapts the Audience Network SDK to BaseAd. Each create call builds a fresh AdView or
 * InterstitialAd, starts an asynchronous load and reports back through listeners. AdMaster uses
 * those reports to add the banner or to fall back to the next network. The interstitial listener
 * reads the base class callbacks at event time, so setters called after creation still take
 * effect, and it reloads after each dismissal. showInterstitialAd shows only an ad that has
 * already loaded, and onDestroy releases both SDK objects.
 */
package com.ad

import android.content.Context
import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class FacebookAudienceNetwork : BaseAd() {
    private var bannerAdView: AdView? = null
    private var interstitialAd: InterstitialAd? = null

    override fun createBannerAd(
        context: Context,
        onLoaded: () -> Unit,
        onError: ((String?) -> Unit)?
    ) {
        bannerAdView = AdView(context, BANNER_ID, AdSize.BANNER_HEIGHT_50).apply {
            adListener = object : AdListener {
                override fun onError(ad: Ad?, adError: AdError?) {
                    // A null AdError passes null as the message.
                    onError?.invoke(adError?.errorMessage)
                }

                override fun onAdLoaded(ad: Ad?) {
                    onLoaded()
                }

                override fun onAdClicked(ad: Ad?) {}

                override fun onLoggingImpression(ad: Ad?) {}
            }
            // Loading is asynchronous, so onLoaded or onError runs later from the listener, not
            // before this call returns.
            loadAd()
        }

    }

    override fun addBannerToViewGroup(viewGroup: ViewGroup) {
        // Does nothing before createBannerAd. A view can have only one parent, so the banner is
        // detached from any current parent before it is added.
        bannerAdView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            viewGroup.addView(it)
        }
    }

    override fun createInterstitialAd(
        context: Context,
        onError: ((String?) -> Unit)?,
        onClose: (() -> Unit)?,
        onOpened: (() -> Unit)?
    ) {
        // These overwrite any callbacks set earlier through AdMaster.setOnCloseInterstitialAd or
        // setOnOpenedInterstitialAd.
        setOnCloseInterstitialAd(onClose)
        setOnOpenedInterstitialAd(onOpened)

        interstitialAd = InterstitialAd(context, INTERSTITIAL_ID).apply {
            adListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) {
                    interstitialAdOpenedCallback?.invoke()
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    // This also fires when the reload after a dismissal fails.
                    onError?.invoke(adError?.errorMessage)
                }

                // Reloads so the next interstitial is ready.
                override fun onInterstitialDismissed(ad: Ad?) {
                    interstitialAdCloseCallback?.invoke()
                    // This reads the field, so nothing reloads once onDestroy has cleared it.
                    interstitialAd?.loadAd()
                }

                override fun onAdLoaded(ad: Ad?) {}

                override fun onAdClicked(ad: Ad?) {}

                override fun onLoggingImpression(ad: Ad?) {}
            }
            loadAd()
        }
    }

    override fun showInterstitialAd(): Boolean {
        // A null interstitial yields null rather than true, so it counts as not loaded and the
        // method returns false.
        return if (interstitialAd?.isAdLoaded == true) {
            interstitialAd?.show()
            true
        } else {
            false
        }
    }

    /**
     * Left empty, although AdMaster still calls these on every network.
     */
    override fun onPause() {}

    override fun onResume() {}

    override fun onDestroy() {
        bannerAdView?.destroy()
        // Nulling the fields makes later addBannerToViewGroup and showInterstitialAd calls do
        // nothing.
        bannerAdView = null

        interstitialAd?.destroy()
        interstitialAd = null
    }

    companion object {
        private const val BANNER_ID = "YOUR_BANNER_PLACEMENT_ID"
        private const val INTERSTITIAL_ID = "YOUR_INTERSTITIAL_PLACEMENT_ID"

        fun init(context: Context) {
            AudienceNetworkAds.initialize(context)
        }
    }

}
