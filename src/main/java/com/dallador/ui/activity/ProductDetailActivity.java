/*
 * Shows one rental product fetched from the server and lets the user pick a tenure, add the
 * product to a cart, contact its owner or mark it as a favourite. The work runs as a chain:
 * onCreate requests the details, the details reply parses productDetailsVO and requests the KYC
 * flag, and the KYC reply sets isKyc and asks for the device location with code 1. Once that
 * location is saved, updateUI fills the views, builds the tenure seek bar, requests similar
 * products and places the map marker. Adding or removing a favourite reloads the details, so the
 * whole chain runs again. productDetailsVO, userVO and googleMap are shared by these steps.
 * showLocation is called both when the map becomes ready and after the data loads, because either
 * can happen first.
 */
package com.dallador.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import chat_module.common.custom_view.LoadingDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dallador.R;
import com.dallador.adapter.ImageAdapter;
import com.dallador.adapter.similar.SimilarProductListAdapter;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.map.ShowRenterMapActivity;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.network.interfaces.NetworkResponseListener;
import com.dallador.ui.LocationActivity;
import com.dallador.utill.PermissionUtility;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.dallador.vo.AllProductVO;
import com.dallador.vo.CartVO;
import com.dallador.vo.ProductDetailsVO;
import com.dallador.vo.UserVO;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its results through callbacks: server replies arrive in onSuccessResponse or
 * onErrorResponse keyed by request tag, location results arrive in onLocationReceived keyed by
 * request code, the map arrives in onMapReady, and taps on similar items arrive in onGetProductId.
 */
public class ProductDetailActivity extends LocationActivity implements OnMapReadyCallback, NetworkResponseListener, View.OnClickListener, SimilarProductListAdapter.OnItemClickListener {

	private Toolbar toolbar;
	private SharedPref sharedPref;
	private RecyclerView similarProductRv;
	private ArrayList<AllProductVO> similarProductList;
	private SimilarProductListAdapter similarProductRvAdapter;
	/**
	 * Null until the first details reply and replaced on each reload. Its tenure field is
	 * overwritten by the seek bar, and that value is what the cart requests send.
	 */
	private ProductDetailsVO productDetailsVO;
	private TextView productName, productDetails, securityPrice;
	private TextView securityPrice1;
	private TextView noDataSimilarProductFound;
	private TextView rentPrice;
	private TextView rentPrice1;
	private LinearLayout similarProductLayout;
	private MapView mapView;
	private GoogleMap googleMap;
	private MenuItem fvtMenuItem;
	private ProgressBar similarProgress;
	private TextView currentLocationProduct;
	/**
	 * Set from the KYC reply. It chooses between the verified and unverified layouts in updateUI
	 * and is also handed to the banner adapter.
	 */
	private boolean isKyc;
	private LinearLayout unVerifyView;
	private LinearLayout verifyView;

	private CollapsingToolbarLayout collapsingToolbarLayout;
	private LinearLayout seekBarLayout;
	private IndicatorSeekBar indicatorSeekBar;
	private TextView resultSeekBar;

	/**
	 * Read once in onCreate from the local database. Null means no stored user, which sends cart
	 * adds to the local cart table instead of the server.
	 */
	private UserVO userVO;
	private Button direct;

	public LoadingDialog progressDialog;
	private Button cart;
	private TextView rentText;
	private TextView rentText1;
	/**
	 * The launching intent. Its "productId" extra is read again whenever a favourite change
	 * triggers a reload.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		progressDialog = new LoadingDialog(this);
		progressDialog.setCancelable(false);
		similarProductLayout = findViewById(R.id.smilarProductLayout);
		collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
		noDataSimilarProductFound = findViewById(R.id.no_data);

		resultSeekBar=findViewById(R.id.progress_result);
		similarProgress=findViewById(R.id.similarProgress);
		collapsingToolbarLayout.setTitleEnabled(false);
		productName = findViewById(R.id.product_name);
		productDetails = findViewById(R.id.product_details);
		securityPrice = findViewById(R.id.security_rate);
		unVerifyView = findViewById(R.id.unVerifyView);
		verifyView = findViewById(R.id.verifyView);

		securityPrice1 = findViewById(R.id.security_rate1);
		direct = findViewById(R.id.direct);
		rentPrice = findViewById(R.id.rentPrice);
		rentPrice1 = findViewById(R.id.rentPrice1);
		similarProductRv = findViewById(R.id.similarProductRv);
		seekBarLayout = findViewById(R.id.seek);
		rentText = findViewById(R.id.rent_txt);
		rentText1 = findViewById(R.id.rent_txt1);
		currentLocationProduct = findViewById(R.id.current_location_product);
		cart = findViewById(R.id.cart);

		direct.setOnClickListener(this);
		cart.setOnClickListener(this);
		mapView = findViewById(R.id.map_view);
		// The map view's lifecycle is forwarded by hand here, with no saved state, and again in
		// onDestroy.
		mapView.onCreate(null);
		// onMapReady is called later, and nothing fixes whether it comes before or after the
		// product data, which is why showLocation checks for both.
		mapView.getMapAsync(this);

		mapView.onResume();
		similarProductRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

		sharedPref = new SharedPref(this);
		// The user row is looked up by the int saved under "user_id". It may be null when no such
		// row exists.
		userVO = RentDatabase.getAppDatabase(this).getUserDao().getUserData(sharedPref.getInt("user_id"));
		intent = getIntent();
		if (intent != null) {
			if (Utility.isOnline(this)) {
				// String.valueOf turns a missing extra into the text "null", so a request is still
				// sent, with productId "null".
				requestForProductDetails(String.valueOf(intent.getStringExtra("productId")));
			} else {
				Utility.setInternetToast(this);
			}
		}

	}

	@Override
	public void onLocationReceived(int requestCode, boolean isLocationSaved) {
		super.onLocationReceived(requestCode, isLocationSaved);
		if (isLocationSaved) {
			// 1: show the loaded product, 2: add it to the local cart
			switch (requestCode) {
				case 1:
					updateUI();
					break;
				case 2:
					addToCartDatabase();
					break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated straight into the toolbar. The favourite item is shown only to a
		// stored user who is logged in.
		toolbar.inflateMenu(R.menu.menu_prdouct_details);
		MenuItem cartMenuItem = toolbar.getMenu().findItem(R.id.cart);
		if (userVO != null && userVO.isLoggedIn()) {
			toolbar.getMenu().findItem(R.id.fvt).setVisible(true);
		} else {
			toolbar.getMenu().findItem(R.id.fvt).setVisible(false);

		}
		MenuItemCompat.setActionView(cartMenuItem, R.layout.menu_cart_badge);
		// Sets the badge from the stored cart count once the badge layout is attached as the cart
		// item's action view.
		Utility.updateCartCounterUI(toolbar, this);

		MenuItemCompat.getActionView(cartMenuItem).findViewById(R.id.cart_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utility.onCartMenuItemClicked(ProductDetailActivity.this);
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				if (item != null) {
					if (item.getItemId() == android.R.id.home) {
						// Up navigation behaves the same as the back button.
						onBackPressed();
					}
				}
				break;
			case R.id.fvt:
				// The reply to either favourite request reloads the details, and updateUI then
				// sets the icon from the new isFvt value.
				if (productDetailsVO != null) {
					if (userVO != null && userVO.isLoggedIn()) {
						if (productDetailsVO.isFvt()) {
							if (Utility.isOnline(this)) {
								requestForUnFavourite(productDetailsVO.getProductId());
							} else {
								Utility.setInternetToast(this);
							}
						} else {
							if (Utility.isOnline(this)) {
								requestForAddToFavourite(productDetailsVO.getProductId());
							} else {
								Utility.setInternetToast(this);
							}
						}
					}
				}
				break;
			default:
				break;
		}
		// The superclass still receives both handled items.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the badge from the stored count each time the screen returns to the front.
		Utility.updateCartCounterUI(toolbar, this);
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before the activity's own teardown.
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Needs productDetailsVO and isKyc to be set already, so it is called only from updateUI. It
	 * builds a new adapter on every call.
	 */
	private void bannerView() {
		ViewPager bannerView = findViewById(R.id.view_pager);
		ImageAdapter imageAdapter = new ImageAdapter(ProductDetailActivity.this, productDetailsVO.getImageList(), isKyc,productDetailsVO.isFeatured());
		bannerView.setAdapter(imageAdapter);
	}

	@Override
	public void onClick(View v) {
		// Both buttons act on the product, so nothing happens until its details have arrived.
		if (productDetailsVO == null)
			return;
		switch (v.getId()) {
			case R.id.direct:
				// An out-of-stock product blocks both contacting the owner and adding to the cart.
				if (!productDetailsVO.isOutOfStock()) {
					Intent intent = new Intent(this, ContactOwnerActivity.class);
					intent.putExtra("isFeatured",productDetailsVO.isFeatured());
					intent.putExtra("product_id", productDetailsVO.getProductId());
					startActivity(intent);
				} else {
					Utility.t(this, "Sorry !! Product is out of stock.");
				}
				break;
			case R.id.cart:
				if (!productDetailsVO.isOutOfStock()) {
					// With no stored user, the cart add first waits for a location with code 2 and
					// then goes to the local database. A logged-in user goes to the server. A
					// stored user who is logged out gets no action.
					if (userVO == null) {
						requestForLocation(2);
					} else {
						if (userVO.isLoggedIn()) {
							if (Utility.isOnline(this)) {
								requestForSaveCart();
							} else {
								Utility.setInternetToast(this);
							}
						}
					}
				} else {
					Utility.t(this, "Sorry !! Product is out of stock.");
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Shows the blocking dialog, which is cancelled by whichever response handler runs. This
	 * request and the similar-product request use token type 0, the cart and add-favourite
	 * requests use 1, and the unfavourite request sets none.
	 */
	private void requestForProductDetails(String productId) {
		progressDialog.show();
		JSONObject requestJson = Utility.getRequestParam(this, null);
		JSONObject dataJson = jsonObject(productId);
		Utility.addParamJson(requestJson, dataJson);
		new NetworkRequester.RequestBuilder(this).setRequestType(1)
				.setUrl(NetworkConstants.getProductDetails)
				.setListener(this)
				.setReqParams(requestJson)
				.setTokenType(0)
				.setRequestTag(NetworkConstants.RequestTagType.PRODUCT_DETAILS)
				.setRequestMode(0)
				.build().sendRequest();

	}

	/**
	 * Second step of the load, sent only from the details reply. It shows the dialog again, right
	 * after that reply cancelled it.
	 */
	private void requestForProductKYC(int productId) {
		progressDialog.show();
		JSONObject requestJson = Utility.getRequestParam(this, null);
		JSONObject dataJson = jsonObjectForProductKYC(productId);
		Utility.addParamJson(requestJson, dataJson);

		new NetworkRequester.RequestBuilder(this).setRequestType(1)
				.setUrl(NetworkConstants.getProductKyc)
				.setListener(this)
				.setReqParams(requestJson)
				.setRequestTag(NetworkConstants.RequestTagType.IS_PRODUCT_KYC)
				.setRequestMode(0)
				.build().sendRequest();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stores the map and places the marker if the product has already loaded.
		MapsInitializer.initialize(this);
		this.googleMap = googleMap;
		showLocation();
	}

	@Override
	public void onErrorResponse(VolleyError error, int requestTag) {
		// Shared by every request tag. It closes both progress indicators and does not retry, so a
		// failed details or KYC request leaves the screen unfilled.
		progressDialog.cancel();
		similarProgress.setVisibility(View.GONE);

		// Picks the message by Volley error subtype. NoConnectionError is a subtype of
		// NetworkError, so it is tested first. Both give the same text here, as does an auth
		// failure.
		String msg = "Something wrong please check";
		if (error instanceof NoConnectionError) {
			msg = "Cannot connect to Internet...Please check your connection!";
		} else if (error instanceof ServerError) {
			msg = "The server could not be found. Please try again after some time!!";
		} else if (error instanceof AuthFailureError) {
			msg = "Cannot connect to Internet...Please check your connection!";
		} else if (error instanceof ParseError) {
			msg = "Parsing error! Please try again after some time!!";
		} else if (error instanceof NetworkError) {
			msg = "Cannot connect to Internet...Please check your connection!";
		} else if (error instanceof TimeoutError) {
			msg = "Connection TimeOut! Please check your internet connection.";
		}
		Utility.t(this, msg);
	}


	@Override
	public void onSuccessResponse(Object result, int requestTag) {
		// Cancelled for every tag, including the details reply just before requestForProductKYC
		// shows the dialog again.
		progressDialog.cancel();

		switch (requestTag) {
			case NetworkConstants.RequestTagType.PRODUCT_DETAILS:
				JSONObject jsonResponse = null;
				try {
					jsonResponse = new JSONObject(result.toString());
					productDetailsVO = null;
					// The "response" field is read as a string and parsed by ProductDetailsVO. A
					// JSONException shows the generic toast and ends the chain before the KYC
					// request.
					productDetailsVO = new ProductDetailsVO(jsonResponse.getString("response"));
					requestForProductKYC(productDetailsVO.getProductId());
				} catch (JSONException e) {
					e.printStackTrace();
					Utility.t(this, "Something wrong please check");
				}
				break;
			case NetworkConstants.RequestTagType.ADD_TO_CART:
				try {
					JSONObject cartResponse = new JSONObject(result.toString());
					// The server message decides the count. "product already in cart" (any case)
					// leaves the count unchanged. "Data updated" shows success without
					// incrementing, because an existing entry was changed. Any other message adds
					// 1 to the stored count.
					String message = cartResponse.getString("Message");
					if (message.equalsIgnoreCase("product already in cart")) {
						Utility.t(this, "Product already in cart");
					} else {
						if (!message.equalsIgnoreCase("Data updated")) {
							addCartCount(1);
						}

						Utility.t(this, "Successfully Added to cart");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case NetworkConstants.RequestTagType.UN_FVT:
				// Reloads the product so the favourite icon matches the server. This reruns KYC,
				// the location step and updateUI, which rebuilds the seek bar and resets the
				// tenure.
				if (intent == null) {
					return;
				}
				if (Utility.isOnline(ProductDetailActivity.this)) {
					requestForProductDetails(String.valueOf(intent.getStringExtra("productId")));
				} else {
					Utility.setInternetToast(ProductDetailActivity.this);
				}
				break;
			case NetworkConstants.RequestTagType.FVT:
				if (intent == null) {
					return;
				}
				if (Utility.isOnline(ProductDetailActivity.this)) {
					requestForProductDetails(String.valueOf(intent.getStringExtra("productId")));
				} else {
					Utility.setInternetToast(ProductDetailActivity.this);
				}
				break;
			case NetworkConstants.RequestTagType.IS_PRODUCT_KYC:
				try {
					AllProductVO allProductVO = null;
					JSONObject jsonObject = new JSONObject(result.toString());
					JSONArray productArray = jsonObject.getJSONArray("response");
					// Only the last element of the response array sets isKyc; earlier elements are
					// parsed and dropped. An empty array leaves the product unverified.
					for (int i = 0; i < productArray.length(); i++) {
						JSONObject productObj = (JSONObject) productArray.get(i);
						allProductVO = new AllProductVO(productObj);
					}
					isKyc = allProductVO != null && allProductVO.isKycCount();
					// Display waits for a saved location, so that the distance text and the
					// similar-product query use it.
					requestForLocation(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case NetworkConstants.RequestTagType.SIMILAR_PRODUCT:
				similarProgress.setVisibility(View.GONE);
				// A fresh list is built for every reply. If parsing fails partway, the items
				// parsed so far are still shown.
				similarProductList = new ArrayList<>();
				similarProductList.clear();
				try {
					JSONObject jsonObject = new JSONObject(result.toString());
					JSONArray productArray = jsonObject.getJSONArray("response");
					for (int i = 0; i < productArray.length(); i++) {
						JSONObject productObj = (JSONObject) productArray.get(i);
						AllProductVO allProductVO = new AllProductVO(productObj);
						similarProductList.add(allProductVO);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setProductList(similarProductList);
				break;
		}
	}

	/**
	 * Reached through location code 1. It needs productDetailsVO to be non-null, because several
	 * lines dereference it without a check.
	 */
	private void updateUI() {
		if (isKyc) {
			cart.setVisibility(View.VISIBLE);
			verifyView.setVisibility(View.VISIBLE);
			unVerifyView.setVisibility(View.GONE);
		} else {
			verifyView.setVisibility(View.GONE);
			cart.setVisibility(View.GONE);
			// For an unverified product, the cart button is hidden and the contact button is
			// stretched to fill the row with weight 1, centred and without its icon. The
			// unverified notice is shown only when the product is not featured.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
			direct.setLayoutParams(params);
			direct.setGravity(Gravity.CENTER);
			direct.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			if (!productDetailsVO.isFeatured()) {
				unVerifyView.setVisibility(View.VISIBLE);
			} else {
				unVerifyView.setVisibility(View.GONE);
			}
		}
		bannerView();
		productName.setText(productDetailsVO.getProductName());
		productDetails.setText(productDetailsVO.getProductDescription());
		toolbar.setTitle(productDetailsVO.getCategoryName());
		// The currency symbol comes from the product's coordinates. The same price text goes into
		// two pairs of views.
		securityPrice1.setText(Utility.getCurrencySymbol(productDetailsVO.getLatitude(), productDetailsVO.getLongitude(), ProductDetailActivity.this) + productDetailsVO.getSecurityMoney());
		securityPrice.setText(Utility.getCurrencySymbol(productDetailsVO.getLatitude(), productDetailsVO.getLongitude(), ProductDetailActivity.this) + productDetailsVO.getSecurityMoney());
		rentPrice.setText(Utility.getCurrencySymbol(productDetailsVO.getLatitude(), productDetailsVO.getLongitude(), ProductDetailActivity.this) + productDetailsVO.getCost() + " " + productDetailsVO.getDayMonthYearBasis());
		rentText.setText(productDetailsVO.getDayMonthYearBasis() + " Rent");
		rentPrice1.setText(Utility.getCurrencySymbol(productDetailsVO.getLatitude(), productDetailsVO.getLongitude(), ProductDetailActivity.this) + productDetailsVO.getCost() + " " + productDetailsVO.getDayMonthYearBasis());
		rentText1.setText(productDetailsVO.getDayMonthYearBasis() + " Rent");
		// The distance text is set only when location permission is granted. Otherwise the view
		// keeps its layout text, but it is still clickable.
		if (PermissionUtility.checkPermissionLocation(ProductDetailActivity.this)) {
			currentLocationProduct.setText(Utility.distFromKm(getLatitudeLoc(), getLongitudeLoc(), productDetailsVO.getLatitude(), productDetailsVO.getLongitude()) + " km from current location");
		}

		currentLocationProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ProductDetailActivity.this, ShowRenterMapActivity.class);
				intent.putExtra("product_details", productDetailsVO);
				startActivity(intent);
			}
		});

		// The map may still be loading; the distance line above opens the same screen.
		if (googleMap != null)
			googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latLng) {
					Intent intent = new Intent(ProductDetailActivity.this, ShowRenterMapActivity.class);
					intent.putExtra("product_details", productDetailsVO);
					startActivity(intent);

				}
			});

		if (toolbar.getMenu().findItem(R.id.fvt) != null && productDetailsVO != null && userVO != null) {
			if (userVO.isLoggedIn()) {
				if (productDetailsVO.isFvt()) {
					// The white icon marks a product that is already a favourite.
					toolbar.getMenu().findItem(R.id.fvt).setIcon(getResources().getDrawable(R.drawable.ic_favorite_white));
				} else {
					toolbar.getMenu().findItem(R.id.fvt).setIcon(getResources().getDrawable(R.drawable.ic_favorite));

				}
			}

		}
		// The seek bar is rebuilt on every load, which resets the tenure to the minimum for its
		// basis.
		setSeekbarForDayMonthYearBasis(productDetailsVO.getDayMonthYearBasis());

		// Sends the similar-product query with the loaded product, then places the marker if the
		// map is already ready.
		requestForSimilarProduct();
		showLocation();

	}

	/**
	 * An empty list hides the section with INVISIBLE, so its space stays reserved, and shows the
	 * no-data text. The adapter is replaced on every call.
	 */
	private void setProductList(ArrayList<AllProductVO> list) {
		if (list.isEmpty()) {
			similarProductLayout.setVisibility(View.INVISIBLE);
			noDataSimilarProductFound.setVisibility(View.VISIBLE);
			similarProductRv.setVisibility(View.GONE);
		} else {
			similarProductLayout.setVisibility(View.VISIBLE);
			noDataSimilarProductFound.setVisibility(View.GONE);
			similarProductRv.setVisibility(View.VISIBLE);
		}

		similarProductRvAdapter = new SimilarProductListAdapter(ProductDetailActivity.this, list, this);
		similarProductRv.setAdapter(similarProductRvAdapter);
	}

	@Override
	public void onGetProductId(AllProductVO allProductVO) {
		Intent intent = new Intent(this, ProductDetailActivity.class);
		intent.putExtra("productId", String.valueOf(allProductVO.getId()));
		startActivity(intent);

	}

	/**
	 * Does nothing until both the map and the product are present. It then centres at zoom 14 on
	 * the product's coordinates and adds a marker, once per call.
	 */
	void showLocation() {
		if (googleMap == null) {
			return;
		}

		if (productDetailsVO != null) {
			LatLng gpsLatLng = new LatLng(productDetailsVO.getLatitude(), productDetailsVO.getLongitude());
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gpsLatLng, 14.0f));
			MarkerOptions markerOptions = new MarkerOptions();

			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker))
					.position(gpsLatLng);

			googleMap.addMarker(markerOptions);
		}

	}

	/**
	 * Local cart entries are keyed by product id. A new entry copies the product, takes the first
	 * image's file name (so it needs a non-empty image list) and stores the device location. An
	 * existing entry with the same tenure gives "already in cart". A different tenure, for example
	 * stored 3 and picked 12, updates only the tenure and leaves the count unchanged.
	 */
	private void addToCartDatabase() {
		CartVO cartVO = RentDatabase.getAppDatabase(this).getCartDao().cartVo(productDetailsVO.getProductId());
		if (cartVO == null) {
			cartVO = new CartVO();
			cartVO.setTenure(productDetailsVO.getTenure());
			cartVO.setCost(productDetailsVO.getCost());
			cartVO.setProductId(productDetailsVO.getProductId());
			cartVO.setProductName(productDetailsVO.getProductName());
			cartVO.setDayMonthYearBasis(productDetailsVO.getDayMonthYearBasis());
			cartVO.setSecurityMoney(productDetailsVO.getSecurityMoney());
			cartVO.setFileName(productDetailsVO.getImageList().get(0).getFileName());
			cartVO.setOutOfStock(false);
			cartVO.setLatitude(getLatitudeLoc());
			cartVO.setLongitude(getLongitudeLoc());
			RentDatabase.getAppDatabase(this).getCartDao().insert(cartVO);
			Utility.t(this, "Successfully Added to cart");
			addCartCount(1);
		} else {
			if (cartVO.getTenure() == productDetailsVO.getTenure()) {
				Utility.t(this, "Product already in cart");
			} else {
				cartVO.setTenure(productDetailsVO.getTenure());
				RentDatabase.getAppDatabase(this).getCartDao().update(cartVO);
				Utility.t(this, "Successfully Added to cart");
			}
		}
	}


	/**
	 * Adds to the int stored under "cart" and redraws the badge. For example, a stored 2 plus 1
	 * becomes 3.
	 */
	private void addCartCount(int count) {
		int cartCount = count + sharedPref.getInt("cart");
		sharedPref.saveInt("cart", cartCount);
		Utility.updateCartCounterUI(toolbar, this);
	}

	/**
	 * Searches by current location, by the first word of the description and of the name, and by
	 * the product and category ids. The spinner is hidden by either response handler.
	 */
	private void requestForSimilarProduct() {
		similarProgress.setVisibility(View.VISIBLE);
		JSONObject requestJson = Utility.getRequestParam(this, null);
		JSONObject dataJson = jsonObjectForSimilarProduct();
		Utility.addParamJson(requestJson, dataJson);

		new NetworkRequester.RequestBuilder(this).setRequestType(1)
				.setUrl(NetworkConstants.getSimilarProduct)
				.setTokenType(0)
				.setListener(this)
				.setReqParams(requestJson)
				.setRequestTag(NetworkConstants.RequestTagType.SIMILAR_PRODUCT)
				.setRequestMode(0)
				.build().sendRequest();

	}

	/**
	 * addToCartJson dereferences userVO. onClick sends this request only when userVO is non-null
	 * and logged in.
	 */
	private void requestForSaveCart() {
		progressDialog.show();
		JSONObject requestJson = Utility.getRequestParam(this, null);
		JSONObject dataJson = addToCartJson();
		Utility.addParamJson(requestJson, dataJson);
		new NetworkRequester.RequestBuilder(this).setRequestType(1).setUrl(NetworkConstants.addToCart)
				.setListener(this)
				.setReqParams(requestJson)
				.setTokenType(1)
				.setRequestTag(NetworkConstants.RequestTagType.ADD_TO_CART)
				.setRequestMode(0)
				.build()
				.sendRequest();

	}

	/**
	 * Uses the same body as the unfavourite request: userId and productId.
	 */
	private void requestForAddToFavourite(int productId) {
		progressDialog.show();
		JSONObject requestJson = Utility.getRequestParam(this, null);
		JSONObject dataJson = jsonObjectForUnFavourite(productId);
		Utility.addParamJson(requestJson, dataJson);
		new NetworkRequester.RequestBuilder(this).setRequestType(1).
				setUrl(NetworkConstants.addToFavourite).
				setTokenType(1).setListener(this).setReqParams(requestJson).
				setRequestTag(NetworkConstants.RequestTagType.FVT).
				setRequestMode(0).build().sendRequest();
	}

	private void requestForUnFavourite(int productId) {
		progressDialog.show();
		JSONObject requestJson = Utility.getRequestParam(this, null);
		JSONObject dataJson = jsonObjectForUnFavourite(productId);
		Utility.addParamJson(requestJson, dataJson);
		new NetworkRequester.RequestBuilder(this).setRequestType(1).setUrl(NetworkConstants.unFavourite).setListener(this).
				setReqParams(requestJson).setRequestTag(NetworkConstants.RequestTagType.UN_FVT).setRequestMode(0).build().sendRequest();
	}

	private JSONObject addToCartJson() {
		JSONObject json = new JSONObject();
		try {

			json.put("productId", productDetailsVO.getProductId());
			json.put("userId", userVO.getUserId());
			// The tenure is the value last set by the seek bar.
			json.put("tenure", productDetailsVO.getTenure());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private JSONObject jsonObjectForUnFavourite(int productId) {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userVO.getUserId());
			json.put("productId", productId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;

	}


	/**
	 * A user who is not logged in sends only productId.
	 */
	private JSONObject jsonObject(String productId) {
		JSONObject json = new JSONObject();
		try {
			json.put("productId", productId);
			if (userVO != null) {
				if (userVO.isLoggedIn()) {
					json.put("userId", userVO.getUserId());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private JSONObject jsonObjectForProductKYC(int productId) {
		JSONObject json = new JSONObject();
		try {
			json.put("productId", productId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}


	private JSONObject jsonObjectForSimilarProduct() {
		JSONObject json = new JSONObject();
		try {
			json.put("latitude", getLatitudeLoc());
			json.put("longitude", getLongitudeLoc());
			json.put("productDescriptionSearch", getFirstWord(productDetailsVO.getProductDescription()));
			json.put("productSearch", getFirstWord(productDetailsVO.getProductName()));
			json.put("productId", productDetailsVO.getProductId());
			json.put("categoryId", productDetailsVO.getCategoryId());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Splitting with limit 2 keeps the text before the first space. For example, "Red mountain
	 * bike" gives "Red", text with no space comes back whole, and " bike" gives an empty string.
	 */
	private String getFirstWord(String text) {
		return text.split(" ", 2)[0];
	}

	/**
	 * basis must be exactly "Day", "Month" or "Year"; the switch is case-sensitive. Day covers 15
	 * to 180 on 6 ticks, Month 3 to 36 on 6 ticks, and Year 1 to 7 on 7 ticks; each starts at its
	 * minimum.
	 */
	private void setSeekbarForDayMonthYearBasis(String basis) {
		// Switching on a null basis throws NullPointerException. A basis outside the three cases
		// builds no new bar.
		switch (basis) {
			case "Day":
				List<String> tickTextsList = new ArrayList<>();

				IndicatorSeekBar.Builder builderDay = new IndicatorSeekBar.Builder(this);
				builderDay.setIndicatorStay(true)
						.setSeekBarType(3)
						.setMax(180f)
						.setMin(15f)
						.setTickNum(6)
						.setProgress(15f)
						.setTextArray(R.array.indicator_seek_bar_day)
						.setBackgroundTrackSize(2)
						.setIndicatorCustomTopContentLayout(R.layout.custom_top_content_view_rect_day)
						.setProgressTrackSize(4)
						.setProgressTrackColor(Color.parseColor("#ec1673"))
						.touchToSeek(false)
						.setIndicatorType(1);
				indicatorSeekBar = builderDay.build();
				break;
			case "Month":
				IndicatorSeekBar.Builder builderMonth = new IndicatorSeekBar.Builder(this);
				builderMonth.setIndicatorStay(true)
						.setSeekBarType(3)
						.setMax(36f)
						.setMin(3f)
						.setTickNum(6)
						.setProgress(3f)
						.setTextArray(R.array.indicator_seek_bar_month)
						.setBackgroundTrackSize(2)
						.setIndicatorCustomTopContentLayout(R.layout.custom_top_content_view_rect)
						.setProgressTrackSize(4)
						.setProgressTrackColor(Color.parseColor("#ec1673"))
						.touchToSeek(false)
						.setIndicatorType(1);
				indicatorSeekBar = builderMonth.build();
				break;
			case "Year":
				IndicatorSeekBar.Builder builderYear = new IndicatorSeekBar.Builder(this);
				builderYear.setIndicatorStay(true)
						.setSeekBarType(3)
						.setMax(7f)
						.setMin(1f)
						.setTickNum(7)
						.setTextArray(R.array.indicator_seek_bar_year)
						.setProgress(1f)
						.setBackgroundTrackSize(2)
						.setIndicatorCustomTopContentLayout(R.layout.custom_top_content_view_rect_year)
						.setProgressTrackSize(4)
						.setProgressTrackColor(Color.parseColor("#ec1673"))
						.touchToSeek(false)
						.setIndicatorType(1);
				indicatorSeekBar = builderYear.build();
				break;
		}

		// Clears the previous bar so a reload does not stack a second one.
		seekBarLayout.removeAllViews();
		seekBarLayout.addView(indicatorSeekBar);
		// The starting tenure is the minimum, for example 3 for Month, and it is written to the
		// product so a cart add without touching the bar still sends a tenure.
		resultSeekBar.setText("Tenure : "+indicatorSeekBar.getProgress()+" "+ productDetailsVO.getDayMonthYearBasis());
		productDetailsVO.setTenure(indicatorSeekBar.getProgress());

		indicatorSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {

			@Override
			public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {


			}


			@Override
			public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
			// Every move updates both the label and the tenure. For example, a Month bar set to 12
			// shows "Tenure : 12 Month" and stores 12.
			resultSeekBar.setText("Tenure : "+progress+" "+ productDetailsVO.getDayMonthYearBasis());
				productDetailsVO.setTenure(progress);
			}

			@Override
			public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {
			}

			@Override
			public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
			}
		});
	}

}
