/*
 * Downloads a text profile over HTTPS on an AsyncTask worker and reports it to an
 * OnProfileLoadListener. onPreExecute cancels early, doInBackground reads the whole body, and
 * onPostExecute reports an empty result as a failure. Network errors report their own failure and
 * cancel the task, so onPostExecute does not run for them.
 */
package com.jalredex.soexpress;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ProfileAsync extends AsyncTask<Void, Void, String> {

    private WeakReference<Context> context;
    private OnProfileLoadListener onProfileLoadListener;

    public ProfileAsync(Context context, OnProfileLoadListener onProfileLoadListener) {
        this.context = new WeakReference<>(context);
        this.onProfileLoadListener = onProfileLoadListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The context is held weakly so the task does not keep it alive. If it has already been
        // collected, or no listener was given, cancelling here stops doInBackground from starting.
        if (context.get() == null || onProfileLoadListener == null) {
            cancel(true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String text = "";
        HttpsURLConnection urlConnection = null;
        try {
            URL url = new URL("https://profile.example/testvpn/client.ovpn");
            urlConnection = (HttpsURLConnection) url.openConnection();
            // Connect and read each time out after 10 s. Redirects are not followed.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setInstanceFollowRedirects(false);
            InputStream in = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            String line;
            // readLine strips line endings, so each line gets "\n" back; for example, lines "a"
            // and "b" give "a\nb\n".
            while ((line = bufferedReader.readLine()) != null)
                text += line + "\n";
            return text;
        } catch (MalformedURLException e) {
            // After cancel(true), AsyncTask sends the returned "" to onCancelled, not
            // onPostExecute, so the listener hears this failure once; here it is called on the
            // worker thread.
            cancel(true);
            onProfileLoadListener.onProfileLoadFailed("MalformedURLException");
        } catch (IOException e) {
            cancel(true);
            onProfileLoadListener.onProfileLoadFailed("IOException");
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return "";
    }

    @Override
    protected void onPostExecute(String profile) {
        super.onPostExecute(profile);
        // An empty profile, such as a response with no body, is reported as "unknown error".
        if (!TextUtils.isEmpty(profile))
            onProfileLoadListener.onProfileLoadSuccess(profile);
        else
            onProfileLoadListener.onProfileLoadFailed("unknown error");
    }

    /**
     * Receives either the full profile text or a short reason: "MalformedURLException",
     * "IOException" or "unknown error".
     */
    public interface OnProfileLoadListener {

        void onProfileLoadSuccess(String profile);

        void onProfileLoadFailed(String message);
    }
}
