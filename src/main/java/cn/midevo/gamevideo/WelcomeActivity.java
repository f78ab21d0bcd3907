/*
 * Launch screen that hides the action bar, hosts WelcomeFragment in the generic container, and
 * reports pause and resume to the analytics agent.
 */
package cn.midevo.gamevideo;

import android.os.Bundle;

import cn.midevo.gamevideo.fragment.WelcomeFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 启动界面：全屏显示 WelcomeFragment，由它加载配置和首页数据后跳转。
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genericactivity);
        getSupportActionBar().hide();
        // After a recreation the fragment manager restores the existing WelcomeFragment, so adding
        // another here would stack two of them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.genericWrap, new WelcomeFragment()).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
