package adapter;

import com.zenvobex.autopartscity.R;

import java.util.List;

/** The province list's adapter over cities, in rows of item_city. */
public class CityAdapter extends ProvinceAdapter {

	public CityAdapter() {
		layout = R.layout.item_city;
		textId = R.id.tv_item_city;
	}

	public void setCityList(List<String> cityList) {
		setProvinceList(cityList);
	}
}
