/*
 * Turns a list of PostRentImageVO into a JSON string with Gson and back again, so the whole list
 * can be stored as one text value.
 */
package com.dallador.database;

import com.dallador.vo.PostRentImageVO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DBTypeConverter {
    public static String fromArrayList(ArrayList<PostRentImageVO> list) {
        return new Gson().toJson(list);
    }

    public static ArrayList<PostRentImageVO> fromString(String value) {
        // The TypeToken keeps the generic element type, which a plain ArrayList.class would lose,
        // so Gson builds PostRentImageVO items instead of maps.
        Type listType = new TypeToken<ArrayList<PostRentImageVO>>() {}.getType();
        return new Gson().fromJson(value, listType);
    }
}
