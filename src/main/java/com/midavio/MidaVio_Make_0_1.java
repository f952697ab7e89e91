/*
 * Shows a load screen inside the Make activity group: a list of the user's friend groups and a
 * list of saved pages for one phone number, each page drawn as a server-sized image in a WebView.
 * InitAsyncTask fetches the pages off the UI thread through HttpQuerySQL into phoneArray, and
 * onPostExecute binds the resulting PhoneAdapter. A fetch runs at creation, whenever an
 * "Update.Load" broadcast arrives, and whenever a group is tapped, filtered to that group. Tapping
 * a page offers loading it into the editor tab, allowed only for the user's own number, or pushing
 * a preview screen onto the Make group's history.
 */
package com.midavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidaVio_Make_0_1 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {  
	public ListView groupList;
	public PhoneAdapter phoneAdapter;
	public ArrayList<PhoneData> phoneArray;
	public ListView phoneList;
	public String sPhoneNumber, sCurrentTime, sCurrentDate, sCurrentGroup;
	public MidaVio_Data bs_AppValue;
	public ArrayList<ListData> groupArray;
	public int bsWidth, bsHeight;
	
	/**
	 * Builds and runs the page query. An empty sField selects every column, and the group filter
	 * is added only when sGroup is neither empty nor "전체"; sField and sGroup must be non-null.
	 * Example: ("pDate, pTime", "010-1", "A") gives Select pDate, pTime From PageTBL Where
	 * pPhone='010-1' And pGroup='A' Order by pDate DESC, pTime DESC, newest first.
	 */
	public JSONArray readPackageList2(String sField, String sPhone, String sGroup)
	{	
		String sQuery = "";
		
		// Double single quotes so the values cannot break out of the SQL string literals
		String sSafePhone = (sPhone == null) ? null : sPhone.replace("'", "''");
		
		if (sField.equalsIgnoreCase("")) sQuery = "Select * From PageTBL Where pPhone='" + sSafePhone + "'";
		else 							 sQuery = "Select " + sField + " From PageTBL Where pPhone='" + sSafePhone + "'";
		if (!sGroup.equalsIgnoreCase("") && !sGroup.equalsIgnoreCase("전체")) 	sQuery += " And pGroup='" + sGroup.replace("'", "''") + "'";		
		sQuery += " Order by pDate DESC, pTime DESC";
		
		JSONArray jArray = bs_AppValue.HttpQuerySQL(sQuery);
		return jArray;
	} 
	
	public void QueryPackageList(String sPhone, String sGroup)
	{
	    // Runs on the background thread and appends to the phoneArray that onPreExecute has just
	    // replaced, so every fetch starts from an empty list.
	    JSONArray jArray = readPackageList2("pDate, pTime, pTemplate, pSubject1", sPhone, sGroup);
	    if (jArray != null)
	    {	
			if (jArray.length() > 0)
        	{
				String sSubject, sClass, sMemo, sDate, sTemplate;
                JSONObject json_data;
        		try
        		{
   					for(int i = 0; i < jArray.length(); i++)
   					{
   						json_data = jArray.getJSONObject(i);
						sDate = bs_AppValue.isNull(json_data.getString("pDate"));
						String sTime = bs_AppValue.isNull(json_data.getString("pTime"));
						// The image file name is pTime with its three unit markers removed, so
						// "10시 05분 30초" becomes "100530" and the row's file is
						// "Screen-100530.jpg".
						String sTemp = sTime.replace("시 ", "").replace("분 ", "").replace("초", "");
						sTemplate = bs_AppValue.isNull(json_data.getString("pTemplate"));
						sSubject = bs_AppValue.isNull(json_data.getString("pSubject1"));					
						sClass = "친구";
						sMemo = "";
						// PhoneData takes its fields by position, so the user's own number lands
						// in sName, sGroup in sMemo, the empty memo in sGroup and pSubject1 in
						// sContents.
						phoneArray.add(new PhoneData(sClass, bs_AppValue._bsPhoneNumber, sGroup, sMemo, sSubject, sPhone, sDate, sTime, "Screen-" + sTemp + ".jpg", sTemplate));
   					}
        		}
        		catch(JSONException e)
        		{
        			// Stop at the first malformed row and keep the rows read so far
        		}
        	}
		}
		
		// The adapter is built even when the query returns null or no rows, so binding it empties
		// the list; it is attached only later, on the UI thread, in onPostExecute.
		phoneAdapter = new PhoneAdapter(this, R.layout.midavio_list_web, phoneArray);
	}	
	
	public void ReadPhoneGroup()
	{
		String[] sGroupList;
		// readUserNumber runs before the group lookup; when readUserGroup returns null, groupArray
		// stays null and the group list gets no adapter, which onCreate allows for before matching
		// the Group extra.
		bs_AppValue.readUserNumber();
		sGroupList = bs_AppValue.readUserGroup(getString(R.string.bs_class_friend), null);	
		
		if (sGroupList != null)
		{
			groupArray = new ArrayList<ListData>();		
			for (int i = 0; i < sGroupList.length; i++)
			{
				groupArray.add( new ListData(sGroupList[i], "", "", "", ""));
			}
			ListAdapter listAdapter = new ListAdapter(this, R.layout.midavio_list_simple, groupArray );  
			groupList.setAdapter(listAdapter);
		} 
	}	
	
	@Override    
    public void onCreate(Bundle savedInstanceState) {
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);	
        
        // Inflates through the parent activity because this screen lives inside the group's
        // window; the progress and choice dialogs use getParent() for the same reason.
        View view = LayoutInflater.from(getParent()).inflate(R.layout.midavio_make_load, null);
        setContentView(view);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    	}
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) { 
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}	        
        
        bs_AppValue = ((MidaVio_Data)getApplication());
        
        bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
	    bs_AppValue._bsRightImage.setOnClickListener(null);
	    
		groupList = (ListView)findViewById(R.id.bs_load_group);
		groupList.setSelector(new PaintDrawable(0x80b3b3b3));
		groupList.setOnItemClickListener(this);
		
		phoneList = (ListView)findViewById(R.id.bs_load_list);
		phoneList.setSelector(new PaintDrawable(0x80b3b3b3));
		phoneList.setOnItemClickListener(this); 
		
		sCurrentTime = "";
		sCurrentDate = "";
		sCurrentGroup = "";
		sPhoneNumber = "";		
		
		ReadPhoneGroup();
	    
	    Intent intent = getIntent();
    	if (intent != null)
    	{
	        sPhoneNumber = intent.getStringExtra("Phone");
	        	        
	        sCurrentGroup = intent.getStringExtra("Group");
	        // The Group extra only moves the group list's selection; the first fetch below still
	        // asks for every group.
	        if (sCurrentGroup != null && groupArray != null)
	        {
	        	int iCount = groupArray.size();
	        	for (int i = 0; i < iCount; i++)
	        	{
	        		if ( sCurrentGroup.equalsIgnoreCase(groupArray.get(i).sText1) )
	        		{
	        			groupList.setSelected(true);
	        			groupList.setSelection(i);
	        			break;
	        		}
	        	}
	        }
	    } 
    	
    	// Image size follows the screen width: 800 gives 545, 600 gives 409, 480 gives 325, and
    	// anything else keeps 491. Height adds a third by integer division, so 491 gives 491 + 163
    	// = 654. The same pair is handed to SetCXY and put into every image URL.
    	bsWidth = 491;	        	
    	if (bs_AppValue._bs_S_Width == 800) bsWidth = 545;			
    	else if (bs_AppValue._bs_S_Width == 600) bsWidth = 409;		
    	else if (bs_AppValue._bs_S_Width == 480) bsWidth = 325;
    	bsHeight = bsWidth + (bsWidth / 3);
    	bs_AppValue.SetCXY(bsWidth, bsHeight);	        	        	        
	         
	    IntentFilter filter = new IntentFilter("Update.Load");
	    // Registered here and unregistered in onDestroy; each "Update.Load" broadcast refetches
	    // every group for the current number.
	    registerReceiver(makeReceiver, filter);
	    
	    InitAsyncTask initAsyncTask = new InitAsyncTask();
	    initAsyncTask.execute(new String[]{sPhoneNumber, "전체"});
	    
	    sCurrentTime = "";
	    sCurrentDate = "";    
	}
	
	private BroadcastReceiver makeReceiver = new BroadcastReceiver() 
	{ 
		public void onReceive(Context context, Intent intent) 
		{ 		
			InitAsyncTask initAsyncTask = new InitAsyncTask();
		    initAsyncTask.execute(new String[]{sPhoneNumber, "전체"});
		} 
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		unregisterReceiver(makeReceiver);
		
		// Fields are cleared after unregistering, which is why onPostExecute checks phoneList for
		// null and doInBackground catches a NullPointerException from a fetch still running.
		groupArray = null;
		groupList = null;
		
		phoneArray = null;
		phoneAdapter = null;
		phoneList = null; 
		bs_AppValue = null;
		
		MidaVio_Recycle.recursiveRecycle( getWindow().getDecorView() );	
		System.gc();
	}
	
	/**
	 * One group-list row; ReadPhoneGroup fills only sText1 with the group name and leaves the
	 * other four strings empty.
	 */
	class ListData 
	{ 
	    ListData( String _sData1, String _sData2, String _sData3, String _sData4, String _sData5 )
	    {
	    	sText1 = _sData1;
	    	sText2 = _sData2;
	    	sText3 = _sData3;
	    	
	    	sDate = _sData4;
	    	sTime = _sData5;
	    }
	    
	    String sText1;
	    String sText2;
	    String sText3;
	    
	    String sDate;
	    String sTime;
	} 
	
	public class ListHolder
	{
		public TextView textView1 = null;
		public TextView textView2 = null;
		public TextView textView3 = null;
	} 
	
    class ListAdapter extends BaseAdapter
    { 
    	Context context;
        ArrayList<ListData> dataArr;
        int layoutId;
        LayoutInflater Inflater;
        
        ListAdapter( Context _context, int _layoutId, ArrayList<ListData> listArray )
        {
            context = _context;
            layoutId = _layoutId;
            dataArr = listArray;
            
            Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }  
        
        public int getCount() 
        { 
        	return dataArr == null ? 0 : dataArr.size();
        }

		public long getItemId(int position) 
		{
			return position;
		}

		/**
		 * Returns the group name, which onItemClick passes on as the group filter for the next
		 * fetch.
		 */
		public String getItem(int position) 
		{
			return dataArr == null ? "" : dataArr.get(position).sText1;
		}
    	
		// 각 항목의 뷰생성
		public View getView( final int position, View view, ViewGroup parent ) {
			final ListHolder listholder;		
	    
			if(view == null)  
			{
				view = Inflater.inflate(layoutId, parent, false);
				
				listholder = new ListHolder();
				listholder.textView1 = (TextView)view.findViewById(R.id.bs_list_data);
				// textView2 and textView3 are looked up only when the row has that text at
				// inflation, so rows from ReadPhoneGroup bind textView1 alone.
				if (!dataArr.get(position).sText2.equalsIgnoreCase(""))	listholder.textView2 = (TextView)view.findViewById(R.id.bs_list_data2);
				if (!dataArr.get(position).sText3.equalsIgnoreCase(""))	listholder.textView3 = (TextView)view.findViewById(R.id.bs_list_data3);
				
				view.setTag(listholder);
			} 
			else
			{
				listholder = (ListHolder) view.getTag();
			}
			
			listholder.textView1.setText(dataArr.get(position).sText1);
			if (!dataArr.get(position).sText2.equalsIgnoreCase("")) listholder.textView2.setText(dataArr.get(position).sText2);
			if (!dataArr.get(position).sText3.equalsIgnoreCase("")) listholder.textView3.setText(dataArr.get(position).sText3);
			
			return view;
		}
    }
    
    private class InitAsyncTask extends AsyncTask<String, Void, Void> {
        private ProgressDialog progressDialog = null;
        
        @Override
        protected void onPreExecute() {              
        	// Each run shows a non-cancelable spinner over the parent window and swaps in a new
        	// phoneArray on the UI thread before the background query starts.
        	progressDialog = new ProgressDialog(MidaVio_Make_0_1.this.getParent());
            progressDialog.setMessage("잠시만 기다려 주세요...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            
        	phoneArray = new ArrayList<PhoneData>();
			super.onPreExecute();
        }
        
		protected Void doInBackground(String... params) {
        	try {
        		QueryPackageList(params[0], params[1]);
        	} catch (NullPointerException e) {
        		// The screen was destroyed, and its fields cleared, while the list was read.
        	}
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
        	// The screen may have been destroyed during the fetch, leaving phoneList null; the
        	// dialog is still dismissed so it does not stay on screen.
        	if (phoneList != null)
        	{
        		if (phoneAdapter != null) phoneList.setAdapter(phoneAdapter);
        	}
        	
        	progressDialog.dismiss();
            
        	super.onPostExecute(result);
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
    
    public class PhoneViewHolder
	{
		public String sPhone = null;
		public String sFilename = null;
		public String sTemplate = null;
		public String sDate = null;
		public String sTime = null;
		public WebView webView = null;
		public WebView webView2 = null;
		public ImageView imgView = null;
		public TextView sName = null;
		public TextView sMemo = null;
		public TextView sGroup = null;
		public TextView sContents = null;
	}
    
    class PhoneData 
	{ 
	    PhoneData( String _sData0, String _sData1, String _sData2, String _sData3, String _sData4, String _sData5,
	    		String _sData6, String _sData7, String _sData8, String _sData9 )
	    {
	    	sClass = _sData0;
	    	sName = _sData1;
	    	sMemo = _sData2;	    	
	    	sGroup = _sData3;
	    	sContents = _sData4;
	    	
	    	sPhone = _sData5;
	    	sDate = _sData6; 
	    	sTime = _sData7;
	    	sFilename = _sData8;
	    	sTemplate = _sData9;
	    }
	    
	    String sClass;
	    String sName;
	    String sMemo;	    
	    String sGroup;
	    String sContents;
	    
	    String sPhone;
	    String sDate;
	    String sTime;
	    String sFilename;
	    String sTemplate;
	} 
    
    class PhoneAdapter extends BaseAdapter
    { 
    	Context context;
        ArrayList<PhoneData> dataArr;
        int layoutId;
        LayoutInflater Inflater;
        
        PhoneAdapter( Context _context, int _layoutId, ArrayList<PhoneData> _dataArr )
        { 
            context = _context;
            layoutId = _layoutId;
            dataArr = _dataArr;
            
            Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        public int getCount() 
        { 
        	return dataArr == null ? 0 : dataArr.size();
        }
        
        public long getItemId(int position) 
        {
        	return position;
        }
        
        public String getItem(int position) 
        {
        	return dataArr.get(position).sName;
        }  
    	
        public View getView( final int position, View view, ViewGroup parent ) {  // 각 항목의 뷰생성
        	
	        PhoneViewHolder viewHolder;
	        
	        // On first inflation, the no-image view and the first WebView are hidden and
	        // bs_list_data is set up through settingWebView as the image view; in list mode 1 the
	        // row is given the image height as its minimum. Recycled rows keep that setup and only
	        // rebind below.
	        if(view == null)  
	        {
	        	view = Inflater.inflate(layoutId, parent, false);
	        	
	        	viewHolder = new PhoneViewHolder();	        	

	        	viewHolder.imgView = (ImageView)view.findViewById(R.id.bs_list_noimage); 
				if (viewHolder.imgView != null) viewHolder.imgView.setVisibility(View.GONE);
				
	        	viewHolder.webView = (WebView)view.findViewById(R.id.bs_list_web);
	        	if (viewHolder.webView != null) viewHolder.webView.setVisibility(View.GONE);
	        	
	        	viewHolder.webView2 = (WebView)view.findViewById(R.id.bs_list_data);
	        	viewHolder.webView2 = bs_AppValue.settingWebView(viewHolder.webView2);
	        	
	        	viewHolder.sName = (TextView)view.findViewById(R.id.bs_list_text1);          
	        	viewHolder.sMemo = (TextView)view.findViewById(R.id.bs_list_text2);        	
	        	viewHolder.sGroup = (TextView)view.findViewById(R.id.bs_list_text3);
	        	viewHolder.sContents = (TextView)view.findViewById(R.id.bs_list_text4);
	        	
	        	viewHolder.sPhone = dataArr.get(position).sPhone;
	        	
				if (bs_AppValue._bs_L_Mode == 1) view.setMinimumHeight(bsHeight);
	        	
				view.setTag(viewHolder);	   
	        } 
	        else
	        {
	        	viewHolder = (PhoneViewHolder) view.getTag();
	        }
           	
        	// The date's year, month and day markers become dashes, so "X년 Y월 Z일" gives "X-Y-Z",
        	// and the URL names the file under /Data/<phone>/<date>/ at the sizes chosen in
        	// onCreate.
        	String sDate = dataArr.get(position).sDate.replace("년 ", "-").replace("월 ", "-").replace("일", "");
        	String sURL = "http://www.photobook.example/android/image.php?url=/Data/" + dataArr.get(position).sPhone + "/" + sDate + 
        				"/" + dataArr.get(position).sFilename + "&width=" + String.valueOf(bsWidth) + "&height=" + String.valueOf(bsHeight);
        	viewHolder.webView2.loadUrl(sURL);
			
	        // The first text shows the page date and the third the page time; the other two text
	        // views are not set.
	        if (viewHolder.sName != null) viewHolder.sName.setText(dataArr.get(position).sDate);
	        if (viewHolder.sGroup != null) viewHolder.sGroup.setText(dataArr.get(position).sTime);     
	        	        
	        return view;
        }  
    }
    
    @Override
	public void onClick(View v) {
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { // ListView 항목 선택시 발생        
		// A group tap starts a new fetch filtered to that group's name, replacing the page list
		// when it finishes.
		if (parent.getId() == R.id.bs_load_group)
		{
			InitAsyncTask initAsyncTask = new InitAsyncTask();
		    initAsyncTask.execute(new String[]{sPhoneNumber, (String)(parent.getItemAtPosition(position))});
			
		    sCurrentTime = "";
		    sCurrentDate = "";   
		    	    
		}
		else if (parent.getId() == R.id.bs_load_list)
		{				
			final int iPosition = position;
			DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener() {
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {
	    			// Loading is allowed only when the row's number matches the user's own number
	    			// with dashes ignored; otherwise the button does nothing.
	    			if (phoneArray.get(iPosition).sPhone.replace("-", "").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "")) )
	    			{
		    			bs_AppValue.contentData = bs_AppValue.loadData2(phoneArray.get(iPosition).sPhone, phoneArray.get(iPosition).sDate, phoneArray.get(iPosition).sTime, bs_AppValue.contentData);				
		    			bs_AppValue._bsOpenFlag = 1;
		    			// Switches to tab index 2 after loadData2 fills contentData and
		    			// _bsOpenFlag is set to 1.
		    			bs_AppValue._bs_TabHost.setCurrentTab(2);		    			
	    			
		    			if (MidaVio_Make.BSMakeGroup != null)
	    				{
		    				int iHistoryCnt = MidaVio_Make.BSMakeGroup.history.size();
		    				if (iHistoryCnt > 1)
		    				{
		    					// Calls back() once per entry above the first, so a history of 3
		    					// gets two calls and ends on the Make_0 view; the "Update.Make"
		    					// broadcast is sent after that.
		    					for(int i = iHistoryCnt; i > 1; i--)	MidaVio_Make.BSMakeGroup.back();	
		    				}	    				
	    				}
		    			
		    			Intent intent = new Intent("Update.Make"); 
		    	        sendBroadcast(intent); 
	    			}
	    		}
	    	};

	    	DialogInterface.OnClickListener albumListener = new DialogInterface.OnClickListener() {
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {
	    			// Starts the preview in Mode 3 with the row's phone, date, time and template,
	    			// then pushes it onto the Make group's history as "Preview_1"; the shared left
	    			// image becomes visible, and Setting1 hides it again once back() returns to
	    			// one entry.
	    			Intent intent = new Intent(getParent(), MidaVio_Preview.class);
					intent.putExtra("Mode", 3);						
					intent.putExtra("Phone", phoneArray.get(iPosition).sPhone);		
					intent.putExtra("Date", phoneArray.get(iPosition).sDate);
					intent.putExtra("Time", phoneArray.get(iPosition).sTime);
					intent.putExtra("Template", phoneArray.get(iPosition).sTemplate);
					
					Window w = MidaVio_Make.BSMakeGroup.getLocalActivityManager().startActivity("Preview_1", intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP ));
					View wd = w.getDecorView();
					
					MidaVio_Make.BSMakeGroup.replaceView(wd,"Preview_1");	
					
					bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
	    		}
	    	};
	    	
	    	DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {		    			
	    			dialog.dismiss();
	    		}
	    	};

	    	new AlertDialog.Builder(this.getParent()).setTitle("불러오기 및 미리보기 선택").setPositiveButton("불러오기", cameraListener).setNeutralButton("미리보기", albumListener).setNegativeButton("취소", cancelListener).show();		
		}
	}	
	
	@Override
	public void onBackPressed() {
		// Back goes to the first activity group whose static reference is set, checking Make
		// first, then Grid, View, List and Setting.
		if (MidaVio_Make.BSMakeGroup != null)
		{
			MidaVio_Make.BSMakeGroup.back();
		}
		else if (MidaVio_Grid.BSGridGroup != null)
		{
			MidaVio_Grid.BSGridGroup.back();
		}	
		else if (MidaVio_View.BSViewGroup != null)
		{
			MidaVio_View.BSViewGroup.back();
		}	
		else if (MidaVio_List.BSListGroup != null)
		{
			MidaVio_List.BSListGroup.back();
		}	
		else if (MidaVio_Setting.BSSetGroup != null)
		{
			MidaVio_Setting.BSSetGroup.back();
		}
	}	
}
