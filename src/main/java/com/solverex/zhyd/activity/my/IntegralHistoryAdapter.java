/*
 * Binds points-history entries to list rows, each showing a title, time, order number and a
 * signed, colour-coded score. The owning activity passes its growing list through setData, and the
 * adapter renders from that same reference, reusing row views through a tag holder.
 */
package com.solverex.zhyd.activity.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.task.bean.IntegralHistoryBean;

import java.util.ArrayList;

/**    
 * 历史积分
 *
 */
public class IntegralHistoryAdapter extends BaseAdapter {

    /**
     * Starts empty, so no rows show until setData is called with a non-null list.
     */
    private ArrayList<IntegralHistoryBean.Data.Item> mHistory = new ArrayList<IntegralHistoryBean.Data.Item>();
    private Context                                  mContext;
    private LayoutInflater                           mInflater;

    public IntegralHistoryAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }
    
    public void setData(ArrayList<IntegralHistoryBean.Data.Item> data) {
        // Null input is ignored, and the previous list stays shown.
        if (data != null) {
            mHistory = null;
            mHistory = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mHistory.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistory.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IntegralItemHolder holder;
        if (convertView == null) {
            // Rows are inflated once and cached with their child views in a holder, so recycled
            // rows skip the findViewById lookups.
            convertView = mInflater.inflate(R.layout.integral_history_adapter_layout, null);
            holder = new IntegralItemHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.orderId = (TextView) convertView.findViewById(R.id.tv_order_id);
            holder.integral = (TextView) convertView.findViewById(R.id.tv_integral);
            convertView.setTag(holder);
        } else {
            holder = (IntegralItemHolder) convertView.getTag();
        }
        
        holder.title.setText(mHistory.get(position).getTitle());
        holder.time.setText(mHistory.get(position).getTime());
        holder.orderId.setText("订单编号: " + mHistory.get(position).getTradeid());
        // Zero and negative scores use one colour and show the number as is; positive scores use
        // the other colour with a leading plus. So -10 shows "-10", 0 shows "0" and 15 shows
        // "+15".
        if(mHistory.get(position).getScore() <= 0) {
            holder.integral.setTextColor(mContext.getResources().getColor(R.color.common_00baff));
            holder.integral.setText(mHistory.get(position).getScore()+"");
        } else {
            holder.integral.setTextColor(mContext.getResources().getColor(R.color.common_ff5d5d));
            holder.integral.setText("+" + mHistory.get(position).getScore());
        }

        return convertView;
    }
    
    class IntegralItemHolder {
        public TextView title;
        public TextView time;
        public TextView orderId;
        public TextView integral;
    }
}
