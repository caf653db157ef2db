/*
 * Shows one image, loaded with Glide from the URL in the "key_image_url" extra. Tapping the image
 * or the home button closes the screen. It uses no presenter and loads nothing in initData.
 */
package com.belletro.weather.module.setting.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.belletro.weather.router.ActivityLauncher;
import com.belletro.weather.module.base.VActivity;
import com.belletro.weather.util.GlideOptions;

import com.belletro.weathercal.R;

public class PicShowActivity extends VActivity {

    @BindView(R.id.image) ImageView mImageView;

    private String mUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_show;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        Intent intent = getIntent();
        // A missing extra gives a null URL, which is passed to Glide as it is.
        mUrl = intent.getStringExtra("key_image_url");
        Glide.with(this).load(mUrl).apply(GlideOptions.fitOptions()).into(mImageView);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    public static void start(Activity activity, String url) {
        // The URL is stored under the key that bindUI reads, so the two strings must stay the
        // same.
        ActivityLauncher
                .create()
                .from(activity)
                .to(PicShowActivity.class)
                .putString("key_image_url", url)
                .launch();
    }
}
