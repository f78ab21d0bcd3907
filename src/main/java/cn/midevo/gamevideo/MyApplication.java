/*
 * Process-wide setup that runs before any activity is created. It lowers logging to warnings,
 * binds the HTTP helper to the application, configures the shared image loader, initialises the
 * network and database managers, and starts the push service. Because these steps run here, every
 * screen finds them already set up.
 */
package cn.midevo.gamevideo;

import android.app.Application;
import android.util.Log;

import cn.telvebex.net.http.HttpConnectionManager;
import cn.telvebex.ui.imageloader.ExtraSourceImageDownloader;
import cn.telvebex.util.LogManager;
import cn.midevo.gamevideo.manager.DataBaseOpenHelper;
import cn.midevo.gamevideo.manager.NetManager;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LogManager.LOGGING_LEVEL = Log.WARN;
        HttpConnectionManager.bindApplicationContext(this);
        // Loader threads run at priority NORM_PRIORITY - 2, which is 3. Disk files are named by
        // MD5 and the disk cache holds 10 * 1024 * 1024 = 10,485,760 bytes. The memory cache gets
        // 12 percent of available memory and keeps one size per image. The newest requests are
        // handled first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheSize(10 * 1024 * 1024).memoryCacheSizePercentage(12)
                .imageDownloader(new ExtraSourceImageDownloader(this)).build();
        ImageLoader.getInstance().init(config);
        NetManager.init(getApplicationContext(), null);
        DataBaseOpenHelper.createInstance(this);

        /**
         * 启动推送
         */
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

}
