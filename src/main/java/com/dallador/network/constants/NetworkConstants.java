/*
 * Holds the app's network constants: int codes grouped in source-only annotation types used like
 * enums, and the endpoint URLs. The URLs are plain static strings built once, during class
 * initialization, by joining getBaseUrl() with a group segment (POSTS or AUTH) and an endpoint
 * name. They therefore reflect the host and port properties as read at that moment. getStaging()
 * picks the host and whether the port is part of the base, and setUrlForPrivacyType maps a URLType
 * code to a page address.
 */
package com.dallador.network.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class will contain all the {@code constants} for network implementation
 */

public class NetworkConstants {

    //Define allowed request type
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReqType {
        /**
         * Annotation members are implicitly public static final, so these are compile-time int
         * constants; SOURCE retention drops the annotation from the class file, leaving it only as
         * a marker on int parameters or fields.
         */
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    // response object type
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReqObj {
        /**
         * Nothing in Java stops other ints being passed where these codes are expected, so callers
         * must keep to the three values.
         */
        int JSON_OBJ = 0;
        int BYTE = 1;
        int JSON_ARR = 2;
    }

    // RequestTag for all request
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestTagType {
        /**
         * Values run from 0 to 45 without repeats, skip 2, and are not in declaration order (20 to
         * 24 and 44 to 45 appear out of sequence), so a new tag must take an unused value rather
         * than one more than the last line.
         */
        int CATEGORY = 0;
        int SUB_CATEGORY = 1;

        //for user signup auth
        int USER_VALIDATE = 3;
        int USER_REGISTER = 4;
        int USER_AUTHENTICATE = 5;

        //PRODUCT related
        int SUB_SUB_CATEGORY = 6;
        int POST_RENT_DETAILS = 7;
        int PRODUCT_DETAILS = 8;
        int UPDATE_PRODUCT_DETAILS = 9;

        int KYC = 10; // kyc validation
        int SEARCH = 11;

        // cart
        int CART_DETAILS = 12;
        int ADD_TO_CART = 13;
        int REMOVE_CART_PRODUCT = 17;

        // Address type
        int ALL_SHIPPING_ADDRESS = 14;
        int Add_NEW_SHIPPING_ADDRESS = 15;
        int EDIT_SHIPPING_ADDRESS = 16;

        // FVT
        int FVT_LIST = 18;
        int UN_FVT = 19;
        int FVT = 25;

        int VALIDATE_USER_AUTHENTICATE = 26;
        int UPDATE_PROFILE = 27;
        int ORDER_LIST = 28;
        int OWNER_INFO = 29;
        int PRODUCT_REQUEST_GENERATE = 30;
        int IS_PRODUCT_KYC  = 31;
        int PROCEED_PAYMENT = 20;
        int PAYMENT_STATUS = 21;
        int CHANGE_PASSWORD = 22;
        int GET_ALL_MY_POST_RENT = 23;
        int DELETE_MY_POST_RENT = 24;
        // for rsfeedback
        int RS_FEEDBACK_APP = 32;
        int MERCHANT_PRODUCT_ORDER_LIST = 33;
        //for merchant product order list
        int customerOrderSpecificList = 34;
        int updateProductAcceptanceMerchant = 35;
        int updateProductCancelCustomer = 36;
        int getRentFullInfo = 37;
        int RENT_PAYMENT_STATUS = 38;
        int updateSuborderNdAmountInfo = 39;
        int updateCourierDetails = 40;

        int addWithoutLoginData = 41;
        int REGISTER_VALIDATE = 42;
        int DEL_TEMP_IMAGE = 43;
        int GET_APP_CONFIG = 45;
        int SIMILAR_PRODUCT = 44;

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TokenType {
        int NONE = 0;
        int FIREBASE = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RefreshType {
        int SWIPE = 1;
        int NO_SWIPE = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface URLType {
        int PRIVACY = 1;
        int TERMS = 2;

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Timeout {
        /**
         * 10 * 1000 evaluates to 10000, one value shared by every request that reads it.
         */
        int REQUEST_TIME = 10 * 1000;
    }

    /**
     * COLON, SLASH, PORT and the host fields are not final, and the endpoint URLs below copy their
     * values during class initialization, so reassigning them later changes only later
     * getBaseUrl() results, not the URLs already built.
     */
    public static String COLON = ":";
    public static String SLASH = "/api/";
    /**
     * Falls back to "80" when the system property is unset; it is appended to the host only while
     * getStaging() is true.
     */
    public static String PORT = System.getProperty("dallador.api.port", "80");

    public static final int CACHE_TIME = 2 * 60;


    /**
     * Both hosts come from system properties with the same default, so unless one property is set
     * they resolve to the same address.
     */
    public static String LIVE_HOST = System.getProperty("dallador.live.host", "http://www.shop-api.example");
    public static String STAGING_HOST = System.getProperty("dallador.api.host", "http://www.shop-api.example");


    private static String getHost() {
        return getStaging() ? STAGING_HOST : LIVE_HOST;
    }


    /**
     * Switching between api hosts
     *
     * @return true for dev and false for live host
     */
    public static boolean getStaging() {
        // Always true here, so getHost() returns STAGING_HOST and both base-URL methods include
        // the port; LIVE_HOST is never selected.
        return true;
    }

    /**
     * POSTS and AUTH must stay declared above the URL fields: static fields initialize in text
     * order, and a non-final String read before its initializer runs is null, which would be
     * concatenated as "null".
     */
    public static String POSTS = "posts/";
    public static String AUTH = "authenticate/";

    public static String getBaseUrl() {
        // Example: with PORT "80" the staging branch yields host + ":80" + "/api/", so every
        // endpoint below starts with host:80/api/.
        return (getStaging() ? getHost() + COLON + PORT : getHost()) + SLASH;
    }

    public static String getBaseUrlForImage() {
        // Same host and port as getBaseUrl() but without the "/api/" suffix.
        return getStaging() ? getHost() + COLON + PORT : getHost();
    }


    /**
     * With the defaults this becomes host:80/api/authenticate/authenticateUser; each AUTH endpoint
     * follows the same pattern with its own name.
     */
    public static String userAuthenticate = getBaseUrl() + AUTH + "authenticateUser";

    public static String proceedPayment = getBaseUrl() + AUTH + "proceedPayment";
    public static String paymentStatus = getBaseUrl() + AUTH + "paymentStatus";
    public static String updateRentPaymentId = getBaseUrl() + AUTH + "updateRentPaymentId";
    public static String removeCart = getBaseUrl() + AUTH + "removeCart";
    public static String getCartDetail = getBaseUrl() + AUTH + "getCartDetail";
    public static String addToCart = getBaseUrl() + AUTH + "addToCart";
    public static String validateUserAuthentication = getBaseUrl() + AUTH + "validateUserAuthentication";
    public static String insertUserAuthentication = getBaseUrl() + AUTH + "insertUserAuthentication";
    public static String updateShippingAddress = getBaseUrl() + AUTH + "updateShippingAddress";

    public static String getShippingAddress = getBaseUrl() + AUTH + "getShippingAddress";
    public static String addShippingAddress = getBaseUrl() + AUTH + "addShippingAddress";
    public static String getFavouriteList = getBaseUrl() + AUTH + "getFavouriteList";
    public static String unFavourite = getBaseUrl() + AUTH + "unFavourite";
    public static String addToFavourite = getBaseUrl() + AUTH + "addToFavourite";
    public static String productRequestGenerator = getBaseUrl() + AUTH + "productRequestGenerator";
    public static String orderList = getBaseUrl() + AUTH + "customerOrdersList";
    public static String updateProductDetails = getBaseUrl() + AUTH + "updateProduct";
    public static String profileUpdate = getBaseUrl() + AUTH + "profileUpdate";
    public static String updateSuborderNdAmountInfo = getBaseUrl() + AUTH + "updateSuborderNdAmountInfo";
    public static String addProductAuth = getBaseUrl() + AUTH + "addProduct";
    public static String getAllPostRent = getBaseUrl() + AUTH + "merchantProductList";
    public static String deletePostRent = getBaseUrl() + AUTH + "deletePostRent";
    public static String merchantProductOrderList = getBaseUrl() + AUTH + "merchantProductOrderList";
    public static String customerOrderSpecificList = getBaseUrl() + AUTH + "customerOrderSpecificList";
    public static String updateCourierDetails = getBaseUrl() + AUTH + "updateCourierDetails";
    public static String updateProductAcceptanceMerchant = getBaseUrl() + AUTH + "updateProductAcceptanceMerchant";
    public static String updateProductCancelCustomer = getBaseUrl() + AUTH + "updateProductCancelCustomer";
    public static String getRentFullInfo = getBaseUrl() + AUTH + "getRentFullInfo";

    /**
     * Endpoints under the posts/ group; the trailing strings are sent exactly as written, so
     * changing one changes the requested path.
     */
    public static String addProduct = getBaseUrl() + POSTS + "addProduct";
    public static String addWithoutLoginData = getBaseUrl() + POSTS + "addWithoutLoginData";
    public static String getAllProduct = getBaseUrl() + POSTS + "search";
    public static String getProductDetails = getBaseUrl() + POSTS + "getProductDetail";
    public static String isUserValidation = getBaseUrl() + POSTS + "validateUsers";
    public static String validateAlreadyRegisterUser = getBaseUrl() + POSTS + "validateAlreadyRegisterUser";
    public static String getCatURl = getBaseUrl() + POSTS + "category";
    public static String getSubCatURl = getBaseUrl() + POSTS + "getSubCategoy";
    public static String getSubSubCategoy = getBaseUrl() + POSTS + "getSubSubCategoy";
    public static String getUserAppLevelFeedback = getBaseUrl() + POSTS + "getUserAppLevelFeedback";
    public static String contactOwnerInfo = getBaseUrl() + POSTS + "contactOwnerInfo";
    public static String getProductKyc = getBaseUrl() + POSTS + "getPrdouctKyc";
    public static String userRegister = getBaseUrl() + POSTS + "insertUsers";
    /**
     * uploadImage, deleteUploadTempImage and updatePassword sit directly under /api/ with no group
     * segment.
     */
    public static String uploadImage = getBaseUrl() + "Upload";
    public static String deleteUploadTempImage = getBaseUrl() + "deleteUploadTempImage";
    public static String getAppConfig = getBaseUrl() + POSTS + "getAppConfig";
    public static String updatePassword = getBaseUrl() + "updatePassword";
    public static String getSimilarProduct = getBaseUrl() + POSTS + "getSimilarProduct";

    //    User Terms and Condition
    public static String setUrlForPrivacyType(@NetworkConstants.URLType int type) {
        // Starts empty and is returned unchanged for any type other than PRIVACY or TERMS, so
        // unknown codes give "" rather than null.
        String url = "";
        switch (type) {
            case NetworkConstants.URLType.PRIVACY:
                url = "http://www.shop-api.example/privacy";
                break;
            case NetworkConstants.URLType.TERMS:
                url = "http://www.shop-api.example/terms";
                break;
        }
        return url;
    }

}
