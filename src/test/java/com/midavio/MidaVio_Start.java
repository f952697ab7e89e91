/*
 * Turns the test harness into a launcher: one run as the number in the phone system property, or a
 * fixed number if that is unset. The run reports the app's number, the current tab's name, the top
 * screen, the visible texts, any showing dialog, the last toast and the next started intent. It
 * then draws the window into a bitmap at the app's recorded screen size and writes it as a PNG
 * under target. Native graphics mode is what makes that drawing produce real pixels.
 */
package com.midavio;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: runs MidaVio on Robolectric against the server stand-in, as a phone
 * whose number is -Dphone, then prints what the screen shows and saves it as target/midavio.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MidaVio_Start extends MidaVio_TestBase
{
	@Override
	public void emptyServer()
	{
		app = (MidaVio_Data) org.robolectric.RuntimeEnvironment.getApplication();
	}

	@Test
	public void start() throws Exception
	{
		launch(System.getProperty("phone", "01012345678"));

		System.out.println("phone: " + app._bsPhoneNumber);
		System.out.println("tab: " + MidaVio.sTab[main.tabHost.getCurrentTab()]);
		Activity screen = main.getLocalActivityManager().getCurrentActivity();
		// An ActivityGroup is replaced by the child on top of its history; any other activity is
		// printed as it is.
		System.out.println("screen: " + (screen instanceof android.app.ActivityGroup ? current((android.app.ActivityGroup) screen) : screen));
		System.out.println("texts: " + texts(main.getWindow().getDecorView(), new StringBuilder()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if ( dialog != null && dialog.isShowing() )
			System.out.println("dialog: " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("started: " + org.robolectric.Shadows.shadowOf((Activity) main).peekNextStartedActivity());

		// The decor view is measured and laid out at exact sizes first, because draw only paints
		// what has been laid out.
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(app._bs_S_Width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(app._bs_S_Height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, app._bs_S_Width, app._bs_S_Height);
		Bitmap bitmap = Bitmap.createBitmap(app._bs_S_Width, app._bs_S_Height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("user.dir"), "target/midavio.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
	}

	/**
	 * Walks the tree depth first and skips any view that is not shown, together with its children.
	 * It appends every non-empty TextView text in brackets, and buttons and edit fields count too
	 * because they are TextViews.
	 */
	private static StringBuilder texts(View v, StringBuilder sb)
	{
		if ( !v.isShown() )
			return sb;
		if ( v instanceof TextView && ((TextView) v).getText().length() > 0 )
			sb.append('[').append(((TextView) v).getText()).append("] ");
		if ( v instanceof ViewGroup )
			for ( int i = 0; i < ((ViewGroup) v).getChildCount(); i++ )
				texts(((ViewGroup) v).getChildAt(i), sb);
		return sb;
	}
}
