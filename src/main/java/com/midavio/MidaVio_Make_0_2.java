/*
 * Shows a two-level picker of background images fetched from a web server: a list of folder names
 * and, for the chosen folder, a list of image rows. Each image row has a WebView preview, a name
 * and a free or paid price label. onCreate posts the root folder path to the server script, fills
 * the folder list from the returned JSON array, and starts InitAsyncTask for the first folder.
 * InitAsyncTask empties fileArray on the UI thread, lets ReadImageDirectory fetch and fill it in
 * the background along with a new FileAdapter, then attaches that adapter. Tapping a folder
 * repeats that task, and tapping an image opens MidaVio_Make_0_21 inside the BSMakeGroup container
 * with the mode, folder and file name.
 */
package com.midavio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

public class MidaVio_Make_0_2 extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Endpoint that GetFileURL posts a form-encoded Folder path to; its reply is parsed as a JSON
	 * array of names.
	 */
	public final String sWebURL = "http://www.appserver.example/android/background.php";

	/**
	 * Read from the Mode extra, with 1 when the extra is absent; it stays -1 only when there is no
	 * intent, and it is forwarded unchanged to the detail screen.
	 */
	public int iMode;
	/**
	 * Folder currently shown in imageList. It is set before each InitAsyncTask run, and
	 * FileAdapter.getView reads it when building preview URLs, so rows always point at the last
	 * chosen folder.
	 */
	public String sSubFolder;
	
	/**
	 * Preview size derived from the screen width in onCreate; FileAdapter uses it for row height
	 * and for the image size it requests.
	 */
	public int bsWidth, bsHeight;

	public LinearLayout previewLayout;
	
	public ListView folderList;
	public ArrayList<ListData> folderArray;
	public ListAdapter folderAdapter;
	
	public ListView imageList;
	/**
	 * Replaced with an empty list in onPreExecute and filled off the UI thread by
	 * ReadImageDirectory; onItemClick indexes it by the tapped row position.
	 */
	public ArrayList<FileData> fileArray;
	public FileAdapter fileAdapter;
	
	public MidaVio_Data bs_AppValue;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(getParent()).inflate(R.layout.midavio_background, null);
		setContentView(view);
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		bs_AppValue = (MidaVio_Data)getApplication();

		// The shared title-bar right button shows its icon with no click action while this screen
		// is up.
		bs_AppValue._bsRightImage.setBackgroundResource(R.drawable.bs_icon);
		bs_AppValue._bsRightImage.setOnClickListener(null);
		
		previewLayout = (LinearLayout)findViewById(R.id.bs_list_image);
		
		folderList = (ListView)findViewById(R.id.bs_list_folder);
		// Semi-transparent grey highlight drawn behind the pressed row.
		folderList.setSelector(new PaintDrawable(0x80B3B3B3));
		folderList.setOnItemClickListener(this);
		
		imageList = (ListView)findViewById(R.id.bs_list_folder_image);
		imageList.setSelector(new PaintDrawable(0x80B3B3B3));
		imageList.setOnItemClickListener(this);

		iMode = -1;
		sSubFolder = "";

		// Known screen widths map to a preview width, with 419 for any other width. The height
		// adds half the width plus 14: width 800 gives 473, and 473 + 236 + 14 = 723. Both values
		// are then stored in the application through SetCXY.
		bsWidth = 419;
		if (bs_AppValue._bs_S_Width == 800)
			bsWidth = 473;
		else if (bs_AppValue._bs_S_Width == 600)
			bsWidth = 333;
		else if (bs_AppValue._bs_S_Width == 480)
			bsWidth = 243;

		bsHeight = bsWidth + (bsWidth/2) + 14;
		bs_AppValue.SetCXY(bsWidth, bsHeight);
		
		Intent intent = getIntent();
		if (intent != null)
		{
			iMode = intent.getIntExtra("Mode", 1);
		}
		
		// The folder request runs synchronously here on the UI thread, which GetFileURL's relaxed
		// thread policy permits. An empty or failed reply leaves both lists without adapters.
		JSONArray jArray = GetFileURL(sWebURL, "/Image/Background");
		if (jArray != null && jArray.length() > 0)
		{
			folderArray = new ArrayList<ListData>();
			try
			{
				int iCount = jArray.length();
				for (int i = 0; i < iCount; i++)
				{
					// A JSONException ends the loop and keeps the names read so far.
					folderArray.add(new ListData(jArray.getString(i)));
				}
			}
			catch (JSONException e) { }
			
			folderAdapter = new ListAdapter(this, R.layout.midavio_list_simple, folderArray);
			folderList.setAdapter(folderAdapter);
			
			// The first folder is preselected so the image list fills without a tap.
			sSubFolder = folderArray.get(0).sText;

			InitAsyncTask initAsyncTask = new InitAsyncTask();

			String[]param = new String[1];
			param[0] = sSubFolder;

			initAsyncTask.execute(param);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		folderArray = null;
		folderAdapter = null;
		folderList = null;

		fileArray = null;
		fileAdapter = null;
		imageList = null;
		
		bs_AppValue = null;

		// After the references are dropped, the whole window view tree is handed to
		// recursiveRecycle and a garbage collection is requested.
		MidaVio_Recycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back goes to the first container group whose static reference is set, checked in this
		// fixed order; when none is set, the press does nothing.
		if (MidaVio_Make.BSMakeGroup != null)
			MidaVio_Make.BSMakeGroup.back();
		else if (MidaVio_Grid.BSGridGroup != null)
			MidaVio_Grid.BSGridGroup.back();
		else if (MidaVio_View.BSViewGroup != null)
			MidaVio_View.BSViewGroup.back();
		else if (MidaVio_List.BSListGroup != null)
			MidaVio_List.BSListGroup.back();
		else if (MidaVio_Setting.BSSetGroup != null)
			MidaVio_Setting.BSSetGroup.back();
	}

	/**
	 * Loads one folder's image list, taking the folder name as its single parameter. A new
	 * instance is needed for each load because an AsyncTask can be executed only once.
	 */
	private class InitAsyncTask extends AsyncTask <String, Void, Void>
	{
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute()
		{
			// The dialog is built on the parent activity that hosts this screen, and it cannot be
			// cancelled, so the user waits until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(MidaVio_Make_0_2.this.getParent());

			progressDialog.setMessage("잠시만 기다려 주세요...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			// Replaced on the UI thread before doInBackground starts, so each load begins with an
			// empty list.
			fileArray = new ArrayList<FileData>();
			
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params)
		{
			ReadImageDirectory(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			progressDialog.dismiss();
			
			// fileAdapter exists only after a server reply has been read; these checks also cover
			// onDestroy having cleared the fields.
			if (imageList != null && fileAdapter != null)
				imageList.setAdapter(fileAdapter);
			
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
	}
	
	// Receive JSON File List Data
	
	public JSONArray GetFileURL(String sFileURL, String sPath)
	{
        // Posts sPath as the Folder form field to sFileURL and parses the whole reply body as a
        // JSON array. Any exception (network, encoding, or a body that is not an array) returns
        // null, and the connection manager is shut down on every path.
        HttpClient httpclient;
        
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
        {
        	// Lifts thread restrictions for the calling thread so the blocking request can run
        	// even on the main thread from onCreate.
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        	StrictMode.setThreadPolicy(policy);
        }
        
        httpclient = new DefaultHttpClient();

        ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        try
        {
            nameValuePair.add(new BasicNameValuePair("Folder", URLEncoder.encode(sPath, "utf-8")));
            
            // Setting Connect
            
            final HttpParams httpParams = httpclient.getParams();
            httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
     
            HttpPost httppost = new HttpPost(sFileURL);
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            
            InputStream is = entity.getContent();
            // Reads the body as ISO-8859-1 line by line and adds a newline after each line; the
            // JSON parser skips that whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                sb.append(line + "\n");
            }
            is.close();
            
            return new JSONArray(sb.toString());
        }
        catch (Exception e) { return null; }
        finally
        {
        	httpclient.getConnectionManager().shutdown();
       	}
	}

	/**
	 * Runs on the background thread. It appends each returned name to fileArray as a FileData with
	 * no ImageView, then builds fileAdapter over that same list. On a null reply, fileArray stays
	 * empty and fileAdapter keeps whatever value it had.
	 */
	public void	ReadImageDirectory(String sSubFolder)
	{
		final JSONArray jArray = GetFileURL(sWebURL, "/Image/Background/" + sSubFolder);
		if (jArray != null)
		{
			try
			{
				int iCount = jArray.length();
				for (int i = 0; i < iCount; i++)
				{
					fileArray.add(new FileData(null, jArray.getString(i)));
				}
			}
			catch (JSONException e) { }
			
			fileAdapter = new FileAdapter(this, R.layout.midavio_list_web, fileArray);
		}
	}
	
	// Adapter Class
	
	class ListAdapter extends BaseAdapter
	{
		Context context;
		LayoutInflater Inflater;
		int layoutId;
		ArrayList<ListData> dataArr = null;
		
		/**
		 * Keeps the given list object itself; getCount treats a null list as empty.
		 */
		ListAdapter(Context _context, int _layoutId, ArrayList<ListData> listArray)
		{
			context = _context;
			layoutId = _layoutId;
			dataArr = listArray;
			Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return (dataArr == null) ? 0 : dataArr.size();
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public String getItem(int position)
		{
			return (dataArr == null) ? "" : dataArr.get(position).sText;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ListHolder listHolder;
			// A row is inflated and its TextView looked up only once; reused rows get the holder
			// back from their tag.
			if (convertView == null) {
				convertView = Inflater.inflate(layoutId, parent, false);
				listHolder = new ListHolder();
				listHolder.textView = (TextView)convertView.findViewById(R.id.bs_list_data);

				convertView.setTag(listHolder);
			}
			else
			{
				listHolder = (ListHolder)convertView.getTag();
			}
			
			listHolder.textView.setText(dataArr.get(position).sText);
			return convertView;
		}
	}
	public class ListHolder
	{
		public TextView textView;
	}
	class ListData
	{
		String sText;

		ListData(String _sText)
		{
			sText = _sText;
		}
	}
	
	// File Adapter
	
	class FileAdapter extends BaseAdapter
	{
		Context context;
		LayoutInflater Inflater;
		int layoutId;
		ArrayList<FileData> dataArr = null;
		
		/**
		 * Holds the same list object that ReadImageDirectory filled, so the rows follow
		 * fileArray's order.
		 */
		FileAdapter(Context _context, int _layoutId, ArrayList<FileData> fileArray)
		{
			context = _context;
			layoutId = _layoutId;
			dataArr = fileArray;
			Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return (dataArr == null) ? 0 : dataArr.size();
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public String getItem(int position)
		{
			return (dataArr.get(position).sPath);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			FileHolder fileHolder;
			if (convertView == null) {
				convertView = Inflater.inflate(layoutId, parent, false);
				fileHolder = new FileHolder();
				
				fileHolder.webView = (WebView)convertView.findViewById(R.id.bs_list_data);
				// WebView setup from the application runs once per inflated row, and reused rows
				// keep it.
				fileHolder.webView = bs_AppValue.settingWebView(fileHolder.webView);
				
				fileHolder.webView2 = (WebView)convertView.findViewById(R.id.bs_list_web);
				// The second WebView in the row layout is hidden for this list.
				fileHolder.webView2.setVisibility(View.GONE);

				fileHolder.textView1 = (TextView)convertView.findViewById(R.id.bs_list_text1);
				fileHolder.textView2 = (TextView)convertView.findViewById(R.id.bs_list_text2);
				fileHolder.textView3 = (TextView)convertView.findViewById(R.id.bs_list_text3);
				
				// Row height is the preview width plus a third, e.g. 473 + 157 = 630 on an
				// 800-wide screen; this is the same height that is requested from the image
				// script.
				convertView.setMinimumHeight(bsWidth + (bsWidth/3));
				convertView.setTag(fileHolder);
			}
			else
			{
				fileHolder = (FileHolder)convertView.getTag();
			}

			fileHolder.sPath = (dataArr.get(position).sPath);

			// The preview URL joins the current folder, the application's network-mode suffix and
			// the file name, and requests an image of bsWidth by bsWidth + bsWidth/3. It reloads
			// every time the row is bound.
			String sURL = "http://www.appserver.example/android/image.php?url=/Image/Background/" + sSubFolder + bs_AppValue._bsNetworkMode + "/" + fileHolder.sPath
					+ "&width=" + String.valueOf(bsWidth) + "&height=" + String.valueOf(bsWidth + (bsWidth/3));
			fileHolder.webView.loadUrl(sURL);
			
			// Name and extension come from splitting on dots: "sea.png" gives "sea" as the name
			// and "png", which matches PNG case-insensitively and selects the free label. Any
			// other extension shows the 500 won price.
			String sFileName[] = fileHolder.sPath.split("\\.");
			fileHolder.textView1.setText("이름 : " + sFileName[0]);
			if (bs_AppValue.isNull(sFileName[1]).equalsIgnoreCase("PNG"))		// 무료
				fileHolder.textView3.setText("가격 : 무료");
			else									// 유료
				fileHolder.textView3.setText("가격 : 500 원");
			
			return convertView;
		}
	}
	public class FileHolder
	{
		public WebView webView, webView2;
		public TextView textView1, textView2, textView3;
		
        /**
         * Path of the item the row currently shows, overwritten on each bind.
         */
        public String sPath;
	}
	class FileData
	{
		String sPath;
		ImageView imgView;

		FileData(ImageView _imgView, String _sPath)
		{
			sPath = _sPath;
			imgView = _imgView;
		}
	}
	
	// Button Click Listener
	
	@Override
	public void onClick(View v)
	{
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Folder taps reload the image list for the tapped name with a new InitAsyncTask; image
		// taps open the detail screen.
		if (parent.getId() == R.id.bs_list_folder)
		{
			sSubFolder = folderArray.get(position).sText;
			
			InitAsyncTask initAsyncTask = new InitAsyncTask();

			String[]param = new String[1];
			param[0] = sSubFolder;

			initAsyncTask.execute(param);
		}
		else if (parent.getId() == R.id.bs_list_folder_image)
		{
			Intent intent = new Intent(MidaVio_Make_0_2.this, MidaVio_Make_0_21.class);
			intent.putExtra("Mode", iMode);
			intent.putExtra("Folder", sSubFolder);
			// The tapped position indexes fileArray directly, since FileAdapter shows that same
			// list in order.
			intent.putExtra("Filename", fileArray.get(position).sPath);
	        
	        // The detail activity starts in BSMakeGroup's local activity manager under the id
	        // Make_0_21 with CLEAR_TOP, and its window view replaces the group's current content.
	        Window w = MidaVio_Make.BSMakeGroup.getLocalActivityManager().startActivity("Make_0_21", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	        
	        View decorView = w.getDecorView();
	        MidaVio_Make.BSMakeGroup.replaceView(decorView, "Make_0_21");

			// Shows the title-bar left image while the detail screen is up.
			bs_AppValue._bsLeftImage.setVisibility(View.VISIBLE);
		}
	}
}
