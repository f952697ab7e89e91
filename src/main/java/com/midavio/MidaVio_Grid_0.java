/*
 * Shows a three-column grid with two tabs. Tab 1 lists category groups read from the application
 * object and gives each cell a fixed drawable. Tab 2 lists recent public pages fetched by a server
 * query and loads a scaled screenshot into a WebView in each cell. onCreate scales the grid area
 * to the screen, then InitGrid_1 or InitGrid_2 records the tab in bsTabNo and starts
 * InitAsyncTask, which calls readPageInfo off the UI thread, wraps the results as GridData and
 * builds a GridAdapter. onPostExecute publishes the rows to dataArray and attaches the adapter, so
 * onItemClick indexes the same rows when it opens the next screen inside MidaVio_Grid.BSGridGroup.
 * The right header image toggles tabs, and an "Update.Grid" broadcast reloads the current tab.
 */
package com.midavio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidaVio_Grid_0 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
	/**
	 * Current tab, 1 for category groups and 2 for popular pages; the task's layout choice, the
	 * broadcast reload and onItemClick all read it.
	 */
	public int bsTabNo;
	public ArrayList<PageData> arrayPageData;
	/**
	 * Background drawable per category cell, indexed directly by grid position, so tab 1 positions
	 * must stay below its 22 entries.
	 */
	private static int[] CATEGORY = new int[] {
		R.drawable.category00, R.drawable.category01, R.drawable.category02, R.drawable.category03, R.drawable.category04,
        R.drawable.category05, R.drawable.category06, R.drawable.category07, R.drawable.category08, R.drawable.category09,
        R.drawable.category10, R.drawable.category11, R.drawable.category12, R.drawable.category13, R.drawable.category14,
        R.drawable.category15, R.drawable.category16, R.drawable.category17, R.drawable.category18, R.drawable.category19,
        R.drawable.category20, R.drawable.category21 
    };
    
	/**
	 * Usable grid area in pixels, computed in onCreate from the screen size; each cell takes a
	 * third of each dimension.
	 */
	public int bsWidth, bsHeight; 
	public MidaVio_Data bs_AppValue;
	/**
	 * Rows currently shown, replaced by each finished InitAsyncTask so that click positions match
	 * the adapter's list.
	 */
	public ArrayList<GridData> dataArray;
    public GridAdapter gridAdapter;
    public GridView gridView;

	/**
	 * For iProc other than 2 it makes one PageData per group name, titled with that name and
	 * holding iPageCount blank PageInfo entries. For 2 it queries the newest public pages and
	 * makes one PageData per returned row, each holding a single filled PageInfo. A null group
	 * array caps the query at 30 rows.
	 */
	public ArrayList<PageData> readPageInfo (int iProc, String[] sGroup, String sClass) {
    	int iCnt1, iCnt2, iPageCount;
    	
    	// 카테고리 그룹갯수 입력
        if (sGroup != null) iCnt1 = sGroup.length; else iCnt1 = 30;  
        
    	// 페이지 개수 생성 (인기로 읽었을 경우 페이지 1개로 충분)
        iPageCount = 1;
        
    	ArrayList<PageData> arrayPageData = new ArrayList<PageData>();
    	if (iProc != 2) {
        	for (int i = 0; i < iCnt1; i++) {
        		PageData pageData = new PageData();      		
            	pageData.sTitle = sGroup[i];
        		for (int j = 0; j < iPageCount; j++) {
        			PageInfo pageInfo = new PageInfo();
        			pageData.pageInfo.add(pageInfo);
        		}
        		arrayPageData.add(pageData);
        	}
    	} else {    		
    		String sSQL = "Select _id, pPhone, pDate, pTime, pTemplate From PageTBL Where pTheme='2' And pPublic='공개' ";
    		try {
	    		JSONArray jArray;
	    		// Orders newest first by date and then time; the row limit is iCnt1.
	    		sSQL += "Order by pDate DESC, pTime DESC Limit 0, " + String.valueOf(iCnt1);
	    		jArray = bs_AppValue.HttpQuerySQL(sSQL);
	    		// A failed query yields an empty list, so the grid shows no cells.
	    		if (jArray == null) return arrayPageData;
		        iCnt2 = jArray.length();        		
				// A JSON error ends the loop, and the rows parsed so far are returned.
				for (int i = 0; i < iCnt2; i++)  {
	    			PageData pageData = new PageData();
					JSONObject json_data = jArray.getJSONObject(i);
	    			PageInfo pageInfo = new PageInfo();
	    		    // Each column passes through bs_AppValue.isNull before it is stored.
	    		    pageInfo.pPhone = bs_AppValue.isNull(json_data.getString("pPhone"));
	    		    pageInfo.pDate = bs_AppValue.isNull(json_data.getString("pDate"));
	    		    pageInfo.pTime = bs_AppValue.isNull(json_data.getString("pTime"));
	    		    pageInfo.pTemplate = bs_AppValue.isNull(json_data.getString("pTemplate"));
	    			pageData.pageInfo.add(pageInfo);
    	    		arrayPageData.add(pageData);
				}
    		} catch (JSONException e) {
    		}
    	}
    	return arrayPageData;
    }

	/**
	 * One grid entry's title and its pages; tab 2 entries carry no title and exactly one PageInfo.
	 */
	public class PageData {
		ArrayList<PageInfo> pageInfo = new ArrayList<PageInfo>();
		String sTitle, sCount;
		public PageData() { pageInfo = new ArrayList<PageInfo>(); }
	}
	
	/**
	 * Identifies one stored page by phone, date, time and template; a fresh instance holds empty
	 * strings rather than null.
	 */
	public class PageInfo {
		String pTemplate, pTime, pDate, pPhone, pType;
		public PageInfo() { clearData(); }
		public void clearData() { this.pTemplate=""; this.pTime=""; this.pDate=""; this.pPhone=""; this.pType=""; }
	}		

	/**
	 * Row handed to the adapter; tab 1 rows carry only a title and count, while tab 2 rows carry
	 * their page in pInfo1.
	 */
	public class GridData {
		String sTitle, sCount;
		PageInfo pInfo1, pInfo2, pInfo3;
		GridData(String _sTitle, String _sCount, PageInfo _pageInfo1, PageInfo _pageInfo2, PageInfo _pageInfo3) {
			this.sTitle = _sTitle;
			this.sCount = _sCount;
			this.pInfo1 = _pageInfo1;
			this.pInfo2 = _pageInfo2;
			this.pInfo3 = _pageInfo3;
		}
	}

	/**
	 * Cached on each cell view through setTag; it holds the child view used by the adapter's mode
	 * and the cell size computed at inflation.
	 */
	public class GridHolder {
		public WebView webView1;
		public ImageView imgView1;
		public String sTitle, sCount;
		public PageInfo pInfo1, pInfo2, pInfo3;
		int iWidth, iHeight; 
	}
    
	/**
	 * bsDevice is the column count used to split bsWidth and bsHeight; iProc 2 selects WebView
	 * cells and any other value selects image cells.
	 */
	public class GridAdapter extends BaseAdapter {
		ArrayList<GridData> dataArr;
		LayoutInflater Inflater;
		Context context;
		int layoutId, bsDevice = 3;
		int iProc;
		GridAdapter(int _proc, Context _context, int _layoutId, ArrayList<GridData> _dataArr) {
			iProc = _proc;
			context = _context;
			layoutId = _layoutId;
			dataArr = _dataArr;
			Inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		}
		public int getCount() { return dataArr == null ? 0 : dataArr.size(); }
		public long getItemId(int position) { return position; }
		/**
		 * Returns the row's title, not the GridData itself.
		 */
		public String getItem(int position) { return dataArr == null ? "" : dataArr.get(position).sTitle; }
		@SuppressLint("InlinedApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			GridHolder gridHolder = null;
			String sURL="";
			
			// A reused view keeps the holder, child view and cell size set when it was first
			// inflated.
			if (convertView != null) {
				view = convertView;
				gridHolder = (GridHolder) view.getTag();
			}
			else {				
				view = Inflater.inflate(layoutId, parent, false);
				gridHolder = new GridHolder();
	            view.setMinimumHeight(bsHeight / bsDevice);
                view.setPadding(5, 10, 5, 10);                
                // Cell content size with margins removed. At the default 708 by 1028 area this
                // gives (708-60)/3 = 216 wide and (1028-70)/3 = 319 high, and both values are sent
                // as image request parameters.
                gridHolder.iWidth = (bsWidth - 60) / bsDevice;
                gridHolder.iHeight = (bsHeight - 70) / bsDevice; 
				if (iProc == 2) {
	                gridHolder.webView1 = (WebView) view.findViewById(R.id.bs_grid_web1);
	                gridHolder.webView1 = bs_AppValue.settingWebView(gridHolder.webView1);
				} else {
		            // Only image cells get a fixed size of a third by a third; WebView cells rely
		            // on the minimum height set above.
		            view.setLayoutParams(new AbsListView.LayoutParams(bsWidth / bsDevice, bsHeight / bsDevice));
		            gridHolder.imgView1 = (ImageView) view.findViewById(R.id.bs_grid_image1);
				}
	            view.setTag(gridHolder);
			}
			
			if (iProc == 2) {
				// Defaults to a blank page, so a reused WebView drops the previous screenshot when
				// the date or time is empty.
				sURL = "about:blank";
				String sDate = dataArr.get(position).pInfo1.pDate;
				// Turns a stored date such as YYYY년 MM월 DD일 into YYYY-MM-DD, and the time pattern
				// HH시 MM분 SS초 into HHMMSS, for use as path segments.
				String sDateTemp = sDate.replace("년 ", "-").replace("월 ", "-").replace("일", "");				
				String sTime = dataArr.get(position).pInfo1.pTime;
				String sTimeTemp = sTime.replace("시 ", "").replace("분 ","").replace("초","");			
				if (!sDate.equalsIgnoreCase("") && !sTime.equalsIgnoreCase("")) {
					// The path joins the phone, the converted date followed by the network mode,
					// and the converted time; the cell size and gray flag go in as query
					// parameters.
					sURL = "http://www.pagehost.example/android/image.php?url=/Data/" + dataArr.get(position).pInfo1.pPhone + "/" + sDateTemp + bs_AppValue._bsNetworkMode + "/Screen-" + sTimeTemp + ".jpg&width=" + String.valueOf(gridHolder.iWidth) + "&height=" + String.valueOf(gridHolder.iHeight) + "&gray=1";
				}
				gridHolder.webView1.loadUrl(sURL);
			} else {
				gridHolder.imgView1.setBackgroundDrawable(getResources().getDrawable(CATEGORY[position]));
			}
			
			return view;
		}
    }
    
    /**
     * The Integer parameter is the tab number, passed on both as readPageInfo's iProc and as the
     * adapter's iProc.
     */
    private class InitAsyncTask extends AsyncTask <Integer, Void, Void> {
    	private ProgressDialog progressDialog;
    	// 작업마다 자기 목록과 어댑터를 채운다
    	private ArrayList<GridData> dataArray;
    	private GridAdapter gridAdapter;
		@Override
		protected void onPreExecute() {			
			// The dialog uses the parent activity as its context, since this screen runs inside an
			// activity group.
			progressDialog = new ProgressDialog (MidaVio_Grid_0.this.getParent());
			progressDialog.setMessage("잠시만 기다려 주세요...");
			progressDialog.setProgressStyle (ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate (true);
            progressDialog.setCancelable (false);
            progressDialog.show();
			gridAdapter = null; 
			dataArray = new ArrayList<GridData>();
			super.onPreExecute();
		} 
		@Override
		protected Void doInBackground(Integer... params) {
			int iCount;
			// A tab number other than 1 or 2 leaves the row list empty, which produces an empty
			// grid.
			if (params[0] == 1) {  // **** 카테고리 읽기
				String[] sGroup = bs_AppValue.readTemplateGroup("업종", null, true, true);
				arrayPageData = readPageInfo(1, sGroup, "친구");
	       	    // Walks sGroup, which readPageInfo mirrors one to one; sCount stays null because
	       	    // readPageInfo never sets it.
	       	    for (int i = 0; i < sGroup.length; i++) {	            	
	       	    	dataArray.add(new GridData(arrayPageData.get(i).sTitle, arrayPageData.get(i).sCount, null, null, null));
	            }
	       	    
			} else if (params[0] == 2) {  // **** 인기 페이지 읽기
				arrayPageData = readPageInfo(2, null, "친구");
				iCount = arrayPageData.size();
	   	        for (int i = 0; i < iCount; i++) {
			     	// Each row's pInfo1 is the single PageInfo held by entry i.
			     	dataArray.add(new GridData(arrayPageData.get(0).sTitle, arrayPageData.get(0).sCount, arrayPageData.get(i).pageInfo.get(0), null, null));	            
		   	    }
			}
			
            // Built in the background but attached only in onPostExecute on the UI thread. The
            // layout follows bsTabNo at this moment, while the adapter's mode follows the task
            // parameter.
            if (bsTabNo == 1) gridAdapter = new GridAdapter(params[0], MidaVio_Grid_0.this.getParent(), R.layout.midavio_grid_list1, dataArray);
            	else gridAdapter = new GridAdapter(params[0], MidaVio_Grid_0.this.getParent(), R.layout.midavio_grid_list2, dataArray);			
			return null;
		}
		@Override
        protected void onPostExecute(Void arg0) {
			// Publishing the rows here keeps dataArray in step with the adapter that onItemClick
			// acts on.
			MidaVio_Grid_0.this.dataArray = dataArray;
			// gridView is null after onDestroy, so a task that finishes late skips attaching.
			if (gridView != null && gridAdapter != null) gridView.setAdapter(gridAdapter);
            progressDialog.dismiss();
			super.onPostExecute(arg0);
		}
		protected void onCancelled() {
            super.onCancelled();
        }
    }    
    
    /**
     * Shows the selector that leads to the other tab; the stored service mode is updated by the
     * caller.
     */
    public void InitGrid_1() {
    	bsTabNo = 1;
    	bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.grid_2_selector);
    	InitAsyncTask initAsyncTask = new InitAsyncTask();
        initAsyncTask.execute(bsTabNo);
    }
    
    public void InitGrid_2() {
    	bsTabNo = 2;
    	bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.grid_1_selector);
        InitAsyncTask initAsyncTask = new InitAsyncTask();
        initAsyncTask.execute(bsTabNo);
    }
    
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);		
        setContentView(R.layout.midavio_grid);

	    // The hardware acceleration window flag is only available from API 11.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	   getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	    }
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	    }
	    
        // Shared state, including the header images, screen size and service mode, lives on the
        // application object.
        bs_AppValue = (MidaVio_Data) this.getApplication();
        if (bs_AppValue.getServiceMode().equalsIgnoreCase("추천")) bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.grid_2_selector); 
        	else bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.grid_1_selector);
        bs_AppValue._bsRightImage.setOnClickListener(this); // 추천/인기 변경

        // 화면 해상도별 Width, Height 다시 계산 
        bsWidth = 708;
        // Width starts at 708 and is adjusted for known screen widths: 600 gives 708*600/720 =
        // 590, 480 gives 472, and 800 uses 792.
        if (bs_AppValue._bs_S_Width == 800) bsWidth = 792;
        else if (bs_AppValue._bs_S_Width == 600) bsWidth = bsWidth * 600 / 720; 
        else if (bs_AppValue._bs_S_Width == 480) bsWidth = bsWidth * 480 / 720; 
        // Height starts at 958 and 70 is added afterwards. A screen height of 800 therefore ends
        // at 958*800/1280 - 70 + 70 = 598, and any other unlisted height ends at 1028.
        bsHeight = 958;
        if (bs_AppValue._bs_S_Height == 1205) bsHeight = 946;
        else if (bs_AppValue._bs_S_Height == 1024) bsHeight = 748;
        else if (bs_AppValue._bs_S_Height == 976) bsHeight = bsHeight * 976 / 1280; 
        else if (bs_AppValue._bs_S_Height == 800) bsHeight = bsHeight * 800 / 1280 - 70; 
		bsHeight += 70;
		// The computed area is also handed to the application through SetCXY.
		bs_AppValue.SetCXY(bsWidth, bsHeight);
		
        gridView = (GridView) findViewById(R.id.bs_grid_view);
        gridView.setSelector(new PaintDrawable(0x80e1e1da));
        gridView.setOnItemClickListener(this);
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setNumColumns(3);
        // The stored service mode decides which tab loads first.
        if (bs_AppValue.getServiceMode().equalsIgnoreCase("추천")) InitGrid_1(); else InitGrid_2(); 
        
        IntentFilter filter = new IntentFilter("Update.Grid");
        // Registered here and unregistered in onDestroy; each broadcast reloads whichever tab is
        // current.
        registerReceiver(myReceiver, filter);
    }
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			InitAsyncTask initAsyncTask = new InitAsyncTask();
	        initAsyncTask.execute(bsTabNo);
		}
    };

	/**
	 * Returns "3G" when mobile data is connected or connecting, otherwise "WiFi" when Wi-Fi is,
	 * otherwise an empty string. Any exception, such as a null NetworkInfo on a device without
	 * that network type, also yields an empty string.
	 */
	public String CheckNetwork() {
  		String sRet = "";
  		try {
			ConnectivityManager cManager = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (nInfo.isConnectedOrConnecting()) {
				sRet = "3G";
			}
			else {
				nInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (nInfo.isConnectedOrConnecting()) {
					sRet = "WiFi";
				}
			}
		} catch (Exception e) {
			sRet = "";
		}
  		return sRet;
  	}
   	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs every time the window regains focus, so the hint reappears on each return to this
		// screen.
		if (hasFocus) if (CheckNetwork() == "3G") Toast.makeText(this, "현재 '3G' 상태입니다. 'WiFi'를 이용하시면 더 빠르게 사용할 수 있습니다.", Toast.LENGTH_LONG).show(); 
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();    	
    	// The receiver is removed before the fields are cleared and the view tree is passed to
    	// MidaVio_Recycle.recursiveRecycle.
    	unregisterReceiver(myReceiver);
    	dataArray = null;
    	arrayPageData = null;
    	gridAdapter = null;
    	gridView = null;
    	bs_AppValue = null;
    	MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
	    System.gc();
    }
 
	/**
	 * Positions index dataArray, the rows of the last finished load.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (bsTabNo == 1) {			 
			Toast.makeText(this, dataArray.get(position).sTitle + " 그룹으로 이동합니다.", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, MidaVio_Grid_1.class);		// 두번째 화면 이동
            intent.putExtra("Mode", "1");
            intent.putExtra("Group", dataArray.get(position).sTitle);
            // Starts the group screen inside MidaVio_Grid.BSGridGroup under the id "Grid_1", with
            // CLEAR_TOP, and swaps the group's content for the new activity's decor view. The left
            // header image then becomes visible.
            Window window = MidaVio_Grid.BSGridGroup.getLocalActivityManager().startActivity("Grid_1", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)); //Activity의 Window를 얻어옴
            View view = window.getDecorView();
            MidaVio_Grid.BSGridGroup.replaceView(view, "Grid_1"); 
            bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
		}
		else if (bsTabNo == 2) {						 // 인기
			Intent intent = new Intent(this.getParent(), MidaVio_Preview.class);
            // Preview receives Mode as an int, unlike the string Mode sent to Grid_1, plus the
            // page's phone, date, time and template.
            intent.putExtra("Mode", 1);
            intent.putExtra("Phone", dataArray.get(position).pInfo1.pPhone);
            intent.putExtra("Date", dataArray.get(position).pInfo1.pDate);
            intent.putExtra("Time", dataArray.get(position).pInfo1.pTime);
            intent.putExtra("Template", dataArray.get(position).pInfo1.pTemplate);
            Window window = MidaVio_Grid.BSGridGroup.getLocalActivityManager().startActivity("Preview_1", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            View view = window.getDecorView();
            MidaVio_Grid.BSGridGroup.replaceView(view, "Preview_1");
            bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Loads the tab opposite to the stored mode and then saves the new mode, so the next click
	 * flips back.
	 */
	public void onClick(View v) { // 추천/인기 변경
		if (v.getId() == R.id.bs_rightimage) {			
			if (bs_AppValue.getServiceMode().equalsIgnoreCase("추천")) {
        		InitGrid_2(); bs_AppValue.setServiceMode("인기"); 
        	} else {
        		InitGrid_1(); bs_AppValue.setServiceMode("추천");
        	}
		}
	}
	/**
	 * Back is sent to the first activity group whose static reference is set, checking the grid
	 * group first.
	 */
	public void onBackPressed() {
		if (MidaVio_Grid.BSGridGroup != null) {
			MidaVio_Grid.BSGridGroup.back();
		} else if (MidaVio_View.BSViewGroup != null) {
			MidaVio_View.BSViewGroup.back();
		} else if (MidaVio_Make.BSMakeGroup != null) {  
			MidaVio_Make.BSMakeGroup.back();
		} else if (MidaVio_List.BSListGroup != null) {  
			MidaVio_List.BSListGroup.back();
		} else if (MidaVio_Setting.BSSetGroup != null) {  
			MidaVio_Setting.BSSetGroup.back();
		}
	}
	
}
