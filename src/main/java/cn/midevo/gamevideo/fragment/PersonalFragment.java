/*
 * Personal center screen. The top bar button is turned into a settings entry. A header shows the
 * avatar and nickname parsed from the stored user message, or opens login when there is none.
 * Three tab buttons are paired by index with three child fragments shown in a TabPager. A tab
 * listener keeps the button styles in step with the current page. The current page is saved under
 * "Flip" and restored when the view is recreated.
 */
package cn.midevo.gamevideo.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvebex.ui.pageradapterview.TabPager;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.Utilities;
import cn.midevo.gamevideo.manager.SPManager;
import cn.midevo.gamevideo.manager.entity.Action;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心fragment
 */
public class PersonalFragment extends BaseFragment{

  private TabPager mTabPager;
  private DisplayImageOptions mDefaultImageOptions ;

  /**
   * Circular image options with personal_icon as the default image are built once per fragment and
   * reused for the avatar.
   */
  public PersonalFragment(){
     mDefaultImageOptions = Utilities.createCircleDisplayImageOptions(R.drawable.personal_icon,true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
    ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
    // The shared action bar's personal button is restyled here to open the Setting screen.
    Button btnPersonal = (Button)actionBar.getCustomView().findViewById(R.id.btnGenericTopBarPersonal);
    btnPersonal.setBackgroundResource(R.drawable.personal_setting_selector);
    btnPersonal.setText(R.string.personal_setting_title);
    btnPersonal.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Action action = new Action();
        action.setType("Setting");
        startFragment(action, R.string.personal_setting_title);
      }
    });
    Button btnSearch = (Button)actionBar.getCustomView().findViewById(R.id.btnGenericTopBarSearch);
    btnSearch.setVisibility(View.GONE);

    LinearLayout llTotal = (LinearLayout)inflater.inflate(R.layout.personal,null);
    final RelativeLayout rlLogin = (RelativeLayout) llTotal.findViewById(R.id.rlPersonalLogin);
    // Opens login by default; this listener is removed below when a stored user message exists.
    rlLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Action action = new Action();
        action.setType("PersonalLogin");
        startFragment(action,R.string.personal_login_title);
      }
    });

    ImageView ivIcon = (ImageView)llTotal.findViewById(R.id.ivPersonalIcon);
    TextView tvNick = (TextView)llTotal.findViewById(R.id.tvPersonalFirst);
    TextView tvSecond = (TextView)llTotal.findViewById(R.id.tvPersonalSecond);
    // The message is a list of key=value pairs separated by semicolons. split("=", 2) keeps any
    // further '=' inside the value, so "openNick=x1;openIcon=p=q" gives nick "x1" and img "p=q".
    // Keys other than openIcon and openNick are ignored.
    String msg = SPManager.getUserMessage(getActivity());
    int i;
    String img = null;
    String nick = "";
    if (msg != null) {
      rlLogin.setOnClickListener(null);
      String[] strArrays = msg.split(";");
      for (i = 0; i < strArrays.length; i++) {
        String[] arrayItem = strArrays[i].split("=", 2);
        for (int j = 0; j < arrayItem.length; j++) {
          if (arrayItem[0].equals("openIcon")) {
            img = arrayItem[1];
          } else if (arrayItem[0].equals("openNick")) {
            nick = arrayItem[1];
          }
        }
      }
      // A stored text "null" counts as no icon, and the layout's default image is kept.
      if (img != null  && !"null".equals(img)) {
        ImageLoader.getInstance().displayImage(img,ivIcon,mDefaultImageOptions);
      }

      // A non-empty nickname replaces the first line and hides the second line.
      if(!TextUtils.isEmpty(nick)) {
        tvSecond.setVisibility(View.GONE);
        tvNick.setText(nick);
      }
    }

    final LinearLayout llTop = (LinearLayout)llTotal.findViewById(R.id.llPersonalTab);
    mTabPager = (TabPager)llTotal.findViewById(R.id.tpPersonalIndex);
    final List<BaseFragment> frags = new ArrayList<BaseFragment>();
    final ColorStateList colorState = inflater.getContext().getResources().getColorStateList(R.color.personal_tab_default_text_color);
    final ColorStateList colorStateFocus = inflater.getContext().getResources().getColorStateList(R.color.personal_tab_selected_text_color);

    // Each index i builds one button and one fragment (0 recent views, 1 collect, 2 my game).
    // Button i in llTop and frags.get(i) must stay at the same index, because tab clicks and
    // onTabSelected match them by position.
    for(i = 0;i<3;i++){
      Button btn = new Button(inflater.getContext());
      LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      tvParam.weight = 1;
      btn.setGravity(Gravity.CENTER);
      btn.setBackgroundResource(R.drawable.personal_tab_selector);
      if(i == 0){
        btn.setText(R.string.personal_tab_recent_view);
      }
      else if(i == 1){
        btn.setText(R.string.personal_tab_collect);
      }
      else if(i == 2){
        btn.setText(R.string.personal_tab_my_game);
      }
      btn.setSingleLine(true);
      btn.setTextColor(colorState);
      btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
              inflater.getContext().getResources().getDimensionPixelSize(R.dimen.generic_tab_textSize));
      // A final copy of i is captured, so each button keeps its own page index.
      final int screen = i;
      btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          mTabPager.setCurrentItem(screen);
        }
      });
      llTop.addView(btn,tvParam);
      BaseFragment frag;
      if(i == 0){
        Action action = new Action();
        action.setType("PersonalRecentView");
        frag = FragmentFactory.createFragment(action);
        frags.add(frag);
        btn.setText(R.string.personal_tab_recent_view);
      }
      else if(i == 1){
        Action action = new Action();
        action.setType("PersonalCollect");
        frag = FragmentFactory.createFragment(action);
        frags.add(frag);
        btn.setText(R.string.personal_tab_collect);
      }
      else if(i == 2){
        Action action = new Action();
        action.setType("PersonalMyGame");
        frag = FragmentFactory.createFragment(action);
        frags.add(frag);
        btn.setText(R.string.personal_tab_my_game);
      }
    }

    // The pager's pages come from the frags list, managed by the child fragment manager.
    mTabPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager())
    {
      @Override
      public Fragment getItem(int i)
      {
        return frags.get(i);
      }

      @Override
      public int getCount()
      {
        return frags.size();
      }
    });
    // Every child of llTop is cast to Button and restyled. The selected one gets the focus color
    // and the plain tab background; the others get the default color and the selector.
    final TabPager.OnTabChangeListener listener = new TabPager.OnTabChangeListener(){
      @Override
      public void onTabSelected(int position)
      {
        int size = llTop.getChildCount();
        for(int j = 0;j<size;j++){
          Button btn = (Button)llTop.getChildAt(j);
          if(j == position){
            btn.setTextColor(colorStateFocus);
            btn.setBackgroundResource(R.drawable.personal_tab);
          }
          else{
            btn.setTextColor(colorState);
            btn.setBackgroundResource(R.drawable.personal_tab_selector);
          }
        }
      }
    };
    mTabPager.setOnTabChangeListener(listener);
    // The saved page index defaults to 0. Page 0 is styled by calling the listener directly, while
    // any other page goes through setCurrentItem.
    int page = 0;
    if(savedInstanceState!=null){
      page=savedInstanceState.getInt("Flip",0);
    }
    if(page == 0){
      if(frags.size()>0) {
        listener.onTabSelected(0);
      }
    }
    else{
      mTabPager.setCurrentItem(page);
    }

    // Inflated with a null parent, so the root needs explicit MATCH_PARENT layout params.
    llTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return llTotal;
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    int screenIndex = mTabPager.getCurrentItem();
    // Stored under "Flip", the same key onCreateView reads to restore the tab.
    outState.putInt("Flip",screenIndex);
  }

  @Override
  protected void onRefresh(String refreshType, Bundle bundle)
  {
    super.onRefresh(refreshType, bundle);
    refresh();
  }

  @Override
  protected String[] getRefreshTypes() {
    // Only the "PersonalLogin" refresh type reaches onRefresh, which calls refresh() after the
    // base handling.
    return new String[]{ "PersonalLogin" };
  }
}
