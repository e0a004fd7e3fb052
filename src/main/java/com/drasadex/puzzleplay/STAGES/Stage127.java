/*
 * Runs puzzle stage 127. It reads the player's stored id, amounts and ad unit ids from shared
 * preferences, then hosts the jigsaw view and a banner ad. The jigsaw view reports steps, time, a
 * solved puzzle and game over through a GameListener2. Solving the puzzle and tapping the
 * next-stage icon both end the same way: an interstitial ad is loaded, and on close a background
 * POST with action "clearstages" and a mode of "0" or "1" is sent. Its JSON reply is saved back to
 * preferences and decides whether the player goes to Stage131 or Main_Menu. The interstitialAd,
 * progressDialog and clearStageTask fields are shared by both flows, and each flow overwrites
 * them.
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
import com.drasadex.puzzleplay.view13.Stage_127Image;
import com.drasadex.puzzleplay.view13.GameListener2;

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
 * One activity per stage; the level number 127 is hard-coded in the label, in both request bodies
 * and as the "stage" parameter, and the next stage is hard-coded as Stage131.
 */
public class Stage127 extends Activity {
    /**
     * Custom view that runs the puzzle and calls back through the listener set in onCreate; its
     * pause, resume, reset and restart methods are driven from this activity.
     */
    private Stage_127Image jigsawView;
    private TextView levelText, stepText, timeText, earnedText;
    /**
     * Replaced by a new instance on every continue or next-stage tap; showAd always acts on
     * whichever instance was created last.
     */
    InterstitialAd interstitialAd;
    /**
     * Shared by both clear-stage tasks: created and shown in onPreExecute, then dismissed at the
     * start of handleResponse.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    ImageView menu;
    /**
     * Empty when the preference is absent; the check at the end of onCreate uses that to show the
     * intro dialog on first run only.
     */
    String openApp;
    /**
     * All but adCompleted are read once in onCreate and never reloaded, so values saved later by
     * handleResponse do not change them. adCompleted is only ever set to "yes", and only by the b
     * and d callbacks of the next-stage ad listener.
     */
    String userId, signupAmount, bottomAdId, fullscreenAdId, adCompleted, stagePay;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;

    /**
     * Holds the latest clear-stage task; both flows assign a fresh AsyncTask here because an
     * AsyncTask instance can be executed only once.
     */
    AsyncTask<String, String, String> clearStageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage127_screen);

        // Every key below falls back to the empty string when it is missing, so these fields are
        // never null after onCreate.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        // Only used to choose the coin message in the solved dialog: "0" gives 10 coins, any other
        // value, including empty, gives 5.
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        jigsawView = (Stage_127Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);

        menu = (ImageView) findViewById(R.id.menu);
        // Shows the stored SIGNUP_AMOUNT value, not TOTAL_COIN, as the earned figure.
        earnedText.setText(signupAmount);
        levelText.setText("127");

        // The banner is added in code to the adMobView container, using the bottom ad unit id from
        // preferences.
        RelativeLayout adMobView = (RelativeLayout) findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        adMobView.addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing this activity, so onPause pauses the
        // jigsaw view while that screen is open.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage127.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        jigsawView.setImageListener(new GameListener2() {

            @Override
            public void onPuzzleSolved() {
                // The dialog cannot be cancelled by back or by touching outside, so the only way
                // out is the btn button, which appears after the countdown.
                final Dialog dialog = new Dialog(Stage127.this);
                dialog.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                TextView coin_text = (TextView) dialog.findViewById(R.id.coin_text);
                // Compares the stagePay field captured in onCreate; for example a stored "0" shows
                // the 10-coin text and "1" shows the 5-coin text.
                if(stagePay.equals("0")){
                    coin_text.setText("Earned 10 Coins from this question.");
                }else{
                    coin_text.setText("Earned 5 Coins from this question.");
                }

                final Button btn = (Button)dialog.findViewById(R.id.btn);
                final Button btndummy = (Button)dialog.findViewById(R.id.btndummy);

                // Counts down 10 seconds with 1-second ticks; integer division truncates, so 9999
                // ms left shows "Wait for: 9". When the count ends, the real button replaces the
                // dummy one.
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

                        // A new interstitial is created and loaded on each tap; the clear-stage
                        // request is sent from onAdClosed, so it waits for the ad to close or to
                        // fail.
                        interstitialAd = new InterstitialAd(Stage127.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // showAd checks isLoaded before showing, so an ad that is not
                                // ready is skipped.
                                showAd();
                            }
                            @Override
                            public void b() {}
                            @Override
                            public void onAdClosed() {

                                // Mode "0" marks the solved-puzzle path; the next-stage path sends
                                // "1" with the same action and stage.
                                clearStageTask = new AsyncTask<String, String, String>() {
                                    String action = "clearstages";
                                    String mode = "0"; String stage = "127";
                                    // Runs on the UI thread before the request; the non-cancelable
                                    // spinner blocks input until handleResponse dismisses it.
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage127.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                    @Override
                                    protected String doInBackground(String... strings) {
                                        return fetchClearStage(strings);
                                    }

                                    protected void onPostExecute(String result) {
                                        handleResponse(result);
                                    }

                                    // Sends a form-encoded POST, with 15 s to connect and 10 s per
                                    // read, and returns the whole body with each line ending in
                                    // "\n". It returns null when any IOException occurs.
                                    protected String fetchClearStage(String... save) {
                                        HttpURLConnection con = null;
                                        BufferedReader br = null;
                                        String response = null;
                                        String responseData = null;
                                        try {
                                            URL url = new URL("https://www.game-backend.example/puzzle/");
                                            con = (HttpURLConnection) url.openConnection();
                                            con.setReadTimeout(10000);
                                            con.setConnectTimeout(15000);
                                            con.setRequestMethod("POST");
                                            con.setDoInput(true);
                                            con.setDoOutput(true);

                                            // For userId "42" this builds
                                            // action=clearstages&uid=42&mode=0&stage=127, with
                                            // each value URL-encoded.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", action)
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", mode)
                                                    .appendQueryParameter("stage", stage);
                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = con.getOutputStream();
                                            // The writer wraps the connection's output stream, so
                                            // closing it also closes the request body stream
                                            // before the reply is read.
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);

                                            writer.flush();
                                            writer.close();

                                            // HttpURLConnection throws an IOException here for
                                            // HTTP error statuses, so those replies also end up as
                                            // a null result and the network-error toast.
                                            br = new BufferedReader(new InputStreamReader(con.getInputStream()));

                                            StringBuilder sb = new StringBuilder();
                                            String line = null;
                                            while ((line = br.readLine()) != null) {
                                                sb.append(line);
                                                sb.append("\n");
                                            }
                                            br.close();

                                            response = sb.toString();

                                            return response;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (con != null) {
                                                con.disconnect();
                                            }
                                        }
                                        // Reached only after an IOException, and always returns
                                        // null because nothing assigns responseData.
                                        return responseData;
                                    }

                                    // Runs on the UI thread. When it returns early, the clear
                                    // dialog stays up with its button showing, so the player can
                                    // tap again and send a new request.
                                    protected void handleResponse(String response) {
                                        // The reply can arrive after the activity is gone;
                                        // touching its dialogs or starting activities from it then
                                        // would fail.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // Dismissed before any other check, so the spinner
                                            // goes away on the null, JSON-error and success paths
                                            // alike.
                                            progressDialog.dismiss();
                                            if (response == null) {
                                                Toast.makeText(Stage127.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus must all be present, or
                                            // getString throws a JSONException and the catch below
                                            // shows a toast. stagetime is optional and stays null
                                            // when absent.
                                            JSONObject jsonObj = new JSONObject(response);
                                            String status = jsonObj.getString("status");
                                            String data = jsonObj.getString("data");
                                            String getstagestatus = jsonObj.getString("stagestatus");
                                            String stagetime = null;
                                            if(jsonObj.has("stagetime")){
                                                stagetime = jsonObj.getString("stagetime");
                                            }
                                            if(jsonObj.getString("status") != null){
                                                int s = Integer.parseInt(status);
                                                // With status 1, data is a JSON object encoded as a
                                                // string, so it is parsed a second time to reach
                                                // amount, total_coin, clearstage, skipstage and pay.
                                                if(s == 1) {
                                                    JSONObject dataObjet = new JSONObject(data);
                                                    String clearAmount = dataObjet.getString("amount");
                                                    String totalCoin = dataObjet.getString("total_coin");
                                                    String clearStage = dataObjet.getString("clearstage");
                                                    String skipStage = dataObjet.getString("skipstage");
                                                    // This local variable hides the stagePay field, so
                                                    // the field keeps the value read in onCreate; the
                                                    // new value reaches only the preferences.
                                                    String stagePay = dataObjet.getString("pay");

                                                    // The solved path saves five values including
                                                    // TOTAL_COIN; the next-stage path saves only four
                                                    // and leaves TOTAL_COIN as it was.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", clearAmount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                    editor.apply();
                                                    // stagestatus 1 moves on to Stage131. Any other
                                                    // number saves stagetime as REMTIME and returns to
                                                    // Main_Menu; a missing stagetime stores null under
                                                    // that key.
                                                    int g = Integer.parseInt(getstagestatus);
                                                    if(g == 1){
                                                        Intent intent = new Intent(Stage127.this, Stage131.class);
                                                        startActivity(intent);
                                                        // The clear dialog belongs to this activity, so it
                                                        // is closed before finish() ends the activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    }else{
                                                        SharedPreferences.Editor editor12 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor12.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor12.apply();

                                                        Intent intent = new Intent(Stage127.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                }else{
                                                    // When status is not 1, nothing is saved, but the
                                                    // player still moves on to Stage131.
                                                    Intent intent = new Intent(Stage127.this, Stage131.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // Covers both the outer reply and the nested data
                                            // object; the spinner was already dismissed at the top
                                            // of the try.
                                            e.printStackTrace();
                                            Toast.makeText(Stage127.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                clearStageTask.execute();
                            }
                            @Override
                            public void d() {}
                        });
                    }
                });

                // Applied after show() so the dialog window spans the full screen width and wraps
                // its height.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }
            @Override
            public void onStepChanged(int step) {
                // The int is turned into text by string concatenation; passing a bare int to
                // setText would be treated as a resource id.
                stepText.setText(step + "");
            }
            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time + "");
            }
            @Override
            public void onGameOver() {
                // Built like the solved dialog but with the gameover layout; its only button
                // dismisses it and restarts the puzzle.
                final Dialog dialog = new Dialog(Stage127.this);
                dialog.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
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
                        // Uses restart here, while the reset icon calls reset; both are methods of
                        // the jigsaw view.
                        jigsawView.restart();
                    }
                });

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Leaves the stage without reporting anything and finishes it, so back from
                // Main_Menu does not return here.
                Intent intent = new Intent(Stage127.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Calls reset on the jigsaw view without showing a dialog or sending a request.
                jigsawView.reset();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The next-stage icon can be used before the puzzle is solved; it follows the same
                // ad-then-request pattern, but with mode "1" and the adCompleted check.
                interstitialAd = new InterstitialAd(Stage127.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    // This listener does not override onAdFailedToLoad, so when the ad fails to
                    // load no request is sent and the player stays on the stage.
                    @Override
                    public void onAdLoaded() {
                        showAd();
                    }
                    @Override
                    public void b() {
                        adCompleted = "yes";
                    }

                    @Override
                    public void d() {
                        adCompleted = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // The request goes out only when b or d set adCompleted to "yes" before
                        // the ad closed; otherwise closing the ad does nothing.
                        if(adCompleted.equals("yes")){
                            // Same request and reply handling as the solved flow, but with mode
                            // "1". There is no clear dialog here, so success only finishes the
                            // activity.
                            clearStageTask = new AsyncTask<String, String, String>() {
                                String action = "clearstages";
                                String mode = "1"; String stage = "127";
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage127.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                                @Override
                                protected String doInBackground(String... strings) {
                                    return fetchClearStage(strings);
                                }

                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                protected String fetchClearStage(String... save) {
                                    HttpURLConnection con = null;
                                    BufferedReader br = null;
                                    String response = null;
                                    String responseData = null;
                                    try {
                                        URL url = new URL("https://www.game-backend.example/puzzle/");
                                        con = (HttpURLConnection) url.openConnection();
                                        con.setReadTimeout(10000);
                                        con.setConnectTimeout(15000);
                                        con.setRequestMethod("POST");
                                        con.setDoInput(true);
                                        con.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", action)
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", mode)
                                                .appendQueryParameter("stage", stage);
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = con.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);

                                        writer.flush();
                                        writer.close();

                                        br = new BufferedReader(new InputStreamReader(con.getInputStream()));

                                        StringBuilder sb = new StringBuilder();
                                        String line = null;
                                        while ((line = br.readLine()) != null) {
                                            sb.append(line);
                                            sb.append("\n");
                                        }
                                        br.close();

                                        response = sb.toString();

                                        return response;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (con != null) {
                                            con.disconnect();
                                        }
                                    }
                                    return responseData;
                                }

                                protected void handleResponse(String response) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        // Dismissed first for the same reason as in the solved
                                        // flow; on a null reply the player remains on the stage
                                        // and can tap next-stage again.
                                        progressDialog.dismiss();
                                        if (response == null) {
                                            Toast.makeText(Stage127.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObj = new JSONObject(response);
                                        String status = jsonObj.getString("status");
                                        String data = jsonObj.getString("data");
                                        String getstagestatus = jsonObj.getString("stagestatus");
                                        String stagetime = null;
                                        if(jsonObj.has("stagetime")){
                                            stagetime = jsonObj.getString("stagetime");
                                        }
                                        if(jsonObj.getString("status") != null){
                                            int s = Integer.parseInt(status);
                                            if(s == 1){
                                                JSONObject dataObjet = new JSONObject(data);
                                                String clearAmount = dataObjet.getString("amount");
                                                String totalCoin = dataObjet.getString("total_coin");
                                                String clearStage = dataObjet.getString("clearstage");
                                                String skipStage = dataObjet.getString("skipstage");
                                                String stagePay = dataObjet.getString("pay");

                                                // Saves SIGNUP_AMOUNT, STAGE_SKIP, STAGE_PAY and
                                                // STAGE_CLEAR, and leaves TOTAL_COIN untouched.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", clearAmount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();
                                                // Routing matches the solved flow: 1 goes to
                                                // Stage131, any other number stores REMTIME and goes
                                                // to Main_Menu.
                                                int g = Integer.parseInt(getstagestatus);
                                                if(g == 1){
                                                    Intent intent = new Intent(Stage127.this, Stage131.class);
                                                    startActivity(intent);
                                                    finish();
                                                }else{
                                                    SharedPreferences.Editor editor12 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor12.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor12.apply();

                                                    Intent intent = new Intent(Stage127.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }else{
                                                Intent intent = new Intent(Stage127.this, Stage131.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage127.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearStageTask.execute();
                        }
                    }
                });
            }
        });

        // Only on first run: the OPEN_APP flag is written before the intro is shown, so even if
        // the activity closes during the intro it is never shown again.
        if(openApp.equals("")){
            SharedPreferences.Editor prefsEditor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            prefsEditor1.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            prefsEditor1.apply();

            final Dialog dialog = new Dialog(Stage127.this);
            dialog.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView btn = (ImageView)dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the screen in both width and height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main; selecting action_settings is consumed without any further action.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning true marks the item as handled; any other item goes to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Pause and resume the jigsaw view together with the activity
    protected void onPause() {
        super.onPause();
        jigsawView.pause();
    }

    /**
     * Also runs when the player returns from DialogActivity opened by the menu icon, so the puzzle
     * view picks up again from where onPause stopped it.
     */
    protected void onResume() {
        super.onResume();
        jigsawView.resume();
    }

    /**
     * Called from the onAdLoaded callbacks. It shows the interstitial held in the shared field
     * only when that instance has finished loading.
     */
    private void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
