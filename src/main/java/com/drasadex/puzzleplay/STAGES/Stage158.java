/*
 * Runs puzzle stage 158. It loads account and ad settings from shared preferences, shows a banner
 * ad, and hosts a Stage_158Image puzzle view whose listener callbacks update the step and time
 * counters and open dialogs. Solving the puzzle opens a reward dialog whose continue button
 * appears after ten seconds; pressing it loads an interstitial ad and, once that ad closes or
 * fails to load, posts a clear request with mode 0. The next-stage button posts the same request
 * with mode 1, but only after an ad callback has set adDone. Both reply handlers store the
 * returned balances, then open Stage163 or the main menu.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.view16.PuzzleListener;
import com.drasadex.puzzleplay.view16.Stage_158Image;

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
 * onCreate wires every listener. onPause and onResume forward to the puzzle view's pause and
 * resume, so the view follows the activity's foreground state.
 */
public class Stage158  extends Activity  {

    private Stage_158Image jigsawLayout;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView nextStageButton, resetButton, menuButton;
    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    /**
     * Filled once from preferences in onCreate and never reread, so values written by a clear
     * reply don't reach these fields while this activity lives. adDone is assigned only by the b()
     * and d() overrides in the next-stage ad listener.
     */
    String openApp, uid, signupAmount, adIdBottom, adIdFullscreen, stagePay, adDone;
    /**
     * Holds whichever clear request was started last; every ad close that reaches the request
     * replaces it with a new task.
     */
    AsyncTask<String, String, String> clearTask;
    ImageView menuIcon;
    /**
     * Replaced on every reward or next-stage click; showInterstitial reads this field, so it
     * always acts on the ad created most recently.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before the views and listeners are set up because the earned text
        // and the request bodies use these values.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stage158_screen);


        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);

        // Each key defaults to an empty string. An empty openApp triggers the intro dialog at the
        // end of onCreate, an empty uid is sent as an empty uid parameter, and an empty stagePay
        // is not "0", so the reward text shows 5 coins.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        uid = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        adIdBottom = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        adIdFullscreen = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");


        // The layout must declare this id as a Stage_158Image, or the cast fails when the activity
        // starts.
        jigsawLayout = (Stage_158Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon   = (ImageView) findViewById(R.id.menu);
        // Shows the stored amount unchanged; it isn't refreshed after a clear, because every
        // successful reply finishes this activity.
        earnedText.setText(signupAmount);
        levelText.setText("158");

        // The layout's adMobView must be a RelativeLayout, since the banner is added to it as a
        // child at runtime.
        View mAdview = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(adIdBottom);
        ((RelativeLayout)mAdview).addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        // Reuses the shared request built above; the interstitials load with the same object.
        mAdView.loadAd(adRequest);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens DialogActivity on top of this stage without finishing it, unlike
                // menuButton, which leaves the stage.
                Intent iit = new Intent(Stage158.this, DialogActivity.class);
                startActivity(iit);

            }
        });

        // The puzzle view reports solved, failed, step and time events through this listener;
        // every dialog in this activity is opened from here or from the first-run check.
        jigsawLayout.setImageListener(new PuzzleListener() {
            @Override
            public void onPuzzleSolved() {

                // Both cancel options are turned off, so the dialog can only close through the
                // reply handling after a clear request.
                final Dialog dialog = new Dialog(Stage158.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                TextView Text = (TextView) dialog.findViewById(R.id.coin_text);
                // The text is chosen only from the stagePay read at start: "0" gives 10 coins, and
                // any other value, including an empty one, gives 5. The balances that are stored
                // come from the server reply.
                if(stagePay.equals("0")){
                    Text.setText("Earned 10 Coins from this question.");
                }else {
                    Text.setText("Earned 5 Coins from this question.");
                }

                final Button btn = (Button) dialog.findViewById(R.id.btn);
                final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);

                // Counts down ten seconds in one-second ticks. The label uses integer division, so
                // a tick at 7400 ms left reads "Wait for: 7".
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {

                        // The real button replaces the placeholder only when the countdown ends,
                        // so the user can't continue before the wait is over.
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh interstitial is created on each click, so pressing again after a
                        // failed request loads a new ad and repeats the whole flow.
                        interstitialAd = new InterstitialAd(Stage158.this);
                        interstitialAd.setAdUnitId(adIdFullscreen);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Calling onAdClosed directly means the clear request is still
                                // posted when no ad can be loaded, so the reward flow doesn't
                                // stall on ad failure.
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {

                                // Shows the ad only once it has loaded; closing it then leads to
                                // onAdClosed and the request.
                                showInterstitial();
                            }

                            // Left empty here, so in the reward flow the request doesn't depend on
                            // adDone.
                            @Override
                            public void b() {
                            }

                            @Override
                            public void onAdClosed() {
                                // The steps run in order: onPreExecute on the main thread shows a
                                // spinner, doInBackground posts on a worker thread, and
                                // onPostExecute hands the reply back to the main thread.
                                clearTask = new AsyncTask() {

                                    @Override
                                    protected Object doInBackground(Object[] params) {

                                        // execute() is called with no arguments, so params is
                                        // empty; postClearStage ignores what it receives.
                                        return postClearStage((String[]) params);
                                    }

                                    @Override
                                    protected void onPostExecute(Object result) {
                                        handleClearResponse((String) result);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Kept in a field so handleClearResponse can dismiss it;
                                        // it can't be cancelled, which blocks input until the
                                        // reply is handled.
                                        progressDialog = new ProgressDialog(Stage158.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Sends a form-encoded POST and returns the whole response
                                    // body, or null if any IOException occurs. With uid "42" the
                                    // body is "action=clearstages&uid=42&mode=0&stage=158".
                                    protected String postClearStage(String... arg0) {

                                        String result = null;

                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://api.game-server.example/stages/");

                                            conn = (HttpURLConnection) url.openConnection();
                                            // Connecting may take up to 15 s and each read up to
                                            // 10 s; going past either throws an IOException, so
                                            // the method returns null.
                                            conn.setReadTimeout(10000 /* milliseconds */);
                                            conn.setConnectTimeout(15000 /* milliseconds */);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", uid)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "158");

                                            String query = builder.build().getEncodedQuery();

                                            // Writing the body before reading is required: the
                                            // request is sent when the response stream is opened
                                            // below.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // HttpURLConnection throws an IOException here for
                                            // error status codes, so a server error also ends in a
                                            // null result.
                                            BufferedReader reader = new BufferedReader(
                                                    new InputStreamReader(conn.getInputStream()));

                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            // Each line is re-joined with a newline. A body "{"
                                            // and "}" becomes "{\n}\n", and the JSON parser
                                            // accepts that whitespace.
                                            while ((line = reader.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            reader.close();
                                            result = sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on success and on failure, so the connection is
                                            // released in both cases.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return result;
                                    }

                                    // Runs on the main thread. It decides between a toast,
                                    // Stage163 or the main menu from the status and stagestatus
                                    // fields of the reply.
                                    protected void handleClearResponse(String result) {

                                        // If the activity was destroyed while the request ran, its
                                        // dialogs and its context must not be used, so the reply
                                        // is dropped.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // Dismissed first so that every outcome below,
                                            // including the toasts, removes the spinner.
                                            progressDialog.dismiss();
                                            // No response when the request failed
                                            if (result == null) {
                                                // The reward dialog stays open with its button
                                                // visible, so the user can press it again and retry.
                                                Toast.makeText(Stage158.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus are required: getString
                                            // throws JSONException when a key is missing, which
                                            // reaches the catch below. stagetime is optional and
                                            // stays null when absent.
                                            JSONObject jsonObject = new JSONObject(result);

                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stagestatus = jsonObject.getString("stagestatus");

                                            String stagetime = null;
                                            if(jsonObject.has("stagetime")){
                                                stagetime = jsonObject.getString("stagetime");
                                            }
                                            // getString throws instead of returning null, so this
                                            // branch runs whenever the keys above were found.
                                            if (jsonObject.getString("status") != null) {
                                                // Only status 1 stores new balances. Any other
                                                // number skips storing and goes straight to
                                                // Stage163.
                                                if (Integer.parseInt(status) == 1) {
                                                    // data holds a nested object; getString returns its
                                                    // JSON text, which is parsed again here.
                                                    JSONObject jsonObject2 = new JSONObject(data);

                                                    String money = jsonObject2.getString("amount");
                                                    String coin = jsonObject2.getString("total_coin");
                                                    String clearStage = jsonObject2.getString("clearstage");
                                                    String skipStage = jsonObject2.getString("skipstage");
                                                    String pay = jsonObject2.getString("pay");

                                                    // apply updates the in-memory preferences at once
                                                    // and writes to disk later, so the next activity
                                                    // reads the new values right away.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", money);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    editor.apply();

                                                    // Example: a reply with stagestatus "1" opens
                                                    // Stage163. With stagestatus "0" and stagetime
                                                    // "300", REMTIME is stored as "300" and the main
                                                    // menu opens.
                                                    if(Integer.parseInt(stagestatus) == 1){
                                                        Intent i = new Intent(Stage158.this, Stage163.class);
                                                        startActivity(i);
                                                        // The reward dialog is dismissed before finish so
                                                        // its window doesn't outlive the activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    }else{
                                                        SharedPreferences.Editor editor6 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // stagetime can be null when the reply has no such
                                                        // key; SharedPreferences treats putString with null
                                                        // as removing REMTIME.
                                                        editor6.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor6.apply();
                                                        Intent i = new Intent(Stage158.this, Main_Menu.class);
                                                        startActivity(i);
                                                        dialog.dismiss();
                                                        finish();
                                                    }

                                                } else {
                                                    // A status other than 1 still moves to Stage163, but
                                                    // no balances are stored.
                                                    Intent i = new Intent(Stage158.this, Stage163.class);
                                                    startActivity(i);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // The progress dialog is already gone; the reward
                                            // dialog stays open, so the user can retry.
                                            Toast.makeText(Stage158.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                };
                                clearTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });

                // Called after show so the dialog fills the screen width and is only as tall as
                // its content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // The empty-string concatenation turns the int into text, since setText(int) would
                // treat the number as a resource id.
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText("" + time);
            }

            @Override
            public void onPuzzleFailed() {
                // Built like the reward dialog but with the game-over layout; it can't be
                // cancelled, so restarting is the only way to leave it.
                final Dialog dialog = new Dialog(Stage158.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btn = (Button)dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is closed first, then the puzzle view restarts from its start
                        // state.
                        jigsawLayout.restart();
                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stage finishes after opening the menu, so Back doesn't return to it.
                Intent i = new Intent(Stage158.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the puzzle view's reset; unlike the failure path, no dialog is shown.
                jigsawLayout.reset();
            }
        });

        // Skips the stage with mode "1". The request is sent only if this listener's b() or d()
        // ran before the ad closed.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                interstitialAd = new InterstitialAd(Stage158.this);
                interstitialAd.setAdUnitId(adIdFullscreen);
                interstitialAd.loadAd(adRequest);
                // This listener doesn't override onAdFailedToLoad, so a failed load posts nothing
                // from here.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // Marks the ad as done, which onAdClosed needs before it posts the
                        // request.
                        adDone="yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // Nothing resets adDone, so once it is "yes", later ad closes in this
                        // activity post immediately.
                        if (adDone.equals("yes")){
                            clearTask = new AsyncTask() {

                                @Override
                                protected Object doInBackground(Object[] params) {

                                    return postClearStage((String[]) params);
                                }

                                @Override
                                protected void onPostExecute(Object result) {
                                    handleClearResponse((String) result);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage158.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String postClearStage(String... arg0) {

                                    String result = null;

                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://api.game-server.example/stages/");

                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000 /* milliseconds */);
                                        conn.setConnectTimeout(15000 /* milliseconds */);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // The only difference in the request from the reward flow
                                        // is mode "1" instead of "0".
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", uid)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "158");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(
                                                new InputStreamReader(conn.getInputStream()));

                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        reader.close();
                                        result = sb.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                // Same handling as in the reward flow, except that no reward
                                // dialog is dismissed.
                                protected void handleClearResponse(String result) {

                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (result == null) {
                                            Toast.makeText(Stage158.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(result);

                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stagestatus = jsonObject.getString("stagestatus");

                                        String stagetime = null;
                                        if(jsonObject.has("stagetime")){
                                            stagetime = jsonObject.getString("stagetime");
                                        }
                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jsonObject2 = new JSONObject(data);

                                                String money = jsonObject2.getString("amount");
                                                String coin = jsonObject2.getString("total_coin");
                                                String clearStage = jsonObject2.getString("clearstage");
                                                String skipStage = jsonObject2.getString("skipstage");
                                                String pay = jsonObject2.getString("pay");

                                                // Stores four of the five values the reward flow
                                                // stores; TOTAL_COIN is read but not written here.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", money);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();

                                                // stagestatus 1 opens Stage163; any other value
                                                // stores REMTIME and returns to the main menu.
                                                if(Integer.parseInt(stagestatus) == 1){
                                                    Intent i = new Intent(Stage158.this, Stage163.class);
                                                    startActivity(i);
                                                    finish();
                                                }else{
                                                    SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor5.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor5.apply();

                                                    Intent i = new Intent(Stage158.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }

                                            } else {
                                                Intent i = new Intent(Stage158.this, Stage163.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage158.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }

                                }
                            };
                            clearTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        adDone="yes";
                    }
                });
            }
        });

        // The flag is written before the intro is shown, so only the first start with an empty
        // OPEN_APP value shows it.
        if(openApp.equals("")){

            SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor2.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor2.apply();

            final Dialog dialog = new Dialog(Stage158.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView btn2= (ImageView)dialog.findViewById(R.id.btn);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Unlike the other dialogs, the intro fills both the width and the height of the
            // screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed without any action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded after the superclass call so the puzzle view pauses together with the
        // activity.
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view each time the activity comes back to the foreground, including
        // the first start.
        jigsawLayout.resume();
    }

    /**
     * Both ad listeners call this from onAdLoaded; it acts on the interstitialAd field, so it
     * shows the ad most recently created.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
