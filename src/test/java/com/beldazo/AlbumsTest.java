/*
 * Drives the album screens through Robolectric against a local VideoApiServer and checks both what
 * the screens show and what the server then holds. setUp points requests at a fresh server, makes
 * RxJava's io work run in place and creates the default album, so each test starts with exactly
 * one album for the device's user. The helpers build albums straight through VideoRepository,
 * start screens, read RecyclerView rows and work spinners and dialogs the way taps would. Every UI
 * step is followed by idle(), so posted results reach the views before the next assertion.
 */
package com.beldazo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.beldazo.model.entity.AlbumEntity;
import com.beldazo.model.entity.CategoryEntity;
import com.beldazo.model.entity.VideoEntity;
import com.beldazo.model.repository.VideoRepository;
import com.beldazo.stub.VideoApiServer;
import com.beldazo.util.Util;
import com.beldazo.view.DialogAddFavoriteFolder;
import com.beldazo.view.activities.FavoriteActivity;
import com.beldazo.view.activities.FavoriteFolderActivity;
import com.beldazo.view.activities.NewSongsActivity;
import com.beldazo.view.activities.PublicAlbumActivity;
import com.beldazo.view.activities.PublicAlbumFolderActivity;
import com.google.android.material.tabs.TabLayout;
import com.quasatia.gif.maker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Own albums, their contents and public albums, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

	/**
	 * These are song ids used as album contents; the assertions compare ordered lists of them.
	 */
	private static final String LANTERNS = "Qp7rT2mVx4A", NEON = "Xa3kL9vBn2Q", SUGAR = "Mz8cD4rYw7P", SUMMER = "Tf5gH1jKs6U";

	/**
	 * A new server is started for each test and stopped in tearDown, so albums never carry over
	 * from one test to the next.
	 */
	private VideoApiServer server;
	/**
	 * The device's user id. Albums made for it show on FavoriteActivity, while albums of someone
	 * else appear only among the public albums.
	 */
	private String me;

	@Before
	public void setUp() throws Exception {
		// The requests run on the calling thread, their answers still reach the screens through the main looper.
		RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
		server = VideoApiServer.start(0);
		// This is set in every setUp because each server has its own base URL.
		System.setProperty("video.api.url", server.baseUrl());
		// Every album count below includes the default album, so albumsOf(me).size() is 1 when a
		// create has failed and 2 after one has succeeded.
		me = Util.INSTANCE.getUUID(RuntimeEnvironment.getApplication());
		// The default album, as the video home creates it.
		VideoRepository.INSTANCE.createFavoriteAlbum(me, "favorite", "en", "default", false, true).blockingFirst();
	}

	/**
	 * tearDown also resets the RxJava hooks, so the trampoline io scheduler set in setUp does not
	 * reach later test classes.
	 */
	@After
	public void tearDown() {
		server.stop();
		RxJavaPlugins.reset();
	}

	private static void idle() {
		// Runs the main-looper tasks that fall due within the next second of looper time. The
		// looper's clock moves forward, but no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible, and
		// the idle that follows lets its first loads arrive.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	private static Intent albumIntent(Class<?> screen, String id, String name) {
		// The folder screens read these extras to know which album to load. The public album
		// screen sends the same EXTRA_ALBUM_ID, as aPublicAlbumIsLikedUnlikedAndCopiedFrom checks.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("EXTRA_ALBUM_ID", id).putExtra("EXTRA_ALBUM_NAME", name);
	}

	private List<AlbumEntity> albumsOf(String user) {
		// Reads the user's albums straight from the server, without going through the screens. In
		// the order the server returns them, the default album is at index 0 and later albums
		// follow; album() and the get(1) lookups rely on that order.
		return VideoRepository.INSTANCE.getFavoriteAlbums(1, 0, user, "en", null).blockingFirst().getObj();
	}

	/** A new album of user's holding the given songs; its id. */
	private String album(String user, String title, boolean isPublic, String category, String... ytIds) {
		// The new album is taken to be the last entry of albumsOf(user). That holds only while the
		// server lists albums oldest first; with two albums created in one test, the second call
		// returns the second album's id.
		VideoRepository.INSTANCE.createFavoriteAlbum(user, title, "en", category, isPublic, false).blockingFirst();
		List<AlbumEntity> all = albumsOf(user);
		String id = all.get(all.size() - 1).getId();
		// Songs are added one at a time in argument order, so songsIn() returns them in that order
		// until a test reorders them. An empty ytIds leaves the album empty.
		for (String yt : ytIds) {
			VideoRepository.INSTANCE.addVideoToFavoriteAlbum(id, yt, "", "", "").blockingFirst();
		}
		return id;
	}

	/**
	 * Gives an album's song ids in the order the server stores them; the tests use it to check
	 * reorders, copies and moves after a screen has sent them.
	 */
	private List<String> songsIn(String albumId) {
		List<String> out = new ArrayList<>();
		for (VideoEntity v : VideoRepository.INSTANCE.getVideosInAlbum(albumId).blockingFirst().getObj()) {
			out.add(v.getVideoId());
		}
		return out;
	}

	private static View row(Activity a, int listId, int position) {
		// findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
		// throws for a row that is off screen. The tests only use the first few rows of short
		// lists.
		return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the title of every row from the bound views, so every row must be laid out; the lists
	 * it is used on hold one album.
	 */
	private static List<String> albumTitles(Activity a) {
		RecyclerView rv = a.findViewById(R.id.rv_favorite_activity);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			out.add(text(row(a, R.id.rv_favorite_activity, i), R.id.tv_title_favorite_activity_rv_item));
		}
		return out;
	}

	/** Picks an entry of a spinner's drop-down as a user would. */
	private static void pick(Spinner spinner, int position) {
		// A Spinner reports a selection only when the position changes, and it does so after
		// layout, which is why idle() follows. The tests never pick the same entry twice in a row
		// on one spinner.
		spinner.setSelection(position);
		idle();
	}

	private static Dialog dialog() {
		// Returns the newest dialog Robolectric has seen shown, whether or not it is still open.
		// It is null when no dialog was shown in the test, which
		// theDefaultAlbumIsNeitherEditedNorDeleted relies on.
		return ShadowDialog.getLatestDialog();
	}

	/** Starts the folder screen's edit mode and checks the given rows. */
	private static Spinner editMode(Activity folder, int... checked) {
		// Clicking the more icon enters edit mode; only after that are the row checkboxes clicked
		// and the menu spinner returned.
		folder.findViewById(R.id.iv_more_video_folder_activity).performClick();
		idle();
		// Positions are adapter positions. Passing none leaves the rows as they were, which
		// aPublicAlbumIsLikedUnlikedAndCopiedFrom uses.
		for (int position : checked) {
			row(folder, R.id.rv_video_folder_activity, position).findViewById(R.id.cb_is_select_folder_video_rv_item).performClick();
		}
		return folder.findViewById(R.id.sp_more_video_folder_activity);
	}

	/** Chooses the album at position in the open add-video dialog and confirms. */
	private static void chooseAlbum(int position) {
		// Positions count the albums in the dialog's spinner, with the default album first. With
		// Road trip and Study made in that order, 1 is Road trip and 2 is Study.
		Dialog d = dialog();
		pick(d.findViewById(R.id.sp_folder_dialog_add_favorite_video), position);
		d.findViewById(R.id.tv_ok_btn_dialog_add_favorite_video).performClick();
		idle();
	}

	/**
	 * Gets the ItemTouchHelper's private mCallback by reflection, so tests can call onMove,
	 * clearView and onSwiped directly instead of faking drag gestures. This assumes the helper is
	 * the list's first item decoration; if it is not, the field read or the cast fails.
	 */
	private static ItemTouchHelper.Callback touchCallback(RecyclerView rv) throws Exception {
		Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
		f.setAccessible(true);
		return (ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(0));
	}

	/**
	 * Tab 2 works as an add button rather than a page: selecting it opens the add dialog, and
	 * after OK the screen returns to tab 0. Tab 0 lists the user's own albums without the default
	 * one, so it shows only Road trip although the server holds two albums.
	 */
	@Test
	public void anAlbumIsCreatedRenamedAndDeleted() {
		FavoriteActivity screen = start(FavoriteActivity.class, null);
		TabLayout tabs = screen.findViewById(R.id.tl_favorite_activity);
		tabs.getTabAt(2).select();
		idle();
		Dialog add = dialog();
		((EditText) add.findViewById(R.id.et_folder_name_dialog_add_folder)).setText("Road trip");
		// Category entry 0 is stored as code drive, as the check after the rename shows, and the
		// share box makes the album public.
		pick(add.findViewById(R.id.sp_category_dialog_add_folder), 0);
		add.findViewById(R.id.cb_is_share_dialog_add_folder).performClick();
		add.findViewById(R.id.tv_ok_btn_dialog_add_folder).performClick();
		idle();
		assertEquals(0, tabs.getSelectedTabPosition());
		assertEquals(Arrays.asList("Road trip"), albumTitles(screen));

		// On an album row's menu spinner, entry 1 edits and entry 0 deletes. The edit dialog
		// reuses the add dialog's views, filled in with the current name.
		Spinner more = row(screen, R.id.rv_favorite_activity, 0).findViewById(R.id.sp_favorite_activity_rv_item);
		pick(more, 1);
		Dialog edit = dialog();
		EditText name = edit.findViewById(R.id.et_folder_name_dialog_add_folder);
		assertEquals("Road trip", name.getText().toString());
		name.setText("Night drive");
		edit.findViewById(R.id.tv_ok_btn_dialog_add_folder).performClick();
		idle();
		assertEquals(Arrays.asList("Night drive"), albumTitles(screen));
		// Index 1 is used because index 0 of albumsOf(me) is the default album. The rename keeps
		// the category and the public flag chosen when the album was created.
		AlbumEntity renamed = albumsOf(me).get(1);
		assertEquals("drive", renamed.getCategoryCode());
		assertTrue(renamed.isPublic());

		// Delete asks for confirmation in an AlertDialog. After the positive button the list is
		// empty, its no-item notice shows, and only the default album is left on the server.
		pick(row(screen, R.id.rv_favorite_activity, 0).findViewById(R.id.sp_favorite_activity_rv_item), 0);
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_item_noti_favorite_activity).getVisibility());
		assertEquals(1, albumsOf(me).size());
	}

	/**
	 * OK with a blank name neither closes the dialog nor creates an album, so the count stays at
	 * the default album's 1. Cancel closes the dialog and returns to tab 0, so selecting tab 2
	 * again is a new selection and reopens the dialog.
	 */
	@Test
	public void aBlankAlbumNameKeepsTheAddDialogOpenAndCancelAllowsReopening() {
		FavoriteActivity screen = start(FavoriteActivity.class, null);
		TabLayout tabs = screen.findViewById(R.id.tl_favorite_activity);
		tabs.getTabAt(2).select();
		idle();
		Dialog add = dialog();
		add.findViewById(R.id.tv_ok_btn_dialog_add_folder).performClick();
		idle();
		assertTrue(add.isShowing());
		assertEquals(1, albumsOf(me).size());

		add.findViewById(R.id.tv_cancel_btn_dialog_add_folder).performClick();
		idle();
		assertEquals(0, tabs.getSelectedTabPosition());
		tabs.getTabAt(2).select();
		idle();
		assertTrue(dialog().isShowing());
	}

	/**
	 * setAdapterItem is called twice with the same two categories in swapped order.
	 * setInfoByEntity must find drive in the latest list, where it sits at position 1, not at
	 * position 0 as in the first list.
	 */
	@Test
	public void anEditedAlbumShowsItsOwnCategoryAfterTheCategoriesChange() {
		album(me, "Road trip", false, "drive");
		FavoriteActivity screen = start(FavoriteActivity.class, null);
		// The dialog is built and shown directly, outside the screen's own flow, so its setters
		// can be called in a chosen order.
		DialogAddFavoriteFolder edit = new DialogAddFavoriteFolder(screen, null, null);
		edit.show();
		edit.setAdapterItem(new ArrayList<>(Arrays.asList(new CategoryEntity("Drive", "drive"), new CategoryEntity("Study", "study"))));
		edit.setAdapterItem(new ArrayList<>(Arrays.asList(new CategoryEntity("Study", "study"), new CategoryEntity("Drive", "drive"))));
		edit.setInfoByEntity(albumsOf(me).get(1));
		assertEquals(1, ((Spinner) edit.findViewById(R.id.sp_category_dialog_add_folder)).getSelectedItemPosition());
	}

	/**
	 * Tab 1 lists the default album in row 0. Both of its menu entries only show a toast; neither
	 * opens a dialog, and the album keeps its title.
	 */
	@Test
	public void theDefaultAlbumIsNeitherEditedNorDeleted() {
		FavoriteActivity screen = start(FavoriteActivity.class, null);
		((TabLayout) screen.findViewById(R.id.tl_favorite_activity)).getTabAt(1).select();
		idle();
		Spinner more = row(screen, R.id.rv_favorite_activity, 0).findViewById(R.id.sp_favorite_activity_rv_item);
		pick(more, 1);
		assertEquals(screen.getString(R.string.activity_favorite_default_can_not_modify), ShadowToast.getTextOfLatestToast());
		pick(more, 0);
		assertEquals(screen.getString(R.string.activity_favorite_default_can_not_remove), ShadowToast.getTextOfLatestToast());
		assertNull(dialog());
		assertEquals("favorite", albumsOf(me).get(0).getTitle());
	}

	/**
	 * Row 0 of the new songs list holds SUMMER. Adding it twice to Road trip, which is dialog
	 * entry 1 after the default album, stores it only once; the second attempt just shows the
	 * already-added toast.
	 */
	@Test
	public void aSongFromAListGoesIntoTheChosenAlbumOnce() {
		String trip = album(me, "Road trip", false, "drive");
		NewSongsActivity songs = start(NewSongsActivity.class, null);
		View first = row(songs, R.id.rv_new_songs_activity, 0);
		first.findViewById(R.id.iv_favorite_btn_general_video_rv_item).performClick();
		idle();
		chooseAlbum(1);
		assertEquals(songs.getString(R.string.bookmark_add_suceess), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(SUMMER), songsIn(trip));

		first.findViewById(R.id.iv_favorite_btn_general_video_rv_item).performClick();
		idle();
		chooseAlbum(1);
		assertEquals(songs.getString(R.string.key_already_add_video), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(SUMMER), songsIn(trip));
	}

	/**
	 * onMove from row 0 to row 1 followed by clearView, which ends the drag, must leave LANTERNS
	 * NEON SUGAR stored as NEON LANTERNS SUGAR; the order is checked only after both calls. A
	 * swipe to END on row 2 then removes SUGAR from both the server and the adapter.
	 */
	@Test
	public void albumSongsAreReorderedByDragAndRemovedBySwipe() throws Exception {
		String trip = album(me, "Road trip", false, "drive", LANTERNS, NEON, SUGAR);
		FavoriteFolderActivity folder = start(FavoriteFolderActivity.class, albumIntent(FavoriteFolderActivity.class, trip, "Road trip"));
		RecyclerView rv = folder.findViewById(R.id.rv_video_folder_activity);
		ItemTouchHelper.Callback touch = touchCallback(rv);
		RecyclerView.ViewHolder dragged = rv.findViewHolderForAdapterPosition(0);
		touch.onMove(rv, dragged, rv.findViewHolderForAdapterPosition(1));
		touch.clearView(rv, dragged);
		idle();
		assertEquals(Arrays.asList(NEON, LANTERNS, SUGAR), songsIn(trip));

		touch.onSwiped(rv.findViewHolderForAdapterPosition(2), ItemTouchHelper.END);
		idle();
		assertEquals(Arrays.asList(NEON, LANTERNS), songsIn(trip));
		assertEquals(2, rv.getAdapter().getItemCount());
	}

	/**
	 * After the drag, the dragged holder is at adapter position 1. Tapping it must start the
	 * player service with index 1, its new position, rather than the position 0 it was bound at;
	 * songType 4 is the value this screen sends.
	 */
	@Test
	public void aTapAfterADragPlaysTheSongNowInThatRow() throws Exception {
		ShadowSettings.setCanDrawOverlays(true);
		String trip = album(me, "Road trip", false, "drive", LANTERNS, NEON);
		FavoriteFolderActivity folder = start(FavoriteFolderActivity.class, albumIntent(FavoriteFolderActivity.class, trip, "Road trip"));
		RecyclerView rv = folder.findViewById(R.id.rv_video_folder_activity);
		ItemTouchHelper.Callback touch = touchCallback(rv);
		RecyclerView.ViewHolder dragged = rv.findViewHolderForAdapterPosition(0);
		touch.onMove(rv, dragged, rv.findViewHolderForAdapterPosition(1));
		touch.clearView(rv, dragged);
		idle();
		dragged.itemView.performClick();
		idle();
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(1, play.getIntExtra("index", -1));
		assertEquals(4, play.getIntExtra("songType", -1));
	}

	/**
	 * Rows 0 and 2 (LANTERNS and SUGAR) are checked. Menu entry 1 copies and entry 0 moves, each
	 * into the album chosen in the dialog, where entry 2 is Study.
	 */
	@Test
	public void checkedSongsAreCopiedMovedAndDeleted() {
		String trip = album(me, "Road trip", false, "drive", LANTERNS, NEON, SUGAR, SUMMER);
		String study = album(me, "Study", false, "study");
		FavoriteFolderActivity folder = start(FavoriteFolderActivity.class, albumIntent(FavoriteFolderActivity.class, trip, "Road trip"));
		// Albums in the dialog: favorite, Road trip, Study.
		Spinner menu = editMode(folder, 0, 2);
		pick(menu, 1);
		chooseAlbum(2);
		assertEquals(folder.getString(R.string.key_copy_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(LANTERNS, SUGAR), songsIn(study));

		// Only NEON in row 1 is checked here. The move still leaves LANTERNS and SUGAR in Road
		// trip, so the copy must have cleared the earlier checks. Study gets NEON after the copied
		// songs, and the list shrinks from 4 rows to 3.
		row(folder, R.id.rv_video_folder_activity, 1).findViewById(R.id.cb_is_select_folder_video_rv_item).performClick();
		pick(menu, 0);
		chooseAlbum(2);
		assertEquals(folder.getString(R.string.key_move_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(LANTERNS, SUGAR, NEON), songsIn(study));
		assertEquals(Arrays.asList(LANTERNS, SUGAR, SUMMER), songsIn(trip));
		assertEquals(3, ((RecyclerView) folder.findViewById(R.id.rv_video_folder_activity)).getAdapter().getItemCount());

		// Menu entries 3 and then 2 remove all three remaining songs, which leaves both the album
		// on the server and the adapter empty.
		pick(menu, 3);
		pick(menu, 2);
		assertEquals(new ArrayList<String>(), songsIn(trip));
		assertEquals(0, ((RecyclerView) folder.findViewById(R.id.rv_video_folder_activity)).getAdapter().getItemCount());
	}

	/**
	 * Both public albums belong to another user. A like on row 1 (Lanterns) puts it first on tab 2
	 * with a count of 1; taking the like back leaves it at row 1 with 0 likes.
	 */
	@Test
	public void aPublicAlbumIsLikedUnlikedAndCopiedFrom() {
		String lanterns = album("someone", "Lanterns", true, "drive", LANTERNS, NEON);
		album("someone", "Study hall", true, "study", SUGAR);
		PublicAlbumActivity albums = start(PublicAlbumActivity.class, null);
		// Popular first, then the newest: Study hall, Lanterns.
		row(albums, R.id.rv_public_album_activity, 1).findViewById(R.id.iv_like_btn_public_album_activity_rv_item).performClick();
		idle();
		((TabLayout) albums.findViewById(R.id.tl_public_album_activity)).getTabAt(2).select();
		idle();
		View top = row(albums, R.id.rv_public_album_activity, 0);
		assertEquals("Lanterns", text(top, R.id.tv_title_public_album_activity_rv_item));
		assertEquals("1", text(top, R.id.tv_cnt_like_public_album_activity_rv_item));
		top.findViewById(R.id.iv_like_btn_public_album_activity_rv_item).performClick();
		idle();
		// No likes left: the newest first again.
		top = row(albums, R.id.rv_public_album_activity, 1);
		assertEquals("Lanterns", text(top, R.id.tv_title_public_album_activity_rv_item));
		assertEquals("0", text(top, R.id.tv_cnt_like_public_album_activity_rv_item));

		// Chips: #All, then the categories; #Drive keeps only Lanterns.
		((ViewGroup) albums.findViewById(R.id.cg_activity_public_album)).getChildAt(1).performClick();
		idle();
		assertEquals(1, ((RecyclerView) albums.findViewById(R.id.rv_public_album_activity)).getAdapter().getItemCount());
		// Opening a row counts a view, which shows as 1 once the list refreshes, and starts the
		// folder screen with that album's id.
		row(albums, R.id.rv_public_album_activity, 0).performClick();
		idle();
		assertEquals("1", text(row(albums, R.id.rv_public_album_activity, 0), R.id.tv_cnt_view_public_album_activity_rv_item));
		Intent open = shadowOf(albums).getNextStartedActivity();
		assertEquals(lanterns, open.getStringExtra("EXTRA_ALBUM_ID"));

		// The started intent is run by hand. With nothing checked, menu entries 1 and then 0 lead
		// to the album dialog, whose entry 0 is the default album, and it receives both songs in
		// order.
		PublicAlbumFolderActivity folder = start(PublicAlbumFolderActivity.class, open);
		Spinner menu = editMode(folder);
		pick(menu, 1);
		pick(menu, 0);
		chooseAlbum(0);
		assertEquals(folder.getString(R.string.key_copy_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(LANTERNS, NEON), songsIn(albumsOf(me).get(0).getId()));
	}

	/**
	 * Recreating the activity, as a rotation does, must build the category chips only once: the
	 * count after recreate equals the count before. The count must be above 1, that is #All and at
	 * least one category.
	 */
	@Test
	public void rotatingThePublicAlbumsKeepsOneSetOfChips() {
		ActivityController<PublicAlbumActivity> controller = Robolectric.buildActivity(PublicAlbumActivity.class).setup();
		idle();
		int chips = ((ViewGroup) controller.get().findViewById(R.id.cg_activity_public_album)).getChildCount();
		assertTrue(chips > 1);
		controller.recreate();
		idle();
		assertEquals(chips, ((ViewGroup) controller.get().findViewById(R.id.cg_activity_public_album)).getChildCount());
	}

	/**
	 * Menu entry 1 on a checked row opens the album dialog, and its create button opens the
	 * add-folder dialog on top. Cancel closes only the top dialog; the album dialog's own Cancel
	 * then closes it. No album is created, so the default album and Road trip make 2.
	 */
	@Test
	public void cancelClosesEachDialog() {
		String trip = album(me, "Road trip", false, "drive", LANTERNS);
		FavoriteFolderActivity folder = start(FavoriteFolderActivity.class, albumIntent(FavoriteFolderActivity.class, trip, "Road trip"));
		pick(editMode(folder, 0), 1);
		Dialog albums = dialog();
		albums.findViewById(R.id.tv_create_folder_btn_dialog_add_favorite_video).performClick();
		idle();
		Dialog create = dialog();
		create.findViewById(R.id.tv_cancel_btn_dialog_add_folder).performClick();
		assertFalse(create.isShowing());
		assertTrue(albums.isShowing());
		albums.findViewById(R.id.tv_cancel_btn_dialog_add_favorite_video).performClick();
		assertFalse(albums.isShowing());
		assertEquals(2, albumsOf(me).size());
	}
}
