/*
 * Runs stage 8 of the puzzle game: it reads user and ad settings from shared preferences, shows a
 * banner ad, and wires the puzzle view's listener so step and time counts update text views and a
 * game-over dialog offers a restart. Solving the puzzle, or tapping the next-stage button, builds
 * a fullscreen ad and, when that ad path ends in onAdClosed with adResult set to "yes", posts a
 * clear-stage request from a background task. The server's JSON reply is written back into the
 * same preferences file and decides whether the activity moves on to Stage9 or returns to the main
 * menu. The adResult, interstitialAd, clearStageTask and progressDialog fields are shared by both
 * flows, and each tap or solve replaces the ad and task objects.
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
import android.view.WindowManager;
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
import com.drasadex.puzzleplay.view1.Stage_8Image;
import com.drasadex.puzzleplay.view1.ImageListener;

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

public class Stage8 extends Activity {
    private Stage_8Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    ImageView menuView;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Single preferences file read once in onCreate; the response handlers reopen the same file by
     * name to write updated coin and stage values.
     */
    private SharedPreferences prefs;
    /**
     * Empty when the key has never been written, which is what triggers the one-time intro dialog
     * at the end of onCreate.
     */
    String openAppState;
    String userId;
    String signupAmount;
    String bottomAdId;
    String fullscreenAdId;
    /**
     * Read only at creation, so the coin text in the solved dialog reflects the value stored when
     * this activity started, not any value the server returns later.
     */
    String stagePay;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * Flag written only by the ad callbacks; onAdClosed sends the clear-stage request only when it
     * equals "yes".
     */
    String adResult;
    /**
     * Holds whichever clear-stage task was started last; both the solved flow and the next-stage
     * flow assign a new task here.
     */
    AsyncTask<String, String, String> clearStageTask;
    /**
     * Replaced in each task's onPreExecute and dismissed in handleResponse, so it always refers to
     * the spinner of the most recent request.
     */
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage8_screen);
        // Missing keys fall back to empty strings, so none of these fields is null after this
        // block.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppState = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        jigsawView = (Stage_8Image)findViewById(R.id.jigsawLayout);
        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText = (TextView)findViewById(R.id.earned);
        menuView = (ImageView)findViewById(R.id.menu);
        // Shows the stored amount directly as the earned total; it is refreshed only when the
        // activity is recreated after a successful response.
        earnedText.setText(signupAmount);
        levelText.setText("08");

        // The banner is created in code and added to the layout's container; the same adRequest is
        // kept in a field and reused for every fullscreen ad load below.
        RelativeLayout adMob = (RelativeLayout)findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        adMob.addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens the dialog activity on top without finishing, so this stage stays in the back
        // stack and onPause/onResume pause and resume the puzzle around it.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage8.this,DialogActivity.class);
                startActivity(i);
            }
        });
        //listen for puzzle events: solved, step and time updates, game over
        jigsawView.setImageListener(
                new ImageListener() {
                    @Override
                    public void onPuzzleSolved() {
                        // Dialog cannot be cancelled by back press or outside touch, so the only
                        // way out is the confirm button that starts the ad and request chain.
                        final Dialog dialog = new Dialog(Stage8.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                        wmlp.windowAnimations = R.style.DialogAnimation_2;
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.cleargame);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                        TextView txt = (TextView) dialog.findViewById(R.id.coin_text);
                        // Exact string comparison: only "0" yields the 10-coin text, while any
                        // other value, including the empty default, yields the 5-coin text.
                        if(stagePay.equals("0")){
                            txt.setText("Earned "+ "10"+" Coins from this question.");
                        }
                        else{
                            txt.setText("Earned "+ "5"+" Coins from this question.");
                        }
                        final Button confirm = (Button) dialog.findViewById(R.id.btn);
                        final Button dummyconfirm = (Button) dialog.findViewById(R.id.btndummy);
                        LinearLayout ratingStar = (LinearLayout) dialog.findViewById(R.id.star);
                        ratingStar.setVisibility(View.VISIBLE);
                        // Ten-second countdown ticking each second; the dummy button shows the
                        // remaining seconds until the real confirm button replaces it.
                        new CountDownTimer(10000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                // Integer division truncates, so with 7400 ms left the text reads
                                // "Wait for: 7".
                                dummyconfirm.setText("Wait for: "+millisUntilFinished / 1000);
                            }

                            public void onFinish() {
                                confirm.setVisibility(View.VISIBLE);
                                dummyconfirm.setVisibility(View.GONE);
                            }

                        }.start();
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new fullscreen ad is built on every confirm tap, replacing any
                                // earlier instance held in the field.
                                interstitialAd = new InterstitialAd(Stage8.this);
                                interstitialAd.setAdUnitId(fullscreenAdId);
                                interstitialAd.loadAd(adRequest);
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        adResult = "yes";
                                        onAdClosed();
                                    }

                                    @Override
                                    public void onAdLoaded() {
                                        showInterstitial();
                                    }

                                    @Override
                                    public void b() {
                                        adResult = "no";
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        // Only a "yes" flag, set by d or by a load failure, starts
                                        // the clear-stage task; with "no" the dialog stays open
                                        // and the user can tap confirm again.
                                        if (adResult.equals("yes")) {
                                            clearStageTask = new AsyncTask<String, String, String>() {

                                                @Override
                                                protected void onPreExecute() {
                                                    super.onPreExecute();
                                                    // Non-cancelable indeterminate spinner that blocks
                                                    // the screen until handleResponse dismisses it.
                                                    progressDialog = new ProgressDialog(Stage8.this, R.style.StyledDialog);
                                                    progressDialog.setIndeterminate(true);
                                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                                    progressDialog.setCancelable(false);
                                                    progressDialog.show();
                                                }

                                                @Override
                                                protected String doInBackground(String... params) {
                                                    return requestClearStage(params);
                                                }

                                                @Override
                                                protected void onPostExecute(String result) {
                                                    handleResponse(result);
                                                }
                                                // Sends one form-encoded POST and returns the full
                                                // response body with each line followed by a
                                                // newline, or null if any IOException occurs; the
                                                // connection is closed in every case.
                                                protected String requestClearStage(String...params){
                                                    String result=null;
                                                    HttpURLConnection connection = null;
                                                    try {
                                                        URL url = new URL("https://www.backend.example/puzzle/");
                                                        connection = (HttpURLConnection) url.openConnection();
                                                        // The connect timeout is 15 s and the read timeout
                                                        // 10 s; exceeding either throws an IOException, so
                                                        // the method returns null.
                                                        connection.setReadTimeout(10000);
                                                        connection.setConnectTimeout(15000);
                                                        connection.setRequestMethod("POST");
                                                        connection.setDoInput(true);
                                                        connection.setDoOutput(true);
                                                        // Builds the body as an encoded query string, with
                                                        // mode "0" marking the solved-puzzle path; a userId
                                                        // of "a b" is sent as uid=a%20b.
                                                        Uri.Builder uriBuilder = new Uri.Builder()
                                                                .appendQueryParameter("action", "clearstages")
                                                                .appendQueryParameter("uid", userId)
                                                                .appendQueryParameter("mode", "0")
                                                                .appendQueryParameter("stage", "8");
                                                        String query = uriBuilder.build().getEncodedQuery();
                                                        OutputStream os = connection.getOutputStream();
                                                        // The body is written as UTF-8 and the writer is
                                                        // closed before the response is read, which
                                                        // completes the request.
                                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                                        writer.write(query);
                                                        writer.flush();
                                                        writer.close();
                                                        // Reading the input stream sends the request and
                                                        // blocks until the server answers or the read
                                                        // timeout expires.
                                                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                                        StringBuilder sb = new StringBuilder();
                                                        String line = null;
                                                        while ((line = in.readLine()) != null) {
                                                            sb.append(line);
                                                            sb.append("\n");
                                                        }
                                                        in.close();
                                                        result = sb.toString();

                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    } finally {
                                                        if (connection != null) {
                                                            connection.disconnect();
                                                        }
                                                    }
                                                    return result;
                                                }
                                                // Runs on the main thread after the task: it stops
                                                // the spinner, reports errors as toasts, and
                                                // otherwise stores the server values and navigates
                                                // away.
                                                protected void handleResponse(String response){
                                                    // Returns early if the activity was destroyed while
                                                    // the request ran, so no dialogs, toasts or
                                                    // activities are touched for a dead screen.
                                                    if (isDestroyed()) {
                                                        return;
                                                    }
                                                    try {
                                                        // Dismissed before any check, so the spinner
                                                        // disappears whether the outcome is a network error,
                                                        // a parse error or success.
                                                        progressDialog.dismiss();
                                                        // request failed, nothing to parse
                                                        if(response == null){
                                                            Toast.makeText(Stage8.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                        // The reply must be a JSON object with status, data
                                                        // and stagestatus keys; a missing key throws
                                                        // JSONException and shows the error toast instead of
                                                        // navigating.
                                                        JSONObject jObj = new JSONObject(response);
                                                        String status = jObj.getString("status");
                                                        String data = jObj.getString("data");
                                                        String pstatus = jObj.getString("stagestatus");
                                                        String time = null;
                                                        if(jObj.has("stagetime")){
                                                            time = jObj.getString("stagetime");
                                                        }
                                                        if(jObj.getString("status")!=null){
                                                            // A status of 1 means the data field carries account
                                                            // values to store; any other number still sends the
                                                            // user on to Stage9.
                                                            if(Integer.parseInt(status)==1){
                                                                // The data field is itself JSON text and is parsed a
                                                                // second time to read amount, total_coin,
                                                                // clearstage, skipstage and pay.
                                                                JSONObject jDoc = new JSONObject(data);
                                                                String amount = jDoc.getString("amount");
                                                                String totalCoin = jDoc.getString("total_coin");
                                                                String clearStage = jDoc.getString("clearstage");
                                                                String skipStage = jDoc.getString("skipstage");
                                                                // This local shadows the stagePay field: the new
                                                                // value reaches preferences but not the field used
                                                                // for this dialog's coin text.
                                                                String stagePay = jDoc.getString("pay");
                                                                SharedPreferences.Editor ed = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                                ed.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                                ed.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                                ed.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                                ed.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                                ed.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                                // apply writes asynchronously; the next activity
                                                                // reading these keys sees the in-memory values at
                                                                // once.
                                                                ed.apply();

                                                                // A stagestatus of 1 continues to Stage9; any other
                                                                // value saves the remaining time and returns to the
                                                                // main menu.
                                                                if(Integer.parseInt(pstatus)==1){
                                                                    Intent intent = new Intent(Stage8.this, Stage9.class);
                                                                    Stage8.this.startActivity(intent);
                                                                    // The solved dialog is dismissed before finishing so
                                                                    // it is not left attached to the closing activity.
                                                                    dialog.dismiss();
                                                                    Stage8.this.finish();
                                                                }
                                                                else{
                                                                    SharedPreferences.Editor ed1 = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
                                                                    // time stays null when the reply has no stagetime
                                                                    // key, and storing null removes REMTIME from
                                                                    // preferences.
                                                                    ed1.putString("play2earn.SHARED_PREFS.REMTIME",time);
                                                                    ed1.apply();
                                                                    Intent intent = new Intent(Stage8.this, Main_Menu.class);
                                                                    Stage8.this.startActivity(intent);
                                                                    dialog.dismiss();
                                                                    Stage8.this.finish();
                                                                }
                                                            }
                                                            else{
                                                                Intent intent = new Intent(Stage8.this, Stage9.class);
                                                                Stage8.this.startActivity(intent);
                                                                dialog.dismiss();
                                                                Stage8.this.finish();
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                        // Shown when either JSON level fails to parse or a
                                                        // required key is missing; the user stays on the
                                                        // solved dialog and can tap confirm again.
                                                        Toast.makeText(Stage8.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            };
                                            clearStageTask.execute();
                                        }
                                    }

                                    @Override
                                    public void d() {
                                        adResult = "yes";
                                    }
                                });
                            }
                        });
                        // Called after show so the window exists; the dialog then spans the screen
                        // width and wraps its height.
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    }

                    @Override
                    public void onStepsChanged(int steps) {
                        // Concatenation with an empty string turns the int into text, because
                        // setText with a bare int would be read as a resource id.
                        stepText.setText(""+steps);
                    }
                    @Override
                    public void onTimeChanged(int time) {
                        timeText.setText(""+time);
                    }

                    @Override
                    public void onGameOver() {
                        // Like the solved dialog, it cannot be cancelled, so the confirm button is
                        // the only exit.
                        final Dialog dialog = new Dialog(Stage8.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                        wmlp.windowAnimations = R.style.DialogAnimation_2;
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.gameover);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                        final Button confirm = (Button) dialog.findViewById(R.id.btn);
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // After the dialog closes, the puzzle view restarts so play
                                // continues on the same stage.
                                jigsawView.restartPuzzle();
                            }
                        });
                        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    }
                }
        );
        menuButton = (ImageView)findViewById(R.id.menuButton);
        // Unlike the top menu icon, this button finishes the stage after opening the main menu,
        // removing it from the back stack.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage8.this,Main_Menu.class);
                startActivity(i);
                finish();
            }
        });
        resetButton = (ImageView)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the puzzle in place without leaving the activity or contacting the
                // server.
                jigsawView.resetPuzzle();
            }
        });

        nextStageButton = (ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ad and request chain as the solved dialog, but it sends mode "1" and has no
                // load-failure handler, so a failed load leaves adResult unchanged.
                interstitialAd = new InterstitialAd(Stage8.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        adResult = "no";
                    }

                    @Override
                    public void onAdClosed() {
                        // The request starts only if a callback has already set adResult to "yes"
                        // during this or an earlier ad cycle.
                        if (adResult.equals("yes")) {
                            clearStageTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage8.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    return requestClearStage(params);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }
                                protected String requestClearStage(String...params){
                                    String result=null;
                                    HttpURLConnection connection = null;
                                    try {
                                        URL url = new URL("https://www.backend.example/puzzle/");
                                        connection = (HttpURLConnection) url.openConnection();
                                        connection.setReadTimeout(10000);
                                        connection.setConnectTimeout(15000);
                                        connection.setRequestMethod("POST");
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);
                                        Uri.Builder uriBuilder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "8");
                                        String query = uriBuilder.build().getEncodedQuery();
                                        OutputStream os = connection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;
                                        while ((line = in.readLine()) != null) {
                                            sb.append(line);
                                            sb.append("\n");
                                        }
                                        in.close();
                                        result = sb.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }
                                    return result;
                                }
                                protected void handleResponse(String response){
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        // request failed, nothing to parse
                                        if(response == null){
                                            Toast.makeText(Stage8.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jObj = new JSONObject(response);
                                        String status = jObj.getString("status");
                                        String data = jObj.getString("data");
                                        String pstatus = jObj.getString("stagestatus");
                                        String time = null;
                                        if(jObj.has("stagetime")){
                                            time = jObj.getString("stagetime");
                                        }
                                        if(jObj.getString("status")!=null){
                                            if(Integer.parseInt(status)==1){
                                                JSONObject jDoc = new JSONObject(data);
                                                String amount = jDoc.getString("amount");
                                                jDoc.getString("total_coin");
                                                String clearStage = jDoc.getString("clearstage");
                                                String skipStage = jDoc.getString("skipstage");
                                                // Written to preferences, like the other values, for
                                                // later stages to read; this activity does not read
                                                // it again.
                                                String stagePay = jDoc.getString("pay");
                                                SharedPreferences.Editor ed = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                ed.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                ed.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                ed.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                ed.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                ed.apply();

                                                // Same branching as the solved path, except that no
                                                // dialog is open here, so the activity is finished
                                                // directly.
                                                if(Integer.parseInt(pstatus)==1){
                                                    Intent intent = new Intent(Stage8.this, Stage9.class);
                                                    Stage8.this.startActivity(intent);
                                                    Stage8.this.finish();
                                                }
                                                else{
                                                    SharedPreferences.Editor ed1 = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
                                                    ed1.putString("play2earn.SHARED_PREFS.REMTIME",time);
                                                    ed1.apply();
                                                    Intent intent = new Intent(Stage8.this, Main_Menu.class);
                                                    Stage8.this.startActivity(intent);
                                                    Stage8.this.finish();
                                                }
                                            }
                                            else{
                                                // A non-1 status still continues to Stage9 without
                                                // storing anything.
                                                Intent intent = new Intent(Stage8.this, Stage9.class);
                                                Stage8.this.startActivity(intent);
                                                Stage8.this.finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage8.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearStageTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        adResult = "yes";
                    }
                });
            }
        });

        // On first launch the key is written before the intro is shown, so the intro appears only
        // once across launches, even if the app closes while it is visible.
        if(openAppState.equals("")){
            SharedPreferences.Editor e = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
            e.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            e.apply();
            final Dialog dialog = new Dialog(Stage8.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // The intro's button is an ImageView, unlike the Button used in the other dialogs, and
            // it only dismisses the intro.
            final ImageView confirm = (ImageView) dialog.findViewById(R.id.btn);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The intro fills the whole screen in both directions, while the other dialogs wrap
            // their height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared main menu resource into the options menu; returning true makes it
        // visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; every other item falls through to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle view whenever the activity leaves the foreground, including while
        // DialogActivity or an ad is on top.
        jigsawView.pausePuzzle();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view each time the activity returns to the foreground, undoing the
        // pause from onPause.
        jigsawView.resumePuzzle();
    }
    private void showInterstitial() {
        // Guards against showing an ad that has not loaded; interstitialAd must have been assigned
        // by one of the two flows before this is called.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
