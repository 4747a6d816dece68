/*
 * Shows one recommended book as a cover image and a name text, and forwards cover taps to a
 * ChaseRecommendPresenter. The constructors inflate the layout, reset it to the placeholder cover
 * and empty text, then attach the click handler. bind later supplies the presenter, book and
 * recommend bean that the handler reads.
 */
package com.tormedex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormedex.bean.BookSimpleBean;
import com.tormedex.bean.ChaseRecommendBeanInfo;
import com.tormedex.utils.ImageLoader;
import com.ttmfxs.R;

import presenter.ChaseRecommendPresenter;

/**
 * 追书推荐
 */
public class ChaseRecommendBookItemView extends RelativeLayout{

    private ChaseRecommendPresenter presenter;
    private BookSimpleBean book;
    /**
     * Passed back unchanged to logBookClick on each cover tap; may be null.
     */
    private ChaseRecommendBeanInfo.ChaseRecommendBean chaseBean;

    private RelativeLayout imageLayout;
    private ImageView coverImage;
    private TextView chaseText;

    public ChaseRecommendBookItemView(Context context) {
        this(context, null);
    }

    public ChaseRecommendBookItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChaseRecommendBookItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
        // resetView uses the views found by initViews, so this order matters.
        resetView();
        setClickListeners();
    }

    private void initViews(AttributeSet attrs) {
        // 初始化 布局
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        //通过布局填充器将布局填充进来
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_siglebook, this);

        imageLayout = (RelativeLayout) view.findViewById(R.id.rl_imageview);
        coverImage = (ImageView) view.findViewById(R.id.imageview);
        chaseText = (TextView) view.findViewById(R.id.textview_chase);

    }

    private void resetView() {
        coverImage.setImageResource(R.drawable.aa_default_icon);
        chaseText.setText("");
    }

    private void setClickListeners() {

        coverImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until bind has supplied a presenter and a book with a non-empty
                // id; opening and logging then happen together.
                if (null != book && !TextUtils.isEmpty(book.bookId) && presenter != null) {
                    presenter.openBook(book.bookId);
                    presenter.logBookClick(false, book.bookId, chaseBean);// 埋点
                }
            }
        });
    }

    /**
     * The presenter is set even when book is null, and a null book leaves the earlier book, bean
     * and text in place. An empty coverWap keeps whatever image is already shown, which after
     * reuse may be a previous book's cover.
     */
    public void bind(ChaseRecommendPresenter presenter, BookSimpleBean book, ChaseRecommendBeanInfo.ChaseRecommendBean chaseBean) {
        setPresenter(presenter);
        if (null != book) {
            this.book = book;
            this.chaseBean=chaseBean;
            chaseText.setText(book.bookName);
            if (!TextUtils.isEmpty(book.coverWap)) {
                ImageLoader.getInstance().loadImage(getContext(), coverImage, book.coverWap, R.drawable.aa_default_icon);
            }

        }

    }

    public void setPresenter(ChaseRecommendPresenter mPresenter) {
        this.presenter = mPresenter;
    }
}
