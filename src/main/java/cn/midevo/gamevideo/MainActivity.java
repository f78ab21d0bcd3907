/*
 * Entry screen. It sends the user to the welcome screen when no login recommendation data is
 * loaded, and otherwise shows MainFragment. Push extras arriving in the launch intent or in a
 * later intent are turned into an Action and opened in the matching detail or list screen. Back
 * asks for confirmation in a dialog instead of closing at once.
 */
package cn.midevo.gamevideo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.midevo.gamevideo.fragment.MainFragment;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.view.ChooseDialog;

import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1.判断登录数据是否可用，若不可用，则跳转到欢迎界面
        // 2.登录数据可用，则通过MainFragment显示主界面
        setContentView(R.layout.main);
        // The launch intent itself is retargeted for the welcome screen, so all of its extras,
        // push data included, carry over there.
        Intent it = getIntent();
        if (NetManager.getLoginRecommend() == null) {
            it.setClass(this, WelcomeActivity.class);
            startActivity(it);
            // Finishing keeps this screen from staying underneath the welcome screen.
            finish();
        } else {
            if (savedInstanceState == null) {
                // Any push in the launch intent is routed before the main fragment is added; a
                // screen recreated from saved state has routed it already.
                startPush(it);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.llMain, new MainFragment(),
                                "MainFragment").commit();
            }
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the screen closes only through the dialog's quit
        // button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The dialog is final so that both click listeners can dismiss it.
            final Dialog dlg = new Dialog(this, R.style.task_dialog);
            View.OnClickListener quitListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    finish();
                }
            };
            View.OnClickListener stayListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            };
            ChooseDialog
                    .showDialog(this, dlg, R.string.video_detail_dialog_title,
                            R.string.video_detail_dialog_btn_quit,
                            R.string.video_detail_dialog_btn_go_head, quitListener,
                            stayListener);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An instance that is already running receives later intents here, while getIntent still
        // returns the original one, so the new push has to be routed explicitly.
        startPush(intent);
    }

    /**
     * Both adType and adOriginID must be present, and adOriginID becomes the Action id. adType "1"
     * opens the demand video detail, "4" opens the live video detail, and "2" opens a special list
     * in GenericActivity with from type "2" and adTitle as its title. For example, adType "2" with
     * adOriginID "17" starts GenericActivity with a SpecialList Action whose id is "17".
     */
    private void startPush(Intent it) {
        String adType = it.getStringExtra("adType");
        String adOriginID = it.getStringExtra("adOriginID");
        String adTitle = it.getStringExtra("adTitle");
        if (adType != null && adOriginID != null) {
            Action action = new Action();
            Intent intent = new Intent();
            action.setId(adOriginID);
            if ("1".equals(adType)) {
                action.setType("VideoDetailDemand");
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.setClass(this, VideoDemandActivity.class);
            } else if ("2".equals(adType)) {
                action.setType("SpecialList");
                action.setFromType("2");
                intent.putExtra(GenericActivity.EXTRA_TITLE_NAME, adTitle);
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.setClass(this, GenericActivity.class);
            } else if ("4".equals(adType)) {
                action.setType("VideoDetailLive");
                intent.putExtra(GenericActivity.EXTRA_ACTION, action);
                intent.setClass(this, VideoLiveActivity.class);
            }
            // 未知的推送类型没有目标界面
            if (intent.getComponent() != null) {
                startActivity(intent);
            }
        }
    }

}
