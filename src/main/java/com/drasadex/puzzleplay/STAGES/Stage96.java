/*
 * Runs puzzle stage 96 as an Android screen: it reads the player's id, coin balance, ad unit ids
 * and pay flag from shared preferences, shows the jigsaw view, and reacts to its step, time,
 * solved and game-over events. Solving the puzzle or pressing the next-stage button loads a
 * fullscreen ad, and once that ad closes with the outcome flag set to "yes", a background task
 * posts a clear-stage request to the backend. The JSON reply is written back to the same
 * preferences and decides whether Stage97 or Main_Menu opens next. The pause and resume lifecycle
 * calls are forwarded to the jigsaw view.
 */
package com.drasadex.puzzleplay.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.drasadex.puzzleplay.view10.Stage_96Image;
import com.drasadex.puzzleplay.view10.ImageEventListener;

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
 * Every piece of this screen's state lives in the fields below; the listeners created in onCreate
 * read and replace them later, so the fields must be set in onCreate before any click or puzzle
 * event arrives.
 */
public class Stage96 extends Activity {

    private Stage_96Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    /**
     * Copies of preference values taken once in onCreate, plus adOutcome, which only the ad
     * listener callbacks write and onAdClosed reads; until a callback sets it, adOutcome is null.
     */
    String openApp, userId, signupAmount, bottomAdId, fullscreenAdId, adOutcome, stagePay;
    ImageView menuButton;
    /**
     * Holds whichever clear-stage task was created last; each qualifying ad close replaces it with
     * a new task, because an AsyncTask instance can be executed only once.
     */
    AsyncTask<String, String, String> clearStageTask;
    /**
     * Shared by both clear-stage tasks: onPreExecute creates and shows it, and handleResponse
     * dismisses it, so a task's handleResponse always dismisses the dialog that the most recent
     * onPreExecute created.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    private ImageView menuButtonView;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Replaced by a fresh instance on every solved-dialog or next-stage press; showInterstitial
     * always works on the current one.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load, so the ad
     * flows rely on onCreate having run first.
     */
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage96_screen);

        // Each value falls back to "" when its key is absent. With no STAGE_PAY saved, for
        // example, stagePay is "", which is not "0", so the solved dialog shows the 5-coin text.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay=prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        // The custom puzzle view declared in the layout; the listener attached below is its only
        // way of reporting progress back to this screen.
        jigsawView = (Stage_96Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText = (TextView)findViewById(R.id.earned);
        menuButton = (ImageView)findViewById(R.id.menu);

        // The coin label starts from the stored signup amount, and the level label is fixed to
        // this stage's number.
        earnedText.setText(signupAmount);
        levelText.setText("96");
        // The banner is built in code and inserted into the placeholder view, so the placeholder
        // must be a RelativeLayout or this cast throws ClassCastException.
        View adMobView = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adMobView).addView(mAdView);

        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens DialogActivity on top without calling finish, so the stage and its puzzle stay on
        // the back stack.
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(Stage96.this,DialogActivity.class);
                startActivity(in);
            }
        });

        // Callbacks from the puzzle view: the step and time counters go straight to their labels,
        // while solved and game-over each open a modal dialog.
        jigsawView.setImageListener(new ImageEventListener() {

            @Override
            public void onStepsChanged(int steps) {
                // Concatenating with "" turns the int into text; a step count of 12, for example,
                // shows as "12".
                stepText.setText(""+steps);
            }

            @Override
            public void onTimeChanged(int msg)
            {
                timeText.setText(""+msg);
            }

            @Override
            public void onPuzzleSolved()
            {
                // The dialog can't be dismissed by a touch outside or by Back, so its buttons are
                // the only way out and the clear-stage flow can't be skipped.
                final Dialog d = new Dialog(Stage96.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                d.setContentView(R.layout.cleargame);
                d.setCanceledOnTouchOutside(false);
                d.setCancelable(false);
                d.show();
                final  Button b = (Button)d.findViewById(R.id.btn);
                TextView tv=(TextView)d.findViewById(R.id.coin_text);
                // The reward text depends only on the pay flag read at startup: "0" shows 10
                // coins, and any other value, including "", shows 5.
                if(stagePay.equals("0")) {
                    tv.setText("Earned 10 Coins from this question.");
                }else {
                    tv.setText("Earned 5 Coins from this question.");
                }
                // A placeholder button shows the countdown, and the real button b stays hidden
                // until the timer finishes.
                final Button button = (Button) d.findViewById(R.id.btndummy);
                LinearLayout l2;
                l2 = (LinearLayout)d.findViewById(R.id.star);
                l2.setVisibility(View.VISIBLE);
                // Ten-second countdown that ticks about once a second. Integer division shows the
                // whole seconds left; at 9400 ms, for example, the text is "Wait for: 9".
                CountDownTimer countDownTimer = new CountDownTimer(10000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        button.setText("Wait for: "+millisUntilFinished/1000);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the real button replaces the placeholder, so b
                        // can be pressed only after the wait.
                        b.setVisibility(View.VISIBLE);
                        button.setVisibility(View.GONE);
                    }

                }.start();
                // Pressing the continue button starts the ad-then-request sequence; the
                // clear-stage request is sent only from onAdClosed, never directly from this
                // click.
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A new interstitial is created for each press, using the fullscreen ad
                        // unit from preferences and the shared request.
                        interstitialAd = new InterstitialAd(Stage96.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            // On a load failure the outcome is set to "yes" and onAdClosed is
                            // called directly, so the stage is still cleared with mode 0 even when
                            // no ad can be shown.
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                adOutcome = "yes";
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // showInterstitial checks isLoaded before showing, so a fresh load
                                // that reports success is displayed right away.
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                // The override b sets the outcome to "no", which stops onAdClosed
                                // from sending the request.
                                adOutcome = "no";
                            }

                            @Override
                            public void d() {
                                // The override d sets the outcome to "yes", which allows
                                // onAdClosed to send the request.
                                adOutcome = "yes";
                            }

                            @Override
                            public void onAdClosed() {
                                // The request is sent only when the latest callback left adOutcome
                                // at "yes"; with "no", nothing happens and the solved dialog stays
                                // open.
                                if (adOutcome.equals("yes")) {
                                    clearStageTask = new AsyncTask<String, String, String>() {
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();

                                            // A non-cancelable spinner blocks the screen while the
                                            // request runs; handleResponse is the only place it is
                                            // dismissed.
                                            progressDialog = new ProgressDialog(Stage96.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        @Override
                                        protected String doInBackground(String... strings) {
                                            String result;
                                            HttpURLConnection conn = null;
                                            try {
                                                // The endpoint is hard-coded. The connection sends a
                                                // POST with a form-encoded body and reads the reply
                                                // text.
                                                URL url = new URL("https://www.puzzle-backend.example/puzzle/");
                                                conn = (HttpURLConnection)url.openConnection();
                                                // The connect timeout is 15 s and the read timeout
                                                // 10 s; if either is exceeded, an IOException is
                                                // thrown and handled by the catch below.
                                                conn.setReadTimeout(10000);
                                                conn.setConnectTimeout(15000);
                                                conn.setRequestMethod("POST");
                                                conn.setDoInput(true);
                                                conn.setDoOutput(true);

                                                // Builds the form body from four parameters,
                                                // producing for example
                                                // "action=clearstages&uid=42&mode=0&stage=96". The
                                                // solved flow sends mode 0, and the next-stage
                                                // button sends mode 1.
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage", "96");
                                                // getEncodedQuery returns the percent-encoded part
                                                // after "?", which is exactly the body format a form
                                                // POST needs.
                                                String query = builder.build().getEncodedQuery();

                                                // The body is written and the writer closed before
                                                // getInputStream is called, because the request is
                                                // sent only once the output is complete.
                                                OutputStream os = conn.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                writer.close();

                                                // The reader collects every line of the reply and
                                                // appends a newline after each one, so a one-line
                                                // JSON reply ends with "\n", which JSONObject
                                                // accepts.
                                                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                                StringBuilder response = new StringBuilder();
                                                String line;
                                                while ((line = reader.readLine()) != null) {
                                                    response.append(line).append("\n");
                                                }
                                                reader.close();
                                                result = response.toString();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                result = null;
                                            } finally {
                                                // Runs on success and on failure alike, so the
                                                // connection is released whichever way the try block
                                                // ends.
                                                if (conn != null) {
                                                    conn.disconnect();
                                                }
                                            }
                                            return result;
                                        }

                                        @Override
                                        protected void onPostExecute(String result) {
                                            // Runs on the UI thread, so handleResponse can update
                                            // dialogs, preferences and activities directly.
                                            handleResponse(result);
                                        }

                                        protected void handleResponse(String result) {
                                            // If the activity was destroyed while the request ran,
                                            // the reply is ignored and no dialog or activity is
                                            // touched.
                                            if (isDestroyed()) {
                                                return;
                                            }
                                            try {
                                                // The spinner is dismissed before any other check,
                                                // so neither a network error nor a parse error
                                                // leaves it on screen.
                                                progressDialog.dismiss();

                                                // No response when the request failed
                                                if (result == null) {
                                                    Toast.makeText(Stage96.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }

                                                // status, data and stagestatus are required, and a
                                                // missing key throws JSONException, which ends up in
                                                // the toast below. stagetime is optional and stays
                                                // null when absent.
                                                JSONObject json = new JSONObject(result);
                                                String statuscode = json.getString("status");
                                                String data = json.getString("data");
                                                String stageStatus = json.getString("stagestatus");
                                                String remainingTime = null;

                                                if (json.has("stagetime")) {
                                                    remainingTime = json.getString("stagetime");
                                                }

                                                if (json.getString("status") != null) {
                                                    // A status that isn't numeric makes parseInt throw
                                                    // NumberFormatException, which this try block does
                                                    // not catch.
                                                    Integer s = Integer.parseInt(statuscode);
                                                    if (s == 1) {
                                                        // The data field holds a JSON document encoded as a
                                                        // string, so it is parsed a second time to read the
                                                        // account values.
                                                        JSONObject stageJSON = new JSONObject(data);
                                                        String signUpAmount = stageJSON.getString("amount");
                                                        String totalCoins = stageJSON.getString("total_coin");
                                                        String clearStages = stageJSON.getString("clearstage");
                                                        String skipStages = stageJSON.getString("skipstage");
                                                        // This local stagePay hides the field of the same
                                                        // name, so the new pay flag only reaches
                                                        // preferences; the current screen keeps the value
                                                        // read in onCreate.
                                                        String stagePay = stageJSON.getString("pay");

                                                        // Five values from the reply replace the stored
                                                        // ones; apply writes them asynchronously, and the
                                                        // next activity reads them through the same
                                                        // preferences file.
                                                        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signUpAmount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoins);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStages);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStages);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                        editor.apply();

                                                        Integer st = Integer.parseInt(stageStatus);
                                                        // A stage status of 1 moves on to Stage97. Any other
                                                        // value stores the optional stagetime as REMTIME,
                                                        // which may be null, and returns to Main_Menu.
                                                        if (st == 1) {
                                                            Intent in = new Intent(Stage96.this, Stage97.class);
                                                            startActivity(in);
                                                            // The dialog is dismissed before finish so that its
                                                            // window is gone before the activity is torn down.
                                                            d.dismiss();
                                                            finish();
                                                        } else {
                                                            SharedPreferences.Editor editor6 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                            editor6.putString("play2earn.SHARED_PREFS.REMTIME", remainingTime);
                                                            editor6.apply();

                                                            Intent in = new Intent(Stage96.this, Main_Menu.class);
                                                            startActivity(in);
                                                            d.dismiss();
                                                            finish();
                                                        }
                                                    } else {
                                                        // If the top-level status is not 1, the screen still
                                                        // moves on to Stage97, but it doesn't change any
                                                        // stored values.
                                                        Intent in = new Intent(Stage96.this, Stage97.class);
                                                        startActivity(in);
                                                        d.dismiss();
                                                        finish();
                                                    }
                                                }

                                            } catch (JSONException jsonException) {
                                                jsonException.printStackTrace();
                                                Toast.makeText(Stage96.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    };
                                    clearStageTask.execute();
                                }
                            }
                        });
                    }
                });

                // For fit the dialog to the device
                d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onGameOver()
            {
                // Shown when the puzzle view reports game over. Its only button closes the dialog
                // and restarts the same puzzle, and no network call is made.
                final Dialog d = new Dialog(Stage96.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                d.setContentView(R.layout.gameover);
                d.setCanceledOnTouchOutside(false);
                d.setCancelable(false);
                d.show();

                Button b = (Button)d.findViewById(R.id.btn);

                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        // restartGame is called on the puzzle view itself, so the steps and time
                        // it reports start again from its new state.
                        jigsawView.restartGame();
                    }
                });

                // For fit the dialog to the device
                d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        });

        // Goes back to Main_Menu and finishes this stage, so Back from the menu won't return here.
        menuButtonView = (ImageView) findViewById(R.id.menuButton);
        menuButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Stage96.this,Main_Menu.class);
                startActivity(in);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the puzzle in place through the view; nothing is saved or sent.
                jigsawView.resetGame();
            }
        });

        // Next-stage path: an interstitial is loaded the same way, but the request sends mode 1,
        // and this listener has no override for a failed load.
        nextStageButton = (ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                interstitialAd = new InterstitialAd(Stage96.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The ad is displayed as soon as it finishes loading; isLoaded guards the
                        // call.
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // As in the solved flow, b sets the outcome to "no", so closing the ad
                        // sends nothing.
                        adOutcome = "no";
                    }

                    @Override
                    public void d() {
                        // d sets the outcome to "yes", which lets onAdClosed post the mode-1
                        // request.
                        adOutcome = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // The request is sent only after the ad closes with the outcome at "yes";
                        // the rest follows the solved flow except for the mode value and the
                        // preference keys saved.
                        if (adOutcome.equals("yes")) {
                            clearStageTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    progressDialog = new ProgressDialog(Stage96.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... strings) {
                                    String result;
                                    HttpURLConnection conn = null;
                                    try {
                                        // Same endpoint, timeouts and POST form as the solved
                                        // flow; only the mode parameter in the body is different.
                                        URL url = new URL("https://www.puzzle-backend.example/puzzle/");
                                        conn = (HttpURLConnection)url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // For example, the body is
                                        // "action=clearstages&uid=42&mode=1&stage=96".
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "96");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder response = new StringBuilder();
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            response.append(line).append("\n");
                                        }
                                        reader.close();
                                        result = response.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // A null result makes handleResponse show the
                                        // network-error toast instead of parsing.
                                        result = null;
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                protected void handleResponse(String result) {
                                    // A reply that arrives after the activity is destroyed is
                                    // dropped before the spinner or any activity is touched.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();

                                        // No response when the request failed
                                        if (result == null) {
                                            Toast.makeText(Stage96.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        // Needs the same top-level keys as the solved flow:
                                        // status, data and stagestatus are required, and stagetime
                                        // is optional.
                                        JSONObject json = new JSONObject(result);
                                        String statuscode = json.getString("status");
                                        String data = json.getString("data");
                                        String stageStatus = json.getString("stagestatus");
                                        String remainingTime = null;

                                        if (json.has("stagetime")) {
                                            remainingTime = json.getString("stagetime");
                                        }

                                        if (json.getString("status") != null) {
                                            Integer s = Integer.parseInt(statuscode);
                                            if (s == 1) {
                                                JSONObject stageJSON = new JSONObject(data);
                                                String signUpAmount = stageJSON.getString("amount");
                                                // total_coin is read but not kept; getString still
                                                // throws if the key is missing, so the reply must
                                                // include it anyway.
                                                stageJSON.getString("total_coin");
                                                String clearStages = stageJSON.getString("clearstage");
                                                String skipStages = stageJSON.getString("skipstage");
                                                String stagePay = stageJSON.getString("pay");

                                                // Four keys are updated here. TOTAL_COIN is left
                                                // unchanged in this flow.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signUpAmount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStages);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStages);
                                                editor.apply();

                                                Integer st = Integer.parseInt(stageStatus);
                                                // The same routing as the solved flow: stage status
                                                // 1 goes to Stage97, and anything else saves REMTIME
                                                // and returns to Main_Menu. No dialog is open here,
                                                // so there is nothing to dismiss.
                                                if (st == 1) {
                                                    Intent in = new Intent(Stage96.this, Stage97.class);
                                                    startActivity(in);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor5.putString("play2earn.SHARED_PREFS.REMTIME", remainingTime);
                                                    editor5.apply();

                                                    Intent in = new Intent(Stage96.this, Main_Menu.class);
                                                    startActivity(in);
                                                    finish();
                                                }
                                            } else {
                                                // A top-level status other than 1 still advances to
                                                // Stage97 without saving anything.
                                                Intent in = new Intent(Stage96.this, Stage97.class);
                                                startActivity(in);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException jsonException) {
                                        // A missing or malformed key lands here; the spinner has
                                        // already been dismissed, and the player stays on this
                                        // stage and can try again.
                                        jsonException.printStackTrace();
                                        Toast.makeText(Stage96.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }

                            };
                            clearStageTask.execute();
                        }
                    }
                });

            }
        });

        // OPEN_APP is "" only when it has never been written; it is set to "yes" before the intro
        // is shown, so the intro appears at most once across launches.
        if (openApp.equals("")) {
            SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor2.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editor2.apply();
            final Dialog d = new Dialog(Stage96.this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            d.setContentView(R.layout.intro);
            d.setCanceledOnTouchOutside(false);
            d.setCancelable(false);
            d.show();

            ImageView b = (ImageView) d.findViewById(R.id.btn);

            b.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The image button is the only way to close the intro, because the dialog
                    // ignores outside touches and Back.
                    d.dismiss();
                }
            });

            // For fit the dialog to the device
            d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the shared main menu into the action bar; returning true makes it visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The settings item is consumed without doing anything, and every other item goes to the
        // default handling.
        if (id == R.id.action_settings)
            return true;

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing is forwarded to the puzzle view, so the puzzle stops while the screen is hidden
        // or covered, for example by DialogActivity.
        this.jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming is forwarded the same way, after super.onResume, so the puzzle continues when
        // the screen comes back.
        this.jigsawView.resumeGame();

    }

    private void showInterstitial() {
        // Shows the ad only if the current instance reports it is loaded. Otherwise nothing is
        // shown, and onAdClosed, and with it the request, doesn't run from this call.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
