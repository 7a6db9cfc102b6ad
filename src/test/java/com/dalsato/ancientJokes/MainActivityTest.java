/*
 * Robolectric tests that drive MainActivity through launch, next, previous and share clicks, then
 * check the window title, the joke views and the outgoing intents. The shown joke's 1-based
 * position is kept in the private file position.txt, which the tests write before a launch or read
 * afterwards. Further tests check how many SQLite databases are open across steps and destroy, and
 * what happens when the raw database resource cannot be read.
 */
package com.dalsato.ancientJokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDebug;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Number of jokes the tests expect; the title pattern and both wrap-around tests depend on it.
	 */
	private static final int COUNT = 5;

	private MainActivity launch() {
		// setup() runs create, start and resume, so a joke is already shown when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(MainActivity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void assertShows(MainActivity a, int index, String title) {
		// For example, index 3 expects the title "古代笑话 第3条/共5条".
		assertEquals("古代笑话 第" + index + "条/共" + COUNT + "条", a.getTitle().toString());
		assertEquals(title, text(a, R.id.titleTextView));
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static void savePosition(String text) throws Exception {
		// MODE_PRIVATE replaces any earlier content, so the file holds only the given text.
		FileOutputStream fos = context().openFileOutput("position.txt", Context.MODE_PRIVATE);
		fos.write(text.getBytes());
		fos.close();
	}

	private static String savedPosition() throws Exception {
		FileInputStream fis = context().openFileInput("position.txt");
		// Decodes with the default charset, matching getBytes in savePosition.
		String text = new String(fis.readAllBytes());
		fis.close();
		return text;
	}

	@Test
	public void launchShowsFirstJokeWithLineBreaks() throws Exception {
		MainActivity a = launch();
		assertShows(a, 1, "问路");
		assertEquals("一书生骑驴问路于樵夫：“往京城几日？”\n樵夫曰：“骑驴三日，步行两日。”\n"
				+ "书生怪之。樵夫曰：“君骑此驴，须时时下来推它。”", text(a, R.id.contentTextView));
		// Positions are saved 1-based, so the first joke is stored as "1".
		assertEquals("1", savedPosition());
	}

	@Test
	public void failedFirstCopyLeavesNoPartialDatabase() {
		// A one-element array lets the anonymous stream record its close from inside the inner
		// class.
		final boolean[] closed = new boolean[1];
		// Any raw resource opened through this context throws on its first read.
		Context failing = new ContextWrapper(context()) {
			@Override
			public Resources getResources() {
				Resources r = super.getResources();
				return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new InputStream() {
							@Override
							public int read() throws IOException {
								throw new IOException("read failed");
							}

							@Override
							public void close() {
								closed[0] = true;
							}
						};
					}
				};
			}
		};
		assertNull(DatabaseHelper.openDatabase(failing));
		// The failing stream must still have been closed.
		assertTrue(closed[0]);
		// A normal launch afterwards still works, which shows that the failed attempt left no
		// unusable database behind.
		assertShows(launch(), 1, "问路");
	}

	@Test
	public void nextPastLastWrapsToFirst() throws Exception {
		// Saving "5" starts the app on the last joke; next then wraps from 5 to 1.
		savePosition("" + COUNT);
		MainActivity a = launch();
		assertShows(a, COUNT, "省油");
		click(a, R.id.nextButton);
		assertShows(a, 1, "问路");
	}

	@Test
	public void previousFromFirstWrapsToLast() {
		MainActivity a = launch();
		// Previous from position 1 wraps to position 5.
		click(a, R.id.preButton);
		assertShows(a, COUNT, "省油");
	}

	@Test
	public void stepsShareOneDatabaseClosedOnDestroy() {
		// The size of dbStats counts open databases, so comparing it before and after shows
		// whether connections leak.
		int before = SQLiteDebug.getDatabaseInfo().dbStats.size();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		int open = SQLiteDebug.getDatabaseInfo().dbStats.size();
		click(c.get(), R.id.nextButton);
		click(c.get(), R.id.preButton);
		// Stepping between jokes reuses the connection opened at launch and opens no further
		// database.
		assertEquals(open, SQLiteDebug.getDatabaseInfo().dbStats.size());
		c.pause().stop().destroy();
		// Destroying the activity closes that database again.
		assertEquals(before, SQLiteDebug.getDatabaseInfo().dbStats.size());
	}

	@Test
	public void shareHandsOnShownContent() {
		MainActivity a = launch();
		click(a, R.id.nextButton);
		click(a, R.id.shareButton);
		// Returns the chooser intent built by ShareClickListener.
		Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// createChooser wraps the original SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("术士谓人曰：“君命中当有一子。”\n其人曰：“吾已有三子矣。”\n术士曰：“那两个是命外的。”",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void secondLaunchResumesAtLastShown() {
		MainActivity first = launch();
		click(first, R.id.nextButton);
		click(first, R.id.nextButton);
		// Two nexts from 1 reach 3 and save it, so a fresh launch resumes at 3.
		assertShows(launch(), 3, "神箭");
	}

	@Test
	public void positionThatIsNoNumberStartsAtFirst() throws Exception {
		// A non-numeric position falls back to the first joke and is rewritten as "1".
		savePosition("abc");
		assertShows(launch(), 1, "问路");
		assertEquals("1", savedPosition());
	}
}
