/*
 * Drives the search screen opened from the main screen's top bar: the hot-game and hot-word grids,
 * the change button that swaps their contents, keyword search with paged results, and the empty
 * and no-match cases. setUp waits until MainFragment.SEARCH_RECOMMEND is loaded, because the grids
 * are filled from that shared static. That is also why the shrinking test must open a new search
 * screen after trimming it. Results are read through the list's wrapped GenericAdapter.
 */
package cn.midevo.gamevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.midevo.gamevideo.manager.entity.SearchRecommend;
import cn.telvebex.ui.adapterview.GenericAdapter;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainActivity main;
    private GenericActivity search;

    @Before
    public void setUp() {
        AppTestSupport.resetApp();
        AppTestSupport.server();
        main = AppTestSupport.openMain();
        AppTestSupport.waitFor("the hot words", () -> cn.midevo.gamevideo.fragment.MainFragment.SEARCH_RECOMMEND != null);
        main.getSupportActionBar().getCustomView().findViewById(R.id.btnGenericTopBarSearch).performClick();
        search = AppTestSupport.next(main, GenericActivity.class);
    }

    private View bar(int id) {
        return search.getSupportActionBar().getCustomView().findViewById(id);
    }

    /**
     * Waits until the no-result view exists, which marks a finished search, and then unwraps the
     * adapter. The cast throws if the list's adapter is not a WrapperListAdapter.
     */
    private GenericAdapter results() {
        AppTestSupport.waitFor("the results", () -> search.findViewById(R.id.tvSearchNoResult) != null);
        ListView list = (ListView) search.findViewById(R.id.lvSearchResult);
        return (GenericAdapter) ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @After
    public void tearDown() {
        AppTestSupport.closeActivities();
    }

    @Test
    public void hotGamesAndWordsChangeAndAKeywordGivesPagedResults() {
        GridView games = (GridView) search.findViewById(R.id.gvSearchFirst);
        GridView words = (GridView) search.findViewById(R.id.gvSearchSecond);
        // With the server's default data, one screen shows 3 hot games and 6 hot words.
        assertEquals(3, games.getAdapter().getCount());
        assertEquals(6, words.getAdapter().getCount());
        // Keeps the first word's holder object. assertNotSame compares identity, so the change
        // click must put a different object in that slot.
        Object firstWord = ((GenericAdapter) words.getAdapter()).queryDataHolder(0);
        search.findViewById(R.id.llSearchChange).performClick();
        assertNotSame(firstWord, ((GenericAdapter) words.getAdapter()).queryDataHolder(0));

        ((EditText) bar(R.id.edtSearch)).setText("：");
        bar(R.id.btnSearchTopBarSearch).performClick();
        GenericAdapter results = results();
        assertEquals(10, results.getCount());
        // Once results are shown, the recommend block is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.llSearchRecommendList).getVisibility());
        ListView list = (ListView) search.findViewById(R.id.lvSearchResult);
        // Selecting the last row scrolls to the end of the list, which must load the next page of
        // 10 and bring the count to at least 20.
        list.setSelection(results.getCount() - 1);
        AppTestSupport.waitFor("the second page", () -> results.getCount() >= 20);
    }

    @Test
    public void fewerHotGamesAndWordsThanTheScreenHoldsAreAllShown() {
        SearchRecommend recommend = cn.midevo.gamevideo.fragment.MainFragment.SEARCH_RECOMMEND;
        // Trims the shared lists in place to 2 games and 4 words, fewer than the 3 and 6 a screen
        // holds.
        recommend.getGameList().subList(2, recommend.getGameList().size()).clear();
        recommend.getWordsList().subList(4, recommend.getWordsList().size()).clear();
        main.getSupportActionBar().getCustomView().findViewById(R.id.btnGenericTopBarSearch).performClick();
        GenericActivity fewer = AppTestSupport.next(main, GenericActivity.class);
        assertEquals(2, ((GridView) fewer.findViewById(R.id.gvSearchFirst)).getAdapter().getCount());
        assertEquals(4, ((GridView) fewer.findViewById(R.id.gvSearchSecond)).getAdapter().getCount());
        // With too few entries to page through, change must keep showing all of them, with the
        // same counts of 2 and 4.
        fewer.findViewById(R.id.llSearchChange).performClick();
        assertEquals(2, ((GridView) fewer.findViewById(R.id.gvSearchFirst)).getAdapter().getCount());
        assertEquals(4, ((GridView) fewer.findViewById(R.id.gvSearchSecond)).getAdapter().getCount());
    }

    @Test
    public void aHotWordSearchesItself() {
        GridView words = (GridView) search.findViewById(R.id.gvSearchSecond);
        // Builds the first cell straight from the adapter and clicks that view. Its click must
        // copy the cell's word into the search box and start a search.
        View cell = words.getAdapter().getView(0, null, words);
        String word = ((TextView) cell.findViewById(R.id.tvGridItemSearchSecond)).getText().toString();
        cell.performClick();
        assertEquals(word, ((EditText) bar(R.id.edtSearch)).getText().toString());
        // Only the arrival of the result view is checked here, not the content of the results.
        results();
    }

    @Test
    public void anUnknownKeywordShowsNoResultAndAnEmptyOneAToast() {
        // Searching with an empty box shows the keyword-request toast.
        bar(R.id.btnSearchTopBarSearch).performClick();
        assertEquals(search.getString(R.string.search_key_word), ShadowToast.getTextOfLatestToast());
        ((EditText) bar(R.id.edtSearch)).setText("不存在的游戏");
        bar(R.id.btnSearchTopBarSearch).performClick();
        // A keyword with no match still produces the result view, with an empty adapter, the
        // no-result text shown and the list not visible.
        assertEquals(0, results().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvSearchNoResult).getVisibility());
        assertTrue(search.findViewById(R.id.lvSearchResult).getVisibility() != View.VISIBLE);
    }
}
