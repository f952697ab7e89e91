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

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches MidaVio as the device does, over a server stand-in emptied before each test.
 */
@RunWith(MidaVio_TestRunner.class)
public abstract class MidaVio_TestBase
{
	public static final String[] TABLES = { "FriendTBL", "GroupTBL", "LinkTBL", "PageTBL", "CodeTBL", "ObjectTBL", "ConfigTBL", "TextTBL", "AppNotice" };

	public MidaVio_Data app;
	public MidaVio main;

	@Before
	public void emptyServer()
	{
		app = (MidaVio_Data) RuntimeEnvironment.getApplication();
		for ( String table : TABLES )
			app.HttpExecSQL("Delete From " + table);
	}

	public void sql(String sql)
	{
		app.HttpExecSQL(sql);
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
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);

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
	 * The activity a tab's group shows on top.
	 */
	public Activity current(android.app.ActivityGroup group)
	{
		return group.getLocalActivityManager().getCurrentActivity();
	}
}
