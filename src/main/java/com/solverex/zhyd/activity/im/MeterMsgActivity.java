/*
 * Lists the messages of one message category, whose type and title arrive as intent extras, and
 * opens a matching screen when a message is tapped. onCreate runs initView, which reads mType,
 * before getData, which picks the endpoint and task id from mType and sends an asynchronous
 * MessageCommBean request. onTaskResult flattens the grouped response into mList, the same list
 * the adapter and the click handler read. It marks the first message of each group so the adapter
 * shows one time header per group. On a failed response the list is swapped for a retry view;
 * tapping it hides that view and runs getData again.
 */
package com.solverex.zhyd.activity.im;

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
import com.solverex.zhyd.activity.market.HtmlActivity;
import com.solverex.zhyd.activity.my.coupon.MyCouponsActivity;
import com.solverex.zhyd.activity.my.myorder.OrderDetailsActivity;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.MessageCommBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;

import java.util.ArrayList;

public class MeterMsgActivity extends BaseTaskActivity implements View.OnClickListener {

    private ListView mListView;
    private View mLoadFailedView;
    private ArrayList<MessageCommBean.Message> mList = new ArrayList<>();
    private MeterListAdapter mAdapter;

    // 0订单,1优惠券,2活动,3物流
    private int mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    private void initView() {
        setContentView(R.layout.metermsg_fragment_layout);
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new MeterListAdapter(mList);
        mListView.setAdapter(mAdapter);

        mLoadFailedView = findViewById(R.id.load_failed);
        findViewById(R.id.click_refresh).setOnClickListener(this);

        // A missing extra defaults to 0, which getData sends to the MessageCommon endpoint and the
        // adapter draws with the default row layout.
        mType = getIntent().getIntExtra("type",0);
        setCommonTitleText(getIntent().getStringExtra("title"));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the activity's list, the one the adapter draws, so the position maps
                // directly to the tapped row.
                MessageCommBean.Message message = mList.get(position);
                String parameter = message.getParameter();
                // Types outside 0 to 3 match no case, so a tap does nothing.
                switch (mType) {
                    case 1:
                        Intent intent_1 = new Intent(mContext, MyCouponsActivity.class);
                        startActivity(intent_1);
                        break;
                    case 0:
                    case 3:
                        Intent intent_2 = new Intent(mContext, OrderDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        // For both type 0 and type 3, the message parameter is passed as the order
                        // id under OrderDetailsActivity.tid.
                        bundle.putString(OrderDetailsActivity.tid, parameter);
                        intent_2.putExtras(bundle);
                        startActivity(intent_2);
                        break;
                    case 2:
                        Intent intent_3 = new Intent(mContext, HtmlActivity.class);
                        // For type 2 the parameter is passed on as the page address to load.
                        intent_3.putExtra("WEBVIEW_URL", parameter);
                        startActivity(intent_3);
                        break;
                }
            }
        });
    }

    private void getData() {
        // 1085 and 1086 are the ids onTaskResult switches on; types 2 and 3 switch to the image
        // endpoint and 1086, and every other type keeps these defaults.
        int taskId = 1085;
        String url = null;
        switch (mType) {
            case 0:
            case 1:
                url = "HomePage/MessageCommon";
                break;
            case 2:
            case 3:
                url = "HomePage/MessageImgCommon";
                taskId = 1086;
                break;
            default:url = "HomePage/MessageCommon";break;
        }
        // The type goes to the server as the string form of mType, for example "2".
        requestAsync(taskId, url, MessageCommBean.class, "Type", String.valueOf(mType));
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean bean) {
        super.onTaskResult(taskId, tag, bean);
        switch (taskId) {
            case 1085:
            case 1086:// 首页消息
                dismissProgressDialog();
                // A failed status swaps in the retry view; a successful response with no items
                // leaves the current rows untouched.
                if (bean.isStatusSuccess()) {
                    MessageCommBean.Data data = ((MessageCommBean) bean).getData();
                    ArrayList<MessageCommBean.Item> items = data.getItems();
                    if (items != null && items.size() > 0) {
                        // Clearing only after a non-empty response keeps the old rows visible when
                        // a refresh returns nothing.
                        mList.clear();
                        for (int i = 0; i < items.size(); i++) {
                            MessageCommBean.Item item = items.get(i);
                            String time = item.getTime();
                            ArrayList<MessageCommBean.Message> messages = item.getMessages();
                            if (messages != null && messages.size() > 0) {
                                // Each group carries one time, copied onto its first message only.
                                // Example: groups with 3 and 2 messages give five rows, and only
                                // rows 0 and 3 get isFirstRow and so show a time.
                                messages.get(0).setTime(time);
                                messages.get(0).setIsFirstRow(true);
                                mList.addAll(messages);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mLoadFailedView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_refresh:
                // Restores the list before reloading so a successful reload is visible; a new
                // failure hides it again.
                mLoadFailedView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                getData();
                break;
            default:
                break;
        }
    }


    private class MeterListAdapter extends BaseAdapter {

        private ArrayList<MessageCommBean.Message> mList;

        public MeterListAdapter(ArrayList<MessageCommBean.Message> list) {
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
            final MeterItemHolder holder;
            if (convertView == null) {
                holder = new MeterItemHolder();
                View inflate;
                // The layout depends on mType, not on the message, so every row on this screen
                // shares one layout and recycled views match it.
                switch (mType) {
                    case 3:
                        inflate = LayoutInflater.from(mContext).inflate(R.layout.metermsg_item2, null);
                        break;
                    case 2:
                        inflate = LayoutInflater.from(mContext).inflate(R.layout.metermsg_item3, null);
                        break;
                    default:
                        inflate = LayoutInflater.from(mContext).inflate(R.layout.metermsg_item, null);
                        break;
                }
                holder.titleView = (TextView) inflate.findViewById(R.id.title);
                holder.contentView = (TextView) inflate.findViewById(R.id.content);
                holder.timeView = (TextView) inflate.findViewById(R.id.time);
                holder.imageView = (ImageView) inflate.findViewById(R.id.img);
                inflate.setTag(holder);
                convertView = inflate;
            } else {
                holder = (MeterItemHolder) convertView.getTag();
            }
            MessageCommBean.Message message = mList.get(position);
            // Visibility is set in both branches because a recycled row may come from a group
            // start whose time was shown.
            if (message.isFirstRow()) {
                holder.timeView.setVisibility(View.VISIBLE);
                holder.timeView.setText(message.getTime());
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
            holder.titleView.setText(message.getTitle());
            holder.contentView.setText(message.getContent());
            // The image view is looked up in whichever layout was inflated; if that layout has no
            // R.id.img it is null and no image is loaded.
            if (holder.imageView != null) {
                // Type 3 appends the "_150_150" suffix to the message image address and every
                // other type appends "_608_314" before loading.
                ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(message.getImage(), mType==3? "_150_150":"_608_314"), holder.imageView);
            }
            return convertView;
        }

        /**
         * Stored on each row through setTag, so findViewById runs only when a row is first
         * inflated.
         */
        public class MeterItemHolder {

            public TextView titleView;
            public TextView contentView;
            public TextView timeView;
            public ImageView imageView;
        }

    }


}
