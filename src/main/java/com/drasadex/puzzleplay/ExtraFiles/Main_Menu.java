/*
 * Drives the stage menu screen. On start it loads the player's saved profile strings from shared
 * preferences, records the messaging token and may offer a referral-code dialog. If a Wi-Fi or
 * mobile network is active, it then posts the token to the game server with PnTokenTask, and that
 * reply starts StageStatusTask. StageStatusTask refreshes stage, coin and ad-id preferences and
 * either fills the stage grid or, while play is locked, shows a promotional dialog followed by a
 * countdown. Every server call is a form-encoded POST to the same endpoint, told apart by its
 * action parameter, and when the countdown ends it runs the status request again.
 */
package com.drasadex.puzzleplay.ExtraFiles;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.drasadex.puzzleplay.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds its server tasks as inner classes, so they read and write its fields
 * (userId, signupAmount, deviceToken, ad ids, gridView) directly instead of receiving them as
 * parameters.
 */
public class Main_Menu extends Activity {

    //SharedPreference
    private SharedPreferences preferences;
    /**
     * Spinner of whichever task ran onPreExecute most recently; each task overwrites it, so the
     * handlers that dismiss a spinner use their own saved reference rather than this field.
     */
    ProgressDialog progressDialog;
    /**
     * Stage grid, looked up in onCreate before any task is started, so the stage-status handler
     * finds it set when its reply arrives.
     */
    GridView gridView;
    /**
     * Replaced by a new empty list each time the stage-status reply reports playable stages.
     */
    ArrayList<HashMap<String, String>> items;
    /**
     * Latest referral request; reassigned on every OK tap that passes the empty-code check.
     */
    AsyncTask<String, String, String> referralTask;

    /**
     * deviceToken is filled by registerDeviceToken before any request runs and is sent as the
     * token parameter; lastToken holds the same value.
     */
    String deviceToken, lastToken;

    /**
     * accountFlag comes from the launching intent's newac extra, appType and moneyReceived from
     * preferences; appType equal to free suppresses the referral dialog, the info image popup and
     * the ad dialog.
     */
    String accountFlag, appType, moneyReceived;

    /**
     * Profile values read once in onCreate; userId identifies the player in every server request,
     * and signupAmount is sent as both amount and total_coin with the token.
     */
    String userId, signupAmount, userName, email;

    /**
     * stageClear is the saved cleared-stage list text; stageTime is the raw H:M:S wait from the
     * latest status reply that carried one.
     */
    String stageClear, stageTime;

    /**
     * Wait in seconds parsed from stageTime, read later by the countdown opened from the ad
     * dialog's close button.
     */
    int remainingSeconds;

    /**
     * Running countdown, kept so onDestroy can cancel it and stop ticks and the status request in
     * onFinish once the screen is gone.
     */
    CountDownTimer countDownTimer;

    /**
     * Ad unit ids from the latest status reply; adIdBottom starts from preferences and is
     * overwritten by that reply.
     */
    String adIdFullscreen, adIdBottom, adIdVideo;


    /**
     * Order matters: preferences are read first because the token step, the referral task and the
     * token request all use userId or signupAmount, and the grid is found before
     * checkNetworkAndSendToken starts the chain whose final handler fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);

        //SharedPreferences
        preferences = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        // Every key defaults to an empty string, so a first launch sends empty uid and amount
        // values rather than failing here.
        userId = preferences.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = preferences.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        adIdBottom = preferences.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        appType = preferences.getString("play2earn.SHARED_PREFS.APP_TYPE", "");
        userName = preferences.getString("play2earn.SHARED_PREFS.NAME", "");
        email = preferences.getString("play2earn.SHARED_PREFS.EMAIL", "");
        stageClear = preferences.getString("play2earn.SHARED_PREFS.STAGE_CLEAR", "");
        moneyReceived = preferences.getString("play2earn.SHARED_PREFS.GET_ST_MONEY", "");

        // Turns the saved list text into its items, e.g. [1, 2, 3] becomes 1, 2 and 3; an empty
        // stageClear yields one empty element, not zero, so the array below then has length 1.
        String[] y = stageClear.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\\s", "").split(",");

        //Register device token
        registerDeviceToken();

        //clearStage
        int[] nums = new int[y.length];

        // The referral dialog is considered only when the launch carried extras; a plain launch
        // skips straight to the grid lookup.
        Intent intent = getIntent();
        if (getIntent().getExtras() != null) {

            accountFlag = intent.getExtras().getString("newac");

            // Free builds overwrite the flag, so the newac comparison below fails and no referral
            // dialog appears.
            if (appType.equals("free")) {
                accountFlag = "d";
            }

            // New-account path: GET_ST_MONEY is saved as yes before the dialog opens, so it stays
            // set even if the player presses No or every code is rejected.
            if (accountFlag.equals("newac")) {
                //Save state
                SharedPreferences oldUserPreferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                SharedPreferences.Editor oldUserEdit = oldUserPreferences.edit();
                oldUserEdit.putString("play2earn.SHARED_PREFS.GET_ST_MONEY", "yes");
                oldUserEdit.apply();

                // The dialog ignores back and outside touches; only No, or a server reply with
                // status 1 or 2, closes it.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.get_monry);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final TextView referCode = (TextView) dialog.findViewById(R.id.refer_code);
                final TextView errorText = (TextView) dialog.findViewById(R.id.error_text);

                Button buttonOk = (Button) dialog.findViewById(R.id.btn);
                Button buttonNo = (Button) dialog.findViewById(R.id.btnno);
                // No closes the dialog without sending anything; the saved GET_ST_MONEY value
                // stays yes.
                buttonNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                buttonOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Whitespace-only input counts as empty: the error shows, focus and the
                        // keyboard return to the field, it shakes, and no request is sent.
                        if (referCode.getText().toString().trim().length() == 0) {
                            //Code is empty
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText("Please enter Code.");
                            referCode.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(referCode, InputMethodManager.SHOW_IMPLICIT);

                            Animation shake = AnimationUtils.loadAnimation(Main_Menu.this, R.anim.shake);
                            referCode.startAnimation(shake);
                        } else {
                            // Hides any earlier error before the new attempt.
                            errorText.setVisibility(View.GONE);

                            //execute
                            referralTask = new AsyncTask<String, String, String>() {
                                // The code is read when the task object is built, at the OK tap,
                                // so edits made while the request runs do not change what is sent.
                                String referralCode = referCode.getText().toString().trim();
                                ProgressDialog referralSpinner;

                                @Override
                                protected String doInBackground(String... params) {
                                    // Runs off the main thread; its result, reply text or null, is
                                    // passed to onPostExecute on the main thread.
                                    return sendReferralRequest(params);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleReferralResponse(result);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();


                                    // progressDialog is a field shared by every task in this
                                    // class. This task keeps its own reference, so its handler
                                    // dismisses the spinner it created.
                                    progressDialog = new ProgressDialog(Main_Menu.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    referralSpinner = progressDialog;
                                }

                                // Posts action=getcoins with uid and referral as a form body and
                                // returns the whole reply text. Any IOException, including the one
                                // getInputStream raises for HTTP error statuses, yields null
                                // instead.
                                protected String sendReferralRequest(String... params) {
                                    URL url;
                                    String response = null;
                                    HttpURLConnection conn = null;
                                    try {

                                        url = new URL("https://www.game-server.example/puzzle/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        // Waits at most 15 s to connect and 10 s between reads
                                        // before failing with an IOException, which becomes a null
                                        // result.
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Uri.Builder percent-encodes each value, so a code
                                        // containing & or = cannot split into extra parameters;
                                        // the encoded query is written as the request body.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "getcoins")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("referral", referralCode);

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
                                        if (conn != null) {
                                            // Runs on success and failure alike, so the connection
                                            // is released either way.
                                            conn.disconnect();
                                        }
                                    }

                                    return response;
                                }

                                protected void handleReferralResponse(String response) {
                                    // The activity may be gone by the time the reply arrives; the
                                    // reply is then dropped, so no dialog or toast is built
                                    // against a finished activity.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        //Dismiss Progress Dialog
                                        referralSpinner.dismiss();
                                        // No response when the request failed
                                        if (response == null) {
                                            Toast.makeText(Main_Menu.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // The spinner was dismissed just above, before the null
                                        // check, so it closes on a network failure too. The reply
                                        // must be JSON with a status field; otherwise it lands in
                                        // the catch below with a toast.
                                        JSONObject jsonObject = new JSONObject(response);

                                        String status = jsonObject.getString("status");
                                        if (jsonObject.getString("status") != null) {
                                            // Status 1 means coins were granted and 2 means the
                                            // code was already used; both close the referral
                                            // dialog. Any other number keeps it open with an error
                                            // so the player can try another code.
                                            int status_success = Integer.parseInt(status);
                                            if (status_success == 1) {
                                                //geting coin success
                                                LayoutInflater inflater = getLayoutInflater();
                                                // Custom toast: toast_file is inflated, its text
                                                // view carries the message, and the toast is shown
                                                // full width at the bottom.
                                                View layoutSuccess = inflater.inflate(R.layout.toast_file, (ViewGroup) findViewById(R.id.toast_layout_root));
                                                TextView text = (TextView) layoutSuccess.findViewById(R.id.text);
                                                text.setText("Congratulation for getting 500 coins.");
                                                Toast toast = new Toast(getApplicationContext());
                                                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                                                toast.setDuration(Toast.LENGTH_LONG);
                                                toast.setView(layoutSuccess);
                                                toast.show();
                                                // Closes the referral dialog only on this path and
                                                // the status 2 path; the task's spinner is already
                                                // gone.
                                                dialog.dismiss();

                                            } else if (status_success == 2) {
                                                //already used
                                                LayoutInflater inflater = getLayoutInflater();
                                                View layoutSuccess = inflater.inflate(R.layout.toast_file, (ViewGroup) findViewById(R.id.toast_layout_root));
                                                TextView text = (TextView) layoutSuccess.findViewById(R.id.text);
                                                text.setText("You already user your code");
                                                Toast toast = new Toast(getApplicationContext());
                                                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                                                toast.setDuration(Toast.LENGTH_LONG);
                                                toast.setView(layoutSuccess);
                                                toast.show();
                                                dialog.dismiss();

                                            } else {
                                                //code is not valid
                                                errorText.setVisibility(View.VISIBLE);
                                                // Same feedback as for an empty code, but after the
                                                // server rejected it; the dialog stays open for
                                                // another try.
                                                errorText.setText("Code is not valid");
                                                referCode.requestFocus();
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                imm.showSoftInput(referCode, InputMethodManager.SHOW_IMPLICIT);

                                                Animation shake = AnimationUtils.loadAnimation(Main_Menu.this, R.anim.shake);
                                                referCode.startAnimation(shake);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Main_Menu.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            // Each OK tap that passes the check builds and executes a new task
                            // object.
                            referralTask.execute();
                        }

                    }
                });

                // Stretches the referral dialog window to fill the screen in both directions.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

        gridView = (GridView) findViewById(R.id.grid);

        // Starts the server chain: token upload first, then stage status from the token reply.
        checkNetworkAndSendToken();

    }

    /**
     * Starts PnTokenTask only when the active network is Wi-Fi or mobile and returns true only
     * then. With no active network it shows an offline dialog and returns false; any other network
     * type also returns false, with no dialog.
     */
    public boolean checkNetworkAndSendToken() {
        boolean sendToken = false;
        getBaseContext();
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which selects the offline
        // branch.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                    networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                PnTokenTask pnTokenTask = new PnTokenTask();
                pnTokenTask.execute();
                sendToken = true;
            }
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.nointernet);
            dialog.show();

            TextView t = (TextView) dialog.findViewById(R.id.text);
            Button b = (Button) dialog.findViewById(R.id.btn);
            Button ok = (Button) dialog.findViewById(R.id.btnok);
            t.setText("You seems to be Offline\nCheck your Internet Connection.");

            // Retry goes to the status check, not back here, so the token is not resent after the
            // player reconnects.
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    checkNetworkAndFetchStatus();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Font is loaded from assets each time the dialog is built and applied to the message
            // and both buttons.
            Typeface fonts = Typeface.createFromAsset(getAssets(), "fonts/" + "JOSEFINSANS-SEMIBOLD.TTF");
            t.setTypeface(fonts);
            b.setTypeface(fonts);
            ok.setTypeface(fonts);

            // Full width, height fitted to the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return sendToken;
    }

    /**
     * Same network rules as checkNetworkAndSendToken, but starts StageStatusTask. The retry button
     * closes its dialog and calls this method again, so an offline retry opens a fresh dialog.
     */
    public boolean checkNetworkAndFetchStatus() {
        boolean fetchStatus = false;
        getBaseContext();
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                    networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                StageStatusTask stageStatusTask = new StageStatusTask();
                stageStatusTask.execute();
                fetchStatus = true;
            }
        } else {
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
                    // Each retry builds a fresh dialog from inside a click listener; the previous
                    // call has already returned, so repeated retries do not nest on the call
                    // stack.
                    checkNetworkAndFetchStatus();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Typeface fonts = Typeface.createFromAsset(getAssets(), "fonts/" + "JOSEFINSANS-SEMIBOLD.TTF");
            t.setTypeface(fonts);
            b.setTypeface(fonts);
            ok.setTypeface(fonts);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return fetchStatus;
    }

    /**
     * Back sends the user to the home screen instead of finishing, so this activity stays in its
     * task and comes back with its current state.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise update a
        // detached view and start a new status request.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Sends the device token with the stored amounts and, on any JSON reply, starts the
     * stage-status check; the reply's contents are not otherwise read.
     */
    private class PnTokenTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return sendTokenRequest(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleTokenResponse(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Replaces the shared progressDialog field but does not show it, so no spinner appears
            // during the token upload.
            progressDialog = new ProgressDialog(Main_Menu.this, R.style.StyledDialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
        }

        /**
         * Posts action=pntoken with uid, amount, total_coin and token, where amount and total_coin
         * both carry signupAmount. Returns the reply text, or null on any IOException, like the
         * other requests.
         */
        protected String sendTokenRequest(String... params) {
            URL url;
            String response = null;
            HttpURLConnection conn = null;
            try {

                url = new URL("https://www.game-server.example/puzzle/");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("action", "pntoken")
                        .appendQueryParameter("uid", userId)
                        .appendQueryParameter("amount", signupAmount)
                        .appendQueryParameter("total_coin", signupAmount)
                        .appendQueryParameter("token", deviceToken);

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
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return response;
        }

        protected void handleTokenResponse(String response) {
            // Nothing runs once the activity is destroyed, including the follow-up status request.
            if (isDestroyed()) {
                return;
            }
            // No response when the request failed
            if (response == null) {
                // A null reply means the token request failed; the stage-status request is then
                // not started, so the grid stays as it is.
                Toast.makeText(Main_Menu.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                return;
            }
            try {

                // Parsing only checks that the reply is JSON; if it is not, the status request is
                // skipped and the player sees the error toast instead.
                JSONObject jsonObject = new JSONObject(response);
                // Called on the main thread from onPostExecute, so the status task starts only
                // after the token reply; if the network dropped in the meantime, the offline
                // dialog appears instead.
                checkNetworkAndFetchStatus();

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(Main_Menu.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Fetches stage progress and ad ids, saves them to preferences, then either enables the grid
     * or shows the wait flow, depending on stagestatus.
     */
    private class StageStatusTask extends AsyncTask<String, String, String> {
        /**
         * This task's own spinner, so the handler dismisses the one it showed even if another task
         * has replaced progressDialog.
         */
        ProgressDialog stageSpinner;

        @Override
        protected String doInBackground(String... params) {
            return requestStageStatus(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleStageStatusResponse(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            progressDialog = new ProgressDialog(Main_Menu.this, R.style.StyledDialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
            progressDialog.setCancelable(false);
            progressDialog.show();
            stageSpinner = progressDialog;
        }

        /**
         * Posts action=getstagestatus with uid only; returns reply text or null, as the other
         * requests do.
         */
        protected String requestStageStatus(String... params) {
            URL url;
            String response = null;
            HttpURLConnection conn = null;
            try {

                url = new URL("https://www.game-server.example/puzzle/");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("action", "getstagestatus")
                        .appendQueryParameter("uid", userId);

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
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return response;
        }

        protected void handleStageStatusResponse(String response) {
            // Reply dropped after destroy, so no dialog, toast or preference write happens for a
            // finished screen.
            if (isDestroyed()) {
                return;
            }
            try {
                //Dismiss Progress Dialog
                stageSpinner.dismiss();
                // No response when the request failed
                if (response == null) {
                    // The spinner was dismissed just above, so a failed request never leaves it on
                    // screen.
                    Toast.makeText(Main_Menu.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                    return;
                }
                // status, data, ad_id_fullscreen, ad_id_bottom, ad_id_video and stagestatus are
                // all read with getString before status is checked. A reply missing any of them,
                // error replies included, goes to the JSONException toast rather than the message
                // branch.
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObject1;
                JSONObject jsonObject2;

                String status = jsonObject.getString("status");
                // data holds a JSON object encoded as a string; it is parsed separately below with
                // new JSONObject.
                String jsonString = jsonObject.getString("data");
                // These fields change for every reply that reaches this point, but they are saved
                // to preferences only on the unlocked branch.
                adIdFullscreen = jsonObject.getString("ad_id_fullscreen");
                adIdBottom = jsonObject.getString("ad_id_bottom");
                adIdVideo = jsonObject.getString("ad_id_video");

                String stageStatus = jsonObject.getString("stagestatus");

                if (jsonObject.getString("status") != null) {
                    int status_success = Integer.parseInt(status);
                    // Status 1 is success; any other number shows the server's message field in
                    // the custom toast.
                    if (status_success == 1) {
                        //stage Status done
                        int stageStatusInt = Integer.parseInt(stageStatus);
                        if (stageStatusInt == 1) {
                            // Unlocked reply: data must contain amount, total_coin, clearstage,
                            // pay and skipstage, otherwise nothing is saved and the error toast
                            // shows.
                            jsonObject1 = new JSONObject(jsonString);

                            String amount = jsonObject1.getString("amount");
                            String total_coin = jsonObject1.getString("total_coin");
                            String clearstage = jsonObject1.getString("clearstage");
                            String pay = jsonObject1.getString("pay");
                            String skipstage = jsonObject1.getString("skipstage");

                            // apply writes to disk asynchronously, but later preference reads in
                            // this process see the new values straight away.
                            SharedPreferences Stagepreferences = Main_Menu.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                            SharedPreferences.Editor Stageedit = Stagepreferences.edit();
                            Stageedit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                            Stageedit.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                            Stageedit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                            Stageedit.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                            Stageedit.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                            Stageedit.putString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", adIdFullscreen);
                            Stageedit.putString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", adIdBottom);
                            Stageedit.putString("play2earn.SHARED_PREFS.AD_ID_VIDEO", adIdVideo);
                            Stageedit.apply();

                            //Info_Img popup
                            if (!appType.equals("free")) {
                                if (jsonObject.has("info_img")) {
                                    String image_url = jsonObject.getString("info_img");
                                    final Dialog infoDialog = new Dialog(Main_Menu.this);
                                    infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    infoDialog.setContentView(R.layout.information_popup);
                                    infoDialog.setCanceledOnTouchOutside(false);
                                    infoDialog.setCancelable(false);
                                    infoDialog.show();

                                    ImageView popup_img = (ImageView) infoDialog.findViewById(R.id.hadder);

                                    // The image loads in the background; the popup shows with an
                                    // empty image view until the bitmap arrives.
                                    ImageLoaderTask imageLoaderTask = new ImageLoaderTask(popup_img);
                                    imageLoaderTask.execute(image_url);

                                    Button ok = (Button) infoDialog.findViewById(R.id.un);
                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            infoDialog.dismiss();
                                        }
                                    });

                                    infoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                }
                            }

                            // The grid gets a new adapter on every unlocked reply, e.g. again
                            // after a countdown finishes and the status is fetched anew.
                            gridView.setAdapter(new StageGridAdapter(Main_Menu.this));
                            items = new ArrayList<HashMap<String, String>>();

                        } else {
                            // Locked reply: only amount, clearstage and skipstage are saved;
                            // total_coin, pay and the ad ids keep their previously stored values.
                            jsonObject2 = new JSONObject(jsonString);

                            String amount = jsonObject2.getString("amount");
                            String clearstage = jsonObject2.getString("clearstage");
                            String skipstage = jsonObject2.getString("skipstage");

                            SharedPreferences Stageonpreferences = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                            SharedPreferences.Editor Stageonedit = Stageonpreferences.edit();
                            Stageonedit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                            Stageonedit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                            Stageonedit.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                            Stageonedit.apply();

                            // stagetime is split on colons into hours, minutes and seconds, e.g.
                            // 01:30:05 gives 1*3600 + 30*60 + 5 = 5405 seconds. Without stagetime
                            // no dialog opens and the grid keeps whatever adapter it had.
                            if (jsonObject.has("stagetime")) {
                                stageTime = jsonObject.getString("stagetime");
                                String[] stageTimeSplit = stageTime.split(":");
                                int hours = Integer.parseInt(stageTimeSplit[0].trim());
                                int minutes = Integer.parseInt(stageTimeSplit[1].trim());
                                int seconds = Integer.parseInt(stageTimeSplit[2].trim());

                                remainingSeconds = hours * 3600 + minutes * 60 + seconds;

                                // Free builds only store remainingSeconds; others get a
                                // full-screen ad dialog that can be left only through its close
                                // button, which leads to the countdown.
                                if (!appType.equals("free")) {
                                    final Dialog adDialog = new Dialog(Main_Menu.this);
                                    adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    adDialog.setContentView(R.layout.advertoftwo);
                                    adDialog.setCanceledOnTouchOutside(false);
                                    adDialog.setCancelable(false);
                                    adDialog.show();

                                    // Each of the eight images opens a fixed store page through an
                                    // ACTION_VIEW intent and leaves the ad dialog open behind it.
                                    ImageView ad1 = (ImageView) adDialog.findViewById(R.id.ad1);
                                    ad1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=com.drasadex.puzzleplay"
                                                    )));
                                        }
                                    });

                                    ImageView ad2 = (ImageView) adDialog.findViewById(R.id.ad2);
                                    ad2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=com.drasadex.play2win"
                                                    )));
                                        }
                                    });

                                    ImageView ad3 = (ImageView) adDialog.findViewById(R.id.ad3);
                                    ad3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=com.drasadex.play2shop"
                                                    )));
                                        }
                                    });

                                    ImageView ad4 = (ImageView) adDialog.findViewById(R.id.ad4);
                                    ad4.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=com.drasadex.quizzy"
                                                    )));
                                        }
                                    });

                                    ImageView ad5 = (ImageView) adDialog.findViewById(R.id.ad5);
                                    ad5.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=com.drasadex.swappy"
                                                    )));
                                        }
                                    });

                                    ImageView ad6 = (ImageView) adDialog.findViewById(R.id.ad6);
                                    ad6.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=com.drasadex.guesssnap"
                                                    )));
                                        }
                                    });

                                    ImageView ad7 = (ImageView) adDialog.findViewById(R.id.ad7);
                                    ad7.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=com.drasadex.guessflag"
                                                    )));
                                        }
                                    });

                                    ImageView ad8 = (ImageView) adDialog.findViewById(R.id.ad8);
                                    ad8.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id=com.drasadex.reveallogo"
                                                    )));
                                        }
                                    });

                                    // Close swaps the ad dialog for the countdown dialog, so the
                                    // wait is shown only after the ads.
                                    Button ok = (Button) adDialog.findViewById(R.id.btnclose);
                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            adDialog.dismiss();
                                            final Dialog remakeDialog = new Dialog(Main_Menu.this);
                                            remakeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            remakeDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                                            remakeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            remakeDialog.setContentView(R.layout.remetime);
                                            remakeDialog.setCanceledOnTouchOutside(false);
                                            remakeDialog.setCancelable(false);
                                            remakeDialog.show();

                                            final TextView remetime = (TextView) remakeDialog.findViewById(R.id.text);
                                            Button button_menu = (Button) remakeDialog.findViewById(R.id.btn);
                                            Button menu = (Button) remakeDialog.findViewById(R.id.menu);


                                            // Uses remainingSeconds as parsed from this reply;
                                            // when the countdown ends it requests the stage status
                                            // again.
                                            startCountdown(remainingSeconds, remetime);

                                            button_menu.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    // System.exit ends the whole app process, not just
                                                    // this activity.
                                                    Main_Menu.this.finish();
                                                    System.exit(0);

                                                }
                                            });
                                            menu.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Opens DialogActivity on top; this activity is not
                                                    // finished, so the countdown dialog and its timer
                                                    // keep running underneath.
                                                    Intent intent1 = new Intent(Main_Menu.this, DialogActivity.class);
                                                    Main_Menu.this.startActivity(intent1);
                                                }
                                            });
                                            remakeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        }
                                    });
                                    // Ad dialog fills the screen in both directions.
                                    adDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                }

                            }

                        }
                    } else {
                        //Some error occured
                        String message = jsonObject.getString("message");
                        // The server's message is shown with the same custom toast layout as the
                        // referral results; a missing message field goes to the JSONException
                        // toast instead.
                        LayoutInflater inflater = getLayoutInflater();
                        View layoutSuccess = inflater.inflate(R.layout.toast_file, (ViewGroup) findViewById(R.id.toast_layout_root));
                        TextView text = (TextView) layoutSuccess.findViewById(R.id.text);
                        text.setText(message);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layoutSuccess);
                        toast.show();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(Main_Menu.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    //Register device token
    private void registerDeviceToken() {
        // Called once from onCreate before checkNetworkAndSendToken, so deviceToken is set by the
        // time PnTokenTask builds its request.
        FirebaseMessaging.a().a("puzzle");

        // The returned value is saved under DEVICE_TOKEN and kept in both deviceToken and
        // lastToken.
        deviceToken = FirebaseInstanceId.a().d();
        SharedPreferences getTokenStore = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        SharedPreferences.Editor saveToken = getTokenStore.edit();
        saveToken.putString("play2earn.SHARED_PREFS.DEVICE_TOKEN", deviceToken);
        lastToken = deviceToken;
        saveToken.apply();
    }


    /**
     * Downloads one image URL off the main thread and sets it on the ImageView passed to the
     * constructor.
     */
    private class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView = null;

        public ImageLoaderTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(final String... args) {
            return downloadBitmap(args);
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            showBitmap(image);
        }

        /**
         * Uses only args[0]. Any exception, such as a bad URL or a network error, is logged and
         * leaves the bitmap null. decodeStream also returns null for data it cannot decode, and
         * the stream is closed in every case.
         */
        protected Bitmap downloadBitmap(String... args) {
            Bitmap bitmap = null;
            try {
                InputStream stream = new URL(args[0]).openStream();
                try {
                    bitmap = BitmapFactory.decodeStream(stream);
                } finally {
                    stream.close();
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void showBitmap(Bitmap image) {
            // A null bitmap clears the image view instead of leaving earlier content in it.
            imageView.setImageBitmap(image);
        }
    }


    /**
     * Starts a one-second CountDownTimer that writes the remaining time as HH:MM:SS into the given
     * view; at zero it shows LET'S PLAY and runs the status check again. The new timer replaces
     * countDownTimer, the one onDestroy cancels.
     */
    public void startCountdown(int durationInSeconds, final TextView timerTextView) {
        // Calculate the duration in milliseconds
        long durationInMillis = durationInSeconds * 1000 + 1000;

        // Define the update interval in milliseconds
        long updateInterval = 1000; // Update every 1 second

        // One extra second is added because onTick truncates: for 5405 s the timer runs 5406000
        // ms, and a first tick slightly below that, e.g. 5405998, gives 5405 s and shows 01:30:05
        // rather than 01:30:04.
        countDownTimer = new CountDownTimer(durationInMillis, updateInterval) {
            public void onTick(long millisUntilFinished) {
                // Calculate the hours, minutes, and seconds from the remaining milliseconds
                int secondsRemaining = (int) (millisUntilFinished / 1000);
                // Split example: 5405 s gives 1 hour, (5405 - 3600) / 60 = 30 minutes and 5405 -
                // 3600 - 1800 = 5 seconds. %02d only pads, so hours above 99 print with more
                // digits.
                int hours = secondsRemaining / 3600;
                int minutes = (secondsRemaining - (hours * 3600)) / 60;
                int seconds = secondsRemaining - (hours * 3600) - (minutes * 60);

                // Format the time as HH:MM:SS
                String timeText = String.format("%02d", hours) + ":" +
                        String.format("%02d", minutes) + ":" +
                        String.format("%02d", seconds);
                timerTextView.setText(timeText);
            }

            public void onFinish() {
                // Runs on the main thread; the status request may now report the unlocked state
                // and fill the grid.
                timerTextView.setText("LET'S PLAY");
                checkNetworkAndFetchStatus();
            }
        }.start();
    }

}
