/*
 * Decides at launch whether to sign up. With no saved user id it checks for a network and posts a
 * signup request on a background task; otherwise it goes straight to Main_Menu. A successful reply
 * stores the id, referral code and amount and opens Main_Menu with the "newac" extra, while a
 * failed request or an unreadable reply shows the offline dialog, whose retry button runs the
 * check again. openMainMenu also starts a second screen when the launch intent names one, then
 * finishes this activity.
 */
package com.drasadex.puzzleplay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: signs a new install up with the game server and opens Main_Menu with the new-account
 * flag; a signed-up user goes straight to Main_Menu. An "AnotherActivity" extra (from a push
 * notification) naming a screen of ExtraFiles or STAGES opens that screen over Main_Menu.
 */
public class SplashScreen extends Activity {

    /**
     * Set in onCreate and used by the reply handler to save the new account, so it must be
     * assigned before any SignupTask runs.
     */
    private SharedPreferences preferences;
    /**
     * Created in SignupTask.onPreExecute and dismissed in handleSignupResponse; it is kept on the
     * outer class so both task steps reach the same dialog.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        String userId = preferences.getString("play2earn.SHARED_PREFS.U_ID", "");

        // An empty id, which is also the default when nothing is saved, marks an install that has
        // not signed up yet.
        if (userId.isEmpty()) {
            checkNetworkAndSignup();
        } else {
            openMainMenu(null);
        }
    }

    /**
     * Public so the retry button can call it again. getActiveNetworkInfo returns null when no
     * network is active, and that case goes to the offline dialog instead of starting a request.
     */
    public void checkNetworkAndSignup() {
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            SignupTask signupTask = new SignupTask();
            signupTask.execute();
        } else {
            showOfflineDialog();
        }
    }

    /**
     * Each call builds a new dialog. Retry dismisses it and repeats the network check, which may
     * show another dialog; OK only dismisses, leaving this screen open with nothing further to do.
     */
    private void showOfflineDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.nointernet);
        dialog.show();

        TextView t = (TextView) dialog.findViewById(R.id.text);
        Button b = (Button) dialog.findViewById(R.id.btn);
        Button ok = (Button) dialog.findViewById(R.id.btnok);
        t.setText("You seems to be Offline\nCheck your Internet Connection.");

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                checkNetworkAndSignup();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The font is loaded from the app's assets on every call and applied to all three views.
        Typeface fonts = Typeface.createFromAsset(getAssets(), "fonts/" + "JOSEFINSANS-SEMIBOLD.TTF");
        t.setTypeface(fonts);
        b.setTypeface(fonts);
        ok.setTypeface(fonts);

        // Makes the shown dialog span the screen width while taking only the height its content
        // needs.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A null flag opens Main_Menu without the "newac" extra, as for a user who is already signed
     * up. Main_Menu starts first so the optional target from the launch intent lands on top of it
     * and Back returns to the menu; finish() then removes the splash from the back stack.
     */
    private void openMainMenu(String accountFlag) {
        Intent intent = new Intent(SplashScreen.this, Main_Menu.class);
        if (accountFlag != null) {
            intent.putExtra("newac", accountFlag);
        }
        startActivity(intent);

        Class<?> target = anotherActivity();
        if (target != null) {
            startActivity(new Intent(SplashScreen.this, target));
        }
        finish();
    }

    /**
     * Tries the "AnotherActivity" extra as a simple class name in the ExtraFiles package, then in
     * STAGES, and returns the first match that is an Activity. "Stage8", for example, fails in
     * ExtraFiles, loads from STAGES and is returned. A missing extra, a name found in neither
     * package, or a class that is not an Activity gives null, and only the menu opens.
     */
    private Class<?> anotherActivity() {
        String name = getIntent().getStringExtra("AnotherActivity");
        if (name == null) {
            return null;
        }
        for (String pkg : new String[]{"com.drasadex.puzzleplay.ExtraFiles.", "com.drasadex.puzzleplay.STAGES."}) {
            try {
                Class<?> c = Class.forName(pkg + name);
                // Classes that exist but are not activities are skipped, so openMainMenu only ever
                // starts an Activity subclass.
                if (Activity.class.isAssignableFrom(c)) {
                    return c;
                }
            } catch (ClassNotFoundException e) {
                // not in this package
            }
        }
        return null;
    }

    /**
     * The request runs off the main thread, while onPreExecute and onPostExecute run on it and
     * handle the dialog and UI. execute() is called with no arguments, so params is empty.
     */
    private class SignupTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return sendSignupRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleSignupResponse(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(SplashScreen.this, R.style.StyledDialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            // Not cancelable, so the user waits until the reply handler dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Posts the form body and returns the whole reply with a newline after each line. Any
         * IOException, including an error status reported by getInputStream, leaves the result
         * null.
         */
        protected String sendSignupRequest(String... params) {
            URL url;
            String response = null;
            HttpURLConnection conn = null;
            try {

                url = new URL("https://www.game-server.example/puzzle/");
                conn = (HttpURLConnection) url.openConnection();
                // A 15 s connect or 10 s read timeout throws an IOException, which leaves the
                // reply null.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("action", "signup");

                // getEncodedQuery gives the form-encoded pairs without a leading question mark,
                // here action=signup, which is written as the POST body.
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();

                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Read Server Response
                while ((line = in.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");
                }
                response = sb.toString();
                in.close();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // conn is still null only if opening failed before it was assigned; otherwise the
                // connection is closed on success and failure alike.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return response;
        }

        protected void handleSignupResponse(String response) {
            // This runs on the main thread after the request. The check skips all UI work if the
            // activity was destroyed in the meantime, and the dialog is dismissed first so every
            // later branch starts without it.
            if (isDestroyed()) {
                return;
            }
            try {
                //Dismiss Progress Dialog
                progressDialog.dismiss();
                // No response when the request failed: offer a retry
                if (response == null) {
                    showOfflineDialog();
                    return;
                }
                // Expects a JSON object with "status". On "1" it also needs "uid", "referral_code"
                // and "amount", and otherwise "message". Non-JSON text or a missing key throws
                // JSONException, which is handled below.
                JSONObject jsonObject = new JSONObject(response);

                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                    //Signup done
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("play2earn.SHARED_PREFS.U_ID", jsonObject.getString("uid"));
                    edit.putString("play2earn.SHARED_PREFS.REFERRAL_CODE", jsonObject.getString("referral_code"));
                    edit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", jsonObject.getString("amount"));
                    // apply() writes to disk in the background, but the in-memory values are
                    // visible at once, so Main_Menu opened next can read the new id.
                    edit.apply();

                    // The flag marks a new account for Main_Menu, and openMainMenu finishes this
                    // activity.
                    openMainMenu("newac");
                } else {
                    //Some error occured
                    String message = jsonObject.getString("message");
                    // A refused signup only shows the server's message in a custom toast; the
                    // splash stays open with no dialog and no retry.
                    LayoutInflater inflater = getLayoutInflater();
                    View layoutSuccess = inflater.inflate(R.layout.toast_file, (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = (TextView) layoutSuccess.findViewById(R.id.text);
                    text.setText(message);
                    Toast toast = new Toast(getApplicationContext());
                    // Stretched across the bottom of the screen for the long duration.
                    toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layoutSuccess);
                    toast.show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // An unreadable reply is handled like a failed request: a short notice plus the
                // offline dialog, whose retry posts a new signup.
                Toast.makeText(SplashScreen.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                showOfflineDialog();
            }
        }
    }
}
