/*
 * Hosts the settings screens as child activities of an ActivityGroup and keeps their decor views
 * in a history stack whose top entry is the shown content. The static BSSetGroup lets child
 * activities reach the group, and back() pops the top screen, destroys its activity and resets the
 * shared header buttons for the screen now shown. On the root screen, the first back shows a toast
 * and arms an exit flag for one second, and a second back within that window sends the task to the
 * background and kills the process. OK results from started activities are passed to the "View_1"
 * child.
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
import android.widget.Toast;

import java.util.ArrayList;

public class MidaVio_Setting extends ActivityGroup implements View.OnClickListener {

	/**
	 * True only during the one-second window after the first back press on the root screen.
	 */
	private boolean mExitFlag;
	/**
	 * Stack of child decor views, each tagged with the local activity id it came from.
	 */
	public ArrayList<View> history;

	/**
	 * Set in onCreate and cleared in onDestroy; other screens check it for null before calling
	 * back().
	 */
	public static MidaVio_Setting BSSetGroup;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if ( resultCode == Activity.RESULT_OK ) {
			LocalActivityManager manager = getLocalActivityManager();
			// OK results are forwarded only to the child registered as "View_1", which is cast to
			// MidaVio_View_1.
			Activity activity = manager.getActivity("View_1");
			if ( activity != null ) {
				((MidaVio_View_1)activity).onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		history = new ArrayList<View>();

		BSSetGroup = this;
		mExitFlag = false;
	}

	protected void onDestroy() {
		super.onDestroy();

		BSSetGroup = null;

		history = null;

		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());

		System.gc();
    }

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void createActivity() {
        Intent intent = new Intent(this, MidaVio_Setting_0.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes the local manager reuse an existing "Setting_0" rather
        // than stack a second one.
        Window window = getLocalActivityManager().startActivity("Setting_0", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        View view = window.getDecorView();
        replaceView(view, "Setting_0");
    }

	/**
	 * Swaps the top entry without destroying its activity; history must not be empty.
	 */
	public void changeView(View view, String sActivityID) {
        history.remove(history.size()-1);
        replaceView(view, sActivityID);
    }

	public void replaceView(View view, String sActivityID) {
        // The tag keeps the activity id so removeView can destroy that activity later.
        view.setTag(sActivityID);
        history.add(view);
        this.setContentView(view);
    }

    /**
     * iIndex is a count, not an index: with 3 entries, removeView(3) destroys and removes the
     * entry at index 2.
     */
    public void removeView(int iIndex) {
        LocalActivityManager manager = getLocalActivityManager();
        manager.destroyActivity((String)history.get(iIndex-1).getTag(), true);
        history.remove(iIndex-1);
    }

    /**
     * Resets the right header button for every current screen except "Setting_0". On the preview
     * screens, it hides the tools of "Preview_1" if that activity exists, and in that case leaves
     * the button unchanged.
     */
    public void Setting1(LocalActivityManager manager) {
		MidaVio_Data bs_AppValue = (MidaVio_Data) getApplication();

		// View (Setting) 화면과 관련
		if ( manager.getCurrentId().equalsIgnoreCase("Preview_1") ||
			 manager.getCurrentId().equalsIgnoreCase("Preview_2") ) {
			MidaVio_Preview Activity = (MidaVio_Preview)manager.getActivity("Preview_1");
			if ( Activity != null ) {
				Activity.ShowTools(false);
			}
			else if (manager.getCurrentId().equalsIgnoreCase("Setting_0") == false)
			{
				bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
				bs_AppValue._bsRightImage.setOnClickListener(null);
			}
		}
		else if (manager.getCurrentId().equalsIgnoreCase("Setting_0") == false) {
			bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
			bs_AppValue._bsRightImage.setOnClickListener(null);
		}
    }		
    	    
    public void back() {
    	// One entry or fewer means the root screen, which goes to the exit logic below.
    	if ( history.size() > 1 ) {
        	MidaVio_Data bs_AppValue = (MidaVio_Data) getApplication();

            int iIndex = history.size();
            removeView(iIndex);

            iIndex = history.size();
            if ( iIndex != 0 ) {
            	View view = history.get(iIndex-1);
            	this.setContentView(view);

            	{
                	// Back on the root screen: the left button is hidden and the right one depends
                	// on the current id.
                	if (iIndex == 1) {
                       	bs_AppValue._bsLeftImage.setVisibility(View.INVISIBLE);

                       	LocalActivityManager manager = getLocalActivityManager();
                       	// The id is matched as "Seting_3"; on a match, the right button's clicks
                       	// go to the current activity cast to MidaVio_Setting_3.
                       	if ( manager.getCurrentId().equalsIgnoreCase("Seting_3") ) {
        					bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_manage);
        					bs_AppValue._bsRightImage.setOnClickListener((MidaVio_Setting_3)manager.getCurrentActivity());
                       	}
               			else {
							bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
							bs_AppValue._bsRightImage.setOnClickListener(null);
						}
                     } else {
						LocalActivityManager manager = getLocalActivityManager();
                     	// On deeper screens, an "Admin" current id routes the right button to the
                     	// "Setting_3" activity.
                     	if ( manager.getCurrentId().equalsIgnoreCase("Admin") ) {
                           	Activity activity = manager.getActivity("Setting_3");

                           	bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_manage);
               			   	bs_AppValue._bsRightImage.setOnClickListener((MidaVio_Setting_3)activity);
                         } else {
                        	Setting1(manager);
                         }
                     }
                 }
            } else {
               	bs_AppValue._bsLeftImage.setVisibility(View.INVISIBLE);
     			
               	LocalActivityManager manager = getLocalActivityManager();
               	if ( manager.getCurrentId().equalsIgnoreCase("Seting_3") ) {
					bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_manage);
					bs_AppValue._bsRightImage.setOnClickListener((MidaVio_Setting_3)manager.getCurrentActivity());
               	}
       			else
				{
           	        Setting1(manager);
				}
           	}
    	} else {
    		if ( mExitFlag == false ) {
    			Setting1(getLocalActivityManager());

				// 설정 버튼색 원래대로 변경
    			
    			Toast.makeText(MidaVio_Setting.this, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
    			mExitFlag = true;

    			// The delayed message 0 clears the flag after 1000 ms, so the second press must
    			// come within one second.
    			Handler handler = new Handler() {
    				public void handleMessage(Message msg) {
    					if ( msg.what == 0 ) {
    						mExitFlag = false;
    					}
    				}
    			};
    			handler.sendEmptyMessageDelayed(0, 1000);
    		} else {
    			// The task is moved to the background first, and then the whole process is ended.
    			moveTaskToBack(true); 						// 태스크를 백그라운드로 이동
    			android.os.Process.killProcess(android.os.Process.myPid() ); 	// 앱 완전 종료
    		}
    	}
    }

    @Override
    public void onClick(View v) {
    	// Any view using this listener acts as a back press.
    	onBackPressed();
    }

    @Override
	public void onBackPressed() {
		// Goes through the static instance, so nothing happens after onDestroy has cleared it.
		if ( BSSetGroup != null )
		{
			BSSetGroup.back();
		}
	}
}
