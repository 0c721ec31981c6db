/*
 * Manages delivery addresses. One list request is sent on create, and the same list is shown again
 * after save, delete and set-default. Each task id (2091 list, 2092 save, 2093 delete, 2094 set
 * default) is answered with an AddressListBean, and a successful reply replaces the whole list.
 * Row buttons carry their row position as a tag and go through the shared onClick. showEditDialog
 * and pickArea work together through shared fields: pickArea writes the chosen area into mAreaTv
 * and mAreaCodes, and the dialog's save button reads both.
 */
package com.solverex.zhyd.activity.my.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.area.AreaQuery;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.AddressListBean;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.widget.dialog.CommonDialogUtils;
import com.solverex.zhyd.widget.dialog.SingleSelectWheelDialog;

import java.util.ArrayList;

/**
 * 收货地址管理: lists, adds, edits and deletes the delivery addresses. Started for a result, a
 * tapped address is handed back under ADDRESS.
 */
public class AddressManageActivity extends BaseTaskActivity implements View.OnClickListener {

    public static final String ADDRESS = "address";

    private ArrayList<AddressListBean.Address> mAddresses = new ArrayList<>();
    private BaseAdapter mAdapter;
    private ListView mListView;
    private AlertDialog mEditDialog;
    /**
     * These are the area codes (province, city, district) sent on save. They change only when a
     * full three-level pick finishes or the dialog is opened.
     */
    private int[] mAreaCodes = new int[3];
    /**
     * Codes picked so far during a pick that is still in progress. They are copied into mAreaCodes
     * only after the district is chosen.
     */
    private int[] mPickCodes = new int[3];
    private String[] mAreaNames = new String[3];
    private TextView mAreaTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_manage_layout);
        setCommonTitleText(R.string.my_address_manage);
        mListView = (ListView) findViewById(R.id.lv_address);
        mAdapter = new AddressAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getCallingActivity is non-null only when this screen was started for a result.
                // Then a tap returns the address; otherwise it opens the edit form.
                if (getCallingActivity() != null) {
                    setResult(RESULT_OK, new Intent().putExtra(ADDRESS, mAddresses.get(position)));
                    finish();
                } else {
                    showEditDialog(mAddresses.get(position));
                }
            }
        });
        findViewById(R.id.btn_add).setOnClickListener(this);
        showProgressDialog();
        requestAsync(2091, "Address/List", AddressListBean.class);
    }

    @Override
    public void onClick(View v) {
        // Only row buttons carry a tag, the row position set in getView. For btn_add and tv_area
        // the tag is null, so a stays null.
        final AddressListBean.Address a = v.getTag() == null ? null : mAddresses.get((Integer) v.getTag());
        switch (v.getId()) {
            case R.id.btn_add:
                showEditDialog(null);
                break;
            case R.id.tv_edit:
                showEditDialog(a);
                break;
            case R.id.tv_default:
                // Tapping the label of the address that is already the default sends nothing.
                if (!a.isdefault()) {
                    showProgressDialog();
                    requestAsync(2094, "Address/SetDefault", AddressListBean.class, "AddressId", "" + a.getAddressid());
                }
                break;
            case R.id.tv_delete:
                // The delete request is sent only from the dialog's confirm callback. It uses the
                // address a captured when the row button was tapped.
                CommonDialogUtils.showCommonDialogText(this, "", getString(R.string.address_delete_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        requestAsync(2093, "Address/Delete", AddressListBean.class, "AddressId", "" + a.getAddressid());
                    }
                });
                break;
            case R.id.tv_area:
                // The pick starts at province level; parentCode is ignored at level 0.
                pickArea(0, 0);
                break;
        }
    }

    /**
     * The add/edit form; a = null adds a new address. It stays open until the server accepts it.
     */
    private void showEditDialog(final AddressListBean.Address a) {
        View form = getLayoutInflater().inflate(R.layout.address_edit_dialog, null);
        final EditText name = (EditText) form.findViewById(R.id.et_name);
        final EditText mobile = (EditText) form.findViewById(R.id.et_mobile);
        final EditText detail = (EditText) form.findViewById(R.id.et_detail);
        // mAreaTv is rebound each time a form opens, so pickArea writes its result into the form
        // now showing.
        mAreaTv = (TextView) form.findViewById(R.id.tv_area);
        mAreaTv.setOnClickListener(this);
        // A new address starts with zero codes, and these zeros are sent if no area is picked. An
        // edited address is prefilled with its own ids, so saving without a new pick keeps them.
        mAreaCodes = new int[3];
        mAreaNames = new String[3];
        if (a != null) {
            name.setText(a.getName());
            mobile.setText(a.getMobile());
            detail.setText(a.getDetail());
            mAreaTv.setText(a.getArea());
            mAreaCodes = new int[]{a.getProvinceid(), a.getCityid(), a.getDistrictid()};
        }
        mEditDialog = new AlertDialog.Builder(this)
                .setTitle(a == null ? R.string.address_add : R.string.edit)
                .setView(form)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .show();
        // getButton returns the button only after show(), which is why this comes after the
        // builder.
        mEditDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // AddressId "0" marks a new address. Area is sent as the text now shown in
                // mAreaTv.
                requestAsync(2092, "Address/Save", AddressListBean.class,
                        "AddressId", a == null ? "0" : "" + a.getAddressid(),
                        "Name", name.getText().toString().trim(),
                        "Mobile", mobile.getText().toString().trim(),
                        "ProvinceId", "" + mAreaCodes[0],
                        "CityId", "" + mAreaCodes[1],
                        "DistrictId", "" + mAreaCodes[2],
                        "Area", mAreaTv.getText().toString(),
                        "Detail", detail.getText().toString().trim());
            }
        });
    }

    /**
     * Province, then city, then district, each on a wheel (area.json through AreaQuery).
     */
    private void pickArea(final int level, int parentCode) {
        // Level 0 lists provinces. Level 1 lists the cities of parentCode. Level 2 lists the
        // regions of parentCode.
        final ArrayList<Integer> codes = level == 0 ? AreaQuery.getProvinceCodes()
                : level == 1 ? AreaQuery.getCityCodes(parentCode) : AreaQuery.getRegionCodes(parentCode);
        final ArrayList<String> names = level == 0 ? AreaQuery.getProvinceNames()
                : level == 1 ? AreaQuery.getCityNames(parentCode) : AreaQuery.getRegionNames(parentCode);
        // If a level has no entries, the pick stops with nothing committed. The choices already
        // made stay only in mPickCodes.
        if (codes == null || codes.isEmpty()) {
            return;
        }
        new SingleSelectWheelDialog(this).setTitle(getString(R.string.address_area_hint))
                .setData(names.toArray(new String[0]), 0, new SingleSelectWheelDialog.OnWheelSelectListener() {
                    @Override
                    public void onSelect(int wheelId, int position) {
                        // Each choice opens the wheel for the next level with the chosen code as
                        // parent. For example, a province choice calls pickArea(1, provinceCode),
                        // and a city choice then calls pickArea(2, cityCode).
                        mPickCodes[level] = codes.get(position);
                        mAreaNames[level] = names.get(position);
                        if (level < 2) {
                            pickArea(level + 1, codes.get(position));
                        } else {
                            // The clone keeps the committed codes separate from mPickCodes, which
                            // the next pick overwrites.
                            mAreaCodes = mPickCodes.clone();
                            mAreaTv.setText(mAreaNames[0] + " " + mAreaNames[1] + " " + mAreaNames[2]);
                        }
                    }
                }).show();
    }

    @Override
    public void onTaskResult(int taskKey, Object object, BaseBean result) {
        super.onTaskResult(taskKey, object, result);
        // The progress dialog is dismissed for every task id and for failures as well.
        dismissProgressDialog();
        if (result.isStatusSuccess()) {
            // Only a successful save closes the form. A failed save leaves it open with the input
            // kept.
            if (taskKey == 2092 && mEditDialog != null) {
                mEditDialog.dismiss();
            }
            // The field is reassigned rather than filled. The adapter reads mAddresses on each
            // call, so it sees the new list.
            mAddresses = ((AddressListBean) result).getData().getAddresses();
            mAdapter.notifyDataSetChanged();
            mListView.setVisibility(mAddresses.isEmpty() ? View.GONE : View.VISIBLE);
            findViewById(R.id.tv_empty).setVisibility(mAddresses.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reads the mAddresses field directly, not a copy, so a reassignment in onTaskResult is enough
     * before notifying.
     */
    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAddresses.size();
        }

        @Override
        public Object getItem(int position) {
            return mAddresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.address_manage_item, parent, false);
            }
            AddressListBean.Address a = mAddresses.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(a.getName() + "  " + a.getMobile());
            ((TextView) convertView.findViewById(R.id.tv_address)).setText(a.getArea() + " " + a.getDetail());
            ((TextView) convertView.findViewById(R.id.tv_default)).setText(a.isdefault() ? R.string.address_default : R.string.address_set_default);
            // Recycled row views are tagged again on each bind, so every tag matches the row's
            // current position.
            for (int id : new int[]{R.id.tv_default, R.id.tv_edit, R.id.tv_delete}) {
                convertView.findViewById(id).setTag(position);
                convertView.findViewById(id).setOnClickListener(AddressManageActivity.this);
            }
            return convertView;
        }
    }
}
