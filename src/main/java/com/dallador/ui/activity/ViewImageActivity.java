package com.dallador.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bannerslider.Slider;

import com.dallador.R;
import com.dallador.adapter.PostRentViewImageAdapter;
import com.dallador.vo.PostRentImageVO;

import java.util.ArrayList;

/**
 * Full-screen slider of the photos uploaded for a new ad, passed as the extra "images" (ArrayList
 * of PostRentImageVO). The extra "postrent" is the image type: 1 means the names are upload file
 * names, shown from the image base URL.
 */
public class ViewImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        ArrayList<PostRentImageVO> photoList = getIntent().getParcelableArrayListExtra("images");
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        Slider slider = findViewById(R.id.slider);
        slider.setAdapter(new PostRentViewImageAdapter(this, photoList, getIntent().getIntExtra("postrent", 0)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
