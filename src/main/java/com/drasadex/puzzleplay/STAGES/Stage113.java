/*
 * Runs puzzle stage 113. It reads the user id, ad unit ids and cached balances from one shared
 * preferences file, hosts the jigsaw view and reacts to its listener callbacks. Clearing the
 * puzzle shows a dialog whose button unlocks after a countdown, then loads an interstitial ad,
 * then POSTs the clear to the server with mode "0". The next-stage button loads an interstitial
 * and POSTs mode "1" only after adWatched becomes "yes". Both paths parse the JSON reply, write
 * the returned values back to the same preferences file and move on to Stage116 or Main_Menu.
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
import com.drasadex.puzzleplay.view12.Stage_113Image;
import com.drasadex.puzzleplay.view12.JigsawListener;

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
 * Activity for a single stage. The listeners and AsyncTasks created in onCreate are anonymous
 * classes that share state through the fields below, so each field may be replaced by whichever
 * click or callback ran last.
 */
public class Stage113 extends Activity{

    /**
     * Preferences are read through this handle once, in onCreate. Later writes open the same file
     * through new editors, so the String fields below keep their onCreate values even after the
     * server reply changes the stored ones.
     */
    private SharedPreferences prefs;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, resetButton, nextStageButton;
    ImageView menuIcon;
    private Stage_113Image jigsawLayout;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * Each value read from preferences is "" when its key is absent, so the equals checks later
     * never see null from these. adWatched is not loaded from preferences; it stays null until one
     * of the ad callbacks in the next-stage path sets it to "yes", and nothing resets it
     * afterwards.
     */
    String openApp, userId, signupAmount, bottomAdId, fullscreenAdId, adWatched;
    /**
     * Shared by both request paths: onPreExecute creates and shows it, and handleResponse
     * dismisses whichever dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds only the most recently started request; each ad close builds and assigns a new task.
     */
    AsyncTask<String, String, String> clearStageTask;
    /**
     * Only picks the coin message in the clear dialog: "0" shows the 10-coin text and any other
     * value, for example "1", shows the 5-coin text.
     */
    String stagePay;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stage113_screen);

        // All keys share the "play2earn.SHARED_PREFS." prefix inside this one file, and
        // handleResponse writes back to the same keys.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        jigsawLayout = (Stage_113Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the amount cached by an earlier server reply. This screen does not refresh it when
        // a new reply arrives, because it moves to another screen instead.
        earnedText.setText(signupAmount);
        // The label is fixed and matches the "stage" value "113" sent in both server requests.
        levelText.setText("113");

        // The banner is built in code and added to the adMobView container. The AdRequest is kept
        // in a field so every interstitial load below reuses it.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.adMobView);
        final AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        layout.addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens DialogActivity on top of this stage without finishing it, unlike menuButton, which
        // finishes the stage.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intmenu = new Intent(Stage113.this, DialogActivity.class);
                startActivity(intmenu);
            }
        });

        // The jigsaw view reports progress only through this listener: clear, step count, time and
        // game over.
        jigsawLayout.setImageListener(new JigsawListener() {
            @Override
            public void onPuzzleCleared() {
                // The clear dialog cannot be cancelled by back or by an outside touch. It is
                // dismissed only when a successful reply starts another screen, so after a network
                // or parse error it stays open and its button can be pressed again.
                final Dialog clearGame = new Dialog(Stage113.this);
                clearGame.requestWindowFeature(1);
                clearGame.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                clearGame.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                clearGame.setContentView(R.layout.cleargame);
                clearGame.setCanceledOnTouchOutside(false);
                clearGame.setCancelable(false);
                clearGame.show();

                TextView coinText = (TextView) clearGame.findViewById(R.id.coin_text);

                // This compares the stagePay field read in onCreate, not the value a later reply
                // stores. The check only changes the message text.
                if (stagePay.equals("0")) {
                    coinText.setText("Earned 10 Coins from this question.");
                } else {
                    coinText.setText("Earned 5 Coins from this question.");
                }

                // btnDummy carries the countdown text. btn is made visible only in onFinish, and
                // only btn has a click listener.
                final Button btn = (Button) clearGame.findViewById(R.id.btn);
                final Button btnDummy = (Button) clearGame.findViewById(R.id.btndummy);

                // The real button only appears after a 10 second countdown
                new CountDownTimer(10000, 1000) {
                    // Ticks arrive about once per second. Integer division truncates, so 9400 ms
                    // left shows "Wait for: 9".
                    public void onTick(long millisUntilFinished) {
                        btnDummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    // The visibility swap leaves only the real button on screen, so the request
                    // cannot start before the countdown ends.
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btnDummy.setVisibility(View.GONE);
                    }
                }.start();

                // Each press builds a fresh InterstitialAd and overwrites the field, which
                // showInterstitialAd reads.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interstitialAd = new InterstitialAd(Stage113.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void b() {
                            }

                            @Override
                            public void onAdLoaded() {
                                showInterstitialAd();
                            }

                            @Override
                            public void d() {
                            }

                            @Override
                            public void onAdClosed() {
                                clearStageTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected String doInBackground(String[] params) {
                                        return requestClearStage(params);
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        handleResponse(s);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        progressDialog = new ProgressDialog(Stage113.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(Stage113.this.getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Sends one form-encoded POST and returns the whole body, with
                                    // a "\n" after each line. It returns null when any IOException
                                    // occurs while connecting, writing or reading.
                                    protected String requestClearStage(String... params) {

                                        String response = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.puzzle-server.example/puzzle/");

                                            conn = (HttpURLConnection) url.openConnection();
                                            // Both timeouts are in milliseconds: 10 s to read and
                                            // 15 s to connect.
                                            conn.setReadTimeout(10 * 1000);
                                            conn.setConnectTimeout(15 * 1000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Uri.Builder is used only to percent-encode the form
                                            // body. For uid "42" the encoded query is
                                            // action=clearstages&uid=42&mode=0&stage=113.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "113");

                                            String query = builder.build().getEncodedQuery();
                                            // The body must be fully written and closed before
                                            // getInputStream, which completes the request and
                                            // exposes the reply.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                                            String output;
                                            StringBuilder sb = new StringBuilder();
                                            while ((output = br.readLine()) != null) {
                                                sb.append(output);
                                                sb.append("\n");
                                            }
                                            br.close();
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

                                    // Called on the UI thread from onPostExecute. It returns early
                                    // when the activity has been destroyed during the request, so
                                    // no dialog is touched and no activity is started from a dead
                                    // screen.
                                    protected void handleResponse(String response) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // The spinner is dismissed before any check, so every
                                            // later branch, including the error branches, leaves
                                            // it closed.
                                            progressDialog.dismiss();
                                            // A null reply means requestClearStage caught an
                                            // IOException. The clear dialog stays open so the user
                                            // can retry.
                                            if (response == null) {
                                                Toast.makeText(Stage113.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // getString throws JSONException for a missing key, so
                                            // "status", "data" and "stagestatus" are required.
                                            // "stagetime" is optional and stays null when absent.
                                            JSONObject reponseJson = new JSONObject(response);
                                            String status = reponseJson.getString("status");
                                            String dataa = reponseJson.getString("data");
                                            String stagestatus = reponseJson.getString("stagestatus");
                                            String stageTime = null;
                                            if (reponseJson.has("stagetime")) {
                                                stageTime = reponseJson.getString("stagetime");
                                            }


                                            if (reponseJson.getString("status") != null) {
                                                // Only a status of 1 stores the new values. Any
                                                // other number skips the preference update and still
                                                // goes to Stage116.
                                                if (Integer.parseInt(status) == 1) {
                                                    // "data" holds a nested JSON text that is parsed a
                                                    // second time. All five of its fields must be
                                                    // present, or the catch below shows the error toast.
                                                    JSONObject dataJson = new JSONObject(dataa);
                                                    // These locals shadow the signupAmount and stagePay
                                                    // fields. The new values reach only preferences, not
                                                    // the fields or earnedText.
                                                    String signupAmount = dataJson.getString("amount");
                                                    String totalCoin = dataJson.getString("total_coin");
                                                    String clearStage = dataJson.getString("clearstage");
                                                    String skipStage = dataJson.getString("skipstage");
                                                    String stagePay = dataJson.getString("pay");

                                                    // apply() updates the in-memory preferences at once
                                                    // and writes to disk later, so the next activity in
                                                    // this process reads the new values.
                                                    SharedPreferences.Editor prefsEdit = Stage113.this.getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    prefsEdit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signupAmount);
                                                    prefsEdit.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    prefsEdit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    prefsEdit.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    prefsEdit.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                    prefsEdit.apply();

                                                    // A stagestatus of 1 continues to Stage116. Any
                                                    // other value stores stagetime as REMTIME and
                                                    // returns to the main menu.
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent intmenu = new Intent(Stage113.this, Stage116.class);
                                                        startActivity(intmenu);
                                                        // The dialog is dismissed before finish() so that it
                                                        // does not outlive the activity window.
                                                        clearGame.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor prefsEdit1 = Stage113.this.getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // When the reply had no stagetime, this puts null,
                                                        // which SharedPreferences treats as removing
                                                        // REMTIME.
                                                        prefsEdit1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        prefsEdit1.apply();

                                                        Intent intmenu = new Intent(Stage113.this, Main_Menu.class);
                                                        startActivity(intmenu);
                                                        clearGame.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    Intent intGame = new Intent(Stage113.this, Stage116.class);
                                                    startActivity(intGame);
                                                    clearGame.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage113.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                clearStageTask.execute();
                            }
                        });
                    }
                });

                // Called after show() so the size applies to the live window: full width, with
                // height fitted to the content.
                clearGame.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int steps) {
                // Concatenating with "" turns the count into text. Passing the int straight to
                // setText would treat it as a resource id.
                stepText.setText("" + steps);
            }

            @Override
            public void onTimeChanged(int time) {
                // Same conversion as the step counter, so the number is shown as text rather than
                // looked up as a resource.
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {
                // Like the clear dialog, it cannot be cancelled. The only way out is the button,
                // which restarts the game in the jigsaw view.
                final Dialog gameover = new Dialog(Stage113.this);
                gameover.requestWindowFeature(1);
                gameover.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                gameover.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                gameover.setContentView(R.layout.gameover);
                gameover.setCanceledOnTouchOutside(false);
                gameover.setCancelable(false);
                gameover.show();

                final Button btn = (Button) gameover.findViewById(R.id.btn);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameover.dismiss();
                        jigsawLayout.restartGame();
                    }
                });

                gameover.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        // Unlike the menu icon, this finishes the stage, so pressing back from Main_Menu does not
        // return here.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intMenu = new Intent(Stage113.this, Main_Menu.class);
                startActivity(intMenu);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the jigsaw view. Unlike the clear path, no dialog or server call is
                // involved.
                jigsawLayout.resetPuzzle();
            }
        });

        // The second route to the server. It sends mode "1" and stores the reply without
        // TOTAL_COIN.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new interstitial on each press. There is no onAdFailedToLoad override
                // in this listener, so a failed load starts no request from here.
                interstitialAd = new InterstitialAd(Stage113.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    // These two overrides are the only places that set adWatched. onAdClosed below
                    // sends the request only after one of them has run.
                    @Override
                    public void b() {
                        adWatched = "yes";
                    }

                    @Override
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }

                    @Override
                    public void d() {
                        adWatched = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // adWatched is never cleared, so once it is "yes" every later ad close in
                        // this activity sends the request again.
                        if (adWatched.equals("yes")) {
                            clearStageTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected String doInBackground(String[] params) {
                                    return requestClearStage(params);
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    handleResponse(s);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    progressDialog = new ProgressDialog(Stage113.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(Stage113.this.getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                // Same request as the clear path, except that the "mode" parameter
                                // is "1".
                                protected String requestClearStage(String... params) {

                                    String response = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.puzzle-server.example/puzzle/");

                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10 * 1000);
                                        conn.setConnectTimeout(15 * 1000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "113");

                                        // The encoded body looks like
                                        // action=clearstages&uid=42&mode=1&stage=113 for uid "42".
                                        // As before, it is written and closed before the reply is
                                        // read.
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                                        String output;
                                        StringBuilder sb = new StringBuilder();
                                        while ((output = br.readLine()) != null) {
                                            sb.append(output);
                                            sb.append("\n");
                                        }
                                        br.close();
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

                                // Same handling as the clear path, but there is no clear dialog to
                                // dismiss before moving on.
                                protected void handleResponse(String response) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        if (response == null) {
                                            Toast.makeText(Stage113.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject reponseJson = new JSONObject(response);
                                        String status = reponseJson.getString("status");
                                        String dataa = reponseJson.getString("data");
                                        String stagestatus = reponseJson.getString("stagestatus");
                                        String stageTime = null;
                                        if (reponseJson.has("stagetime")) {
                                            stageTime = reponseJson.getString("stagetime");
                                        }

                                        if (reponseJson.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject dataJson = new JSONObject(dataa);
                                                String signupAmount = dataJson.getString("amount");
                                                // total_coin is read and discarded. It is still
                                                // required, because getString throws when the key is
                                                // missing.
                                                dataJson.getString("total_coin");
                                                String clearStage = dataJson.getString("clearstage");
                                                String skipStage = dataJson.getString("skipstage");
                                                String stagePay = dataJson.getString("pay");

                                                // Writes amount, skipstage, pay and clearstage.
                                                // TOTAL_COIN keeps its previous stored value.
                                                SharedPreferences.Editor prefsEdit = Stage113.this.getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                prefsEdit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signupAmount);
                                                prefsEdit.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                prefsEdit.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                prefsEdit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                prefsEdit.apply();

                                                // Routing matches the clear path: 1 goes to
                                                // Stage116, and any other value stores REMTIME and
                                                // returns to the menu.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent intmenu = new Intent(Stage113.this, Stage116.class);
                                                    startActivity(intmenu);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor prefsEdit1 = Stage113.this.getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    prefsEdit1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    prefsEdit1.apply();

                                                    Intent intmenu = new Intent(Stage113.this, Main_Menu.class);
                                                    startActivity(intmenu);
                                                    finish();
                                                }
                                            } else {
                                                // A status other than 1 goes to Stage116 without
                                                // storing anything.
                                                Intent intGame = new Intent(Stage113.this, Stage116.class);
                                                startActivity(intGame);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage113.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearStageTask.execute();
                        }
                    }
                });
            }
        });


        // OPEN_APP is empty only before its first write. It is set to "yes" before the intro is
        // shown, so the intro appears once per preferences file even if the app closes while the
        // intro is open.
        if (openApp.equals("")) {
            SharedPreferences.Editor prefsEditor = Stage113.this.getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            prefsEditor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            prefsEditor.apply();

            final Dialog introDialog = new Dialog(this);
            introDialog.requestWindowFeature(1);
            introDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            introDialog.setContentView(R.layout.intro);
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);
            introDialog.show();

            final ImageView btn = (ImageView) introDialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    introDialog.dismiss();
                }
            });

            // Unlike the other dialogs, the intro fills the screen in both width and height.
            introDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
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
        super.onPause();
        // Pause is forwarded to the jigsaw view, so the view is paused whenever the activity
        // leaves the foreground.
        jigsawLayout.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view resumes on every onResume, including the first one right after onCreate.
        jigsawLayout.resumeGame();
    }

    /**
     * Shows the current interstitial only when it reports loaded. It is called from onAdLoaded,
     * and it reads the field, so it acts on the ad created by the latest click.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
