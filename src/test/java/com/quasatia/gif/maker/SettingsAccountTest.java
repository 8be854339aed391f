package com.quasatia.gif.maker;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.quasatia.stub.GifMakerServer;
import com.sylemex.makegif.updater.PackageDownloader;
import com.sylemex.module.gcm.CommonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings (language, update check, Facebook login), the Sumzzal e-mail login and sign-up, and the SNS event check, against the server
 * stand-in. The JDK's TLS
 * (Conscrypt off) trusts the stand-in's https certificate through javax.net.ssl.trustStore.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SettingsAccountTest {

	private GifMakerServer server;

	@Before
	public void setUp() {
		server = GifMakerServer.start();
		// Reset so members, versions and recorded requests left by an earlier test cannot change
		// this one, such as the single request the update test expects.
		server.reset();
		// Reports external storage as mounted, so the play test can write and read the collage
		// under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void languageChoiceStoresCodeAndRestartsThroughHome() throws Exception {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.setting_view_language_setting_main_layout).performClick();
		// Item 2 of the language list is expected to store the code "ja".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("ja", CommonUtilities.getKeyValue(settings, "make_gif_pref_language_code"));

		ShadowActivity shadow = shadowOf(settings);
		// The restart is started after the choice, so wait until it is queued instead of reading
		// it at once.
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent home = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra(MainActivity.IS_APP_RESTART, false));

		// MakeGifUtil.restartApp: a relaunch alarm, then System.exit(0), trapped here.
		SecurityManager previous = System.getSecurityManager();
		// Allows every permission check but turns exit into an exception, so the app's
		// System.exit(0) ends only the activity setup, not the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class, home);
		try {
			restarted.setup();
			fail("the home did not end the process");
		} catch (RuntimeException e) {
			Throwable t = e;
			while (!(t instanceof SecurityException) && t.getCause() != null) {
				t = t.getCause();
			}
			assertEquals("exit 0", t.getMessage());
		} finally {
			// Restore the earlier manager even when setup failed another way, so later tests can
			// exit normally.
			System.setSecurityManager(previous);
		}
		// The relaunch alarm set before the exit holds a PendingIntent; its saved intent must open
		// IntroActivity.
		AlarmManager alarms = (AlarmManager) restarted.get().getSystemService(Context.ALARM_SERVICE);
		Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(IntroActivity.class.getName(), relaunch.getComponent().getClassName());
	}

	@Test
	public void joinedMemberSignsInWithEmailAndTheSavedEmailFillsTheNextForm() throws Exception {
		server.addMember("joe@example.org", "secret1");
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.setting_view_account_main_layout).performClick();
		// The login request from settings; reused below to open the form a second time.
		Intent login = shadowOf(settings).getNextStartedActivityForResult().intent;

		// signIn ticks the save-id box, which is why the second form opened with the same intent
		// comes prefilled.
		SumzzalActivity sumzzal = signIn(login, "joe@example.org", "secret1");
		waitFor(sumzzal::isFinishing);
		assertEquals(SumzzalActivity.RESULT_OK, shadowOf(sumzzal).getResultCode());
		MakeGIFApplication app = (MakeGIFApplication) RuntimeEnvironment.getApplication();
		assertEquals(SumzzalActivity.LOGIN_TYPE_OF_SUMZZAL, app.getSumzzalIdType());
		assertFalse(app.getSumzzalId().isEmpty());

		// A fresh activity from the same intent shows whether the e-mail was kept after sign-in.
		SumzzalActivity again = Robolectric.buildActivity(SumzzalActivity.class, login).setup().get();
		assertEquals("joe@example.org", ((EditText) again.findViewById(R.id.etEmailID)).getText().toString());
	}

	@Test
	public void wrongPasswordFailsWithTheCodesMessage() throws Exception {
		server.addMember("joe@example.org", "secret1");
		// Opened straight with REQUEST_LOGIN, without going through settings.
		Intent login = new Intent(RuntimeEnvironment.getApplication(), SumzzalActivity.class)
				.putExtra(SumzzalActivity.REQUEST_LOGIN, true);
		SumzzalActivity sumzzal = signIn(login, "joe@example.org", "wrong22");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(sumzzal.getString(R.string.sumzzal_text_login_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(sumzzal.isFinishing());
		// The stored id type stays -1 because no login was recorded.
		assertEquals(-1, ((MakeGIFApplication) RuntimeEnvironment.getApplication()).getSumzzalIdType());
	}

	@Test
	public void signUpShowsTheBeingPreparedNotice() {
		Intent login = new Intent(RuntimeEnvironment.getApplication(), SumzzalActivity.class)
				.putExtra(SumzzalActivity.REQUEST_LOGIN, true);
		SumzzalActivity sumzzal = Robolectric.buildActivity(SumzzalActivity.class, login).setup().get();
		sumzzal.findViewById(R.id.sumzzal_login_signup_text).performClick();
		assertTrue(sumzzal.findViewById(R.id.layoutSumzzalPrepare).isShown());
	}

	@Test
	public void facebookSwitchOpensTheLoginWhichFailsWithNoNetwork() throws Exception {
		// Install-time permissions are held on a device without asking, so grant INTERNET as the
		// device would.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted at install
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		Switch facebook = settings.get().findViewById(R.id.tgSettingFacebook);
		facebook.setChecked(true);
		Intent login = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
		// Settings is paused and stopped as when another activity covers it, and restarted at the
		// end to take the result.
		settings.pause().stop();
		ActivityController<FacebookActivity> fb = Robolectric.buildActivity(FacebookActivity.class, login);
		// Gives the Facebook activity a caller, as startActivityForResult does, so its result has
		// somewhere to go.
		shadowOf(fb.get()).setCallingActivity(settings.get().getComponentName());
		fb.setup();

		// The SDK's login page (content > frame > layout > WebView): with no network, the WebView reports the failed load.
		ViewGroup page = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
		// Simulates the DNS failure a device without network reports to the page's WebViewClient.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED",
				shadowOf(web).getLastLoadedUrl());
		// Runs what the error handler posted, which should finish the Facebook activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fb.get().isFinishing());
		// Delivers the Facebook activity's result code and data back to settings.
		shadowOf(settings.get()).receiveResult(login, shadowOf(fb.get()).getResultCode(), shadowOf(fb.get()).getResultIntent());
		settings.restart().resume();
		assertNull(AccessToken.getCurrentAccessToken());
		// With no access token after the failed login, the switch is expected to turn off again.
		assertFalse(facebook.isChecked());
	}

	@Test
	public void updateCheckShowsTheDialogOnlyForANewerVersion() throws Exception {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		// With latest version 1 the app finds nothing newer and only toasts; after moving to 2 the
		// same click shows the dialog with message new_version2.
		server.setLatestVersion(1, "normal");
		settings.findViewById(R.id.setting_view_app_info_main_layout).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(settings.getString(R.string.text_updater_no_new_update), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The check makes exactly one request, to the update path.
		assertEquals(Arrays.asList("https://gifmaker.example" + GifMakerServer.UPDATE_PATH), server.requests());

		server.setLatestVersion(2, "normal");
		settings.findViewById(R.id.setting_view_app_info_main_layout).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(settings.getString(R.string.text_updater_dialog_message_new_version2),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void forcedUpdateDownloadsTheApkAndInstallsIt() throws Exception {
		byte[] apk = "apk bytes of version 2".getBytes("UTF-8");
		server.setReleaseApk(apk);
		// Type "force" gives the dialog the message new_version instead of new_version2.
		server.setLatestVersion(2, "force");
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.setting_view_app_info_main_layout).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.text_updater_dialog_message_new_version),
				shadowOf(forced).getMessage().toString());
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted, which starts the downloader for a result.
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity.IntentForResult download = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(PackageDownloader.class.getName(), download.intent.getComponent().getClassName());
		PackageDownloader downloader = Robolectric.buildActivity(PackageDownloader.class, download.intent).setup().get();
		waitFor(downloader::isFinishing);
		assertEquals(downloader.RESULT_OK, shadowOf(downloader).getResultCode());

		// Handing the download result to settings makes it start the installer for the saved file.
		shadowOf(settings).receiveResult(download.intent, shadowOf(downloader).getResultCode(), shadowOf(downloader).getResultIntent());
		ShadowActivity.IntentForResult install = shadowOf(settings).getNextStartedActivityForResult();
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.intent.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.intent.getData().getPath()).toPath()));
	}

	@Test
	public void snsEventCheckAnswersFromTheServer() throws Exception {
		// The event the server answers: its title, its page and detail URLs, an enabled flag and a
		// hashtag.
		server.setEvent("Share week", "http://gifshare.example/event/page.html", "http://gifshare.example/event/detail.html", true, "#gif");
		// A 4 by 4 PNG at the collage path serves as the gathered image the play screen opens
		// through the "uri" extra.
		File png = new File(Environment.getExternalStorageDirectory(), "MakeGIF/Collage/collage.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Reports a connected Wi-Fi network as both the active network and the Wi-Fi entry, so the
		// app sees a connection.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity2.class).putExtra("IS_LOCAL_DATA", true)
				.putExtra("IS_GATHER_IMAGE", true).putExtra("uri", png.getPath());
		PlayActivity2 play = Robolectric.buildActivity(PlayActivity2.class, intent).setup().get();
		// One count is enough: the queued countDown runs only after the app's earlier task,
		// bounded here at 20 seconds.
		CountDownLatch checked = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown); // runs after the app's check, on the same executor
		assertTrue(checked.await(20, TimeUnit.SECONDS));
		// Runs what the check posted back to the main thread before the share button is used.
		shadowOf(Looper.getMainLooper()).idle();

		play.findViewById(R.id.btnShare).performClick();
		// The share click opens the event popup, titled with the event from the server.
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("Share week", ((TextView) popup.findViewById(R.id.txEventTitle)).getText().toString());
		popup.findViewById(R.id.btnEventConfirm).performClick();
		// Confirming opens SumzzalActivity on the event's detail URL.
		Intent board = shadowOf(play).getNextStartedActivity();
		assertEquals(SumzzalActivity.class.getName(), board.getComponent().getClassName());
		assertEquals("http://gifshare.example/event/detail.html", board.getStringExtra(SumzzalActivity.REQUEST_CUSTOM_URL));
	}

	@Test
	public void qnaPageCanCallEveryMethodOfItsBridge() throws Exception {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.setting_view_app_qna_main_layout).performClick();
		// The Q&A row starts CustomWebView; build it from that intent to reach its WebView.
		CustomWebView qna = Robolectric.buildActivity(CustomWebView.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		// The object the page sees under the name "Android".
		Object bridge = shadowOf(qna.myWebView).getJavascriptInterface("Android");
		// From API 17 a page reaches only the methods marked @JavascriptInterface.
		for (Method method : bridge.getClass().getDeclaredMethods()) {
			// A page can only see public methods, so only those must carry the annotation; the
			// method name is the failure message.
			if (Modifier.isPublic(method.getModifiers())) {
				assertNotNull(method.getName(), method.getAnnotation(JavascriptInterface.class));
			}
		}
	}

	/**
	 * Returns right after the click; callers wait for the outcome themselves.
	 */
	private static SumzzalActivity signIn(Intent login, String email, String password) {
		SumzzalActivity sumzzal = Robolectric.buildActivity(SumzzalActivity.class, login).setup().get();
		((EditText) sumzzal.findViewById(R.id.etEmailID)).setText(email);
		((EditText) sumzzal.findViewById(R.id.etEmailPass)).setText(password);
		((CheckBox) sumzzal.findViewById(R.id.sumzzal_login_save_id_checkbox)).setChecked(true);
		sumzzal.findViewById(R.id.sumzzal_login_login_button).performClick();
		return sumzzal;
	}

	/** Lets the app's background work (server calls, timers) finish, running what it posts to the main looper. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds of 50 ms, about 15 seconds, idling the main looper each round so
		// posted callbacks run.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more after the loop, so a condition still false after the last round fails
		// as a timeout.
		assertTrue("timed out", done.getAsBoolean());
	}
}
