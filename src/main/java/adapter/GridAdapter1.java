/*
 * Feeds a grid view with image thumbnails built from a list of strings. getCount, getItem and
 * getItemId answer straight from that list and the position. getView inflates or reuses a cell,
 * turns the string at that position into a bitmap through Common.GetImageStr and Base64, and shows
 * a square thumbnail of it.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvobex.autopartscity.R;

import java.util.ArrayList;
import java.util.List;

import org.kobjects.base64.Base64;

import util.Common;

public class GridAdapter1 extends BaseAdapter {

    private Context mContext;

    private List<String> mItems = new ArrayList<>();

    public GridAdapter1(Context mContext, List<String> imagelist) {

        super();

        this.mContext = mContext;

        // The adapter keeps the caller's list reference, so later changes to that list show up in
        // getCount and getView.
        mItems = imagelist;

    }

    @Override
    public int getCount() {
        return mItems.size();
    }


    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A layout is inflated only when no recycled view is passed in; recycled cells get
            // their image replaced below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.griditem, null);
        }
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.iv = (ImageView) convertView.findViewById(com.lzy.imagepicker.R.id.icon);
        // The item's string goes through Common.GetImageStr before Base64 decoding; the decoded
        // bytes are read as a bitmap.
        byte[] bytes = Base64.decode(Common.GetImageStr(mItems.get(position)));
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Both thumbnail sides use Common.dip2px(mContext, 60.0F), so the result is always square.
        viewHolder.iv.setImageBitmap(ThumbnailUtils.extractThumbnail(bitmap, Common.dip2px(mContext, 60.0F), Common.dip2px(mContext, 60.0F)));
        convertView.setTag(viewHolder);
        return convertView;
    }


    private class ViewHolder {

        ImageView iv;
    }

}
