/*
 * Copies the bundled raw database resource into the app's database directory on first use, then
 * opens it, so later launches reuse the copied file.
 */
package com.dalsato.ancientJokes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 数据库初始话工具类
 */
public final class DatabaseHelper {
	public static SQLiteDatabase openDatabase(Context context) {

		SQLiteDatabase db = null;
		try {
			File parentPath = context.getDatabasePath("data.db").getParentFile();
			if (!parentPath.exists()) {
				parentPath.mkdir();
			}
			// 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
			File dbFile = context.getDatabasePath("data.db");
			// The copy runs only when the file is missing, so an existing copy is never
			// overwritten.
			if (!dbFile.exists()) {// 查询数据库文件是否存在

				// 获得封装data资源文件的InputStream对象
				InputStream is = context.getResources().openRawResource(
						R.raw.data);

				FileOutputStream fos = new FileOutputStream(dbFile.getPath());

				try {
					byte[] buffer = new byte[1024];
					int count = 0;// 每次读出来的长度
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);// 将读出来的信息写入文件
					}
				} catch (Exception e) {
					dbFile.delete();// 复制失败时删除不完整的文件，下次启动重新导入
					throw e;
				} finally {
					fos.close();// 关闭文件流
					is.close();
				}
			}
			// Returns null if copying or opening throws, because the outer catch only logs.
			db = SQLiteDatabase.openOrCreateDatabase(dbFile.getPath(), null);
		} catch (Exception e) {
			Log.e("发生错误：", "数据库打开发生错误！");
		}
		return db;
	}
}
