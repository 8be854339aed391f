/*
 * Runs the floating player end to end on Robolectric's main looper. setUp builds one
 * PlayerService, registers its binder for bindService and starts MainActivity, so the home screen
 * and the test drive the same service. Robolectric only queues startService intents, so deliver()
 * hands the ones aimed at PlayerService to onStartCommand. Helpers find the player overlay among
 * the window manager's views, act out the page's side through the Android bridge, and read the
 * last URL loaded into the WebView, which is the javascript: command the service sent last.
 */
package com.beldazo;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldazo.model.repository.VideoRepository;
import com.beldazo.service.BatteryPermissionActivity;
import com.beldazo.service.PlayerService;
import com.beldazo.stub.VideoApiServer;
import com.beldazo.util.Util;
import com.beldazo.view.activities.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.quasatia.gif.maker.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating player (V3, V4, V8). Robolectric plays the host: it binds and starts PlayerService as
 * Android would; a WebView runs no page here, so the tests play the page's part through the "Android"
 * bridge and read the javascript: calls the service sends.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Started once for the whole class, so whatever one test leaves on the server is still there
	 * for later tests.
	 */
	private static VideoApiServer api;
	private Application app;
	/**
	 * Built through onCreate only; after that it runs only through the onStartCommand calls made
	 * by deliver() and through its binder.
	 */
	private PlayerService service;
	private MainActivity home;

	@BeforeClass
	public static void startApi() throws Exception {
		api = VideoApiServer.start(0);
	}

	@AfterClass
	public static void stopApi() {
		api.stop();
	}

	@Before
	public void setUp() {
		// Set again before each test, before any screen starts.
		System.setProperty("video.api.url", api.baseUrl());
		app = RuntimeEnvironment.getApplication();
		ShadowSettings.setCanDrawOverlays(true);
		service = Robolectric.buildService(PlayerService.class).create().get();
		// From here on, any bindService for PlayerService connects to this instance's binder, so
		// MainActivity and the test share one service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(null));
		// setup() takes MainActivity to resumed. Any services it starts on the way are only
		// queued, and the loop that follows discards them.
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The binding's intent and the ad SDKs' are no start commands.
		while (shadowOf(app).getNextStartedService() != null) {
		}
	}

	/** Taps the n-th new song on the home screen and hands the started service its intent. */
	private void playNewSong(int n) {
		RecyclerView list = home.findViewById(R.id.rv_new_songs);
		// The list fills from the API while the test runs, so its size is polled; the row then has
		// to be scrolled into view before it has a holder.
		waitFor(() -> list.getAdapter().getItemCount() > n);
		list.scrollToPosition(n);
		waitFor(() -> list.findViewHolderForAdapterPosition(n) != null);
		// The tap is expected to call startService for PlayerService, and deliver() then runs that
		// intent.
		list.findViewHolderForAdapterPosition(n).itemView.performClick();
		deliver();
	}

	/** Android's part: intents started for the service reach its onStartCommand. */
	private void deliver() {
		idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Only intents naming PlayerService are delivered; anything else in the queue is
			// dropped. Every delivery uses flags 0 and startId 1.
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(PlayerService.class.getName())) {
				service.onStartCommand(intent, 0, 1);
			}
			// Idling after each delivery lets the service run its posted work and start further
			// intents, which this loop then picks up as well.
			idle();
		}
	}

	private View overlay() {
		// Looks through every view added to the service's WindowManager for the player layout. It
		// returns null once that view has been removed, which the stop tests assert.
		for (View view : ((ShadowWindowManagerImpl) shadowOf((WindowManager) service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (view.findViewById(R.id.serviceplaylayout) != null) {
				return view;
			}
		}
		return null;
	}

	private WebView page() {
		// Returns the WebView inside the pull-to-refresh wrapper. It throws if called while no
		// overlay is shown.
		return ((PullToRefreshWebView) overlay().findViewById(R.id.playWebView)).getRefreshableView();
	}

	private PlayerService.OverJavaScriptInterface bridge() {
		// This is the object the service registered under the name Android; calling its methods
		// acts out the events the page's script would report.
		return (PlayerService.OverJavaScriptInterface) shadowOf(page()).getJavascriptInterface("Android");
	}

	private String lastScript() {
		// Each command the service sends to the page is a loadUrl of a javascript: URL, so the
		// last loaded URL is the last command. Before the page is ready, it is the player page
		// itself.
		return shadowOf(page()).getLastLoadedUrl();
	}

	private static void idle() {
		// Each call advances the looper by 200 ms of its own time, which keeps a test's many idles
		// far from a 30-minute sleep timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static void waitFor(BooleanSupplier done) {
		// Polls up to 300 times. Each round advances the looper 200 ms and sleeps 10 ms of real
		// time so other threads can answer, about 3 s real and 60 s of looper time in all. The
		// final assert fails the test if the condition never held.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// The interruption is rethrown unchecked, so callers need no throws clause.
				throw new RuntimeException(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/** Plays the n-th new song and reports it playing, as the page would. */
	private void playing(int n) {
		// State 1 is what the page reports once the song plays; most tests start from this state.
		playNewSong(n);
		bridge().onPlayerReady();
		idle();
		bridge().onPlayerStateChanged("1");
		idle();
	}

	private String load(int n) {
		// The command the service is expected to send for song n of the home screen's play list,
		// built from that song's video id.
		return "javascript:loadVideo('" + home.getPlayItems().get(n).getVideoId() + "')";
	}

	private void click(int id) {
		overlay().findViewById(id).performClick();
		idle();
	}

	private Notification notification() {
		// 8009 is the id the service's notification is posted under, the same one the first test
		// checks for startForeground.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8009);
	}

	/** The user's tap on a button of the player's notification. */
	private void tapNotification(int id) {
		// Inflates the notification's RemoteViews into a throwaway parent and clicks the button
		// there. The click is expected to start the service, which deliver() then runs.
		notification().contentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
		deliver();
	}

	/** Opens the sleep timer menu and picks the given minutes. */
	private void chooseSleepTimer(int minutes) {
		click(R.id.idfulltitlebartime);
		ViewGroup items = overlay().findViewById(R.id.ll_items_sleep_timer);
		for (int i = 0; i < items.getChildCount(); i++) {
			// Entries are matched by their shown text, the sleep_timer_minutes string formatted
			// with the minutes. If no entry matches, nothing is clicked and the test carries on.
			if (((TextView) items.getChildAt(i)).getText().toString().equals(app.getString(R.string.sleep_timer_minutes, minutes))) {
				items.getChildAt(i).performClick();
			}
		}
		idle();
	}

	@Test
	public void playingASongShowsTheNotificationAndLoadsItOnceThePageIsReady() {
		// The first URL loaded is the player page rather than a video. The video is loaded by
		// script only after onPlayerReady, and the foreground notification can come later, so it
		// is polled.
		playNewSong(0);
		assertEquals("https://player.example/YTplayer.php", lastScript());
		bridge().onPlayerReady();
		idle();
		assertEquals(load(0), lastScript());
		waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
		assertEquals(8009, shadowOf(service).getLastForegroundNotificationId());
	}

	@Test
	public void playingASongGoesToTheForegroundBeforeThePageIsReady() {
		// startForeground with id 8009 must already have happened before any onPlayerReady call.
		playNewSong(0);
		assertEquals(8009, shadowOf(service).getLastForegroundNotificationId());
	}

	@Test
	public void theFullPlayersPlayButtonLiesInTheWindowAndTakesATap() {
		// The button is pressed with a real down and up touch at its center instead of
		// performClick, so the test fails if the button lies outside the window or has no height.
		// Since playing(0) left the song playing, the tap must send pauseVideo.
		playing(0);
		View window = overlay();
		View play = window.findViewById(R.id.idfullplayerplay);
		int[] at = new int[2];
		play.getLocationInWindow(at);
		float x = at[0] + play.getWidth() / 2f, y = at[1] + play.getHeight() / 2f;
		assertTrue(play.getHeight() > 0 && y < window.getHeight());
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		assertEquals("javascript:pauseVideo()", lastScript());
	}

	@Test
	public void anEndedSongGoesOnAsTheRepeatModeSays() {
		// With the default repeat mode, an ended song (state 0) loads the next one, song 1. One
		// tap on repeat gives a mode in which ending song 1 loads song 1 again. A second tap, then
		// going back twice from song 1 to 0 and on to the last song, gives a mode in which ending
		// the last song wraps to song 0.
		playing(0);
		bridge().onPlayerStateChanged("0");
		idle();
		assertEquals(load(1), lastScript());
		bridge().onPlayerStateChanged("1");
		click(R.id.idfullplayerrepeat);
		click(R.id.idfullplayerplay);
		assertEquals("javascript:pauseVideo()", lastScript());
		bridge().onPlayerStateChanged("0");
		idle();
		assertEquals(load(1), lastScript());
		bridge().onPlayerStateChanged("1");
		click(R.id.idfullplayerrepeat);
		click(R.id.idfullplayerpre);
		click(R.id.idfullplayerpre);
		int last = home.getPlayItems().size() - 1;
		assertEquals(load(last), lastScript());
		bridge().onPlayerStateChanged("1");
		bridge().onPlayerStateChanged("0");
		idle();
		assertEquals(load(0), lastScript());
	}

	@Test
	public void theNotificationPausesResumesAndStops() {
		// Each notification button is clicked on a fresh inflation of the current notification.
		// The pause label is checked after the page reports state 2, and stop removes the overlay
		// entirely.
		playing(0);
		tapNotification(R.id.btnNotiPause);
		assertEquals("javascript:pauseVideo()", lastScript());
		bridge().onPlayerStateChanged("2");
		idle();
		assertFalse(service.isPlayerStatusPlay());
		TextView status = notification().contentView.apply(app, new FrameLayout(app)).findViewById(R.id.txNotiStatus);
		assertEquals(app.getString(R.string.radio_service_pause), status.getText().toString());
		tapNotification(R.id.btnNotiResume);
		assertEquals("javascript:playVideo()", lastScript());
		tapNotification(R.id.btnNotiStop);
		assertTrue(service.isServiceViewGone());
		assertNull(overlay());
	}

	@Test
	public void theBookmarkAddsTheSongToTheDefaultAlbumAndRemovesIt() {
		playing(0);
		String uuid = Util.INSTANCE.getUUID(app);
		String video = home.getPlayItems().get(0).getVideoId();
		// This only waits until the server call reports a result, whatever it is. The two clicks
		// then add the song to the default album and remove it again, each confirmed by its toast
		// and by asking the server.
		waitFor(() -> VideoRepository.INSTANCE.isHaveVideoInAlbum(null, uuid, video).blockingFirst().isResult());
		click(R.id.idbookmarkweb);
		waitFor(() -> app.getString(R.string.bookmark_add_suceess).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(VideoRepository.INSTANCE.isHaveVideoInAlbum(null, uuid, video).blockingFirst().getObj());
		click(R.id.idbookmarkweb);
		waitFor(() -> app.getString(R.string.bookmark_delete).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(VideoRepository.INSTANCE.isHaveVideoInAlbum(null, uuid, video).blockingFirst().getObj());
	}

	@Test
	public void theSleepTimerStopsPlaybackAfterTheChosenMinutes() {
		// Picks 30 minutes by hand, the same way chooseSleepTimer does. After 29 minutes of looper
		// time the player is still there; in the 30th minute the service leaves the foreground and
		// removes the overlay.
		playing(0);
		click(R.id.idfulltitlebartime);
		ViewGroup items = overlay().findViewById(R.id.ll_items_sleep_timer);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(app.getString(R.string.sleep_timer_minutes, 30))) {
				items.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
		assertFalse(service.isServiceViewGone());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(shadowOf(service).isForegroundStopped());
		assertNull(overlay());
	}

	@Test
	public void aLongerSleepTimerChosenLaterReplacesTheEarlierOne() {
		// The second choice must cancel the first timer. At 31 minutes, past the first timer's 30,
		// the player still runs, and after 60 minutes in all it is gone.
		playing(0);
		chooseSleepTimer(30);
		chooseSleepTimer(60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		assertFalse(service.isServiceViewGone());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
		assertNull(overlay());
	}

	@Test
	public void thePlayerPausesForHeadsetBluetoothScreenOffAndCalls() {
		playing(0);
		// First reports 30 s played out of 200. Unplugging the headset (state 0) pauses, a
		// Bluetooth connection resumes, screen off seeks to 20, ten seconds before the reported
		// 30, and a ringing call pauses. Screen off and the call are followed by deliver(),
		// because they are expected to reach the service as start intents.
		bridge().onCurrentTimeChanged(30, 200, "https://www.youtube.com/watch?v=" + home.getPlayItems().get(0).getVideoId());
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		idle();
		assertEquals("javascript:pauseVideo()", lastScript());
		bridge().onPlayerStateChanged("2");
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED));
		idle();
		assertEquals("javascript:playVideo()", lastScript());
		bridge().onPlayerStateChanged("1");
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		deliver();
		assertEquals("javascript:seekTo(20)", lastScript());
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		deliver();
		assertEquals("javascript:pauseVideo()", lastScript());
	}

	@Test
	public void thePlayerResumesWhenTheScreenIsUnlockedAfterScreenOff() {
		// After screen off the page reports paused. Screen on resumes play through a start intent
		// after a second of looper time.
		playing(0);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		deliver();
		bridge().onPlayerStateChanged("2");
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		deliver();
		assertEquals("javascript:playVideo()", lastScript());
	}

	@Test
	public void theControlsSeekSwitchQualityAndResize() {
		playing(0);
		SeekBar seek = overlay().findViewById(R.id.idfullseekbar);
		bridge().onCurrentTimeChanged(1, 200, "https://www.youtube.com/watch?v=" + home.getPlayItems().get(0).getVideoId());
		idle();
		// The seek bar's listener is called by hand around setProgress, as a drag would call it,
		// and the seek is sent on stop, so progress 90 becomes seekTo(90).
		shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
		seek.setProgress(90);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		idle();
		assertEquals("javascript:seekTo(90)", lastScript());
		// The HD button alternates: the first tap sends a setQuality call, whose argument is not
		// checked, and the second sends setLowQuality.
		click(R.id.ifullseekbartimehd);
		assertTrue(lastScript().startsWith("javascript:setQuality("));
		click(R.id.ifullseekbartimehd);
		assertEquals("javascript:setLowQuality()", lastScript());
		click(R.id.idplayersmall);
		assertEquals(View.GONE, overlay().findViewById(R.id.fullPlayboxFrame).getVisibility());
		assertEquals(View.VISIBLE, overlay().findViewById(R.id.miniboxtitle).getVisibility());
		click(R.id.idplayerhome);
		assertEquals(View.VISIBLE, overlay().findViewById(R.id.fullPlayboxFrame).getVisibility());
		// The size button turns the overlay's own window to landscape. A tap on row 2 of the
		// overlay's list then loads song 2.
		click(R.id.ifullseekbartimesize);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ((WindowManager.LayoutParams) overlay().getLayoutParams()).screenOrientation);
		RecyclerView list = overlay().findViewById(R.id.rv_video_list_service_player);
		list.scrollToPosition(2);
		waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
		list.findViewHolderForAdapterPosition(2).itemView.performClick();
		idle();
		assertEquals(load(2), lastScript());
	}

	@Test
	public void backInLandscapeWhilePausedShrinksThePlayerWithoutStoppingIt() {
		// Switches to landscape and pauses, then sends Back as a key down and up to the overlay.
		// The service stays and shows the mini player instead of stopping.
		playing(0);
		click(R.id.ifullseekbartimesize);
		click(R.id.idfullplayerplay);
		bridge().onPlayerStateChanged("2");
		idle();
		View window = overlay();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(service.isServiceViewGone());
		assertEquals(View.VISIBLE, overlay().findViewById(R.id.miniboxtitle).getVisibility());
	}

	@Test
	public void aPlayerErrorOnTheLastSongEndsTheList() {
		// Song 9, the tenth, is taken here as the last of the home list. After error 150 there is
		// no next song to try, so a toast reports the end of the list and no new load is sent.
		int last = 9;
		playing(last);
		bridge().onPlayerError("150");
		idle();
		assertEquals(app.getString(R.string.play_source_l_list), ShadowToast.getTextOfLatestToast());
		assertEquals(load(last), lastScript());
	}

	@Test
	public void aNetworkErrorLoadingThePlayerPageShowsTheErrorDialogAsAnOverlay() {
		playNewSong(0);
		// Makes the WebViewClient report a failed load of the player page. The error dialog must
		// use the TYPE_APPLICATION_OVERLAY window type to show.
		shadowOf(page()).getWebViewClient().onReceivedError(page(), -2, "net::ERR_NAME_NOT_RESOLVED", "https://player.example/YTplayer.php");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, dialog.getWindow().getAttributes().type);
	}

	@Test
	public void batterySleepDimsTheScreenAndGivesThePlayerBackOnATap() {
		// The battery button starts BatteryPermissionActivity, and the test builds that activity
		// from the same intent. With WRITE_SETTINGS granted, the activity dims its window to 0.05
		// and the system brightness to 5, a start intent with type battrysleep is queued, and the
		// full player is hidden. A tap on the batterymode view followed by the activity's pause
		// brings the full player back.
		playing(0);
		click(R.id.idfulltitlebarbattery);
		Intent battery = shadowOf(app).getNextStartedActivity();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
		ActivityController<BatteryPermissionActivity> sleep = Robolectric.buildActivity(BatteryPermissionActivity.class, battery).setup();
		assertEquals(0.05f, sleep.get().getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(5, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals("battrysleep", shadowOf(app).getNextStartedService().getStringExtra("type"));
		assertEquals(View.GONE, overlay().findViewById(R.id.fullPlayboxFrame).getVisibility());
		sleep.get().findViewById(R.id.batterymode).performClick();
		sleep.pause();
		idle();
		assertEquals(View.VISIBLE, overlay().findViewById(R.id.fullPlayboxFrame).getVisibility());
	}
}
