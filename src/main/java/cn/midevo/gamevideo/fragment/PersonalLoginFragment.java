/*
 * Every login button starts the same chain. First comes platform authorisation, which must return
 * a non-empty uid. Next comes a read of the platform profile, which must report status 200. Last
 * is a background server login with the open type, profile id and nickname. Only a non-empty login
 * result saves the user message, sends the "PersonalLogin" refresh and closes the activity; every
 * failure along the chain ends in the failure toast or a network error and saves nothing. The
 * running task is kept in mTask so onDestroy can cancel it.
 */
package cn.midevo.gamevideo.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.telvebex.ui.GenericActivity;
import cn.telvebex.ui.ToastManager;
import cn.telvebex.ui.dialog.DialogManager;
import cn.telvebex.util.AsyncWeakTask;
import cn.telvebex.util.LogManager;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.SPManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.Map;

/**
 * 登录页面。QQ、新浪微博、微信授权后读取用户资料，登录服务端，保存用户信息，
 * 发出 "PersonalLogin" 刷新并关闭；授权或登录失败时不保存任何信息并提示用户。
 */
public class PersonalLoginFragment extends BaseFragment {

    /**
     * The same controller as WelcomeFragment's, so a later start finds this authorisation.
     */
    private static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    /**
     * Holds the latest login task; it is replaced on each login and cancelled when the fragment is
     * destroyed.
     */
    private AsyncWeakTask<Object, Integer, Object> mTask;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The Sina handler is set on the shared static controller each time the view is created.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().closeToast();
        View view = inflater.inflate(R.layout.personal_login, container, false);
        // openType 1为QQ登录 2为新浪微博 3为微信
        setLoginButton(view, R.id.btnPersonalLoginQQ, "1", SHARE_MEDIA.QQ);
        setLoginButton(view, R.id.btnPersonalLoginSina, "2", SHARE_MEDIA.SINA);
        setLoginButton(view, R.id.btnPersonalLoginWeixin, "3", SHARE_MEDIA.WEIXIN);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Binds one button to one platform. openType is the code sent to the server and saved with the
     * user, and platform selects which authorisation to run.
     */
    private void setLoginButton(View view, int id, final String openType, final SHARE_MEDIA platform) {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.doOauthVerify(getActivity(), platform, new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA media) {
                    }

                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA media) {
                        // A missing bundle or an empty uid means there is no usable authorisation,
                        // so the profile is never requested.
                        if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
                            ToastManager.showLong(getActivity(), R.string.personal_login_failed);
                            return;
                        }
                        mController.getPlatformInfo(getActivity(), platform, new SocializeListeners.UMDataListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onComplete(int status, Map<String, Object> info) {
                                // Any status other than 200, or a null map, counts as failure;
                                // readProfile turns the map into { openID, openNick, openIcon }.
                                if (status == 200 && info != null) {
                                    login(openType, WelcomeFragment.readProfile(info));
                                } else {
                                    ToastManager.showLong(getActivity(), R.string.personal_login_failed);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA media) {
                        ToastManager.showLong(getActivity(), R.string.personal_login_failed);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        // A cancelled authorisation shows the same failure message as an error.
                        ToastManager.showLong(getActivity(), R.string.personal_login_failed);
                    }
                });
            }
        });
    }

    /**
     * Logs in with the profile { openID, openNick, openIcon }. NetManager.login stores the token
     * itself and removes it on failure, so the user message is saved only with a token.
     */
    private void login(final String openType, final String[] profile) {
        mTask = new AsyncWeakTask<Object, Integer, Object>() {
            ProgressDialog pDialog = null;

            @Override
            protected void onPreExecute(Object[] objs) {
                super.onPreExecute(objs);
                // Not cancelable: a login left running would store a token without its message.
                pDialog = DialogManager.showProgressDialog(getActivity(), R.string.network_info,
                        R.string.personal_login_progress, null, null, false, false);
            }

            @Override
            protected Object doInBackgroundImpl(Object... params) throws Exception {
                // Only the id and nickname go to the server; the icon is kept locally at the save
                // step.
                return NetManager.login(openType, profile[0], profile[1]);
            }

            @Override
            protected void onPostExecute(Object[] objs, Object result) {
                super.onPostExecute(objs, result);
                pDialog.dismiss();
                // TextUtils.isEmpty treats a null result like an empty one, so both end as a
                // failed login.
                if (TextUtils.isEmpty((String) result)) {
                    ToastManager.showLong(getActivity(), R.string.personal_login_failed);
                    return;
                }
                SPManager.saveUserMessage(getActivity(), openType, profile[0], profile[1], profile[2]);
                // Screens listening for "PersonalLogin" are told to refresh, and then the login
                // activity closes.
                GenericActivity.sendRefresh(getActivity(), "PersonalLogin", null);
                getActivity().finish();
            }

            @Override
            protected void onException(Object[] objs, Exception e) {
                super.onException(objs, e);
                pDialog.dismiss();
                LogManager.logE(PersonalLoginFragment.class, "login failed", e);
                // Exceptions thrown by NetManager.login land here; they are logged and shown as a
                // network error.
                showNetworkError(e);
            }
        };
        // The argument is ignored, because doInBackgroundImpl reads openType and profile from the
        // closure.
        mTask.execute("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            // Once the fragment is destroyed, cancel(true) asks any running login to stop and
            // allows interruption.
            mTask.cancel(true);
            mTask = null;
        }
    }
}
