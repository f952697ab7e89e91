/*
 * Shows the web-view layout as a plain screen embedded in an activity group. It forces portrait,
 * resets the shared right title-bar image kept in the application object and has no click
 * handling. Back asks the first non-null static activity group to go back, checking Setting, Grid,
 * View, Make and List in that order. onDestroy recycles the view tree and drops the application
 * reference.
 */
package com.midavio;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class MidaVio_Setting_5 extends Activity implements View.OnClickListener {
	public MidaVio_Data	bs_AppValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 화면 방향 설정
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		// 뷰에 레이아웃 설정
		setContentView(R.layout.midavio_view_web);

		// 하드웨어 가속 설정
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		bs_AppValue = (MidaVio_Data) getApplication();
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
		bs_AppValue._bsRightImage.setOnClickListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		bs_AppValue = null;
		// Recycles the whole decor view tree after super.onDestroy, when the window is no longer
		// shown.
		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());

		System.gc();
	}

	@Override
	public void onClick(View v) {
	}

	// 뒤로 버튼 처리
	@Override
	public void onBackPressed() {
		// If several groups are non-null, only the first in this order goes back; when all are
		// null, back does nothing.
		if (MidaVio_Setting.BSSetGroup != null) {
			MidaVio_Setting.BSSetGroup.back();
		} else if (MidaVio_Grid.BSGridGroup != null) {
			MidaVio_Grid.BSGridGroup.back();
		} else if (MidaVio_View.BSViewGroup != null) {
			MidaVio_View.BSViewGroup.back();
		} else if (MidaVio_Make.BSMakeGroup != null) {
			MidaVio_Make.BSMakeGroup.back();
		} else if (MidaVio_List.BSListGroup != null) {
			MidaVio_List.BSListGroup.back();
		}
	}
}
