/*
 * Shows a list of either contacts or their posted pages, filtered by one of seven class buttons
 * and a group spinner, inside a parent activity group. onCreate wires the buttons, sizes the image
 * requests and calls ChangeMode1 or ChangeMode2, which inflate the matching layout and fill the
 * spinner. A spinner selection, a class button, search OK or an "Update.List" broadcast each start
 * InitAsyncTask. That task replaces dataArray on the UI thread, fills it in the background through
 * ReadNewsList (mode 1) or ReadFriendList (mode 2), and then hands phoneAdapter to dataList. Click
 * handlers later read dataArray by list position, so list and array must come from the same load.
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
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

public class MidaVio_View_0 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener {

	/**
	 * Parallel tables indexed by iButtonNo from 0 to 6: the same index picks the button view id,
	 * its normal background and its highlighted background, so all three must keep the same order
	 * and length.
	 */
	public static final int[] mButtonID = { R.id.bs_friend1, R.id.bs_friend2, R.id.bs_friend3, R.id.bs_friend4,
			R.id.bs_friend5, R.id.bs_friend6, R.id.bs_friend7 };
	public static final int[] mButton1 = { R.drawable.bs_friend1, R.drawable.bs_friend2, R.drawable.bs_friend3,
			R.drawable.bs_friend4, R.drawable.bs_friend5, R.drawable.bs_friend6, R.drawable.bs_friend7 };
	public static final int[] mButton2 = { R.drawable.bs_friend1_r, R.drawable.bs_friend2_r, R.drawable.bs_friend3_r,
			R.drawable.bs_friend4_r, R.drawable.bs_friend5_r, R.drawable.bs_friend6_r, R.drawable.bs_friend7_r };
	/**
	 * Index of the highlighted class button; it is passed to every InitAsyncTask, which turns it
	 * into bs_sClass, and it is sent to the detail screen as "Type".
	 */
	public int iButtonNo;
	/**
	 * Class text used in every query and copied into each PhoneData; it only changes inside
	 * doInBackground, from the button index.
	 */
	public String bs_sClass;
	public LinearLayout previewLayout;
	public TextView searchText;
	public ListView dataList = null;
	public Button btnOK;
	public Button btnCancel;
	public EditText inputData;
	public Button btnClear;
	public LinearLayout inputLayout;
	public LinearLayout rootLayout;
	public Spinner spinner;
	/**
	 * Search text for the next load only; the task clears it after reading, so a later reload
	 * without pressing OK lists everything again.
	 */
	public String sSearchText;
	/**
	 * Group filter; onItemSelected stores the spinner text here, and ReadFriendList also re-reads
	 * the spinner and maps "전체" to "".
	 */
	public String sGroupName;
	public MidaVio_Data bs_AppValue;
	/**
	 * Pixel size requested for full page images in news mode, chosen from the screen size in
	 * onCreate.
	 */
	public int bsHeight;
	public int bsWidth;
	public Button[] mainButton;
	
	/**
	 * One list row. Field use depends on the loader: news rows put pGroup in sMemo and pSubject1
	 * in sGroup, friend rows put the status in sMemo and fPackage in sContents.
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
	 * Reloads the current class whenever an "Update.List" broadcast arrives; registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent)
        {
			InitAsyncTask	initAsyncTask=new	InitAsyncTask();
			initAsyncTask.execute(iButtonNo);
        }
    };
    /**
     * Caches the child views of one row so a recycled row skips the findViewById lookups.
     */
    public	class	PhoneViewHolder	{
		public ImageView	imgView;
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
    
    class PhoneAdapter extends BaseAdapter {

		/**
		 * Two translucent backgrounds chosen by position modulo 2, so rows alternate; for example
		 * row 3 gets the second colour.
		 */
		final int[] colors = new int[] {
				0x40FFFFFF,
				0x40F0F0F0, 
				};
		Context context;
		int layoutId;
		ArrayList<PhoneData> dataArr;
		LayoutInflater Inflater;
		
        PhoneAdapter(Context _context, int _layoutId, ArrayList<PhoneData> _dataArr) {
        	context = _context;
        	layoutId = _layoutId;
        	dataArr = _dataArr;
        	Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // A null list counts as empty rather than failing.
            return (dataArr == null) ? 0 : dataArr.size();
        }

        public long getItemId(int position) {
            return position;
        }

        public String getItem(int position) {
            // Returns the row name, not the PhoneData, so callers needing other fields read
            // dataArray directly.
            return (dataArr == null) ? "" : dataArr.get(position).sName;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	PhoneViewHolder viewHolder;
        	
            // Inflating and configuring happen only when there is no recycled view; otherwise the
            // stored holder is reused and only the contents below are rebound.
            if(convertView == null)	{
                convertView = Inflater.inflate(layoutId, parent, false);
                
                viewHolder = new PhoneViewHolder();
                viewHolder.imgView = (ImageView)convertView.findViewById(R.id.bs_list_noimage);
                // The layout may lack the placeholder image; when present it is hidden because the
                // web view shows the thumbnail.
                if( viewHolder.imgView!=null )	{
                	viewHolder.imgView.setVisibility(View.GONE);
                }
                viewHolder.webView = (WebView) convertView.findViewById(R.id.bs_list_web);
                // settingWebView returns the configured view, which replaces the one just found.
                viewHolder.webView	= bs_AppValue.settingWebView(viewHolder.webView);
                // The second web view is only looked up in mode 1, matching the mode 1 check that
                // loads it further down.
                if( bs_AppValue._bs_L_Mode==1 )	{
                    viewHolder.webView2 = (WebView) convertView.findViewById(R.id.bs_list_data);
                    viewHolder.webView2	= bs_AppValue.settingWebView(viewHolder.webView2);
                }
                viewHolder.sName = (TextView)convertView.findViewById(R.id.bs_list_text1);
                viewHolder.sMemo = (TextView)convertView.findViewById(R.id.bs_list_text2);
                viewHolder.sGroup = (TextView)convertView.findViewById(R.id.bs_list_text3);
                viewHolder.sContents = (TextView)convertView.findViewById(R.id.bs_list_text4);
                viewHolder.sPhone = dataArr.get(position).sPhone;
                convertView.setTag(viewHolder);
            } else {
            	viewHolder = (PhoneViewHolder)convertView.getTag();
            }
            
            // Turns a date written with Korean year, month and day markers into dashes, for
            // example "Y년 M월 D일" becomes "Y-M-D", so it can serve as a folder name in the image
            // path.
            String sDate = dataArr.get(position).sDate.replace("년 ", "-").replace("월 ", "-").replace("일", "");
            // Thumbnail request for the row's phone number, scaled by the server to 72 by 70.
            String sURL = "http://www.pagebook.example/android/image.php?url=/Data/" + dataArr.get(position).sPhone + "/Thumbs/" + dataArr.get(position).sPhone + ".jpg&width=72&height=70";
            viewHolder.webView.loadUrl(sURL );
			if( bs_AppValue._bs_L_Mode==1 )	{
            	// Full page image path: phone folder, then the dashed date joined to
            	// _bsNetworkMode, then the row file name, scaled to bsWidth by bsHeight.
            	String sURL2 = "http://www.pagebook.example/android/image.php?url=/Data/" + dataArr.get(position).sPhone + "/" + sDate + bs_AppValue._bsNetworkMode + "/" +
            			dataArr.get(position).sFilename + "&width=" + String.valueOf(bsWidth) + "&height=" + String.valueOf(bsHeight);
            	viewHolder.webView2.loadUrl(sURL2 );
            }
            if (viewHolder.sName != null) {
            	viewHolder.sName.setText(dataArr.get(position).sName);
            }
            if (viewHolder.sMemo != null) {
            	viewHolder.sMemo.setText(dataArr.get(position).sMemo);
            }
            if (viewHolder.sGroup != null) {
            	viewHolder.sGroup.setText(dataArr.get(position).sGroup == "" ? "전체" : dataArr.get(position).sGroup);
            }
            if (viewHolder.sContents != null) {
            	viewHolder.sContents.setText(dataArr.get(position).sContents);
            }

            // Background is set on every bind, so a recycled row always takes the colour of its
            // new position.
            convertView.setBackgroundColor(colors[position%colors.length]);
            
            return convertView;
        }
    }

    /**
     * Row data shared by the loader, the adapter and the click handlers; onPreExecute replaces it
     * before each load.
     */
    public ArrayList<PhoneData> dataArray;
    public PhoneAdapter phoneAdapter;
	
    /**
     * Builds news rows. It first reads the linked contacts (phone, name, state) for the current
     * group and class, then posts those numbers to the page list service, and for each returned
     * page looks up the contact name by normalised phone. Runs on the background thread and
     * appends to dataArray.
     */
    public void ReadNewsList(String sSearch)	{
    	String[] sPhoneList = null;
    	String[] sNameList = null;
    	String[] sStateList = null;
		// A null result leaves phonecnt at 0 and the arrays null; the later loops then run zero
		// times.
		JSONArray jArray = bs_AppValue.readUserLinkList("fPhone, fName, fState", sGroupName, bs_sClass, bs_AppValue._bsPhoneNumber);
		int phonecnt = 0;
    	if( jArray!=null )	{
    		phonecnt = jArray.length();
    		sPhoneList = new String[phonecnt];
    		sNameList = new String[phonecnt];
    		sStateList = new String[phonecnt];

    		// A JSON error stops the loop, leaving the remaining entries null.
    		for( int i=0; i<phonecnt; i++ )	{
    			try {
    				JSONObject json_data = jArray.getJSONObject(i);
    				sPhoneList[i] = bs_AppValue.isNull(json_data.getString("fPhone"));
    				sNameList[i] = bs_AppValue.isNull(json_data.getString("fName"));
    				sStateList[i] = bs_AppValue.isNull(json_data.getString("fState"));
    			}catch(JSONException e1){
    				break;
    			}
    		}
    	}

    	// News List를 읽어오는 QUERY
    	HttpClient httpclient = new DefaultHttpClient();
    	// The outer try/finally makes sure the connection manager is shut down on every path,
    	// including failed requests.
    	try {
    		InputStream is = null;
    		try {
    			ArrayList<NameValuePair>  nameValuePair  = new ArrayList<NameValuePair>();
    			// For the 친구 class only the user's own number is sent with open=LINK; other
    			// classes send every linked number.
    			nameValuePair.add(new BasicNameValuePair("class", URLEncoder.encode(bs_sClass, "utf-8")));
    			if( bs_sClass.equalsIgnoreCase("친구") )	{
        			nameValuePair.add(new BasicNameValuePair("open", URLEncoder.encode("LINK", "utf-8")));
        			// Numbers are normalised by dropping dashes and turning "+82" into "0", for
        			// example "+82-10-1234-5678" becomes "01012345678".
        			nameValuePair.add(new BasicNameValuePair("mobilephone[]", URLEncoder.encode(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0"), "utf-8")));
    			}else	{
    				for( int i=0; i<phonecnt; i++ )	{
    					nameValuePair.add(new BasicNameValuePair("mobilephone[]", URLEncoder.encode(sPhoneList[i].replace("-", "").replace("+82", "0"), "utf-8")));
    				}
    			}
    			HttpParams params = httpclient.getParams();
    			params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

    			HttpPost httppost = new HttpPost("http://pagebook.example/android/pagelist.php");
    			// The parameters are sent as a form body, with repeated "mobilephone[]" keys
    			// forming the array.
    			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));

    			HttpResponse response = httpclient.execute(httppost);
    			HttpEntity entity = response.getEntity();
    			is = entity.getContent();
    		} catch (Exception e) {
    			// 요청 실패 시 빈 목록으로 진행한다
    		}
    		// is stays null when the request failed; the list is then empty but an adapter is
    		// still built below.
    		if( is!=null )	{
    		try {
    			// The body is read line by line with an 8-character buffer, and each line gets its
    			// newline back before parsing.
    			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
    			StringBuilder sb = new StringBuilder();
    			String line = null;
    			while ((line = reader.readLine()) != null)
    			{
    				sb.append(line + "\n");
    			}
    			is.close();
    			try {
					// The whole body must be one JSON array; a parse error anywhere abandons the
					// rest and keeps rows already added.
					JSONArray jArray2 = new JSONArray(sb.toString());
					if(jArray2 !=null)	{
						int arrcnt = jArray2.length();
						// 배열에 담겨있는 모든 사람의 리스트를 만든다
			            for( int i=0; i<arrcnt; i++ )	{
			            	JSONObject json_data = jArray2.getJSONObject(i);
							String	sPhone = bs_AppValue.isNull(json_data.getString("pPhone"));
							String	sDate = bs_AppValue.isNull(json_data.getString("pDate"));
							String	sTime = bs_AppValue.isNull(json_data.getString("pTime"));
							// Strips the Korean hour, minute and second markers so "H시 M분 S초"
							// becomes "HMS", which names the screenshot "Screen-HMS.jpg".
							String	sTemp = sTime.replace("시 ", "").replace("분 ", "").replace("초","");
							
							String	sState = bs_AppValue.isNull(json_data.getString("pSubject1"));
							String	sName = "";
							
							// Linear search of the linked contacts using the same normalisation on
							// both sides; with no match the name stays "".
							for( int j=0; j<phonecnt; j++ )	{
								if( sPhoneList[j].replace("-", "").replace("+82", "0").equalsIgnoreCase(sPhone.replace("-", "").replace("+82", "0")) )	{
									sName = sNameList[j];
									break;
								}
							}
							String	sTemp2 = bs_AppValue.isNull(json_data.getString("pTemplate"));
							// Constructor order is class, name, memo, group, contents, so pGroup
							// lands in sMemo, pSubject1 in sGroup, and contents stays empty.
							dataArray.add(new PhoneData(bs_sClass, sName, bs_AppValue.isNull(json_data.getString("pGroup")), sState, "", sPhone, sDate, sTime, "Screen-" + sTemp + ".jpg", sTemp2));
			            }
					}
	            } catch (JSONException e1) {

	            }
    		} catch (Exception e) {

    		}
    		}
    	} finally {
    		httpclient.getConnectionManager().shutdown();
    	}
    	// Built even for an empty list; onPostExecute later attaches it to the list view on the UI
    	// thread.
    	phoneAdapter = new PhoneAdapter(this, R.layout.midavio_list_web, dataArray);
		return;
    }
    
    /**
     * Builds a friend search query: rows of FriendTBL in the class owned by the current user id,
     * or rows whose normalised phone is linked from the user's number in LinkTBL, then a Like
     * filter on name, id and phone. Returns null when no user number can be read.
     */
    public JSONArray readUserList2(String sField, String sClass, String sSearch)  {
    	JSONArray jArray = null;

    	// -1 means the user number has not been read yet; one read is tried before giving up.
    	if( bs_AppValue._bsUserNumber==-1 )	{
    		if( bs_AppValue.readUserNumber()==-1 )	{
    			return null;
    		}
    	}

    	String sGroup = " Or replace(replace(fPhone, '+82', '0'), '-', '') in (Select replace(replace(lLinkPhone, '+82', '0'), '-', '') From LinkTBL where ";
    	sGroup	+= "replace(replace(lPhone, '+82', '0'), '-', '')='";
		sGroup += bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0") + "' And lClass='" + sClass + "')";

    	if( sSearch!=null )	{
    		// 검색어의 작은따옴표를 이스케이프한다
    		String sSafe = sSearch.replace("'", "''");
    		// Because And binds tighter than Or in SQL, this filter only narrows the linked-phone
    		// branch; the user's own row matches whatever the search is.
    		sGroup += " And (fName Like '%" + sSafe + "%' Or fID Like '%" + sSafe + "%' Or fPhone Like '%" + sSafe + "%')";
    	}

    	// Results are ordered by name ascending and returned as parsed by HttpQuerySQL.
    	jArray = bs_AppValue.HttpQuerySQL("Select " + sField + " From FriendTBL Where fClass='" + sClass + "' And _id=" + bs_AppValue._bsUserNumber + sGroup + " Order by fName ASC");
    	return jArray;
    }

    /**
     * Lists only contacts linked from the user's number in the given class, optionally narrowed by
     * link group. An empty group or "전체" adds no filter, "가족" also accepts links with an empty
     * group, and any other value must match exactly.
     */
    public JSONArray readUserList4(String sField, String sClass, String sGroup)  {
    	JSONArray jArray = null;

    	if( bs_AppValue._bsUserNumber==-1 )	{
    		if( bs_AppValue.readUserNumber()==-1 )	{
    			return null;
    		}
    	}

    	// An empty field list is widened to every column.
    	if( sField.equalsIgnoreCase("") )	{
    		sField = "*";
    	}

    	String sTemp = "replace(replace(fPhone, '+82', '0'), '-', '') in (Select replace(replace(lLinkPhone, '+82', '0'), '-', '') From LinkTBL where ";
		sTemp += "replace(replace(lPhone, '+82', '0'), '-', '')='";
		sTemp += bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0") + "' And lClass='" + sClass + "'";
		if( !sGroup.equalsIgnoreCase("") )	{
			if( sGroup.equalsIgnoreCase("가족") )	{
				sTemp	+= " And (lGroup='' Or lGroup='" + sGroup + "')";
			}else if( !sGroup.equalsIgnoreCase("전체") )	{
				sTemp	+= " And lGroup='" + sGroup + "'";
			}
		}
		// Closes the subquery opened by "in (".
		sTemp	+= ")";
		jArray = bs_AppValue.HttpQuerySQL("Select " + sField + " From FriendTBL Where " + sTemp + " Order by fName ASC");
    	return jArray;
    }
    
    /**
     * Builds friend rows. It picks a query by class and search text, gathers the phone numbers,
     * asks the user info service for name, state and package per number, and then adds rows in two
     * passes so the user's own row comes first. Runs on the background thread.
     */
    public void ReadFriendList(String sSearch)	{		
    	JSONArray jArray = null;
    	sGroupName = "";
    	// The spinner's "전체" entry is stored as "", which the group readers treat as no filter.
    	if( spinner.getSelectedItem()!=null )	{
    		sGroupName = spinner.getSelectedItem().toString();
    		if( sGroupName.equalsIgnoreCase("전체") )	{
    			sGroupName = "";
    		}
    	}
		if( bs_sClass.equalsIgnoreCase("친구") )	{
			// Only the 친구 class supports search; for other classes with search text jArray stays
			// null and the list is empty.
			if( sSearch.equalsIgnoreCase("") )	{
	    		jArray = bs_AppValue.readUserList("_id, fPhone, fName, fGroup", bs_sClass, sGroupName);
			}else	{
				jArray = readUserList2("_id, fPhone, fName, fGroup", bs_sClass, sSearch);
			}
		}else	{
			if( sSearch.equalsIgnoreCase("") )	{
	    		jArray = readUserList4("_id, fPhone, fName, fGroup", bs_sClass, sGroupName);
			}
		}
		if( jArray!=null )	{
	    	String sPhoneList = null;
			int phonecnt = jArray.length();
			// These arrays line up with the query rows by index, and the service reply is matched
			// to them by the same index.
			String[] sPhone = new String[phonecnt];
			String[] sName = new String[phonecnt];
			String[] sState = new String[phonecnt];
			String[] sPackage = new String[phonecnt];

			// 배열의 등록번호만 얻는와서 QUERY한다
            for ( int i = 0; i < phonecnt ; i++ ) {
            	try	{
                    JSONObject json_data = jArray.getJSONObject(i);
                    sPhone[i] = bs_AppValue.isNull(json_data.getString("fPhone"));
            	}catch(JSONException e)	{
            		// A JSON error stops collection, leaving later numbers null.
            		break;
            	}
            }
            // 친구들의 이름 및 상태메시지를 얻어온다
            HttpClient httpclient = new DefaultHttpClient();
    		try {
    			InputStream is = null;
    			try {
    				ArrayList<NameValuePair>  nameValuePair  = new ArrayList<NameValuePair>();
    				// Asks the service for name and state; the reply is also read for fPackage.
    				nameValuePair.add(new BasicNameValuePair("arglist",URLEncoder.encode("fName, fState", "utf-8") ));
    				for( int i=0; i<sPhone.length; i++ )	{
    					nameValuePair.add(new BasicNameValuePair("mobilephone[]",URLEncoder.encode(sPhone[i].replace("-", "").replace("+82", "0"), "utf-8") ));
    				}
    				HttpParams params = httpclient.getParams();
    				params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

    				HttpPost httppost = new HttpPost("http://pagebook.example/android/userinfo.php");
    				httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));

    				HttpResponse response = httpclient.execute(httppost);
    				HttpEntity entity = response.getEntity();
    				is = entity.getContent();
    			} catch (Exception e) {
    				// 요청 실패 시 이름과 상태 없이 목록을 만든다
    			}
    			if( is!=null )	{
    			try {
    				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
    				StringBuilder sb = new StringBuilder();
    				String line = null;
    				while ((line = reader.readLine()) != null)
    				{
    					sb.append(line + "\n");
    				}
    				is.close();
    				try {
    					JSONArray jArray2 = new JSONArray(sb.toString());
			            if( jArray2!=null)	{
			            	int arrcnt = jArray2.length();
			            	for( int i=0; i<arrcnt; i++ )	{
			        			try {
			        				JSONObject json_data = jArray2.getJSONObject(i);
			            			// Reply entry i is stored at index i, so this relies on the
			            			// service answering in request order; if the reply is shorter,
			            			// later entries keep their default.
			            			sName[i] = bs_AppValue.isNull(json_data.getString("fName")).replace("\r\n", "");
			            			sState[i] = bs_AppValue.isNull(json_data.getString("fState")).replace("\r\n", "");
			            			sPackage[i] = bs_AppValue.isNull(json_data.getString("fPackage")).replace("\r\n", "");
			        			}catch(JSONException e1){
			        				break;
			        			}
			            	}
			            }
    				} catch (JSONException e1) {

    				}
    			} catch (Exception e) {

    			}
    			}
    		} finally {
    			httpclient.getConnectionManager().shutdown();
    		}

			// 배열에 담겨있는 모든 사람의 리스트를 만든다
            for( int i=0; i<phonecnt; i++ )	{
            	String sName2 = "";
            	String sGroup2 = "";
            	try	{
                    JSONObject json_data = jArray.getJSONObject(i);
                    if( json_data.getInt("_id")==bs_AppValue._bsUserNumber )	{
                    	sName2 = bs_AppValue.isNull(json_data.getString("fName"));
                    	// Without a stored name the own row is labelled "나 (본인)"; a name from the
                    	// service replaces it.
                    	if( sName2==null || sName2=="" ) {
                    		sName2 = "나 (본인)";
                    	}
                    	if( sName[i]!="" )	{
                    		sName2 = sName[i];
                    	}
                    	sGroup2 = bs_AppValue.isNull(json_data.getString("fGroup"));
                    	// formatNumber gives the display form of the number, which is stored as
                    	// the row phone and also names the picture file.
                    	sPhoneList = PhoneNumberUtils.formatNumber(bs_AppValue.isNull(json_data.getString("fPhone")));
                    	String	 sTemp1 = sState[i];
                    	String	 sTemp2 = sPackage[i];
                    	dataArray.add(new PhoneData(bs_sClass, sName2, sTemp1, sGroup2, sTemp2, sPhoneList, "","",sPhoneList + ".jpg", ""));
                    	break;
                    }
            	}catch(JSONException e)	{
            	}
            }
			// Second pass: adds every other contact in query order.
			for( int i=0; i<phonecnt; i++ )	{
				String	sName2 = "";
				String	sGroup2 = "";
				String	sContents = "";
            	try	{
            		JSONObject json_data = jArray.getJSONObject(i);
            		if( json_data.getInt("_id")!=bs_AppValue._bsUserNumber )	{
                    	sName2 = bs_AppValue.isNull(json_data.getString("fName")).replace("\r\n", "");
                    	sGroup2 = bs_AppValue.isNull(json_data.getString("fGroup"));
                    	sPhoneList = PhoneNumberUtils.formatNumber(bs_AppValue.isNull(json_data.getString("fPhone")));
                    	sContents = sPackage[i];
                    	String	sTemp3 = sState[i];
                    	
    					// One LinkTBL query per contact for the user's own link name and group;
    					// these run one after another on the background thread, so load time grows
    					// with the list.
    					String	sSQL = "Select _id, lLinkName, lGroup From LinkTBL Where lClass='" + bs_sClass + "'";
    					sSQL += " And lPhone='" + bs_AppValue._bsPhoneNumber + "' And replace(replace(lLinkPhone, '+82', '0'), '-', '')='" + sPhoneList.replace("-", "").replace("+82", "0") + "'";
    					JSONArray jArray3 = bs_AppValue.HttpQuerySQL(sSQL);
    					if( jArray3!=null && jArray3.length()>0)	{
    						JSONObject json_data3 = jArray3.getJSONObject(0);
    						// A found link with a positive id overrides the FriendTBL name and
    						// group.
    						if( json_data3.getInt("_id")>0 )	{
    							sName2 = bs_AppValue.isNull(json_data3.getString("lLinkName"));
    							sGroup2 = bs_AppValue.isNull(json_data3.getString("lGroup"));
    						}
    					}
                    	// With no name from either table the service name is used.
                    	if( sName2=="" )	{
                    		sName2 = sName[i];
                    	}
                    	dataArray.add(new PhoneData(bs_sClass, sName2, sTemp3, sGroup2, sContents, sPhoneList, "","",sPhoneList + ".jpg", ""));
                	}
            	}catch(JSONException e)	{
            	}
		    }
		}
    	// Friend mode uses its own row layout; the adapter replaces the previous one after
    	// onPostExecute.
    	phoneAdapter = new PhoneAdapter(this, R.layout.midavio_list_list_web, dataArray);
		return;
    }
    
	// TextBox 초기화 (검색)
	public void InputTextData(String sTitle, String sData)	{
		// 텍스트 데이터
		inputLayout.addView(getLayoutInflater().inflate(R.layout.midavio_input_data, null));
		// The input views were just inflated into inputLayout, so findViewById can reach them
		// through the activity's view tree.
		inputData = (EditText)findViewById(R.id.bs_make_input_edit);
		inputData.setText(sData);
		TextView txtInputTitle = (TextView) findViewById(R.id.bs_make_input_title);
		txtInputTitle.setText(sTitle);

		// Button Clear, OK, Cancel
		btnClear = (Button) findViewById(R.id.bs_button_clear);
		btnClear.setOnClickListener(this);
		btnOK = (Button) findViewById(R.id.bs_button_ok);
		btnOK.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.bs_button_cancel);
		btnCancel.setOnClickListener(this);
		
		// Hides the tab bar and dims the root while the input box is open; OK and Cancel undo
		// both.
		bs_AppValue._bs_TabHost.getTabWidget().setVisibility(View.GONE);
		rootLayout.setBackgroundColor(Color.parseColor("#80808080"));		
	}
	
	// Edit box 초기화 및 키보드 닫기
	public void EditKeyboardHidden()	{
		// Uses inputData's window token, so InputTextData must have run first.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputData.getWindowToken(), 0);
	}
	
	// 목록 모드에 맞는 레이아웃으로 교체한다
	public void changeLayout(String sListMode, int layoutID)	{
		// Clears the preview area and inflates the friend or news layout into it, using the parent
		// activity as context.
		previewLayout.removeAllViews();
		View View_1;
		if( sListMode=="친구" )	{		// 친구리스트
			View_1 = LayoutInflater.from(getParent()).inflate(R.layout.midavio_list_friends, null);
		}else	{		// 소식리스트
			View_1 = LayoutInflater.from(getParent()).inflate(R.layout.midavio_list_news, null);
		}
		previewLayout.addView(View_1);
	}
	
	// 그룹 목록을 읽어 스피너에 설정
	public void ReadPhoneGroup()	{
		// Refreshes the user number before reading groups, since the group query depends on it.
		bs_AppValue.readUserNumber();
		
		// 내 그룹 데이터를 읽어오기
		String[] sGroupList = bs_AppValue.readUserGroup(bs_sClass, null);
		ArrayAdapter<String> sSpinAdapter;
		// A null group list becomes an empty one so the spinner always receives an adapter.
		if( sGroupList!=null )	{
			sSpinAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sGroupList);
		}else	{
			sGroupList = new String[0];
			sSpinAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sGroupList);
		}
		// Looked up inside previewLayout because changeLayout has just replaced its views; with a
		// non-empty list the spinner reports its first item through onItemSelected, which starts
		// the first load.
		spinner = (Spinner)previewLayout.findViewById(R.id.bs_frient_group);
		spinner.setOnItemSelectedListener(this);
		sSpinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(sSpinAdapter);
	}
	
	
/**
 * 
 * @사용처 :  "소식" 목록
 * 
 */

	// 모드1 - 소식
	public void ChangeMode1()	{
		// Sets the shared list mode, then gives the right button the selector of the other mode,
		// the control for switching.
		bs_AppValue.setListMode("소식");
		if( bs_AppValue.getListMode().equalsIgnoreCase("친구") )	{
			bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_news_selector);
		}else	{
			bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_friend_selector);
		}
		changeLayout("소식", R.id.bs_list_preview);
		// These views come from the layout just inflated, so they must be looked up after
		// changeLayout.
		searchText = (TextView)findViewById(R.id.bs_view_search);
		searchText.setOnClickListener(this);
		dataList = (ListView)findViewById(R.id.bs_list_data_news);
		// Semi-transparent grey highlight for the pressed row.
		dataList.setSelector(new PaintDrawable(0x80B3B3B3));
		dataList.setOnItemClickListener(this);
		// Only the news list listens for long clicks, used to edit the user's own page.
		dataList.setOnItemLongClickListener(this);
		ReadPhoneGroup();
	}

	
/**
 * @사용처 :  친구 목록 
 * @"친구" 목록
 */	
	// 모드2 - 친구 리스트 모드
	public void ChangeMode2()	{
		// Friend-list counterpart of ChangeMode1; the list id set here is what onItemClick uses to
		// tell the two lists apart.
		bs_AppValue.setListMode("친구");
		if( bs_AppValue.getListMode().equalsIgnoreCase("친구") )	{
			bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_news_selector);
		}else	{
			bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_friend_selector);
		}
		changeLayout("친구", R.id.bs_list_preview);
		searchText = (TextView)findViewById(R.id.bs_view_search);
		searchText.setOnClickListener(this);
		dataList = (ListView)findViewById(R.id.bs_list_data);
		dataList.setSelector(new PaintDrawable(0x80B3B3B3));
		dataList.setOnItemClickListener(this);
		ReadPhoneGroup();
	}
	
	// 번들링으로 넘어 왔을 경우 해당 사람이 링크 목록에 없으면 등록해 준다
	public void CheckBundleFriend()	{
		// Looks for a link from the user's number to the bundled contact in the bundled class,
		// comparing normalised numbers, and inserts one when the query result is null.
		String sSql = "Select _id From LinkTBL Where lClass='" + sqlText(bs_AppValue._bsBundleClass) + "' And replace(replace(lPhone, '+82', '0'), '-', '')='" +
				sqlText(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0")) + "' And replace(replace(lLinkPhone, '+82', '0'), '-', '')='" +
				sqlText(bs_AppValue._bsBundlePhone.replace("-", "").replace("+82", "0")) + "'";

		JSONArray jArray = bs_AppValue.HttpQuerySQL(sSql);
		if( jArray==null )	{
			sSql = "Insert Into LinkTBL (lClass, lPhone, lGroup, lLinkPhone, lLinkName) Values ('";
			sSql += sqlText(bs_AppValue._bsBundleClass) + "', '";
			sSql += sqlText(bs_AppValue._bsPhoneNumber) + "', '";
			sSql += sqlText(bs_AppValue._bsBundleSubName) + "', '";
			sSql += sqlText(bs_AppValue._bsBundlePhone) + "', '";
			sSql += sqlText(bs_AppValue._bsBundleName) + "')";
			bs_AppValue.HttpExecSQL(sSql);
		}
	}

	// SQL 문자열 리터럴 안의 작은따옴표를 이스케이프한다
	private static String sqlText(String s)	{
		// Doubles single quotes so a value can sit inside a quoted SQL literal, for example
		// "O'Neil" becomes "O''Neil"; null is passed through.
		return (s == null) ? null : s.replace("'", "''");
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
		// Portrait is requested before super.onCreate, and again below on API 13 and later.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.midavio_view);
		// Hardware acceleration is requested only from API 11, where the flag exists.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )	{
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 )	{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
    	// The application object holds state shared across screens: phone number, list mode, tab
    	// host and the header images.
    	bs_AppValue = (MidaVio_Data)getApplication();
		if( bs_AppValue.getListMode().equalsIgnoreCase("친구") )	{
			bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_news_selector);
		}else	{
			bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_friend_selector);
		}
		bs_AppValue._bsRightImage.setOnClickListener(this);
		previewLayout= (LinearLayout)findViewById(R.id.bs_list_preview);
		previewLayout.setBackgroundColor(0xE1E1DA);
		inputLayout = (LinearLayout)findViewById(R.id.bs_preview_input);
		inputLayout.removeAllViews();
		rootLayout = (LinearLayout)findViewById(R.id.bs_view_detail);
		// Seven buttons, one per entry of mButtonID, all routed to onClick.
		mainButton = new Button[7];
		for( int i=0; i<7; i++ )	{
			mainButton[i] = (Button) findViewById(mButtonID[i]);
			mainButton[i].setOnClickListener(this);
		}
		iButtonNo = 0;
		sSearchText = "";
		// Default class until a task maps the button index again.
		bs_sClass = "친구";

		// Listens for list updates broadcast by other screens; onDestroy must unregister it.
		IntentFilter filter = new IntentFilter("Update.List");
		registerReceiver(myReceiver, filter);

    	// 기기별 LIST WIDTH와 HEIGHT를 구해서 설정한다
    	bsWidth = 614;
    	// List image width depends on the screen width: 800 gives 694, 600 gives 498, 480 gives
    	// 378, anything else 614.
    	if( bs_AppValue._bs_S_Width==800 )	{
    		bsWidth = 694;
    	}else if( bs_AppValue._bs_S_Width==600 )	{
    		bsWidth = 498;
    	}else if( bs_AppValue._bs_S_Width==480 )	{
    		bsWidth = 378;
    	}

    	// Height: 1024 gives 688, 976 gives 713, 800 to 975 gives 464, anything else keeps 898;
    	// SetCXY then stores both for other screens.
    	bsHeight = 898;
    	if( bs_AppValue._bs_S_Height==1024 )	{
    		bsHeight=688;
    	}
    	if( bs_AppValue._bs_S_Height==976 )	{
    		bsHeight = 713;
    	}else if( bs_AppValue._bs_S_Height<976 && bs_AppValue._bs_S_Height>=800 )	{
    		bsHeight = 464;
    	}
    	bs_AppValue.SetCXY(bsWidth, bsHeight);
		
		// When opened with a bundled contact of a class other than 친구, the link is ensured and the
		// matching class button is highlighted; bs_sClass stays 친구 until the first task maps
		// iButtonNo.
		if( bs_AppValue._bsBundleClass.equalsIgnoreCase("")==false && bs_AppValue._bsBundleClass.equalsIgnoreCase("친구")==false )	{
			CheckBundleFriend();
			if( bs_AppValue._bsBundleClass.equalsIgnoreCase("친구") )	iButtonNo = 0;
			if( bs_AppValue._bsBundleClass.equalsIgnoreCase("기업") )	iButtonNo = 1;
			if( bs_AppValue._bsBundleClass.equalsIgnoreCase("기관") )	iButtonNo = 2;
			if( bs_AppValue._bsBundleClass.equalsIgnoreCase("단체") )	iButtonNo = 3;
			if( bs_AppValue._bsBundleClass.equalsIgnoreCase("협회") )	iButtonNo = 4;
			if( bs_AppValue._bsBundleClass.equalsIgnoreCase("기타") )	iButtonNo = 5;
			if( bs_AppValue._bsBundleClass.equalsIgnoreCase("마당") )	iButtonNo = 6;
			// Button 0 is reset to normal before the chosen button is highlighted.
			mainButton[0].setBackgroundDrawable(getResources().getDrawable(mButton1[0]));
			mainButton[iButtonNo].setBackgroundDrawable(getResources().getDrawable(mButton2[iButtonNo]));
		}
		
		// The saved list mode decides which layout opens first.
		if (bs_AppValue.getListMode().equalsIgnoreCase("친구") )	{
			ChangeMode2();
		}else	{
			ChangeMode1();
		}
    }
    
  // Called when the current Window of the activity gains or loses focus.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
      // Always call the superclass so it can handle it
      super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Unregisters the receiver, drops references to the list and shared data, and recycles the
     * view tree.
     */
    @Override protected void onDestroy()
    {
		  super.onDestroy();
		  unregisterReceiver(myReceiver);		  
		  dataArray=null;
		  phoneAdapter=null;
		  dataList=null;
		  bs_AppValue=null;
		  MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
		  System.gc();
    }
    
	// Main Button Click
	public void ClickFriendButton(int viewId)	{
		// Resets the old button before iButtonNo changes; an unknown id leaves the index, and so
		// the highlight, as it was.
		mainButton[iButtonNo].setBackgroundDrawable(getResources().getDrawable(mButton1[iButtonNo]));
		if( viewId==R.id.bs_friend1 )	{			// 친구
			iButtonNo = 0;
		}else if( viewId==R.id.bs_friend2 )	{		// 기업
			iButtonNo = 1;
		}else if( viewId==R.id.bs_friend3 )	{		// 기관
			iButtonNo = 2;
		}else if( viewId==R.id.bs_friend4 )	{		// 단체
			iButtonNo = 3;
		}else if( viewId==R.id.bs_friend5 )	{		// 협회
			iButtonNo = 4;
		}else if( viewId==R.id.bs_friend6 )	{		// 기타
			iButtonNo = 5;
		}else if( viewId==R.id.bs_friend7 )	{		// 마당
			iButtonNo = 6;
		}
		mainButton[iButtonNo].setBackgroundDrawable(getResources().getDrawable(mButton2[iButtonNo]));
		
		//비동기
		InitAsyncTask initAsyncTask	=	new InitAsyncTask();
		// Loads the new class off the UI thread behind a progress dialog.
		initAsyncTask.execute(iButtonNo);
	}
	
	public void onClick(View v)
	{			
		// Dispatches every click registered on this activity by view id.
		int viewId = v.getId();
		if( v.getId()==R.id.bs_leftimage )	{					// 이전화면으로
			onBackPressed();
		}else if( viewId==R.id.bs_view_search )	{			// TextBox 보기
			InputTextData("검색", searchText.getText().toString());
		}else if( viewId==R.id.bs_button_clear )	{		// TextBox 지우기
			inputData.setText("");
		}else if( viewId==R.id.bs_button_ok )	{			// TextBox 결과
			// Search OK: hides the keyboard, copies the text to the search label and to
			// sSearchText, closes the input box, and reloads so the term applies to this load
			// only.
			EditKeyboardHidden();
			searchText.setText(inputData.getText().toString());
			sSearchText = searchText.getText().toString();
			inputLayout.removeAllViews();
			rootLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			bs_AppValue._bs_TabHost.getTabWidget().setVisibility(View.VISIBLE);
			InitAsyncTask	initAsyncTask=new	InitAsyncTask();
			initAsyncTask.execute(iButtonNo);
		}else if( viewId==R.id.bs_button_cancel )	{	// TextBox 취소
			EditKeyboardHidden();
			inputLayout.removeAllViews();
			rootLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			bs_AppValue._bs_TabHost.getTabWidget().setVisibility(View.VISIBLE);
		}else if( viewId==R.id.bs_friend1 || viewId==R.id.bs_friend2 || viewId==R.id.bs_friend3 ||
				viewId==R.id.bs_friend4 || viewId==R.id.bs_friend5 || viewId==R.id.bs_friend6 || viewId==R.id.bs_friend7 )	{					// 분야 선택
			ClickFriendButton(viewId);
		}else if( viewId==R.id.bs_rightimage )	{		// List Mode
			// Toggles the list mode: mode 1 switches to the friend layout, any other mode to the
			// news layout.
			if( bs_AppValue._bs_L_Mode==1 )	{
				ChangeMode2();
			}else	{
				ChangeMode1();
			}
		}
	}

	/**
	 * Friend rows open the detail screen inside the view group; news rows ask first and then open
	 * the page preview.
	 */
	public void onItemClick(AdapterView<?> a, View v, final int position, long id) {
		if( a.getId()==R.id.bs_list_data )	{
			Intent i = new Intent(this, MidaVio_View_1.class);
			i.putExtra("Type", iButtonNo);
			i.putExtra("Class", dataArray.get(position).sClass);
			i.putExtra("PhoneName", dataArray.get(position).sName);
			i.putExtra("PhoneNumber",dataArray.get(position).sPhone);
			i.putExtra("Name",dataArray.get(position).sName);
			i.putExtra("State",dataArray.get(position).sMemo);

			// Starts the screen through the group's local activity manager and swaps its decor
			// view in; CLEAR_TOP lets the same "View_1" id be reused.
			View view = MidaVio_View.BSViewGroup.getLocalActivityManager().startActivity("View_1", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			MidaVio_View.BSViewGroup.replaceView(view, "View_1");
			bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
		}else if( a.getId()==R.id.bs_list_data_news )	{
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(getParent());
			alt_bld.setMessage("페이지를 보시겠습니까?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent i = new Intent(MidaVio_View_0.this, MidaVio_Preview.class);
					// Mode 2 plus phone, date, time and template identify the page to preview.
					i.putExtra("Mode", 2);
					i.putExtra("Phone",dataArray.get(position).sPhone);
					i.putExtra("Date",dataArray.get(position).sDate);
					i.putExtra("Time",dataArray.get(position).sTime);
					i.putExtra("Template", dataArray.get(position).sTemplate);

					View view = MidaVio_View.BSViewGroup.getLocalActivityManager().startActivity("Preview_1", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					MidaVio_View.BSViewGroup.replaceView(view, "Preview_1");
					bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = alt_bld.create();
			alert.setIcon(R.drawable.bs_icon);
			alert.show();
		}
	}
	
	/**
	 * Saves the chosen group and reloads the current class.
	 */
	public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
		sGroupName = a.getSelectedItem().toString();		
		//비동기
		InitAsyncTask initAsyncTask	=	new InitAsyncTask();
		initAsyncTask.execute(iButtonNo);
	}

	public void onNothingSelected(AdapterView<?> a) {
	}
	
	// 데이터를 분석해서 화면으로 일기
	public void LoadData(int position)	{
		// Loads the row's page into the shared content data, flags it as opened and switches to
		// tab 2 for editing.
		bs_AppValue.contentData = bs_AppValue.loadData2(dataArray.get(position).sPhone, dataArray.get(position).sDate, dataArray.get(position).sTime, bs_AppValue.contentData);
		bs_AppValue._bsOpenFlag = 1;
		bs_AppValue._bs_TabHost.setCurrentTab(2);
		// Pops the view group back to its first entry; with 4 entries back() runs for i = 4, 3 and
		// 2, leaving 1.
		int iHistoryCnt = MidaVio_View.BSViewGroup.history.size();
		if( iHistoryCnt>1 )	{
			// 이전의 히스토리를 제거해 준다
			for( int i=iHistoryCnt; i>1; i-- )	{
				MidaVio_View.BSViewGroup.back();
			}
		}
	}
	
	/**
	 * Only pages whose normalised phone equals the user's own number offer editing.
	 */
	public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
		final int iPos = position;
		if( dataArray.get(position).sPhone.replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0")) )	{
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(getParent());
			alt_bld.setMessage("데이터를 꾸미기(편집) 하시겠습니까?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					LoadData(iPos);
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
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
	 * Back goes to the first existing view group, checked in a fixed order.
	 */
	@Override
	public void onBackPressed()
	{
		if( MidaVio_View.BSViewGroup!=null )	{
			MidaVio_View.BSViewGroup.back();
		}else if( MidaVio_Setting.BSSetGroup!=null )	{
			MidaVio_Setting.BSSetGroup.back();
		}else if( MidaVio_Grid.BSGridGroup!=null )	{
			MidaVio_Grid.BSGridGroup.back();
		}else if( MidaVio_Make.BSMakeGroup!=null )	{
			MidaVio_Make.BSMakeGroup.back();
		}else if( MidaVio_List.BSListGroup!=null )	{
			MidaVio_List.BSListGroup.back();
		}
	}

	/**
	 * Loads list data for a button index: dialog and fresh dataArray on the UI thread, queries in
	 * the background, adapter swap back on the UI thread.
	 */
	private class InitAsyncTask		extends AsyncTask<Integer, Void, Void>{
		
		private ProgressDialog progressDialog;
				
		@Override
		protected void onPreExecute() {
			
		
			// Built on the parent activity and made non-cancelable, so the user waits for the load
			// to finish.
			progressDialog=new ProgressDialog(getParent());
			progressDialog.setMessage("잠시만 기다려 주세요...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        progressDialog.setIndeterminate(true);		
	        progressDialog.setCancelable(false);
	        progressDialog.show();
	        // dataArray is replaced here, before doInBackground appends to it, so every load
	        // starts from an empty list.
	        dataArray = new ArrayList<PhoneData>();
	        
			super.onPreExecute();
			
		}
		
		@Override
		protected Void doInBackground(Integer... params) {

				// Maps the button index to the class text; an index outside 0 to 6 keeps the
				// previous class.
				if( params[0]==0 )	{			// 친구
					bs_sClass = "친구";
				}else if( params[0]==1 )	{		// 기업
					bs_sClass = "기업";
				}else if( params[0]==2 )	{		// 기관
					bs_sClass = "기관";
				}else if( params[0]==3 )	{		// 단체
					bs_sClass = "단체";
				}else if( params[0]==4 )	{		// 협회
					bs_sClass = "협회";
				}else if( params[0]==5 )	{		// 기타
					bs_sClass = "기타";
				}else if( params[0]==6 )	{		// 마당
					bs_sClass = "마당";
				}
				// Mode 1 loads news and mode 2 loads friends; any other mode loads nothing.
				if (bs_AppValue._bs_L_Mode == 1) {
					ReadNewsList(sSearchText);
				}else if (bs_AppValue._bs_L_Mode == 2) {
					ReadFriendList(sSearchText);
				}
				// Clears the search so later reloads list everything.
				sSearchText = "";
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter is attached here on the UI thread because the background loaders only
			// create it.
			if( dataList!=null )	{
				if( phoneAdapter!=null )
					dataList.setAdapter(phoneAdapter);
			}
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
		
		@Override
		protected void onCancelled() {
			
			super.onCancelled();
		}
		
		
	}

}
