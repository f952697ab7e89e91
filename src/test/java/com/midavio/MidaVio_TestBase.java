/*
 * Base of every test class, run by MidaVio_TestRunner: emptyServer clears the server tables and
 * the id counters before each test and makes AsyncTasks run inline. sql, user, page and query
 * reach the same server through the app's own HTTP calls. launch then plays the device's part and
 * starts MidaVio, and idle, click and current let tests step the main looper and find the screen
 * each tab group shows.
 */
package com.midavio;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches MidaVio as the device does, over a server stand-in emptied before each test.
 */
@RunWith(MidaVio_TestRunner.class)
public abstract class MidaVio_TestBase
{
	/**
	 * Every table is cleared before each test; clearing sqlite_sequence too restarts ids at 1,
	 * which tests rely on when they name gUser 1 or 2.
	 */
	public static final String[] TABLES = { "FriendTBL", "GroupTBL", "LinkTBL", "PageTBL", "CodeTBL", "ObjectTBL", "ConfigTBL", "TextTBL", "AppNotice" };

	/**
	 * Set in emptyServer; main holds the MidaVio activity only once launch has run.
	 */
	public MidaVio_Data app;
	public MidaVio main;

	@Before
	public void emptyServer()
	{
		app = (MidaVio_Data) RuntimeEnvironment.getApplication();
		// Runs AsyncTask work at once on the calling thread, so it finishes inside the call that
		// starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for ( String table : TABLES )
			app.HttpExecSQL("Delete From " + table);
		app.HttpExecSQL("Delete From sqlite_sequence");
	}

	public void sql(String sql)
	{
		app.HttpExecSQL(sql);
	}

	/**
	 * A registered user with a name, so that MidaVio opens on the story tab.
	 */
	public void user(String phone, String name, int level)
	{
		// Arguments go into the SQL text as they are, so they must hold no single quote.
		sql("Insert Into FriendTBL (fClass, fName, fPhone, fLevel) Values ('친구', '" + name + "', '" + phone + "', " + level + ")");
	}

	/**
	 * columns and values are appended raw and must each begin with a comma, as in ", pPublic" and
	 * ", '공개'"; every page also gets the fixed pClass and pTemplate.
	 */
	public void page(String phone, String date, String time, String subject, String columns, String values)
	{
		sql("Insert Into PageTBL (pPhone, pDate, pTime, pSubject1, pClass, pTemplate" + columns + ") Values ('" + phone + "', '" + date + "', '"
				+ time + "', '" + subject + "', '친구', 'MidaVio'" + values + ")");
	}

	/**
	 * Stores a small PNG on the server at path (under /android), through the app's upload.
	 */
	public void upload(String path) throws Exception
	{
		// png writes into a fresh temp file whose name ends in .jpg but which holds PNG data.
		app.HTTPSaveFile("http://app-server.example/android/upload.php", path, png(java.io.File.createTempFile("upload", ".jpg")).getPath());
	}

	/**
	 * Writes a small PNG, as a camera, a gallery or the operator would, to file.
	 */
	public static java.io.File png(java.io.File file) throws Exception
	{
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			// A 16 by 16 ARGB bitmap, left blank, compressed at quality 100.
			android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	public JSONArray query(String sql)
	{
		return app.HttpQuerySQL(sql);
	}

	/**
	 * The device's part: permissions, the phone's number; then MidaVio's launch.
	 */
	public MidaVio launch(String phone)
	{
		ShadowApplication shadowApp = shadowOf(app);
		shadowApp.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
				Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// The line number must be set before the activity is built, since MidaVio reads it during
		// launch.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);

		// setup takes the activity through create, start, resume and visible; the idle after it
		// runs the work posted during those steps, such as starting the first tab.
		ActivityController<MidaVio> controller = Robolectric.buildActivity(MidaVio.class).setup();
		main = controller.get();
		idle();
		return main;
	}

	public void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void click(View v)
	{
		v.performClick();
		idle();
	}

	/**
	 * The activity a tab's group shows on top of its history.
	 */
	public Activity current(android.app.ActivityGroup group)
	{
		// The group's history field is read by reflection: the last view's tag is the id its
		// activity was started under, and an empty history throws.
		java.util.ArrayList<View> history = org.robolectric.util.ReflectionHelpers.getField(group, "history");
		return group.getLocalActivityManager().getActivity((String) history.get(history.size() - 1).getTag());
	}
}
