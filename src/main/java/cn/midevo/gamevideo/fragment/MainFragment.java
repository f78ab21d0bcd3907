/*
 * Builds the main screen: a custom action bar with search and personal buttons, a row of four tabs
 * bound to a pager of fragments, and a category button. Each tab comes from a fixed node list, and
 * each node's action makes both the tab's tag and its page fragment, so tab i and page i always
 * match. A background task started in onCreate stores the version update and search hot words in
 * static fields, shows or hides the red dot on the fourth tab, and then sends an app heartbeat
 * every APP_HEARTBEAT_TIME until onDestroy clears mRunning. Opening the fourth tab saves a key
 * that the next red-dot request sends.
 */
package cn.midevo.gamevideo.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvebex.ui.pageradapterview.NoDestroyViewPager;
import cn.telvebex.util.LogManager;
import cn.telvebex.util.OptionalExecutorTask;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.SPManager;
import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.manager.entity.Node;
import cn.midevo.gamevideo.manager.entity.SearchRecommend;
import cn.midevo.gamevideo.manager.entity.VersionUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：主界面
 */
public class MainFragment extends BaseFragment {

    /**
     * 版本更新。
     */
    public static VersionUpdate VERSION_UPDATE = null;

    /**
     * 搜索联想
     */
    public static SearchRecommend SEARCH_RECOMMEND = null;

    /**
     * 应用心跳更新时间。
     */
    public static int APP_HEARTBEAT_TIME = 5 * 60 * 1000;
    /**
     * 视频心跳更新时间。
     */
    public static int LIVE_HEARTBEAT_TIME = 10 * 1000;

    /**
     * 应用心跳更新ID。
     */
    public static String APP_HEARTBEAT_ID = null;

    // 后台线程。
    private BackgroundThread mBackground = null;

    /**
     * Holds the tab views in node order; the pager listener and onProgressUpdate find tabs by
     * index, with index 3 being the fourth tab.
     */
    private LinearLayout llTop = null;

    /**
     * Volatile because onDestroy writes it on the main thread while the heartbeat loop reads it on
     * the background thread.
     */
    private volatile boolean mRunning = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started in onCreate, so it lives from fragment creation to onDestroy, whatever happens
        // to the view. The red-dot step in onProgressUpdate reads llTop, which onCreateView fills.
        mBackground = new BackgroundThread(getActivity());
        // The argument is not read by doInBackground.
        mBackground.execute("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getNodeList returns four nodes, one per tab.
        final ArrayList<Node> nodeList = getNodeList();
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.generic_top_bar);
        // With only DISPLAY_SHOW_CUSTOM set, the bar shows the generic_top_bar layout and no
        // default title or home icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btnGenericTopBarBack);
        btnBack.setVisibility(View.GONE);
        TextView tvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.tvGenericTopBarTitle);
        tvTitle.setText(R.string.app_name);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        // The title's left margin is set from main_top_bar_text_left.
        layoutParams.leftMargin=getActivity().getResources().getDimensionPixelSize(R.dimen.main_top_bar_text_left);
        tvTitle.setLayoutParams(layoutParams);
        Button btnSearch = (Button) actionBar.getCustomView().findViewById(R.id.btnGenericTopBarSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button opens a screen by building an Action with a type string; Search
                // passes no title, while Personal passes a title resource.
                Action action = new Action();
                action.setType("Search");
                startFragment(action, null);
            }
        });
        Button btnPersonal = (Button) actionBar.getCustomView().findViewById(R.id.btnGenericTopBarPersonal);
        btnPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action action = new Action();
                action.setType("Personal");
                startFragment(action, R.string.personal_title);
            }
        });

        // This is the maximum text width for each of the four tabs. It is the screen width minus
        // the red icon and category button widths, divided by 4.
        int widthItem = (getActivity().getWindowManager().getDefaultDisplay().getWidth() -
                getActivity().getResources().getDimensionPixelSize(R.dimen.generic_tab_red_icon) -
                getActivity().getResources().getDimensionPixelSize(R.dimen.generic_tab_category_width)) / 4;

        RelativeLayout rlTotal = (RelativeLayout) inflater.inflate(R.layout.main_index, null);
        llTop = (LinearLayout) rlTotal.findViewById(R.id.llMainIndexTab);
        final NoDestroyViewPager viewPager = (NoDestroyViewPager) rlTotal.findViewById(R.id.flMainIndex);
        if (nodeList != null) {
            final List<BaseFragment> frags = new ArrayList<BaseFragment>();
            int nodeSize = nodeList.size();
            // Each node adds one tab to llTop and one fragment to frags at the same index, which
            // is what lets a tab click move the pager to position i.
            if (nodeSize > 0) {
                for (int i = 0; i < nodeSize; i++) {
                    Node node = nodeList.get(i);

                    RelativeLayout rlTab = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_item, null);
                    TextView btn = (TextView) rlTab.findViewById(R.id.tvMainTabItemText);
                    LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // MATCH_PARENT width with weight 1 makes the tabs split the row equally.
                    tvParam.weight = 1f;

                    // Only indexes 0 to 3 get a selector background; the same four-way choice is
                    // repeated in onPageSelected.
                    if (i == 0) {
                        rlTab.setBackgroundResource(R.drawable.main_tab_first_selector);
                    } else if (i == 1) {
                        rlTab.setBackgroundResource(R.drawable.main_tab_second_selector);
                    } else if (i == 2) {
                        rlTab.setBackgroundResource(R.drawable.main_tab_third_selector);
                    } else if (i == 3) {
                        rlTab.setBackgroundResource(R.drawable.main_tab_fourth_selector);
                    }
                    btn.setText(node.getName());
                    ColorStateList colorState = inflater.getContext().getResources().getColorStateList(R.color.main_tab_text_color);
                    btn.setTextColor(colorState);
                    // For example, a 1080 px screen with a 40 px red icon and a 120 px category
                    // button gives widthItem = (1080 - 40 - 120) / 4 = 230 px per tab label.
                    btn.setMaxWidth(widthItem);
                    // A final copy of i, so each click listener keeps its own page index.
                    final int screen = i;
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(screen);
                        }
                    });
                    llTop.addView(rlTab, tvParam);

                    // The tab's fragment is built from the node's action, and the same action is
                    // kept as the tab's tag.
                    BaseFragment frag = FragmentFactory.createFragment(node.getAction());
                    btn.setTag(node.getAction());
                    frags.add(frag);
                }
            }

            // The adapter hands out the fragments built above instead of creating new ones, and
            // its count is the number of nodes.
            viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return frags.get(position);
                }

                @Override
                public int getCount() {
                    return frags.size();
                }
            });

            NoDestroyViewPager.OnPageChangeListener listener = new NoDestroyViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    ColorStateList colorState = inflater.getContext().getResources().getColorStateList(R.color.main_tab_text_color);
                    ColorStateList colorStateFocus = inflater.getContext().getResources().getColorStateList(R.color.main_tab_text_select_color);

                    int size = llTop.getChildCount();
                    for (int j = 0; j < size; j++) {
                        RelativeLayout rlTab = (RelativeLayout) llTop.getChildAt(j);
                        TextView btn = (TextView) rlTab.findViewById(R.id.tvMainTabItemText);
                        ImageView iv = (ImageView) rlTab.findViewById(R.id.ivMainTabItemFlat);

                        if (j == position) {
                            btn.setTextColor(colorStateFocus);
                            if (j == 0) {
                                rlTab.setBackgroundResource(R.drawable.main_tab_first);
                            } else if (j == 1) {
                                rlTab.setBackgroundResource(R.drawable.main_tab_second);
                            } else if (j == 2) {
                                rlTab.setBackgroundResource(R.drawable.main_tab_third);
                            } else if (j == 3) {
                                // Opening the fourth tab hides its red dot and saves a key for the
                                // hot game id and current time. The next red-dot request in
                                // doInBackground sends that key.
                                if (iv.getVisibility() == View.VISIBLE) {
                                    iv.setVisibility(View.GONE);
                                }
                                rlTab.setBackgroundResource(R.drawable.main_tab_fourth);
                                // 保存状态
                                SPManager.saveMainTabKey(getActivity(),NetManager.getLoginRecommend().getHotGameId(),NetManager.getLoginRecommend().getCurrentTime());
                            }
                        } else {
                            btn.setTextColor(colorState);
                            if (j == 0) {
                                rlTab.setBackgroundResource(R.drawable.main_tab_first_selector);
                            } else if (j == 1) {
                                rlTab.setBackgroundResource(R.drawable.main_tab_second_selector);
                            } else if (j == 2) {
                                rlTab.setBackgroundResource(R.drawable.main_tab_third_selector);
                            } else if (j == 3) {
                                rlTab.setBackgroundResource(R.drawable.main_tab_fourth_selector);
                            }
                        }

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            viewPager.setOnPageChangeListener(listener);
            // Called by hand so the first tab is styled as selected from the start. Position 0
            // skips the fourth-tab branch, so nothing is saved here.
            if (frags.size() > 0) listener.onPageSelected(0);
        }
        Button btnCategory = (Button) rlTotal.findViewById(R.id.btnMainIndexCategory);
        btnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action action = new Action();
                action.setType("CategoryList");
                startFragment(action, R.string.category_list_title);
            }
        });
        rlTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return rlTotal;
    }

    /**
     * The first three tabs are fixed screens; the fourth is a category-details action whose name
     * and id come from the login recommendation's hot game, with fromType "1".
     */
    private ArrayList<Node> getNodeList(){
        ArrayList<Node> list=new ArrayList<Node>();

        Node node1=new Node();
        node1.setName(getString(R.string.main_tab_recommend));
        Action action1=new Action();
        action1.setType("Recommend");
        node1.setAction(action1);
        Node node2=new Node();
        node2.setName(getString(R.string.main_tab_live));
        Action action2=new Action();
        action2.setType("LiveList");
        node2.setAction(action2);
        Node node3=new Node();
        node3.setName(getString(R.string.main_tab_special));
        Action action3=new Action();
        action3.setType("Special");
        node3.setAction(action3);

        Node node4=new Node();
        node4.setName(NetManager.getLoginRecommend().getHotGameName());
        Action action4=new Action();
        action4.setType("CategoryDetails");
        action4.setFromType("1");
        action4.setId(NetManager.getLoginRecommend().getHotGameId());
        node4.setAction(action4);

        list.add(node1);
        list.add(node2);
        list.add(node3);
        list.add(node4);

        return list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The flag is cleared before cancelling, so the heartbeat loop stops at its next check of
        // mRunning.
        mRunning=false;

        if (mBackground != null) {
            mBackground.cancel(true);
        }
    }

    /**
     * 功能描述：负责从网络获取版本更新等信息，并定时发送应用心跳。
     */
    private class BackgroundThread extends OptionalExecutorTask<Object, Object, Object> {

        public BackgroundThread(Context context) {
        }

        @Override
        protected Object doInBackground(Object... objs) {
            try {
                VERSION_UPDATE = NetManager.getVersionUpdate();
            } catch (Exception e) {
                LogManager.logE(MainFragment.class, "version update failed");
            }
            try {
                SEARCH_RECOMMEND = NetManager.getSearchHotWords();
            } catch (Exception e) {
                LogManager.logE(MainFragment.class, "search recommend failed");
            }
            try {
                // The key saved when tab 3 was last opened is sent with the hot game id. The
                // returned count reaches onProgressUpdate.
                String newCount = NetManager.getMainTabRedIcon(NetManager.getLoginRecommend().getHotGameId(),SPManager.getMainTabKey(getActivity(),NetManager.getLoginRecommend().getHotGameId()));
                // The count is passed on to onProgressUpdate, which shows or hides the fourth
                // tab's red dot.
                publishProgress(newCount);
            } catch (Exception e) {
                LogManager.logE(MainFragment.class, "get main tab red icon failed");
            }

            // This loop runs until onDestroy clears mRunning. Each pass sends one heartbeat and then
            // sleeps APP_HEARTBEAT_TIME, 5 * 60 * 1000 = 300000 ms. A failed heartbeat is logged
            // and waits the same time, so a server that is down is not asked again at once.
            while (mRunning) {
                try {
                    // APP_HEARTBEAT_ID starts as null here and is sent as it stands at each pass.
                    NetManager.appHeart(APP_HEARTBEAT_ID);
                    LogManager.logI(MainFragment.class, "app heartbeat begin");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogManager.logE(MainFragment.class, "app heartbeat failed");
                }
                try {
                    Thread.sleep(APP_HEARTBEAT_TIME);
                } catch (InterruptedException e) {
                    // cancel(true) in onDestroy wakes the loop so it sees mRunning cleared.
                }
            }

            // Reached only after mRunning is false.
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... objs) {
            super.onProgressUpdate(objs);

            // Anything that is not a String, null included, is ignored, and the dot keeps its
            // current state.
            if (objs[0] instanceof String) {
                String newCount = String.valueOf(objs[0]);
                // Child 3 of llTop is the fourth tab, the hot-game tab built from node4.
                ImageView iv = (ImageView) ((RelativeLayout)llTop.getChildAt(3)).findViewById(R.id.ivMainTabItemFlat);
                // Only the exact string "0" hides the dot; any other value, an empty string
                // included, shows it.
                if ("0".equals(newCount)) {
                    iv.setVisibility(View.GONE);
                } else {
                    iv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
