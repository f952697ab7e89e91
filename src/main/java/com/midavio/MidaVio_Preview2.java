/*
 * Shows a saved screen image, fetched from a web server, in a WebView sized for the device. The
 * requested size comes from the screen width and height stored in the shared application object
 * and is passed on through SetCXY. The Phone, Date and Time extras form the image path: the Korean
 * date and time markers are rewritten into path pieces, and the final URL is loaded into the
 * configured WebView.
 */
package com.midavio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

public class MidaVio_Preview2 extends Activity {

	public MidaVio_Data bs_AppValue;

	public WebView webView;
	public String sURL;
	
	public String sTemplate;
	public String sPhone;
	public String sDate;
	public String sTime;
	
	public int bsWidth;
	public int bsHeight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.midavio_preview2);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		bs_AppValue = (MidaVio_Data)getApplication();

		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
		bs_AppValue._bsRightImage.setOnClickListener(null);

		// Width falls back to 708 unless the screen width is 800, 600 or 480; for example, a
		// 600-wide screen asks for 590.
		bsWidth = 708;
		if ( bs_AppValue._bs_S_Width == 800 )
		{
			bsWidth = (788);
		}
		else if ( bs_AppValue._bs_S_Width == 600 )
		{
			bsWidth = (590);
		}
		else if ( bs_AppValue._bs_S_Width == 480 )
		{
			bsWidth = (470);
		}

		// Height falls back to 1030; 1024 maps to 818 and 800 maps to 590.
		bsHeight = 1030;
		if ( bs_AppValue._bs_S_Height == 1024 )
		{
			bsHeight = (818);
		}
		else if ( bs_AppValue._bs_S_Height == 800 )
		{
			bsHeight = (590);
		}

		bs_AppValue.SetCXY(bsWidth, bsHeight);
		
		Intent intent = getIntent();
		if ( intent != null ) {
			sPhone 	 = intent.getStringExtra("Phone");
			sDate  	 = intent.getStringExtra("Date");
			sTime	 = intent.getStringExtra("Time");
			sTemplate= intent.getStringExtra("Template");

			// The Date and Time extras must be present, since replace is called on them directly.
			// Year and month markers followed by a space become dashes and the day marker is
			// dropped.
			String sDateTemp = sDate.replace("년 ", "-").replace("월 ", "-").replace("일", "");
				
			// The hour, minute and second markers are removed so the digits run together; for
			// example, "10시 20분 30초" becomes "102030".
			String sTimeTemp = sTime.replace("시 ", "").replace("분 ", "").replace("초", "");

			
			// The query asks the server for the image scaled to bsWidth by bsHeight, e.g.
			// width=590 on a 600-wide screen.
			sURL = "http://www.photoalbum.example/android/image.php?url=/Data/" + sPhone
																 + "/" + sDateTemp
																 + "/Screen-" + sTimeTemp + ".jpg&width=" + String.valueOf(bsWidth) + "&height=" + String.valueOf(bsHeight);
		}

		webView = (WebView)findViewById(R.id.bs_preview_web);
		webView = bs_AppValue.settingWebView2(webView, true);

		// Load errors are swallowed and leave the WebView empty.
		try { 
			webView.loadUrl(sURL);
		} catch(Exception e) {
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		webView = null;
		bs_AppValue = null;
		
		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());

		System.gc();
	}
}
