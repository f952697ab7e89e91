/*
 * Shows two buttons for inviting the contact passed in the intent (PhoneName, PhoneNumber) to
 * install the app. One sends an install link through KakaoLink when its intent is available. The
 * other opens the SMS composer with a fixed message addressed to the contact's number. The content
 * view is inflated through the parent activity, so the screen runs as a child inside an activity
 * group, and back goes to whichever group is live.
 */
package com.midavio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class MidaVio_List_2 extends Activity implements View.OnClickListener
{
	// DB 관련 인스턴스
	public MidaVio_Data bs_AppValue;
	/**
	 * Filled from the intent in onCreate; both start as empty strings and become null if an extra
	 * is missing.
	 */
	public String sPhoneName, sPhone;

	//********************************************************************************
	// 버튼 Click 메소드 Overriding
	//********************************************************************************
	@Override
	public void onClick(View v)
	{
		int getID = v.getId();
      
		if (getID == R.id.bs_call_12) // 카카오톡으로 설치 안내 보내기
		{
			// If the package info cannot be found, the send ends silently.
			try {
				sendUrlLink(v);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		else if (getID == R.id.bs_call_22) // 문자로 설치 안내 보내기
		{
			// Opens a messaging app through the SMS MIME type, with the body and recipient passed
			// as extras.
			Intent sendIntent = new Intent("android.intent.action.VIEW");
			sendIntent.putExtra("sms_body", "꾸러미를 설치 하시겠습니까?\n\nhttps://play.google.com/store/apps/details?id=com.midavio\n\n저희 (주)하늘소프트가 만든 App 입니다.\n\n많이 소개 부탁 드립니다."); 
			sendIntent.putExtra("address", sPhone); 
			sendIntent.setType("vnd.android-dir/mms-sms"); 
			startActivity(sendIntent); 
		}
	}	

	//********************************************************************************
	//카카오톡 실행
	//********************************************************************************
	public void sendAppData(View v) throws PackageManager.NameNotFoundException
	{
		// 보낼 AppData의 위치 정보 List를 생성한다.
		// (단말플랫폼타입 : Android, iOS 구분 / 단말기 타입 : Phone, Pad 구분 / 단말기가 해당 App을 설치하지 않았을 경우 설치페이지 주소값)
		ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();

		// 메타정보 Android
		Map<String, String> metaInfoAndroid = new  Hashtable<String, String>(1);
		// Each map describes one platform's install and launch targets; the list holds Android
		// first, then iOS.
		metaInfoAndroid.put("os", "android");
		metaInfoAndroid.put("devicetype", "phone");
		metaInfoAndroid.put("installurl", "market://details?id=com.kakao.talk");
		metaInfoAndroid.put("executeurl", "kakaoLinkTest://starActivity");
		// 메타정보 iOS
		Map<String, String> metaInfoIOS = new  Hashtable<String, String>(1);
		metaInfoIOS.put("os", "ios");
		metaInfoIOS.put("devicetype", "phone");
		metaInfoIOS.put("installurl", "your iOS app install url");
		metaInfoIOS.put("executeurl", "kakaoLinkTest://starActivity");
              
		metaInfoArray.add(metaInfoAndroid);
		metaInfoArray.add(metaInfoIOS);

      
		// 카카오톡으로 카카오링크 실행
		KakaoLink kakaoLink = KakaoLink.getLink(getApplicationContext());
		// When the KakaoLink intent cannot be resolved, nothing is sent and no error is raised.
		if(kakaoLink.isAvailableIntent())
		{
			kakaoLink.openKakaoAppLink(MidaVio_List_2.this, "http://link.kakao.com/?test-android-app", "First KakaoLink Message for send app data.",  getPackageName(), getPackageManager().getPackageInfo(getPackageName(), 0).versionName, "KakaoLink Test App", "UTF-8", metaInfoArray);
		}
	}

	//********************************************************************************
	//	일반 - 카카오톡으로 URL 전송하기
	//********************************************************************************	
	public void sendUrlLink(View view) throws PackageManager.NameNotFoundException
	{
		KakaoLink kakaoLink = KakaoLink.getLink(getApplicationContext());
		if(kakaoLink.isAvailableIntent()) {
			// The version name comes from PackageManager, which is why this method declares
			// NameNotFoundException.
			kakaoLink.openKakaoLink(MidaVio_List_2.this,"https://play.google.com/store/apps/details?id=com.midavio", "꾸러미를 설치 하시겠습니까?\n\n저희 (주)하늘소프트가 만든 App 입니다.\n\n많이 소개 부탁 드립니다.", getPackageName(), getPackageManager().getPackageInfo(getPackageName(), 0).versionName, "꾸러미", "UTF-8");
		}
	}
	
	//********************************************************************************
	//	화면에 배치할 위젯 초기화 
	//********************************************************************************
	@Override
	public void onCreate(Bundle icicle)
	{
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(icicle);

		// Inflates the layout through the parent's inflater, and the result becomes this
		// activity's content.
		View view = LayoutInflater.from(getParent()).inflate(R.layout.midavio_list_call, null);
		
		setContentView(view);

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
		bs_AppValue = (MidaVio_Data) getApplication();
		
		//-------------------------------------------------	
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);	
		// Resets the shared right header image to bs_icon with no click action while this screen
		// shows.
		bs_AppValue._bsRightImage.setOnClickListener(null);
      
		//-------------------------------------------------	
		ImageButton iButton1 = (ImageButton) findViewById(R.id.bs_call_12);
		// Both invite buttons route to onClick, which tells them apart by view id.
		iButton1.setOnClickListener(this);
		
		ImageButton iButton2 = (ImageButton) findViewById(R.id.bs_call_22);
		iButton2.setOnClickListener(this);
		
		//-------------------------------------------------	
		sPhoneName = "";
		sPhone = "";
		//-------------------------------------------------	
		Intent intent = null;

		intent = getIntent();
		if (intent != null)
		{
			sPhoneName = intent.getStringExtra("PhoneName");
			sPhone = intent.getStringExtra("PhoneNumber");
		}
	}
    //---------------------------------------------------------------------------
    @Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		bs_AppValue = null;
		
		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
 
	//-------------------------------------------------------------------------------
	@Override 
	public void onBackPressed()
	{
		// Back goes to the first live group, with the List group checked first here.
		if (MidaVio_List.BSListGroup != null) MidaVio_List.BSListGroup.back();
		else if (MidaVio_Grid.BSGridGroup != null) MidaVio_Grid.BSGridGroup.back();
		else if (MidaVio_View.BSViewGroup != null) MidaVio_View.BSViewGroup.back();
		else if (MidaVio_Make.BSMakeGroup != null) MidaVio_Make.BSMakeGroup.back();
		else if (MidaVio_Setting.BSSetGroup != null) MidaVio_Setting.BSSetGroup.back();
	}
}
