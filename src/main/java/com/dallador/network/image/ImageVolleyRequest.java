/*
 * Process-wide holder for a Volley request queue and an ImageLoader used to fetch images. The
 * first getInstance call builds the queue, backed by a disk cache and HurlStack, and an
 * ImageLoader that keeps decoded bitmaps in memory. Later calls return that same instance and
 * ignore the context they pass.
 */
package com.dallador.network.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import com.android.volley.RequestQueue;

public class ImageVolleyRequest {

    private static ImageVolleyRequest customVolleyRequest;
    private static Context context;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private ImageVolleyRequest(Context ctx) {
        context = ctx;
        requestQueue = getRequestQueue();

        imageLoader = new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {
                    private final LruCache<String, Bitmap>
                            cache = new LruCache<>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    public static synchronized ImageVolleyRequest getInstance(Context context) {
        if (customVolleyRequest == null) {
            customVolleyRequest = new ImageVolleyRequest(context);
        }
        return customVolleyRequest;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Responses are cached in the app cache directory up to 10 * 1024 * 1024 = 10,485,760
            // bytes.
            DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 10 * 1024 * 1024);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            // start() launches the queue's dispatcher threads; without this call, requests added
            // to the queue are never run.
            requestQueue.start();
        }

        return requestQueue;
    }
}
