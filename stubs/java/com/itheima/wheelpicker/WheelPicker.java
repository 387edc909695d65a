// Stand-in for WheelPicker (com.github.open-android:WheelPicker), class com.itheima.wheelpicker.WheelPicker,
// which no registry here serves. Written from the app's calls: a vertical list of its data, one row per item,
// with the selected row highlighted and kept in the middle. Tapping a row, or letting the list come to rest
// after a scroll (the row then in the middle), selects it and reports it through OnWheelChangeListener.
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends ListView {

    public interface OnWheelChangeListener {
        /** The list moved; {@code offset} is the first visible row. */
        void onWheelScrolled(int offset);

        /** The row at {@code position} became the selected one. */
        void onWheelSelected(int position);

        /** The scroll state changed (AbsListView.OnScrollListener's SCROLL_STATE_* values). */
        void onWheelScrollStateChanged(int state);
    }

    private final List<Object> data = new ArrayList<>();
    private final int rowHeight;
    private int selected;
    private boolean cyclic;
    private boolean userScrolled;
    private OnWheelChangeListener listener;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            row.setGravity(Gravity.CENTER);
            row.setText(String.valueOf(data.get(position)));
            boolean isSelected = position == selected;
            row.setTextColor(isSelected ? Color.BLACK : Color.GRAY);
            row.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            return row;
        }
    };

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (listener != null) {
                    listener.onWheelScrollStateChanged(scrollState);
                }
                if (scrollState != SCROLL_STATE_IDLE) {
                    userScrolled = true;
                } else if (userScrolled) {
                    userScrolled = false;
                    int middle = pointToPosition(getWidth() / 2, getHeight() / 2);
                    if (middle != INVALID_POSITION) {
                        select(middle);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listener != null && userScrolled) {
                    // This stub passes the index of the first visible row. The library's
                    // onWheelScrolled gives the distance the wheel has scrolled, in pixels.
                    listener.onWheelScrolled(firstVisibleItem);
                }
            }
        });
    }

    public void setData(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        if (selected >= data.size()) {
            selected = Math.max(0, data.size() - 1);
        }
        adapter.notifyDataSetChanged();
        centerSelected();
    }

    /** Selects the row without reporting it. */
    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        adapter.notifyDataSetChanged();
        centerSelected();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /**
     * The flag is only stored and read back by isCyclic; the rows never wrap round. In the
     * library, a cyclic wheel repeats its data without end.
     */
    public void setCyclic(boolean isCyclic) {
        this.cyclic = isCyclic;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    private void select(int position) {
        selected = position;
        adapter.notifyDataSetChanged();
        centerSelected();
        if (listener != null) {
            listener.onWheelSelected(position);
        }
    }

    private void centerSelected() {
        post(new Runnable() {
            @Override
            public void run() {
                setSelectionFromTop(selected, Math.max(0, (getHeight() - rowHeight) / 2));
            }
        });
    }
}
