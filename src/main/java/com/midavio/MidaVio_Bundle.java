/*
 * Shows one contact bundle, found by the class and name held in the shared MidaVio_Data
 * application object: a list of its groups, its thumbnail, and a list of its pages. onCreate looks
 * up the bundle's id and group with a SQL query and fills the group list. It then registers a
 * receiver and broadcasts to it, which starts InitAsyncTask with no group filter. That task clears
 * phoneArray on the UI thread, fills it in the background through ReadBundleContent, then binds
 * phoneAdapter to phoneList. Tapping a group reruns the task for that group, and tapping a page
 * opens MidaVio_Preview inside the MidaVio_Grid group.
 */
package com.midavio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidaVio_Bundle extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Stays empty unless the FriendTBL lookup in onCreate returns a row; while it is empty the
	 * group list gets no adapter.
	 */
	public String sBundleID;
	public String sBundleGroup;
    public ListAdapter groupAdapter;
	public ArrayList<ListData> groupArray;
    public ListView groupList;

    public PhoneAdapter phoneAdapter;
	public ArrayList<PhoneData> phoneArray;
    public ListView phoneList;
    
    public ImageButton  btnBS;
    public TextView bundleName;
    public String sURL;
    
    /**
     * The application object, shared with the rest of the app, which holds the current bundle's
     * class, name, phone, screen size and list mode.
     */
    public MidaVio_Data bs_AppValue;
    
    /**
     * Size of the page images, scaled from the screen size in onCreate and sent as the width and
     * height of each page-image URL.
     */
    public int bsWidth;
    public int bsHeight;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		// The layout is inflated through the parent activity, because this activity runs hosted
		// inside an activity group.
		View view = LayoutInflater.from(getParent()).inflate(R.layout.midavio_bundle, null);
    	setContentView(view);
    	
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }

        bs_AppValue = ((MidaVio_Data)this.getApplication());
        // Shows this screen's icon on the shared right-hand header image and removes any click
        // handler left on it by an earlier screen.
        bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
        bs_AppValue._bsRightImage.setOnClickListener(null);
    	
    	bundleName = (TextView)findViewById(R.id.bs_bundle_name);
    	bundleName.setText(bs_AppValue._bsBundleName);
		bundleName.setTypeface(null, Typeface.BOLD);
    	
        groupList = (ListView)findViewById(R.id.bs_bundle_group);
        groupList.setSelector(new PaintDrawable(0x80b3b3b3));
        groupList.setOnItemClickListener(this);  
        
        phoneList = (ListView)findViewById(R.id.bs_bundle_content);
        phoneList.setSelector(new PaintDrawable(0x80b3b3b3));
        phoneList.setOnItemClickListener(this);
        
		btnBS = (ImageButton)findViewById(R.id.bs_midavio);
		btnBS.setOnClickListener(this);

		sBundleID = "";
		
		// Looks up the bundle's row by class and name; sqlQuote doubles single quotes, so a name
		// such as O'Neil goes into the query as O''Neil.
		String sSQL = "Select _id, fGroup From FriendTBL Where fClass='" + sqlQuote(bs_AppValue._bsBundleClass) + "' And fName='" + sqlQuote(bs_AppValue._bsBundleName) + "'";
		JSONArray jArray = bs_AppValue.HttpQuerySQL(sSQL);
        if (jArray != null)  {
			if (jArray.length() > 0) {
				try {
					// Only the first matching row is used; a JSONException leaves sBundleID empty,
					// and the group list is then skipped.
					JSONObject json_data = jArray.getJSONObject(0);
					sBundleID = bs_AppValue.isNull(json_data.getString("_id"));
					sBundleGroup = bs_AppValue.isNull(json_data.getString("fGroup"));
                } catch (JSONException e) {
                }
			}
        }
        
        if (!sBundleID.equalsIgnoreCase("")) {
			String[] sGroup = bs_AppValue.readUserGroup2(bs_AppValue._bsBundleClass, sBundleGroup, sBundleID);
			groupArray = new ArrayList<ListData>();
            try {
				// Each group string keeps only its text before the first comma. The try wraps the
				// whole loop, so an exception part-way stops it, but the entries already added
				// still reach the adapter.
				for (int i = 0; i < sGroup.length; i++) {
					String[] sData = sGroup[i].split(",");
					groupArray.add(new ListData(sData[0]));
				}
			} catch (Exception e) {
			}
	        groupAdapter = new ListAdapter(this, R.layout.midavio_list_simple, groupArray);
	        groupList.setAdapter(groupAdapter);
        }
		
        MidaVio_Download bsDownload = new MidaVio_Download();
        bsDownload.SetApplication(bs_AppValue);
        
		ImageView imgView = (ImageView)findViewById(R.id.bs_bundle_image);
		// The bundle thumbnail comes from the phone's Thumbs folder at 72 by 70, the same size
		// that PhoneAdapter asks for in each row's thumbnail URL.
		sURL = "http://www.photobook.example/android/Data/" + bs_AppValue._bsBundlePhone + "/Thumbs/"  + bs_AppValue._bsBundlePhone + ".jpg";
        bsDownload.download(1, sURL, imgView, 72, 70, false, true); 

		// Integer division truncates: a 1080 by 1920 screen gives 1080*516/720 = 774 wide and
		// 1920*798/1280 = 1197 high.
		bsWidth = (bs_AppValue._bs_S_Width * 516) / 720;
		bsHeight = (bs_AppValue._bs_S_Height * 798) / 1280;
		bs_AppValue.SetCXY(bsWidth, bsHeight);
		
		// The receiver loads the bundle content; the broadcast triggers the first load
		IntentFilter Finishfilter = new IntentFilter("Update.Bundel");
		// The receiver must be registered before the broadcast is sent. Any other broadcast of
		// this same action also reloads the list with no group filter.
		registerReceiver(myReceiver, Finishfilter);
		Intent serviceIntent = new Intent("Update.Bundel");
		sendBroadcast(serviceIntent);		

	}

	// Escapes single quotes for use inside a quoted SQL literal
	private static String sqlQuote(String sValue) {
		return sValue == null ? null : sValue.replace("'", "''");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// This undoes the registerReceiver in onCreate; leaving the receiver registered would leak
		// this activity.
		unregisterReceiver(myReceiver);
		
        groupArray = null;
		groupAdapter = null;
		groupList = null;

        phoneArray = null;
        phoneAdapter = null;
        phoneList = null;
        
        bs_AppValue = null;
		
		// Recycling runs after the fields are set to null, so no pending adapter keeps a hold on
		// the recycled views.
		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
		
		System.gc();

	}

    /**
     * Runs on InitAsyncTask's background thread and relies on onPreExecute having already set
     * phoneArray to a new list. It posts the bundle's class, name and optional group as a form,
     * parses the JSON array reply, and appends one PhoneData per element. It then always builds a
     * new phoneAdapter, even after a failure, so a failed load shows whatever rows were added
     * before the failure, possibly none.
     */
    public void ReadBundleContent(String sGroup) {

		// The all-groups label is sent as no group filter, so the group parameter is then left out
		// of the form entirely.
		if (sGroup.equalsIgnoreCase("전체")) sGroup = "";

		HttpClient httpclient = new DefaultHttpClient();
        
		try {
	    	int iNum = 0;
			ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("class", URLEncoder.encode(bs_AppValue._bsBundleClass, "utf-8")));
			nameValuePair.add(new BasicNameValuePair("name", URLEncoder.encode(bs_AppValue._bsBundleName, "utf-8")));
			if (!sGroup.equalsIgnoreCase("")) nameValuePair.add(new BasicNameValuePair("group", URLEncoder.encode(sGroup, "utf-8")));

			String URL = "http://photobook.example/android/pagelist2.php";

		    HttpParams httpParams = httpclient.getParams();
		    httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httppost = new HttpPost(URL);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
	
			InputStream is = null;
	
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity entity1 = response.getEntity();
	        is = entity1.getContent();
			
	    	BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
	        iNum = 0;
		    StringBuilder sb = new StringBuilder();
	        String line = null;
	        // Reads the whole reply body into one string before parsing it, adding a newline after
	        // each line.
	        while ((line = reader.readLine()) != null) {
	                sb.append(line + "\n");
	        }
	        is.close();
	        try{
	            JSONArray jArray = new JSONArray(sb.toString());
	            if (jArray != null)  {
	                iNum = jArray.length();
	                for (int i = 0; i < iNum; i++) {
	                    JSONObject json_data = jArray.getJSONObject(i);
	                	String sPhone = bs_AppValue.isNull(json_data.getString("pPhone"));
	                    String sDate = bs_AppValue.isNull(json_data.getString("pDate"));
	                	String sTime = bs_AppValue.isNull(json_data.getString("pTime"));
                        // Strips the unit markers from the time so it can form the file name: a
                        // time written as H시 M분 S초 becomes HMS, and the file name becomes
                        // Screen-HMS.jpg.
                        String sTemp = sTime.replace("시 ", "").replace("분 ", "").replace("초", "");
                    	String sTemplate  = bs_AppValue.isNull(json_data.getString("pTemplate"));
	                	String sName = "";
	                	String sState = bs_AppValue.isNull(json_data.getString("pSubject1"));
            			// sName and sContents are always empty for these rows. The subject goes
            			// into sMemo, and the file name built from the time is later used in
            			// PhoneAdapter's page-image URL.
            			phoneArray.add(new PhoneData(bs_AppValue._bsBundleClass, sName, sState, bs_AppValue.isNull(json_data.getString("pGroup")), "", sPhone, sDate, sTime, "Screen-" + sTemp + ".jpg", sTemplate));
                    }
	            }
	        }catch(JSONException e){
	        }
		} catch (Exception e) {
	    } finally {
            // Runs on success and on failure alike, closing this call's connections; each call
            // creates its own client.
            httpclient.getConnectionManager().shutdown();
        }

        phoneAdapter = new PhoneAdapter(this, R.layout.midavio_list_web, phoneArray);

    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.bs_midavio :
			// Calls removeView for each index from the history size down to 1, then
			// createActivity(0); nothing is removed when the history is empty.
			int iHistoryCnt = MidaVio_Grid.BSGridGroup.history.size();
			if (iHistoryCnt >= 1) {
				for (int i = iHistoryCnt; i >= 1; i--) {
					MidaVio_Grid.BSGridGroup.removeView(i);
				}
			}
			MidaVio_Grid.BSGridGroup.createActivity(0);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	if (parent.getId() == R.id.bs_bundle_group) {
            InitAsyncTask back = new InitAsyncTask();
            // Reloads the page list for the tapped group's text; tapping the all-groups label
            // clears the filter, as ReadBundleContent shows.
            back.execute(groupArray.get(position).sText);
    	} else if (parent.getId() == R.id.bs_bundle_content) {
    		Intent intent = new Intent(this,  MidaVio_Preview.class);
    		intent.putExtra("Mode", 0);
    		intent.putExtra("Phone", phoneArray.get(position).sPhone);
    		intent.putExtra("Date", phoneArray.get(position).sDate);
    		intent.putExtra("Time", phoneArray.get(position).sTime);
    		intent.putExtra("Template", phoneArray.get(position).sTemplate);
    		// Starts the preview under the fixed id Preview_1 with FLAG_ACTIVITY_CLEAR_TOP, then
    		// swaps its decor view into the grid group in place of this screen.
    		View view2 = MidaVio_Grid.BSGridGroup.getLocalActivityManager().startActivity("Preview_1", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			MidaVio_Grid.BSGridGroup.replaceView(view2, "Preview_1");
			// Shows the shared left-hand header image while the preview is displayed.
			bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
    	}
	}


	/**
	 * The only path that calls ReadBundleContent. onPreExecute and onPostExecute run on the UI
	 * thread, before and after the network work done in doInBackground.
	 */
	private class InitAsyncTask extends AsyncTask<String, Void, Void> {
        // declare progressDialog
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            // instance progressDialog
            progressDialog = new ProgressDialog(MidaVio_Bundle.this.getParent());

            // Set progressDialog Message
            progressDialog.setMessage("잠시만 기다려 주세요...");

            // Set progressDialog Style
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // Set progressDialog Indeterminate
            progressDialog.setIndeterminate(true);

            // set Cancelable
            progressDialog.setCancelable(false);

            // progressDialog Show
            progressDialog.show();

            // Reset phoneArray
            phoneArray = new ArrayList<PhoneData>();

            // The list is replaced here on the UI thread, before doInBackground starts appending
            // to it.
            super.onPreExecute();
        }

        /*
         * Works in background thread
         */
        @Override
        protected Void doInBackground(String... params) {

            ReadBundleContent(params[0]);   //  Get all ArrayList data here

            return null;
        }

        /*
         * It's used to get result from doInBackground() and used to set result
         * to ListView, which is defined in the Main UI thread so AsyncTask and UI can interact.
         */
        @Override
        protected void onPostExecute(Void result) {

            progressDialog.dismiss();

            // phoneList is set to null in onDestroy, so a task that finishes after the activity is
            // destroyed leaves the views alone.
            if (phoneList != null && phoneAdapter != null) {
                phoneList.setAdapter(phoneAdapter);
            }
            super.onPostExecute(result);
        }

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
	        InitAsyncTask back = new InitAsyncTask();
	        // An empty group means ReadBundleContent sends no group filter, so every page in the
	        // bundle is loaded.
	        back.execute("");   
		}
    };
	
    @Override
    public void onBackPressed() {
		// 백 버튼에서의 처리를 정의
		if (MidaVio_Grid.BSGridGroup != null) {
			// Hands the back press to the first activity group that is not null, checked in this
			// fixed order; if none is set, the press is ignored.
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
    
	/**
	 * Each row shows two WebViews, a thumbnail and a page image, both loaded from image.php URLs
	 * built from the row's phone, date and file name.
	 */
	class PhoneAdapter extends BaseAdapter {
	   
		Context context;
	    int layoutId;
	    LayoutInflater Inflater;
	    ArrayList<PhoneData> dataArr;
	    
	    PhoneAdapter(Context _context, int _layoutId, ArrayList<PhoneData> _dataArr) {
		    context = _context;
		    layoutId = _layoutId;
		    dataArr = _dataArr;
		    Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		}
         
	    public int getCount() {
	    	// A null list counts as empty, so the ListView shows no rows.
	    	return dataArr == null ? 0 : dataArr.size();
	    }
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    public String getItem(int position) {
	    	// Returns sName, which is always empty for rows built by ReadBundleContent.
	    	return dataArr.get(position).sName;
	    }
	    
		public View getView(final int position, View convertView, ViewGroup parent) {
			PhoneViewHolder holder = null;
			// Views are inflated and their WebViews set up only when no recycled view is passed
			// in; recycled views reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = Inflater.inflate(layoutId, parent, false);
				holder = new PhoneViewHolder();

		        holder.imgView = (ImageView)convertView.findViewById(R.id.bs_list_noimage);
		        if (holder.imgView != null) holder.imgView.setVisibility(View.GONE); 
				holder.webView = (WebView)convertView.findViewById(R.id.bs_list_web);
				holder.webView = bs_AppValue.settingWebView(holder.webView);     
				holder.webView2 = (WebView)convertView.findViewById(R.id.bs_list_data);
				holder.webView2 = bs_AppValue.settingWebView(holder.webView2);     
				holder.sName = (TextView)convertView.findViewById(R.id.bs_list_text1);
				holder.sMemo = (TextView)convertView.findViewById(R.id.bs_list_text2);
				holder.sGroup = (TextView)convertView.findViewById(R.id.bs_list_text3);
				holder.sContents = (TextView)convertView.findViewById(R.id.bs_list_text4);		
				holder.sPhone = dataArr.get(position).sPhone;				
				// Only in list mode 1 is each row given at least the scaled page-image height.
				if (bs_AppValue._bs_L_Mode == 1) {
					convertView.setMinimumHeight(bsHeight);
				}
				
				convertView.setTag(holder);
			} else {
				holder = (PhoneViewHolder)convertView.getTag();
			}

			// Turns a date written as Y년 M월 D일 into Y-M-D, which serves as the folder name in the
			// page-image path.
			String sDate = dataArr.get(position).sDate.replace("년 ", "-").replace("월 ", "-").replace("일", "");
           	String sURL = "http://www.photobook.example/android/image.php?url=/Data/" + dataArr.get(position).sPhone + "/Thumbs/"  + dataArr.get(position).sPhone + ".jpg&width=72&height=70";
			holder.webView.loadUrl(sURL); 
			// The page-image path is phone/date folder plus network mode/file name, requested at
			// the bsWidth by bsHeight size worked out in onCreate.
			sURL = "http://www.photobook.example/android/image.php?url=/Data/" + dataArr.get(position).sPhone + "/" + sDate + bs_AppValue._bsNetworkMode + "/" + dataArr.get(position).sFilename+ "&width=" + String.valueOf(bsWidth) + "&height=" + String.valueOf(bsHeight);
			holder.webView2.loadUrl(sURL); 
			
            if (holder.sName != null) holder.sName.setText(dataArr.get(position).sName);
            if (holder.sGroup != null) {
            	String sGroup = dataArr.get(position).sGroup;
            	// An empty group is shown as the all-groups label, the same label that
            	// ReadBundleContent treats as no filter.
            	holder.sGroup.setText("".equals(sGroup) ?  "전체" : sGroup);
            }
			
			return convertView;
	    }
	    
	}
    
	/**
	 * Adapter for the group list: each row shows one ListData text in the bs_list_data TextView of
	 * midavio_list_simple.
	 */
	class ListAdapter extends BaseAdapter {

		Context context;
		ArrayList<ListData> dataArr;
		int layoutId;
		LayoutInflater Inflater;

		ListAdapter(Context _context, int _layoutId, ArrayList<ListData> listArray) {
			context = _context;
			layoutId = _layoutId;
			dataArr = listArray;
	        Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		}

		@Override
		public int getCount() {
			return dataArr == null ? 0 : dataArr.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public String getItem(int position) {
			// Returns an empty string when no list was given.
			return dataArr == null ? "" : dataArr.get(position).sText;
		}

        public View getView(int position, View convertView, ViewGroup parent) {
            ListHolder holder = null;

            if (convertView == null) {
            	convertView = Inflater.inflate(layoutId, parent, false); 
            	holder = new ListHolder();
            	holder.textView = (TextView)convertView.findViewById(R.id.bs_list_data);
            	convertView.setTag(holder);
            } else {
            	holder = (ListHolder)convertView.getTag();
            }

        	holder.textView.setText(dataArr.get(position).sText);	
             
            return convertView;
        }
        
	}	
	
	/**
	 * One group name, taken from the text before the first comma of a readUserGroup2 entry.
	 */
	class ListData {

		String sText;

		ListData(String sText) {
			this.sText = sText;
		}
		
	}

	public class ListHolder {
		public TextView textView;
	}
	
	/**
	 * One page row. sMemo holds the subject, and sFilename is Screen-HMS.jpg, built from sTime.
	 */
	class PhoneData {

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

		PhoneData(String sClass, String sName, String sMemo, String sGroup, String sContents, String sPhone, String sDate, String sTime, String sFilename, String sTemplate) {
			this.sClass = sClass;
			this.sName = sName;
			this.sMemo = sMemo;
			this.sGroup = sGroup;
			this.sContents = sContents;
			this.sPhone = sPhone;
			this.sDate = sDate;
			this.sTime = sTime;
			this.sFilename = sFilename;
			this.sTemplate = sTemplate;
		}
	}
		
	/**
	 * Caches the row's views in the row's tag, so a recycled row is not searched with findViewById
	 * again.
	 */
	public class PhoneViewHolder {

		public ImageView imgView;
		public WebView webView;
		public WebView webView2;
		public TextView sName;
		public TextView sMemo;
		public TextView sGroup;
		public TextView sContents;
		public String sPhone;
		public String sDate;
		public String sTime;
		public String sFilename;
		public String sTemplate;
		
	}

}
