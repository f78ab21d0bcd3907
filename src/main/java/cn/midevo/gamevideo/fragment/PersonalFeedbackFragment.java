/*
 * Feedback form that sends a contact and a feedback text to the server. Creating the view swaps
 * the shared action bar's personal and search buttons for a submit button. Each submit with
 * non-empty feedback builds a new AsyncWeakTask and stores it in mTask. The task shows a progress
 * dialog, calls NetManager.sendFeedback in the background, then reports success or error and
 * clears the fields on success. onDestroy cancels whichever task mTask last held.
 */
package cn.midevo.gamevideo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.telvebex.ui.ToastManager;
import cn.telvebex.ui.dialog.DialogManager;
import cn.telvebex.util.AsyncWeakTask;
import cn.telvebex.util.LogManager;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.manager.NetManager;

/**
 * 个人中心反馈页面
 * 用户反馈
 */
public class PersonalFeedbackFragment  extends BaseFragment {

	private EditText mEdtPhone;
	private EditText mEdtFeedBack;
	private AsyncWeakTask<Object,Integer,Object> mTask;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The top bar is the activity's custom action bar view, so these visibility changes affect
		// the bar shared with other screens.
		View top = ((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView();
		Button btnPersonal = (Button)top.findViewById(R.id.btnGenericTopBarPersonal);
		btnPersonal.setVisibility(View.GONE);
		Button btnSearch = (Button)top.findViewById(R.id.btnGenericTopBarSearch);
		btnSearch.setVisibility(View.GONE);
		Button btnSubmit = (Button)top.findViewById(R.id.btnGenericTopBarSubmit);
		btnSubmit.setVisibility(View.VISIBLE);
	    View view = inflater.inflate(R.layout.personal_feedback, container, false);
		mEdtPhone = (EditText)view.findViewById(R.id.edtContact);
		mEdtFeedBack = (EditText)view.findViewById(R.id.edtFeedback);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty feedback does nothing; the contact field may be empty.
				if(!TextUtils.isEmpty(mEdtFeedBack.getText())) {
					mTask = new AsyncWeakTask<Object, Integer, Object>() {
						ProgressDialog pDialog = null;
						@Override
						protected void onPreExecute(Object[] objs) {
							super.onPreExecute(objs);
							pDialog = DialogManager.showProgressDialog(getActivity(), R.string.network_info,
									R.string.personal_setting_feedback_submiting, null, null, true, false);
							// Dismissing the progress dialog while the request runs cancels the
							// task.
							pDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
								@Override
								public void onDismiss(DialogInterface dialog) {
									cancel(false);
								}
							});
						}

						@Override
						protected Object doInBackgroundImpl(Object... params) throws Exception {
							return NetManager.sendFeedback(null,mEdtPhone.getText().toString(),mEdtFeedBack.getText().toString());
						}

						@Override
						protected void onPostExecute(Object[] objs, Object result) {
							super.onPostExecute(objs, result);
							// The dismiss listener is cleared first so this programmatic dismiss
							// does not call cancel on a task that has already finished.
							pDialog.setOnDismissListener(null);
					        pDialog.dismiss();
							// Any result is turned into text and only "0" counts as success. For
							// example, an Integer 0 becomes "0" and succeeds, while a null result
							// becomes "null" and shows the error toast.
							String str = String.valueOf(result);
							if("0".equals(str)){
								ToastManager.showLong(getActivity(),R.string.personal_setting_feedback_submit_success);
								closeInputSoft();
								mEdtPhone.setText("");
								mEdtFeedBack.setText("");
							}
							else{
								ToastManager.showLong(getActivity(),R.string.personal_setting_feedback_submit_error);
							}
						}

						@Override
						protected void onException(Object[] objs, Exception e) {
							super.onException(objs, e);
							pDialog.setOnDismissListener(null);
					        pDialog.dismiss();
							LogManager.logE(PersonalFeedbackFragment.class, "Submit FeedBack  failed", e);
							showNetworkError(e);
						}
					};
					// The single empty-string argument is not read by doInBackgroundImpl, which
					// takes its values from the two fields.
					mTask.execute("");
				}
			}
		});
		 view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the latest submission can be cancelled here, because each click replaces mTask.
		if (mTask != null)
			mTask.cancel(true);
	}

	/**
	 * The window token of each field is used to hide the soft keyboard after a successful submit.
	 */
	public void closeInputSoft() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(mEdtPhone.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(mEdtFeedBack.getWindowToken(), 0);
	}
}
