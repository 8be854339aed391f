package com.ad;

import android.os.Looper;
import android.widget.FrameLayout;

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

	@Test
	public void anInterstitialThatNoNetworkCanShowRunsTheCloseCallbackOnce() {
		AtomicInteger closed = new AtomicInteger();
		AdMaster adMaster = new AdMaster();
		adMaster.createInterstitialAd(RuntimeEnvironment.getApplication(), 0, null, null);
		shadowOf(Looper.getMainLooper()).idle();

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
}
