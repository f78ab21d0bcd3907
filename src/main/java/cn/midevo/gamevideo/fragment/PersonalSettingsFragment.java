/*
 * Builds the settings screen and saves each choice through SPManager. onCreateView sets up a
 * custom action bar and a logout button shown only while a user token exists. It adds a
 * new-version marker based on MainFragment.VERSION_UPDATE and a manual version check run as an
 * AsyncWeakTask with a progress dialog. Three toggles (auto-play, video quality, push) each keep a
 * 0/1 int field that mirrors the stored setting and flips on click. The push toggle also starts or
 * stops JPush. onDestroy cancels any running version-check task.
 */
package cn.midevo.gamevideo.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.telvebex.ui.GenericActivity;
import cn.telvebex.ui.ToastManager;
import cn.telvebex.ui.dialog.DialogManager;
import cn.telvebex.util.AsyncWeakTask;
import cn.telvebex.util.LogManager;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.SPManager;
import cn.midevo.gamevideo.manager.entity.Action;
import cn.midevo.gamevideo.manager.entity.VersionUpdate;
import cn.midevo.gamevideo.view.ChooseDialog;
import cn.jpush.android.api.JPushInterface;

/**
 * 设置页面
 */
public class PersonalSettingsFragment extends BaseFragment {

    /**
     * 1 means auto-play is on; it is reset from SPManager each time the view is created.
     */
    private int autoPlayTag = 0;
    /**
     * 1 means "HD" and 0 means "SD". Both quality buttons flip this same field. If the stored
     * quality is neither value, it stays 1 and the buttons keep their layout backgrounds.
     */
    private int qualityTag = 1;
    /**
     * 1 means push is on, mirrored from SPManager.getPush when the view is created.
     */
    private int pushTag = 1;
    /**
     * Kept as a field so its own click listener can hide it after logout.
     */
    private Button btnExit = null;
    /**
     * Holds the latest version-check task so onDestroy can cancel it.
     */
    private AsyncWeakTask<Object,Integer,Object> mTask;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The cast needs the host to be an ActionBarActivity. The bar's content is replaced by the
        // generic top bar, with its personal and search buttons hidden.
        ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        actionBar.setCustomView(R.layout.generic_top_bar);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        TextView tvHead = (TextView) actionBar.getCustomView().findViewById(R.id.tvGenericTopBarTitle);
        tvHead.setText(R.string.personal_setting_title);
        Button btnPersonal = (Button) actionBar.getCustomView().findViewById(R.id.btnGenericTopBarPersonal);
        btnPersonal.setVisibility(View.GONE);
        Button btnSearch = (Button) actionBar.getCustomView().findViewById(R.id.btnGenericTopBarSearch);
        btnSearch.setVisibility(View.GONE);
        LinearLayout llTopBack = (LinearLayout)actionBar.getCustomView().findViewById(R.id.llGenericTopBarTitleTotal);
        llTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back area finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        ScrollView llTotal = (ScrollView) inflater.inflate(R.layout.personal_settings,null);
        ImageView ivVersionUpdate = (ImageView) llTotal.findViewById(R.id.ivPersonalSettingVersionUpdate);
        btnExit = (Button) llTotal.findViewById(R.id.btnPersonalExit);
        // The exit button appears only when a non-empty user token is stored.
        if(TextUtils.isEmpty(SPManager.getUserToken(getActivity()))){
            btnExit.setVisibility(View.GONE);
        }else {
            btnExit.setVisibility(View.VISIBLE);
        }
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored user data and token, then sends a "PersonalLogin" refresh so
                // screens registered for that type can update.
                SPManager.removeUserMessage(getActivity());
                SPManager.removeUserToken(getActivity());
                btnExit.setVisibility(View.GONE);
                GenericActivity.sendRefresh(getActivity(),"PersonalLogin",null);
            }
        });
        // The marker is only set when update info with a URL exists; otherwise it keeps its layout
        // visibility. The check is plain string equality, so any differing version name shows the
        // marker.
        if(null!=MainFragment.VERSION_UPDATE&&MainFragment.VERSION_UPDATE.getUrl()!=null){
            if(NetManager.getClientVersion().equals(MainFragment.VERSION_UPDATE.getVersionName())){
                ivVersionUpdate.setVisibility(View.GONE);
            }else {
                ivVersionUpdate.setVisibility(View.VISIBLE);
            }
        }

        RelativeLayout btnNewVersion = (RelativeLayout) llTotal.findViewById(R.id.rlNewVersion);
        btnNewVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click creates a new task and overwrites mTask, so onDestroy can only cancel
                // the most recent one.
                mTask = new AsyncWeakTask<Object,Integer,Object>() {
                    ProgressDialog pDialog=null;

                    @Override
                    protected void onPreExecute(Object[] objs) {
                        super.onPreExecute(objs);
                        // If the user dismisses the dialog, the task is cancelled with
                        // cancel(false), which does not interrupt a running fetch.
                        pDialog=DialogManager.showProgressDialog(getActivity(),R.string.network_info,R.string.version_update_loading,null,null,true,false);
                        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                cancel(false);
                            }
                        });
                    }

                    @Override
                    protected Object doInBackgroundImpl(Object... params) throws Exception {
                        // Fetches the server's version info away from the UI thread; onPostExecute
                        // casts the result to VersionUpdate.
                        return NetManager.getVersionUpdate();
                    }

                    @Override
                    protected void onPostExecute(Object[] objs,Object result) {
                        super.onPostExecute(objs,result);
                        // The dismiss listener is removed first, so closing the dialog here does
                        // not also cancel the task.
                        pDialog.setOnDismissListener(null);
                        pDialog.dismiss();
                        VersionUpdate version = (VersionUpdate) result;
                        // For example, client "1.2" against server "1.3" opens the update dialog
                        // with the description and URL. A server name of "1.2" or null shows the
                        // up-to-date toast.
                        if (version.getVersionName() != null && !NetManager.getClientVersion().equals(version.getVersionName())) {
                            ChooseDialog.showUpdateDialog(getActivity(), version.getDescription(), version.getUrl());
                        } else {
                            ToastManager.showLong(getActivity(), R.string.version_update_last_info);
                        }
                    }

                    @Override
                    protected void onException(Object[] objs,Exception e) {
                        super.onException(objs,e);
                        // Same listener removal as the success path, then the failure is logged
                        // and shown as a network error.
                        pDialog.setOnDismissListener(null);
                        pDialog.dismiss();
                        LogManager.logE(PersonalSettingsFragment.class, "version update  failed", e);
                        showNetworkError(e);
                    }
                };
                // The "" argument is not read by doInBackgroundImpl.
                mTask.execute("");
            }
        });

        final ImageButton ibSetVideoPlay = (ImageButton) llTotal.findViewById(R.id.btnPersonalSettingVideoPlay);
        boolean autoPlay = SPManager.getAutoPlay(getActivity());
        if (autoPlay) {
            autoPlayTag = 1;
            ibSetVideoPlay.setBackgroundResource(R.drawable.setting_select_open);
        } else {
            autoPlayTag = 0;
            ibSetVideoPlay.setBackgroundResource(R.drawable.setting_select_close);
        }
        ibSetVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag alternates: 0 becomes 1 (open icon, saves true), and 1 becomes 0 (closed
                // icon, saves false).
                autoPlayTag = (autoPlayTag + 1) % 2;
                if (autoPlayTag == 1) {
                    ibSetVideoPlay.setBackgroundResource(R.drawable.setting_select_open);
                    SPManager.saveAutoPlay(getActivity(), true);
                } else {
                    ibSetVideoPlay.setBackgroundResource(R.drawable.setting_select_close);
                    SPManager.saveAutoPlay(getActivity(), false);
                }
            }
        });
        final ImageButton ibPSXHV = (ImageButton) llTotal.findViewById(R.id.btnPersonalSettingXHVideo);

        final ImageButton ibPSHV = (ImageButton) llTotal.findViewById(R.id.btnPersonalSettingHVideo);

        ibPSXHV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because both buttons flip the shared tag, tapping the selected button also
                // switches quality. For example, with HD selected (1), tapping this button gives 0
                // and saves "SD".
                qualityTag = (qualityTag + 1) % 2;
                if (qualityTag == 1) {
                    ibPSXHV.setBackgroundResource(R.drawable.setting_select_open);
                    ibPSHV.setBackgroundResource(R.drawable.setting_select_close);
                    SPManager.saveVideoPlaySrc(getActivity(), "HD");

                } else {
                    ibPSXHV.setBackgroundResource(R.drawable.setting_select_close);
                    ibPSHV.setBackgroundResource(R.drawable.setting_select_open);
                    SPManager.saveVideoPlaySrc(getActivity(), "SD");
                }
            }
        });
        ibPSHV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qualityTag = (qualityTag + 1) % 2;
                // Mirrors the other button's logic, so either button moves the state between "HD"
                // and "SD" and swaps both icons.
                if (qualityTag == 0) {
                    SPManager.saveVideoPlaySrc(getActivity(), "SD");
                    ibPSHV.setBackgroundResource(R.drawable.setting_select_open);
                    ibPSXHV.setBackgroundResource(R.drawable.setting_select_close);
                } else {
                    SPManager.saveVideoPlaySrc(getActivity(), "HD");
                    ibPSHV.setBackgroundResource(R.drawable.setting_select_close);
                    ibPSXHV.setBackgroundResource(R.drawable.setting_select_open);
                }
            }
        });
        // The listeners are attached before this initial state is applied, which is fine because
        // they only run on click.
        if ("HD".equals(SPManager.getVideoPlaySrc(getActivity()))) {
            qualityTag = 1;
            ibPSXHV.setBackgroundResource(R.drawable.setting_select_open);
            ibPSHV.setBackgroundResource(R.drawable.setting_select_close);
        } else if ("SD".equals(SPManager.getVideoPlaySrc(getActivity()))) {
            qualityTag = 0;
            ibPSHV.setBackgroundResource(R.drawable.setting_select_open);
            ibPSXHV.setBackgroundResource(R.drawable.setting_select_close);
        }
        final ImageButton ibPSAM = (ImageButton) llTotal.findViewById(R.id.btnPersonalSettingAcceptMessage);
        boolean push = SPManager.getPush(getActivity());
        // The stored push choice is applied to JPush every time the screen opens, not only when
        // toggled.
        if (push) {
            pushTag = 1;
            ibPSAM.setBackgroundResource(R.drawable.setting_select_open);
            JPushInterface.resumePush(getActivity().getApplicationContext());
        } else {
            pushTag = 0;
            ibPSAM.setBackgroundResource(R.drawable.setting_select_close);
            JPushInterface.stopPush(getActivity().getApplicationContext());
        }
        ibPSAM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips pushTag, saves the new choice and resumes or stops JPush to match it.
                pushTag = (pushTag + 1) % 2;
                if (pushTag == 1) {
                    ibPSAM.setBackgroundResource(R.drawable.setting_select_open);
                    SPManager.savePush(getActivity(), true);
                    JPushInterface.resumePush(getActivity().getApplicationContext());
                } else {
                    ibPSAM.setBackgroundResource(R.drawable.setting_select_close);
                    SPManager.savePush(getActivity(), false);
                    JPushInterface.stopPush(getActivity().getApplicationContext());
                }
            }
        });

        RelativeLayout btnFeedback = (RelativeLayout) llTotal.findViewById(R.id.rlAdvice);
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action action = new Action();
                action.setType("FeedBack");
                // Opens the feedback page titled with the feedback string resource.
                startFragment(action, R.string.personal_setting_feedback);
            }
        });

        // Inflated without a parent, so full-size layout params are set here.
        llTotal.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return llTotal;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            // cancel(true) may interrupt a running fetch; the field is then cleared.
            mTask.cancel(true);
            mTask = null;
        }
    }
}
