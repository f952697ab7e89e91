/*
 * Hosts child activities as a stack of views inside one window. Each pushed view is tagged with
 * its LocalActivityManager id and kept in history, and back() destroys the top child and shows the
 * one below it. The static BSListGroup points at the live instance so hosted screens can call
 * back() or replaceView(); it is cleared in onDestroy. createActivity pushes the first screen,
 * List_0, and Setting1 restores the header buttons for it. At the root, back needs two presses
 * within one second to end the process.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;

public class MidaVio_List extends ActivityGroup implements View.OnClickListener
{
	/**
	 * Stack of shown views, bottom first; each view's tag is the activity id it was started with,
	 * which removeView uses to destroy that child.
	 */
	public ArrayList<View> history;
	/**
	 * Static handle to the running group, set in onCreate and nulled in onDestroy, so callers
	 * check it for null.
	 */
	public static MidaVio_List BSListGroup;
	
	/**
	 * True for one second after the first back press at the root; a second press inside that
	 * second exits.
	 */
	private boolean mExitFlag;
	
	//-------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle icicle)
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(icicle);

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
		history = new ArrayList<View>();
		BSListGroup = this;

		mExitFlag = false;
	}

	//-------------------------------------------------------------------------------
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		BSListGroup = null;
		history = null;
		
		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

    //---------------------------------------------------------------------------
    @Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	//-------------------------------------------------------------------------------
	public void createActivity()
	{
	    Intent intent = new Intent(this, MidaVio_List_0.class);
	    Window w = getLocalActivityManager().startActivity("List_0", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	    View view = w.getDecorView();
	    replaceView(view, "List_0");
	}

	//-------------------------------------------------------------------------------
	public void changeView(View view, String sActivityID)
	{
	    // Pops the current view without destroying its activity, then pushes the new one; history
	    // must not be empty.
	    history.remove(history.size()-1);
	    replaceView(view, sActivityID);
	}
    
	//-------------------------------------------------------------------------------
	public void replaceView(View view, String sActivityID)
	{
	    // The tag keeps the activity id with the view so removeView can later destroy the right
	    // child.
	    view.setTag(sActivityID);
	    history.add(view);
		setContentView(view);
	}
   
	//-------------------------------------------------------------------------------
	public void removeView(int index)
	{
	    LocalActivityManager manager = getLocalActivityManager();
	    // index is one-based: removeView(history.size()) destroys and drops the top entry.
	    manager.destroyActivity((String) history.get(index-1).getTag(), true);
	    history.remove(index-1);
	}
	
	//-------------------------------------------------------------------------------
	public void Setting1()
	{
		MidaVio_Data bs_AppValue = (MidaVio_Data) getApplication();
	    
		LocalActivityManager activityManager = getLocalActivityManager();

		// Expects the List_0 child to exist and to be a MidaVio_List_0, which then receives clicks
		// on the right header image.
		Activity subActivity = activityManager.getActivity("List_0");

		bs_AppValue._bsLeftImage.setVisibility(View.INVISIBLE);
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.add_friend);
		bs_AppValue._bsRightImage.setOnClickListener((MidaVio_List_0) subActivity);
	}
	
	//-------------------------------------------------------------------------------
	public void back()
	{
		int history_size = history.size();
		
		// E.g. with three views, back destroys the third and shows the second; landing on a single
		// view also resets the header through Setting1.
		if (history_size > 1)
		{
			removeView(history_size);
			history_size = history.size();
			if (history_size == 0) Setting1();
			else
			{
				View view = history.get(history_size-1);
				setContentView(view);
					
				if (history_size == 1) Setting1();
			}
		}
		else 
		{
			if (!mExitFlag)
			{
                Toast.makeText(this, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
                mExitFlag = true;
                
                // The Handler clears the flag after 1000 ms, so presses more than a second apart
                // each only show the toast.
                new Handler()
                {
                   //-------------------------------------------------------------------------------
                   @Override
                   public void handleMessage(Message msg)
                   {
                      if (msg.what == 0)
                    	  mExitFlag = false;
                   }
                }.sendEmptyMessageDelayed(0, 1000);
             }
			 else
			 {
				// Second press in time: sends the task to the back, then kills this process.
				moveTaskToBack(true);
				android.os.Process.killProcess(android.os.Process.myPid());
			 }
		}
	}
	
	//-------------------------------------------------------------------------------
	@Override
	public void onClick(View v)
	{
		// Any click this group listens to acts as a back press.
		onBackPressed();
	}

	//-------------------------------------------------------------------------------
	@Override 
	public void onBackPressed()
	{
		if (BSListGroup != null) BSListGroup.back();
	}
}
