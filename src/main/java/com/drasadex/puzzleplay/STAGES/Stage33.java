/*
 * Runs level 33 of a jigsaw game. It reads the player's id, coin balance, ad unit ids and pay flag
 * from shared preferences, shows a banner ad, and passes the puzzle view's step, time, solved and
 * game-over callbacks to the screen. Solving opens a dialog whose confirm button unlocks after a
 * ten-second countdown. Confirming it, or pressing the next-stage button, loads an interstitial
 * ad; once that ad closes, a background task posts a "clearstages" request. The reply decides
 * which stored balances are rewritten and whether the player goes on to Stage34 or back to
 * Main_Menu.
 */
package com.drasadex.puzzleplay.STAGES;

import android.app.ActionBar;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.view4.Stage_33Image;
import com.drasadex.puzzleplay.view4.JigsawListener;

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

public class Stage33  extends Activity {

    /**
     * Puzzle view that reports progress through the JigsawListener installed in onCreate. The
     * activity calls pause, resume, reset and restartGame on it.
     */
    private Stage_33Image jigsawView;

    private TextView levelText;
    private TextView timeText;
    private TextView stepText;
    private TextView earnedText;

    /**
     * Stored OPEN_APP value. An empty string means the intro dialog has not been shown yet;
     * onCreate then writes "yes" before showing it.
     */
    String openAppFlag;
    ImageView menuIcon;

    private SharedPreferences prefs;

    /**
     * The values below come from preferences with an empty-string default. userId is sent as uid,
     * signupAmount is shown as the balance, and stagePay chooses the coin message.
     */
    String userId;
    String signupAmount;
    String fullscreenAdId;
    String bottomAdId;
    String stagePay;

    /**
     * A new instance is created on each confirm or next-stage click. showInterstitialAd reads this
     * field, so it always acts on the most recent ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;

    /**
     * Holds the most recently started clear-stage task; each ad close that sends a request
     * replaces it.
     */
    AsyncTask<String, String, String> clearStageTask;
    /**
     * Created in onPreExecute and dismissed in handleResult. Because it is a field, the task that
     * started last is the one whose dialog gets dismissed.
     */
    private ProgressDialog progressDialog;

    /**
     * Set to "yes" only by the next-stage listener's b() and d() bodies and never reset in this
     * class. Once set, it stays "yes" for the life of the activity.
     */
    String adShownFlag;

    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage33_screen);

        // The preferences file is shared with the other screens. Every key read here defaults to
        // "", so a missing value becomes an empty string rather than null.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);

        openAppFlag = (prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "" ));
        userId = (prefs.getString("play2earn.SHARED_PREFS.U_ID", ""));
        signupAmount = (prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", ""));
        bottomAdId = (prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", ""));
        fullscreenAdId = (prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", ""));
        stagePay = (prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", ""));

        jigsawView = (Stage_33Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);

        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // The stored balance is shown exactly as saved; it is only refreshed when a later screen
        // rereads the preferences.
        earnedText.setText(signupAmount);

        levelText.setText("33");

        //Bottom banner Ad(Admob)
        ViewGroup container;
        // The banner is built in code and added to the layout's container, using the ad unit id
        // read from preferences.
        container = (RelativeLayout) findViewById(R.id.adMobView);
        AdView adMobView = new AdView(this);
        adMobView.setAdSize(AdSize.g);
        adMobView.setAdUnitId(bottomAdId);
        container.addView(adMobView);
        // Kept in a field so that the interstitial loads below reuse the same request object.
        adRequest = new AdRequest.Builder().build();
        adMobView.loadAd(adRequest);

        // Menu
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage33.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // Each game event from the puzzle view arrives through this listener: solved, step count,
        // time and game over.
        jigsawView.setImageListener(new JigsawListener() {
            @Override
            public void onSolved() {

                // The dialog cannot be cancelled by back or an outside touch. Its only exit is the
                // confirm flow, which dismisses it after a successful reply.
                final Dialog clearGameDialog = new Dialog(Stage33.this);
                clearGameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                clearGameDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                clearGameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                clearGameDialog.setContentView(R.layout.cleargame);
                clearGameDialog.setCanceledOnTouchOutside(false);
                clearGameDialog.setCancelable(false);
                clearGameDialog.show();

                TextView coinTxt = (TextView) clearGameDialog.findViewById(R.id.coin_text);
                // This only picks display text. A stored pay of "0" shows the 10-coin message; any
                // other value, including an empty one, shows the 5-coin message. The actual
                // balance comes from the server reply.
                if (stagePay.equals("0")){
                    coinTxt.setText("Earned 10 Coins from this question.");
                }else {
                    coinTxt.setText("Earned 5 Coins from this question.");
                }

                final Button confirmBtn = (Button) clearGameDialog.findViewById(R.id.btn);
                final Button btnDummy = (Button) clearGameDialog.findViewById(R.id.btndummy);

                // Counts down 10,000 ms in 1,000 ms ticks. For example, with 9,400 ms left,
                // integer division gives 9, so the button reads "Wait for: 9".
                long duration = 1000 * 10;
                long tick = 1000 * 1;

                CountDownTimer clearGameTimer = new CountDownTimer(duration, tick) {

                    public void onTick(long msUntilFinished) {
                        long sec = msUntilFinished/1000;
                        btnDummy.setText("Wait for: "+sec);
                    }
                    // The real confirm button becomes usable only when the countdown ends; at that
                    // moment it swaps places with the placeholder button.
                    public void onFinish() {
                        confirmBtn.setVisibility(View.VISIBLE);
                        btnDummy.setVisibility(View.GONE);
                    }
                }.start();

                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each click builds and loads a fresh interstitial. Loading runs
                        // asynchronously, and the listener set just after the load call receives
                        // its callbacks.
                        interstitialAd = new InterstitialAd(Stage33.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                            }

                            @Override
                            public void onAdClosed() {
                                // The task is executed with no arguments, so sendRequest builds
                                // its form fields from activity fields rather than from params.
                                clearStageTask = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        String result = sendRequest((String[]) params);
                                        return result;
                                    }
                                    @Override
                                    protected void onPostExecute(Object result) {
                                        String jsonString = (String) result;
                                        handleResult(jsonString);
                                    }
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        progressDialog = new ProgressDialog( Stage33.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                    }
                                    // Sends one form-encoded POST with a 15 s connect timeout and
                                    // a 10 s read timeout. It joins the response lines with "\n"
                                    // and returns null on any IOException. The connection is
                                    // disconnected in the finally block on both paths.
                                    protected String sendRequest(String... args ) {
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.puzzle-server.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Mode "0" marks the solved-puzzle path; the
                                            // next-stage button's request sends "1" instead.
                                            String stage = "33";
                                            String action = "clearstages";
                                            String mode = "0";

                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", action)
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", mode)
                                                    .appendQueryParameter("stage", stage);

                                            // Gives a body such as
                                            // action=clearstages&uid=42&mode=0&stage=33, written
                                            // in UTF-8 before the response is read.
                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // For an error status, HttpURLConnection's
                                            // getInputStream throws an IOException, so such
                                            // replies also end up as a null result.
                                            BufferedReader rd = new BufferedReader(
                                                    new InputStreamReader(conn.getInputStream()));

                                            StringBuilder sb = new StringBuilder();
                                            String line;
                                            while ((line = rd.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            rd.close();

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
                                    // Returns early if the activity has already been destroyed, so
                                    // no dialog or toast touches a dead window. On every other
                                    // path the progress dialog is dismissed first.
                                    protected void handleResult(String jsonString ) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {

                                            progressDialog.dismiss();
                                            // On a network failure the clear dialog stays open
                                            // with its confirm button visible, so pressing it
                                            // again retries the whole ad-and-request sequence.
                                            if (jsonString == null) {
                                                Toast.makeText(Stage33.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // getString throws JSONException when status, data or
                                            // stagestatus is missing. stagetime is optional and
                                            // stays null if absent.
                                            JSONObject jsonObject = new JSONObject(jsonString);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");

                                            String stageStatus = jsonObject.getString("stagestatus");

                                            String remainingTime = null;
                                            String stageTime = null;
                                            if (jsonObject.has("stagetime")) {
                                                stageTime = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {

                                                // Status 1 is the success path. Here data must
                                                // itself be JSON object text holding the balance
                                                // fields.
                                                if (Integer.parseInt(status) == 1) {

                                                    JSONObject jsonObjects = new JSONObject(data);

                                                    String amount = jsonObjects.getString("amount");
                                                    String total_coin = jsonObjects.getString("total_coin");
                                                    String stageClear = jsonObjects.getString("clearstage");
                                                    String stageSkip = jsonObjects.getString("skipstage");
                                                    // This local variable shadows the stagePay field, so
                                                    // the field keeps the value read in onCreate.
                                                    String stagePay = jsonObjects.getString("pay");

                                                    // Saves five values from the reply; apply writes
                                                    // them asynchronously. For example, an amount of
                                                    // "150" becomes the SIGNUP_AMOUNT that the next
                                                    // screen reads.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY",stagePay);
                                                    editor.apply();

                                                    // A stagestatus of 1 advances the player. Any other
                                                    // value stores stagetime as REMTIME and returns to
                                                    // the menu. For example, stagestatus "0" with
                                                    // stagetime "120" saves REMTIME "120" and opens
                                                    // Main_Menu.
                                                    if (Integer.parseInt(stageStatus) == 1){

                                                        Intent intent = new Intent(Stage33.this, Stage34.class);
                                                        startActivity(intent);
                                                        // The dialog is dismissed before finish so its
                                                        // window does not outlive the activity.
                                                        clearGameDialog.dismiss();
                                                        finish();

                                                    }else {

                                                        remainingTime = stageTime;
                                                        SharedPreferences.Editor editors = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editors.putString("play2earn.SHARED_PREFS.REMTIME", remainingTime);
                                                        editors.apply();

                                                        Intent intent = new Intent(Stage33.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        clearGameDialog.dismiss();
                                                        finish();
                                                    }
                                                }else {
                                                    // Any status other than 1 still advances to Stage34,
                                                    // but it leaves the stored balances unchanged.
                                                    Intent intent = new Intent(Stage33.this, Stage34.class);
                                                    startActivity(intent);
                                                    clearGameDialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        }catch (JSONException e) {
                                            // A malformed or incomplete reply shows a toast. The
                                            // progress dialog is already dismissed and the clear
                                            // dialog stays open for a retry.
                                            e.printStackTrace();
                                            Toast.makeText(Stage33.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();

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

                // Called after show so the dialog spans the full screen width with its height
                // wrapping the content.
                clearGameDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {

                // Concatenating with "" turns the int into text for setText.
                stepText.setText(""+step);

            }

            @Override
            public void onTimeChanged(int time) {

                timeText.setText(""+time);

            }

            @Override
            public void onGameOver() {

                // Shows a non-cancellable game-over dialog; its button dismisses it and restarts
                // the same puzzle.
                final Dialog gameOverDialog = new Dialog(Stage33.this);
                gameOverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                gameOverDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                gameOverDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                gameOverDialog.setContentView(R.layout.gameover);
                gameOverDialog.setCanceledOnTouchOutside(false);
                gameOverDialog.setCancelable(false);
                gameOverDialog.show();

                Button confirmBtn = (Button) gameOverDialog.findViewById(R.id.btn);
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        gameOverDialog.dismiss();

                        // Only the puzzle is restarted. There is no network call or screen change
                        // on this path.
                        jigsawView.restartGame();
                    }
                });

                gameOverDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

            }
        });


        // Returns to the main menu and finishes this stage without contacting the server.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage33.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jigsawView.reset();
            }
        });

        // The next-stage button shows an interstitial and, once it closes, posts the clear request
        // with mode "1". Unlike the solved path, this listener has no onAdFailedToLoad override.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                interstitialAd = new InterstitialAd(Stage33.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        adShownFlag = "yes";
                    }

                    @Override
                    public void onAdClosed() {

                        // The request is sent only after b() or d() has set the flag. The
                        // comparison is made on the field as it stands when the ad closes.
                        if (adShownFlag.equals("yes")){

                            clearStageTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    String result = sendRequest((String[]) params);
                                    return result;
                                }
                                @Override
                                protected void onPostExecute(Object result) {
                                    String jsonString = (String) result;
                                    handleResult(jsonString);
                                }
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    progressDialog = new ProgressDialog( Stage33.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                }
                                protected String sendRequest(String... args ) {
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.puzzle-server.example/puzzle/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        String stage = "33";
                                        String action = "clearstages";
                                        // Mode "1" marks this request as coming from the
                                        // next-stage button, not from solving the puzzle.
                                        String mode = "1";

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", action)
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", mode)
                                                .appendQueryParameter("stage", stage);

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader rd = new BufferedReader(
                                                new InputStreamReader(conn.getInputStream()));

                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        while ((line = rd.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        rd.close();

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
                                protected void handleResult(String jsonString ) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {

                                        progressDialog.dismiss();
                                        if (jsonString == null) {
                                            Toast.makeText(Stage33.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject jsonObject = new JSONObject(jsonString);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");

                                        String stageStatus = jsonObject.getString("stagestatus");

                                        String remainingTime = null;
                                        String stageTime = null;
                                        if (jsonObject.has("stagetime")) {
                                            stageTime = jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {

                                            if (Integer.parseInt(status) == 1) {

                                                JSONObject jsonObjects = new JSONObject(data);

                                                String amount = jsonObjects.getString("amount");
                                                String total_coin = jsonObjects.getString("total_coin");
                                                String stageClear = jsonObjects.getString("clearstage");
                                                String stageSkip = jsonObjects.getString("skipstage");
                                                String stagePay = jsonObjects.getString("pay");

                                                // This path writes four keys and, unlike the solved
                                                // path, does not write TOTAL_COIN.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY",stagePay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                editor.apply();

                                                if (Integer.parseInt(stageStatus) == 1){

                                                    // No clear dialog is open on this path, so only the
                                                    // activity is finished.
                                                    Intent intent = new Intent(Stage33.this, Stage34.class);
                                                    startActivity(intent);
                                                    finish();

                                                }else {

                                                    remainingTime = stageTime;
                                                    SharedPreferences.Editor editors = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editors.putString("play2earn.SHARED_PREFS.REMTIME", remainingTime);
                                                    editors.apply();

                                                    Intent intent = new Intent(Stage33.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }else {
                                                Intent intent = new Intent(Stage33.this, Stage34.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage33.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();

                                    }
                                }
                            };
                            clearStageTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        adShownFlag = "yes";
                    }
                });
            }
        });

        // First launch only: the flag is saved before the intro dialog is shown, so the intro does
        // not appear again even if this screen closes before the player dismisses it.
        if (openAppFlag.equals("")) {

            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog introDialog = new Dialog(Stage33.this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);
            introDialog.show();

            ImageView confirmBtn = (ImageView) introDialog.findViewById(R.id.btn);

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    introDialog.dismiss();

                }
            });

            // Unlike the other dialogs, the intro fills the screen in both width and height.
            introDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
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

        // The settings item is consumed here with no further action; every other item goes to the
        // superclass.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Forwards the pause to the puzzle view whenever the activity leaves the foreground.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forwards the resume to the puzzle view on every return to the foreground, including the
        // first start.
        jigsawView.resume();
    }

    private void showInterstitialAd(){
        // Shows the ad only if it has finished loading. If it has not, nothing is shown and
        // onAdClosed does not fire for that attempt.
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }
}
