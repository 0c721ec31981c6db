/*
 * Shows a summary row for each message category, with its unread count and latest content, and
 * opens MeterMsgActivity for the tapped category. Data comes either from a HomeMessageBean.Data
 * passed in the extras under MSGBEAN, which avoids a request, or from the HomePage/Message request
 * handled in onTaskResult. Both paths fill mList, the list the adapter draws. Returning from the
 * category screen always reloads the summary, so the counts reflect messages just read.
 */
package com.solverex.zhyd.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.HomeMessageBean;
import com.solverex.zhyd.task.bean.HomeMessageBean.Item;

import java.util.ArrayList;

/**
 * 首页消息
 *
 */
public class MsgActivity extends BaseTaskActivity implements View.OnClickListener {

    private ListView mListView;
    private View mLoadFailedView;
    private View mNoMsg;

    private DataAdapter mAdapter;
    private ArrayList<Item> mList = new ArrayList<HomeMessageBean.Item>();

    /**
     * Extras key under which callers hand over an already loaded HomeMessageBean.Data.
     */
    public static final String MSGBEAN = "msgbean";

    /**
     * Holds the last data shown, taken from the extras or from the latest successful response.
     */
    private HomeMessageBean.Data homeMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The extras are optional; without them homeMessage stays null and the list is fetched
        // instead.
        if (getIntent().getExtras() != null) {
            homeMessage = (HomeMessageBean.Data) getIntent().getExtras().getSerializable(MSGBEAN);
        }
        // Passed-in data with no items shows the empty view and sends no request.
        if (homeMessage != null) {// has message
            ArrayList<Item> homeMessages = homeMessage.getItems();
            if (homeMessages != null && homeMessages.size() > 0) {// set up listview
                mList.addAll(homeMessages);
                mAdapter.notifyDataSetChanged();
            } else {// no msg
                mNoMsg.setVisibility(View.VISIBLE);
            }

        } else {// no message
            getMsg();
        }
    }

    private void initView() {
        setContentView(R.layout.activity_msg);
        setCommonTitleText(R.string.message);
        setBackImageViewVisible(true);

        mLoadFailedView = findViewById(R.id.load_failed);
        mNoMsg = findViewById(R.id.tv_empty);
        findViewById(R.id.click_refresh).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new DataAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = mList.get(position);
                // Reports the category as read; onTaskResult has no case for 1054, so its response
                // only reaches the base class.
                requestAsync(1054, "HomePage/ReadMessage", BaseBean.class, "Type",
                        String.valueOf(item.getType()));
                Intent intent = new Intent(MsgActivity.this, MeterMsgActivity.class);
                intent.putExtra("type", item.getType());
                intent.putExtra("title", item.getTitle());
                // Request code 16 is the one onActivityResult matches to reload the summary.
                startActivityForResult(intent, 16);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The result code and data are ignored, so coming back from the category screen in any
            // way triggers a reload.
            case 16:
                getMsg();
                break;
            default:
                break;
        }
    }

    private void getMsg() {
        // 1053 is the only task id onTaskResult handles here, and the response is parsed as
        // HomeMessageBean.
        requestAsync(1053, "HomePage/Message", HomeMessageBean.class);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.click_refresh:
                // All three views are reset first because onTaskResult only ever turns the failed
                // and empty views on.
                mLoadFailedView.setVisibility(View.GONE);
                mNoMsg.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                getMsg();
                break;

            default:
                break;
        }
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean bean) {
        super.onTaskResult(taskId, tag, bean);
        switch (taskId) {
            case 1053:// 首页消息
                if (bean.isStatusSuccess()) {
                    homeMessage = ((HomeMessageBean) bean).getData();
                    ArrayList<Item> homeMessages = homeMessage.getItems();
                    // An empty response shows the empty view but keeps any rows already in the
                    // list.
                    if (homeMessages != null && homeMessages.size() > 0) {
                        mList.clear();
                        mList.addAll(homeMessages);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mNoMsg.setVisibility(View.VISIBLE);
                    }

                } else {// load data failed
                    // A failure hides the list and shows the retry view, whose click runs getMsg
                    // again.
                    mLoadFailedView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }
    }

    private class DataAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<Item> mList;

        /**
         * Receives the activity's own mList, so changes made there appear after
         * notifyDataSetChanged.
         */
        public DataAdapter(Context context, ArrayList<Item> list) {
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
            // Rows reuse convertView and keep their child views in a MsgItemHolder stored as the
            // tag.
            MsgItemHolder itemHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_item, null);
                itemHolder = new MsgItemHolder();
                itemHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                itemHolder.countView = (TextView) convertView.findViewById(R.id.msg_count);
                itemHolder.contentView = (TextView) convertView.findViewById(R.id.content);
                itemHolder.timeView = (TextView) convertView.findViewById(R.id.time);
                itemHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (MsgItemHolder) convertView.getTag();
            }
            Item item = mList.get(position);
            itemHolder.titleView.setText(item.getTitle());
            itemHolder.contentView.setText(item.getContent());
            itemHolder.timeView.setText(item.getDate());

            // The badge shows only for a positive unread count: 3 shows "3", while 0 or a negative
            // count hides it. Both branches set visibility because rows are recycled.
            if (item.getUnread() <= 0) {
                itemHolder.countView.setVisibility(View.GONE);
            } else {
                itemHolder.countView.setVisibility(View.VISIBLE);
                itemHolder.countView.setText(String.valueOf(item.getUnread()));
            }
            // The category icon follows the item's type, and each of the values 0 to 3 has its own
            // drawable.
            switch (item.getType()) {
                case 0:// 退款
                    itemHolder.imageView.setImageResource(R.drawable.news_refund);
                    break;
                case 1:// 系统提醒
                    itemHolder.imageView.setImageResource(R.drawable.news_system_hints);
                    break;
                case 2:// 每日活动
                    itemHolder.imageView.setImageResource(R.drawable.news_day_act);
                    break;
                case 3:// 物流
                    itemHolder.imageView.setImageResource(R.drawable.news_logistucs);
                    break;

                default:
                    break;
            }

            return convertView;
        }

        private class MsgItemHolder {

            TextView titleView;
            TextView contentView;
            TextView timeView;
            ImageView imageView;
            TextView countView;
        }

    }

}
