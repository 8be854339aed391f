/*
 * Feeds push messages into the app as the platform would deliver them and checks what results:
 * notifications, started popup activities and reports sent to the stub server. GCM messages go
 * through deliverGcm, which broadcasts the receive intent, takes the service the manifest receiver
 * started and runs its handler on the test thread; CyPush messages are broadcast straight to
 * CyPushReceiver. Before each test setUp resets the server and turns push on in preferences, and
 * await polls for results the push code produces on its own threads.
 */
package com.quasatia.gif.maker;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quasatia.stub.GifMakerServer;
import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.module.gcm.NotiPopup;
import com.sylemex.module.push.CyPushPopup;
import com.sylemex.module.push.CyPushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: GCM (GCMIntentService, NotiPopup, health check/feedback) and CyPushReceiver (CyPushPopup). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	/**
	 * Shadow of the notification manager, used to read posted notifications by id.
	 */
	private final ShadowNotificationManager notices = shadowOf(app.getSystemService(NotificationManager.class));
	/**
	 * A fresh handle is taken and reset in setUp, so each test sees only its own server traffic.
	 */
	private GifMakerServer server;

	@Before
	public void setUp() {
		server = GifMakerServer.start();
		server.reset();
		// IntroActivity turns push on at first run.
		CommonUtil.setMakeGifPreferences(app, 101, "make_gif_use_push", "true");
	}

	/** A GCM message broadcast as the GCM service sends it; the manifest's receiver starts the app's service. */
	private void deliverGcm(String... extras) throws Exception {
		// The message is addressed to the app's package and carries the package name as its
		// category, as a GCM delivery does.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName());
		// Extras come as key, value pairs; an odd count would index past the end of the array.
		for (int i = 0; i < extras.length; i += 2) {
			message.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(message);
		// Runs the broadcast so the receiver can start the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowApp.getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, intent).create().get();
		// onHandleIntent is protected on IntentService, so it is reached by reflection and run on
		// the test thread instead of the service's worker thread.
		Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, intent);
	}

	/** Waits for the work the push code hands to its own threads. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to 500 rounds, about 10 s, then asserts one last time.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void gcmNotiPostsNoticeThatOpensIntroAndSendsLiveFeedback() throws Exception {
		// An empty iconType left the notice null (NPE); it now gets the plain icon.
		deliverGcm("msgType", "noti", "notiType", "sbarOnly", "iconType", "", "title", "GIF Maker",
				"msg", "New stickers", "notimsg", "New stickers are here", "live", "true", "feedkey", "fk-7", "feedno", "12");

		// A status-bar GCM notice is posted under id 7000.
		Notification notice = notices.getNotification(7000);
		assertEquals(R.drawable.icon, notice.icon);
		Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(IntroActivity.class.getName(), opens.getComponent().getClassName());
		// sbarOnly posts a notice and starts no activity.
		assertNull(shadowApp.getNextStartedActivity());

		// Feedback for a live message is sent from a background thread, so the test waits for it.
		await(() -> !server.feedbacks().isEmpty());
		Map<String, String> report = server.feedbacks().get(0);
		assertEquals("fk-7", report.get("feedkey"));
		assertEquals("12", report.get("feedno"));
	}

	@Test
	public void gcmPopupOnlyStartsNotiPopupWhoseOkOpensIntro() throws Exception {
		// No iconType at all: icontype.equals("") threw before its null check.
		deliverGcm("msgType", "noti", "notiType", "popupOnly", "title", "GIF Maker",
				"msg", "New stickers", "notimsg", "New stickers are here");

		// popupOnly starts the popup and posts no notice.
		assertTrue(notices.getAllNotifications().isEmpty());
		Intent popup = shadowApp.getNextStartedActivity();
		assertEquals(NotiPopup.class.getName(), popup.getComponent().getClassName());

		NotiPopup activity = Robolectric.buildActivity(NotiPopup.class, popup).setup().get();
		assertEquals("GIF Maker", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
		assertEquals("New stickers are here", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
		// The popup's OK button opens the intro and closes the popup.
		activity.findViewById(R.id.button1).performClick();
		assertEquals(IntroActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gcmHealthCheckReachesServerAndShowsNothing() throws Exception {
		// A health check carrying a value with a space, to see that it reaches the server
		// unchanged.
		deliverGcm("healthy", "true", "feedkey", "hc-1", "feedno", "3", "etc_code1", "a b");

		await(() -> !server.healthChecks().isEmpty());
		List<Map<String, String>> checks = server.healthChecks();
		assertEquals("hc-1", checks.get(0).get("feedkey"));
		assertEquals("a b", checks.get(0).get("etc_code1"));
		// A health check produces only the server report: no notice and no activity.
		assertTrue(notices.getAllNotifications().isEmpty());
		assertNull(shadowApp.getNextStartedActivity());
	}

	@Test
	public void cyPushNotiPopupPostsNoticeAndStartsCyPushPopup() throws Exception {
		// An explicit intent to the receiver, carrying a notice-and-popup message with
		// notification id 41.
		app.sendBroadcast(new Intent(app, CyPushReceiver.class).putExtra("type", "noti_popup").putExtra("action", "app")
				.putExtra("icon", "market").putExtra("title", "Event").putExtra("message", "Make a GIF today")
				.putExtra("ticker_message", "Event").putExtra("notiID", "41"));
		shadowOf(Looper.getMainLooper()).idle();
		// The popup is started off the main thread, so the test waits until it shows up.
		await(() -> shadowApp.peekNextStartedActivity() != null);

		Notification notice = notices.getNotification(41);
		assertNotNull(notice);
		// The notice is posted on the message channel and its tap intent opens the intro.
		assertEquals("message", notice.getChannelId());
		assertEquals(IntroActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
		Intent popup = shadowApp.getNextStartedActivity();
		assertEquals(CyPushPopup.class.getName(), popup.getComponent().getClassName());

		CyPushPopup activity = Robolectric.buildActivity(CyPushPopup.class, popup).setup().get();
		assertEquals("Make a GIF today", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
		// OK on the popup opens the intro and cancels notice 41.
		activity.findViewById(R.id.button1).performClick();
		assertEquals(IntroActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		assertNull(notices.getNotification(41));
	}
}
