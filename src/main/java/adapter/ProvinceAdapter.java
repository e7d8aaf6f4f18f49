/*
 * Lists places whose entries are JSON strings, parsing each one into ProvinceData when its row is
 * drawn and showing its aname. The row layout and text id are package fields, so CityAdapter
 * reuses all of this with its own layout. An unset list shows no rows.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.ProvinceData;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {
	private List<String> provinceList;
	int layout = R.layout.item_province;
	int textId = R.id.tv_item_province;

	public void setProvinceList(List<String> provinceList) {
		this.provinceList = provinceList;
	}

	@Override
	public int getCount() {
		return provinceList == null ? 0 : provinceList.size();
	}

	@Override
	public Object getItem(int position) {
		return provinceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
		TextView tv = (TextView) convertView.findViewById(textId);
		// A new Gson parses the row's JSON on every bind, and nothing parsed is kept.
		tv.setText(new Gson().fromJson(provinceList.get(position), ProvinceData.class).getAname());
		return convertView;
	}
}
