/*
 * Feeds a ListView with call-log rows. The caller supplies a context and a list of
 * CallsListData.ContentBean, and each row shows one entry's time, title and phone in
 * callloglist_row. Neither setter notifies the list, so after setList the caller must call
 * notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.CallsListData;

import com.zenvobex.autopartscity.R;

import java.util.List;

public class CallLIstAdapter extends BaseAdapter {
	private Context context;
	private List<CallsListData.ContentBean> list;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setList(List<CallsListData.ContentBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A list that is not yet set counts as empty, so the ListView can be attached before any
		// data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.callloglist_row, parent, false);
		CallsListData.ContentBean call = list.get(position);
		((TextView) convertView.findViewById(R.id.tvtime)).setText(call.time);
		((TextView) convertView.findViewById(R.id.tvname)).setText(call.title);
		((TextView) convertView.findViewById(R.id.tvcall)).setText(call.phone);
		return convertView;
	}
}
