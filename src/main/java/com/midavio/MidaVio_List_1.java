/*
 * Shows one contact's detail screen inside a tab group, with its groups, page counts and manager
 * fields. onCreate fills the header from the launching Intent and starts the thumbnail download.
 * LoadWebPage then posts the phone number to a server script and copies the returned JSON row into
 * the shared userData. Screen setup waits for a Handler message, which fills the text fields and
 * calls InitScreen; InitScreen builds the group rows and per-group counts through SQL sent via
 * bs_AppValue. Clicks open an inline editor overlay guarded by bInputMode, save memo and link, add
 * a link row, open the homepage or toggle a full-size photo, and EditKeyboardHidden must run
 * before leaving so the tab bar reappears.
 */
package com.midavio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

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
 * Screen state lives in public fields; userData is first filled from the Intent and then
 * overwritten by the server row.
 */
public class MidaVio_List_1 extends Activity implements View.OnClickListener {
    public MidaVio_Data bs_AppValue;
    public MidaVio_Download bsDownload;
    public LinearLayout rootLayout;
    public Button btnOK, btnCancel, btnClear;
	public LinearLayout inputLayout, pictureLayout;
	public EditText inputData;
	/**
	 * bInputMode is true while the editor overlay is inflated into inputLayout; bIconFileView is
	 * true while pictureLayout shows the full-size photo in place of its children.
	 */
	public boolean bInputMode, bIconFileView;
	public TextView userID, phoneName, phoneNumber, eMail, userState;
	public TextView txtManager1, txtManager2;
	public ListView dataList;
	public ImageView homePage;
	public Spinner spinner;
	/**
	 * iMode comes from the "Mode" extra and, when above 0 with a user level of at least 1, enables
	 * the manager controls; iTextNo holds the view id of the manager field being edited so OK
	 * knows where the text goes.
	 */
	public int iMode, iTextNo;
	
	public UserData userData;
	public ArrayList<ContentData> dataArray;
	public ContentAdapter contentAdapter;
	public ArrayAdapter<String> sSpinAdapter;
	/**
	 * Each entry is a comma separated string; InitScreen uses field 0 as the row's group name and
	 * field 1 as its flag.
	 */
	public String[] sGroupList;
	
	// Doubles single quotes so a value can be placed inside a quoted SQL literal.
	private static String escapeSql(String s) {
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * Returns one count string per GroupTBL row in gIndex order, or null when the query yields
	 * null or a row lacks the count column; InitScreen pairs these with sGroupList by index, so
	 * both must follow the same order.
	 */
	public String[] readPackageListCount(String sPhone){
		StringBuffer sbSql;

		sbSql = new StringBuffer();
        // One count per group of the list, in its order: the viewer's groups for a friend, else the organisation's own.
        int iUser = userData.sClass.equalsIgnoreCase("친구") ? bs_AppValue._bsUserNumber : Integer.parseInt(userData._id);
        // The correlated subquery counts PageTBL rows whose group equals the row's gName and whose
        // phone equals sPhone; the count column is aliased pID.
        sbSql.append("Select (Select count(_id) From PageTBL Where PageTBL.pGroup=GroupTBL.gName And PageTBL.pPhone='" + escapeSql(sPhone) + "') as pID, gName From GroupTBL Where gClass='" + escapeSql(userData.sClass) + "' And gUser=" + iUser + " Order by gIndex ASC");
       
        JSONArray jArray = bs_AppValue.HttpQuerySQL(sbSql.toString());
        if(jArray != null) {
        	int iCount = jArray.length();
        	JSONObject json_data;
        	String[] sUserList = new String[iCount];
        	
        	try { 
        		for(int i=0; i<iCount; i++) {
        			json_data = jArray.getJSONObject(i);
        			sUserList[i] = bs_AppValue.isNull(json_data.getString("pID"));
        		}
        		
        		return sUserList;
        	} catch(JSONException e) {
        		return null;
        	}
        } else {
        	return null;
        }
	}
	
	/**
	 * Probes GroupTBL for rows owned by iUserIndex and seeds five default groups only when the
	 * query result is null; a non-null but empty result makes getJSONObject(0) throw, which is
	 * swallowed, so no rows are seeded then.
	 */
	public void InitDatabase2(String sClass, int iUserIndex) {
        JSONArray jArray = bs_AppValue.HttpQuerySQL("Select _id From GroupTBL Where gUser=" + iUserIndex);
        if(jArray != null) {
			JSONObject json_data;
			try { 
				json_data = jArray.getJSONObject(0);
				// The probe's value is discarded; only whether the read succeeds matters.
				json_data.getInt("_id");
			} catch(JSONException e) {}
        } else {
        	String sSafeClass = escapeSql(sClass);
        	// gIndex 1 to 5 fixes the display order, since readPackageListCount sorts by gIndex;
        	// the first group has an empty name.
        	bs_AppValue.HttpExecSQL("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (" + iUserIndex + ", '" + sSafeClass + "', 1, '', '공개')");
        	bs_AppValue.HttpExecSQL("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (" + iUserIndex + ", '" + sSafeClass + "', 2, '공지', '공개')");
        	bs_AppValue.HttpExecSQL("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (" + iUserIndex + ", '" + sSafeClass + "', 3, '안내', '공개')");
        	bs_AppValue.HttpExecSQL("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (" + iUserIndex + ", '" + sSafeClass + "', 4, '홍보', '공개')");
        	bs_AppValue.HttpExecSQL("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (" + iUserIndex + ", '" + sSafeClass + "', 5, '기타', '공개')");
        }
    }    
	
	/**
	 * Runs only from LoadWebPage's handler, so userData already holds the server row when the list
	 * is built.
	 */
	public void InitScreen() {
		 
		 // 홈버튼 설정
        if(!userData.sHomePage.equalsIgnoreCase("")) {
        	homePage.setVisibility(View.VISIBLE);
        } else {
        	LinearLayout layout = (LinearLayout) findViewById(R.id.bs_button_layout);
        	layout.removeView(findViewById(R.id.bs_list_homepage));
        }
        
        // SpinnerGroup을 설정한다.
        spinner = (Spinner) findViewById(R.id.bs_frient_group);
        // The spinner stays hidden unless a "친구" contact has a group list to choose from.
        spinner.setVisibility(View.GONE);
			
		if(userData.sClass.equalsIgnoreCase("친구")) {
			// This is called before readPackageListCount, which reads _bsUserNumber as the group
			// owner for this class.
			bs_AppValue.readUserNumber();
	        sGroupList = bs_AppValue.readUserGroup(userData.sClass, null);
	        if(sGroupList != null) {
	            sSpinAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sGroupList);
	            sSpinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            spinner.setAdapter(sSpinAdapter);
	            spinner.setVisibility(View.VISIBLE);
	        }
		}
		
		if(userData.sClass.equalsIgnoreCase("친구")) {
			sGroupList = bs_AppValue.readUserGroup2(userData.sClass, null);
		} else if(!userData._id.equalsIgnoreCase("")) {
			sGroupList = bs_AppValue.readUserGroup2(userData.sClass, null, userData._id);
			if(sGroupList == null) {
				InitDatabase2(userData.sClass, Integer.parseInt(userData._id));
				sGroupList = bs_AppValue.readUserGroup2(userData.sClass, null, userData._id);
			}
		}
		
		// Counts are fetched only when groups exist; a null or shorter count array shows "0" for
		// the missing rows.
		String[] sGroupCount = (sGroupList == null) ? null : readPackageListCount(userData.sPhone);
    	dataArray = new ArrayList<ContentData>();
		for(int i=0; sGroupList != null && i<sGroupList.length; i++) {
			// Each entry needs at least one comma, because sTemp[1] is read unconditionally.
			String[] sTemp = sGroupList[i].split(",");
			// For example, an entry "공지,공개" with a count of "3" gives a row with group "공지",
			// content "총 3 건" and flag "공개".
			dataArray.add(new ContentData(sTemp[0], "총 "+(sGroupCount == null || i >= sGroupCount.length ? "0" : sGroupCount[i])+" 건", sTemp[1], userData.sHomePage));
		}
		
		contentAdapter = new ContentAdapter(this, R.layout.midavio_view_1_1, dataArray);
		dataList = (ListView)findViewById(R.id.bs_list_data);
		// The selector is semi-transparent gray (alpha 0x80).
		dataList.setSelector(new PaintDrawable(0x80B3B3B3));
		dataList.setAdapter(contentAdapter);
	}
	
    /**
     * These fields are blanked so a failed request shows empty text; sName, sEMail, sClass and
     * sPhone keep the Intent values in that case.
     */
    public void LoadWebPage() {
    	userData.sID = userData.sGroup = userData.sHomePage = userData.sState = "";
    	userData._id = userData.sMemo = userData.sLink = "";
    	
    	// The Handler is created on the calling thread and its message is handled after the
    	// current call returns, so InitScreen runs after onCreate has finished.
    	final Handler handler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			
    			// 화면처리를 한다.
    			userID.setText(userData.sID);
    			userState.setText(userData.sState);
    			eMail.setText(userData.sEMail);
    			txtManager1.setText(userData.sMemo);
    			txtManager2.setText(userData.sLink);
    			
    			// Only non-"친구" contacts show the server group name, stretched by a layout weight
    			// of 1.0.
    			if(!userData.sClass.equalsIgnoreCase("친구")) {
    				TextView textView = (TextView)findViewById(R.id.bs_groupName);
    				
    				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
    				textView.setLayoutParams(params);
    				textView.setText(userData.sGroup);
    	        }
     			
    			// 화면을 초기화 한다.
    			InitScreen();
    		}
    	};
    	
    	HttpClient httpclient = new DefaultHttpClient();
    	try {
    		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
    		// Values are percent-encoded here and then again by UrlEncodedFormEntity; the "[]"
    		// suffix sends the phone as an array parameter.
    		nameValuePair.add(new BasicNameValuePair("arglist", URLEncoder.encode("_id, fID, fName, fEMail, fHomepage, fState, fGroup, fClass, fLink, fMemo" , "utf-8")));
    		nameValuePair.add(new BasicNameValuePair("mobilephone[]", URLEncoder.encode(userData.sPhone , "utf-8")));
    		
    		HttpParams httpParams = httpclient.getParams();
    		httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
    		
    		HttpPost httppost = new HttpPost("http://story-server.example/android/userinfo.php");
    		httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
    		HttpResponse response = httpclient.execute(httppost);
    	   
    		InputStream is = response.getEntity().getContent();
    		// The body is read as ISO-8859-1, line by line, with newlines restored between lines.
    		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
    		StringBuilder sb = new StringBuilder();
    		String line = null;
    		while((line = reader.readLine()) != null) {
    			sb.append(line + "\n");
    		}
    		is.close();
    		
    		JSONObject json_data;
    		// The body must parse as a JSON array; any network or parse exception is swallowed and
    		// the handler still fires, and with several rows the last one wins.
    		JSONArray jArray = new JSONArray(sb.toString());
    		if(jArray != null) {
    			int iCount = jArray.length();
        		for(int i=0; i<iCount; i++) {
        			json_data = jArray.getJSONObject(i);
        			userData._id = bs_AppValue.isNull(json_data.getString("_id"));
        			userData.sID = bs_AppValue.isNull(json_data.getString("fID"));
        			userData.sName = bs_AppValue.isNull(json_data.getString("fName"));
        			userData.sEMail = bs_AppValue.isNull(json_data.getString("fEMail"));
        			userData.sHomePage = bs_AppValue.isNull(json_data.getString("fHomepage"));
        			userData.sState = bs_AppValue.isNull(json_data.getString("fState"));
        			userData.sGroup = bs_AppValue.isNull(json_data.getString("fGroup"));
        			// The server class replaces the Intent value and decides every "친구" branch
        			// that follows.
        			userData.sClass = bs_AppValue.isNull(json_data.getString("fClass"));
        			userData.sLink = bs_AppValue.isNull(json_data.getString("fLink"));
        			userData.sMemo = bs_AppValue.isNull(json_data.getString("fMemo"));
        		}
    		}
    	} catch(Exception e) {
    		// Exception 발생
    	} finally {
    		// Shutdown in finally releases the client's connections on both success and failure.
    		httpclient.getConnectionManager().shutdown();
    	}
    	
    	// handler
    	handler.sendEmptyMessage(1);
    }
    
    /**
     * Does nothing while the overlay is already open, so a second tap cannot inflate a second
     * editor.
     */
    public void InputTextData(String sTitle, String sData) {
    	if(!bInputMode) {
    		bInputMode = true;
    		
    		// Inflate View.
    		inputLayout.addView(getLayoutInflater().inflate(R.layout.midavio_input_data, null));
    		
			// The inflated view is attached to inputLayout, so the activity's findViewById reaches
			// its children.
			inputData = (EditText) findViewById(R.id.bs_make_input_edit);
			inputData.setText(sData);
			inputData.setFocusable(true);
			inputData.setFocusableInTouchMode(true);
			inputData.requestFocus();
			
			TextView txtInputTitle = (TextView) findViewById(R.id.bs_make_input_title);
			txtInputTitle.setText(sTitle);
			
			btnClear = (Button) findViewById(R.id.bs_button_clear);
			btnClear.setOnClickListener(this);
			btnOK = (Button) findViewById(R.id.bs_button_ok);
			btnOK.setOnClickListener(this);
			btnCancel = (Button) findViewById(R.id.bs_button_cancel);
			btnCancel.setOnClickListener(this);
			
			// The tab bar is hidden and the root is dimmed with 50% gray while editing;
			// EditKeyboardHidden reverses both.
			bs_AppValue._bs_TabHost.getTabWidget().setVisibility(View.GONE);
			rootLayout.setBackgroundColor(Color.parseColor("#80808080"));
    	}
    }
    
    /**
     * inputData is null until the overlay has opened once, so callers check bInputMode or are the
     * overlay's own buttons.
     */
    public void EditKeyboardHidden() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputData.getWindowToken(), 0);
		
		inputLayout.removeAllViews();
		// A fully transparent color removes the dimming.
		rootLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		bInputMode = false;
		
		bs_AppValue._bs_TabHost.getTabWidget().setVisibility(View.VISIBLE);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Portrait is requested before super.onCreate and again for HONEYCOMB_MR2 and later.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		// The layout is inflated through the parent activity, so this screen expects to be hosted
		// inside a tab group.
		LayoutInflater inflater = LayoutInflater.from(getParent());
        View view = inflater.inflate(R.layout.midavio_list_1, null);
        setContentView(view);
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        bs_AppValue = (MidaVio_Data)getApplication();
        bsDownload = new MidaVio_Download();
        bsDownload.SetApplication(bs_AppValue);
        // The shared header image is reset and loses any listener an earlier screen set.
        bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
        bs_AppValue._bsRightImage.setOnClickListener(null);
        
		ImageView phoneImage = (ImageView)findViewById(R.id.bs_phoneimage);
		phoneImage.setOnClickListener(this);
		userID = (TextView)findViewById(R.id.bs_userid);
        phoneName = (TextView)findViewById(R.id.bs_phoneName);
        phoneNumber = (TextView)findViewById(R.id.bs_phoneNumber);
        eMail = (TextView)findViewById(R.id.bs_email);
        userState = (TextView)findViewById(R.id.bs_userstate);
        
        homePage = (ImageView)findViewById(R.id.bs_list_homepage);
        // The homepage button stays invisible until InitScreen knows whether a homepage exists.
        homePage.setVisibility(View.INVISIBLE);
        homePage.setOnClickListener(this);
        
        ImageButton btnAdd = (ImageButton)findViewById(R.id.bs_list_add);
		btnAdd.setOnClickListener(this);
		
		ImageButton btnUpdate = (ImageButton)findViewById(R.id.bs_list_update);
		btnUpdate.setVisibility(View.GONE);
        
        pictureLayout = (LinearLayout)findViewById(R.id.bs_picture_frame);
		rootLayout = (LinearLayout)findViewById(R.id.bs_view_detail);
		inputLayout = (LinearLayout)findViewById(R.id.bs_preview_input);
		// inputLayout is emptied so it holds only the editor overlay when one is open.
		inputLayout.removeAllViews();
		
		// Manager Flag
		txtManager1 = (TextView)findViewById(R.id.bs_manager1);
		txtManager2 = (TextView)findViewById(R.id.bs_manager2);
		
		LinearLayout serviceLayout = (LinearLayout)findViewById(R.id.bs_service_1);
		serviceLayout.setVisibility(View.GONE);
		
		// Instance
		bInputMode = false;
		iMode = 0;
		bIconFileView = false;
		
		// UserData.
	    userData = new UserData();
		
        // Layout View.
        Intent intent = getIntent();
        if(intent != null) {
        	iMode = intent.getIntExtra("Mode", 0);
        	userData.sClass = intent.getStringExtra("Class");
        	userData.sLinkName = userData.sName = intent.getStringExtra("PhoneName");
        	phoneName.setText(userData.sName);
        	userData.sPhone = intent.getStringExtra("PhoneNumber");
        	phoneNumber.setText(PhoneNumberUtils.formatNumber(userData.sPhone));
        	userData.sEMail = intent.getStringExtra("EMail");
        	eMail.setText(userData.sEMail);
        	
            String sURL = "http://story-server.example/android/Data/" + userData.sPhone + "/Thumbs/" + userData.sPhone + ".jpg";
            // The thumbnail path is built from the phone number under its Thumbs folder.
            bsDownload.download(1, sURL, phoneImage, -1, -1, false, false);
        }
        
        // Manager.
        if(iMode > 0 && bs_AppValue._bsUserLevel >= 1) {
        	btnUpdate.setOnClickListener(this);
        	txtManager1.setOnClickListener(this);
        	txtManager2.setOnClickListener(this);
        	serviceLayout.setVisibility(View.VISIBLE);
        	btnUpdate.setVisibility(View.VISIBLE);
        	txtManager1.setBackgroundColor(0x80E0E0E0);
        	txtManager2.setBackgroundColor(0x80E0E0E0);
        }
        
        // Load Data.
        LoadWebPage();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closing the overlay restores the shared tab bar, which other screens still use.
		if(bInputMode) {
			EditKeyboardHidden();
		}
		
		bs_AppValue = null;
		// Views under the decor view are handed to MidaVio_Recycle before the collector is
		// requested.
		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
	
	/**
	 * Inserts a LinkTBL row linking the viewer's phone number to this contact's phone and name
	 * under userData.sGroup.
	 */
	public void addUser(UserData userData) {
    	String sSql = "Insert Into LinkTBL (lClass, lPhone, lGroup, lLinkPhone, lLinkName) " +
       		"Values ('" + escapeSql(userData.sClass) + "', '"+ escapeSql(bs_AppValue._bsPhoneNumber) +"', '"+ escapeSql(userData.sGroup) +"', '"+ escapeSql(userData.sPhone) +"', '"+ escapeSql(userData.sLinkName) +"')";
        
        bs_AppValue.HttpExecSQL(sSql);
    }
    
    /**
     * Rows match when the stored fPhone, with "+82" replaced by "0" and hyphens removed, equals
     * the argument normalised the same way; "+82-10-1234-5678" becomes "01012345678" on both
     * sides.
     */
    public void updateUser(String fPhone, String fLink, String fMemo) {
    	String sSql = "Update FriendTBL Set " +
		   "fLink='" + escapeSql(fLink) + "', " +
		   "fMemo='" + escapeSql(fMemo) + "' " +
		   "Where replace(replace(fPhone, '+82', '0'), '-', '')='" + escapeSql(fPhone.replace("-", "").replace("+82", "0")) + "'";

		bs_AppValue.HttpExecSQL(sSql);
    }
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Editing and saving are limited to manager mode; the add, homepage and photo handling
		// below apply to everyone.
		if(iMode > 0 && bs_AppValue._bsUserLevel >= 1) {
			if(id == R.id.bs_button_clear) {
				inputData.setText("");		
			} else if(id == R.id.bs_button_ok) {
				EditKeyboardHidden();
				String sData = inputData.getText().toString();
				// iTextNo was set when the field was tapped, so the edited text returns to the
				// field it came from.
				if(iTextNo == R.id.bs_manager1) txtManager1.setText(sData);
				else if(iTextNo == R.id.bs_manager2) txtManager2.setText(sData);
			} else if(id == R.id.bs_button_cancel) {
				EditKeyboardHidden();
			} else if(id == R.id.bs_manager1) {
				iTextNo = R.id.bs_manager1;
				InputTextData("담당자", txtManager1.getText().toString());
			} else if(id == R.id.bs_manager2) {
				iTextNo = R.id.bs_manager2;
				InputTextData("전화번호", txtManager2.getText().toString());
			} else if(id == R.id.bs_list_update) {
				if(bInputMode) EditKeyboardHidden();
				// txtManager2 is saved as fLink and txtManager1 as fMemo, matching LoadWebPage,
				// which shows sMemo in txtManager1 and sLink in txtManager2.
				updateUser(phoneNumber.getText().toString(), txtManager2.getText().toString(), txtManager1.getText().toString());
				// The "Update.List" broadcast comes before returning to the previous screen.
				Intent intent = new Intent("Update.List");
				sendBroadcast(intent);
				onBackPressed();
	        }
		}
		
		if(id == R.id.bs_list_add) {
			if(bInputMode) EditKeyboardHidden();
			// For "친구" the group comes from the spinner and "전체" is saved as an empty group; other
			// classes keep the server group.
			if(userData.sClass.equalsIgnoreCase("친구") && spinner.getSelectedItem() != null) {
				userData.sGroup = spinner.getSelectedItem().toString();
				if(userData.sGroup.equalsIgnoreCase("전체")) userData.sGroup = "";
			}
			
			addUser(userData);
			Intent intent = new Intent("Update.List");
			sendBroadcast(intent);
			onBackPressed();
		} else if(id == R.id.bs_list_homepage) {
			if(bInputMode) EditKeyboardHidden();
			
			Intent intent = new Intent(this, MidaVio_Webpage.class);
			intent.putExtra("Homepage", userData.sHomePage);
			
			// The web page is started in BSListGroup's local activity manager with CLEAR_TOP, and
			// its decor view replaces the current one.
			View webPage = MidaVio_List.BSListGroup.getLocalActivityManager()
			.startActivity("Webpage", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			MidaVio_List.BSListGroup.replaceView(webPage, "Webpage");
			bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
		}
		
		// Tapping the enlarged photo restores the frame's children, drops the photo and stops the
		// frame listening for clicks.
		if(id == R.id.bs_picture_frame) {
			if(bInputMode) EditKeyboardHidden();
    		if(bIconFileView) {
    			bIconFileView = false;
    			pictureLayout.setOnClickListener(null);
    			
    			int iCount = pictureLayout.getChildCount();
    			for(int i=0; i<iCount; i++) {
    				pictureLayout.getChildAt(i).setVisibility(View.VISIBLE);
    			}
    			pictureLayout.setBackgroundDrawable(null);
    			// Returning here keeps the same tap from being handled by the photo branch below.
    			return;
    		}
    	}
		
		if(id == R.id.bs_phoneimage) {	
			if(bInputMode) EditKeyboardHidden();
    		if(!bIconFileView) {
            	// The full-size image sits beside the Thumbs folder; if the download returns null
            	// the frame is left unchanged.
            	String sURL = "http://story-server.example/android/Data/" + userData.sPhone + "/" + userData.sPhone + ".jpg";
				Bitmap bitmap = bsDownload.downloadBitmap(sURL);
    			if(bitmap != null) {
    				bIconFileView = true;
        			pictureLayout.setOnClickListener(this);
        			
        			int iCount = pictureLayout.getChildCount();
        			for(int i=0; i<iCount; i++) {
        				pictureLayout.getChildAt(i).setVisibility(View.GONE);
        			}
        			pictureLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
        			System.gc();
        			return;
    			}
    		}
		}
	}

	@Override
	public void onBackPressed() {
		if(bInputMode) EditKeyboardHidden();
		// Tries each tab group's static instance in a fixed order and calls back only on the first
		// non-null one.
		if(MidaVio_List.BSListGroup != null) MidaVio_List.BSListGroup.back();
		else if(MidaVio_Grid.BSGridGroup != null) MidaVio_Grid.BSGridGroup.back();
		else if(MidaVio_View.BSViewGroup != null) MidaVio_View.BSViewGroup.back();
		else if(MidaVio_Make.BSMakeGroup != null) MidaVio_Make.BSMakeGroup.back();
		else if(MidaVio_Setting.BSSetGroup != null) MidaVio_Setting.BSSetGroup.back();
	}	

	//-------------------------------------------------------------------------------------------------------//
	// User Data.
	//-------------------------------------------------------------------------------------------------------//
	public class UserData {
		/**
		 * Fields default to "" so the equalsIgnoreCase checks do not meet null unless an Intent
		 * extra assigns one.
		 */
		Bitmap bImage = null;
		String sMemo = "", sLink = "";
		String sLinkName = "", sUpdate = "", sFlag = "";
		String sHomePage = "", sContents = "", sState = "";
		String sGroup = "", sName = "", sEMail = "", sPhone = "", sID = "", sClass = "", _id = "";
	}
	
	//-------------------------------------------------------------------------------------------------------//
	// List View Class - ContentData class.
	//-------------------------------------------------------------------------------------------------------//
	class ContentData {
		/**
		 * One list row holds group name, count text, flag and homepage; the homepage is stored but
		 * not shown by ContentAdapter.
		 */
		String sContent, sGroup, sHomepage, sFlag;
		ContentData(String group, String content, String flag, String homepage) {
			sGroup = group;
			sContent = content;
			sFlag = flag;
			sHomepage = homepage;
		}
	}
	
	/**
	 * Caches a row's three TextViews in the row view's tag so recycled rows skip findViewById.
	 */
	public class ContentHolder {
		public TextView sGroup, sContent, sFlag;
	}
	
	class ContentAdapter extends BaseAdapter {
		Context context;
		int layoutId;
		LayoutInflater Inflater;
		ArrayList<ContentData> dataArr;
		
		ContentAdapter(Context _context, int _layoutId, ArrayList<ContentData> _dataArr) {
			context = _context;
			layoutId = _layoutId;
			dataArr = _dataArr;
			Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public int getCount() {
			// A null list counts as empty.
			return dataArr==null ? 0 : dataArr.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public String getItem(int position) {
			// Returns the group name rather than the ContentData, and "" when there is no list.
			return dataArr==null ? "" : dataArr.get(position).sGroup;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ContentHolder contentHolder;
			// A new row is inflated only when ListView has none to recycle; a recycled row reuses
			// the holder in its tag.
			if(convertView == null) {
				convertView = Inflater.inflate(layoutId, parent, false);
				contentHolder = new ContentHolder();
				contentHolder.sGroup = (TextView)convertView.findViewById(R.id.bs_viewlist1);
				contentHolder.sContent = (TextView)convertView.findViewById(R.id.bs_viewlist2);
				contentHolder.sFlag = (TextView)convertView.findViewById(R.id.bs_viewlist3);
				convertView.setTag(contentHolder);
			} else {
		        contentHolder = (ContentHolder)convertView.getTag();
		    }
			
			contentHolder.sGroup.setText(dataArr.get(position).sGroup);
			contentHolder.sContent.setText(dataArr.get(position).sContent);
			contentHolder.sFlag.setText(dataArr.get(position).sFlag);
			
			return convertView;
		}
	}
}
