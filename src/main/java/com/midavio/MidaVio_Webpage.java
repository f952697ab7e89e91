/*
 * Portrait screen that loads the page named by the Homepage intent extra into a WebView, appending
 * width and height query parameters picked from the screen size kept in the application object. An
 * optional Margin extra sets equal top and bottom margins on the WebView. The shared title-bar
 * right image is reset and made inert as on the start screen. On destroy it drops its references
 * and recycles the view tree.
 */
package com.midavio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class MidaVio_Webpage extends Activity implements View.OnClickListener
{
	public MidaVio_Data bs_AppValue;
	public String sHomepage;
	public String sArgument;
	public int iMargin;
	public int bsWidth;
	public int bsHeight;
	public WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.midavio_view_web);
		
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
		this.bs_AppValue._bsRightImage.setOnClickListener(null);
		
		//--------------------------------------------------------------------------
		
		this.iMargin = -1;
		this.sArgument = "";
		this.sHomepage = "";
		this.webView = null;
		
		// Width falls back to 708 for any screen width other than 800, 600 or 480; a 600-wide
		// screen gives 590.
		this.bsWidth = 708;

		if ( this.bs_AppValue._bs_S_Width == 800 )
			this.bsWidth = 788;
		else if ( this.bs_AppValue._bs_S_Width == 600 )
			this.bsWidth = 590;
		else if ( this.bs_AppValue._bs_S_Width == 480)
			this.bsWidth = 470;
		
		this.bsHeight = 1028;
		// Height defaults to 1028; a screen height of 1024 gives 818 and 800 gives 594.
		if ( bs_AppValue._bs_S_Height == 1024 )
			bsHeight = 818;
		else if ( bs_AppValue._bs_S_Height == 800 )
			bsHeight = 594;
		
		//--------------------------------------------------------------------------
		
		Intent intent = this.getIntent();
		
		if ( intent != null )
		{
			this.iMargin = intent.getIntExtra("Margin", -1);
			this.sHomepage = intent.getStringExtra("Homepage").trim();
		}
	
		// An empty homepage leaves webView null and loads nothing.
		if ( !this.sHomepage.equalsIgnoreCase("") )
		{
			this.webView = (WebView)this.findViewById(R.id.bs_webView);
			this.webView = this.bs_AppValue.settingWebView2(this.webView, false);
			
			//--------------------------------------------------------------------------

			if ( this.iMargin != -1 )
			{
				// The cast needs the web view's layout parameters to be LinearLayout ones.
				LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) this.webView.getLayoutParams();
				params.topMargin = this.iMargin;
				params.bottomMargin = this.iMargin;
				this.webView.setLayoutParams(params);
			}

			//--------------------------------------------------------------------------
			
			try
			{
				// A URL that already has a query gets & as separator: with a 480-wide, 800-high
				// screen, page?a=1 becomes page?a=1&width=470&height=594.
				if ( this.sHomepage.indexOf("?") != -1 )
					this.sArgument = "&width=" + String.valueOf(this.bsWidth) + "&height=" + String.valueOf(this.bsHeight);
				else
					this.sArgument = "?width=" + String.valueOf(this.bsWidth) + "&height=" + String.valueOf(this.bsHeight);
				
				// Exceptions from building or loading the URL are caught and ignored, leaving the
				// screen without a page.
				this.webView.loadUrl(this.sHomepage + this.sArgument);
			}
			catch (Exception e)
			{
			}
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy()
	{
	    super.onDestroy();	    
	    
		this.webView = null;
	    this.bs_AppValue = null;
	    MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
	    
	    System.gc();
	}

	@Override
	public void onClick(View v)
	{
	}
}
