/*
 * Runs stage 163 of a jigsaw puzzle game. onCreate reads saved user values from a shared
 * preferences file, puts a banner ad at the bottom, and connects the puzzle view's callbacks to
 * the step and time counters and to the clear and game-over dialogs. Solving the puzzle shows a
 * locked clear dialog. Its continue button appears after ten seconds and loads an interstitial ad.
 * When that ad closes, or fails to load, a clear-stage request with mode 0 is posted. The
 * next-stage button takes the same route with mode 1, but only after an ad callback sets
 * adWatched. Each server reply is written back to preferences and sends the player to Stage164 or
 * the main menu.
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
import com.drasadex.puzzleplay.view17.Stage_163Image;
import com.drasadex.puzzleplay.view17.StageImageListener;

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
 * One activity per stage: the stage number is hard-coded in the level label, in both request
 * bodies and in the Stage164 target.
 */
public class Stage163 extends Activity {
    /**
     * Its listener drives every dialog below, and onPause and onResume pause and resume it.
     */
    private Stage_163Image jigsawView;
    private TextView stepText;
    private TextView timeText;
    private TextView levelText;
    private TextView earnedText;
    private ImageView menuButton;
    private ImageView resetButton;
    ImageView menuIcon;
    private ImageView nextStageButton;
    private SharedPreferences prefs;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Replaced by a new instance on each continue or next-stage tap; showInterstitialAd reads this
     * field, so it acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Shared by both network tasks: onPreExecute creates it and onPostExecute dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Starts null and is only ever assigned "yes", by the next-stage ad callbacks; nothing in this
     * class resets it, so once set it stays set for this activity instance.
     */
    String adWatched;
    AsyncTask<String, String, String> networkTask;
    /**
     * Loaded from preferences in onCreate with "" as the default; userId is sent as uid in both
     * requests, and stagePay picks the coin message in the clear dialog.
     */
    String openApp, userId, signupAmount, bottomAdId, fullscreenAdId, stagePay;
    /**
     * Order matters: the views must be found before the listeners that use them are attached, and
     * the first-run intro is shown last so it sits above the stage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage163_screen);

        // Every read defaults to an empty string, so the later equals checks on openApp and
        // stagePay run against "" rather than null when a key was never stored.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");

        jigsawView = (Stage_163Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows the stored SIGNUP_AMOUNT text as it is; the network replies update that key in
        // preferences but not this view, so the new value only appears when a stage activity is
        // created again.
        earnedText.setText(signupAmount);
        levelText.setText("163");

        /* Bottom ad code here */
        View ad = findViewById(R.id.adMobView);
        // The banner is created in code and added to the adMobView placeholder; the cast below
        // requires that placeholder to be a RelativeLayout in stage163_screen, or a
        // ClassCastException is thrown.
        AdView adView = new AdView(Stage163.this);
        adView.setAdSize(AdSize.g);
        // Uses the AD_ID_BOTTOM value from preferences, which is an empty string if it was never
        // saved.
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) ad).addView(adView);
        // Initiate a generic request to load it with an ad
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top of this stage without finishing it, so onPause pauses the
        // puzzle until the user comes back.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent menu = new Intent(Stage163.this, DialogActivity.class);
                startActivity(menu);
            }
        });

        // The puzzle view reports solve, step, time and game-over events through this listener.
        jigsawView.setImageListener(new StageImageListener() {
            @Override
            public void onPuzzleSolved() {
                // Clear dialog: it is not cancelable and cannot be closed by an outside touch, so
                // the player can only leave through the continue button and the server reply.
                final Dialog dialog = new Dialog(Stage163.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);

                // Only "0" gives the 10-coin text; any other value, including "" when STAGE_PAY
                // was never saved, gives the 5-coin text. This message is display only, and the
                // stored amount comes from the server reply.
                if(stagePay.equals("0")){
                    coinText.setText("Earned 10 Coins from this question.");
                } else {
                    coinText.setText("Earned 5 Coins from this question.");
                }
                final Button continueGame = (Button) dialog.findViewById(R.id.btn);
                final Button dummyButton = (Button) dialog.findViewById(R.id.btndummy);

                // Ten-second countdown ticking once a second. onTick gets the milliseconds left
                // and integer division drops the fraction, so with 9,400 ms left the dummy button
                // reads "Wait for: 9".
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long l) {
                        dummyButton.setText("Wait for: " + l /1000);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the real continue button takes the place of the
                        // dummy countdown button.
                        continueGame.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);
                    }
                }.start();

                continueGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new interstitial is created for each tap, using the full-screen unit
                        // id from preferences and the shared adRequest.
                        interstitialAd = new InterstitialAd(Stage163.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        // Load the interstitialAd.
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Shows the ad as soon as it is ready; closing it later triggers
                                // onAdClosed.
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {

                            }

                            @Override
                            public void onAdClosed() {

                                // A new task is built on each close because an AsyncTask instance
                                // can only be executed once.
                                networkTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected void onPreExecute() {
                                        // Runs on the UI thread: a spinner that cannot be
                                        // cancelled blocks input until onPostExecute dismisses it.
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage163.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... strings) {
                                        URL url = null;
                                        StringBuilder result = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            url = new URL("https://www.backend.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000 /*milliseconds*/);
                                            conn.setConnectTimeout(15000 /* milliseconds */);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Body fields: action and stage are fixed, and mode 0
                                            // marks this solved-puzzle path (the next-stage path
                                            // sends 1). With uid 42 the encoded body is
                                            // action=clearstages&uid=42&mode=0&stage=163.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "163");

                                            String query = builder.build().getEncodedQuery();

                                            // Open connection for sending data
                                            OutputStream os = conn.getOutputStream();
                                            // The body is written as UTF-8, and closing the writer
                                            // finishes the request body before the reply is read.
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            //Read data sent from server
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(
                                                            conn.getInputStream()));
                                            result = new StringBuilder();
                                            String line;
                                            while ((line = reader.readLine()) != null) {
                                                result.append(line);
                                                result.append("\n");
                                            }
                                            reader.close();
                                            return result.toString();
                                        } catch (IOException e) {
                                            // The exception is only logged, and control falls
                                            // through to return null, which onPostExecute reports
                                            // as a network error.
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both the success and the failure path, so
                                            // the connection is released whether the method
                                            // returned a body or threw.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // The spinner is dismissed before any checks, so both
                                            // the error paths and the success path leave it
                                            // closed.
                                            progressDialog.dismiss();
                                            // Request failed, nothing to parse
                                            if (s == null) {
                                                // The clear dialog stays open with continue visible,
                                                // so another tap loads a new ad and retries the
                                                // request.
                                                Toast.makeText(Stage163.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The reply must be a JSON object with status, data
                                            // and stagestatus keys; getString turns numbers into
                                            // text, and a missing key throws a JSONException,
                                            // which is caught below with a toast. stagetime is
                                            // optional and stays null when absent.
                                            JSONObject jsonObject = new JSONObject(s);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stagestatus = jsonObject.getString("stagestatus");
                                            String stagetime = null;

                                            if(jsonObject.has("stagetime")){
                                                stagetime = jsonObject.getString("stagetime");
                                            }

                                            if(jsonObject.getString("status")!= null){
                                                // Status 1 means success: data is parsed as its own
                                                // JSON object and five of its fields are saved. Any
                                                // other status skips saving and goes straight to
                                                // Stage164.
                                                if(Integer.parseInt(status) == 1){
                                                    JSONObject obj = new JSONObject(data);
                                                    String amount = obj.getString("amount");
                                                    String totalCoin = obj.getString("total_coin");
                                                    String clear = obj.getString("clearstage");
                                                    String skip = obj.getString("skipstage");
                                                    String pay = obj.getString("pay");
                                                    // apply writes in the background, so the next
                                                    // activity may start before the file is on disk, but
                                                    // it reads the already-updated in-memory values.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    editor.apply();

                                                    // stagestatus 1 opens Stage164. Any other value
                                                    // saves stagetime as REMTIME and returns to
                                                    // Main_Menu. For example, a reply with stagestatus
                                                    // "0" and stagetime "120" stores "120" and opens the
                                                    // menu.
                                                    if(Integer.parseInt(stagestatus) == 1){
                                                        Intent intent = new Intent(Stage163.this, Stage164.class);
                                                        startActivity(intent);
                                                        // The dialog is dismissed before finish so its
                                                        // window is not leaked when the activity goes away.
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor1.apply();
                                                        Intent intent = new Intent(Stage163.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }

                                                } else {
                                                    // Non-success status: nothing is saved, and the
                                                    // player still moves on to Stage164.
                                                    Intent intent = new Intent(Stage163.this, Stage164.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage163.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };

                                networkTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });

                // Full screen width, height sized to the dialog's content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Concatenating with "" sends a string to setText; passing the int itself would
                // call setText(int), which treats the number as a resource id.
                stepText.setText(""+step);
            }

            @Override
            public void onTimeChanged(int time) {
                // Same string conversion as the step counter, for the same reason.
                timeText.setText(""+time);
            }

            @Override
            public void onGameOver() {
                // Game-over dialog, also not cancelable: play again is the only way out, and it
                // dismisses the dialog and restarts the puzzle view.
                final Dialog dialog = new Dialog(Stage163.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button playAgain = (Button) dialog.findViewById(R.id.btn);

                playAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawView.restartGame();
                    }
                });

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        // Goes back to Main_Menu and finishes this stage, so it is removed from the back stack.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage163.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        // Calls the view's resetGame, which is separate from the restartGame used after game over.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jigsawView.resetGame();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        // Skipping ahead needs an interstitial: the request is sent only after the ad closes and
        // one of the callbacks below has set adWatched.
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd = new InterstitialAd(Stage163.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                // Load the interstitialAd.
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Shows the ad once loaded. This listener has no failure handler, so a
                        // failed load sends no request from this path.
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // Marks the ad as watched; onAdClosed checks this flag.
                        adWatched = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // The request is sent only when adWatched is "yes"; otherwise closing the
                        // ad leaves the player on this stage.
                        if(adWatched.equals("yes")){
                            networkTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage163.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... strings) {
                                    URL url = null;
                                    StringBuilder result = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        url = new URL("https://www.backend.example/puzzle/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000 /*milliseconds*/);
                                        conn.setConnectTimeout(15000 /* milliseconds */);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "163");

                                        String query = builder.build().getEncodedQuery();

                                        // Open connection for sending data
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        //Read data sent from server
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(
                                                conn.getInputStream()));
                                        result = new StringBuilder();
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            result.append(line);
                                            result.append("\n");
                                        }
                                        reader.close();
                                        return result.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        // Request failed, nothing to parse
                                        if (s == null) {
                                            Toast.makeText(Stage163.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(s);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stagestatus = jsonObject.getString("stagestatus");
                                        String stagetime = null;

                                        if(jsonObject.has("stagetime")){
                                            stagetime = jsonObject.getString("stagetime");
                                        }

                                        if(jsonObject.getString("status")!= null){
                                            if(Integer.parseInt(status) == 1){
                                                JSONObject obj = new JSONObject(data);
                                                String amount = obj.getString("amount");
                                                // This value is not stored, but a missing total_coin
                                                // key still throws a JSONException here, so nothing
                                                // below is saved.
                                                obj.getString("total_coin");
                                                String clear = obj.getString("clearstage");
                                                String skip = obj.getString("skipstage");
                                                String pay = obj.getString("pay");
                                                // Writes four values; TOTAL_COIN is not updated on
                                                // this path.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clear);
                                                editor.apply();

                                                // Same routing as the solved-puzzle path, but there
                                                // is no clear dialog to dismiss here.
                                                if(Integer.parseInt(stagestatus) == 1){
                                                    Intent intent = new Intent(Stage163.this, Stage164.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor2.apply();
                                                    Intent intent = new Intent(Stage163.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            } else {
                                                Intent intent = new Intent(Stage163.this, Stage164.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage163.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };

                            networkTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // Also sets the flag that onAdClosed checks before sending the request.
                        adWatched = "yes";
                    }
                });
            }
        });

        // First run: OPEN_APP is empty, so it is set to "yes" before the intro dialog is shown.
        // The next onCreate then reads "yes" and skips the intro.
        if(openApp.equals("")){
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            // Intro dialog: not cancelable, and only its start button closes it.
            final Dialog dialog = new Dialog(Stage163.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView startButton = (ImageView) dialog.findViewById(R.id.btn);

            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Unlike the other dialogs, this one fills the screen in both width and height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawView.resumeGame();
    }

    /**
     * Shows the current interstitial only if it has finished loading; otherwise it does nothing.
     */
    private void showInterstitialAd(){
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
