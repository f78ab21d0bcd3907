/*
 * Hosts one fragment built from the Action in the launching intent, placing it in R.id.genericWrap
 * under the tag "VideoDetailLiveFragment". onCreate adds it only on a fresh start. onNewIntent
 * swaps it for a fragment built from the new intent's Action, but only when the tagged fragment is
 * already present. Pause and resume are reported to MobclickAgent.
 */
package cn.midevo.gamevideo;

import android.content.Intent;
import android.os.Bundle;

import cn.midevo.gamevideo.fragment.FragmentFactory;
import cn.midevo.gamevideo.fragment.VideoDetailFragment;
import cn.midevo.gamevideo.manager.entity.Action;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class VideoLiveActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genericactivity);
		Intent intent = getIntent();
		// If the extra is missing or is not an Action, nothing is added and the container stays
		// empty.
		Serializable serial = intent.getSerializableExtra(GenericActivity.EXTRA_ACTION);
		if (serial instanceof Action) {
			Action action = (Action) serial;
			// When state is being restored, the fragment manager brings back the earlier fragment
			// itself, so adding here would stack a second copy.
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction().add(R.id.genericWrap, FragmentFactory.createFragment(action), "VideoDetailLiveFragment").commit();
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The fragment found by this tag is cast to VideoDetailFragment; only its presence is
		// checked before it is replaced.
		VideoDetailFragment frag = (VideoDetailFragment) getSupportFragmentManager().findFragmentByTag("VideoDetailLiveFragment");
		if (frag != null) {
			Serializable serial = intent.getSerializableExtra(GenericActivity.EXTRA_ACTION);
			if (serial instanceof Action) {
				Action action = (Action) serial;
				// Replacing under the same tag lets the next onNewIntent find the new fragment
				// again.
				getSupportFragmentManager().beginTransaction().replace(R.id.genericWrap, FragmentFactory.createFragment(action), "VideoDetailLiveFragment").commit();
			}
		}
	}

}
