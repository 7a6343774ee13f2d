package com.dallador.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dallador.constants.RSConstants;

import java.util.ArrayList;

/**
 * Lets the user pick photos for a new ad with the system picker, and returns the new picks as the
 * extra "image_uris" (ArrayList of Uri). It is started with "uploadimage", every URI picked so
 * far, and "picker": "multi" allows several photos at once. Only URIs not picked before are
 * returned, and no more than the photos still free out of 4. Nothing picked returns RESULT_CANCELED
 * with no data.
 */
public class ImagePickerActivity extends Activity {

    private static final int REQUEST_PICK_IMAGES = 1;

    private ArrayList<Uri> pickedBefore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickedBefore = getIntent().getParcelableArrayListExtra("uploadimage");
        if (pickedBefore == null) {
            pickedBefore = new ArrayList<>();
        }
        // After a re-creation the system picker is already open.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, "multi".equals(getIntent().getStringExtra("picker")));
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGES);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app found to pick photos", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGES)
            return;
        ArrayList<Uri> picked = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            int free = RSConstants.Size.TOTAL_IMAGE_SIZE - pickedBefore.size();
            ArrayList<Uri> chosen = new ArrayList<>();
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    chosen.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                chosen.add(data.getData());
            }
            for (Uri uri : chosen) {
                if (uri != null && !pickedBefore.contains(uri) && !picked.contains(uri)) {
                    if (picked.size() >= free) {
                        Toast.makeText(this, "Only " + RSConstants.Size.TOTAL_IMAGE_SIZE + " photos can be added", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    picked.add(uri);
                }
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putParcelableArrayListExtra("image_uris", picked);
            // The caller reads the photos after this activity has finished, so the read grant is
            // handed on with the result.
            ClipData clipData = ClipData.newRawUri("image_uris", picked.get(0));
            for (int i = 1; i < picked.size(); i++) {
                clipData.addItem(new ClipData.Item(picked.get(i)));
            }
            result.setClipData(clipData);
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
