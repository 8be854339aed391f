/*
 * Robolectric tests of the start path: the launcher intent names IntroActivity, which starts
 * MainActivity with an UPDATE_VERSION extra, and MainActivity shows either its home buttons or an
 * update dialog that opens the store page. The language tests run IntroActivity under a locale
 * qualifier and read the chosen code back from the static Constants.g_strlocale and from
 * preferences.
 */
package com.quasatia.gif.maker;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.module.gcm.CommonUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void resetLanguage() {
		// The field is static and survives between tests in the same JVM, so it is cleared here to
		// keep one test's language from leaking into the next.
		Constants.g_strlocale = null;
	}

	private IntroActivity startIntro() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// Every test that starts IntroActivity goes through this helper, so grantAsked always runs
		// after setup and before any assertion.
		StartRunner.grantAsked(intro);
		return intro;
	}

	@Test
	public void launcherStartEndsOnTheGifHomeWithItsButtons() throws Exception {
		Intent launch = StartRunner.launcherIntent("com.quasatia.gif.maker.");
		assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());

		Intent next = shadowOf(startIntro()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// A plain start carries -1, and because the lookup default is 0, a start with no extra
		// would also fail here.
		assertEquals(-1, next.getIntExtra(IntroActivity.UPDATE_VERSION, 0));

		MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		for (int id : new int[]{R.id.btnMainCamera, R.id.btnMainGallery, R.id.btnMainCollage, R.id.btnMainAlbum, R.id.btnMainSetting}) {
			assertNotNull(home.findViewById(id));
		}
		// With -1 no update dialog is shown, unlike the next test, which passes 7.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aNewerVersionShowsTheUpdateDialog() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(IntroActivity.UPDATE_VERSION, 7);
		MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.text_updater_dialog_message_new_version2), shadowOf(dialog).getMessage().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets any work still pending from the click run before the started activity is read.
		StartRunner.idle();
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());
	}

	@Test
	@Config(qualifiers = "fr")
	public void aSupportedPhoneLanguageIsChosenAndStored() {
		IntroActivity intro = startIntro();

		assertEquals("fr", Constants.g_strlocale);
		assertEquals("fr", CommonUtilities.getKeyValue(intro, "make_gif_pref_language_code"));
		// The language is stored twice: the code under one key, and a number under preference
		// group 102. French gives 10, and the English fallback below gives 1.
		assertEquals(10L, CommonUtil.getMakeGifPreferences(intro, 102, "PREF_KEY_SELECTED_LANGUAGE"));
	}

	@Test
	@Config(qualifiers = "kk")
	public void anUnsupportedPhoneLanguageFallsBackToEnglishAndStillStarts() {
		IntroActivity intro = startIntro();

		assertEquals("en", Constants.g_strlocale);
		assertEquals(1L, CommonUtil.getMakeGifPreferences(intro, 102, "PREF_KEY_SELECTED_LANGUAGE"));
		assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "de")
	public void germanIsAppliedAsTheBareLanguage() {
		startIntro();

		assertEquals("de", Constants.g_strlocale);
	}
}
