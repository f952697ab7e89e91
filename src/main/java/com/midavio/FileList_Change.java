package com.midavio;

/**
 * Callback for a file change; receives the new file as a string.
 */
public interface FileList_Change
{
	public void onChanged(String sNewFile);
}
