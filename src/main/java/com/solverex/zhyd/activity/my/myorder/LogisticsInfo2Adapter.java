/*
 * Shows a list of tracking entries, each row with the entry's content, its time, an icon and two
 * connector views, topLine and topLine2. Entries come in through setData. getView styles each row
 * by its position: the first row is green with topLine hidden, the last row is grey with topLine2
 * hidden, and the rows between are grey with both views shown. Each row view is inflated once and
 * keeps its child views in a holder stored as the view's tag, so recycled rows skip the
 * findViewById calls.
 */
package com.solverex.zhyd.activity.my.myorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.task.bean.ExpressBean;

import java.util.ArrayList;

/**
 * Desc: 物流信息列表
 */
public class LogisticsInfo2Adapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ExpressBean.Express> mList = new ArrayList<ExpressBean.Express>();
    /**
     * getView reassigns this field on every call before using it. Its value only matters within a
     * single getView call.
     */
    TrackViewHolder viewHolder;

    public LogisticsInfo2Adapter(Context context) {
        mContext = context;
    }

    /**
     * Null or empty input is ignored, so the earlier rows stay. Otherwise the adapter keeps a
     * copy of the caller's list. This method does not call notifyDataSetChanged, so the caller
     * must.
     */
    public void setData(ArrayList<ExpressBean.Express> data) {
        if (data != null && data.size() > 0) {
            mList.clear();
            mList.addAll(data);
        }
    }

    @Override
    public int getCount() {
        // The count comes from the internal copy. Rows change only after setData runs and the
        // caller then notifies the list.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are looked up once. A reused view brings its holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .logistics_info_bottom_item_layout, null);
            viewHolder = new TrackViewHolder();
            viewHolder.site = (TextView) convertView.findViewById(R.id.tv_site);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.topLine = convertView.findViewById(R.id.view_top_line);
            viewHolder.topLine2 = convertView.findViewById(R.id.view_top_line2);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageView11);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TrackViewHolder) convertView.getTag();
        }
        ExpressBean.Express express = mList.get(i);
        // Both views are reset to visible first. A recycled view may come from a first or last row
        // where one of them was hidden, and only the end branches hide one.
        viewHolder.topLine.setVisibility(View.VISIBLE);
        viewHolder.topLine2.setVisibility(View.VISIBLE);
        // Example with three entries: row 0 gets green text and hides topLine, row 2 gets grey
        // text and hides topLine2, and row 1 shows both. With a single entry, only this branch
        // runs, so that row is green and keeps topLine2 visible.
        if (i == 0) {// 顶部
            viewHolder.site.setTextColor(mContext.getResources().getColor(R.color.common_37a72c));
            viewHolder.time.setTextColor(mContext.getResources().getColor(R.color.common_37a72c));
            viewHolder.icon.setBackgroundResource(R.drawable.my_order_logi_green);
            viewHolder.topLine.setVisibility(View.INVISIBLE);
        } else if (i == mList.size() - 1) {// 底部
            viewHolder.site.setTextColor(mContext.getResources()
                    .getColor(R.color.common_c8c8c8));
            viewHolder.time.setTextColor(mContext.getResources()
                    .getColor(R.color.common_c8c8c8));
            viewHolder.icon.setBackgroundResource(R.drawable.my_order_logi_grey);
            viewHolder.topLine2.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.site.setTextColor(mContext.getResources()
                    .getColor(R.color.common_c8c8c8));
            viewHolder.time.setTextColor(mContext.getResources()
                    .getColor(R.color.common_c8c8c8));
            viewHolder.icon.setBackgroundResource(R.drawable.my_order_logi_grey);
            viewHolder.topLine.setVisibility(View.VISIBLE);
            viewHolder.topLine2.setVisibility(View.VISIBLE);
        }

        // Text is set after the style, on every call. A recycled row therefore never shows the
        // previous entry's content or time.
        viewHolder.site.setText(express.getContent());
        viewHolder.time.setText(express.getTime());

        return convertView;
    }

    /**
     * Caches the five child views of one inflated row. The holder is attached to that row with
     * setTag and read back when the row is reused.
     */
    private class TrackViewHolder {
        ImageView icon;
        TextView site;
        TextView time;
        View topLine;
        View topLine2;
    }
}
