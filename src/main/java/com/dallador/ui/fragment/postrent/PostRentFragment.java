/*
 * Runs the form for posting a rental listing: its category, sub-division, details, photos and
 * location. Each photo the picker returns is uploaded at once (showUriList to uploadBitmap), and
 * the server's filename is kept in uploadImageList, which the thumbnail strip shows.
 * imageCountList holds every picked URI, including those still uploading, so the two lists must be
 * kept in step: adding, deleting and reordering touch both. Submitting runs validate, then the
 * photo minimum, then requestFor, which first asks for the device location. Its callback,
 * onLocationReceived, builds the body with jsonObjectPostRent and sends it, and onSuccessResponse
 * shows the closing dialog.
 */
package com.dallador.ui.fragment.postrent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat_module.models.google_map.Location;
import chat_module.views.map.LocationPickerActivity;

import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dallador.PostRentImageHorizontalListAdapter;
import com.dallador.R;
import com.dallador.adapter.SubSubCategoryAdapter;
import com.dallador.constants.RSConstants;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.network.imageupload.VolleyMultipartRequest;
import com.dallador.ui.LocationFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.ui.activity.ImagePickerActivity;
import com.dallador.ui.activity.PrivacyActivity;
import com.dallador.ui.activity.ViewImageActivity;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.dallador.utill.Validation;
import com.dallador.vo.CategoryVO;
import com.dallador.vo.PostRentImageVO;
import com.dallador.vo.SubCategoryVO;
import com.dallador.vo.SubSubCategoryVO;
import com.dallador.vo.UserVO;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRentFragment extends LocationFragment implements PostRentImageHorizontalListAdapter.OnItemClickListener {

    public RequestManager mGlideRequestManager;

    /**
     * Every URI picked so far, including ones whose upload has not answered yet. The add-photo
     * limit counts this list, and uploadBitmap compares its size with uploadImageList to tell when
     * every upload has come back.
     */
    private ArrayList<Uri> imageCountList;
    private RecyclerView imageRecyclerView;
    private ImageView imageView;
    private RelativeLayout camera;
    private RelativeLayout cameraImageRl;
    private RelativeLayout moreImage;
    private Button button;
    private TextInputEditText category,subCategory;

    private RelativeLayout viewAll;
    private RelativeLayout imageAdd;
    private ImageView currentLoc, pickLocation;
    private CategoryVO categoryVO;
    private SubCategoryVO subCategoryVO;
    private SubSubCategoryVO subSubCategoryVO;
    private PostRentImageHorizontalListAdapter postRentImageHorizontalListAdapter;
    private TextView termsPage, imageHint;
    private EditText inputTitle,inputDescription,inputPrice;
    private EditText inputAddress, inputSecurityRate, inputPinCode, inputLocality,
            inputCity, inputState, inputLandmark, inputCountry;

    private TextInputLayout inputLayoutTenure, inputLayoutSubDivision,inputLayoutTitle,inputLayoutDescription,
            inputLayoutPrice,inputLayoutAddress, inputLayoutSecurityRate, inputLayoutPinCode, inputLayoutLocality,
            inputLayoutCity, inputLayoutState, inputLayoutCountry;

    /**
     * Images the server accepted, each with the returned filename and the URI it came from. It
     * feeds the thumbnail strip, the view-all screen, the delete request and the productImage
     * array of the submission.
     */
    private ArrayList<PostRentImageVO> uploadImageList;
    /**
     * Stays null until the sub-division response arrives. validate checks the typed name against
     * it, and jsonObjectPostRent looks the name up in it to find the id.
     */
    private ArrayList<SubSubCategoryVO> subSubCategoryArrayList;
    /**
     * The last batch the picker returned. It is handed back to the picker on the next launch.
     */
    private ArrayList<Uri> selectedUriList;
    private TextView imageCount;
    private SharedPref sharedPref;
    private UserVO userVO;
    private ScrollView scrollView;
    /**
     * Set to true by a map pick and to false by the current-location button. It decides whether
     * the submission sends pickedLocation's coordinates or the device location.
     */
    private boolean isCompleteAddress;
    private Location pickedLocation;
    SubSubCategoryAdapter subSubCategoryAdapter;
    /**
     * These serve as both the tenure dropdown items and the values validateTenure accepts.
     */
    private CharSequence[] tenureOptions = {"Day", "Month", "Year"};
    /**
     * Recorded on a dropdown pick, but jsonObjectPostRent overwrites it with the field's current
     * text before sending.
     */
    private String tenureValue;
    AutoCompleteTextView editTextFilledExposedDropdownSubSubCat,editTextFilledExposedDropdownTenure;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RSConstants.REQUEST_CODE_PICK_LOCATION:
                if (resultCode == Activity.RESULT_OK) {
                    pickedLocation = (Location) data.getSerializableExtra("LOCATION");
                    HashMap<String, String> address = (HashMap<String, String>) data.getSerializableExtra("address");
                    // The flag is set before the address check, so the picked coordinates are
                    // still sent even when no address was found for them.
                    isCompleteAddress=true;
                    if (!address.isEmpty())
                        setCompleteAddress(address);
                    else
                        Utility.t(context, "No, Address found");
                }
                break;
            case RSConstants.INTENT_REQUEST_GET_IMAGES:
                // A picker closed without a result gives null data, and then nothing changes.
                if (data != null) {
                    selectedUriList = data.getParcelableArrayListExtra("image_uris");
                    if (selectedUriList.size() != 0) {
                        // URIs are counted before any upload starts, so the size check in the
                        // upload response waits for the whole batch. Example: picking 3 images
                        // takes the count to 3, and the dialog closes only when the third filename
                        // arrives.
                        for (Uri uri : selectedUriList) {
                            imageCountList.add(uri);
                        }
                        showUriList(selectedUriList);
                    }
                }
                break;

        }
    }

    /**
     * A URI whose bitmap cannot be read is skipped, never uploaded and no longer counted as picked.
     */
    private void showUriList(ArrayList<Uri> selectedUriList) {
        for (Uri uri : selectedUriList) {
            try {
                // Each URI is decoded into a full bitmap and sent in its own request, so one
                // picked batch makes one upload per image.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                uploadBitmap(bitmap, uri);
            } catch (IOException e) {
                e.printStackTrace();
                // Dropping the failed URI keeps the picked count equal to what can still be
                // uploaded, so the size check in the upload response can still match.
                imageCountList.remove(uri);
                Utility.t(context, "Something wrong");
            }
        }
    }

    @Override
    public String getToolbarTitle() {
        return "Post Free Rent";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_image:
                // The main image view opens the picker without the limit check that the add button
                // applies.
                getMultiRequest();
                break;
            case R.id.imageAdd:
                // The limit is checked against picked URIs, including pending uploads, so an
                // upload still running already takes up a slot.
                if (RSConstants.Size.TOTAL_IMAGE_SIZE <= imageCountList.size()) {
                    Toast.makeText(context, "Already Selected 4 images. Please remove images to add new images", Toast.LENGTH_SHORT).show();

                } else {
                    getMultiRequest();
                }
                break;
            case R.id.pickLocation:
                Intent intent = new Intent(getActivity(), LocationPickerActivity.class);
                // The chosen location comes back to onActivityResult under
                // REQUEST_CODE_PICK_LOCATION.
                startActivityForResult(intent, RSConstants.REQUEST_CODE_PICK_LOCATION);
                break;

            case R.id.viewAll:
                Intent intent1 = new Intent(context, ViewImageActivity.class);
                // Only uploaded images are shown here, not ones still uploading.
                intent1.putExtra("images", uploadImageList);
                intent1.putExtra("postrent", 1);
                context.startActivity(intent1);
                break;

            case R.id.currentLoc:
                // Clearing the flag makes the submission use the device location. Request code 2
                // routes the result to the reverse-geocode branch of onLocationReceived, which
                // fills the address fields.
                isCompleteAddress=false;
                requestForLocation(2);
                break;
            case R.id.submit:
                // validate returns the first invalid view in form order, or null when every field
                // passes.
                View focused = validate();
                if (focused == null) {
                    // The photo minimum is checked only once every field is valid, and it counts
                    // uploaded images, not picked ones.
                    if (uploadImageList.size() < RSConstants.Size.MIN_IMAGE_SIZE)
                    {
                        imageHint.setVisibility(View.VISIBLE);
                        scrollView.scrollTo(0, imageHint.getTop());
                    }
                    else
                    {
                        imageHint.setVisibility(View.GONE);
                        if (Utility.isOnline(context))
                            requestFor(NetworkConstants.RequestTagType.POST_RENT_DETAILS, null);
                        else
                            Utility.setInternetToast(context);
                    }
                } else {
                    focused.requestFocus();
                    scrollView.scrollTo(0, focused.getTop());
                }
                break;
            case R.id.category:
                ((BaseActivity) getContext()).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case R.id.subCategory:
                ((BaseActivity) getContext()).getSupportFragmentManager().popBackStack(RSConstants.Tag.SubCategory, 0);
                break;
        }
    }

    private void getMultiRequest() {
        // Both lists go to the picker under separate extras. Its result returns here with
        // INTENT_REQUEST_GET_IMAGES.
        Intent mIntent = new Intent(context.getApplicationContext(), ImagePickerActivity.class);
        mIntent.putParcelableArrayListExtra("image_uris", selectedUriList);
        mIntent.putParcelableArrayListExtra("uploadimage", imageCountList);
        mIntent.putExtra("picker", "multi");
        startActivityForResult(mIntent, RSConstants.INTENT_REQUEST_GET_IMAGES);
    }

    /**
     * Runs only after the server confirms a delete, using the filename the server sends back.
     * Every entry with that filename is removed along with its URI, and the strip is redrawn even
     * if nothing matched.
     */
    private void deleteImage(String fileName) {
        if (!uploadImageList.isEmpty()) {
            Iterator<PostRentImageVO> iter = uploadImageList.iterator();
            while (iter.hasNext()) {
                PostRentImageVO postRentImageVO = iter.next();
                if (postRentImageVO.getFileName().equals(fileName)) {
                    iter.remove();
                    imageCountList.remove(postRentImageVO.getUri());
                }
            }
        }
        showImageList(uploadImageList);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = layoutInflater.inflate(R.layout.fragment_post_rent, viewGroup, false);
        bindView(view);
        return view;
    }

    private void bindView(View view) {
        // Finds every view, wires the listeners, creates the shared lists, loads the stored user,
        // reads the category arguments, and starts the sub-division fetch.
        imageRecyclerView = (RecyclerView) view.findViewById(R.id.idRecyclerViewHorizontalList);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        imageRecyclerView.setLayoutManager(horizontalLayoutManager);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        termsPage = (TextView) view.findViewById(R.id.termsPage);
        imageHint = (TextView) view.findViewById(R.id.imageHint);
        currentLoc=(ImageView) view.findViewById(R.id.currentLoc);
        editTextFilledExposedDropdownSubSubCat = (AutoCompleteTextView)view.findViewById(R.id.filled_exposed_dropdown_editable);
        inputLayoutSubDivision = (TextInputLayout) view.findViewById(R.id.text_input_layout_sub_division);
        camera = (RelativeLayout) view.findViewById(R.id.Camera);
        moreImage = (RelativeLayout) view.findViewById(R.id.moreImage);
        cameraImageRl = (RelativeLayout) view.findViewById(R.id.cameraImageRl);
        imageAdd = (RelativeLayout) view.findViewById(R.id.imageAdd);
        inputLayoutTenure = (TextInputLayout) view.findViewById(R.id.inputLayoutTenure);
        viewAll = (RelativeLayout) view.findViewById(R.id.viewAll);
        imageCount = (TextView) view.findViewById(R.id.imageCount);
        pickLocation=(ImageView) view.findViewById(R.id.pickLocation);

        camera.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        imageAdd.setOnClickListener(this);

        viewAll.setOnClickListener(this);
        pickLocation.setOnClickListener(this);

        inputCity=view.findViewById(R.id.city);
        inputAddress=view.findViewById(R.id.address);
        inputLocality=view.findViewById(R.id.locality);
        inputPinCode=view.findViewById(R.id.pincode);
        inputState=view.findViewById(R.id.state);
        inputLandmark=view.findViewById(R.id.landmark);
        inputSecurityRate=view.findViewById(R.id.security_rate);
        inputTitle=view.findViewById(R.id.title);
        inputDescription=view.findViewById(R.id.description);
        inputPrice=view.findViewById(R.id.price);
        editTextFilledExposedDropdownTenure = (AutoCompleteTextView) view.findViewById(R.id.filled_exposed_dropdown_tenure);

        inputLayoutDescription = (TextInputLayout) view.findViewById(R.id.input_layout_description);
        inputLayoutSecurityRate = (TextInputLayout) view.findViewById(R.id.input_layout_security_rate);
        inputLayoutTitle = (TextInputLayout) view.findViewById(R.id.input_layout_title);
        inputLayoutPrice = (TextInputLayout) view.findViewById(R.id.input_layout_price);
        inputLayoutCity = (TextInputLayout) view.findViewById(R.id.input_layout_city);
        inputLayoutAddress = (TextInputLayout) view.findViewById(R.id.input_layout_address);
        inputLayoutLocality = (TextInputLayout) view.findViewById(R.id.input_layout_locality);
        inputLayoutPinCode = (TextInputLayout) view.findViewById(R.id.input_layout_pincode);
        inputLayoutState = (TextInputLayout) view.findViewById(R.id.input_layout_state);
        inputLayoutCountry = (TextInputLayout) view.findViewById(R.id.input_layout_inputCountry);
        inputCountry=view.findViewById(R.id.inputCountry);

        editTextFilledExposedDropdownTenure = (AutoCompleteTextView) view.findViewById(R.id.filled_exposed_dropdown_tenure);

        // Each watcher rechecks only its own field while the user types. The landmark field has no
        // case in TWatcher, so its watcher does nothing.
        inputSecurityRate.addTextChangedListener(new TWatcher(inputSecurityRate));
        inputTitle.addTextChangedListener(new TWatcher(inputTitle));
        inputDescription.addTextChangedListener(new TWatcher(inputDescription));
        inputPrice.addTextChangedListener(new TWatcher(inputPrice));
        inputCity.addTextChangedListener(new TWatcher(inputCity));
        inputAddress.addTextChangedListener(new TWatcher(inputAddress));
        inputPinCode.addTextChangedListener(new TWatcher(inputPinCode));
        inputLocality.addTextChangedListener(new TWatcher(inputLocality));
        inputLandmark.addTextChangedListener(new TWatcher(inputLandmark));
        inputCountry.addTextChangedListener(new TWatcher(inputCountry));

        currentLoc.setOnClickListener(this);

        category = (TextInputEditText) view.findViewById(R.id.category);
        subCategory = (TextInputEditText) view.findViewById(R.id.subCategory);
        category.setOnClickListener(this);
        subCategory.setOnClickListener(this);
        mGlideRequestManager = Glide.with(this);
        imageView = (ImageView) view.findViewById(R.id.iv_image);
        imageView.setOnClickListener(this);
        button = (Button) view.findViewById(R.id.submit);
        button.setOnClickListener(this);
        setTermsMessage();
        // The lists are created here, before any tap or activity result can reach the code that
        // reads them.
        uploadImageList = new ArrayList<>();
        selectedUriList = new ArrayList<>();
        imageCountList = new ArrayList<>();
        sharedPref = new SharedPref(context);
        // The user row is looked up by the id stored in shared preferences. Later code treats a
        // null userVO as not logged in: the unauthenticated endpoint, no userId in the body, and a
        // login prompt after posting.
        userVO = database.getUserDao().getUserData(sharedPref.getInt(RSConstants.SharePrefName.USER_ID));
        if (getArguments() != null) {
            categoryVO = (CategoryVO) getArguments().getSerializable("categoryVO");
            subCategoryVO = (SubCategoryVO) getArguments().getSerializable("subCategoryVO");
            subCategory.setText(subCategoryVO.getSubCategoryName());
            category.setText(categoryVO.getCategoryName());
            if(subCategoryVO!=null)
            {
                // The sub-division dropdown gets its adapter only from this response. When
                // offline, a toast shows and the list stays null.
                if(Utility.isOnline(context))
                    requestFor(NetworkConstants.RequestTagType.SUB_SUB_CATEGORY,null);
                else
                    Utility.setInternetToast(context);
            }
        }
        // The tenure dropdown lists the same three options that validateTenure accepts.
        ArrayAdapter<Object> arrayAdapter = new ArrayAdapter<Object>(getContext(), R.layout.cat_exposed_dropdown_popup_item, tenureOptions);
        editTextFilledExposedDropdownTenure.setAdapter(arrayAdapter);
        editTextFilledExposedDropdownTenure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This only records the pick, because the text the user may have typed is re-read
                // at submit.
                tenureValue = (String) parent.getItemAtPosition(position);

            }
        });
        editTextFilledExposedDropdownSubSubCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped sub-division is kept here, but at submit a name match on the text
                // replaces it.
                subSubCategoryVO =(SubSubCategoryVO) parent.getItemAtPosition(position);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1)
            getMultiRequest();
    }

    private void uploadBitmap(final Bitmap bitmap, final Uri uri) {
        // One dialog covers the whole batch of uploads. The response closes it once every picked
        // URI has a filename, and any error closes it at once.
        progressDialog.show();
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, NetworkConstants.uploadImage,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            JSONArray jsonArray = obj.getJSONArray("response");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Every entry in the response array is stored under this request's
                                // URI with its server filename. That filename is what delete and
                                // the submission later send.
                                uploadImageList.add(new PostRentImageVO(jsonObject.optString("filename"), uri));
                            }
                            showImageList(uploadImageList);
                            // Example: with 2 images picked, the first response gives sizes 2 and
                            // 1, so the dialog stays. The second gives 2 and 2, so the dialog
                            // closes and the success toast shows.
                            if (imageCountList.size() == uploadImageList.size()) {
                                progressDialog.cancel();
                                Utility.t(context, "Image uploaded successfully");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utility.t(context, "Something wrong");
                        progressDialog.cancel();
                    }
                }) {

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The part name comes from the current time in milliseconds plus .png. The
                // server's own filename is what comes back in the response.
                long imagename = System.currentTimeMillis();
                params.put("pic", new DataPart(imagename + ".png", getFileDataFromDrawable(bitmap)));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // The request carries no form fields, only the image part from getByteData.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // A new request queue is created for each upload.
        Volley.newRequestQueue(context).add(volleyMultipartRequest);
    }

    /**
     * Encodes the bitmap as PNG bytes for the multipart part. PNG is lossless, so Android ignores
     * the quality value of 80.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    private void showImageList(ArrayList<PostRentImageVO> uploadImageList) {
        // The total of 4 is written into the label text, apart from
        // RSConstants.Size.TOTAL_IMAGE_SIZE. Example: two uploads show 2/4 photos.
        imageCount.setText(uploadImageList.size() + "/4 photos");
        // An empty list shows the camera placeholder. Otherwise the strip and the add-more button
        // show, with a new adapter built on every call and this fragment taking the thumbnail
        // callbacks.
        if (uploadImageList.isEmpty()) {
            camera.setVisibility(View.VISIBLE);
            imageRecyclerView.setVisibility(View.GONE);
            moreImage.setVisibility(View.GONE);

        } else {
            camera.setVisibility(View.GONE);
            imageRecyclerView.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.VISIBLE);
            postRentImageHorizontalListAdapter = new PostRentImageHorizontalListAdapter(uploadImageList, context, this);
            imageRecyclerView.setAdapter(postRentImageHorizontalListAdapter);
        }
    }

    /**
     * Every check runs, so each invalid field gets its own error, while focused keeps only the
     * first failure in form order. Example: if title and price are both empty, both are flagged
     * and inputTitle is returned. The landmark field is never checked.
     */
    private View validate() {
        View focused = null;

        if (!Validation.validateSubDivision(editTextFilledExposedDropdownSubSubCat,getActivity(),inputLayoutSubDivision,"Please choose following sub division",subSubCategoryArrayList)) {
            focused = editTextFilledExposedDropdownSubSubCat;

        }
        if (!Validation.validateEmptyView(inputTitle, getActivity(), inputLayoutTitle, getString(R.string.err_msg_title)))
            focused = focused == null ? inputTitle : focused;
        if (!Validation.validateEmptyView(inputDescription, getActivity(), inputLayoutDescription, getString(R.string.err_msg_decription)))
            focused = focused == null ? inputDescription : focused;
        if (!Validation.validateTenure(editTextFilledExposedDropdownTenure,getActivity(),inputLayoutTenure,"Please select tenure period", tenureOptions))
            focused = focused == null ? editTextFilledExposedDropdownTenure : focused;
        if (!Validation.validateEmptyView(inputPrice, getActivity(), inputLayoutPrice, getString(R.string.err_msg_price)))
            focused = focused == null ? inputPrice : focused;
        if (!Validation.validateEmptyView(inputSecurityRate, getActivity(), inputLayoutSecurityRate, getString(R.string.err_msg_security_rate)))
            focused = focused == null ? inputSecurityRate : focused;
        if (!Validation.validateEmptyView(inputAddress, getActivity(), inputLayoutAddress, getString(R.string.err_msg_Address)))
            focused = focused == null ? inputAddress : focused;
        if (!Validation.validateEmptyView(inputLocality, getActivity(), inputLayoutLocality, getString(R.string.err_msg_locality)))
            focused = focused == null ? inputLocality : focused;
        if (!Validation.validateEmptyView(inputCity, getActivity(), inputLayoutCity, getString(R.string.err_msg_city)))
            focused = focused == null ? inputCity : focused;
        if (!Validation.validateEmptyView(inputPinCode, getActivity(), inputLayoutPinCode, getString(R.string.err_msg_pincode)))
            focused = focused == null ? inputPinCode : focused;
        if (!Validation.validateEmptyView(inputState, getActivity(), inputLayoutState, getString(R.string.err_msg_state)))
            focused = focused == null ? inputState : focused;
        if (!Validation.validateEmptyView(inputCountry, getActivity(), inputLayoutCountry, getString(R.string.err_msg_Country)))
            focused = focused == null ? inputCountry : focused;
        return focused;
    }


    @Override
    public void changePhoto(PostRentImageVO image, int index) {
        int imageIndex = uploadImageList.indexOf(image);
        uploadImageList.remove(imageIndex);
        uploadImageList.add(0, image);

        int uriIndex = imageCountList.indexOf(image.getUri());
        // uriIndex is an int, so this removes by position, not by object.
        imageCountList.remove(uriIndex);
        imageCountList.add(0, image.getUri());
        showImageList(uploadImageList);
    }

    @Override
    public void delete(PostRentImageVO image) {
        requestFor(NetworkConstants.RequestTagType.DEL_TEMP_IMAGE, image.getFileName());
    }

    private void requestFor(int requestTag, String fileName) {
        // The dialog opens for every tag. For POST_RENT_DETAILS it stays up through the location
        // fetch until the post's response or error closes it.
        progressDialog.show();
        NetworkRequester networkRequester = null;
        JSONObject jsonObject = null;

        switch (requestTag) {
            case NetworkConstants.RequestTagType.POST_RENT_DETAILS:
                // Code 1 picks the branch in onLocationReceived that builds and sends the listing.
                requestForLocation(1);
                break;
            case NetworkConstants.RequestTagType.SUB_SUB_CATEGORY:
               jsonObject = Utility.getRequestParam(context, null);
               // The base parameters from getRequestParam are extended with the sub-category id.
               // Both network requests name this fragment as listener, so replies come back to
               // onSuccessResponse or onErrorResponse with their tag.
               Utility.addParamJson(jsonObject, subCatObject(subCategoryVO.getId()));
                networkRequester = new NetworkRequester.RequestBuilder(context)
                        .setRequestType(1)
                        .setUrl(NetworkConstants.getSubSubCategoy)
                        .setReqParams(jsonObject)
                        .setListener(this)
                        .setRequestTag(requestTag)
                        .setRequestMode(0)
                        .build();
                networkRequester.sendRequest();
                break;
            case NetworkConstants.RequestTagType.DEL_TEMP_IMAGE:
                jsonObject = Utility.getRequestParam(context, null);
                // The body names the server filename to delete, as imageName.
                Utility.addParamJson(jsonObject, imageObject(fileName));
                networkRequester = new NetworkRequester.RequestBuilder(context)
                        .setRequestType(1)
                        .setUrl(NetworkConstants.deleteUploadTempImage)
                        .setReqParams(jsonObject)
                        .setListener(this)
                        .setRequestTag(requestTag)
                        .setRequestMode(0)
                        .build();
                networkRequester.sendRequest();
                break;
        }

    }

    private JSONObject imageObject(String fileName) {
        // Builds {"imageName": fileName}. If put fails, the error is printed and an empty object
        // is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imageName", fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private JSONObject subCatObject(int id) {
        // Builds {"subCategoryId": id} for the sub-division lookup.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subCategoryId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        // Every tag just closes the dialog. No request is retried and no local state changes.
        super.onErrorResponse(error, requestTag);
        progressDialog.cancel();

    }

    @Override
    public void onSuccessResponse(Object object, int requestTag) {
        // Closes the dialog, then parses the reply by the tag that made the request.
        super.onSuccessResponse(object, requestTag);
        progressDialog.cancel();
        JSONObject jsonObject = null;
        switch (requestTag) {
            case NetworkConstants.RequestTagType.POST_RENT_DETAILS:

                try {
                    jsonObject = new JSONObject(object.toString());
                    JSONObject responseObject = new JSONObject(jsonObject.getString("response"));
                    // The new product id and login type are stored in the arguments. showAlert
                    // hands these arguments to the login screen when no user is stored.
                    getArguments().putInt("product_id", responseObject.optInt("productId"));
                    getArguments().putInt("login_type", RSConstants.LoginType.POST_RENT);
                    showAlert();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case NetworkConstants.RequestTagType.DEL_TEMP_IMAGE:
                try {
                    jsonObject = new JSONObject(object.toString());
                    // The delete counts only when success is true. The response field holds the
                    // filename that deleteImage matches.
                    if (jsonObject.getBoolean("success"))
                        deleteImage(jsonObject.getString("response"));
                    else
                        Utility.t(context, "Something Wrong");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case NetworkConstants.RequestTagType.SUB_SUB_CATEGORY:
                // A new list replaces any earlier one on each response, and the dropdown gets a
                // fresh adapter over it.
                subSubCategoryArrayList = new ArrayList<SubSubCategoryVO>();
                try {
                    jsonObject = new JSONObject(object.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        subSubCategoryArrayList.add(new SubSubCategoryVO((JSONObject) jsonArray.get(i)));
                    }
                    subSubCategoryAdapter = new SubSubCategoryAdapter(context, R.layout.cat_exposed_dropdown_popup_item, subSubCategoryArrayList);
                    editTextFilledExposedDropdownSubSubCat.setAdapter(subSubCategoryAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void showAlert() {
        // The message and the OK action depend on userVO. Null shows a login prompt and opens the
        // login dashboard. A logged-in user sees a success message and the thank-you screen. A
        // stored user who is not logged in gets no message, and OK only closes the dialog.
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(context, R.style.ThemeOverlay_Catalog_MaterialAlertDialog_OutlinedButton);
        builder.setTitle("Rent Shutter");
        builder.setCancelable(false);
        String msg;
        if (userVO != null) {
            if (userVO.isLoggedIn()) {
                msg = "Successfully Submitted Post Rent Ad";
                builder.setMessage(msg);
            }
        } else {
            msg = "Without login your Ad will not approved. Please login.";
            builder.setMessage(msg);
        }

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (userVO != null) {
                    if (userVO.isLoggedIn()) {
                        ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.THANK_YOU_POST, null, RSConstants.FragTransaction.REPLACE);
                    }
                } else {
                    ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.LOGIN_DASHBOARD, getArguments(), RSConstants.FragTransaction.REPLACE);

                }
            }
        });
        builder.show();
    }

    private JSONObject jsonObjectPostRent() {
        // Reads the current text of every field at send time, so edits made after validation are
        // included.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("categoryId", categoryVO.getId());
            jsonObject.put("subCategoryId", subCategoryVO.getId());
            // The sub-division may be typed rather than picked; validate() found its name in the list.
            for (SubSubCategoryVO subDivision : subSubCategoryArrayList)
                if (subDivision.getSubSubCategoryName().equals(editTextFilledExposedDropdownSubSubCat.getText().toString()))
                    subSubCategoryVO = subDivision;
            jsonObject.put("subSubCategoryId", subSubCategoryVO.getId());
            jsonObject.put("productName", inputTitle.getText().toString());
            jsonObject.put("productDescription", inputDescription.getText().toString());
            jsonObject.put("cost", inputPrice.getText().toString());
            // The tenure may be typed rather than picked; validate() found it among the values.
            tenureValue = editTextFilledExposedDropdownTenure.getText().toString();
            jsonObject.put("dayMonthYearBasis", tenureValue);
            jsonObject.put("securityMoney", inputSecurityRate.getText().toString());
            jsonObject.put("Address", inputAddress.getText().toString());
            jsonObject.put("locality", inputLocality.getText().toString());
            jsonObject.put("city", inputCity.getText().toString());
            jsonObject.put("landmark", inputLandmark.getText().toString());
            jsonObject.put("country", inputCountry.getText().toString());
            jsonObject.put("pincode", inputPinCode.getText().toString());
            jsonObject.put("state", inputState.getText().toString());
            // The flag starts false, so without a map pick or a current-location tap the
            // coordinates are the device location fetched just before this call.
            if(isCompleteAddress) {
                jsonObject.put("longitude", pickedLocation.getLng());
                jsonObject.put("latitude", pickedLocation.getLat());
            }
            else{
                jsonObject.put("longitude",getLongitudeLoc());
                jsonObject.put("latitude",getLatitudeLoc());
            }
            // terms is always true, since the form states that proceeding means agreeing.
            jsonObject.put("terms", true);
            jsonObject.put("device_id", SharedPref.getInstance(context).getString(RSConstants.SharePrefName.PHONE_DEVICE_ID));
            // userId is added only for a stored user who is logged in. A stored but logged-out
            // user still uses the authenticated URL chosen in onLocationReceived.
            if (userVO != null)
                if (userVO.isLoggedIn())
                    jsonObject.put("userId", userVO.getUserId());
            JSONArray jsonArray = new JSONArray();
            // Images are sent in list order, so the photo moved to the front by changePhoto comes
            // first.
            for (int i=0;i<uploadImageList.size();i++) {
                jsonArray.put(uploadImageList.get(i).getJSONObject());
            }
            jsonObject.put("productImage", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The full request body is written to the log.
        Utility.e("json", jsonObject.toString());
        return jsonObject;
    }

    private void setTermsMessage() {
        String text = "By proceeding, you agree to our Terms of Use and Privacy Policy.";
        SpannableString ss = new SpannableString(text);
        String term = "Terms of Use";
        String privacy = "Privacy Policy.";
        // The span bounds come from indexOf on the fixed sentence. Example: Terms of Use starts at
        // 32 and ends at 44 (exclusive); Privacy Policy. runs from 49 to 64, which includes the
        // final period.
        int termStartIndex = text.indexOf(term);
        int termEndIndex = term.length() + termStartIndex;
        int privacyStartIndex = text.indexOf(privacy);
        int privacyEndIndex = privacy.length() + privacyStartIndex;

        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Opens the in-app page with the terms URL type.
                Intent openPrivacy = new Intent(context, PrivacyActivity.class);
                openPrivacy.putExtra("url_type", NetworkConstants.URLType.TERMS);
                context.startActivity(openPrivacy);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn underlined and in the app's accent color instead of the
                // default link style.
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#ec1673"));
            }
        };
        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Opens the same page with the privacy URL type.
                Intent openPrivacy = new Intent(context, PrivacyActivity.class);
                openPrivacy.putExtra("url_type", NetworkConstants.URLType.PRIVACY);
                context.startActivity(openPrivacy);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#ec1673"));
            }
        };
        ss.setSpan(clickableSpanTerms, termStartIndex, termEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpanPrivacy, privacyStartIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsPage.setLinksClickable(true);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan handlers.
        termsPage.setMovementMethod(LinkMovementMethod.getInstance());
        termsPage.setText(ss, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onLocationReceived(int requestCode, boolean success) {
        super.onLocationReceived(requestCode, success);
        if (success) {
            switch (requestCode) {
                case 2:
                    HashMap<String, String> address = Utility.getCompleteAddress(getLatitudeLoc(), getLongitudeLoc(), context);
                    setCompleteAddress(address);
                    break;
                case 1:
                    JSONObject jsonObject = Utility.getRequestParam(context, null);
                    // The listing fields are merged into the base request parameters before
                    // sending.
                    Utility.addParamJson(jsonObject, jsonObjectPostRent());
                    String url;
                    int tokenType;
                    // The endpoint and token type depend only on whether a user row exists, not on
                    // whether that user is logged in.
                    if (userVO != null) {
                        url = NetworkConstants.addProductAuth;
                        tokenType = NetworkConstants.TokenType.FIREBASE;
                    } else {
                        url = NetworkConstants.addProduct;
                        tokenType = NetworkConstants.TokenType.NONE;
                    }
                    NetworkRequester networkRequester = new NetworkRequester.RequestBuilder(context)
                            .setUrl(url)
                            .setRequestType(1)
                            .setReqParams(jsonObject)
                            .setRequestTag(NetworkConstants.RequestTagType.POST_RENT_DETAILS)
                            .setListener(this)
                            .setTokenType(tokenType)
                            .setRequestMode(0)
                            .build();
                    networkRequester.sendRequest();
                    break;
            }
        }
    }

    private void setCompleteAddress(HashMap<String, String> address)
    {
        // Fills the fields from the address map's keys. Locality joins two values with a space; if
        // either is missing, Java string concatenation writes the word null.
        inputAddress.setText(address.get("address_line"));
        inputCity.setText(address.get("city"));
        inputState.setText(address.get("state"));
        inputPinCode.setText(address.get("postal_code"));
        inputCountry.setText(address.get("country"));
        inputLocality.setText(address.get("sub_locality")+" "+address.get("locality"));
    }

    private class TWatcher implements TextWatcher {

        private View view;

        private TWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (view.getId()) {

                case R.id.title:
                    Validation.validateEmptyView(inputTitle, getActivity(), inputLayoutTitle, getString(R.string.err_msg_title));
                    break;
                case R.id.description:
                    Validation.validateEmptyView(inputDescription, getActivity(), inputLayoutDescription, getString(R.string.err_msg_decription));
                    break;
                case R.id.security_rate:
                    Validation.validateEmptyView(inputSecurityRate, getActivity(), inputLayoutSecurityRate, getString(R.string.err_msg_security_rate));
                    break;
                case R.id.price:
                    Validation.validateEmptyView(inputPrice, getActivity(), inputLayoutPrice, getString(R.string.err_msg_price));
                    break;
                case R.id.address:
                    Validation.validateEmptyView(inputAddress, getActivity(), inputLayoutAddress, getString(R.string.err_msg_Address));
                    break;
                case R.id.city:
                    Validation.validateEmptyView(inputCity, getActivity(), inputLayoutCity, getString(R.string.err_msg_city));
                    break;
                case R.id.locality:
                    Validation.validateEmptyView(inputLocality, getActivity(), inputLayoutLocality, getString(R.string.err_msg_locality));
                    break;
                case R.id.pincode:
                    Validation.validateEmptyView(inputPinCode, getActivity(), inputLayoutPinCode, getString(R.string.err_msg_pincode));
                    break;
                case R.id.state:
                    Validation.validateEmptyView(inputState, getActivity(), inputLayoutState, getString(R.string.err_msg_state));
                    break;
                case R.id.inputCountry:
                    Validation.validateEmptyView(inputCountry, getActivity(), inputLayoutCountry, getString(R.string.err_msg_Country));
                    break;
            }
        }
    }

}
