/*
 * Drives GIF making end to end under Robolectric: preview frames pushed through the shadow camera
 * become picture files handed to EditActivity, the editor encodes pictures into a GIF and opens
 * PlayActivity2, and the result screen shares, deletes or reopens that GIF for a remake. Each test
 * builds its screens from intents and then pumps the main looper between short sleeps so the app's
 * background work can finish; waitForStart, waitForPicture and the remake dialog loop each give up
 * after 600 rounds of 50 ms. The helpers gif, jpeg and nv21 make the inputs, written to external
 * storage or the temp folder.
 */
package com.quasatia.gif.maker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylemex.makegif.util.CommonUtil;
import com.sylemex.makegif.util.Constants;
import com.sylemex.makegif.util.GifEncoder;
import com.sylemex.makegif.view.CaptureButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GIF making (G2 camera, G3 edit and encode, G6 result) through the app's own screens. Robolectric
 * is the host: its camera delivers the preview frames, and the two shadows give it the native parts
 * a device has (JPEG from NV21, and android-gif-drawable's decoder).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowYuvImage.class, ShadowGifInfoHandle.class}, instrumentedPackages = "pl.droidsonroids.gif")
public class MakeGifTest {

	// Application context used for intents, preferences and system services in every test.
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void cameraFramesFromHomeReachEditAsFiles() throws Exception {
		// The preview negotiated here is 640x480 landscape, yet each saved frame below decodes as
		// 480x640, so frames are turned to portrait before they are written.
		CameraActivity3 camera = cameraFromHome();
		// Reads the activity's private camera field so the test can fire that camera's shadow
		// callbacks.
		Camera device = ReflectionHelpers.getField(camera, "mCamera");
		Camera.Size size = device.getParameters().getPreviewSize();
		assertEquals(640, size.width);
		assertEquals(480, size.height);

		// auto mode (the default): 10 frames over 5 s, after autofocus
		((CaptureButton) camera.findViewById(R.id.fragment_camera_capture_button)).performClick();
		// Autofocus success is reported before any frame, matching auto mode's order of focus
		// first, then capture.
		shadowOf(device).invokeAutoFocusCallback(true, device);
		for (int i = 0; i < 10; i++) {
			// Luma rises by 20 per frame: i = 0..9 gives bytes 16, 36, up to 196, so no two frames
			// are alike.
			shadowOf(device).invokePreviewCallback(nv21(size.width, size.height, i * 20));
		}
		// Blocks until the capture run hands off to the editor, up to about 30 s.
		Intent toEdit = waitForStart(camera);

		assertEquals(EditActivity.class.getName(), toEdit.getComponent().getClassName());
		// One path per captured frame: ten frames fed in must give ten files.
		ArrayList<String> files = toEdit.getStringArrayListExtra("capture_file_list");
		assertEquals(10, files.size());
		for (String path : files) {
			Bitmap frame = BitmapFactory.decodeFile(path);
			// Width and height are swapped against the 640x480 preview, which proves the 90 degree
			// turn.
			assertEquals(480, frame.getWidth());
			assertEquals(640, frame.getHeight());
		}
	}

	@Test
	public void shotsHeldUpsideDownOrSidewaysReachEditWithTheirOrientation() throws Exception {
		// Luma 0 gives Y = 16 everywhere with neutral chroma 128, a black frame.
		byte[] topLit = nv21(640, 480, 0);
		// The first 640 * 240 = 153600 bytes are the top 240 rows of the luma plane, the top half
		// of the sensor image, set to 235, white on the video luma scale.
		Arrays.fill(topLit, 0, 640 * 240, (byte) 235);
		// Each call builds a fresh camera screen from home; 180 is the device held upside down,
		// 270 held sideways.
		Intent upsideDown = turnAndShoot(180, topLit);
		Intent sideways = turnAndShoot(270, topLit);

		// The default is true, so only an extra actually set to false passes.
		assertFalse(upsideDown.getBooleanExtra("capture_file_horizontal", true));
		Bitmap frame = BitmapFactory.decodeFile(upsideDown.getStringArrayListExtra("capture_file_list").get(0));
		// held upright the lit top of the sensor lands on the right; upside down, on the left
		assertTrue(Color.red(frame.getPixel(20, 320)) > 200);
		// x = 460 is 20 px from the right edge of the 480-wide frame; red under 100 there shows
		// the lit half stayed on the left.
		assertTrue(Color.red(frame.getPixel(460, 320)) < 100);
		// The default is false here, so only an extra actually set to true passes.
		assertTrue(sideways.getBooleanExtra("capture_file_horizontal", false));
	}

	@Test
	public void editSavesGifOfThreePicturesInChosenSizeAndOpensResult() throws Exception {
		ArrayList<String> pictures = new ArrayList<>();
		// Three solid 320x480 pictures, one per colour, so the GIF must have exactly three frames.
		int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
		for (int i = 0; i < colours.length; i++) {
			pictures.add(jpeg(new File(Constants.TEMP_PATH, "frame" + i + ".jpg"), 320, 480, colours[i]));
		}
		// Save key 0 and encoding speed 1 are read by the editor when it saves; with them the
		// 320x480 pictures come out as 256x384, four fifths of each side.
		CommonUtil.setKeyValue(app, "make_gif", "make_gif_pref_save_key", 0);
		CommonUtil.setKeyValue(app, "make_gif", "make_gif_pref_encoding_speed", 1);

		ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class,
				new Intent(app, EditActivity.class).putStringArrayListExtra("capture_file_list", pictures)).setup();
		// The save is pressed only after the preview shows a frame, once the pictures are loaded.
		waitForPicture(edit.get().findViewById(R.id.edit_view_gif_imageview));
		edit.get().findViewById(R.id.edit_view_top_bar_save_button).performClick();
		Intent toResult = waitForStart(edit.get());
		// The result intent is taken before teardown; the activity is then closed so it does not
		// linger into other tests.
		edit.pause().stop().destroy();

		assertEquals(PlayActivity2.class.getName(), toResult.getComponent().getClassName());
		// The uri extra holds a plain file path here, so it is opened as a File.
		File gif = new File(toResult.getStringExtra("uri"));
		// The JDK's own GIF reader checks the output, independently of the app's decoder.
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
			reader.setInput(in);
			// getNumImages(true) scans the whole stream, so the count is exact rather than an
			// estimate.
			assertEquals(3, reader.getNumImages(true));
			for (int i = 0; i < 3; i++) {
				assertEquals(256, reader.getWidth(i));
				assertEquals(384, reader.getHeight(i));
			}
		}
		// NETSCAPE2.0 is the application extension that makes a GIF loop; ISO-8859-1 maps each
		// byte to one char, so the ASCII label can be searched in the raw bytes.
		assertTrue(new String(Files.readAllBytes(gif.toPath()), "ISO-8859-1").contains("NETSCAPE2.0"));
	}

	@Test
	public void framesTabNumbersTheKeptFramesOnASecondVisit() throws Exception {
		ArrayList<String> pictures = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			// Small 64x96 grey pictures: only the frame count and numbering matter in this test.
			pictures.add(jpeg(new File(Constants.TEMP_PATH, "visit" + i + ".jpg"), 64, 96, Color.GRAY));
		}
		ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
				new Intent(app, EditActivity.class).putStringArrayListExtra("capture_file_list", pictures)).setup();
		EditActivity edit = controller.get();
		waitForPicture(edit.findViewById(R.id.edit_view_gif_imageview));
		LinearLayout thumbnails = edit.findViewById(R.id.edit_view_thumbnail_image_contents_layout);
		// Opens the frames tab, where a tap on a thumbnail toggles whether that frame is kept.
		edit.findViewById(R.id.btnEdit).performClick();
		thumbnails.getChildAt(1).findViewById(R.id.edit_view_item_thumnail_layout).performClick(); // drops the second frame
		// Confirms the frame choice and leaves the tab.
		edit.findViewById(R.id.edit_view_top_bar_save_button2).performClick();
		// Reopens the tab; this second visit is where the numbering is read.
		edit.findViewById(R.id.btnEdit).performClick();
		String[] labels = new String[3];
		for (int i = 0; i < 3; i++) {
			TextView label = thumbnails.getChildAt(i).findViewById(R.id.edit_view_item_thumbnail_index);
			// A hidden index label counts as empty, so a dropped frame shows up as "".
			labels[i] = label.isShown() ? label.getText().toString() : "";
		}
		controller.pause().stop().destroy();
		// Kept frames are numbered in order without gaps, 1 and 2, skipping the dropped middle
		// frame.
		assertArrayEquals(new String[]{"1", "", "2"}, labels);
	}

	@Test
	public void shareSendsContentUriOfTheGif() throws Exception {
		File gif = gif("share.gif");
		// A connected Wi-Fi network is set both as active and under TYPE_WIFI, so any network
		// check on the share path sees one.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);

		ActivityController<PlayActivity2> result = result(gif);
		PlayActivity2 play = result.get();
		GifImageView shown = play.findViewById(R.id.play_view_gitview2);
		// The drawable is decoded through ShadowGifInfoHandle; three frames is what gif() encodes.
		assertEquals(3, ((GifDrawable) shown.getDrawable()).getNumberOfFrames());
		// The flag starts true, so the first share takes the interstitial route before reaching
		// the chooser.
		assertTrue(Constants.isUsedAdmonShardPopup); // the first share asks AdMaster for an interstitial (none fills)
		play.findViewById(R.id.btnShare).performClick();
		// The first chooser is read before the flag check; the flag is false once that first share
		// has run.
		Intent chooser = shadowOf(play).getNextStartedActivity();
		assertFalse(Constants.isUsedAdmonShardPopup);
		play.findViewById(R.id.btnShare).performClick(); // later shares go straight to the chooser
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(play).getNextStartedActivity().getAction());
		result.pause().stop().destroy();

		// The chooser wraps an ACTION_SEND intent carrying the GIF as EXTRA_STREAM.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// A content URI under the app's package authority is shared, not a file path.
		assertEquals("content", stream.getScheme());
		assertEquals("com.quasatia.gif.maker", stream.getAuthority());
		// Querying the URI through the app's resolver must report the same size as the file on
		// disk, which ties the URI to this GIF.
		try (Cursor shared = app.getContentResolver().query(stream, null, null, null, null)) {
			shared.moveToFirst();
			assertEquals(gif.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
		}
	}

	@Test
	public void deleteRemovesTheFile() throws Exception {
		File gif = gif("delete.gif");
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		ActivityController<PlayActivity2> result = result(gif);
		PlayActivity2 play = result.get();
		play.findViewById(R.id.btnDelete).performClick();
		// Confirms the delete in the dialog the button opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirmation posted to the main looper.
		idle();
		result.pause().stop().destroy();

		assertFalse(gif.exists());
		// After deleting, the result screen closes itself.
		assertTrue(play.isFinishing());
	}

	@Test
	public void resultOfAFileThatIsNoGifSaysSoAndCloses() throws Exception {
		// Same folder gif() writes to, but the content is plain text under a .gif name.
		File bad = new File(Environment.getExternalStorageDirectory(), "MakeGIF/GIF/bad.gif");
		bad.getParentFile().mkdirs();
		Files.write(bad.toPath(), "not a picture".getBytes("US-ASCII"));
		ActivityController<PlayActivity2> result = result(bad);
		PlayActivity2 play = result.get();
		// Finishing state and toast are read before teardown.
		boolean closing = play.isFinishing();
		String toast = ShadowToast.getTextOfLatestToast();
		result.pause().stop().destroy();

		assertTrue(closing);
		assertEquals(app.getString(R.string.text_play_toast_not_valid_gif_image), toast);
	}

	@Test
	public void remakeDecodesTheGifIntoFrames() throws Exception {
		File gif = gif("remake.gif");
		ActivityController<PlayActivity2> result = result(gif);
		PlayActivity2 play = result.get();
		// Remaking from the result screen first asks for confirmation.
		play.findViewById(R.id.btnEdit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The intent meant for EditActivity is taken and used below to build the editor, so the
		// remake runs with the result's extras.
		Intent toEdit = shadowOf(play).getNextStartedActivity();
		result.pause().stop().destroy();
		assertTrue(toEdit.getBooleanExtra("IS_REMAKE", false));

		ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class, toEdit).setup();
		waitForPicture(edit.get().findViewById(R.id.edit_view_gif_imageview));
		edit.get().findViewById(R.id.btnEdit).performClick();
		LinearLayout thumbnails = edit.get().findViewById(R.id.edit_view_thumbnail_image_contents_layout);
		// One thumbnail per decoded frame; gif() wrote three.
		int frames = thumbnails.getChildCount();
		// a remake that came from the camera gets the home icon on its back button (read after the extras)
		int backIcon = shadowOf(edit.get().findViewById(R.id.edit_view_top_bar_back_button).getBackground()).getCreatedFromResId();
		edit.pause().stop().destroy();

		assertEquals(3, frames);
		assertEquals(R.drawable.common_home_btn, backIcon);
	}

	@Test
	public void remakeOfAGifWithoutFramesKeepsEditAndFilterClosed() throws Exception {
		File empty = new File(Environment.getExternalStorageDirectory(), "MakeGIF/GIF/empty.gif");
		empty.getParentFile().mkdirs();
		// a 40x30 GIF header and screen descriptor, then straight to the trailer
		Files.write(empty.toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 40, 0, 30, 0, 0, 0, 0, 0x3b});
		Intent toEdit = new Intent(app, EditActivity.class).putExtra("IS_REMAKE", true).putExtra("uri", empty.getPath());
		ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, toEdit).setup();
		EditActivity edit = controller.get();
		// Right after setup the latest dialog is the one shown while the GIF is decoded.
		Dialog decoding = ShadowDialog.getLatestDialog();
		// Waits up to 600 * 50 ms = 30 s for decoding to end.
		for (int i = 0; i < 600 && decoding.isShowing(); i++) {
			idle();
			Thread.sleep(50);
		}
		assertFalse(decoding.isShowing());
		// With no frames, pressing edit and then filter must open neither panel.
		edit.findViewById(R.id.btnEdit).performClick();
		edit.findViewById(R.id.btnFilter).performClick();
		String title = ((TextView) edit.findViewById(R.id.edit_view_top_bar_title_textview)).getText().toString();
		controller.pause().stop().destroy();

		// The title stays off both panel titles, showing neither the edit nor the filter panel
		// opened.
		assertNotEquals(app.getString(R.string.text_edit_edit_title), title);
		assertNotEquals(app.getString(R.string.text_edit_filter_title), title);
	}

	/** A three-frame GIF written by the app's encoder, as EditActivity saves one. */
	private static File gif(String name) throws Exception {
		// where Constants.GIF_SAVE_PATH lies on this device (the constant keeps the first test's folder)
		File dir = new File(Environment.getExternalStorageDirectory(), "MakeGIF/GIF");
		dir.mkdirs();
		File file = new File(dir, name);
		// Three solid 40x30 frames in red, green and blue; share, remake and result tests count
		// these three frames.
		GifEncoder encoder = new GifEncoder();
		encoder.start(file.getPath());
		encoder.setRepeat(0);
		encoder.setFrameRate(8);
		for (int colour : new int[]{Color.RED, Color.GREEN, Color.BLUE}) {
			Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			frame.eraseColor(colour);
			encoder.addFrame(frame);
		}
		// finish is called before the file is returned, so callers read only a completed GIF.
		encoder.finish();
		return file;
	}

	/** CameraActivity3 opened from home's camera button on a back camera, its preview running at 640x480. */
	private static CameraActivity3 cameraFromHome() {
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btnMainCamera).performClick();
		// The intent home's camera button started is reused, so CameraActivity3 receives whatever
		// extras home put on it.
		Intent toCamera = shadowOf(home).getNextStartedActivity();

		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// A back-facing camera with id 0 is registered before the activity is built, so it has a
		// camera to open.
		ShadowCamera.addCameraInfo(0, back);
		CameraActivity3 camera = Robolectric.buildActivity(CameraActivity3.class, toCamera).setup().get();
		SurfaceView surface = camera.findViewById(R.id.fragment_camera_surfaceview_of_camera);
		// Iterates over a copy of the callbacks so a callback that adds or removes holder
		// callbacks does not disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(surface.getHolder());
			// The surface is reported as 480x640 portrait; the preview size still comes out
			// 640x480, as the first test checks.
			callback.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, 480, 640);
		}
		return camera;
	}

	/** Turns the device to the sensor angle, shoots the default auto run with every frame alike and returns the editor's intent. */
	private static Intent turnAndShoot(int orientation, byte[] frame) throws InterruptedException {
		CameraActivity3 camera = cameraFromHome();
		// The private orientation listener is fed an angle directly, standing in for the sensor.
		OrientationEventListener sensor = ReflectionHelpers.getField(camera, "orientationlistener");
		sensor.onOrientationChanged(orientation);
		Camera device = ReflectionHelpers.getField(camera, "mCamera");
		((CaptureButton) camera.findViewById(R.id.fragment_camera_capture_button)).performClick();
		shadowOf(device).invokeAutoFocusCallback(true, device);
		for (int i = 0; i < 10; i++) {
			// The same array is sent ten times, so all frames of the run are identical.
			shadowOf(device).invokePreviewCallback(frame);
		}
		return waitForStart(camera);
	}

	/** PlayActivity2 as EditActivity opens it after a save from the camera. */
	private ActivityController<PlayActivity2> result(File gif) {
		// Extras set as after a save from the camera: an edit-started result with non-local data
		// and the GIF path.
		Intent intent = new Intent(app, PlayActivity2.class).putExtra("IS_INTENT_EDIT", true)
				.putExtra("IS_LOCAL_DATA", false).putExtra("uri", gif.getPath());
		ActivityController<PlayActivity2> play = Robolectric.buildActivity(PlayActivity2.class, intent).setup();
		// Runs posted loading work so the screen has handled the file before the test looks at it.
		idle();
		return play;
	}

	private static String jpeg(File file, int width, int height, int colour) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 90 on a solid colour keeps each pixel close to its colour after decoding.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	/** An NV21 preview frame of one brightness. */
	private static byte[] nv21(int width, int height, int luma) {
		// NV21 holds width * height luma bytes followed by half as many interleaved chroma bytes;
		// 640x480 gives 307200 + 153600 = 460800.
		byte[] data = new byte[width * height * 3 / 2];
		for (int i = 0; i < data.length; i++) {
			// Luma is 16 + luma, chroma 128 is neutral, so the frame is grey; luma above 239 would
			// overflow the byte, and callers pass at most 180.
			data[i] = (byte) (i < width * height ? 16 + luma : 128);
		}
		return data;
	}

	private static void idle() {
		// Runs everything due on the paused main looper, including results posted by background
		// tasks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the app's background tasks work, until the activity starts another. */
	private static Intent waitForStart(Activity activity) throws InterruptedException {
		// Up to 600 rounds of 50 ms, about 30 s, before failing.
		for (int i = 0; i < 600; i++) {
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		// No activity started in time is a test failure rather than a null.
		throw new AssertionError("no activity started by " + activity);
	}

	/** Runs the main looper until the editor's preview shows a frame. */
	private static void waitForPicture(ImageView view) throws InterruptedException {
		// Stops as soon as a drawable is set, or after about 30 s, when the assertion then fails.
		for (int i = 0; i < 600 && view.getDrawable() == null; i++) {
			idle();
			Thread.sleep(50);
		}
		assertNotNull(view.getDrawable());
	}
}
