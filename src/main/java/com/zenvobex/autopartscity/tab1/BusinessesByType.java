/*
 * Shows sellers filtered by part category, type name, decoration or flag 0, and opens a chosen
 * seller's detail. onCreate reads the saved city, then getListview clears the adapter's list and
 * picks a server action from the launching intent's extras. GetSellerTask posts the parameter map
 * in the background, parses the reply into SellerMessage items appended to dataadapter.sellerlist,
 * and refreshes the list. Tapping a row opens SellerDetail1 for a result, and a result code of 100
 * reloads the list through getListview. dataadapter must exist before getListview runs, because
 * getListview clears it first.
 */
package com.zenvobex.autopartscity.tab1;

import adapter.DataAdapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bean.MessageRespBean;
import bean.SellerMessage;

import com.google.gson.Gson;
import com.zenvobex.autopartscity.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

public class BusinessesByType extends DemoBase {
    ListView listview;
    LinearLayout llright;
    ImageView ivback;
    TextView tvtitle;
    DataAdapter dataadapter;
    GetSellerTask gst;
    ProgressDialog progressDialog;
    /**
     * Read from the "City" preferences under key "city", and empty when nothing was saved. It is
     * sent with every seller query.
     */
    private String mCity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("City", MODE_PRIVATE);
        mCity = sharedPreferences.getString("city", "");
        Log.e("BusinessesByTypeCity",mCity);
        // Needs dataadapter from initData to be set already, since getListview uses it
        // immediately.
        getListview();

    }

    public void getListview() {
        int flag;
        // The task only appends, so clearing first stops a reload after onActivityResult from
        // duplicating rows.
        dataadapter.sellerlist.clear();
        dataadapter.notifyDataSetChanged();
        HashMap<String, String> map = new HashMap<String, String>();
        // uid and city go into every request, and each branch below adds only its own keys.
        // DemoApplication.getUserInfo() must return a user here.
        map.put("uid", "" + DemoApplication.getUserInfo().id);
        map.put("city", mCity);
        Log.e("BusinessesByTypeUid", "" + DemoApplication.getUserInfo().id);
        // Yields -1 when no flag extra was passed, as from AutoRepairWarrantyList, which sends
        // only "pid".
        flag = getIntent().getIntExtra("flag", -1);
        if (flag == -1) {
            String pid = getIntent().getStringExtra("pid");
            // With no pid, the "typename" extra selects getSellerByType; with a pid,
            // getSellerByParts is asked for page 1.
            if (pid == null) {
                map.put("typename", getIntent().getStringExtra("typename"));
                map.put("city", mCity);
                gst = new GetSellerTask(map);
                gst.execute("getSellerByType");

            } else {

                map.put("pid", getIntent().getStringExtra("pid"));
                Log.e("12", getIntent().getStringExtra("pid"));
                map.put("city", mCity);
                map.put("pagenum", "1");
                gst = new GetSellerTask(map);
                gst.execute("getSellerByParts");
            }

        } else if (flag == 1) {
            // flag 1 comes from BusZhuangShiActivity together with the chosen decorition.
            String decorition = getIntent().getStringExtra("decorition");
            map.put("decorition", decorition);

            gst = new GetSellerTask(map);
            gst.execute("getSellerByDecorition");
        } else if (flag == 0) {
            map.put("city", mCity);
            gst = new GetSellerTask(map);
            gst.execute("getSellerByCcj");
        }
    }

    @Override
    public void setContent() {
        setContentView(R.layout.recommendedbusinesseslist);

    }

    @Override
    public void initLayout() {
        listview = (ListView) this.findViewById(R.id.main_list);
        llright = (LinearLayout) this.findViewById(R.id.llright);
        tvtitle = (TextView) this.findViewById(R.id.tvtitle);
        ivback = (ImageView) this.findViewById(R.id.ivback);
    }

    @Override
    public void initData() {
        ivback.setVisibility(View.VISIBLE);
        llright.setVisibility(View.GONE);
        tvtitle.setText("商家列表");

        dataadapter = new DataAdapter(this, 0);
        listview.setAdapter(dataadapter);

    }

    @Override
    public void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent it = new Intent();
                it.setClass(BusinessesByType.this, SellerDetail1.class);
                // The seller is passed both as JSON under "value" and by its id under "uid".
                it.putExtra("value", Common.tojson(dataadapter.sellerlist.get(position)));
                String uid = dataadapter.sellerlist.get(position).id;
                it.putExtra("uid", uid);
                // Request code 0 is not checked later; onActivityResult looks only at the result
                // code.
                startActivityForResult(it, 0);
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 triggers a full reload; any other code leaves the list as it is.
        if (resultCode == 100) {
            getListview();
        }
    }

    public class ViewHolder {
        public ViewGroup content;
        public ImageView iv;
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
    }

    class GetSellerTask extends AsyncTask<String, String, String> {
        HashMap<String, String> map;

        public GetSellerTask(HashMap<String, String> map) {
            this.map = map;
        }

        @Override
        protected String doInBackground(String... str) {
            String getResult = null;
            try {
                // Exceptions become null, which onPostExecute reports with the no-data alert.
                getResult = HttpConnection.post(str[0], map);
            } catch (Exception ex) {
                getResult = null;
            }
            return getResult;
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        protected void onPostExecute(String str) {
            try {
                progressDialog.dismiss();
                if (str == null)
                    Common.alert(BusinessesByType.this, "暂无数据，请稍后再试！");
                else {
                    Log.e("BusinessesByTypeResult",str);
                    MessageRespBean messagerespbean = new Gson().fromJson(str,
                            MessageRespBean.class);
                    if (messagerespbean.ErrorCode.equals("0000")) {
                        JSONArray jsonarray1 = new JSONArray(
                                messagerespbean.Content);
                        // Each element is parsed again into a SellerMessage and appended. For
                        // example, a five-element Content yields five rows in the list that
                        // getListview just cleared.
                        for (int i = 0; i < jsonarray1.length(); i++) {
                            JSONObject jsonobject1 = (JSONObject) jsonarray1
                                    .get(i);
                            SellerMessage sellermessage = new Gson()
                                    .fromJson(jsonobject1.toString(),
                                            SellerMessage.class);
                            dataadapter.sellerlist.add(sellermessage);
                        }
                        dataadapter.notifyDataSetChanged();
                    } else
                        Common.alert(BusinessesByType.this,
                                messagerespbean.ErrorContent);
                }

            } catch (Exception ex) {
                // Parse errors are only printed, and rows added before the error are not shown
                // until the next notifyDataSetChanged.
                ex.printStackTrace();
            }
        }

        protected void onPreExecute() {
            try {
                progressDialog = new ProgressDialog(BusinessesByType.this);
                progressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                // gst always refers to the task most recently started by
                                // getListview, so cancelling the dialog cancels that task.
                                gst.cancel(true);
                            }
                        });
                progressDialog.setMessage("正在加载……");
                progressDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }
}
