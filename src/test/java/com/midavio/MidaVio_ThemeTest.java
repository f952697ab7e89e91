/*
 * Drives the browse tab, tab 0: the popular grid, the recommended categories and the bundle home,
 * then the page viewer with its template drawing, picture, links, movie, tools, tagging and the
 * way back. openPopularPage seeds two users and one public popular page, launches, and opens that
 * page from the grid as the viewer on top of MidaVio_Grid.BSGridGroup. clickItem is shared with
 * the other test classes to click rows without layout, and pageColumn reads back what a viewer
 * action wrote to PageTBL.
 */
package com.midavio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MidaVio_ThemeTest extends MidaVio_TestBase
{
	/**
	 * Date and time in the text form the pages store.
	 */
	public static final String DATE = "2026년 12월 10일", TIME = "10시 00분 00초";

	public static void clickItem(AdapterView<?> list, int position)
	{
		// Builds the row view from the adapter and passes it to performItemClick, so the click
		// works on lists that were never laid out; position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Opens the popular page of 01011112222 from tab 0, as phone 01012345678 at the given level.
	 */
	public MidaVio_Preview openPopularPage(int level)
	{
		// Opens the second user's own page with no extra columns.
		return openPopularPage(level, "01011112222", "새 인기", "", "");
	}

	/**
	 * Opens owner's popular page, with more columns set, from tab 0 as phone 01012345678.
	 */
	public MidaVio_Preview openPopularPage(int level, String owner, String subject, String columns, String values)
	{
		// Both users are created whoever owns the page; pTheme '2' is what puts the page in the
		// popular grid, and tile 0 is clicked to open the viewer.
		user("01012345678", "홍길동", level);
		user("01011112222", "김철수", 0);
		page(owner, DATE, TIME, subject, ", pPublic, pTheme" + columns, ", '공개', '2'" + values);
		launch("01012345678");
		main.tabHost.setCurrentTab(0);
		idle();
		clickItem(((MidaVio_Grid_0) current(MidaVio_Grid.BSGridGroup)).gridView, 0);
		idle();
		return (MidaVio_Preview) current(MidaVio_Grid.BSGridGroup);
	}

	public String pageColumn(String column) throws Exception
	{
		// Reads one column of the first page of the second user, throwing if there is no such
		// page.
		return query("Select " + column + " From PageTBL Where pPhone='01011112222'").getJSONObject(0).getString(column);
	}

	@Test
	public void popularGridShowsPopularPublicPagesNewestFirst() throws Exception
	{
		sql("Insert Into CodeTBL (cGroup, cName, cText, cIndex) Values ('업종', '', '교육', 100)");
		user("01012345678", "홍길동", 0);
		// Two public popular pages, one private popular page and one public page with empty
		// pTheme; only the first two should show, the later date first.
		page("01011112222", "2026년 12월 01일", TIME, "오래된 인기", ", pPublic, pTheme", ", '공개', '2'");
		page("01011112222", DATE, TIME, "새 인기", ", pPublic, pTheme", ", '공개', '2'");
		page("01011112222", "2026년 12월 11일", TIME, "비공개 인기", ", pPublic, pTheme", ", '비공개', '2'");
		page("01011112222", "2026년 12월 12일", TIME, "보통", ", pPublic, pTheme", ", '공개', ''");
		launch("01012345678");

		main.tabHost.setCurrentTab(0);
		idle();
		MidaVio_Grid_0 grid = (MidaVio_Grid_0) current(MidaVio_Grid.BSGridGroup);
		assertEquals(2, grid.gridView.getAdapter().getCount());
		assertEquals(DATE, grid.dataArray.get(0).pInfo1.pDate);

		clickItem(grid.gridView, 0);
		idle();
		MidaVio_Preview preview = (MidaVio_Preview) current(MidaVio_Grid.BSGridGroup);
		assertEquals("새 인기", preview.contentData.sTitle1);
		assertEquals(1, preview.bsMode);

		MidaVio_Grid.BSGridGroup.back();
		// Back at the grid, the right image switches the service to recommended, stores it in
		// prefs and sets the grid's bsTabNo to 1.
		click(app._bsRightImage);
		assertEquals("추천", app.bs_Prefs.getString("서비스", ""));
		assertEquals(1, grid.bsTabNo);
	}

	@Test
	public void recommendedCategoryListsItsPublicPages() throws Exception
	{
		// Two codes in one group and one code elsewhere; only the two codes of that group become
		// grid tiles.
		sql("Insert Into CodeTBL (cGroup, cName, cText, cIndex) Values ('업종', '', '교육', 100), ('업종', '', '여행', 101), ('기타', '', '다른', 150)");
		user("01012345678", "홍길동", 0);
		user("01011112222", "김철수", 0);
		page("01011112222", DATE, TIME, "교육 페이지", ", pPublic, pKeyword", ", '공개', '교육'");
		page("01011112222", "2026년 12월 11일", TIME, "숨은 페이지", ", pPublic, pKeyword", ", '비공개', '교육'");
		// A public page with an empty time, so its row shows the date, the separator and nothing
		// after it.
		page("01011112222", "2026년 12월 09일", "", "시각 없는 페이지", ", pPublic, pKeyword", ", '공개', '교육'");
		launch("01012345678");
		app.setServiceMode("추천");

		main.tabHost.setCurrentTab(0);
		idle();
		GridView grid = ((MidaVio_Grid_0) current(MidaVio_Grid.BSGridGroup)).gridView;
		assertEquals(2, grid.getAdapter().getCount());

		// Tile 0 shows a toast and opens its category's page list, where the private page is left
		// out and two rows remain.
		clickItem(grid, 0);
		idle();
		assertEquals("교육 그룹으로 이동합니다.", ShadowToast.getTextOfLatestToast());
		MidaVio_Grid_1 list = (MidaVio_Grid_1) current(MidaVio_Grid.BSGridGroup);
		assertEquals(2, list.listView.getAdapter().getCount());
		View row = list.listView.getAdapter().getView(0, null, list.listView);
		assertEquals("김철수", ((TextView) row.findViewById(R.id.bs_list_text1)).getText().toString());
		row = list.listView.getAdapter().getView(1, null, list.listView);
		assertEquals("2026년 12월 09일 / ", ((TextView) row.findViewById(R.id.bs_list_text3)).getText().toString());

		clickItem(list.listView, 0);
		idle();
		assertEquals("교육 페이지", ((MidaVio_Preview) current(MidaVio_Grid.BSGridGroup)).contentData.sTitle1);
		MidaVio_Grid.BSGridGroup.back();
		// After going back to the list, the right image carries no click listener.
		assertFalse(app._bsRightImage.hasOnClickListeners());
	}

	@Test
	public void bundleHomeShowsItsGroupsAndPages() throws Exception
	{
		user("01012345678", "홍길동", 0);
		sql("Insert Into FriendTBL (fClass, fName, fPhone, fLevel) Values ('기업', '예시상사', '0212345678', 1)");
		sql("Insert Into GroupTBL (gUser, gClass, gIndex, gName, gOpen) Values (2, '기업', 1, '', '공개'), (2, '기업', 2, '공지', '공개')");
		page("0212345678", DATE, TIME, "공지 페이지", ", pPublic, pName, pGroup", ", '공개', '예시상사', '공지'");
		page("0212345678", "2026년 12월 11일", TIME, "안내 페이지", ", pPublic, pName, pGroup", ", '공개', '예시상사', '안내'");
		launch("01012345678");
		// The bundle fields are set after launch but before tab 0 is shown, so the grid group
		// opens the bundle home instead of the popular grid.
		app._bsBundleType = 1;
		app._bsBundleClass = "기업";
		app._bsBundleName = "예시상사";
		app._bsBundlePhone = "0212345678";

		main.tabHost.setCurrentTab(0);
		idle();
		MidaVio_Bundle bundle = (MidaVio_Bundle) current(MidaVio_Grid.BSGridGroup);
		assertEquals("예시상사", bundle.bundleName.getText().toString());
		assertEquals(2, bundle.groupList.getAdapter().getCount());
		// Both public pages of the company are listed before any group is picked, the later one
		// first in row 0.
		assertEquals(2, bundle.phoneList.getAdapter().getCount());
		View row = bundle.phoneList.getAdapter().getView(0, null, bundle.phoneList);
		assertEquals("안내", ((TextView) row.findViewById(R.id.bs_list_text3)).getText().toString());

		// Group row 1 is the second group, which holds one of the two pages.
		clickItem(bundle.groupList, 1);
		idle();
		assertEquals(1, bundle.phoneList.getAdapter().getCount());
		clickItem(bundle.phoneList, 0);
		idle();
		assertEquals("공지 페이지", ((MidaVio_Preview) current(MidaVio_Grid.BSGridGroup)).contentData.sTitle1);

		MidaVio_Grid.BSGridGroup.back();
		// btnBS leaves the bundle home for the popular grid.
		click(bundle.btnBS);
		assertTrue(current(MidaVio_Grid.BSGridGroup) instanceof MidaVio_Grid_0);
	}

	@Test
	public void viewerDrawsThePageThroughItsTemplate() throws Exception
	{
		// Template rows for the page's template: a background and a Text1 box whose color and
		// effect the viewer applies to body1.
		sql("Insert Into ObjectTBL (oName, oObject, oStartX, oStartY, oWidth, oHeight, oColor, oEffect, oUse, oMemo, oFolder) Values "
				+ "('MidaVio', 'Background', '', '', '', '', '', '', '', '', 'MidaVio'), "
				+ "('MidaVio', 'Text1', '20', '100', '440', '100', 'RED', 'CENTER', '', '', '')");
		MidaVio_Preview preview = openPopularPage(0);

		TextView body = preview.findViewById(R.id.bs_preview_body1);
		// The color name RED is expected to become opaque red, 0xFFFF0000.
		assertEquals(0xFFFF0000, body.getCurrentTextColor());
		assertEquals(View.VISIBLE, body.getVisibility());

		sql("Update PageTBL Set pLink2='http://www.example.com/'");
		click(preview.findViewById(R.id.bs_preview_link2));
	}

	@Test
	public void pictureTapShowsItFullSizeAndDeleteStillFindsThePage() throws Exception
	{
		// The image is stored on the server first; the page row is pointed at it only after the
		// viewer opened.
		upload("/Data/01011112222/2026-12-10/Image1-100000.jpg");
		MidaVio_Preview preview = openPopularPage(10);
		sql("Update PageTBL Set pPicture1='/Data/01011112222/2026-12-10/Image1-100000.jpg'");

		// Tapping the picture hides the preview and shows the full-size image; tapping the image
		// shows the preview again.
		click(preview.findViewById(R.id.bs_preview_picture1));
		assertEquals(View.VISIBLE, preview.rootImage.getVisibility());
		assertEquals(View.GONE, preview.subPreview.getVisibility());
		click(preview.rootImage);
		assertEquals(View.VISIBLE, preview.subPreview.getVisibility());

		// At level 10 the right image opens the tools with delete; after confirmation no page
		// remains and the group is back at the grid.
		click(app._bsRightImage);
		click(preview.findViewById(R.id.bs_data_delete));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		assertNull(query("Select _id From PageTBL"));
		assertTrue(current(MidaVio_Grid.BSGridGroup) instanceof MidaVio_Grid_0);
	}

	@Test
	public void linksOpenTheBrowserAndLinkOneOffersSharing() throws Exception
	{
		MidaVio_Preview preview = openPopularPage(0);
		// Link3 is empty, so its click starts nothing; link2, given a URL, starts ACTION_VIEW on
		// it.
		click(preview.txtLink3);
		assertNull(shadowOf(preview).getNextStartedActivity());
		preview.txtLink2.setText("http://www.example.com/");
		click(preview.txtLink2);
		Intent browse = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.example.com/", browse.getDataString());

		// Link1 first asks through a dialog, and its positive button opens the same URL.
		preview.txtLink1.setText("http://www.example.com/share");
		click(preview.txtLink1);
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		click(choice.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("http://www.example.com/share", shadowOf(preview).getNextStartedActivity().getDataString());
	}

	@Test
	public void movieTapPausesAndResumesIt() throws Exception
	{
		upload("/Data/01011112222/2026-12-10/Movie-100000.mp4");
		MidaVio_Preview preview = openPopularPage(0, "01011112222", "영상", ", pMovie1", ", 'movie'");

		// The player is told the file in the app's folder lasts 1000 ms with no preparation delay,
		// so it can play once the surface exists.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app.BS_FOLDER + "/MidaVio.mp4"),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		// surfaceCreated is called by hand, since no real surface is made; the first tap pauses
		// the movie and the second resumes it.
		preview.m_preview.surfaceCreated(preview.m_preview.getHolder());
		idle();
		assertTrue(preview.m_preview.isPlaying());
		click(preview.findViewById(R.id.bs_preview_movie));
		assertTrue(!preview.m_preview.isPlaying());
		click(preview.findViewById(R.id.bs_preview_movie));
		assertTrue(preview.m_preview.isPlaying());
	}

	@Test
	public void toolsZoomAndTogglePopular() throws Exception
	{
		MidaVio_Preview preview = openPopularPage(10);
		click(app._bsRightImage);
		assertEquals(View.VISIBLE, preview.toolLayer.getVisibility());
		// theme2 clears pTheme, which removes the page from popular, and confirms it with a toast.
		click(preview.findViewById(R.id.bs_view_theme2));
		assertEquals("", pageColumn("pTheme"));
		assertEquals("인기 컨텐츠에서 삭제 되었습니다.", ShadowToast.getTextOfLatestToast());

		// Zoom pushes MidaVio_Preview2 onto the group; coming back hides the tool layer.
		click(preview.findViewById(R.id.bs_zoom));
		assertTrue(current(MidaVio_Grid.BSGridGroup) instanceof MidaVio_Preview2);
		MidaVio_Grid.BSGridGroup.back();
		assertEquals(View.GONE, preview.toolLayer.getVisibility());
	}

	@Test
	public void recommendTagsThePageWithTheChosenCategory() throws Exception
	{
		sql("Insert Into CodeTBL (cGroup, cName, cText, cIndex) Values ('업종', '', '교육', 100)");
		MidaVio_Preview preview = openPopularPage(10);
		click(preview.findViewById(R.id.bs_view_theme1));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's list is the first child of bs_help_layout; choosing row 0 and ok writes its
		// category text to pKeyword.
		ListView categories = (ListView) ((LinearLayout) dialog.findViewById(R.id.bs_help_layout)).getChildAt(0);
		clickItem(categories, 0);
		click(dialog.findViewById(R.id.bs_help_ok));
		assertEquals("교육", pageColumn("pKeyword"));
	}

	@Test
	public void bundleAssignmentChangesTheViewedPageOnly() throws Exception
	{
		sql("Insert Into FriendTBL (fClass, fName, fPhone, fLevel) Values ('기업', '예시상사', '0212345678', 1)");
		MidaVio_Preview preview = openPopularPage(10);
		// A page of mine with the same date and time is added and app.contentData pointed at it,
		// so the check shows the company name goes to the viewed page's row and not to the page
		// contentData names.
		page("01012345678", DATE, TIME, "내 페이지", "", "");
		app.contentData.sPhone = "01012345678";
		app.contentData.sDate = DATE;
		app.contentData.sTime = TIME;

		click(preview.findViewById(R.id.bs_view_etc));
		Dialog dialog = ShadowDialog.getLatestDialog();
		clickItem((ListView) ((LinearLayout) dialog.findViewById(R.id.bs_help_layout)).getChildAt(0), 0);
		click(dialog.findViewById(R.id.bs_help_ok));
		assertEquals("예시상사", pageColumn("pName"));
		assertEquals("", query("Select pName From PageTBL Where pPhone='01012345678'").getJSONObject(0).getString("pName"));
	}

	@Test
	public void templateUseSendsItsTemplateToTheEditor() throws Exception
	{
		MidaVio_Preview preview = openPopularPage(0);
		// The template button switches to the editor tab with the viewed page's template and sets
		// _bsOpenTempFlag to 1.
		click(preview.findViewById(R.id.bs_template));
		assertEquals(2, main.tabHost.getCurrentTab());
		assertEquals("MidaVio", app.contentData.sTemplate);
		assertEquals(1, app._bsOpenTempFlag);
	}

	@Test
	public void backPopsEachScreenAndAsksTwiceAtTheRoot() throws Exception
	{
		openPopularPage(0);
		// The left image pops the viewer, leaving one entry in history, and hides itself at the
		// root.
		click(app._bsLeftImage);
		assertTrue(current(MidaVio_Grid.BSGridGroup) instanceof MidaVio_Grid_0);
		assertEquals(View.INVISIBLE, app._bsLeftImage.getVisibility());
		assertEquals(1, MidaVio_Grid.BSGridGroup.history.size());

		// At the root the first back press only shows the exit toast and keeps the grid.
		MidaVio_Grid.BSGridGroup.onBackPressed();
		assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(current(MidaVio_Grid.BSGridGroup) instanceof MidaVio_Grid_0);
	}

	@Test
	public void openForEditingPutsOwnPageInTheEditor() throws Exception
	{
		// The caller owns this page, so the right image shows the edit layer, and load-open puts
		// the page into the editor tab's data and title view.
		MidaVio_Preview preview = openPopularPage(0, "01012345678", "내 인기", "", "");

		click(app._bsRightImage);
		assertEquals(View.VISIBLE, preview.findViewById(R.id.bs_make_edit_layer4).getVisibility());
		click(preview.findViewById(R.id.bs_load_open));
		assertEquals(2, main.tabHost.getCurrentTab());
		assertEquals("내 인기", app.contentData.sTitle1);
		assertEquals("내 인기", ((android.widget.TextView) current(MidaVio_Make.BSMakeGroup).findViewById(R.id.bs_preview_title1)).getText().toString());
	}
}
