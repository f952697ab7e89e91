package com.midavio;

/*
 * Stand-in for Kakao's KakaoLink library (outside code that can't be had here), written from
 * MidaVio_List_2's calls: it builds a kakaolink: link from the arguments and hands it to the app
 * that handles it, when one is installed.
 */

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class KakaoLink
{
	private final Context context;

	private KakaoLink(Context context)
	{
		this.context = context;
	}

	public static KakaoLink getLink(Context context)
	{
		return new KakaoLink(context);
	}

	private Intent linkIntent(Uri uri)
	{
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	private Uri.Builder linkBuilder(String url, String message, String appId, String appVer, String appName, String encoding)
	{
		return Uri.parse("kakaolink://sendurl").buildUpon()
				.appendQueryParameter("msg", message)
				.appendQueryParameter("url", url)
				.appendQueryParameter("appid", appId)
				.appendQueryParameter("appver", appVer)
				.appendQueryParameter("appname", appName)
				.appendQueryParameter("encoding", encoding);
	}

	/**
	 * Whether an installed app handles the link intent.
	 */
	public boolean isAvailableIntent()
	{
		return !context.getPackageManager().queryIntentActivities(linkIntent(Uri.parse("kakaolink://sendurl")), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public void openKakaoLink(Activity activity, String url, String message, String appId, String appVer, String appName, String encoding)
	{
		activity.startActivity(linkIntent(linkBuilder(url, message, appId, appVer, appName, encoding).build()));
	}

	public void openKakaoAppLink(Activity activity, String url, String message, String appId, String appVer, String appName, String encoding, ArrayList<Map<String, String>> metaInfoArray)
	{
		JSONArray metaInfo = new JSONArray();
		for ( Map<String, String> info : metaInfoArray )
			metaInfo.put(new JSONObject(info));

		activity.startActivity(linkIntent(linkBuilder(url, message, appId, appVer, appName, encoding)
				.appendQueryParameter("metainfo", metaInfo.toString()).build()));
	}
}
