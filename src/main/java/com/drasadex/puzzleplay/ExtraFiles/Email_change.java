/*
 * Lets the user replace the email stored for their account. The screen shows the current email
 * from preferences. On submit, validateAndSubmit checks that the typed address is non-empty,
 * differs from the old one and is email-shaped, then submitIfOnline confirms a Wi-Fi or mobile
 * connection before starting EmailChangeTask. The task posts the action, user id and new email as
 * a form body on a background thread, and handleResponse shows the server's message back on the UI
 * thread. On status 1 it also stores the new email and reopens the account menu, while offline
 * users get a dialog with a retry button.
 */
package com.drasadex.puzzleplay.ExtraFiles;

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
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.drasadex.puzzleplay.R;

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

public class Email_change extends Activity {
    AdRequest adRequest;
    TextView headerText, oldEmailHeader, oldEmailText, errorText, boxText;
    ImageView backImage;
    Button submitButton;
    EditText emailInput;
    /**
     * oldEmail is read once in onCreate and is used only to reject resubmitting the current
     * address.
     */
    String oldEmail, userId, userName, adId;
    /**
     * Shared between the outer activity and the task: onPreExecute creates it and handleResponse
     * dismisses it.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_email);

        // getting data from shared prefference
        prefs = getSharedPreferences("play2earn.SHARED_PREFS",
                Context.MODE_PRIVATE);

        oldEmail = prefs.getString("play2earn.SHARED_PREFS.EMAIL", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        userName = prefs.getString("play2earn.SHARED_PREFS.NAME", "");
        adId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");

        //view initialization
        headerText = (TextView) findViewById(R.id.headder);
        oldEmailHeader = (TextView) findViewById(R.id.text1header);
        oldEmailText = (TextView) findViewById(R.id.text1);
        boxText = (TextView) findViewById(R.id.box_text);
        emailInput = (EditText) findViewById(R.id.email);
        errorText = (TextView) findViewById(R.id.mailerror);
        submitButton = (Button) findViewById(R.id.button);
        backImage = (ImageView) findViewById(R.id.back);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //admob code(data)
        View adMob = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        // Same banner setup as the menu screen: the ad unit id comes from preferences and the
        // placeholder must be a LinearLayout.
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(adId);
        ((LinearLayout) adMob).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //setting text
        oldEmailHeader.setText("Old Email Address");
        oldEmailText.setText(oldEmail);
        headerText.setText("EMAIL ADDRESS CHANGE");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSubmit();
            }
        });
    }

    private boolean validateAndSubmit() {
        String mail = emailInput.getText().toString().trim();
        // Get the widget reference from XML layout
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_file,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);

        // Every failure branch does the same four things: shows the message, moves focus to the
        // field, asks for the soft keyboard and plays the shake animation.
        if (mail.length() == 0) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("Please enter email address.");
            emailInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(emailInput, InputMethodManager.SHOW_IMPLICIT);
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            emailInput.startAnimation(shake); // starts animation
            return false;
        }
        else if (mail.equals(oldEmail)) {

            errorText.setVisibility(View.VISIBLE);
            errorText.setText("Your new email address is your old email address.");
            emailInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(emailInput, InputMethodManager.SHOW_IMPLICIT);
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            emailInput.startAnimation(shake); // starts animation

            return false;
        } else if (!isValidEmail(mail)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("This doesn't appear to be a valid email.");
            emailInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(emailInput, InputMethodManager.SHOW_IMPLICIT);
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            emailInput.startAnimation(shake); // starts animation
            return false;
        }
        else {
            // Hides any earlier error before the network step. The result of submitIfOnline is
            // ignored, so true is returned even when the offline dialog appears instead.
            errorText.setVisibility(View.GONE);
            submitIfOnline();
            return true;
        }
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns true only when a request task was actually started.
     */
    public final boolean submitIfOnline() {
        getBaseContext();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which leads to the
        // offline dialog branch.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                EmailChangeTask postRequest = new EmailChangeTask();
                // Send data
                postRequest.execute(new String[0]);
                return true;
            }
        } else {
            // Retry closes this dialog and calls this method again, so a second offline check
            // opens a fresh dialog.
            final Dialog nointernetdialog = new Dialog(Email_change.this);
            // Include dialog.xml file
            nointernetdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            nointernetdialog.setContentView(R.layout.nointernet);
            nointernetdialog.show();

            TextView txt = (TextView) nointernetdialog.findViewById(R.id.text);
            Button retry = (Button) nointernetdialog.findViewById(R.id.btn);
            Button ok = (Button) nointernetdialog.findViewById(R.id.btnok);

            txt.setText("You seems to be Offline\nCheck your Internet Connection.");

            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nointernetdialog.dismiss();
                    submitIfOnline();
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nointernetdialog.dismiss();
                }
            });

            //CUSTOMIZED  FONT
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/JOSEFINSANS-SEMIBOLD.TTF");
            txt.setTypeface(font);
            retry.setTypeface(font);
            ok.setTypeface(font);
            // Runs after show() so the dialog window is stretched to full screen width.
            nointernetdialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        return false;
    }

    /**
     * Declared as a raw AsyncTask, so the parameters and the result are plain Objects that are
     * cast back to strings in the callbacks below.
     */
    private class EmailChangeTask extends AsyncTask {
        /**
         * Field initializers run when the task is constructed on the UI thread. The trimmed input
         * is captured at that moment, so later edits to the field change neither what is sent nor
         * what is stored.
         */
        String newEmail = emailInput.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot dismiss it before handleResponse runs.
            progressDialog = new ProgressDialog(Email_change.this, R.style.StyledDialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Runs on a worker thread. The cast works because execute was given a String[], and
            // the result is either the response body or null.
            return sendRequest((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs back on the UI thread, where views, toasts and starting activities are allowed.
            handleResponse((String) o);
        }

        /**
         * Sends a URL-encoded form body with a 15 s connect timeout and a 10 s read timeout. Any
         * IOException returns null, including the one getInputStream throws for an HTTP error
         * status.
         */
        protected String sendRequest(String... values) {
            HttpURLConnection connection = null;
            try {
                OutputStream outputStream;
                BufferedWriter bufferedWriter;

                //Defined URL  where to send data
                URL url = new URL("https://www.app.example/puzzle/");

                //Send POST data request
                connection = (HttpURLConnection) url.openConnection();

                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");

                // Enable writing
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // Write data
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("action", "changemail")
                        .appendQueryParameter("uid", userId)
                        .appendQueryParameter("email", newEmail);
                String query = builder.build().getEncodedQuery();
                // Open a stream which can write data
                outputStream = connection.getOutputStream();
                // Create a BufferedWriter
                bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));
                // Write the query
                bufferedWriter.write(query);
                // Flush the BufferedWriter
                bufferedWriter.flush();
                // Closing the writer closes the request stream and completes the body before the
                // response is read.
                bufferedWriter.close();
                // Now read from the server
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));

                // Build the string to store the response text from the server
                StringBuilder sb = new StringBuilder();
                String line;
                // Read each line
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine strips line endings, so each "\n" is added back. A one-line reply
                    // "{...}" therefore becomes "{...}\n", which JSONObject still parses.
                    sb.append(line);
                    sb.append("\n");
                }

                bufferedReader.close();
                // Finally return the read string
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Disconnects in finally, so the connection is released on both the success path
                // and the error path.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }


        protected void handleResponse(String response) {
            // The activity may have been closed while the request was running, so no dialog, toast
            // or activity work is done once it is destroyed.
            if (isDestroyed()) {
                return;
            }
            JSONObject jobj;
            try {
                progressDialog.dismiss();
                // no response when the request failed
                if (response == null) {
                    Toast.makeText(Email_change.this, "Email could not be changed. Please try again.",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // Expects an object such as {"status":"1","message":"..."}. getString turns a
                // numeric status into text too, so a status of 1 and "1" both reach parseInt as
                // "1".
                jobj = new JSONObject(response);

                // A missing status or message key throws JSONException, which is caught below and
                // shows a toast.
                String staus = jobj.getString("status");
                String message = jobj.getString("message");

                if (jobj.getString("status") != null) {

                    // Status 1 is success. Any other integer only shows the server's message and
                    // leaves the stored email unchanged.
                    if (Integer.parseInt(staus) == 1) {

                        //open dialog activity
                        Intent intent = new Intent(Email_change.this, DialogActivity.class);

                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toast_file,
                                (ViewGroup) findViewById(R.id.toast_layout_root));

                        // set a message
                        TextView text = (TextView) layout.findViewById(R.id.text);
                        text.setText(message);

                        // Toast...
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();

                        //update old email to new email in SharedPerfference
                        SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("play2earn.SHARED_PREFS.EMAIL", newEmail);
                        // Written before startActivity, so the new menu instance reads the updated
                        // email from the in-memory preferences in its onCreate.
                        editor.apply();
                        // Starts a new menu on top without finishing this screen, so this screen
                        // stays in the back stack.
                        startActivity(intent);

                    } else {
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toast_file,
                                (ViewGroup) findViewById(R.id.toast_layout_root));

                        // set a message
                        TextView text = (TextView) layout.findViewById(R.id.text);
                        text.setText(message);

                        // Toast...
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(Email_change.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
