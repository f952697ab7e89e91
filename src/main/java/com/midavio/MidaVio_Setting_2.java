/*
 * Shows the notice board inside the settings group. onCreate fetches the notice list with an HTTP
 * POST on the calling thread and parses the JSON array into "id,[part of date] subject" strings.
 * Each string is split at the first comma into a ListData, and the subjects are listed in a
 * ListView. A WebView loads the board page for the first notice, and tapping a row loads the page
 * for that row's id. Request and parse failures give a shorter or empty list instead of an error.
 */
package com.midavio;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidaVio_Setting_2 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public MidaVio_Data bs_AppValue = null;
	public ListView dataList = null;
	public ListAdapter listAdapter = null;
	public WebView	webView;
	
	/**
	 * Row tag: caches the subject view; sID is rewritten on each bind so it matches the row
	 * currently shown.
	 */
	public class ListHolder {
		String sID;
		public TextView txtSubject;
	}
	
	class ListData {
		String sID;
		String sSubject;
		
		ListData(String _sData1, String _sData2) {
			sID = _sData1;
			sSubject = _sData2;
		}
	}

	/**
	 * getItem returns the row's id string, which onItemClick reads through getItemAtPosition to
	 * build the board page request.
	 */
	class ListAdapter extends BaseAdapter {
		Context context;
		int layoutId;
		LayoutInflater Inflater;
		ArrayList<ListData> dataArr;
		
		ListAdapter(Context _context, int _layoutId, ArrayList<ListData> listArray) {
			context = _context;
			layoutId = _layoutId;
			dataArr = listArray;
			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return (dataArr == null) ? 0 : dataArr.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public String getItem(int position) {
			return (dataArr == null) ? "" : dataArr.get(position).sID;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListHolder listHolder;			
			
			if(convertView == null) {
				convertView = Inflater.inflate(layoutId, parent, false);

				listHolder = new ListHolder();
				listHolder.txtSubject = (TextView)convertView.findViewById(R.id.bs_list_data);
    			convertView.setTag(listHolder);
   			}
			else {
				listHolder = (ListHolder) convertView.getTag();
			}

			listHolder.txtSubject.setText(dataArr.get(position).sSubject);
			listHolder.sID = dataArr.get(position).sID;
			
			return convertView;
		}
	}

	// Each entry is "id,[date] subject"
	public String[] ReadNoticeList() {
		// Stays null when the request fails, so callers have to handle a null result.
		String sList[] = null;
		InputStream is;
		
		HttpClient httpclient = new DefaultHttpClient();
		
		try {
			HttpPost httppost = new HttpPost("http://www.appmaker.example/android/notice.php");
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();        
			is = entity.getContent();
		} catch(Exception e) {
			// The client is shut down here because the finally below belongs only to the reading
			// and parsing try.
			httpclient.getConnectionManager().shutdown();
			return sList;
		}
		
		try {
			// ISO-8859-1 maps each byte to one char, so decoding never fails on byte values; the
			// buffer holds only 8 chars.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			
			while( (line = reader.readLine()) != null) {
				// readLine drops line endings, so each is put back as \n; the JSON parser treats
				// it as whitespace.
				sb.append(line + "\n");
			}
			
			is.close();
			
			String result = sb.toString();
			
			try {
				JSONArray jArray = new JSONArray(result);
				
				if(jArray != null) {
					int iCount = jArray.length();
					sList = new String[iCount];

					for(int i=0; i < iCount; i++) {
						JSONObject json_data = jArray.getJSONObject(i);
						// Builds the id, a comma, the characters at indexes 5 to 9 of the trimmed
						// wr_datetime in brackets, a space and the subject. A datetime shorter
						// than 10 characters throws here; the outer catch swallows it, leaving
						// this and later entries null.
						sList[i] = bs_AppValue.isNull(json_data.getString("wr_id")).trim();
						sList[i] += ",[" + bs_AppValue.isNull(json_data.getString("wr_datetime")).trim().substring(5, 10)+"] ";
						sList[i] += bs_AppValue.isNull(json_data.getString("wr_subject")).trim();
					}
				}
			} catch(JSONException e) {
				// sList is null if the array itself failed to parse, or partly filled if a row
				// failed; the finally still shuts the client down.
				return sList;
			}
		} catch(Exception e){}
		finally { httpclient.getConnectionManager().shutdown(); }
		
		return sList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(getParent());
		View view = inflater.inflate(R.layout.midavio_setting_2, null);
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

		dataList = (ListView) this.findViewById(R.id.bs_setting_notice);
		dataList.setSelector(new PaintDrawable(0x80B3B3B3));
		dataList.setOnItemClickListener(this);
		
		// The request runs on this thread, so the list is built only after it finishes or fails.
		String sNotice[] = ReadNoticeList();
		if(sNotice == null)
			sNotice = new String[0];
		
		ArrayList<ListData> listArray = new ArrayList<ListData>(); 
		// A row that could not be read ends the list: it and the rows after it are left out.
		for(int i=0; i < sNotice.length && sNotice[i] != null && sNotice[i].contains(","); i++) {
			// A limit of 2 splits only at the first comma, so commas in the subject stay; for
			// example "7,[x] a,b" gives id "7" and subject "[x] a,b".
			String sTemp[] = sNotice[i].split(",", 2);
			listArray.add(new ListData(sTemp[0], sTemp[1]));
		}
		
        ListAdapter listAdapter = new ListAdapter(this, R.layout.midavio_list_simple, listArray);
		dataList.setAdapter(listAdapter);
				
		webView = (WebView) this.findViewById(R.id.bs_setting_notice_view);
		// The view returned by settingWebView2 replaces the one found by id and is the one
		// onItemClick later loads into.
		webView = bs_AppValue.settingWebView2(webView, true);
		// setInitialScale takes a percent, so 200 shows the page at twice its size.
		webView.setInitialScale(200);
		
		// listArray is non-empty only if sNotice[0] passed the comma check, so this split yields
		// two parts.
		if(listArray.size() > 0) {
			String sTemp[] = sNotice[0].split(",", 2);			
			webView.loadUrl("http://appmaker.example/bbs/board.php?bo_table=AppNotice&page=0&wr_id="+sTemp[0]);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		
		// References are dropped and the view tree is handed to MidaVio_Recycle. System.gc is
		// only a request.
		dataList = null;
		listAdapter = null;
		bs_AppValue = null;
        MidaVio_Recycle.recursiveRecycle(this.getWindow().getDecorView());
        System.gc();
    }
	
	@Override
	public void onClick(View view) {
	}
	
	/**
	 * getItemAtPosition returns the adapter's getItem, the notice id, and that notice's page is
	 * loaded into the same WebView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId() == R.id.bs_setting_notice) {
			String sID = (String)parent.getItemAtPosition(position);
			
			try {
				webView.loadUrl("http://appmaker.example/bbs/board.php?bo_table=AppNotice&page=0&wr_id="+sID);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * The first non-null static group steps back; if none is set the press is ignored.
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
