/*
 * Robolectric shadow classes that let the real TabHost, TabSpec, TabActivity and ActivityGroup
 * code run. Tab classes get empty shadows, while the activity shadows keep the framework's parent
 * link. A broadcast reaches a receiver only while it is still registered, and every intent is
 * answered as not a sandbox activity. TabActivityShadow and ActivityGroupShadow extend
 * ActivityShadow, so the parent rule covers them as well.
 */
package com.midavio;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lets the real framework host the tabs: empty shadows in place of Robolectric's fakes of the tab
 * classes, a child activity's parent as the framework set it, no broadcast for a receiver that
 * was unregistered after it was sent (as on a device), and no SDK sandbox check in
 * LocalActivityManager.startActivity.
 */
public class MidaVio_Shadows
{
	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity
	{
		@RealObject
		Activity realActivity;

		/**
		 * Returns the mParent field the framework fills when an activity is started as a child,
		 * which is null for a top-level activity.
		 */
		@Implementation
		protected Activity getParent()
		{
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(BroadcastReceiver.class)
	public static class BroadcastReceiverShadow extends ShadowBroadcastReceiver
	{
		@RealObject
		BroadcastReceiver realReceiver;

		/**
		 * Checks the registered list at delivery time, not send time: a receiver removed in
		 * between gets no call, and abort is left untouched.
		 */
		@Override
		public void onReceive(Context context, Intent intent, AtomicBoolean abort)
		{
			for ( ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers() )
				if ( wrapper.getBroadcastReceiver() == realReceiver )
				{
					super.onReceive(context, intent, abort);
					return;
				}
		}
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup
	{
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow
	{
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityShadow
	{
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow
	{
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandboxActivityAuthorityShadow
	{
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent)
		{
			// Every intent is answered as not being a sandbox activity intent.
			return false;
		}
	}
}
