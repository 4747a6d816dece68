/*
 * A full-screen guide page that decodes one image from the app's assets and shows it
 * center-cropped in a single RecyclerImageView child. The constructor builds the child, loads the
 * bitmap from the given asset path and attaches it. The pager later calls recyclerBitmap when the
 * page is torn down, which releases the image and empties the layout.
 */
package com.tormedex.activity.guide;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import presenter.GuidePresenter;

import com.tormedex.view.tips.RecyclerImageView;

import java.io.IOException;
import java.io.InputStream;

public class DianzhongDefaultOpenTipsView extends RelativeLayout {

    private GuidePresenter mPresenter;
    private RecyclerImageView mImageviewMark;

    public DianzhongDefaultOpenTipsView(Context context, GuidePresenter presenter, String path) {
        super(context);
        mPresenter = presenter;
        initView(path);
    }

    private void initView(String path) {
        mImageviewMark = new RecyclerImageView(getContext());

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mImageviewMark.setLayoutParams(rlp);
        mImageviewMark.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is loaded before the child is added; an empty or missing path leaves the child
        // with no image.
        setImageviewMarkRes(path);
        addView(mImageviewMark);
    }

    /**
     * Returns null when the name is empty, when opening fails (the IOException is only printed) or
     * when the data cannot be decoded; the stream is closed in finally on every path.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        if (!TextUtils.isEmpty(fileName)) {
            AssetManager am = getResources().getAssets();
            InputStream is = null;
            try {
                is = am.open(fileName);
                image = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return image;

    }

    /**
     * A null bitmap leaves the current image unchanged instead of clearing it.
     */
    public void setImageviewMarkRes(String path) {
        Bitmap bitmap = getImageFromAssetsFile(path);
        if (bitmap != null) {
            mImageviewMark.setImageBitmap(bitmap);
        }
    }

    /**
     * GuideAdapter.destroyItem calls this before it removes the page, so the bitmap is released
     * while the view is still attached; afterwards this layout has no children.
     */
    public void recyclerBitmap() {
        if (mImageviewMark != null) {
            mImageviewMark.recycle();
        }
        removeAllViews();
    }

}
