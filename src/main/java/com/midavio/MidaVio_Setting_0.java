/*
 * Builds the settings home screen that runs inside the MidaVio_Setting group: six image buttons
 * and a three-row list each open a sub-screen. Each one is opened by starting an activity through
 * BSSetGroup's local activity manager and passing its decor view to replaceView under a string id.
 * onCreate takes shared state from the MidaVio_Data application object (header images, user name,
 * phone number) and wires the listeners. When the user name matches one of three fixed strings, it
 * also schedules a one-second delayed switch to the MidaVio_View_1 screen. After every switch the
 * shared left header image is made visible.
 */
package com.midavio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Embedded in the MidaVio_Setting group. Each sub-screen is started through BSSetGroup's local
 * activity manager, and its decor view is swapped into the group instead of starting a normal
 * activity.
 */
public class MidaVio_Setting_0 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate and set to null in onDestroy, so code that runs after destroy must reload
	 * it, as the delayed handler does.
	 */
	public MidaVio_Data bs_AppValue = null;
	
	/**
	 * One list row: a bitmap decoded in onCreate and the label shown beside it.
	 */
	class GroupData {
		Bitmap bImage;
		String sName;
		
		GroupData(Bitmap _bImage, String _sName) {
			bImage = _bImage;
			sName = _sName;			
		}
	}
	
	/**
	 * Adapter over the GroupData rows; a null list counts as zero rows, and getItem gives the row
	 * label rather than the GroupData.
	 */
	class GroupAdapter extends BaseAdapter {
		Context context;
		int layout;
		ArrayList<GroupData> dataArr;
		LayoutInflater Inflater;
		
		public GroupAdapter(Context _context, int _layout, ArrayList<GroupData> _array) {
			context = _context;
			layout = _layout;
			dataArr = _array;
			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return (dataArr == null) ? 0 : dataArr.size();
		}

		/**
		 * The empty string is returned only for a null list; a position outside the list still
		 * throws from ArrayList.get.
		 */
		public String getItem(int position) {
			return (dataArr == null) ? "" : dataArr.get(position).sName;
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * A row is inflated only when no recycled view is offered, and its icon and text views are
		 * cached in a SettingViewHolder tag so reused rows skip findViewById. The bitmap and label
		 * are rebound on every call because a recycled view still shows its previous row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			SettingViewHolder settingHolder;
			
			if(convertView == null) {
				convertView = Inflater.inflate(layout, parent, false);

				settingHolder = new SettingViewHolder();
				settingHolder.imgView = (ImageView)convertView.findViewById(R.id.bs_setting_service_icon);
				settingHolder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				settingHolder.tView = (TextView)convertView.findViewById(R.id.bs_setting_service);
    			convertView.setTag(settingHolder);
   			}
			else {
				settingHolder = (SettingViewHolder) convertView.getTag();
			}

			settingHolder.imgView.setImageBitmap(dataArr.get(position).bImage);
			settingHolder.tView.setText(dataArr.get(position).sName);
			
			return convertView;
		}
	}

	public class SettingViewHolder {
		public ImageView imgView;
		public TextView tView;
	}
	
	public GroupAdapter groupAdapter;
	public ListView groupList;
	public ArrayList<GroupData> arrayList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.midavio_setting);
		
		// FLAG_HARDWARE_ACCELERATED is only added from API 11 (HONEYCOMB) upward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// The cast throws unless MidaVio_Data is the application class.
		bs_AppValue =  (MidaVio_Data) getApplication();
		// The shared right header image is reset to the default icon and loses its click listener,
		// so a listener left by another screen no longer fires here.
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
		bs_AppValue._bsRightImage.setOnClickListener(null);
		
		ImageButton btn = (ImageButton)this.findViewById(R.id.setting1);
		btn.setOnClickListener(this);
		
		btn = (ImageButton)this.findViewById(R.id.setting2);
		btn.setOnClickListener(this);
		
		btn = (ImageButton)this.findViewById(R.id.setting3);
		btn.setOnClickListener(this);

		btn = (ImageButton)this.findViewById(R.id.setting4);
		btn.setOnClickListener(this);

		btn = (ImageButton)this.findViewById(R.id.setting5);
		btn.setOnClickListener(this);
		
		btn = (ImageButton)this.findViewById(R.id.setting6);
		btn.setOnClickListener(this);
				
		// Row order matters: onItemClick maps positions 0, 1 and 2 to setting1.png, setting2.png
		// and setting3.png.
		arrayList = new ArrayList<GroupData>();
		arrayList.add(new GroupData( BitmapFactory.decodeResource(this.getResources(), R.drawable.setting_family1), "출판 및 e북, 디지털 북, CD 제작사"));
		arrayList.add(new GroupData( BitmapFactory.decodeResource(this.getResources(), R.drawable.setting_family2), "광고 및 홍보, 이벤트 기획사"));
		arrayList.add(new GroupData( BitmapFactory.decodeResource(this.getResources(), R.drawable.setting_family3), "컨텐츠 제작 및 판매사"));
		
		groupAdapter = new GroupAdapter(this, R.layout.midavio_setting_0_1, arrayList);
		groupList = (ListView) this.findViewById(R.id.setting7);
		groupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// ARGB color: gray B3B3B3 at alpha 0x80 (128 of 255), so the pressed row is about half
		// transparent.
		groupList.setSelector(new PaintDrawable(0x80B3B3B3));
		groupList.setAdapter(groupAdapter);
		groupList.setOnItemClickListener(this);
		
		// No user name set yet: open the profile view after a short delay
		if(bs_AppValue._bsUserName.equalsIgnoreCase("") || bs_AppValue._bsUserName.equalsIgnoreCase("null") || bs_AppValue._bsUserName.equalsIgnoreCase("나 (본인)")) {
			// The Handler is created on the main thread, so handleMessage runs there after the
			// delay; bs_AppValue is reloaded in case onDestroy cleared it meanwhile.
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if(bs_AppValue == null)
						bs_AppValue =  (MidaVio_Data) getApplication();

					Intent i = new Intent(MidaVio_Setting_0.this, MidaVio_View_1.class);
	    			i.putExtra("Mode", 5);
	    			i.putExtra("Class", "친구");
	    			i.putExtra("PhoneNumber", bs_AppValue._bsPhoneNumber);
	    			
	    			// Same id View_1 and same extras as the setting1 branch in onClick, so both
	    			// paths reach the same embedded screen.
	    			View view = MidaVio_Setting.BSSetGroup.getLocalActivityManager().startActivity("View_1", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
	    			MidaVio_Setting.BSSetGroup.replaceView(view, "View_1");
	    			
	    			bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
				}
			};
			
			Toast.makeText(MidaVio_Setting_0.this, "본인의 이름을 입력하세요!", Toast.LENGTH_SHORT).show();
			// 1000*1 ms: the switch happens one second after the toast is shown.
			mHandler.sendEmptyMessageDelayed(0, (1000*1) );
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The whole decor view tree is passed to MidaVio_Recycle. System.gc is only a request to
		// the VM.
		bs_AppValue = null;
        MidaVio_Recycle.recursiveRecycle(this.getWindow().getDecorView());
        System.gc();
    }
	
	/**
	 * bs_leftimage steps the group back. setting1 to setting6 each build an Intent and start it
	 * under its own id. Any other id leaves i null and falls through to the bs_rightimage check,
	 * which opens a help dialog.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		String sViewID = "";
		Intent i = null;
		
    	if(id == R.id.bs_leftimage) {
    		MidaVio_Setting.BSSetGroup.back();
    	}
    	else {
    		if(id == R.id.setting1) {
    			sViewID = "View_1";
    			i = new Intent(this, MidaVio_View_1.class);
    			i.putExtra("Mode", 5);
    			i.putExtra("Class", "친구");
    			i.putExtra("PhoneNumber", bs_AppValue._bsPhoneNumber);
    			view = MidaVio_Setting.BSSetGroup.getLocalActivityManager().startActivity(sViewID, i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
    		}
    		else if(id == R.id.setting2) {
    			sViewID = "Setting_2";
    			i = new Intent(this, MidaVio_Setting_2.class);
    			view = MidaVio_Setting.BSSetGroup.getLocalActivityManager().startActivity(sViewID, i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
    		}
    		else if(id == R.id.setting3) {
    			sViewID = "Setting_3";
    			i = new Intent(this, MidaVio_Setting_3.class);
    			view = MidaVio_Setting.BSSetGroup.getLocalActivityManager().startActivity(sViewID, i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
    		}
    		else if(id == R.id.setting4) {
    			sViewID = "Setting_4";
    			i = new Intent(this, MidaVio_Setting_4.class);
				i.putExtra("Mode", 5);
    			view = MidaVio_Setting.BSSetGroup.getLocalActivityManager().startActivity(sViewID, i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();			
    		}
    		else if(id == R.id.setting5) {
    			sViewID = "Setting_5";
    			// setting5 and setting6 both open MidaVio_Webpage with zero margin and differ only
    			// in the image path passed as Homepage.
    			i = new Intent(this, MidaVio_Webpage.class);
    			i.putExtra("Margin", 0);
    			i.putExtra("Homepage", "http://www.appmaker.example/android/image.php?url=/Image/Program/plus.png");
    			view = MidaVio_Setting.BSSetGroup.getLocalActivityManager().startActivity(sViewID, i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
    		}
    		else if(id == R.id.setting6) {
    			sViewID = "Setting_6";
    			i = new Intent(this, MidaVio_Webpage.class);
    			i.putExtra("Margin", 0);
    			i.putExtra("Homepage", "http://www.appmaker.example/android/image.php?url=/Image/Program/giftcon.png");
    			view = MidaVio_Setting.BSSetGroup.getLocalActivityManager().startActivity(sViewID, i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
    		}

    		// i is non-null only when one of the six buttons matched; view then holds the started
    		// activity's decor view rather than the clicked button.
    		if(i != null) {    			
    			MidaVio_Setting.BSSetGroup.replaceView(view, sViewID);
    			
    			bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
    		}
			else {
    			if(id == R.id.bs_rightimage) {
    				// Local help dialog: the text view and the OK button both use this listener,
    				// but only the OK button dismisses it; back also dismisses it.
    				class CustomDialog extends Dialog implements View.OnClickListener {
        				TextView txtView;
        				Button okButton;

        				String sMessage = "* '꾸러미'는 다양한 분야에 적용 가능합니다.\n\n- '꾸러미'와 동반 성장할 각 업체는 연락 주시면, 같이 성장할 수 있도록 기회를 만들겠습니다.";

         				public CustomDialog(Context context) {
        					super(context, R.style.BS_Dialog);

        					this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        					setTheme(R.style.BSApp_Theme);
        					setContentView(R.layout.midavio_help);

        					txtView = (TextView)findViewById(R.id.bs_help_text);
        					txtView.setOnClickListener(this);

        					okButton = (Button)findViewById(R.id.bs_help_ok);
        					okButton.setOnClickListener(this);
        					
        					txtView.setText(sMessage);
        				}

        				public void onClick(View v) {
        					if(v == okButton) {
        						this.dismiss();
        					}
        				}

						@Override
						public void onBackPressed() {
							this.dismiss();
						}
         			}
    				
        			// The dialog is built on getParent(), the group activity hosting this embedded
        			// screen, rather than on this activity.
        			CustomDialog dlg = new CustomDialog(getParent());
        			dlg.show();
    			}
			}
    	}
	}

	/**
	 * Only clicks from the setting7 list are handled. With the three rows built in onCreate,
	 * positions 0 to 2 each pick an image name. All rows share the id Setting_7, so each click
	 * replaces the same embedded activity.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId() == R.id.setting7) {
			String sImage = "";
			
			if(position == 0)
				sImage = "setting1.png";
			else if(position == 1)
				sImage = "setting2.png";
			else if(position == 2)
				sImage = "setting3.png";
			
			Intent i = new Intent(this, MidaVio_Webpage.class);
			i.putExtra("Margin", 0);
			i.putExtra("Homepage", "http://www.appmaker.example/android/image.php?url=/Image/Program/"+sImage);

			View sub_view = MidaVio_Setting.BSSetGroup.getLocalActivityManager().startActivity("Setting_7",	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();			
			MidaVio_Setting.BSSetGroup.replaceView(sub_view, "Setting_7");
			
			bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Goes back in the first non-null static group, checked in the order Setting, Grid, View,
	 * Make, List. super is never called, so if all five are null the press does nothing.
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
