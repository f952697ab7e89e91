/*
 * Shows a preview of one template and lets the user apply it. onCreate reads the Group, SubGroup,
 * Name and Mode extras and sizes the preview canvas from the screen size. It then runs three steps
 * in a fixed order: ReadPageContents binds the view fields, ChangePageContents gives them default
 * styles, and ResizePageContents queries the ObjectTBL rows for the template and shows and places
 * only the views those rows name. A tap on any bound view, or on the canvas, opens a confirm
 * dialog. Choosing Yes runs ApplyLayout, which writes the choice into the shared application
 * object, trims a navigation history and broadcasts "Update.Make".
 */
package com.midavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every bound view and the canvas share this one click handler, so every tap leads to the same
 * apply dialog.
 */
public class MidaVio_Setting_41 extends Activity implements View.OnClickListener {

	/**
	 * bsWidth and bsHeight hold the canvas size that onCreate picks. iMode stays -1 unless the
	 * "Mode" extra sets it, and it chooses the branch taken in ApplyLayout.
	 */
	public int bsWidth, bsHeight, iMode;
	/**
	 * sName holds the full "name,price" string from the intent; sPrice is its second field,
	 * trimmed.
	 */
	public String sGroup, sSubGroup, sName, sPrice;

	public MidaVio_Data bs_AppValue;
	public TextView txtBody1, txtBody2, txtBody3, txtBody4, txtBody5, txtDate, txtMemo, txtTitle1;
	public TextView txtCaption1, txtCaption2, txtCaption3, txtCaption4, txtCaption5;
	public Button txtLink1, txtLink2, txtLink3, txtLink4, txtLink5, txtSound;
	public ImageView imgPicture1, imgPicture2, imgPicture3, imgPicture4, imgPicture5;
	public LinearLayout imgMovie;
	public LinearLayout headerLayout, tailLayout, backLayout, tailLayer;
	public CheckBox chkBox1, chkBox2, chkBox3, chkBox4, chkBox5; // 체크박스1 ~5
	public CheckBox chkBox6, chkBox7, chkBox8, chkBox9, chkBox10; // 체크박스6 ~10
	/**
	 * sFolder comes from the oFolder column of a Background row and is copied to contentData in
	 * ApplyLayout; it stays "" when no Background row is read.
	 */
	public String sFolder;

	/**
	 * Applies a fixed size and colour to a text view and clears its background; the later
	 * positioning overload puts a border back on any view that a template row places.
	 */
	public void SetTextObject(TextView txtObject, int txtSize, String sColor) 
	{
		txtObject.setTextColor(Color.parseColor(sColor));
		txtObject.setTextSize(txtSize);
		txtObject.setBackgroundDrawable(null);
	}
	
	/**
	 * ReadPageContents must run first, because every field used here is assigned there and would
	 * otherwise be null.
	 */
	public void ChangePageContents() 
	{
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

		// This border is the fallback background; ResizePageContents replaces it only when the
		// background download returns a bitmap.
		backLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
		
		// 체크박스1 ~5
		chkBox1.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
		chkBox2.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
		chkBox3.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
		chkBox4.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
		chkBox5.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
		// 체크박스6 ~10
		chkBox6.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
		chkBox7.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
		chkBox8.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
		chkBox9.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
		chkBox10.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
		
	}
	
	/**
	 * Toggles only the views that template rows can place; the title, date, memo, link and sound
	 * views are never touched here.
	 */
	public void VisiblePageContents(boolean bFlag)
	{
		headerLayout.setVisibility(bFlag?View.VISIBLE:View.GONE);
		tailLayout.setVisibility(bFlag?View.VISIBLE:View.GONE);
		
		txtBody1.setVisibility(bFlag?View.VISIBLE:View.GONE);
		txtBody2.setVisibility(bFlag?View.VISIBLE:View.GONE);
		txtBody3.setVisibility(bFlag?View.VISIBLE:View.GONE);
		txtBody4.setVisibility(bFlag?View.VISIBLE:View.GONE);
		txtBody5.setVisibility(bFlag?View.VISIBLE:View.GONE);
		
		txtCaption1.setVisibility(bFlag?View.VISIBLE:View.GONE);
		txtCaption2.setVisibility(bFlag?View.VISIBLE:View.GONE);
		txtCaption3.setVisibility(bFlag?View.VISIBLE:View.GONE);
		txtCaption4.setVisibility(bFlag?View.VISIBLE:View.GONE);
		txtCaption5.setVisibility(bFlag?View.VISIBLE:View.GONE);

		imgPicture1.setVisibility(bFlag?View.VISIBLE:View.GONE);
		imgPicture2.setVisibility(bFlag?View.VISIBLE:View.GONE);
		imgPicture3.setVisibility(bFlag?View.VISIBLE:View.GONE);
		imgPicture4.setVisibility(bFlag?View.VISIBLE:View.GONE);
		imgPicture5.setVisibility(bFlag?View.VISIBLE:View.GONE);
		imgMovie.setVisibility(bFlag?View.VISIBLE:View.GONE);

		// 체크박스1 ~5
		chkBox1.setVisibility(bFlag?View.VISIBLE:View.GONE);
		chkBox2.setVisibility(bFlag?View.VISIBLE:View.GONE);
		chkBox3.setVisibility(bFlag?View.VISIBLE:View.GONE);
		chkBox4.setVisibility(bFlag?View.VISIBLE:View.GONE);
		chkBox5.setVisibility(bFlag?View.VISIBLE:View.GONE);
		// 체크박스6 ~10
		chkBox6.setVisibility(bFlag?View.VISIBLE:View.GONE);
		chkBox7.setVisibility(bFlag?View.VISIBLE:View.GONE);
		chkBox8.setVisibility(bFlag?View.VISIBLE:View.GONE);
		chkBox9.setVisibility(bFlag?View.VISIBLE:View.GONE);
		chkBox10.setVisibility(bFlag?View.VISIBLE:View.GONE);

	}

	/**
	 * Positions a text view from one template row. Colour and gravity come from bs_AppValue's
	 * GetColorString and GetAlignString, and the four strings are passed through CX or CY as
	 * width, height, x and y in AbsoluteLayout order.
	 */
	public void SetTextObject(TextView txtObject, String sMemo, String sColor, String sEffect,
			String sWidth, String sHeight, String sX, String sY) {
		// An empty oMemo leaves whatever text the view already has.
		if (!sMemo.equalsIgnoreCase(""))
			txtObject.setText(sMemo);
		txtObject.setVisibility(View.VISIBLE);
		txtObject.setTextColor(bs_AppValue.GetColorString(sColor));
		txtObject.setGravity(bs_AppValue.GetAlignString(sEffect));
		txtObject.setLayoutParams(new  AbsoluteLayout.LayoutParams(
				bs_AppValue.CX(sWidth), bs_AppValue.CY(sHeight),bs_AppValue.CX(sX), bs_AppValue.CY(sY)));
		// Puts a border on every placed text view, overriding the null background set by
		// ChangePageContents.
		txtObject.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
	}

	/**
	 * Despite the shared name, this overload shows a bundled drawable decoded fresh on each call;
	 * the image never comes from the server.
	 */
	public void SetTextObject(ImageView imgObject, int resID,
			String sWidth, String sHeight, String sX, String sY) {
		imgObject.setImageBitmap(BitmapFactory.decodeResource(getResources(), resID));
		imgObject.setVisibility(View.VISIBLE);
		imgObject.setLayoutParams(new  AbsoluteLayout.LayoutParams(
				bs_AppValue.CX(sWidth), bs_AppValue.CY(sHeight),bs_AppValue.CX(sX), bs_AppValue.CY(sY)));
	}

	/**
	 * Check boxes and buttons get only visibility and a position; the row's colour, effect and
	 * memo do not affect them.
	 */
	public void SetTextObject(CheckBox chkObject, 
			String sWidth, String sHeight, String sX, String sY) 
	{
		chkObject.setVisibility(View.VISIBLE);
		chkObject.setLayoutParams(new  AbsoluteLayout.LayoutParams(
				bs_AppValue.CX(sWidth), bs_AppValue.CY(sHeight),bs_AppValue.CX(sX), bs_AppValue.CY(sY)));
	}

	public void SetTextObject(Button btnObject, 
			String sWidth, String sHeight, String sX, String sY) 
	{
		btnObject.setVisibility(View.VISIBLE);
		btnObject.setLayoutParams(new  AbsoluteLayout.LayoutParams(
				bs_AppValue.CX(sWidth), bs_AppValue.CY(sHeight),bs_AppValue.CX(sX), bs_AppValue.CY(sY)));
	}
	
	/**
	 * The name is split on commas and only the first field, the template name, is used in the
	 * query.
	 */
	public void ResizePageContents(String sGroup, String sSubGroup, String sName)
	{
		String [] sTemplate = sName.split(",");

		// Hiding everything first means only views named by a row appear; a view with no row stays
		// GONE.
		VisiblePageContents(false);
		
		// 템플릿 이름의 작은따옴표를 이스케이프하여 쿼리에 넣음
		JSONArray jArray = bs_AppValue.HttpQuerySQL("Select * From ObjectTBL Where oName='" + sTemplate[0].replace("'", "''") + "'");
		// When the query returns null, every view stays hidden and the header and tail keep their
		// layout positions.
		if (jArray != null) 
		{
			int iCount = jArray.length();

			// The view's tag must be a String of at least four comma fields read as
			// x,y,width,height. For example "0,0,708,80" gives a width of CX("708") and a height
			// of CY("80") at CX("0"),CY("0"). A missing tag, a non-String tag or fewer fields
			// throws here.
			String [] sLocate = ((String)headerLayout.getTag()).split(",");
			headerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
					bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));

			sLocate = ((String)tailLayout.getTag()).split(",");
			tailLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
					bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));

			// Rows are applied in order, so when two rows name the same object the later one wins.
			for (int i = 0; i < iCount; i++) {
				try {
					JSONObject json_data = jArray.getJSONObject(i);
					// CRLF pairs are removed from every field before it is compared or converted.
					String sData = bs_AppValue.isNull(json_data.getString("oObject")).replace("\r\n", "");
					String sX = bs_AppValue.isNull(json_data.getString("oStartX")).replace("\r\n", "");
					String sY = bs_AppValue.isNull(json_data.getString("oStartY")).replace("\r\n", "");
					String sWidth = bs_AppValue.isNull(json_data.getString("oWidth")).replace("\r\n", "");
					String sHeight = bs_AppValue.isNull(json_data.getString("oHeight")).replace("\r\n", "");
					String sColor = bs_AppValue.isNull(json_data.getString("oColor")).replace("\r\n", "");
					String sEffect = bs_AppValue.isNull(json_data.getString("oEffect")).replace("\r\n", "");
					String sUse = bs_AppValue.isNull(json_data.getString("oUse")).replace("\r\n", "");
					String sMemo = bs_AppValue.isNull(json_data.getString("oMemo")).replace("\r\n", "");
					String sTemp = bs_AppValue.isNull(json_data.getString("oFolder")).replace("\r\n", "");

					// Header, Tail and Background rows are handled before the coordinate check, so
					// they take effect even with empty coordinates; they match nothing in the
					// later chain.
					if (sData.equalsIgnoreCase("Header"))
					{
						if (sUse.equalsIgnoreCase("YES"))
							headerLayout.setVisibility(View.VISIBLE);	
					}
					else if (sData.equalsIgnoreCase("Tail"))
					{
						if (sUse.equalsIgnoreCase("YES"))
							tailLayout.setVisibility(View.VISIBLE);	
					}
					else if (sData.equalsIgnoreCase("Background"))
					{
						if (backLayout != null) {
							// The download is called inline, so creating the preview waits until
							// it returns.
							MidaVio_Download bsDownload = new MidaVio_Download();

							bsDownload.SetApplication(bs_AppValue);

							// sFolder is set even if the download then fails, so ApplyLayout still
							// passes this folder on.
							sFolder = sTemp;
							// The URL is built straight from the row's folder value plus
							// "background.png".
							String sURL = "http://templates.example/android/Template/" + sFolder + "/background.png";
							Bitmap bitmap = bsDownload.downloadBitmap(sURL);

							// A null bitmap leaves the border background from ChangePageContents
							// in place.
							if (bitmap != null) {
								backLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));	
								// The minimum size matches the canvas size chosen in onCreate.
								backLayout.setMinimumWidth(this.bsWidth);
								backLayout.setMinimumHeight(this.bsHeight);
								
								System.gc();
							}
						}
					}
					
					// A row missing any of x, y, width or height is skipped for placement, and its
					// view stays hidden.
					if (sX.equalsIgnoreCase("") || 
							sY.equalsIgnoreCase("") || 
							sWidth.equalsIgnoreCase("") || 
							sHeight.equalsIgnoreCase("")) continue;

					// Names are compared case-insensitively and unknown names are ignored. Image1
					// to Image5 always show the bundled smart1 to smart5 drawables, and Movie
					// shows the bundled movie background; the row only decides size and position.
					if (sData.equalsIgnoreCase("Text1"))
						SetTextObject(txtBody1, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Text2"))
						SetTextObject(txtBody2, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Text3"))
						SetTextObject(txtBody3, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Text4"))
						SetTextObject(txtBody4, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Text5"))
						SetTextObject(txtBody5, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Caption1"))
						SetTextObject(txtCaption1, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Caption2"))
						SetTextObject(txtCaption2, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Caption3"))
						SetTextObject(txtCaption3, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Caption4"))
						SetTextObject(txtCaption4, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Caption5"))
						SetTextObject(txtCaption5, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Image1"))
						SetTextObject(imgPicture1, R.drawable.smart1, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Image2"))
						SetTextObject(imgPicture2, R.drawable.smart2, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Image3"))
						SetTextObject(imgPicture3, R.drawable.smart3, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Image4"))
						SetTextObject(imgPicture4, R.drawable.smart4, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Image5"))
						SetTextObject(imgPicture5, R.drawable.smart5, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Movie")) {
						imgMovie.setBackgroundResource(R.drawable.movie);
						imgMovie.setVisibility(View.VISIBLE);
						imgMovie.setLayoutParams(new  AbsoluteLayout.LayoutParams(
								bs_AppValue.CX(sWidth), bs_AppValue.CY(sHeight),bs_AppValue.CX(sX), bs_AppValue.CY(sY)));
					}
					
					// 체크박스1 ~5
					else if (sData.equalsIgnoreCase("Check1"))
						SetTextObject(chkBox1, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Check2"))
						SetTextObject(chkBox2, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Check3"))
						SetTextObject(chkBox3, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Check4"))
						SetTextObject(chkBox4, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Check5"))
						SetTextObject(chkBox5, sWidth, sHeight, sX, sY);

					// 체크박스6 ~10
					else if (sData.equalsIgnoreCase("Check6"))
						SetTextObject(chkBox6, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Check7"))
						SetTextObject(chkBox7, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Check8"))
						SetTextObject(chkBox8, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Check9"))
						SetTextObject(chkBox9, sWidth, sHeight, sX, sY);
					else if (sData.equalsIgnoreCase("Check10"))
						SetTextObject(chkBox10, sWidth, sHeight, sX, sY);
					
				} catch (JSONException e) {
					// A JSONException, for example a missing column, stops the whole loop. Rows
					// already applied stay applied and later rows are not read.
					e.printStackTrace();
					break;
				}

			}
		}
	}


	/**
	 * Binds every view field and starts the picture, body, caption, header and tail views as GONE.
	 * It registers this activity as the click listener for all of them, and the group and name
	 * arguments are not read.
	 */
	public void ReadPageContents(String sGroup, String sSubGroup, String sName)
	{
		imgMovie = (LinearLayout)findViewById(R.id.bs_preview_movie);
		imgMovie.setVisibility(View.GONE);
		imgPicture1 = (ImageView)findViewById(R.id.bs_preview_picture1);
		imgPicture1.setVisibility(View.GONE);
		imgPicture2 = (ImageView)findViewById(R.id.bs_preview_picture2);
		imgPicture2.setVisibility(View.GONE);
		imgPicture3 = (ImageView)findViewById(R.id.bs_preview_picture3);
		imgPicture3.setVisibility(View.GONE);
		imgPicture4 = (ImageView)findViewById(R.id.bs_preview_picture4);
		imgPicture4.setVisibility(View.GONE);
		imgPicture5 = (ImageView)findViewById(R.id.bs_preview_picture5);
		imgPicture5.setVisibility(View.GONE);
		
		txtBody1 = (TextView)findViewById(R.id.bs_preview_body1);
		txtBody1.setVisibility(View.GONE);
		txtBody2 = (TextView)findViewById(R.id.bs_preview_body2);
		txtBody2.setVisibility(View.GONE);
		txtBody3 = (TextView)findViewById(R.id.bs_preview_body3);
		txtBody3.setVisibility(View.GONE);
		txtBody4 = (TextView)findViewById(R.id.bs_preview_body4);
		txtBody4.setVisibility(View.GONE);
		txtBody5 = (TextView)findViewById(R.id.bs_preview_body5);
		txtBody5.setVisibility(View.GONE);
		txtCaption1 = (TextView)findViewById(R.id.bs_preview_caption1);
		txtCaption1.setVisibility(View.GONE);
		txtCaption2 = (TextView)findViewById(R.id.bs_preview_caption2);
		txtCaption2.setVisibility(View.GONE);
		txtCaption3 = (TextView)findViewById(R.id.bs_preview_caption3);
		txtCaption3.setVisibility(View.GONE);
		txtCaption4 = (TextView)findViewById(R.id.bs_preview_caption4);
		txtCaption4.setVisibility(View.GONE);
		txtCaption5 = (TextView)findViewById(R.id.bs_preview_caption5);
		txtCaption5.setVisibility(View.GONE);
		
		// The links, memo, sound, title and date views are bound and made clickable but are never
		// hidden or placed by template rows.
		txtLink1 = (Button)findViewById(R.id.bs_preview_link1);
		txtLink2 = (Button)findViewById(R.id.bs_preview_link2);
		txtLink3 = (Button)findViewById(R.id.bs_preview_link3);
		txtLink4 = (Button)findViewById(R.id.bs_preview_link4);
		txtLink5 = (Button)findViewById(R.id.bs_preview_link5);

		txtMemo = (TextView)findViewById(R.id.bs_preview_memo);
		txtSound = (Button)findViewById(R.id.bs_preview_sound);
		txtTitle1 = (TextView)findViewById(R.id.bs_preview_title1);
		txtDate = (TextView)findViewById(R.id.bs_preview_date);
		
		headerLayout = (LinearLayout)findViewById(R.id.bs_preview_header);
		headerLayout.setVisibility(View.GONE);
		tailLayout = (LinearLayout)findViewById(R.id.bs_preview_tail);
		tailLayout.setVisibility(View.GONE);
		backLayout = (LinearLayout)findViewById(R.id.bs_preview_subpaper);
		
		// 체크박스1 ~5
		chkBox1 = (CheckBox)findViewById(R.id.bs_preview_check1);
		chkBox2 = (CheckBox)findViewById(R.id.bs_preview_check2);
		chkBox3 = (CheckBox)findViewById(R.id.bs_preview_check3);
		chkBox4 = (CheckBox)findViewById(R.id.bs_preview_check4);
		chkBox5 = (CheckBox)findViewById(R.id.bs_preview_check5);
		// 체크박스6 ~10
		chkBox6 = (CheckBox)findViewById(R.id.bs_preview_check6);
		chkBox7 = (CheckBox)findViewById(R.id.bs_preview_check7);
		chkBox8 = (CheckBox)findViewById(R.id.bs_preview_check8);
		chkBox9 = (CheckBox)findViewById(R.id.bs_preview_check9);
		chkBox10 = (CheckBox)findViewById(R.id.bs_preview_check10);

		// Every listener set below sends taps to onClick, which always opens the same apply
		// dialog.
		imgPicture1.setOnClickListener(this);
		imgPicture2.setOnClickListener(this);
		imgPicture3.setOnClickListener(this);
		imgPicture4.setOnClickListener(this);
		imgPicture5.setOnClickListener(this);
		
		imgMovie.setOnClickListener(this);
		imgMovie.setOnClickListener(this);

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
		
		// 체크박스1 ~5
		chkBox1.setOnClickListener(this);
		chkBox2.setOnClickListener(this);
		chkBox3.setOnClickListener(this);
		chkBox4.setOnClickListener(this);
		chkBox5.setOnClickListener(this);
		// 체크박스6 ~10
		chkBox6.setOnClickListener(this);
		chkBox7.setOnClickListener(this);
		chkBox8.setOnClickListener(this);
		chkBox9.setOnClickListener(this);
		chkBox10.setOnClickListener(this);

	}

	
	// 액티비티가 처음 생성될 때 실행되는 함수
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		super.onCreate(savedInstanceState);

		// The layout is inflated with the parent activity's context, and the dialog and the back
		// key also go through getParent(), so this screen expects to run inside a parent activity.
		View view =	LayoutInflater.from(getParent()).inflate(R.layout.midavio_preview, null);
		setContentView(view);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The application object holds state shared with other screens: header views, screen size,
		// the tab host and contentData.
		bs_AppValue = (MidaVio_Data)this.getApplication();
		
		// Resets the shared header's right icon and removes its previous click handler while this
		// preview is shown.
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
		bs_AppValue._bsRightImage.setOnClickListener(null);
		
		LinearLayout btnTool = (LinearLayout)findViewById(R.id.bs_make_tool);
		btnTool.setVisibility(View.GONE);

		TextView txtTitle = (TextView)findViewById(R.id.bs_preview_main_title);
		txtTitle.setVisibility(View.GONE);
		
		ImageView imgTitle = (ImageView)findViewById(R.id.bs_preview_main_image);
		imgTitle.setVisibility(View.GONE);
		
		// Defaults are set before the intent is read. getStringExtra returns null for a missing
		// key, so a missing "Name" extra makes the split below throw.
		iMode = -1;
		sFolder = "";
		sName = "";
		sSubGroup = "";
		sGroup = "";
		
		Intent intent = getIntent();

		if (intent != null) {
			sGroup = intent.getStringExtra("Group");
			sSubGroup = intent.getStringExtra("SubGroup");
			sName = intent.getStringExtra("Name");
			iMode = intent.getIntExtra("Mode", -1);
		}
		
		// The -1 limit keeps a trailing empty field. "Basic," gives ["Basic",""], so sPrice is ""
		// and the label shows 무료. Without the limit the result is ["Basic"], and a name with no
		// comma at all throws on index 1.
		String [] sTemplate = sName.split(",", -1);
		sPrice = sTemplate[1].trim();

		TextView txtName = (TextView)findViewById(R.id.bs_list_text2);
		txtName.setText(sTemplate[0]);
		txtName = (TextView)findViewById(R.id.bs_list_text4);
		// For "Basic, 1000", sPrice is "1000" and the label reads "1000 원".
		txtName.setText(sTemplate[1].trim().equals("") ? "무료" : sPrice + " 원");
		
		// Canvas width from screen width: 800 gives 788, 600 gives 590, 480 gives 470, and any
		// other width gives 708. Height: 1024 gives 759, 800 gives 534, and anything else gives
		// 981.
		bsWidth = 708;
		if (bs_AppValue._bs_S_Width == 800) bsWidth = 788;
		else if (bs_AppValue._bs_S_Width == 600) bsWidth = 590;
		else if (bs_AppValue._bs_S_Width == 480) bsWidth = 470;
		
		bsHeight = 981;
		if (bs_AppValue._bs_S_Height == 1024) bsHeight = 759;
		else if (bs_AppValue._bs_S_Height == 800) bsHeight = 534;

		// SetCXY is called before ResizePageContents, which is the first place this class calls CX
		// or CY.
		bs_AppValue.SetCXY(bsWidth, bsHeight);

		tailLayer = (LinearLayout)findViewById(R.id.bs_make_input);
		tailLayer.setVisibility(View.GONE);
		
		AbsoluteLayout absoluteLayout = (AbsoluteLayout)findViewById(R.id.bs_preview_layout);
		absoluteLayout.setMinimumWidth(bsWidth);
		absoluteLayout.setMinimumHeight(bsHeight);

		// Taps on empty canvas space also open the apply dialog.
		absoluteLayout.setOnClickListener(this);
		
		// The order matters: views are bound first, then styled, then placed. Placement must come
		// last because it overrides the styling.
		ReadPageContents(sGroup, sSubGroup, sName);
		ChangePageContents();
		ResizePageContents(sGroup, sSubGroup, sName);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The application reference is dropped and MidaVio_Recycle walks the whole decor view tree
		// once the activity is destroyed.
		bs_AppValue = null;
		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	/**
	 * Stores the template choice in shared contentData and clears the background name, background
	 * bitmap and template bitmap. sTemplate keeps the full "name,price" string and sKeyword takes
	 * the group.
	 */
	public void ApplyLayout()
	{
		bs_AppValue._bsOpenTempFlag = 1;
		bs_AppValue.contentData.sFolder = sFolder;
		bs_AppValue.contentData.sBackground = "";
		bs_AppValue.contentData.bBackground = null;
        bs_AppValue.contentData.bTemplate = null;
        bs_AppValue.contentData.sTemplate = sName;
		bs_AppValue.contentData.sKeyword = sGroup;

		// Modes 1, 3 and 11 switch to tab 2 and pop the make-group history down to iMax entries.
		// For example, with 4 entries and mode 1, iMax is 2 and back() runs for iCount 4 and 3,
		// leaving 2.
		if (iMode == 1 || iMode == 3 || iMode == 11) {
			int iMax = 1;
			if (iMode == 1) iMax = 2;

			bs_AppValue._bs_TabHost.setCurrentTab(2);
			
			// Any exception while popping is swallowed, so the broadcast below is still sent.
			try {
				int iHistoryCnt = MidaVio_Make.BSMakeGroup.history.size();
				if (iHistoryCnt > iMax) {
					for (int iCount = iHistoryCnt;  iCount > iMax; iCount--)
						MidaVio_Make.BSMakeGroup.back();
				}
			} catch (Exception e)
			{}
	        // The "Update.Make" broadcast is sent only after the history has been trimmed.
	        Intent intent = new Intent("Update.Make");
	        sendBroadcast(intent);
		}
		else if (iMode == 5) {
			bs_AppValue._bs_TabHost.setCurrentTab(2);

			try {
				int iHistoryCnt = MidaVio_Setting.BSSetGroup.history.size();
				if (iHistoryCnt > 1) {
					for (int iCount = iHistoryCnt;  iCount > 1; iCount--)
						MidaVio_Setting.BSSetGroup.back();
				}
			} catch (Exception e)
			{}
	        Intent intent = new Intent("Update.Make");
	        sendBroadcast(intent);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// The dialog is built on the parent's context, and the clicked view is not read, so every
		// tap asks the same question.
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(getParent());

		alt_bld.setMessage("템플릿(Layout)를 적용하시겠습니까?").setPositiveButton("Yes",
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// Yes applies the template; No only cancels the dialog and changes nothing.
				ApplyLayout();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});

		AlertDialog alert = alt_bld.create();

		alert.setIcon(R.drawable.bs_icon);
		alert.show();
	}
	
	@Override
	public void onBackPressed() {
		// The back key is passed to the parent activity, which handles the navigation.
		getParent().onBackPressed();
		
	}

}
