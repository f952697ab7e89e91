/*
 * An admin screen for a phone list and its pages. Button 1 fills the first list with every fPhone
 * from FriendTBL through bs_AppValue.HttpQuerySQL. Tapping a phone there looks up its name and
 * starts InitAsyncTask, which posts to the page-list endpoint filtered by that phone and fills the
 * second list with WebView thumbnails. Button 2 runs the same fetch with no filter. Button 6 sets
 * the fLevel of the last tapped phone. The shared state is list1Array, list2Array, list2Adapter,
 * bsIndex and bsWidth/bsHeight, so Button 6 only works after Button 1 has loaded the list and a
 * row has been tapped.
 */
package com.midavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Clicks from the three buttons and both lists reach this one activity and are told apart by view
 * id.
 */
public class MidaVio_Admin extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The application object is cast once in onCreate and cleared in onDestroy.
	 */
	public MidaVio_Data bs_AppValue;
	
	public TextView txtView1;
	public TextView txtView2;
	public ListView list1List;
	/**
	 * Built by Button1 from fPhone values; bsIndex and Button6 index into it.
	 */
	public ArrayList<List1Data> list1Array;
	public List1Adapter list1Adapter;
	public ListView list2List;
	/**
	 * Replaced by each InitAsyncTask run; ReadFriendList builds list2Adapter over it in the
	 * background, and onPostExecute attaches it.
	 */
	public ArrayList<List2Data> list2Array;
	public List2Adapter list2Adapter;
	
	/**
	 * Height is always width plus half, e.g. 480 gives 720 and 416 gives 624; bsIndex stays -1
	 * until a row of the first list is tapped.
	 */
	public int bsWidth, bsHeight, bsIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Portrait is requested before super.onCreate and again on HONEYCOMB_MR2 and later.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.midavio_admin);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		bs_AppValue = (MidaVio_Data) getApplication();
		// The shared right header image gets the icon and loses its click handler, so tapping it
		// does nothing on this screen.
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
		bs_AppValue._bsRightImage.setOnClickListener(null);
		
		Button button1 = (Button) findViewById(R.id.bs_admin_button_1);
		button1.setOnClickListener(this);
		
		Button button2 = (Button) findViewById(R.id.bs_admin_button_2);
		button2.setOnClickListener(this);
		
		((Button) findViewById(R.id.bs_admin_button_6)).setOnClickListener(this);
		
		txtView1 = (TextView) findViewById(R.id.bs_admin_text_1);
		txtView2 = (TextView) findViewById(R.id.bs_admin_text_2);
		
		list1List = (ListView) findViewById(R.id.bs_adminList_1);
		// 0x80 is the alpha byte, so the selection highlight is a half-transparent gray.
		list1List.setSelector(new PaintDrawable(0x80b3b3b3));
		list1List.setOnItemClickListener(this);
		
		list2List = (ListView) findViewById(R.id.bs_adminList_2);
		list2List.setSelector(new PaintDrawable(0x80b3b3b3));
		list2List.setOnItemClickListener(this);
        
		bsWidth = 480;
		// 480 + 480 / 2 = 720, handed to SetCXY as the default size.
		bsHeight = bsWidth + (bsWidth / 2);
		bs_AppValue.SetCXY(bsWidth, bsHeight);
        
		bsIndex = -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		bs_AppValue = null;
		// Child views of the window are recycled before a collection is requested.
		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
	
	@Override
	public void onClick(View v) {
		int getID = v.getId();
		
		if (getID == R.id.bs_admin_button_1) {
			Button1();
		} else if (getID == R.id.bs_admin_button_2) {
			Button2();
		} else if (getID == R.id.bs_admin_button_6) {
			Button6();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		int getID = parent.getId();
		
		if (getID == R.id.bs_adminList_1) {
			// Remembered so that Button6 can find the selected phone later.
			bsIndex = position;
			String sName = "";
			String sPhone = list1Array.get(position).sText;
			
			try {
				// Both sides are normalised the same way, e.g. "+82-10-1234-5678" in the table and
				// "010-1234-5678" here both become "01012345678". Single quotes are doubled so the
				// literal stays closed.
				String sSQL = "Select fName From FriendTBL Where replace(replace(fPhone, '+82', '0'), '-', '')='" +
					sPhone.replace("-", "").replace("+82", "0").replace("'", "''") + "'";
				JSONArray jArray = null;
				jArray = bs_AppValue.HttpQuerySQL(sSQL);
				if (jArray != null && jArray.length() > 0) {
					// Only the first match's fName is used; with no match or a JSONException,
					// sName stays empty and the text reads "phone ()".
					sName = bs_AppValue.isNull(jArray.getJSONObject(0).getString("fName"));
				}
			} catch (JSONException e) {}
			
			txtView2.setText(sPhone + " (" + sName + ")");
			
			InitAsyncTask initAsyncTask = new InitAsyncTask();
			// The raw phone is passed on; ReadFriendList normalises it before sending.
			initAsyncTask.execute(list1Array.get(position).sText);
		} else if (getID == R.id.bs_adminList_2) {
			Intent intent = new Intent(getParent(), MidaVio_Preview.class);
			// Mode 5 and the row's phone, date, time and template go to the preview screen.
			intent.putExtra("Mode", 5);
			intent.putExtra("Phone", list2Array.get(position).sPhone);
			intent.putExtra("Date", list2Array.get(position).sDate);
			intent.putExtra("Time", list2Array.get(position).sTime);
			intent.putExtra("Template", list2Array.get(position).sTemplate);
			
			// The fixed id "Preview_1" with FLAG_ACTIVITY_CLEAR_TOP reuses the same slot in the
			// Setting group each time.
			View view = MidaVio_Setting.BSSetGroup.getLocalActivityManager()
				.startActivity("Preview_1", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			MidaVio_Setting.BSSetGroup.replaceView(view, "Preview_1");
			bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to the first group that is non-null, in this fixed order, and does nothing if
		// all are null.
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
	
	/**
	 * Shows a blocking spinner on the UI thread, runs ReadFriendList off it, then attaches the
	 * adapter that ReadFriendList built back on the UI thread.
	 */
	private class InitAsyncTask extends AsyncTask<String, Void, Void> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// The parent activity is used as the dialog's context because this activity runs
			// inside a group. Making it non-cancelable keeps the user waiting until the fetch
			// ends.
			progressDialog = new ProgressDialog(getParent());
			progressDialog.setMessage("잠시만 기다려 주세요...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			list2Array = new ArrayList<List2Data>();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// params[0] is "" from Button2, meaning no filter, or a phone from a list-1 tap.
			ReadFriendList(params[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			
			// list2Adapter is always created at the end of ReadFriendList, even when nothing was
			// read, so this shows either fresh rows or an empty list.
			list2List.setAdapter(list2Adapter);

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	// Loads the page list from the server, optionally filtered by phone, and builds the list adapter
	public void ReadFriendList(String sPhone) {
		list2Array = new ArrayList<List2Data>();

		HttpClient httpclient = new DefaultHttpClient();
		try {
			InputStream is = null;
			try {
				ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				// "open" is always sent. "mobilephone[]" is added only for a non-empty phone,
				// normalised like the SQL lookups.
				nameValuePair.add(new BasicNameValuePair("open", URLEncoder.encode("전체", "utf-8")));
				if (!sPhone.equalsIgnoreCase("")) {
					nameValuePair.add(new BasicNameValuePair("mobilephone[]", URLEncoder.encode(sPhone.replace("-", "").replace("+82", "0"), "utf-8")));
				}

				HttpParams params = httpclient.getParams();
				params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
				HttpPost httppost = new HttpPost("http://photobook.example/android/pagelist3.php");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			} catch (Exception e) {}

			if (is != null) {
				try {
					// The body is read line by line and joined with newlines before being parsed
					// as a single JSON array.
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();

					try {
						JSONArray jArray = new JSONArray(sb.toString());
						if (jArray != null) {
							int length = jArray.length();
							for (int i=0; i<length; i++) {
								JSONObject json_data = jArray.getJSONObject(i);
								String sData0 = bs_AppValue.isNull(json_data.getString("pClass"));
								String sData1 = bs_AppValue.isNull(json_data.getString("pGroup"));
								String sData2 = bs_AppValue.isNull(json_data.getString("pPhone"));
								String sData3 = bs_AppValue.isNull(json_data.getString("pDate"));
								String sData4 = bs_AppValue.isNull(json_data.getString("pTime"));
								// Time markers are stripped to form the image name, e.g. "14시 05분
								// 09초" becomes "140509" and the file "Screen-140509.jpg".
								String sData5 = sData4.replace("시 ", "").replace("분 ", "").replace("초", "");
								String sData6 = bs_AppValue.isNull(json_data.getString("pTemplate"));
								String sData7 = "";
								String sData8 = bs_AppValue.isNull(json_data.getString("pSubject1"));
								// Argument order is not field order: pClass goes to sClass, "" to
								// sName, pGroup to sMemo, pSubject1 to sGroup, "" to sContents,
								// then phone, date, time, filename and template.
								list2Array.add(new List2Data(sData0, sData7, sData1, sData8, "" , sData2, sData3, sData4, "Screen-" + sData5 + ".jpg", sData6));
							}
						}
					} catch (JSONException e) {}
				} catch (Exception e) {}
			}
		} finally {
			// Runs in finally, so the client's connections are closed whether the request
			// succeeded or threw.
			httpclient.getConnectionManager().shutdown();
		}

		// Built here on the background thread but attached only in onPostExecute.
		list2Adapter = new List2Adapter(this, R.layout.midavio_list_web, list2Array);
	}
	
	class List1Data {
		String sText;
		List1Data(String _sData1) {
			sText = _sData1;
		}
	}
	
	/**
	 * A view-holder adapter that shows each entry's sText in a single TextView.
	 */
	class List1Adapter extends BaseAdapter {
		Context context;
		int layoutId;
		ArrayList<List1Data> dataArr;
		LayoutInflater Inflater;
		
		List1Adapter(Context _context, int _layoutId, ArrayList<List1Data> listArray) {
			context = _context;
			layoutId = _layoutId;
			dataArr = listArray;
			Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return (dataArr == null) ? 0 : dataArr.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public String getItem(int position) {
			return (dataArr == null) ? "" : dataArr.get(position).sText;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			List1Holder listHolder;
			
			// Rows are inflated, and the text size set, only when no view can be reused; recycled
			// rows get their holder back from the tag.
			if (v == null) {
				v = Inflater.inflate(layoutId, parent, false);
				listHolder = new List1Holder();
				listHolder.textView = (TextView) v.findViewById(R.id.bs_list_data);
				listHolder.textView.setTextSize(12);
				v.setTag(listHolder);
			} else{
				listHolder = (List1Holder) v.getTag();
            }

			listHolder.textView.setText(dataArr.get(position).sText);

			return v;
		}
	}
	
	public class List1Holder {
		public TextView textView;
	}
	
	class List2Data {
		String sClass;
		String sName;
		String sMemo;
		String sGroup;
		String sContents;
		String sDate;
		String sTime;
		String sPhone;
		String sTemplate;
		String sFilename;

		/**
		 * The constructor assigns positional arguments, so callers must follow this parameter
		 * order, not the order of the fields.
		 */
		List2Data(String _sData0, String _sData1, String _sData2, 
				String _sData3, String _sData4, String _sData5,
				String _sData6, String _sData7, String _sData8,
				String _sData9) {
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
	}
	
	/**
	 * Each row loads two images through WebViews plus text lines; the holder is built once per
	 * inflated view.
	 */
	class List2Adapter extends BaseAdapter {
		Context context;
		int layoutId;
		ArrayList<List2Data> dataArr;
		LayoutInflater Inflater;
		
		List2Adapter(Context _context, int _layoutId, ArrayList<List2Data> _dataArr) {
			context = _context;
			layoutId = _layoutId;
			dataArr = _dataArr;
			Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return (dataArr == null) ? 0 : dataArr.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public String getItem(int position) {
			return dataArr.get(position).sName;
		}
		 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			List2Holder viewHolder;
			if (v == null) {
				 v = Inflater.inflate(layoutId, parent, false);
				 viewHolder = new List2Holder();
				 viewHolder.imgView = (ImageView) v.findViewById(R.id.bs_list_noimage);
				 // The placeholder image is hidden when the layout has one.
				 if (viewHolder.imgView != null) {
					 viewHolder.imgView.setVisibility(View.GONE);
				 }
				 viewHolder.webView = (WebView) v.findViewById(R.id.bs_list_web);
				 // The views that settingWebView returns replace the ones found in the layout.
				 viewHolder.webView = bs_AppValue.settingWebView(viewHolder.webView);
				 viewHolder.webView2 = (WebView) v.findViewById(R.id.bs_list_data);
				 viewHolder.webView2 = bs_AppValue.settingWebView(viewHolder.webView2);
				 viewHolder.sName = (TextView) v.findViewById(R.id.bs_list_text1);
				 viewHolder.sMemo = (TextView) v.findViewById(R.id.bs_list_text2);
				 viewHolder.sGroup = (TextView) v.findViewById(R.id.bs_list_text3);
				 viewHolder.sContents = (TextView) v.findViewById(R.id.bs_list_text4);
				 viewHolder.sPhone = dataArr.get(position).sPhone;
				 
				 // The minimum height is applied only when a row is first inflated and the mode is
				 // 1, so it uses the bsHeight current at that time.
				 if (bs_AppValue._bs_L_Mode == 1) {
					 v.setMinimumHeight(bsHeight);
				 }
				 v.setTag(viewHolder);
			} else {
				viewHolder = (List2Holder) v.getTag();
			}

			String sDate = dataArr.get(position).sDate
					.replace("년 ", "-").replace("월 ", "-").replace("일", ""); // "YYYY년 MM월 DD일" -> "YYYY-MM-DD"
			// The first image is the phone's thumbnail at a fixed 72 by 70. The second comes from
			// the dated folder at the current bsWidth and bsHeight, e.g. 480 by 720 after Button2
			// or 416 by 624 after Button1.
			String sURL = "http://www.photobook.example/android/image.php?url=/Data/"
					+ dataArr.get(position).sPhone + "/Thumbs/" + dataArr.get(position).sPhone + ".jpg&width=72&height=70";
			viewHolder.webView.loadUrl(sURL);
			sURL = "http://www.photobook.example/android/image.php?url=/Data/"
					+ dataArr.get(position).sPhone + "/" + sDate + "/Thumbs/" + dataArr.get(position).sFilename
					+ "&width=" + String.valueOf(bsWidth) + "&height=" + String.valueOf(bsHeight);
			viewHolder.webView2.loadUrl(sURL);
			
			if (viewHolder.sName != null) {
				 viewHolder.sName.setText(dataArr.get(position).sName);
			}
			if (viewHolder.sGroup != null) {
				// sName is always empty from ReadFriendList, so this shows "phone ()".
				String sGroup = dataArr.get(position).sPhone + " (" + dataArr.get(position).sName + ")";
				viewHolder.sGroup.setText(sGroup);
			}
			
			return v;
		}
	}
	
	public class List2Holder {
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
		public String sTemplate;
		public String sFilename;
	}

	public void Button1() {
		// 416 + 208 = 624, the size used by fetches started from this list's taps.
		bsWidth = 416; bsHeight = bsWidth + (bsWidth / 2);
		list1List.setVisibility(View.VISIBLE);
		txtView1.setText("");
		
		JSONArray jArray = null;
		String sSQL = "Select _id, fPhone, fName From FriendTBL Order by _id ASC";
		jArray = bs_AppValue.HttpQuerySQL(sSQL);
		// A null result leaves list1Array and the list unchanged; otherwise the row count is shown
		// first.
		if (jArray != null) {
			int length = jArray.length();
			txtView1.setText(String.valueOf(length) + " 건");
			list1Array = new ArrayList<List1Data>();
			
			for (int i=0; i<length; i++) {
				 try {
					 JSONObject json_data = jArray.getJSONObject(i);
					 String sData = bs_AppValue.isNull(json_data.getString("fPhone"));

					 list1Array.add(new List1Data(sData));
				 } catch (JSONException e) {
						// The first row that fails to parse ends the loop, keeping the rows read
						// before it.
						break;
				 }
			}
			
			list1Adapter = new List1Adapter(this, R.layout.midavio_list_simple, list1Array);
			list1List.setAdapter(list1Adapter);
		}
	}
	
	public void Button2() {
		// Hides the phone list and fetches all pages at 480 by 720.
		bsWidth = 480; bsHeight = bsWidth + (bsWidth / 2);
		list1List.setVisibility(View.GONE);
		
		InitAsyncTask initAsyncTask = new InitAsyncTask();
		initAsyncTask.execute("");
	}
	
	public void Button6() {
		list1List.setVisibility(View.VISIBLE);
		
		// Needs list1Array from Button1 and a bsIndex from a tap; the phone is read now and
		// captured for all three listeners.
		final String sPhone = list1Array.get(bsIndex).sText;
		
		DialogInterface.OnClickListener personalListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each listener sets the same normalised match to a different level: 1, 5 or 10.
				// The query result is ignored and the toast always shows.
				String sSQL = "Update FriendTBL Set fLevel='1'" +
					" Where replace(replace(fPhone, '+82', '0'), '-', '')='" + sPhone.replace("-", "").replace("+82", "0").replace("'", "''") + "'";
				bs_AppValue.HttpQuerySQL(sSQL);
				
				Toast.makeText(getApplicationContext(),
					"레벨이 변경 되었습니다.", Toast.LENGTH_SHORT).show();
			}
		};
		
		DialogInterface.OnClickListener groupListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String sSQL = "Update FriendTBL Set fLevel='5'" +
					" Where replace(replace(fPhone, '+82', '0'), '-', '')='" + sPhone.replace("-", "").replace("+82", "0").replace("'", "''") + "'";
				bs_AppValue.HttpQuerySQL(sSQL);
				
				Toast.makeText(getApplicationContext(),
					"레벨이 변경 되었습니다.", Toast.LENGTH_SHORT).show();
			}
		};
		
		DialogInterface.OnClickListener themeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String sSQL = "Update FriendTBL Set fLevel='10'" +
					" Where replace(replace(fPhone, '+82', '0'), '-', '')='" + sPhone.replace("-", "").replace("+82", "0").replace("'", "''") + "'";
				bs_AppValue.HttpQuerySQL(sSQL);
				
				Toast.makeText(getApplicationContext(),
					"레벨이 변경 되었습니다.", Toast.LENGTH_SHORT).show();
			}
		};
		
		// Each button's label is the level it sets: positive 1, neutral 5, negative 10.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle("레벨 변경")
			  .setPositiveButton("1", personalListener)
			  .setNeutralButton("5", groupListener)
			  .setNegativeButton("10", themeListener)
			  .show();
	}
}
