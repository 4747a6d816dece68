/*
 * Loads an image from a URL into an ImageView. An optional placeholder is set at once, then the
 * bitmap is downloaded and decoded on a shared pool of two threads and posted back to the main
 * thread. The view's tag holds the latest requested URL, so a reused view ignores results for
 * earlier requests. All callers share one lazily created instance.
 */
package com.tormedex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tormedex.lib.utils.alog;
import com.tormedex.net.UrlUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：先显示占位图（-10 表示无），后台下载后显示
 */
public class ImageLoader {
    private static ImageLoader instance;
    /**
     * At most two downloads run at once, and further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(Fragment fragment, ImageView imageView, String url, int placeholder) {
        // Prefers the fragment's context and falls back to the view's when the fragment is null or
        // has no context.
        Context context = fragment != null && fragment.getContext() != null ? fragment.getContext() : imageView.getContext();
        loadImage(context, imageView, url, placeholder);
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        // -10 means no placeholder, so the view keeps whatever it showed before.
        loadImage(context, imageView, url, -10);
    }

    public void loadImage(Context context, final ImageView imageView, String url, int placeholder) {
        if (placeholder != -10) {
            imageView.setImageResource(placeholder);
        }
        // An empty URL stops here, leaving only the placeholder set and the tag unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String imageUrl = UrlUtils.formatUrl(url);
        // 复用的view只显示最后一次请求的图片
        imageView.setTag(imageUrl);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(imageUrl).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // This runs on the main thread. If the view was retagged for another
                            // URL meanwhile, or decoding gave null, the bitmap is dropped.
                            if (bitmap != null && imageUrl.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Failures are only logged, and the view keeps its placeholder or earlier
                    // image.
                    alog.e("image load failed " + imageUrl + " " + e);
                }
            }
        });
    }
}
