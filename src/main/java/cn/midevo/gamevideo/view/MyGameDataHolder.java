/*
 * Builds and refreshes list rows for games, each showing the size plus, when the game's package is
 * installed, its icon, label, version and an action button. Both view callbacks look the package
 * up through PersonalMyGameFragment.getLocalApp and set the button label to open or update. The
 * click handler later reads that label back to pick the action. Opening goes through open, which
 * launches the package or shows a toast. Updating goes through updateApk, which queues a system
 * download and keeps one static UpdateReceiver, registered on the application context, pointed at
 * the newest download id.
 */
package cn.midevo.gamevideo.view;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvebex.content.pm.PackageMgr;
import cn.telvebex.ui.ToastManager;
import cn.telvebex.ui.adapterview.DataHolder;
import cn.telvebex.ui.adapterview.ViewHolder;
import cn.midevo.gamevideo.R;
import cn.midevo.gamevideo.fragment.PersonalMyGameFragment;
import cn.midevo.gamevideo.manager.entity.Game;
import cn.midevo.gamevideo.service.UpdateReceiver;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

public class MyGameDataHolder extends DataHolder {

	/**
	 * Shared by every instance, and only created while it is null, so the completion receiver is
	 * registered at most once per process; later downloads only hand it their new id.
	 */
	private static UpdateReceiver mReceiver=null;
	
	public MyGameDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {

		final Game game = (Game) data;
		final PackageManager pm = context.getPackageManager();

		RelativeLayout rlTotal = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.list_item_personal_my_game, null);

		ImageView iv = (ImageView) rlTotal.findViewById(R.id.ivPersonalMyGameItemIcon);
		TextView tvName = (TextView) rlTotal.findViewById(R.id.tvPersonalMyGameItemName);
		TextView tvSize = (TextView) rlTotal.findViewById(R.id.tvPersonalMyGameItemSize);
		TextView tvVersionName = (TextView) rlTotal.findViewById(R.id.tvPersonalMyGameItemVersionName);
		final Button btn = (Button) rlTotal.findViewById(R.id.btnPersonalMyGameItem);
		// Null when the package is not installed; then icon, name and version keep the layout's
		// defaults, and the button keeps whatever label it already had, which still decides what a
		// click does.
		final PackageInfo pkgInfo = PersonalMyGameFragment.getLocalApp(context, game.getPkgName());
		tvSize.setText(game.getSize());
		ColorStateList colorOpen=context.getResources().getColorStateList(R.color.personal_my_game_open);
		ColorStateList colorUpdate=context.getResources().getColorStateList(R.color.personal_my_game_update);
		
		if (pkgInfo != null) {
			iv.setImageDrawable(pkgInfo.applicationInfo.loadIcon(pm));
			tvName.setText(pkgInfo.applicationInfo.loadLabel(pm));
			tvVersionName.setText(pkgInfo.versionName);
			
			// The game's version name must hold a decimal integer, since it is parsed and compared
			// against the installed versionCode: installed code 12 against "15" shows update,
			// against "12" or "10" shows open.
			if(pkgInfo.versionCode>=Integer.parseInt(game.getVersionName())){
				btn.setBackgroundResource(R.drawable.personal_my_game_btn_selector);
				btn.setText(R.string.personal_my_game_open);
				btn.setTextColor(colorOpen);
			}else{
				btn.setBackgroundResource(R.drawable.personal_my_game_update_selector);
				btn.setText(R.string.personal_my_game_update);
				btn.setTextColor(colorUpdate);
			}
		}

		// The button text is the state: the handler compares it with the two string resources, so
		// any other label makes a click do nothing.
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(context.getString(R.string.personal_my_game_open).equals(btn.getText())){
					open(context,pkgInfo.packageName);
				}else if(context.getString(R.string.personal_my_game_update).equals(btn.getText())){
					updateApk(context, game.getUrl(), pkgInfo.applicationInfo.loadLabel(pm).toString());
				}
			}
		});
		
		// The views go in at fixed indexes 0 to 4, which onUpdateView reads back by position, so
		// the order here and there must stay the same.
		ViewHolder viewHolder = new ViewHolder(iv, tvName, tvSize, tvVersionName, btn);
		rlTotal.setTag(viewHolder);
		return rlTotal;
	}

	@Override
	public void onUpdateView(final Context context, int position,View convertView, Object data) {

		final Game game = (Game) data;
		final PackageManager pm = context.getPackageManager();
		// Recycled rows carry the holder set in onCreateView, and the casts below depend on its
		// order.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		ImageView iv = (ImageView) viewHolder.getParams()[0];
		TextView tvName = (TextView) viewHolder.getParams()[1];
		TextView tvSize = (TextView) viewHolder.getParams()[2];
		TextView tvVersionName = (TextView) viewHolder.getParams()[3];
		final Button btn = (Button) viewHolder.getParams()[4];
		final PackageInfo pkgInfo = PersonalMyGameFragment.getLocalApp(context, game.getPkgName());
		tvSize.setText(game.getSize());
		ColorStateList colorOpen=context.getResources().getColorStateList(R.color.personal_my_game_open);
		ColorStateList colorUpdate=context.getResources().getColorStateList(R.color.personal_my_game_update);
		
		if (pkgInfo != null) {
			iv.setImageDrawable(pkgInfo.applicationInfo.loadIcon(pm));
			tvName.setText(pkgInfo.applicationInfo.loadLabel(pm));
			tvVersionName.setText(pkgInfo.versionName);
			
			if(pkgInfo.versionCode>=Integer.parseInt(game.getVersionName())){
				btn.setBackgroundResource(R.drawable.personal_my_game_btn_selector);
				btn.setText(R.string.personal_my_game_open);
				btn.setTextColor(colorOpen);
			}else{
				btn.setBackgroundResource(R.drawable.personal_my_game_update_selector);
				btn.setText(R.string.personal_my_game_update);
				btn.setTextColor(colorUpdate);
			}
		} else {
			// A recycled row for a game no longer installed keeps no other game's details or action.
			iv.setImageResource(R.drawable.generic_video_defaulticon);
			tvName.setText(null);
			tvVersionName.setText(null);
			btn.setText(null);
		}
		
		// A new listener replaces the recycled one, so clicks act on this row's game and package
		// rather than on the data the row showed before.
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(context.getString(R.string.personal_my_game_open).equals(btn.getText())){
					open(context,pkgInfo.packageName);
				}else if(context.getString(R.string.personal_my_game_update).equals(btn.getText())){
					updateApk(context, game.getUrl(), pkgInfo.applicationInfo.loadLabel(pm).toString());
				}
			}
		});
	}

	// 启动apk
	public static void open(Context context, String pkgName) {

		// When no launch intent comes back, the user sees a failure toast and startActivity is not
		// called.
		Intent intent = PackageMgr.getLaunchIntentForPackage(context, pkgName);
		if (intent == null) {
			ToastManager.showLong(context, R.string.personal_my_game_open_failed);
		} else {
			context.startActivity(intent);
		}
	}
	
	private void updateApk(Context context,String url,String apkName){
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        
        DownloadManager.Request request=new DownloadManager.Request(Uri.parse(url));
        
        // Both mobile and Wi-Fi are allowed, so the download can start on either network.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setTitle(context.getString(R.string.personal_my_game_downloading_info)+apkName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        
        // The folder under the public Downloads directory is created before the destination below
        // points into it. The file is named after the app label, so a label Foo becomes
        // GameVideo/download/Foo.apk.
        File downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "GameVideo/download");
        if(!downloadDir.exists()){
        	downloadDir.mkdirs();
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "GameVideo/download/"+apkName+".apk");
        // enqueue returns the id that the completion broadcast carries, and that id is what the
        // receiver is given.
        long myDownloadReference = downloadManager.enqueue(request);
        
        // Registering on the application context keeps the receiver alive beyond the activity that
        // started the download.
        if(mReceiver==null){
        	
        	mReceiver=new UpdateReceiver(myDownloadReference);
        	IntentFilter filter=new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        	context.getApplicationContext().registerReceiver(mReceiver, filter);
        }else{
        	mReceiver.updateReference(myDownloadReference);
        }
	}
}
