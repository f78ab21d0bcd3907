/*
 * Hosts one fragment, chosen from the Action passed in the launch intent, and builds a custom
 * action bar to match. A "Search" action gets a search bar whose back button closes the screen.
 * Any other action gets a title bar that shows the optional title extra and has buttons that open
 * this same activity again for the "Personal" or "Search" action. FragmentFactory builds the
 * fragment from the Action, and it is added only on first creation. Analytics sessions are paused
 * and resumed along with the screen.
 */
package cn.midevo.gamevideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.midevo.gamevideo.fragment.FragmentFactory;
import cn.midevo.gamevideo.manager.entity.Action;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * 通用Activity
 */
public class GenericActivity extends BaseActivity {

    /**
     * 标题栏显示的名称
     */
    public static final String EXTRA_TITLE_NAME = "android.intent.extra.TITLE_NAME";

    /**
     * Key for the Serializable Action that decides which top bar and which fragment this screen
     * shows.
     */
    public static final String EXTRA_ACTION = "android.intent.extra.ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genericactivity);
        final Intent intent = getIntent();

        ActionBar bar = getSupportActionBar();
        // If the Action extra is missing or of another type, all of the setup below is skipped,
        // which leaves the default bar and an empty container.
        Serializable obj = intent.getSerializableExtra(EXTRA_ACTION);
        if (obj instanceof Action) {
            Action action = (Action) obj;
            String actionType = action.getType();
            // Putting the constant first keeps a null type from throwing; a null type takes the
            // title-bar branch.
            if ("Search".equals(actionType)) {
                bar.setCustomView(R.layout.search_top_bar);
                // Showing only the custom view hides the default title and home elements of the
                // bar.
                bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                Button btnSearchBack = (Button) bar.getCustomView()
                        .findViewById(R.id.btnSearchTopBarBack);
                btnSearchBack.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                bar.setCustomView(R.layout.generic_top_bar);
                bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                LinearLayout llLeftTotal = (LinearLayout) bar
                        .getCustomView()
                        .findViewById(R.id.llGenericTopBarTitleTotal);
                llLeftTotal.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                TextView tvTitle = (TextView) bar.getCustomView()
                        .findViewById(R.id.tvGenericTopBarTitle);
                // A missing title leaves the layout's own text in place.
                String title = intent.getStringExtra(EXTRA_TITLE_NAME);
                if (title != null) {
                    tvTitle.setText(title);
                }
                Button btnPersonal = (Button) bar.getCustomView()
                        .findViewById(R.id.btnGenericTopBarPersonal);
                btnPersonal.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each tap starts a new instance of this activity on top of the current
                        // one, so screens stack; the Personal title is read from resources when
                        // the tap happens.
                        Action action = new Action();
                        action.setType("Personal");
                        Intent it = new Intent();
                        it.putExtra(EXTRA_TITLE_NAME,
                                getString(R.string.personal_title));
                        it.putExtra(EXTRA_ACTION, action);
                        it.setClass(GenericActivity.this, GenericActivity.class);
                        startActivity(it);
                    }
                });
                Button btnSearch = (Button) bar.getCustomView().findViewById(
                        R.id.btnGenericTopBarSearch);
                btnSearch.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Action action = new Action();
                        action.setType("Search");
                        // No title extra is set here; the Search branch above never reads one.
                        Intent it = new Intent();
                        it.putExtra(EXTRA_ACTION, action);
                        it.setClass(GenericActivity.this, GenericActivity.class);
                        startActivity(it);
                    }
                });
            }
            // On recreation the fragment manager restores the fragment by itself, so adding it
            // again would put a second copy into genericWrap.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.genericWrap, FragmentFactory.createFragment(action))
                        .commit();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume so that the analytics library brackets each visit to
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }
}
