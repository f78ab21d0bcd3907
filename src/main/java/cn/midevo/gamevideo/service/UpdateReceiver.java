/*
 * Opens the system package installer for an update APK once DownloadManager reports that the
 * download it tracks has finished. ChooseDialog creates one instance per process with the id
 * returned by enqueue and calls updateReference for each later download, so only the most recent
 * id is acted on. onReceive filters by that id, reads the row's status and local URI, and hands
 * the file to the installer only when its package name and signatures match the running app.
 */
package cn.midevo.gamevideo.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;

public class UpdateReceiver extends BroadcastReceiver {
	/**
	 * Id of the download to act on; broadcasts for any other id are ignored.
	 */
	private long myDownloadReference;

	public UpdateReceiver(long downloadReference) {
		super();

		this.myDownloadReference = downloadReference;
	}

	public void updateReference(long newReference) {
		this.myDownloadReference = newReference;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 这个监听downloadmanager的下载的事件
		String action = intent.getAction();
		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			// Falls back to -1 when the broadcast carries no id.
			long reference = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// 如果下载的前后id一致，执行下面的操作
			if (myDownloadReference == reference) {

				// Only a successful download is installed, from where DownloadManager saved it:
				// when an earlier file holds the requested name, it saves under another one.
				DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Cursor cursor = downloads.query(new DownloadManager.Query().setFilterById(reference));
				String localUri = null;
				// moveToFirst is false when the row no longer exists, for example after the user
				// removed the download.
				if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
						== DownloadManager.STATUS_SUCCESSFUL) {
					localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				}
				cursor.close();
				if (localUri == null) {
					return;
				}
				File file = new File(Uri.parse(localUri).getPath());
				if (!isSignedLikeInstalledApp(context, file)) {
					return;
				}
				Uri uri = Uri.fromFile(file);

				Intent intentInstall = new Intent(Intent.ACTION_VIEW);
				intentInstall.setDataAndType(uri,
						"application/vnd.android.package-archive");
				// Needed because the context here is not an Activity.
				intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentInstall);

			}
		}
	}

	/**
	 * True only if the archive parses, carries signatures, names this app's package and has a
	 * signature array equal to the installed one element by element, in order.
	 */
	private static boolean isSignedLikeInstalledApp(Context context, File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
