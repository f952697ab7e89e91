/*
 * Fetches an image over HTTP on the calling thread and sets it on an ImageView. download wraps
 * downloadBitmap, which returns null instead of throwing, so a failed fetch leaves the view as it
 * was. bs_AppValue is only stored here.
 */
package com.midavio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.StrictMode;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image from the server on the calling thread and shows it in an ImageView.
 */
public class MidaVio_Download
{
	public MidaVio_Data bs_AppValue;

	public void SetApplication(MidaVio_Data bs_AppValue)
	{
		this.bs_AppValue = bs_AppValue;
	}

	/**
	 * Puts the image at sURL into imgView as a BitmapDrawable, scaled to iWidth x iHeight when both
	 * are above 0; the kind and the two flags are taken as the callers pass them and not used.
	 */
	public void download(int iKind, String sURL, ImageView imgView, int iWidth, int iHeight, boolean bFlag1, boolean bFlag2)
	{
		Bitmap bitmap = downloadBitmap(sURL);
		if ( bitmap == null || imgView == null )
			return;

		// Scaling needs both sizes; a width of 0 keeps the image at the size it was decoded.
		if ( iWidth > 0 && iHeight > 0 )
			bitmap = Bitmap.createScaledBitmap(bitmap, iWidth, iHeight, true);

		imgView.setImageDrawable(new BitmapDrawable(imgView.getResources(), bitmap));
	}

	/**
	 * Returns the image at sURL, or null on any failure.
	 */
	public Bitmap downloadBitmap(String sURL)
	{
		// permitAll lifts the StrictMode checks for the calling thread, so the blocking connection
		// below may run on it. The policy stays set on that thread after this method returns.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(sURL).openConnection();
			// Any status other than 200 gives null without reading the body.
			if ( c.getResponseCode() != HttpURLConnection.HTTP_OK )
				return null;

			InputStream in = c.getInputStream();
			// decodeStream gives null for data it cannot decode, and that null is returned as is.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every exit, including the early null return and a caught exception.
			if ( c != null )
				c.disconnect();
		}
	}
}
