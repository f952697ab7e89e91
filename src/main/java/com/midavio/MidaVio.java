/*
 * Hosts the app's main screen as a five-tab TabActivity, where each tab launches its own activity,
 * and keeps a custom title bar in step with the selected tab. onCreate sets up the window, then
 * InitVariable, InitBottomBar and InitBottomBarClick must run in that order, because the later two
 * read the bs_AppValue and tabHost fields that InitVariable fills. Every tab switch passes from
 * onTabChanged to SelectTabHost, which clears and rebuilds the content group of the new tab,
 * clears the old tab's group and rewires the left title image. Shared state lives on the
 * MidaVio_Data application object, which ShowPopup also fills from a server query.
 */
package com.midavio;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidaVio extends TabActivity implements TabHost.OnTabChangeListener {
	public TabHost tabHost;
	/**
	 * Set in InitVariable from getApplication(); holds the user name, title bar images and tab
	 * host that the other methods read.
	 */
	public MidaVio_Data bs_AppValue;
	
	/**
	 * Tab tags in tab-index order; SelectTabHost turns a tag back into its index by position in
	 * this array.
	 */
	public static final String[] sTab = { "테마", "이야기", "꾸미기", "친구", "설정" };
	/**
	 * Center title images, indexed by tab index (0 to 4).
	 */
	public static final int[] iTitle = { R.drawable.mytitle_service,
			 								R.drawable.mytitle_view,
			 								R.drawable.mytitle_make,
			 								R.drawable.mytitle_list,
			 								R.drawable.mytitle_setting };
	/**
	 * iCurrentTab starts at 1; iBackCurrentTab is -1 until the first real switch, so SelectTabHost
	 * then skips cleaning a previous tab.
	 */
	public int iCurrentTab, iBackCurrentTab;

    /**
     * Tabs are added in sTab order, so TabWidget child i, sTab[i] and iTitle[i] all refer to the
     * same tab.
     */
    public void InitBottomBar() {
    	TabHost.TabSpec tabSpec;
			
		tabSpec = tabHost.newTabSpec(sTab[0])
				.setIndicator("")
				.setContent(new Intent(this, MidaVio_Grid.class));
		tabHost.addTab(tabSpec);
		
		tabSpec = tabHost.newTabSpec(sTab[1])
				.setIndicator("")
				.setContent(new Intent(this, MidaVio_View.class));
		tabHost.addTab(tabSpec);
		
		tabSpec = tabHost.newTabSpec(sTab[2])
				.setIndicator("")
				.setContent(new Intent(this, MidaVio_Make.class));
		tabHost.addTab(tabSpec);
		
		tabSpec = tabHost.newTabSpec(sTab[3])
				.setIndicator("")
				.setContent(new Intent(this, MidaVio_List.class));
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec(sTab[4])
				.setIndicator("")
				.setContent(new Intent(this, MidaVio_Setting.class));
		tabHost.addTab(tabSpec);
		
		// Registered after all tabs exist, so the setCurrentTab calls below reach onTabChanged
		// whenever they change the tab.
		tabHost.setOnTabChangedListener(this);
		
		// Without a user name, start on the settings tab
		if ( bs_AppValue._bsUserName.equalsIgnoreCase("") || 
		     bs_AppValue._bsUserName.equalsIgnoreCase("null") ||
		     bs_AppValue._bsUserName.equalsIgnoreCase("나 (본인)") ) {
			tabHost.setCurrentTab(4);
		} else {
			tabHost.setCurrentTab(iCurrentTab);
			
		    // Builds the View group and points the left title image at it, as SelectTabHost would
		    // do for tab 1.
		    MidaVio_View.BSViewGroup.createActivity();
		    bs_AppValue._bsLeftImage.setOnClickListener(MidaVio_View.BSViewGroup);
		}	
    }
    
    /**
     * Gives the indicator for tab idx its _on background and every other indicator its _off one,
     * then sets the center title image; for example, idx 2 shows make_on, four _off images and
     * mytitle_make. If idx is outside 0 to 4, iTitle throws.
     */
    public void InitBottomBarClick(int idx) {
    	TabWidget tw = tabHost.getTabWidget();

    	for (int i = 0; i < tw.getChildCount(); i++) {
    		switch (i) {
    			case 0: 
    				if (idx == 0) {
    					tw.getChildAt(i).setBackgroundResource(R.drawable.service_on);
    				}else {
    					tw.getChildAt(i).setBackgroundResource(R.drawable.service_off);
    				}
    				break;
    			case 1:
    				if (idx == 1) {
    					tw.getChildAt(i).setBackgroundResource(R.drawable.view_on);
    				}else {
    					tw.getChildAt(i).setBackgroundResource(R.drawable.view_off);
    				}
    				break;
    			case 2:
    				if (idx == 2) {
    					tw.getChildAt(i).setBackgroundResource(R.drawable.make_on);
    				}else {
    					tw.getChildAt(i).setBackgroundResource(R.drawable.make_off);
    				}
    				break;
    			case 3:
    				if (idx == 3) {
    					tw.getChildAt(i).setBackgroundResource(R.drawable.friend_on);
    				}else {
    					tw.getChildAt(i).setBackgroundResource(R.drawable.friend_off);
    				}
    				break;
    			case 4:
    				if (idx == 4) {
    					tw.getChildAt(i).setBackgroundResource(R.drawable.setting_on);
    				}else {
    					tw.getChildAt(i).setBackgroundResource(R.drawable.setting_off);
    				}
    				break;
    		}  		
    	}

		bs_AppValue._bsCenterImage.setBackgroundDrawable(getResources().getDrawable(iTitle[idx]));
    }
    
    /**
     * Maps the tag to an index; a tag that matches nothing leaves iCurrentTab as it was, so the
     * change check below then does nothing. Example: moving from 1 to 3 clears and recreates the
     * List group, highlights the friend indicator, then clears the View group's history.
     */
    public void SelectTabHost(String tabId) {
    	// Saved before overwriting so the old tab can be cleaned after the new one is built.
    	iBackCurrentTab = iCurrentTab;
    	if (tabId == MidaVio.sTab[0]) {
    		iCurrentTab = 0;
    	}else
    	if (tabId == MidaVio.sTab[1]) {
    		iCurrentTab = 1;
    	}else
    	if (tabId == MidaVio.sTab[2]) {
    		iCurrentTab = 2;
    	}else
    	if (tabId == MidaVio.sTab[3]) {
    		iCurrentTab = 3;
    	}else
    	if (tabId == MidaVio.sTab[4]) {
    		iCurrentTab = 4;
    	}    	
    	
    	if (iBackCurrentTab != iCurrentTab) {
			bs_AppValue.setStartMode(iCurrentTab);
			
			if (iCurrentTab == 0) {
				// Removes history entries by index from its size down to 1, last first; index 0 is
				// never passed to removeView.
				int iHisCnt = MidaVio_Grid.BSGridGroup.history.size();
				if (iHisCnt >= 1) {
					for (int i = iHisCnt; i >= 1; i--) {
						MidaVio_Grid.BSGridGroup.removeView(i);
					}
				}
				// The Grid group is the only one rebuilt with an argument, the bundle type stored
				// on the application object.
				MidaVio_Grid.BSGridGroup.createActivity(bs_AppValue._bsBundleType);
		    	InitBottomBarClick(0);				
			    bs_AppValue._bsLeftImage.setOnClickListener(MidaVio_Grid.BSGridGroup);
			} else if (iCurrentTab == 1) {
				int iHisCnt = MidaVio_View.BSViewGroup.history.size();
				if (iHisCnt >= 1) {
					for (int i = iHisCnt; i >= 1; i--) {
						MidaVio_View.BSViewGroup.removeView(i);
					}
				}				
			    MidaVio_View.BSViewGroup.createActivity();
		    	InitBottomBarClick(1);
			    bs_AppValue._bsLeftImage.setOnClickListener(MidaVio_View.BSViewGroup);				
			} else if (iCurrentTab == 2) {
				int iHisCnt = MidaVio_Make.BSMakeGroup.history.size();
				if (iHisCnt >= 1) {
					for (int i = iHisCnt; i >= 1; i--) {
						MidaVio_Make.BSMakeGroup.removeView(i);
					}
				}				
				MidaVio_Make.BSMakeGroup.createActivity(true);
			    InitBottomBarClick(2);
			    bs_AppValue._bsLeftImage.setOnClickListener(MidaVio_Make.BSMakeGroup);
			} else if (iCurrentTab == 3) {
				int iHisCnt = MidaVio_List.BSListGroup.history.size();
				if (iHisCnt >= 1) {
					for (int i = iHisCnt; i >= 1; i--) {
						MidaVio_List.BSListGroup.removeView(i);
					}
				}				
				MidaVio_List.BSListGroup.createActivity();
			    InitBottomBarClick(3);
				bs_AppValue._bsLeftImage.setOnClickListener(MidaVio_List.BSListGroup);
			} else if (iCurrentTab == 4) {
				int iHisCnt = MidaVio_Setting.BSSetGroup.history.size();
				if (iHisCnt >= 1) {
					for (int i = iHisCnt; i >= 1; i--) {
						MidaVio_Setting.BSSetGroup.removeView(i);
					}
				}				
				MidaVio_Setting.BSSetGroup.createActivity();
			    InitBottomBarClick(4);
				bs_AppValue._bsLeftImage.setOnClickListener(MidaVio_Setting.BSSetGroup);
			}
			  
			// Skipped on the first switch (-1). Any exception while clearing the old tab is
			// swallowed, so the switch still finishes.
			if (iBackCurrentTab != -1) {
				try { 
					if (iBackCurrentTab == 0) {
						int iHisCnt = MidaVio_Grid.BSGridGroup.history.size();
						if (iHisCnt >= 1) {
							for (int i = iHisCnt; i >= 1; i--) {
								MidaVio_Grid.BSGridGroup.removeView(i);
							}
						} 				
					}else if (iBackCurrentTab == 1) {
						int iHisCnt = MidaVio_View.BSViewGroup.history.size();
						if (iHisCnt >= 1) {
							for (int i = iHisCnt; i >= 1; i--) {
								MidaVio_View.BSViewGroup.removeView(i);
							}
						} 				
					}else if (iBackCurrentTab == 2) {
						int iHisCnt = MidaVio_Make.BSMakeGroup.history.size();
						if (iHisCnt >= 1) {
							for (int i = iHisCnt; i >= 1; i--) {
								MidaVio_Make.BSMakeGroup.removeView(i);
							}
						} 				
					}else if (iBackCurrentTab == 3) {
						int iHisCnt = MidaVio_List.BSListGroup.history.size();
						if (iHisCnt >= 1) {
							for (int i = iHisCnt; i >= 1; i--) {
								MidaVio_List.BSListGroup.removeView(i);
							}
						} 				
					}else if (iBackCurrentTab == 4) {
						int iHisCnt = MidaVio_Setting.BSSetGroup.history.size();
						if (iHisCnt >= 1) {
							for (int i = iHisCnt; i >= 1; i--) {
								MidaVio_Setting.BSSetGroup.removeView(i);
							}
						} 				
					}
				} catch (Exception ex) {
					
				}
			}
			// Hidden after every real switch, whichever tab was chosen.
			bs_AppValue._bsLeftImage.setVisibility(View.INVISIBLE);			
		}
    }
    
    /**
     * Must run before the other init methods. It reads the saved environment and also stores the
     * tab host on the application object, so code holding that object can reach it.
     */
    public void InitVariable() {
    	iCurrentTab = 1;
    	iBackCurrentTab = -1;
		    
		bs_AppValue = (MidaVio_Data) getApplication();
		bs_AppValue.readEnvironment();		
		bs_AppValue._bs_TabHost = tabHost = getTabHost();
		    
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Screen size in pixels, kept on the application object for other screens.
		bs_AppValue._bs_S_Width = display.getWidth();
		bs_AppValue._bs_S_Height = display.getHeight();
		
	  	// Works only because onCreate requested FEATURE_CUSTOM_TITLE before setContentView.
	  	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.midavio_titlebar);
		  
	   	// Climbs two parents from the custom title layout to the window's title container and
	   	// zeroes the padding of its child 1; this depends on the platform's view layout.
	   	ViewGroup vgTitle = (ViewGroup)findViewById(R.id.midavio_titlebar).getParent().getParent();
	  	ViewGroup vg1 = (ViewGroup)vgTitle.getChildAt(1);
        vg1.setPadding(0,0,0,0);
	    
	    bs_AppValue._bsLeftImage = (ImageView)findViewById(R.id.bs_leftimage);
	    // Starts hidden.
	    bs_AppValue._bsLeftImage.setVisibility(View.INVISIBLE);
	    bs_AppValue._bsCenterImage = (ImageView)findViewById(R.id.bs_centerimage);
	    bs_AppValue._bsRightImage = (ImageView)findViewById(R.id.bs_rightimage);
    }
	    
    /**
     * Shows nothing when the query returns null. Only the first row is used: it fills the service
     * fields on the application object and the dialog text. An empty array or a missing key throws
     * JSONException, which stops the remaining assignments, but the dialog is still shown.
     */
    public void ShowPopup()
    {
    	String QueryString = "Select * From ConfigTBL Where cUse='YES'";
		JSONArray jArray = bs_AppValue.HttpQuerySQL(QueryString);
		if (jArray != null) {
			
	    	class CustomDialog extends Dialog implements android.view.View.OnClickListener {
	    		TextView txtTitle, txtMessage, txtMemo;
	    		Button btnClose;
	    		
	    		public CustomDialog(Context context, JSONArray jArray) {
	    			super(context, R.style.BS_Dialog);
	    			requestWindowFeature(Window.FEATURE_NO_TITLE);

	    			// Changes the activity's theme, not the dialog's.
	    			MidaVio.this.setTheme(R.style.BSApp_Theme);
	    			setContentView(R.layout.midavio_message);
	    	    	txtTitle = (TextView) findViewById(R.id.bs_msg_title);
	    	    	txtMessage = (TextView) findViewById(R.id.bs_msg_subtitle);
	    	    	txtMemo = (TextView) findViewById(R.id.bs_msg_memo);
	    	    	
	    	    	try {
	    				JSONObject json_data = jArray.getJSONObject(0);
   					
	    				bs_AppValue._bsServiceName = json_data.getString("cService");
	    				bs_AppValue._bsServiceStart = json_data.getString("cSDate");
	    				bs_AppValue._bsServiceEnd = json_data.getString("cEDate");
	    				txtTitle.setText(json_data.getString("cTitle"));
	    				txtMessage.setText(json_data.getString("cBody"));
	    				txtMemo.setText(json_data.getString("cMemo"));
    					
	    			} catch(JSONException e) {
    					
	    			}  //end try
	    			 
	    	    	btnClose = (Button) findViewById(R.id.bs_msg_close);
	    	    	btnClose.setOnClickListener(this);
	    		}

	    		@Override
	    		public void onClick(View v) {
	    			// The dialog closes only through this button or the back key.
	    			if (v == btnClose) {
	    				this.dismiss();
	    			}
	    		}
	    		
	    		@Override
	    		public void onBackPressed() {
	    			this.dismiss();
	    		}
	    	}
	    	
	    	//생성한 클래스객체를 선언
	    	CustomDialog Dlg = new CustomDialog(MidaVio.this, jArray);
	    	Dlg.show();
		}
    }
	    
    /**
     * The orientation, title feature and theme are set before super.onCreate and setContentView,
     * since window features must be requested before content is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(R.style.BSActivity_Theme);		
        super.onCreate(savedInstanceState);        
    	
        setContentView(R.layout.midavio);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        
        InitVariable();   
        InitBottomBar();
        InitBottomBarClick(iCurrentTab);

        // When the init flag is not -1, prepares the database for the user's number and opens the
        // start screen on top; the popup below is still requested.
        if (bs_AppValue._bs_InitFlag != -1) {
        	bs_AppValue.InitDatabase(bs_AppValue._bsUserNumber);
        	startActivity(new Intent(this, MidaVio_Start_0.class));
        }
		
        ShowPopup();
    }
    
	/**
	 * Drops the application reference and recycles the drawables of the whole view tree.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		bs_AppValue = null;

		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}    
    
    /**
     * Slides content from one full parent width to the right into place over 240 ms, speeding up
     * as it goes.
     */
    public Animation inFromRightAnimation() {
    	Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(240);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
	}

	@Override
	public void onTabChanged(String tabId) {
    	SelectTabHost(tabId);
		// Runs after SelectTabHost has rebuilt the tab, so the new content is what slides in.
		tabHost.getCurrentView().startAnimation(inFromRightAnimation());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
