/*
 * Hosts child activities inside one window and keeps a stack of their decor views in history, each
 * tagged with its LocalActivityManager id. createActivity starts the root child, replaceView
 * pushes and shows a view, changeView swaps the top one, and back pops the top, destroys its
 * activity and shows the one below. The static BSViewGroup points to the live instance, and both
 * onBackPressed and onClick route to back. At the root, a second back press within one second
 * moves the task back and kills the process.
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

public class MidaVio_View extends ActivityGroup implements View.OnClickListener
{
	/**
	 * Set in onCreate and cleared in onDestroy; onBackPressed does nothing while it is null.
	 */
	public static MidaVio_View BSViewGroup = null;
	/**
	 * The last element is the screen on show; each view's tag holds the id that removeView passes
	 * to destroyActivity.
	 */
	public ArrayList<View> history;
	private boolean mExitFlag;
	
	public int getCount()
	{
		return history.size();
	}

    // 임시촬영된 이미지를 받아오는 부분
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Results reach the group here and are handed on by calling the child's onActivityResult
		// directly.
		super.onActivityResult(requestCode, resultCode, data);
        
        // Only RESULT_OK results are forwarded, and only when the "View_1" child exists; the cast
        // requires it to be MidaVio_View_1.
        if ( resultCode == Activity.RESULT_OK )
        {
    		Activity a;
    		a = this.getLocalActivityManager().getActivity("View_1");
    		if ( a != null )
    		{
    			((MidaVio_View_1)a).onActivityResult(requestCode, resultCode, data);
    		}
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		super.onCreate(savedInstanceState);
		
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) 
		{
			// 하드웨어 가속 사용
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 )
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		history = new ArrayList<View>();
		
		BSViewGroup = this;
		mExitFlag = false;
	}
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();	
	    
	    BSViewGroup = null;
		history = null;
		
	    MidaVio_Recycle.recursiveRecycle(this.getWindow().getDecorView());
	    
	    System.gc();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
	}

	//--------------------------------------------------------------------------

	public void createActivity()
	{
		Intent startIntent = new Intent(this, MidaVio_View_0.class);
		Window w = this.getLocalActivityManager().startActivity("View_0", startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		View sv = w.getDecorView();
		
		this.replaceView(sv, "View_0");
	}
	
	public void changeView(View v, String sActivityID)
	{
		// 현재화면 지우고
		history.remove(history.size()-1);
		
		// 새로운 화면으로 변경
		this.replaceView(v, sActivityID);
	}
	
	public void replaceView(View v, String sActivityID)
	{
		v.setTag(sActivityID);
		history.add(v);
		setContentView(v);
	}

	public void removeView(int iIndex)
	{
		// 현재 화면에 대한 액티비티를 삭제한다
		LocalActivityManager lam = this.getLocalActivityManager();
        // iIndex counts from 1, so back passes history.size() to remove the top entry; with three
        // screens it destroys and removes index 2.
        lam.destroyActivity((String)history.get(iIndex-1).getTag(), true);
		
		history.remove(iIndex-1);
	}

	public void Setting1()
	{
		MidaVio_Data bs_AppValue = (MidaVio_Data) this.getApplication();
		LocalActivityManager lam = this.getLocalActivityManager();
		
		// 타이틀 바의 버튼을 설정한다
		bs_AppValue._bsLeftImage.setVisibility(View.INVISIBLE);
		
		// The right image's selector depends on whether the list mode equals this literal,
		// ignoring case.
		if ( bs_AppValue.getListMode().equalsIgnoreCase("친구") )
			bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_news_selector);
		else
			bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_friend_selector);
		
		// The cast requires "View_0" to be a MidaVio_View_0, which then handles right-button
		// clicks.
		bs_AppValue._bsRightImage.setOnClickListener((MidaVio_View_0)lam.getActivity("View_0"));
	}
	
	public void Setting2()
	{
		LocalActivityManager lam = this.getLocalActivityManager();
		Activity a = null;
		String sActId_1 = "Preview_1";
		String sActId_2 = "Preview_2";
		
		if ( lam.getCurrentId().equalsIgnoreCase(sActId_1) || lam.getCurrentId().equalsIgnoreCase(sActId_2) )
		{
			a = (MidaVio_Preview)lam.getActivity(sActId_1);
			
			if ( a != null )
			{
				// 슬라이드 보기에서 슬라이드 정지후 이전 페이지로 이동했을 때 Preview 화면에 제어 버튼 모두 숨기기
				((MidaVio_Preview)lam.getActivity(sActId_1)).ShowTools(false);	// 제어버튼 화면에서 감추기
			}
		}
	}
	
	public void back()
	{
		int iCount = history.size();
		
		// With more than one screen the top is popped; if one screen remains Setting1 restores the
		// root title bar, otherwise Setting2 runs. Example: three screens become two, index 1 is
		// shown, then Setting2.
		if ( iCount > 1 )
		{
			// 현재 화면에 대한 액티비티를 삭제한다
			this.removeView(iCount);
			
			iCount = history.size();
			
			if ( iCount != 0 )
			{
				// 이전 화면으로 변경
				this.setContentView(history.get(iCount -1));
				
				if ( iCount == 1 )
					Setting1();
				else
					Setting2();
			}
			else
				Setting1();
		}
		else if ( !mExitFlag )
		{
			this.Setting2();
			
			Toast mToast = Toast.makeText(this, "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
			mToast.show();
			
			// The flag opens a one-second window: the handler clears it after 1000 ms, and a back
			// press before then takes the last branch.
			mExitFlag = true;
			Handler terminateHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					if ( msg.what == 0 )
						mExitFlag = false;
				}
			};
			terminateHandler.sendEmptyMessageDelayed(0, 1000);
		}
		else
		{
			this.moveTaskToBack(true);
			Process.killProcess(Process.myPid());
		}
	}

	@Override
	public void onClick(View v)
	{
		// LEFT BACK 버튼
		this.onBackPressed();
	}

	@Override
	public void onBackPressed()
	{
		if ( BSViewGroup != null )
			BSViewGroup.back();
	}
}
