/*
 * Runs one jigsaw stage of a puzzle game. It reads the player id, balance, ad unit ids and pay
 * flag from shared preferences, shows them with a banner ad, and reacts to callbacks from the
 * jigsaw view. When the puzzle is cleared, a dialog that cannot be dismissed holds its proceed
 * button back for ten seconds. After that an interstitial ad is requested, and once the ad closes
 * (or fails to load) a background task posts the stage result and moves to another screen based on
 * the JSON reply. The next-stage button follows the same ad-then-post path with a different mode
 * value, but only when proceedFlag has been set. Pause and resume are forwarded to the jigsaw
 * view, and an intro dialog appears the first time the stored open flag is empty.
 */
package com.drasadex.puzzleplay.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.drasadex.puzzleplay.view10.Stage_98Image;
import com.drasadex.puzzleplay.view10.ImageListener;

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

public class Stage98 extends Activity {

    /**
     * Custom view that reports progress through the ImageListener callbacks installed in onCreate,
     * and is driven by retry, reset, pause and resume calls from this activity.
     */
    private Stage_98Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    ImageView menuIcon;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Read once in onCreate and sent as the uid form parameter in both submit paths; it is an
     * empty string when the preference is absent.
     */
    String userId;
    /**
     * Shown in the earned label at startup; later server replies rewrite the preference, not this
     * field or the label.
     */
    String signupAmount;
    String bottomAdId;
    String fullscreenAdId;
    /**
     * Compared with "0" to choose the coin text in the clear dialog; a missing preference yields
     * "", which selects the 5-coin text.
     */
    String stagePay;
    /**
     * Replaced with a new instance on every proceed or next-stage click, and showInterstitial
     * reads this field, so it always acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Assigned "yes" only by the two overrides in the next-stage listener and never cleared, so
     * once set it stays set for later next-stage clicks during this activity's life.
     */
    String proceedFlag;
    /**
     * Shared by both submit tasks: created in onPreExecute and dismissed in handleResponse, so it
     * always refers to the spinner of the latest task.
     */
    private ProgressDialog progressDialog;
    /**
     * An empty value means the intro dialog has not yet been shown; onCreate stores "yes" before
     * showing it.
     */
    String openApp;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage98_screen);

        // Every read uses "" as the default, so missing preferences come back as empty strings
        // rather than null, and the later equals calls on openApp and stagePay are made on
        // non-null values.
        prefs=getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openApp=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId=prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        stagePay=prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");


        // These lookups only work after setContentView has inflated stage98_screen.
        jigsawView = (Stage_98Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // The level label is fixed to this stage's number; the step and time labels are filled
        // later by listener callbacks.
        earnedText.setText(signupAmount);
        levelText.setText("98");


        // The banner is created in code and added to the adMobView container, and the cast below
        // assumes that container is a RelativeLayout.
        View adMobCtx = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);

        // set the ad unit ID
        adView.setAdUnitId(bottomAdId);

        // find the container
        RelativeLayout layout = (RelativeLayout) adMobCtx;

        // add adview into the container
        layout.addView(adView);

        // request an ad
        adRequest =  new AdRequest.Builder().build();
        // Loading is asynchronous; the banner fills in whenever a response arrives, without
        // blocking onCreate.
        adView.loadAd(adRequest);


        // Opens DialogActivity on top of the stage without finishing it, so returning from it
        // resumes this puzzle.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent appInfo = new Intent(Stage98.this, DialogActivity.class);
                startActivity(appInfo);
            }
        });

        //jigsaw view listener
        jigsawView.setImageListener(new ImageListener() {
            // Clear flow: show a locked dialog, count down ten seconds, then on proceed load an
            // interstitial; onAdClosed (also reached from onAdFailedToLoad) starts a task with
            // mode 0 that reports the stage and navigates.
            @Override
            public void onPuzzleCleared() {

                // The dialog is only dismissed by handleResponse after a parsed reply leads to
                // navigation; after a network or JSON error it stays open with proceed visible, so
                // another tap builds a fresh ad and task.
                final Dialog clearGameDialog = new Dialog(Stage98.this);
                clearGameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                clearGameDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                //Transparent background
                clearGameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                clearGameDialog.setContentView(R.layout.cleargame);
                //Will determine whether user can dismiss clearGameDialog by tapping outside the clearGameDialog area.
                clearGameDialog.setCanceledOnTouchOutside(false);

                //Prevent users from using the back key to dismiss the dialog
                clearGameDialog.setCancelable(false);

                clearGameDialog.show();
                final TextView coinText = (TextView) clearGameDialog.findViewById(R.id.coin_text);

                // Display only, e.g. stagePay "0" shows "Earned 10 Coins from this question." and
                // "1" or "" shows 5; the stored amounts come from the server reply.
                if (stagePay.equals("0")){
                    coinText.setText("Earned "+10+" Coins from this question.");
                } else {
                    coinText.setText("Earned "+5+" Coins from this question.");
                }


                final Button proceedBtn = (Button) clearGameDialog.findViewById(R.id.btn);
                final Button dummyBtn = (Button) clearGameDialog.findViewById(R.id.btndummy);

                // Ticks about once a second for ten seconds; the label uses integer division, so
                // e.g. 9500 ms remaining shows "Wait for: 9". onFinish then swaps the dummy button
                // for the real proceed button.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        dummyBtn.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        proceedBtn.setVisibility(View.VISIBLE);
                        dummyBtn.setVisibility(View.GONE);
                    }
                }.start();

                proceedBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each tap creates and loads a new interstitial with the shared request;
                        // the listener below decides when the stage is submitted.
                        interstitialAd = new InterstitialAd(Stage98.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed load is sent into the same path as a closed ad, so the
                                // stage is still submitted without an ad being shown.
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {

                                // Displays the ad as soon as it is ready; the submission then
                                // waits for onAdClosed when the user closes it.
                                showInterstitial();
                            }
                            @Override
                            public void b() {

                            }

                            @Override
                            public void onAdClosed() {
                                // An AsyncTask instance can execute only once, so a new one is
                                // built every time this callback runs and stored in the shared
                                // clearStageTask field.
                                clearStageTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The spinner is not cancelable, so the user waits until
                                        // handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage98.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        Drawable drawable=getResources().getDrawable(R.drawable.progressbar);
                                        progressDialog.setIndeterminateDrawable(drawable);
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... addMoneyTask) {
                                        // Runs on a worker thread; execute() is called with no
                                        // arguments, so the varargs array is empty.
                                        return submitStage(addMoneyTask);
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleResponse(result);
                                    }

                                    // Posts a form-encoded body such as
                                    // "action=clearstages&uid=42&mode=0&stage=98" (values
                                    // percent-encoded by getEncodedQuery). It returns the whole
                                    // reply with each line followed by "\n", or null on any
                                    // IOException, which includes timeouts and HTTP error statuses
                                    // that make getInputStream throw.
                                    protected String submitStage(String... addMoneyTask) {
                                        String line = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.stageserver.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Times are in milliseconds: up to 15 s to connect and
                                            // 10 s per read before an IOException ends the attempt
                                            // with null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "98");

                                            String query = builder.build().getEncodedQuery();

                                            // The body must be fully written and closed before
                                            // getInputStream is called, since reading the response
                                            // sends the request.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter
                                                    (new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // InputStreamReader here uses the platform default
                                            // charset, while the request body is written as UTF-8.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            while ((line = reader.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            reader.close();
                                            return sb.toString();


                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return null;
                                        } finally {
                                            // Runs after the return value or null is chosen, so
                                            // the connection is released on success and on
                                            // failure.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                    }

                                    // Runs on the main thread after doInBackground. The early
                                    // return avoids dismissing dialogs or starting activities for
                                    // a destroyed activity.
                                    protected void handleResponse(String response) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {

                                            // Dismissed before anything else, so the spinner goes
                                            // away on every later path, including the
                                            // network-error and JSON-error toasts.
                                            Stage98.this.progressDialog.dismiss();
                                            // request failed
                                            if (response == null) {
                                                Toast.makeText(Stage98.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // Expected reply: top-level "status", "data",
                                            // "stagestatus" and optional "stagetime". A missing
                                            // required key throws JSONException and shows the
                                            // retry toast. getString on an object value returns
                                            // its JSON text, so "data" can be re-parsed below
                                            // either way.
                                            JSONObject jsonResponse = new JSONObject(response);

                                            String statusCode = jsonResponse.getString("status");
                                            String status = jsonResponse.getString("data");
                                            String stageStatusCode = jsonResponse.getString("stagestatus");
                                            String status2 = null;

                                            if (jsonResponse.has("stagetime")) {
                                                status2 = jsonResponse.getString("stagetime");
                                            }

                                            if (jsonResponse.getString("status") != null) {

                                                // Status 1 stores the account fields from "data" and
                                                // then branches on stagestatus; any other status
                                                // goes straight to Stage100 without storing
                                                // anything.
                                                if (Integer.parseInt(statusCode) == 1) {
                                                    JSONObject jsonResponse2 = new JSONObject(status);
                                                    String a = jsonResponse2.getString("amount");
                                                    String b = jsonResponse2.getString("total_coin");
                                                    String c = jsonResponse2.getString("clearstage");
                                                    String d = jsonResponse2.getString("skipstage");
                                                    String e = jsonResponse2.getString("pay");
                                                    // apply updates the in-memory preferences at once
                                                    // and writes to disk later, so the next activity
                                                    // already sees the new balance and pay flag.
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", a);
                                                    editor1.putString("play2earn.SHARED_PREFS.TOTAL_COIN", b);
                                                    editor1.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", c);
                                                    editor1.putString("play2earn.SHARED_PREFS.STAGE_SKIP", d);
                                                    editor1.putString("play2earn.SHARED_PREFS.STAGE_PAY",e);
                                                    editor1.apply();

                                                    // Stagestatus 1 continues to Stage100. Otherwise
                                                    // stagetime is stored as REMTIME and the player goes
                                                    // to Main_Menu; if stagetime was absent, status2 is
                                                    // null, and putString with null removes the key.
                                                    if (Integer.parseInt(stageStatusCode) == 1) {
                                                        Intent mainPage = new Intent(Stage98.this, Stage100.class);
                                                        startActivity(mainPage);
                                                        // The clear dialog belongs to this activity's
                                                        // window, so it is dismissed before finish.
                                                        clearGameDialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        editor2.putString("play2earn.SHARED_PREFS.REMTIME", status2);
                                                        editor2.apply();
                                                        Intent mainPage = new Intent(Stage98.this, Main_Menu.class);
                                                        startActivity(mainPage);
                                                        clearGameDialog.dismiss();
                                                        finish();
                                                    }


                                                } else {
                                                    Intent mainPage = new Intent(Stage98.this, Stage100.class);
                                                    startActivity(mainPage);
                                                    clearGameDialog.dismiss();
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage98.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };

                                clearStageTask.execute();

                            }

                            @Override
                            public void d() {

                            }
                        });

                    }
                });

                clearGameDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onStepChanged(int step) {
                // Appending "" turns the step count into decimal text, e.g. 12 becomes "12".
                Stage98.this.stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int time) {
                // Shows the raw time value from the jigsaw view as text, with no formatting or
                // units added.
                Stage98.this.timeText.setText(time + "");
            }

            @Override
            public void onGameOver() {
                // Game-over dialog that cannot be canceled; its only exit is the proceed button,
                // which dismisses it and asks the jigsaw view to retry the same puzzle.
                final Dialog gameoverDialog = new Dialog(Stage98.this);
                gameoverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                gameoverDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                //Transparent background
                gameoverDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                gameoverDialog.setContentView(R.layout.gameover);
                //Will determine whether user can dismiss gameoverDialog by tapping outside the gameoverDialog area.
                gameoverDialog.setCanceledOnTouchOutside(false);

                //Prevent users from using the back key to dismiss the dialog
                gameoverDialog.setCancelable(false);

                gameoverDialog.show();

                final Button proceedBtn = (Button) gameoverDialog.findViewById(R.id.btn);
                proceedBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameoverDialog.dismiss();
                        Stage98.this.jigsawView.retry();
                    }
                });

                // Set after show so the dialog spans the screen width while keeping its content
                // height.
                gameoverDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });

        // Returns to Main_Menu and finishes this stage so that Back does not lead back into it.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainPage = new Intent(Stage98.this, Main_Menu.class);
                startActivity(mainPage);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting is handled entirely inside the jigsaw view; this activity keeps no
                // puzzle state of its own.
                Stage98.this.jigsawView.reset();
            }
        });
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        // Next-stage flow: no countdown. An interstitial is loaded and shown, and the mode 1
        // submission runs in onAdClosed only when proceedFlag is "yes". Load failure is not routed
        // into onAdClosed here, unlike the clear flow.
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                interstitialAd = new InterstitialAd(Stage98.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                        showInterstitial();

                    }

                    @Override
                    public void b() {
                        // One of the two places that allow the mode 1 submission when the ad later
                        // closes.
                        proceedFlag="yes";

                    }

                    @Override
                    public void onAdClosed() {

                        // Submits only if one of the overrides b or d has already set the flag
                        // before the ad closes.
                        if (proceedFlag.equals("yes")){

                            // A separate one-shot task mirroring the clear flow, except for the
                            // mode value and the stored keys.
                            clearStageTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Same non-cancelable spinner as the clear flow, kept in the
                                    // shared progressDialog field.
                                    progressDialog = new ProgressDialog(Stage98.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    Drawable drawable=getResources().getDrawable(R.drawable.progressbar);
                                    progressDialog.setIndeterminateDrawable(drawable);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... addMoneyTask) {
                                    return submitStage(addMoneyTask);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                // Same request as the clear flow, but with mode "1", e.g.
                                // "action=clearstages&uid=42&mode=1&stage=98"; returns the reply
                                // text or null on IOException.
                                protected String submitStage(String... addMoneyTask) {
                                    String line = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.stageserver.example/puzzle/");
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
                                                .appendQueryParameter("stage", "98");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter
                                                (new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        // Reads the entire reply into one string, one "\n" per
                                        // line, for JSON parsing on the main thread.
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line).append("\n");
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

                                // Same reply handling as the clear flow, with the same early
                                // return when the activity is already destroyed.
                                protected void handleResponse(String response) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {

                                        // Dismissed first so the spinner always disappears, even
                                        // when the reply is null or unparseable.
                                        Stage98.this.progressDialog.dismiss();
                                        // request failed
                                        if (response == null) {
                                            Toast.makeText(Stage98.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonResponse = new JSONObject(response);

                                        String statusCode = jsonResponse.getString("status");
                                        String status = jsonResponse.getString("data");
                                        String stageStatusCode = jsonResponse.getString("stagestatus");
                                        String status2=null;

                                        if (jsonResponse.has("stagetime")){
                                            status2 = jsonResponse.getString("stagetime");
                                        }

                                        if (jsonResponse.getString("status") != null) {

                                            // On status 1 only four fields are stored: unlike the
                                            // clear flow, TOTAL_COIN is not written from this
                                            // reply.
                                            if (Integer.parseInt(statusCode) == 1) {
                                                JSONObject jsonResponse2=new JSONObject(status);
                                                String a = jsonResponse2.getString("amount");
                                                String b = jsonResponse2.getString("total_coin");
                                                String c = jsonResponse2.getString("clearstage");
                                                String d = jsonResponse2.getString("skipstage");
                                                String e = jsonResponse2.getString("pay");
                                                SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                editor1.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", a);
                                                editor1.putString("play2earn.SHARED_PREFS.STAGE_SKIP", d);
                                                editor1.putString("play2earn.SHARED_PREFS.STAGE_PAY", e);
                                                editor1.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", c);
                                                editor1.apply();

                                                // No dialog is open in this flow, so navigation only
                                                // starts the next screen and finishes; stagestatus 1
                                                // leads to Stage100, anything else to Main_Menu with
                                                // REMTIME stored.
                                                if (Integer.parseInt(stageStatusCode) == 1) {
                                                    Intent mainPage = new Intent(Stage98.this, Stage100.class);
                                                    startActivity(mainPage);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", status2);
                                                    editor2.apply();
                                                    Intent mainPage = new Intent(Stage98.this, Main_Menu.class);
                                                    startActivity(mainPage);
                                                    finish();
                                                }

                                            } else {
                                                // A non-1 status skips storing and goes to Stage100,
                                                // as in the clear flow.
                                                Intent mainPage = new Intent(Stage98.this, Stage100.class);
                                                startActivity(mainPage);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        // Parse failures leave the player on this stage with the
                                        // spinner already dismissed, so next-stage can be tapped
                                        // again.
                                        e.printStackTrace();
                                        Toast.makeText(Stage98.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };

                            clearStageTask.execute();
                        }

                    }

                    @Override
                    public void d() {
                        // The second place that allows the mode 1 submission; either this or b is
                        // enough.
                        proceedFlag = "yes";

                    }
                });
            }
        });

        //show Alert for first Time
        if(openApp.equals("")) {
            // The flag is saved before the intro is shown, so it will not appear again even if the
            // user leaves before tapping its button.
            SharedPreferences.Editor editor1=getSharedPreferences("play2earn.SHARED_PREFS",Context.MODE_PRIVATE).edit();
            editor1.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editor1.apply();

            final Dialog openAppDialog = new Dialog(Stage98.this);
            openAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            openAppDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            //Transparent background
            openAppDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            openAppDialog.setContentView(R.layout.intro);
            //Will determine whether user can dismiss openAppDialog by tapping outside the openAppDialog area.
            openAppDialog.setCanceledOnTouchOutside(false);

            //Prevent users from using the back key to dismiss the dialog
            openAppDialog.setCancelable(false);

            openAppDialog.show();

            ImageView proceedBtn=(ImageView) openAppDialog.findViewById(R.id.btn);
            proceedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAppDialog.dismiss();

                }
            });


            // Unlike the other dialogs, the intro fills the screen in both directions; the layout
            // is set after show so the size takes effect.
            openAppDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main into the action bar; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed here with no action, so it does nothing when picked.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the jigsaw view after the framework's own handling.
        Stage98.this.jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the jigsaw view, matching the call in onPause.
        Stage98.this.jigsawView.resume();
    }
    /**
     * Reads the interstitialAd field, so it acts on the latest ad, and shows it only if that ad
     * reports it is loaded.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    /**
     * Holds the most recently built submit task from either flow; each close callback replaces it
     * before calling execute.
     */
    AsyncTask<String, String, String> clearStageTask;
}
