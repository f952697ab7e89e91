/*
 * Shows one saved page as a read-only preview. onCreate loads the page's ContentData for the
 * phone, date and time passed in the Intent. ReadPageContents then binds the views,
 * ChangePageContents applies the default text style, ResizePageContents places and shows the views
 * named by the template's ObjectTBL rows, and WritePageContents fills them with text, images,
 * movie, links and background. The order matters: WritePageContents relies on the folder that
 * ResizePageContents stores and on the views it made visible. Layout sizes reach bs_AppValue
 * through SetCXY before any placement. onClick routes every tap to the tool actions, enlarged
 * pictures, link dialogs and the comment input, and the MoveTheme methods toggle PageTBL columns
 * for this page.
 */
package com.midavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for every interactive view, including the shared right
 * header image, and onClick tells the views apart by id.
 */
public class MidaVio_Preview extends Activity implements View.OnClickListener {
	
	// SmartTM Control Management
	public TextView txtTitle1;
	public TextView txtDate;
	public TextView txtBody1;
	public TextView txtBody2;
	public TextView txtBody3;
	public TextView txtBody4;
	public TextView txtBody5;
	public TextView txtCaption1;
	public TextView txtCaption2;
	public TextView txtCaption3;
	public TextView txtCaption4;
	public TextView txtCaption5;
	
	public TextView txtMemo;
	public Button txtLink1;
	public Button txtLink2;
	public Button txtLink3;
	public Button txtLink4;
	public Button txtLink5;
	public Button txtSound;
	
	public CheckBox  chkBox1;
	public CheckBox  chkBox2;
	public CheckBox  chkBox3;
	public CheckBox  chkBox4;
	public CheckBox  chkBox5;
	public CheckBox  chkBox6;
	public CheckBox  chkBox7;
	public CheckBox  chkBox8;
	public CheckBox  chkBox9;
	public CheckBox  chkBox10;
	
	// SmartTM Header & Tail
	public LinearLayout headerLayout;
	public LinearLayout tailLayout;
	public LinearLayout backLayout;
	
	// SmartTM Picture & Movie
	public ImageView imgPicture1;
	public ImageView imgPicture2;
	public ImageView imgPicture3;
	public ImageView imgPicture4;
	public ImageView imgPicture5;
	
	public LinearLayout imgMovie;
	/**
	 * Video view created by WritePageContents only when the page has a movie; it is null
	 * otherwise, and every playback path checks for null first.
	 */
	public MidaVio_Movie m_preview;
	
	public AbsoluteLayout absoluteLayout;
	
	/**
	 * Owner control bar. onCreate shows it only when bsMode is -1, the page has a class and its
	 * phone matches the user's. The picture handlers in onClick re-show it under a looser rule
	 * that also admits user level 5 and up.
	 */
	public LinearLayout controlView;	// Compose, Load On/Off
	
	/**
	 * Application object that supplies SQL access, coordinate scaling, the shared header images
	 * and the shared ContentData instances; onDestroy sets it to null.
	 */
	public MidaVio_Data bs_AppValue;
	public LinearLayout rootPreview;	// Preview(MainEdit)
	public LinearLayout subPreview;	// Preview(SubEdit)
	
	public ImageView rootImage;
	public TextView  rootText;
	
	/**
	 * bsWidth and bsHeight are the layout area passed to SetCXY. bsWidth shrinks by 99 while the
	 * tool panel is open, and bsWidth2 keeps the full width so ShowTools never grows it past the
	 * starting value.
	 */
	public int    bsWidth, bsHeight, bsWidth2;

	/**
	 * Points at bs_AppValue.contentData2, so the page data lives in the application object; the
	 * load_open tap hands this same instance to bs_AppValue.contentData.
	 */
	public MidaVio_Data.ContentData contentData;
	
	/**
	 * Template name from the Intent; it is the oName key for ObjectTBL rows and is passed on to
	 * the zoom view and to the template tab.
	 */
	public String sTemplate;
	
	public String sName, sSubGroup, sGroup;
	/**
	 * bsMode comes from the Intent extra Mode, defaulting to -1; it picks the activity group that
	 * hosts the zoom view, and only -1 allows the owner control bar. bsInputMode is reset to -1
	 * whenever the comment input closes.
	 */
	public int    bsInputMode, bsMode;

	public MidaVio_Download bsDownload;
	
	/**
	 * Phone, date and time from the Intent identify the page for loadData2, deleteData2 and the
	 * PageTBL updates. onClick shadows sDate and sTime with locals in the reformatted path form.
	 */
	public String sDate, sTime, sPhone;
	public EditText inputData;
	public LinearLayout tailLayer;
	public LinearLayout toolLayer;
	public Button btnClear, btnOK, btnCancel;
	/**
	 * Suffix inserted after folder names in the template, background and picture URLs; onCreate
	 * starts it empty.
	 */
	public String    sNetwork;
	
	/**
	 * Applies a text color given as a color string, sets a text size and removes any background,
	 * so the text shows over the page background.
	 */
	public void SetTextObject(TextView txtObject, int txtSize, String sColor) {
		txtObject.setTextColor(Color.parseColor(sColor));
		txtObject.setTextSize(txtSize);
		txtObject.setBackgroundDrawable(null);
	}
	
	/**
	 * Gives every text view the preview's default look before the views are repositioned: a bold
	 * gray title, gray date and body, lighter and smaller captions and a bold memo. The back panel
	 * gets a bordered drawable, which a downloaded background may later replace.
	 */
	public void ChangePageContents(){
		
		SetTextObject(txtTitle1,  16, "#808080");
		txtTitle1.setTypeface(null, Typeface.BOLD);
		
		SetTextObject(txtDate,    12, "#808080");
		SetTextObject(txtBody1,   12, "#808080");
		SetTextObject(txtBody2,   12, "#808080");
		SetTextObject(txtBody3,   12, "#808080");
		SetTextObject(txtBody4,   12, "#808080");
		SetTextObject(txtBody5,   12, "#808080");
		SetTextObject(txtCaption1, 10, "#A0A0A0");
		SetTextObject(txtCaption2, 10, "#A0A0A0");
		SetTextObject(txtCaption3, 10, "#A0A0A0");
		SetTextObject(txtCaption4, 10, "#A0A0A0");
		SetTextObject(txtCaption5, 10, "#A0A0A0");
		
		SetTextObject(txtMemo,   12, "#808080");
		txtMemo.setTypeface(null, Typeface.BOLD);
		
		backLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
	}
	
	/**
	 * Fallback placement used when no template rows come back. Each view's tag holds
	 * x,y,width,height as text, while AbsoluteLayout.LayoutParams takes width, height, x, y, so
	 * indices 2 and 3 come first. For a tag of 10,20,300,40 the view gets width CX(300), height
	 * CY(40), x CX(10) and y CY(20). Every listed view must carry such a tag, or the cast and
	 * split fail.
	 */
	public void DefaultResizePageContents(){
		
		// Header Layout
	    String[] sLocate = ((String)headerLayout.getTag()).split(",");
		headerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
		
		// Body
		sLocate = ((String)txtBody1.getTag()).split(",");
	    txtBody1.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
	    sLocate = ((String)txtBody2.getTag()).split(",");
	    txtBody2.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
	    sLocate = ((String)txtBody3.getTag()).split(",");
	    txtBody3.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
	    sLocate = ((String)txtBody4.getTag()).split(",");
	    txtBody4.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
	    sLocate = ((String)txtBody5.getTag()).split(",");
	    txtBody5.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
	    
	    sLocate = ((String)txtCaption1.getTag()).split(",");
		txtCaption1.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
		sLocate = ((String)txtCaption2.getTag()).split(",");
		txtCaption2.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
		sLocate = ((String)txtCaption3.getTag()).split(",");
		txtCaption3.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
		sLocate = ((String)txtCaption4.getTag()).split(",");
		txtCaption4.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
		sLocate = ((String)txtCaption5.getTag()).split(",");
		txtCaption5.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
		
		sLocate = ((String)imgPicture1.getTag()).split(",");
        imgPicture1.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
        sLocate = ((String)imgPicture2.getTag()).split(",");
        imgPicture2.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
        sLocate = ((String)imgPicture3.getTag()).split(",");
        imgPicture3.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
        sLocate = ((String)imgPicture4.getTag()).split(",");
        imgPicture4.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
        sLocate = ((String)imgPicture5.getTag()).split(",");
        imgPicture5.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
        
		sLocate = ((String)imgMovie.getTag()).split(",");
        imgMovie.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
        
		// Tail
		sLocate = ((String)tailLayout.getTag()).split(",");
	    tailLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
	}
	
	/**
	 * Shows one text view at a template position. It sets the text, the color and alignment
	 * decoded by GetColorString and GetAlignString, and width, height, x and y through CX for
	 * horizontal values and CY for vertical values.
	 */
	public void SetTextObject(String sData, TextView txtObject, 
							   String sMemo, String sColor, String sEffect, 
							   String sWidth, String sHeight, String sX, String sY){

		txtObject.setText(sData);
		txtObject.setVisibility(View.VISIBLE);
		txtObject.setTextColor(bs_AppValue.GetColorString(sColor));
		txtObject.setGravity(bs_AppValue.GetAlignString(sEffect));
		txtObject.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sWidth), bs_AppValue.CY(sHeight), bs_AppValue.CX(sX), bs_AppValue.CY(sY)));
	}
	
	/**
	 * Places and shows an image without touching its bitmap; LoadWebBitmap fills the bitmap
	 * separately.
	 */
	public void SetImageObject(ImageView imgObject,
			   					String sWidth, String sHeight, String sX, String sY){

		imgObject.setVisibility(View.VISIBLE);
		imgObject.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sWidth), bs_AppValue.CY(sHeight), bs_AppValue.CX(sX), bs_AppValue.CY(sY)));
	}
	
	/**
	 * The same placement for a checkbox, whose label is set later from sMemo5.
	 */
	public void SetImageObject(CheckBox chkObject,
			   					String sWidth, String sHeight, String sX, String sY){

		chkObject.setVisibility(View.VISIBLE);
		chkObject.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sWidth), bs_AppValue.CY(sHeight), bs_AppValue.CX(sX), bs_AppValue.CY(sY)));
	}
	
	/**
	 * The same placement for a button.
	 */
	public void SetImageObject(Button btnObject,
			   					String sWidth, String sHeight, String sX, String sY){

		btnObject.setVisibility(View.VISIBLE);
		btnObject.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sWidth), bs_AppValue.CY(sHeight), bs_AppValue.CX(sX), bs_AppValue.CY(sY)));
	}
	
	/**
	 * Doubles single quotes so a value stays inside a quoted SQL literal; for example, it's
	 * becomes it''s. String.valueOf turns null into the text null instead of throwing.
	 */
	private static String sqlText(String sValue) {
		return String.valueOf(sValue).replace("'", "''");
	}
	
	/**
	 * Places the page from the template's ObjectTBL rows, matched on oObject without regard to
	 * case. Everything is hidden first, so only views named by a row become visible. The sName
	 * parameter, not the field of the same name, selects the rows.
	 */
	public void ResizePageContents(String sGroup, String sSubGroup, String  sName) {
		
		// Hiding first means a template that omits a row such as Image4 leaves imgPicture4 gone.
		VisiblePageContents(false);
		
		// A null result takes the default-layout branch at the end of this method.
		JSONArray jArray = bs_AppValue.HttpQuerySQL("Select * From ObjectTBL Where oName='" + sqlText(sName) + "'");
		
		if(jArray != null){

			// Header Layout
		    String[] sLocate = ((String)headerLayout.getTag()).split(",");
			// Header and tail keep their tag positions even when a template is present; the rows
			// decide only whether they are visible.
			headerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
			
			// Tail Layout
			sLocate = ((String)tailLayout.getTag()).split(",");
		    tailLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sLocate[2]), bs_AppValue.CY(sLocate[3]), bs_AppValue.CX(sLocate[0]), bs_AppValue.CY(sLocate[1])));
		    
			
			// A JSONException on any row ends the whole loop. Views placed before it stay visible
			// and the rest stay hidden.
			int	iCount = jArray.length();
			
			try {for (int i = 0; i < iCount; i++) {
				
					JSONObject json_data = jArray.getJSONObject(i);
					
					// Every field goes through isNull and loses its CRLF pairs, so a value stored
					// with a trailing line break still matches names such as Text1.
					String sData    = bs_AppValue.isNull(json_data.getString("oObject")).replace("\r\n", "");
					String sX        = bs_AppValue.isNull(json_data.getString("oStartX")).replace("\r\n", "");
					String sY        = bs_AppValue.isNull(json_data.getString("oStartY")).replace("\r\n", "");
					String sWidth    = bs_AppValue.isNull(json_data.getString("oWidth")).replace("\r\n", "");
					String sHeight   = bs_AppValue.isNull(json_data.getString("oHeight")).replace("\r\n", "");
					String sColor    = bs_AppValue.isNull(json_data.getString("oColor")).replace("\r\n", "");
					String sEffect   = bs_AppValue.isNull(json_data.getString("oEffect")).replace("\r\n", "");
					String sUse      = bs_AppValue.isNull(json_data.getString("oUse")).replace("\r\n", "");
					String sMemo     = bs_AppValue.isNull(json_data.getString("oMemo")).replace("\r\n", "");
				
					// oFolder is used only by the Background row, where it becomes
					// contentData.sFolder.
					String sTemp = bs_AppValue.isNull(json_data.getString("oFolder")).replace("\r\n", "");
					
					//--------------------------------------------------
					// 헤더&테일 사용 유무 판단할려면 필요함
					//--------------------------------------------------
					if(sData.equalsIgnoreCase("Header")){
						// The header shows only when oUse is YES. A non-empty oColor recolors the
						// title and date and must be a string Color.parseColor accepts; otherwise
						// it throws IllegalArgumentException, which the JSONException handler does
						// not catch.
						if(sUse.equalsIgnoreCase("YES")) headerLayout.setVisibility(View.VISIBLE);
						if(!sColor.equalsIgnoreCase("")) {
							txtTitle1.setTextColor(Color.parseColor(sColor));
							txtDate.setTextColor(Color.parseColor(sColor));
						}
					}else if(sData.equalsIgnoreCase("Tail")){
						if(sUse.equalsIgnoreCase("YES")) tailLayout.setVisibility(View.VISIBLE);
					}else if(sData.equalsIgnoreCase("Background")){
						if(backLayout != null) {
							try {
								// The template folder is stored before the download so
								// WritePageContents can rebuild the same background URL when the
								// page has none of its own. A failed download leaves the bordered
								// background set by ChangePageContents.
								contentData.sFolder = sTemp;
								String sURL = "http://pagehost.example/android/Template/" + contentData.sFolder + sNetwork + "/background.png";
								Bitmap bitmap = bsDownload.downloadBitmap(sURL);
								if(bitmap != null) {
									backLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
									// Requests a collection once the previous background bitmap
									// has been replaced.
									System.gc();
								}
							}catch(Exception e){}
						}
					}
					//--------------------------------------------------
					// 헤더&테일 사용 유무 판단할려면 필요함
					//--------------------------------------------------
					
					if( sX.equalsIgnoreCase("") ||  sY.equalsIgnoreCase("") || 
						sWidth.equalsIgnoreCase("") || sHeight.equalsIgnoreCase("") ){
						
						// Rows without a full position are skipped only after the Header, Tail and
						// Background checks, because those rows need no coordinates. A TextN or
						// ImageN row missing a coordinate leaves its view hidden.
						continue;
					}

				    // Each TextN and CaptionN row pairs the matching ContentData field with its
				    // view, so the text comes from the page and only layout and style come from
				    // the template.
				    if(sData.equalsIgnoreCase("Text1")){
				    	SetTextObject(contentData.sBody1, txtBody1, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					}else if(sData.equalsIgnoreCase("Text2")){
						SetTextObject(contentData.sBody2, txtBody2, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					}else if(sData.equalsIgnoreCase("Text3")){
						SetTextObject(contentData.sBody3, txtBody3, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					}else if(sData.equalsIgnoreCase("Text4")){
						SetTextObject(contentData.sBody4, txtBody4, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					}else if(sData.equalsIgnoreCase("Text5")){
						SetTextObject(contentData.sBody5, txtBody5, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					}
				    else if(sData.equalsIgnoreCase("Caption1")) {
						SetTextObject(contentData.sCaption1, txtCaption1, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					}else if(sData.equalsIgnoreCase("Caption2")){
						SetTextObject(contentData.sCaption2, txtCaption2, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					}else if(sData.equalsIgnoreCase("Caption3")){
						SetTextObject(contentData.sCaption3, txtCaption3, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					}else if(sData.equalsIgnoreCase("Caption4")){
						SetTextObject(contentData.sCaption4, txtCaption4, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					}else if(sData.equalsIgnoreCase("Caption5")){
						SetTextObject(contentData.sCaption5, txtCaption5, sMemo, sColor, sEffect, sWidth, sHeight, sX, sY);
					}else if(sData.equalsIgnoreCase("Image1")){
		        		// Images are only positioned and shown here; their bitmaps arrive later in
		        		// WritePageContents.
		        		SetImageObject(imgPicture1, sWidth, sHeight, sX, sY);
					}else if(sData.equalsIgnoreCase("Image2")){
						SetImageObject(imgPicture2, sWidth, sHeight, sX, sY);
				    }else if(sData.equalsIgnoreCase("Image3")){
				    	SetImageObject(imgPicture3, sWidth, sHeight, sX, sY);
				    }else if(sData.equalsIgnoreCase("Image4")){
				    	SetImageObject(imgPicture4, sWidth, sHeight, sX, sY);
				    }else if(sData.equalsIgnoreCase("Image5")){
				    	SetImageObject(imgPicture5, sWidth, sHeight, sX, sY);
				    }else if(sData.equalsIgnoreCase("Movie")){
				    	// The movie frame is placed inline because it is a LinearLayout and no
				    	// SetImageObject overload takes that type.
				    	imgMovie.setVisibility(View.VISIBLE);
				        imgMovie.setLayoutParams(new AbsoluteLayout.LayoutParams(bs_AppValue.CX(sWidth), bs_AppValue.CY(sHeight), bs_AppValue.CX(sX), bs_AppValue.CY(sY)));
				    }else if(sData.equalsIgnoreCase("Check1")){
				    	// CheckN rows place the ten checkboxes.
				    	SetImageObject(chkBox1, sWidth, sHeight, sX, sY);
				    }else if(sData.equalsIgnoreCase("Check2")){
				    	SetImageObject(chkBox2, sWidth, sHeight, sX, sY);
				    }else if(sData.equalsIgnoreCase("Check3")){
				    	SetImageObject(chkBox3, sWidth, sHeight, sX, sY);
				    }else if(sData.equalsIgnoreCase("Check4")){
				    	SetImageObject(chkBox4, sWidth, sHeight, sX, sY);
				    }else if(sData.equalsIgnoreCase("Check5")){
				    	SetImageObject(chkBox5, sWidth, sHeight, sX, sY);
				    }else if(sData.equalsIgnoreCase("Check6")){
				    	SetImageObject(chkBox6, sWidth, sHeight, sX, sY);
				    }else if(sData.equalsIgnoreCase("Check7")){
				    	SetImageObject(chkBox7, sWidth, sHeight, sX, sY);
				    }else if(sData.equalsIgnoreCase("Check8")){
				    	SetImageObject(chkBox8, sWidth, sHeight, sX, sY);
				    }else if(sData.equalsIgnoreCase("Check9")){
				    	SetImageObject(chkBox9, sWidth, sHeight, sX, sY);
				    }else if(sData.equalsIgnoreCase("Check10")){
				    	SetImageObject(chkBox10, sWidth, sHeight, sX, sY);
				    }
				}
			}catch (JSONException e) { }			
		}else {
			// Without template rows the layout falls back to the tag positions and shows
			// everything, then drops the fourth and fifth body, caption and picture, leaving three
			// of each.
			DefaultResizePageContents();
			VisiblePageContents(true);
			
			txtBody4.setVisibility(View.GONE);
			txtBody5.setVisibility(View.GONE);
			txtCaption4.setVisibility(View.GONE);
			txtCaption5.setVisibility(View.GONE);
			
			imgPicture4.setVisibility(View.GONE);
			imgPicture5.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Binds every preview view by id and registers this activity as the click listener for the
	 * pictures, movie, links and checkboxes. It must run before any other page method, since they
	 * all dereference these fields.
	 */
	public void ReadPageContents(String sGroup, String sSubGroup, String sName) {
		
		// Find the controls in the Layout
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

		txtMemo  = (TextView) findViewById(R.id.bs_preview_memo);
		txtSound = (Button)   findViewById(R.id.bs_preview_sound);
		
		imgPicture1 = (ImageView) findViewById(R.id.bs_preview_picture1);
		imgPicture2 = (ImageView) findViewById(R.id.bs_preview_picture2);
		imgPicture3 = (ImageView) findViewById(R.id.bs_preview_picture3);
		imgPicture4 = (ImageView) findViewById(R.id.bs_preview_picture4);
		imgPicture5 = (ImageView) findViewById(R.id.bs_preview_picture5);
		
		imgMovie = (LinearLayout) findViewById(R.id.bs_preview_movie);
		
		headerLayout = (LinearLayout) findViewById(R.id.bs_preview_header);
	    tailLayout = (LinearLayout) findViewById(R.id.bs_preview_tail);
	    backLayout = (LinearLayout) findViewById(R.id.bs_preview_subpaper);
	    
	    chkBox1 = (CheckBox)findViewById(R.id.bs_preview_check1);
		chkBox2 = (CheckBox)findViewById(R.id.bs_preview_check2);
		chkBox3 = (CheckBox)findViewById(R.id.bs_preview_check3);
		chkBox4 = (CheckBox)findViewById(R.id.bs_preview_check4);
		chkBox5 = (CheckBox)findViewById(R.id.bs_preview_check5);
		chkBox6 = (CheckBox)findViewById(R.id.bs_preview_check6);
		chkBox7 = (CheckBox)findViewById(R.id.bs_preview_check7);
		chkBox8 = (CheckBox)findViewById(R.id.bs_preview_check8);
		chkBox9 = (CheckBox)findViewById(R.id.bs_preview_check9);
		chkBox10 = (CheckBox)findViewById(R.id.bs_preview_check10);
		
		imgPicture1.setOnClickListener(this);
		imgPicture2.setOnClickListener(this);
		imgPicture3.setOnClickListener(this);
		imgPicture4.setOnClickListener(this);
		imgPicture5.setOnClickListener(this);
		imgMovie.setOnClickListener(this);
		
		txtLink1.setOnClickListener(this);
		txtLink2.setOnClickListener(this);
		txtLink3.setOnClickListener(this);
		txtLink4.setOnClickListener(this);
		txtLink5.setOnClickListener(this);
		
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
	 * Chooses the image source in order: a bitmap already held in memory, then the bundled
	 * resource iResFile when the page has no picture path, and otherwise a download from the
	 * page's server folder. Clearing first keeps an old bitmap from showing while the download
	 * runs.
	 */
	public void LoadWebBitmap(ImageView imgView, Bitmap bitmap, String sPicture, 
							   int     iResFile,   String sImage, String sPhone, String sDate, String sTime){
		
		imgView.setImageBitmap(null);

		
		if(bitmap != null){
			imgView.setImageBitmap(bitmap);
		}else {
			if(sPicture.equalsIgnoreCase("")){
				imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), iResFile));
			}else {
				// The URL joins the phone, the reformatted date plus sNetwork, the image name and
				// the time; a time of 12시 30分 45초 becomes 123045, giving a file such as
				// Image1-123045.jpg.
				String sURL = "http://www.pagehost.example/android/Data/" + sPhone + "/" + sDate + sNetwork + "/" + sImage + "-" + sTime + ".jpg";
				bsDownload.download(1, sURL, imgView, -1, -1, false, true);
			}
		}
	}

	/**
	 * Hides views whose content is still the editor's placeholder prompt, and empty pictures or
	 * movie. It can only hide what placement showed. ShowTools repeats it after every re-placement
	 * because placement turns views back on. sBody, sCaption and sMovie must be non-null here; the
	 * picture paths go through isNull first.
	 */
	public void CheckDataState(){
		
		// Hide texts that still hold the default input prompt
		if(contentData.sBody1.equalsIgnoreCase("내용을 입력 하세요!"))    txtBody1.setVisibility(View.GONE);
		if(contentData.sBody2.equalsIgnoreCase("내용을 입력 하세요!"))    txtBody2.setVisibility(View.GONE);
		if(contentData.sBody3.equalsIgnoreCase("내용을 입력 하세요!"))    txtBody3.setVisibility(View.GONE);
		if(contentData.sBody4.equalsIgnoreCase("내용을 입력 하세요!"))    txtBody4.setVisibility(View.GONE);
		if(contentData.sBody5.equalsIgnoreCase("내용을 입력 하세요!"))    txtBody5.setVisibility(View.GONE);
		
		if(contentData.sCaption1.equalsIgnoreCase("설명을 입력 하세요!"))    txtCaption1.setVisibility(View.GONE);
		if(contentData.sCaption2.equalsIgnoreCase("설명을 입력 하세요!"))    txtCaption2.setVisibility(View.GONE);
		if(contentData.sCaption3.equalsIgnoreCase("설명을 입력 하세요!"))    txtCaption3.setVisibility(View.GONE);
		if(contentData.sCaption4.equalsIgnoreCase("설명을 입력 하세요!"))    txtCaption4.setVisibility(View.GONE);
		if(contentData.sCaption5.equalsIgnoreCase("설명을 입력 하세요!"))    txtCaption5.setVisibility(View.GONE);

		
		if(bs_AppValue.isNull(contentData.sPicture1).equalsIgnoreCase(""))   imgPicture1.setVisibility(View.GONE);
		if(bs_AppValue.isNull(contentData.sPicture2).equalsIgnoreCase(""))   imgPicture2.setVisibility(View.GONE);
		if(bs_AppValue.isNull(contentData.sPicture3).equalsIgnoreCase(""))   imgPicture3.setVisibility(View.GONE);
		if(bs_AppValue.isNull(contentData.sPicture4).equalsIgnoreCase(""))   imgPicture4.setVisibility(View.GONE);
		if(bs_AppValue.isNull(contentData.sPicture5).equalsIgnoreCase(""))   imgPicture5.setVisibility(View.GONE);
		
		if(contentData.sMovie.equalsIgnoreCase("")) 	   imgMovie.setVisibility(View.GONE);
	}
	
	/**
	 * The link button starts on the inactive image. With a link, it switches to the active image
	 * and stores the URL as the button's text in a transparent color, so the text is invisible but
	 * onClick can read it back with getText for CallBrowser.
	 */
	public void SetLinkFlag(TextView txtLink, int resourceID, int resourceID_r, String sLink){
		
		txtLink.setBackgroundResource(resourceID_r);
		if(sLink.length() > 0){
			txtLink.setTextColor(Color.TRANSPARENT);
			txtLink.setText(sLink);
			txtLink.setBackgroundResource(resourceID);
		}			
	}
	
	/**
	 * Fills the placed views from contentData. CheckDataState runs first so placeholder texts and
	 * empty pictures are hidden before content is written.
	 */
	public void WritePageContents(){

		CheckDataState();
		
		// Converts the stored date from the form yyyy년 MM월 dd일 to yyyy-MM-dd, and the time from
		// HH시 mm분 ss초 to HHmmss, the forms used in server file paths; 12시 30분 45초 becomes 123045.
		String sDate = contentData.sDate.replace("년 ", "-").replace("월 ", "-").replace("일", "");
	    String sTime = contentData.sTime.replace("시 ", ""). replace("분 ", "").replace("초", "");
		
		txtTitle1.setText(contentData.sTitle1);
		txtDate.setText(contentData.sDate);
		
		txtBody1.setText(contentData.sBody1);
		txtBody2.setText(contentData.sBody2);
		txtBody3.setText(contentData.sBody3);
		txtBody4.setText(contentData.sBody4);
		txtBody5.setText(contentData.sBody5);
		
		txtCaption1.setText(contentData.sCaption1);
		txtCaption2.setText(contentData.sCaption2);
		txtCaption3.setText(contentData.sCaption3);
		txtCaption4.setText(contentData.sCaption4);
		txtCaption5.setText(contentData.sCaption5);
		
		txtMemo.setText(contentData.sMemo1);
		
		LoadWebBitmap(imgPicture1, contentData.bPicture1, contentData.sPicture1, R.drawable.smart1, "Image1", contentData.sPhone, sDate, sTime);
		LoadWebBitmap(imgPicture2, contentData.bPicture2, contentData.sPicture2, R.drawable.smart2, "Image2", contentData.sPhone, sDate, sTime);
		LoadWebBitmap(imgPicture3, contentData.bPicture3, contentData.sPicture3, R.drawable.smart3, "Image3", contentData.sPhone, sDate, sTime);
		LoadWebBitmap(imgPicture4, contentData.bPicture4, contentData.sPicture4, R.drawable.smart4, "Image4", contentData.sPhone, sDate, sTime);
		LoadWebBitmap(imgPicture5, contentData.bPicture5, contentData.sPicture5, R.drawable.smart5, "Image5", contentData.sPhone, sDate, sTime);
		
		// A non-empty sMovie only marks that a movie exists. It is overwritten with the server URL
		// built from phone, date and time, GetDataURL is given that URL and MidaVio.mp4 under
		// BS_FOLDER, and a MidaVio_Movie for the local file is added to the frame.
		if(!contentData.sMovie.equalsIgnoreCase("")) {
			contentData.sMovie = "http://www.pagehost.example/android/Data/" + contentData.sPhone + "/" + sDate + "/Movie-" + sTime + ".mp4";
			bs_AppValue.GetDataURL(contentData.sMovie, bs_AppValue.BS_FOLDER + "/MidaVio.mp4");

			m_preview = new MidaVio_Movie(this, bs_AppValue.BS_FOLDER + "/MidaVio.mp4");

			imgMovie.addView(m_preview);
		}else {
			// Without a movie, any previous player is stopped and dropped. The placeholder movie
			// drawable is set only while the frame is visible.
			imgMovie.removeAllViews();
			if(m_preview != null && m_preview.isPlaying()) m_preview.Stop();
			m_preview = null;
			
			if(!contentData.sMovie.equalsIgnoreCase("")) {
				File file = new File(contentData.sMovie);
				if(file.exists()) file.delete();	
			}
			
			if(imgMovie.getVisibility() == View.VISIBLE) imgMovie.setBackgroundResource(R.drawable.movie);
		}
		
		SetLinkFlag(txtLink1, R.drawable.mark_l1, R.drawable.mark_l1_r, contentData.sLink1);
		SetLinkFlag(txtLink2, R.drawable.mark_l2, R.drawable.mark_l2_r, contentData.sLink2);
		SetLinkFlag(txtLink3, R.drawable.mark_l3, R.drawable.mark_l3_r, contentData.sLink3);
		SetLinkFlag(txtLink4, R.drawable.mark_l4, R.drawable.mark_l4_r, contentData.sLink4);
		SetLinkFlag(txtLink5, R.drawable.mark_l5, R.drawable.mark_l5_r, contentData.sLink5);
		
		// The sound mark starts inactive and turns active when the page has a sound entry.
		txtSound.setBackgroundResource(R.drawable.mark_s_r);
		if(contentData.sSound.length() > 0){
			txtSound.setBackgroundResource(R.drawable.mark_s);
		}
		
		try {
			// sBackground holds four comma-separated parts that are joined with slashes into a
			// URL. Fewer than four parts throw, and the catch-all handler then keeps the current
			// background.
			if(!contentData.sBackground.equalsIgnoreCase("")){
				String[] sImgInfo = contentData.sBackground.split(",");
				String sURL = sImgInfo[0] + "/" + sImgInfo[1] + "/" + sImgInfo[2] + "/" + sImgInfo[3];
			    Bitmap bitmap = bsDownload.downloadBitmap(sURL);
			    
				if(bitmap != null) {
					backLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
				    System.gc();
				}
			}else {
				// A page without its own background uses background.png from the template folder
				// that ResizePageContents stored, with sNetwork appended to the folder. If no
				// Background row ran, sFolder keeps whatever value it already held.
				contentData.sBackground = "http://pagehost.example/android,Template," + contentData.sFolder + ",background.png";
				
				String[] sImgInfo = contentData.sBackground.split(",");
				String sURL = sImgInfo[0] + "/" + sImgInfo[1] + "/" + sImgInfo[2] + sNetwork + "/" + sImgInfo[3];
			    Bitmap bitmap = bsDownload.downloadBitmap(sURL);

			    if(bitmap != null) {
			    	backLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
			    	System.gc();
			    }
			}
		}catch(Exception e){}
		
		// sMemo5 holds the checkbox labels separated by |, assigned in order. With fewer than ten
		// labels the first missing next() throws and the remaining boxes keep their layout text;
		// for example, A|B|C labels only the first three.
		if(!contentData.sMemo5.equalsIgnoreCase("")) {
			Scanner sScanner = new Scanner(contentData.sMemo5).useDelimiter("\\|");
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
			}catch(Exception e){}
		}
	}
	
	/**
	 * Shows or hides every placeable view together. ResizePageContents passes false to start from
	 * an empty page, and its fallback path passes true.
	 */
	public void VisiblePageContents(boolean bFlag){
		
		headerLayout.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		tailLayout.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		
		txtBody1.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		txtBody2.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		txtBody3.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		txtBody4.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		txtBody5.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		
		txtCaption1.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		txtCaption2.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		txtCaption3.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		txtCaption4.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		txtCaption5.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		
		imgPicture1.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		imgPicture2.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		imgPicture3.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		imgPicture4.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		imgPicture5.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		
		imgMovie.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		
		chkBox1.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		chkBox2.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		chkBox3.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		chkBox4.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		chkBox5.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		chkBox6.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		chkBox7.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		chkBox8.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		chkBox9.setVisibility(bFlag ? View.VISIBLE : View.GONE);
		chkBox10.setVisibility(bFlag ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * A tap on the movie frame toggles between pause and play; without a loaded movie it does
	 * nothing.
	 */
	public void setMoviePlay(){
		
		if(m_preview != null) {
			if(m_preview.isPlaying()) {
				if(m_preview.videoPlayer != null) {
					m_preview.videoPlayer.pause();
				}
			}else {
				if(m_preview.videoPlayer != null) {
					m_preview.videoPlayer.start();
				}
			}
		}
	}
	
	/**
	 * Opens a list of template groups to mark this page as recommended content through
	 * PageTBL.pKeyword. Tapping a row only records the choice. OK then toggles: a page that
	 * already has a keyword is cleared whatever was picked, and otherwise it gets the picked
	 * group. OK with nothing picked only clears an existing keyword.
	 */
	public void MoveTheme1(){

		class CustomDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
			
			String sFolder;
			Button okButton;
			ArrayList<String> groupArray;
			ArrayAdapter<String> groupAdapter;
			ListView groupList;
			
			String[] bs_sGroup;

			public CustomDialog(Context context) {
				super(context, R.style.BS_Dialog);
				requestWindowFeature(Window.FEATURE_NO_TITLE);

				MidaVio_Preview.this.setTheme(R.style.BSApp_Theme);
				setContentView(R.layout.midavio_help);
				
				okButton = (Button)findViewById(R.id.bs_help_ok);
				okButton.setOnClickListener(this);

				LinearLayout linearLayout = (LinearLayout)findViewById(R.id.bs_help_layout);
				linearLayout.removeAllViews();
				
				sFolder = "";
				// The group list comes from readTemplateGroup; its last argument is true only for
				// user level 10.
				bs_sGroup = bs_AppValue.readTemplateGroup("업종", null, true, bs_AppValue._bsUserLevel == 10);
				
				groupArray = new ArrayList<String>();
				for (int i = 0; i < bs_sGroup.length; i++) {
					groupArray.add(bs_sGroup[i]);
				}
					
				// getParent supplies the context because this activity runs inside an activity
				// group. The new list replaces the help layout's children.
				groupAdapter = new ArrayAdapter<String>(getParent(), android.R.layout.simple_list_item_1, groupArray);	

				groupList = new ListView(getParent());
				groupList.setSelector(new PaintDrawable(0x80B3B3B3));
				groupList.setAdapter(groupAdapter);
				groupList.setOnItemClickListener(this);
				linearLayout.addView(groupList);
			}

			@Override
			public void onClick(View view) {
				if(view == okButton) {
					if(!sFolder.equalsIgnoreCase("")) {
						
						try {
							// Phones are compared after removing dashes and turning +82 into 0 on
							// both sides, so numbers stored and passed in either form match.
							String sSQL = "Select pKeyword From PageTBL Where replace(replace(pPhone, '+82', '0'), '-', '')='" + sqlText(sPhone.replace("-", "").replace("+82", "0")) + "' And pDate='" + sqlText(sDate) + "' And pTime='" + sqlText(sTime) + "'";
							JSONArray jArray = bs_AppValue.HttpQuerySQL(sSQL);
							if(jArray != null && jArray.length() > 0){
								
								// An existing keyword turns this OK into a removal, so OK on a
								// page that is already recommended clears it.
								if(!jArray.getJSONObject(0).getString("pKeyword").equalsIgnoreCase("")) {
									sFolder = "";
								}
							}
						}catch (JSONException e) {}
						
						// The same update both sets and clears the keyword; an empty sFolder here
						// means removal, which matches the toast chosen below.
						String sSQL = "Update PageTBL Set pKeyword='" + sqlText(sFolder) + "' Where replace(replace(pPhone, '+82', '0'), '-', '')='" + sqlText(sPhone.replace("-", "").replace("+82", "0")) + "' And pDate='" + sqlText(sDate) + "' And pTime='" + sqlText(sTime) + "'";
						bs_AppValue.HttpQuerySQL(sSQL);
						if(sFolder.equalsIgnoreCase("")) {
							Toast.makeText(getApplicationContext(), "추천 컨텐츠에서 삭제 되었습니다.", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(getApplicationContext(), "추천 컨텐츠에서 등록 되었습니다.", Toast.LENGTH_SHORT).show();
						}
					}else {
						try {
							String sSQL = "Select pKeyword From PageTBL Where replace(replace(pPhone, '+82', '0'), '-', '')='" + sqlText(sPhone.replace("-", "").replace("+82", "0")) + "' And pDate='" + sqlText(sDate) + "' And pTime='" + sqlText(sTime) + "'";
							JSONArray jArray = bs_AppValue.HttpQuerySQL(sSQL);
							if(jArray != null && jArray.length() > 0){
								
								if(!jArray.getJSONObject(0).getString("pKeyword").equalsIgnoreCase("")) {
									sFolder = "";
									
									sSQL = "Update PageTBL Set pKeyword='" + sqlText(sFolder) + "' Where replace(replace(pPhone, '+82', '0'), '-', '')='" + sqlText(sPhone.replace("-", "").replace("+82", "0")) + "' And pDate='" + sqlText(sDate) + "' And pTime='" + sqlText(sTime) + "'";
									bs_AppValue.HttpQuerySQL(sSQL);
									Toast.makeText(getApplicationContext(), "추천 컨텐츠에서 삭제 되었습니다.", Toast.LENGTH_SHORT).show();
								}
							}
						}catch (JSONException e) {}
					}
					
					// After any OK the other screens are notified, the parent goes back and the
					// dialog closes, even when nothing changed.
					bs_AppValue.SendActivityMessage();
					getParent().onBackPressed();
					dismiss();
				}
			}
			
			@Override
			public void onBackPressed() {
				dismiss();
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only remembers the tapped group; nothing is written until OK.
				sFolder = groupArray.get(position).toString();
			}
		}

		CustomDialog customDialog = new CustomDialog(getParent());
		customDialog.show();
	}

	/**
	 * Toggles the popular flag in PageTBL.pTheme: a page whose pTheme is above 0 gets an empty
	 * value, and any other page gets 2. For a pTheme of 2 the code becomes empty and the removal
	 * toast shows. If the lookup fails or finds no row, the page is set to 2.
	 */
	public void MoveTheme2(){
		
		String  sCode = "2";
		
		try {
			String sSQL = "Select pTheme From PageTBL Where replace(replace(pPhone, '+82', '0'), '-', '')='" + sqlText(sPhone.replace("-", "").replace("+82", "0")) + "' And pDate='" + sqlText(sDate) + "' And pTime='" + sqlText(sTime) + "'";
			JSONArray jArray = bs_AppValue.HttpQuerySQL(sSQL);
			if(jArray != null && jArray.length() > 0){
				
				if(jArray.getJSONObject(0).getInt("pTheme") > 0) {
					sCode = "";
				}
			}
		}catch (JSONException e) {}
		
		// The update uses the same normalized phone match as the lookup above.
		String sSQL = "Update PageTBL Set pTheme='" + sCode + "' Where replace(replace(pPhone, '+82', '0'), '-', '')='" + sqlText(sPhone.replace("-", "").replace("+82", "0")) + "' And pDate='" + sqlText(sDate) + "' And pTime='" + sqlText(sTime) + "'";
		bs_AppValue.HttpQuerySQL(sSQL);
		if(sCode.equalsIgnoreCase("")) {
			Toast.makeText(getApplicationContext(), "인기 컨텐츠에서 삭제 되었습니다.", Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(getApplicationContext(), "인기 컨텐츠에서 등록 되었습니다.", Toast.LENGTH_SHORT).show();
		}
		bs_AppValue.SendActivityMessage();
	}
	
	/**
	 * Assigns the page to a friend group through PageTBL.pName, but only when _bsBundleName is
	 * empty; otherwise the call does nothing. OK writes the picked group, or an empty name when
	 * nothing was picked.
	 */
	public void MoveTheme3(){
		
		if(bs_AppValue._bsBundleName.equalsIgnoreCase("")) {
			class CustomDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
				
				String sFolder;
				Button okButton;
				ArrayList<String> groupArray;
				ArrayAdapter<String> groupAdapter;
				ListView groupList;
				
				String[] bs_sGroup;

				public CustomDialog(Context context) {
					super(context, R.style.BS_Dialog);
					requestWindowFeature(Window.FEATURE_NO_TITLE);

					MidaVio_Preview.this.setTheme(R.style.BSApp_Theme);
					setContentView(R.layout.midavio_help);
					
					okButton = (Button)findViewById(R.id.bs_help_ok);
					okButton.setOnClickListener(this);

					LinearLayout linearLayout = (LinearLayout)findViewById(R.id.bs_help_layout);
					linearLayout.removeAllViews();
					
					sFolder = "";
					// The list comes from readFriendGroup instead of the template groups used by
					// MoveTheme1.
					bs_sGroup = bs_AppValue.readFriendGroup();
					
					groupArray = new ArrayList<String>();
					for (int i = 0; i < bs_sGroup.length; i++) {
						groupArray.add(bs_sGroup[i]);
					}
						
					groupAdapter = new ArrayAdapter<String>(getParent(), android.R.layout.simple_list_item_1, groupArray);	

					groupList = new ListView(getParent());
					groupList.setSelector(new PaintDrawable(0x80B3B3B3));
					groupList.setAdapter(groupAdapter);
					groupList.setOnItemClickListener(this);
					linearLayout.addView(groupList);
				}

				@Override
				public void onClick(View view) {
					if(view == okButton) {
						if(!sFolder.equalsIgnoreCase("")) {
							
							// Unlike MoveTheme1 and MoveTheme2, this match uses contentData's
							// phone, date and time exactly as stored, without normalizing the
							// phone.
							String sSQL = "Update PageTBL Set pName='" + sqlText(sFolder) + "' Where pPhone='" + sqlText(contentData.sPhone) + "' And pDate='" + sqlText(contentData.sDate) + "' And pTime='" + sqlText(contentData.sTime) + "'";
							bs_AppValue.HttpQuerySQL(sSQL);
							Toast.makeText(getApplicationContext(), sFolder + "에 등록 되었습니다.", Toast.LENGTH_SHORT).show();
						}else {
							
							// With no pick the name is cleared; sFolder is empty, so the toast
							// shows only its suffix.
							String sSQL = "Update PageTBL Set pName='" + sqlText(sFolder) + "' Where pPhone='" + sqlText(contentData.sPhone) + "' And pDate='" + sqlText(contentData.sDate) + "' And pTime='" + sqlText(contentData.sTime) + "'";
							bs_AppValue.HttpQuerySQL(sSQL);
							Toast.makeText(getApplicationContext(), sFolder + "에서 삭제 되었습니다.", Toast.LENGTH_SHORT).show();
						}
						dismiss();
					}
				}
				
				@Override
				public void onBackPressed() {
					dismiss();
				}

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					sFolder = groupArray.get(position).toString();
				}
			}

			CustomDialog customDialog = new CustomDialog(getParent());
			customDialog.show();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.midavio_preview);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
		
		// The download helper is given the application object before any bitmap is fetched.
		bs_AppValue = ((MidaVio_Data) this.getApplication());
		bsDownload = new MidaVio_Download();
		bsDownload.SetApplication(bs_AppValue);
		
		// 관리
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_manage);
		// The shared right header image becomes this screen's tool toggle; ShowTools registers it
		// again each time.
		bs_AppValue._bsRightImage.setOnClickListener(this);
		
		// Group & SubGroup
		bsInputMode = -1;
		bsMode = -1;
    	sName = "";
		sSubGroup = "";
		sGroup = "";
		
		sTime = ""; sDate = ""; sPhone = ""; sNetwork = "";
		
		// contentData2 is cleared and then refilled by loadData2 from the Intent's phone, date and
		// time; without an Intent it stays cleared.
		contentData = bs_AppValue.contentData2;
		contentData.clearData();
		
		// Get Intent
		Intent intent = getIntent();
		if(intent != null) {
			bsMode = intent.getIntExtra("Mode", -1);
			
			sPhone = intent.getStringExtra("Phone");
			sDate  = intent.getStringExtra("Date");
			sTime  = intent.getStringExtra("Time");
	    	
			// Get Template
			sTemplate = intent.getStringExtra("Template");
			contentData = bs_AppValue.loadData2(sPhone, sDate, sTime, contentData);
		}
	    
//******************************************************************************************
// Popup Menu
//******************************************************************************************
	    controlView = (LinearLayout)findViewById(R.id.bs_preview_control);
		controlView.setVisibility(View.GONE);
		
		toolLayer = (LinearLayout)findViewById(R.id.bs_make_tool);
		toolLayer.setVisibility(View.GONE);
		
		ImageButton btnZoom = (ImageButton)findViewById(R.id.bs_zoom);
		btnZoom.setOnClickListener(this);
		
		ImageButton btnOpen = (ImageButton)findViewById(R.id.bs_load_open);
		btnOpen.setOnClickListener(this);
		
		ImageButton btnDel = (ImageButton)findViewById(R.id.bs_data_delete);
		btnDel.setOnClickListener(this);
		
		ImageButton btnTheme1 = (ImageButton)findViewById(R.id.bs_view_theme1);
		btnTheme1.setOnClickListener(this);
		
		ImageButton btnTheme2 = (ImageButton)findViewById(R.id.bs_view_theme2);
		btnTheme2.setOnClickListener(this);
		
		ImageButton btnTemplate = (ImageButton)findViewById(R.id.bs_template);
		btnTemplate.setOnClickListener(this);
		
		ImageButton btnEtc = (ImageButton)findViewById(R.id.bs_view_etc);
		btnEtc.setOnClickListener(this);
		
		// Users at level 4 or below never see edit layer 6.
		if(bs_AppValue._bsUserLevel <= 4) {
			LinearLayout layout = (LinearLayout)findViewById(R.id.bs_make_edit_layer6);
			layout.setVisibility(View.GONE);
		}
//******************************************************************************************
// Popup Menu
//******************************************************************************************
		
		if(bsMode == -1 && !contentData.sClass.equalsIgnoreCase("") && contentData.sPhone.replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0"))) 
	    {
			// Owner view: the control bar is shown and the layout area is shorter than in the
			// other branch.
			controlView.setVisibility(View.VISIBLE);
    		
			TextView txtMsg1 = (TextView)findViewById(R.id.bs_list_text1);
			txtMsg1.setVisibility(View.GONE);
			
			TextView txtMsg2 = (TextView)findViewById(R.id.bs_list_text2);
	    	txtMsg2.setVisibility(View.VISIBLE);
	    	
	    	TextView txtMsg3 = (TextView)findViewById(R.id.bs_list_text3);
			txtMsg3.setVisibility(View.GONE);
			
			TextView txtMsg4 = (TextView)findViewById(R.id.bs_list_text4);
			txtMsg4.setVisibility(View.GONE);
			
	    	// The screen width maps to the preview width; for example 800 gives 790, and any
	    	// unlisted width gives 708. Heights in this branch are smaller than in the other, so
	    	// 1205 gives 956 here instead of 1014.
	    	bsWidth = 708;
		    if(bs_AppValue._bs_S_Width == 800)       bsWidth = 790;
		    else if(bs_AppValue._bs_S_Width == 600)  bsWidth = 590;
		    else if(bs_AppValue._bs_S_Width == 480)  bsWidth = 470;
		    
		    bsHeight = 960;
		    if(bs_AppValue._bs_S_Height == 1205)       bsHeight = 956;
		    else if(bs_AppValue._bs_S_Height == 1024)  bsHeight = 762;
		    else if(bs_AppValue._bs_S_Height == 800)   bsHeight = 534;
	    	
		    // bsWidth2 records the full width so ShowTools can restore it.
		    bsWidth2 = bsWidth;
		    bs_AppValue.SetCXY(bsWidth, bsHeight);
	    }
		else
		{
			bsWidth = 708;
		    if(bs_AppValue._bs_S_Width == 800)       bsWidth = 790;
		    else if(bs_AppValue._bs_S_Width == 600)  bsWidth = 590;
		    else if(bs_AppValue._bs_S_Width == 480)  bsWidth = 470;
		    
		    bsHeight = 1030;
		    if(bs_AppValue._bs_S_Height == 1205)       bsHeight = 1014;
		    else if(bs_AppValue._bs_S_Height == 1024)  bsHeight = 818;
		    else if(bs_AppValue._bs_S_Height == 800)   bsHeight = 590;
		    
		    bsWidth2 = bsWidth;
		    bs_AppValue.SetCXY(bsWidth, bsHeight);
		}
		
		absoluteLayout = (AbsoluteLayout)findViewById(R.id.bs_preview_layout);
		// The absolute layout is made at least as large as the area passed to SetCXY.
		absoluteLayout.setMinimumWidth(bsWidth);
	    absoluteLayout.setMinimumHeight(bsHeight);
		    
		rootPreview = (LinearLayout)findViewById(R.id.bs_preview_main);
		subPreview = (LinearLayout)findViewById(R.id.bs_preview_sub);
		
		rootImage = (ImageView)findViewById(R.id.bs_preview_main_image);
		// The enlarged-picture view starts hidden with zero size; a picture tap gives it real
		// layout params.
		rootImage.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
		rootImage.setVisibility(View.GONE);
		
		rootText = (TextView)findViewById(R.id.bs_preview_main_title);
		rootText.setVisibility(View.GONE);
		
		tailLayer = (LinearLayout)findViewById(R.id.bs_make_input);
		tailLayer.setVisibility(View.GONE);

		inputData = (EditText)findViewById(R.id.bs_make_input_edit);
		
		btnClear = (Button)findViewById(R.id.bs_button_clear);
		btnClear.setOnClickListener(this);
		
		btnOK = (Button)findViewById(R.id.bs_button_ok);
		btnOK.setOnClickListener(this);
		
		btnCancel = (Button)findViewById(R.id.bs_button_cancel);
		btnCancel.setOnClickListener(this);
		
		// 보기화면 읽어 들이기
		ReadPageContents(sGroup, sSubGroup, sTemplate);
		ChangePageContents();
		
		// 기존 Data배치 재설정
		ResizePageContents(sGroup, sSubGroup, sTemplate);
		
		// Fill the page with the data
		WritePageContents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops any playing movie and drops references, then hands the decor view tree to
		// MidaVio_Recycle.recursiveRecycle.
		if(m_preview != null && m_preview.isPlaying()) m_preview.Stop();
		m_preview = null;
		
	    contentData = null;
		bsDownload = null;
	    
	    bs_AppValue = null;

		MidaVio_Recycle.recursiveRecycle(this.getWindow().getDecorView());
	    System.gc();
	}
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	
	}
    
    /**
     * Opens a URL in any app that handles the VIEW action; blank or whitespace-only text is
     * ignored.
     */
    public void CallBrowser(String sURL){
    	
    	if(!sURL.trim().equalsIgnoreCase("")) {
    		Intent intent = new Intent("android.intent.action.VIEW");
    		Uri u = Uri.parse(sURL);
    		intent.setData(u);
    		startActivity(intent);
    	}
    }
    
    /**
     * Opens or closes the side tool panel. Opening subtracts 99 from bsWidth. Closing adds it back
     * only if the result would not exceed bsWidth2, so 708 goes to 609 and back to 708, and
     * closing an already shut panel leaves 708. The new width goes to SetCXY, then the page is
     * placed again and placeholders are hidden again.
     */
    public void ShowTools(boolean bFlag){
    	if(bFlag){
    		bsWidth -= 99;
    		toolLayer.setVisibility(View.VISIBLE);
    		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_manage_r);
    	}else {
    		if(bsWidth + 99 <= bsWidth2) bsWidth += 99;
    		toolLayer.setVisibility(View.GONE);
    		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_manage);
    	}

	    bs_AppValue._bsRightImage.setOnClickListener(this);
	    
	    bs_AppValue.SetCXY(bsWidth, bsHeight);
	    
		ResizePageContents(sGroup, sSubGroup, sTemplate);
		CheckDataState();
    }
    
    /**
     * Opens MidaVio_Preview2 for zooming with the same page keys, inside the activity group chosen
     * by bsMode: 0 or 1 uses the grid group, 2 the view group, 3 the make group and 5 the setting
     * group. Any other mode starts nothing but still shows the toast and the left header image.
     */
    public void ViewZoomScreen(){
    	
		Toast.makeText(this, "'스마트북' 확대/축소 모드 입니다.", Toast.LENGTH_LONG).show();
		
    	Intent intent = new Intent(this, MidaVio_Preview2.class);
    	
    	intent.putExtra("Phone", this.sPhone);
		intent.putExtra("Date", this.sDate);
		intent.putExtra("Time", this.sTime);
		intent.putExtra("Template", this.sTemplate);
		
		if(this.bsMode == 0 || this.bsMode == 1) {
			View view = MidaVio_Grid.BSGridGroup.getLocalActivityManager().startActivity("Preview_2", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			MidaVio_Grid.BSGridGroup.replaceView(view, "Preview_2");
		}else if(this.bsMode == 2) {
			View view = MidaVio_View.BSViewGroup.getLocalActivityManager().startActivity("Preview_2", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			MidaVio_View.BSViewGroup.replaceView(view, "Preview_2");
		}else if(this.bsMode == 3) {
			View view = MidaVio_Make.BSMakeGroup.getLocalActivityManager().startActivity("Preview_2", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			MidaVio_Make.BSMakeGroup.replaceView(view, "Preview_2");
		}else if(this.bsMode == 5) {
			View view = MidaVio_Setting.BSSetGroup.getLocalActivityManager().startActivity("Preview_2", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			MidaVio_Setting.BSSetGroup.replaceView(view, "Preview_2");
		}
		bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the editing tab to open this template. It sets the open-template flag and the template
     * on bs_AppValue.contentData before switching to tab 2.
     */
    public void getTemplate(){
    	
    	bs_AppValue._bsOpenTempFlag = 1;
		bs_AppValue.contentData.sTemplate = sTemplate;
    	bs_AppValue._bs_TabHost.setCurrentTab(2);
    }

    @Override
	public void onClick(View view) {
		
	    int getID = view.getId();
		if (getID == R.id.bs_rightimage) {
			
			// Visitors see layers 2 and 3, and level 10 users also see 4 and 5; owners see 2, 4
			// and 5. Either way the tap toggles the panel.
			if(this.contentData != null){
				if(!this.contentData.sPhone.replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0"))) {
					((LinearLayout)findViewById(R.id.bs_make_edit_layer2)).setVisibility(View.VISIBLE);
					((LinearLayout)findViewById(R.id.bs_make_edit_layer3)).setVisibility(View.VISIBLE);
					((LinearLayout)findViewById(R.id.bs_make_edit_layer4)).setVisibility(View.GONE);
			    	((LinearLayout)findViewById(R.id.bs_make_edit_layer5)).setVisibility(View.GONE);
			    	
			    	if(bs_AppValue._bsUserLevel == 10) {
			    		((LinearLayout)findViewById(R.id.bs_make_edit_layer4)).setVisibility(View.VISIBLE);
				    	((LinearLayout)findViewById(R.id.bs_make_edit_layer5)).setVisibility(View.VISIBLE);
			    	}
			    	
			    	if(toolLayer.getVisibility() == View.GONE) ShowTools(true);
			    	else                                       ShowTools(false);
				}else {
					((LinearLayout)findViewById(R.id.bs_make_edit_layer2)).setVisibility(View.VISIBLE);
					((LinearLayout)findViewById(R.id.bs_make_edit_layer3)).setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.bs_make_edit_layer4)).setVisibility(View.VISIBLE);
			    	((LinearLayout)findViewById(R.id.bs_make_edit_layer5)).setVisibility(View.VISIBLE);
			    	
			    	if(toolLayer.getVisibility() == View.GONE) ShowTools(true);
			    	else                                       ShowTools(false);
				}
			}
	    	
	    }else if (getID == R.id.bs_zoom) {
			
	    	ShowTools(false);
	    	ViewZoomScreen();
	    }else if (getID == R.id.bs_load_open) {
	    	
			// Editing is offered only for unclassified pages or the user's own; other pages just
			// switch to tab 2. In the editing case the shared contentData becomes the editor's
			// data, and the group's history is popped down to its first entry.
			if(bs_AppValue == null || this.contentData == null) return;
			ShowTools(false);
			
			Toast.makeText(this, "꾸미기(편집) 모드로 전환됩니다.", Toast.LENGTH_LONG).show();
			
			if(this.contentData.sClass.equalsIgnoreCase("") || this.contentData.sPhone.replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0"))) {
				bs_AppValue.contentData = this.contentData; 
		    	bs_AppValue.SendActivityMessage();
				
		    	bs_AppValue._bsOpenFlag = 1;
		    	bs_AppValue._bs_TabHost.setCurrentTab(2);

		    	if(MidaVio_Make.BSMakeGroup != null) {
		    		int iHistoryCnt = MidaVio_Make.BSMakeGroup.history.size();
		        	if(iHistoryCnt > 1) {
		        		
		        		// Three history entries need two back calls, which returns that tab to its
		        		// root screen.
		        		for(int i=iHistoryCnt; i>1; i--) {
		        			MidaVio_Make.BSMakeGroup.back();
		        		}
		        	}
		    	}else if(MidaVio_View.BSViewGroup != null) {
		    		int iHistoryCnt = MidaVio_View.BSViewGroup.history.size();
		        	if(iHistoryCnt > 1) {
		        		
		        		for(int i=iHistoryCnt; i>1; i--) {
		        			MidaVio_View.BSViewGroup.back();
		        		}
		        	}
		    	}
			}else {
				if(bs_AppValue != null) bs_AppValue._bs_TabHost.setCurrentTab(2);
			}

	    }else if (getID == R.id.bs_data_delete) {
	    	
	    	ShowTools(false);
	    	
	    	// Deletion waits for Yes. Then deleteData2 removes the page, the other screens are
	    	// notified and the parent navigates back.
	    	AlertDialog.Builder alt_bld = new AlertDialog.Builder(getParent());
	    	alt_bld.setMessage("데이터를삭제 하시겠습니까?")
		    			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int id) {
		    				bs_AppValue.deleteData2(MidaVio_Preview.this.sPhone, MidaVio_Preview.this.sDate, MidaVio_Preview.this.sTime);
		    				bs_AppValue.SendActivityMessage();
		    				getParent().onBackPressed();
		    		}
		    	}).setNegativeButton("No", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    			dialog.cancel();
		    		}
		    	});
	    	
	    	AlertDialog alert = alt_bld.create();
		    alert.setIcon(R.drawable.bs_icon);
		    alert.show();
		    
	    }else if (getID == R.id.bs_view_theme1) {
	    	ShowTools(false);
	    	MoveTheme1();
	    }else if (getID == R.id.bs_view_theme2) {
	    	ShowTools(false);
	    	MoveTheme2();
	    }else if (getID == R.id.bs_view_etc) {
	    	ShowTools(false);
	    	MoveTheme3();
	    }else if (getID == R.id.bs_template) {
	    	ShowTools(false);
	    	getTemplate();
	    }else if (getID == R.id.bs_preview_movie) {
	    	setMoviePlay();
	    }else if (getID == R.id.bs_preview_main_image) {
	    	
	    	// A tap on the enlarged picture closes it: the movie resumes if there is one, the
	    	// enlarged view is emptied and hidden, and the normal page returns.
	    	if(m_preview != null && m_preview.videoPlayer != null) {
    			m_preview.videoPlayer.start();
    			m_preview.setVisibility(View.VISIBLE);
    			imgMovie.setVisibility(View.VISIBLE);
    		}
	    	
			rootImage.setOnClickListener(null);
			rootImage.setBackgroundDrawable(null);
	    	rootImage.setVisibility(View.GONE);
	    	rootText.setVisibility(View.GONE);
	    	
	    	subPreview.setVisibility(View.VISIBLE);
	    	
	    	// This control bar condition also admits user level 5 and up, unlike the one in
	    	// onCreate.
	    	if((this.contentData.sPhone.replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0")) || bs_AppValue._bsUserLevel >= 5) && bsMode == -1)
	    		controlView.setVisibility(View.VISIBLE);
	    	bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
	    	
	    }else if (getID == R.id.bs_preview_picture1 || getID == R.id.bs_preview_picture2 ||
			   	  getID == R.id.bs_preview_picture3 || getID == R.id.bs_preview_picture4 || 
			   	  getID == R.id.bs_preview_picture5) {
			
			ShowTools(false);
			
	    	// Maps the tapped picture to its file prefix; picture3 gives Image3-.
	    	String sImage = "";
	    	if(getID == R.id.bs_preview_picture1) sImage = "Image1-";
	    	if(getID == R.id.bs_preview_picture2) sImage = "Image2-";
	    	if(getID == R.id.bs_preview_picture3) sImage = "Image3-";
	    	if(getID == R.id.bs_preview_picture4) sImage = "Image4-";
	    	if(getID == R.id.bs_preview_picture5) sImage = "Image5-";
	    	
	    	subPreview.setVisibility(View.GONE);
	    	rootImage.setVisibility(View.VISIBLE);
	    	
			String sDate = contentData.sDate.replace("년 ", "-").replace("월 ", "-").replace("일", "");
		    String sTime = contentData.sTime.replace("시 ", ""). replace("분 ", "").replace("초", "");
			
	    	// This URL has no sNetwork suffix, unlike the one LoadWebBitmap builds.
	    	String sURL = "http://www.pagehost.example/android/Data/" + contentData.sPhone + "/" + sDate + "/" + sImage + sTime + ".jpg";
	    	Bitmap bitmap = bsDownload.downloadBitmap(sURL);
	    	
			// On success the movie pauses and hides so only the enlarged picture remains, and the
			// left header image is hidden. On failure the page is restored as if the enlarged view
			// had been closed.
			if(bitmap != null) {
				if(m_preview != null && m_preview.videoPlayer != null) {
					m_preview.videoPlayer.pause();
					m_preview.setVisibility(View.GONE);
					imgMovie.setVisibility(View.GONE);
				}
		    	
		    	rootText.setVisibility(View.VISIBLE);
		    	
		    	// The enlarged picture fills the width and takes the remaining height through
		    	// weight 1.
		    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		    	rootImage.setLayoutParams(params);
		    	rootImage.setBackgroundColor(Color.TRANSPARENT);
				rootImage.setImageBitmap(bitmap);
	    		rootImage.setOnClickListener(this);
	    		
	    		if((this.contentData.sPhone.replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0")) || bs_AppValue._bsUserLevel >= 5) && bsMode == -1)
	    			controlView.setVisibility(View.VISIBLE);
				bs_AppValue._bsLeftImage.setVisibility(View.GONE);
			}else {
				if(m_preview != null && m_preview.videoPlayer != null) {
					m_preview.videoPlayer.start();
					m_preview.setVisibility(View.VISIBLE);
	    			imgMovie.setVisibility(View.VISIBLE);
				}
				
		    	rootText.setVisibility(View.GONE);
		    	rootImage.setVisibility(View.GONE);
		    	
		    	subPreview.setVisibility(View.VISIBLE);
		    	
		    	if((this.contentData.sPhone.replace("-", "").replace("+82", "0").equalsIgnoreCase(bs_AppValue._bsPhoneNumber.replace("-", "").replace("+82", "0")) || bs_AppValue._bsUserLevel >= 5) && bsMode == -1)
		    		controlView.setVisibility(View.VISIBLE);
		    	bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
			}
			
	    }else if (getID == R.id.bs_preview_link1) {
	    	
	    	// Link 1 opens a share dialog. The page's screen image is first fetched to Screen.jpg,
	    	// so the email and image-share choices can attach it through fileUri.
	    	String sDate = contentData.sDate.replace("년 ", "-").replace("월 ", "-").replace("일", "");
		    String sTime = contentData.sTime.replace("시 ", "").replace("분 ", "").replace("초", "");

		    String fPath = bs_AppValue.BS_FOLDER + "/Screen.jpg";
		    String sURL = "http://www.pagehost.example/android/Data/" + contentData.sPhone + "/" + sDate + "/Screen-" + sTime + ".jpg";

		    Uri fileUri = Uri.fromFile(new File(fPath));
		    bs_AppValue.GetDataURL(sURL, fPath);
    	
	    	AlertDialog.Builder alt_bld = new AlertDialog.Builder(getParent());
	    	alt_bld.setMessage("데이타를 전송하시겠습니까?")
		    			.setPositiveButton("브라우저", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                	// The browser choice reads the URL that SetLinkFlag stored invisibly
		                	// on the button.
		                	CallBrowser(txtLink1.getText().toString());
		                	dialog.cancel();
		                }
		    	}).setNeutralButton("E메일", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		    			intent.setType("plain/text");
		    			
		    			String[] tos={"e메일 주소 입력"};
		    			intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
		    			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "꾸러미 컨텐츠");
		    			intent.putExtra(android.content.Intent.EXTRA_TEXT  , "작성 날짜 : " + contentData.sDate + "\n작성 시간 : " + contentData.sTime + "\n제       목 : " + contentData.sTitle1 + "\n\nURL : " + txtLink1.getText().toString().trim());
		    			intent.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
		    			startActivity(intent);
		    			
	    				dialog.cancel();
		    		}
		    	}).setNegativeButton("카카오톡", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    			
		    			Intent share = new Intent(android.content.Intent.ACTION_SEND);
		    			share.setType("image/*");
		    			share.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
		    			startActivity(Intent.createChooser(share, "Choose"));
		    			
		    			dialog.cancel();
		    		}
		    	});
	    	
	    	AlertDialog alert = alt_bld.create();
		    alert.setIcon(R.drawable.bs_icon);
		    alert.show();
	    }else if (getID == R.id.bs_preview_link2) {
	    	// Links 2 to 5 skip the dialog and open directly in the browser.
	    	CallBrowser(txtLink2.getText().toString());
	    }else if (getID == R.id.bs_preview_link3) {
	    	CallBrowser(txtLink3.getText().toString());
	    }else if (getID == R.id.bs_preview_link4) {
	    	CallBrowser(txtLink4.getText().toString());
	    }else if (getID == R.id.bs_preview_link5) {
	    	CallBrowser(txtLink5.getText().toString());
	    }else if (getID == R.id.bs_button_clear) { 
	    	// Clear empties the text but keeps the input panel open.
	    	inputData.setText("");
	    }else if (getID == R.id.bs_button_ok) {
	    	
	    	// OK closes the input panel, hides the keyboard and inserts the typed text as a
	    	// comment on this page. The comment is stamped with the current date and time in the
	    	// same formats the pages store.
	    	bsInputMode = -1;
	    	tailLayer.setVisibility(View.GONE);
	    	
	    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputData.getWindowToken(),0);
            
	    	Format formatter = new SimpleDateFormat("yyyy년 MM월 dd일");	
			String sDate = formatter.format(new Date());
			Format formatter1 = new SimpleDateFormat("HH시 mm분 ss초");	
			String sTime = formatter1.format(new Date());
            
			// Quotes in the typed text are doubled so they stay inside the SQL literal
	    	String sSql = "Insert Into TextTBL (tPage, tPhone, tName, tDate, tTime, tText) Values (" + String.valueOf(contentData.id) + ", '" + sqlText(bs_AppValue._bsPhoneNumber) + "', '" + sqlText(bs_AppValue._bsUserName) + "', '" + sDate + "', '" + sTime + "', '" + inputData.getText().toString().replace("'", "''") + "')";
	    	bs_AppValue.HttpExecSQL(sSql);
	    }else if (getID == R.id.bs_button_cancel) {
	    	// Cancel closes the panel and the keyboard without saving.
	    	bsInputMode = -1;
	    	tailLayer.setVisibility(View.GONE);
	    	
	    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputData.getWindowToken(),0);
	    }
	}
}
