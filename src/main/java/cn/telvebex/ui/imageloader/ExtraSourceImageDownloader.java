/*
 * Image downloader for Universal Image Loader that adds no behaviour of its own. It hands the
 * context to BaseImageDownloader and inherits everything else.
 */
package cn.telvebex.ui.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * ImageLoader 的图片下载器，沿用 BaseImageDownloader 支持的来源（http(s)、文件、content、assets、drawable）。
 */
public class ExtraSourceImageDownloader extends BaseImageDownloader {

    public ExtraSourceImageDownloader(Context context) {
        super(context);
    }
}
