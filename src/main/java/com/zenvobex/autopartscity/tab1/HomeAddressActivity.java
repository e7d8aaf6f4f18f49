/*
 * Lets the user pick a province and then a city, stores the city's name and closes. On creation an
 * empty CityAdapter is attached and two OkHttp posts start: getProvince, and getCity for id "11",
 * so cities appear before any choice. Each response's Content string is parsed as a JSON array,
 * and each element is kept as a raw JSON string in provinceList or cityList. Tapping a row parses
 * its string into ProvinceData. Picking a province reloads the cities for its id. Picking a city
 * saves it to the "City" preferences, sets "isRefresh" to "true" and finishes.
 */
package com.zenvobex.autopartscity.tab1;

import adapter.CityAdapter;
import adapter.ProvinceAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ProvinceData;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.MeasureListView;
import util.HttpConnection;

public class HomeAddressActivity extends Activity implements View.OnClickListener {

    protected ImageView mImgAddressBack;
    protected MeasureListView mLvProvince, mLvCity;
    CityAdapter cityAdapter;
    /**
     * Each entry is one raw JSON object string. The list is replaced on every response, and the
     * click handlers read it by position.
     */
    List<String> provinceList;
    List<String> cityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_home_address);
        initView();
        setAdapter();
    }

    private void setAdapter() {
        // Created up front so that each getCity response can refill the same adapter. The province
        // adapter is made only when data arrives.
        cityAdapter = new CityAdapter();
        mLvCity.setAdapter(cityAdapter);
        // The two requests are in flight together, and nothing here orders their responses.
        getProvinceData();
        getCityData("11");

    }

    private void getProvinceData() {
        OkHttpUtils.post()
                .url(HttpConnection.uri + "getProvince")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The click listener reads this field at tap time, so it always sees the
                        // most recent list.
                        provinceList = new ArrayList<>();
                        Log.e("Provinceresponse", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // The array arrives as a string under Content. A JSONException stops
                            // the loop but keeps the items already added.
                            String Content = object.getString("Content");
                            JSONArray jsonArray = new JSONArray(Content);
                            Log.e("ProvincejsonArray", "" + jsonArray);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String provinces = jsonObject.toString();
                                Log.e("Provinces", provinces);
                                provinceList.add(provinces);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // With no items, no adapter or listener is set and the column stays empty.
                        if (provinceList.size() > 0) {
                            ProvinceAdapter provinceAdapter = new ProvinceAdapter();
                            provinceAdapter.setProvinceList(provinceList);
                            mLvProvince.setAdapter(provinceAdapter);
                            mLvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                                    Gson gson = new Gson();
                                    // getId() + "" turns the id into the string parameter that
                                    // getCity sends.
                                    ProvinceData province = gson.fromJson(provinceList.get(i), ProvinceData.class);
                                    getCityData(province.getId() + "");
                                    for (int j = 0; j < provinceList.size(); j++) {
                                        // getChildAt counts only the row views currently attached,
                                        // so this loop expects a child view for every entry in
                                        // provinceList.
                                        View itemView = adapterView.getChildAt(j);
                                        TextView tv = (TextView) itemView.findViewById(R.id.tv_item_province);
                                        // The tapped row gets accent text on light grey, and every
                                        // other row goes back to grey text on white.
                                        if (i != j) {
                                            tv.setTextColor(Color.parseColor("#5D5D5D"));
                                            tv.setBackgroundColor(Color.WHITE);

                                        } else {
                                            tv.setTextColor(Color.parseColor("#2CBAAC"));
                                            tv.setBackgroundColor(Color.parseColor("#F2F2F2"));
                                        }

                                    }


                                }
                            });
                        }


                    }
                });
    }

    private void getCityData(String id) {
        OkHttpUtils.post()
                .url(HttpConnection.uri + "getCity")
                .addParams("id", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("cityId", response);
                        cityList = new ArrayList<>();
                        Log.e("cityListeresponse", response);
                        try {
                            JSONObject object2 = new JSONObject(response);
                            String Content2 = object2.getString("Content");
                            JSONArray jsonArray2 = new JSONArray(Content2);
                            Log.e("cityListjsonArray", "" + jsonArray2);

                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                                String cities = jsonObject2.toString();
                                Log.e("cityList", cities);
                                cityList.add(cities);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // If parsing yields no items, the adapter is not updated and keeps showing
                        // the previous cities.
                        if (cityList.size() > 0) {

                            cityAdapter.setCityList(cityList);
                            // The same adapter is set again and notified, so the new province's
                            // cities replace the old ones.
                            mLvCity.setAdapter(cityAdapter);
                            cityAdapter.notifyDataSetChanged();
                            mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Gson gson = new Gson();
                                    // Cities use the same ProvinceData type, and only aname is
                                    // stored.
                                    ProvinceData city = gson.fromJson(cityList.get(i), ProvinceData.class);
                                    SharedPreferences address = getSharedPreferences("City", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = address.edit();
                                    // The name goes into the private "City" file under the key
                                    // "city"; commit writes synchronously.
                                    edit.putString("city",city.getAname());
                                    edit.commit();
                                    for (int j = 0; j < cityList.size(); j++) {
                                        View itemView = adapterView.getChildAt(j);
                                        TextView tv = (TextView) itemView.findViewById(R.id.tv_item_city);
                                        // The chosen city gets accent text, and every city row
                                        // keeps the light grey background either way.
                                        if (i != j) {
                                            tv.setTextColor(Color.parseColor("#5D5D5D"));
                                            tv.setBackgroundColor(Color.parseColor("#F2F2F2"));
                                        } else {
                                            tv.setTextColor(Color.parseColor("#2CBAAC"));
                                            tv.setBackgroundColor(Color.parseColor("#F2F2F2"));
                                        }

                                    }


                                    // A "true" string is left under "isRefresh" for other screens
                                    // to read; this activity only writes it.
                                    SharedPreferences isRefresh = HomeAddressActivity.this.getSharedPreferences("isRefresh", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit1 = isRefresh.edit();
                                    edit1.putString("isRefresh","true");
                                    edit1.commit();
                                    // finish runs after both commits, so both values are already
                                    // on disk when the previous screen resumes.
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    private void initView() {
        mLvProvince = (MeasureListView) findViewById(R.id.lv_province);
        mLvCity = (MeasureListView) findViewById(R.id.lv_city);
        mImgAddressBack = (ImageView) findViewById(R.id.img_address_back);
        // Back clicks go to this activity's own onClick.
        mImgAddressBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered here; any other id falls through and nothing happens.
        switch (v.getId()) {
            case R.id.img_address_back:
                finish();
                break;
        }

    }


}
