/*
 * Exercises the main screen's list pages against the stub ContentServer. Each test starts from a
 * reset app with the main activity open and the recommend tab loaded. It taps through galleries,
 * tabs, lists and grids, and reads each started intent back as an Action to check its type and id.
 * Paging and error tests switch the server down and up and poll with AppTestSupport.waitFor until
 * background loads settle. tearDown closes every activity so the next test starts fresh.
 */
package cn.midevo.gamevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import android.widget.WrapperListAdapter;
import cn.telvebex.ui.adapterview.GenericAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.view.ArrowProgressBar;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private ContentServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
        server = AppTestSupport.server();
        main = AppTestSupport.openMain();
        // The recommend page loads in the background, so setUp waits for its live title; the first
        // test reads the gallery and lists straight away and relies on this.
        AppTestSupport.waitFor("the recommend tab", () -> main.findViewById(R.id.tvRecommendLiveTitle) != null);
    }

    /** Taps the main screen's tab; a page's list loads when its tab is first shown. */
    private void openTab(int index, int listId) {
        LinearLayout tabs = (LinearLayout) main.findViewById(R.id.llMainIndexTab);
        tabs.getChildAt(index).findViewById(R.id.tvMainTabItemText).performClick();
        // The list view is only added once the page's load completes, so findViewById returns null
        // until then.
        AppTestSupport.waitFor("the tab's list", () -> main.findViewById(listId) != null);
    }

    /**
     * Each call consumes one recorded intent, so calls must follow the order of the clicks that
     * started them; the assertion fails if the intent targets another class.
     */
    private Action started(Class<?> activity) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return (Action) intent.getSerializableExtra(GenericActivity.EXTRA_ACTION);
    }

    /**
     * Counts every recorded request whose text contains the path, so repeated reloads of one
     * endpoint add up; clearRequests sets the count back to zero.
     */
    private long requests(String path) {
        return server.requests().stream().filter(r -> r.contains(path)).count();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeActivities();
    }

    @Test
    public void recommendTabShowsTheServersDataAndEveryItemOpensItsScreen() {
        AdapterView<?> gallery = (AdapterView<?>) main.findViewById(R.id.glSingleAds);
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.llAdvsNav)).getChildCount());
        // The endless gallery starts mid-way, so the first ad can be scrolled back from.
        assertEquals(((GenericAdapter) gallery.getAdapter()).getMiddleFirstPosition(), gallery.getSelectedItemPosition());
        gallery.setSelection(1);
        // Changing the selection updates the title asynchronously, so the second ad's title is
        // polled for rather than read at once.
        AppTestSupport.waitFor("the second ad's title", () -> "秋季职业联赛全回顾".equals(
                ((TextView) main.findViewById(R.id.tvSingleAdvsName)).getText().toString()));
        assertEquals(45, ((ArrowProgressBar) main.findViewById(R.id.apbRecommendLive)).getProgress());
        assertEquals(3, ((ListView) main.findViewById(R.id.lvRecommend)).getAdapter().getCount());

        // The clicks below each start one activity, and each is checked right after its click
        // through started, so the intents are consumed in click order.
        gallery.performItemClick(null, 1, 1);
        Action album = started(GenericActivity.class);
        assertEquals("SpecialList " + "3", album.getType() + " " + album.getId());
        main.findViewById(R.id.llRecommendLive).performClick();
        assertEquals("1", started(VideoLiveActivity.class).getId());
        main.findViewById(R.id.rlRecommendItem).performClick();
        assertEquals("CategoryDetails", started(GenericActivity.class).getType());
        GridView videos = (GridView) main.findViewById(R.id.gvRecommendItem);
        AppTestSupport.clickRow(videos, 0);
        assertEquals("101", started(VideoDemandActivity.class).getId());
    }

    @Test
    public void pullToRefreshReloadsTheRecommendAndLiveListsFromTheServer() {
        openTab(1, R.id.plvLiveList);
        // Requests are cleared after the live tab's first load, so only the pull-driven reloads
        // are counted: one homePage.do and one liveList.do.
        server.clearRequests();
        View recommend = main.findViewById(R.id.plvRecommend);
        AppTestSupport.pullToRefresh(recommend);
        TextView description = (TextView) recommend.findViewById(R.id.description);
        // The header shows the refreshing text as soon as the pull is dispatched, before the
        // server has answered.
        assertEquals(main.getString(R.string.refreshing), description.getText().toString());
        AppTestSupport.pullToRefresh(main.findViewById(R.id.plvLiveList));
        AppTestSupport.waitFor("both lists reloaded", () -> requests("homePage.do") == 1 && requests("liveList.do") == 1);
        // A pull during a refresh is ignored; once it has ended, the next pull refreshes again.
        AppTestSupport.waitFor("a second refresh", () -> {
            // The pull sits inside the polled condition so it is repeated on every poll until one
            // lands after the first refresh has finished and pushes the homePage.do count to 2.
            AppTestSupport.pullToRefresh(recommend);
            return requests("homePage.do") >= 2;
        });
    }

    @Test
    public void liveListRowShowsTheNextShowAndOpensTheLiveDetail() {
        openTab(1, R.id.plvLiveList);
        ListView live = (ListView) main.findViewById(R.id.plvLiveList);
        // The row is built straight from the adapter, so the check does not depend on which rows
        // are laid out on screen.
        View row = live.getAdapter().getView(1, null, live);
        assertEquals("下一节目：冬季赛 第一轮 紫队 vs 金队",
                ((TextView) row.findViewById(R.id.tvLiveListItemSecondTitle)).getText().toString());
        AppTestSupport.clickRow(live, 2);
        assertEquals("2", started(VideoLiveActivity.class).getId());
    }

    @Test
    public void anAlbumOpensItsVideoList() {
        openTab(2, R.id.lvSpecial);
        ListView albums = (ListView) main.findViewById(R.id.lvSpecial);
        AppTestSupport.clickRow(albums, 1);
        // The album opens a new GenericActivity, whose list only appears once its own load
        // completes.
        GenericActivity list = AppTestSupport.next(main, GenericActivity.class);
        AppTestSupport.waitFor("the album's videos", () -> list.findViewById(R.id.lvSpecialItem) != null);
        ListView videos = (ListView) list.findViewById(R.id.lvSpecialItem);
        assertEquals(5, videos.getAdapter().getCount());
        assertEquals("新手入门攻略合集", ((TextView) list.getSupportActionBar().getCustomView()
                .findViewById(R.id.tvGenericTopBarTitle)).getText().toString());
    }

    @Test
    public void aGameOfTheCategoryGridOpensItsVideos() {
        main.findViewById(R.id.btnMainIndexCategory).performClick();
        GenericActivity categories = AppTestSupport.next(main, GenericActivity.class);
        AppTestSupport.waitFor("the category grid", () -> categories.findViewById(R.id.gvCategoryList) != null);
        GridView grid = (GridView) categories.findViewById(R.id.gvCategoryList);
        assertEquals(5, grid.getAdapter().getCount());
        AppTestSupport.clickRow(grid, 1);
        GenericActivity details = AppTestSupport.next(categories, GenericActivity.class);
        AppTestSupport.waitFor("the game's videos", () -> details.findViewById(R.id.gvCategoryDetails) != null);
        AbsListView videos = (AbsListView) details.findViewById(R.id.gvCategoryDetails);
        View first = videos.getAdapter().getView(0, null, videos);
        assertTrue(((TextView) first.findViewById(R.id.tvRecommendGridItemTitle)).getText().toString().startsWith("星海远征"));
    }

    /** The column "精彩集锦" has 13 videos: pages of 10. */
    private GenericActivity openHighlights() {
        main.findViewById(R.id.rlRecommendItem).performClick();
        GenericActivity details = AppTestSupport.next(main, GenericActivity.class);
        AppTestSupport.waitFor("the first page", () -> details.findViewById(R.id.gvCategoryDetails) != null);
        return details;
    }

    @Test
    public void pagingShowsTheFooterLoadsTheNextPageRetriesAFailedOneAndEnds() {
        GenericActivity details = openHighlights();
        GridView grid = (GridView) details.findViewById(R.id.gvCategoryDetails);
        // The grid's adapter wraps the GenericAdapter, so the video count is read from the wrapped
        // adapter, while the outer count also includes the footer: 10 videos plus at least one
        // footer row.
        GenericAdapter videos = (GenericAdapter) ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        assertEquals(10, videos.getCount());
        assertTrue("a loading footer follows the first page", grid.getAdapter().getCount() > 10);
        // The server goes down before the scroll to the last row, so the next-page load triggered
        // there fails and the retry row appears.
        server.setDown(true);
        grid.setSelection(grid.getAdapter().getCount() - 1);
        AppTestSupport.waitFor("the retry row", () -> details.findViewById(R.id.llLoadingFailed) != null
                && details.findViewById(R.id.llLoadingFailed).getVisibility() == View.VISIBLE);
        server.setDown(false);
        // With the server back, tapping the retry text loads the last page: 10 + 3 = 13 videos.
        // Because nothing is left to load, the footer is then removed.
        details.findViewById(R.id.tvLoadingFailed).performClick();
        AppTestSupport.waitFor("the last page", () -> videos.getCount() == 13);
        AppTestSupport.waitFor("the footer to go", () -> details.findViewById(R.id.llLoadingFailed) == null);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aFailedFirstLoadShowsTheErrorRowWhoseTapLoadsAgain() {
        server.setDown(true);
        GenericActivity details = openHighlights2();
        TextView error = findText(details.getWindow().getDecorView(), main.getString(R.string.baseload_load_failed));
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.baseload_loading_textSize), error.getTextSize(), 0.5f);
        server.setDown(false);
        ((View) error.getParent()).performClick();
        AppTestSupport.waitFor("the videos", () -> details.findViewById(R.id.gvCategoryDetails) != null);
    }

    /**
     * Does what openHighlights does, but waits for the load-failed text instead of the grid,
     * because with the server down the grid never appears.
     */
    private GenericActivity openHighlights2() {
        main.findViewById(R.id.rlRecommendItem).performClick();
        GenericActivity details = AppTestSupport.next(main, GenericActivity.class);
        AppTestSupport.waitFor("the error row", () -> findText(details.getWindow().getDecorView(),
                main.getString(R.string.baseload_load_failed)) != null);
        return details;
    }

    /**
     * Depth-first walk of the view tree that returns the first TextView whose text equals the
     * string exactly, or null when none matches. The error row is found by its text because the
     * test uses no id for it.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
