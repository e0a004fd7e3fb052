/*
 * Runs puzzle stage 46. It reads account and ad settings from shared preferences, shows a banner
 * ad, and passes the jigsaw view's time, step, solved and game-over events to the screen. Solving
 * opens a clear dialog whose continue button loads a fullscreen ad; when that ad closes or fails
 * to load, a "clearstages" request with mode 0 is posted. The next-stage button follows a similar
 * path with mode 1, but only posts once its listener's b() or d() has set adWatched to "yes". Both
 * replies write balances to the same preferences file and open Stage47 or the main menu, depending
 * on the server's stage status.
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
import com.drasadex.puzzleplay.view5.ImageListener;
import com.drasadex.puzzleplay.view5.Stage_46Image;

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
 * Activity for a single stage. The interstitialAd, clearTask and progressDialog fields are shared
 * by the continue path and the next-stage path, and each press replaces them.
 */
public class Stage46 extends Activity {

    ImageView menuIcon;
    /**
     * An empty value here means OPEN_APP has never been written, which makes onCreate show the
     * intro dialog once and store "yes".
     */
    String openApp;
    /**
     * userId is sent as the uid form field of every clear request; signupAmount is shown as-is in
     * the earned text.
     */
    String userId,signupAmount;
    /**
     * Read once in onCreate: "0" selects the 10 coin message in the clear dialog, and any other
     * value, including the empty default, selects the 5 coin message.
     */
    String stagePay;
    private SharedPreferences prefs;
    /**
     * Source of the time, step, solved and game-over callbacks; onPause and onResume forward the
     * activity lifecycle to it.
     */
    private Stage_46Image jigsawView;
    private ProgressDialog progressDialog;
    /**
     * Holds only the most recent request task; each ad close that sends a request assigns a new
     * one.
     */
    AsyncTask<String, String, String> clearTask;
    private ImageView menuButton, resetButton,nextStageButton;
    private TextView levelText, stepText, timeText,earnedText;
    /**
     * Replaced on every continue or next-stage press; showAd reads this field, so it always acts
     * on the ad created last.
     */
    InterstitialAd interstitialAd;
    /**
     * Starts as null and is set to "yes" only by b() or d() in the next-stage listener; nothing in
     * this activity resets it afterwards.
     */
    String adWatched;
    /**
     * Built once and reused for the banner and for every fullscreen ad load.
     */
    AdRequest adRequest;
    /**
     * Ad unit ids come from preferences and are the empty string when the keys are absent.
     */
    String bottomAdId,fullscreenAdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.stage46_screen);

        // Every read uses "" as its default, so later equals() calls and setText calls on these
        // strings get a non-null value even on a fresh install.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        jigsawView = (Stage_46Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView)findViewById(R.id.menu);


        // Set only here; the clear handlers write a new SIGNUP_AMOUNT to preferences but never
        // update this view before leaving the stage.
        earnedText.setText(signupAmount);
        levelText.setText("46");
        // The banner is created in code and added into the adMobView container, not declared in
        // the layout.
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        adLayout.addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing this stage, so onPause pauses the puzzle
        // while it is shown.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage46.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // Every callback from the puzzle view lands here; time and step arrive as ints and are
        // turned into text with string concatenation.
        jigsawView.setImageListener(new ImageListener() {
            @Override
            public void onTimeChanged(int v) {
                timeText.setText("" + v);
            }
            @Override
            public void onStepChanged(int v) {
                stepText.setText("" + v);
            }
            @Override
            public void onPuzzleSolved() {
                // The clear dialog can be closed neither by back nor by an outside touch, so it
                // stays up until a reply moves to another screen.
                final Dialog dialog = new Dialog(Stage46.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView coin_text =(TextView) dialog.findViewById(R.id.coin_text);

                // Uses stagePay as read when the stage opened, not the pay value the server
                // returns after this clear.
                if(stagePay.equals("0")){
                    coin_text.setText("Earned 10 Coins from this question.");
                }else{
                    coin_text.setText("Earned 5 Coins from this question.");
                }
                final Button continueBtn = (Button) dialog.findViewById(R.id.btn);
                final Button waitBtn = (Button) dialog.findViewById(R.id.btndummy);
                // Reveal the continue button only after a 10 second wait
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Ticks come about once a second, and integer division shows whole seconds
                        // left; for example 9400 ms left shows "Wait for: 9".
                        waitBtn.setText("Wait for: " + millisUntilFinished / 1000);
                    }
                    public void onFinish() {
                        // The dummy button is hidden and the real continue button shown in its
                        // place, so continue cannot be pressed during the countdown.
                        continueBtn.setVisibility(View.VISIBLE);
                        waitBtn.setVisibility(View.GONE);
                    }
                }.start();

                continueBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each press builds a fresh fullscreen ad with the stored unit id and the
                        // shared adRequest, then attaches the listener that drives the rest of the
                        // clear flow.
                        interstitialAd = new InterstitialAd(Stage46.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // A loaded ad is shown through showAd, which checks isLoaded on
                                // the current field.
                                showAd();
                            }

                            // Left empty in this listener; the continue path does not depend on
                            // adWatched.
                            @Override
                            public void b() {
                            }

                            @Override
                            public void onAdClosed() {
                                // onPreExecute and onPostExecute run on the main thread, while
                                // doInBackground runs the network call off it; the progress dialog
                                // therefore covers the whole request.
                                clearTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The progress dialog cannot be cancelled, so the user
                                        // waits until handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage46.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {
                                        return sendClearRequest(params);
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        handleResponse(s);
                                    }

                                    // Posts the form body and collects the whole reply, appending
                                    // "\n" after each line. Any IOException, including the one
                                    // getInputStream throws for an HTTP error status, is caught,
                                    // and the method returns null.
                                    protected String sendClearRequest(String... params) {
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.stageserver.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // The connect wait is limited to 15 seconds and each
                                            // read to 10 seconds; hitting either limit ends in the
                                            // IOException branch and a null result.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "46");
                                            // Produces the percent-encoded body, for example
                                            // "action=clearstages&uid=42&mode=0&stage=46" for uid
                                            // 42; mode 0 marks this continue path, and the
                                            // next-stage path sends mode 1.
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            // Closing the writer finishes the request body before
                                            // the response is read.
                                            writer.close();
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder data = new StringBuilder();
                                            for (String line; (line = reader.readLine()) != null; ) {
                                                data.append(line).append("\n");
                                            }
                                            reader.close();
                                            return data.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (conn != null) {
                                                // Runs on both the success and the failure path, so
                                                // the connection is released either way.
                                                conn.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    // Turns the reply into stored preferences and navigation. It
                                    // returns early if the activity is already destroyed, so no
                                    // dialog or toast is shown on a dead window.
                                    protected void handleResponse(String result) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {

                                            // Dismissed before any branch, so the spinner never
                                            // stays on screen, including after a network error or
                                            // a bad reply.
                                            progressDialog.dismiss();
                                            // A null result means the request failed. The clear
                                            // dialog stays open with its continue button visible,
                                            // so pressing it again loads a new ad and resends.
                                            if (result == null) {
                                                Toast.makeText(Stage46.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The reply must be a JSON object with status, data
                                            // and stagestatus; a missing key throws JSONException
                                            // and ends in the toast below. stagetime is optional,
                                            // and remtime stays null without it.
                                            JSONObject object = new JSONObject(result);
                                            String errCode = object.getString("status");
                                            String mainData = object.getString("data");
                                            String stage_status = object.getString("stagestatus");
                                            String remtime = null;
                                            if (object.has("stagetime")) {
                                                remtime = object.getString("stagetime");
                                            }
                                            // getString throws instead of returning null, so this
                                            // check passes whenever it is reached.
                                            if (object.getString("status") != null) {
                                                // Only a status of 1 stores anything; any other
                                                // number skips the preference writes and still moves
                                                // on to Stage47.
                                                if (Integer.parseInt(errCode) == 1) {
                                                    // The data field holds nested JSON as a string and
                                                    // is parsed a second time; amount, total_coin,
                                                    // clearstage, skipstage and pay are all required.
                                                    JSONObject mainObject = new JSONObject(mainData);
                                                    String amount = mainObject.getString("amount");
                                                    String total_coin = mainObject.getString("total_coin");
                                                    String stage_clear = mainObject.getString("clearstage");
                                                    String stage_skip = mainObject.getString("skipstage");
                                                    String stage_pay = mainObject.getString("pay");

                                                    // apply updates the in-memory preferences at once
                                                    // and writes to disk in the background, so a screen
                                                    // opened right after reads the new values.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stage_pay);
                                                    editor.apply();
                                                    // A stagestatus of 1 moves to Stage47. Otherwise
                                                    // stagetime is stored as REMTIME and the user
                                                    // returns to the main menu; for example
                                                    // {"status":"1","stagestatus":"0","stagetime":"..."}
                                                    // ends on Main_Menu.
                                                    if (Integer.parseInt(stage_status) == 1) {
                                                        Intent intent = new Intent(Stage46.this, Stage47.class);
                                                        startActivity(intent);
                                                        // The clear dialog is dismissed before finish so the
                                                        // stage does not close with the dialog still
                                                        // attached to it.
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // If stagetime was absent, remtime is null, and
                                                        // putString with null removes the REMTIME key.
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
                                                        editor1.apply();
                                                        Intent intent = new Intent(Stage46.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    // A non-1 status still leaves the stage for Stage47,
                                                    // without writing any preferences.
                                                    Intent intent = new Intent(Stage46.this, Stage47.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage46.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // Runs the task with no parameters; the request reads userId and
                                // the fixed stage values directly.
                                clearTask.execute();

                            }

                            @Override
                            public void d() {

                            }


                        });

                    }
                });

                // Setting the layout after show() makes the dialog span the full width and wrap
                // its content height.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onGameOver() {
                // The game-over dialog is also non-cancelable; its only button dismisses it and
                // calls restartGame on the puzzle view.
                final Dialog dialog = new Dialog(Stage46.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button retryBtn = (Button) dialog.findViewById(R.id.btn);
                retryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        jigsawView.restartGame();
                    }
                });
                // As with the clear dialog, the size is applied after show() so it takes effect on
                // the created window.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

        });

        // Returns to the main menu and finishes this stage, so back does not come back to it.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Stage46.this, Main_Menu.class);
                startActivity(intent);
                finish();

            }
        });

        // Calls resetPuzzle on the view, a different call from the restartGame used after game
        // over.
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                jigsawView.resetPuzzle();

            }
        });

        nextStageButton = (ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same ad setup as the continue path, but with a listener whose request only goes
                // out once adWatched is "yes".
                interstitialAd = new InterstitialAd(Stage46.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    // This listener has no failure override, so the request below depends on an ad
                    // being loaded, shown and then closed.
                    @Override
                    public void onAdLoaded() {
                        showAd();
                    }

                    @Override
                    public void b() {
                        // b() marks the ad as watched for the check in onAdClosed.
                        adWatched = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // The request is sent only when b() or d() set adWatched before the close;
                        // otherwise the close does nothing and the user stays on the stage.
                        if(adWatched.equals("yes")) {
                            clearTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog =new ProgressDialog(Stage46.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    return sendClearRequest(params);
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    handleResponse(s);
                                }

                                // Same request as the continue path except that mode is "1".
                                protected String sendClearRequest(String... params) {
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
                                                .appendQueryParameter("uid",userId)
                                                .appendQueryParameter("mode","1")
                                                .appendQueryParameter("stage","46");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder data = new StringBuilder();
                                        for (String line; (line = reader.readLine()) != null; ) {
                                            data.append(line).append("\n");
                                        }
                                        reader.close();
                                        return data.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                protected void handleResponse(String result) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        // Dismissed first, as in the other handler, so every later
                                        // return leaves no spinner behind.
                                        progressDialog.dismiss();
                                        // On a network failure the user stays on the stage and can
                                        // press next stage again, which loads a new ad.
                                        if (result == null) {
                                            Toast.makeText(Stage46.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Requires the same top-level keys as the continue reply;
                                        // a missing one ends in the toast below.
                                        JSONObject object = new JSONObject(result);
                                        String errCode = object.getString("status");
                                        String mainData= object.getString("data");
                                        String stage_status=object.getString("stagestatus");
                                        String remtime = null;
                                        if (object.has("stagetime"))
                                        {
                                            remtime=object.getString("stagetime");
                                        }
                                        if(object.getString("status")!=null){
                                            // Status 1 stores the returned values; any other
                                            // number goes straight to Stage47 without storing
                                            // anything.
                                            if(Integer.parseInt(errCode)==1) {
                                                JSONObject mainObject = new JSONObject(mainData);
                                                String amount= mainObject.getString("amount");
                                                // total_coin must still be present, since a missing
                                                // key throws, but unlike the continue path its value
                                                // is not stored.
                                                mainObject.getString("total_coin");
                                                String stage_clear= mainObject.getString("clearstage");
                                                String stage_skip= mainObject.getString("skipstage");
                                                String stage_pay= mainObject.getString("pay");

                                                // Writes amount, skipstage, pay and clearstage;
                                                // TOTAL_COIN keeps whatever value it already had.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",stage_skip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY",stage_pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",stage_clear);
                                                editor.apply();
                                                // The same stagestatus split as the continue path: 1
                                                // opens Stage47, and anything else stores REMTIME
                                                // and returns to the menu. No clear dialog is open
                                                // here, so there is none to dismiss.
                                                if(Integer.parseInt(stage_status)==1){
                                                    Intent intent = new Intent(Stage46.this, Stage47.class);
                                                    startActivity(intent);
                                                    finish();
                                                }else {
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // A null remtime removes REMTIME instead of storing
                                                    // a value.
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME",remtime);
                                                    editor1.apply();
                                                    Intent intent = new Intent(Stage46.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }else {
                                                Intent intent = new Intent(Stage46.this, Stage47.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }



                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage46.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            // Started only inside the adWatched check, so a close without b() or
                            // d() never creates a task.
                            clearTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // d() sets the same flag as b(), so either callback enables the request on
                        // close.
                        adWatched = "yes";
                    }
                });

            }

        });

        // True only while OPEN_APP is unset. The flag is written before the intro is shown, so the
        // intro appears once even if the user leaves before pressing its button.
        if(openApp.equals("")){

            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editor.apply();

            final Dialog dialog = new Dialog(Stage46.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // The intro's continue control is an ImageView, unlike the Button used in the other
            // dialogs, and it only dismisses the intro.
            ImageView continueBtn = (ImageView) dialog.findViewById(R.id.btn);
            continueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }

            });


            // The intro fills the whole screen in both directions, unlike the other dialogs, which
            // wrap their height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main into the options menu; returning true makes it visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action; any other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle view whenever the activity leaves the foreground, for example when
        // DialogActivity or a fullscreen ad opens.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view when the activity returns to the foreground.
        jigsawView.resume();
    }

    /**
     * Shows the current fullscreen ad only if it finished loading; if it has not loaded, nothing
     * is shown and no close event follows.
     */
    private void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
