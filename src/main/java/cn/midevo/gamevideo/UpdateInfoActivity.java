/*
 * Shows the update note without an action bar and marks it as shown at once. The start button
 * opens MainActivity with the extras this activity was started with, then closes this screen.
 * Pause and resume are reported to the analytics agent.
 */
package cn.midevo.gamevideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.midevo.gamevideo.manager.SPManager;

import com.umeng.analytics.MobclickAgent;

/**
 * 首次启动时显示一次的新版说明；记录已显示后，带着启动参数进入 MainActivity。
 */
public class UpdateInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_info);
        getSupportActionBar().hide();
        // Saved when the screen is created rather than on the button, so the note counts as shown
        // even if the user leaves without tapping start.
        SPManager.saveUpdateInfo(this, 1);
        findViewById(R.id.btnUpdateInfoStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateInfoActivity.this, MainActivity.class);
                // This is null when the activity is launched without extras; forwarding them
                // passes the launch parameters on to MainActivity.
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                finish();
            }
        });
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
