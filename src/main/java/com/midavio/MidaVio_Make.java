/*
 * Hosts embedded activities in one window and keeps a back stack of their root views in history,
 * each view tagged with the local activity id that created it. createActivity pushes the Make_0
 * screen, other screens push theirs through replaceView, and back pops the top entry, destroys its
 * activity and shows the view below. Embedded screens reach this group through the static
 * BSMakeGroup until onDestroy clears it. A back press with one entry or fewer opens a one-second
 * window in which a second press ends the process.
 */
package com.midavio;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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

public class MidaVio_Make extends ActivityGroup implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so callers here and in embedded screens check it
	 * for null before calling back().
	 */
	public static MidaVio_Make BSMakeGroup;	
	public ArrayList<View> history;				// 히스토리 뷰 Arraylist
	private boolean mExitFlag = false;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {                  
		super.onConfigurationChanged(newConfig);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (resultCode != RESULT_OK)
            return;
        // Only OK results get this far; they are forwarded to the embedded Make_0 activity, which
        // createActivity must already have started or the cast fails.
        Activity mMake_0 = getLocalActivityManager().getActivity("Make_0");
        ((MidaVio_Make_0)mMake_0).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
    	super.onCreate(savedInstanceState);
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    	}
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) { 
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}	

    	history = new ArrayList<View>();
		BSMakeGroup = this;
		
		mExitFlag = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		BSMakeGroup = null;
		history = null;		
		MidaVio_Recycle.recursiveRecycle( getWindow().getDecorView() );
		System.gc();		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);		
	}	
	
	public void createActivity(boolean bFlag)
	{
		Intent intent = new Intent(this, MidaVio_Make_0.class);
		Window w = getLocalActivityManager().startActivity("Make_0", intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP ));
		View wd = w.getDecorView();
		
		replaceView(wd,"Make_0");	
	}
	
	public void changeView(View view, String sActivityID)
	{
		// Swaps the top history entry for the new view without destroying the old entry's
		// activity; history must not be empty.
		history.remove(history.size() -1);
		replaceView(view,sActivityID);
	}
	
	public void replaceView(View view, String sActivityID)
	{
		view.setTag(sActivityID);		
		history.add(view);
		setContentView(view);		
	}
	
	/**
	 * iIndex is one-based: removeView(2) destroys the activity whose id is tagged on
	 * history.get(1) and then drops that entry.
	 */
	public void removeView(int iIndex)
	{
		LocalActivityManager manager = getLocalActivityManager();
		manager.destroyActivity((String)history.get(iIndex-1).getTag(), true);
		history.remove(iIndex-1);
	}
	
	public void Setting1()
	{
		MidaVio_Data bs_AppValue = (MidaVio_Data) getApplication();
		
		Activity mMake_0 = getLocalActivityManager().getActivity("Make_0");		
		// Hides the shared left image and turns the right image into a manage button whose clicks
		// go to Make_0.
		bs_AppValue._bsLeftImage.setVisibility(View.INVISIBLE);					
		
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_manage);
		bs_AppValue._bsRightImage.setOnClickListener((MidaVio_Make_0) mMake_0);
	}
	
	public void Setting2()
	{
		LocalActivityManager manager = getLocalActivityManager();
		// Acts only while Make_0 is the activity currently shown.
		if (manager.getCurrentId().equalsIgnoreCase("Make_0"))
		{
			MidaVio_Make_0 nextActivity = (MidaVio_Make_0) manager.getActivity("Make_0");
			if (nextActivity == null) return;
			nextActivity.ShowTools(false);
		}
	}
	
	public void back() {
		int iCount = history.size();		
		// Example: history holds Make_0 then Preview_1, so removeView(2) destroys Preview_1, one
		// entry remains, its view is shown and Setting1 restores the Make_0 buttons.
		if (iCount > 1)
		{	
			removeView(iCount);
			
			iCount = history.size();
			if (iCount != 0) 
			{	
				setContentView(history.get(iCount-1));
				if (iCount == 1)	Setting1();
				else 				Setting2();			
			}
			else
			{
				Setting1();
			}	
		}
		else
		{
			// The first press shows the toast and sets mExitFlag, and the handler clears it after
			// 1000 ms, so only a second press within that second reaches moveTaskToBack and
			// killProcess.
			if(!mExitFlag){
				Setting2();
				Toast.makeText(this, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
				mExitFlag = true;
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						if(msg.what==0) mExitFlag = false;
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}else{
				moveTaskToBack(true);
				Process.killProcess(Process.myPid());
			}
		}
	}	
	
	@Override
	public void onClick(View v) {		
		onBackPressed();
	}		
	
	@Override
	public void onBackPressed() {
		if (BSMakeGroup != null)
		{
			BSMakeGroup.back();
		}
	}	
}
