/*
 * Shows a list of people for one of seven categories picked with buttons, and opens a detail
 * screen when a row is tapped. onCreate wires the buttons and the header image, registers a
 * receiver for "Update.List" and starts InitAsyncTask with the selected button index. The task's
 * background step either reads the device contacts (getPhoneList) and checks them against the
 * server (getPhoneAdapter1), or loads server-side lists for the category (getPhoneAdapter2). Both
 * paths append rows to dataArray and build phoneAdapter, which onPostExecute attaches to dataList.
 * getPhoneList must run before getPhoneAdapter1, because it fills sID, sName, sPhone and iCurrent,
 * which that method reads.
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
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MidaVio_List_0 extends Activity 
								implements View.OnClickListener,
											AdapterView.OnItemClickListener
{
	/**
	 * Rows for the current category; onPreExecute replaces it with a new empty list, so every
	 * refresh starts from nothing.
	 */
	public ArrayList<PhoneData> dataArray;
	public PhoneAdapter phoneAdapter;
	public ListView dataList;

	/**
	 * These three parallel arrays are sized to the contact cursor count, but only the first
	 * iCurrent slots are filled; skipped contacts leave null slots at the end.
	 */
	public String[] sName;
	public String[] sPhone;
	public String[] sID;

	/**
	 * Number of contacts getPhoneList actually stored; getPhoneAdapter1 uses it as the bound for
	 * every loop and for the request.
	 */
	public int iCurrent;

	/**
	 * Category label chosen in doInBackground; it is sent with every server query and passed to
	 * List_1 as "Class".
	 */
	public String bs_sClass;

	/**
	 * These three arrays are indexed by iButtonNo (0..6): the button id, its normal drawable and
	 * its selected drawable.
	 */
	public final int[] mButtonID = {R.id.bs_friend1, R.id.bs_friend2, R.id.bs_friend3, R.id.bs_friend4, R.id.bs_friend5, R.id.bs_friend6, R.id.bs_friend7};
	public final int[] mButton1 = {R.drawable.bs_friend1, R.drawable.bs_friend2, R.drawable.bs_friend3, R.drawable.bs_friend4, R.drawable.bs_friend5, R.drawable.bs_friend6, R.drawable.bs_friend7};
	public final int[] mButton2 = {R.drawable.bs_friend1_r, R.drawable.bs_friend2_r, R.drawable.bs_friend3_r, R.drawable.bs_friend4_r, R.drawable.bs_friend5_r, R.drawable.bs_friend6_r, R.drawable.bs_friend7_r};
	public Button[] mainButton;
	/**
	 * Selected category index; it is also the InitAsyncTask parameter and the "Mode" extra.
	 */
	public int iButtonNo;

	public MidaVio_Data bs_AppValue;

	/**
	 * onPreExecute runs on the UI thread and shows a non-cancelable spinner, doInBackground builds
	 * the rows, and onPostExecute attaches the adapter and dismisses the spinner.
	 */
	private class InitAsyncTask extends AsyncTask<Integer, Void, Void> 
	{
		private ProgressDialog progressDialog; 

		@Override
		protected void onPreExecute() 
		{
			// The dialog is built on the parent activity, since this activity runs inside
			// MidaVio_List.BSListGroup (see onItemClick).
			progressDialog = new ProgressDialog(getParent()); 
			progressDialog.setMessage( "잠시만 기다려 주세요..." );
			progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER ); 
			progressDialog.setIndeterminate( true ); 
			progressDialog.setCancelable( false );
			progressDialog.show();

			dataArray = new ArrayList<PhoneData>();
			// Cleared so that onPostExecute can tell whether the background step built a new
			// adapter.
			phoneAdapter = null;

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) 
		{
			// Index 0 uses the device contacts; 1 to 6 each pick a label and use server lists. Any
			// other value leaves bs_sClass unchanged.
			if (params[0] == 0) {
				bs_sClass = "친구";
				getPhoneList();
				getPhoneAdapter1();
			}
			else {
				if (params[0] == 1) bs_sClass = "기업";
				else if (params[0] == 2) bs_sClass = "기관";
				else if (params[0] == 3) bs_sClass = "단체";
				else if (params[0] == 4) bs_sClass = "협회";
				else if (params[0] == 5) bs_sClass = "기타";
				else if (params[0] == 6) bs_sClass = "마당";
				getPhoneAdapter2();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			// If the background step returned early, no adapter is set and the list keeps the
			// adapter it had before.
			if (dataList != null && phoneAdapter != null) {
				dataList.setAdapter(phoneAdapter);
			}

			progressDialog.dismiss();

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		}
	}

	/**
	 * Any "Update.List" broadcast reloads the currently selected category.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			InitAsyncTask initAsyncTask = new InitAsyncTask();
			initAsyncTask.execute(iButtonNo);
		}
	};

	/**
	 * Reads contacts that have a phone number, sorted by display name, then runs a second query
	 * per contact and keeps only that contact's first number.
	 */
	public void getPhoneList()
	{
		String[] arrProjection = {Contacts._ID, Contacts.DISPLAY_NAME};
		String[] arrPhoneProjection = {Phone.NUMBER};

		iCurrent = 0;

		Cursor clsCursor = getContentResolver().query(Contacts.CONTENT_URI, arrProjection, Contacts.HAS_PHONE_NUMBER+"=1", null, Contacts.DISPLAY_NAME+" ASC");
		// With a null cursor, iCurrent stays 0, so getPhoneAdapter1 returns at once.
		if (clsCursor == null) return;

	 	try {
			int iCnt = clsCursor.getCount();
			sID = new String[iCnt];
			sName = new String[iCnt];
			sPhone = new String[iCnt];
	
			while (clsCursor.moveToNext()) {
				try {
					String strContactId = clsCursor.getString(0);
					Cursor clsPhoneCursor = getContentResolver().query(Phone.CONTENT_URI, arrPhoneProjection, Phone.CONTACT_ID+"="+strContactId, null, null);
					// The contact is skipped without advancing iCurrent, so the stored entries
					// stay packed at the front of the arrays.
					if (clsPhoneCursor == null) continue;
			
					// If the contact has no phone row, getString throws, the inner catch swallows
					// it, and the contact is skipped in the same way.
					clsPhoneCursor.moveToFirst();
				
					sID[iCurrent] = bs_AppValue.isNull(strContactId);
					sName[iCurrent] = bs_AppValue.isNull(clsCursor.getString(1));
					sPhone[iCurrent] = bs_AppValue.isNull(PhoneNumberUtils.formatNumber(clsPhoneCursor.getString(0)));
					iCurrent++;

					clsPhoneCursor.close();
				} catch (Exception e) {
				}
			}
			
			clsCursor.close();
 		} catch (Exception e) {
 		}
	}

	/**
	 * Posts all contact numbers to the server and gets back an _id and fState for each. It then
	 * drops contacts already in the user's list for this category. The remaining contacts become
	 * either registered rows or invitation rows.
	 */
	private void getPhoneAdapter1()
	{
		String[] sIndex = null;
		String[] sStateList = null;
  
		String sRetVal = "";
    
		boolean bReadFlag = false;

		// With no contacts, no request is sent and phoneAdapter stays null.
		if (iCurrent <= 0) return;

		sIndex = new String[iCurrent];
		sStateList = new String[iCurrent];

		// Ask the server which of the contact numbers are registered users
		HttpClient httpclient = new DefaultHttpClient();
		try {
			ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();  
			// "arglist" names the fields wanted, and each number is sent under the repeated key
			// "mobilephone[]".
			nameValuePair.add(new BasicNameValuePair("arglist", URLEncoder.encode("_id, fState", "utf-8")));
			for (int i = 0; i < iCurrent; i++) {
				nameValuePair.add(new BasicNameValuePair("mobilephone[]", URLEncoder.encode(sPhone[i], "utf-8")));
			}
			HttpParams params = httpclient.getParams();
			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httppost = new HttpPost("http://app.example/android/userinfo.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			try {
				// The body is decoded as ISO-8859-1 and its lines are rejoined with "\n" before it
				// is parsed as one JSON array.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				sRetVal = sb.toString();
				
				try {
					JSONArray jArray = new JSONArray(sRetVal);
					if (jArray != null) {
						int iCount = jArray.length();    
						// Element i is stored in slot i, so the code relies on the server
						// answering in the same order as the posted numbers. Missing elements
						// leave trailing slots null, and those contacts become invitation rows.
						for (int i = 0; i < iCount; i++) {
							JSONObject json_data = jArray.getJSONObject(i);

							sIndex[i] = bs_AppValue.isNull(json_data.getString("_id"));  
							sStateList[i] = bs_AppValue.isNull(json_data.getString("fState"));
						}
					}
				} catch (JSONException e) {
				}
			} catch (Exception e) {
			}
		} catch (Exception e) {
		} finally {
			// Runs whether the request succeeded or failed, so the client's connections are always
			// released.
			httpclient.getConnectionManager().shutdown();
		}

		JSONArray jArray = bs_AppValue.readUserList("fPhone", bs_sClass, "");
		// A null list ends the method without an adapter, and dataList keeps its previous one.
		if (jArray == null) return;

		String[] sUserList = null;
		if (jArray != null) {
			int iCount = jArray.length();   
			sUserList = new String[iCount];

			for (int i = 0; i < iCount; i++) {
				try {
					JSONObject json_data = jArray.getJSONObject(i);
	
					sUserList[i] = bs_AppValue.isNull(json_data.getString("fPhone"));
				} catch (JSONException e) {
					break;
				}
			}
		}

		// Skip contacts that are already in the user's list
		for (int i = 0; i < iCurrent; i++) {
			boolean bFlag = false;
			for (int j = 0; j < sUserList.length; j++) {
				// Both sides are normalized by removing "-" and then turning "+82" into "0". For
				// example, "+82-10-1234-5678" becomes "+821012345678" and then "01012345678",
				// which matches "010-1234-5678".
				if (sUserList[j].replace("-", "").replace("+82", "0").equalsIgnoreCase(this.sPhone[i].replace("-", "").replace("+82", "0"))) {
					bFlag = true;
					break;
				}
			}
			if (bFlag == true) continue;

			String sGroup = "";
			String sEMail = "";
			String sContents;
			
			// A non-empty server _id marks a registered number. Its name gets "*" (stripped again
			// in onItemClick), its contents show page counts, and bReadFlag true sends a tap to
			// List_1. A null or empty _id gives a fixed invitation row.
			if (sIndex[i] != null) {
				if (!sIndex[i].equalsIgnoreCase("")) {
					bReadFlag = true;
					this.sName[i] += "*";
					sContents = readPackageCount(this.sPhone[i], "");
				}
				else {
					bReadFlag = false;
					sStateList[i] = "페이지 - 친구 만들기";
					sContents = "친구 초청";
				}
			}
			else {
				bReadFlag = false;
				sStateList[i] = "페이지 - 친구 만들기";
				sContents = "친구 초청";
			}
			if (dataArray != null) {
				dataArray.add(new PhoneData(sIndex[i], this.sName[i], sStateList[i], sGroup, sContents, sPhone[i], sEMail, bReadFlag));
			}
		}

		// Built on the background thread, but attached to the list only in onPostExecute on the UI
		// thread.
		phoneAdapter = new PhoneAdapter(MidaVio_List_0.this, R.layout.midavio_list_list_web, dataArray);
	}

	/**
	 * Builds SQL text that selects FriendTBL rows of class sClass, plus rows whose normalized
	 * fPhone appears in LinkTBL for this user's normalized number and class. The text is executed
	 * through bs_AppValue.HttpQuerySQL.
	 */
	public JSONArray readUserList3(String sField, String sClass, String sGroup)
	{
		JSONArray array = null;
		StringBuffer sbSql = new StringBuffer();

		// Returns null when the user number is unknown; readUserNumber is called only if the
		// cached _bsUserNumber is -1.
		if (bs_AppValue._bsUserNumber == -1 && bs_AppValue.readUserNumber() == -1) return array;

		if (sField.equalsIgnoreCase("")) sField = "*";

		String sGroupSQL = " Or replace(replace(fPhone, '+82', '0'), '-', '') "
							+ "in (Select replace(replace(lLinkPhone, '+82', '0'), '-', '') From LinkTBL where replace(replace(lPhone, '+82', '0'), '-', '')='" + bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0") + "'" + " And lClass='" + sClass + "'";

		if (!sGroup.equalsIgnoreCase("")) {
			// For this group label, link rows with an empty lGroup also match. Any other label
			// except the one checked next adds an exact lGroup match, and that label adds no
			// filter.
			if (sGroup.equalsIgnoreCase("가족")) {
				sGroupSQL = sGroupSQL + " And (lGroup='" + "'" + " Or lGroup='" + sGroup + "')";
			}
			else if (!sGroup.equalsIgnoreCase("전체")) {
				sGroupSQL = sGroupSQL + " And lGroup='" + sGroup + "'";
			}
		}
		// Closes the "in (Select" subquery that was opened above.
		sGroupSQL = sGroupSQL + ")";

		// The result has the form "Select f From FriendTBL Where fClass='X' Or replace(...) in
		// (Select ... And lClass='X') Order by fName ASC".
		sbSql.append("Select " + sField + " From FriendTBL Where fClass='" + sClass + "'" + sGroupSQL + " Order by fName ASC");
		array = bs_AppValue.HttpQuerySQL(sbSql.toString());

		return array;
	}

	/**
	 * Counts PageTBL rows for one phone, grouped by pGroup, and returns a summary of total pages
	 * and group count. For example, rows ("",3) and ("A",2) give a total of 5 and 2 groups, each
	 * printed with width 3.
	 */
	public String readPackageCount(String sPhone, String sGroup)
	{
	    String sQuery = "";
	    String sData = "";
	    
		int iCount = 0;
		int iTotalCount = 0;
		String sTemp = null;

	    JSONObject json_data;

		StringBuffer sbSql = new StringBuffer();
	
		sbSql.append("Select Count(_id) as pCount, pGroup From PageTBL Where ");
		// An empty group, or the all-groups label, adds no group filter.
		if (!sGroup.equalsIgnoreCase("") && !sGroup.equalsIgnoreCase("전체")) {
			sQuery += "pGroup='" + sGroup + "'";
		}
	
		// "And" is inserted only when a group condition precedes the phone condition.
		if (!sQuery.equalsIgnoreCase("")) sQuery += " And ";
		// The number comes from the address book, so quote characters are escaped
		sQuery += "pPhone='" + sPhone.replace("\\", "\\\\").replace("'", "''") + "'" + " Group By pGroup";

		sbSql.append(sQuery);

		// This zero-count text is what the method returns when the query yields null.
		sData = "페이지 : " + String.format("%3d", iTotalCount) + " 건 / 그룹 : " + String.format("%3d", 0) + " 건";

		JSONArray jArray = bs_AppValue.HttpQuerySQL(sbSql.toString());
	
		if (jArray != null) {
			iCount = jArray.length();
			String[] sBuff = new String[iCount];

			for (int i = 0; i < iCount; i++) {
				try {
					json_data = jArray.getJSONObject(i);
		
					sTemp = json_data.getString("pGroup").equalsIgnoreCase("") ? "전체" : json_data.getString("pGroup");
					sBuff[i]  = sTemp + " : " + json_data.getString("pCount");
					// If a row fails to parse, the loop stops with a partial total, while the
					// group count below is still the full number of returned rows.
					iTotalCount += json_data.getInt("pCount");
				} catch (JSONException e) {
					break;
				}
			}

			sData = "페이지 : " + String.format("%3d", iTotalCount) + " 건 / 그룹 : " + String.format("%3d", iCount) + " 건";
		}
	
		return sData;
	}

	/**
	 * Loads the entries already linked to the user for this category, then loads the candidates
	 * from readUserList3. It adds a row for each candidate whose normalized number is not already
	 * linked.
	 */
	private void getPhoneAdapter2()
	{
		String[] sListPhone = null;
		String[] sListName = null;
		String[] sListState = null;

		int iFriendCount = 0;  

		JSONArray jArray = bs_AppValue.readUserLinkList("fPhone, fName, fState", "", bs_sClass, bs_AppValue._bsPhoneNumber);
		if (jArray != null) {
			iFriendCount = jArray.length();    
			sListPhone = new String[iFriendCount];
			sListName = new String[iFriendCount];
			sListState = new String[iFriendCount];
    
			for (int i = 0; i < iFriendCount; i++) {
				try {
					JSONObject json_data = jArray.getJSONObject(i);
		
					sListPhone[i] = bs_AppValue.isNull(json_data.getString("fPhone"));
					sListName[i] = bs_AppValue.isNull(json_data.getString("fName"));
					sListState[i] = bs_AppValue.isNull(json_data.getString("fState"));
				} catch (JSONException e) {
					break;      
				}
			} 
		}

		String[] sIndex = null;
		String[] sPhone = null;
		String[] sName = null;
		String[] sGroup = null;
		String[] sContents = null;
		String[] sEMail = null;
		String[] sState = null;
    
		boolean bReadFlag = false;

		String[] sUserList = null;
    
		int iListCount = 0;  
		// fPhone is requested twice; the value fills both sPhone and sUserList, and sUserList is
		// the array the match loop compares.
		jArray = readUserList3("_id, fPhone, fName, fGroup, fEMail, fState, fPhone", bs_sClass, "");
		if (jArray != null) {
			iListCount = jArray.length();    
			sIndex = new String[iListCount];
			sPhone = new String[iListCount];
			sName = new String[iListCount];
			sGroup = new String[iListCount];
			sContents = new String[iListCount];
			sEMail = new String[iListCount];
			sState = new String[iListCount];

			sUserList = new String[iListCount];
    
			for (int i = 0; i < iListCount; i++) {
				try {
					JSONObject json_data = jArray.getJSONObject(i);
		
					sIndex[i] = bs_AppValue.isNull(json_data.getString("_id"));  
					sPhone[i] = bs_AppValue.isNull(json_data.getString("fPhone"));
					sName[i] = bs_AppValue.isNull(json_data.getString("fName"));
					sGroup[i] = bs_AppValue.isNull(json_data.getString("fGroup"));
					sEMail[i] = bs_AppValue.isNull(json_data.getString("fEMail"));
					sState[i] = bs_AppValue.isNull(json_data.getString("fState"));

					sUserList[i] = bs_AppValue.isNull(json_data.getString("fPhone"));
				} catch (JSONException e) {
					break;      
				}
			} 
		}

		// Skip entries that are already linked to the user
		for (int i = 0; i < iListCount; i++) {
			boolean bFlag = false;
			for (int j = 0; j < iFriendCount; j++) {
				// Uses the same "-" and "+82" normalization as getPhoneAdapter1, so formatting
				// differences do not prevent a match.
				if (sUserList[i].replace("-", "").replace("+82", "0").equalsIgnoreCase(sListPhone[j].replace("-", "").replace("+82", "0"))) {
					bFlag = true;
					break;
				}
			}
			if (bFlag == true) continue;
			
			sContents[i] = "";
			// Only candidates with a non-empty _id get page-count contents; the others keep an
			// empty string.
			if (sIndex[i] != null) {
				if (!sIndex[i].equalsIgnoreCase("")) {
					bReadFlag = true;
					sContents[i] = readPackageCount(sUserList[i], "");
				}
			}
			if (dataArray != null) {
				dataArray.add(new PhoneData(sIndex[i], sName[i], sState[i], sGroup[i], sContents[i], sPhone[i], sEMail[i], bReadFlag));
			}
		}

		phoneAdapter = new PhoneAdapter(MidaVio_List_0.this, R.layout.midavio_list_list_web, dataArray);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The orientation is locked to portrait before the layout is set, and set again on
		// HONEYCOMB_MR2 and later.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.midavio_list);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The header images and the query helpers come from the shared application object.
		bs_AppValue = (MidaVio_Data)getApplication();

		// The header's right image belongs to the application, so this activity takes over its
		// click handling, and onClick must handle bs_rightimage.
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.add_friend);
		bs_AppValue._bsRightImage.setOnClickListener(this);

		dataList = (ListView)findViewById(R.id.bs_list_data);
		// The selector is a gray with alpha 0x80, about half transparent.
		dataList.setSelector(new PaintDrawable(0x80b3b3b3));
		dataList.setOnItemClickListener(this);

		// Button 0 is selected at start, so the first load reads the device contacts.
		iButtonNo = 0;
		bs_sClass = "";

		mainButton = new Button[7];
		for (int i = 0; i < 7; i++) {
			mainButton[i] = (Button)findViewById(mButtonID[i]);
			mainButton[i].setOnClickListener(this);
		}

		LinearLayout layout = (LinearLayout)findViewById(R.id.bs_list_view_group);
		layout.setVisibility(android.view.View.GONE);

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter filter = new IntentFilter("Update.List");
		registerReceiver(myReceiver, filter);

		InitAsyncTask initAsyncTask = new InitAsyncTask();
		initAsyncTask.execute(iButtonNo);
	}

	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy()
	{
	    super.onDestroy();

		// The receiver is removed so a late broadcast cannot start a task on a destroyed activity.
		unregisterReceiver(myReceiver);

		dataArray = null;
		phoneAdapter = null;
		dataList = null;
		bs_AppValue = null;
		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());

		System.gc();
	}

	/**
	 * One list row. The constructor takes, in order: id, name, memo (server state), group,
	 * contents, phone, email and flag. A true bDataFlag sends a tap to List_1.
	 */
	public class PhoneData
	{
		String _id;
		String sName;
		String sMemo;
		String sGroup;
		String sContents;
		String sPhone;
		String sEMail;
		boolean bDataFlag;
		PhoneData(String id, String _sData1, String _sData2, String _sData3, String _sData4, String _sData5, String _sData6, boolean bFlag)
		{
			_id = id;
			sName = _sData1;
			sMemo = _sData2;
			sGroup = _sData3;
			sContents = _sData4;
			sPhone = _sData5;
			sEMail = _sData6;
			bDataFlag = bFlag;
		}
	}

	/**
	 * Caches one row's views in the row view's tag, so recycled rows skip findViewById.
	 */
	public class PhoneViewHolder
	{
		public ImageView imgView;
		public WebView webView;
		public TextView sName;
		public TextView sMemo;
		public TextView sGroup;
		public TextView sContents;
		public String sPhone;
		public String sEMail;
		public String _id;
	}

	public class PhoneAdapter extends BaseAdapter
	{  
		Context context;
		int layoutId;         
		ArrayList<PhoneData> dataArr;  
		LayoutInflater Inflater;

		/**
		 * Rows alternate between these two translucent colors by position parity.
		 */
		final int[] colors = new int[] { 0x40FFFFFF, 0x40F0F0F0 };

		PhoneAdapter(Context _context, int _layoutId, ArrayList<PhoneData> _dataArr)
		{
			context = _context;
			layoutId = _layoutId;
			dataArr = _dataArr;
			Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() 
		{
			// A null list counts as empty, so the ListView shows no rows instead of failing.
			return dataArr == null ? 0 : dataArr.size();
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public String getItem(int position) 
		{
			return dataArr == null ? "" : dataArr.get(position).sName;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			PhoneViewHolder listHolder;
    
			// A row view is inflated only when none is recycled; the text and ids are rebound
			// below on every call.
			if (convertView==null) {
				convertView = Inflater.inflate(layoutId, parent, false);
				listHolder = new PhoneViewHolder();
        
				listHolder.imgView = (ImageView)convertView.findViewById(R.id.bs_list_noimage);
        
				listHolder.webView = (WebView)convertView.findViewById(R.id.bs_list_web);
				listHolder.webView = bs_AppValue.settingWebView(listHolder.webView);
        
				listHolder.sName = (TextView)convertView.findViewById(R.id.bs_list_text1);
				listHolder.sMemo = (TextView)convertView.findViewById(R.id.bs_list_text2);
				listHolder.sGroup = (TextView)convertView.findViewById(R.id.bs_list_text3);
				listHolder.sContents = (TextView)convertView.findViewById(R.id.bs_list_text4);
				listHolder.sPhone = dataArr.get(position).sPhone;
				listHolder._id = dataArr.get(position)._id;
        
				convertView.setTag(listHolder);
			} else {
				listHolder = (PhoneViewHolder)convertView.getTag();
			}

			listHolder.sName.setText(dataArr.get(position).sName);
			listHolder.sMemo.setText(dataArr.get(position).sMemo);
			listHolder.sGroup.setText(dataArr.get(position).sGroup);
			listHolder.sContents.setText(dataArr.get(position).sContents);
			listHolder.sPhone = dataArr.get(position).sPhone;
			listHolder._id = dataArr.get(position)._id;
      
		    if (dataArr.get(position)._id==null) {}
		    else {
				// An empty _id shows the placeholder image. A non-empty _id shows the web view,
				// which loads a 72 by 70 thumbnail keyed by the phone number. A null _id changes
				// neither view.
				if (dataArr.get(position)._id.equalsIgnoreCase("")) {
					listHolder.imgView.setVisibility(android.view.View.VISIBLE);
					listHolder.webView.setVisibility(android.view.View.GONE);
					listHolder.imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.noimage));
				}
				else {
					listHolder.imgView.setVisibility(android.view.View.GONE);
					listHolder.webView.setVisibility(android.view.View.VISIBLE);
					String sURL = "http://www.app.example/android/image.php?url=/Data/" + listHolder.sPhone + "/Thumbs/" + listHolder.sPhone + ".jpg&width=72&height=70";
					listHolder.webView.loadUrl(sURL);
		        }
		    }
		    // The background is reapplied on every call, because a recycled view carries the color
		    // of its previous position.
		    convertView.setBackgroundColor(colors[position % colors.length]);

			return convertView;
		}
	}

	/**
	 * Opens the system contact insert screen with request code 0.
	 */
	public void AddUser()
	{
		Intent intent = new Intent(Intent.ACTION_INSERT, Uri.parse("content://contacts/people"));
		startActivityForResult(intent, 0);
	}

	/**
	 * Opens the system phone-number picker with request code 0.
	 */
	public void DeleteUser()
	{
	    Intent intent = new Intent(Intent.ACTION_PICK);
	    intent.setData(Uri.parse("content://com.android.contacts/data/phones"));
	    startActivityForResult(intent, 0);
	}

	/**
	 * Handles the header back image, the seven category buttons and the header right image.
	 */
	public void onClick(View v) 
	{
		int i = v.getId();

		if (i == R.id.bs_leftimage) {
			onBackPressed();
		}
		else if (i == R.id.bs_friend1 || i == R.id.bs_friend2 || i == R.id.bs_friend3 || i == R.id.bs_friend4 || i == R.id.bs_friend5 || i == R.id.bs_friend6 || i == R.id.bs_friend7) {
			// The old button is reset before iButtonNo changes and the new one is highlighted
			// after, so exactly one button looks selected.
			mainButton[iButtonNo].setBackgroundDrawable(getResources().getDrawable(mButton1[iButtonNo]));
			if (i == R.id.bs_friend1) iButtonNo = 0;
			else if (i == R.id.bs_friend2) iButtonNo = 1;
			else if (i == R.id.bs_friend3) iButtonNo = 2;
			else if (i == R.id.bs_friend4) iButtonNo = 3;
			else if (i == R.id.bs_friend5) iButtonNo = 4;
			else if (i == R.id.bs_friend6) iButtonNo = 5;
			else if (i == R.id.bs_friend7) iButtonNo = 6;
			mainButton[iButtonNo].setBackgroundDrawable(getResources().getDrawable(mButton2[iButtonNo]));
			// Each tap starts a new task, whose onPreExecute replaces dataArray before the rows
			// are rebuilt.
			InitAsyncTask initAsyncTask = new InitAsyncTask();
			initAsyncTask.execute(iButtonNo);
		}
		else if (i == R.id.bs_rightimage) {
			DialogInterface.OnClickListener personalListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
			    	AddUser();
				}
			};
			DialogInterface.OnClickListener groupListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
			    	DeleteUser();
				}
			};
	    
			// The positive button runs AddUser and the neutral button runs DeleteUser.
			new AlertDialog.Builder(getParent()).setTitle("친구 추가 및 삭제").setPositiveButton("친구 추가", personalListener).setNeutralButton("친구 삭제", groupListener).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long main_position) 
	{
		int i = parent.getId();

		if (i == R.id.bs_list_data) {
			// Rows with bDataFlag false open List_2 with the name and phone. Registered rows open
			// List_1 with the mode, email, group and class as well. Both strip the "*" from the
			// name.
			if (dataArray.get(position).bDataFlag == false) {
				Intent intent = new Intent(this, MidaVio_List_2.class);
				intent.putExtra("PhoneName", dataArray.get(position).sName.replace("*", ""));
				intent.putExtra("PhoneNumber", dataArray.get(position).sPhone);

				// The activity starts inside BSListGroup under a fixed id, and its decor view
				// replaces the group's content; the header's left image is then shown so the user
				// can go back.
				View decorView = MidaVio_List.BSListGroup.getLocalActivityManager().startActivity("List_2", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				MidaVio_List.BSListGroup.replaceView(decorView, "List_2");
				bs_AppValue._bsLeftImage.setVisibility(android.view.View.VISIBLE);
			}
			else {
				Intent intent = new Intent(this, MidaVio_List_1.class);
				intent.putExtra("Mode", iButtonNo);
				intent.putExtra("PhoneName", dataArray.get(position).sName.replace("*", ""));
				intent.putExtra("PhoneNumber", dataArray.get(position).sPhone);
				intent.putExtra("EMail", dataArray.get(position).sEMail);
				intent.putExtra("Group", dataArray.get(position).sGroup);
				intent.putExtra("Class", bs_sClass);

				View decorView = MidaVio_List.BSListGroup.getLocalActivityManager().startActivity("List_1", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				MidaVio_List.BSListGroup.replaceView(decorView, "List_1");
				bs_AppValue._bsLeftImage.setVisibility(android.view.View.VISIBLE);
			}
		}
	}

	/**
	 * Back is delegated to the first group host that is not null; if all are null, nothing
	 * happens, because the superclass is not called.
	 */
	public void onBackPressed()
	{
		if (MidaVio_List.BSListGroup != null) {
			MidaVio_List.BSListGroup.back();
		}
		else if (MidaVio_Grid.BSGridGroup != null) {
			MidaVio_Grid.BSGridGroup.back();
		}
		else if (MidaVio_View.BSViewGroup != null) {
			MidaVio_View.BSViewGroup.back();
		}
		else if (MidaVio_Make.BSMakeGroup != null) {
			MidaVio_Make.BSMakeGroup.back();
		}
		else if (MidaVio_Setting.BSSetGroup != null) {
			MidaVio_Setting.BSSetGroup.back();
		}
	}
}
