/*
 * Drives the settings tab, tab 4: its menu buttons and list rows, the notice list, the environment
 * screen's stored choices and site list, applying a template, and the admin console that only
 * level 10 reaches. openSettings seeds the caller as a named user at a given level, launches,
 * switches tabs and returns the menu taken from the top of MidaVio_Setting.BSSetGroup. Each test
 * then clicks through screens pushed onto that group and pops them with back. frames and loaded
 * support the checks that depend on list layout or on the URL a WebView was given.
 */
package com.midavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MidaVio_SettingsTest extends MidaVio_TestBase
{
	public static final String ME = "01012345678";

	/**
	 * A name on the user row keeps launch from forcing the profile screen; idling after the tab
	 * switch lets the group start its menu before it is read from the top of its history.
	 */
	public MidaVio_Setting_0 openSettings(int level)
	{
		user(ME, "홍길동", level);
		launch(ME);
		main.tabHost.setCurrentTab(4);
		idle();
		return (MidaVio_Setting_0) current(MidaVio_Setting.BSSetGroup);
	}

	/**
	 * Lets the frames run, so that lists lay out their rows as on a screen.
	 */
	public void frames()
	{
		// Advancing the looper clock by 100 ms also runs delayed work, which plain idle() leaves
		// queued.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	public String loaded(Activity screen, int webView)
	{
		// Reads only the URL recorded as last loaded in that WebView, so the checks compare
		// strings and nothing is fetched.
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void withoutANameMyProfileOpensBySelf()
	{
		// The row has no fName, so launch moves to tab 4 with a toast asking for a name.
		sql("Insert Into FriendTBL (fClass, fPhone) Values ('친구', '" + ME + "')");
		launch(ME);
		assertEquals(4, main.tabHost.getCurrentTab());
		assertEquals("본인의 이름을 입력하세요!", ShadowToast.getTextOfLatestToast());
		// The profile opens after a delay, so a second of looper time passes before the top of the
		// settings group is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MidaVio_View_1 profile = (MidaVio_View_1) current(MidaVio_Setting.BSSetGroup);
		assertEquals(ME, profile.txtUserPhone.getText().toString());
	}

	@Test
	public void menuButtonsAndRowsOpenTheirScreens()
	{
		// The group row belongs to gUser 1, the user openSettings inserts next into the emptied
		// FriendTBL.
		sql("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (1, '친구', 1, '', '공개')");
		MidaVio_Setting_0 menu = openSettings(0);
		click(menu.findViewById(R.id.setting1));
		assertEquals(5, ((MidaVio_View_1) current(MidaVio_Setting.BSSetGroup)).bsMode);
		// In profile mode 5 the right title image raises a dialog whose positive button returns
		// the group to the menu.
		click(app._bsRightImage);
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(menu, current(MidaVio_Setting.BSSetGroup));

		click(menu.findViewById(R.id.setting3));
		// Coming back from the environment screen must restore the title image's bs_icon
		// background, checked through the resource id the drawable was created from.
		MidaVio_Setting.BSSetGroup.back();
		assertEquals(R.drawable.bs_icon, shadowOf(app._bsRightImage.getBackground()).getCreatedFromResId());

		click(menu.findViewById(R.id.setting5));
		assertEquals("http://www.appmaker.example/android/image.php?url=/Image/Program/plus.png&width=470&height=594", loaded(current(MidaVio_Setting.BSSetGroup), R.id.bs_webView));
		MidaVio_Setting.BSSetGroup.back();

		// Row 2 of the menu's group list opens a help page whose image differs from the one
		// setting5 shows.
		MidaVio_ThemeTest.clickItem(menu.groupList, 2);
		assertEquals("http://www.appmaker.example/android/image.php?url=/Image/Program/setting3.png&width=470&height=594", loaded(current(MidaVio_Setting.BSSetGroup), R.id.bs_webView));
		MidaVio_Setting.BSSetGroup.back();
		assertTrue(current(MidaVio_Setting.BSSetGroup) instanceof MidaVio_Setting_0);
	}

	@Test
	public void noticesListNewestFirstAndOpenTheirPages()
	{
		// Three notices in one insert; the one with an empty wr_datetime is expected to be left
		// out, so only two rows remain.
		sql("Insert Into AppNotice (wr_id, wr_subject, wr_content, wr_datetime) Values (6, '이용약관', '약관', '2026-01-02 10:00:00'), (11, '새 기능, 새 템플릿', '안내', '2026-12-01 09:30:00'), (3, '날짜 없음', '', '')");
		MidaVio_Setting_0 menu = openSettings(0);
		click(menu.findViewById(R.id.setting2));
		MidaVio_Setting_2 notices = (MidaVio_Setting_2) current(MidaVio_Setting.BSSetGroup);
		ListView list = notices.findViewById(R.id.bs_setting_notice);
		assertEquals(2, list.getAdapter().getCount());
		TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.bs_list_data);
		// The row label puts the month and day of wr_datetime in brackets before the subject, and
		// the commas inside the subject are kept.
		assertEquals("[12-01] 새 기능, 새 템플릿", first.getText().toString());
		// Opening the screen already loads the newest notice, wr_id 11, in the side WebView;
		// clicking row 1 then loads wr_id 6.
		assertEquals("http://appmaker.example/bbs/board.php?bo_table=AppNotice&page=0&wr_id=11", loaded(notices, R.id.bs_setting_notice_view));

		MidaVio_ThemeTest.clickItem(list, 1);
		assertEquals("http://appmaker.example/bbs/board.php?bo_table=AppNotice&page=0&wr_id=6", loaded(notices, R.id.bs_setting_notice_view));
	}

	@Test
	public void environmentStoresItsChoicesAndASiteOpensItsBundle()
	{
		// Twenty-four filler companies, i from 10 to 33, plus the company below make a site list
		// long enough that its last row must be scrolled to; the list is expected to hold 26
		// entries.
		for ( int i = 10; i < 34; i++ )
			sql("Insert Into FriendTBL (fClass, fName, fPhone) Values ('기업', '가게" + i + "', '02000000" + i + "')");
		sql("Insert Into FriendTBL (fClass, fName, fPhone, fLevel, fOutput) Values ('기업', '예시상사', '0212345678', 1, 'Skin1')");
		MidaVio_Setting_0 menu = openSettings(0);
		click(menu.findViewById(R.id.setting3));
		MidaVio_Setting_3 environment = (MidaVio_Setting_3) current(MidaVio_Setting.BSSetGroup);

		((RadioGroup) environment.findViewById(R.id.bs_network_mode)).check(R.id.bs_network_mode2);
		// The second network mode is stored as an empty string, not left missing, so the null
		// default would fail this check.
		assertEquals("", app.bs_Prefs.getString("네트워크", null));
		((CheckBox) environment.findViewById(R.id.bs_random_template)).setChecked(true);
		assertTrue(app.bs_Prefs.getBoolean("템플릿", false));

		frames();
		MidaVio_ThemeTest.clickItem(environment.groupList, 1);
		assertEquals(26, environment.siteList.getAdapter().getCount());
		// Scrolls to the last row and lets frames run before clicking it, so the row the click
		// targets is the one shown.
		environment.siteList.setSelection(25);
		frames();
		MidaVio_ThemeTest.clickItem(environment.siteList, 25);
		idle();
		// Picking the site stores its fName, fLevel and fOutput as the bundle prefs, then switches
		// to tab 0, whose group shows MidaVio_Bundle.
		assertEquals("예시상사", app.bs_Prefs.getString("Bundle Name", ""));
		assertEquals(1, app.bs_Prefs.getInt("Bundle Type", 0));
		assertEquals("Skin1", app.bs_Prefs.getString("Bundle Skin", ""));
		assertEquals(0, main.tabHost.getCurrentTab());
		assertTrue(current(MidaVio_Grid.BSGridGroup) instanceof MidaVio_Bundle);
	}

	@Test
	public void templateAppliedFromSettingsSwitchesToTheEditor()
	{
		// One category code and one template code filed under it, plus an ObjectTBL row for the
		// template Edu1.
		sql("Insert Into CodeTBL (cGroup, cName, cText, cIndex, cPrice) Values ('업종', '', '교육', 100, ''), ('교육', 'Edu1', '학원', 2, '')");
		sql("Insert Into ObjectTBL (oName, oObject, oFolder) Values ('Edu1', 'Background', 'Edu1')");
		MidaVio_Setting_0 menu = openSettings(0);
		click(menu.findViewById(R.id.setting4));
		MidaVio_Setting_4 templates = (MidaVio_Setting_4) current(MidaVio_Setting.BSSetGroup);
		// Calls the child-click handler directly for group 0, child 0, then opens the first file
		// and taps its preview.
		templates.onChildClick(templates.ExListView, null, 0, 0, 0);
		MidaVio_ThemeTest.clickItem(templates.fileList, 0);
		click(current(MidaVio_Setting.BSSetGroup).findViewById(R.id.bs_preview_layout));
		// Confirming the dialog applies Edu1 to app.contentData and moves to the editor, tab 2.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

		assertEquals(2, main.tabHost.getCurrentTab());
		assertEquals("Edu1", app.contentData.sTemplate);
	}

	@Test
	public void adminConsoleListsUsersAndPagesAndSetsALevel() throws Exception
	{
		// A second user with a private page gives the console two users to count and one page to
		// list.
		user("01022223333", "김철수", 0);
		page("01022223333", "2026년 12월 10일", "10시 00분 00초", "비공개 글", ", pPublic", ", '비공개'");
		// At level 10 the environment screen's right image opens the admin console; at level 5 the
		// same click leaves the screen in place, as the last test checks.
		MidaVio_Setting_0 menu = openSettings(10);
		click(menu.findViewById(R.id.setting3));
		click(app._bsRightImage);
		MidaVio_Admin admin = (MidaVio_Admin) current(MidaVio_Setting.BSSetGroup);

		click(admin.findViewById(R.id.bs_admin_button_1));
		assertEquals("2 건", admin.txtView1.getText().toString());
		MidaVio_ThemeTest.clickItem(admin.list1List, 0);
		idle();
		assertEquals("01022223333 (김철수)", admin.txtView2.getText().toString());
		assertEquals(1, admin.list2List.getAdapter().getCount());

		click(admin.findViewById(R.id.bs_admin_button_6));
		// The neutral button of the level dialog is expected to set fLevel to 5 for the selected
		// user.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
		assertEquals(5, query("Select fLevel From FriendTBL Where fPhone='01022223333'").getJSONObject(0).getInt("fLevel"));

		// Private pages are still listed for the admin, and opening one gives a viewer in mode 5.
		click(admin.findViewById(R.id.bs_admin_button_2));
		MidaVio_ThemeTest.clickItem(admin.list2List, 0);
		MidaVio_Preview preview = (MidaVio_Preview) current(MidaVio_Setting.BSSetGroup);
		assertEquals("비공개 글", preview.contentData.sTitle1);
		assertEquals(5, preview.bsMode);
	}

	@Test
	public void belowLevelTenThereIsNoAdminConsole()
	{
		MidaVio_Setting_0 menu = openSettings(5);
		click(menu.findViewById(R.id.setting3));
		click(app._bsRightImage);
		assertTrue(current(MidaVio_Setting.BSSetGroup) instanceof MidaVio_Setting_3);
	}
}
