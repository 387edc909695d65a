// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), class
// com.scwang.smartrefresh.layout.header.ClassicsHeader, which no registry here serves. Written from the app's
// calls: a small text line that the SmartRefreshLayout shows above its content while pulling or refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    private float arrowSize = 20f;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    /** Size of the header's arrow, in dp; kept (this stand-in draws no arrow). */
    public ClassicsHeader setDrawableArrowSize(float dp) {
        this.arrowSize = dp;
        return this;
    }
}
