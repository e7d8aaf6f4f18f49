/*
 * Shows a single image full screen, loaded by Glide into a ScaleView from the address in the "img"
 * extra, with a finish control that closes the screen. onCreate runs requestWindowFeature before
 * setContentView and calls initView before setting the white background and loading the image,
 * because both of those need the views that initView looks up.
 */
package com.zenvobex.autopartscity.tab3;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvobex.autopartscity.R;
import com.zenvobex.autopartscity.image.ScaleView;

/**
 * 说明：动态详情图片
 */

public class ImgDetailActivity extends Activity implements View.OnClickListener {

    private String img;
    protected TextView tvFinish;
    protected ScaleView ivImg;
    protected LinearLayout mLlBackImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before this call, because Android rejects window features
        // once content has been set.
        super.setContentView(R.layout.activity_img_detail);

        img = getIntent().getStringExtra("img");

        initView();
        mLlBackImg.setBackgroundColor(Color.parseColor("#FFFFFF"));

        loadImg();
    }

    private void loadImg(){
        Glide.with(this).load(img).into(ivImg);
    }

    @Override
    public void onClick(View view) {
        // Only tv_finish registers this listener, so any other id falls through to default and is
        // ignored.
        switch (view.getId()){
            case R.id.tv_finish:
                finish();
                break;
            default:
                break;
        }
    }

    private void initView(){
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        //退出
        tvFinish.setOnClickListener(this);

        //图片
        ivImg = (ScaleView) findViewById(R.id.iv_img);

        mLlBackImg = (LinearLayout) findViewById(R.id.ll_back_img);

    }
}
