package com.dallador.network.image;

import android.content.Context;
import android.graphics.Bitmap;

import b.e.e_2;

import com.android.volley.toolbox.c_2;
import com.android.volley.toolbox.j_2;
import com.android.volley.toolbox.k_2;

import d.a.a.o;

public class ImageVolleyRequest {

    private static ImageVolleyRequest customVolleyRequest;
    private static Context context;
    private o requestQueue;
    private k_2 imageLoader;

    private ImageVolleyRequest(Context ctx) {
        context = ctx;
        // context must be set first, since getRequestQueue reads its cache directory.
        requestQueue = getRequestQueue();

        imageLoader = new k_2(requestQueue,
                new k_2.f_2() {
                    // One bitmap cache is created per loader, constructed with 20, and shared by
                    // every lookup through it.
                    private final e_2<String, Bitmap>
                            cache = new e_2<>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.c(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.d(url, bitmap);
                    }
                });
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context from the first call
     * is the one kept.
     */
    public static synchronized ImageVolleyRequest getInstance(Context context) {
        if (customVolleyRequest == null) {
            customVolleyRequest = new ImageVolleyRequest(context);
        }
        return customVolleyRequest;
    }

    public k_2 getImageLoader() {
        return imageLoader;
    }

    public o getRequestQueue() {
        // The queue is built only once and reused by every later call.
        if (requestQueue == null) {
            // Disk cache under the app cache directory, sized 10 * 1024 * 1024 = 10,485,760 bytes.
            com.android.volley.toolbox.e_2 cache = new com.android.volley.toolbox.e_2(context.getCacheDir(), 10 * 1024 * 1024);
            c_2 network = new c_2(new j_2());
            requestQueue = new o(cache, network);
            requestQueue.f();
        }

        return requestQueue;
    }
}
