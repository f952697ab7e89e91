/*
 * Activity for composing one page from a server-defined template: it fills text, caption, picture,
 * movie, link, sound and check-box slots, lets the user edit them, and uploads the result. Startup
 * runs InitMakeScreen, which picks a template, inflates the preview and calls InitPageContents.
 * That method binds the views, positions them from the template rows that LoadPageContents
 * fetches, and fills them from the shared contentData held by the MidaVio_Data application object.
 * Tapping a slot stores its view id in iTextNo and opens an inline editor; the editor's buttons
 * write back through ClickOKButton and EditKeyboardHidden. SaveData prepares the page and asks for
 * confirmation, then SavePageData uploads the images, the movie and a screenshot, and HttpSaveData
 * posts every field.
 */
package com.midavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 페이지를 만드는 메인 Activity 화면으로 갖가지 콘텐츠를 생성 할 수 있다.
 * 사진 촬영, 동영상을 담으며 배경 화면등을 지정하며 공개/비공개를 결정.
 * </pre>
 */
public class MidaVio_Make_0 extends Activity implements View.OnClickListener, View.OnLongClickListener {
	
	/**
	 * 사진촬영
	 */
	public static final int PICK_FROM_CAMERA	= 1;
	
	/**
	 * 사진선택
	 */
	public static final int PICK_FROM_ALBUM	= 2;
	
	/**
	 * 이미지 자르기 결과값
	 */
	public static final int CROP_FROM_CAMERA	= 3;
	
	/**
	 * 업로드하는 이미지의 사이즈
	 */
	public int iPaperHeight, iPaperWidth;
	
	/**
	 * 저장 중 보관하는 동영상 배경 Drawable
	 */
	public Drawable drawable;

	/**
	 * 현재 입력모드인지
	 */
	public boolean bInputMode;

	/**
	 * 수정중이면...
	 */
	public boolean bModifyMode;
	
	/**
	 * 기본 안내 메시지
	 */
	public static final String sMessage = ">> 버튼을 눌러 작성하세요!";
	
	/**
	 * 화면 사이즈
	 */
	public int bsWidth, bsHeight, bsWidth2;

	/**
	 * Buttons of the inline editor. They are looked up only after InputTextData inflates the
	 * editor into inputLayout, and are looked up again each time the editor opens, so they must
	 * not be used before the first edit.
	 */
	public Button btnCancel;
	public Button btnClear;
	public Button btnOK;

	/**
	 * 입력 데이터, 내용, 제목1등등의 텍스트 데이터
	 */
	public EditText inputData;
	
	/**
	 * 전체적으로 세팅 변수
	 * 모든 UI 콤포넌트를 포함한 글러벌 변수.
	 * Activity Framework 기반에 데이터및 파일등의 작업을 호출하는 API 클래스를 포함한다.
	 */
	public MidaVio_Data bs_AppValue;
	
	/**
	 * 이미지 다운로드를 처리하는 클래스
	 */
	public MidaVio_Download bsDownload;

	/**
	 * 캡쳐된 이미지의 Uri
	 */
	public Uri mImageCaptureUri;
	/**
	 * 캡쳐된 이미지의 위치
	 */
	public int mImageProc;
	/**
	 * 현재 입력중인 객체의 아이디
	 */
	public int iTextNo;
	/**
	 * 이벤트 Receiver 클레스
	 */
	private BroadcastReceiver makeReceiver = new BroadcastReceiver(){
		// Rebuilds the whole screen whenever a broadcast with action "Update.Make" arrives; the
		// receiver is registered in onCreate and unregistered in onDestroy. When the shared camera
		// flag is 1, modify mode is turned on first so that WritePageContents keeps the current
		// local movie path instead of rewriting it to the server location.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (bs_AppValue._bsCameraFlag == 1) bModifyMode = true;
			// InitMakeScreen re-inflates the preview and refills every view from contentData, so
			// text typed into views but not yet stored in contentData is replaced.
			InitMakeScreen();
		}
	};

	/**
	 * 데이터의 저장/로딩/클리어 및 스킨변화등의 작업을 처리하기 위한 메뉴의 처리 화면
	 */
	public LinearLayout toolLayer;
	/**
	 * 제목1
	 */
	public TextView txtTitle1;
	/**
	 * 날짜
	 */
	public TextView txtDate;
	/**
	 * 문장 1
	 */
	public TextView txtBody1;
	/**
	 * 문장 2
	 */
	public TextView txtBody2;
	/**
	 * 문장 3
	 */
	public TextView txtBody3;
	/**
	 * 문장 4
	 */
	public TextView txtBody4;
	/**
	 * 문장 5
	 */
	public TextView txtBody5;
	/**
	 * 설명 1
	 */
	public TextView txtCaption1;
	/**
	 * 설명 2
	 */
	public TextView txtCaption2;
	/**
	 * 설명 3
	 */
	public TextView txtCaption3;
	/**
	 * 설명 4
	 */
	public TextView txtCaption4;
	/**
	 * 설명 5
	 */
	public TextView txtCaption5;
	/**
	 * 링크 1
	 */
	public Button txtLink1;
	/**
	 * 링크 2
	 */
	public Button txtLink2;
	/**
	 * 링크 3
	 */
	public Button txtLink3;
	/**
	 * 링크 4
	 */
	public Button txtLink4;
	/**
	 * 링크 5
	 */
	public Button txtLink5;
	/**
	 * 메모 텍스트
	 */
	public TextView txtMemo;
	/**
	 * 사운드
	 */
	public Button txtSound;
	/**
	 * 이미지 1
	 */
	public ImageView imgPicture1;
	/**
	 * 이미지 2
	 */
	public ImageView imgPicture2;
	/**
	 * 이미지 3
	 */
	public ImageView imgPicture3;
	/**
	 * 이미지 4
	 */
	public ImageView imgPicture4;
	/**
	 * 이미지 5
	 */
	public ImageView imgPicture5;
	/**
	 * 동영상
	 */
	public LinearLayout imgMovie;
	/**
	 * 배경화면
	 */
	public LinearLayout backLayout;
	/**
	 * 헤더/테일 레이아웃
	 */
	public LinearLayout headerLayout;
	/**
	 * Shown or hidden together with headerLayout, both by VisiblePageContents and by the Header
	 * and Tail template rows in LoadPageContents.
	 */
	public LinearLayout tailLayout;
	/**
	 * 입렬 부분 레이아웃
	 */
	public LinearLayout inputLayout;

	/**
	 * 체크 박스 항목
	 */
	public CheckBox chkBox1;
	public CheckBox chkBox2;
	public CheckBox chkBox3;
	public CheckBox chkBox4;
	public CheckBox chkBox5;
	public CheckBox chkBox6;
	public CheckBox chkBox7;
	public CheckBox chkBox8;
	public CheckBox chkBox9;
	public CheckBox chkBox10;
	/**
	 * Ten check-box labels: index 0 belongs to chkBox1 and index 9 to chkBox10. The array is
	 * created in onCreate and filled with empty strings. Template rows and editor input fill it,
	 * and on save it is joined with '|' into contentData.sMemo5. Any index outside 0 to 9 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String[] sCheck;

	/**
	 * DB randum select하게 template 오픈
	 * @param array
	 * @param pos1
	 * @param pos2
	 */
	public void swap(int[] array, int pos1, int pos2) {
		// Exchanges the two entries in place. Both positions must lie inside the array.
		int temp = array[pos1];
		array[pos1] = array[pos2];
		array[pos2] = temp;
	}

	/**
	 * Randomises only slot 0, by swapping it with a position drawn uniformly from 0 to length-1;
	 * the rest of the array is not shuffled. Slot 0 is the only value readTemplateInfo reads, so
	 * one swap is enough there. Example: for {0,1,2}, a draw of 2 gives {2,1,0}. nextInt requires
	 * a positive bound, so the array must have at least one element.
	 */
	public void shuffleArray(int[] array) {
		Random r = new Random();

		// This first draw is discarded. It only advances the generator.
		r.nextInt();
		swap(array, 0, r.nextInt(array.length));
	}
	
	public String readTemplateInfo(){
		// Returns the cName of one randomly chosen CodeTBL row whose cName is non-empty. It
		// returns an empty string when the query yields null or the chosen row has no cName,
		// because the JSONException is swallowed.
		String sTemplate = "";
		String sSQL;
		
		try {
			sSQL = "Select cName From CodeTBL Where cName <> '' Order by cIndex ASC";
			// HttpQuerySQL returns the result rows as a JSONArray. A null result is treated as "no
			// templates" and leaves the empty default.
			JSONArray jsonArr = bs_AppValue.HttpQuerySQL(sSQL);
			if (jsonArr != null){
				int iCnt = jsonArr.length();
				// An identity array 0..n-1 is built so that shuffleArray can leave a random row
				// index in slot 0. Example: with 4 rows and a draw of 3, row 3 is read.
				int[] iRandom = new int[iCnt];

				for (int i=0; i < iCnt; i++){
					iRandom[i] = i;
				}
				shuffleArray(iRandom);
				JSONObject json_data = jsonArr.getJSONObject(iRandom[0]);
				sTemplate = json_data.getString("cName");
			}
			
		} catch (JSONException e) {
		}
		return sTemplate;
	}
	
	/**
	 * 콘텐츠 데이터를 Server에 전송한다.
	 * 
	 * @param contentData	저장할 ContentData 클래스
	 * @param sSaveDate		저장 일시
	 * @return				전송되었으면 true
	 */
	public boolean HttpSaveData(final MidaVio_Data.ContentData contentData, final String sSaveDate){
		// A one-element array lets the anonymous Runnable set the value that this method returns.
		// The Runnable is invoked with run(), so its body executes on the calling thread and the
		// flag is already final when it is read at the end.
		final boolean[] bSaved = { false };
		new Thread(new Runnable() {
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				// Each value is URL-encoded as UTF-8 here, and UrlEncodedFormEntity encodes the
				// pairs again when it builds the body, so the server receives every value encoded
				// twice. If any field is null, URLEncoder.encode throws; the catch swallows the
				// exception and the method returns false.
				try {
					// Add your data
					nameValuePair.add(new BasicNameValuePair("P_NAME", URLEncoder.encode(contentData.sName, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_PHONE", URLEncoder.encode(contentData.sPhone, "utf-8")));					
					nameValuePair.add(new BasicNameValuePair("P_CLASS", URLEncoder.encode(contentData.sClass, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_GROUP", URLEncoder.encode(contentData.sGroup, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_DATE", URLEncoder.encode(contentData.sDate, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_TIME", URLEncoder.encode(contentData.sTime, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_TEMPLATE", URLEncoder.encode(contentData.sTemplate, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_PUBLIC", URLEncoder.encode(contentData.sOpenFlag, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_DIRECTION", URLEncoder.encode(contentData.sPaperType, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_KEYWORD", URLEncoder.encode(contentData.sKeyword, "utf-8")));
					
					// Body and caption values reach this point with their placeholder prompts
					// already turned into empty strings by CheckState in SavePageData.
					nameValuePair.add(new BasicNameValuePair("P_SUBJECT1", URLEncoder.encode(contentData.sTitle1, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_CONTENT1", URLEncoder.encode(contentData.sBody1, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_CONTENT2", URLEncoder.encode(contentData.sBody2, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_CONTENT3", URLEncoder.encode(contentData.sBody3, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_CONTENT4", URLEncoder.encode(contentData.sBody4, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_CONTENT5", URLEncoder.encode(contentData.sBody5, "utf-8")));
					
					// Picture values are the server-relative paths that SendImageData just
					// produced. A slot that had no bitmap sends its earlier path, which may be
					// empty.
					nameValuePair.add(new BasicNameValuePair("P_PICTURE1", URLEncoder.encode(contentData.sPicture1, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_PICTURE2", URLEncoder.encode(contentData.sPicture2, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_PICTURE3", URLEncoder.encode(contentData.sPicture3, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_PICTURE4", URLEncoder.encode(contentData.sPicture4, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_PICTURE5", URLEncoder.encode(contentData.sPicture5, "utf-8")));

					nameValuePair.add(new BasicNameValuePair("P_CAPTION1", URLEncoder.encode(contentData.sCaption1, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_CAPTION2", URLEncoder.encode(contentData.sCaption2, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_CAPTION3", URLEncoder.encode(contentData.sCaption3, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_CAPTION4", URLEncoder.encode(contentData.sCaption4, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_CAPTION5", URLEncoder.encode(contentData.sCaption5, "utf-8")));

					nameValuePair.add(new BasicNameValuePair("P_MOVIE1", URLEncoder.encode(contentData.sMovie, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_VOICE1", URLEncoder.encode(contentData.sSound, "utf-8")));

					// When called from SavePageData, sLink1 has just been overwritten with the
					// screenshot viewer address for this page.
					nameValuePair.add(new BasicNameValuePair("P_LINK1", URLEncoder.encode(contentData.sLink1, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_LINK2", URLEncoder.encode(contentData.sLink2, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_LINK3", URLEncoder.encode(contentData.sLink3, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_LINK4", URLEncoder.encode(contentData.sLink4, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_LINK5", URLEncoder.encode(contentData.sLink5, "utf-8")));

					// sMemo5 carries the ten check-box labels joined with '|', as built by
					// SavePageData.
					nameValuePair.add(new BasicNameValuePair("P_MEMO1", URLEncoder.encode(contentData.sMemo1, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_MEMO2", URLEncoder.encode(contentData.sMemo2, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_MEMO3", URLEncoder.encode(contentData.sMemo3, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_MEMO4", URLEncoder.encode(contentData.sMemo4, "utf-8")));
					nameValuePair.add(new BasicNameValuePair("P_MEMO5", URLEncoder.encode(contentData.sMemo5, "utf-8")));
					
					nameValuePair.add(new BasicNameValuePair("P_BACKGROUND", URLEncoder.encode(contentData.sBackground, "utf-8")));
					// The caller supplies this stamp. SavePageData passes the converted date, a
					// space and the colon-separated time, e.g. "YYYY-MM-DD HH:mm:ss".
					nameValuePair.add(new BasicNameValuePair("P_UPDATE", URLEncoder.encode(sSaveDate, "utf-8")));

					HttpParams params = httpclient.getParams();
					// Forces HTTP/1.1 on this client instance.
					params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
				
					// Any HTTP status counts as saved: the flag only depends on whether an
					// exception was thrown before it is set.
					HttpPost httppost = new HttpPost("http://app-server.example/android/datasave.php");
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					
				    InputStream is = entity.getContent();
					// The response body is read and discarded line by line using ISO-8859-1; its
					// content does not affect the result.
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();

					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					// Reached only when every step above completed without an exception.
					bSaved[0] = true;
				} catch (Exception e) {
				} finally {
					// Runs on success and on failure alike, so the client's connections are always
					// released.
					httpclient.getConnectionManager().shutdown();
				}
			}
		}).run();
		return bSaved[0];
	}

	/**
	 * 타이틀등을 제외하고 실제로 적용 되는 화면의 사이즈를 구한다.
	 */
	public void SetScreenSize(){
		// Maps the raw screen size in bs_AppValue to the page area from a fixed table. Widths 800,
		// 600 and 480 map to 788, 590 and 470; any other width gets 710.
		bsWidth = 710;
		if (bs_AppValue._bs_S_Width == 800) {
			bsWidth = 788;
		} else if (bs_AppValue._bs_S_Width == 600) {
			bsWidth = 590;
		} else if (bs_AppValue._bs_S_Width == 480) {
			bsWidth = 470;
		}

		// Heights map as follows: exactly 1205 gives 958, exactly 1024 gives 758, 976 gives 787,
		// any other value from 800 to 1023 gives 534, and anything else keeps 968.
		bsHeight = 968;
		if (bs_AppValue._bs_S_Height == 1205) {
			bsHeight = 958;
		} else if (bs_AppValue._bs_S_Height == 1024) {
			bsHeight = 758;
		} else if ((bs_AppValue._bs_S_Height < 1024) && (bs_AppValue._bs_S_Height >= 800)) {
			bsHeight = 534;
			if (bs_AppValue._bs_S_Height == 976) {
				bsHeight = 787;
			}
		}

		// Sixty is added after the table lookup. A 1024-high screen therefore ends at 818, and an
		// unlisted height ends at 1028.
		bsHeight += 60;
		// bsWidth2 keeps the full width so that ShowTools can restore bsWidth after narrowing it
		// for the tool bar.
		bsWidth2 = bsWidth;
		// SetCXY gives the area to bs_AppValue, whose CX and CY scale template coordinates. It has
		// to run before ResizePageContents, or the views are laid out with the previous scale.
		bs_AppValue.SetCXY(bsWidth, bsHeight);
	}
	
	/**
	 * TextView객체의 Font 사이즈때 색상을 정함.
	 * 
	 * @param txtObject	텍스트뷰 객체
	 * @param txtSize	폰트 사이즈
	 * @param sColor	색상 문자열(#808080)
	 */
	public void SetTextObject(TextView txtObject, int txtSize, String sColor){
		// Color.parseColor throws IllegalArgumentException on a malformed colour; every caller
		// here passes a fixed literal. Clearing the background also removes an editing border left
		// by InputTextData.
		txtObject.setTextColor(Color.parseColor(sColor));
		txtObject.setTextSize(txtSize);
		txtObject.setBackgroundDrawable(null);
	}
	
	/**
	 * 페이지 화면의 문자열의 크기및 색상을 바꿈.
	 */
	public void ChangePageContents(){
		// Sets the default text styles. LoadPageContents, which runs afterwards, may override the
		// title and date colours and the colour and alignment of each positioned text slot.
		SetTextObject(txtTitle1, 16, "#808080");
		txtTitle1.setTypeface(null, Typeface.BOLD);
		SetTextObject(txtDate, 12, "#808080");

		SetTextObject(txtBody1, 12, "#808080");
		SetTextObject(txtBody2, 12, "#808080");
		SetTextObject(txtBody3, 12, "#808080");
		SetTextObject(txtBody4, 12, "#808080");
		SetTextObject(txtBody5, 12, "#808080");

		SetTextObject(txtCaption1, 10, "#A0A0A0");
		SetTextObject(txtCaption2, 10, "#A0A0A0");
		SetTextObject(txtCaption3, 10, "#A0A0A0");
		SetTextObject(txtCaption4, 10, "#A0A0A0");
		SetTextObject(txtCaption5, 10, "#A0A0A0");

		SetTextObject(txtMemo, 12, "#808080");
		txtMemo.setTypeface(null, Typeface.BOLD);
	}
	
	/**
	 * 화면의 항목에 사용할 객체를 가시화
	 * @param bFlag		가시화 여부
	 */
	public void VisiblePageContents(boolean bFlag){
		int iVisible;
		
		// The flag affects only the header, tail, slots 1 to 3 and the movie. Slots 4 and 5 of
		// bodies, captions and pictures, and all ten check boxes, are always hidden here; they
		// appear only when LoadPageContents finds a template row for them.
		iVisible = (bFlag == true) ? View.VISIBLE : View.GONE;
		
		headerLayout.setVisibility(iVisible);
		tailLayout.setVisibility(iVisible);

		txtBody1.setVisibility(iVisible);
		txtBody2.setVisibility(iVisible);
		txtBody3.setVisibility(iVisible);
		txtBody4.setVisibility(View.GONE);
		txtBody5.setVisibility(View.GONE);
		
		txtCaption1.setVisibility(iVisible);
		txtCaption2.setVisibility(iVisible);
		txtCaption3.setVisibility(iVisible);
		txtCaption4.setVisibility(View.GONE);
		txtCaption5.setVisibility(View.GONE);
		
		imgPicture1.setVisibility(iVisible);
		imgPicture2.setVisibility(iVisible);
		imgPicture3.setVisibility(iVisible);
		imgPicture4.setVisibility(View.GONE);
		imgPicture5.setVisibility(View.GONE);

		iVisible = (bFlag == true) ? View.VISIBLE : View.GONE;
		imgMovie.setVisibility(iVisible);

		chkBox1.setVisibility(View.GONE);
		chkBox2.setVisibility(View.GONE);
		chkBox3.setVisibility(View.GONE);
		chkBox4.setVisibility(View.GONE);
		chkBox5.setVisibility(View.GONE);
		chkBox6.setVisibility(View.GONE);
		chkBox7.setVisibility(View.GONE);
		chkBox8.setVisibility(View.GONE);
		chkBox9.setVisibility(View.GONE);
		chkBox10.setVisibility(View.GONE);
		
	}
	
	/**
	 * 좌표등을 화면에 맞게 변환하여, 화면을 초기화 시킨다.
	 */
	public void InitPageContents(){
		// Every lookup targets the preview layout that InitMakeScreen has just inflated. The
		// fields are therefore rebound each time the screen is rebuilt, and the old view objects
		// are dropped.
		headerLayout = (LinearLayout) findViewById(R.id.bs_preview_header);
		tailLayout = (LinearLayout) findViewById(R.id.bs_preview_tail);

		txtTitle1 = (TextView) findViewById(R.id.bs_preview_title1);
		txtDate = (TextView) findViewById(R.id.bs_preview_date);

		txtBody1 = (TextView) findViewById(R.id.bs_preview_body1);
		txtBody2 = (TextView) findViewById(R.id.bs_preview_body2);
		txtBody3 = (TextView) findViewById(R.id.bs_preview_body3);
		txtBody4 = (TextView) findViewById(R.id.bs_preview_body4);
		txtBody5 = (TextView) findViewById(R.id.bs_preview_body5);

		txtCaption1 = (TextView) findViewById(R.id.bs_preview_caption1);
		txtCaption2 = (TextView) findViewById(R.id.bs_preview_caption2);
		txtCaption3 = (TextView) findViewById(R.id.bs_preview_caption3);
		txtCaption4 = (TextView) findViewById(R.id.bs_preview_caption4);
		txtCaption5 = (TextView) findViewById(R.id.bs_preview_caption5);
		
		txtLink1 = (Button) findViewById(R.id.bs_preview_link1);
		txtLink2 = (Button) findViewById(R.id.bs_preview_link2);
		txtLink3 = (Button) findViewById(R.id.bs_preview_link3);
		txtLink4 = (Button) findViewById(R.id.bs_preview_link4);
		txtLink5 = (Button) findViewById(R.id.bs_preview_link5);
		
		txtMemo = (TextView) findViewById(R.id.bs_preview_memo);
		txtSound = (Button) findViewById(R.id.bs_preview_sound);

		imgPicture1 = (ImageView) findViewById(R.id.bs_preview_picture1);
		imgPicture2 = (ImageView) findViewById(R.id.bs_preview_picture2);
		imgPicture3 = (ImageView) findViewById(R.id.bs_preview_picture3);
		imgPicture4 = (ImageView) findViewById(R.id.bs_preview_picture4);
		imgPicture5 = (ImageView) findViewById(R.id.bs_preview_picture5);

		imgMovie = (LinearLayout) findViewById(R.id.bs_preview_movie);
		backLayout = (LinearLayout) findViewById(R.id.bs_preview_subpaper);

		chkBox1 = (CheckBox) this.findViewById(R.id.bs_preview_check1);
		chkBox2 = (CheckBox) this.findViewById(R.id.bs_preview_check2);
		chkBox3 = (CheckBox) this.findViewById(R.id.bs_preview_check3);
		chkBox4 = (CheckBox) this.findViewById(R.id.bs_preview_check4);
		chkBox5 = (CheckBox) this.findViewById(R.id.bs_preview_check5);
		chkBox6 = (CheckBox) this.findViewById(R.id.bs_preview_check6);
		chkBox7 = (CheckBox) this.findViewById(R.id.bs_preview_check7);
		chkBox8 = (CheckBox) this.findViewById(R.id.bs_preview_check8);
		chkBox9 = (CheckBox) this.findViewById(R.id.bs_preview_check9);
		chkBox10 = (CheckBox) this.findViewById(R.id.bs_preview_check10);

		// The order matters. The size comes first because CX and CY depend on it. Default
		// visibility and style follow, then the template, which reveals slots and writes their
		// tags. Then the layout is computed from those tags, and finally the data is written.
		SetScreenSize();
		VisiblePageContents(true);
		ChangePageContents();
		
		// An empty template name and the built-in default name skip the template query.
		// ResizePageContents then relies on tags the views already carry, and any view without a
		// String tag makes it throw.
		if (!bs_AppValue.contentData.sTemplate.equalsIgnoreCase("") && !bs_AppValue.contentData.sTemplate.equalsIgnoreCase("MidaVio")){
			LoadPageContents("", "", bs_AppValue.contentData.sTemplate);
		}
		ResizePageContents();

		WritePageContents();
		
		// Listeners are attached after the data is written. The movie and picture views also take
		// long clicks, which onLongClick uses for the preview toggle and free-aspect crops.
		imgMovie.setOnLongClickListener(this);
		imgMovie.setOnClickListener(this);
		imgPicture1.setOnClickListener(this);
		imgPicture2.setOnClickListener(this);
		imgPicture3.setOnClickListener(this);
		imgPicture4.setOnClickListener(this);
		imgPicture5.setOnClickListener(this);
		imgPicture1.setOnLongClickListener(this);
		imgPicture2.setOnLongClickListener(this);
		imgPicture3.setOnLongClickListener(this);
		imgPicture4.setOnLongClickListener(this);
		imgPicture5.setOnLongClickListener(this);
		
		txtTitle1.setOnClickListener(this);
		txtDate.setOnClickListener(this);
		txtBody1.setOnClickListener(this);
		txtBody2.setOnClickListener(this);
		txtBody3.setOnClickListener(this);
		txtBody4.setOnClickListener(this);
		txtBody5.setOnClickListener(this);
		txtCaption1.setOnClickListener(this);
		txtCaption2.setOnClickListener(this);
		txtCaption3.setOnClickListener(this);
		txtCaption4.setOnClickListener(this);
		txtCaption5.setOnClickListener(this);
		
		txtLink1.setOnClickListener(this);
		txtLink2.setOnClickListener(this);
		txtLink3.setOnClickListener(this);
		txtLink4.setOnClickListener(this);
		txtLink5.setOnClickListener(this);
		txtMemo.setOnClickListener(this);
		txtSound.setOnClickListener(this);
		
		chkBox1.setOnClickListener(this);
		chkBox2.setOnClickListener(this);
		chkBox3.setOnClickListener(this);
		chkBox4.setOnClickListener(this);
		chkBox5.setOnClickListener(this);
		chkBox6.setOnClickListener(this);
		chkBox7.setOnClickListener(this);
		chkBox8.setOnClickListener(this);
		chkBox9.setOnClickListener(this);
		chkBox10.setOnClickListener(this);
	}

	/**
	 * 웹으로 부터 이미지를 수신한다.
	 * 
	 * @param imgView	이미지 객체
	 * @param bitmap	저장된 비트맵 객체
	 * @param sPicture	수신할 이미지 정보
	 * @param iResFile	이미지 정보가 없을 경우의 리소스 아이디
	 */
	public void LoadWebBitmap(ImageView imgView, Bitmap bitmap, String sPicture, int iResFile){
		
		// The previous image is cleared first so the view never keeps another page's picture. The
		// order of sources is: a bitmap already in memory; otherwise the bundled placeholder
		// resource when the path is empty; otherwise bsDownload fetches the server-prefixed
		// relative path into the view.
		imgView.setImageBitmap(null);
		if (bitmap != null){
			imgView.setImageBitmap(bitmap);
		} else {
			if (sPicture.equalsIgnoreCase("")){
				imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), iResFile));
			} else {
				bsDownload.download(1, "http://www.app-server.example/android"+sPicture, imgView, -1, -1, false, true);
			}
		}
	}

	/**
	 * 링크 객체의 색상을 설정 한다.
	 * 
	 * @param txtObject	TextView 객체
	 * @param sLink		링크 정보
	 * @param resID1	deactive resource id
	 * @param resID2	active resource id
	 */
	public void SetLink(TextView txtObject, String sLink, int resID1, int resID2){
		// resID1 is the default; a non-empty link replaces it with resID2. Callers pass the '_r'
		// drawables as resID1. A null link throws NullPointerException.
		txtObject.setBackgroundResource(resID1);
		if (sLink.length() > 0){
			txtObject.setBackgroundResource(resID2);
		}
	}
	/**
	 * 실제로 데이터를 객체에 표시한다.
	 */
	public void WritePageContents(){
		String sDate,sTime;
		
		// Turns the labelled date and time into pieces of a file path: "YYYY년 MM월 DD일" becomes
		// "YYYY-MM-DD" and "HH시 mm분 ss초" becomes "HHmmss". Both are used in the movie path below.
		sDate = bs_AppValue.contentData.sDate.replace("년 ", "-").replace("월 ", "-").replace("일", "");
		sTime = bs_AppValue.contentData.sTime.replace("시 ", "").replace("분 ", "").replace("초", "");
		
		txtTitle1.setText(bs_AppValue.contentData.sTitle1);
		// The date view shows the original labelled text, not the converted form.
		txtDate.setText(bs_AppValue.contentData.sDate);
		
		txtBody1.setText(bs_AppValue.contentData.sBody1);
		txtBody2.setText(bs_AppValue.contentData.sBody2);
		txtBody3.setText(bs_AppValue.contentData.sBody3);
		txtBody4.setText(bs_AppValue.contentData.sBody4);
		txtBody5.setText(bs_AppValue.contentData.sBody5);
		
		txtCaption1.setText(bs_AppValue.contentData.sCaption1);
		txtCaption2.setText(bs_AppValue.contentData.sCaption2);
		txtCaption3.setText(bs_AppValue.contentData.sCaption3);
		txtCaption4.setText(bs_AppValue.contentData.sCaption4);
		txtCaption5.setText(bs_AppValue.contentData.sCaption5);

		txtMemo.setText(bs_AppValue.contentData.sMemo1);
		
		// Each picture slot n takes bPicture n if present, otherwise downloads sPicture n, and
		// otherwise shows its smart n placeholder.
		LoadWebBitmap(imgPicture1, bs_AppValue.contentData.bPicture1, bs_AppValue.contentData.sPicture1, R.drawable.smart1);
		LoadWebBitmap(imgPicture2, bs_AppValue.contentData.bPicture2, bs_AppValue.contentData.sPicture2, R.drawable.smart2);
		LoadWebBitmap(imgPicture3, bs_AppValue.contentData.bPicture3, bs_AppValue.contentData.sPicture3, R.drawable.smart3);
		LoadWebBitmap(imgPicture4, bs_AppValue.contentData.bPicture4, bs_AppValue.contentData.sPicture4, R.drawable.smart4);
		LoadWebBitmap(imgPicture5, bs_AppValue.contentData.bPicture5, bs_AppValue.contentData.sPicture5, R.drawable.smart5);

		// Outside modify mode, a non-empty movie value is replaced with the server path built from
		// the phone, the converted date and the time, e.g.
		// ".../Data/<phone>/YYYY-MM-DD/Movie-HHmmss.mp4". That file is then fetched into the local
		// MidaVio.mp4 that MovieProcess plays. In modify mode the value is left unchanged, because
		// it then points at a local file chosen by the user.
		if ((bModifyMode == false) && !bs_AppValue.contentData.sMovie.equalsIgnoreCase("")){
			bs_AppValue.contentData.sMovie = "http://www.app-server.example/android/Data/"+bs_AppValue.contentData.sPhone+"/"+sDate+"/Movie-"+sTime+".mp4";
			bs_AppValue.GetDataURL(bs_AppValue.contentData.sMovie, bs_AppValue.BS_FOLDER+"/MidaVio.mp4");
		}
		// The movie area always returns to its icon here. A running preview is a child view, which
		// MovieProcess adds and removes separately.
		imgMovie.setBackgroundResource(R.drawable.movie);
		SetLink(txtLink1, bs_AppValue.contentData.sLink1, R.drawable.mark_l1_r, R.drawable.mark_l1);
		SetLink(txtLink2, bs_AppValue.contentData.sLink2, R.drawable.mark_l2_r, R.drawable.mark_l2);
		SetLink(txtLink3, bs_AppValue.contentData.sLink3, R.drawable.mark_l3_r, R.drawable.mark_l3);
		SetLink(txtLink4, bs_AppValue.contentData.sLink4, R.drawable.mark_l4_r, R.drawable.mark_l4);
		SetLink(txtLink5, bs_AppValue.contentData.sLink5, R.drawable.mark_l5_r, R.drawable.mark_l5);
		
		SetLink(txtSound, bs_AppValue.contentData.sSound, R.drawable.mark_s_r, R.drawable.mark_s);

		// sBackground has two forms. A comma list with at least four parts has its first four
		// parts joined with '/' into a URL, so "a,b,c,d,e" gives "a/b/c/d". Anything shorter is
		// decoded as a local file path. An empty value downloads background.png from the template
		// folder instead. A null bitmap leaves the current background unchanged.
		if (!bs_AppValue.contentData.sBackground.equalsIgnoreCase("")){
			String[] sImgInfo = bs_AppValue.contentData.sBackground.split(",");
			if (sImgInfo.length > 3){
				String sURL;
				sURL = sImgInfo[0]+"/"+sImgInfo[1]+"/"+sImgInfo[2]+"/"+sImgInfo[3];
				bs_AppValue.contentData.bBackground = bsDownload.downloadBitmap(sURL);
			} else {
				bs_AppValue.contentData.bBackground = BitmapFactory.decodeFile(bs_AppValue.contentData.sBackground);
			}
			if (bs_AppValue.contentData.bBackground != null ){
				backLayout.setBackgroundDrawable(new BitmapDrawable(bs_AppValue.contentData.bBackground));
			}
		} else {
			String sURL;
			sURL = "http://app-server.example/android/Template/"+bs_AppValue.contentData.sFolder+"/background.png";
			bs_AppValue.contentData.bBackground = bsDownload.downloadBitmap(sURL);
			if (bs_AppValue.contentData.bBackground != null ){
				backLayout.setBackgroundDrawable(new BitmapDrawable(bs_AppValue.contentData.bBackground));
			}
		}
		if (!bs_AppValue.contentData.sMemo5.equalsIgnoreCase("")){
			// The first ten '|'-separated tokens relabel the boxes in order. With fewer tokens,
			// Scanner.next throws NoSuchElementException, which is swallowed. The boxes before
			// that point keep their new labels and the rest keep their old text.
			Scanner sScanner = new Scanner(bs_AppValue.contentData.sMemo5).useDelimiter("\\|");
			try {
				chkBox1.setText(sScanner.next());
				chkBox2.setText(sScanner.next());
				chkBox3.setText(sScanner.next());
				chkBox4.setText(sScanner.next());
				chkBox5.setText(sScanner.next());
				chkBox6.setText(sScanner.next());
				chkBox7.setText(sScanner.next());
				chkBox8.setText(sScanner.next());
				chkBox9.setText(sScanner.next());
				chkBox10.setText(sScanner.next());
			} catch (Exception e1) {
			}
		}
	}

	public void ResizeObject(TextView txtView){
		// The tag format is "x,y,width,height" with optional further parts. Only the first four
		// are used, each scaled through CX for x and width and through CY for y and height.
		// Example: "10,20,300,40" places the view at (CX(10), CY(20)) with size CX(300) by CY(40).
		// The tag must be a String with at least four parts.
		String[] sLocate = ((String)txtView.getTag()).split(",");
		AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(
				bs_AppValue.CX(sLocate[2]), 
				bs_AppValue.CY(sLocate[3]), 
				bs_AppValue.CX(sLocate[0]), 
				bs_AppValue.CY(sLocate[1]));
		txtView.setLayoutParams(absParams);
	}

	public void ResizeObject(ImageView imgView){
		// Same tag layout and scaling as the TextView overload.
		String[] sLocate = ((String)imgView.getTag()).split(",");
		AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(
				bs_AppValue.CX(sLocate[2]), 
				bs_AppValue.CY(sLocate[3]), 
				bs_AppValue.CX(sLocate[0]), 
				bs_AppValue.CY(sLocate[1]));
		imgView.setLayoutParams(absParams);
	}
	
	public void ResizeObject(LinearLayout linearLayout){
		// Same tag layout as the other overloads. Used for the movie area and for the header and
		// tail bands.
		String[] sLocate = ((String)linearLayout.getTag()).split(",");
		AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(
				bs_AppValue.CX(sLocate[2]), 
				bs_AppValue.CY(sLocate[3]), 
				bs_AppValue.CX(sLocate[0]), 
				bs_AppValue.CY(sLocate[1]));
		linearLayout.setLayoutParams(absParams);
	}
	
	public void ResizeObject(CheckBox chkBox){
		// For check boxes the fifth part of the tag is the label. Commas inside it only add parts
		// that are ignored.
		String[] sLocate = ((String)chkBox.getTag()).split(",");
		AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(
				bs_AppValue.CX(sLocate[2]), 
				bs_AppValue.CY(sLocate[3]), 
				bs_AppValue.CX(sLocate[0]), 
				bs_AppValue.CY(sLocate[1]));
		chkBox.setLayoutParams(absParams);
	}

	public void ResizeObject(Button btnObj){
		// Same tag scheme for a Button; the fifth part, if present, is its label and is not read
		// here.
		String[] sLocate = ((String)btnObj.getTag()).split(",");
		AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(
				bs_AppValue.CX(sLocate[2]), 
				bs_AppValue.CY(sLocate[3]), 
				bs_AppValue.CX(sLocate[0]), 
				bs_AppValue.CY(sLocate[1]));
		btnObj.setLayoutParams(absParams);
	}
	
	public void ResizePageContents(){
		// Re-applies every position after any change to the CX and CY scale: screen setup, editor
		// open and close, and tool bar toggle. Each listed view needs a String tag, even when it
		// is hidden.
		ResizeObject(txtBody1);
		ResizeObject(txtBody2);
		ResizeObject(txtBody3);
		ResizeObject(txtBody4);
		ResizeObject(txtBody5);
		
		ResizeObject(txtCaption1);
		ResizeObject(txtCaption2);
		ResizeObject(txtCaption3);
		ResizeObject(txtCaption4);
		ResizeObject(txtCaption5);

		ResizeObject(imgPicture1);
		ResizeObject(imgPicture2);
		ResizeObject(imgPicture3);
		ResizeObject(imgPicture4);
		ResizeObject(imgPicture5);

		ResizeObject(imgMovie);

		ResizeObject(headerLayout);
		ResizeObject(tailLayout);
		
		// The background is sized directly in pixels from bsWidth and bsHeight, without a tag, so
		// it tracks the narrower width while the tool bar is shown.
		backLayout.setLayoutParams(new LinearLayout.LayoutParams(bsWidth, bsHeight));

		ResizeObject(chkBox1);
		ResizeObject(chkBox2);
		ResizeObject(chkBox3);
		ResizeObject(chkBox4);
		ResizeObject(chkBox5);
		ResizeObject(chkBox6);
		ResizeObject(chkBox7);
		ResizeObject(chkBox8);
		ResizeObject(chkBox9);
		ResizeObject(chkBox10);
	}

	/**
	 * Applies one template row to a text slot and returns the text the slot should now hold. The
	 * template memo replaces the value only when the value is one of the three default prompts, so
	 * the user's own text survives a template change. The slot is then shown, its colour and
	 * alignment are set through bs_AppValue, and its tag becomes "x,y,w,h" plus ",scale" when a
	 * scale is given, e.g. "5,6,100,30,2".
	 */
	public String SetTextObject(String contentData, TextView txtObject, String sMemo, String sColor, String sEffect, String sScale, String sWidth, String sHeight, String sX, String sY){
		String[] sLocate;
		boolean bFlag = false;
		
		if (contentData.equalsIgnoreCase("제목을 입력 하세요!")){bFlag = true;}
		if (contentData.equalsIgnoreCase("내용을 입력 하세요!")){bFlag = true;}
		if (contentData.equalsIgnoreCase("설명을 입력 하세요!")){bFlag = true;}

		// 기본 안내 문구일 때만 템플릿 메모로 교체
		if ((bFlag == true) && !sMemo.equalsIgnoreCase("")){
			contentData = sMemo;
		}
		
		txtObject.setText(contentData);
		txtObject.setVisibility(View.VISIBLE);

		txtObject.setTextColor(bs_AppValue.GetColorString(sColor));
		txtObject.setGravity(bs_AppValue.GetAlignString(sEffect));

		sLocate = new String[5];
		sLocate[0] = sX;
		sLocate[1] = sY;
		sLocate[2] = sWidth;
		sLocate[3] = sHeight;
		sLocate[4] = (sScale.equalsIgnoreCase("") == true) ? "" : ","+sScale; 

		txtObject.setTag(sLocate[0]+","+sLocate[1]+","+sLocate[2]+","+sLocate[3]+sLocate[4]);
		return contentData;
	}

	public void SetImageObject(ImageView imgObject, String sScale, String sWidth, String sHeight, String sX, String sY){
		String[] sLocate;
		// Same tag format as the text overload: x, y, width and height, plus the scale only when
		// it is non-empty.
		imgObject.setVisibility(View.VISIBLE);
		
		sLocate = new String[5];
		sLocate[0] = sX;
		sLocate[1] = sY;
		sLocate[2] = sWidth;
		sLocate[3] = sHeight;
		sLocate[4] = (sScale.equalsIgnoreCase("") == true) ? "" : ","+sScale; 

		imgObject.setTag(sLocate[0]+","+sLocate[1]+","+sLocate[2]+","+sLocate[3]+sLocate[4]);
	}

	public void SetImageObject(int iIndex, CheckBox chkObject, String sMemo, String sWidth, String sHeight, String sX, String sY){
		String[] sLocate;
		
		// Records the label in sCheck[iIndex], which must be 0 to 9. The fifth tag part is always
		// appended and holds the label, so an empty label leaves a trailing comma.
		sCheck[iIndex] = sMemo;
		chkObject.setText(sMemo);
		chkObject.setVisibility(View.VISIBLE);

		sLocate = new String[5];
		sLocate[0] = sX;			//pos X
		sLocate[1] = sY;			//pos Y		
		sLocate[2] = sWidth;		//width
		sLocate[3] = sHeight;		//height
		sLocate[4] = sMemo; 		//message

		chkObject.setTag(sLocate[0]+","+sLocate[1]+","+sLocate[2]+","+sLocate[3]+","+sLocate[4]);
	}

	public void SetImageObject(Button btnObject, String sMemo, String sWidth, String sHeight, String sX, String sY){
		String[] sLocate;
		// Same scheme as the check-box overload for a Button: the label is shown and becomes the
		// fifth tag part.
		btnObject.setText(sMemo);
		btnObject.setVisibility(View.VISIBLE);

		sLocate = new String[5];
		sLocate[0] = sX;			//pos X
		sLocate[1] = sY;			//pos Y		
		sLocate[2] = sWidth;		//width
		sLocate[3] = sHeight;		//height
		sLocate[4] = sMemo; 		//message

		btnObject.setTag(sLocate[0]+","+sLocate[1]+","+sLocate[2]+","+sLocate[3]+","+sLocate[4]);
	}

	public void LoadPageContents(String sGroup, String sSubGroup, String sName){
		JSONArray jsonArr;
		String sData, sX, sY, sWidth, sHeight, sColor, sEffect, sScale, sFolder, sUse, sMemo;

		// Gives the absolute container at least the full page size before children are placed in
		// it.
		AbsoluteLayout linearLayout = (AbsoluteLayout) findViewById(R.id.bs_preview_layout);
		if (linearLayout != null) {
			linearLayout.setMinimumWidth(bsWidth);
			linearLayout.setMinimumHeight(bsHeight);
		}
		// Everything optional is hidden first, so only slots that have rows in this template
		// reappear.
		VisiblePageContents(false);
		// For a value like "Name,extra" only "Name" is used. It is stored as the current template
		// and used in the query.
		String[] sTemp = sName.split(",");

		bs_AppValue.contentData.sTemplate = sTemp[0];
		jsonArr = bs_AppValue.HttpQuerySQL("Select * From ObjectTBL Where oName='"+sTemp[0]+"'");

		try {
			if (jsonArr != null){
				int iCount = jsonArr.length();
				for (int i=0; i<iCount; i++){
					JSONObject json_data = jsonArr.getJSONObject(i);					
					// Each column goes through bs_AppValue.isNull, and embedded CRLF pairs are
					// removed, before it is compared or used as a coordinate.
					sData = bs_AppValue.isNull(json_data.getString("oObject")).replace("\r\n", "");
					sX = bs_AppValue.isNull(json_data.getString("oStartX")).replace("\r\n", "");
					sY = bs_AppValue.isNull(json_data.getString("oStartY")).replace("\r\n", "");
					sWidth = bs_AppValue.isNull(json_data.getString("oWidth")).replace("\r\n", "");
					sHeight = bs_AppValue.isNull(json_data.getString("oHeight")).replace("\r\n", "");
					sColor = bs_AppValue.isNull(json_data.getString("oColor")).replace("\r\n", "");
					sEffect = bs_AppValue.isNull(json_data.getString("oEffect")).replace("\r\n", "");
					sScale = bs_AppValue.isNull(json_data.getString("oScale")).replace("\r\n", "");
					sUse = bs_AppValue.isNull(json_data.getString("oUse")).replace("\r\n", "");
					sFolder = bs_AppValue.isNull(json_data.getString("oFolder")).replace("\r\n", "");
					sMemo = bs_AppValue.isNull(json_data.getString("oMemo")).replace("\r\n", "");
					
					// Header, Tail and Background rows are handled before the coordinate check.
					// Header and Tail toggle their band (only the value "YES" shows it), and a
					// Header colour also recolours the title and date.
					if (sData.equalsIgnoreCase("Header")){
						if (sUse.equalsIgnoreCase("YES")){
							headerLayout.setVisibility(View.VISIBLE);
						} else {
							headerLayout.setVisibility(View.GONE);
						}
						if (!sColor.equalsIgnoreCase("")){
							txtTitle1.setTextColor(Color.parseColor(sColor));
							txtDate.setTextColor(Color.parseColor(sColor));
						}
					} else if (sData.equalsIgnoreCase("Tail")){
						if (sUse.equalsIgnoreCase("YES")){
							tailLayout.setVisibility(View.VISIBLE);
						} else {
							tailLayout.setVisibility(View.GONE);
						}
					} else if (sData.equalsIgnoreCase("Background")){
						String sURL;
						if (backLayout != null){
							// The folder is kept in contentData so that WritePageContents can
							// later load background.png from it. The URL is also stored as
							// backLayout's tag.
							bs_AppValue.contentData.sFolder = sFolder;
							sURL = "http://app-server.example/android/Template/"+bs_AppValue.contentData.sFolder+"/background.png";
							backLayout.setTag(sURL);
						}
					}

					// Rows without all four coordinates are not positioned, so a Header, Tail or
					// Background row without coordinates stops here.
					if (sX.equalsIgnoreCase("")||sY.equalsIgnoreCase("")||sWidth.equalsIgnoreCase("")||sHeight.equalsIgnoreCase("")){
						continue;
					}
					
					// Names are matched case-insensitively. The returned text is written back into
					// contentData, so a prompt replaced by the template memo becomes the stored
					// value.
					if (sData.equalsIgnoreCase("Text1")){
						bs_AppValue.contentData.sBody1 = SetTextObject(bs_AppValue.contentData.sBody1, txtBody1, sMemo, sColor, sEffect, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Text2")){
						bs_AppValue.contentData.sBody2 = SetTextObject(bs_AppValue.contentData.sBody2, txtBody2, sMemo, sColor, sEffect, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Text3")){
						bs_AppValue.contentData.sBody3 = SetTextObject(bs_AppValue.contentData.sBody3, txtBody3, sMemo, sColor, sEffect, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Text4")){
						bs_AppValue.contentData.sBody4 = SetTextObject(bs_AppValue.contentData.sBody4, txtBody4, sMemo, sColor, sEffect, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Text5")){
						bs_AppValue.contentData.sBody5 = SetTextObject(bs_AppValue.contentData.sBody5, txtBody5, sMemo, sColor, sEffect, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Caption1")){
						bs_AppValue.contentData.sCaption1 = SetTextObject(bs_AppValue.contentData.sCaption1, txtCaption1, sMemo, sColor, sEffect, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Caption2")){
						bs_AppValue.contentData.sCaption2 = SetTextObject(bs_AppValue.contentData.sCaption2, txtCaption2, sMemo, sColor, sEffect, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Caption3")){
						bs_AppValue.contentData.sCaption3 = SetTextObject(bs_AppValue.contentData.sCaption3, txtCaption3, sMemo, sColor, sEffect, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Caption4")){
						bs_AppValue.contentData.sCaption4 = SetTextObject(bs_AppValue.contentData.sCaption4, txtCaption4, sMemo, sColor, sEffect, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Caption5")){
						bs_AppValue.contentData.sCaption5 = SetTextObject(bs_AppValue.contentData.sCaption5, txtCaption5, sMemo, sColor, sEffect, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Movie")){
						// The movie row builds the same "x,y,w,h[,scale]" tag inline and shows the
						// area.
						String[] sLocate;
						imgMovie.setVisibility(View.VISIBLE);
						sLocate = new String[5];
						sLocate[0] = sX;
						sLocate[1] = sY;
						sLocate[2] = sWidth;
						sLocate[3] = sHeight;
						sLocate[4] = (sScale.equalsIgnoreCase("") == true) ? "" : ","+sScale; 
						imgMovie.setTag(sLocate[0]+","+sLocate[1]+","+sLocate[2]+","+sLocate[3]+sLocate[4]);
					} else if (sData.equalsIgnoreCase("Image1")){
						SetImageObject(imgPicture1, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Image2")){
						SetImageObject(imgPicture2, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Image3")){
						SetImageObject(imgPicture3, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Image4")){
						SetImageObject(imgPicture4, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Image5")){
						SetImageObject(imgPicture5, sScale, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Check1")){
						// CheckN rows map to sCheck index N-1 and to the matching box.
						SetImageObject(0, chkBox1, sMemo, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Check2")){
						SetImageObject(1, chkBox2, sMemo, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Check3")){
						SetImageObject(2, chkBox3, sMemo, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Check4")){
						SetImageObject(3, chkBox4, sMemo, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Check5")){
						SetImageObject(4, chkBox5, sMemo, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Check6")){
						SetImageObject(5, chkBox6, sMemo, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Check7")){
						SetImageObject(6, chkBox7, sMemo, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Check8")){
						SetImageObject(7, chkBox8, sMemo, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Check9")){
						SetImageObject(8, chkBox9, sMemo, sWidth, sHeight, sX, sY);
					} else if (sData.equalsIgnoreCase("Check10")){
						SetImageObject(9, chkBox10, sMemo, sWidth, sHeight, sX, sY);
					}
				}
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 메인 화면을 초기화한다.
	 */
	public void InitMakeScreen() {
		// In bundle mode with a bundle skin set, an empty or default template name is replaced by
		// the bundle skin before anything is loaded.
		if ((bs_AppValue._bsBundleType == 1) && !bs_AppValue._bsBundleSkin.equalsIgnoreCase("")) {
			if (bs_AppValue.contentData.sTemplate.equalsIgnoreCase("")||bs_AppValue.contentData.sTemplate.equalsIgnoreCase("MidaVio")){
				bs_AppValue.contentData.sTemplate = bs_AppValue._bsBundleSkin;
			}
		}
		
		LinearLayout previewLayout = (LinearLayout) MidaVio_Make_0.this.findViewById(R.id.bs_make_include);
		if (previewLayout != null){
			// The previous preview is discarded and a fresh layout inflated. When the screen width
			// is below 480, nothing is inflated.
			previewLayout.removeAllViews();
			if (bs_AppValue._bs_S_Width >= 480) {
				previewLayout.addView(getLayoutInflater().inflate(R.layout.midavio_vertical, null));
			}
		}
		
		inputLayout = (LinearLayout) MidaVio_Make_0.this.findViewById(R.id.bs_make_input);
		if (inputLayout != null){
			// Empties the editor area. Note that bInputMode is not changed here.
			inputLayout.removeAllViews();
		}

		// The group button's look follows the open flag; "공개" selects the open style. btnGroup
		// must already be bound, which onCreate does before its first call.
		if (bs_AppValue.contentData.sOpenFlag.equalsIgnoreCase("공개")){
			btnGroup.setBackgroundResource(R.drawable.bs_open_selector);
		} else {
			btnGroup.setBackgroundResource(R.drawable.bs_closed_selector);
		}
		// Only for a brand-new page (both open flags -1), with the random-template option on and
		// no edit in progress, is the template replaced by a random one from readTemplateInfo.
		if ((bs_AppValue._bsOpenFlag == -1) && (bs_AppValue._bsOpenTempFlag == -1)){
			if (bs_AppValue._bsTemplateFlag && (bs_AppValue.bEditMode == false)){
				bs_AppValue.contentData.sTemplate = readTemplateInfo();
			}
		}
		InitPageContents();
	}
	
	/**
	 * 데이터를 입력하기 위해서 키보드를 이용하여 문장/설명/제목등을 편집한다.
	 * 
	 * @param sTitle	상단 타이틀 내용
	 * @param sData		기본 입력된 데이터 값
	 */
	public void InputTextData(String sTitle, String sData){
		// Opens the editor only when none is open; a further call while editing does nothing.
		// SetScreenSize resets bsWidth and bsHeight, and its scale is immediately replaced by one
		// based on the full width and the full height minus 82, so the page is re-laid out for the
		// editing state.
		if (bInputMode == false){
			SetScreenSize();
			bs_AppValue.SetCXY(bs_AppValue._bs_Width, bs_AppValue._bs_Height-82);
			ResizePageContents();
			bInputMode = true;
			// bEditMode tells the shared data that a page is being edited. ClearData resets it.
			bs_AppValue.bEditMode = true;
			inputLayout.addView(getLayoutInflater().inflate(R.layout.midavio_input_data, null));

			// The editor views exist only after the inflate above, so they are looked up here each
			// time.
			inputData = (EditText) this.findViewById(R.id.bs_make_input_edit);
			inputData.setText(sData);
			inputData.setFocusable(true);
			inputData.setFocusableInTouchMode(true);
			inputData.requestFocus();
			TextView txtInputTitle = (TextView) this.findViewById(R.id.bs_make_input_title);
			txtInputTitle.setText(sTitle);

			btnClear = (Button) this.findViewById(R.id.bs_button_clear);
			btnClear.setOnClickListener(this);

			btnOK = (Button) this.findViewById(R.id.bs_button_ok);
			btnOK.setOnClickListener(this);

			btnCancel = (Button) this.findViewById(R.id.bs_button_cancel);
			btnCancel.setOnClickListener(this);

			// The tab bar is hidden while editing and shown again by EditKeyboardHidden.
			bs_AppValue._bs_TabHost.getTabWidget().setVisibility(View.GONE);
			// Half-transparent gray behind the page while editing. EditKeyboardHidden restores the
			// stored background bitmap.
			backLayout.setBackgroundColor(Color.parseColor("#80808080"));
			// Check boxes get no outline. Every other slot id is fetched as a TextView (Buttons
			// included) and given the border2 background to mark the field being edited.
			if (iTextNo == R.id.bs_preview_check1 ||
				iTextNo == R.id.bs_preview_check2 ||
				iTextNo == R.id.bs_preview_check3 ||
				iTextNo == R.id.bs_preview_check4 ||
				iTextNo == R.id.bs_preview_check5 ||
				iTextNo == R.id.bs_preview_check6 ||
				iTextNo == R.id.bs_preview_check7 ||
				iTextNo == R.id.bs_preview_check8 ||
				iTextNo == R.id.bs_preview_check9 ||
				iTextNo == R.id.bs_preview_check10){
			} else {
				TextView txtTest = (TextView) findViewById(iTextNo);
				txtTest.setBackgroundResource(R.drawable.border2);
			}

			// Each picture's current bitmap is stored in contentData before a grayscale copy is
			// set as its background, so that EditKeyboardHidden can put the original back. The
			// cast requires the view to hold a BitmapDrawable; an empty view throws.
			if (imgPicture1 != null){
				bs_AppValue.contentData.bPicture1 = ((BitmapDrawable)imgPicture1.getDrawable()).getBitmap();
				imgPicture1.setBackgroundDrawable(bs_AppValue.convertToGrayscale(imgPicture1.getDrawable()));
			}

			if (imgPicture2 != null){
				bs_AppValue.contentData.bPicture2 = ((BitmapDrawable)imgPicture2.getDrawable()).getBitmap();
				imgPicture2.setBackgroundDrawable(bs_AppValue.convertToGrayscale(imgPicture2.getDrawable()));
			}
			
			if (imgPicture3 != null){
				bs_AppValue.contentData.bPicture3 = ((BitmapDrawable)imgPicture3.getDrawable()).getBitmap();
				imgPicture3.setBackgroundDrawable(bs_AppValue.convertToGrayscale(imgPicture3.getDrawable()));
			}
			
			if (imgPicture4 != null){
				bs_AppValue.contentData.bPicture4 = ((BitmapDrawable)imgPicture4.getDrawable()).getBitmap();
				imgPicture4.setBackgroundDrawable(bs_AppValue.convertToGrayscale(imgPicture4.getDrawable()));
			}
			
			if (imgPicture5 != null){
				bs_AppValue.contentData.bPicture5 = ((BitmapDrawable)imgPicture5.getDrawable()).getBitmap();
				imgPicture5.setBackgroundDrawable(bs_AppValue.convertToGrayscale(imgPicture5.getDrawable()));
			}
		}
	}

	/**
	 * 데이터를 입력후 키보드를 Hidden 시키며, 원래의 화면의 사이즈로 변환하다.
	 */
	public void EditKeyboardHidden(){
		// Reverses InputTextData: normal scale and layout, hidden keyboard, removed editor,
		// cleared bInputMode. It reads inputData and iTextNo, so it must only follow an
		// InputTextData call that opened the editor.
		SetScreenSize();
		ResizePageContents();
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputData.getWindowToken(), 0);
		
		inputLayout.removeAllViews();
		bInputMode = false;
		
		bs_AppValue._bs_TabHost.getTabWidget().setVisibility(View.VISIBLE);

		// Restores the background saved in contentData, or removes the gray overlay when none
		// exists.
		if (bs_AppValue.contentData.bBackground != null){
			backLayout.setBackgroundDrawable(new BitmapDrawable(bs_AppValue.contentData.bBackground));
		} else {
			backLayout.setBackgroundDrawable(null);
		}
		
		// Removes the editing outline. CheckBox extends TextView, so the cast also holds for
		// check-box ids.
		TextView txtTest = (TextView) findViewById(iTextNo);
		txtTest.setBackgroundDrawable(null);
		
		// Puts back the bitmaps saved when the editor opened. If a picture was replaced in
		// between, the replacement is shown instead.
		if (imgPicture1 != null){
			imgPicture1.setImageBitmap(bs_AppValue.contentData.bPicture1);
		
		}
		if (imgPicture2 != null){
			imgPicture2.setImageBitmap(bs_AppValue.contentData.bPicture2);
		}
		if (imgPicture3 != null){
			imgPicture3.setImageBitmap(bs_AppValue.contentData.bPicture3);
		}
		if (imgPicture4 != null){
			imgPicture4.setImageBitmap(bs_AppValue.contentData.bPicture4);
		}
		if (imgPicture5 != null){
			imgPicture5.setImageBitmap(bs_AppValue.contentData.bPicture5);
		}
		// Link and sound marks are redrawn from the stored values, because a committed edit may
		// have changed them.
		SetLink(txtLink1, bs_AppValue.contentData.sLink1, R.drawable.mark_l1_r, R.drawable.mark_l1);
		SetLink(txtLink2, bs_AppValue.contentData.sLink2, R.drawable.mark_l2_r, R.drawable.mark_l2);
		SetLink(txtLink3, bs_AppValue.contentData.sLink3, R.drawable.mark_l3_r, R.drawable.mark_l3);
		SetLink(txtLink4, bs_AppValue.contentData.sLink4, R.drawable.mark_l4_r, R.drawable.mark_l4);
		SetLink(txtLink5, bs_AppValue.contentData.sLink5, R.drawable.mark_l5_r, R.drawable.mark_l5);

		SetLink(txtSound, bs_AppValue.contentData.sSound, R.drawable.mark_s_r, R.drawable.mark_s);
	}

	public void SetCheckBox(CheckBox chkObject, int iArray, String sData){
		// Stores the new label, shows it, and unchecks the box.
		sCheck[iArray] = sData;
		chkObject.setText(sCheck[iArray]);
		chkObject.setChecked(false);		
	}
	
	/**
	 * 키보드에서 입력된 데이터를 객체에 표시한다.
	 * 
	 * @param txtObject	텍스트뷰 객체
	 * @param sTitle	이전 데이터 (사용되지 않음)
	 * @param sData		표시할 데이터
	 * @return			표시한 데이터
	 */
	public String SetTextbox(TextView txtObject, String sTitle, String sData){
		// Returns the shown text so that callers can update the view and contentData in one
		// expression.
		txtObject.setText(sData);
		
		return sData;
	}

	/**
	 * OK, 취소, 삭제 버튼의 입력 여부에 의해 해당 입력 된 데이터를 적용하다.
	 * 
	 * @param bFlag true - 삭제/취소 버튼 click, false - ok button click
	 */
	public void ClickOKButton(boolean bFlag){
		// Passing true discards the edit. The link and sound marks are redrawn from the stored
		// values, every box is unchecked and the editor text is emptied, while contentData is
		// untouched. Passing false commits the trimmed editor text to the field named by iTextNo
		// and refreshes its view.
		if (bFlag == true) {
			if (iTextNo == R.id.bs_preview_link1) {
				SetLink(txtLink1, bs_AppValue.contentData.sLink1, R.drawable.mark_l1_r, R.drawable.mark_l1);
			} else if (iTextNo == R.id.bs_preview_link2) {
				SetLink(txtLink2, bs_AppValue.contentData.sLink2, R.drawable.mark_l2_r, R.drawable.mark_l2);
			} else if (iTextNo == R.id.bs_preview_link3) {
				SetLink(txtLink3, bs_AppValue.contentData.sLink3, R.drawable.mark_l3_r, R.drawable.mark_l3);
			} else if (iTextNo == R.id.bs_preview_link4) {
				SetLink(txtLink4, bs_AppValue.contentData.sLink4, R.drawable.mark_l4_r, R.drawable.mark_l4);
			} else if (iTextNo == R.id.bs_preview_link5) {
				SetLink(txtLink5, bs_AppValue.contentData.sLink5, R.drawable.mark_l5_r, R.drawable.mark_l5);
			} else if (iTextNo == R.id.bs_preview_sound) {
				SetLink(txtSound, bs_AppValue.contentData.sSound, R.drawable.mark_s_r, R.drawable.mark_s);
			}

			chkBox1.setChecked(false);
			chkBox2.setChecked(false);
			chkBox3.setChecked(false);
			chkBox4.setChecked(false);
			chkBox5.setChecked(false);
			chkBox6.setChecked(false);
			chkBox7.setChecked(false);
			chkBox8.setChecked(false);
			chkBox9.setChecked(false);
			chkBox10.setChecked(false);
			
			// The Clear button calls only this branch, so the editor stays open with empty text.
			inputData.setText("");
		} else {
			// Surrounding spaces are dropped before storing, e.g. "  hello " is stored as "hello".
			String sData = inputData.getText().toString().trim();
			if (iTextNo == R.id.bs_preview_title1) {
				bs_AppValue.contentData.sTitle1 = SetTextbox(txtTitle1, bs_AppValue.contentData.sTitle1, sData);
			} else if (iTextNo == R.id.bs_preview_date) {
				bs_AppValue.contentData.sDate = SetTextbox(txtDate, bs_AppValue.contentData.sDate, sData);
			} else if (iTextNo == R.id.bs_preview_body1) {
				bs_AppValue.contentData.sBody1 = SetTextbox(txtBody1, bs_AppValue.contentData.sBody1, sData);
			} else if (iTextNo == R.id.bs_preview_body2) {
				bs_AppValue.contentData.sBody2 = SetTextbox(txtBody2, bs_AppValue.contentData.sBody2, sData);
			} else if (iTextNo == R.id.bs_preview_body3) {
				bs_AppValue.contentData.sBody3 = SetTextbox(txtBody3, bs_AppValue.contentData.sBody3, sData);
			} else if (iTextNo == R.id.bs_preview_body4) {
				bs_AppValue.contentData.sBody4 = SetTextbox(txtBody4, bs_AppValue.contentData.sBody4, sData);
			} else if (iTextNo == R.id.bs_preview_body5) {
				bs_AppValue.contentData.sBody5 = SetTextbox(txtBody5, bs_AppValue.contentData.sBody5, sData);
			} else if (iTextNo == R.id.bs_preview_caption1) {
				bs_AppValue.contentData.sCaption1 = SetTextbox(txtCaption1, bs_AppValue.contentData.sCaption1, sData);
			} else if (iTextNo == R.id.bs_preview_caption2) {
				bs_AppValue.contentData.sCaption2 = SetTextbox(txtCaption2, bs_AppValue.contentData.sCaption2, sData);
			} else if (iTextNo == R.id.bs_preview_caption3) {
				bs_AppValue.contentData.sCaption3 = SetTextbox(txtCaption3, bs_AppValue.contentData.sCaption3, sData);
			} else if (iTextNo == R.id.bs_preview_caption4) {
				bs_AppValue.contentData.sCaption4 = SetTextbox(txtCaption4, bs_AppValue.contentData.sCaption4, sData);
			} else if (iTextNo == R.id.bs_preview_caption5) {
				bs_AppValue.contentData.sCaption5 = SetTextbox(txtCaption5, bs_AppValue.contentData.sCaption5, sData);
			} else if (iTextNo == R.id.bs_preview_memo) {
				bs_AppValue.contentData.sMemo1 = SetTextbox(txtMemo, bs_AppValue.contentData.sMemo1, sData);
			} else if (iTextNo == R.id.bs_preview_link1) {
				bs_AppValue.contentData.sLink1 = sData;
				SetLink(txtLink1, bs_AppValue.contentData.sLink1, R.drawable.mark_l1_r, R.drawable.mark_l1);
			} else if (iTextNo == R.id.bs_preview_link2) {
				bs_AppValue.contentData.sLink2 = sData;
				SetLink(txtLink2, bs_AppValue.contentData.sLink2, R.drawable.mark_l2_r, R.drawable.mark_l2);
			} else if (iTextNo == R.id.bs_preview_link3) {
				bs_AppValue.contentData.sLink3 = sData;
				SetLink(txtLink3, bs_AppValue.contentData.sLink3, R.drawable.mark_l3_r, R.drawable.mark_l3);
			} else if (iTextNo == R.id.bs_preview_link4) {
				bs_AppValue.contentData.sLink4 = sData;
				SetLink(txtLink4, bs_AppValue.contentData.sLink4, R.drawable.mark_l4_r, R.drawable.mark_l4);
			} else if (iTextNo == R.id.bs_preview_link5) {
				bs_AppValue.contentData.sLink5 = sData;
				SetLink(txtLink5, bs_AppValue.contentData.sLink5, R.drawable.mark_l5_r, R.drawable.mark_l5);
			} else if (iTextNo == R.id.bs_preview_sound) {
				bs_AppValue.contentData.sSound = sData;
				SetLink(txtSound, bs_AppValue.contentData.sSound, R.drawable.mark_s_r, R.drawable.mark_s);
			} else if (iTextNo == R.id.bs_preview_check1) {
				SetCheckBox(chkBox1, 0, sData);
			} else if (iTextNo == R.id.bs_preview_check2) {
				SetCheckBox(chkBox2, 1, sData);
			} else if (iTextNo == R.id.bs_preview_check3) {
				SetCheckBox(chkBox3, 2, sData);
			} else if (iTextNo == R.id.bs_preview_check4) {
				SetCheckBox(chkBox4, 3, sData);
			} else if (iTextNo == R.id.bs_preview_check5) {
				SetCheckBox(chkBox5, 4, sData);
			} else if (iTextNo == R.id.bs_preview_check6) {
				SetCheckBox(chkBox6, 5, sData);
			} else if (iTextNo == R.id.bs_preview_check7) {
				SetCheckBox(chkBox7, 6, sData);
			} else if (iTextNo == R.id.bs_preview_check8) {
				SetCheckBox(chkBox8, 7, sData);
			} else if (iTextNo == R.id.bs_preview_check9) {
				SetCheckBox(chkBox9, 8, sData);
			} else if (iTextNo == R.id.bs_preview_check10) {
				SetCheckBox(chkBox10, 9, sData);
			}
		}
	}

	public String CheckState(TextView txtView, String sData, String sMsg) {
		// When the value is still the given prompt, it returns an empty string and hides the view.
		// Otherwise the value is returned unchanged. Example: a body reading the body prompt is
		// saved as empty and left out of the screenshot.
		if (sData.equalsIgnoreCase(sMsg)){
			sData = "";
			txtView.setVisibility(View.GONE);
		}
		return sData;
	}

	/**
	 * 비트맵 파일을 저장하다.
	 * 
	 * @param sPathFilename	저장위치 및 파일명
	 * @param bitmap		비트맵
	 */
	public void SaveBitmapFile(String sPathFilename, Bitmap bitmap){
		// The bitmap is always written as PNG; quality 100 has no effect for that format. Callers
		// pass names ending in ".jpg", so those files contain PNG data.
		FileOutputStream out = null;

		try {
			// Any failure, such as an unwritable path or a null bitmap, is swallowed. The caller
			// cannot tell whether the file was written.
			out = new FileOutputStream(sPathFilename);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			
	   	} catch (Exception e) {
		} finally {
			// The stream is closed in every case, and errors while closing are ignored.
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
     	}
	}

	public String SendImageData(ImageView imgObject, Bitmap bPicture1, String sPicture1, String sImgName, String sDate, String sTime){
		// With a bitmap, it builds the server path "/Data/<phone>/<date>/<name>-<time>.jpg",
		// writes the bitmap to the local folder under the same file name, uploads it, and returns
		// the new path. Example: Image2 at time 143005 gives ".../Image2-143005.jpg". Without a
		// bitmap, the old path is returned, and the view is hidden when that path is empty so an
		// empty slot is left out of the screenshot.
		if (bPicture1 != null){
			sPicture1 = "/Data/"+bs_AppValue.contentData.sPhone+"/"+sDate+"/"+sImgName+"-"+sTime+".jpg";
			SaveBitmapFile(bs_AppValue.BS_FOLDER+"/"+sImgName+"-"+sTime+".jpg", bPicture1);
			bs_AppValue.HTTPSaveFile("http://app-server.example/android/upload.php", sPicture1, bs_AppValue.BS_FOLDER+"/"+sImgName+"-"+sTime+".jpg");
		} else {
			if (bs_AppValue.isNull(sPicture1).equalsIgnoreCase("")){
				imgObject.setVisibility(View.GONE);
			}
		}
		return sPicture1;
	}

	/**
	 * Preview 화면에 표시된 화면의 데이터를 Server에 저장/전송 한다.
	 * @param bFlag 사용되지 않음
	 */
	public void SavePageData(boolean bFlag){
		// Remembers every slot's visibility first, because the save temporarily hides empty slots
		// and all of them are restored at the end.
		String sSaveWebImage = "http://app-server.example/android/upload.php";
		
		int txt1 = txtBody1.getVisibility();
		int txt2 = txtBody2.getVisibility();
		int txt3 = txtBody3.getVisibility();
		int txt4 = txtBody4.getVisibility();
		int txt5 = txtBody5.getVisibility();
		int cap1 = txtCaption1.getVisibility();
		int cap2 = txtCaption2.getVisibility();
		int cap3 = txtCaption3.getVisibility();
		int cap4 = txtCaption4.getVisibility();
		int cap5 = txtCaption5.getVisibility();

		int img1 = imgPicture1.getVisibility();
		int img2 = imgPicture2.getVisibility();
		int img3 = imgPicture3.getVisibility();
		int img4 = imgPicture4.getVisibility();
		int img5 = imgPicture5.getVisibility();
		
		int mov1 = imgMovie.getVisibility();

		// Prompts become empty strings and their views are hidden, so neither the upload nor the
		// screenshot contains prompt text.
		bs_AppValue.contentData.sBody1 = CheckState(txtBody1, bs_AppValue.contentData.sBody1, "내용을 입력 하세요!");
		bs_AppValue.contentData.sBody2 = CheckState(txtBody2, bs_AppValue.contentData.sBody2, "내용을 입력 하세요!");
		bs_AppValue.contentData.sBody3 = CheckState(txtBody3, bs_AppValue.contentData.sBody3, "내용을 입력 하세요!");
		bs_AppValue.contentData.sBody4 = CheckState(txtBody4, bs_AppValue.contentData.sBody4, "내용을 입력 하세요!");
		bs_AppValue.contentData.sBody5 = CheckState(txtBody5, bs_AppValue.contentData.sBody5, "내용을 입력 하세요!");

		bs_AppValue.contentData.sCaption1 = CheckState(txtCaption1, bs_AppValue.contentData.sCaption1, "설명을 입력 하세요!");
		bs_AppValue.contentData.sCaption2 = CheckState(txtCaption2, bs_AppValue.contentData.sCaption2, "설명을 입력 하세요!");
		bs_AppValue.contentData.sCaption3 = CheckState(txtCaption3, bs_AppValue.contentData.sCaption3, "설명을 입력 하세요!");
		bs_AppValue.contentData.sCaption4 = CheckState(txtCaption4, bs_AppValue.contentData.sCaption4, "설명을 입력 하세요!");
		bs_AppValue.contentData.sCaption5 = CheckState(txtCaption5, bs_AppValue.contentData.sCaption5, "설명을 입력 하세요!");

		// A page without a time is stamped with the current time in the labelled form, e.g. "HH시
		// mm분 ss초".
		if (bs_AppValue.contentData.sTime.equalsIgnoreCase("")){
			SimpleDateFormat formatter1 = new SimpleDateFormat ("HH시 mm분 ss초");
			bs_AppValue.contentData.sTime = formatter1.format(new Date());
		}

		String sDate, sTime;
		
		// Same conversion as in WritePageContents; sDate and sTime name every uploaded file of
		// this save.
		sDate = bs_AppValue.contentData.sDate.replace("년 ", "-").replace("월 ", "-").replace("일", "");
		sTime = bs_AppValue.contentData.sTime.replace("시 ", "").replace("분 ", "").replace("초", "");

		// Each call uploads that slot's bitmap and writes the resulting server path back into
		// contentData.
		bs_AppValue.contentData.sPicture1 = SendImageData(imgPicture1, bs_AppValue.contentData.bPicture1, bs_AppValue.contentData.sPicture1, "Image1", sDate, sTime);
		bs_AppValue.contentData.sPicture2 = SendImageData(imgPicture2, bs_AppValue.contentData.bPicture2, bs_AppValue.contentData.sPicture2, "Image2", sDate, sTime);
		bs_AppValue.contentData.sPicture3 = SendImageData(imgPicture3, bs_AppValue.contentData.bPicture3, bs_AppValue.contentData.sPicture3, "Image3", sDate, sTime);
		bs_AppValue.contentData.sPicture4 = SendImageData(imgPicture4, bs_AppValue.contentData.bPicture4, bs_AppValue.contentData.sPicture4, "Image4", sDate, sTime);
		bs_AppValue.contentData.sPicture5 = SendImageData(imgPicture5, bs_AppValue.contentData.bPicture5, bs_AppValue.contentData.sPicture5, "Image5", sDate, sTime);

		// The local MidaVio.mp4 is uploaded under this page's movie path only when the movie area
		// is visible and a movie value exists; otherwise the area is hidden.
		if (imgMovie.getVisibility() == View.VISIBLE){
			if (bs_AppValue.contentData.sMovie.equalsIgnoreCase("")){
				imgMovie.setVisibility(View.GONE);
			} else {
				bs_AppValue.HTTPSaveFile(sSaveWebImage, "/Data/"+bs_AppValue.contentData.sPhone+"/"+sDate+"/Movie-"+sTime+".mp4", bs_AppValue.BS_FOLDER+"/MidaVio.mp4");
			}
		}

		// Labels are rebuilt from the boxes that are visible. Hidden boxes contribute empty
		// strings, so the stored value always has ten parts.
		Arrays.fill(sCheck, "");
		if (chkBox1.getVisibility() == View.VISIBLE){
			sCheck[0] = chkBox1.getText().toString();
		}
		if (chkBox2.getVisibility() == View.VISIBLE){
			sCheck[1] = chkBox2.getText().toString();
		}
		if (chkBox3.getVisibility() == View.VISIBLE){
			sCheck[2] = chkBox3.getText().toString();
		}
		if (chkBox4.getVisibility() == View.VISIBLE){
			sCheck[3] = chkBox4.getText().toString();
		}
		if (chkBox5.getVisibility() == View.VISIBLE){
			sCheck[4] = chkBox5.getText().toString();
		}
		if (chkBox6.getVisibility() == View.VISIBLE){
			sCheck[5] = chkBox6.getText().toString();
		}
		if (chkBox7.getVisibility() == View.VISIBLE){
			sCheck[6] = chkBox7.getText().toString();
		}
		if (chkBox8.getVisibility() == View.VISIBLE){
			sCheck[7] = chkBox8.getText().toString();
		}
		if (chkBox9.getVisibility() == View.VISIBLE){
			sCheck[8] = chkBox9.getText().toString();
		}
		if (chkBox10.getVisibility() == View.VISIBLE){
			sCheck[9] = chkBox10.getText().toString();
		}
		
		// Ten parts joined with nine '|' separators; WritePageContents splits this same string
		// back onto the boxes.
		bs_AppValue.contentData.sMemo5 = sCheck[0]+"|"+sCheck[1]+"|"+sCheck[2]+"|"+sCheck[3]+"|"+sCheck[4]+"|"+sCheck[5]+"|"+sCheck[6]+"|"+sCheck[7]+"|"+sCheck[8]+"|"+sCheck[9];

		// The first link is replaced by the viewer address of this page's screenshot, with the
		// same phone, date and time as the Screen file uploaded below. Its mark switches to the
		// plain style.
		bs_AppValue.contentData.sLink1 = "http://www.app-server.example/android/Image/Program/background.php?url=/android/Data/"+bs_AppValue.contentData.sPhone+"/"+sDate+"/Screen-"+sTime+".jpg&width=710&height=1028";
		txtLink1.setBackgroundResource(R.drawable.mark_l1);

		// The drawing cache captures backLayout as it looks now: prompts cleared, empty slots
		// hidden and the movie icon removed by SaveData. The snapshot is saved locally and
		// uploaded as Screen-<time>.jpg.
		backLayout.setDrawingCacheEnabled(true);
		SaveBitmapFile(bs_AppValue.BS_FOLDER+"/"+"Screen-"+sTime+".jpg", backLayout.getDrawingCache());
		bs_AppValue.HTTPSaveFile(sSaveWebImage, "/Data/"+bs_AppValue.contentData.sPhone+"/"+sDate+"/Screen-"+sTime+".jpg", bs_AppValue.BS_FOLDER+"/Screen-"+sTime+".jpg");
		backLayout.setDrawingCacheEnabled(false);

		// The time is converted again, this time to "HH:mm:ss", for the update stamp sent with the
		// data.
		sTime = bs_AppValue.contentData.sTime.replace("시 ", ":").replace("분 ", ":").replace("초", "");
		
		boolean bSaved = HttpSaveData(bs_AppValue.contentData, sDate+" "+sTime);
		
		// Empty slots get their prompts back in contentData so that the next edit shows them. The
		// views still show empty text until they are refreshed.
		if (bs_AppValue.contentData.sBody1.equalsIgnoreCase("")) bs_AppValue.contentData.sBody1 = "내용을 입력 하세요!";
		if (bs_AppValue.contentData.sBody2.equalsIgnoreCase("")) bs_AppValue.contentData.sBody2 = "내용을 입력 하세요!";
		if (bs_AppValue.contentData.sBody3.equalsIgnoreCase("")) bs_AppValue.contentData.sBody3 = "내용을 입력 하세요!";
		if (bs_AppValue.contentData.sBody4.equalsIgnoreCase("")) bs_AppValue.contentData.sBody4 = "내용을 입력 하세요!";
		if (bs_AppValue.contentData.sBody5.equalsIgnoreCase("")) bs_AppValue.contentData.sBody5 = "내용을 입력 하세요!";
		
		if (bs_AppValue.contentData.sCaption1.equalsIgnoreCase("")) bs_AppValue.contentData.sCaption1 = "설명을 입력 하세요!";
		if (bs_AppValue.contentData.sCaption2.equalsIgnoreCase("")) bs_AppValue.contentData.sCaption2 = "설명을 입력 하세요!";
		if (bs_AppValue.contentData.sCaption3.equalsIgnoreCase("")) bs_AppValue.contentData.sCaption3 = "설명을 입력 하세요!";
		if (bs_AppValue.contentData.sCaption4.equalsIgnoreCase("")) bs_AppValue.contentData.sCaption4 = "설명을 입력 하세요!";
		if (bs_AppValue.contentData.sCaption5.equalsIgnoreCase("")) bs_AppValue.contentData.sCaption5 = "설명을 입력 하세요!";
		
		// Restores the visibility recorded at the start.
		txtBody1.setVisibility(txt1);
		txtBody2.setVisibility(txt2);
		txtBody3.setVisibility(txt3);
		txtBody4.setVisibility(txt4);
		txtBody5.setVisibility(txt5);

		txtCaption1.setVisibility(cap1);
		txtCaption2.setVisibility(cap2);
		txtCaption3.setVisibility(cap3);
		txtCaption4.setVisibility(cap4);
		txtCaption5.setVisibility(cap5);

		imgPicture1.setVisibility(img1);
		imgPicture2.setVisibility(img2);
		imgPicture3.setVisibility(img3);
		imgPicture4.setVisibility(img4);
		imgPicture5.setVisibility(img5);
		imgMovie.setVisibility(mov1);
		// Puts back the movie icon that SaveData took away when there is no movie.
		if (bs_AppValue.contentData.sMovie.equalsIgnoreCase("")){
			imgMovie.setBackgroundDrawable(drawable);
		}
		// An open flag of 1 marks the page as saved; onClick uses it to show the extra edit layer.
		bs_AppValue._bsOpenFlag = 1;
		Toast.makeText(getApplicationContext(), bSaved ? "데이타가 저장 되었습니다." : "데이타를 저장하지 못했습니다.", Toast.LENGTH_SHORT).show();
		bs_AppValue.SendActivityMessage();
	}

	public void SavePageCancel(){
		// Runs when the user declines the save. It undoes SaveData's preparation by restoring the
		// movie icon and writing the prompts back into empty slots and their views.
		if (bs_AppValue.contentData.sMovie.equalsIgnoreCase("")){
			imgMovie.setBackgroundDrawable(drawable);
		}
		
		if (bs_AppValue.contentData.sBody1.equalsIgnoreCase("")) bs_AppValue.contentData.sBody1 = SetTextbox(txtBody1, bs_AppValue.contentData.sBody1, "내용을 입력 하세요!");
		if (bs_AppValue.contentData.sBody2.equalsIgnoreCase("")) bs_AppValue.contentData.sBody2 = SetTextbox(txtBody2, bs_AppValue.contentData.sBody2, "내용을 입력 하세요!");
		if (bs_AppValue.contentData.sBody3.equalsIgnoreCase("")) bs_AppValue.contentData.sBody3 = SetTextbox(txtBody3, bs_AppValue.contentData.sBody3, "내용을 입력 하세요!");
		if (bs_AppValue.contentData.sBody4.equalsIgnoreCase("")) bs_AppValue.contentData.sBody4 = SetTextbox(txtBody4, bs_AppValue.contentData.sBody4, "내용을 입력 하세요!");
		if (bs_AppValue.contentData.sBody5.equalsIgnoreCase("")) bs_AppValue.contentData.sBody5 = SetTextbox(txtBody5, bs_AppValue.contentData.sBody5, "내용을 입력 하세요!");
		
		if (bs_AppValue.contentData.sCaption1.equalsIgnoreCase("")) bs_AppValue.contentData.sCaption1 = SetTextbox(txtCaption1, bs_AppValue.contentData.sCaption1, "설명을 입력 하세요!");
		if (bs_AppValue.contentData.sCaption2.equalsIgnoreCase("")) bs_AppValue.contentData.sCaption2 = SetTextbox(txtCaption2, bs_AppValue.contentData.sCaption2, "설명을 입력 하세요!");
		if (bs_AppValue.contentData.sCaption3.equalsIgnoreCase("")) bs_AppValue.contentData.sCaption3 = SetTextbox(txtCaption3, bs_AppValue.contentData.sCaption3, "설명을 입력 하세요!");
		if (bs_AppValue.contentData.sCaption4.equalsIgnoreCase("")) bs_AppValue.contentData.sCaption4 = SetTextbox(txtCaption4, bs_AppValue.contentData.sCaption4, "설명을 입력 하세요!");
		if (bs_AppValue.contentData.sCaption5.equalsIgnoreCase("")) bs_AppValue.contentData.sCaption5 = SetTextbox(txtCaption5, bs_AppValue.contentData.sCaption5, "설명을 입력 하세요!");
	}

	public void ChoiceBundle(){

		// The "personal" choice saves with an empty owner name. The neutral button saves under the
		// current bundle name.
		Dialog.OnClickListener positive = new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				bs_AppValue.contentData.sName = "";
				SavePageData(true);
			}
		};

		Dialog.OnClickListener neutral = new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				bs_AppValue.contentData.sName = bs_AppValue._bsBundleName;
				SavePageData(true);
			}
		};

		// The dialog is built on the parent activity, because this activity is shown inside the
		// group host's window.
		new AlertDialog.Builder(this.getParent())
						.setTitle("꾸러미 선택")
						.setPositiveButton("개인", positive)
						.setNeutralButton(bs_AppValue._bsBundleName, neutral)
						.show();
	}

	public void ClearData(){
		// Edit mode is cleared as soon as the question is asked, whichever answer follows.
		bs_AppValue.bEditMode = false;
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this.getParent());
		alt_bld.setMessage("새 페이지를 작성하시겠습니까?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// On "Yes" the open flags are reset to -1, contentData and the check labels are
				// cleared, the bundle skin is reapplied when there is no template, the movie is
				// reloaded and the screen is rebuilt.
				bModifyMode = false;
				bs_AppValue._bsOpenFlag = -1;
				bs_AppValue._bsOpenTempFlag = -1;
				
				bs_AppValue.contentData.clearData();
				Arrays.fill(sCheck, "");
				
				if ((bs_AppValue._bsBundleType == 1) && !bs_AppValue._bsBundleSkin.equalsIgnoreCase("")) {
					if (bs_AppValue.contentData.sTemplate.equalsIgnoreCase("")||bs_AppValue.contentData.sTemplate.equalsIgnoreCase("MidaVio")){
						bs_AppValue.contentData.sTemplate = bs_AppValue._bsBundleSkin;
					}
				}
				InitMovie();
				InitMakeScreen();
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

	/**
	 * 저장된 데이터 목록 화면으로 이동한다.
	 */
	public void LoadData(){
		// Switches the host group to the saved-page list, passing an empty group and the user's
		// phone number. CLEAR_TOP replaces an earlier instance of that screen.
		Intent intent = new Intent(this, MidaVio_Make_0_1.class);
		intent.putExtra("Group", "");
		intent.putExtra("Phone", bs_AppValue._bsPhoneNumber);
		View view = MidaVio_Make.BSMakeGroup.getLocalActivityManager().startActivity("Make_0_1", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		MidaVio_Make.BSMakeGroup.replaceView(view, "Make_0_1");
		bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 현재 활성화 되어 있는 데이터를 서버에 저장하다.
	 */
	public void SaveData(){
		// Prepares the page before asking. Modify mode ends. When there is no movie, the movie
		// icon is kept in drawable and removed so the screenshot omits it.
		drawable = null;
		bModifyMode = false;

		if (bs_AppValue.contentData.sMovie.equalsIgnoreCase("")){
			drawable = imgMovie.getBackground();
			imgMovie.setBackgroundDrawable(null);
		}
		
		// A prompt is cleared in both contentData and the view. An empty value is set again as
		// well, which clears any text still in the view.
		if (!bs_AppValue.contentData.sBody1.equalsIgnoreCase("")){
			if (bs_AppValue.contentData.sBody1.equalsIgnoreCase("내용을 입력 하세요!")){
				bs_AppValue.contentData.sBody1 = SetTextbox(txtBody1, bs_AppValue.contentData.sBody1, "");
			}
		} else {
			bs_AppValue.contentData.sBody1 = SetTextbox(txtBody1, bs_AppValue.contentData.sBody1, "");
		}
		if (!bs_AppValue.contentData.sBody2.equalsIgnoreCase("")){
			if (bs_AppValue.contentData.sBody2.equalsIgnoreCase("내용을 입력 하세요!")){
				bs_AppValue.contentData.sBody2 = SetTextbox(txtBody2, bs_AppValue.contentData.sBody2, "");
			}
		} else {
			bs_AppValue.contentData.sBody2 = SetTextbox(txtBody2, bs_AppValue.contentData.sBody2, "");
		}
		if (!bs_AppValue.contentData.sBody3.equalsIgnoreCase("")){
			if (bs_AppValue.contentData.sBody3.equalsIgnoreCase("내용을 입력 하세요!")){
				bs_AppValue.contentData.sBody3 = SetTextbox(txtBody3, bs_AppValue.contentData.sBody3, "");
			}
		} else {
			bs_AppValue.contentData.sBody3 = SetTextbox(txtBody3, bs_AppValue.contentData.sBody3, "");
		}
		if (!bs_AppValue.contentData.sBody4.equalsIgnoreCase("")){
			if (bs_AppValue.contentData.sBody4.equalsIgnoreCase("내용을 입력 하세요!")){
				bs_AppValue.contentData.sBody4 = SetTextbox(txtBody4, bs_AppValue.contentData.sBody4, "");
			}
		} else {
			bs_AppValue.contentData.sBody4 = SetTextbox(txtBody4, bs_AppValue.contentData.sBody4, "");
		}
		if (!bs_AppValue.contentData.sBody5.equalsIgnoreCase("")){
			if (bs_AppValue.contentData.sBody5.equalsIgnoreCase("내용을 입력 하세요!")){
				bs_AppValue.contentData.sBody5 = SetTextbox(txtBody5, bs_AppValue.contentData.sBody5, "");
			}
		} else {
			bs_AppValue.contentData.sBody5 = SetTextbox(txtBody5, bs_AppValue.contentData.sBody5, "");
		}

		if (!bs_AppValue.contentData.sCaption1.equalsIgnoreCase("")){
			if (bs_AppValue.contentData.sCaption1.equalsIgnoreCase("설명을 입력 하세요!")){
				bs_AppValue.contentData.sCaption1 = SetTextbox(txtCaption1, bs_AppValue.contentData.sCaption1, "");
			}
		} else {
			bs_AppValue.contentData.sCaption1 = SetTextbox(txtCaption1, bs_AppValue.contentData.sCaption1, "");
		}
		if (!bs_AppValue.contentData.sCaption2.equalsIgnoreCase("")){
			if (bs_AppValue.contentData.sCaption2.equalsIgnoreCase("설명을 입력 하세요!")){
				bs_AppValue.contentData.sCaption2 = SetTextbox(txtCaption2, bs_AppValue.contentData.sCaption2, "");
			}
		} else {
			bs_AppValue.contentData.sCaption2 = SetTextbox(txtCaption2, bs_AppValue.contentData.sCaption2, "");
		}
		if (!bs_AppValue.contentData.sCaption3.equalsIgnoreCase("")){
			if (bs_AppValue.contentData.sCaption3.equalsIgnoreCase("설명을 입력 하세요!")){
				bs_AppValue.contentData.sCaption3 = SetTextbox(txtCaption3, bs_AppValue.contentData.sCaption3, "");
			}
		} else {
			bs_AppValue.contentData.sCaption3 = SetTextbox(txtCaption3, bs_AppValue.contentData.sCaption3, "");
		}
		if (!bs_AppValue.contentData.sCaption4.equalsIgnoreCase("")){
			if (bs_AppValue.contentData.sCaption4.equalsIgnoreCase("설명을 입력 하세요!")){
				bs_AppValue.contentData.sCaption4 = SetTextbox(txtCaption4, bs_AppValue.contentData.sCaption4, "");
			}
		} else {
			bs_AppValue.contentData.sCaption4 = SetTextbox(txtCaption4, bs_AppValue.contentData.sCaption4, "");
		}
		if (!bs_AppValue.contentData.sCaption5.equalsIgnoreCase("")){
			if (bs_AppValue.contentData.sCaption5.equalsIgnoreCase("설명을 입력 하세요!")){
				bs_AppValue.contentData.sCaption5 = SetTextbox(txtCaption5, bs_AppValue.contentData.sCaption5, "");
			}
		} else {
			bs_AppValue.contentData.sCaption5 = SetTextbox(txtCaption5, bs_AppValue.contentData.sCaption5, "");
		}
				
		// "Yes" either asks for the bundle (bundle mode 1) or saves directly. Exceptions from the
		// save are swallowed, so a failed save shows no message from here.
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this.getParent());
		alt_bld.setMessage("데이터를 저장하시겠습니까?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					if ((bs_AppValue._bsBundleType == 1)){
						ChoiceBundle();
					} else {
						SavePageData(true);
					}
				} catch (Exception ex) {
				}
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			// "No" undoes the preparation above through SavePageCancel.
			public void onClick(DialogInterface dialog, int id) {
				SavePageCancel();
				dialog.cancel();
			}
		}); 
		AlertDialog alert = alt_bld.create();
		alert.setIcon(R.drawable.bs_icon);	
		alert.show();
	}

	public void InitMovie(){
		// Fetches a movie into the local MidaVio.mp4 that MovieProcess plays: the default movie
		// from the server's template folder when the page has none, otherwise the page's own
		// movie.
		if (bs_AppValue.contentData.sMovie.equalsIgnoreCase("")){
			String sURL;
			sURL = "http://www.app-server.example/android/Template/MidaVio/MidaVio.mp4";
			bs_AppValue.GetDataURL(sURL, bs_AppValue.BS_FOLDER+"/MidaVio.mp4");
		} else {
			bs_AppValue.GetDataURL(bs_AppValue.contentData.sMovie, bs_AppValue.BS_FOLDER+"/MidaVio.mp4");
		}
	}
	
	/**
	 * 추천컨텐츠
	 */
	public void MoveTheme1(){
		// Dialog for the "recommended" category. It lists the "업종" template groups, remembers the
		// tapped group, and on OK writes that group as pKeyword of the current page, identified by
		// phone, date and time. With nothing tapped, the keyword is cleared.
		class CustomDialog extends Dialog implements android.view.View.OnClickListener, AdapterView.OnItemClickListener{
			Button okButton;
			String sFolder;

			String[] bs_sGroup;
			ArrayList<String> groupArray;
			ArrayAdapter<String> groupAdapter;
			ListView groupList;
	        
			public CustomDialog(Context context) {
				super(context, R.style.BS_Dialog);

				requestWindowFeature(Window.FEATURE_NO_TITLE);
				MidaVio_Make_0.this.setTheme(R.style.BSApp_Theme);
				setContentView(R.layout.midavio_help);
				okButton = (Button) this.findViewById(R.id.bs_help_ok);
				okButton.setOnClickListener(this);

				LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.bs_help_layout);
				linearLayout.removeAllViews();
		        sFolder = "";
				// The last argument is true only for user level 10.
				bs_sGroup = bs_AppValue.readTemplateGroup("업종", null, true, (bs_AppValue._bsUserLevel == 10));
				groupArray = new ArrayList<String>();
				for (int i=0; i<bs_sGroup.length; i++){
					groupArray.add(bs_sGroup[i]);
				}

				groupAdapter = new ArrayAdapter<String>(getParent(), android.R.layout.simple_list_item_1, groupArray);
				groupList = new ListView(getParent());
				// The list highlight is a half-transparent gray.
				groupList.setSelector(new PaintDrawable(0x80b3b3b3));
				groupList.setAdapter(groupAdapter);
				groupList.setOnItemClickListener(this);
				linearLayout.addView(groupList);
			}

			@Override
			public void onClick(View v) {
		        if (v == okButton){
		        	String sSQL;
		        	// Single quotes in every value are doubled before the values are placed inside
		        	// the quoted SQL literals.
		        	sSQL = "Update PageTBL Set pKeyword='"+sFolder.replace("'", "''")+"' Where pPhone='"+bs_AppValue.contentData.sPhone.replace("'", "''")+"' And pDate='"+bs_AppValue.contentData.sDate.replace("'", "''")+"' And pTime='"+bs_AppValue.contentData.sTime.replace("'", "''")+"'";
		        	bs_AppValue.HttpQuerySQL(sSQL);
		        	if (!sFolder.equalsIgnoreCase("")){
		        		Toast.makeText(getApplicationContext(), "추천컨텐츠에서 등록 되었습니다.", Toast.LENGTH_SHORT).show();
		        	} else {
		        		Toast.makeText(getApplicationContext(), "추천컨텐츠에서  삭제 되었습니다.", Toast.LENGTH_SHORT).show();
		        	}
		        	dismiss();
		        }				
			}

			@Override
			public void onBackPressed() {
				dismiss();
			}
			
			/**
			 * The item at the tapped position becomes the pending choice; nothing is written until
			 * OK.
			 */
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				sFolder = groupArray.get(arg2).toString();
			}
		}
		
		CustomDialog customDialog = new CustomDialog(this.getParent());
		customDialog.show();			
	}
	
	/**
	 * 인기컨텐츠
	 */
	public void MoveTheme2(){
		// Toggles the "popular" state of the current page. The current pTheme is read first. A
		// positive value sets pTheme to an empty string (removed); a value of 0, a missing row, or
		// a non-numeric value sets it to "2" (registered).
		JSONArray jsonArr;
		
		String sTheme, sSQL;
		
		sTheme = "2";
		try {
			sSQL = "Select pTheme From PageTBL Where pPhone='"+bs_AppValue.contentData.sPhone.replace("'", "''")+"' And pDate='"+bs_AppValue.contentData.sDate.replace("'", "''")+"' And pTime='"+bs_AppValue.contentData.sTime.replace("'", "''")+"'";
			jsonArr = bs_AppValue.HttpQuerySQL(sSQL);
			if ((jsonArr != null) && (jsonArr.length() > 0)){
				JSONObject json_data = jsonArr.getJSONObject(0);
				// getInt throws JSONException for a non-numeric value such as an empty string; the
				// exception is caught and "2" is kept.
				if (json_data.getInt("pTheme") > 0){
					sTheme = "";
				}
			}
		} catch (JSONException e) {
		}
		
		sSQL = "Update PageTBL Set pTheme='"+sTheme+"' Where pPhone='"+bs_AppValue.contentData.sPhone.replace("'", "''")+"' And pDate='"+bs_AppValue.contentData.sDate.replace("'", "''")+"' And pTime='"+bs_AppValue.contentData.sTime.replace("'", "''")+"'";
		bs_AppValue.HttpQuerySQL(sSQL);
		
		if (sTheme.equalsIgnoreCase("")){
			Toast.makeText(getApplicationContext(), "인기컨텐츠에서 삭제 되었습니다.", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "인기컨텐츠에서 등록 되었습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	public void MoveTheme3(){
		// Runs only when no bundle name is set. It lists the user's friend groups, and on OK
		// writes the chosen group as pName of the current page.
		if (bs_AppValue._bsBundleName.equalsIgnoreCase("")){
			class CustomDialog extends Dialog implements android.view.View.OnClickListener, AdapterView.OnItemClickListener{
				Button okButton;
				String sFolder;

				String[] bs_sGroup;
				ArrayList<String> groupArray;
				ArrayAdapter<String> groupAdapter;
				ListView groupList;
		        
				public CustomDialog(Context context) {
					super(context, R.style.BS_Dialog);
					
					requestWindowFeature(Window.FEATURE_NO_TITLE);
					MidaVio_Make_0.this.setTheme(R.style.BSApp_Theme);
					setContentView(R.layout.midavio_help);
					okButton = (Button) this.findViewById(R.id.bs_help_ok);
					okButton.setOnClickListener(this);

					LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.bs_help_layout);
					linearLayout.removeAllViews();

			        sFolder = "";
					bs_sGroup = bs_AppValue.readFriendGroup();
					groupArray = new ArrayList<String>();
					for (int i=0; i<bs_sGroup.length; i++){
						groupArray.add(bs_sGroup[i]);
					}

					groupAdapter = new ArrayAdapter<String>(getParent(), android.R.layout.simple_list_item_1, groupArray);
					groupList = new ListView(getParent());
					groupList.setSelector(new PaintDrawable(0x80b3b3b3));
					groupList.setAdapter(groupAdapter);
					groupList.setOnItemClickListener(this);
					linearLayout.addView(groupList);
				}

				@Override
				public void onClick(View v) {
			        if (v == okButton){
			        	String sSQL;
			        	// Both branches run the same update and differ only in the message. With
			        	// nothing chosen, pName becomes an empty string.
			        	if (!sFolder.equalsIgnoreCase("")){
							sSQL = "Update PageTBL Set pName='"+sFolder.replace("'", "''")+"' Where pPhone='"+bs_AppValue.contentData.sPhone.replace("'", "''")+"' And pDate='"+bs_AppValue.contentData.sDate.replace("'", "''")+"' And pTime='"+bs_AppValue.contentData.sTime.replace("'", "''")+"'";
							bs_AppValue.HttpQuerySQL(sSQL);
							Toast.makeText(getApplicationContext(), sFolder+"에 등록 되었습니다.", Toast.LENGTH_SHORT).show();
						} else {
				        	sSQL = "Update PageTBL Set pName='"+sFolder.replace("'", "''")+"' Where pPhone='"+bs_AppValue.contentData.sPhone.replace("'", "''")+"' And pDate='"+bs_AppValue.contentData.sDate.replace("'", "''")+"' And pTime='"+bs_AppValue.contentData.sTime.replace("'", "''")+"'";
				        	bs_AppValue.HttpQuerySQL(sSQL);
				        	Toast.makeText(getApplicationContext(), sFolder+"에서 삭제 되었습니다.", Toast.LENGTH_SHORT).show();
						}
			        	dismiss();
			        }				
				}

				@Override
				public void onBackPressed() {
					dismiss();
				}
				
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					sFolder = groupArray.get(arg2).toString();
				}
			}
			
			CustomDialog customDialog = new CustomDialog(this.getParent());
			customDialog.show();
		}
		
	}
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Portrait orientation is requested before super.onCreate and requested again below on
    	// HONEYCOMB_MR2 and later.
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    	super.onCreate(savedInstanceState);
        setContentView(R.layout.midavio_make);

        // Hardware acceleration is turned on for this window from HONEYCOMB on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The application object must be a MidaVio_Data; it holds contentData and the shared flags
        // this screen reads and writes.
        bs_AppValue = (MidaVio_Data) this.getApplication();
        bsDownload = new MidaVio_Download();
        bsDownload.SetApplication(bs_AppValue);

        // The header's right image toggles the tool bar through onClick.
        bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_manage);
        bs_AppValue._bsRightImage.setOnClickListener(this);

        toolLayer = (LinearLayout)findViewById(R.id.bs_make_tool);
        toolLayer.setVisibility(View.GONE);

        okButton1 = (ImageView) this.findViewById(R.id.bs_clear);
        okButton1.setOnClickListener(this);

        okButton2 = (ImageView) this.findViewById(R.id.bs_open);
        okButton2.setOnClickListener(this);

        okButton3 = (ImageView) this.findViewById(R.id.bs_save);
        okButton3.setOnClickListener(this);

        okButton4 = (ImageView) this.findViewById(R.id.bs_theme1);
        okButton4.setOnClickListener(this);

        okButton5 = (ImageView) this.findViewById(R.id.bs_theme2);
        okButton5.setOnClickListener(this);

        okButton6 = (ImageView) this.findViewById(R.id.bs_etc);
        okButton6.setOnClickListener(this);

        btnBack = (ImageButton) findViewById(R.id.bs_make_mode2);
        btnBack.setOnClickListener(this);
        
        btnGroup = (ImageButton) findViewById(R.id.bs_make_mode3);
        btnGroup.setOnClickListener(this);

        btnTheme = (ImageButton) findViewById(R.id.bs_make_mode4);
        btnTheme.setOnClickListener(this);
        
        // Users at level 4 or below never see the popularity layer.
        if (bs_AppValue._bsUserLevel <= 4){
            LinearLayout popularity = (LinearLayout) findViewById(R.id.bs_make_edit_layer5);
            popularity.setVisibility(View.GONE);
        }
        
		// State is reset, and sCheck is created, before InitMakeScreen, because LoadPageContents
		// may write into sCheck.
		bInputMode = false;
		bModifyMode = false;
		m_preview = null;
		mMediaPlayer = null;

		sCheck = new String[10];
		Arrays.fill(sCheck, "");
		InitMakeScreen();
		InitMovie();

		// Other screens send "Update.Make" to ask this one to rebuild.
		IntentFilter filter = new IntentFilter("Update.Make");
		this.registerReceiver(makeReceiver, filter);

		final Intent intent = getIntent();
		if (intent != null){
			// Mode 5 starts InitAsyncTask, which saves the page once onCreate has finished.
			int iMode = intent.getIntExtra("Mode", -1);
			if (iMode != -1){
				if (iMode == 5){
					InitAsyncTask initAsyncTask = new InitAsyncTask();
					initAsyncTask.execute();
				}
			}
		}
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    
    @Override
    protected void onDestroy() {
    	// Unregistering pairs with the registration in onCreate. An open editor is discarded, and
    	// the movie preview is stopped.
    	super.onDestroy();    	

    	this.unregisterReceiver(makeReceiver);
    	if (bInputMode == true){
    		ClickOKButton(true);
    		EditKeyboardHidden();
    	}
		MovieProcess(false);
		drawable = null;

	    // The decor view's tree is recycled through MidaVio_Recycle after the shared reference is
	    // dropped.
	    bs_AppValue = null;
		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
    }

    public void clickImage(ImageView imageView, int iProc, boolean bFlag){
    	String sTag;
    	// Records which slot (1 to 5) receives the picked image and the crop aspect. A normal tap
    	// uses the view's size, then the tag's width and height when a tag exists. Example: tag
    	// "10,20,300,200" gives an aspect of 300:200. A long press sets both to -1 for a free
    	// crop.
    	mImageProc = iProc;
    	if (bFlag == false){
    		sTag = (String) imageView.getTag();
    		iPaperWidth = imageView.getWidth();
    		iPaperHeight = imageView.getHeight();
    		if (sTag != null){
    			String[] sTagArray = sTag.split(",");
    			// parseInt throws NumberFormatException when the tag's size parts are not plain
    			// integers.
    			iPaperWidth = Integer.parseInt(sTagArray[2]);
    			iPaperHeight = Integer.parseInt(sTagArray[3]);
    		}
    	} else {
    		iPaperHeight = -1;
    		iPaperWidth = -1;
    	}
    	
    	bs_AppValue.bEditMode = true;
    	Dialog.OnClickListener cameraClicker = new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The camera writes to a fresh crop file from bs_AppValue. Results arrive at the
				// parent activity, and this class's onActivityResult handles them when they are
				// passed on.
				mImageCaptureUri = bs_AppValue.createSaveCropFile();
		        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			    getParent().startActivityForResult(intent, PICK_FROM_CAMERA);
			}
    	};
    	
    	Dialog.OnClickListener albumClicker = new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
				// The gallery result is copied to a crop file in onActivityResult before cropping.
				getParent().startActivityForResult(intent, PICK_FROM_ALBUM);
			}
    	};
    	
    	Dialog.OnClickListener cancelClicker = new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
    	};
    	new AlertDialog.Builder(this.getParent())
        	.setTitle("업로드할 이미지 선택")
        	.setPositiveButton("사진촬영", cameraClicker)
        	.setNeutralButton("앨범선택", albumClicker)
        	.setNegativeButton("취소", cancelClicker)
        	.show();
    }

    public void clickMovie(){
    	// Two choices: record a new movie on the MidaVio_Make_4 screen inside the host group, or
    	// pick a file from external storage and copy it to the local MidaVio.mp4.
    	bs_AppValue.bEditMode = true;
		Dialog.OnClickListener cameraClicker = new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(MidaVio_Make_0.this, MidaVio_Make_4.class);
				View view = MidaVio_Make.BSMakeGroup.getLocalActivityManager().startActivity("Make_5", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				MidaVio_Make.BSMakeGroup.replaceView(view, "Make_5");
				bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
			}
    	};
    	
    	Dialog.OnClickListener albumClicker = new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				class CustomDialog extends Dialog implements android.view.View.OnClickListener {
					Button okButton;
					String sPath;
					String sFileName;
					
					/**
					 * Path changes inside the file list are ignored; only the final selection
					 * matters.
					 */
					public FileList_Change _OnPathChanged = new FileList_Change() {
						public void onChanged(String sNewPath) {
						}						
					};
					
					public FileList_Select _OnFileSelected = new FileList_Select() {
						public void onSelected(String sPathSelected, String sFileSelected) {
							sPath = sPathSelected;
							sFileName = sFileSelected;
						}
					};

					public CustomDialog(Context context) {
						super(context, R.style.BS_Dialog);

						requestWindowFeature(Window.FEATURE_NO_TITLE);
						MidaVio_Make_0.this.setTheme(R.style.BSApp_Theme);
						setContentView(R.layout.midavio_help);
						okButton = (Button) this.findViewById(R.id.bs_help_ok);
						okButton.setOnClickListener(this);

						LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.bs_help_layout);
						linearLayout.removeAllViews();
				        sFileName = "";
				        sPath = "";
				        FileList bsFileList = new FileList(getParent());
				        bsFileList.setSelector(R.drawable.bs_selector);
				        bsFileList.setOnPathChangedListener(_OnPathChanged);
				        bsFileList.setOnFileSelected(_OnFileSelected);
				        bsFileList.setPath(Environment.getExternalStorageDirectory().toString());
				        bsFileList.setFocusable(true);
				        bsFileList.setFocusableInTouchMode(true);
				        linearLayout.addView(bsFileList);
					}

					@Override
					public void onClick(View v) {
				        if (v == okButton){
				        	// A file is copied only when both a path and a name were selected.
				        	// They are joined without adding a separator.
				        	if (!sPath.equalsIgnoreCase("")){
				        		if (!sFileName.equalsIgnoreCase("")){
				        			String sMovieFile = bs_AppValue.BS_FOLDER+"/MidaVio.mp4";
				        			String sPathFile = sPath+sFileName;
				        			
				        			File fDesc = new File(sMovieFile);
				        			File fSrc = new File(sPathFile);
				        			bs_AppValue.copyFile(fSrc, fDesc);
				        			
				        			// Modify mode keeps the local path when InitMakeScreen
				        			// rewrites the page, so the copied file stays in place.
				        			bModifyMode = true;
				        			bs_AppValue.contentData.sMovie = sMovieFile;
				        			InitMakeScreen();
				        		}
				        	}
				        	dismiss();
				        }				
					}

					@Override
					public void onBackPressed() {
						dismiss();
					}
				}
				
				CustomDialog customDialog = new CustomDialog(getParent());
				customDialog.show();
			}
    	};
    	
    	Dialog.OnClickListener cancelClicker = new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
    	};
    	new AlertDialog.Builder(this.getParent())
        	.setTitle("동영상 작성")
        	.setPositiveButton("촬영", cameraClicker)
        	.setNeutralButton("불러오기", albumClicker)
        	.setNegativeButton("취소", cancelClicker)
        	.show();
    }

    /**
     * Non-null only while the movie preview is attached inside imgMovie.
     */
    public MidaVio_Movie m_preview;

    public MediaPlayer mMediaPlayer;
    
    /**
     * Passing true attaches a preview of the local MidaVio.mp4 once, and repeated calls do
     * nothing. Passing false stops playback if it is running, removes the preview and restores the
     * movie icon, and does nothing when no preview exists.
     */
    public void MovieProcess(boolean bFlag){
    	if (bFlag == true){
			if (m_preview == null){
				m_preview = new MidaVio_Movie(this, bs_AppValue.BS_FOLDER+"/MidaVio.mp4");
				imgMovie.addView(m_preview);
			}
    	} else {
			if (m_preview != null){
				if (m_preview.isPlaying()){
					m_preview.Stop();
				}
				m_preview = null;
				imgMovie.removeAllViews();
				imgMovie.setBackgroundResource(R.drawable.movie);
			}
    	}
    }
    
	@Override
	public boolean onLongClick(View v) {
		// A long press on the movie toggles the preview. Outside editing, a long press on a
		// picture opens the picker with a free-aspect crop. Returning true consumes the press so
		// no click follows.
		int getID = v.getId();
		if (getID == R.id.bs_preview_movie){
			if ((m_preview != null)){
				MovieProcess(false);
			} else {
				MovieProcess(true);
			}
			return true;
		} else if (bInputMode == false){
			if (getID == R.id.bs_preview_picture1){
				clickImage(imgPicture1, 1, true);
			} else if (getID == R.id.bs_preview_picture2){
				clickImage(imgPicture2, 2, true);
			} else if (getID == R.id.bs_preview_picture3){
				clickImage(imgPicture3, 3, true);
			} else if (getID == R.id.bs_preview_picture4){
				clickImage(imgPicture4, 4, true);
			} else if (getID == R.id.bs_preview_picture5){
				clickImage(imgPicture5, 5, true);
			}
			return true;
		}
		// While editing, long presses on other views are not consumed.
		return false;
	}
	
    /**
     * Mode buttons in the tool area; btnGroup's background also shows the open or private state.
     */
    public ImageButton btnBack;
    public ImageButton btnGroup;
    public ImageButton btnTheme;
    /**
     * The tool bar's action images; their click ids are dispatched in onClick.
     */
    public ImageView okButton1, okButton2, okButton3, okButton4, okButton5, okButton6;
    
    /**
     * 현재의 글의 타입을 관리
     */
    public void QuestionType(){
    	// Closes any open editor and stops the movie first. A pending camera flag or background
    	// flag is simply cleared, and no dialog appears in that case.
    	if (bInputMode == true){
    		ClickOKButton(true);
    		EditKeyboardHidden();
    	}
    	MovieProcess(false);
    	
    	if (bs_AppValue._bsCameraFlag == 1) {
    		bs_AppValue._bsCameraFlag = -1;
    	} else if (bs_AppValue._bsBackgroundFlag == 1)  {
    		bs_AppValue._bsBackgroundFlag = -1;
    	} else {
    		String[] groupList;
    		// The spinner lists the user's groups of the friend class.
    		groupList = bs_AppValue.readUserGroup(getString(R.string.bs_class_friend), null);
    		ArrayAdapter<String> sSpinAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, groupList);		
    		class CustomDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener{
    			Button okButton;
    			Button cancelButton;
    			Spinner spinner;
    			RadioGroup opentype;
    			String sGroup;

    			public CustomDialog(Context context, ArrayAdapter adapter) {
    				super(context, R.style.BS_Dialog);
    		        requestWindowFeature(Window.FEATURE_NO_TITLE);
    		        setContentView(R.layout.midavio_make_0_1);
    				opentype = (RadioGroup) findViewById(R.id.bs_open_type);		
    				okButton = (Button) this.findViewById(R.id.bs_ok);
    				okButton.setOnClickListener(this);
    				cancelButton = (Button) this.findViewById(R.id.bs_cancel);
    				cancelButton.setOnClickListener(this);
    				
    				spinner = (Spinner) findViewById(R.id.bs_group_list);
    				spinner.setOnItemSelectedListener(this);
    				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    				spinner.setAdapter(adapter);

    				sGroup = "";
    				// The dialog opens showing the page's current open state.
    				if (bs_AppValue.contentData.sOpenFlag.equalsIgnoreCase("공개")){
    					opentype.check(R.id.bs_open_type1);
    				} else {
    					opentype.check(R.id.bs_open_type2);
    				}
    				int iCount = adapter.getCount();
    				for (int i=0; i<iCount; i++){
    					// The page's current group is preselected when it appears in the list.
    					if (bs_AppValue.contentData.sGroup.equals(adapter.getItem(i).toString())){
    						spinner.setSelection(i);
    						break;
    					}
    				}
    			}

    			/**
    			 * 스피너에서 선택된 데이터를 얻는다.
    			 */
    			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    				sGroup = parent.getSelectedItem().toString();
    			}

    			/**
    			 * 어떤 선택도 안되었을때
    			 */
    			public void onNothingSelected(AdapterView<?> parent) {
    			}

    			public void onClick(View v) {
    				if (v == okButton){
    					// OK stores the open state and updates the group button's look to match.
    					if (opentype.getCheckedRadioButtonId() == R.id.bs_open_type1){
    						bs_AppValue.contentData.sOpenFlag = "공개";
    						btnGroup.setBackgroundResource(R.drawable.bs_open_selector);
    					} else if (opentype.getCheckedRadioButtonId() == R.id.bs_open_type2) {
    						bs_AppValue.contentData.sOpenFlag = "비공개";
    						btnGroup.setBackgroundResource(R.drawable.bs_closed_selector);
    					}
    					bs_AppValue.contentData.sGroup = sGroup; 
    					// The "전체" entry is stored as an empty group.
    					if (bs_AppValue.contentData.sGroup.equalsIgnoreCase("전체")){
    						bs_AppValue.contentData.sGroup = "";
    					}
    					dismiss();
    				} else if (v == cancelButton){
    					dismiss();
    				}
    			}

    			@Override
    			public void onBackPressed() {
    				dismiss();
    			}
    		}

    		CustomDialog customDialog = new CustomDialog(this.getParent(), sSpinAdapter);
    		customDialog.show();
        }
    }

    /**
     * 배경 화면 선택 화면으로 이동한다.
     */
    public void LoadBackground(){
    	// Stops the movie and switches the host group to the background chooser in mode 3.
    	MovieProcess(false);
		Intent intent = new Intent(this, MidaVio_Setting_4.class);
		intent.putExtra("Mode", 3);
		View view = MidaVio_Make.BSMakeGroup.getLocalActivityManager().startActivity("Setting_4", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		MidaVio_Make.BSMakeGroup.replaceView(view, "Setting_4");
		bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
    }
    
    /**
     * 템플릿 선택 화면으로 이동한다.
     */
    public void LoadTemplate(){
    	// Stops the movie and switches the host group to the template chooser in mode 1.
    	MovieProcess(false);
		Intent intent = new Intent(this, MidaVio_Make_0_2.class);
		intent.putExtra("Mode", 1);
		View view = MidaVio_Make.BSMakeGroup.getLocalActivityManager().startActivity("Make_0_2", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		MidaVio_Make.BSMakeGroup.replaceView(view, "Make_0_2");
		bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
    }
	
    public void ShowTools(boolean bFlag){
        // Showing the tool bar narrows the page by 99 pixels. Hiding widens it again, but never
        // beyond bsWidth2. Example: with 788, show gives 689 and hide gives 788, and a second hide
        // stays at 788.
        if (bFlag){
        	bsWidth -= 99;
        	toolLayer.setVisibility(View.VISIBLE);
        	bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_manage_r);
        } else {
        	bsWidth = (bsWidth + 99 > bsWidth2) ? bsWidth : bsWidth+99;
        	toolLayer.setVisibility(View.GONE);
        	bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_manage);
        }
        // The click listener is set again on each toggle; the new scale is applied and the page
        // re-laid out.
        bs_AppValue._bsRightImage.setOnClickListener(this);
        bs_AppValue.SetCXY(bsWidth, bsHeight);
        ResizePageContents();
    }

    public void threadMove(final String sPhone){
		// The worker thread only posts to the UI thread, so the work runs there. The current page
		// is deleted, saved again under the given phone, and then the user's own phone is restored
		// in contentData.
		Thread a = new Thread(new Runnable(){
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						bs_AppValue.deleteData2(bs_AppValue.contentData.sPhone, bs_AppValue.contentData.sDate, bs_AppValue.contentData.sTime);
						bs_AppValue.contentData.sPhone = sPhone;
						SavePageData(false);
						bs_AppValue.contentData.sPhone = bs_AppValue._bsPhoneNumber;
						bs_AppValue.SendActivityMessage();
					}
				});
			}
		});
		a.start();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: header image, tool bar, mode buttons, editor buttons, and then
		// the page slots.
		int getID = v.getId();
	    if (v.getId() == R.id.bs_leftimage){
			onBackPressed();
	    } else if (getID == R.id.bs_rightimage){
        	// On 800-high screens the tool and mode buttons get a fixed 92 by 64 size. okButton6
        	// keeps its own size.
        	if (bs_AppValue._bs_S_Height == 800){
        		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(92, 64, 0);
        		okButton1.setLayoutParams(params1);
        		okButton2.setLayoutParams(params1);
        		okButton3.setLayoutParams(params1);
        		okButton4.setLayoutParams(params1);
        		okButton5.setLayoutParams(params1);

        		btnBack.setLayoutParams(params1);
        		btnGroup.setLayoutParams(params1);
        		btnTheme.setLayoutParams(params1);
        	}
	        LinearLayout ctlLayer = (LinearLayout) findViewById(R.id.bs_make_edit_layer4);
	        ctlLayer.setVisibility(View.VISIBLE);
	        // The extra edit layer appears only after a save has set the open flag to 1.
	        if (bs_AppValue._bsOpenFlag != 1) {
		        ctlLayer.setVisibility(View.GONE);
	        }
	        if (toolLayer.getVisibility() == View.GONE){
	        	ShowTools(true);
	        } else {
	        	ShowTools(false);
	        }
	    } else if (v.getId() == R.id.bs_make_mode2) {
    	    // Each tool action first hides the tool bar, which restores the page width before the
    	    // action runs.
    	    ShowTools(false);
    	    LoadTemplate();
        } else if (v.getId() == R.id.bs_make_mode3) {
    	    ShowTools(false);
    	    QuestionType();
        } else if (v.getId() == R.id.bs_make_mode4) {
    	    ShowTools(false);
    	    LoadBackground();
        } else if (getID == R.id.bs_clear){
        	ShowTools(false);
        	ClearData();
        } else if (getID == R.id.bs_open){
        	ShowTools(false);
        	LoadData();
        } else if (getID == R.id.bs_save){
        	ShowTools(false);
        	SaveData();
        } else if (getID == R.id.bs_theme1){
        	ShowTools(false);
        	MoveTheme1();
        } else if (getID == R.id.bs_theme2){
        	ShowTools(false);
        	MoveTheme2();
        } else if (getID == R.id.bs_etc){
        	ShowTools(false);
        	MoveTheme3();
        } else if (getID == R.id.bs_button_clear){
        	ClickOKButton(true);
		} else if (getID == R.id.bs_button_ok){
			ClickOKButton(false);
			EditKeyboardHidden();
		} else if (getID == R.id.bs_button_cancel){
			ClickOKButton(true);
			EditKeyboardHidden();
        } else {
			// Picture and movie taps are ignored while editing. Text slot taps fall through to
			// InputTextData, which itself ignores calls while the editor is open.
			if (bInputMode == false){
				if (getID == R.id.bs_preview_picture1){
					clickImage(imgPicture1, 1, false);
				} else if (getID == R.id.bs_preview_picture2){
					clickImage(imgPicture2, 2, false);
				} else if (getID == R.id.bs_preview_picture3){
					clickImage(imgPicture3, 3, false);
				} else if (getID == R.id.bs_preview_picture4){
					clickImage(imgPicture4, 4, false);
				} else if (getID == R.id.bs_preview_picture5){
					clickImage(imgPicture5, 5, false);
				} else if (getID == R.id.bs_preview_movie){
					clickMovie();
				}
			}
			
			if (getID == R.id.bs_preview_title1){
				iTextNo = R.id.bs_preview_title1;
				InputTextData("제목1", bs_AppValue.contentData.sTitle1);
			} else if (getID == R.id.bs_preview_body1){
				iTextNo = R.id.bs_preview_body1;
				InputTextData("본문1", bs_AppValue.contentData.sBody1);
			} else if (getID == R.id.bs_preview_body2){
				iTextNo = R.id.bs_preview_body2;
				InputTextData("본문2", bs_AppValue.contentData.sBody2);
			} else if (getID == R.id.bs_preview_body3){
				iTextNo = R.id.bs_preview_body3;
				InputTextData("본문3", bs_AppValue.contentData.sBody3);
			} else if (getID == R.id.bs_preview_body4){
				iTextNo = R.id.bs_preview_body4;
				InputTextData("본문4", bs_AppValue.contentData.sBody4);
			} else if (getID == R.id.bs_preview_body5){
				iTextNo = R.id.bs_preview_body5;
				InputTextData("본문5", bs_AppValue.contentData.sBody5);
			} else if (getID == R.id.bs_preview_caption1){
				iTextNo = R.id.bs_preview_caption1;
				InputTextData("캡션1", bs_AppValue.contentData.sCaption1);
			} else if (getID == R.id.bs_preview_caption2){
				iTextNo = R.id.bs_preview_caption2;
				InputTextData("캡션2", bs_AppValue.contentData.sCaption2);
			} else if (getID == R.id.bs_preview_caption3){
				iTextNo = R.id.bs_preview_caption3;
				InputTextData("캡션3", bs_AppValue.contentData.sCaption3);
			} else if (getID == R.id.bs_preview_caption4){
				iTextNo = R.id.bs_preview_caption4;
				InputTextData("캡션4", bs_AppValue.contentData.sCaption4);
			} else if (getID == R.id.bs_preview_caption5){
				iTextNo = R.id.bs_preview_caption5;
				InputTextData("캡션5", bs_AppValue.contentData.sCaption5);
			} else if (getID == R.id.bs_preview_link1){
				iTextNo = R.id.bs_preview_link1;
				InputTextData("링크1", bs_AppValue.contentData.sLink1);
			} else if (getID == R.id.bs_preview_link2){
				iTextNo = R.id.bs_preview_link2;
				InputTextData("링크2", bs_AppValue.contentData.sLink2);
			} else if (getID == R.id.bs_preview_link3){
				iTextNo = R.id.bs_preview_link3;
				InputTextData("링크3", bs_AppValue.contentData.sLink3);
			} else if (getID == R.id.bs_preview_link4){
				iTextNo = R.id.bs_preview_link4;
				InputTextData("링크4", bs_AppValue.contentData.sLink4);
			} else if (getID == R.id.bs_preview_link5){
				iTextNo = R.id.bs_preview_link5;
				InputTextData("링크5", bs_AppValue.contentData.sLink5);
			} else if (getID == R.id.bs_preview_date){
				iTextNo = R.id.bs_preview_date;
				InputTextData("날짜", bs_AppValue.contentData.sDate);
			} else if (getID == R.id.bs_preview_memo){
				iTextNo = R.id.bs_preview_memo;
				InputTextData("메모", bs_AppValue.contentData.sMemo1);

			} else if (getID == R.id.bs_preview_sound){
				iTextNo = R.id.bs_preview_sound;
				InputTextData("사운드", bs_AppValue.contentData.sSound);

			} else if (getID == R.id.bs_preview_check1) {
				// The box's current label is captured so the editor starts with it.
				sCheck[0] = chkBox1.getText().toString();
				iTextNo = R.id.bs_preview_check1;
				InputTextData("체크", sCheck[0]);
			} else if (getID == R.id.bs_preview_check2) {
				sCheck[1] = chkBox2.getText().toString();
				iTextNo = R.id.bs_preview_check2;
				InputTextData("체크", sCheck[1]);
			} else if (getID == R.id.bs_preview_check3) {
				sCheck[2] = chkBox3.getText().toString();
				iTextNo = R.id.bs_preview_check3;
				InputTextData("체크", sCheck[2]);
			} else if (getID == R.id.bs_preview_check4) {
				sCheck[3] = chkBox4.getText().toString();
				iTextNo = R.id.bs_preview_check4;
				InputTextData("체크", sCheck[3]);
			} else if (getID == R.id.bs_preview_check5) {
				sCheck[4] = chkBox5.getText().toString();
				iTextNo = R.id.bs_preview_check5;
				InputTextData("체크", sCheck[4]);
			} else if (getID == R.id.bs_preview_check6) {
				sCheck[5] = chkBox6.getText().toString();
				iTextNo = R.id.bs_preview_check6;
				InputTextData("체크", sCheck[5]);
			} else if (getID == R.id.bs_preview_check7) {
				sCheck[6] = chkBox7.getText().toString();
				iTextNo = R.id.bs_preview_check7;
				InputTextData("체크", sCheck[6]);
			} else if (getID == R.id.bs_preview_check8) {
				sCheck[7] = chkBox8.getText().toString();
				iTextNo = R.id.bs_preview_check8;
				InputTextData("체크", sCheck[7]);
			} else if (getID == R.id.bs_preview_check9) {
				sCheck[8] = chkBox9.getText().toString();
				iTextNo = R.id.bs_preview_check9;
				InputTextData("체크", sCheck[8]);
			} else if (getID == R.id.bs_preview_check10) {
				sCheck[9] = chkBox10.getText().toString();
				iTextNo = R.id.bs_preview_check10;
				InputTextData("체크", sCheck[9]);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handled in this order: hide the tool bar, else discard an open edit, else go
		// back in the first group host that exists.
		if (toolLayer.getVisibility() == View.VISIBLE){
			ShowTools(false);
		}
		else if (bInputMode == true){
    		ClickOKButton(true);
    		EditKeyboardHidden();
		} else if (MidaVio_Make.BSMakeGroup != null){
			MidaVio_Make.BSMakeGroup.back();
		} else if (MidaVio_Grid.BSGridGroup != null){
			MidaVio_Grid.BSGridGroup.back();
		} else if (MidaVio_View.BSViewGroup != null){
			MidaVio_View.BSViewGroup.back();
		} else if (MidaVio_List.BSListGroup != null){
			MidaVio_List.BSListGroup.back();
		} else if (MidaVio_Setting.BSSetGroup != null){
			MidaVio_Setting.BSSetGroup.back();
		}
	}
	
    /**
	 * 사진을 잘라 내기 위해서 로딩하고, 화면에 표시
	 * 
	 * mImageCaptureUri - 저장된 사진의 URI,
	 *  
	 */
	public void CropImageData() {
		// Crops the image at mImageCaptureUri through the system crop action and writes the result
		// over the same URI. The aspect is passed only when a normal tap recorded one.
		if (mImageCaptureUri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");

			intent.setDataAndType(mImageCaptureUri,"image/*");
			intent.putExtra("output", mImageCaptureUri);

			if ((iPaperWidth != -1) && (iPaperHeight != -1)){
				intent.putExtra("aspectX", iPaperWidth);
				intent.putExtra("aspectY", iPaperHeight);
			}

			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", true);
			// The crop result arrives with CROP_FROM_CAMERA and is loaded by MakeCropImageData.
			getParent().startActivityForResult(intent, CROP_FROM_CAMERA);
		}
	}
	
	public void MakeCropImageData(){
		// Decodes the cropped file with the sample size that bs_AppValue.getRatio gives for it,
		// stores the bitmap in the slot picked by mImageProc (1 to 5), then deletes the temporary
		// file. Any other mImageProc value loads the bitmap but assigns it to no slot.
		if (mImageCaptureUri != null){
	    	final Bitmap photo;

        	String full_path = mImageCaptureUri.getPath();
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	options.inSampleSize = bs_AppValue.getRatio(full_path);
        	photo = BitmapFactory.decodeFile(full_path, options);

        	if (mImageProc == 1){
        		bs_AppValue.contentData.bPicture1 = photo;
        		imgPicture1.setImageBitmap(photo);
        	} else if (mImageProc == 2){
        		bs_AppValue.contentData.bPicture2 = photo;
        		imgPicture2.setImageBitmap(photo);
        	} else if (mImageProc == 3){
        		bs_AppValue.contentData.bPicture3 = photo;
        		imgPicture3.setImageBitmap(photo);
        	} else if (mImageProc == 4){
        		bs_AppValue.contentData.bPicture4 = photo;
        		imgPicture4.setImageBitmap(photo);
        	} else if (mImageProc == 5){
        		bs_AppValue.contentData.bPicture5 = photo;
        		imgPicture5.setImageBitmap(photo);
        	}

        	File file = new File(mImageCaptureUri.getPath());
		    if (file.exists()) {
		    	file.delete();
		    }
	    	System.gc();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Camera results go straight to cropping. Gallery results are first copied into a fresh
		// crop file, so the crop never writes over the gallery original. Crop results are loaded
		// into the slot.
		super.onActivityResult(requestCode, resultCode, data);
		
	    switch(requestCode) {
	        case PICK_FROM_CAMERA: {
	        	CropImageData();
	        	break;
	        }
	        
	        case PICK_FROM_ALBUM: {
	        	File original_file;
	        	// Without returned data nothing is copied or cropped.
	        	mImageCaptureUri = (data != null) ? data.getData() : null;
	            if (mImageCaptureUri  != null) {
	                original_file = bs_AppValue.getImageFile(mImageCaptureUri);
	                mImageCaptureUri = bs_AppValue.createSaveCropFile();
	                File copy_file = new File(mImageCaptureUri.getPath());

	                bs_AppValue.copyFile(original_file, copy_file);
	                CropImageData();
	            }
	            break;
	        }
	        
	        case CROP_FROM_CAMERA: {
	        	MakeCropImageData();
	            break;
	        }

	    }
	}
	
	/**
	 * 화면 시작 후 페이지 데이터를 저장하는 작업
	 */
	private class InitAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * No work is done in the background. onPostExecute runs SavePageData on the UI thread,
		 * which delays the save until after onCreate has returned.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			return null;
		} 

		@Override
		protected void onPostExecute(Void result) {
			SavePageData(true);
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

}
