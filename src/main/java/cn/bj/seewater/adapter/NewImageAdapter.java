/*
 * Feeds an AdapterView with at most two image slots, each showing a caption and either a bitmap
 * loaded from a file path or an add icon. setDataList fills and trims the backing list, replace
 * swaps one slot, and getView binds each slot through a cached ViewHolder. Tapping a slot's close
 * button passes its position to the listener given to setOnItemCloseListener, which must be set
 * before any tap.
 */
package cn.bj.seewater.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bj.seewater.R;
import cn.bj.seewater.entity.ImageInfosBean;

import com.obtavio.bklib.utils.BitmapUtils;
import com.obtavio.bkui.view.BKImageView;

import java.util.ArrayList;
import java.util.List;

public class NewImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced, not cleared, by setDataList; getCount and getView both read it, so its size is the
     * row count.
     */
    private ArrayList<ImageInfosBean> mDataList = new ArrayList<>();
    private OnItemCloseListener onItemCloseListener;

    public interface OnItemCloseListener {
        void close(int position);
    }

    public NewImageAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return this.mDataList.size();
    }

    /**
     * Returns the position itself rather than the bean; callers that need the data use
     * getItemData.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus one.
     */
    public ImageInfosBean getItemData(int position) {
        return this.mDataList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row is reused as is, skipping the inflate and the findViewById lookups
        // already stored in its tag.
        View view = convertView;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.mContext).inflate(R.layout.view_addimg_item, parent, false);
            viewHolder.mNewdynamicAddimgImgIv = view.findViewById(R.id.newdynamic_addimg_img_iv);
            viewHolder.mNewdynamicAddimgCloseIv = view.findViewById(R.id.newdynamic_addimg_close_iv);
            viewHolder.mNewdynamicTextTv = view.findViewById(R.id.newdynamic_text_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageInfosBean data = this.mDataList.get(position);
        if (position == 1) {
            viewHolder.mNewdynamicTextTv.setText(data.getImageName());
        } else {
            viewHolder.mNewdynamicTextTv.setText(data.getImageName());
        }
        // A non-empty path shows the bitmap and the close button. A null or empty path shows the
        // add icon and hides the close button.
        if (!TextUtils.isEmpty(data.getPath())) {
            viewHolder.mNewdynamicAddimgImgIv.setImageBitmap(BitmapUtils.getBitmap(data.getPath()));
            viewHolder.mNewdynamicAddimgCloseIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mNewdynamicAddimgImgIv.setImageResource(R.drawable.dynamic_icon_add);
            viewHolder.mNewdynamicAddimgCloseIv.setVisibility(View.GONE);
        }
        // A new listener is set on every bind because recycled rows keep their close button, and
        // the captured position must match the row now shown; onItemCloseListener is called
        // without a null check.
        viewHolder.mNewdynamicAddimgCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewImageAdapter.this.onItemCloseListener.close(position);
            }
        });
        return view;
    }

    /**
     * Copies the list into a fresh one, then while more than two items remain removes the one at
     * index 2 and recurses, so only the first two survive and notifyDataSetChanged fires once, on
     * the last pass. For [a, b, c, d] the passes give [a, b, d], then [a, b]. A null list makes
     * addAll throw.
     */
    public void setDataList(List<ImageInfosBean> list) {
        this.mDataList = new ArrayList<>();
        this.mDataList.addAll(list);
        if (this.mDataList.size() <= 2) {
            notifyDataSetChanged();
            return;
        }
        this.mDataList.remove(2);
        setDataList(this.mDataList);
    }

    /**
     * Keeps the list size: the item at index is removed and the new one is inserted at the same
     * index, so index must be an existing position.
     */
    public void replace(int index, ImageInfosBean imageInfosBean) {
        this.mDataList.remove(index);
        this.mDataList.add(index, imageInfosBean);
        notifyDataSetChanged();
    }

    public void setOnItemCloseListener(OnItemCloseListener onItemCloseListener) {
        this.onItemCloseListener = onItemCloseListener;
    }

    /**
     * Holds the three child views found once at inflate time and stored as the row's tag.
     */
    private static class ViewHolder {
        private TextView mNewdynamicTextTv;
        private BKImageView mNewdynamicAddimgImgIv;
        private ImageView mNewdynamicAddimgCloseIv;

        private ViewHolder() {
        }
    }
}
