/*
 * Shows the signed-in user's collected sellers in a list and opens a seller's detail screen when a
 * row is tapped. Both onResume and a result code of 100 from the detail screen post the user id to
 * "getCollectedSeller" through GetSellerTask. That task runs the request off the main thread and
 * then puts the parsed reply into the adapter's sellerlist. The adapter and its sellerlist are
 * shared by the task and the item click listener, so a tapped position indexes whatever list the
 * task last filled.
 */
package com.zenvobex.autopartscity.tab2;

import adapter.DataAdapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.zenvobex.autopartscity.tab1.SellerDetail1;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import util.Common;
import util.DemoApplication;
import util.DemoBase;
import util.HttpConnection;

public class CollectionBusinesses extends DemoBase {
    /**
     * Created in initData; its sellerlist backs the rows, is read by the click listener and is
     * rewritten by GetSellerTask.
     */
    DataAdapter dataadapter;
    ListView listview;
    LinearLayout llright;
    TextView tvtitle;
    /**
     * Holds only the most recently started task; each reload overwrites the reference.
     */
    GetSellerTask gst;
    ImageView ivback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Loading here refreshes the list every time the screen returns to the front, not only
        // when it is first shown.
        getListview();
    }
    public void getListview() {
        // The task empties the list when its reply arrives, so a reload does not duplicate entries.
        HashMap<String, String> map = new HashMap<String, String>();
        // Prefixing "" turns the user's id into its string form, because the request map holds
        // only strings.
        map.put("id",""+ DemoApplication.getUserInfo().id);
        gst = new GetSellerTask(map);
        // The argument names the endpoint; doInBackground passes it as params[0] to
        // HttpConnection.post.
        gst.execute("getCollectedSeller");
    }
    @Override
    public void setContent() {
        setContentView(R.layout.recommendedbusinesseslist);
    }

    @Override
    public void initLayout() {
        // These lookups depend on setContent having already inflated recommendedbusinesseslist;
        // before that they would return null.
        listview = (ListView) findViewById(R.id.main_list);
        llright = (LinearLayout) findViewById(R.id.llright);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        ivback = (ImageView) findViewById(R.id.ivback);
    }

    @Override
    public void initData() {
        // Shows the back icon and hides the right-hand area of the title bar, then binds the
        // adapter that GetSellerTask fills later.
        ivback.setVisibility(View.VISIBLE);
        llright.setVisibility(View.GONE);
        tvtitle.setText("收藏商家");
        dataadapter =new DataAdapter(this,0);
        listview.setAdapter(dataadapter);

    }

    @Override
    public void initListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Intent it=new Intent();
                it.setClass(CollectionBusinesses.this, SellerDetail1.class);
                // The tapped seller goes to the detail screen as JSON under "value", and its id
                // goes separately under "uid"; position indexes sellerlist directly.
                it.putExtra("value", Common.tojson(dataadapter.sellerlist.get(position)));
                String uid=dataadapter.sellerlist.get(position).id;
                it.putExtra("uid", uid);
                // The request code is 0, but onActivityResult ignores it and reacts only to the
                // result code.
                startActivityForResult(it, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 triggers the same reload that getListview performs; any other
        // result code, including RESULT_CANCELED after a plain back press, leaves the list as it
        // is.
        if (resultCode == 100) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id",""+ DemoApplication.getUserInfo().id);
            gst = new GetSellerTask(map);
            gst.execute("getCollectedSeller");
        }
    }

    /**
     * Posts the map to the endpoint named by the first execute argument and puts the parsed
     * sellers in the adapter's list in place of the earlier ones.
     */
    class GetSellerTask extends AsyncTask<String, String, String>{
        HashMap<String, String> map;
        ProgressDialog progressDialog;

        public GetSellerTask(HashMap<String, String> map) {
            super();
            this.map = map;
        }
        @Override
        protected String doInBackground(String... params) {
            // A request that throws leaves result null, and onPostExecute answers that with an
            // alert instead of parsing.
            String result = null;
            try {

                result = HttpConnection.post(params[0],
                        map);

            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The dialog is dismissed before any branch, so it closes whether the reply is
                // null, an error or a list.
                progressDialog.dismiss();

                if (result == null) {
                    Common.alert(CollectionBusinesses.this, "访问超时！请重试！");
                } else {
                    MessageRespBean respBean = new Gson().fromJson(result,
                            MessageRespBean.class);
                    // Only ErrorCode "0000" is read as a seller list; any other code shows
                    // ErrorContent in an alert.
                    if (respBean.ErrorCode.equals("0000")) {
                        // If Content is not JSON array text, this throws before clear runs, so the
                        // rows already shown stay.
                        JSONArray jsonarray1 = new JSONArray(respBean.Content);
                        dataadapter.sellerlist.clear();
                        for (int i = 0; i < jsonarray1.length(); i++) {
                            JSONObject jsonobject1 = (JSONObject) jsonarray1
                                    .get(i);
                            SellerMessage sellerMessage = new Gson()
                                    .fromJson(jsonobject1.toString(),
                                            SellerMessage.class);
                            dataadapter.sellerlist.add(sellerMessage);
                        }
                        // Without this the ListView would keep drawing from the old row count and
                        // items.
                        dataadapter.notifyDataSetChanged();
                    } else {
                        Common.alert(CollectionBusinesses.this, respBean.ErrorContent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new ProgressDialog(CollectionBusinesses.this);
                progressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // This cancels the task that showed this dialog. After cancel,
                                // AsyncTask calls onCancelled instead of onPostExecute.
                                GetSellerTask.this.cancel(true);
                            }
                        });
                // The dialog is shown before doInBackground starts and stays until onPostExecute
                // dismisses it or the user cancels it.
                progressDialog.setMessage("正在加载……");
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public class ViewHolder {
        public ViewGroup content;
        public ImageView iv;
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
    }
}
