/*
 * Declares two click callbacks, each receiving a row position and the clicked view.
 */
package com.belmero.qzhq.Adapter;

import android.view.View;

public class CustomInterfaces {
    public interface OnClickOne{
        void OnClickOne(int position , View v);
    }

    public interface OnClickTwo{
        void OnClickTwo(int position , View v);
    }
}
