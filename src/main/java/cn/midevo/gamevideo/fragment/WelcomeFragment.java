/*
 * Decides at startup whether a returning user can be signed in again, then loads startup data and
 * leaves for the next screen. If a user token is stored, the saved message gives the sign-in
 * platform, and the Umeng service is asked for that platform's profile, which arrives in
 * mDataListener. A good profile starts mTask, which logs in, fetches config and recommendations,
 * and saves the profile. No token, or a failed profile, runs mTaskOther instead, which only
 * fetches config and recommendations. Every path ends by finishing the activity, either after
 * starting the next screen or after an error dialog is dismissed.
 */
package cn.midevo.gamevideo.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.telvebex.net.NetManager;
import cn.telvebex.ui.ToastManager;
import cn.telvebex.ui.dialog.DialogManager;
import cn.telvebex.util.AsyncWeakTask;
import cn.midevo.gamevideo.MainActivity;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.UpdateInfoActivity;
import cn.midevo.gamevideo.manager.SPManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.util.Map;

public class WelcomeFragment extends BaseFragment {
	/**
	 * Static, so every instance of this fragment shares one Umeng service, obtained under the
	 * "com.umeng.login" descriptor.
	 */
	private static final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	/**
	 * Set only by mDataListener after a good profile reply; cancelled and cleared in
	 * onDestroyView.
	 */
	private AsyncWeakTask<Object, Integer, Object> mTask;
	/**
	 * Used both when no token is stored and when the profile reply fails, so the same field may be
	 * assigned from either path.
	 */
	private AsyncWeakTask<Object, Integer, Object> mTaskOther;
	// openType 1为QQ登录 2为新浪微博 3为微信
	private String mOpenType = null;
	/**
	 * mOpenID, mOpenNick and mOpenIcon are filled from readProfile and then read by mTask for
	 * login and saving.
	 */
	private String mOpenID = null;
	private String mOpenNick = null;
	/**
	 * Starts as the text "null", the same default readProfile gives when no image key is present.
	 */
	private String mOpenIcon = "null";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null root, so layout parameters from the XML root are not applied;
		// setLayoutParams fills the parent instead.
		View returnVal = inflater.inflate(R.layout.showcase, null);
		returnVal.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// 获取用户Token 如果不为空
		if (!TextUtils.isEmpty(SPManager.getUserToken(getActivity()))) {
			// A stored token with no stored message cannot name a platform, so the else branch
			// below drops the token and exits.
			String msg = SPManager.getUserMessage(getActivity());
			if (msg != null) {
				// The Sina SSO handler is set on the shared config before any getPlatformInfo call
				// below.
				mController.getConfig().setSsoHandler(new SinaSsoHandler());
				mController.getConfig().closeToast();
				// Splits the message on ';' and each piece on '='; a piece whose key is openType
				// sets mOpenType to its value, so "a=b;openType=2" yields "2".
				String[] strArrays = msg.split(";");
				for (int i = 0; i < strArrays.length; i++) {
					String[] arrayItem = strArrays[i].split("=");
					for (int j = 0; j < arrayItem.length; j++) {
						if (arrayItem[0].equals("openType")) {
							mOpenType = arrayItem[1];
							break;
						}
					}
				}
				// Each of the three branches asks for the profile only if Umeng still holds an
				// authorization for that platform; otherwise stored token and message are removed
				// and the error dialog is shown.
				if ("1".equals(mOpenType)) {
					if (OauthHelper.isAuthenticated(getActivity(),
							SHARE_MEDIA.QQ)) {
						try {
							mController.getPlatformInfo(getActivity(),
									SHARE_MEDIA.QQ, mDataListener);
						} catch (Exception e1) {
							// Clearing both stored values means the next launch takes the no-token
							// path.
							SPManager.removeUserToken(getActivity());
							SPManager.removeUserMessage(getActivity());
							exitException();
						}
					} else {
						SPManager.removeUserToken(getActivity());
						SPManager.removeUserMessage(getActivity());
						exitException();
					}
				} else if ("2".equals(mOpenType)) {
					if (OauthHelper.isAuthenticated(getActivity(),
							SHARE_MEDIA.SINA)) {
						try {
							mController.getPlatformInfo(getActivity(),
									SHARE_MEDIA.SINA, mDataListener);
						} catch (Exception e1) {
							SPManager.removeUserToken(getActivity());
							SPManager.removeUserMessage(getActivity());
							exitException();
						}
					} else {
						SPManager.removeUserToken(getActivity());
						SPManager.removeUserMessage(getActivity());
						exitException();
					}
				} else if ("3".equals(mOpenType)) {
					if (OauthHelper.isAuthenticated(getActivity(),
							SHARE_MEDIA.WEIXIN)) {
						try {
							mController.getPlatformInfo(getActivity(),
									SHARE_MEDIA.WEIXIN, mDataListener);
						} catch (Exception e1) {
							SPManager.removeUserToken(getActivity());
							SPManager.removeUserMessage(getActivity());
							exitException();
						}
					} else {
						SPManager.removeUserToken(getActivity());
						SPManager.removeUserMessage(getActivity());
						exitException();
					}
				}
			} else {
				SPManager.removeUserToken(getActivity());
				exitException();
			}
		} else {
			// No stored token: load startup data without signing in.
			mTaskOther = new AsyncWeakTask<Object, Integer, Object>() {

				@Override
				protected void onPreExecute(Object[] objs) {
					super.onPreExecute(objs);
					// The toast text depends only on whether the current network type is reported
					// as WIFI.
					if (!"WIFI".equals(NetManager
							.getCurNetworkDetailType(getActivity()))) {
						ToastManager.showLong(getActivity(),
								R.string.welcome_not_wifi_info);
					} else {
						ToastManager.showLong(getActivity(),
								R.string.welcome_wifi_info);
					}
				}

				@Override
				protected Object doInBackgroundImpl(Object... params)
						throws Exception {
					// 获取系统配置
					try {
						// A failure to get the system config is ignored, so the recommendation
						// list is still requested.
						cn.midevo.gamevideo.manager.NetManager
								.getSysConfig();
					} catch (Exception e) {
					}
					// 获取推荐数据列表
					return cn.midevo.gamevideo.manager.NetManager
							.getRecommend(2, 0, 999);
				}

				// Runs only after a successful background call.
				@Override
				protected void onPostExecute(Object[] objs, Object result) {
					super.onPostExecute(objs, result);
					// 判断是否该升级页面
					if (SPManager.getUpdateInfo(getActivity()) == 0) {
						Intent intent = new Intent(getActivity(),
								UpdateInfoActivity.class);
						// Extras of the intent that launched this activity are passed on to the
						// next screen.
						Bundle bundle = getActivity().getIntent().getExtras();
						if (bundle != null) {
							intent.putExtras(bundle);
						}
						getActivity().startActivity(intent);
						getActivity().finish();

					} else {

						Intent intent = new Intent(getActivity(),
								MainActivity.class);
						Bundle bundle = getActivity().getIntent().getExtras();
						if (bundle != null) {
							intent.putExtras(bundle);
						}
						getActivity().startActivity(intent);
						// Called right after startActivity so the fade applies to this transition.
						getActivity().overridePendingTransition(
								android.R.anim.fade_in, android.R.anim.fade_out);
						getActivity().finish();
					}
				}

				@Override
				protected void onException(Object[] objs, Exception e) {
					super.onException(objs, e);
					// Reached when getRecommend throws; dismissing the dialog finishes the
					// activity.
					DialogManager.showAlertDialog(getActivity(),
							R.string.network_info,
							R.string.baseload_login_failed,
							new int[] { R.string.choose_btn_ok }, null, true,
							false).setOnDismissListener(
							new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									getActivity().finish();
								}
							});
				}
			};
			mTaskOther.execute("");
		}
		return returnVal;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both tasks are cancelled and cleared when the view goes away.
		if (mTask != null) {
			mTask.cancel(true);
			mTask = null;
		}
		if (mTaskOther != null) {
			mTaskOther.cancel(true);
			mTaskOther = null;
		}
	}

	// 第三方授权后获取用户资料回调监听
	SocializeListeners.UMDataListener mDataListener = new SocializeListeners.UMDataListener() {

		@Override
		public void onStart() {
		}

		// Status 200 with a non-null map starts the login task; any other reply discards stored
		// sign-in data and falls back to loading without sign-in.
		@Override
		public void onComplete(int status, Map<String, Object> info) {
			if (status == 200 && info != null) {
				// Keys vary by platform; readProfile picks whichever id, nick and icon keys are
				// present.
				String[] profile = readProfile(info);
				mOpenID = profile[0];
				mOpenNick = profile[1];
				mOpenIcon = profile[2];
				mTask = new AsyncWeakTask<Object, Integer, Object>() {

					@Override
					protected void onPreExecute(Object[] objs) {
						super.onPreExecute(objs);
						if (!"WIFI".equals(NetManager
								.getCurNetworkDetailType(getActivity()))) {
							ToastManager.showLong(getActivity(),
									R.string.welcome_not_wifi_info);
						} else {
							ToastManager.showLong(getActivity(),
									R.string.welcome_wifi_info);
						}
					}

					@Override
					protected Object doInBackgroundImpl(Object... params)
							throws Exception {
						// Stays null if getSysConfig or login throws, since both are inside one
						// try whose exceptions are ignored; a getSysConfig failure therefore also
						// skips login.
						String token = null;
						// 该用户已登录 处理登录逻辑
						try {
							// 获取系统配置
							cn.midevo.gamevideo.manager.NetManager
									.getSysConfig();
							// 用户登录后获取用户Token
							token = cn.midevo.gamevideo.manager.NetManager
									.login(mOpenType, mOpenID, mOpenNick);
						} catch (Exception e) {
						}
						// 获取推荐数据列表
						cn.midevo.gamevideo.manager.NetManager.getRecommend(2,
								0, 999);
						// An exception from getRecommend is not caught here, so it leads to
						// onException and no profile is saved.
						return token;
					}

					@Override
					protected void onPostExecute(Object[] objs, Object result) {
						super.onPostExecute(objs, result);
						// Only a non-empty token causes the profile to be saved; a null token
						// still moves on to the next screen.
						String str = result != null ? String.valueOf(result)
								: null;
						if (!TextUtils.isEmpty(str)) {
							// 保存用户登录信息
							SPManager.saveUserMessage(getActivity(), mOpenType,
									mOpenID, mOpenNick, mOpenIcon);
						}
						// 判断是否该升级页面
						if (SPManager.getUpdateInfo(getActivity()) == 0) {
							Intent intent = new Intent(getActivity(),
									UpdateInfoActivity.class);
							Bundle bundle = getActivity().getIntent()
									.getExtras();
							if (bundle != null) {
								intent.putExtras(bundle);
							}
							getActivity().startActivity(intent);
							getActivity().finish();

						} else {

							Intent intent = new Intent(getActivity(),
									MainActivity.class);
							Bundle bundle = getActivity().getIntent()
									.getExtras();
							if (bundle != null) {
								intent.putExtras(bundle);
							}
							getActivity().startActivity(intent);
							getActivity()
									.overridePendingTransition(
											android.R.anim.fade_in,
											android.R.anim.fade_out);
							getActivity().finish();
						}
					}

					@Override
					protected void onException(Object[] objs, Exception e) {
						super.onException(objs, e);
						// Same dismissal behaviour as the other task dialogs: closing it finishes
						// the activity.
						DialogManager
								.showAlertDialog(
										getActivity(),
										R.string.network_info,
										R.string.baseload_login_failed,
										new int[] { R.string.choose_btn_ok },
										null, true, false)
								.setOnDismissListener(
										new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(
													DialogInterface dialog) {
												getActivity().finish();
											}
										});
					}
				};
				mTask.execute("");
			} else {
				// Both stored values are removed before the anonymous load, so a failed profile
				// reply is not retried on the next launch.
				SPManager.removeUserToken(getActivity());
				SPManager.removeUserMessage(getActivity());
				mTaskOther = new AsyncWeakTask<Object, Integer, Object>() {

					@Override
					protected void onPreExecute(Object[] objs) {
						super.onPreExecute(objs);
						if (!"WIFI".equals(NetManager
								.getCurNetworkDetailType(getActivity()))) {
							ToastManager.showLong(getActivity(),
									R.string.welcome_not_wifi_info);
						} else {
							ToastManager.showLong(getActivity(),
									R.string.welcome_wifi_info);
						}
					}

					// Same work as the no-token task: config errors are ignored and recommendation
					// errors reach onException.
					@Override
					protected Object doInBackgroundImpl(Object... params)
							throws Exception {
						// 获取系统配置
						try {
							cn.midevo.gamevideo.manager.NetManager
									.getSysConfig();
						} catch (Exception e) {
						}
						// 获取推荐数据列表
						return cn.midevo.gamevideo.manager.NetManager
								.getRecommend(2, 0, 999);
					}

					@Override
					protected void onPostExecute(Object[] objs, Object result) {
						super.onPostExecute(objs, result);
						// 判断是否该升级页面
						if (SPManager.getUpdateInfo(getActivity()) == 0) {
							Intent intent = new Intent(getActivity(),
									UpdateInfoActivity.class);
							Bundle bundle = getActivity().getIntent()
									.getExtras();
							if (bundle != null) {
								intent.putExtras(bundle);
							}
							getActivity().startActivity(intent);
							getActivity().finish();

						} else {

							Intent intent = new Intent(getActivity(),
									MainActivity.class);
							Bundle bundle = getActivity().getIntent()
									.getExtras();
							if (bundle != null) {
								intent.putExtras(bundle);
							}
							getActivity().startActivity(intent);
							getActivity()
									.overridePendingTransition(
											android.R.anim.fade_in,
											android.R.anim.fade_out);
							getActivity().finish();
						}
					}

					@Override
					protected void onException(Object[] objs, Exception e) {
						super.onException(objs, e);
						DialogManager
								.showAlertDialog(
										getActivity(),
										R.string.network_info,
										R.string.baseload_login_failed,
										new int[] { R.string.choose_btn_ok },
										null, true, false)
								.setOnDismissListener(
										new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(
													DialogInterface dialog) {
												getActivity().finish();
											}
										});
					}
				};
				// The empty-string argument is the only parameter passed; doInBackgroundImpl does
				// not read it.
				mTaskOther.execute("");

			}
		}
	};

	/**
	 * Reads a sign-in profile as { openID, openNick, openIcon }. Keys differ per platform. The id
	 * is read from openid, else uid, and the nick from screen_name, else nickname. If neither key
	 * is present, String.valueOf(null) yields the text "null". headimgurl is checked after
	 * profile_image_url, so it wins when both exist; with neither the icon is the text "null".
	 */
	static String[] readProfile(Map<String, Object> info) {
		// Slot 2 starts as the text "null" so a missing image leaves that text rather than null.
		String[] profile = { null, null, "null" };
		if (info.get("openid") != null) {
			profile[0] = String.valueOf(info.get("openid"));
		} else {
			profile[0] = String.valueOf(info.get("uid"));
		}
		if (info.get("screen_name") != null) {
			profile[1] = String.valueOf(info.get("screen_name"));
		} else {
			profile[1] = String.valueOf(info.get("nickname"));
		}
		if (info.get("profile_image_url") != null) {
			profile[2] = String.valueOf(info.get("profile_image_url"));
		}
		if (info.get("headimgurl") != null) {
			// Runs after the profile_image_url check, so headimgurl overrides it when both are
			// set.
			profile[2] = String.valueOf(info.get("headimgurl"));
		}
		return profile;
	}

	/**
	 * 异常或失败处理
	 */
	private void exitException() {
		// Uses the baseload_login_info_failed message, while the task exception dialogs use
		// baseload_login_failed; dismissal finishes the activity.
		DialogManager.showAlertDialog(getActivity(),
				R.string.network_info,
				R.string.baseload_login_info_failed,
				new int[] { R.string.choose_btn_ok }, null, true,
				false).setOnDismissListener(
				new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(
							DialogInterface dialog) {
						getActivity().finish();
					}
				});
	}
}
