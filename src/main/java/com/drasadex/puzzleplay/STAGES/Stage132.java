/*
 * Runs one jigsaw stage of the game. It reads the player id, balance, ad unit ids and pay flag
 * from shared preferences, shows a banner ad and preloads a rewarded video, and routes the puzzle
 * view's callbacks to the step and time labels and to dialogs. Clearing the puzzle (after a ten
 * second wait) or tapping the next-stage button shows the rewarded video, and that listener's
 * onRewarded posts a clear request to the backend in an AsyncTask. The reply overwrites the stored
 * balance and stage counters, then opens Stage135 or the main menu and finishes this activity.
 * Pause and resume are forwarded to the puzzle view.
 */
package com.drasadex.puzzleplay.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.view14.StageImageListener;
import com.drasadex.puzzleplay.view14.Stage_132Image;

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
 * Activity for stage 132. Every field below is filled in onCreate before any listener can fire,
 * and the listeners read those fields rather than rereading preferences.
 */
public class Stage132 extends Activity {

    /**
     * Puzzle view that reports clears, step and time changes and game over through the
     * StageImageListener set in onCreate, and takes reset, restart, pause and resume calls from
     * this activity.
     */
    private Stage_132Image jigsawView;
    /**
     * The level label is fixed to 132, step and time follow the puzzle callbacks, and the earned
     * label shows the stored balance string as stored.
     */
    private TextView levelText, stepText, timeText, earnedText;
    /**
     * Opens DialogActivity on top of this screen without finishing it.
     */
    ImageView menuIcon;
    private ImageView menuButton, resetButton, nextStageButton;
    /**
     * Copied from preferences once in onCreate. Each defaults to an empty string when its key is
     * missing, so the later equals calls never run on null. stagePay chooses the coin message and
     * openApp decides whether the intro dialog appears.
     */
    String signupAmount, userId, bottomAdId, fullscreenAdId, openApp, stagePay, videoAdId;
    /**
     * Holds the most recently started clear request. Each reward creates a new task and replaces
     * this reference; replacing it does not cancel an earlier task.
     */
    AsyncTask<String, String, String> submitTask;
    /**
     * Shared by both request paths: created in onPreExecute and dismissed at the start of
     * handleResponse.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * A single rewarded video instance for the activity. loadAd fills it, and both the clear
     * dialog and the next-stage button show it and install their own listener.
     */
    private RewardedVideoAd rewardAd;
    /**
     * Request used for the bottom banner only; rewarded loads build their own request in loadAd.
     */
    AdRequest adRequest;

    /**
     * The steps run in this order: read preferences, bind views, start the ads, attach listeners,
     * then show the first-run intro. The listeners depend on the fields set at the top.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage132_screen);
        // All keys live in one private preferences file, which the reply handlers reopen by the
        // same name when saving server values.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // An empty value means the intro dialog has not been shown yet (see the check at the end
        // of onCreate).
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        videoAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_VIDEO", "");

        // Each cast requires the layout to hold a view of that type under the id, or a
        // ClassCastException is thrown here.
        jigsawView = (Stage_132Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        earnedText.setText(signupAmount);
        levelText.setText("132");

        // The banner container must be a RelativeLayout, because it is cast to one before the
        // AdView is added.
        final View adContainer = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);

        //set ad size..
        adView.setAdSize(AdSize.g);

        //set unit ad id
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adContainer).addView(adView);
        // The banner loads once here and is not reloaded by this activity.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The rewarded instance is bound to this activity and loaded at once, so it has time to be
        // ready before the player clears the puzzle.
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        loadAd();

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage132.this, DialogActivity.class);
                startActivity(i);
            }
        });

        // Every puzzle event enters through this listener. Two events open dialogs, and the two
        // counters update the labels.
        jigsawView.setImageListener(new StageImageListener() {
            @Override
            public void onPuzzleCleared() {

                // The dialog cannot be cancelled by back or an outside touch, so the only way
                // forward is the real button once the countdown ends.
                Dialog myDialog = new Dialog(Stage132.this);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                myDialog.setContentView(R.layout.cleargame);
                myDialog.setCanceledOnTouchOutside(false);
                myDialog.setCancelable(false);
                myDialog.show();

                TextView coinText = (TextView) myDialog.findViewById(R.id.coin_text);

                // stagePay is compared as text: exactly "0" gives the 10 coin message, and any
                // other value, including the empty default, gives the 5 coin message.
                if (stagePay.equals("0")) {
                    coinText.setText("Earned 10 Coins from this question.");
                } else {
                    coinText.setText("Earned 5 Coins from this question.");
                }
                // Two buttons: btndummy shows the countdown while btn stays hidden until the
                // countdown ends.
                Button btn = (Button) myDialog.findViewById(R.id.btn);
                final Button btndummy = (Button) myDialog.findViewById(R.id.btndummy);
                // Ten second countdown with a tick each second. The label shows whole seconds left
                // because the division truncates, so 7400 ms left shows 7. onFinish then reveals
                // the real button and removes the dummy.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }

                }.start();

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // If the video is not ready, this tap only starts a load, so the player
                        // must tap again after it loads for the video to show.
                        if (rewardAd.isLoaded()) {
                            rewardAd.show();
                        } else {
                            loadAd();
                        }

                        // The listener is replaced on every tap, so only the newest one receives
                        // callbacks. Its onRewarded starts the clear request with mode 0.
                        rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void a() {

                            }

                            @Override
                            public void onRewarded(RewardItem rewardItem) {

                                // Each reward builds a fresh task, because an AsyncTask can
                                // execute only once.
                                submitTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // A non-cancelable spinner blocks input until
                                        // handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage132.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... voids) {
                                        String response = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://app-backend.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Timeouts in milliseconds: 15 s to connect and 10 s
                                            // for each read. Exceeding either throws and leaves
                                            // the result null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Body fields: this path sends mode 0, the stage is
                                            // fixed to 132, and uid is the stored id (empty if it
                                            // was never stored).
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "132");
                                            // Produces the percent-encoded form body, for example
                                            // action=clearstages&uid=42&mode=0&stage=132 for uid
                                            // 42.
                                            String query = builder.build().getEncodedQuery();

                                            // Writing the body is what sends the request. Closing
                                            // the writer also closes the stream before the reply
                                            // is read.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // Reads the reply with the platform default charset,
                                            // line by line until end of stream.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder stringBuilder = new StringBuilder();

                                            String line;
                                            while ((line = reader.readLine()) != null) {
                                                stringBuilder.append(line).append("\n");
                                            }
                                            reader.close();
                                            response = stringBuilder.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        // A null result tells handleResponse that the request
                                        // failed.
                                        return response;
                                    }

                                    // Runs on the main thread, so the dialog and activity calls in
                                    // handleResponse are allowed.
                                    protected void onPostExecute(String response) {
                                        handleResponse(response);
                                    }

                                    // Returns early once the activity is destroyed, so no dialog
                                    // is dismissed and no activity is started from a finished
                                    // screen.
                                    protected void handleResponse(String response) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {

                                            // The spinner is dismissed first, so every outcome
                                            // below, including a null reply or a parse error,
                                            // leaves the screen usable.
                                            progressDialog.dismiss();

                                            // request failed, nothing to parse
                                            if (response == null) {
                                                Toast.makeText(Stage132.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // getString throws JSONException for a missing key, so
                                            // a reply without status, data or stagestatus lands in
                                            // the catch and shows the toast. stagetime is optional
                                            // and stays null when absent.
                                            JSONObject jobj_1 = new JSONObject(response);
                                            String status = jobj_1.getString("status");
                                            String data = jobj_1.getString("data");
                                            String stagestatus = jobj_1.getString("stagestatus");
                                            String remTime = null;

                                            if (jobj_1.has("stagetime")) {
                                                remTime = jobj_1.getString("stagetime");
                                            }

                                            if (jobj_1.getString("status") != null) {
                                                // Status 1 means the server accepted the clear: its
                                                // data is saved and stagestatus picks the next
                                                // screen. Any other integer status goes straight to
                                                // Stage135 and leaves preferences unchanged.
                                                if (Integer.parseInt(status) == 1) {

                                                    // data holds JSON as a string, so it is parsed a
                                                    // second time. Any of the five keys missing aborts
                                                    // before anything is saved.
                                                    JSONObject jobj_2 = new JSONObject(data);
                                                    String amount = jobj_2.getString("amount");
                                                    String totalCoin = jobj_2.getString("total_coin");
                                                    String clearStage = jobj_2.getString("clearstage");
                                                    String skipStage = jobj_2.getString("skipstage");
                                                    String stgpay = jobj_2.getString("pay");

                                                    // Replaces the stored balance, coin total, cleared
                                                    // and skipped counts and pay flag with the server's
                                                    // values. onCreate reads the balance and pay flag
                                                    // from these keys on the next launch of a stage
                                                    // screen.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stgpay);
                                                    editor.apply();

                                                    // A stagestatus of 1 continues to Stage135.
                                                    // Otherwise the remaining time is saved and the
                                                    // player returns to the main menu.
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent i = new Intent(Stage132.this, Stage135.class);
                                                        startActivity(i);
                                                        // The clear dialog is dismissed before finish so its
                                                        // window does not outlive the activity.
                                                        myDialog.dismiss();
                                                        finish();
                                                    } else {

                                                        SharedPreferences.Editor editor6 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // If stagetime was missing, remTime is null, and
                                                        // putString with null removes the REMTIME key.
                                                        editor6.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                        editor6.apply();

                                                        Intent i = new Intent(Stage132.this, Main_Menu.class);
                                                        startActivity(i);
                                                        myDialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    Intent i = new Intent(Stage132.this, Stage135.class);
                                                    startActivity(i);
                                                    myDialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage132.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // Starts the task; the request runs off the main thread and the
                                // result returns through onPostExecute.
                                submitTask.execute();
                            }

                            @Override
                            public void b() {

                            }

                            @Override
                            public void c() {

                            }

                            @Override
                            public void d() {

                            }

                            @Override
                            public void e() {

                            }

                            @Override
                            public void f() {

                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int i) {
                                onRewarded(null);
                            }

                        });
                    }
                });
                // Applied after show so the dialog spans the full width and wraps its height.
                myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // The step count is shown as plain decimal text.
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                // The time value is shown exactly as the view reports it.
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {
                // A non-cancelable game-over dialog whose single button is the only way back to
                // the puzzle.
                final Dialog myDialog = new Dialog(Stage132.this);
                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                myDialog.setContentView(R.layout.gameover);
                myDialog.setCanceledOnTouchOutside(false);
                myDialog.setCancelable(false);
                myDialog.show();

                Button btn = (Button) myDialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        // The dialog is dismissed first, then the puzzle view restarts the stage.
                        jigsawView.restart();
                    }
                });
                myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Leaves the stage for the main menu and finishes this activity, so back does not return
        // here.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage132.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates the reset to the puzzle view; this activity keeps no puzzle state of
                // its own.
                jigsawView.reset();
            }
        });

        // Same ad-then-request flow as the clear dialog. It posts mode 1, stores only the balance,
        // skip count, pay flag and clear count, and has no dialog to dismiss.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rewardAd.isLoaded()) {
                    rewardAd.show();
                } else {
                    loadAd();
                }

                // Replaced on every tap, like the clear-dialog listener. It is installed after
                // show is called, and the reward callback triggers the request.
                rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {

                        // A fresh task per reward, because an AsyncTask executes only once.
                        submitTask = new AsyncTask<String, String, String>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // A non-cancelable spinner blocks input while the mode 1 request
                                // runs.
                                progressDialog = new ProgressDialog(Stage132.this, R.style.StyledDialog);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            }

                            @Override
                            protected String doInBackground(String... voids) {
                                String response = null;
                                HttpURLConnection conn = null;
                                try {
                                    URL url = new URL("https://app-backend.example/puzzle/");
                                    conn = (HttpURLConnection) url.openConnection();
                                    conn.setReadTimeout(10000);
                                    conn.setConnectTimeout(15000);
                                    conn.setRequestMethod("POST");
                                    conn.setDoInput(true);
                                    conn.setDoOutput(true);

                                    // This path sends mode 1 for the same fixed stage 132 and
                                    // stored uid.
                                    Uri.Builder builder = new Uri.Builder()
                                            .appendQueryParameter("action", "clearstages")
                                            .appendQueryParameter("uid", userId)
                                            .appendQueryParameter("mode", "1")
                                            .appendQueryParameter("stage", "132");
                                    String query = builder.build().getEncodedQuery();

                                    OutputStream os = conn.getOutputStream();
                                    BufferedWriter writer = new BufferedWriter(
                                            new OutputStreamWriter(os, "UTF-8"));
                                    writer.write(query);
                                    writer.flush();
                                    writer.close();

                                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                    StringBuilder stringBuilder = new StringBuilder();

                                    String line;
                                    while ((line = reader.readLine()) != null) {
                                        stringBuilder.append(line).append("\n");
                                    }
                                    reader.close();
                                    response = stringBuilder.toString();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                }
                                return response;
                            }

                            protected void onPostExecute(String response) {
                                handleResponse(response);
                            }

                            // Stops once the activity is destroyed, so a late reply cannot start
                            // activities from a finished screen.
                            protected void handleResponse(String response) {
                                if (isDestroyed()) {
                                    return;
                                }
                                try {

                                    // The spinner is dismissed before any check, so the player is
                                    // never left blocked.
                                    progressDialog.dismiss();

                                    // request failed, nothing to parse
                                    if (response == null) {
                                        Toast.makeText(Stage132.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    // Missing status, data or stagestatus throws JSONException and
                                    // shows the toast. stagetime stays null when absent.
                                    JSONObject jobj_1 = new JSONObject(response);
                                    String status = jobj_1.getString("status");
                                    String data = jobj_1.getString("data");
                                    String stagestatus = jobj_1.getString("stagestatus");
                                    String remTime = null;

                                    if (jobj_1.has("stagetime")) {
                                        remTime = jobj_1.getString("stagetime");
                                    }

                                    if (jobj_1.getString("status") != null) {
                                        // Status 1 saves the returned values and branches on
                                        // stagestatus. Any other integer status opens Stage135
                                        // without saving.
                                        if (Integer.parseInt(status) == 1) {

                                            JSONObject jobj_2 = new JSONObject(data);
                                            String amount = jobj_2.getString("amount");
                                            // total_coin is read so that a reply lacking it fails
                                            // parsing, but its value is not stored on this path.
                                            jobj_2.getString("total_coin");
                                            String clearStage = jobj_2.getString("clearstage");
                                            String skipStage = jobj_2.getString("skipstage");
                                            String stgpay = jobj_2.getString("pay");

                                            // Overwrites the balance, skip count, pay flag and
                                            // clear count. TOTAL_COIN keeps its earlier value.
                                            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                            editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stgpay);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                            editor.apply();

                                            // A stagestatus of 1 moves on to Stage135. Otherwise
                                            // the remaining time is saved and the main menu opens.
                                            if (Integer.parseInt(stagestatus) == 1) {
                                                Intent i = new Intent(Stage132.this, Stage135.class);
                                                startActivity(i);
                                                finish();
                                            } else {
                                                SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                // A null remTime, when stagetime was absent, removes
                                                // the REMTIME key.
                                                editor5.putString("play2earn.SHARED_PREFS.REMTIME", remTime);
                                                editor5.apply();

                                                Intent i = new Intent(Stage132.this, Main_Menu.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        } else {
                                            Intent i = new Intent(Stage132.this, Stage135.class);
                                            startActivity(i);
                                            finish();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A bad reply only shows a toast, and the player can tap the
                                    // next-stage button again.
                                    e.printStackTrace();
                                    Toast.makeText(Stage132.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                }
                            }
                        };
                        // Runs the mode 1 request in the background; its result returns on the
                        // main thread.
                        submitTask.execute();
                    }

                    @Override
                    public void b() {

                    }

                    @Override
                    public void c() {

                    }

                    @Override
                    public void d() {

                    }

                    @Override
                    public void e() {

                    }

                    @Override
                    public void f() {

                    }

                    // Left empty on this path, so after a failed load the next tap retries through
                    // loadAd.
                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {

                    }

                });
            }
        });
        // Shows the intro only while OPEN_APP is missing or empty. The flag is written before the
        // dialog opens, so the intro does not show again even if the activity closes while it is
        // up.
        if (openApp.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog myDialog = new Dialog(Stage132.this);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setContentView(R.layout.intro);
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.setCancelable(false);
            myDialog.show();
            // In the intro layout the btn id is an ImageView, unlike the Button with the same id
            // in the other dialogs.
            ImageView ok = (ImageView) myDialog.findViewById(R.id.btn);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            // The intro fills the whole screen in both directions, unlike the other dialogs, which
            // wrap their height.
            myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action; all other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called after the superclass so the puzzle view pauses whenever the activity leaves the
        // foreground.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after the superclass so the puzzle view resumes each time the activity returns,
        // including the first start.
        jigsawView.resume();
    }

    /**
     * Requests a new rewarded video with the stored video unit id. It runs once in onCreate and
     * again whenever a show is attempted before the ad has loaded.
     */
    private void loadAd() {
        rewardAd.loadAd(videoAdId, new AdRequest.Builder().build());
    }

}
