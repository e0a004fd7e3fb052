/*
 * Runs puzzle stage 193 as an Android activity. It reads the player's saved values from shared
 * preferences, shows a banner ad, and wires the jigsaw view's callbacks to the step and time
 * labels and to the clear and game-over dialogs. When the puzzle is solved, a non-cancelable
 * dialog makes the player wait ten seconds before a continue button appears. That button loads an
 * interstitial, and closing the ad starts a background POST that reports the cleared stage with
 * mode 0. The next-stage button does the same with mode 1, gated on adCompleted. The server's JSON
 * reply is written back into preferences and decides whether the activity opens Stage194 or
 * returns to Main_Menu, and it finishes itself either way.
 */
package com.drasadex.puzzleplay.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.view20.Stage_193Image;
import com.drasadex.puzzleplay.view20.ImageListener;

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
 * One screen per stage. The number 193 is hard-coded in the level label and in both server
 * requests, and Stage194 is the fixed successor activity.
 */
public class Stage193 extends Activity{


    /**
     * Custom puzzle view. Its ImageListener callbacks drive every label update and both dialogs,
     * and this activity calls its pause, resume, reset and restart methods.
     */
    private Stage_193Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Shared by both ad flows. Each continue or next-stage click replaces it with a fresh
     * instance, and showInterstitial acts on whichever instance was stored last.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * All of these except adCompleted are read once in onCreate and are not refreshed when
     * handleResponse writes new values. For example, the stagePay checked in the clear dialog is
     * the value stored when the activity started. adCompleted starts null and is set to "yes" only
     * by the b and d overrides of the next-stage listener.
     */
    String openApp,userId,signupAmount,bottomAdId,fullscreenAdId,stagePay,adCompleted;
    /**
     * Created in onPreExecute of either clear task and dismissed in handleResponse. A later task
     * overwrites the reference, so it holds only the most recent dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently started clear-stage request. Each qualifying ad close builds and
     * executes a new one.
     */
    AsyncTask<String, String, String> clearTask;
    ImageView menuIcon;
    private SharedPreferences prefs;

    /**
     * Reads preferences, binds views, starts the banner, registers every listener and shows the
     * one-time intro dialog. All network work is deferred until an interstitial closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage193_screen);
        /////////////////////// shared prefs //////////////////////////////
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        // An empty value marks a first launch and is checked at the end of onCreate to decide
        // whether to show the intro.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        // "0" selects the 10-coin message in the clear dialog. Any other value, including the
        // empty default, selects the 5-coin message.
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");


        jigsawView = (Stage_193Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // The signup amount string is shown unchanged as the earned total. An empty default leaves
        // the label blank.
        earnedText.setText(signupAmount);
        levelText.setText("193");

        /////admob/////
        View mAdView = findViewById(R.id.adMobView);
        // The AdView is created in code and added into the layout's adMobView container, which
        // must be a RelativeLayout or the cast below throws ClassCastException.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        // The unit id comes from preferences. It is empty if the key was never stored.
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) mAdView).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing this activity, so the stage stays
        // underneath, and onPause and onResume run around it.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent j = new Intent(Stage193.this, DialogActivity.class);
                startActivity(j);
            }
        });


        // Every game event arrives through this listener. The view reports steps and time as plain
        // ints, which are shown as text.
        jigsawView.setImageListener(new ImageListener() {
            @Override
            public void onPuzzleComplete() {
                // Builds a full-width dialog that cannot be dismissed by tapping outside or
                // pressing back. The final reference is captured by handleResponse below, which
                // dismisses it before leaving the stage.
                final Dialog dialog = new Dialog(Stage193.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);
                // The message is chosen from the stagePay value read in onCreate. "0" shows 10
                // coins and anything else shows 5.
                if(stagePay.equals("0")){
                    coinText.setText("Earned 10 Coins from this question.");
                }else{
                    coinText.setText("Earned 5 Coins from this question.");
                }
                // The layout holds two buttons: a placeholder that shows the countdown and the
                // continue button. The timer swaps them when it ends.
                final Button continueButton = (Button) dialog.findViewById(R.id.btn);
                final Button waitButton = (Button) dialog.findViewById(R.id.btndummy);

                // Counts down 10 s in 1 s ticks. Integer division truncates, so 7400 ms remaining
                // shows "Wait for: 7". onFinish makes the continue button visible and removes the
                // placeholder with GONE, so it no longer takes space.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long l) {
                        waitButton.setText("Wait for: "+l/1000);
                    }
                    @Override
                    public void onFinish() {
                        continueButton.setVisibility(View.VISIBLE);
                        waitButton.setVisibility(View.GONE);
                    }
                }.start();
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click creates and loads a new interstitial. The clear request is
                        // started only from onAdClosed, which runs when the ad closes or, through
                        // onAdFailedToLoad, when loading fails.
                        interstitialAd = new InterstitialAd(Stage193.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A load failure is routed straight into onAdClosed, so the stage
                                // is still reported without an ad being shown.
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // showInterstitial checks isLoaded again before showing.
                                showInterstitial();
                            }

                            @Override
                            public void onAdClosed() {
                                // Raw AsyncTask. onPreExecute shows a blocking progress dialog on
                                // the UI thread, doInBackground performs the POST off the UI
                                // thread, and onPostExecute hands the body, or null on failure, to
                                // handleResponse back on the UI thread.
                                clearTask = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        // The cast succeeds because execute is given a String
                                        // array. The arguments themselves are ignored by
                                        // requestClearStage.
                                        return requestClearStage((String[]) params);
                                    }
                                    @Override
                                    protected void onPostExecute(Object s) {
                                        handleResponse((String) s);
                                    }
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Not cancelable, so the player waits until handleResponse
                                        // dismisses it.
                                        progressDialog = new ProgressDialog(Stage193.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(
                                                R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Sends a form-encoded POST and returns the whole response
                                    // body with a newline after each line. Returns null on any
                                    // IOException.
                                    protected String requestClearStage(String... arg0) {
                                        String link, response;
                                        HttpURLConnection conn = null;
                                        try {
                                            link = "https://api.stageserver.example/puzzle/";
                                            URL url = new URL(link);
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Connecting may take up to 15 s and each read may
                                            // block up to 10 s. A timeout surfaces as an
                                            // IOException and yields null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            // Produces a body of the form
                                            // action=clearstages&uid=<id>&mode=0&stage=193, with
                                            // the uid percent-encoded by getEncodedQuery. mode is
                                            // 0 here and 1 in the next-stage request.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "193");
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            // Closing the writer also closes the connection's
                                            // output stream, which completes the request body
                                            // before the response is read.
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            // HttpURLConnection.getInputStream throws IOException
                                            // for HTTP error statuses of 400 and above, so those
                                            // also end in the catch and return null.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            while ((response = reader.readLine()) != null) {
                                                sb.append(response);
                                                sb.append("\n");
                                            }
                                            reader.close();
                                            return sb.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return null;
                                        } finally {
                                            // Runs after both success and failure, so the
                                            // connection is released whether the body was read or
                                            // an error was caught.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                    }

                                    // Runs on the UI thread with the raw body. It expects a
                                    // top-level status, data, stagestatus and an optional
                                    // stagetime. Status 1 saves data's fields; then stagestatus 1
                                    // opens Stage194, and anything else stores stagetime and
                                    // returns to Main_Menu. Any other numeric status goes straight
                                    // to Stage194 without saving.
                                    protected void handleResponse(String jsonResponse) {
                                        // If the activity was destroyed while the request ran,
                                        // nothing is touched, not even the progress dialog.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // Dismissed first, so the spinner is gone on every
                                            // later path, including both error toasts.
                                            progressDialog.dismiss();
                                            // the request failed, there is nothing to parse
                                            if (jsonResponse == null) {
                                                Toast.makeText(Stage193.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            String notifyServerCode = null;
                                            String buttonCode = null;
                                            String msg = null;
                                            String remTime = null;
                                            // A missing status, data or stagestatus key makes
                                            // getString throw JSONException. That is caught below
                                            // with a toast, and the clear dialog stays open so
                                            // continue can be pressed again.
                                            JSONObject jsonObject = new JSONObject(jsonResponse);
                                            notifyServerCode = jsonObject.getString("status");
                                            msg = jsonObject.getString("data");
                                            buttonCode = jsonObject.getString("stagestatus");
                                            // stagetime is optional. Without it, remTime stays
                                            // null.
                                            if (jsonObject.has("stagetime")) {
                                                remTime = jsonObject.getString("stagetime");
                                            }
                                            if (jsonObject.getString("status") != null) {
                                                // For example, a reply of
                                                // {"status":"1","data":{...},"stagestatus":"1"}
                                                // takes this branch and then opens Stage194. data
                                                // may be a nested object or a JSON string, because
                                                // getString returns either as text that new
                                                // JSONObject parses.
                                                if (Integer.parseInt(notifyServerCode) == 1) {

                                                    JSONObject json_obj = new JSONObject(msg);
                                                    String amount = json_obj.getString("amount");
                                                    String total_coin = json_obj.getString("total_coin");
                                                    String clearStage = json_obj.getString("clearstage");
                                                    String skipStage = json_obj.getString("skipstage");
                                                    String pay = json_obj.getString("pay");
                                                    // Overwrites the stored amount, coin total, clear,
                                                    // skip and pay values in one apply. The fields read
                                                    // in onCreate keep their old values, and the next
                                                    // activity reads the new ones from preferences.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    editor.apply();
                                                    // stagestatus 1 opens the next stage. The clear
                                                    // dialog is dismissed before finish so its window is
                                                    // not left attached to the finishing activity.
                                                    if (Integer.parseInt(buttonCode) == 1) {
                                                        Intent j = new Intent(Stage193.this, Stage194.class);
                                                        startActivity(j);
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        // Otherwise stagetime is stored as REMTIME. When
                                                        // remTime is null, putString with null removes the
                                                        // key, per the SharedPreferences.Editor contract.
                                                        SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor2.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                        editor2.apply();
                                                        Intent j = new Intent(Stage193.this, Main_Menu.class);
                                                        startActivity(j);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    // A status other than 1 skips every preference write
                                                    // and still advances to Stage194.
                                                    Intent j = new Intent(Stage193.this, Stage194.class);
                                                    startActivity(j);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage193.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // The empty array only satisfies the varargs signature.
                                clearTask.execute(new String[]{});
                            }


                            @Override
                            public void b() {

                            }

                            @Override
                            public void d() {

                            }
                        });

                    }
                });

                // The width fills the screen and the height wraps the cleargame layout.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Concatenating with an empty string turns the int into its decimal text, so 12
                // becomes "12".
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {
                // Shows a non-cancelable game-over dialog whose only exit is its button. The
                // button dismisses the dialog and calls restart on the puzzle view, with no server
                // call or navigation.
                final Dialog dialog = new Dialog(Stage193.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button continueButton = (Button) dialog.findViewById(R.id.btn);
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawView.restart();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        // Returns to Main_Menu and finishes this activity, so the current puzzle is left without
        // reporting anything to the server.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent j = new Intent(Stage193.this, Main_Menu.class);
                startActivity(j);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the puzzle in place without leaving the stage or contacting the server.
                jigsawView.reset();
            }
        });
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next-stage path: the same ad load, but the clear request runs only if
                // adCompleted was set to "yes" by the b or d override before the ad closed.
                // Otherwise, closing the ad does nothing. No onAdFailedToLoad is overridden here,
                // so a failed load starts no request.
                interstitialAd = new InterstitialAd(Stage193.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // Marks the ad as completed for onAdClosed below. The value is kept on a
                        // field, so it persists across later clicks in this activity.
                        adCompleted = "yes";
                    }

                    @Override
                    public void d() {
                        adCompleted = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // Only "yes" starts the request. The field is never reset to another value
                        // within this activity.
                        if (adCompleted.equals("yes")) {
                            clearTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    return requestClearStage((String[]) params);
                                }

                                @Override
                                protected void onPostExecute(Object s) {
                                    handleResponse((String) s);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Same blocking spinner as the clear-dialog path, dismissed in
                                    // handleResponse.
                                    progressDialog = new ProgressDialog(Stage193.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(
                                            R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                // Same POST as the clear-dialog task, differing only in the mode
                                // parameter.
                                protected String requestClearStage(String... arg0) {
                                    String link, response;
                                    HttpURLConnection conn = null;
                                    try {
                                        link = "https://api.stageserver.example/puzzle/";
                                        URL url = new URL(link);
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "193");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        while ((response = reader.readLine()) != null) {
                                            sb.append(response);
                                            sb.append("\n");
                                        }
                                        reader.close();
                                        return sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return null;
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                }

                                // Applies the same reply rules as the clear-dialog path. There is
                                // no clear dialog here, so navigation only starts the next
                                // activity and finishes this one.
                                protected void handleResponse(String jsonResponse) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        // Dismissed before any other step so the spinner never
                                        // outlives the reply.
                                        progressDialog.dismiss();
                                        // the request failed, there is nothing to parse
                                        if (jsonResponse == null) {
                                            Toast.makeText(Stage193.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        String notifyServerCode = null;
                                        String buttonCode = null;
                                        String msg = null;
                                        String remTime = null;
                                        JSONObject jsonObject = new JSONObject(jsonResponse);
                                        notifyServerCode = jsonObject.getString("status");
                                        msg = jsonObject.getString("data");
                                        buttonCode = jsonObject.getString("stagestatus");
                                        if (jsonObject.has("stagetime")) {
                                            remTime = jsonObject.getString("stagetime");
                                        }
                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(notifyServerCode) == 1) {
                                                JSONObject json_obj = new JSONObject(msg);
                                                String amount = json_obj.getString("amount");
                                                json_obj.getString("total_coin");
                                                String clearStage = json_obj.getString("clearstage");
                                                String skipStage = json_obj.getString("skipstage");
                                                String pay = json_obj.getString("pay");
                                                // Writes amount, skip, pay and clear values in one
                                                // apply before navigation.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();
                                                // stagestatus 1 opens Stage194. Otherwise stagetime
                                                // is saved as REMTIME and the player returns to
                                                // Main_Menu.
                                                if (Integer.parseInt(buttonCode) == 1) {
                                                    Intent j = new Intent(Stage193.this, Stage194.class);
                                                    startActivity(j);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                    editor2.apply();
                                                    Intent j = new Intent(Stage193.this, Main_Menu.class);
                                                    startActivity(j);
                                                    finish();
                                                }
                                            } else {
                                                Intent j = new Intent(Stage193.this, Stage194.class);
                                                startActivity(j);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage193.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute(new String[]{});
                        }
                    }
                });
            }
        });

        // An empty OPEN_APP means the intro has never been shown. The flag is written before the
        // dialog appears, so the intro shows only once, even if the activity closes without OK
        // being pressed.
        if(openApp.equals("")){
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog mDialog = new Dialog(Stage193.this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mDialog.setContentView(R.layout.intro);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            mDialog.show();
            ImageView okButton = (ImageView) mDialog.findViewById(R.id.btn);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            // The intro dialog fills the whole screen in both directions.
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }


    }

    /**
     * Inflates menu_main, and returning true makes the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action. Other items fall through to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        // Forwards pause to the puzzle view whenever the activity leaves the foreground, including
        // when DialogActivity opens over it.
        super.onPause();
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        // Called after super on every return to the foreground, including the first start after
        // onCreate.
        super.onResume();
        jigsawView.resume();
    }

    /**
     * Shows the most recently created interstitial only if it has finished loading. It is called
     * from onAdLoaded, and the check keeps an unready ad from being shown.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
