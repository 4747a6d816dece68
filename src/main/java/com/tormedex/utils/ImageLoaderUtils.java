/*
 * Loads the avatar URL saved in preferences into an image view, with no placeholder.
 */
package com.tormedex.utils;

import android.app.Activity;
import android.widget.ImageView;

public class ImageLoaderUtils {

    /**
     * 加载存储的用户头像
     */
    public static void loadAvatar(Activity activity, ImageView imageView) {
        ImageLoader.getInstance().loadImage(activity, imageView, PreferenceUtil.getInstance(activity).getAvatarUrl());
    }
}
