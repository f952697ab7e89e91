/*
 * A settings screen shown inside an activity group, whose context it inflates with. It keeps a
 * network-mode choice and a random-template flag in the shared MidaVio_Data application object.
 * Picking a group in the first list fills the second list with sites, fetched by a SQL query
 * through bs_AppValue. Picking a site copies that row's fields into bs_AppValue, calls setBundle
 * and switches the tab host to tab 0. Users at level 10 also get an icon that opens the admin
 * screen.
 */
package com.midavio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance handles clicks, radio and checkbox changes, and list item clicks; each handler
 * tells its sources apart by view id or by reference.
 */
public class MidaVio_Setting_3 extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	
	public MidaVio_Data 		bs_AppValue;										// Application Value
	
	public int					bsWidth, bsHeight;							// 화면 Size
	/**
	 * Index of the highlighted row in the group list and in the site list; -1 means no row is
	 * highlighted.
	 */
	public int					iSelectNo1, iSelectNo2;
	
	public ArrayList<ListData>	groupArray, siteArray;
	public ListView				groupList, siteList;
	public ListAdapter			groupAdapter, siteAdapter;

	/**
	 * Parallel arrays for the site list: index 0 holds the "전체" row and index i+1 holds JSON row
	 * i.
	 */
	public int					iBundleType[];
	public String				sClassList[];
	public String				sGroupList[];
	public String				sPhoneList[];
	public String				sSkinList[];

	public LinearLayout			adminLayout;
	
	public RadioGroup 			radioGroup2;
	public CheckBox				randomTemplate;
	
    @Override
    public void onCreate(Bundle savedInstanceState) { 
    	ViewGroup 				container = null;
    	
    	// Display Set
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        
		// The inflater comes from the parent activity, because this screen runs inside an activity
		// group; with a null container the layout's root parameters are not attached to any
		// parent.
		View view 				= LayoutInflater.from(getParent()).inflate(R.layout.midavio_setting_3, container);
		setContentView(view);
        // The hardware acceleration window flag only exists from Honeycomb onward.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

		// Share Variable Set
		bs_AppValue 				= (MidaVio_Data)getApplication();
		// The icon is reset to the default first, then swapped for the manage icon at level 10,
		// the same level that onClick checks.
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
		if(bs_AppValue._bsUserLevel == 10) {
			bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_manage);
		}

		// Set Listener
		bs_AppValue._bsRightImage.setOnClickListener(this);
		
		// User Level Read
		bs_AppValue.readUserNumber();

		// Value Set
		iSelectNo2 = -1;
		iSelectNo1 = -1;

		// 네트워크 Mode 선택
		radioGroup2 = (RadioGroup) findViewById(R.id.bs_network_mode);
		// A stored mode of "/Thumbs", in any letter case, selects the first radio button; any
		// other value selects the second.
		if(bs_AppValue._bsNetworkMode.equalsIgnoreCase("/Thumbs")) {
			radioGroup2.check(R.id.bs_network_mode1);
		} else {
			radioGroup2.check(R.id.bs_network_mode2);
		}
		// The listener is attached after the initial check, so restoring the saved mode does not
		// call setNetworkMode.
		radioGroup2.setOnCheckedChangeListener(this);
		
		// 랜덤 템플릿 선택
		randomTemplate = (CheckBox) findViewById(R.id.bs_random_template);
		randomTemplate.setChecked(bs_AppValue._bsTemplateFlag);
		// As with the radio group, the listener is set only after the stored flag is applied, to
		// avoid writing it back.
		randomTemplate.setOnCheckedChangeListener(this);
		
		// 그룹 List Display
		groupList				= (ListView)findViewById(R.id.bs_list_group);
		groupList.setOnItemClickListener(this);
		
        groupArray 				= new ArrayList<ListData>();
        
		// Six fixed groups; only sText1, the label, is filled, and it is also the fClass value
		// used in the query.
		groupArray.add(new ListData("친구","","","",""));
		groupArray.add(new ListData("기업","","","",""));
		groupArray.add(new ListData("기관","","","",""));
		groupArray.add(new ListData("단체","","","",""));
		groupArray.add(new ListData("협회","","","",""));
		groupArray.add(new ListData("기타","","","",""));
		
		groupAdapter			= new ListAdapter(this, R.layout.midavio_list_simple, groupArray);
		groupList.setAdapter(groupAdapter);

		// The site list stays empty until a group row is clicked.
		siteList				= (ListView)findViewById(R.id.bs_list_site);
		siteList.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
		// View Free
		groupArray				= null;
		groupAdapter			= null;
		groupList				= null;
		siteArray				= null;
		siteAdapter				= null;
		siteList				= null;
		
		bs_AppValue				= null;
		
		// The Java references are dropped first; the view tree is then handed to the recycle
		// helper.
		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		JSONArray				jArray = null;
		JSONObject 				json_data;
		String					sSQL = null;

		// 그룹 선택 시 동작
		if(parent.getId() == R.id.bs_list_group) {
			// 선택변수
			bsWidth				= groupList.getWidth();
			bsHeight 			= groupList.getHeight();
			// Keeps the site list at least as tall as the group list.
			siteList.setMinimumHeight(bsHeight);

			// The previously highlighted group row goes back to transparent before the new row is
			// highlighted.
			if(iSelectNo1 != -1) parent.getChildAt(iSelectNo1).setBackgroundColor(Color.TRANSPARENT);
			iSelectNo1 = position;
			parent.getChildAt(iSelectNo1).setBackgroundColor(0x80b3b3b3);
			
			siteArray			= new ArrayList<ListData>();
			// The site list is rebuilt, so no site row is selected any more
			iSelectNo2			= -1;
			// The "친구" group runs no query and gets only the "전체" row.
			if(!groupArray.get(position).sText1.equalsIgnoreCase("친구")) {

				// 사이트 DATA 저장
				sSQL			= "Select fClass, fLevel, fName, fPhone, fOutput From FriendTBL Where fClass='"+ groupArray.get(position).sText1 + "' Order by fClass ASC, fName ASC";
				jArray			= bs_AppValue.HttpQuerySQL(sSQL);
				if(jArray != null) {
					// The arrays are one slot longer than the reply: with 3 JSON rows they hold 4
					// entries, and slot 0 is the "전체" row.
					iBundleType	= new int[jArray.length() + 1];
					sClassList	= new String[jArray.length() + 1];
					sGroupList	= new String[jArray.length() + 1];
					sPhoneList	= new String[jArray.length() + 1];
					sSkinList	= new String[jArray.length() + 1];

					iBundleType[0] = 0;
					sClassList[0] = sPhoneList[0] = sSkinList[0] = "";
					sGroupList[0] = "전체";
					siteArray.add(new ListData(sGroupList[0], sClassList[0], String.valueOf(iBundleType[0]), sPhoneList[0], sSkinList[0]));
					
					for(int i=0; i<jArray.length(); i++) {
						try {
							json_data	= jArray.getJSONObject(i);
							// fLevel is kept as an int here but travels in ListData as a string,
							// sText3, which onItemClick parses back with Integer.valueOf.
							iBundleType[i + 1] = json_data.getInt("fLevel");
							sClassList[i + 1] = bs_AppValue.isNull(json_data.getString("fClass"));
							sGroupList[i + 1] = bs_AppValue.isNull(json_data.getString("fName"));
							sPhoneList[i + 1] = bs_AppValue.isNull(json_data.getString("fPhone"));
							sSkinList[i + 1] = bs_AppValue.isNull(json_data.getString("fOutput"));

							siteArray.add(new ListData(sGroupList[i + 1], sClassList[i + 1], String.valueOf(iBundleType[i + 1]), sPhoneList[i + 1], sSkinList[i + 1]));
						} catch (JSONException e1) {
							e1.printStackTrace();
							break;
						}
					}
				} else {
					// A null reply from the query gives the same single "전체" row as the "친구"
					// group.
					siteArray.add(new ListData("전체","", String.valueOf(0), "",""));
				}
			} else {
				siteArray.add(new ListData("전체","", String.valueOf(0), "",""));
			}
			siteAdapter		= new ListAdapter(this, R.layout.midavio_list_simple, siteArray);
			siteList.setAdapter(siteAdapter);
		} else if(parent.getId() == R.id.bs_list_site) {
			// ListView children exist only for visible rows, so the child index is the position
			// minus the first visible position: position 12 with row 10 on top is child 2. A
			// previous row that has scrolled off yields null and is skipped.
			if(iSelectNo2 != -1 && parent.getChildAt(iSelectNo2 - parent.getFirstVisiblePosition()) != null) parent.getChildAt(iSelectNo2 - parent.getFirstVisiblePosition()).setBackgroundColor(Color.TRANSPARENT);
			iSelectNo2 = position;
			parent.getChildAt(iSelectNo2 - parent.getFirstVisiblePosition()).setBackgroundColor(0x80b3b3b3);
			
			// Field mapping: sText1 is the name, sText2 the class, sText3 the bundle type, sText4
			// the phone and sText5 the skin.
			bs_AppValue._bsBundleType = Integer.valueOf(siteArray.get(position).sText3);
			bs_AppValue._bsBundleClass = siteArray.get(position).sText2;
			bs_AppValue._bsBundleName = siteArray.get(position).sText1;
			bs_AppValue._bsBundlePhone = siteArray.get(position).sText4;
			bs_AppValue._bsBundleSkin = siteArray.get(position).sText5;
			// The "전체" row is stored as an empty bundle name.
			if(bs_AppValue._bsBundleName.equalsIgnoreCase("전체")) {
				bs_AppValue._bsBundleName = "";
			}
			bs_AppValue.setBundle();
			// After the bundle is set, control moves to the first tab.
			bs_AppValue._bs_TabHost.setCurrentTab(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bs_rightimage:
			// Only level 10 users get the admin screen, matching the icon chosen in onCreate.
			if(bs_AppValue._bsUserLevel ==10) {
		        Intent 			src = new Intent(this, MidaVio_Admin.class);
		        // Starts MidaVio_Admin under the id "Admin" in the settings activity group, with
		        // CLEAR_TOP, and shows its decor view in place of the current one.
		        final View 		view = MidaVio_Setting.BSSetGroup.getLocalActivityManager().startActivity("Admin", src.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		        MidaVio_Setting.BSSetGroup.replaceView(view, "Admin");
		        bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView == randomTemplate) {
			bs_AppValue.setTemplate(isChecked);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group == radioGroup2) {
			if(checkedId == R.id.bs_network_mode1) {
				bs_AppValue.setNetworkMode("/Thumbs");
			} else if(checkedId == R.id.bs_network_mode2) {
				// The second mode stores an empty string, which onCreate maps back to the second
				// radio button.
				bs_AppValue.setNetworkMode("");
			}
		}
	}
	
    public void onBackPressed() 														// Back 버튼
	{ 
       	// Back is handed to the first activity group whose static reference is non-null, checked
       	// in this order.
       	if(MidaVio_Setting.BSSetGroup != null) {
       		MidaVio_Setting.BSSetGroup.back(); 
    	} else if(MidaVio_Grid.BSGridGroup != null) {
    		MidaVio_Grid.BSGridGroup.back();
    	} else if(MidaVio_View.BSViewGroup != null) {
    		MidaVio_View.BSViewGroup.back();
    	} else if(MidaVio_Make.BSMakeGroup != null) {
    		MidaVio_Make.BSMakeGroup.back();
    	} else if(MidaVio_List.BSListGroup != null) {
    		MidaVio_List.BSListGroup.back();
    	}
	}

    /**
     * Row views cache this holder as their tag so that recycled rows skip findViewById.
     */
    public class ListHolder {
        public TextView 		textView1;
        String					sText2, sText3, sText4, sText5;
		ListHolder(){}     
    }
    /**
     * Five display and payload strings per row; only sText1 is shown on screen.
     */
    class ListData {
        String 					sText1, sText2, sText3, sText4, sText5;
		ListData(String _sData1, String _sData2, String _sData3, String _sData4, String _sData5){
			this.sText1 		= _sData1;
			this.sText2 		= _sData2;
			this.sText3 		= _sData3;
			this.sText4 		= _sData4;
			this.sText5 		= _sData5;
		}     
    } 
    class ListAdapter extends BaseAdapter {
		Context 				context;
        int 					layoutId;
	    ArrayList<ListData> 	dataArr;

        LayoutInflater 			Inflater;
         
        ListAdapter(Context _context, int _layoutId, ArrayList<ListData> listArray){
     
            this.context		= _context;
            this.layoutId 		= _layoutId;
            this.dataArr 		= listArray;
            Inflater			= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {

			// A null list counts as empty.
			if(dataArr == null) {
				return 0;
			} else {
	            return dataArr.size();
			}
        }
 
        @Override
        public long getItemId(int position) {
 
            return position;
        }

        @Override
        public String getItem(int position) {

			if(dataArr == null) {
				return "";
			} else {
	            return dataArr.get(position).sText1;
			}
        }
 
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListHolder 			viewHolder;

            // A new row view is inflated only when the ListView has none to recycle; otherwise the
            // holder stored in its tag is reused.
            if(convertView == null){
            	convertView 		= Inflater.inflate(layoutId, parent, false);
                viewHolder 		= new ListHolder();

                viewHolder.textView1 = (TextView)convertView.findViewById(R.id.bs_list_data);
                convertView.setTag(viewHolder);
            }else{
 
                viewHolder = (ListHolder)convertView.getTag();
            }
           
            viewHolder.textView1.setText(dataArr.get(position).sText1);
            viewHolder.sText2 	= dataArr.get(position).sText2;
            viewHolder.sText3 	= dataArr.get(position).sText3;
            viewHolder.sText4 	= dataArr.get(position).sText4;
            viewHolder.sText5 	= dataArr.get(position).sText5;
            
            return convertView;
        }
    }
}
