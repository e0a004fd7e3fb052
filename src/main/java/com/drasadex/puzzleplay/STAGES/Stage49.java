/*
 * Runs puzzle stage 49. A Stage_49Image view plays the game and reports steps, time, a solve and
 * game over through an ImageListener, and this activity shows those in text views and dialogs.
 * Player values and ad unit ids are read once from the "play2earn.SHARED_PREFS" preferences in
 * onCreate. Solving the puzzle, or pressing the next-stage button, loads a full-screen ad. When
 * that ad closes, an AsyncTask posts a clearstages request (mode 0 after a solve, mode 1 from the
 * next-stage button), and the JSON reply updates the stored stage values and decides whether
 * Stage50 or Main_Menu opens next. Both flows share the interstitialAd, progressDialog and
 * requestTask fields, so whichever flow ran last owns them.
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
import com.drasadex.puzzleplay.view5.Stage_49Image;
import com.drasadex.puzzleplay.view5.ImageListener;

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

public class Stage49 extends Activity {

    /**
     * Game view that runs the puzzle; this activity drives its restartGame, resetGame, pauseGame
     * and resumeGame methods and receives its events through the listener set in onCreate.
     */
    private Stage_49Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    ImageView menuIcon;
    private ImageView menuButton,resetButton,nextStageButton;
    /**
     * Holds the latest clearstages request. Each ad close builds a new task, because an AsyncTask
     * instance can be executed only once.
     */
    AsyncTask<String,String,String> requestTask;
    /**
     * Empty until the intro dialog has been shown once; onCreate then stores "yes" under the same
     * key.
     */
    String openApp;
    /**
     * adCompleted is only ever set to "yes", by the b() and d() callbacks of the next-stage ad
     * listener, and nothing here clears it, so once set it stays "yes" for later closes in this
     * activity. stagePay picks the coin text in the solve dialog.
     */
    String adCompleted,stagePay;
    /**
     * Copies read once in onCreate; the preference writes in handleResult do not refresh these
     * fields.
     */
    String userId,signupAmount,bottomAdId,fullscreenAdId;
    private SharedPreferences prefs;
    /**
     * Rebuilt on each ad flow, so a listener only ever sees the ad it was attached to.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Spinner shown while a request is in flight; handleResult dismisses it. AsyncTask runs
     * onPreExecute before the result arrives, so the field is set by then.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage49_screen);

        // All keys live in one private preferences file. Missing keys read as empty strings, so
        // the later equals calls on these fields never receive null from here.
        prefs=getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
        openApp =prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId=prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        stagePay=prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");

        jigsawView = (Stage_49Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView)findViewById(R.id.menu);
        // Shows the stored amount as the earned total; this activity does not update the text
        // after a request.
        earnedText.setText(signupAmount);
        levelText.setText("49");
        // The banner is created in code and added into the adMobView container, using the unit id
        // read from preferences.
        RelativeLayout bottomView = (RelativeLayout) findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        bottomView.addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DialogActivity on top without finishing this stage; onPause and onResume
                // below pause and resume the game around it.
                Intent g = new Intent(Stage49.this, DialogActivity.class);
                Stage49.this.startActivity(g);
            }
        });


        jigsawView.setImageListener(new ImageListener() {
            @Override
            public void onStepChanged(int size) {
                // The empty-string prefix turns the int into text for the TextView.
                stepText.setText(""+size);
            }

            @Override
            public void onTimeChanged(int time) {
                // Same conversion for the elapsed or remaining time the view reports.
                timeText.setText(""+time);
            }

            @Override
            public void onPuzzleSolved() {
                // The solve dialog can't be cancelled by back or outside touches, so the player
                // leaves it only through okBtn and the request it triggers.
                final Dialog stageCleared ;
                stageCleared = new Dialog(Stage49.this);
                stageCleared.requestWindowFeature(Window.FEATURE_NO_TITLE);
                stageCleared.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                stageCleared.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                stageCleared.setContentView(R.layout.cleargame);
                stageCleared.setCanceledOnTouchOutside(false);
                stageCleared.setCancelable(false);
                stageCleared.show();
                TextView coinText = (TextView)stageCleared.findViewById(R.id.coin_text);

                // A stored pay value of "0" gives the 10-coin text; any other value, including an
                // empty one, gives the 5-coin text.
                if(stagePay.equals("0"))
                {
                    coinText.setText("Earned 10 Coins from this question.");
                }
                else {
                    coinText.setText("Earned 5 Coins from this question.");
                }
                final Button okBtn = (Button) stageCleared.findViewById(R.id.btn);
                final Button timerButton = (Button) stageCleared.findViewById(R.id.btndummy);
                // Ten-second countdown with one-second ticks. The label uses integer division, so
                // 4500 ms remaining shows "Wait for: 4". When it finishes, okBtn is shown and the
                // timer button is removed from the layout.
                CountDownTimer cdt = new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        timerButton.setText("Wait for: " + millisUntilFinished/1000);
                    }

                    public void onFinish() {
                        okBtn.setVisibility(View.VISIBLE);
                        timerButton.setVisibility(View.GONE);
                    }
                }.start();
                // Each tap creates a new interstitial and starts loading it; the listener below
                // decides when the stage is reported.
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interstitialAd = new InterstitialAd(Stage49.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Shows the ad as soon as it has loaded; showInterstitialAd checks
                                // isLoaded again first.
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                            }

                            // Closing the ad (or a failed load) starts the mode-0 request that
                            // reports the solved stage.
                            @Override
                            public void onAdClosed() {
                                requestTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage49.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                    }

                                    @Override
                                    protected String doInBackground(String... strings) {

                                        String result=null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.puzzle-server.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Read timeout 10 s, connect timeout 15 s. Hitting
                                            // either one throws an IOException, which turns into a
                                            // null result below.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "49");
                                            // Produces a body such as
                                            // action=clearstages&uid=…&mode=0&stage=49, with the
                                            // values percent-encoded. It is written as the UTF-8
                                            // request body before the response is read.
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            // getInputStream throws an IOException when the server
                                            // answers with an HTTP error status, so those replies
                                            // also end as null.
                                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder stringBuilder = new StringBuilder();
                                            // Reads the reply line by line and adds back a newline
                                            // after each line. result serves as the loop variable
                                            // and is then replaced by the full text.
                                            while ((result = bufferedReader.readLine()) != null) {
                                                stringBuilder.append(result).append("\n");
                                            }
                                            bufferedReader.close();
                                            result = stringBuilder.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            result = null;

                                        } finally {
                                            // Disconnects in both the success and the failure
                                            // case.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return result;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleResult(result);
                                    }

                                    protected void handleResult(String jsonResult) {

                                        // Stops if the activity was destroyed while the request
                                        // ran, so no dialog or activity call is made on a dead
                                        // activity.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            String rem_time=null;
                                            // The spinner is dismissed before the null check, so
                                            // it also closes on a network failure. The solve
                                            // dialog stays open, and tapping okBtn again loads a
                                            // new ad and sends a new request.
                                            progressDialog.dismiss();
                                            if (jsonResult == null) {
                                                Toast.makeText(Stage49.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The reply must be a JSON object whose "status",
                                            // "data" and "stagestatus" keys are present, or
                                            // getString throws a JSONException that is handled
                                            // below. "stagetime" is optional, and rem_time stays
                                            // null without it.
                                            JSONObject json = new JSONObject(jsonResult);
                                            String status = json.getString("status");
                                            String data = json.getString("data");
                                            String stage_status=json.getString("stagestatus");
                                            if(json.has("stagetime"))
                                            {
                                                rem_time=json.getString("stagetime");
                                            }
                                            if (json.getString("status") != null) {
                                                // Status 1 means "data" holds the text of a nested
                                                // JSON object, which is parsed a second time. All
                                                // five of its keys are required.
                                                if(Integer.parseInt(status)==1)
                                                {
                                                    JSONObject obj_data = new JSONObject(data);
                                                    String amount = obj_data.getString("amount");
                                                    String total_coin = obj_data.getString("total_coin");
                                                    String clearstages=obj_data.getString("clearstage");
                                                    String skipstages=obj_data.getString("skipstage");
                                                    String stage_pay=obj_data.getString("pay");
                                                    // Stores the amount, total coins, cleared and
                                                    // skipped stages, and pay. apply updates the
                                                    // in-memory preferences at once, so the next
                                                    // activity reads the new values.
                                                    SharedPreferences.Editor e2 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    e2.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount );
                                                    e2.putString("play2earn.SHARED_PREFS.TOTAL_COIN",total_coin);
                                                    e2.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstages );
                                                    e2.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstages );
                                                    e2.putString("play2earn.SHARED_PREFS.STAGE_PAY",stage_pay );
                                                    e2.apply();
                                                    // A stagestatus of 1 opens Stage50. Any other value
                                                    // stores the remaining time and returns to
                                                    // Main_Menu. If rem_time is null, putString with
                                                    // null removes the REMTIME key.
                                                    if(Integer.parseInt(stage_status)==1)
                                                    {
                                                        Intent g = new Intent(Stage49.this, Stage50.class);
                                                        Stage49.this.startActivity(g);
                                                        // The solve dialog is dismissed before finish so its
                                                        // window is not left attached to the finishing
                                                        // activity.
                                                        stageCleared.dismiss();
                                                        Stage49.this.finish();
                                                    }
                                                    else {
                                                        SharedPreferences.Editor e = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        e.putString("play2earn.SHARED_PREFS.REMTIME",rem_time);
                                                        e.apply();
                                                        Intent g = new Intent(Stage49.this, Main_Menu.class);
                                                        Stage49.this.startActivity(g);
                                                        stageCleared.dismiss();
                                                        Stage49.this.finish();
                                                    }
                                                }
                                                else {
                                                    // Any status other than 1 moves straight on to
                                                    // Stage50 without writing preferences.
                                                    Intent g = new Intent(Stage49.this, Stage50.class);
                                                    Stage49.this.startActivity(g);
                                                    stageCleared.dismiss();
                                                    Stage49.this.finish();
                                                }


                                            }


                                        }
                                        catch (JSONException  e)
                                        {
                                            // A reply that can't be parsed shows a toast. The
                                            // solve dialog remains open, so the player can try
                                            // again through okBtn.
                                            e.printStackTrace();
                                            Toast.makeText(Stage49.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                requestTask.execute();

                            }

                            @Override
                            public void d() {
                            }
                        });

                    }
                });

                // Called after show so the window already exists; it makes the dialog full width
                // with its height fitted to the content.
                stageCleared.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onGameOver() {
                // Game-over dialog. Like the solve dialog, it can't be cancelled and offers only a
                // single button.
                final Dialog gameOver ;
                gameOver = new Dialog(Stage49.this);
                gameOver.requestWindowFeature(Window.FEATURE_NO_TITLE);
                gameOver.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                gameOver.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                gameOver.setContentView(R.layout.gameover);
                gameOver.setCanceledOnTouchOutside(false);
                gameOver.setCancelable(false);
                gameOver.show();
                Button okBtn = (Button) gameOver.findViewById(R.id.btn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameOver.dismiss();
                        // Dismisses the dialog first, then asks the view to start the puzzle
                        // again.
                        jigsawView.restartGame();
                    }
                });

                gameOver.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }
        });
        menuButton=(ImageView)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to Main_Menu and finishes this stage, so back does not return here.
                Intent g = new Intent(Stage49.this, Main_Menu.class);
                Stage49.this.startActivity(g);
                Stage49.this.finish();
            }
        });
        resetButton=(ImageView)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates the reset to the game view; the activity keeps no game state of its
                // own.
                jigsawView.resetGame();
            }
        });
        nextStageButton=(ImageView)findViewById(R.id.nextstage);
        // Next-stage flow. It sends the same request as a solve, but with mode "1", and only after
        // the ad listener has set adCompleted.
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd = new InterstitialAd(Stage49.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                // This listener adds no handling for a failed load, so in that case nothing here
                // sends the request.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }
                    @Override
                    public void b() {
                        // Marks the ad as completed so the following onAdClosed sends the request.
                        adCompleted="yes";
                    }
                    @Override
                    public void onAdClosed() {
                        // A close without the flag set sends nothing, and the player stays on this
                        // stage.
                        if(adCompleted.equals("yes")) {
                            requestTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage49.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                }

                                @Override
                                protected String doInBackground(String... strings) {

                                    String result = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.puzzle-server.example/puzzle/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        // Mode "1" tells the server the stage was passed from the
                                        // next-stage button rather than solved.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "49");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        // An HTTP error status makes getInputStream throw, which
                                        // ends in a null result and the network-error toast.
                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();
                                        while ((result = bufferedReader.readLine()) != null) {
                                            stringBuilder.append(result).append("\n");
                                        }
                                        bufferedReader.close();
                                        result = stringBuilder.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        result = null;

                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResult(result);
                                }

                                protected void handleResult(String jsonResult) {

                                    // Same guard as the solve flow: a destroyed activity ignores
                                    // the reply.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        String rem_time=null;
                                        // The spinner closes even on failure; the player can press
                                        // the next-stage button again to retry.
                                        progressDialog.dismiss();
                                        if (jsonResult == null) {
                                            Toast.makeText(Stage49.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Same required keys as the solve reply: a missing
                                        // "status", "data" or "stagestatus" ends in the
                                        // parse-error toast.
                                        JSONObject json = new JSONObject(jsonResult);
                                        String status = json.getString("status");
                                        String data = json.getString("data");
                                        String stage_status=json.getString("stagestatus");
                                        if(json.has("stagetime"))
                                        {
                                            rem_time=json.getString("stagetime");
                                        }
                                        if (json.getString("status") != null) {
                                            if(Integer.parseInt(status)==1)
                                            {
                                                JSONObject obj_data = new JSONObject(data);
                                                String amount = obj_data.getString("amount");
                                                String total_coin = obj_data.getString("total_coin");
                                                String clearstages=obj_data.getString("clearstage");
                                                String skipstages=obj_data.getString("skipstage");
                                                String stage_pay=obj_data.getString("pay");
                                                // This flow stores the amount, skipped and cleared
                                                // stages, and pay, but does not write TOTAL_COIN.
                                                SharedPreferences.Editor e2 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                e2.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount );
                                                e2.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstages );
                                                e2.putString("play2earn.SHARED_PREFS.STAGE_PAY",stage_pay );
                                                e2.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstages );
                                                e2.apply();
                                                // stagestatus 1 opens Stage50; otherwise the
                                                // remaining time is stored, or removed when rem_time
                                                // is null, before returning to Main_Menu.
                                                if(Integer.parseInt(stage_status)==1)
                                                {
                                                    // No dialog is open in this flow, so nothing needs
                                                    // dismissing before finish.
                                                    Intent g = new Intent(Stage49.this, Stage50.class);
                                                    Stage49.this.startActivity(g);
                                                    Stage49.this.finish();
                                                }
                                                else {
                                                    SharedPreferences.Editor e = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    e.putString("play2earn.SHARED_PREFS.REMTIME",rem_time);
                                                    e.apply();
                                                    Intent g = new Intent(Stage49.this, Main_Menu.class);
                                                    Stage49.this.startActivity(g);
                                                    Stage49.this.finish();
                                                }
                                            }
                                            else {
                                                // A status other than 1 still moves on to Stage50
                                                // without writing preferences.
                                                Intent g = new Intent(Stage49.this, Stage50.class);
                                                Stage49.this.startActivity(g);
                                                Stage49.this.finish();
                                            }


                                        }


                                    }
                                    catch (JSONException  e)
                                    {
                                        e.printStackTrace();
                                        Toast.makeText(Stage49.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute();

                        }
                    }
                    @Override
                    public void d() {
                        // Sets the same completion flag as b().
                        adCompleted="yes";
                    }
                });
            }
        });
        // First-run intro: it is shown only while the OPEN_APP value read in onCreate is still
        // empty.
        if(openApp.equals("")){
            SharedPreferences.Editor e = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            // The flag is saved before the dialog is shown, so the intro does not return on a
            // later start even if the player never taps it.
            e.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            e.apply();
            final Dialog introScreen;
            introScreen = new Dialog(Stage49.this);
            introScreen.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introScreen.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            introScreen.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            introScreen.setContentView(R.layout.intro);
            introScreen.setCanceledOnTouchOutside(false);
            introScreen.setCancelable(false);
            introScreen.show();
            ImageView introImg = (ImageView) introScreen.findViewById(R.id.btn);
            introImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    introScreen.dismiss();
                }
            });
            // Unlike the other dialogs, the intro covers the full screen in both directions.
            introScreen.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Adds the menu_main items to the options menu; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; all other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the game whenever the activity leaves the foreground, for example while
        // DialogActivity or an interstitial is on top.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the game on every return to the foreground, including the first one after
        // onCreate.
        jigsawView.resumeGame();
    }
    /**
     * Shared by both ad flows. It shows the current interstitial only once it has loaded, so a
     * call made before loading finishes does nothing.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
           }
    }
}
