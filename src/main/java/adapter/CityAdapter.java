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

public class CityAdapter extends BaseAdapter {
	private List<String> cityList;

	public void setCityList(List<String> cityList) {
		this.cityList = cityList;
	}

	@Override
	public int getCount() {
		return cityList == null ? 0 : cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_item_city);
		tv.setText(new Gson().fromJson(cityList.get(position), ProvinceData.class).getAname());
		return convertView;
	}
}
