/*
 * Shows on-demand video detail in one fragment, tagged "VideoDetailFragment" and built by
 * FragmentFactory from the intent's Action. When onNewIntent delivers a new Action, that tagged
 * fragment is replaced with one built from the new Action, so the screen switches videos without
 * opening a second activity.
 */
package cn.midevo.gamevideo;

import android.content.Intent;
import android.os.Bundle;

import cn.midevo.gamevideo.fragment.FragmentFactory;
import cn.midevo.gamevideo.fragment.VideoDetailFragment;
import cn.midevo.gamevideo.manager.entity.Action;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * 专门用于点播播放
 */
public class VideoDemandActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.genericactivity);
        final Intent intent = getIntent();
        Serializable obj = intent.getSerializableExtra(GenericActivity.EXTRA_ACTION);
        if (obj instanceof Action) {
            Action action = (Action) obj;
            // On recreation the manager restores the tagged fragment, so adding it again would
            // create a duplicate.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.genericWrap, FragmentFactory.createFragment(action),
                                "VideoDetailFragment").commit();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        VideoDetailFragment frag = (VideoDetailFragment) getSupportFragmentManager().findFragmentByTag("VideoDetailFragment");
        // A new Action is applied only if the tagged fragment already exists; otherwise the intent
        // is ignored.
        if(frag!=null){
            Serializable obj = intent.getSerializableExtra(GenericActivity.EXTRA_ACTION);
            if (obj instanceof Action) {
                Action action = (Action) obj;
                // replace clears whatever sits in genericWrap and reuses the same tag, so the next
                // intent finds the new fragment.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.genericWrap, FragmentFactory.createFragment(action),
                                "VideoDetailFragment").commit();
            }
        }
    }

}
