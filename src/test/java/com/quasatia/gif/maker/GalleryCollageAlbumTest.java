/*
 * Tests three flows started from the GIF home's buttons: choosing gallery pictures for
 * EditActivity, building a two-picture collage saved as a PNG, and the album screen that lists,
 * plays, sorts and deletes saved files. setUp registers MediaStoreStandIn for the media authority,
 * writes three small JPEGs to the camera folder and makes AsyncTask work run on the thread that
 * starts it. Each flow taps a view, reads the intent that was started with next and opens it with
 * open, which idles the main looper. The album tests first clear the save folders named in
 * Constants and write their own files there.
 */
package com.quasatia.gif.maker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylemex.makegif.model.ParcelGatherImage;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.GifEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GIF from gallery pictures (G4), collage (G5) and album (G7), from the GIF home's buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryCollageAlbumTest {

	/**
	 * External storage path under which setUp writes the pictures that the media provider and the
	 * gallery list.
	 */
	private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");

	@Before
	public void setUp() throws Exception {
		// Registers MediaStoreStandIn under MediaStore.AUTHORITY, so media queries from the
		// screens are answered by that provider.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		// AsyncTask work runs where it is started; its results still come through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		camera.mkdirs();
		// Writes three 30x40 JPEGs of different colours: i=0 gives 0xff000050, i=1 gives
		// 0xff005000 and i=2 gives 0xff500000. Their modified times step back one minute each
		// (60000 ms), so p0 is the newest.
		for (int i = 0; i < 3; i++) {
			Bitmap b = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xff000000 | (0x50 << (8 * i)));
			File file = new File(camera, "p" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			// newest first in the grids: p0, p1, p2
			file.setLastModified(1600000000000L - i * 60000L);
		}
	}

	@After
	public void tearDown() {
		// Passing null restores the default AsyncTask executor, including after the queueing
		// executor of the last test.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	@Test
	public void galleryFolderPicksThreePicturesForEditActivity() {
		Activity gallery = open(fromHome(R.id.btnMainGallery), true);
		ListView folders = gallery.findViewById(android.R.id.list);
		// Two folders are listed; position 1 is Camera, whose label shows the count of 3 pictures.
		assertEquals(2, folders.getAdapter().getCount());
		View row = folders.getAdapter().getView(1, null, folders);
		assertEquals("Camera (3)", ((TextView) row.findViewById(R.id.gallery_view_item_content_textview)).getText().toString());

		// performItemClick with a null view calls the list's item click listener for position 1
		// and id 1.
		folders.performItemClick(null, 1, 1);
		Activity detail = open(next(gallery), false);
		AdapterView<?> grid = detail.findViewById(R.id.gallery_detail_view_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		// Pictures are picked in the order 2, 0, 1, which differs from the grid order, so the
		// extra checked below must keep the order of selection.
		for (int position : new int[]{2, 0, 1}) {
			grid.performItemClick(null, position, position);
		}
		detail.findViewById(R.id.gallery_detail_view_top_bar_make_gif_or_gather_image_button).performClick();

		Intent edit = next(detail);
		assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
		// The extra keeps the tap order p2, p0, p1, not the grid order p0, p1, p2.
		assertEquals(Arrays.asList(path(2), path(0), path(1)), edit.getStringArrayListExtra("LOCAL_IMAGE_DATA"));
	}

	@Test
	public void collageOfTwoPicturesSavesPngOfTemplateSize() {
		Activity picker = open(fromHome(R.id.btnMainCollage), false);
		AdapterView<?> grid = picker.findViewById(R.id.uploadImageGridView);
		assertEquals(3, grid.getAdapter().getCount());
		// Picks the two newest pictures, p0 and p1.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		picker.findViewById(R.id.ibMakeGif).performClick();

		Intent gather = next(picker);
		// The collage editor receives its pictures as a parcelable list; one entry per picked
		// picture.
		ArrayList<ParcelGatherImage> list = gather.getParcelableArrayListExtra("PARCEL_GATHER_IMAGE_LIST");
		assertEquals(2, list.size());
		Activity editor = open(gather, true);
		// long-press the first picture and drop it on the second: the two change places
		View first = editor.findViewById(R.id.gather_image_templet_cell_01);
		View second = editor.findViewById(R.id.gather_image_templet_cell_02);
		// The cell tags hold the picture each cell shows; a swap is detected by comparing them
		// after the drag.
		Object firstPath = first.getTag();
		Object secondPath = second.getTag();
		drag(editor, first, second);
		assertEquals(secondPath, first.getTag());
		assertEquals(firstPath, second.getTag());
		// Kept before saving so its laid-out size can be compared with the saved file.
		View template = ((ViewGroup) editor.findViewById(R.id.gather_image_edit_view_content)).getChildAt(0);
		editor.findViewById(R.id.gather_image_edit_view_top_bar_save_button).performClick();
		idle();

		Intent play = next(editor);
		assertEquals(PlayActivity2.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getBooleanExtra("IS_GATHER_IMAGE", false));
		BitmapFactory.Options size = new BitmapFactory.Options();
		// inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, without decoding
		// the pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(play.getStringExtra("uri"), size);
		// Guards against a pass where both sizes are 0.
		assertTrue(template.getWidth() > 0);
		assertEquals(template.getWidth(), size.outWidth);
		assertEquals(template.getHeight(), size.outHeight);
	}

	@Test
	public void collageWithAPictureThatCannotBeDecodedClosesCleanly() throws Exception {
		// A file whose bytes are text, so decoding it as an image yields no bitmap.
		File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.jpg");
		try (FileOutputStream out = new FileOutputStream(bad)) {
			out.write("not a picture".getBytes("UTF-8"));
		}
		ArrayList<ParcelGatherImage> list = new ArrayList<>();
		list.add(new ParcelGatherImage(1, path(0), null));
		list.add(new ParcelGatherImage(2, bad.getPath(), null));
		Intent gather = new Intent(RuntimeEnvironment.getApplication(), GatherImageEditActivity.class)
				.putParcelableArrayListExtra("PARCEL_GATHER_IMAGE_LIST", list);
		// The intent is built directly, with one readable picture and the unreadable file, instead
		// of going through the picker.
		ActivityController<GatherImageEditActivity> editor = Robolectric.buildActivity(GatherImageEditActivity.class, gather).setup();
		// Window focus is given as in the other collage test, so the editor's work on focus runs
		// with the unreadable file.
		editor.windowFocusChanged(true);
		idle();

		// The test passes if setup, focus, idling and this lifecycle end all finish without
		// throwing.
		editor.pause().stop().destroy();
	}

	@Test
	public void albumListsGifAndCollageAndDeletesOne() throws Exception {
		// The GIF and collage folders are emptied first, so the counts below see only the files
		// written here.
		File gif = new File(Constants.GIF_SAVE_PATH, "a.gif");
		File png = new File(Constants.GATHER_IMAGE_SAVE_PATH, "b.png");
		emptyFolder(gif.getParentFile()).mkdirs();
		emptyFolder(png.getParentFile()).mkdirs();
		Bitmap frame = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// Writes a real one-frame 20x20 GIF through the app's encoder.
		GifEncoder encoder = new GifEncoder();
		encoder.start(gif.getPath());
		encoder.addFrame(frame);
		encoder.finish();
		try (FileOutputStream out = new FileOutputStream(png)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		Activity album = open(fromHome(R.id.btnMainAlbum), false);
		AdapterView<?> grid = album.findViewById(R.id.gif_album_view_gridview);
		// The grid starts on the GIF tab, so only a.gif is listed, not b.png.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent play = next(album);
		assertEquals(PlayActivity2.class.getName(), play.getComponent().getClassName());
		assertEquals(gif.getPath(), play.getStringExtra("uri"));

		// Switches to the collage tab; its file list is loaded again before the grid shows b.png.
		album.findViewById(R.id.gif_album_view_gather_jpg_button).performClick();
		idle();
		assertEquals(1, grid.getAdapter().getCount());
		// The long-click listener is called directly for position 0; it asks for confirmation in
		// an AlertDialog.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Only the collage file is deleted; the GIF in the other folder stays.
		assertFalse(png.exists());
		assertTrue(gif.exists());
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(album.getString(R.string.gif_album_text_delete_image_complete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void albumCollageTabByDateListsNoGifWhenNoCollageIsSaved() throws Exception {
		File gif = new File(Constants.GIF_SAVE_PATH, "a.gif");
		emptyFolder(gif.getParentFile()).mkdirs();
		// Deletes the collage folder itself after emptying it, so the collage tab has no folder to
		// read.
		emptyFolder(new File(Constants.GATHER_IMAGE_SAVE_PATH)).delete();
		new FileOutputStream(gif).close();

		Activity album = open(new Intent(RuntimeEnvironment.getApplication(), GifAlbumActivity.class), false);
		album.findViewById(R.id.gif_album_view_image_sort_select_button).performClick();
		// Item 1 of the sort dialog switches the album to the by-date list.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		idle();
		ListView byDate = album.findViewById(R.id.gif_album_view_listView);
		// With the single GIF, the by-date list has 2 entries.
		assertEquals(2, byDate.getAdapter().getCount());
		album.findViewById(R.id.gif_album_view_gather_jpg_button).performClick();
		idle();
		// With no collage folder, the collage tab's by-date list is empty, not left with the GIF
		// tab's entries.
		assertEquals(0, byDate.getAdapter().getCount());
	}

	@Test
	public void albumGridBindsItsCellsWithoutAskingForAnotherBind() throws Exception {
		File gif = new File(Constants.GIF_SAVE_PATH, "a.gif");
		emptyFolder(gif.getParentFile()).mkdirs();
		new FileOutputStream(gif).close();
		Activity album = open(new Intent(RuntimeEnvironment.getApplication(), GifAlbumActivity.class), false);
		AdapterView<?> grid = album.findViewById(R.id.gif_album_view_gridview);
		// An array gives the anonymous observer a counter it can change.
		int[] changes = {0};
		grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Forces a new layout of the grid, so the adapter builds its cells while the observer is
		// listening.
		grid.requestLayout();
		idle();
		assertTrue(grid.getChildCount() > 0);
		// Cells were laid out, yet the adapter sent no change notification while binding them.
		assertEquals(0, changes[0]);
	}

	@Test
	public void tabSwitchedWhileTheLastScanWaitsListsOnlyTheNewTabByDate() throws Exception {
		File gif = new File(Constants.GIF_SAVE_PATH, "a.gif");
		File png = new File(Constants.GATHER_IMAGE_SAVE_PATH, "b.png");
		emptyFolder(gif.getParentFile()).mkdirs();
		emptyFolder(png.getParentFile()).mkdirs();
		new FileOutputStream(gif).close();
		new FileOutputStream(png).close();
		ArrayList<Runnable> scans = new ArrayList<>();
		// Queues every AsyncTask body instead of running it, so the test decides when each scan
		// runs.
		ShadowPausedAsyncTask.overrideExecutor(scans::add);
		Activity album = open(new Intent(RuntimeEnvironment.getApplication(), GifAlbumActivity.class), false);
		// The one scan queued while the album opened is run, so its results can be delivered when
		// the looper is idled.
		scans.remove(0).run();
		idle();
		album.findViewById(R.id.gif_album_view_image_sort_select_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		idle();

		// Two tab taps in a row queue two scans before either runs: collage first, then GIF.
		album.findViewById(R.id.gif_album_view_gather_jpg_button).performClick();
		album.findViewById(R.id.gif_album_view_move_gif_button).performClick();
		// Runs the queued scans in order; the collage scan finishes even though its tab is no
		// longer selected.
		while (!scans.isEmpty()) {
			scans.remove(0).run();
		}
		idle();
		ListView byDate = album.findViewById(R.id.gif_album_view_listView);
		// Only the GIF tab's by-date entries are listed, 2 as in the by-date test above, with no
		// collage entries added by the earlier scan.
		assertEquals(2, byDate.getAdapter().getCount());
		// The ListView's own count must agree with its adapter.
		assertEquals(2, byDate.getCount());
	}

	/**
	 * Deletes only the files directly in the folder; listFiles gives null when the folder is
	 * missing, which ends the loop. The folder is returned so calls can be chained.
	 */
	private static File emptyFolder(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		return dir;
	}

	/** Long-presses one view and drops it on another, as a finger would. */
	private static void drag(Activity activity, View from, View to) {
		int[] a = new int[2];
		int[] b = new int[2];
		// Screen positions of both views; the touch points are 10 pixels inside each view's
		// top-left corner.
		from.getLocationOnScreen(a);
		to.getLocationOnScreen(b);
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0] + 10, a[1] + 10, 0));
		// Idling one second with the finger down lets the long-press fire before the move.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Both later events share the down time t, so they belong to the same gesture that began
		// with ACTION_DOWN.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, b[0] + 10, b[1] + 10, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, b[0] + 10, b[1] + 10, 0));
	}

	/**
	 * Same path that setUp wrote picture i to.
	 */
	private String path(int i) {
		return new File(camera, "p" + i + ".jpg").getPath();
	}

	/** Taps a button of the GIF home and returns the intent it starts. */
	private Intent fromHome(int button) {
		// The GIF home of this package, not the video home in com.beldazo.
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(button).performClick();
		return next(home);
	}

	private static Activity open(Intent intent, boolean focus) {
		Class<? extends Activity> type;
		try {
			// A missing class becomes an AssertionError, so the test fails instead of throwing a
			// checked exception.
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		if (focus) {
			// Window focus is given only when asked for; the gallery and the collage editor are
			// opened with it.
			controller.windowFocusChanged(true);
		}
		idle();
		return controller.get();
	}

	private static Intent next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails with a message when the screen started nothing, instead of a later
		// NullPointerException.
		assertTrue("no activity started", intent != null);
		return intent;
	}

	private static void idle() {
		// Runs the main looper's tasks that are due within 500 ms of virtual time, half of what
		// the video tests use.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
