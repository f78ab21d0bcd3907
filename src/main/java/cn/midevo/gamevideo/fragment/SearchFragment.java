/*
 * Builds the search screen: the text field and its buttons come from the activity's action bar
 * custom view, while the body shows recommendations drawn at random from
 * MainFragment.SEARCH_RECOMMEND. Up to three games go in one grid and up to six keywords in
 * another, and tapping any item copies its text into the field and runs searchOnclick.
 * searchOnclick puts a "SearchResult" fragment from FragmentFactory into the result container,
 * hides the recommendations and closes the keyboard. The change control draws a fresh sample
 * through changeWords. mEdt is only set in onCreateView, so every search path depends on that
 * having run.
 */
package cn.midevo.gamevideo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvebex.ui.ToastManager;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.GenericAdapter;
import cn.telvebex.ui.adapterview.ViewHolder;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.Utilities;
import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.manager.entity.Game;
import cn.midevo.gamevideo.view.MyGridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment{
    
    private EditText mEdt;
    private LinearLayout mLlResult;
    private LinearLayout mLlRecommend;
    
    /**
     * One set of rounded image options with a default icon, built when the fragment is constructed
     * and shared by every game item.
     */
    private DisplayImageOptions mDefaultRoundedImageOptions = Utilities.createRoundedDisplayImageOptions(R.drawable.generic_advs_defaulticon);
    
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RelativeLayout rlTotal = (RelativeLayout) inflater.inflate(R.layout.search, null);
        // The action bar's custom view belongs to the activity, so these buttons get new listeners
        // each time the view is created.
        View viewTop = ((ActionBarActivity)getActivity()).getSupportActionBar().getCustomView();
        mEdt = (EditText) viewTop.findViewById(R.id.edtSearch);
        Button btnClear = (Button) viewTop.findViewById(R.id.btnSearchTopBarClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Clearing is skipped when the field is already empty.
                if (!TextUtils.isEmpty(mEdt.getText())) {
                    mEdt.setText("");
                }
            }
        });
        Button btnSearch = (Button) viewTop.findViewById(R.id.btnSearchTopBarSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                searchOnclick();
            }
        });
        mLlResult = (LinearLayout) rlTotal.findViewById(R.id.llSearchResultList);
        mLlResult.setVisibility(View.GONE);
        mLlRecommend = (LinearLayout) rlTotal.findViewById(R.id.llSearchRecommendList);
        final LinearLayout llChange = (LinearLayout) rlTotal.findViewById(R.id.llSearchChange);
        // Without recommendation data both grids stay unfilled and the change control is hidden.
        // The change listener is only attached when the data exists, which is why changeWords can
        // read SEARCH_RECOMMEND without a null check.
        if (MainFragment.SEARCH_RECOMMEND != null) {
            MyGridView gv1 = (MyGridView) rlTotal.findViewById(R.id.gvSearchFirst);
            List<DataHolder> listHolders1 = new ArrayList<DataHolder>();
            //随机查找
            ArrayList<Game> gameList = getRandomGameList(MainFragment.SEARCH_RECOMMEND.getGameList(), 3);
            for (int i=0;i<gameList.size();i++) {
                DataHolder dataHolder = new SearchItemFirstDataHolder(gameList.get(i), null);
                listHolders1.add(dataHolder);
            }
            final GenericAdapter gvAdapter1 = new GenericAdapter(getActivity());
            gvAdapter1.addDataHolders(listHolders1);
            gv1.setAdapter(gvAdapter1);
            
            MyGridView gv2 = (MyGridView) rlTotal.findViewById(R.id.gvSearchSecond);
            List<DataHolder> listHolders2 = new ArrayList<DataHolder>();
            // Example: with four keywords available, asking for six returns all four in random
            // order.
            String[] strArrays = getRandomKeywords(MainFragment.SEARCH_RECOMMEND.getWordsList(), 6);
            for (int i=0; i<strArrays.length; i++) {
                DataHolder dataHolder = new SearchItemSecondDataHolder(strArrays[i], null);
                listHolders2.add(dataHolder);
            }
            final GenericAdapter gvAdapter2 = new GenericAdapter(getActivity());
            gvAdapter2.addDataHolders(listHolders2);
            gv2.setAdapter(gvAdapter2);
            
            llChange.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    changeWords(gvAdapter1, gvAdapter2);
                    
                }
            });
        } else {
            llChange.setVisibility(View.GONE);
        }
        rlTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rlTotal;
    }
    
    public void searchOnclick() {
        // Whitespace is trimmed first, so input of only spaces counts as empty and gives a toast
        // instead of a search.
        String searchKeyWord = mEdt.getText().toString().trim();
        if (TextUtils.isEmpty(searchKeyWord)) {
            ToastManager.showLong(getActivity(), getActivity().getResources().getString(R.string.search_key_word));
        } else {
            Action action = new Action();
            action.setType("SearchResult");
            action.setSearchKeyword(searchKeyWord);
            // Replaces any earlier result fragment in the same container, so only the latest
            // search is shown. The keyword reaches that fragment through the Action.
            getChildFragmentManager().beginTransaction().replace(mLlResult.getId(), FragmentFactory.createFragment(action)).commit();
            mLlResult.setVisibility(View.VISIBLE);
            mLlRecommend.setVisibility(View.GONE);
            closeInputSoft();
        }
    }
    
    public void closeInputSoft() {
        // Uses the text field's window token, so the field must still be attached for the keyboard
        // to be hidden.
        InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
        m.hideSoftInputFromWindow(mEdt.getWindowToken(), 0);  
    }

    /**
     * 从keywords中随机取出needNum个不重复的关键词
     * 
     * @param keywords
     *            候选关键词
     * @param needNum
     *            需要的个数, 大于keywords的大小时取出全部
     * @return 返回大小为needNum(至多keywords的大小)的数组
     */
    private String[] getRandomKeywords(ArrayList<String> keywords, int needNum) {
        // Draws random indexes and throws away those already used until min(needNum, len) distinct
        // keywords are collected. The loop always ends because it never asks for more than exist.
        // An empty list gives an empty array without drawing.
        int len = keywords.size();// 所有随机数的范围
        boolean flag[] = new boolean[len];// 标志该随机数是否使用

        int i = Math.min(needNum, len);
        int temp;
        int n = 0;/* 循环控制变量 */
        String[] newKeyWords = new String[i];
        // 直到取得needNum个关键词退出循环
        while (n < i) {
            //产生随机数
            temp = randomIndex(len);
            if (!flag[temp]) {
                n = n + 1;
                newKeyWords[n - 1] = keywords.get(temp);
                flag[temp] = true;// 表示已经使用过该范围内数字
            }
        }
        return newKeyWords;
    }
    
    public int randomIndex(int size) {
        // Math.random is in [0, 1), so the result runs from 0 to size - 1; for size 5, a draw of
        // 0.99 gives 4.
        return (int)(Math.random() * size);
    }
    
    private void searchRecommendTextViewColor(TextView tv) {
        // Picks one of five colours on every create and update, so a keyword's colour can change
        // each time its cell is rebound.
        int colorTem = randomIndex(5);
        int[] colorArrays = new int[5];
            colorArrays[0] = R.color.search_recommend_text_color_first;
            colorArrays[1] = R.color.search_recommend_text_color_second;
            colorArrays[2] = R.color.search_recommend_text_color_third;
            colorArrays[3] = R.color.search_recommend_text_color_fourth;
            colorArrays[4] = R.color.search_recommend_text_color_fifth;
        tv.setTextColor(getActivity().getResources().getColor(colorArrays[colorTem]));
    }
    
    /**
     * Does the same sampling as onCreateView but swaps the holders in the existing adapters, so
     * the grids refresh without new adapters.
     */
    private void changeWords(GenericAdapter gvAdapter1, GenericAdapter gvAdapter2) {
        List<DataHolder> listHolders1 = new ArrayList<DataHolder>();
        //随机查找
        ArrayList<Game> gameList = getRandomGameList(MainFragment.SEARCH_RECOMMEND.getGameList(), 3);
        for (int i=0;i<gameList.size();i++) {
            DataHolder dataHolder = new SearchItemFirstDataHolder(gameList.get(i), null);
            listHolders1.add(dataHolder);
        }
        gvAdapter1.setDataHolders(listHolders1);
        
        List<DataHolder> listHolders2 = new ArrayList<DataHolder>();
        String[] strArrays = getRandomKeywords(MainFragment.SEARCH_RECOMMEND.getWordsList(), 6);
        for (int i=0; i<strArrays.length; i++) {
            DataHolder dataHolder = new SearchItemSecondDataHolder(strArrays[i], null);
            listHolders2.add(dataHolder);
        }
        gvAdapter2.setDataHolders(listHolders2);
    }
    
    /**
     * Grid cell for a game: icon and name, and a tap searches for the name.
     */
    class SearchItemFirstDataHolder extends DataHolder {

        public SearchItemFirstDataHolder(Object data,
                DisplayImageOptions[] options) {
            super(data, options);
        }

        @Override
        public View onCreateView(Context context, int position, Object data) {
            Game game = (Game) data;
            RelativeLayout rlTotal = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.grid_item_search_first, null);
            // Both width and height use the first-height dimension, which makes the cell square.
            rlTotal.setLayoutParams(new AbsListView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.search_recommend_first_height), getResources().getDimensionPixelSize(R.dimen.search_recommend_first_height)));
            ImageView iv = (ImageView) rlTotal.findViewById(R.id.ivGridItemSearchFirst);
            ImageLoader.getInstance().displayImage(game.getIcon(), iv, mDefaultRoundedImageOptions);
            final TextView tv = (TextView) rlTotal.findViewById(R.id.tvGridItemSearchFirst);
            tv.setText(game.getName());
            rlTotal.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The listener reads the TextView at tap time, so it searches whatever name
                    // the cell currently shows. The cursor is then moved to the end of the text.
                    mEdt.setText(tv.getText());
                    Selection.setSelection(mEdt.getText(), mEdt.getText().length());
                    searchOnclick();
                }
            });
            // The views are stored in order icon, name, and onUpdateView reads them back by index
            // 0 and 1, so the two orders must match.
            ViewHolder viewHolder = new ViewHolder(iv, tv);
            rlTotal.setTag(viewHolder);
            return rlTotal;
        }

        @Override
        public void onUpdateView(Context context, int position, View convertView,
                Object data) {
            Game game = (Game) data;
            RelativeLayout rlTotal = (RelativeLayout) convertView;
            ViewHolder viewHolder = (ViewHolder) rlTotal.getTag();
            ImageView iv = (ImageView) viewHolder.getParams()[0];
            ImageLoader.getInstance().displayImage(game.getIcon(), iv, mDefaultRoundedImageOptions);
            final TextView tv = (TextView) viewHolder.getParams()[1];
            tv.setText(game.getName());
            // A recycled cell may still hold a listener from an earlier game, so the listener is
            // set again on every update.
            rlTotal.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mEdt.setText(tv.getText());
                    searchOnclick();
                }
            });
        }
        
    }
    
    /**
     * Grid cell for a keyword: coloured text, and a tap searches for it.
     */
    class SearchItemSecondDataHolder extends DataHolder {

        public SearchItemSecondDataHolder(Object data,
                DisplayImageOptions[] options) {
            super(data, options);
        }

        @Override
        public View onCreateView(Context context, int position, Object data) {
            String str = (String) data;
            LinearLayout llTotal = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.grid_item_search_second, null);
            llTotal.setLayoutParams(new AbsListView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.search_recommend_first_height), getResources().getDimensionPixelSize(R.dimen.search_recommend_second_height)));
            final TextView tv = (TextView) llTotal.findViewById(R.id.tvGridItemSearchSecond); 
            tv.setText(str);
            searchRecommendTextViewColor(tv);
            llTotal.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mEdt.setText(tv.getText());
                    searchOnclick();
                }
            });
            // Only the text view is stored, read back as index 0.
            ViewHolder viewHolder = new ViewHolder(tv);
            llTotal.setTag(viewHolder);
            return llTotal;
        }

        @Override
        public void onUpdateView(Context context, int position, View convertView,
                Object data) {
            String str = (String) data;
            LinearLayout llTotal = (LinearLayout) convertView;
            ViewHolder viewHolder = (ViewHolder) llTotal.getTag();
            final TextView tv = (TextView) viewHolder.getParams()[0];
            tv.setText(str);
            searchRecommendTextViewColor(tv);
            // Set again here for the same reason as in the game cell, so a recycled cell searches
            // its new text.
            llTotal.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mEdt.setText(tv.getText());
                    searchOnclick();
                }
            });
        }
        
    }
    
    /**
     * Samples by game name, then matches each sampled name back to the first game whose name
     * equals it. The result follows the sample order. An empty list skips sampling and returns an
     * empty list.
     */
    private ArrayList<Game> getRandomGameList(ArrayList<Game> list, int size) {
        ArrayList<Game> gameList = new ArrayList<Game>();
        ArrayList<String> strList = new ArrayList<String>();
        if (list.size() > 0) {
            for (Game game : list) {
                strList.add(game.getName());
            }
            String[] array = getRandomKeywords(strList, size);
            for (int i=0; i<array.length; i++) {
                for (Game game : list) {
                    if (game.getName().equals(array[i])) {
                        gameList.add(game);
                        break;
                    }
                }
            }
        }
        return gameList;
    }
    
}
