/*
 * Holds shared constant values: request codes at class level, and groups of related int or String
 * constants nested in annotation types. The annotations are kept only in source
 * (RetentionPolicy.SOURCE), so they are dropped from the compiled class while their constant
 * fields stay usable. Callers reach each group as a namespace, for example
 * RSConstants.Fragment.CART or RSConstants.SharePrefName.USER_ID. Nothing here holds state or
 * needs a call order.
 */
package com.dallador.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RSConstants {
    /**
     * The three request codes hold distinct values (13, 18, 1), so a switch on the code can tell
     * them apart.
     */
    public static final int INTENT_REQUEST_GET_IMAGES = 13;
    public static final int AUTOCOMPLETE_REQUEST_CODE = 18;
    public static final int REQUEST_CODE_PICK_LOCATION = 1;
    public static final int LIST_LOW_COUNT = 6;

    /**
     * Stores a fully qualified class name as a string, so it can be resolved by name at run time;
     * the string must follow the class if its package changes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Indicator {
        String BallSpinFadeLoaderIndicator = "com.dallador.utill.loader.BallSpinFadeLoaderIndicator";

    }

    /**
     * Screen identifiers, each unique within this group but not sequential: 1, 3–9 and 13 are
     * unused, and REGISTER (14) is listed after KYC (15).
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Fragment {
        int DASHBOARD = 2;
        int POST_RENT_CATEGORY = 10;
        int POST_RENT_SUBCATEGORY = 11;
        int POST_RENT_DETAILS = 12;
        int KYC = 15;
        int REGISTER = 14;
        int THANK_YOU_POST = 16;
        int CART = 17;
        int PLACE_CART_DETAILS = 18;
        int FILTER = 19;
        int EDIT_PROFILE = 20;
        int PROFILE_DASHBOARD = 21;
        int CHANGE_PASSWORD = 22;
        int CHECKOUT = 23;
        int SHIPPING_ADDRESS = 24;
        int ADD_NEW_SHIPPING_ADDRESS = 25;
        int FVT = 26;
        int MY_POST_RENT = 27;
        int ORDER_PAYMENT_LIST = 28;
        int MERCHANT = 29;
        int ORDER_STATUS = 30;
        int CONTACT_OWNER = 31;
        int ABOUT = 32;
        int FEEDBACK = 33;
        int MY_ORDER_DETAILS = 34;
        int PROFILE = 35;
        int RESET_PASSWORD = 36;
        int CUSTOMER_RENT_ORDER = 37;
        int CUSTOMER_RENT_ORDER_DETAILS = 38;
        /**
         * 40 and 39 are listed out of order here, so compare these by value, not by position.
         */
        int CUSTOMER_MORE_RENT_DETAILS = 40;
        int CUSTOMER_MORE_RENT_ORDER_DETAILS = 39;
        int LOGIN_DASHBOARD = 41;
        int LOGIN_EMAIL = 42;
        int LOGIN_MOBILE = 43;
        int SUB_CAT_DASHBOARD = 44;
        int FILTER_RENT = 45;
    }

    /**
     * ERROR is 0, so an int left at its default value matches ERROR rather than SUCCESS.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResponseStatus {
        int SUCCESS = 1;
        int ERROR = 0;
        int WARN = 2;
    }

    /**
     * INIT is 0, so an int left at its default value matches INIT.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadStatus {
        int INIT = 0;
        int DOWNLOADING = 1;
        int FINISHED = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {
        int POST_RENT = 0;
        int CART = 1;
        int PROFILE = 2;
        int CONTACT_OWNER = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AddressType {
        int EDIT = 0;
        int NEW = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceInfo {
        String ANDROID = "android";
    }

    /**
     * Each key string below is distinct, so values stored under them in one store don't overwrite
     * each other; renaming a key leaves any value saved under the old string unreachable.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SharePrefName {
        String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
        String VALIDATE_USER_AUTHENTICATE = "valid_user";
        String FIREBASE_FCM_TOKEN = "fcm_token";
        String SHOW_MESSAGE_TIPS_ORDER = "message";
        String SHOW_MESSAGE_TIPS_CUSTOMER = "message_cust";
        String SHOW_HOME_TIPS = "home";
        String SHOW_BOT_TIPS = "bot";
        String PHONE_DEVICE_ID = "device_id";
        String CART_COUNT = "cart";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String LOCATION_NAME = "loc_name";
        String USER_ID = "user_id";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginRegisterType {
        int EMAIL = 1;
        int MOBILE = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Size {
        int MIN_IMAGE_SIZE = 2;
        int TOTAL_IMAGE_SIZE = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageType {
        int POSTRENT = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface MoreDetailType {
        int CustomerRentOrderDetails = 0;
        int MyOrderDetails = 1;
    }

    /**
     * Each tag string is distinct, so a lookup by one of these tags can only match its own entry.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Tag {
        String SubCategory = "sub_category";
        String DASHBOARD = "dashboard";
        String SHIPPING_ADDRESS = "shipping_address";
        String Checkout="checkout";
        String Login="login";
        String PROFILE_DASHBOARD="profile_dashboard";
        String PlaceOrderDetails = "PlaceOrderDetails";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SeekBar {
        String MONTH = "Month";
        String DAY = "Day";
        String YEAR = "Year";
    }

    /**
     * NONE is -1, outside the 0/1 values used by ADD and REPLACE, so it can't be confused with
     * either.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FragTransaction {
        int NONE = -1;
        int ADD = 0;
        int REPLACE = 1;
    }
}
