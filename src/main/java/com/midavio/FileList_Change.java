package com.midavio;

/**
 * Callback for a change of the listed directory; receives its new path.
 */
public interface FileList_Change
{
	public void onChanged(String sNewPath);
}
