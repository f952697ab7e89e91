/*
 * Shows a two-level tree of template categories next to a list of background templates for the
 * chosen subcategory, inside a parent activity group. onCreate starts InitAsyncTask, whose
 * background step runs ReadTemplateGroup. That step queries the server through
 * bs_AppValue.HttpQuerySQL and fills the parallel bsGroupList and bsSubGroupList. onPostExecute
 * attaches the expandable adapter, expands every group and loads the first subcategory's
 * templates. A child click reloads the template list through ReadTemplateList, and a template
 * click opens MidaVio_Setting_41 in the activity group that matches bsMode.
 */
package com.midavio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidaVio_Setting_4 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {
	public MidaVio_Data		bs_AppValue;
	public ExpandableListView	ExListView;
	public BaseExpandableAdapter	ExListAdapter;
	/**
	 * Index i of bsSubGroupList holds the children of group i in bsGroupList, so the two lists
	 * must keep the same length; a null bsGroupList also tells onPostExecute that the screen is
	 * gone.
	 */
	public ArrayList<String>			bsGroupList;
	public ArrayList<ArrayList<String>>	bsSubGroupList;
	public ListView	fileList;
	public TextView	txtTitle;
	/**
	 * bsMode comes from the "Mode" extra, 4 when the extra is absent and -1 when there is no
	 * intent; bsWidth and bsHeight are recomputed on every ReadTemplateList call.
	 */
	public int			bsMode, bsWidth, bsHeight;

	/**
	 * Caches the row views of ListAdapter so a recycled row skips findViewById.
	 */
	public class ListHolder2 {
		public TextView		txtName, txtGroup, txtPrice;
		public WebView		webView, webView2;
		public String	sName, sPrice, sGroup;
	}
	public class ListHolder {
		public ImageView	imgPicture1, imgPicture2, imgPicture3;
		public LinearLayout imgMovie, backLayout;
		public TextView		txtCaption1, txtCaption2, txtCaption3;
		public TextView		txtBody1, txtBody2, txtBody3, txtDate, txtMemo;
		public LinearLayout headerLayout, tailLayout;
		public Button		txtLink1, txtLink2, txtLink3, txtLink4, txtLink5;
		public Button		txtSound;
		public TextView		txtTitle;
	}
	/**
	 * One template row; sName holds the whole "name,price,folder" string built by
	 * readTemplateList, not just the name.
	 */
	class ListData {
		String	sGroup, sSubGroup, sName;
		ListData(String A, String B, String C) {
			sGroup = A;sSubGroup = B;sName = C;
		}
	}
	public ListAdapter	listAdapter;
	public ArrayList<ListData> fileArray;
	/**
	 * Shared by every getView call and overwritten for each row, so it only holds the most
	 * recently bound row.
	 */
	public String		sData[];

	class ListAdapter		extends BaseAdapter {
		Context				context;
		int					layoutId;
		ArrayList<ListData>	dataArr;
		LayoutInflater		Inflater;

		ListAdapter(Context c, int id, ArrayList<ListData> arr) {
			context = c;
			layoutId = id;
			dataArr = arr;
			Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			if (dataArr == null) return "";
			return dataArr.get(position).sName;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListHolder2		listHolder;

			// WebView setup and finding child views happen only for newly inflated rows; recycled
			// rows get the same holder back from the tag.
			if (convertView == null) {
				convertView = Inflater.inflate(layoutId, parent, false);

				listHolder = new ListHolder2();
				listHolder.webView = (WebView) convertView.findViewById(R.id.bs_list_data);
				listHolder.webView = bs_AppValue.settingWebView(listHolder.webView);
				listHolder.webView2 = (WebView) convertView.findViewById(R.id.bs_list_web);
				listHolder.webView2.setVisibility(View.GONE);
				listHolder.txtName = (TextView) convertView.findViewById(R.id.bs_list_text1);
				listHolder.txtGroup = (TextView) convertView.findViewById(R.id.bs_list_text2);
				listHolder.txtPrice = (TextView) convertView.findViewById(R.id.bs_list_text3);
				convertView.setTag(listHolder);
			} else {
				listHolder = (ListHolder2) convertView.getTag();
			}

			// 데이터 얻기
			sData = dataArr.get(position).sName.split(",", -1);

			// 데이터 표시
			listHolder.txtName.setText("이름 : " + sData[0]);
			// split with limit -1 keeps trailing empty fields, so "A,,F" gives ["A","","F"] and an
			// empty price shows as free instead of failing at index 1.
			if (bs_AppValue.isNull(sData[1]).equalsIgnoreCase("")) {
				listHolder.txtPrice.setText("가격 : 무료");
			} else {
				listHolder.txtPrice.setText("가격 : " + sData[1] + " 원");
			}

			// The preview URL is loaded only when the folder field is non-empty.
			if (!sData[2].equalsIgnoreCase("")) {
				// The requested height is 98 less than the row height; with a list width of 480,
				// bsHeight is 816 and the request asks for 480 by 718.
				String sURL = "http://www.sample-app.example/android/image.php?url=/Template/" + sData[2] + bs_AppValue._bsNetworkMode + "/background.png&width=" + String.valueOf(bsWidth) + "&height=" + String.valueOf(bsHeight-98);
				listHolder.webView.loadUrl(sURL);
			}
			return convertView;
		}
	}

	// SQL 문자열 값 이스케이프
	private String escapeSQL(String s) {
		// Doubles backslashes and single quotes so the value stays inside its quoted SQL literal,
		// e.g. O'Neil becomes O''Neil; null stays null.
		return (s == null) ? null : s.replace("\\", "\\\\").replace("'", "''");
	}

	// 템플릿 파일 리스트 보기
	public void ReadTemplateList(String sGroup, String sSubGroup) {
		// The width is read from the laid-out ListView, so it is 0 if the view has no size yet;
		// the height is 1.7 times the width, truncated, e.g. 480 gives 816.
		bsWidth = fileList.getWidth();
		bsHeight = (int) (bsWidth * 1.7);

		txtTitle.setText(sGroup + " - " + sSubGroup);

		// This local array shadows the ListView field, which is why the adapter is set through
		// this.fileList below.
		String fileList[] = readTemplateList(sGroup, sSubGroup);
		int i;

		fileArray = new ArrayList<ListData>();
		// When the query fails the adapter stays null, and setting it clears whatever list was
		// shown before.
		listAdapter = null;
		if (fileList != null) {
			for (i = 0;i < fileList.length;i++) {
				fileArray.add(new ListData(sGroup, sSubGroup, fileList[i]));
			}
			listAdapter = new ListAdapter(MidaVio_Setting_4.this, R.layout.midavio_list_web, fileArray);
		}
		this.fileList.setAdapter(listAdapter);
	}

	// DB에서 그룹, 텍스트 그룹 읽기
	public String[] readTemplateGroupAll(String mGroup) {
		String sSQL;

		// The subquery takes the codes listed under mGroup in cIndex order. The join keeps rows
		// whose cGroup equals one of those codes' text, giving each category paired with its
		// subcategory text, ordered by the parent's index.
		sSQL = "Select A.cGroup, A.cText From CodeTBL A, " +
				"(Select cIndex, cText From CodeTBL Where cGroup='" + escapeSQL(mGroup) + "' Order by cIndex ASC) B " +
				"Where A.cGroup = B.cText " +
				"Group by A.cGroup, A.cText Order by B.cIndex";
		JSONArray jArray = bs_AppValue.HttpQuerySQL(sSQL);
		String[] fList = null;
		if (jArray != null) {
			fList = new String[jArray.length()];
			for (int i = 0; i < fList.length; i++) {
				JSONObject json_data;
				try {
					json_data = jArray.getJSONObject(i);
					fList[i] = bs_AppValue.isNull(json_data.getString("cGroup")) + ":" +
							bs_AppValue.isNull(jArray.getJSONObject(i).getString("cText"));
				} catch (JSONException e) {
					// One malformed row discards the whole result, and the caller treats it like a
					// failed query.
					return null;
				}
			}
			return fList;
		}
		return null;
	}

	// 템플릿 그룹리스트 읽어서 확장 리스트 어댑터 생성
	public void ReadTemplateGroup() {
		int i , j;

		// 그룹리스트 데이터 변수 선언
		bsGroupList = new ArrayList<String>();
		bsSubGroupList = new ArrayList<ArrayList<String>>();

		// 서브 그룹리스트 임시 데이터 변수 선언
		ArrayList<String> bsSubItem = null;

		// 텍스트 그룹 임시 변수 선언
		String s = "", sGroup[];

		// The category tree is built from consecutive rows: a group starts whenever the part
		// before ':' changes. The ORDER BY on the parent index keeps rows of the same group
		// together.
		sGroup = readTemplateGroupAll("업종");
		if (sGroup == null) sGroup = new String[0];
		for (i = 0;i < sGroup.length;i++) {
			// A subcategory containing ':' splits into several parts, and each part after the
			// first becomes its own child, e.g. "A:B:C" adds children B and C under group A.
			String sData[] = sGroup[i].split(":");

			// A new group flushes the previous group's children first. Because s starts as "", a
			// first row with an empty group name never opens a group, bsSubItem stays null and its
			// children are dropped.
			if (!s.equalsIgnoreCase(sData[0])) {
				if (bsSubItem != null) {
					bsSubGroupList.add(bsSubItem);
				}
				s = sData[0];
				bsGroupList.add(s);
				bsSubItem = new ArrayList<String>();
			}
			if (sData.length-1 > 0) {
				for (j = 1;j <= sData.length-1;j++) {
					if (bsSubItem != null) {
						bsSubItem.add(sData[j]);
					}
				}
			}
		}
		// Flushes the last group's children so both lists end with the same number of entries.
		if (bsSubItem != null) {
			bsSubGroupList.add(bsSubItem);
		}
		// The adapter is only built here on the background thread; it is attached to the view in
		// onPostExecute on the UI thread.
		ExListAdapter = new BaseExpandableAdapter(this, bsGroupList, bsSubGroupList);
	}

	// 리스트 데이터 읽기
	public String[] readTemplateList(String mGroup, String mSubGroup) {
		String sSQL;

		// Joins codes to objects by name, keeps only 'Background' objects with a non-empty name,
		// and turns each row into "name,price,folder" for ListAdapter to split again.
		sSQL = "Select cName, cPrice, oFolder From CodeTBL, ObjectTBL Where cName=oName And oObject='Background' And cGroup='" + escapeSQL(mGroup) + "' And cText = '" + escapeSQL(mSubGroup) + "' And cName <> '' Order by cIndex ASC";

		JSONArray jArray = bs_AppValue.HttpQuerySQL(sSQL);
		String[] fList = null;
		if (jArray != null) {
			fList = new String[jArray.length()];
			for (int i = 0; i < fList.length; i++) {
				JSONObject json_data;
				try {
					json_data = jArray.getJSONObject(i);
					fList[i] = bs_AppValue.isNull(json_data.getString("cName")) + "," +
							bs_AppValue.isNull(json_data.getString("cPrice")) + "," +
							bs_AppValue.isNull(json_data.getString("oFolder"));
				} catch (JSONException e) {
					return null;
				}
			}
			return fList;
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 화면 방향 설정
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Portrait is requested before super.onCreate and requested again below for HONEYCOMB_MR2
		// and later.
		super.onCreate(savedInstanceState);

		// The layout is inflated with the parent activity's context because this activity runs
		// embedded in an activity group.
		View v = LayoutInflater.from(getParent()).inflate(R.layout.midavio_template, null);
		setContentView(v);
		// 하드웨어 가속 설정
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		bs_AppValue = (MidaVio_Data) getApplication();
		// The right title-bar image lives in the application object and is shared across screens,
		// so its icon is reset and any previous click handler is removed.
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
		bs_AppValue._bsRightImage.setOnClickListener(null);

		txtTitle = (TextView) findViewById(R.id.bs_template_title);
		fileList = (ListView) findViewById(R.id.bs_template_list);
		fileList.setSelector(new PaintDrawable(0x80B3B3B3));
		fileList.setOnItemClickListener(this);
		ExListView = (ExpandableListView) findViewById(R.id.bs_template_group);
		ExListView.setSelector(new PaintDrawable(0x80B3B3B3));
		ExListView.setOnChildClickListener(MidaVio_Setting_4.this);

		// 넘어온 모드값 확인
		bsMode = -1;
		Intent i = this.getIntent();
		if (i != null) {
			bsMode = i.getIntExtra("Mode", 4);
		}

		// 그룹리스트 읽어 와서 보여주기(AsyncTask)
		InitAsyncTask	task = new InitAsyncTask();		
		// The category query runs off the UI thread; the lists stay empty until onPostExecute.
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing bsGroupList lets a still-running InitAsyncTask see in onPostExecute that the
		// screen is gone and skip touching views.
		bsGroupList = null;
		bsSubGroupList = null;
		ExListView = null;
		ExListAdapter = null;
	    fileArray = null;
	    listAdapter = null;
		fileList = null;

		bs_AppValue = null;
		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());

	    System.gc();
	}

	// 클릭처리
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bs_savedata :
			onBackPressed();
			break;
		}
	}

	// 리스트 클릭처리
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.bs_template_list :
			// Name carries the full "name,price,folder" string, not just the template name.
			Intent i = new Intent(MidaVio_Setting_4.this, MidaVio_Setting_41.class);
			i.putExtra("Mode", bsMode);
			i.putExtra("Group", fileArray.get(position).sGroup);
			i.putExtra("SubGroup", fileArray.get(position).sSubGroup);
			i.putExtra("Name", fileArray.get(position).sName);

			// 활동창 보여주기
			if (bsMode == 3 || bsMode == 11) {
				if (MidaVio_Make.BSMakeGroup != null) {
					// The fixed id "Setting_41" with CLEAR_TOP makes the LocalActivityManager
					// reuse or restart the same slot, and replaceView swaps it into the group's
					// content.
					View aView = MidaVio_Make.BSMakeGroup.getLocalActivityManager().startActivity("Setting_41", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					MidaVio_Make.BSMakeGroup.replaceView(aView, "Setting_41");
				} else if (MidaVio_Grid.BSGridGroup != null) {
					View aView = MidaVio_Grid.BSGridGroup.getLocalActivityManager().startActivity("Setting_41", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					MidaVio_Grid.BSGridGroup.replaceView(aView, "Setting_41");
				}
			} else if (bsMode == 5) {
				if (MidaVio_Setting.BSSetGroup != null) {
					View aView = MidaVio_Setting.BSSetGroup.getLocalActivityManager().startActivity("Setting_41", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					MidaVio_Setting.BSSetGroup.replaceView(aView, "Setting_41");
				} else if (MidaVio_Grid.BSGridGroup != null) {
					View aView = MidaVio_Grid.BSGridGroup.getLocalActivityManager().startActivity("Setting_41", i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					MidaVio_Grid.BSGridGroup.replaceView(aView, "Setting_41");
				}
			}

			bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 비동기 처리(AsyncTask)
	private class InitAsyncTask	extends AsyncTask<Integer, Void, Void> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// The dialog uses the parent activity as its context because this activity is
			// embedded, and it cannot be cancelled, so it stays until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(MidaVio_Setting_4.this.getParent());
			progressDialog.setMessage("잠시만 기다려 주세요...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// 템플릿 그룹 읽기
			ReadTemplateGroup();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// The dialog is dismissed before this check, so it closes even when the screen was
			// destroyed.
			if (bsGroupList == null) return;	// 화면이 이미 닫혔다
			if (ExListView != null && ExListAdapter != null) ExListView.setAdapter(ExListAdapter);

			int iSize = bsGroupList.size();
			for( int i = 0; i < iSize; i++ ){
				ExListView.expandGroup(i);
			}
			// The first subcategory is loaded by default only when at least one group exists and
			// that group has a child.
			if (iSize > 0 && bsSubGroupList.get(0).size() > 0) {
				ReadTemplateList(bsGroupList.get(0), bsSubGroupList.get(0).get(0));
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	// 리스트 클릭
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Both positions index the parallel lists directly; returning false leaves the click for
		// the list's own handling.
		ReadTemplateList(bsGroupList.get(groupPosition), bsSubGroupList.get(groupPosition).get(childPosition));
		return false;
	}

	// 확장 리스트 어댑터
	public class BaseExpandableAdapter extends BaseExpandableListAdapter {
		/**
		 * viewHolder and v are shared by getGroupView and getChildView and overwritten on every
		 * call, so they are only meaningful within a single call.
		 */
		ViewHolder						viewHolder;
		LayoutInflater					inflater;
		View							v;
		ArrayList<String>				groupList;
		ArrayList<ArrayList<String>> 	subList;

		public BaseExpandableAdapter(Context c, ArrayList<String> _groupList, ArrayList<ArrayList<String>> _subList) {
			inflater = LayoutInflater.from(c);
			groupList = _groupList;
			subList = _subList;
		}
		@Override
		public String getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}
		@Override
		public int getGroupCount() {
			return groupList.size();
		}
		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just positions; hasStableIds returns true on that basis.
			return groupPosition;
		}
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			v = convertView;
			if (v == null) {
				viewHolder = new ViewHolder();
				v = inflater.inflate(R.layout.midavio_list_simple, parent, false);
				viewHolder.imgIcon = (ImageView) v.findViewById(R.id.bs_list_icon);
				viewHolder.sText = (TextView) v.findViewById(R.id.bs_list_data);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			// The icon is set on every bind because a recycled group view may come from a group in
			// the other expanded state.
			if (isExpanded) viewHolder.imgIcon.setImageResource(R.drawable.bs_down_r);
			else viewHolder.imgIcon.setImageResource(R.drawable.bs_next_r);
			viewHolder.sText.setText(getGroup(groupPosition));
			return v;
		}
		@Override
		public String getChild(int groupPosition, int childPosition) {
			return subList.get(groupPosition).get(childPosition);
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			return subList.get(groupPosition).size();
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			v = convertView;
			if (v == null) {
				viewHolder = new ViewHolder();

				// Child rows get their fixed styling only when first inflated, since every child
				// looks the same and recycled rows keep it.
				v = inflater.inflate(R.layout.midavio_list_simple, null);

				viewHolder.imgIcon = (ImageView) v.findViewById(R.id.bs_list_icon);
				viewHolder.imgIcon.setImageResource(R.drawable.bs_next_r);
				viewHolder.imgIcon.setVisibility(View.GONE);
				viewHolder.sText = (TextView) v.findViewById(R.id.bs_list_data);
				viewHolder.sText.setTextSize(12);
				viewHolder.sText.setTextColor(0xFFA0A0A0);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			viewHolder.sText.setText(getChild(groupPosition, childPosition));
			return v;
		}
		@Override
		public boolean hasStableIds() {
			return true;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		class ViewHolder {
			public ImageView imgIcon;
			public TextView sText;
		}
	}

	// 뒤로 버튼 처리
	@Override
	public void onBackPressed() {
		// Back is handled by the hosting activity group rather than by finishing this embedded
		// activity.
		getParent().onBackPressed();
	}
}
