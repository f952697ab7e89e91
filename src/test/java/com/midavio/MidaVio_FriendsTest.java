/*
 * Robolectric tests for the friends tab at index 3. openFriends fills the address book provider,
 * creates the user with two groups, launches, and returns the MidaVio_List_0 screen. Tests compare
 * dataArray as "name/contents" strings through names, or follow taps into MidaVio_List_1 and
 * MidaVio_List_2. They then check LinkTBL, FriendTBL, loaded pages and started intents.
 */
package com.midavio;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MidaVio_FriendsTest extends MidaVio_TestBase
{
	public static final String ME = "01012345678";

	/**
	 * The device's address book: each contact is { name, number }.
	 */
	public static class Contacts extends ContentProvider
	{
		/**
		 * Static, so every provider instance Robolectric creates reads the list openFriends put
		 * here last; no arguments leaves it empty.
		 */
		public static String[][] people = {};

		public boolean onCreate() { return true; }
		/**
		 * The contacts URI yields one row per person, with the index as id and the name. Any other
		 * URI needs the selection "CONTACT_ID=i" and yields that person's number: with {"철수",
		 * "01022223333"}, id 0 gives "01022223333". Each row must match the projection's column
		 * count, and the selection must not be null for other URIs.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			MatrixCursor cursor = new MatrixCursor(projection);
			for ( int i = 0; i < people.length; i++ )
				if ( uri.equals(ContactsContract.Contacts.CONTENT_URI) )
					cursor.addRow(new Object[] { String.valueOf(i), people[i][0] });
				else if ( selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + i) )
					cursor.addRow(new Object[] { people[i][1] });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	public MidaVio_List_0 openFriends(int level, String[]... contacts)
	{
		Contacts.people = contacts;
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		user(ME, "홍길동", level);
		// Groups are tied to ME's FriendTBL row through its _id, so they are inserted only if such
		// a row exists.
		sql("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Select _id, '친구', 1, '', '공개' From FriendTBL Where fPhone='" + ME + "'");
		sql("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Select _id, '친구', 2, '가족', '비공개' From FriendTBL Where fPhone='" + ME + "'");
		launch(ME);
		main.tabHost.setCurrentTab(3);
		idle();
		return (MidaVio_List_0) current(MidaVio_List.BSListGroup);
	}

	/**
	 * For example "민수/친구 초청" for a contact who has not joined.
	 */
	public static List<String> names(MidaVio_List_0 list)
	{
		List<String> names = new ArrayList<String>();
		for ( int i = 0; i < list.dataArray.size(); i++ )
			names.add(list.dataArray.get(i).sName + "/" + list.dataArray.get(i).sContents);
		return names;
	}

	@Test
	public void finderListsUsersAndInviteesButNotMyLinks()
	{
		user("01022223333", "김철수", 0);
		user("01033334444", "이영희", 0);
		sql("Insert Into LinkTBL (lClass, lPhone, lLinkPhone, lLinkName) Values ('친구', '" + ME + "', '01033334444', '이영희')");
		page("01022223333", "2026년 12월 10일", "10시 00분 00초", "철수", ", pGroup", ", ''");
		// 철수 is a user, 영희 is already linked to ME, and 민수 is neither. 영희 is left out, and 민수 is
		// offered an invitation.
		MidaVio_List_0 list = openFriends(0, new String[] { "철수", "01022223333" }, new String[] { "영희", "01033334444" }, new String[] { "민수", "01044445555" });

		assertEquals(List.of("철수*/페이지 :   1 건 / 그룹 :   1 건", "민수/친구 초청"), names(list));

		sql("Insert Into FriendTBL (fClass, fName, fPhone) Values ('기업', '예시상사', '0212345678')");
		// Button 1 switches to the organisation list, which shows 기업 rows with their page and
		// group counts.
		click(list.mainButton[1]);
		assertEquals(List.of("예시상사/페이지 :   0 건 / 그룹 :   0 건"), names(list));
	}

	@Test
	public void rightButtonOpensTheSystemContactScreens()
	{
		MidaVio_List_0 list = openFriends(0);
		click(app._bsRightImage);
		// The positive answer opens the system screen for a new contact, and the neutral one at
		// 875 opens the phone number picker.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(Intent.ACTION_INSERT, shadowOf(list).getNextStartedActivity().getAction());

		click(app._bsRightImage);
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
		assertEquals("content://com.android.contacts/data/phones", shadowOf(list).getNextStartedActivity().getDataString());
	}

	@Test
	public void addingAUserStoresTheLinkInTheChosenGroup() throws Exception
	{
		user("01022223333", "김철수", 0);
		sql("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (1, '친구', 1, '가게', '공개')");
		page("01022223333", "2026년 12월 10일", "10시 00분 00초", "철수", ", pGroup", ", '가족'");
		MidaVio_List_0 list = openFriends(0, new String[] { "철수", "01022223333" });
		MidaVio_ThemeTest.clickItem(list.dataList, 0);
		idle();
		MidaVio_List_1 person = (MidaVio_List_1) current(MidaVio_List.BSListGroup);
		assertEquals("철수", person.phoneName.getText().toString());
		assertEquals(2, person.dataList.getAdapter().getCount());
		// Row 1 carries the user's page count, here one.
		assertEquals("총 1 건", person.dataArray.get(1).sContent);

		person.spinner.setSelection(1);
		click(person.findViewById(R.id.bs_list_add));
		// Spinner position 1 stores the link under "가족", and the added user then drops out of the
		// list.
		assertEquals("가족", query("Select lGroup From LinkTBL Where lLinkPhone='01022223333' And lPhone='" + ME + "'").getJSONObject(0).getString("lGroup"));
		assertTrue(current(MidaVio_List.BSListGroup) instanceof MidaVio_List_0);
		assertEquals(List.of(), names(list));
	}

	@Test
	public void withoutMyGroupsAUserIsAddedToAll() throws Exception
	{
		user("01022223333", "김철수", 0);
		MidaVio_List_0 list = openFriends(0, new String[] { "철수", "01022223333" });
		sql("Delete From GroupTBL");
		MidaVio_ThemeTest.clickItem(list.dataList, 0);
		idle();
		MidaVio_List_1 person = (MidaVio_List_1) current(MidaVio_List.BSListGroup);
		// Without groups the person screen lists nothing, and the link is stored with an empty
		// lGroup.
		assertEquals(0, person.dataList.getAdapter().getCount());
		click(person.findViewById(R.id.bs_list_add));
		assertEquals("", query("Select lGroup From LinkTBL Where lLinkPhone='01022223333'").getJSONObject(0).getString("lGroup"));
	}

	@Test
	public void organisationManagerLinesAreEditedAndHomepageOpens() throws Exception
	{
		sql("Insert Into FriendTBL (fClass, fName, fPhone, fHomepage) Values ('기업', '예시상사', '0212345678', 'http://www.example.com/')");
		MidaVio_List_0 list = openFriends(1);
		click(list.mainButton[1]);
		MidaVio_ThemeTest.clickItem(list.dataList, 0);
		idle();
		MidaVio_List_1 company = (MidaVio_List_1) current(MidaVio_List.BSListGroup);
		// At level 1 an organisation shows five rows.
		assertEquals(5, company.dataList.getAdapter().getCount());

		click(company.txtManager1);
		((EditText) company.findViewById(R.id.bs_make_input_edit)).setText("박담당");
		click(company.findViewById(R.id.bs_button_ok));
		// The update button writes the edited manager line into fMemo.
		click(company.findViewById(R.id.bs_list_update));
		assertEquals("박담당", query("Select fMemo From FriendTBL Where fPhone='0212345678'").getJSONObject(0).getString("fMemo"));

		MidaVio_ThemeTest.clickItem(list.dataList, 0);
		idle();
		company = (MidaVio_List_1) current(MidaVio_List.BSListGroup);
		click(company.homePage);
		MidaVio_Webpage page = (MidaVio_Webpage) current(MidaVio_List.BSListGroup);
		// The homepage opens in MidaVio_Webpage with width=470&height=594 appended to its URL.
		assertEquals("http://www.example.com/?width=470&height=594", shadowOf((WebView) page.findViewById(R.id.bs_webView)).getLastLoadedUrl());
	}

	@Test
	public void inviteGoesByKakaoTalkWhenInstalledAndBySms()
	{
		MidaVio_List_0 list = openFriends(0, new String[] { "민수", "01044445555" });
		MidaVio_ThemeTest.clickItem(list.dataList, 0);
		idle();
		MidaVio_List_2 invite = (MidaVio_List_2) current(MidaVio_List.BSListGroup);

		click(invite.findViewById(R.id.bs_call_12));
		// While nothing resolves kakaolink, the invite button starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());

		ResolveInfo kakao = new ResolveInfo();
		kakao.activityInfo = new ActivityInfo();
		kakao.activityInfo.packageName = "com.kakao.talk";
		kakao.activityInfo.name = "com.kakao.talk.Link";
		// Once an activity answers kakaolink, the same button sends the store link and appver
		// through it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kakaolink://sendurl")), kakao);
		click(invite.findViewById(R.id.bs_call_12));
		Uri link = shadowOf(app).getNextStartedActivity().getData();
		assertEquals("kakaolink", link.getScheme());
		assertEquals("https://play.google.com/store/apps/details?id=com.midavio", link.getQueryParameter("url"));
		assertEquals("1.0", link.getQueryParameter("appver"));

		click(invite.findViewById(R.id.bs_call_22));
		// The SMS invite is addressed to the contact's number.
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("01044445555", sms.getStringExtra("address"));
	}
}
