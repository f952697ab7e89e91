/*
 * Shows one contact's profile and their saved pages inside a parent activity group, and lets
 * permitted users edit the profile, change its group, delete the link or replace the photo.
 * onCreate reads the intent extras into the header fields and then calls ReadNewsList.
 * ReadNewsList preselects the group spinner from a LinkTBL query, calls LoadWebpage to POST for
 * profile fields, starts the photo download, and POSTs for the page list that feeds PhoneAdapter.
 * A field tap opens an overlay editor through InputTextData; OK writes the text back and
 * autoUpdateUserData turns the screen state into SQL updates and an "Update.List" broadcast. An
 * album pick is copied, cropped and kept in sIconFile for upload on the next save, and an
 * "Update.List2" broadcast reloads everything.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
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

public class MidaVio_View_1 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Application object cast in onCreate; supplies SQL-over-HTTP, null-to-empty conversion and
	 * shared title-bar views. It is nulled in onDestroy, and onClick does nothing once it is null.
	 */
	public MidaVio_Data bs_AppValue;
	/**
	 * Rows behind the page list, rebuilt on every ReadNewsList; list positions index it directly
	 * in onItemClick and LoadData.
	 */
	public ArrayList<PhoneData> dataArray2;
	public ArrayList<ContentData> dataArray;
	public MidaVio_Download bsDownload;
	public PhoneAdapter phoneAdapter;
	public ContentAdapter contentAdapter;
    public Spinner spinner;
    public ArrayAdapter<String> sSpinAdapter;
    /**
     * bInputMode is true while the editor overlay is inflated and stops a second inflation;
     * bIconFileView is true while the picture frame shows the enlarged photo instead of its
     * children.
     */
    public boolean bInputMode, bIconFileView;
    public ImageView pictureView;
    public LinearLayout inputLayout, pictureLayout;
    /**
     * Request codes passed to startActivityForResult through the parent activity and dispatched in
     * onActivityResult.
     */
    public static final int PICK_FROM_CAMERA = 1;
	public static final int PICK_FROM_ALBUM = 2;
	public static final int CROP_FROM_CAMERA = 3;
    /**
     * iTextNo holds the view id of the field being edited (-1 for none); bsType comes from the
     * "Type" extra (0 or nonzero picks the list script and the save path); bsMode comes from
     * "Mode" (default 2) and picks the group that hosts the preview.
     */
    public int  iUserIndex, iTextNo, bsType, bsMode;
    public EditText inputData;
    public Button btnClear, btnOK, btnCancel;
    public ListView dataList;
	public TextView txtUserID, txtUserEMail, txtUserState, txtUserGroup, txtUserName, txtUserPhone, txtLinkName, txtLinkPhone;
	/**
	 * Chosen from the screen size in onCreate, handed to SetCXY and written into every row image
	 * request.
	 */
	public int bsWidth, bsHeight;
	/**
	 * sIconFile is null until a crop finishes; once set, autoUpdateUserData uploads it on the save
	 * paths that reach the upload step.
	 */
	public String sUserName, sUserPhone, sUserState, sIconFile;
	/**
	 * First holds the picked content URI, then the file URI of the crop file that the crop step
	 * overwrites.
	 */
	public Uri mImageCaptureUri;
	public UserData userData;
	public LinearLayout rootLayout;
	
	/**
	 * Profile fields filled from the profile response; every string starts as "" so the
	 * equalsIgnoreCase checks in the handler work before any data arrives.
	 */
	public class UserData {
		Bitmap bImage = null;
		String sHomePage = "";
		String sContents = "";
		String sState = "";
		String sGroup = "";
		String sName = "";
		String sEMail = "";
		String sPhone = "";
		String sID = "";
		String sClass = "";
		String _id = "";
		String sMemo = "";
		String sLink = "";
		String sLinkName = "";
		String sUpdate = "";
		String sFlag = "";
	}
	
    /**
     * Returns the phone text as shown in the header, not a boolean.
     */
    public String isPhoneNumber() {
        return txtUserPhone.getText().toString();
    }
    
    /**
     * Path of the current capture URI; it needs mImageCaptureUri to be set by onActivityResult
     * first.
     */
    public String isFilename() {
        return mImageCaptureUri.getPath();
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private String sqlQuote(String sValue) {
        // Null passes through unchanged; for example O'Neil becomes O''Neil.
        return sValue == null ? null : sValue.replace("'", "''");
    }
  
    /**
     * One row per distinct group name, with a sub-select counting the pages that belong to that
     * group for sPhone. The returned array holds only those counts as strings, in result order;
     * null comes back when the query fails or any row lacks pID.
     */
    public String[] readPackageListCount(String sPhone) {
    	String sSql = "Select (Select count(_id) From PageTBL Where PageTBL.pGroup=GroupTBL.gName And PageTBL.pPhone= '" + sqlQuote(sPhone) + "') as pID, gName From GroupTBL Group by gName";
    	JSONArray jArray = bs_AppValue.HttpQuerySQL(sSql);
        if (jArray != null) {
            int iCount = jArray.length();
    		String[] sName = new String[iCount]; 
            for(int i = 0; i < iCount; i++) {
                try {
                    sName[i] = bs_AppValue.isNull(jArray.getJSONObject(i).getString("pID"));
                } catch (JSONException e) {                        
                   // Counts already read are dropped, so callers see either every count or none.
                   return null;
                }
            }
            return sName;
        }
        return null;
    }
    
    public class PhoneViewHolder {
        public ImageView imgView;
        public WebView webView, webView2;
        public TextView sName, sGroup, sContents, sMemo;
        public String sPhone, sFilename, sDate, sTime, sTemplate;     
    }
    
	/**
	 * One page row in the list; the constructor takes class, name, memo, group, contents, phone,
	 * date, time, file name and template in that order, so callers must pass arguments
	 * positionally to match.
	 */
	class PhoneData {
		String sPhone;
		String sClass;
		String sName;
		String sMemo;
		String sGroup;
		String sContents;
		String sDate;
		String sTime;
		String sFilename;
		String sTemplate;
		PhoneData(String _sClass, String _sName, String _sMemo, String _sGroup, String _sContents, String _sPhone, String _sDate, String _sTime, String _sFilename, String _sTemplate) {
			sClass = _sClass;
			sName = _sName;
			sMemo = _sMemo;
			sGroup = _sGroup;
			sContents = _sContents;
			sPhone = _sPhone;
			sDate = _sDate;
			sTime = _sTime;
			sFilename = _sFilename;
	        sTemplate = _sTemplate;
		}
    }
	
   	/**
   	 * Order matters: the spinner is prepared first, then the profile reload, photo download and
   	 * page-list POST, and only then a new adapter is attached. The method reads txtUserPhone and
   	 * userData.sClass, so both must already be set, as onCreate does before calling it.
   	 */
   	public void ReadNewsList(String sSearch) {
        int iCount;
        String sSql, sURL;
        
        String sPhone = txtUserPhone.getText().toString().trim();

        TextView txtView = (TextView) findViewById(R.id.bs_content_info);
        // The count label shows zero until a response parses, so a failed request leaves it at
        // zero.
        txtView.setText("총 갯수\n" + "0 건"); 
        
        spinner = (Spinner) findViewById(R.id.bs_frient_group);
        spinner.setVisibility(View.GONE);

        // The group spinner applies only to the 친구 class; for any other class it stays hidden with
        // no adapter.
        if(userData.sClass.equalsIgnoreCase("친구")) {
       		String sString[] = bs_AppValue.readUserGroup(userData.sClass, null);
       		if(sString != null) {
	    		sSpinAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sString);
	    		sSpinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    		spinner.setAdapter(sSpinAdapter);
	    		spinner.setVisibility(View.VISIBLE);
   	        	
	    		// Both sides drop dashes and map +82 to 0, so stored and shown numbers match
	    		// whatever the format. For example, +82-10-1234-5678 becomes 01012345678.
	    		sSql = "Select _id, lGroup From LinkTBL Where lClass='" + sqlQuote(userData.sClass) + "' And replace(replace(lPhone, '+82', '0'), '-', '')='" + sqlQuote(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0")) + "' And replace(replace(lLinkPhone, '+82', '0'), '-', '')='" + sqlQuote(sPhone.replace("-", "").replace("+82", "0")) + "'";
	    		JSONArray jArray2 = bs_AppValue.HttpQuerySQL(sSql);  
		        if(jArray2 != null && jArray2.length() > 0) {
		        	try {
		        		JSONObject json_data2 = jArray2.getJSONObject(0);
		        		int iID = json_data2.getInt("_id");
		        		// Only a real link row (positive _id) preselects a group; an empty or
		        		// unmatched lGroup leaves the spinner on its first item.
		        		if(iID > 0) {
				        	String sGroup = bs_AppValue.isNull(json_data2.getString("lGroup"));
				        	
			            	if(userData.sClass.equalsIgnoreCase("친구")) {
			            		if(!sGroup.equalsIgnoreCase("")) {
									iCount = sSpinAdapter.getCount();
									for (int i = 0; i < iCount; i++) {
										if(sGroup.equals(sSpinAdapter.getItem(i).toString())) {
											spinner.setSelection(i);
											break; 
										}
									}
			            		}
			            	}
		        		}
		        	} catch (JSONException e) {}
		        }
       		}
        }
        
        // The handler inside LoadWebpage runs on a later pass of the main looper, so the name sent
        // in the POST below is still the one already shown.
        LoadWebpage();
        
        // The photo path uses the phone text as displayed, the same path SaveWebImage uploads to.
        sURL = "http://pages.example/android/Data/" + sPhone + "/" + sPhone + ".jpg";
        bsDownload.download(1, sURL, pictureView, -1, -1, false, false);
        
		dataArray2 = new ArrayList<PhoneData>();

        HttpClient httpclient = new DefaultHttpClient();
     	try {
    		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
    		nameValuePair.add(new BasicNameValuePair("class", URLEncoder.encode(userData.sClass, "utf-8")));
    		nameValuePair.add(new BasicNameValuePair("name", URLEncoder.encode(txtUserName.getText().toString(), "utf-8")));
    		// Own number is compared as raw text here, without the normalization used elsewhere; a
    		// match or user level 10 sends "전체", anything else "공개".
    		if (bs_AppValue._bsPhoneNumber.equalsIgnoreCase(sPhone) || bs_AppValue._bsUserLevel == 10) {
                nameValuePair.add(new BasicNameValuePair("open", URLEncoder.encode("전체", "utf-8")));
            } else {
                nameValuePair.add(new BasicNameValuePair("open", URLEncoder.encode("공개", "utf-8")));
            }
    		// Sends sUserPhone, the intent number after normalization and formatting, rather than
    		// the header text.
    		nameValuePair.add(new BasicNameValuePair("mobilephone[]", URLEncoder.encode(sUserPhone, "utf-8")));

    		HttpParams httpParams = httpclient.getParams();
    		httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
 
    		HttpPost httppost;
            // bsType 0 uses the first list script and any other value the second.
            if(bsType == 0) {
        		httppost = new HttpPost("http://pages.example/android/pagelist.php");
            } else {
        		httppost = new HttpPost("http://pages.example/android/pagelist2.php");
            }

    	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));	    	
    	    HttpEntity entity = httpclient.execute(httppost).getEntity();
    	    
    	    InputStream is = null;
    	    try {
    	        is = entity.getContent();
    	        // The body is read line by line and rejoined with newlines before JSON parsing.
    	        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
    	        StringBuilder sb = new StringBuilder();

    	        String sLine = null;
    	        while ((sLine = reader.readLine()) != null) {
    	            sb.append(sLine + "\n");
    	        }
    	        is.close();            

    			// A JSON error stops the loop; rows added before it stay in dataArray2.
    			try {
    		        JSONArray jArray1 = new JSONArray(sb.toString());
    		        if(jArray1 != null) {
    			        iCount = jArray1.length();
    			        txtView.setText("\n총 갯수\n" + String.valueOf(iCount) + " 건");
    				    for(int i = 0; i < iCount; i++) {
    				        JSONObject json_data1  = jArray1.getJSONObject(i);
    				        String sPhone1 = bs_AppValue.isNull(json_data1.getString("pPhone"));
    				        String sDate = bs_AppValue.isNull(json_data1.getString("pDate"));
    				        String sTime = bs_AppValue.isNull(json_data1.getString("pTime"));
    				        // Strips the hour, minute and second markers to build the screen file
    				        // name. For example, "10시 05분 30초" becomes "100530", giving
    				        // Screen-100530.jpg.
    				        String sTemp = sTime.replace("시 ", "").replace("분 ", "").replace("초", "");
    				        String sTemplate = bs_AppValue.isNull(json_data1.getString("pTemplate"));
	    			        dataArray2.add(new PhoneData("친구", sUserName, bs_AppValue.isNull(json_data1.getString("pGroup")), sUserState, "", sPhone1, sDate, sTime, "Screen-" + sTemp + ".jpg", sTemplate));
    				    }
    		        }    		        
    		    } catch (JSONException e) {
    		    	
    		    }
    	    }
    	    catch(Exception e) {
    	    	
    	    } 
    	} catch (Exception e) {
    		
    	} finally {
    	   // Runs on success and failure, releasing the client's connections.
    	   httpclient.getConnectionManager().shutdown();  
    	}

        // A new adapter is attached even after a failed request, so the list then shows nothing or
        // only the rows parsed before the error.
        phoneAdapter = new PhoneAdapter(this, R.layout.midavio_view_web, dataArray2);
        dataList.setAdapter(phoneAdapter);
	}
    
    /**
     * Inflates the editor overlay only when none is open; while open, further calls are ignored,
     * including a new title. Clear, OK and Cancel are routed to onClick, and EditKeyboardHidden
     * undoes every step here.
     */
    public void InputTextData(String sTitle, String sData) {
		if(!bInputMode) {
			bInputMode = true;
			
			inputLayout.addView(getLayoutInflater().inflate(R.layout.midavio_input_data, null));
			// The overlay is now part of the content view, so activity-level findViewById finds
			// its widgets.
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
			
			// Hides the host's tab bar and dims the background while editing.
			bs_AppValue._bs_TabHost.getTabWidget().setVisibility(View.GONE);
			rootLayout.setBackgroundColor(Color.parseColor("#80808080"));
		}
    }
    
    /**
     * POSTs the phone for the listed profile columns and copies each returned row into userData,
     * so with several rows the last one wins. The handler then shows the values; a non-empty field
     * replaces the current text, and an empty one leaves it.
     */
    public void LoadWebpage() {
    	userData.sPhone = txtUserPhone.getText().toString();
            		 
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {            	 
                if(!userData.sID.equalsIgnoreCase(""))
                	txtUserID.setText(userData.sID);
                if(!userData.sEMail.equalsIgnoreCase(""))
                	txtUserEMail.setText(userData.sEMail);
            	if(!userData.sName.equalsIgnoreCase(""))
                	txtUserName.setText(userData.sName);
            	if(!userData.sState.equalsIgnoreCase(""))
                	txtUserState.setText(userData.sState);	

            	// For classes other than 친구 the group label gets weight 1 and is set even when the
            	// group is empty.
            	if(!userData.sClass.equalsIgnoreCase("친구")) {
	            	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
	            	txtUserGroup.setLayoutParams(params);
            		txtUserGroup.setText(userData.sGroup);
            	}

            	if(!userData.sMemo.equalsIgnoreCase(""))
                	txtLinkName.setText(userData.sMemo);
            	if(!userData.sLink.equalsIgnoreCase(""))
                	txtLinkPhone.setText(userData.sLink);
            }
        };

	    HttpClient httpclient = new DefaultHttpClient();
     	try {
    		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
    		// The JSON keys read below must match the column names requested here.
    		nameValuePair.add(new BasicNameValuePair("arglist", URLEncoder.encode("_id, fID, fName, fEMail, fHomepage, fState, fGroup, fClass, fLink, fMemo", "utf-8")));
    		nameValuePair.add(new BasicNameValuePair("mobilephone[]", URLEncoder.encode(userData.sPhone, "utf-8")));

    		HttpParams httpParams = httpclient.getParams();
    		httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
 
    		HttpPost httppost = new HttpPost("http://pages.example/android/userinfo.php");
    	    httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));	    	
    	    HttpEntity entity = httpclient.execute(httppost).getEntity();
    	    
    	    InputStream is = null;
    	    try {
    	        is = entity.getContent();
    	        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
    	        StringBuilder sb = new StringBuilder();

    	        String sLine = null;
    	        while ((sLine = reader.readLine()) != null) {
    	            sb.append(sLine + "\n");
    	        }
    	        is.close();            

    			try {
    		        JSONArray jArray2 = new JSONArray(sb.toString());
    		        if(jArray2 != null) {
    			        int iCount = jArray2.length();
    				    for (int i = 0; i < iCount; i++) {
    				    	JSONObject json_data2  = jArray2.getJSONObject(i);
    						userData._id = bs_AppValue.isNull(json_data2.getString("_id"));
    						userData.sID = bs_AppValue.isNull(json_data2.getString("fID"));
    						userData.sName = bs_AppValue.isNull(json_data2.getString("fName"));
    						userData.sEMail = bs_AppValue.isNull(json_data2.getString("fEMail"));
    						userData.sHomePage = bs_AppValue.isNull(json_data2.getString("fHomepage"));	
    						userData.sState = bs_AppValue.isNull(json_data2.getString("fState"));
    						userData.sGroup = bs_AppValue.isNull(json_data2.getString("fGroup"));
    						userData.sClass = bs_AppValue.isNull(json_data2.getString("fClass"));
    						userData.sLink = bs_AppValue.isNull(json_data2.getString("fLink"));
    						userData.sMemo = bs_AppValue.isNull(json_data2.getString("fMemo"));
    				    }        	    			        
    		        }    		        
    		    } catch (JSONException e) {
    		    	
    		    }
    	    }
    	    catch(Exception e) {
    	    	
    	    } 
    	} catch (Exception e) {
    		
    	} finally {
    	   httpclient.getConnectionManager().shutdown();  
    	}
    
        // Sent even when the request failed, so the views refresh from whatever userData already
        // holds.
        handler.sendEmptyMessage(1);   
    }


    /**
     * Uploads sIconFile to the same path the photo is downloaded from, keyed by the formatted
     * phone; callers must make sure sIconFile is set.
     */
    public void SaveWebImage() {
	    String sPhone = PhoneNumberUtils.formatNumber(txtUserPhone.getText().toString().trim());

		bs_AppValue.HTTPSaveFile("http://pages.example/android/upload.php", "/Data/" + sPhone + "/" + sPhone + ".jpg", sIconFile);
    }
    
    /**
     * Reverses InputTextData: hides the keyboard, removes the overlay, clears the tint, resets the
     * flag and shows the tab bar. It needs inputData from an earlier InputTextData.
     */
    public void EditKeyboardHidden() {
		InputMethodManager imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputData.getWindowToken(), 0);
		
		inputLayout.removeAllViews();

		rootLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		bInputMode = false;
		bs_AppValue._bs_TabHost.getTabWidget().setVisibility(View.VISIBLE);
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Portrait is requested before super.onCreate and again for newer releases further down.
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);

		// Inflates with the parent's context because this activity is hosted inside an activity
		// group.
		LayoutInflater inflate = LayoutInflater.from(getParent());
        View view = inflate.inflate (R.layout.midavio_view_1, null);
        setContentView(view); 
        
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        
 		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
 	        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 	    }
 		
 		bs_AppValue = (MidaVio_Data)getApplication();   
		bsDownload = new MidaVio_Download();
		bsDownload.SetApplication(bs_AppValue);
		
		// Takes over the shared title-bar button; its taps arrive in onClick's bs_rightimage
		// branch.
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_manage);
    	bs_AppValue._bsRightImage.setOnClickListener(this);
    	
    	inputLayout = (LinearLayout) findViewById(R.id.bs_preview_input);
		inputLayout.removeAllViews();
		
		rootLayout = (LinearLayout) findViewById(R.id.bs_view_detail);
		
		LinearLayout serviceView = (LinearLayout) findViewById(R.id.bs_service_1);
		serviceView.setVisibility(View.GONE);
		
		txtUserID = (TextView) findViewById(R.id.bs_userid);
		txtUserEMail = (TextView) findViewById(R.id.bs_useremail);
		txtUserState = (TextView) findViewById(R.id.bs_userstate);
    	txtUserGroup = (TextView) findViewById(R.id.bs_groupName);
		txtUserName = (TextView) findViewById(R.id.bs_phoneName);
		txtUserPhone = (TextView) findViewById(R.id.bs_phoneNumber);
		txtLinkName = (TextView) findViewById(R.id.bs_manager1);
		txtLinkPhone = (TextView) findViewById(R.id.bs_manager2);
		
		pictureView = (ImageView) findViewById(R.id.vs_view_picture);
		pictureView.setOnClickListener(this);
  	   	
		dataList = (ListView) findViewById(R.id.bs_list_data);
		dataList.setSelector(new PaintDrawable(0x80B3B3B3));
		dataList.setOnItemClickListener(this);
		dataList.setOnItemLongClickListener(this);
		
		bInputMode = false;
		iTextNo = -1;
		bsType = 0;
		bsMode = 0;  
		sIconFile = null;
		bIconFileView = false;
		
		userData = new UserData();
		
        Intent intent = getIntent(); 
   	    if (intent != null) {
   	        bsType = intent.getIntExtra("Type", 0);
			if(bsType > 0) {
				serviceView.setVisibility(View.VISIBLE);
			}
   	        bsMode = intent.getIntExtra("Mode", 2);
	        
	        sUserPhone = bs_AppValue.isNull(intent.getStringExtra("PhoneNumber"));
		    // Dashes are removed and +82 becomes 0 before formatting, so the number is in one
		    // shape for display and requests.
		    sUserPhone = PhoneNumberUtils.formatNumber(sUserPhone.replace("-", "").replace("+82", "0"));
	        
		    userData.sClass = intent.getStringExtra("Class");
	        txtUserName.setText(bs_AppValue.isNull(intent.getStringExtra("PhoneName")));
	        txtUserPhone.setText(sUserPhone);

	        sUserName = bs_AppValue.isNull(intent.getStringExtra("Name"));
	        sUserState = bs_AppValue.isNull(intent.getStringExtra("State"));
   	    }
   	    
   	    if(bsMode == 5) {
			txtUserEMail.setHint("e메일 정보를 입력하세요!");
			txtUserEMail.setHintTextColor(0xFF0000FF);
			
			txtUserName.setHint("이름을 입력하세요!");
			txtUserName.setHintTextColor(0xFF0000FF);
   	    }
   	    
   	    // Runs after the phone and class are set, since ReadNewsList reads both.
   	    ReadNewsList("");
        
        // Fields become tappable and shaded only for user level 2 and above or on one's own
        // number; otherwise onClick never sees their ids.
        if(bs_AppValue._bsUserLevel >= 2 || txtUserPhone.getText().toString().replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0"))) {
			txtUserID.setOnClickListener(this);
			txtUserEMail.setOnClickListener(this);
			txtUserState.setOnClickListener(this);
	    	txtUserName.setOnClickListener(this);
			txtLinkName.setOnClickListener(this);
			txtLinkPhone.setOnClickListener(this);
			
			txtUserID.setBackgroundColor(0x80E0E0E0);
			txtUserEMail.setBackgroundColor(0x80E0E0E0);
			txtUserState.setBackgroundColor(0x80E0E0E0);
			txtUserName.setBackgroundColor(0x80E0E0E0);
			txtLinkName.setBackgroundColor(0x80E0E0E0);
			txtLinkPhone.setBackgroundColor(0x80E0E0E0);
		} 

        pictureLayout = (LinearLayout)findViewById(R.id.bs_picture_frame);
    
		// Known widths and heights pick fixed sizes; any other size keeps the defaults. For
		// example, a width of 800 gives 410.
		bsWidth = 524;
		if(bs_AppValue._bs_S_Width == 800)  {
			bsWidth = 410;
		} else if(bs_AppValue._bs_S_Width == 600) {
			bsWidth = 425;
		} else if(bs_AppValue._bs_S_Width == 480) {
			bsWidth = 292;
		}
		
		bsHeight = 785;
		if(bs_AppValue._bs_S_Height == 1024) {
			bsHeight = 602;
		} else if(bs_AppValue._bs_S_Height == 800) {
			bsHeight = 323;
		}

		bs_AppValue.SetCXY(bsWidth, bsHeight);
		
		// Reloads on "Update.List2"; onDestroy unregisters this receiver.
		IntentFilter filter = new IntentFilter("Update.List2");
        registerReceiver(myReceiver, filter);
	}
    
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Unregisters first so no reload can start during teardown, closes an open editor, drops
	 * references and then recycles the view tree.
	 */
	@Override
    protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(myReceiver);
		
		if(bInputMode) {
			EditKeyboardHidden();
		}
		
		dataArray2 = null;
        phoneAdapter = null;
        dataArray = null;
        contentAdapter = null;
        dataList = null;
        sSpinAdapter = null;
		bs_AppValue = null;
		
        MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
	
	/**
	 * Removes the link row of this class between the owner phone and the linked phone, both
	 * normalized as in ReadNewsList.
	 */
	public void deleteUser(String sClass, String sPhone, String sLinkPhone) {
		String sSql = "Delete From LinkTBL Where lClass='" + sqlQuote(sClass) + "' And replace(replace(lPhone, '+82', '0'), '-', '')='" + sqlQuote(sPhone.replace("-", "").replace("+82", "0")) + "' And replace(replace(lLinkPhone, '+82', '0'), '-', '')='" + sqlQuote(sLinkPhone.replace("-", "").replace("+82", "0"))  + "'";
		bs_AppValue.HttpExecSQL(sSql);
	}
	
	/**
	 * Changes only the group of a 친구-class link row between the owner and the linked phone.
	 */
	public void updateUser(String sGroup, String sPhone, String sLinkPhone) {  
		String sSql = "Update LinkTBL Set lGroup='" + sqlQuote(sGroup) + "' Where lClass='친구' And replace(replace(lPhone, '+82', '0'), '-', '')='" + sqlQuote(sPhone.replace("-", "").replace("+82", "0")) + "' And replace(replace(lLinkPhone, '+82', '0'), '-', '')='" + sqlQuote(sLinkPhone.replace("-", "").replace("+82", "0"))  + "'";
		bs_AppValue.HttpExecSQL(sSql);
	}
	
	/**
	 * Rewrites the FriendTBL profile matched by normalized phone; the link phone goes to fLink and
	 * the link name to fMemo.
	 */
	public void updateUser(String sPhone, String sEMail, String sName, String sState, String sGroup, String sLinkName, String sLinkPhone) {
		String sSql = "Update FriendTBL Set fName='" + sqlQuote(sName) + "', fEMail='" + sqlQuote(sEMail) + "', fState='" + sqlQuote(sState) + "', fGroup='" + sqlQuote(sGroup) + "', fLink='" + sqlQuote(sLinkPhone) + "', fMemo='" + sqlQuote(sLinkName) + "' Where replace(replace(fPhone, '+82', '0'), '-', '')='" + sqlQuote(sPhone.replace("-", "").replace("+82", "0")) + "'";
		bs_AppValue.HttpExecSQL(sSql);
	}

	/**
	 * Chooses what to save from the user level, bsType and whether the shown number is one's own,
	 * then broadcasts "Update.List". For example, a level-1 user on another number saves only the
	 * link group. A level-3 user with bsType 0 on another number also saves only the group, and
	 * uploads a new photo if one was cropped.
	 */
	public void autoUpdateUserData() {
		String sGroup = "";
		String sPhone = txtUserPhone.getText().toString();
    	
		// The spinner group counts only for bsType 0; "전체" or one's own number clears it to an
		// empty group.
		if(bsType == 0 && spinner.getSelectedItem() != null) {
			sGroup = spinner.getSelectedItem().toString();
		}
    	if(sGroup.equalsIgnoreCase("전체") || sPhone.replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0"))) {
    		sGroup = "";
    	}

		if(bs_AppValue._bsUserLevel < 2 && !sPhone.replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0"))) {
			updateUser(sGroup, bs_AppValue._bsPhoneNumber, sPhone);
		} else {
			String sEMail = txtUserEMail.getText().toString();
	        String sName = txtUserName.getText().toString();
	    	String sState = txtUserState.getText().toString();
	    	String sLinkName = txtLinkName.getText().toString();
	    	String sLinkPhone = txtLinkPhone.getText().toString();

	    	if((bsType != 0 && bs_AppValue._bsUserLevel >= 2) || sPhone.replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0"))) {
	    		updateUser(sPhone, sEMail, sName, sState, sGroup, sLinkName, sLinkPhone);
	    	} else {
	    		updateUser(sGroup, bs_AppValue._bsPhoneNumber, sPhone);
	    	} 
	    	
			if(sIconFile != null) {
				SaveWebImage();
			}
		}

    	Intent intent = new Intent("Update.List");
        sendBroadcast(intent);	
	}
	
	/**
	 * Restricted viewers (level below 2, another's number) can only toggle the enlarged photo.
	 * Others get the editor buttons, field editing and photo actions. The title-bar dialog is
	 * checked after either branch.
	 */
	public void onClick(View v) {
        if(bs_AppValue != null) {
	        int getID = v.getId();
	        
	        String sPhone = txtUserPhone.getText().toString();
	        
	        if(bs_AppValue._bsUserLevel < 2 && !sPhone.replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0"))) {
				if(getID == R.id.bs_picture_frame) {
					if(bIconFileView == true) {
						bIconFileView = false;
						
						pictureLayout.setOnClickListener(null);
						int iCount = pictureLayout.getChildCount();
						for (int i = 0; i < iCount; i++) {
							pictureLayout.getChildAt(i).setVisibility(View.VISIBLE);
						}
						pictureLayout.setBackgroundDrawable(null);
					}
				} else if(getID == R.id.vs_view_picture) {
					if(bIconFileView == false) {
						bIconFileView = true;
						
						pictureLayout.setOnClickListener(this);
						int iCount = pictureLayout.getChildCount();
						for (int i = 0; i < iCount; i++) {
							pictureLayout.getChildAt(i).setVisibility(View.GONE);
						}
						
						// Downloads the photo synchronously, shows it as the frame background with
						// the children hidden, and makes the frame tappable so a tap restores it.
						String sURL = "http://pages.example/android/Data/" + sPhone + "/" + sPhone + ".jpg";
						Bitmap bitmap = bsDownload.downloadBitmap(sURL);
						pictureLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
						
						System.gc();
					}
				}
	        } else {
	    		if(getID == R.id.bs_button_clear) {
		    		inputData.setText("");
	        	} else if(getID == R.id.bs_button_ok) {
		    		EditKeyboardHidden();
		    		
		    		String sData = inputData.getText().toString();
		    		
		    		// iTextNo, set when the field was tapped, picks which header field receives
		    		// the edited text.
		    		if(iTextNo == R.id.bs_useremail)
		    			txtUserEMail.setText(sData);
		    		else if(iTextNo == R.id.bs_userstate)
		    			txtUserState.setText(sData);
		    		else if(iTextNo == R.id.bs_phoneName)
		    			txtUserName.setText(sData);
		    		else if(iTextNo == R.id.bs_manager1)
		    			txtLinkName.setText(sData);
		    		else if(iTextNo == R.id.bs_manager2)
		    			txtLinkPhone.setText(sData);
		    		
		    		// Every OK saves at once, so each edit triggers updates and a list broadcast.
		    		autoUpdateUserData();
	        	} else if(getID == R.id.bs_button_cancel) {
	        		EditKeyboardHidden();
	        	}  else if(getID == R.id.bs_useremail) {
	    			iTextNo = R.id.bs_useremail;
	    			InputTextData("E메일", txtUserEMail.getText().toString());
	    		} else if(getID == R.id.bs_userstate) {
	    			iTextNo = R.id.bs_userstate;
	    			InputTextData("상태", txtUserState.getText().toString());
	    		} else if(getID == R.id.bs_phoneName) {
	    			iTextNo = R.id.bs_phoneName;
	    			InputTextData("이름", txtUserName.getText().toString());
	    		} else if(getID == R.id.bs_manager1) {
	    			iTextNo = R.id.bs_manager1;
	    			InputTextData("담당자", txtLinkName.getText().toString());
	    		} else if(getID == R.id.bs_manager2) {
	    			iTextNo = R.id.bs_manager2;
	    			InputTextData("전화", txtLinkPhone.getText().toString());
	    		} else if(getID == R.id.vs_view_picture) {
	    			// On one's own number the photo tap starts an album pick through the parent;
	    			// the crop chain continues in onActivityResult.
	    			if(txtUserPhone.getText().toString().replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0"))) {
	    				Intent intent = new Intent(Intent.ACTION_PICK);	
	    				intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
	    				getParent().startActivityForResult(intent, PICK_FROM_ALBUM);
	    			}  else {
						if(bIconFileView == false) {
							bIconFileView = true;
							
							pictureLayout.setOnClickListener(this);
							int iCount = pictureLayout.getChildCount();
							for (int i = 0; i < iCount; i++) {
								pictureLayout.getChildAt(i).setVisibility(View.GONE);
							}
							
							String sURL = "http://pages.example/android/Data/" + sPhone + "/" + sPhone + ".jpg";
							Bitmap bitmap = bsDownload.downloadBitmap(sURL);
							pictureLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
							
							System.gc();
						}
	    			}	    			
	    		} else if(getID == R.id.bs_picture_frame) {
					if(bIconFileView == true) {
						bIconFileView = false;
						
						pictureLayout.setOnClickListener(null);
						int iCount = pictureLayout.getChildCount();
						for (int i = 0; i < iCount; i++) {
							pictureLayout.getChildAt(i).setVisibility(View.VISIBLE);
						}
						pictureLayout.setBackgroundDrawable(null);
					}
	    		}
	        }

    		// Offers save-and-go-back, delete (for bsType other than 0 or another's number) and
    		// cancel.
    		if(getID == R.id.bs_rightimage) {
        		AlertDialog.Builder alt_bld = new AlertDialog.Builder(getParent());
        		
        		alt_bld.setMessage("이야기 관리")
            	.setPositiveButton("자료 저장",
            			new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int id) {
            					autoUpdateUserData();
        						onBackPressed();    					
        					}
                });
        		  		
        		if(bsType != 0 || !txtUserPhone.getText().toString().replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0"))) {
        			alt_bld.setNeutralButton("친구 삭제",
        					new DialogInterface.OnClickListener() {
        						public void onClick(DialogInterface dialog, int id) {
					            	String sPhone = txtUserPhone.getText().toString();
					            	// With bsType 0 one's own link row is never deleted; any other
					            	// bsType deletes without that check.
					            	if(bsType == 0) {
					            		if(!sPhone.replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0")))
					            			deleteUser(userData.sClass, bs_AppValue._bsPhoneNumber, sPhone);
					            	} else {
					            		deleteUser(userData.sClass, bs_AppValue._bsPhoneNumber, sPhone);
					            	}
					            	
					            	Intent intent = new Intent("Update.List");
					                sendBroadcast(intent);	
					            	
		        					onBackPressed();
		        				}
					        });
            	}
            	
        		alt_bld.setNegativeButton("취소",
            			new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int id) {
        						dialog.dismiss();
        					}
                        });
                    
                    AlertDialog alert = alt_bld.create();			
                    alert.setIcon(R.drawable.bs_icon);
                    alert.show();
        	}
        }
	}
	
	/**
	 * After confirmation, starts MidaVio_Preview for the tapped row inside the group chosen by
	 * bsMode (2 or 5). For any other mode nothing starts, though the left title-bar button is
	 * still shown.
	 */
	public void onItemClick(AdapterView<?> parent, final View clickedView, final int position, long rowId) {
        if(parent.getId() == R.id.bs_list_data) {
        	AlertDialog.Builder alt_bld = new AlertDialog.Builder(getParent());
        	alt_bld.setMessage("페이지를 보시겠습니까?")
        	.setPositiveButton("Yes",
        			new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
            	        	Intent intent = new Intent(MidaVio_View_1.this, MidaVio_Preview.class);
			    			intent.putExtra("Mode", bsMode);
			    			intent.putExtra("Phone", dataArray2.get(position).sPhone);
			    			intent.putExtra("Date", dataArray2.get(position).sDate);
			    			intent.putExtra("Time", dataArray2.get(position).sTime);
			    			intent.putExtra("Template", dataArray2.get(position).sTemplate);
			    			
			    			if(bsMode == 2) {
				            	// Reuses the "Preview_1" id with CLEAR_TOP, so a repeated preview
				            	// replaces the earlier one.
				            	View view = MidaVio_View.BSViewGroup.getLocalActivityManager()
				                 .startActivity("Preview_1", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				                                     .getDecorView();
				                 MidaVio_View.BSViewGroup.replaceView(view, "Preview_1");
			    			} else if(bsMode == 5) {
				            	View view = MidaVio_Setting.BSSetGroup.getLocalActivityManager()
				                 .startActivity("Preview_1", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				                                     .getDecorView();
				                 MidaVio_Setting.BSSetGroup.replaceView(view, "Preview_1");
			    			}

			    			bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
			    		}
        	})
        	.setNegativeButton("No",
    			new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int id) {
			        	dialog.cancel();
			        }
            });
        	AlertDialog alert = alt_bld.create();
            alert.setIcon(R.drawable.bs_icon);
            alert.show();
        }
	}
	
	public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
	    
	}
	
	public void onNothingSelected (AdapterView<?> parent) {
		
	}
	
	/**
	 * Loads the row's page into the shared contentData, flags it as opened, switches to tab 2 and
	 * pops BSViewGroup back to its first entry. For example, a history of 4 calls back() three
	 * times.
	 */
	public void LoadData(int position) {
		bs_AppValue.contentData = bs_AppValue.loadData2(dataArray2.get(position).sPhone, dataArray2.get(position).sDate, dataArray2.get(position).sTime, bs_AppValue.contentData);
		
		bs_AppValue._bsOpenFlag = 1;
		
		bs_AppValue._bs_TabHost.setCurrentTab(2);
		
		int iHistoryCnt = MidaVio_View.BSViewGroup.history.size();
		if(iHistoryCnt > 1) {
			for(int i = iHistoryCnt; i > 1; i--) {
				MidaVio_View.BSViewGroup.back();
			}
		}
	}
	
	/**
	 * Only the owner of the shown number is asked to edit the page; the method returns false,
	 * reporting the long click as not consumed.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, final View clickedView, final int position, long rowId) {
    	final int iPos = position;
    	
    	if(txtUserPhone.getText().toString().replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0"))) {
	    	AlertDialog.Builder alt_bld = new AlertDialog.Builder(getParent());
	    	
	    	alt_bld.setMessage("데이터를 꾸미기(편집) 하시겠습니까?")
	    	.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
			            	LoadData(iPos);
			            }
			    })
	    	.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
			    });
	    	AlertDialog alert = alt_bld.create();
	        alert.setIcon(R.drawable.bs_icon);
	        alert.show();
    	}
        
		return false;
	}

    /**
     * Closes an open editor before handing the back press to the parent group.
     */
    public void onBackPressed() {
    	if(bInputMode) {
    		EditKeyboardHidden();
    	}
    	
    	getParent().onBackPressed();
    }
    
	/**
	 * Requests a 1:1 scaled crop written back to the same file URI; its result returns as
	 * CROP_FROM_CAMERA.
	 */
	public void CropImageData() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mImageCaptureUri, "image/*");
		
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("output", mImageCaptureUri);
		
		getParent().startActivityForResult(intent, CROP_FROM_CAMERA);
	}
	
	/**
	 * Decodes the cropped file with the sample ratio from getRatio, where a ratio of 4 gives a
	 * quarter of the width and height. It copies the file to external storage under the phone
	 * text, deletes the crop file and keeps the copy's path in sIconFile for the next save.
	 */
	public void MakeCropImageData() {
	    String full_path = mImageCaptureUri.getPath();
	    
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    int ratio = bs_AppValue.getRatio(full_path);
		options.inSampleSize = ratio;
		Bitmap photo = BitmapFactory.decodeFile(full_path, options);
	    pictureView.setImageBitmap(photo);

	    sIconFile = Environment.getExternalStorageDirectory() + "/" + txtUserPhone.getText().toString() + ".jpg" ;
	    File iConSrc = new File(mImageCaptureUri.getPath());
	    File iConDesc = new File(sIconFile);
	    bs_AppValue.copyFile(iConSrc, iConDesc);
    	
	    File file = new File(mImageCaptureUri.getPath());
	    if (file.exists()) {
    		file.delete();
	    }
    	
		System.gc();
	}
	
	/**
	 * Dispatches only on the request code; the result code is not checked.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    File original_file;
	    File copy_file;
	    
	    switch(requestCode) {
	        case PICK_FROM_CAMERA: {
	            CropImageData();
	            break;
	        }
	        case PICK_FROM_ALBUM: {
	            // Copies the picked image into a new crop file so the crop writes to a file this
	            // activity controls rather than the album original.
	            mImageCaptureUri = data.getData();
	    		original_file = bs_AppValue.getImageFile(mImageCaptureUri);

	    		mImageCaptureUri = bs_AppValue.createSaveCropFile();
	    		copy_file = new File( mImageCaptureUri.getPath() );
	    		bs_AppValue.copyFile(original_file, copy_file);
	    		
	            CropImageData();
	            break;
	        }

	        case CROP_FROM_CAMERA: {
	        	MakeCropImageData();
	        	break;
	        }
	    }
	}
	
	class ContentData {
		String sGroup;
		String sContent;
		String sFlag;
		ContentData(String _sGroup, String _sContent, String _sFlag) {
			sGroup = _sGroup;
			sContent = _sContent;
			sFlag = _sFlag;
		}
    }
    
    public class ContentHolder {
        public TextView sGroup, sContent, sFlag;
    }
    
    /**
     * Alternates row shading by position; for example, position 3 gives 3 % 2 = 1, the second
     * color.
     */
    class ContentAdapter extends BaseAdapter {
		Context context;
		int layoutId;
		LayoutInflater Inflater;
		ArrayList<ContentData> dataArr;

		final int[] colors = new int[]{ 0x40FFFFFF, 0x40F0F0F0 };
		
		ContentAdapter(Context _context, int _layoutId,  ArrayList<ContentData> _dataArr){
			context = _context;
			layoutId = _layoutId;
			dataArr = _dataArr;
			Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public int getCount() {
			return dataArr==null ? 0 : dataArr.size();
		}

		public long getItemId(int position) {
			return position;
		}
		
		public String getItem(int position) {
			return dataArr==null ? "" : dataArr.get(position).sGroup;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ContentHolder contentHolder;
			
			if(convertView == null) {
				convertView = Inflater.inflate(layoutId, parent,false);
			    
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
			
			convertView.setBackgroundColor(colors[position%colors.length]);
				 
			return convertView;
		}
    } 
    
    /**
     * Each row is a WebView loading a server-scaled page image; holders are reused through the
     * view tag, so the WebView is set up only once per recycled view.
     */
    class PhoneAdapter extends BaseAdapter {
    	Context context;
    	int layoutId;
    	LayoutInflater Inflater;
    	ArrayList<PhoneData> dataArr;
    	
    	PhoneAdapter(Context _context, int _layoutId,  ArrayList<PhoneData> _dataArr){
    		context = _context;
    		layoutId = _layoutId;
    		dataArr = _dataArr;
    		Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}
    	
    	public int getCount() {
    		return dataArr==null ? 0 : dataArr.size();
    	}
    	
    	public long getItemId(int position) {
    		return position;
    	}
    	
    	public String getItem(int position) {
    		return dataArr.get(position).sName;
    	}
    	
    	public View getView(int position, View convertView, ViewGroup parent) {
            PhoneViewHolder viewHolder;
            
            View v = Inflater.inflate(layoutId, parent, false);
            Context context = v.getContext();
			// Converts 10 dp to pixels; twice that is taken off bsHeight for the row's minimum
			// height and for the requested image height.
			int PxToDP = bs_AppValue.PixelFromDP(context, 10);   

    		if(convertView == null) {
    			convertView = Inflater.inflate(layoutId, parent, false);
                
                viewHolder = new PhoneViewHolder();             
                viewHolder.webView = (WebView) convertView.findViewById(R.id.bs_webView);
                viewHolder.webView = bs_AppValue.settingWebView(viewHolder.webView);
                convertView.setMinimumHeight(bsHeight - PxToDP * 2);
                
                convertView.setTag(viewHolder);
            } else {
            	viewHolder = (PhoneViewHolder) convertView.getTag();
            }
    		
        	// Turns the year and month markers into dashes and drops the day marker, giving the
        	// dated folder name.
        	String sDate = dataArr.get(position).sDate.replace("년 ", "-").replace("월 ", "-").replace("일", "");
        	// The image path joins the phone, the dated folder with the network mode appended, and
        	// the row's screen file, sized to bsWidth and the reduced height.
        	String sURL = "http://www.pages.example/android/image.php?url=/Data/" + dataArr.get(position).sPhone + "/" + sDate + bs_AppValue._bsNetworkMode + "/" + dataArr.get(position).sFilename + "&width=" + String.valueOf(bsWidth) + "&height=" + String.valueOf(bsHeight - PxToDP * 2);
        	
			viewHolder.webView.loadUrl(sURL); 
    		
    		return convertView;
    	}
    }
    
    /**
     * Each "Update.List2" broadcast starts a fresh reload task.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	InitAsyncTask initAsyncTask = new InitAsyncTask();
        	initAsyncTask.execute();
        }
    };
    
    /**
     * Shows a modal spinner and does nothing in the background; the reload runs in onPostExecute
     * on the main thread, and the spinner is dismissed after it.
     */
    private class InitAsyncTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog = null;
        
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getParent());
            progressDialog.setMessage("잠시만 기다려 주세요...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
        	return null;
        }

        @Override
        protected void onPostExecute(Void result) {
       		ReadNewsList("");
       		
            progressDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }  
}
