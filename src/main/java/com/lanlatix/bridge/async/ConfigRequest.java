/*
 * Fetches a JSON configuration over HTTPS on a background thread and tells a WaitListener how long
 * to wait before the next fetch. doInBackground opens the connection, reads the whole body into
 * one string through inputStreamToString, and parses it as a JSONObject. It calls wait(3600) after
 * a successful parse and wait(30) after any failure. A null URL returns null with no wait call.
 * URLToImage is a separate static helper that downloads and decodes a bitmap.
 */
package com.lanlatix.bridge.async;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.lanlatix.bridge.common.AsyncTaskResultExecutor;
import com.lanlatix.bridge.common.Log;
import com.lanlatix.bridge.common.TLSSocketFactory;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class ConfigRequest extends AsyncTaskResultExecutor<String,Void, JSONObject> {

    public interface WaitListener{
        void wait(int time);
    }
    private final String TAG;
    private WaitListener waitListener;

    public ConfigRequest(WaitListener wait,String tag) {
        super();
        this.TAG = tag;
        this.waitListener = wait;
    }

    /**
     * Returns null if the download throws an IOException, after logging the message under the
     * given tag.
     */
    public static Drawable URLToImage(String url, String tag){
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)new URL(url).openConnection();
            connection.connect();
            Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            return new BitmapDrawable(Resources.getSystem(),bitmap);
        } catch (IOException e) {
            Log.w(tag, "Failed to download Image from url: " + e.getMessage());
        } finally {
            // Closes the input stream and releases the socket on every path.
            if (connection != null) connection.disconnect();
        }
        return null;
    }

    /**
     * Joins lines with no separators, because readLine strips line terminators. On an IOException
     * it returns whatever was read before the failure.
     */
    private String inputStreamToString(final InputStream in) {
        StringBuilder total = new StringBuilder();
        InputStreamReader streamReader = new InputStreamReader(in);
        BufferedReader r = new BufferedReader(streamReader);
        String line = null;
        try{
            while((line = r.readLine()) != null) {
                total.append(line);
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return total.toString();
    }

    @Override
    protected JSONObject doInBackground(String url) {
        // Starts at 1 so that an UnknownHostException, which sets no code of its own, still counts
        // as a failure and triggers the 30 second wait. Codes: 0 success or null URL, 2 not found,
        // 3 any other exception, 4 non-200 response.
        int httpError = 1;
        int response;
        JSONObject json = null;
        if (url != null) {
            HttpsURLConnection conn = null;
            try {
                // A non-https URL fails this cast, and the general catch records it as code 3.
                conn = (HttpsURLConnection) new URL(url).openConnection();
                // Below Lollipop the connection gets TLSSocketFactory. If creating it fails, the
                // error is logged and the connection continues with its default factory.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        conn.setSSLSocketFactory(new TLSSocketFactory());
                    } catch (Exception e) {
                        Log.e("Exception creating Socket:"+e.toString());
                    }
                }
                // Timeouts are in milliseconds: 10 s for reads, 15 s for connecting.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                response = conn.getResponseCode();
                if(response==200){
                    String resp = inputStreamToString(conn.getInputStream());
                    Log.d(TAG,"CONFIGS: "+resp);
                    json = new JSONObject(resp);
                    Log.d(TAG,"Configs Loaded: " + url);
                    httpError = 0;
                    // This is reached only after the JSON has parsed. A malformed body throws
                    // first and ends up as code 3 with the short wait instead.
                    if (waitListener != null) {
                        waitListener.wait(3600);
                    }
                }else{
                    Log.w(TAG, "Download Exception: Make sure, your app is added on Remote " + response + " " + url);
                    httpError = 4;
                }
            } catch (UnknownHostException e) {
                Log.w(TAG,e,"Download exception "+url);
            } catch (FileNotFoundException e) {
                httpError = 2;
                Log.w(TAG,e,"Download exception: "+url);
            } catch (Exception e) {
                httpError = 3; // internal error
                Log.w(TAG,e,"Exception: "+url);
            } finally {
                if (conn != null) conn.disconnect();
            }
        } else {
            httpError = 0;
        }
        // Any nonzero code, for example 4 after a 404 response, leads to wait(30).
        if (httpError>0 && waitListener != null) {
            waitListener.wait(30);
        }
        return json;
    }
}
