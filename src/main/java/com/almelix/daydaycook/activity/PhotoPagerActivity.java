/*
 * Shows a list of image paths from an intent extra in a ViewPager, starting at a given page. A
 * "n/total" label follows the selected page, and the adapter reports taps through click(), which
 * closes the activity.
 */
package com.almelix.daydaycook.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.ImageViewVpAdapter;

import java.util.ArrayList;

/**
 * Full-screen photos ("photos") swiped from "current_item", with the page number; a tap on a
 * photo closes the screen. Every caller passes "show_delete" false, so there is no delete action.
 */
public class PhotoPagerActivity extends BaseActivity implements ImageViewVpAdapter.OnImageClick {

    private ViewPager vp_photos;
    private TextView txv_page;
    private ArrayList<String> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSystemBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_showpic_pop);
        photos = getIntent().getStringArrayListExtra("photos");
        // A missing extra becomes an empty list, so the adapter and the label never see null. The
        // label then reads "1/0".
        if (photos == null) {
            photos = new ArrayList<>();
        }
        int currentItem = getIntent().getIntExtra("current_item", 0);

        vp_photos = (ViewPager) findViewById(R.id.vp_photos);
        txv_page = (TextView) findViewById(R.id.txv_page);
        ImageViewVpAdapter imageViewVpAdapter = new ImageViewVpAdapter(this, photos);
        imageViewVpAdapter.setOnImageClick(this);
        vp_photos.setAdapter(imageViewVpAdapter);
        vp_photos.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the label adds one: the third of five pages reads
                // "3/5".
                txv_page.setText(position + 1 + "/" + photos.size());
            }
        });
        // Selecting the page that is already current (page 0 at start) does not report
        // onPageSelected, so the label is also set directly below.
        vp_photos.setCurrentItem(currentItem);
        txv_page.setText(currentItem + 1 + "/" + photos.size());
    }

    @Override
    public void click() {
        finish();
    }
}
