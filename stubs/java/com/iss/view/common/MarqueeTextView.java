// Stand-in for the maker's base library (com.iss, not served): a one-line TextView that scrolls
// its text as a marquee.
package com.iss.view.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    // a marquee only runs in a focused view
    @Override
    public boolean isFocused() {
        return true;
    }
}
