/*
 * Shows the profile screen inside a group activity: the layout is inflated with the parent's
 * inflater, and the shared right header image is reset. The device's line-1 phone number is shown
 * formatted, or as empty text when the telephony service returns null.
 */
package com.midavio;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class MidaVio_Setting_1 extends Activity implements View.OnClickListener {
	public MidaVio_Data bs_AppValue = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		
		// The inflater is built from getParent(), so this activity has to be started inside a
		// group; as a standalone activity getParent() is null and this line throws.
		LayoutInflater inflater = LayoutInflater.from(getParent());
		View view = inflater.inflate(R.layout.midavio_setting_1, null);
		this.setContentView(view);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		bs_AppValue =  (MidaVio_Data) getApplication();
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
		bs_AppValue._bsRightImage.setOnClickListener(null);
		
		TelephonyManager telManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNum = telManager.getLine1Number();
        
        TextView tPhone = (TextView) this.findViewById(R.id.bs_myprofile_phone2);
        tPhone.setText(phoneNum == null ? "" : PhoneNumberUtils.formatNumber(phoneNum));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears the application reference and passes the decor view tree to MidaVio_Recycle;
		// System.gc is only a request to the VM.
		bs_AppValue = null;
        MidaVio_Recycle.recursiveRecycle(this.getWindow().getDecorView());
        System.gc();
    }
	
	@Override
	public void onClick(View view) {
	}
	
	/**
	 * Same back rule as the other setting screens: the first non-null static group steps back, and
	 * nothing happens if none is set.
	 */
	@Override
	public void onBackPressed() {
		if(MidaVio_Setting.BSSetGroup != null)
			MidaVio_Setting.BSSetGroup.back();
		else if(MidaVio_Grid.BSGridGroup != null)
			MidaVio_Grid.BSGridGroup.back();
		else if(MidaVio_View.BSViewGroup != null)
			MidaVio_View.BSViewGroup.back();
		else if(MidaVio_Make.BSMakeGroup != null)
			MidaVio_Make.BSMakeGroup.back();
		else if(MidaVio_List.BSListGroup != null)
			MidaVio_List.BSListGroup.back();		
	}
}
