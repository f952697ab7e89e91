/*
 * Runs MidaVio's first launch through MidaVio_TestBase.launch and checks what it leaves behind. A
 * new number is registered with its groups and sent to the terms screen. A known number opens on
 * the story tab and keeps portrait on every tab. The terms screen finishes only once both boxes
 * are ticked, and a ConfigTBL row with cUse 'YES' raises a notice dialog that closes on its
 * button. The base class empties every table before each test, so row ids start at 1.
 */
package com.midavio;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MidaVio_LaunchTest extends MidaVio_TestBase
{
	@Test
	public void newPhoneRegistersAndShowsTheTerms() throws Exception
	{
		// No FriendTBL row exists for this number, so launch must insert one; the five expected
		// GroupTBL rows are then found through that new row's _id.
		launch("01012345678");

		JSONArray friend = query("Select _id, fClass From FriendTBL Where fPhone='01012345678'");
		assertEquals(1, friend.length());
		assertEquals("친구", friend.getJSONObject(0).getString("fClass"));
		assertEquals(5, query("Select _id From GroupTBL Where gUser=" + friend.getJSONObject(0).getInt("_id")).length());
		assertEquals(MidaVio_Start_0.class.getName(), shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4, main.tabHost.getCurrentTab());
		assertEquals("01012345678", app.contentData.sPhone);
	}

	@Test
	public void knownPhoneOpensOnTheStoryTab() throws Exception
	{
		// The user row gets _id 1 because the base class also clears sqlite_sequence, which is why
		// the group row refers to gUser 1.
		sql("Insert Into FriendTBL (fClass, fName, fPhone) Values ('친구', '홍길동', '01012345678')");
		sql("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (1, '친구', 1, '', '공개')");

		launch("01012345678");

		assertEquals(1, query("Select _id From FriendTBL").length());
		assertNull(shadowOf((Activity) main).getNextStartedActivity());
		assertEquals(1, main.tabHost.getCurrentTab());
		assertTrue(current(MidaVio_View.BSViewGroup) instanceof MidaVio_View_0);

		// Switches through every tab and idles after each switch so the tab's activity can start
		// before the requested orientation is read.
		for ( int tab : new int[] { 1, 0, 2, 3, 4 } ) {
			main.tabHost.setCurrentTab(tab);
			idle();
			assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		}
	}

	@Test
	public void termsCloseOnlyWithBothBoxes()
	{
		launch("01012345678");
		// The terms activity is built on its own with Robolectric and not taken from the intent
		// that launch recorded, so its buttons can be driven directly.
		MidaVio_Start_0 start = Robolectric.buildActivity(MidaVio_Start_0.class).setup().get();
		Button button = start.findViewById(R.id.bs_start_1);
		((CheckBox) start.findViewById(R.id.bs_checkBox1)).setChecked(true);

		// With only the first box ticked, the click shows the consent toast and leaves the
		// activity running.
		click(button);
		assertEquals("개인정보 수집 및 이용 약관에 동의 하셔야 합니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(start.isFinishing());

		((CheckBox) start.findViewById(R.id.bs_checkBox2)).setChecked(true);
		click(button);
		assertTrue(start.isFinishing());
	}

	@Test
	public void noticePopupShowsTheConfigRow()
	{
		sql("Insert Into ConfigTBL (cUse, cService, cTitle, cBody, cMemo) Values ('YES', '서비스', '알림', '새 기능', '메모')");
		launch("01012345678");

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("알림", ((TextView) dialog.findViewById(R.id.bs_msg_title)).getText().toString());
		assertEquals("서비스", app._bsServiceName);
		// The row's cService was already copied to app._bsServiceName when the notice was raised;
		// the close button must dismiss the dialog.
		click(dialog.findViewById(R.id.bs_msg_close));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noNoticeWithoutAConfigRow()
	{
		launch("01012345678");
		assertNull(ShadowDialog.getLatestDialog());
	}
}
