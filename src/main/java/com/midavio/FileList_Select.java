/*
 * Callback for a selection, receiving a path and a file name as separate strings.
 */
package com.midavio;

public interface FileList_Select
{
	public void onSelected(String sPath, String sFilename);
}
