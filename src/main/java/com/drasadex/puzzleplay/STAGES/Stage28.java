/*
 * Runs puzzle stage 28. It reads the player's id, balance, ad unit ids and pay flag from shared
 * preferences, hosts the jigsaw view, and shows a banner plus a rewarded video. The jigsaw view
 * reports solve, step, time and game-over events through a listener. Solving opens a clear dialog
 * whose continue button, after a ten-second countdown, plays the rewarded video; the skip button
 * plays it at once. Either reward posts a clearstages request on a background task, writes the
 * returned fields back to the same preferences, then moves to stage 29 or the main menu.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.view3.ImageListener2;
import com.drasadex.puzzleplay.view3.Stage_28Image;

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
 * All fields are filled in onCreate and read later by the anonymous listeners built there, so
 * every callback relies on onCreate having finished its reads and view lookups first.
 */
public class Stage28 extends Activity {

    /**
     * Puzzle view that drives the listener callbacks below and receives restartGame, resetGame,
     * pause and resume calls from this activity.
     */
    private Stage_28Image jigsawLayout;
    /**
     * Each reward callback assigns a fresh task here before executing it; an AsyncTask can run
     * only once, so a new instance is built per reward.
     */
    AsyncTask<String, String, String> clearStageTask;
    /**
     * Snapshot of preference strings taken once in onCreate; the writes made in handleResponse do
     * not refresh these fields, and a missing key leaves the field as an empty string.
     */
    String openApp, userId, signupAmount, adIdBottom,adIdFullscreen,stagePay,adIdVideo;
    private SharedPreferences myPrefs;
    /**
     * Header views for the level number, step count, elapsed time and coin balance.
     */
    private TextView levelText, stepText, timeText,earnedText;
    ImageView menuIcon;
    private ImageView menuButton, resetButton, nextStageButton;
    /**
     * Shared by both reward paths: created and shown in onPreExecute, dismissed at the start of
     * handleResponse, so the spinner covers the whole network round trip.
     */
    private ProgressDialog progressDialog;
    AdRequest adRequest;
    /**
     * One rewarded-video instance is used by both the clear dialog and the skip button; each click
     * replaces its listener, so only the listener from the most recent click receives callbacks.
     */
    private RewardedVideoAd rewardedAd;

    /**
     * The order inside onCreate matters: preferences are read before the ad calls that use the ad
     * ids, and views are looked up before listeners touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage28_screen);

        // Same preference file and key prefix as the editors in handleResponse, so values written
        // there are what the next stage reads here; getString returns the given empty default for
        // absent keys.
        myPrefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = myPrefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = myPrefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = myPrefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        adIdBottom = myPrefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        adIdFullscreen = myPrefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = myPrefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        adIdVideo = myPrefs.getString("play2earn.SHARED_PREFS.AD_ID_VIDEO", "");

        // The casts require these layout ids to be declared with the matching view classes, or a
        // ClassCastException is thrown at startup.
        jigsawLayout = (Stage_28Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows the stored balance string exactly as saved; an empty string if the key was never
        // written.
        earnedText.setText(signupAmount);
        levelText.setText("28");

        // The banner is built in code and added to the placeholder, which must be a RelativeLayout
        // for the cast on the next lines to succeed.
        View mAdView = findViewById(R.id.adMobView);
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(adIdBottom);
        ((RelativeLayout) mAdView).addView(adView);
        // The banner request is built once and kept in a field.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Use an activity context to get the rewarded video instance.
        rewardedAd = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(this);
        // Preloads the video so the first continue or skip tap can show it immediately; it must
        // run after adIdVideo has been read above.
        loadRewardedAd();


        // Opens DialogActivity on top of this stage without finishing it, so the puzzle is still
        // there when that activity closes.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Stage28.this, DialogActivity.class);
                startActivity(intent);


            }
        });

        // All game events arrive through this one listener: solve, step count, elapsed time and
        // game over.
        jigsawLayout.setImageListener(new ImageListener2() {
            @Override
            public void onPuzzleSolved() {

                // Clear dialog; it keeps a reference used later by handleResponse to dismiss it
                // before leaving the stage.
                final Dialog dialog = new Dialog(Stage28.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                // Neither outside taps nor back close it, so the continue button and the request
                // it triggers are the only way out.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                TextView coin=(TextView)dialog.findViewById(R.id.coin_text);

                // Only the exact string "0" selects the 10-coin message; any other value,
                // including the empty default, shows 5 coins.
                if (stagePay.equals("0")){
                    coin.setText("Earned 10 Coins from this question.");
                }else {
                    coin.setText("Earned 5 Coins from this question.");
                }

                // The dummy button carries the countdown text while the real continue button waits
                // for onFinish to make it visible.
                final Button btnContinue = (Button) dialog.findViewById(R.id.btn);
                final Button btnDummy = (Button) dialog.findViewById(R.id.btndummy);

                // Runs for 10000 ms with a tick every 1000 ms; integer division truncates, so 9400
                // ms remaining displays "Wait for: 9".
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        btnDummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        btnContinue.setVisibility(View.VISIBLE);
                        btnDummy.setVisibility(View.GONE);
                    }

                }.start();

                // Shows the video if one is ready; otherwise this tap only starts a load and shows
                // nothing by itself.
                btnContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (rewardedAd.isLoaded()) {
                            rewardedAd.show();
                        } else {
                            loadRewardedAd();
                        }

                        // The cleared stage is reported once the reward has been granted, or the video fails to load.
                        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                            // The six one-letter callbacks here are left with empty bodies; only
                            // onRewarded and the load-failure callback act.
                            @Override
                            public void a() {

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

                            // The reward item is never read, which lets the failure path below
                            // pass null without harm.
                            @Override
                            public void onRewarded(RewardItem rewardItem) {

                                clearStageTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground(String... commands) {
                                        // execute() is called with no arguments, so commands
                                        // arrives empty and the request body is built from fields
                                        // instead.
                                        return sendClearStageRequest(commands);
                                    }

                                    @Override
                                    protected void onPostExecute(String response) {

                                        // Runs on the UI thread, so handleResponse may touch
                                        // dialogs, toasts and activities directly.
                                        handleResponse(response);
                                    }

                                    // Shows a non-cancelable spinner on the UI thread before the
                                    // background request starts.
                                    @Override
                                    protected void onPreExecute() {

                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage28.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Sends a form-encoded POST and returns the whole response
                                    // body, or null when any IOException occurs, including connect
                                    // or read timeouts.
                                    protected String sendClearStageRequest(final String... commands) {
                                        String url = "https://puzzle-server.example/puzzle/";
                                        String response = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL obj = new URL(url);
                                            conn = (HttpURLConnection) obj.openConnection();
                                            // Waits up to 15 s to connect and 10 s between reads
                                            // before the call throws and the result becomes null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // mode is "0" on this solve path and "1" on the skip
                                            // path; stage is always "28", and uid comes from
                                            // preferences, empty if never stored.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "28");

                                            // Produces the percent-encoded body, for example
                                            // action=clearstages&uid=42&mode=0&stage=28 for a uid
                                            // of 42.
                                            String query = builder.build().getEncodedQuery();

                                            // The body must be written and the writer closed
                                            // before getInputStream, since reading the response
                                            // ends the request phase.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // HttpURLConnection throws an IOException here for 4xx
                                            // and 5xx statuses, so an error reply also ends up as
                                            // a null response.
                                            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                                            String inputLine;
                                            StringBuilder sb = new StringBuilder();
                                            // readLine strips line endings, so each line is
                                            // rejoined with "\n"; the trailing newline is
                                            // whitespace the JSON parser accepts.
                                            while ((inputLine = in.readLine()) != null) {
                                                sb.append(inputLine).append("\n");
                                            }
                                            in.close();
                                            response = sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Disconnects on every path, success or failure,
                                            // releasing the connection.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return response;
                                    }

                                    // Turns the server reply into preference updates and
                                    // navigation; a JSONException keeps the player on the current
                                    // screen with a toast.
                                    protected void handleResponse(String response) {

                                        // If the activity was destroyed while the request ran, no
                                        // dialog, toast or activity is touched.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {

                                            String amount;
                                            String status, data, stagestatus;
                                            // The spinner is dismissed before the null check so it
                                            // closes on both the network-error and the
                                            // parsed-reply paths.
                                            progressDialog.dismiss();
                                            if (response == null) {
                                                Toast.makeText(Stage28.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            String stageTime = null;
                                            // status, data and stagestatus are required top-level
                                            // keys and a missing one throws JSONException;
                                            // stagetime is optional and leaves stageTime null when
                                            // absent.
                                            JSONObject json = new JSONObject(response);
                                            status = json.getString("status");
                                            data = json.getString("data");
                                            stagestatus = json.getString("stagestatus");
                                            if (json.has("stagetime")) {
                                                stageTime = json.getString("stagetime");
                                            }
                                            if (json.getString("status") != null) {

                                                // A status of 1 means data holds the updated account
                                                // fields; any other number skips all preference
                                                // writes and goes straight to stage 29.
                                                if (Integer.parseInt(status) == 1) {

                                                    // data arrives as a string containing a nested JSON
                                                    // object, so it is parsed a second time.
                                                    json = new JSONObject(data);

                                                    amount = json.getString("amount");
                                                    String total_coin = json.getString("total_coin");
                                                    String clearStage = json.getString("clearstage");
                                                    String skipstage = json.getString("skipstage");
                                                    String pay = json.getString("pay");

                                                    // These values are what later stages load in
                                                    // onCreate, for example SIGNUP_AMOUNT becomes the
                                                    // next header balance and STAGE_PAY picks the next
                                                    // coin message.
                                                    SharedPreferences.Editor myEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    myEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    myEditor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    myEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    myEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    myEditor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    // apply updates the in-memory preferences at once
                                                    // and writes to disk in the background, so the next
                                                    // activity already sees the new values.
                                                    myEditor.apply();

                                                    // A stagestatus of 1 advances to stage 29; otherwise
                                                    // the server's stagetime is stored under REMTIME and
                                                    // the player returns to the main menu.
                                                    if (Integer.parseInt(stagestatus) == 1) {

                                                        Intent intent = new Intent(Stage28.this, Stage29.class);
                                                        startActivity(intent);
                                                        // The clear dialog belongs to this activity, so it
                                                        // is dismissed before finish to keep its window from
                                                        // outliving the activity.
                                                        dialog.dismiss();
                                                        finish();

                                                    } else {

                                                        SharedPreferences.Editor myEditor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        myEditor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        myEditor1.apply();
                                                        Intent intent = new Intent(Stage28.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();

                                                    }

                                                } else {

                                                    Intent intent = new Intent(Stage28.this, Stage29.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();

                                                }

                                            }


                                        } catch (JSONException e) {

                                            // On a malformed reply the clear dialog stays open
                                            // with its continue button visible, so the player can
                                            // tap again to retry.
                                            e.printStackTrace();
                                            Toast.makeText(Stage28.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                };

                                clearStageTask.execute();
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int i) {
                                // Treats a failed load as a granted reward, passing null as the
                                // unused reward item.
                                onRewarded(null);
                            }
                        });

                    }
                });

                // Applied after show, this stretches the dialog to full width while its height
                // follows the content.
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onStepChanged(int stepCount) {

                // Concatenating with "" turns the int into text; passing the int directly to
                // setText would be treated as a string resource id.
                stepText.setText("" + stepCount);
            }

            @Override
            public void onTimeChanged(int time) {

                // Same int-to-text conversion as the step counter, for the same reason.
                timeText.setText("" + time);

            }

            // Shows a non-cancelable game-over dialog whose only button dismisses it and restarts
            // the puzzle through the view.
            @Override
            public void onGameOver() {

                final Dialog dialog = new Dialog(Stage28.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button btnContinue = (Button) dialog.findViewById(R.id.btn);
                btnContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawLayout.restartGame();


                    }
                });

                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

        });

        // Returns to the main menu and finishes this stage, so back from the menu does not reopen
        // it.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Stage28.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });


        // Reset calls resetGame on the view, a different call from the restartGame used after game
        // over.
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jigsawLayout.resetGame();
            }
        });

        // Skip button: same rewarded-video flow as the clear dialog, but it needs no solve and
        // reports mode "1".
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                } else {
                    loadRewardedAd();
                }

                rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                    @Override
                    public void a() {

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

                    // Reward on the skip path; the task below mirrors the solve path except for
                    // the mode value and the preference keys it writes.
                    @Override
                    public void onRewarded(RewardItem rewardItem) {

                        clearStageTask = new AsyncTask<String, String, String>() {

                            @Override
                            protected String doInBackground(String... commands) {
                                return sendClearStageRequest(commands);
                            }

                            @Override
                            protected void onPostExecute(String response) {

                                handleResponse(response);
                            }

                            @Override
                            protected void onPreExecute() {

                                super.onPreExecute();
                                progressDialog = new ProgressDialog(Stage28.this, R.style.StyledDialog);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            }

                            protected String sendClearStageRequest(final String... commands) {
                                String url = "https://puzzle-server.example/puzzle/";
                                String response = null;
                                HttpURLConnection conn = null;
                                try {
                                    URL obj = new URL(url);
                                    conn = (HttpURLConnection) obj.openConnection();
                                    conn.setReadTimeout(10000);
                                    conn.setConnectTimeout(15000);
                                    conn.setRequestMethod("POST");
                                    conn.setDoInput(true);
                                    conn.setDoOutput(true);

                                    // mode "1" marks this request as a skip rather than a solve.
                                    Uri.Builder builder = new Uri.Builder()
                                            .appendQueryParameter("action", "clearstages")
                                            .appendQueryParameter("uid", userId)
                                            .appendQueryParameter("mode", "1")
                                            .appendQueryParameter("stage", "28");

                                    String query = builder.build().getEncodedQuery();

                                    OutputStream os = conn.getOutputStream();
                                    BufferedWriter writer = new BufferedWriter(
                                            new OutputStreamWriter(os, "UTF-8"));
                                    writer.write(query);
                                    writer.flush();
                                    writer.close();

                                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                                    String inputLine;
                                    StringBuilder sb = new StringBuilder();
                                    while ((inputLine = in.readLine()) != null) {
                                        sb.append(inputLine).append("\n");
                                    }
                                    in.close();
                                    response = sb.toString();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                }
                                return response;
                            }

                            protected void handleResponse(String response) {

                                // Nothing is shown or started once the activity has been
                                // destroyed.
                                if (isDestroyed()) {
                                    return;
                                }
                                try {

                                    String amount, total_coin;
                                    String status, data, stagestatus;
                                    progressDialog.dismiss();
                                    if (response == null) {
                                        Toast.makeText(Stage28.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    String stageTime = null;
                                    JSONObject json = new JSONObject(response);
                                    status = json.getString("status");
                                    data = json.getString("data");
                                    stagestatus = json.getString("stagestatus");
                                    if (json.has("stagetime")) {
                                        stageTime = json.getString("stagetime");
                                    }
                                    if (json.getString("status") != null) {

                                        if (Integer.parseInt(status) == 1) {

                                            json = new JSONObject(data);

                                            amount = json.getString("amount");
                                            total_coin = json.getString("total_coin");
                                            String clearStage = json.getString("clearstage");
                                            String skipstage = json.getString("skipstage");
                                            String pay = json.getString("pay");

                                            // This path writes the amount, skip, pay and clear
                                            // values from data.
                                            SharedPreferences.Editor myEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                            myEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                            myEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                            myEditor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                            myEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                            myEditor.apply();

                                            // Same branching as the solve path; no clear dialog
                                            // exists here, so only finish is needed after starting
                                            // the next screen.
                                            if (Integer.parseInt(stagestatus) == 1) {

                                                Intent intent = new Intent(Stage28.this, Stage29.class);
                                                startActivity(intent);
                                                finish();

                                            } else {

                                                SharedPreferences.Editor myEditor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                myEditor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                myEditor1.apply();
                                                Intent intent = new Intent(Stage28.this, Main_Menu.class);
                                                startActivity(intent);
                                                finish();

                                            }

                                        } else {

                                            Intent intent = new Intent(Stage28.this, Stage29.class);
                                            startActivity(intent);
                                            finish();

                                        }

                                    }


                                } catch (JSONException e) {

                                    e.printStackTrace();
                                    // On a malformed reply the stage remains open and the skip
                                    // button can be tapped again.
                                    Toast.makeText(Stage28.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                }

                            }
                        };

                        clearStageTask.execute();
                    }

                    // On this path a failed load sends no request; the stage stays open until the
                    // player taps skip again.
                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {

                    }
                });
            }
        });

        // First-run check: an empty OPEN_APP means the intro was never shown. The flag is saved
        // before the dialog appears, so the intro shows only once even if the app closes while it
        // is open.
        if (openApp.equals("")) {
            SharedPreferences.Editor myEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            myEditor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            myEditor.apply();

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            final ImageView btnThanks = (ImageView) dialog.findViewById(R.id.btn);
            btnThanks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            // The intro is stretched to fill the whole screen in both directions.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

    }

    /**
     * Inflates menu_main; returning true lets the menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // The settings item is consumed without any action; other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the pause to the puzzle view; onResume below mirrors it when the stage returns to
     * the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();
    }

    /**
     * Requests a new rewarded video with the stored ad unit id; called once at startup and again
     * whenever a tap finds no video loaded.
     */
    private void loadRewardedAd() {
        rewardedAd.loadAd(adIdVideo,
                new AdRequest.Builder().build());
    }

}
