/*
 * Holds one process-wide Volley RequestQueue whose HTTP stack passes every url through rewriteUrl
 * before it connects. getInstance builds the queue on the first call only, from the application
 * context so no Activity is kept alive, and later calls ignore their context. Because the rewrite
 * runs as each request is sent, a "renranor.api" property set after the queue exists still
 * redirects later requests.
 */
package com.renranor.renranor.helpingclass;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The app's one RequestQueue. When the system property "renranor.api" is set (for example
 * http://127.0.0.1:8089), every request goes to that server instead of the host it names.
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return VolleySingleton.rewriteUrl(originalUrl);
            }
        }));
    }

    /**
     * synchronized so two threads calling it first cannot build two queues.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }

    /**
     * Replaces the scheme and host (with port) of an http(s) url by the "renranor.api" setting;
     * the path and query stay. Without the setting the url is returned as it is.
     */
    public static String rewriteUrl(String url) {
        // Read on every call, so changing or clearing the property takes effect on the next
        // request.
        String api = System.getProperty("renranor.api");
        if (api == null || api.isEmpty() || url == null
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        // The trailing slash is cut because the kept part of the url starts with its own "/";
        // without this the path would begin with "//".
        if (api.endsWith("/")) {
            api = api.substring(0, api.length() - 1);
        }
        // The host part starts just after "://" and runs up to the first "/", "?" or "#", or to
        // the end. For a url with host "h:8080" and rest "/a?b", the result is the trimmed setting
        // followed by "/a?b"; a url with nothing after the host gives the setting alone.
        int hostStart = url.indexOf("://") + 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        return api + url.substring(hostEnd);
    }
}
