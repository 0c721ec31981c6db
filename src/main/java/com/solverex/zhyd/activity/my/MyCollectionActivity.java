/*
 * Lists the user's favourited products in two grids, recent items and items from a month ago, both
 * filled from one server reply. onCreate loads the list and registers for event-bus strings, and a
 * matching string triggers a reload. The title bar's operation text toggles between view and edit
 * mode, which switches both adapters' delete icons on or off. A delete tap opens a confirmation
 * dialog, and confirming sends a delete request whose reply carries the refreshed lists and a
 * toast message. The operation text shows only while at least one grid has items, and an empty or
 * failed load swaps the scroll view for an empty panel.
 */
package com.solverex.zhyd.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.CollectionListBean;
import com.solverex.zhyd.util.ToastUtils;
import com.solverex.zhyd.util.LogUtils;
import com.solverex.zhyd.widget.NestedGridView;
import com.solverex.zhyd.widget.dialog.CommonDialogUtils;
import com.solverex.zhyd.widget.dialog.CommonTextDialog;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**    
 * 我的收藏
 */
public class MyCollectionActivity extends BaseTaskActivity implements View.OnClickListener, CollectionListAdapter.DeleteListener {
    
    private TextView                    mNearbyTv, mAgoTv;
    private NestedGridView                mNearbyGv, mAgoGv;
    private CollectionListAdapter       mNearbyAdapter, mAgoAdapter;
    /**
     * The dialog is kept as a field so the confirm button's listener can dismiss the dialog it
     * belongs to.
     */
    private CommonTextDialog            dialog;
    private LinearLayout                mEmptyLl;
    private ScrollView                  mCollectionSv;
    private TextView                    mEmptyTv;
    /**
     * Each reply replaces this list and, when it is non-empty, hands the same list to its adapter,
     * so grid positions map straight to it for item clicks.
     */
    private ArrayList<CollectionListBean.Collection> mNearbyCollection = new ArrayList<CollectionListBean.Collection>();
    private ArrayList<CollectionListBean.Collection> mAgoCollection = new ArrayList<CollectionListBean.Collection>();
    /**
     * Holds the current mode, TYPE_VIEW or TYPE_EDIT. It starts in view mode to match the
     * adapters' initial non-editable state.
     */
    private int                         mCurrentType = TYPE_VIEW;
    private static final int            TYPE_VIEW = 1;
    private static final int            TYPE_EDIT = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collection_fragment_layout);
        initView();
        getCollectionList();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        setCommonTitleText(R.string.my_collection);
        // Each tap toggles the mode, view to edit or edit to view, and typeSwitch then updates the
        // label and both adapters.
        setOperationTextView(getString(R.string.manage), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleBar != null) {
                    switch (mCurrentType) {
                        case TYPE_VIEW:
                            mCurrentType = TYPE_EDIT;
                            typeSwitch(mCurrentType);
                            break;
                        case TYPE_EDIT:
                            mCurrentType = TYPE_VIEW;
                            typeSwitch(mCurrentType);
                            break;
    
                        default:
                            break;
                    }
                }
            }
        }, 0);
        // The manage text stays hidden until a load returns at least one item.
        mTitleBar.setOperationTextVisible(View.GONE);
        mCollectionSv = (ScrollView) findViewById(R.id.sv_collection);
        mEmptyLl = (LinearLayout) findViewById(R.id.ll_empty);
        mEmptyTv = (TextView) findViewById(R.id.tv_empty_view);
        mNearbyTv = (TextView) findViewById(R.id.tv_nearby);
        mAgoTv = (TextView) findViewById(R.id.tv_month_ago);
        mNearbyGv = (NestedGridView) findViewById(R.id.gv_nearby);
        mAgoGv = (NestedGridView) findViewById(R.id.gv_month_ago);
        // Both adapters share this activity as their delete listener, so deletes from either grid
        // go through onCancelCollectionListener.
        mNearbyAdapter = new CollectionListAdapter(mContext);
        mAgoAdapter = new CollectionListAdapter(mContext);
        mNearbyAdapter.setOnDeleteListener(this);
        mAgoAdapter.setOnDeleteListener(this);
        mNearbyGv.setAdapter(mNearbyAdapter);
        mAgoGv.setAdapter(mAgoAdapter);
        
        mNearbyGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check guards against a click on a position the current list no longer
                // holds, since each reply replaces the list.
                if(mNearbyCollection != null && position < mNearbyCollection.size()) {
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("PRODUCT_ID", mNearbyCollection.get(position).getProductid());
                    startActivity(intent);
                }
            }
        });
        
        mAgoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mAgoCollection != null && position < mAgoCollection.size()) {
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("PRODUCT_ID", mAgoCollection.get(position).getProductid());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate, so the bus stops delivering events once the
        // activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
    
    @Subscriber
    public void onEventReceive(String action) {
        // Only this exact string triggers a reload; any other string posted on the bus is ignored.
        if ("ACTION_COLLECTION_ADD_DELETE_SUCCESS".equals(action)) {
            getCollectionList();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onTaskResult(int taskId, Object param, BaseBean bean) {
        super.onTaskResult(taskId, param, bean);
        switch (taskId) {
            // This handles the reply to getCollectionList. Each grid and its heading show only if
            // their list is non-null and non-empty. An empty list hides its grid but leaves that
            // adapter's earlier items in place, because setData is not called.
            case 2050: {
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    CollectionListBean collectionBean = (CollectionListBean) bean;
                    mNearbyCollection = collectionBean.getData().getNearby();
                    if (mNearbyCollection != null && mNearbyCollection.size() > 0) {
                        mNearbyAdapter.setData(mNearbyCollection);
                        mNearbyGv.setVisibility(View.VISIBLE);
                        mNearbyTv.setVisibility(View.VISIBLE);
                    } else {
                        mNearbyGv.setVisibility(View.GONE);
                        mNearbyTv.setVisibility(View.GONE);
                    }
                    mAgoCollection = collectionBean.getData().getMonthago();
                    if (mAgoCollection != null && mAgoCollection.size() > 0) {
                        mAgoAdapter.setData(mAgoCollection);
                        mAgoGv.setVisibility(View.VISIBLE);
                        mAgoTv.setVisibility(View.VISIBLE);
                    } else {
                        mAgoGv.setVisibility(View.GONE);
                        mAgoTv.setVisibility(View.GONE);
                    }
                    // When both lists are empty, the empty-favourites panel is shown. Otherwise
                    // the panel is hidden and the scroll view shown, which also undoes an earlier
                    // empty or failed state.
                    if ((mNearbyCollection == null || mNearbyCollection.size() == 0)
                            && (mAgoCollection == null || mAgoCollection.size() == 0)) {
                        showStatusView(1);
                        mTitleBar.setOperationTextVisible(View.GONE);
                    } else {
                        mEmptyLl.setVisibility(View.GONE);
                        mCollectionSv.setVisibility(View.VISIBLE);
                        mTitleBar.setOperationTextVisible(View.VISIBLE);
                    }
                }
                // This is checked apart from the success branch, so a failed reply puts the
                // failure text in the empty panel and hides the manage text.
                if(bean.isFailed()){
                        showStatusView(2);
                        mTitleBar.setOperationTextVisible(View.GONE);
                }
            }
                break;
                
            // This handles the reply to deleteCollection. It carries the updated favourites, so
            // both grids are rebuilt from it the same way as a plain load.
            case 2051: {
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    CollectionListBean collectionBean = (CollectionListBean) bean;
                    mNearbyCollection = collectionBean.getData().getNearby();
                    if (mNearbyCollection != null && mNearbyCollection.size() > 0) {
                        mNearbyAdapter.setData(mNearbyCollection);
                        mNearbyGv.setVisibility(View.VISIBLE);
                        mNearbyTv.setVisibility(View.VISIBLE);
                    } else {
                        mNearbyGv.setVisibility(View.GONE);
                        mNearbyTv.setVisibility(View.GONE);
                    }
                    mAgoCollection = collectionBean.getData().getMonthago();
                    if (mAgoCollection != null && mAgoCollection.size() > 0) {
                        mAgoAdapter.setData(mAgoCollection);
                        mAgoGv.setVisibility(View.VISIBLE);
                        mAgoTv.setVisibility(View.VISIBLE);
                    } else {
                        mAgoGv.setVisibility(View.GONE);
                        mAgoTv.setVisibility(View.GONE);
                    }
                    // Unlike a plain load, a non-empty result here does not hide the empty panel
                    // or re-show the scroll view. This branch can only switch the panel on.
                    if ((mNearbyCollection == null || mNearbyCollection.size() == 0)
                            && (mAgoCollection == null || mAgoCollection.size() == 0)) {
                        showStatusView(1);
                        mTitleBar.setOperationTextVisible(View.GONE);
                    } else {
                        mTitleBar.setOperationTextVisible(View.VISIBLE);
                    }
                }
                // The server's message is shown as a toast for every delete reply, whether or not
                // its status is success.
                ToastUtils.showMessage(mContext, bean.getMsg());
            }
            break;

            default:
                break;
        }
    }

    // 1: empty data, 2: request failed
    private void showStatusView(int type) {
        // Type 1 sets the empty-favourites text and type 2 the load-failure text. Any other value
        // keeps the current text but still shows the panel.
        switch (type) {
            case 1:
                mEmptyTv.setText(R.string.collection_null);
                break;
            case 2:
                mEmptyTv.setText(R.string.return_fail);
                break;

            default:
                break;
        }
        mEmptyLl.setVisibility(View.VISIBLE);
        mCollectionSv.setVisibility(View.GONE);
    }

    private void getCollectionList() {
        // The progress dialog shown here is dismissed in onTaskResult under id 2050.
        showProgressDialog();
        requestAsync(2050, "User/MyCollection", CollectionListBean.class);
    }
    
    private void deleteCollection(String id) {
        showProgressDialog();
        // The product id goes out as a POST field named ProductId, and the reply arrives in
        // onTaskResult under id 2051.
        requestAsync(2051, "User/DeleteCollection", id,"POST",CollectionListBean.class,
                "ProductId", id);
    }
    
    /**
     * 切换编辑、完成状态
     *
     */
    private void typeSwitch(int type) {
        // Edit mode labels the operation text "complete" and makes both adapters editable. View
        // mode restores the "manage" label and hides the delete controls.
        mTitleBar.setOperationText(type == TYPE_VIEW ? getString(R.string.manage) :getString(R.string.complete));
        mNearbyAdapter.setEditable(type == TYPE_VIEW ? false : true);
        mAgoAdapter.setEditable(type == TYPE_VIEW ? false : true);
    }

    @Override
    public void onCancelCollectionListener(int id) {
        // The id is copied into a final local so the dialog's click listener can capture it.
        final int cancelId = id;
        dialog = CommonDialogUtils.showCommonDialogText(this, "", getString(R.string.sure_cancel_collection),
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                LogUtils.debug("CANCEL_COLLECTION_ID:   " + cancelId);
                // The dialog is dismissed before the request is sent, and the int id is turned
                // into a string for the request parameters.
                deleteCollection(cancelId + "");
            }
        });
    }

}
