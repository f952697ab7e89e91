/*
 * Drives the story tab, tab 1: the friend list with its group filter and search, the news mode, a
 * person's page with field editing, picture upload, friend deletion and page rows.
 * launchWithFriends seeds me, my groups, two friends and one link row per friend, then returns the
 * list screen on top of MidaVio_View.BSViewGroup. Tests open deeper screens by clicking rows and
 * read them back with current. confirm presses the positive button of the latest dialog, and the
 * Gallery provider answers the picture picker.
 */
package com.midavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MidaVio_StoryTest extends MidaVio_TestBase
{
	public static final String ME = "01012345678";

	/**
	 * Me with my groups, and two linked friends: 김철수 in 가족 and 이영희 in 친구.
	 */
	public MidaVio_View_0 launchWithFriends()
	{
		user(ME, "홍길동", 0);
		sql("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (1, '친구', 1, '', '공개'), (1, '친구', 2, '가족', '비공개'), (1, '친구', 3, '친구', '공개')");
		user("01022223333", "김철수", 0);
		user("01033334444", "이영희", 0);
		sql("Insert Into LinkTBL (lClass, lPhone, lGroup, lLinkPhone, lLinkName) Values ('친구', '" + ME + "', '가족', '01022223333', '김철수'), ('친구', '" + ME + "', '친구', '01033334444', '이영희')");
		launch(ME);
		return (MidaVio_View_0) current(MidaVio_View.BSViewGroup);
	}

	public static List<String> names(MidaVio_View_0 view)
	{
		// Reads sName of each row of dataArray in order, so the assertions compare the list order
		// as shown.
		List<String> names = new ArrayList<String>();
		for ( int i = 0; i < view.dataArray.size(); i++ )
			names.add(view.dataArray.get(i).sName);
		return names;
	}

	public void search(MidaVio_View_0 view, String text, int button)
	{
		// Tapping the search text opens an input; its edit field is filled and then the given
		// button, ok or cancel, is pressed.
		click(view.searchText);
		((EditText) view.findViewById(R.id.bs_make_input_edit)).setText(text);
		click(view.findViewById(button));
	}

	public void confirm()
	{
		// Presses the positive button of the latest dialog, so a dialog must have been shown by
		// the previous step.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void friendsListMeFirstThenMyLinksByGroup()
	{
		MidaVio_View_0 view = launchWithFriends();
		assertEquals(List.of("홍길동", "김철수", "이영희"), names(view));

		view.spinner.setSelection(1);
		view.onItemSelected(view.spinner, null, 1, 1);
		idle();
		assertEquals(List.of("홍길동", "김철수"), names(view));

		MidaVio_ThemeTest.clickItem(view.dataList, 1);
		idle();
		MidaVio_View_1 person = (MidaVio_View_1) current(MidaVio_View.BSViewGroup);
		assertEquals("김철수", person.txtUserName.getText().toString());
	}

	@Test
	public void searchFiltersByTheTypedTextAndEmptyInputDoesNot()
	{
		MidaVio_View_0 view = launchWithFriends();
		// The filter keeps me at the top and only the friends whose name contains the typed text.
		search(view, "이영", R.id.bs_button_ok);
		assertEquals(List.of("홍길동", "이영희"), names(view));

		// Cancel leaves the previous filter in place; ok with empty input clears it and lists all
		// friends again.
		search(view, "김", R.id.bs_button_cancel);
		assertEquals(List.of("홍길동", "이영희"), names(view));
		search(view, "", R.id.bs_button_ok);
		assertEquals(List.of("홍길동", "김철수", "이영희"), names(view));
	}

	@Test
	public void newsListsMyLinksPublicPagesAndOpensThem() throws Exception
	{
		// A public page of a linked friend, a private page of the same friend and a public page of
		// an unlinked number; only the first is expected in the news list.
		page("01022223333", "2026년 12월 10일", "10시 00분 00초", "철수 소식", ", pPublic, pGroup", ", '공개', '가족'");
		page("01022223333", "2026년 12월 11일", "10시 00분 00초", "비밀", ", pPublic", ", '비공개'");
		page("01099990000", "2026년 12월 12일", "10시 00분 00초", "남의 소식", ", pPublic", ", '공개'");
		MidaVio_View_0 view = launchWithFriends();

		// The right title image stores the news mode in prefs and refills dataArray with pages,
		// the subject in sGroup and the owner's name in sName.
		click(app._bsRightImage);
		assertEquals("소식", app.bs_Prefs.getString("이야기모드", ""));
		assertEquals(1, view.dataArray.size());
		assertEquals("철수 소식", view.dataArray.get(0).sGroup);
		assertEquals("김철수", view.dataArray.get(0).sName);

		MidaVio_ThemeTest.clickItem(view.dataList, 0);
		confirm();
		assertEquals("철수 소식", ((MidaVio_Preview) current(MidaVio_View.BSViewGroup)).contentData.sTitle1);
	}

	@Test
	public void longPressOnMyOwnNewsOpensItInTheEditor()
	{
		page(ME, "2026년 12월 10일", "10시 00분 00초", "내 소식", ", pPublic", ", '공개'");
		MidaVio_View_0 view = launchWithFriends();
		click(app._bsRightImage);

		// Calls the long-click listener directly on row 0, my own page; after confirmation the
		// page is in the editor on tab 2.
		view.dataList.getOnItemLongClickListener().onItemLongClick(view.dataList, null, 0, 0);
		confirm();
		assertEquals(2, main.tabHost.getCurrentTab());
		assertEquals("내 소식", app.contentData.sTitle1);
	}

	public MidaVio_View_1 openPerson(int row)
	{
		// Row 0 is me and row 1 the first friend, in the order
		// friendsListMeFirstThenMyLinksByGroup checks.
		MidaVio_View_0 view = launchWithFriends();
		MidaVio_ThemeTest.clickItem(view.dataList, row);
		idle();
		return (MidaVio_View_1) current(MidaVio_View.BSViewGroup);
	}

	@Test
	public void myPageFieldIsEditedAndSavedAtOnce() throws Exception
	{
		MidaVio_View_1 person = openPerson(0);
		// Tapping a field opens the input; ok writes fState to FriendTBL at once and sends an
		// Update.List broadcast.
		click(person.txtUserState);
		((EditText) person.findViewById(R.id.bs_make_input_edit)).setText("오늘은 맑음");
		click(person.findViewById(R.id.bs_button_ok));
		assertEquals("오늘은 맑음", query("Select fState From FriendTBL Where fPhone='" + ME + "'").getJSONObject(0).getString("fState"));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "Update.List".equals(i.getAction())));

		// With my groups deleted and the page reopened, the same edit must still save.
		sql("Delete From GroupTBL");
		MidaVio_View.BSViewGroup.back();
		MidaVio_ThemeTest.clickItem(((MidaVio_View_0) current(MidaVio_View.BSViewGroup)).dataList, 0);
		idle();
		person = (MidaVio_View_1) current(MidaVio_View.BSViewGroup);
		click(person.txtUserState);
		((EditText) person.findViewById(R.id.bs_make_input_edit)).setText("흐림");
		click(person.findViewById(R.id.bs_button_ok));
		assertEquals("흐림", query("Select fState From FriendTBL Where fPhone='" + ME + "'").getJSONObject(0).getString("fState"));
	}

	/**
	 * The gallery's provider: one image, at the path the test gives.
	 */
	public static class Gallery extends ContentProvider
	{
		/**
		 * Static, so the provider instance Robolectric creates reads what the test set; it must be
		 * set before the picker's result is queried.
		 */
		public static String path;

		public boolean onCreate() { return true; }
		/**
		 * Answers every query with one row holding path in the DATA column, whatever uri,
		 * selection or order is asked for.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void myPictureIsPickedCroppedAndUploadedOnSave() throws Exception
	{
		MidaVio_View_1 person = openPerson(0);
		// The photo is written into the app's folder, and the pick result leads back to this file
		// through the provider.
		File photo = png(new File(app.BS_FOLDER, "photo.png"));
		Gallery.path = photo.getPath();
		Robolectric.setupContentProvider(Gallery.class, "gallery");

		click(person.pictureView);
		Activity group = MidaVio_View.BSViewGroup;
		Intent pick = shadowOf(group).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Results go to the view group, which started both intents: the pick first, then the crop,
		// each answered with RESULT_OK.
		shadowOf(group).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
		Intent crop = shadowOf(group).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(group).receiveResult(crop, Activity.RESULT_OK, new Intent());

		// Saving uploads the picture; it is then downloaded from the path built from my number and
		// must match the original's size.
		click(app._bsRightImage);
		confirm();
		File stored = new File(app.BS_FOLDER, "stored.jpg");
		app.GetDataURL("http://pages.example/android/Data/" + ME + "/" + ME + ".jpg", stored.getPath());
		assertEquals(photo.length(), stored.length());
	}

	@Test
	public void deletingAFriendRemovesMyLinkOnly() throws Exception
	{
		// Row 1 is the friend in the first named group; the neutral button deletes only my link to
		// that friend, so the other link row remains.
		MidaVio_View_1 person = openPerson(1);
		click(app._bsRightImage);
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
		assertNull(query("Select _id From LinkTBL Where lLinkPhone='01022223333'"));
		assertEquals(1, query("Select _id From LinkTBL").length());
		assertTrue(current(MidaVio_View.BSViewGroup) instanceof MidaVio_View_0);
	}

	@Test
	public void aPersonsPageRowOpensTheViewer() throws Exception
	{
		page("01022223333", "2026년 12월 10일", "10시 00분 00초", "철수 페이지", ", pPublic", ", '공개'");
		MidaVio_View_1 person = openPerson(1);
		assertEquals(1, person.dataList.getAdapter().getCount());
		android.view.View row = person.dataList.getAdapter().getView(0, null, person.dataList);
		// The row's WebView URL must end with a height 20 less than the screen's bsHeight.
		assertTrue(shadowOf((android.webkit.WebView) row.findViewById(R.id.bs_webView)).getLastLoadedUrl().endsWith("&height=" + (person.bsHeight - 20)));
		MidaVio_ThemeTest.clickItem(person.dataList, 0);
		confirm();
		assertEquals("철수 페이지", ((MidaVio_Preview) current(MidaVio_View.BSViewGroup)).contentData.sTitle1);
	}
}
