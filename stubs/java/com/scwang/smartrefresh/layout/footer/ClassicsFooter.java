// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), class
// com.scwang.smartrefresh.layout.footer.ClassicsFooter, which no registry here serves. Written from the app's
// calls: a small text line that the SmartRefreshLayout shows below its content while pulling up or loading.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    private float arrowSize = 20f;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    /** Size of the footer's arrow, in dp; kept (this stand-in draws no arrow). */
    public ClassicsFooter setDrawableArrowSize(float dp) {
        this.arrowSize = dp;
        return this;
    }
}
