/*
 * Backs a grid of favourited products. The owner pushes a list through setData, and getView binds
 * each item's title, price and thumbnail into a recycled cell whose photo is square and sized from
 * the screen width. setEditable flips one flag that shows or hides the cover and delete icon on
 * every cell at the next redraw. A tap on a delete icon reports that item's product id to the
 * registered DeleteListener. The adapter keeps the list reference it is given and does not hold
 * its own copy.
 */
package com.solverex.zhyd.activity.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.task.bean.CollectionListBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;
import com.solverex.zhyd.util.DisplayUtils;

import java.util.ArrayList;

/**    
 * 我的收藏（商品）
 *    
 */
public class CollectionListAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before the first setData call. It is later replaced by
     * the caller's list reference, so changes the caller makes to that list appear after
     * notifyDataSetChanged.
     */
    private ArrayList<CollectionListBean.Collection> mCollection = new ArrayList<CollectionListBean.Collection>();
    private LayoutInflater                           mInflater;
    private Context                                  mContext;
    private int                                      mHeight;
    private boolean                                  mIsEditable = false;
    private DeleteListener                           mDeleteListener;

    public CollectionListAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cell side in pixels is the screen width minus 33dp (converted by
        // DisplayUtils.dip2px), halved with integer division. For example, a 1080px screen where
        // 33dp is 99px gives (1080 - 99) / 2 = 490.
        mHeight = (DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 33.0F)) / 2;
    }

    public void setData(ArrayList<CollectionListBean.Collection> data) {
        // A null list is ignored, and the items already shown stay in place.
        if (data != null) {
            mCollection = null;
            mCollection = data;
            notifyDataSetChanged();
        }
    }

    public void setEditable(boolean isEditable) {
        mIsEditable = isEditable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCollection.size();
    }

    @Override
    public Object getItem(int position) {
        return mCollection.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollectionItemHolder holder;
        if (convertView == null) {
            holder = new CollectionItemHolder();
            convertView = mInflater.inflate(R.layout.collection_list_adapter_layout, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            // Sizing happens only when a cell is first inflated; recycled cells keep these layout
            // params.
            holder.photo.setLayoutParams(new RelativeLayout.LayoutParams(mHeight, mHeight));
            // The cover spans the photo's height plus 66dp; with mHeight at 490 and 66dp at 198px
            // it is 688px tall.
            holder.cover.setLayoutParams(new RelativeLayout.LayoutParams(mHeight, mHeight + DisplayUtils.dip2px(mContext, 66.0F)));
            convertView.setTag(holder);
        } else {
            holder = (CollectionItemHolder) convertView.getTag();
        }

        CollectionListBean.Collection collection = mCollection.get(position);
        // A null entry skips binding, so a recycled cell keeps the text and image of the item it
        // last showed.
        if (collection != null) {
            holder.name.setText(collection.getProducttitle());
            holder.price.setText(collection.getPrice());
            ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(collection.getImageaddress(), "_150_150"), holder.photo, R.drawable.comme_picture_loading, 8, true, true);
        }
        
        // Visibility is reset on every bind, so recycled cells always follow the current editable
        // flag.
        holder.cover.setVisibility(mIsEditable?View.VISIBLE:View.GONE);
        holder.delete.setVisibility(mIsEditable?View.VISIBLE:View.GONE);
        // A new listener is set on each bind so the captured position matches the item now in this
        // cell; the product id is read from the list only at click time.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDeleteListener != null) {
                    mDeleteListener.onCancelCollectionListener(mCollection.get(position).getProductid());
                }
            }
        });

        return convertView;
    }
    
    public void setOnDeleteListener(DeleteListener deleteListener) {
        this.mDeleteListener = deleteListener;
    }
    
    public interface DeleteListener {
        void onCancelCollectionListener(int id);
    }

    public final class CollectionItemHolder {
        public TextView  name;
        public TextView  price;
        public ImageView photo;
        public ImageView cover;
        public ImageView delete;
    }
}
