/*
 * Binds income and expenditure items to rows that show a title, a time and a signed, coloured
 * amount. The adapter reads the list it was given at every call, so changes the caller makes show
 * up after notifyDataSetChanged.
 */
package com.solverex.zhyd.activity.my.money;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.task.bean.IncomeExpenditureBean;

import java.util.ArrayList;

/**
 * Income and expenditure rows. Keeps the caller's list itself; the caller changes it and notifies.
 */
public class IncomeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list itself, not a copy. It must not be null, since getCount calls
     * size() on it.
     */
    private ArrayList<IncomeExpenditureBean.Incomeexpenditure> mList;

    public IncomeAdapter(Context context, ArrayList<IncomeExpenditureBean.Incomeexpenditure> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.income_expenditure_item, parent, false);
        }
        IncomeExpenditureBean.Incomeexpenditure item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getTime());
        TextView money = (TextView) convertView.findViewById(R.id.tv_money);
        // Payment type 0 is income, 1 expenditure (the filter values of IncomeExpenditureActivity).
        boolean income = item.getPaymenttype() == 0;
        // The sign comes from the payment type and the amount is appended as it arrives. For
        // example, type 1 with money "20" shows "-20".
        money.setText((income ? "+" : "-") + item.getMoney());
        // common_ff5d5d colours income and common_00baff colours expenditure.
        money.setTextColor(mContext.getResources().getColor(income ? R.color.common_ff5d5d : R.color.common_00baff));
        return convertView;
    }
}
