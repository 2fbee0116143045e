package com.factory.drava_papuk.Activities.Image;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.factory.drava_papuk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one gallery photo full size: the URL in the extra "img", titled with the extra "title".
 */
public class SingleImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image);
        setTitle(getIntent().getStringExtra("title"));
        ImageView imageView = (ImageView) findViewById(R.id.imageViewSingle);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("img"), imageView);
    }
}
