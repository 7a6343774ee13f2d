package com.dallador.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import bannerslider.Slider;

import com.dallador.R;
import com.dallador.adapter.ViewImageAdapter;
import com.dallador.vo.ProductImageVO;

import java.util.ArrayList;

/**
 * Full-screen slider of a product's photos, passed as the Serializable extra "images"
 * (ArrayList of ProductImageVO). Product file names are complete URLs, so they are shown as they
 * are (image type 0).
 */
public class ProductViewImageActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_view_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        ArrayList<ProductImageVO> photoList = (ArrayList<ProductImageVO>) getIntent().getSerializableExtra("images");
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        Slider slider = findViewById(R.id.slider);
        slider.setAdapter(new ViewImageAdapter(photoList, 0));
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
