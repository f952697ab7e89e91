/*
 * Robolectric tests that drive the page editor on the third tab as a user would. Most tests open
 * MidaVio_Make_0 through openEditor, click its views, and answer the latest AlertDialog with
 * confirm. They then check the widgets, app.contentData, PageTBL rows, or the intents started from
 * the MidaVio_Make group. tool first opens the tools through the shared right title-bar image, so
 * each tool is reached the way the screen offers it.
 */
package com.midavio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MidaVio_EditorTest extends MidaVio_TestBase
{
	/**
	 * Phone number the user is created and launched under; PageTBL rows are looked up by it.
	 */
	public static final String ME = "01012345678";

	/**
	 * Creates user ME at the given level with two groups: an unnamed public one and a private "가족"
	 * one. It then launches, switches to tab index 2 and returns the group's current child. The
	 * cast fails if that child is not the editor.
	 */
	public MidaVio_Make_0 openEditor(int level)
	{
		user(ME, "홍길동", level);
		// Spinner position 1 in publicPrivateAndGroupAreSavedWithThePage ends up as this "가족"
		// group.
		sql("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (1, '친구', 1, '', '공개'), (1, '친구', 2, '가족', '비공개')");
		launch(ME);
		main.tabHost.setCurrentTab(2);
		idle();
		return (MidaVio_Make_0) current(MidaVio_Make.BSMakeGroup);
	}

	/**
	 * Opens the input panel by tapping the field, types the text, and closes the panel with the
	 * given button, either OK or cancel.
	 */
	public void edit(MidaVio_Make_0 make, int field, String text, int button)
	{
		click(make.findViewById(field));
		((EditText) make.findViewById(R.id.bs_make_input_edit)).setText(text);
		click(make.findViewById(button));
	}

	/**
	 * An AlertDialog must be showing; BUTTON_POSITIVE, BUTTON_NEUTRAL and so on pick which answer
	 * is given.
	 */
	public void confirm(int button)
	{
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
	}

	public void tool(MidaVio_Make_0 make, int id)
	{
		click(app._bsRightImage);
		click(make.findViewById(id));
	}

	@Test
	public void textsAreEditedThroughTheInputPanel()
	{
		MidaVio_Make_0 make = openEditor(0);
		// Tapping the first title opens the input panel captioned "제목1", pre-filled with the
		// default caption bsMessageCaption1.
		click(make.txtTitle1);
		assertEquals("제목1", ((TextView) make.findViewById(R.id.bs_make_input_title)).getText().toString());
		assertEquals(app.bsMessageCaption1, ((EditText) make.findViewById(R.id.bs_make_input_edit)).getText().toString());
		((EditText) make.findViewById(R.id.bs_make_input_edit)).setText("첫 페이지");
		// OK copies the text both to the label and to contentData.sTitle1.
		click(make.findViewById(R.id.bs_button_ok));
		assertEquals("첫 페이지", make.txtTitle1.getText().toString());
		assertEquals("첫 페이지", app.contentData.sTitle1);
		assertNull(make.backLayout.getBackground());

		// Cancel drops the typed text, so sTitle1 keeps "첫 페이지".
		edit(make, R.id.bs_preview_title1, "바뀐 제목", R.id.bs_button_cancel);
		assertEquals("첫 페이지", app.contentData.sTitle1);

		click(make.findViewById(R.id.bs_preview_memo));
		// On the memo field, the clear button empties the edit box.
		click(make.findViewById(R.id.bs_button_clear));
		assertEquals("", ((EditText) make.findViewById(R.id.bs_make_input_edit)).getText().toString());
	}

	/**
	 * The device's media store, which gives the camera a content Uri for the file the app names.
	 */
	public static class Media extends android.content.ContentProvider
	{
		public boolean onCreate() { return true; }
		/**
		 * Every call, whatever its method, answers with the same content Uri under EXTRA_STREAM.
		 * query and the write operations return null or 0.
		 */
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras)
		{
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void cameraPictureIsCroppedIntoItsSlot() throws Exception
	{
		MidaVio_Make_0 make = openEditor(0);
		// Registered under MediaStore.AUTHORITY before the picture tap, so the camera request
		// resolves against it.
		org.robolectric.Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		click(make.imgPicture1);
		confirm(DialogInterface.BUTTON_POSITIVE);
		Activity group = MidaVio_Make.BSMakeGroup;
		// The camera intent is started from the group activity, not from the editor child.
		Intent camera = shadowOf(group).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a picture at the capture Uri's path before the result arrives, so the crop step
		// has a file to read.
		png(new File(make.mImageCaptureUri.getPath()));
		shadowOf(group).receiveResult(camera, Activity.RESULT_OK, new Intent());

		Intent crop = shadowOf(group).getNextStartedActivity();
		// Picture slot 1 asks the crop screen for an aspectX of 120.
		assertEquals(120, crop.getIntExtra("aspectX", -1));
		shadowOf(group).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertNotNull(app.contentData.bPicture1);
	}

	@Test
	public void longPressOnAPictureOffersAFreeCropOnce()
	{
		MidaVio_Make_0 make = openEditor(0);
		// true means the long press was consumed and its dialog shown.
		assertTrue(make.imgPicture2.performLongClick());
		idle();
		// The neutral answer is the free crop. It opens the gallery with ACTION_PICK and marks
		// iPaperWidth as -1.
		confirm(DialogInterface.BUTTON_NEUTRAL);
		Activity group = MidaVio_Make.BSMakeGroup;
		Intent pick = shadowOf(group).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(-1, make.iPaperWidth);
	}

	@Test
	public void saveUploadsThePageAndASecondSaveUpdatesIt() throws Exception
	{
		MidaVio_Make_0 make = openEditor(0);
		edit(make, R.id.bs_preview_title1, "저장할 페이지", R.id.bs_button_ok);
		// With a bitmap in slot 1, the save also sends a picture, whose server path ends up in
		// pPicture1.
		app.contentData.bPicture1 = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		tool(make, R.id.bs_save);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals("데이타가 저장 되었습니다.", ShadowToast.getTextOfLatestToast());
		// Only title 1 was edited, so pContent1 is saved as "".
		JSONArray row = query("Select pSubject1, pContent1, pPicture1, pDate, pTime From PageTBL Where pPhone='" + ME + "'");
		assertEquals("저장할 페이지", row.getJSONObject(0).getString("pSubject1"));
		assertEquals("", row.getJSONObject(0).getString("pContent1"));
		String picture = row.getJSONObject(0).getString("pPicture1");
		File stored = new File(app.BS_FOLDER, "stored.jpg");
		// The stored server path is fetched back under the android base URL to prove the picture
		// arrived with some bytes.
		app.GetDataURL("http://app-server.example/android" + picture, stored.getPath());
		assertTrue(stored.length() > 0);
		// Saving also broadcasts "Update.Grid".
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "Update.Grid".equals(i.getAction())));

		edit(make, R.id.bs_preview_title1, "고친 페이지", R.id.bs_button_ok);
		tool(make, R.id.bs_save);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertNotNull(query("Select _id From PageTBL Where pSubject1='고친 페이지'"));
		// The second save changes the same row, so PageTBL still holds one row.
		assertEquals(1, query("Select _id From PageTBL").length());

		// Clear restores the default caption and empties contentData.sTime.
		tool(make, R.id.bs_clear);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.bsMessageCaption1, make.txtTitle1.getText().toString());
		assertEquals("", app.contentData.sTime);

		File kept = png(new File(app.BS_FOLDER, "kept.jpg"));
		// An upload to a host that does not answer must leave the local file in place.
		app.HTTPSaveFile("http://unknown.example/android/upload.php", "/kept.jpg", kept.getPath());
		assertTrue(kept.exists());
	}

	@Test
	public void firstLaunchSaveStoresThePageUnderThePhone() throws Exception
	{
		// Launches without the user and group rows that openEditor inserts; saving still stores a
		// row under ME.
		launch(ME);
		main.tabHost.setCurrentTab(2);
		idle();
		MidaVio_Make_0 make = (MidaVio_Make_0) current(MidaVio_Make.BSMakeGroup);
		tool(make, R.id.bs_save);
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertNotNull(query("Select _id From PageTBL Where pPhone='" + ME + "'"));
	}

	@Test
	public void backClosesTheToolsThenCancelsAnEditThenPops()
	{
		MidaVio_Make_0 make = openEditor(0);
		click(app._bsRightImage);
		// The first back with the tools open only closes them, and no toast appears.
		make.onBackPressed();
		assertEquals(View.GONE, make.toolLayer.getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());

		click(make.txtTitle1);
		((EditText) make.findViewById(R.id.bs_make_input_edit)).setText("버릴 제목");
		// With the input panel open, back cancels the edit: bInputMode turns false and sTitle1
		// keeps the default caption.
		make.onBackPressed();
		assertFalse(make.bInputMode);
		assertEquals(app.bsMessageCaption1, app.contentData.sTitle1);

		sql("Delete From GroupTBL");
		// With no GroupTBL rows the open tool still pushes MidaVio_Make_0_1, and the group's back
		// pops it again.
		tool(make, R.id.bs_open);
		assertTrue(current(MidaVio_Make.BSMakeGroup) instanceof MidaVio_Make_0_1);
		MidaVio_Make.BSMakeGroup.onBackPressed();
		assertTrue(current(MidaVio_Make.BSMakeGroup) instanceof MidaVio_Make_0);
	}

	@Test
	public void movieRecordedInTheCameraScreenIsKept() throws Exception
	{
		MidaVio_Make_0 make = openEditor(0);
		click(make.imgMovie);
		// The positive answer opens the recording screen MidaVio_Make_4.
		confirm(DialogInterface.BUTTON_POSITIVE);
		MidaVio_Make_4 camera = (MidaVio_Make_4) current(MidaVio_Make.BSMakeGroup);
		// surfaceCreated is called by hand because no real surface appears under Robolectric.
		camera.m_preview.surfaceCreated(camera.m_preview.getHolder());
		click(camera.btnRecordStart);
		click(camera.btnRecordStop);
		// Puts a file where the recording is expected, at BS_FOLDER/MidaVio.mp4, before the save
		// button is pressed.
		File movie = png(new File(app.BS_FOLDER, "MidaVio.mp4"));
		click(camera.findViewById(R.id.bs_savedata));

		assertTrue(current(MidaVio_Make.BSMakeGroup) instanceof MidaVio_Make_0);
		assertEquals(movie.getPath(), app.contentData.sMovie);
		assertTrue(movie.exists());
	}

	@Test
	public void movieChosenFromTheFileListPlaysInline() throws Exception
	{
		MidaVio_Make_0 make = openEditor(0);
		File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Movies");
		dir.mkdirs();
		File clip = png(new File(dir, "clip.mp4"));
		click(make.imgMovie);
		// The neutral answer opens a dialog whose bs_help_layout holds a FileList as its first
		// child.
		confirm(DialogInterface.BUTTON_NEUTRAL);
		Dialog dialog = ShadowDialog.getLatestDialog();
		FileList files = (FileList) ((LinearLayout) dialog.findViewById(R.id.bs_help_layout)).getChildAt(0);
		// Directories are listed with a trailing "/", so "Movies/" is the entry that enters the
		// folder.
		MidaVio_ThemeTest.clickItem(files, indexOf(files, "Movies/"));
		MidaVio_ThemeTest.clickItem(files, indexOf(files, "clip.mp4"));
		click(dialog.findViewById(R.id.bs_help_ok));

		// The chosen clip is copied to BS_FOLDER/MidaVio.mp4, so the lengths match.
		assertEquals(app.BS_FOLDER + "/MidaVio.mp4", app.contentData.sMovie);
		assertEquals(clip.length(), new File(app.contentData.sMovie).length());
		// The first long press builds the inline preview, and the second at 642 removes it again.
		assertTrue(make.imgMovie.performLongClick());
		assertNotNull(make.m_preview);
		make.m_preview.surfaceCreated(make.m_preview.getHolder());
		assertNull(make.m_preview.videoPlayer);
		make.imgMovie.performLongClick();
		assertNull(make.m_preview);
	}

	/**
	 * Gives the first position whose adapter item equals item, or -1 when none does; the caller
	 * must not click -1.
	 */
	public static int indexOf(ListView list, String item)
	{
		for ( int i = 0; i < list.getAdapter().getCount(); i++ )
			if ( item.equals(list.getAdapter().getItem(i)) )
				return i;
		return -1;
	}

	@Test
	public void savedPagesOpenInTheEditorOrThePreview() throws Exception
	{
		MidaVio_Make_0 make = openEditor(0);
		File background = png(new File(app.BS_FOLDER, "background.png"));
		// The two last arguments add a column list and its values, each led by a comma: here a
		// public page with a background file.
		page(ME, "2026년 12월 10일", "10시 00분 00초", "지난 페이지", ", pPublic, pBackground", ", '공개', '" + background.getPath() + "'");
		tool(make, R.id.bs_open);
		MidaVio_Make_0_1 load = (MidaVio_Make_0_1) current(MidaVio_Make.BSMakeGroup);
		// Group 0 lists the one page saved under ME.
		MidaVio_ThemeTest.clickItem(load.groupList, 0);
		idle();
		assertEquals(1, load.phoneList.getAdapter().getCount());

		MidaVio_ThemeTest.clickItem(load.phoneList, 0);
		// The neutral answer shows the page in MidaVio_Preview; back() pops it, and the load list
		// is shown again.
		confirm(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("지난 페이지", ((MidaVio_Preview) current(MidaVio_Make.BSMakeGroup)).contentData.sTitle1);
		MidaVio_Make.BSMakeGroup.back();

		MidaVio_ThemeTest.clickItem(load.phoneList, 0);
		// The positive answer loads the page into the editor, including its title and its
		// background bitmap.
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertTrue(current(MidaVio_Make.BSMakeGroup) instanceof MidaVio_Make_0);
		assertEquals("지난 페이지", make.txtTitle1.getText().toString());
		assertNotNull(app.contentData.bBackground);
	}

	@Test
	public void backgroundImageIsAppliedWhenFree() throws Exception
	{
		// Both files sit in one server folder, which yields one folder entry holding two images.
		upload("/Image/Background/Flower/Gold.jpg");
		upload("/Image/Background/Flower/Rose.png");
		MidaVio_Make_0 make = openEditor(0);
		tool(make, R.id.bs_make_mode2);
		MidaVio_Make_0_2 backgrounds = (MidaVio_Make_0_2) current(MidaVio_Make.BSMakeGroup);
		assertEquals(1, backgrounds.folderList.getAdapter().getCount());
		MidaVio_ThemeTest.clickItem(backgrounds.folderList, 0);
		idle();
		assertEquals(2, backgrounds.imageList.getAdapter().getCount());

		MidaVio_ThemeTest.clickItem(backgrounds.imageList, 0);
		Activity paid = current(MidaVio_Make.BSMakeGroup);
		// Image 0 costs 500 won, so its OK button is hidden and only back leads on.
		assertEquals("가격 : 500 원", ((TextView) paid.findViewById(R.id.bs_txtMessage)).getText().toString());
		assertEquals(View.GONE, paid.findViewById(R.id.bs_select_data_ok).getVisibility());
		MidaVio_Make.BSMakeGroup.back();

		MidaVio_ThemeTest.clickItem(backgrounds.imageList, 1);
		Activity free = current(MidaVio_Make.BSMakeGroup);
		assertEquals("가격 : 무료", ((TextView) free.findViewById(R.id.bs_txtMessage)).getText().toString());
		click(free.findViewById(R.id.bs_select_data_ok));
		assertTrue(current(MidaVio_Make.BSMakeGroup) instanceof MidaVio_Make_0);
		// The server path is kept with its "/" turned to ",", for example
		// "Image,Background,Flower,Rose.png" for image 1.
		assertEquals("http://appserver.example/android/Image,Background,Flower,Rose.png", app.contentData.sBackground);
		assertNotNull(app.contentData.bBackground);
	}

	@Test
	public void templateIsPreviewedAndApplied() throws Exception
	{
		// Codes give the line of business "교육" with its entries; ObjectTBL gives Edu1 a folder and
		// Edu2 none.
		sql("Insert Into CodeTBL (cGroup, cName, cText, cIndex, cPrice) Values ('업종', '', '교육', 100, ''), ('교육', '', '학원', 1, ''), ('교육', 'Edu1', '학원', 2, ''), ('교육', 'Edu2', '학원', 3, '')");
		sql("Insert Into ObjectTBL (oName, oObject, oStartX, oStartY, oWidth, oHeight, oFolder) Values ('Edu1', 'Background', '', '', '', '', 'Edu1'), ('Edu2', 'Background', '', '', '', '', '')");
		openEditor(0);
		main.tabHost.setCurrentTab(4);
		main.tabHost.setCurrentTab(2);
		idle();
		tool((MidaVio_Make_0) current(MidaVio_Make.BSMakeGroup), R.id.bs_make_mode4);
		MidaVio_Setting_4 templates = (MidaVio_Setting_4) current(MidaVio_Make.BSMakeGroup);
		// Child 0 of group 0 lists two templates, and row 1 shows it costs nothing.
		templates.onChildClick(templates.ExListView, null, 0, 0, 0);
		assertEquals(2, templates.fileList.getAdapter().getCount());
		View row = templates.fileList.getAdapter().getView(1, null, templates.fileList);
		assertEquals("가격 : 무료", ((TextView) row.findViewById(R.id.bs_list_text3)).getText().toString());
		MidaVio_ThemeTest.clickItem(templates.fileList, 1);
		// Back from the screen opened by row 1 returns to the template list.
		current(MidaVio_Make.BSMakeGroup).onBackPressed();
		assertEquals(templates, current(MidaVio_Make.BSMakeGroup));
		MidaVio_ThemeTest.clickItem(templates.fileList, 0);
		MidaVio_Setting_41 preview = (MidaVio_Setting_41) current(MidaVio_Make.BSMakeGroup);

		// Tapping the preview and confirming applies row 0 as the template "Edu1" with keyword
		// "교육".
		click(preview.findViewById(R.id.bs_preview_layout));
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertTrue(current(MidaVio_Make.BSMakeGroup) instanceof MidaVio_Make_0);
		assertEquals("Edu1", app.contentData.sTemplate);
		assertEquals("교육", app.contentData.sKeyword);
	}

	@Test
	public void publicPrivateAndGroupAreSavedWithThePage() throws Exception
	{
		MidaVio_Make_0 make = openEditor(0);
		tool(make, R.id.bs_make_mode3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((android.widget.RadioGroup) dialog.findViewById(R.id.bs_open_type)).check(R.id.bs_open_type2);
		android.widget.Spinner groups = dialog.findViewById(R.id.bs_group_list);
		groups.setSelection(1);
		// The listener is called directly with position 1, so the choice is recorded before OK.
		groups.getOnItemSelectedListener().onItemSelected(groups, null, 1, 1);
		click(dialog.findViewById(R.id.bs_ok));

		tool(make, R.id.bs_save);
		confirm(DialogInterface.BUTTON_POSITIVE);
		JSONArray row = query("Select pPublic, pGroup From PageTBL");
		assertEquals("비공개", row.getJSONObject(0).getString("pPublic"));
		assertEquals("가족", row.getJSONObject(0).getString("pGroup"));
	}

	@Test
	public void anOpenedPageIsTaggedPopularAndRecommended() throws Exception
	{
		sql("Insert Into CodeTBL (cGroup, cName, cText, cIndex) Values ('업종', '', '교육', 100)");
		// The doubled quote keeps a literal ' in pDate, which is why loadData2 receives the date
		// with a single quote.
		page(ME, "2026년 12월 10일 ''생일''", "10시 00분 00초", "태그할 페이지", ", pPublic", ", '공개'");
		MidaVio_Make_0 make = openEditor(10);
		app.contentData = app.loadData2(ME, "2026년 12월 10일 '생일'", "10시 00분 00초", app.contentData);
		// The page is put into contentData by hand with _bsOpenFlag at 1, so the theme tools act
		// on this stored row.
		app._bsOpenFlag = 1;

		tool(make, R.id.bs_theme2);
		// The second theme tool writes "2" into pTheme.
		assertEquals("2", query("Select pTheme From PageTBL").getJSONObject(0).getString("pTheme"));

		tool(make, R.id.bs_theme1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Item 0 of the theme dialog is the code "교육", which then lands in pKeyword.
		MidaVio_ThemeTest.clickItem((ListView) ((LinearLayout) dialog.findViewById(R.id.bs_help_layout)).getChildAt(0), 0);
		click(dialog.findViewById(R.id.bs_help_ok));
		assertEquals("교육", query("Select pKeyword From PageTBL").getJSONObject(0).getString("pKeyword"));
	}
}
