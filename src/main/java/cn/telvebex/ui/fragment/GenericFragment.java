/*
 * Base fragment that turns local refresh broadcasts into onRefresh calls. In onCreate it asks the
 * subclass once for its types and registers a single receiver for one action per type. The
 * receiver forwards each matching broadcast's type and bundle, and onDestroy unregisters it.
 * refresh() works separately: it rebuilds the fragment's view through a detach/attach transaction.
 */
package cn.telvebex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;

import cn.telvebex.ui.GenericActivity;

/**
 * Fragment 基类。getRefreshTypes() 给出的刷新类型由 GenericActivity.sendRefresh 发出时，
 * 在主线程中回调 onRefresh（从 onCreate 到 onDestroy 之间）。
 */
public class GenericFragment extends Fragment {

    /**
     * Both fields stay null unless onCreate registered a receiver, and they are set together.
     */
    private LocalBroadcastManager mBroadcastManager = null;
    private BroadcastReceiver mRefreshReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] refreshTypes = getRefreshTypes();
        if (refreshTypes != null && refreshTypes.length > 0) {
            IntentFilter filter = new IntentFilter();
            for (String refreshType : refreshTypes) {
                // The action is the shared prefix plus the type. A type "list" therefore matches
                // only broadcasts whose action is that prefix followed by "list".
                filter.addAction(GenericActivity.ACTION_REFRESH_PREFIX + refreshType);
            }
            mRefreshReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    onRefresh(intent.getStringExtra(GenericActivity.EXTRA_REFRESH_TYPE),
                            intent.getBundleExtra(GenericActivity.EXTRA_REFRESH_BUNDLE));
                }
            };
            mBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            mBroadcastManager.registerReceiver(mRefreshReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers fragments that registered nothing, where mBroadcastManager is also
        // null.
        if (mRefreshReceiver != null) {
            mBroadcastManager.unregisterReceiver(mRefreshReceiver);
            mRefreshReceiver = null;
        }
    }

    /**
     * 需要接收的刷新类型，默认 null（不接收）。在 onCreate 中读取一次。
     */
    protected String[] getRefreshTypes() {
        return null;
    }

    /**
     * 收到刷新通知。
     *
     * @param refreshType 刷新类型
     * @param bundle      sendRefresh 传入的 Bundle，可能为 null
     */
    protected void onRefresh(String refreshType, Bundle bundle) {
    }

    /**
     * 重建本 Fragment 的界面以重新显示数据：已添加且有界面时，执行一次 detach 再 attach 的事务。
     */
    public void refresh() {
        FragmentManager fm = getFragmentManager();
        // With no manager, while not added, or when there is no view yet, there is nothing to
        // rebuild and the call does nothing.
        if (fm != null && isAdded() && getView() != null) {
            // Allowing state loss lets this run after the activity has saved its state instead of
            // throwing.
            fm.beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        }
    }
}
