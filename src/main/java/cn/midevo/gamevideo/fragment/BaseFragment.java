/*
 * Base for the app's fragments: arguments travel only as one Serializable under the key
 * "SERIALIZABLE", with setArguments blocked so every subclass goes through setSerializable and
 * getSerializable. startFragment opens a new activity chosen by the Action's type and carries the
 * action and title as intent extras. showNetworkError shows a one-button alert that tells a
 * connection failure apart from other request failures.
 */
package cn.midevo.gamevideo.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import cn.telvebex.ui.dialog.DialogManager;
import cn.telvebex.ui.fragment.GenericFragment;
import cn.telvebex.util.CodeException;
import cn.midevo.gamevideo.GenericActivity;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.VideoDemandActivity;
import cn.midevo.gamevideo.VideoLiveActivity;
import cn.midevo.gamevideo.manager.NetManager;
import cn.midevo.gamevideo.manager.entity.Action;

import java.io.Serializable;

public abstract class BaseFragment extends GenericFragment {

	@Override
	public void setArguments(Bundle args) {
		// Direct calls throw, so every argument bundle is built by setSerializable, which reaches
		// the parent method through super.
		throw new UnsupportedOperationException("use setSerializable(serializable) instead.");
	}

	public void setSerializable(Serializable serializable) {
		// An existing bundle is reused, so a second call overwrites only the "SERIALIZABLE" entry
		// and keeps any other keys.
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putSerializable("SERIALIZABLE", serializable);
		super.setArguments(bundle);
	}

	public Serializable getSerializable() {
		// Returns null when no bundle was ever set, for example for fragments created without an
		// argument.
		Bundle bundle = getArguments();
		if (bundle != null) {
			return bundle.getSerializable("SERIALIZABLE");
		} else {
			return null;
		}
	}
	
	public void startFragment(Action action, String title) {
		Intent intent = new Intent();
		intent.putExtra("android.intent.extra.TITLE_NAME", title);
		intent.putExtra(GenericActivity.EXTRA_ACTION, action);
		// Only these two types get dedicated activities; every other type opens GenericActivity. A
		// null action throws here on getType.
		if("VideoDetailDemand".equals(action.getType())){//判断是否要进入VideoDemandActivity
			intent.setClass(getActivity(), VideoDemandActivity.class);
		}else if("VideoDetailLive".equals(action.getType())){//判断是否要进入VideoLiveActivity
			intent.setClass(getActivity(), VideoLiveActivity.class);
		}else{
			intent.setClass(getActivity(), GenericActivity.class);
		}
		startActivity(intent);
	}
	
	public void startFragment(Action action, int titleResId) {
		startFragment(action, getString(titleResId));
	}

	/**
	 * 网络错误提示：错误码 "-100" 为网络连接失败，其余为请求失败。
	 */
	protected void showNetworkError(Exception e) {
		// Only a CodeException whose code equals NetManager.IOEXCEPTION_CODE gets
		// network_net_error; any other exception, including a CodeException with a different code,
		// gets network_error.
		int message = e instanceof CodeException && NetManager.IOEXCEPTION_CODE.equals(((CodeException) e).getCode())
				? R.string.network_net_error : R.string.network_error;
		AlertDialog alertDialog = DialogManager.showAlertDialog(getActivity(), R.string.network_info, message,
				new int[] { R.string.choose_btn_ok }, null, true, false);
		// Any dismiss listener on the returned dialog is cleared.
		alertDialog.setOnDismissListener(null);
	}

}
