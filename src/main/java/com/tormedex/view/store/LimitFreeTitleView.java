package com.tormedex.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.tormedex.utils.DensityUtils;
import com.ttmfxs.R;

/**
 *  限免 标题 view
 *
 */
public class LimitFreeTitleView extends RelativeLayout {

	/**
	 * Instantiates a new Limit free title view.
	 *
	 * @param context context
	 */
	public LimitFreeTitleView(Context context) {
		this(context, null);
	}

	/**
	 * Instantiates a new Limit free title view.
	 *
	 * @param context context
	 * @param attrs   attrs
	 */
	public LimitFreeTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
		initData();
		initEmpty();
	}

	private void initEmpty() {
	}

	private void initData() {
	}

	private void initViews() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setPadding(DensityUtils.dip2px(getContext(), 15), 0, DensityUtils.dip2px(getContext(), 15), 0);
		LayoutInflater.from(getContext()).inflate(R.layout.view_limitfree_title, this);

	}

}
