package com.dallador.network.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This class will contain all the {@code constants} for JSONObject key
 */
public class JsonKeyConstants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Key {
        String MSG = "";

        String MSG_KEY = "messageKey";
        String RESPONSE = "response";
        String MSG_TYPE = "";
    }
}
