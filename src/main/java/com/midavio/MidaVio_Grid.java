/*
 * Hosts the first tab's child activities in one ActivityGroup and keeps its own back stack of
 * their decor views, each tagged with the id it was started under. createActivity starts the root
 * screen, and replaceView pushes a view and shows it. back pops through removeView, which destroys
 * the child by that tag, then re-shows the new top and resets the title-bar buttons: Setting1 for
 * the root, Setting2 otherwise. The static BSGridGroup points at the live instance until onDestroy
 * clears it.
 */
package com.midavio;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Tab 0 "테마": hosts MidaVio_Grid_0 (or MidaVio_Bundle for a bundle type) and the screens it
 * opens; history is a stack of their decor views, and its last entry is the one on screen.
 */
public class MidaVio_Grid extends ActivityGroup implements View.OnClickListener
{
	/**
	 * Set in onCreate and cleared in onDestroy; onBackPressed does nothing while it is null.
	 */
	public static MidaVio_Grid BSGridGroup = null;
	/**
	 * Each view's tag is its LocalActivityManager id, which removeView and Setting2 read back.
	 */
	public ArrayList<View> history;
	/**
	 * True only during the second after the first back press at the root.
	 */
	private boolean mExitFlag;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 )
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		// Must exist before createActivity or back run, since both go through it.
		history = new ArrayList<View>();

		BSGridGroup = this;
		mExitFlag = false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// From here on history is null, so back, replaceView and removeView must not be called on
		// this instance again.
		BSGridGroup = null;
		history = null;

		// Detaches drawables from every view left in this group's window.
		MidaVio_Recycle.recursiveRecycle(this.getWindow().getDecorView());

		System.gc();
	}

	//--------------------------------------------------------------------------

	/**
	 * A bundle type above 0 opens the bundle home, else the theme grid.
	 */
	public void createActivity(int iBundleType)
	{
		String sActivityID = "Grid_0";
		Intent startIntent = new Intent(this, MidaVio_Grid_0.class);

		if ( iBundleType > 0 )
		{
			sActivityID = "Bundle";
			startIntent = new Intent(this, MidaVio_Bundle.class);
		}

		// The id doubles as the tag given to replaceView, so removeView later destroys this same
		// child.
		Window w = this.getLocalActivityManager().startActivity(sActivityID, startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		this.replaceView(w.getDecorView(), sActivityID);
	}

	public void replaceView(View v, String sActivityID)
	{
		v.setTag(sActivityID);
		history.add(v);
		setContentView(v);
	}

	/**
	 * iIndex is 1-based, as in MidaVio_View.removeView.
	 */
	public void removeView(int iIndex)
	{
		LocalActivityManager lam = this.getLocalActivityManager();
		// With three views, removeView(3) reads the tag of history.get(2), the view on top, and
		// finishes that child.
		lam.destroyActivity((String)history.get(iIndex-1).getTag(), true);

		history.remove(iIndex-1);
	}

	/**
	 * Restores the title bar as the root screen sets it.
	 */
	public void Setting1()
	{
		MidaVio_Data bs_AppValue = (MidaVio_Data) this.getApplication();
		// getActivity gives null when no child runs under "Grid_0", as when the root is
		// MidaVio_Bundle.
		Activity a = this.getLocalActivityManager().getActivity("Grid_0");

		bs_AppValue._bsLeftImage.setVisibility(View.INVISIBLE);

		if ( a != null )
		{
			// Service mode "추천" picks grid_2_selector; any other mode picks grid_1_selector.
			if ( bs_AppValue.getServiceMode().equalsIgnoreCase("추천") )
				bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.grid_2_selector);
			else
				bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.grid_1_selector);
			// The Grid_0 child takes the right button's clicks, so MidaVio_Grid_0 must implement
			// View.OnClickListener.
			bs_AppValue._bsRightImage.setOnClickListener((MidaVio_Grid_0)a);
		}
		else
		{
			bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
			bs_AppValue._bsRightImage.setOnClickListener(null);
		}
	}

	/**
	 * A viewer on top hides its tools; another screen gets the right button as Grid_1 sets it.
	 * getCurrentId() names the child started last even once it is destroyed, so the top of
	 * history tells the screen on top.
	 */
	public void Setting2()
	{
		LocalActivityManager lam = this.getLocalActivityManager();
		// history must not be empty; back calls this only when at least two views remain.
		String sTop = (String) history.get(history.size() - 1).getTag();

		if ( sTop.equalsIgnoreCase("Preview_1") || sTop.equalsIgnoreCase("Preview_2") )
		{
			// Either preview tag is looked up under the "Preview_1" id; a null result leaves the
			// screen unchanged.
			MidaVio_Preview a = (MidaVio_Preview)lam.getActivity("Preview_1");

			if ( a != null )
				a.ShowTools(false);
		}
		else
		{
			MidaVio_Data bs_AppValue = (MidaVio_Data) this.getApplication();
			bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
			bs_AppValue._bsRightImage.setOnClickListener(null);
		}
	}

	/**
	 * With more than one screen, pops the top one; at the root, the first press arms exit and a
	 * second press within 1 second kills the process.
	 */
	public void back()
	{
		int iCount = history.size();

		// For example, with three views the top one is destroyed, the second is shown again and
		// Setting2 runs. With two views, the root is shown and Setting1 runs.
		if ( iCount > 1 )
		{
			this.removeView(iCount);

			iCount = history.size();
			this.setContentView(history.get(iCount - 1));

			if ( iCount == 1 )
				Setting1();
			else
				Setting2();
		}
		else if ( !mExitFlag )
		{
			Toast.makeText(this, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();

			mExitFlag = true;
			// The Handler is bound to the calling thread's looper. Its message 0 clears the flag
			// after 1000 ms, so only a press within that second reaches the exit branch.
			new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					if ( msg.what == 0 )
						mExitFlag = false;
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
		else
		{
			this.moveTaskToBack(true);
			// Killing the process ends it without the usual destroy callbacks.
			Process.killProcess(Process.myPid());
		}
	}

	@Override
	public void onClick(View v)
	{
		// Any view given this listener acts as the back key.
		this.onBackPressed();
	}

	@Override
	public void onBackPressed()
	{
		// Goes through the static field, so a click after destroy does nothing.
		if ( BSGridGroup != null )
			BSGridGroup.back();
	}
}
