/*
 * Shows sellers in sellerlist_row rows. Callers fill the public sellerlist directly and then
 * notify the adapter, and getView binds one SellerMessage's first photo, title, address and
 * service. A ViewHolder kept in each row's tag holds the four views, so recycled rows skip
 * findViewById.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.SellerMessage;

import com.zenvobex.autopartscity.R;

import java.util.ArrayList;
import java.util.List;

import util.DemoApplication;

public class DataAdapter extends BaseAdapter {
	public List<SellerMessage> sellerlist = new ArrayList<SellerMessage>();
	private Context context;
	// The most rows shown; 0 shows all.
	private int max;

	public DataAdapter(Context context, int max) {
		this.context = context;
		this.max = max;
	}

	@Override
	public int getCount() {
		// Caps the row count: with max 3 and 10 sellers, 3 rows show; with max 0 or below, all 10
		// show.
		if (max > 0 && sellerlist.size() > max)
			return max;
		return sellerlist.size();
	}

	@Override
	public Object getItem(int position) {
		return sellerlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sellerlist_row, parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		SellerMessage seller = sellerlist.get(position);
		// photo holds comma-separated entries and only the first is loaded, so "a.jpg,b.jpg" shows
		// a.jpg.
		DemoApplication.mFinalBitmap.display(holder.iv, seller.photo.split(",")[0]);
		holder.tv1.setText(seller.title);
		holder.tv2.setText(seller.addr);
		holder.tv3.setText(seller.service);
		return convertView;
	}

	/**
	 * One holder is created for each inflated row and is reused through that view's tag.
	 */
	class ViewHolder {
		ImageView iv;
		TextView tv1, tv2, tv3;
	}
}
