/*
 * Shows a newest-first list of public pages joined with their owners' friend records. The list is
 * fetched by building a SQL string and sending it through the application object's HttpQuerySQL.
 * onCreate reads the Mode and Group extras and starts InitAsyncTask, which shows a spinner, runs
 * readGalleryGroup off the UI thread to fill listArray and build listAdapter, then attaches the
 * adapter on the UI thread. ListAdapter draws each ListData row with two WebViews that load a
 * thumbnail and a sized page image. Tapping a row opens MidaVio_Preview inside the MidaVio_Grid
 * group, and an "Update.Grid1" broadcast reruns the load with the same mode.
 */
package com.midavio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//*******************************************************************************
//그룹별 리스트 화면
//*******************************************************************************

public class MidaVio_Grid_1 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	public ListView listView;								// WebView용 리스트뷰
    /**
     * Built in readGalleryGroup on the background thread and handed to listView only in
     * onPostExecute; left unchanged when the query returns null.
     */
    public ListAdapter listAdapter;
    public ArrayList<ListData> listArray;					// 리스트용 Array
	public LinearLayout linearLayout;
    /**
     * Application object cast in onCreate; it holds the shared header images, the screen size and
     * the query and WebView helpers, and is nulled in onDestroy.
     */
    public MidaVio_Data bs_AppValue;
	/**
	 * sMode picks the filter column in readGalleryGroup ("1" filters by keyword, "3" by theme, any
	 * other value applies no filter); sGroup is the filter value; both come from the launching
	 * intent.
	 */
	public String sGroup, sMode;
	/**
	 * Pixel size requested for each row's page image, chosen from the screen size in onCreate.
	 */
	public int bsWidth, bsHeight;
	
	//-------------------------------------------------------------------------------
	public void readGalleryGroup(String sMode)
	{
		// Builds the query, runs it and appends one ListData per returned row to listArray, which
		// must already exist because InitAsyncTask creates it in onPreExecute; runs on the
		// background thread.
		JSONObject json_data = null;
		String sPhone, sDate, sTime, sKeyword, sTemplate, sTempTime, sName, sState;
		
		//-------------------------------------------------------------------------------
		String sSQL = "Select pPhone, pDate, pTime, pKeyword, pTemplate, pSubject1, fName, fState From PageTBL Inner Join FriendTBL On fPhone=pPhone Where pPublic='공개'";
		
		// 작은따옴표를 이중으로 처리해 조건값이 SQL 문자열을 벗어나지 않도록 한다.
		if ((sMode.equalsIgnoreCase("1")) && (sGroup != null)) sSQL += " And pKeyword='" + sGroup.replace("'", "''") + "'";
		else if ((sMode.equalsIgnoreCase("3")) && (sGroup != null)) sSQL += " And pTheme='" + sGroup.replace("'", "''") + "'";
		
		// Sorted by date, then time, both descending, so the newest page comes first.
		sSQL += " Order by pDate DESC, pTime Desc";

		// May return null; then no rows are added and no new adapter is built.
		JSONArray jArray = bs_AppValue.HttpQuerySQL(sSQL);
		
		if (jArray != null)
		{
			int iLen = jArray.length();
			for (int i = 0 ; i < iLen ; i++ )
			{
				try {
					json_data = jArray.getJSONObject(i);
					// JSONArray에서 순서대로 JSONObject를 가지고 온다.
						
					sPhone = json_data.getString("pPhone");
					sDate = bs_AppValue.isNull(json_data.getString("pDate"));
					sTime = bs_AppValue.isNull(json_data.getString("pTime"));
					// The file name is the time with its hour, minute and second markers stripped,
					// e.g. "14시 05분 09초" becomes "140509", giving "Screen-140509.jpg".
					sTempTime = sTime.replace("시 ", "");
					sTempTime = sTempTime.replace("분 ", "");
					sTempTime = sTempTime.replace("초", "");
					sKeyword = bs_AppValue.isNull(json_data.getString("pKeyword"));
					sTemplate = bs_AppValue.isNull(json_data.getString("pTemplate"));
						
					sName = bs_AppValue.isNull(json_data.getString("fName"));
					// The value stored as sState is taken from pSubject1.
					sState = bs_AppValue.isNull(json_data.getString("pSubject1"));

					// Argument order must match the ListData constructor: phone, date, time,
					// keyword, file name, template, name, state.
					listArray.add(new ListData(sPhone, sDate, sTime, sKeyword, "Screen-" + sTempTime + ".jpg", sTemplate, sName, sState));
				} catch (JSONException e) {
					// A malformed row ends the loop, and the rows already added are kept.
					break;
				}
			}
				
			// The adapter keeps a reference to listArray rather than a copy, so the position
			// onItemClick gets indexes the same list.
			listAdapter = new ListAdapter(this,R.layout.midavio_list_web,listArray);
		}
	}
	//************************************************************************
	// 쓰레드처리 – 그림 읽기 Thread Class
	//************************************************************************
	private class InitAsyncTask extends AsyncTask<String, Void, Void>
	{
		/**
		 * Created in onPreExecute and dismissed in onPostExecute.
		 */
		private ProgressDialog progressDialog;
        
		@Override
		protected void onPreExecute()
		{
			// Uses the parent activity as the dialog context, since this activity is hosted inside
			// a group that owns the visible window.
			progressDialog = new ProgressDialog(MidaVio_Grid_1.this.getParent());
			progressDialog.setMessage("잠시만 기다려 주세요...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			// Not cancelable, so the user cannot close it while the list loads.
			progressDialog.setCancelable(false);
			progressDialog.show();
            
			// A fresh list on every run, so a reload from the broadcast replaces the rows instead
			// of appending to the old ones.
			listArray = new ArrayList<ListData>();
			super.onPreExecute();
		}
        
		@Override
		protected Void doInBackground(String... arg0)
		{
			try {
				// arg0[0] is the mode passed to execute.
				readGalleryGroup(arg0[0]);
			} catch (NullPointerException e) {
				// The screen was destroyed, and its fields cleared, while the list was read.
			}
			return null;
		}
	
		@Override
		// asynctask 작업의 결과를 전달받음
		protected void onPostExecute(Void result)
		{
			//여기에서 background작업의 결과를 화면에 표시함. ( UI Thread 가 진행함.)
			if ((listView != null) && (listAdapter != null)) listView.setAdapter(listAdapter);
			progressDialog.dismiss();
			super.onPostExecute(result);

		}
	
		@Override
		protected void onCancelled()
		{
			//cancel 호출시.
			//back 버튼등으로 작업 취소시 호출됨.
			super.onCancelled();
		}
	}
	
	//************************************************************************
	// Listview Adapter
	//************************************************************************
	class ListAdapter extends BaseAdapter
	{
	    /**
	     * Holds the shared row list and an inflater; getView reuses row views by caching their
	     * children in a ListHolder tag.
	     */
	    Context context;
	    ArrayList<ListData> dataArr;
	    LayoutInflater Inflater;
	    int layoutId;
  
	    //-------------------------------------------	  
		ListAdapter(Context _context,int _layoutId,ArrayList<ListData> listArray)
		{
		    context = _context;
		    layoutId = _layoutId;
		    dataArr = listArray;
		    Inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}
    
		@Override
		public int getCount()
		{
		    // Reports zero rows when no list was given.
		    return dataArr==null ? 0:dataArr.size();
		}
   
		@Override
		public long getItemId(int position)
		{
			return position;
		}
   
		@Override
		public String getItem(int position)
		{
			// Returns the row's phone string, not the ListData itself.
			return dataArr==null ? "" : dataArr.get(position).sPhone;
		}
 
		//-------------------------------------------		  
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates and sets up a row only once, caching its views in a ListHolder tag;
			// recycled rows only rebind their text and reload the two WebViews.
			ListHolder holder;
         
			if(convertView == null)
			{
				convertView = Inflater.inflate(layoutId, parent, false);

				holder = new ListHolder();
				holder.webView = (WebView) convertView.findViewById(R.id.bs_list_web);	
				// settingWebView returns the view to use, so its result replaces the one that was
				// looked up.
				holder.webView = bs_AppValue.settingWebView(holder.webView);

				holder.webView2 = (WebView) convertView.findViewById(R.id.bs_list_data);	
				holder.webView2 = bs_AppValue.settingWebView(holder.webView2);
                
				holder.txtView1 = (TextView) convertView.findViewById(R.id.bs_list_text1);
				holder.txtView2 = (TextView) convertView.findViewById(R.id.bs_list_text2);
				holder.txtView3 = (TextView) convertView.findViewById(R.id.bs_list_text3);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ListHolder) convertView.getTag();
			}
         
			// Set data
			holder.txtView1.setText(dataArr.get(position).sName);	
			// The time is cut to at most 7 characters, so a shorter value is shown whole; e.g.
			// "14시 05분 09초" shows as "14시 05분".
			holder.txtView3.setText(dataArr.get(position).sDate + " / " + dataArr.get(position).sTime.substring(0, Math.min(7, dataArr.get(position).sTime.length())));	
			
			
			String sPhone = dataArr.get(position).sPhone; 
			// The date text becomes a path segment: "YYYY년 MM월 DD일" turns into "YYYY-MM-DD".
			String sTempDate = dataArr.get(position).sDate.replace("년 ", "-");
			sTempDate = sTempDate.replace("월 ", "-");
			sTempDate = sTempDate.replace("일", "");
            
			// Owner thumbnail requested at 72 by 70 pixels; _bsNetworkMode is appended to the
			// owner's folder name.
			String stURL = "http://www.picturebook.example/android/image.php?url=/Data/" + sPhone + bs_AppValue._bsNetworkMode + "/" + sPhone + ".jpg&width=72&height=70";	
			holder.webView.loadUrl(stURL);

			// Page image from the owner's folder for that date, requested at the bsWidth by
			// bsHeight chosen in onCreate.
			stURL = "http://www.picturebook.example/android/image.php?url=/Data/" + sPhone + "/" + sTempDate + bs_AppValue._bsNetworkMode + "/" + dataArr.get(position).sFilename  + "&width=" + String.valueOf(bsWidth) + "&height=" + String.valueOf(bsHeight);	
			holder.webView2.loadUrl(stURL);
           
			return convertView;
		}
	}
	
	/**
	 * Plain row record filled by position in the constructor, so the argument order in
	 * readGalleryGroup decides which value lands in which field.
	 */
	class ListData
	{
		String sPhone;
		String sDate;
		String sTime;
		String sKeyword;
		String sFilename;
		String sTemplate;
		String sName;
		String sState;

		//-------------------------------------------	  
		ListData(String _sData1, String _sData2, String _sData3, String _sData4, String _sData5, String _sData6, String _sData7, String _sData8)
		{
			sPhone = _sData1;
			sDate = _sData2;
			sTime = _sData3;
			sKeyword = _sData4;
			sFilename = _sData5;
			sTemplate = _sData6;
			sName = _sData7;
			sState = _sData8;
		}
	}
	//---------------------------------------------
	public class ListHolder
	{
		/**
		 * Child views of one row, stored as the row view's tag so getView looks them up only once
		 * per inflated row.
		 */
		public TextView txtView1;
		public TextView txtView2;
		public TextView txtView3;
		public WebView webView;
		public WebView webView2;
	}

	//********************************************************************************
	// 화면 배치 관련 규격
	//********************************************************************************
	@Override
	public void onCreate(Bundle icicle)
	{
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(icicle);

		setContentView(R.layout.midavio_grid_1);

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        		
		// The shared MidaVio_Data; its right header image is reset so it shows bs_icon with no
		// click action on this screen.
		bs_AppValue = (MidaVio_Data) getApplication();

		//-------------------------------------------------	
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
		bs_AppValue._bsRightImage.setOnClickListener(null);

		//-------------------------------------------------	
		listView = (ListView) findViewById(R.id.bs_list_preview);
		// Half-transparent grey highlight for the touched row.
		listView.setSelector(new PaintDrawable(0x80B3B3B3));
		listView.setOnItemClickListener(this);
		listView.setBackgroundColor(Color.TRANSPARENT);
		// Page image size by screen size: e.g. an 800-wide screen gets 792, and any unlisted width
		// keeps 708; heights map the same way with 948 as the default.
		bsWidth = 708;
		if (bs_AppValue._bs_S_Width == 800) bsWidth = 792;
		else if (bs_AppValue._bs_S_Width == 600) bsWidth = 590;
		else if (bs_AppValue._bs_S_Width == 480) bsWidth = 470;

		bsHeight = 948;
		if (bs_AppValue._bs_S_Height == 1205) bsHeight = 934;
		else if (bs_AppValue._bs_S_Height == 1024) bsHeight = 738;
		else if (bs_AppValue._bs_S_Height == 976) bsHeight = 763;
		else if (bs_AppValue._bs_S_Height == 800) bsHeight = 514;
		
		// Stores the chosen size in the shared application object.
		bs_AppValue.SetCXY(bsWidth, bsHeight);
		
		Intent intent = null;
		sGroup = "";

		//-------------------------------------------------	
		intent = getIntent();
		// The first load starts only here; without an intent nothing is fetched until an
		// Update.Grid1 broadcast arrives.
		if (intent != null)
		{
			sMode = intent.getStringExtra("Mode");
			sGroup = intent.getStringExtra("Group");
			
			InitAsyncTask initTask = new InitAsyncTask();
			initTask.execute(sMode);
		}
		
		// Any broadcast with action Update.Grid1 reloads the list; the receiver is unregistered in
		// onDestroy.
		IntentFilter mf = new IntentFilter("Update.Grid1");
		registerReceiver(mReceiver, mf);
	}

	//********************************************************************************
	//Event Handling Methods
	//********************************************************************************
		
   //-------------------------------------------------------------------------------
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}
     
	//-------------------------------------------------------------------------------
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(mReceiver);
		listArray = null;
		listAdapter = null;
		listView = null; 
		bs_AppValue = null;
		
		// Passes this window's view tree to MidaVio_Recycle, then requests garbage collection.
		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
		
	//-------------------------------------------------------------------------------
	@Override
	public void onClick(View v)
	{
		int getID = v.getId();

		// Only the bs_preview view reacts, stepping the Grid group back one screen.
		if (getID == R.id.bs_preview) MidaVio_Grid.BSGridGroup.back();
	}
	
	//-------------------------------------------------------------------------------
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent;
		Window w;

		//-------------------------------------------------------------	
		intent = new Intent(this, MidaVio_Preview.class);

		intent.putExtra("Mode", 0+1);
		// Indexes listArray by the clicked position, which lines up with the adapter because both
		// use the same list.
		intent.putExtra("Phone", listArray.get(position).sPhone);
		intent.putExtra("Date", listArray.get(position).sDate);
		intent.putExtra("Time", listArray.get(position).sTime);
		intent.putExtra("Template", listArray.get(position).sTemplate);

		// Starts the preview as child "Preview_1" of the MidaVio_Grid group; its window's decor
		// view is then pushed onto that group's view history.
		w = MidaVio_Grid.BSGridGroup.getLocalActivityManager().startActivity("Preview_1", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		MidaVio_Grid.BSGridGroup.replaceView(w.getDecorView(), "Preview_1");
		// Shows the left header image while the preview is on screen.
		bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
	}
	
	//-------------------------------------------------------------------------------
	@Override 
	public void onBackPressed()
	{
		// Back goes to the first activity group that currently exists, checked in this fixed
		// order; if none exists, the press does nothing.
		if (MidaVio_Grid.BSGridGroup != null) MidaVio_Grid.BSGridGroup.back();
		else if (MidaVio_View.BSViewGroup != null) MidaVio_View.BSViewGroup.back();
		else if (MidaVio_Make.BSMakeGroup != null) MidaVio_Make.BSMakeGroup.back();
		else if (MidaVio_List.BSListGroup != null) MidaVio_List.BSListGroup.back();
		else if (MidaVio_Setting.BSSetGroup != null) MidaVio_Setting.BSSetGroup.back();
	}

	/**
	 * Reruns the load with the current sMode; sGroup keeps the value it got in onCreate.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{ 
		//-------------------------------------------------------------------------------
		@Override
		public void onReceive(Context context, Intent intent)
		{
			InitAsyncTask initTask = new InitAsyncTask();
			initTask.execute(sMode);
		}
	};	
}
