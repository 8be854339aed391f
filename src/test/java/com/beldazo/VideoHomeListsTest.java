/*
 * Drives the video home and the screens it opens through Robolectric, with the API server from
 * VideoApiServer started on each test and its base URL put in the "video.api.url" system property.
 * Screens are built with setup() and then the main looper is idled, so answers that come back
 * through it are bound before anything is asserted. Taps use performClick or performItemClick. The
 * started intent is read from the shadow activity and launched as a real activity, so each test
 * follows one user path from the home. The counts and titles asserted come from the server's data
 * and the albums the tests create.
 */
package com.beldazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldazo.model.entity.AlbumEntity;
import com.beldazo.model.repository.VideoRepository;
import com.beldazo.stub.VideoApiServer;
import com.beldazo.util.Util;
import com.beldazo.view.activities.GenreSongsActivity;
import com.beldazo.view.activities.MainActivity;
import com.beldazo.view.activities.NewSongsActivity;
import com.beldazo.view.activities.PopularSongsActivity;
import com.beldazo.view.activities.SearchResultActivity;
import com.beldazo.view.activities.WebPrivacyPolicyActivity;
import com.google.android.material.navigation.NavigationView;
import com.quasatia.gif.maker.R;
import com.quasatia.gif.maker.StartRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The video home, its lists and the screens they open, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoHomeListsTest {

	/**
	 * A new server is started for each test and stopped in tearDown;
	 * theServerGoingDownEndsInTheErrorToast stops it early.
	 */
	private VideoApiServer server;

	/**
	 * The scheduler and the system property must be in place before any activity is built, because
	 * the screens start their requests while they are set up.
	 */
	@Before
	public void setUp() throws Exception {
		// The requests run on the calling thread, their answers still reach the screens through the main looper.
		RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
		server = VideoApiServer.start(0);
		// The base URL is read from the server that was just started.
		System.setProperty("video.api.url", server.baseUrl());
		StartRunner.hostServices("com.beldazo.");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// Resets every RxJava hook, so the trampoline scheduler does not carry over to other test
		// classes.
		RxJavaPlugins.reset();
	}

	/**
	 * On the paused main looper this runs every posted task that is due within one second of
	 * virtual time, including delayed ones.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible before
		// the looper is idled.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	private static MainActivity home() {
		return start(MainActivity.class, null);
	}

	/** The activity the screen started, started as Android would. */
	private static Activity next(Activity from) throws Exception {
		// Returns null when the screen started nothing; the getComponent call below requires an
		// explicit component.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is loaded with the activity's own class loader and initialised. asSubclass
		// throws if the named class is not an Activity.
		return start(Class.forName(intent.getComponent().getClassName(), true, from.getClassLoader())
				.asSubclass(Activity.class), intent);
	}

	private static RecyclerView list(Activity a, int id) {
		return a.findViewById(id);
	}

	private static View row(Activity a, int id, int position) {
		// findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
		// rows already on screen can be tapped.
		return list(a, id).findViewHolderForAdapterPosition(position).itemView;
	}

	/**
	 * Reads only the attached child views in layout order, not every adapter item, so the list of
	 * titles covers what is laid out.
	 */
	private static List<String> titles(RecyclerView rv, int titleId) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			out.add(((TextView) rv.getChildAt(i).findViewById(titleId)).getText().toString());
		}
		return out;
	}

	private List<AlbumEntity> albumsOf(String user) {
		// blockingFirst waits for the first emission. With the io scheduler on trampoline, the
		// request runs on the test thread.
		return VideoRepository.INSTANCE.getFavoriteAlbums(1, 0, user, "en", null).blockingFirst().getObj();
	}

	@Test
	public void homeFillsItsListsFromTheServerAndCreatesTheDefaultAlbumOnce() throws Exception {
		// The current user's id, the same value the home screen passes to the server for this app.
		String me = Util.INSTANCE.getUUID(RuntimeEnvironment.getApplication());
		VideoRepository.INSTANCE.createFavoriteAlbum("someone", "Road trip", "en", "drive", true, false).blockingFirst();
		// "someone" has only the album created just above, so get(0) is that album.
		VideoRepository.INSTANCE.addVideoToFavoriteAlbum(albumsOf("someone").get(0).getId(), "Qp7rT2mVx4A", "Paper Lanterns",
				"Mira Vale", "").blockingFirst();
		// The user starts with one album that is not the default one, so the home has to add the
		// default album itself.
		VideoRepository.INSTANCE.createFavoriteAlbum(me, "Study", "en", "study", false, false).blockingFirst();

		MainActivity home = home();
		// Each list's count is checked through its adapter, which holds every item the server
		// sent, not only the rows on screen.
		assertEquals(10, list(home, R.id.rv_popular_songs).getAdapter().getItemCount());
		assertEquals(10, list(home, R.id.rv_new_songs).getAdapter().getItemCount());
		assertEquals(1, list(home, R.id.rv_public_album).getAdapter().getItemCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_favorite_song_main_activity).getVisibility());
		assertEquals(4, list(home, R.id.rv_genre).getAdapter().getItemCount());
		assertEquals(2, list(home, R.id.rv_favorite_songs).getAdapter().getItemCount());

		// A second home start must not add another default album. The user ends with exactly 2:
		// the default one first and "Study" second.
		home();
		List<AlbumEntity> mine = albumsOf(me);
		assertEquals(2, mine.size());
		assertEquals(true, mine.get(0).isDefaultAlbum());
		assertEquals(false, mine.get(1).isDefaultAlbum());
	}

	@Test
	public void aHotCardOpensTheChartWithItsRankChanges() throws Exception {
		MainActivity home = home();
		// Position 0 is the first popular card; tapping it is expected to start
		// PopularSongsActivity.
		row(home, R.id.rv_popular_songs, 0).performClick();
		Activity chart = next(home);
		assertEquals(PopularSongsActivity.class, chart.getClass());
		assertEquals(10, list(chart, R.id.rv_popular_activity).getAdapter().getItemCount());
		View first = row(chart, R.id.rv_popular_activity, 0);
		View second = row(chart, R.id.rv_popular_activity, 1);
		assertEquals("1", ((TextView) first.findViewById(R.id.tv_rank_general_video_rv_item)).getText().toString());
		// Paper Lanterns climbed from 2 to 1, Iron Meadow fell from 1 to 2.
		assertEquals(R.drawable.icons_rank_up, arrowOf(first));
		assertEquals(R.drawable.icons_rank_down, arrowOf(second));
	}

	/**
	 * Also checks that the arrow is shown. getCreatedFromResId gives the drawable resource the
	 * image was loaded from, so the arrow direction can be compared as a resource id.
	 */
	private static int arrowOf(View row) {
		ImageView arrow = row.findViewById(R.id.iv_rank_arrow_general_video_rv_item);
		assertEquals(View.VISIBLE, arrow.getVisibility());
		return shadowOf(arrow.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void moreOpensTheNewSongs() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.tv_new_songs_more_btn_main_activity).performClick();
		Activity newSongs = next(home);
		assertEquals(NewSongsActivity.class, newSongs.getClass());
		RecyclerView rv = list(newSongs, R.id.rv_new_songs_activity);
		assertEquals(10, rv.getAdapter().getItemCount());
		// The first new song on the screen is "Summer in Reverse", the first row laid out in that
		// list.
		assertEquals("Summer in Reverse", titles(rv, R.id.tv_title_general_video_rv_item).get(0));
	}

	@Test
	public void aGenreOpensTheSongsOfThatGenre() throws Exception {
		MainActivity home = home();
		// Position 1 of the genre list is the Rock genre, as the title check below confirms.
		row(home, R.id.rv_genre, 1).performClick();
		Activity rock = next(home);
		assertEquals(GenreSongsActivity.class, rock.getClass());
		assertEquals("Rock", ((TextView) rock.findViewById(R.id.tv_title_genre_songs_activity)).getText().toString());
		assertEquals(Arrays.asList("Iron Meadow", "Broken Compass", "Thunder Under Glass", "Last Train to Nowhere"),
				titles(list(rock, R.id.rv_genre_songs_activity), R.id.tv_title_general_video_rv_item));
	}

	@Test
	public void theSearchBarOpensTheResults() throws Exception {
		MainActivity home = home();
		((EditText) home.findViewById(R.id.et_search_word_search_bar)).setText("harbor");
		// The search word "harbor" has to be read from the EditText when the button is tapped.
		home.findViewById(R.id.iv_search_btn_search_bar).performClick();
		Activity results = next(home);
		assertEquals(SearchResultActivity.class, results.getClass());
		assertEquals(Arrays.asList("Iron Meadow", "Thunder Under Glass", "Quiet Harbor"),
				titles(list(results, R.id.rv_search_result_activity), R.id.tv_title_general_video_rv_item));
	}

	@Test
	public void anEmptySearchWordOnlyShowsTheToast() throws Exception {
		MainActivity home = home();
		((EditText) home.findViewById(R.id.et_search_word_search_bar)).setText("   ");
		// A word of only spaces counts as empty.
		home.findViewById(R.id.iv_search_btn_search_bar).performClick();
		assertEquals("검색어가 없습니다.", ShadowToast.getTextOfLatestToast());
		// No activity may have been started: only the toast appears.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void theServerGoingDownEndsInTheErrorToast() throws Exception {
		MainActivity home = home();
		// The favourite button on the first new-song row opens the add dialog, which is shown once
		// the looper is idled.
		row(home, R.id.rv_new_songs, 0).findViewById(R.id.iv_favorite_btn_general_main_rv_item).performClick();
		idle();
		// The server is stopped after the dialog is up, so only the add request sent from the OK
		// button meets a stopped server.
		server.stop();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_btn_dialog_add_favorite_video).performClick();
		idle();
		assertEquals(home.getString(R.string.bookmark_add_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDrawerOpensThePrivacyPolicy() throws Exception {
		MainActivity home = home();
		((NavigationView) home.findViewById(R.id.nv_activity_main)).getMenu().performIdentifierAction(R.id.nav_personal, 0);
		Activity policy = next(home);
		assertEquals(WebPrivacyPolicyActivity.class, policy.getClass());
		WebView page = policy.findViewById(R.id.wv_web_privacy_policy_activity);
		// getLastLoadedUrl gives the last URL the WebView was told to load. It must be the privacy
		// policy URL from the app's string resources.
		assertEquals(policy.getString(R.string.privacy_policy_url), shadowOf(page).getLastLoadedUrl());
	}
}
