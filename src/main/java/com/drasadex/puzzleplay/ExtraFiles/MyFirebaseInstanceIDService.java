/*
 * Reacts to a new push registration token. It saves the token under DEVICE_TOKEN in the app's
 * preferences and posts it, with the stored user id and signup amount, to the game server. The
 * post runs on a new plain thread so the callback returns at once; the server's reply is read to
 * the end and thrown away, and failures are only logged.
 */
package com.drasadex.puzzleplay.ExtraFiles;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //Getting registration token

        String refreshedToken = FirebaseInstanceId.a().d();

        sendRegistrationToServer(refreshedToken);

    }
    /**
     * The token is saved before any network work, so it stays stored even when the post fails.
     * Preference values are read here on the caller's thread, and a missing user id is sent as an
     * empty string.
     */
    private void sendRegistrationToServer(String refreshedToken){
        SharedPreferences preferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        preferences.edit().putString("play2earn.SHARED_PREFS.DEVICE_TOKEN", refreshedToken).apply();
        String signupAmount = preferences.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");

        final Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("action", "pntoken")
                .appendQueryParameter("uid", preferences.getString("play2earn.SHARED_PREFS.U_ID", ""))
                .appendQueryParameter("amount", signupAmount)
                .appendQueryParameter("total_coin", signupAmount)
                .appendQueryParameter("token", refreshedToken);

        // The builder is final so the runnable can use it, and the query is encoded inside the
        // thread just before sending.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL("https://www.game-server.example/puzzle/");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    String query = builder.build().getEncodedQuery();

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(query);
                    writer.flush();
                    writer.close();

                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Reads the reply to the end so the request completes before the connection is
                    // closed.
                    while (in.readLine() != null) {
                        // the answer is not used
                    }
                    in.close();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
