/*
 * Shows one joke at a time from the text table by id and keeps the current id in a private
 * position.txt file across launches. onCreate restores the id, opens the shared database, counts
 * the rows and shows a joke. The listeners change currentIndex and call showJoke, which queries
 * the row, updates the title and saves the id again.
 */
package com.dalsato.ancientJokes;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends Activity {
	private TextView titleView;
	private TextView contentView;
	private ScrollView scrollView;
	private SQLiteDatabase db;
	/**
	 * The 1-based id of the joke shown; listeners in this package read and write it directly.
	 */
	int currentIndex;
	String jokeContent;
	int jokeCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		titleView = findViewById(R.id.titleTextView);
		contentView = findViewById(R.id.contentTextView);
		scrollView = findViewById(R.id.scrollView);

		// Restore the last viewed position, defaulting to the first joke
		try {
			FileInputStream fis = openFileInput("position.txt");
			String str = readStream(fis);
			// A missing or non-numeric file throws here, which leads to writing "1" and starting
			// at the first joke.
			currentIndex = Integer.parseInt(str);
		} catch (Exception e) {
			try {
				FileOutputStream fos = openFileOutput("position.txt",
						Context.MODE_PRIVATE);
				fos.write("1".getBytes());
				fos.close();
				currentIndex = 1;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		// 整个界面共用这一个连接，在 onDestroy 中关闭
		db = DatabaseHelper.openDatabase(this);
		Cursor cursor = db.rawQuery("select count(*)as aa  from text", null);
		startManagingCursor(cursor);
		if (cursor.moveToNext()) {
			// Next and previous wrap within 1 to jokeCount, so ids are treated as running from 1
			// with no gaps.
			jokeCount = Integer.parseInt(cursor.getString(0));
		}

		showJoke();

		Button preButton = findViewById(R.id.preButton);
		preButton.setOnClickListener(new PrevClickListener(this));

		Button nextButton = findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new NextClickListener(this));

		Button shareButton = findViewById(R.id.shareButton);
		shareButton.setOnClickListener(new ShareClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// super.onDestroy() 先关闭托管的游标
		super.onDestroy();
		db.close();
	}

	private static String readStream(FileInputStream inStream) {
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inStream.close();
			return outStream.toString();
		} catch (IOException e) {
			Log.i("FileTest", e.getMessage());
		}
		return null;
	}

	public void showJoke() {
		// Resets the scroll so that each new joke starts at the top.
		scrollView.scrollTo(0, 0);
		Cursor cursor = db.rawQuery(
				"select id,title,content from text where id=?",
				new String[] { currentIndex + "" });
		startManagingCursor(cursor);

		if (cursor.moveToNext()) {
			String title = cursor.getString(1);
			titleView.setText(title);
			jokeContent = cursor.getString(2);
			// Turns literal backslash-n sequences stored in the content into real line breaks; the
			// regex "\\\\n" matches one backslash followed by n.
			jokeContent = jokeContent.replaceAll("\\\\n", "\n");
			contentView.setText(jokeContent);
		}

		// For example, index 3 of 120 gives the app name followed by " 第3条/共120条".
		setTitle(this.getString(R.string.app_name) + " 第" + currentIndex + "条/共"
				+ jokeCount + "条");

		// Saving on every display means the position restored in onCreate is the last joke shown.
		try {
			FileOutputStream fos = openFileOutput("position.txt",
					Context.MODE_PRIVATE);
			fos.write((currentIndex + "").getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
