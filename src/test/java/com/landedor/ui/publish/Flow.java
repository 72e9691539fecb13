package com.landedor.ui.publish;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.api.ServerSetting;
import com.landedor.ui.model.PublishFunction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The publishing and square tests' way through the app's screens: the main screen of a signed-in
 * user, the publish panel's functions, the activity each screen starts next, pictures and videos made
 * on the device's storage and listed in its media store, and waits for uploads that run on the
 * object store client's own threads.
 */
final class Flow {

	private Flow() {
	}

	/** The app's main screen, as WelcomeActivity hands on to it. */
	static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		return main;
	}

	/** Opens the publish panel from the main screen's publish button and taps the named function. */
	static void panel(MainActivity main, String name) {
		main.findViewById(R.id.imageView_prepareLive).performClick();
		StandIns.settle();
		for (GridView grid : views(main.getWindow().getDecorView(), GridView.class)) {
			ListAdapter adapter = grid.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				Object item = adapter.getItem(i);
				if (item instanceof PublishFunction && name.equals(((PublishFunction) item).getName())) {
					grid.performItemClick(adapter.getView(i, null, grid), i, adapter.getItemId(i));
					StandIns.settle();
					return;
				}
			}
		}
		fail("no publish function " + name);
	}

	/** The next activity the given one started (skipping none), or fails. */
	static Intent next(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
		return next;
	}

	/** The next started activity of that class, started as the app started it. */
	static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent next = next(from);
		if (!type.getName().equals(next.getComponent().getClassName())) {
			fail("started " + next.getComponent().getClassName() + ", not " + type.getSimpleName());
		}
		return start(type, next);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		StandIns.wait(Duration.ofMillis(100));
		return activity;
	}

	/** Runs the main looper, its clock going on, until the condition holds (uploads run on their own threads). */
	static void until(String what, BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("waited in vain for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		StandIns.settle();
	}

	/** Every view of the type under the root, in tree order. */
	static <V extends View> List<V> views(View root, Class<V> type) {
		List<V> out = new ArrayList<>();
		collect(root, type, out);
		return out;
	}

	private static <V extends View> void collect(View view, Class<V> type, List<V> out) {
		if (type.isInstance(view)) {
			out.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), type, out);
			}
		}
	}

	/** Taps the shown text view with exactly this text under the root. */
	static void tapText(View root, String text) {
		for (TextView view : views(root, TextView.class)) {
			if (text.equals(view.getText().toString())) {
				view.performClick();
				StandIns.settle();
				return;
			}
		}
		fail("no text " + text + " in " + StandIns.texts(root));
	}

	/** Binds every row of a recycler view and taps the text view showing this text. */
	static void tapRow(RecyclerView list, String text) {
		layOut(list);
		tapText(list, text);
	}

	/** Taps the view with the id in the recycler view's row that shows the text. */
	static void tapRow(RecyclerView list, String text, int id) {
		layOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (StandIns.texts(row).contains(text)) {
				row.findViewById(id).performClick();
				StandIns.settle();
				return;
			}
		}
		fail("no row shows " + text + " in " + StandIns.texts(list));
	}

	/** The rows of the screen's list (xqs_listview), each bound by its adapter. */
	static List<View> rows(Activity screen) {
		ListView list = screen.findViewById(R.id.xqs_listview);
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	static List<String> rowTexts(Activity screen) {
		List<String> texts = new ArrayList<>();
		for (View row : rows(screen)) {
			texts.addAll(StandIns.texts(row));
		}
		return texts;
	}

	/** Taps the view with the id in the first row of the screen's list that shows the text. */
	static void tapInRow(Activity screen, String text, int id) {
		for (View row : rows(screen)) {
			if (StandIns.texts(row).contains(text)) {
				row.findViewById(id).performClick();
				StandIns.settle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text + ": " + rowTexts(screen));
	}

	/** Taps the view with the id in the first row of the adapter's view type. */
	static void tapRowOfType(Activity screen, int viewType, int id) {
		ListView list = screen.findViewById(R.id.xqs_listview);
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) == viewType) {
				adapter.getView(i, null, list).findViewById(id).performClick();
				StandIns.settle();
				return;
			}
		}
		throw new AssertionError("no row of type " + viewType);
	}

	/** The texts a recycler view shows with every row bound. */
	static List<String> texts(RecyclerView list) {
		layOut(list);
		return StandIns.texts(list);
	}

	private static void layOut(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 8000);
	}

	/** The latest dialog shown, with its texts. */
	static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", dialog);
		return dialog;
	}

	/**
	 * A device with its storage mounted, whose user granted the app camera, storage and microphone.
	 * The file provider forgets the storage folders of earlier tests (each test has its own).
	 */
	static void device() {
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO);
	}

	static void copy(File from, File to) throws IOException {
		to.getParentFile().mkdirs();
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** What the stand-in server serves at an address the app shows (through the app's server setting). */
	static byte[] fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.rewrite(url)).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** A short sound file (ADTS AAC frames of silence), as a recorder leaves one. */
	static File sound() throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sound.aac");
		byte[] frame = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, 0x3F, (byte) 0xFC, 0x21, 0x00, 0x49};
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (int i = 0; i < 50; i++) {
				out.write(frame);
			}
		}
		return file;
	}

	/** A small picture file made on the device's storage. */
	static File picture(String name, int color) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Lists the picture files in the device's media store, as its media scanner would. */
	static void mediaStore(File... pictures) {
		MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE});
		int id = 1;
		for (File f : pictures) {
			cursor.addRow(new Object[]{id++, f.getPath(), (int) f.length(), "image/jpeg"});
		}
		Media.images = cursor;
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** Lists a video file in the device's media store: path, length (ms), size and picture size. */
	static void videoStore(File video, long durationMs, int width, int height) {
		MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH,
				MediaStore.Video.Media.HEIGHT});
		cursor.addRow(new Object[]{video.getPath(), video.getName(), video.length(), String.valueOf(durationMs),
				String.valueOf(width), String.valueOf(height)});
		Media.videos = cursor;
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** The device's media store: the pictures and videos its scanner found. */
	public static class Media extends ContentProvider {
		static Cursor images;
		static Cursor videos;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
				return videos;
			}
			return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && selection == null ? images : null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
