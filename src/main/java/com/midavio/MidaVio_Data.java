/*
 * Shared process-wide state and helpers for the app's screens, kept on the Application object.
 * onCreate loads persisted modes and bundle values from SharedPreferences into public fields, and
 * each setter writes its field back with an immediate commit. Every database read or write goes
 * through HttpQuerySQL or HttpExecSQL, which send SQL text as a form field to a remote script; the
 * query path parses the reply as a JSONArray, and the other methods build SQL strings and copy the
 * returned rows into fields or string arrays. readEnvironment resolves the user's server id from a
 * phone number, falling back to the ANDROID_ID, and registers the user and seeds default groups
 * when no row exists. Two ContentData buffers hold the page being viewed or edited, and the
 * remaining helpers scale layout coordinates, grayscale images, copy, delete and upload files, and
 * configure WebViews.
 */
package com.midavio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.webkit.CacheManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TabHost;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
 * All fields are public and mutable, so any screen that holds this Application can overwrite them;
 * the values assigned in onCreate are only starting defaults.
 */
public class MidaVio_Data extends Application {

	/**
	 * This class never assigns these view references; they stay null until other code stores them
	 * here.
	 */
	public ImageView _bsRightImage;
	public ImageView _bsCenterImage;
	public ImageView _bsLeftImage;

	public TabHost _bs_TabHost;

	/**
	 * Both buffers are created in onCreate and cleared in onTerminate. readEnvironment clears
	 * contentData so that its sPhone picks up the phone number it has just resolved.
	 */
	public ContentData contentData;
	public ContentData contentData2;

	/**
	 * One editor is created in onCreate and reused by every setter, and each put is committed
	 * straight away rather than batched.
	 */
	public SharedPreferences.Editor bs_PrefsEdit;
	public SharedPreferences bs_Prefs;

	private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

	/**
	 * Target screen size for CX and CY, set only through SetCXY. Until then both are 0, so any
	 * positive coordinate scales to 0.
	 */
	public int _bs_Width, _bs_Height;
	public int _bs_S_Width, _bs_S_Height;
	/**
	 * _bsUserNumber is the server row _id from FriendTBL, with -1 meaning not yet resolved.
	 * readUserNumber() queries the server only while it is -1.
	 */
	public int _bsUserNumber, _bsUserLevel;

	/**
	 * The flags below are set to -1 in onCreate to mean not set; _bs_L_Mode is derived from the
	 * list mode, 2 for '친구' and 1 for anything else.
	 */
	public int _bsEditMode, _bsStartMode, _bsCameraFlag;
	public int _bsOpenTempFlag, _bsBackgroundFlag, _bs_InitFlag, _bsOpenFlag;
	public int _bs_L_Mode;

	public boolean _bsTemplateFlag, bEditMode;

	public int _bsBundleType;

	public String _bsBundleSubName;
	public String _bsBundleSkin;
	public String _bsBundlePhone;
	public String _bsBundleName;
	public String _bsBundleClass;
	public String _bsListMode;
	/**
	 * Holds the stored, normalized phone number, or the ANDROID_ID when the device reports no line
	 * number; this string is the key used against fPhone in FriendTBL.
	 */
	public String _bsPhoneNumber;
	public String _bsNetworkMode;
	public String _bsServiceMode;
	public String _bsUserName;
	/**
	 * Filled by readPhoneNumber only when it falls back to the device, cleared again when a line
	 * number is found, and later overwritten by the fDevice column in readUserNumber().
	 */
	public String _bsDeviceID;
	public String _bsServiceName;
	public String _bsServiceStart;
	public String _bsServiceEnd;
	/**
	 * Absolute path under external storage, built and created in onCreate.
	 */
	public String BS_FOLDER;

	/**
	 * Placeholder texts that clearData puts into every title, body and caption slot, so a fresh
	 * page shows prompts instead of empty fields.
	 */
	public final String bsMessageCaption1 = "제목을 입력 하세요!";
	public final String bsMessageCaption2 = "내용을 입력 하세요!";
	public final String bsMessageCaption3 = "설명을 입력 하세요!";

	/**
	 * Multiplies by the display density and truncates toward zero: 10 dp at density 1.5 gives 15,
	 * and 3 dp gives 4.5, which becomes 4.
	 */
	public int PixelFromDP(Context context, int DP) {
		return (int) (DP * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Returns a power-of-two sample size for decoding sFilename. Images under 1280x720 pixels, and
	 * any decode that throws, give 1.
	 */
	public int getRatio(String sFilename) {

		int iRatio = 1;

		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the dimensions are read here; no pixel memory is allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(sFilename, options);
			// The threshold compares pixel counts, so 1000x1000 (1,000,000) qualifies even though
			// neither side reaches 1280.
			if (options.outHeight * options.outWidth >= 1280 * 720) {
				// log(720/max)/log(0.5) equals log2(max/720), which is rounded and raised to a
				// power of two. For 2560x1440: 2560/720 ≈ 3.56, log2 ≈ 1.83, rounds to 2, ratio 4.
				// For 1280x720: 1.78, log2 ≈ 0.83, rounds to 1, ratio 2.
				iRatio = (int) Math.pow(2, (int) Math.round(Math.log(720.0 / Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
			}

		} catch (Exception e) {
		}

		return iRatio;

	}

	/**
	 * Sends six broadcasts with no extras, in a fixed order. Only receivers registered for these
	 * exact action strings react.
	 */
	public void SendActivityMessage() {
		sendBroadcast(new Intent("Update.Grid"));
		sendBroadcast(new Intent("Update.Make"));
		sendBroadcast(new Intent("Update.List"));
		sendBroadcast(new Intent("Update.Grid1"));
		sendBroadcast(new Intent("Update.List2"));
		sendBroadcast(new Intent("Update.Load"));
	}

	/**
	 * The order of steps matters: preferences must be open before the get* loaders read them, and
	 * _bsPhoneNumber must be loaded before the ContentData objects are built, because clearData
	 * copies it into sPhone.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		bs_Prefs = getSharedPreferences("MidaVio", Context.MODE_PRIVATE);
		bs_PrefsEdit = bs_Prefs.edit();

		// The result of mkdirs is not checked; later file writes under BS_FOLDER assume the folder
		// exists.
		BS_FOLDER = Environment.getExternalStorageDirectory() + "/Android/data/com.midavio.com";
		File Folder = new File(BS_FOLDER);
		if (!Folder.exists()) {
			Folder.mkdirs();
		}

		getBundle();
		getStartMode();
		getNetworkMode();
		getServiceMode();
		getTemplate();

		// -1 marks each flag as unset. InsertUser later sets _bs_InitFlag to 1 when it registers a
		// new user.
		_bsBackgroundFlag = -1;
		_bsCameraFlag = -1;
		_bsOpenTempFlag = -1;
		_bsOpenFlag = -1;
		_bs_InitFlag = -1;

		_bsServiceEnd = "";
		_bsServiceStart = "";
		_bsServiceName = "";
		_bsUserLevel = 0;
		// Starting at -1 forces the first readUserNumber() call to query the server.
		_bsUserNumber = -1;
		_bsUserName = "";
		_bsDeviceID = "";

		// This may be null on first run; readPhoneNumber then falls back to TelephonyManager.
		_bsPhoneNumber = bs_Prefs.getString("전화번호", null);

		bEditMode = false;

		contentData = new ContentData();
		contentData2 = new ContentData();

	}

	/**
	 * Resets both page buffers, which also drops their Bitmap references.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		contentData.clearData();
		contentData2.clearData();
	}

	/**
	 * Looks the user up by exact fPhone. If no row is found, it inserts one and queries again to
	 * read the generated _id. It returns -1 when no phone or device id is available, or when both
	 * lookups fail.
	 */
	public int InsertUser() {

		String sTemp = "";
		String sPhone = "";

		_bsUserNumber = -1;
		sPhone = readPhoneNumber();

		// readPhoneNumber can return null if the ANDROID_ID lookup itself yields null.
		if (sPhone == null)
			return _bsUserNumber;
		else if (sPhone.equalsIgnoreCase(""))
			return _bsUserNumber;

		JSONArray jArray = HttpQuerySQL("Select _id From FriendTBL Where fPhone='" + sPhone + "'");

		if (jArray != null) {
			try {
				// An empty array makes getJSONObject(0) throw; the exception is swallowed, so
				// _bsUserNumber stays -1 and the insert branch runs.
				JSONObject json_data = jArray.getJSONObject(0);
				_bsUserNumber = json_data.getInt("_id");
			} catch (JSONException e) {
			}
		}

		// Date and time use a fixed "yyyy.MM.dd HH:mm:ss" pattern with the Korean locale.
		if (_bsUserNumber == -1) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.KOREA);
			Date currentTime = new Date();
			String dTime = formatter.format(currentTime);

			// fDevice gets the ANDROID_ID only when the identity came from the device fallback;
			// when a line number was found it is an empty string.
			sTemp = "Insert Into FriendTBL (fDate, fClass, fPhone, fDevice) Values ('" + dTime + "', '친구', '" + sPhone + "', '" + _bsDeviceID + "')";
			HttpExecSQL(sTemp);

			jArray = HttpQuerySQL("Select _id From FriendTBL Where fPhone='" + sPhone + "'");

			if (jArray != null) {
				try {
					JSONObject json_data = jArray.getJSONObject(0);
					_bsUserNumber = json_data.getInt("_id");
				} catch (JSONException e) {
				}
			}

			// Marks that this run created the user row, as opposed to finding an existing one.
			_bs_InitFlag = 1;
		}

		return _bsUserNumber;

	}

	/**
	 * Acts as an existence check: if the user already has any GroupTBL row, the _id that was read
	 * is discarded and nothing changes. A null reply, meaning a failed query, also takes the else
	 * branch and sends the five inserts.
	 */
	public void InitDatabase(int iUserIndex) {

		JSONArray jArray = HttpQuerySQL("Select _id From GroupTBL Where gUser=" + iUserIndex);
		if (jArray != null && jArray.length() > 0) {
			try {
				JSONObject json_data = jArray.getJSONObject(0);
				json_data.getInt("_id");
			} catch (JSONException e) {
			}
		}
		else {
			// Index 1 has an empty gName; readUserGroup and readUserGroup2 show it as '전체'.
			// Indices 1 to 5 fix the order used by "Order by gIndex ASC".
			HttpExecSQL("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (" + iUserIndex + ", '친구', 1, '', '공개')");
			HttpExecSQL("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (" + iUserIndex + ", '친구', 2, '가족', '비공개')");
			HttpExecSQL("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (" + iUserIndex + ", '친구', 3, '친구', '공개')");
			HttpExecSQL("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (" + iUserIndex + ", '친구', 4, '회사', '비공개')");
			HttpExecSQL("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (" + iUserIndex + ", '친구', 5, '기타', '공개')");
		}

	}

	/**
	 * Call this after onCreate, before any user-specific query. If InsertUser also fails,
	 * InitDatabase runs with -1.
	 */
	public void readEnvironment() {

		readUserNumber();
		if (_bsUserNumber == -1)
		{
			InsertUser();
			InitDatabase(_bsUserNumber);
		}
		// Clearing here copies the phone number just resolved into contentData.sPhone.
		contentData.clearData();

	}

	public void SetCXY(int iWidth, int iHeight) {
		_bs_Width = iWidth;
		_bs_Height = iHeight;
	}

	/**
	 * Scales an X value from a 480-wide design to _bs_Width. With a width of 720, "240" gives
	 * 720*240/480 = 360. Zero and negative values pass through unscaled, and text that is not an
	 * integer throws NumberFormatException.
	 */
	public int CX(String sX) {

		int ix = Integer.parseInt(sX);
		// Multiplying before dividing keeps precision that integer division would otherwise lose.
		if (ix > 0) {
			ix = _bs_Width * ix / 480;
		}

		return ix;

	}

	/**
	 * Same as CX against an 800-high design: with a height of 1280, "400" gives 1280*400/800 =
	 * 640.
	 */
	public int CY(String sY) {

		int iy = Integer.parseInt(sY);
		if (iy > 0) {
			iy = _bs_Height * iy / 800;
		}

		return iy;

	}

	/**
	 * Matches a color name case-insensitively; any name not in the list gives white. A null
	 * argument throws NullPointerException.
	 */
	public int GetColorString(String sColor) {

		int color = Color.WHITE;

		if (sColor.equalsIgnoreCase("GRAY"))
			color = Color.GRAY;
		else if (sColor.equalsIgnoreCase("BLACK"))
			color = Color.BLACK;
		else if (sColor.equalsIgnoreCase("BLUE"))
			color = Color.BLUE;
		else if (sColor.equalsIgnoreCase("CYAN"))
			color = Color.CYAN;
		else if (sColor.equalsIgnoreCase("DKGRAY"))
			color = Color.DKGRAY;
		else if (sColor.equalsIgnoreCase("GREEN"))
			color = Color.GREEN;
		else if (sColor.equalsIgnoreCase("LTGRAY"))
			color = Color.LTGRAY;
		else if (sColor.equalsIgnoreCase("RED"))
			color = Color.RED;
		else if (sColor.equalsIgnoreCase("MAGENTA"))
			color = Color.MAGENTA;
		else if (sColor.equalsIgnoreCase("YELLOW"))
			color = Color.YELLOW;
		else if (sColor.equalsIgnoreCase("TRANSPARENT"))
			color = Color.TRANSPARENT;

		return color;

	}

	/**
	 * "CENTER" and "RIGHT" are matched case-insensitively; anything else, including "LEFT", gives
	 * Gravity.LEFT.
	 */
	public int GetAlignString(String sEffect) {

		int align = Gravity.LEFT;

		if (sEffect.equalsIgnoreCase("CENTER"))
			align = Gravity.CENTER;
		else if (sEffect.equalsIgnoreCase("RIGHT"))
			align = Gravity.RIGHT;

		return align;
	}

	/**
	 * Resets the bundle fields and persists the cleared values at once, so getBundle after a
	 * restart also sees them empty.
	 */
	public void clearBundle() {

		_bsBundleType = 0;
		_bsBundleSubName = "";
		_bsBundleSkin = "";
		_bsBundlePhone = "";
		_bsBundleName = "";
		_bsBundleClass = "";

		setBundle();

	}

	public void getBundle() {

		_bsBundleType = bs_Prefs.getInt("Bundle Type", 0);
		_bsBundleClass = bs_Prefs.getString("Bundle Class", "");
		_bsBundleName = bs_Prefs.getString("Bundle Name", "");
		_bsBundlePhone = bs_Prefs.getString("Bundle Phone", "");
		_bsBundleSkin = bs_Prefs.getString("Bundle Skin", "");
		// The sub-name is never persisted, so it is always empty after loading.
		_bsBundleSubName = "";

	}

	/**
	 * Each put is committed on its own, giving five synchronous disk writes.
	 */
	public void setBundle() {

		bs_PrefsEdit.putInt("Bundle Type", _bsBundleType).commit();

		bs_PrefsEdit.putString("Bundle Class", _bsBundleClass).commit();
		bs_PrefsEdit.putString("Bundle Name", _bsBundleName).commit();
		bs_PrefsEdit.putString("Bundle Phone", _bsBundlePhone).commit();
		bs_PrefsEdit.putString("Bundle Skin", _bsBundleSkin).commit();

	}

	/**
	 * The default '친구' yields mode 2. Any other stored text yields 1.
	 */
	public String getListMode() {

		_bsListMode = bs_Prefs.getString("이야기모드", "친구");
		_bs_L_Mode = 1;
		if (_bsListMode.equalsIgnoreCase("친구"))
			_bs_L_Mode = 2;
		return _bsListMode;

	}

	public void setListMode(String sMode) {

		_bsListMode = sMode;
		_bs_L_Mode = 1;
		if (_bsListMode.equalsIgnoreCase("친구"))
			_bs_L_Mode = 2;
		bs_PrefsEdit.putString("이야기모드", _bsListMode).commit();

	}

	public String getServiceMode() {

		_bsServiceMode = bs_Prefs.getString("서비스", "인기");
		return _bsServiceMode;
	}

	public void setServiceMode(String sMode) {

		_bsServiceMode = sMode;
		bs_PrefsEdit.putString("서비스", _bsServiceMode).commit();

	}

	public String getPhoneNumber() {

		_bsPhoneNumber = bs_Prefs.getString("전화번호", null);
		return _bsPhoneNumber;

	}

	/**
	 * Normalizes before storing: trims, removes hyphens, turns a "+82" country code into a leading
	 * 0, then applies PhoneNumberUtils formatting. A null argument throws NullPointerException.
	 */
	public void setPhoneNumber(String sPhone) {

		String sBuff = sPhone.trim();
		sBuff = sBuff.replace("-", "");
		sBuff = sBuff.replace("+82", "0");
		_bsPhoneNumber = PhoneNumberUtils.formatNumber(sBuff);
		bs_PrefsEdit.putString("전화번호", _bsPhoneNumber).commit();

	}

	public int getStartMode() {

		_bsStartMode = bs_Prefs.getInt("시작모드", 0);
		return _bsStartMode;

	}

	public void setStartMode(int startMode) {

		_bsStartMode = startMode;
		bs_PrefsEdit.putInt("시작모드", _bsStartMode).commit();

	}

	public String getNetworkMode() {

		_bsNetworkMode = bs_Prefs.getString("네트워크", "/Thumbs");
		return _bsNetworkMode;

	}

	public void setNetworkMode(String networkMode) {

		_bsNetworkMode = networkMode;
		bs_PrefsEdit.putString("네트워크", _bsNetworkMode).commit();

	}

	public boolean getTemplate() {

		_bsTemplateFlag = bs_Prefs.getBoolean("템플릿", false);
		return _bsTemplateFlag;

	}

	public void setTemplate(boolean bTemplateFlag) {

		_bsTemplateFlag = bTemplateFlag;
		bs_PrefsEdit.putBoolean("템플릿", _bsTemplateFlag).commit();

	}

	/**
	 * Returns the stored number when one exists. Otherwise it asks TelephonyManager for the line
	 * number; if there is one, it is normalized and persisted, and if not, the ANDROID_ID is
	 * returned without being saved, so the lookup repeats on every call.
	 */
	public String readPhoneNumber() {

		getPhoneNumber();

		// The null and empty branches below do the same thing; a number stored as empty is treated
		// as missing.
		if (_bsPhoneNumber == null) {

			TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			_bsPhoneNumber = telManager.getLine1Number();
			_bsDeviceID = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			if (_bsPhoneNumber == null || _bsPhoneNumber.equalsIgnoreCase("")) {
				_bsPhoneNumber = _bsDeviceID;
			} else {
				// An empty device id signals that a real phone number identifies this user.
				_bsDeviceID = "";
				setPhoneNumber(PhoneNumberUtils.formatNumber(_bsPhoneNumber));
			}

		} else if (_bsPhoneNumber.equalsIgnoreCase("")) {

			TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			_bsPhoneNumber = telManager.getLine1Number();
			_bsDeviceID = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			if (_bsPhoneNumber == null || _bsPhoneNumber.equalsIgnoreCase("")) {
				_bsPhoneNumber = _bsDeviceID;
			} else {
				_bsDeviceID = "";
				setPhoneNumber(PhoneNumberUtils.formatNumber(_bsPhoneNumber));
			}

		}

		return _bsPhoneNumber;

	}

	/**
	 * Resolves the user only while the cached id is -1. On a match it also loads the name, level,
	 * phone and device id from the first row, replacing the locally derived phone string with the
	 * server's stored form.
	 */
	public int readUserNumber() {

		if (_bsUserNumber == -1) {

			String sPhone = readPhoneNumber();
			if (sPhone.equalsIgnoreCase(""))
				return _bsUserNumber;
			JSONArray jArray = HttpQuerySQL("Select _id, fName, fLevel, fPhone, fDevice From FriendTBL Where fPhone='" + sPhone + "'");
			if (jArray != null) {
				try {
					if (jArray.length() > 0) {
						JSONObject json_data = jArray.getJSONObject(0);
						_bsUserNumber = json_data.getInt("_id");
						_bsUserName = isNull(json_data.getString("fName"));
						_bsUserLevel = json_data.getInt("fLevel");
						_bsPhoneNumber = isNull(json_data.getString("fPhone"));
						_bsDeviceID = isNull(json_data.getString("fDevice"));
					}
				} catch (JSONException e) {
				}
			}

		}

		return _bsUserNumber;

	}

	public int readUserNumber(String sPhoneNumber) {

		int iUserNumber = -1;

		// Single quotes are doubled so the number fits inside the SQL literal. LIKE with % on both
		// sides matches any fPhone containing the text, and the first row wins.
		JSONArray jArray = HttpQuerySQL("Select _id From FriendTBL Where fPhone Like '%" + sPhoneNumber.replace("'", "''") + "%'");

		if (jArray != null) {
			try {
				if (jArray.length() > 0) {
					JSONObject json_data = jArray.getJSONObject(0);
					iUserNumber = json_data.getInt("_id");
				}
			} catch (JSONException e) {
			}
		}

		return iUserNumber;

	}

	/**
	 * Returns null without any network call when the user is unresolved.
	 */
	public JSONArray selectFriendGroup(int uIndex, String sClass, String sGroup) {

		if (uIndex == -1)
			return null;
		return HttpQuerySQL("Select gName, gOpen From GroupTBL Where gClass='" + sClass + "' And gUser=" + uIndex + " Order by gIndex ASC");

	}

	/**
	 * Covers all users: grouping by name and open flag collapses duplicates into distinct pairs.
	 */
	public JSONArray selectFriendGroup2(String sClass, String sGroup) {

		return HttpQuerySQL("Select gName, gOpen From GroupTBL Where gClass='" + sClass + "' Group by gName, gOpen Order by gIndex ASC");

	}

	/**
	 * For class '친구' this lists the current user's own groups; for any other class it lists the
	 * distinct groups across all users. The array length equals the row count.
	 */
	public String[] readUserGroup(String sClass, String sGroup) {

		JSONArray jArray = null;
		if (sClass.equalsIgnoreCase("친구"))
			jArray = selectFriendGroup(_bsUserNumber, sClass, sGroup);
		else
			jArray = selectFriendGroup2(sClass, sGroup);

		if (jArray != null) {
			String sBuff = "";
			int iCount = jArray.length();
			String sGroupList[] = new String[iCount];
			for (int i = 0; i < iCount; i++) {

				try {
					sBuff = isNull(jArray.getJSONObject(i).getString("gName"));
					// The seeded group with an empty name is shown under the label '전체'.
					if (sBuff.equalsIgnoreCase(""))
						sBuff = "전체";
					sGroupList[i] = sBuff;
				} catch (JSONException e) {
					// On a malformed row the loop stops, and the remaining array slots stay null.
					break;
				}

			}

			return sGroupList;
		}

		return null;

	}

	/**
	 * Entries are "name,open" strings. With the seeded defaults the first two are "전체,공개" and
	 * "가족,비공개".
	 */
	public String[] readUserGroup2(String sClass, String sGroup) {

		JSONArray jArray = selectFriendGroup(_bsUserNumber, sClass, sGroup);

		if (jArray != null) {
			String sBuff = "";
			int iCount = jArray.length();
			String sGroupList[] = new String[iCount];
			for (int i = 0; i < iCount; i++) {

				try {
					JSONObject json_data = jArray.getJSONObject(i);
					sBuff = isNull(json_data.getString("gName"));
					if (sBuff.equalsIgnoreCase(""))
						sBuff = "전체";
					sBuff += "," + isNull(json_data.getString("gOpen"));
					sGroupList[i] = sBuff;
				} catch (JSONException e) {
					break;
				}

			}

			return sGroupList;
		}

		return null;

	}

	public String[] readUserGroup2(String sClass, String sGroup, String sID) {

		// sID must be numeric; otherwise Integer.parseInt throws NumberFormatException.
		JSONArray jArray = selectFriendGroup(Integer.parseInt(sID), sClass, sGroup);

		if (jArray != null) {
			String sBuff = "";
			int iCount = jArray.length();
			String sGroupList[] = new String[iCount];
			for (int i = 0; i < iCount; i++) {

				try {
					JSONObject json_data = jArray.getJSONObject(i);
					sBuff = isNull(json_data.getString("gName"));
					if (sBuff.equalsIgnoreCase(""))
						sBuff = "전체";
					sBuff += "," + isNull(json_data.getString("gOpen"));
					sGroupList[i] = sBuff;
				} catch (JSONException e) {
					break;
				}

			}

			return sGroupList;
		}

		return null;

	}

	/**
	 * Selects the user's own FriendTBL row in sClass, plus every friend whose phone appears as
	 * lLinkPhone in LinkTBL rows owned by this user's phone. It returns null when the user cannot
	 * be resolved.
	 */
	public JSONArray readUserList(String sField, String sClass, String sGroup) {

		StringBuffer sbSql = new StringBuffer();
		JSONArray jArray = null;
		if (_bsUserNumber == -1) {
			if (readUserNumber() == -1)
				return jArray;
		}

		if (sField.equalsIgnoreCase(""))
			sField = "*";

		// Phones are compared after removing "+82"→"0" and hyphens on both sides, so stored
		// formats with and without country code or dashes still match.
		String sGroupSQL = "";
		sGroupSQL = " Or replace(replace(fPhone, '+82', '0'), '-', '') in (Select replace(replace(lLinkPhone, '+82', '0'), '-', '') From LinkTBL where replace(replace(lPhone, '+82', '0'), '-', '')='"
				+ _bsPhoneNumber.replace("-", "").replace("+82", "0") + "' And lClass='" + sClass + "'";
		// An empty group or '전체' adds no filter. Any other group, '가족' included, adds "And
		// lGroup='<group>'" inside the subquery before its closing parenthesis.
		if (!sGroup.equalsIgnoreCase("")) {
			if (sGroup.equalsIgnoreCase("가족"))
				sGroupSQL += " And lGroup='" + sGroup + "'";
			else if (!sGroup.equalsIgnoreCase("전체"))
				sGroupSQL += " And lGroup='" + sGroup + "'";
		}
		sGroupSQL += ")";

		sbSql.append("Select " + sField + " From FriendTBL Where (fClass='" + sClass + "' And _id=" + _bsUserNumber + ")" + sGroupSQL + " Order by fName ASC");

		return HttpQuerySQL(sbSql.toString());

	}

	/**
	 * Posts four form fields to the user-list script and parses the reply as a JSONArray. Any
	 * failure returns null.
	 */
	public JSONArray readUserLinkList(String sArgList, String sGroup, String sClass, String sPhone) {

		JSONArray jArray = null;

		// Thread policies are per thread; permitAll lets this blocking network call run even on
		// the main thread.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}

		HttpClient httpclient = new DefaultHttpClient();
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		try {
			// Values go through URLEncoder before UrlEncodedFormEntity encodes the form again, so
			// the receiving script sees them still percent-encoded once.
			nameValuePair.add(new BasicNameValuePair("arglist", URLEncoder.encode(sArgList, "utf-8")));
			nameValuePair.add(new BasicNameValuePair("mobilephone[]", URLEncoder.encode(sPhone, "utf-8")));
			nameValuePair.add(new BasicNameValuePair("group", URLEncoder.encode(sGroup, "utf-8")));
			nameValuePair.add(new BasicNameValuePair("class", URLEncoder.encode(sClass, "utf-8")));

			HttpParams httpParams = httpclient.getParams();
			httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			HttpPost httppost = new HttpPost("http://app-server.example/android/userlist.php");

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();
			// ISO-8859-1 maps each byte to one char, so the body reaches the JSON parser byte for
			// byte.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);

			String line;
			StringBuilder sb = new StringBuilder();

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();

			jArray = new JSONArray(sb.toString());

		} catch (Exception e) {

		} finally {
			// Runs on success and failure alike, releasing the client's connections.
			httpclient.getConnectionManager().shutdown();
		}

		return jArray;

	}

	/**
	 * Reads cText values from CodeTBL for a group. A null sList matches only rows with an empty
	 * cName. bFlag limits the rows to cIndex 100 and above, and bMaster also admits cIndex 0.
	 */
	public String[] readTemplateGroup(String sGroup, String sList, boolean bFlag, boolean bMaster) {

		JSONArray jArray = null;

		String sSQL = "Select cText From CodeTBL Where cGroup='" + sGroup + "'";

		if (sList != null)
			sSQL += " And cName = '" + sList + "'";
		else
			sSQL += " And cName = ''";
		if (bFlag) {
			if (bMaster)
				sSQL += " And (cIndex=0 Or cIndex >= 100)";
			else
				sSQL += " And cIndex >= 100";
		}

		sSQL += " Order by cIndex ASC";

		jArray = HttpQuerySQL(sSQL);

		if (jArray != null) {
			String sBuff = "";
			int iCount = jArray.length();
			String sGroupList[] = new String[iCount];
			for (int i = 0; i < iCount; i++) {

				try {
					sBuff = isNull(jArray.getJSONObject(i).getString("cText"));
					sGroupList[i] = sBuff;
				} catch (JSONException e) {
					// Unlike readUserGroup, one malformed row discards the whole result.
					return null;
				}

			}

			return sGroupList;
		}

		return null;

	}

	/**
	 * Returns the names of all FriendTBL users whose fLevel is '1', in server order.
	 */
	public String[] readFriendGroup() {

		String sSQL = "Select fName From FriendTBL Where fLevel='1'";
		JSONArray jArray = HttpQuerySQL(sSQL);

		if (jArray != null) {
			String sBuff = "";
			int iCount = jArray.length();
			String sGroupList[] = new String[iCount];
			for (int i = 0; i < iCount; i++) {

				try {
					sBuff = isNull(jArray.getJSONObject(i).getString("fName"));
					sGroupList[i] = sBuff;
				} catch (JSONException e) {
					return null;
				}

			}

			return sGroupList;
		}

		return null;

	}

	/**
	 * Fills the caller's buffer from the first PageTBL row matching phone, date and time. Because
	 * the buffer is cleared first, a miss leaves it holding clearData defaults.
	 */
	public ContentData loadData2(String sPhone, String sDate, String sTime, ContentData contentData) {

		contentData.clearData();
		JSONArray jArray = HttpQuerySQL("Select * From PageTBL Where pPhone='" + sPhone.replace("'", "''") + "' And pDate='" + sDate.replace("'", "''") + "' And pTime='" + sTime.replace("'", "''") + "'");

		if (jArray != null) {
			try {
				if (jArray.length() > 0) {
					// If any listed column is missing, getString throws and the fields after it
					// keep their cleared defaults. Titles 2 to 5 are not loaded here.
					JSONObject json_data = jArray.getJSONObject(0);
					contentData.id = json_data.getInt("_id");
					contentData.sName = isNull(json_data.getString("pName"));
					contentData.sPhone = isNull(json_data.getString("pPhone"));
					contentData.sClass = isNull(json_data.getString("pClass"));
					contentData.sGroup = isNull(json_data.getString("pGroup"));
					contentData.sDate = isNull(json_data.getString("pDate"));
					contentData.sTime = isNull(json_data.getString("pTime"));
					contentData.sTemplate = isNull(json_data.getString("pTemplate"));
					contentData.sOpenFlag = isNull(json_data.getString("pPublic"));
					contentData.sPaperType = isNull(json_data.getString("pDirection"));
					contentData.sKeyword = isNull(json_data.getString("pKeyword"));
					contentData.sTitle1 = isNull(json_data.getString("pSubject1"));
					contentData.sBody1 = isNull(json_data.getString("pContent1"));
					contentData.sBody2 = isNull(json_data.getString("pContent2"));
					contentData.sBody3 = isNull(json_data.getString("pContent3"));
					contentData.sBody4 = isNull(json_data.getString("pContent4"));
					contentData.sBody5 = isNull(json_data.getString("pContent5"));
					contentData.sPicture1 = isNull(json_data.getString("pPicture1"));
					contentData.sPicture2 = isNull(json_data.getString("pPicture2"));
					contentData.sPicture3 = isNull(json_data.getString("pPicture3"));
					contentData.sPicture4 = isNull(json_data.getString("pPicture4"));
					contentData.sPicture5 = isNull(json_data.getString("pPicture5"));
					contentData.sCaption1 = isNull(json_data.getString("pCaption1"));
					contentData.sCaption2 = isNull(json_data.getString("pCaption2"));
					contentData.sCaption3 = isNull(json_data.getString("pCaption3"));
					contentData.sCaption4 = isNull(json_data.getString("pCaption4"));
					contentData.sCaption5 = isNull(json_data.getString("pCaption5"));
					// Column and field names differ here: pMovie1 and pVoice1 feed sMovie and
					// sSound, and pPublic and pDirection feed sOpenFlag and sPaperType.
					contentData.sMovie = isNull(json_data.getString("pMovie1"));
					contentData.sSound = isNull(json_data.getString("pVoice1"));
					contentData.sLink1 = isNull(json_data.getString("pLink1"));
					contentData.sLink2 = isNull(json_data.getString("pLink2"));
					contentData.sLink3 = isNull(json_data.getString("pLink3"));
					contentData.sLink4 = isNull(json_data.getString("pLink4"));
					contentData.sLink5 = isNull(json_data.getString("pLink5"));
					contentData.sMemo1 = isNull(json_data.getString("pMemo1"));
					contentData.sMemo2 = isNull(json_data.getString("pMemo2"));
					contentData.sMemo3 = isNull(json_data.getString("pMemo3"));
					contentData.sMemo4 = isNull(json_data.getString("pMemo4"));
					contentData.sMemo5 = isNull(json_data.getString("pMemo5"));
					contentData.sBackground = isNull(json_data.getString("pBackground"));

					// The bitmaps are left null; only the path strings come from the row.
					contentData.bPicture3 = null;
					contentData.bPicture2 = null;
					contentData.bPicture1 = null;
					contentData.bBackground = null;
					contentData.bTemplate = null;
				}
			} catch (JSONException e) {
			}
		}

		return contentData;

	}

	/**
	 * Deletes every matching page row on the server. The returned object is the shared contentData
	 * field, not the deleted page.
	 */
	public ContentData deleteData2(String sPhone, String sDate, String sTime) {

		HttpExecSQL("Delete From PageTBL Where pPhone='" + sPhone.replace("'", "''") + "' And pDate='" + sDate.replace("'", "''") + "' And pTime='" + sTime.replace("'", "''") + "'");

		return contentData;

	}

	/**
	 * Deletes depth-first, so a directory is emptied before its own delete. The result reflects
	 * only the top-level delete; failures on children are ignored. A path that does not exist
	 * returns false.
	 */
	public boolean Delete(String fname) {

		String dirpath2 = fname;
		File file2 = new File(dirpath2);

		if (file2.isDirectory()) {
			String[] children = file2.list();
			for (int i = 0; i < children.length; i++) {
				Delete(dirpath2 + "/" + children[i]);
			}
		}

		if (!file2.exists())
			return false;

		return file2.delete();

	}

	/**
	 * Trims the value and maps null, or the literal text "null" that org.json returns for JSON
	 * null, to an empty string.
	 */
	public String isNull(String sValue) {

		String sTemp = "";

		if (sValue == null) {
			sTemp = "";
		} else {
			sTemp = sValue.trim();
			if ("null".equals(sTemp))
				sTemp = "";
		}

		return sTemp;

	}

	/**
	 * Sets saturation 0 on the given drawable itself and returns that same object.
	 */
	public Drawable convertToGrayscale(Drawable drawable) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		drawable.setColorFilter(filter);

		return drawable;
	}

	/**
	 * Draws the source through a zero-saturation filter onto a new RGB_565 bitmap, which drops
	 * alpha. The source bitmap is not modified.
	 */
	public Bitmap convertToGrayscale(Bitmap bitmap) {

		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

		if (bmpGrayscale == null)
			return bmpGrayscale;

		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();

		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);

		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bitmap, 0, 0, paint);

		return bmpGrayscale;

	}

	/**
	 * Sends the remote URL and the local file size (0 when the file is absent) to the file-info
	 * script. Only a first reply object whose flag is "YES" keeps the local copy. The method
	 * returns sPath whether or not a download succeeded, so callers must check the file
	 * themselves.
	 */
	public String GetDataURL(String sFileURL, String sPath) {

		JSONArray jArray = null;
		int iSize = 0;

		File file = new File(sPath);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}

		HttpClient httpclient = new DefaultHttpClient();
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		try {
			nameValuePair.add(new BasicNameValuePair("file", URLEncoder.encode(sFileURL, "utf-8")));
			nameValuePair.add(new BasicNameValuePair("size", URLEncoder.encode(String.valueOf(file.length()), "utf-8")));

			HttpParams httpParams = httpclient.getParams();
			httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			HttpPost httppost = new HttpPost("http://app-server.example/android/fileinfo.php");

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);

			String line;
			StringBuilder sb = new StringBuilder();

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();

			try {
				jArray = new JSONArray(sb.toString());
				// Any reply other than "YES", and any parse or network failure, leaves iSize at 0.
				if (jArray != null) {
					JSONObject json_data = jArray.getJSONObject(0);
					if (json_data.getString("flag").equalsIgnoreCase("YES"))
						iSize = 1;
				}
			} catch (JSONException e) {
			}

		} catch (Exception e) {

		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		// Download the file again unless the server reports the local copy as current
		if (iSize == 0) {

			// Removing the old file first means a failed download leaves no stale copy at sPath.
			if (file.exists())
				file.delete();

			URL Url = null;

			try {

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {

					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);

				}

				Url = new URL(sFileURL);
				
				HttpURLConnection c = null;
				InputStream in;
				FileOutputStream f;
				
				try {
					c = (HttpURLConnection) Url.openConnection();
					c.setRequestMethod("GET");
					c.setDoOutput(true);
					c.setUseCaches(true);
					c.connect();

					in = c.getInputStream();
					f = null;
					int iLen;
					
					try {
						byte[] buffer = new byte[1024];
						f = new FileOutputStream(new File(sPath));
						// Copies in 1 KB chunks until read returns -1. IO errors are swallowed, so
						// the file can be incomplete.
						while ((iLen = in.read(buffer, 0, buffer.length)) > 0) {
							f.write(buffer, 0, iLen);
						}
					} catch (FileNotFoundException e) {
					}
					
					if (f != null)
						f.close();

				} catch (IOException e) {
				}
				
				if (c != null)
					c.disconnect();

			} catch (MalformedURLException e) {
			}

		}

		return sPath;

	}

	/**
	 * Sends one statement as the ExecSQL field and reads the reply only to drain it; no result or
	 * error is reported back. It does not relax StrictMode itself, so the policy set by an earlier
	 * call on the same thread is what applies.
	 */
	public void HttpExecSQL(String sExecSQL) {

		HttpClient httpclient = new DefaultHttpClient();
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		try {
			nameValuePair.add(new BasicNameValuePair("ExecSQL", URLEncoder.encode(sExecSQL, "utf-8")));

			HttpParams httpParams = httpclient.getParams();
			httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			HttpPost httppost = new HttpPost("http://app-server.example/android/execsql.php");

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);

			String line;
			StringBuilder sb = new StringBuilder();

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();

		} catch (Exception e) {

		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Sends SQL as the QuerySQL field and returns the parsed JSONArray, or null on any network
	 * failure or non-array reply. Callers tell a failed query apart from an empty result only by
	 * null versus length 0.
	 */
	public JSONArray HttpQuerySQL(String sQueryQL) {

		JSONArray jArray = null;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}

		HttpClient httpclient = new DefaultHttpClient();
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		try {
			nameValuePair.add(new BasicNameValuePair("QuerySQL", URLEncoder.encode(sQueryQL, "utf-8")));

			HttpParams httpParams = httpclient.getParams();
			httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			HttpPost httppost = new HttpPost("http://app-server.example/android/querysql.php");

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);

			String line;
			StringBuilder sb = new StringBuilder();

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();

			// The body must be a JSON array; an object or plain text throws and the method returns
			// null.
			jArray = new JSONArray(sb.toString());

		} catch (Exception e) {

		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return jArray;

	}

	/**
	 * Uploads sFile as multipart form data with a fixed "*****" boundary: a "path" field carrying
	 * sPath, then the file part. After the reply has been read in full, the local file is deleted.
	 */
	public void HTTPSaveFile(String sURL, String sPath, String sFile) {

		try {

			// 전송할 파일 생성
			FileInputStream mFileInputStream = new FileInputStream(sFile);

			// 서버와의 연결
			URL connectUrl = new URL(sURL);
			HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			// Header Content-Type 설정
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// The boundary text after "boundary=" must match the "--*****" separators written
			// below.
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

			dos.writeBytes("--" + "*****" + "\r\n");
			dos.writeBytes("Content-Disposition: form-data; name=\"path\";\r\n");
			dos.writeBytes("\r\n" + sPath + "\r\n");
			dos.writeBytes("--" + "*****" + "\r\n");
			dos.writeBytes("--" + "*****" + "\r\n");
			dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + sFile + "\"" + "\r\n");
			dos.writeBytes("\r\n");

			// For a FileInputStream, available() gives the remaining bytes, so the chunk size
			// shrinks to the tail. Once it reaches 0, read returns 0 and the loop ends.
			int bytesAvailable = mFileInputStream.available();
			int maxBufferSize = 1024;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];

			int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0) {
				dos.write(buffer, 0, bytesRead);
				bytesAvailable = mFileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			}

			dos.writeBytes("\r\n");
			dos.writeBytes("--" + "*****" + "--" + "\r\n");

			mFileInputStream.close();
			dos.flush(); // finish upload...

			// get response
			InputStream is = conn.getInputStream();

			StringBuffer b = new StringBuffer();
			// Reading the reply to the end blocks until the server finishes, so the local file is
			// deleted only after the upload is acknowledged.
			for (int ch = 0; (ch = is.read()) != -1; b.append((char) ch))
				;
			dos.close();

		} catch (Exception e) {
			// Not sent: the local file is kept.
			return;
		}

		File mFile = new File(sFile);
		if (mFile.exists())
			mFile.delete();

	}

	/**
	 * Returns the file for the DATA column of the first row, sorted by modification time, newest
	 * first. A null uri searches the whole external image store, which yields the most recently
	 * modified image; no rows gives null.
	 */
	public java.io.File getImageFile(Uri uri) {

		String[] projection = { MediaStore.Images.Media.DATA };
		String path = "";

		if (uri == null) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}

		try {
			Cursor mCursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
			if (mCursor == null || mCursor.getCount() < 1) {
				return null;
			}
			int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			mCursor.moveToFirst();

			path = mCursor.getString(column_index);
			mCursor.close();
		} catch (Exception e) {
		}

		return new File(path);
	}

	public Uri createSaveCropFile() {

		Uri uri;
		// The millisecond timestamp makes each name unique per call, for example "bs_" followed by
		// the current millis and ".jpg", in the external storage root.
		String url = "bs_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
		// An empty file is created up front; if that fails the Uri is still returned.
		try {
			(new File(Environment.getExternalStorageDirectory(), url)).createNewFile();
		} catch (IOException e) {
		}

		return uri;

	}

	/**
	 * Copies in 4 KB chunks until read returns -1. The output is closed in finally, but the input
	 * stays open for the caller to close. An IOException gives false and can leave a partial
	 * destination.
	 */
	public boolean copyToFile(InputStream inputStream, File destFile) {
		try {
			OutputStream out = new FileOutputStream(destFile);
			try {
				byte[] buffer = new byte[4096];
				int bytesRead;
				while ((bytesRead = inputStream.read(buffer)) >= 0) {
					out.write(buffer, 0, bytesRead);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Opens and always closes the source stream, delegating the copy to copyToFile.
	 */
	public boolean copyFile(File srcFile, File destFile) {
		boolean result = false;
		try {
			InputStream in = new FileInputStream(srcFile);
			try {
				result = copyToFile(in, destFile);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Configures a display-only view: no scrollbars, no clicks or focus, a transparent background
	 * and 100% initial scale. JavaScript and file access are enabled. LOAD_NO_CACHE makes every
	 * load come from the network even though the app cache is enabled.
	 */
	@SuppressWarnings("deprecation")
	public WebView settingWebView(WebView webView) {

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		webView.setClickable(false);
		webView.setLongClickable(false);
		webView.setFocusable(false);
		webView.setInitialScale(100);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setBackgroundColor(Color.TRANSPARENT);

		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath("");
		webSettings.setAppCacheMaxSize(1024 * 1024 * 5);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setUserAgent(0);

		// Disable the legacy WebView cache through its hidden static setter
		try {

			Method m = CacheManager.class.getDeclaredMethod("setCacheDisabled", new Class[] { boolean.class });
			m.setAccessible(true);
			m.invoke(null, true);

		} catch (Throwable e) {

		}

		return webView;

	}

	/**
	 * Same setup as settingWebView but interactive: clickable and focusable, with a wide viewport
	 * and built-in zoom controls when bZoom is true. No background color is set. Throwable is
	 * caught around the reflection so that a platform without the hidden setter is ignored.
	 */
	@SuppressWarnings("deprecation")
	public WebView settingWebView2(WebView webView, boolean bZoom) {

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		webView.setClickable(true);
		webView.setLongClickable(true);
		webView.setFocusable(true);
		webView.setInitialScale(100);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath("");
		webSettings.setAppCacheMaxSize(1024 * 1024 * 5);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setUserAgent(0);
		webSettings.setBuiltInZoomControls(bZoom);

		try {

			Method m = CacheManager.class.getDeclaredMethod("setCacheDisabled", new Class[] { boolean.class });
			m.setAccessible(true);
			m.invoke(null, true);

		} catch (Throwable e) {

		}

		return webView;

	}

	/**
	 * Inner, non-static class: clearData reads the outer instance's _bsPhoneNumber and placeholder
	 * captions, so it can exist only inside this Application. String fields mirror PageTBL columns
	 * as mapped in loadData2; the Bitmap fields are never filled by this class.
	 */
	public class ContentData {

		int id;
		String sTemplate;
		String sFolder;
		String sName;
		String sPhone;
		String sClass;
		String sGroup;
		String sDate;
		String sTime;
		String sUpdate;
		String sOpenFlag;
		String sPaperType;
		String sKeyword;
		String sTitle1;
		String sTitle2;
		String sTitle3;
		String sTitle4;
		String sTitle5;
		String sBody1;
		String sBody2;
		String sBody3;
		String sBody4;
		String sBody5;
		String sPicture1;
		String sPicture2;
		String sPicture3;
		String sPicture4;
		String sPicture5;
		String sCaption1;
		String sCaption2;
		String sCaption3;
		String sCaption4;
		String sCaption5;
		String sSound;
		String sMovie;
		String sLink1;
		String sLink2;
		String sLink3;
		String sLink4;
		String sLink5;
		String sMemo1;
		String sMemo2;
		String sMemo3;
		String sMemo4;
		String sMemo5;

		String sBackground;

		Bitmap bTemplate;
		Bitmap bPicture1;
		Bitmap bPicture2;
		Bitmap bPicture3;
		Bitmap bPicture4;
		Bitmap bPicture5;
		Bitmap bBackground;

		public ContentData() {
			clearData();
		}

		public void clearData() {

			this.id = -1;
			// Copies the outer phone at the time of the call; a buffer cleared before the user is
			// resolved keeps the older value.
			this.sPhone = _bsPhoneNumber;
			this.sKeyword = "";
			this.sTime = "";
			this.sDate = "";
			this.sGroup = "";
			this.sBackground = "";
			this.sUpdate = "";
			this.sName = "";

			this.bTemplate = null;
			this.bBackground = null;

			// Titles, bodies and captions get prompt texts rather than empty strings, so code that
			// checks for an unedited field must compare against these constants.
			this.sTitle5 = bsMessageCaption1;
			this.sTitle4 = bsMessageCaption1;
			this.sTitle3 = bsMessageCaption1;
			this.sTitle2 = bsMessageCaption1;
			this.sTitle1 = bsMessageCaption1;

			this.sBody5 = bsMessageCaption2;
			this.sBody4 = bsMessageCaption2;
			this.sBody3 = bsMessageCaption2;
			this.sBody2 = bsMessageCaption2;
			this.sBody1 = bsMessageCaption2;

			this.sCaption5 = bsMessageCaption3;
			this.sCaption4 = bsMessageCaption3;
			this.sCaption3 = bsMessageCaption3;
			this.sCaption2 = bsMessageCaption3;
			this.sCaption1 = bsMessageCaption3;

			this.sPicture5 = "";
			this.sPicture4 = "";
			this.sPicture3 = "";
			this.sPicture2 = "";
			this.sPicture1 = "";

			this.bPicture5 = null;
			this.bPicture4 = null;
			this.bPicture3 = null;
			this.bPicture2 = null;
			this.bPicture1 = null;

			this.sSound = "";
			this.sMovie = "";

			this.sLink5 = "";
			this.sLink4 = "";
			this.sLink3 = "";
			this.sLink2 = "";
			this.sLink1 = "";

			this.sMemo5 = "";
			this.sMemo4 = "";
			this.sMemo3 = "";
			this.sMemo2 = "";
			this.sMemo1 = "";

			this.sTemplate = "MidaVio";
			this.sFolder = "MidaVio";
			this.sClass = "친구";
			this.sOpenFlag = "공개";
			this.sPaperType = "세로";

			// This overwrites the empty sMemo1 set above, so a cleared page always carries this
			// credit line until loadData2 replaces it.
			this.sMemo1 = "템플릿 제공 : (주)예시회사";
			// sDate is set to today in the "yyyy년 MM월 dd일" pattern with the default locale,
			// replacing the empty value set earlier, while sTime stays empty.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy년 MM월 dd일");
			Date currentTime = new Date();
			this.sDate = formatter.format(currentTime);

		}

	}

}
