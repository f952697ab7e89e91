/*
 * Shows one background image chosen on the picker screen and lets the user apply it. onCreate
 * reads the Mode, Folder and Filename extras and sets the price label from the file extension. For
 * paid images it hides the download button when the user level is 4 or lower. It then picks a view
 * size from the screen size and starts MidaVio_Download for the full image. Pressing the download
 * button stores the choice in the application's content data, broadcasts an update action chosen
 * by the mode, and pops BSMakeGroup's history back toward the caller; tapping the image acts as
 * Back.
 */
package com.midavio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class MidaVio_Make_0_21 extends Activity implements View.OnClickListener
{
	public int iMode;
	/**
	 * onCreate reads the second element of sFilemame's dot split as the extension, so the name
	 * needs a dot.
	 */
	public String sFolder, sFilemame;

	public String[] sPrice;

	public int bsWidth, bsHeight;

	public ImageView imageView;

	public MidaVio_Data bs_AppValue;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(getParent()).inflate(R.layout.midavio_background_1, null);
		setContentView(view);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		bs_AppValue = (MidaVio_Data)getApplication();
		
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
		bs_AppValue._bsRightImage.setOnClickListener(null);
		
		sFilemame = "";
		
		Intent intent = getIntent();
		if (intent != null)
		{
			iMode = intent.getIntExtra("Mode", 1);
			sFolder = intent.getStringExtra("Folder");
			sFilemame = intent.getStringExtra("Filename");
		}
		
		ImageButton ibtnDownload = (ImageButton)findViewById(R.id.bs_select_data_ok);
		ibtnDownload.setOnClickListener(this);
		
		ImageButton ibtnDelete = (ImageButton)findViewById(R.id.bs_select_data_delete);
		ibtnDelete.setVisibility(View.GONE);			// Disable

		// Create View

		imageView = (ImageView)findViewById(R.id.bs_list_view_image);
		imageView.setOnClickListener(this);

		// For example, "sea.png" splits into "sea" and "png"; only the second element decides the
		// price.
		sPrice = sFilemame.split("\\.");
		
		TextView txtPrice = (TextView)findViewById(R.id.bs_txtMessage);
		
		if (sPrice[1].trim().equalsIgnoreCase("PNG"))		// 무료
			txtPrice.setText("가격 : 무료");
		else									// 유료
			txtPrice.setText("가격 : 500 원");
		
		if (!sPrice[1].trim().equalsIgnoreCase("PNG"))		// 유료
		{
			// Paid images can be chosen only when the user level is above 4.
			if (bs_AppValue._bsUserLevel <= 4)			// 일반사용자는 유료 선택 불가능
				ibtnDownload.setVisibility(View.GONE);
		}

		// Image View Size
		
		bsWidth = 708;

		// Width follows the screen width (800 to 788, 600 to 590, 480 to 470, else 708). Height
		// follows the screen height (1024 to 780, 800 to 539, else 986). Both are stored through
		// SetCXY before the download starts.
		if (bs_AppValue._bs_S_Width == 800)
			bsWidth = 788;
		else if (bs_AppValue._bs_S_Width == 600)
			bsWidth = 590;
		else if (bs_AppValue._bs_S_Width == 480)
			bsWidth = 470;

		bsHeight = 986;
		if (bs_AppValue._bs_S_Height == 1024)
			bsHeight = 780;
		else if (bs_AppValue._bs_S_Height == 800)
			bsHeight = 539;

		bs_AppValue.SetCXY(bsWidth, bsHeight);
		
        MidaVio_Download bsDownload = new MidaVio_Download();
        bsDownload.SetApplication(bs_AppValue);

		// The full image path is the folder plus the network-mode suffix, then the file name.
		String sURL = "http://appserver.example/android/Image/Background/" + sFolder + bs_AppValue._bsNetworkMode +  "/" + sFilemame;
        bsDownload.download(1, sURL, imageView, bsWidth, bsHeight, false, false);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		bs_AppValue = null;

		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
	
	@Override
	public void onBackPressed()
	{
		// Same routing as the picker screen: the first group with a non-null static reference
		// handles Back.
		if (MidaVio_Make.BSMakeGroup != null)
			MidaVio_Make.BSMakeGroup.back();
		else if (MidaVio_Grid.BSGridGroup != null)
			MidaVio_Grid.BSGridGroup.back();
		else if (MidaVio_View.BSViewGroup != null)
			MidaVio_View.BSViewGroup.back();
		else if (MidaVio_List.BSListGroup != null)
			MidaVio_List.BSListGroup.back();
		else if (MidaVio_Setting.BSSetGroup != null)
			MidaVio_Setting.BSSetGroup.back();
	}
	
	@Override
	public void onClick(View v)
	{
		int getID = v.getId();

		if (getID == R.id.bs_select_data_ok)
		{
			// Records the chosen background: the flag is set, the folder is cleared, and the
			// location is stored as comma-separated segments ending with the folder and the file
			// name.
			bs_AppValue._bsBackgroundFlag = 1;
			bs_AppValue.contentData.sFolder = "";
			bs_AppValue.contentData.sBackground = "http://appserver.example/android/Image,Background," + sFolder + "," + sFilemame;

			if (iMode == 1)
			{
				Intent intent = new Intent("Update.Make");			// Start Broadcast
				sendBroadcast(intent);
				
				// Mode 1 returns to the first history entry. With 4 entries the loop runs for i =
				// 4, 3, 2, calling back three times and leaving one entry.
				int iHistoryCnt = MidaVio_Make.BSMakeGroup.history.size();			// Stack History
				if (iHistoryCnt > 1)
				{
					for (int i = iHistoryCnt; i > 1; i--)
					{
						MidaVio_Make.BSMakeGroup.back();
					}					
				}
			}
			else if (iMode == 2)
			{
				// Mode 2 sends a different action and stops one level higher, leaving two history
				// entries.
				Intent intent = new Intent("Update1.Make");
				sendBroadcast(intent);
				
				// Stack History
				int iHistoryCnt = MidaVio_Make.BSMakeGroup.history.size();
				if (iHistoryCnt > 2)
				{
					for (int i = iHistoryCnt; i > 2; i--)
					{
						MidaVio_Make.BSMakeGroup.back();
					}
				}
			}
		}
		else if (getID == R.id.bs_list_view_image)
		{
			// Tapping the full image behaves like Back, using the same group routing.
			onBackPressed();
		}
	}
}
