/*
 * Portrait start screen that shows two notice pages in web views and a start button that closes
 * the screen only after both consent checkboxes are ticked. It takes the application object as
 * MidaVio_Data for the shared title-bar right image and for web view setup. When a box is
 * unticked, a short toast says which agreement is missing and the screen stays open. On destroy it
 * drops its reference to the application object and recycles the whole view tree.
 */
package com.midavio;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MidaVio_Start_0 extends Activity implements View.OnClickListener
{
	public MidaVio_Data bs_AppValue;
	public WebView webView1;
	public WebView webView2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.midavio_start);

		// The hardware acceleration window flag exists only from HONEYCOMB on; portrait is
		// requested again from HONEYCOMB_MR2 up, after the request made before super.onCreate.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) 
		{
			// 하드웨어 가속 사용
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 )
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		//--------------------------------------------------------------------------

		this.bs_AppValue = (MidaVio_Data) this.getApplication();
		
		// 타이틀 바의 버튼을 설정한다
		this.bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
		// The right image is shared across screens, so its listener is cleared to make it do
		// nothing while this screen shows.
		this.bs_AppValue._bsRightImage.setOnClickListener(null);
		
		//--------------------------------------------------------------------------
		
		LinearLayout start_layout = (LinearLayout) this.findViewById(R.id.bs_start_layout);
		start_layout.setBackgroundColor(Color.rgb(255, 255, 255));
		
		//--------------------------------------------------------------------------
		
		Button start_1 = (Button)this.findViewById(R.id.bs_start_1);
		start_1.setOnClickListener(this);
		
		this.webView1 = (WebView)this.findViewById(R.id.bs_notice1);
		// settingWebView2 returns the configured view, which replaces the field; this screen
		// passes true, while MidaVio_Webpage passes false.
		this.webView1 = this.bs_AppValue.settingWebView2(this.webView1, true);
		// Initial scale is a percentage, so 200 shows the page at twice its size.
		this.webView1.setInitialScale(200);
		this.webView1.loadUrl("http://notice.example/bbs/board.php?bo_table=AppNotice&page=0&wr_id=6");
		
		this.webView2 = (WebView)this.findViewById(R.id.bs_notice2);
		this.webView2 = this.bs_AppValue.settingWebView2(this.webView2, true);
		this.webView2.setInitialScale(200);
		this.webView2.loadUrl("http://notice.example/bbs/board.php?bo_table=AppNotice&page=0&wr_id=10");
	}
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();	
	    
	    this.bs_AppValue = null;
	    MidaVio_Recycle.recursiveRecycle(this.getWindow().getDecorView());
	    
	    System.gc();
	}

	@Override
	public void onClick(View v)
	{
		if ( v.getId() == R.id.bs_start_1 )
		{
			Handler mHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
				}
			};
			
			CheckBox bs_CheckBox1 = (CheckBox) this.findViewById(R.id.bs_checkBox1);
			CheckBox bs_CheckBox2 = (CheckBox) this.findViewById(R.id.bs_checkBox2);
			
			// 약관에 동의를 하지 않았을 때 메세지 출력
			if ( !bs_CheckBox1.isChecked() )
			{
				// The boxes are checked in order, so with both unticked only this first message
				// appears.
				Toast.makeText(MidaVio_Start_0.this, "꾸러미 이용 약관에 동의 하셔야 합니다.", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(0, 2000);
			}
			// 개인정보 수집 이용 약관에 동의를 하지 않았을 때 메세지 출력
			else if ( !bs_CheckBox2.isChecked() )
			{
				Toast.makeText(MidaVio_Start_0.this, "개인정보 수집 및 이용 약관에 동의 하셔야 합니다.", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(0, 2000);
			}
			else
				this.finish();
		}
	}
}
