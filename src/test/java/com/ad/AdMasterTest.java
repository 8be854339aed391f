/*
 * Checks on Robolectric how AdMaster and FacebookAudienceNetwork behave when no network serves an
 * ad, and that a banner reporting a second load is not added twice. Each step that may post work
 * is followed by idling the main looper, so the callbacks have already run when the assertions
 * check their effects.
 */
package com.ad;

import android.os.Looper;
import android.widget.FrameLayout;

import com.facebook.ads.AdView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdMasterTest {

	/**
	 * When no ad is available, showInterstitialAd must still end by running the close callback, so
	 * the caller's flow goes on; the count has to be exactly 1, neither 0 nor 2.
	 */
	@Test
	public void anInterstitialThatNoNetworkCanShowRunsTheCloseCallbackOnce() {
		AtomicInteger closed = new AtomicInteger();
		AdMaster adMaster = new AdMaster();
		adMaster.createInterstitialAd(RuntimeEnvironment.getApplication(), 0, null, null);
		shadowOf(Looper.getMainLooper()).idle();

		// The callback is a Kotlin function type returning Unit, so the Java lambda returns
		// Unit.INSTANCE.
		adMaster.setOnCloseInterstitialAd(() -> {
			closed.incrementAndGet();
			return Unit.INSTANCE;
		}).showInterstitialAd(0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, closed.get());
	}

	@Test
	public void aBannerWithNoAdLeavesTheContainerEmpty() {
		FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
		AdMaster adMaster = new AdMaster();
		adMaster.createBannerAd(RuntimeEnvironment.getApplication(), container, 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, container.getChildCount());
		adMaster.onDestroy();
	}

	@Test
	public void aFacebookBannerThatLoadsAgainStaysOnceInItsContainer() {
		FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
		FacebookAudienceNetwork facebook = new FacebookAudienceNetwork();
		facebook.createBannerAd(RuntimeEnvironment.getApplication(), () -> {
			facebook.addBannerToViewGroup(container);
			return Unit.INSTANCE;
		}, null);
		// The first load puts the banner in the container; a refresh reports a load again.
		facebook.addBannerToViewGroup(container);
		// This is the banner the first load added. Its listener is then told of another load, as
		// on a refresh, so the onLoaded lambda calls addBannerToViewGroup a second time.
		AdView banner = (AdView) container.getChildAt(0);

		banner.getAdListener().onAdLoaded(banner);

		// Adding a banner that is already in the container must not add it again: there is still
		// one child, and it is the same banner.
		assertEquals(1, container.getChildCount());
		assertEquals(banner, container.getChildAt(0));
	}
}
