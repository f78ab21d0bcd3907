/*
 * Shows the app's modal dialogs: a two-button choice prompt, an update prompt that downloads a new
 * APK, and a short-lived icon overlay for video gestures. Each method inflates a layout into a
 * Dialog window centred on screen; the choice dialog takes a Dialog supplied by the caller, and
 * the others create their own. The update path enqueues a DownloadManager request and hands its id
 * to a single UpdateReceiver kept in a static field, which installs the file when that download
 * completes.
 */
package cn.midevo.gamevideo.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.service.UpdateReceiver;

import java.io.File;

public class ChooseDialog {
	/**
	 * Created and registered on the application context at the first update download, then reused
	 * for the rest of the process; it acts only on the latest download id it holds.
	 */
	private static UpdateReceiver mReceiver = null;

	/**
	 * Shows the caller's dialog, filling its window, with the given message, button labels and
	 * click listeners; nothing here dismisses the dialog on a click.
	 */
	public static void showDialog(Context context, final Dialog taskDialog,
			String info, String btnFirstName, String btnSecondName,
			final View.OnClickListener firstListener,
			final View.OnClickListener secondListener) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.choose_dialog, null);
		TextView tvInfo = (TextView) view.findViewById(R.id.tvChooseDialog);
		tvInfo.setText(info);
		taskDialog.setContentView(view);
		// Gravity is set on the window attributes and written back after setLayout, so both the
		// centring and the full-window size apply.
		LayoutParams lp = taskDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		taskDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		taskDialog.getWindow().setAttributes(lp);
		taskDialog.show();
		Button btnFirst = (Button) view.findViewById(R.id.btnChooseDialogFirst);
		btnFirst.setText(btnFirstName);
		btnFirst.setOnClickListener(firstListener);
		Button btnSecond = (Button) view
				.findViewById(R.id.btnChooseDialogSecond);
		btnSecond.setText(btnSecondName);
		btnSecond.setOnClickListener(secondListener);
	}

	/**
	 * Same as the string overload but takes string resource ids: the message is resolved with
	 * getString, and the button ids go straight to setText(int).
	 */
	public static void showDialog(Context context, final Dialog taskDialog,
			int info, int btnFirstName, int btnSecondName,
			final View.OnClickListener firstListener,
			final View.OnClickListener secondListener) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.choose_dialog, null);
		TextView tvInfo = (TextView) view.findViewById(R.id.tvChooseDialog);
		tvInfo.setText(context.getString(info));
		taskDialog.setContentView(view);
		LayoutParams lp = taskDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		taskDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		taskDialog.getWindow().setAttributes(lp);
		taskDialog.show();
		Button btnFirst = (Button) view.findViewById(R.id.btnChooseDialogFirst);
		btnFirst.setText(btnFirstName);
		btnFirst.setOnClickListener(firstListener);
		Button btnSecond = (Button) view
				.findViewById(R.id.btnChooseDialogSecond);
		btnSecond.setText(btnSecondName);
		btnSecond.setOnClickListener(secondListener);
	}

	/**
	 * The Update button dismisses the dialog and starts the download; Close only dismisses it.
	 */
	public static void showUpdateDialog(final Activity activity,
			String description, final String url) {
		final Dialog taskDialog = new Dialog(activity, R.style.task_dialog);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.choose_update_dialog, null);
		taskDialog.setContentView(view);
		LayoutParams lp = taskDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		taskDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		taskDialog.getWindow().setAttributes(lp);
		taskDialog.show();
		Button btnClose = (Button) view
				.findViewById(R.id.btnChooseUpdateDialogClose);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				taskDialog.dismiss();
			}
		});
		TextView tvDescription = (TextView) view
				.findViewById(R.id.tvChooseUpdateDialogDescription);
		tvDescription.setText(description);
		Button btnUpdate = (Button) view
				.findViewById(R.id.btnChooseUpdateDialog);
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				taskDialog.dismiss();
				// Instantiate the DownloadManager
				DownloadManager manager = (DownloadManager) activity
						.getSystemService(Context.DOWNLOAD_SERVICE);

				// create a DownloadManager.Request for download request
				DownloadManager.Request request = new DownloadManager.Request(
						Uri.parse(url));
				// 允许的网络类型
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE);
				// 在通知栏中显示
				request.setShowRunningNotification(true);
				// 可见 ，在下载界面显示。
				request.setVisibleInDownloadsUi(true);
				// 设置标题
				request.setTitle(activity.getString(R.string.version_update_downloading));
				// With VISIBILITY_VISIBLE the notification shows only while the download is in
				// progress.
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
				//设置路径
				File downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "GameVideo/update");
				// Created ahead of the request so the fixed subdirectory exists when
				// DownloadManager writes into the public Downloads folder.
				if (!downloadDir.exists()) {
					downloadDir.mkdirs();
				}
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
						"GameVideo/update/GameVideo.apk");
				// enqueue puts the download request in the queue.
				// starts downloading
				
				long myDownloadReference = manager.enqueue(request);
				// A later tap reuses the registered receiver and only swaps its id, so a download
				// started earlier is no longer installed when it finishes.
				if (mReceiver == null) {
					mReceiver = new UpdateReceiver(myDownloadReference);
					IntentFilter filter = new IntentFilter(
							DownloadManager.ACTION_DOWNLOAD_COMPLETE);
					// 注册接收广播
					activity.getApplicationContext().registerReceiver(
							mReceiver, filter);
				}
				else {
					mReceiver.updateReference(myDownloadReference);
				}
			}
		});
	}

	/**
	 * Shows a fixed-size overlay with an icon for the gesture type and a text, and dismisses it
	 * one second later.
	 */
	public static void showVideoGestureDialog(Activity activity, String gestureType,
			String info) {
		final Dialog taskDialog = new Dialog(activity, R.style.task_dialog);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.video_gesture_dialog, null);
		taskDialog.setContentView(view);
		LayoutParams lp = taskDialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		taskDialog.getWindow().setLayout(
				activity.getResources().getDimensionPixelSize(
						R.dimen.video_detail_gesture_width),
				activity.getResources().getDimensionPixelSize(
						R.dimen.video_detail_gesture_height));
		taskDialog.getWindow().setAttributes(lp);
		taskDialog.show();
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, such as the UI thread; the dismiss runs 1000 ms after show.
		new Handler().postDelayed(new Runnable(){
            public void run() {
                taskDialog.dismiss();
            }
            
         }, 1000);
		ImageView iv = (ImageView) view.findViewById(R.id.ivVideoGestureDialog);
		// gestureType "0" shows volume zero, "1" volume up, "2" rewind and "3" forward. Any other
		// value, including null, leaves the layout's default background.
		if ("0".equals(gestureType)) {
			iv.setBackgroundResource(R.drawable.video_detail_volume_zero);
		} else if ("1".equals(gestureType)) {
			iv.setBackgroundResource(R.drawable.video_detail_volume_up);
		} else if ("2".equals(gestureType)) {
			iv.setBackgroundResource(R.drawable.video_detail_rewind);
		} else if ("3".equals(gestureType)) {
			iv.setBackgroundResource(R.drawable.video_detail_forward);
		}
		TextView tv = (TextView) view.findViewById(R.id.tvVideoGestureDialog);
		tv.setText(info);
	}

}
