package com.dallador.database;

import com.dallador.vo.PostRentImageVO;

import d.d.g.f_2;
import d.d.g.z.a_2;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DBTypeConverter {
    public static String fromArrayList(ArrayList<PostRentImageVO> list) {
        return new f_2().s(list);
    }

    public static ArrayList<PostRentImageVO> fromString(String value) {
        // The empty anonymous subclass keeps ArrayList<PostRentImageVO> in its superclass
        // signature, which erasure would otherwise drop.
        Type listType = new a_2<ArrayList<PostRentImageVO>>() {}.getType();
        return (ArrayList<PostRentImageVO>) new f_2().k(value, listType);
    }
}
