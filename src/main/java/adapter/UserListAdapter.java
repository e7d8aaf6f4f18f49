/*
 * Shows name and phone pairs from two parallel lists that are set separately, with row i pairing
 * entry i of each list in userlist_row.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvobex.autopartscity.R;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
	private List<String> mAddrNameList;
	private List<String> mPhoneList;

	public void setmAddrNameList(List<String> mAddrNameList) {
		this.mAddrNameList = mAddrNameList;
	}

	public void setmPhoneList(List<String> mPhoneList) {
		this.mPhoneList = mPhoneList;
	}

	@Override
	public int getCount() {
		// Both lists must be set. The count is the shorter length, so 5 names and 3 phones give 3
		// rows, and no row reads past either list.
		if (mAddrNameList == null || mPhoneList == null)
			return 0;
		return Math.min(mAddrNameList.size(), mPhoneList.size());
	}

	@Override
	public Object getItem(int position) {
		// The item for a row is its name only.
		return mAddrNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.userlist_row, parent, false);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mAddrNameList.get(position));
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(mPhoneList.get(position));
		return convertView;
	}
}
