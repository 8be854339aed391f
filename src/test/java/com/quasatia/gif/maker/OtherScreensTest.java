/*
 * Starts screens by explicit intent and checks what each shows or does: the guide's pager and its
 * page marks, the info screen's version lines filled from the stub server, and the intro's route
 * to home with every permission granted, including that leaving it early opens nothing. Network
 * tests start and reset GifMakerServer and set its latest version before building the screen, then
 * waitFor advances the main looper's clock until the background answer reaches the views.
 */
package com.quasatia.gif.maker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quasatia.stub.GifMakerServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the app opens (G13), started by explicit intent. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OtherScreensTest {

	@Test
	public void guidePagesThroughItsGuide() {
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = activity.findViewById(R.id.pager);
		LinearLayout marks = activity.findViewById(R.id.page_mark);
		// The guide starts on page 7 with mark 0 lit, so marks count from that offset: page 11
		// lights mark 11 - 7 = 4.
		assertEquals(7, pager.getCurrentItem());
		assertMarked(marks, 0);

		pager.setCurrentItem(11);
		assertMarked(marks, 4);
		// On page 11 the gather-pictures tab's underbar shows and the GIF tab's is hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.guide_view_gather_jpg_button_underbar).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.guide_view_move_gif_button_underbar).getVisibility());

		pager.setCurrentItem(13);
		// Going to 13 and then to 14 lands back on page 7 with mark 0, so the guide wraps around
		// after its last page.
		pager.setCurrentItem(14);
		assertEquals(7, pager.getCurrentItem());
		assertMarked(marks, 0);

		// The gather button jumps to page 11, the same page and mark as moving there by hand.
		activity.findViewById(R.id.guide_view_gather_jpg_button).performClick();
		assertEquals(11, pager.getCurrentItem());
		assertMarked(marks, 4);
	}

	@Test
	public void infoShowsTheServersVersion() {
		GifMakerServer server = GifMakerServer.start();
		// Clears requests and settings left by earlier tests so requests() holds only this test's
		// calls.
		server.reset();
		server.setLatestVersion(3, "3.0", "normal");
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
		TextView newVersion = activity.findViewById(R.id.info_view_content_middle_new_version_textview);
		// The version arrives from a background request, so the looper is run until the text is
		// set.
		waitFor(() -> newVersion.length() > 0);

		assertEquals("V 3.0", newVersion.getText().toString());
		// The installed version line reads the app's own version, not the server's.
		assertEquals("V 1.0", ((TextView) activity.findViewById(R.id.info_view_content_middle_now_version_textview)).getText().toString());
		assertTrue(activity.findViewById(R.id.info_view_content_middle_update_button).isClickable());
		// Exactly one request, to the version page, is made by opening the screen.
		assertEquals(Arrays.asList("https://gifmaker.example/version.php"), server.requests());
	}

	@Test
	public void introWithEveryPermissionGrantedReachesHome() {
		everyPermissionGrantedAndVersion5Served();
		Activity activity = Robolectric.buildActivity(IntroActivity2.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);

		// With everything granted, the intro requests no permission at all.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// The server's version number 5 is passed on to home under UPDATE_VERSION.
		assertEquals(5, next[0].getIntExtra(IntroActivity2.UPDATE_VERSION, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void introLeftWhileItWaitsAfterTheUpdateCheckDoesNotOpenHome() {
		everyPermissionGrantedAndVersion5Served();
		// The update check runs where it is started, so it answers as soon as the intro asks.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			// A first start reaches home; the next one answers well within the intro's 2 s.
			Activity first = Robolectric.buildActivity(IntroActivity2.class).setup().get();
			waitFor(() -> shadowOf(first).getNextStartedActivity() != null);
			ActivityController<IntroActivity2> intro = Robolectric.buildActivity(IntroActivity2.class).setup();
			// 200 ms of looper time: the check has answered, yet the intro still waits and starts
			// nothing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertNull(shadowOf(intro.get()).getNextStartedActivity());

			intro.pause().stop().destroy();
			// 3 s passes the intro's 2 s wait; a destroyed intro must still start nothing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertNull(shadowOf(intro.get()).getNextStartedActivity());
		} finally {
			// Restores the normal executor so later tests run their tasks in the background again.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
	}

	/** The server offers version 5, every permission the intro asks for is granted and storage is mounted. */
	private static void everyPermissionGrantedAndVersion5Served() {
		GifMakerServer server = GifMakerServer.start();
		server.reset();
		// Version 5 without a version name, unlike the info test's call.
		server.setLatestVersion(5, "normal");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.GET_ACCOUNTS);
		// Storage is reported mounted so the intro's storage check passes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void assertMarked(LinearLayout marks, int page) {
		for (int i = 0; i < marks.getChildCount(); i++) {
			// Exactly the given page's mark uses page_select; every other mark must use page_not.
			int res = shadowOf(marks.getChildAt(i).getBackground()).getCreatedFromResId();
			assertEquals("mark " + i, i == page ? R.drawable.page_select : R.drawable.page_not, res);
		}
	}

	/** Runs the main looper (and its clock) while background tasks answer, up to 20 s. */
	private static void waitFor(BooleanSupplier done) {
		// The 20 s limit is wall-clock time, since looper time is advanced by hand.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Advancing the looper clock 100 ms per round lets delayed posts fire as well as ready
			// ones.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// The short real sleep gives background threads time to deliver their answers.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
