/*
 * Shows one directory's entries in a list and lets the user walk the tree. setPath rebuilds
 * fileArray and hands it to a new adapter, and onItemClick reads the tapped entry back from
 * fileArray by position. A directory or ".." is listed through setPath first, so the path listener
 * then sees the new sPath. Any other entry goes to the file listener with the current sPath and
 * the entry name.
 */
package com.midavio;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list of one directory's entries: a directory is entered on a tap (reported to
 * FileList_Change), a file is reported to FileList_Select with its path ending in "/".
 */
public class FileList extends ListView implements AdapterView.OnItemClickListener
{
	/**
	 * Absolute path of the listed directory, always ending in "/" once setPath has run, so sPath +
	 * sName needs no separator. It stays empty until the first setPath.
	 */
	private String sPath = "";
	/**
	 * Backs the adapter, so a list position in onItemClick indexes straight into this list.
	 */
	private ArrayList<String> fileArray = new ArrayList<String>();
	private FileList_Change _OnPathChanged = null;
	private FileList_Select _OnFileSelected = null;

	public FileList(Context context)
	{
		super(context);
		setOnItemClickListener(this);
	}

	public void setOnPathChangedListener(FileList_Change listener)
	{
		_OnPathChanged = listener;
	}

	public void setOnFileSelected(FileList_Select listener)
	{
		_OnFileSelected = listener;
	}

	/**
	 * Lists sNewPath: ".." first when it has a parent, then its directories (with a trailing "/")
	 * and files by name.
	 */
	public void setPath(String sNewPath)
	{
		File dir = new File(sNewPath);
		sPath = dir.getAbsolutePath();
		// For example "/sdcard" becomes "/sdcard/", while the root "/" is kept as it is.
		if ( !sPath.endsWith("/") )
			sPath += "/";

		fileArray.clear();
		// Only the filesystem root has no parent, so it alone is listed without "..".
		if ( dir.getParentFile() != null )
			fileArray.add("..");

		// File.list gives null when the path is not a readable directory; the list then holds at
		// most "..".
		String[] names = dir.list();
		if ( names != null )
		{
			Arrays.sort(names);
			for ( String sName : names )
				fileArray.add(new File(dir, sName).isDirectory() ? sName + "/" : sName);
		}

		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, fileArray));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		String sName = fileArray.get(position);

		if ( sName.equals("..") || sName.endsWith("/") )
		{
			// File drops the trailing "/", so ".." from "/sdcard/Movies/" lists "/sdcard". The
			// entry "Movies/" from "/sdcard/" lists "/sdcard/Movies/".
			setPath(sName.equals("..") ? new File(sPath).getParent() : sPath + sName);
			// Runs after setPath, so the listener receives the directory just entered.
			if ( _OnPathChanged != null )
				_OnPathChanged.onChanged(sPath);
		}
		else if ( _OnFileSelected != null )
			_OnFileSelected.onSelected(sPath, sName);
	}
}
