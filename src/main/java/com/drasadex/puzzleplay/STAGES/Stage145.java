/*
 * Drives the screen for stage 145: it reads saved account and ad settings, shows a banner ad, and
 * passes the board's callbacks for steps, time, solve and game over to labels and dialogs. Solving
 * opens a reward dialog whose button unlocks after a ten-second countdown. Pressing that button
 * loads an interstitial ad, and once the ad closes or fails to load, the screen posts a
 * stage-clear request with mode "0". The next-stage button takes the same route with mode "1", but
 * it only sends the request after a listener callback has set nextStageAllowed to "yes". Each
 * reply is parsed on the main thread and saved to shared preferences, and it decides whether
 * Stage149 or Main_Menu opens next.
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
import com.drasadex.puzzleplay.view15.Stage_145Image;
import com.drasadex.puzzleplay.view15.GameListener;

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
 * The activity owns the board view, the dialogs and the network task; every callback below runs on
 * the main thread except doInBackground.
 */
public class Stage145 extends Activity {

    /**
     * Game board from the layout; the activity only calls setImageListener, restart, reset, pause
     * and resume on it.
     */
    private Stage_145Image jigsawLayout;

    /**
     * Label for the level; it is set to the fixed text "145" in onCreate.
     */
    private TextView levelText;
    /**
     * Updated by onStepChanged and onTimeChanged with the raw integer converted to text.
     */
    private TextView stepText;
    private TextView timeText;
    /**
     * Shows the stored SIGNUP_AMOUNT value as read at creation; it is not refreshed when a reply
     * later stores a new amount.
     */
    private TextView earnedText;

    ImageView menuIcon;
    private ImageView menuButton;
    private ImageView nextStageButton;
    private ImageView resetButton;

    /**
     * Holds only the most recent request; each ad close in either flow assigns a new task here.
     */
    AsyncTask<String, String, String> requestTask;
    /**
     * Shared by both request flows; onPreExecute creates and shows it and onPostExecute dismisses
     * whichever instance is stored when the reply arrives.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;

    /**
     * All but nextStageAllowed come from shared preferences in onCreate; nextStageAllowed is
     * written only by the next-stage ad listener callbacks.
     */
    String userId,signupAmount,openApp,bottomAdId,fullscreenAdId,stagePay,nextStageAllowed;

    /**
     * Built once in onCreate and reused for the banner and for every interstitial created later.
     */
    AdRequest adRequest;
    /**
     * Replaced on each reward-button or next-stage click; showInterstitialAd reads this field, so
     * it acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage145_screen);

        // Every read uses "" as default, so a missing key yields an empty string rather than null.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // Stays empty until the intro dialog at the end of onCreate writes "yes", which makes the
        // intro appear only once for this preferences file.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        // Later compared with "0" to pick the coin text in the reward dialog; a missing value
        // reads as "", which picks the 5-coin text.
        stagePay=prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");

        jigsawLayout = (Stage_145Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText= (TextView) findViewById(R.id.earned);
        menuIcon= (ImageView) findViewById(R.id.menu);

        // Shows the stored amount as read when the screen opens.
        earnedText.setText(signupAmount);
        levelText.setText("145");

        //Ads........................
        View adContainer = findViewById(R.id.adMobView);
        // The banner is built in code and added to the RelativeLayout container, so its ad unit
        // can come from preferences instead of the layout.
        AdView mAdView= new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adContainer).addView(mAdView);

        // Loading starts right away; the banner stays in the container for the life of the
        // activity.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DialogActivity on top without finishing this screen, so the board stays
                // underneath.
                Intent i =new Intent(Stage145.this,DialogActivity.class);
                startActivity(i);
            }
        });

        // Board callbacks arrive here: onSolved and onGameOver open modal dialogs, and the other
        // two update the counters.
        jigsawLayout.setImageListener(new GameListener() {
            @Override
            public void onSolved() {
                // The dialog cannot be cancelled by back or outside touch, so the reward button is
                // the only way out of it.
                final Dialog dialog1 = new Dialog(Stage145.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog1.setContentView(R.layout.cleargame);
                dialog1.setCanceledOnTouchOutside(false);
                dialog1.setCancelable(false);
                dialog1.show();

                TextView cointext = (TextView) dialog1.findViewById(R.id.coin_text);

                // Picks the displayed reward from stagePay: "0" shows the 10-coin text, and any
                // other value, including "", shows the 5-coin text.
                if(stagePay.equals("0"))
                {
                    cointext.setText("Earned 10 Coins from this question.");
                }
                else
                {
                    cointext.setText("Earned 5 Coins from this question.");
                }

                // The real button and a placeholder share the dialog; onFinish of the countdown
                // swaps them, so the placeholder shows the countdown until then.
                final Button button1 = (Button)dialog1.findViewById(R.id.btn);
                final Button dummybutton = (Button)dialog1.findViewById(R.id.btndummy);

                // Counts down 10000 ms in 1000 ms ticks; onFinish reveals button1 and removes the
                // placeholder.
                CountDownTimer countDownTimer = new CountDownTimer(10000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 9987 ms remaining shows "Wait for: 9".
                        dummybutton.setText("Wait for: "+millisUntilFinished/1000);
                    }

                    @Override
                    public void onFinish() {
                        button1.setVisibility(View.VISIBLE);
                        dummybutton.setVisibility(View.GONE);
                    }
                };
                countDownTimer.start();

                // Each click builds a fresh interstitial and listener, so every press starts its
                // own ad load and, later, its own request.
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //ads
                        interstitialAd = new InterstitialAd(Stage145.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        // Both outcomes lead to the same server request: a failed load calls
                        // onAdClosed directly, and a loaded ad calls it when the ad is dismissed.
                        interstitialAd.setAdListener(new AdListener(){

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Routing failure into onAdClosed means the stage-clear request is
                                // still sent when no ad is available.
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Shows the ad through the shared field, guarded by isLoaded.
                                showInterstitialAd();
                            }

                            @Override
                            public void onAdClosed() {

                                // A new anonymous task is built every time because an AsyncTask
                                // instance can execute only once.
                                requestTask = new AsyncTask<String, String, String>() {

                                    // Filled only after the whole body has been read; it stays
                                    // null if an exception occurs first.
                                    String responseBody;

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        // Non-cancellable spinner that blocks input until
                                        // onPostExecute dismisses it.
                                        progressDialog = new ProgressDialog(Stage145.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... strings) {
                                        HttpURLConnection conn=null;
                                        try {
                                            URL url=new URL("https://api.example/puzzle/");
                                            conn=(HttpURLConnection) url.openConnection();

                                            // Allows up to 15 s to connect and 10 s between reads
                                            // before an IOException ends the request.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Form body for the stage-clear call: this
                                            // solved-puzzle path sends mode "0" and stage "145"
                                            // with the stored user id.
                                            Uri.Builder builder=new Uri.Builder()
                                                    .appendQueryParameter("action","clearstages")
                                                    .appendQueryParameter("uid",userId)
                                                    .appendQueryParameter("mode","0")
                                                    .appendQueryParameter("stage","145");

                                            // Yields a percent-encoded form string such as
                                            // action=clearstages&uid=42&mode=0&stage=145 for a
                                            // user id of 42, without a leading question mark.
                                            String query=builder.build().getEncodedQuery();

                                            // Requesting the output stream sends the POST; the
                                            // body is written as UTF-8 and closed before the
                                            // response is read.
                                            OutputStream os=conn.getOutputStream();
                                            BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));

                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // Reads the whole reply line by line and appends a
                                            // newline after each line, so a one-line JSON reply
                                            // ends with one trailing newline, which JSONObject
                                            // accepts.
                                            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder stringBuilder=new StringBuilder();

                                            String line="";

                                            while((line=bufferedReader.readLine())!=null)
                                            {
                                                stringBuilder.append(line).append("\n");
                                            }
                                            bufferedReader.close();
                                            responseBody=stringBuilder.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return null;
                                        } finally {
                                            // Disconnect runs on success and failure alike,
                                            // releasing the connection once the body is read or
                                            // the read has failed.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }

                                        return responseBody;
                                    }

                                    @Override
                                    protected void onPostExecute(String response) {
                                        // Stops before touching dialogs or starting activities
                                        // when the activity was destroyed while the request was
                                        // running.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // The spinner is dismissed first, so it also closes on
                                            // the null and JSON-error paths; the reward dialog
                                            // stays open, and button1 stays visible, so the user
                                            // can press again.
                                            progressDialog.dismiss();
                                            // request failed, nothing to parse
                                            if (response == null) {
                                                Toast.makeText(Stage145.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // A reply that is not a JSON object throws
                                            // JSONException and ends in the "Unexpected server
                                            // reply" toast.
                                            JSONObject jso=new JSONObject(response);

                                            // status, data and stagestatus are required keys; if
                                            // any is missing, getString throws and the catch below
                                            // runs.
                                            String status=jso.getString("status");
                                            String data=jso.getString("data");
                                            String stagestatus=jso.getString("stagestatus");
                                            // stagetime is optional and stays null when the key is
                                            // absent; that null is what gets stored under REMTIME
                                            // below.
                                            String stagetime=null;

                                            if (jso.has("stagetime"))
                                            {
                                                stagetime=jso.getString("stagetime");
                                            }

                                            if(jso.getString("status")!=null)
                                            {
                                                // Only status 1 updates local data; any other number
                                                // skips the save and still opens Stage149.
                                                if(Integer.parseInt(status)==1)
                                                {
                                                    // data holds a nested JSON object encoded as a
                                                    // string, so it is parsed a second time; each of the
                                                    // five keys read from it must exist.
                                                    JSONObject jso2=new JSONObject(data);
                                                    String amount=jso2.getString("amount");
                                                    String total_coin=jso2.getString("total_coin");
                                                    String clearstage=jso2.getString("clearstage");
                                                    String skipstage=jso2.getString("skipstage");
                                                    String pay=jso2.getString("pay");

                                                    // Saves the reply's values under the same keys
                                                    // onCreate reads, including SIGNUP_AMOUNT and
                                                    // STAGE_PAY; apply writes asynchronously.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    editor.apply();

                                                    // stagestatus 1 moves on to Stage149; any other
                                                    // value stores the remaining time and returns to
                                                    // Main_Menu.
                                                    if (Integer.parseInt(stagestatus)==1)
                                                    {
                                                        Intent intent = new Intent(Stage145.this, Stage149.class);
                                                        startActivity(intent);
                                                        // Dismissing the dialog before finish keeps the
                                                        // window from outliving the activity that owns it.
                                                        dialog1.dismiss();
                                                        finish();
                                                    }
                                                    else
                                                    {
                                                        SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // Stores the optional stagetime value, which may be
                                                        // null when the reply omitted it.
                                                        editor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor2.apply();

                                                        Intent intent = new Intent(Stage145.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog1.dismiss();
                                                        finish();
                                                    }
                                                }
                                                else
                                                {
                                                    // A non-1 status still advances to Stage149, without
                                                    // saving anything from the reply.
                                                    Intent intent = new Intent(Stage145.this, Stage149.class);
                                                    startActivity(intent);
                                                    dialog1.dismiss();
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage145.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // Started with no arguments; doInBackground ignores its parameters
                                // and uses the fields and constants instead.
                                requestTask.execute();

                            }

                            // Left empty here: unlike the next-stage listener, this flow never
                            // sets nextStageAllowed.
                            @Override
                            public void b() {

                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });

                // Runs after show so the width of the shown window is stretched to the screen
                // while its height wraps the content.
                dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int steps) {
                // Shows the step count the board reports, converted to text.
                stepText.setText(steps + "");
            }

            @Override
            public void onTimeChanged(int seconds) {
                // Shows the seconds value exactly as the board reports it, without formatting.
                timeText.setText(seconds + "");
            }

            @Override
            public void onGameOver() {
                // Modal game-over dialog; its single button is the only way to close it.
                final Dialog dialog2 = new Dialog(Stage145.this);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog2.setContentView(R.layout.gameover);
                dialog2.setCanceledOnTouchOutside(false);
                dialog2.setCancelable(false);
                dialog2.show();

                Button button2 = (Button)dialog2.findViewById(R.id.btn);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Dismisses the dialog first, then calls restart on the board; the reset
                        // button calls reset instead.
                        dialog2.dismiss();
                        jigsawLayout.restart();
                    }
                });

                // Applied after show, as in the reward dialog, so the window fills the screen
                // width.
                dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves for Main_Menu and finishes this screen, so back does not return to the
                // current board.
                Intent menu=new Intent(Stage145.this,Main_Menu.class);
                startActivity(menu);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls reset on the board; this differs from the restart call used after game
                // over.
                jigsawLayout.reset();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //ads
                interstitialAd = new InterstitialAd(Stage145.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                // Here the request depends on nextStageAllowed, which only the b and d overrides
                // below set.
                interstitialAd.setAdListener(new AdListener(){

                    @Override
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // Marks the skip as allowed; onAdClosed checks this flag before sending
                        // the request.
                        nextStageAllowed="yes";

                    }

                    @Override
                    public void onAdClosed() {

                        // The flag is a field and is never cleared, so once it is "yes", every
                        // later ad close in this flow sends a request.
                        if(nextStageAllowed.equals("yes")) {
                            requestTask = new AsyncTask<String, String, String>() {

                                String responseBody;

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    // Creates the spinner again and replaces the one stored in the
                                    // shared field.
                                    progressDialog = new ProgressDialog(Stage145.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... strings) {
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://api.example/puzzle/");
                                        conn = (HttpURLConnection) url.openConnection();

                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Same call as the solved path, but with mode "1"; the
                                        // stage and user id are the same.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "145");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        // Reads the reply in the same way as the solved path, with
                                        // one newline after each line.
                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();

                                        String line = "";

                                        while ((line = bufferedReader.readLine()) != null) {
                                            stringBuilder.append(line).append("\n");
                                        }
                                        bufferedReader.close();
                                        responseBody = stringBuilder.toString();

                                    } catch (IOException e) {
                                        // A failed request returns null; no navigation happens,
                                        // and only a toast is shown.
                                        e.printStackTrace();
                                        return null;
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }

                                    return responseBody;
                                }

                                @Override
                                protected void onPostExecute(String response) {
                                    // Same guard as the solved path: a destroyed activity gets no
                                    // dialog or navigation calls.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        // Dismisses this flow's spinner; there is no reward dialog
                                        // to close in this path.
                                        progressDialog.dismiss();
                                        // request failed, nothing to parse
                                        if (response == null) {
                                            Toast.makeText(Stage145.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jso = new JSONObject(response);

                                        String status = jso.getString("status");
                                        String data = jso.getString("data");
                                        // As in the solved path, a missing status, data or
                                        // stagestatus key ends in the JSON-error toast.
                                        String stagestatus = jso.getString("stagestatus");

                                        String stagetime = null;

                                        if (jso.has("stagetime")) {
                                            stagetime = jso.getString("stagetime");
                                        }

                                        if (jso.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jso2 = new JSONObject(data);
                                                String amount = jso2.getString("amount");
                                                // total_coin is read but not stored in this flow,
                                                // yet the key must still be present or getString
                                                // throws.
                                                jso2.getString("total_coin");
                                                String clearstage = jso2.getString("clearstage");
                                                String skipstage = jso2.getString("skipstage");
                                                String pay = jso2.getString("pay");

                                                // Saves four of the reply fields; TOTAL_COIN is left
                                                // unchanged in this path.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();

                                                // The stagestatus branch matches the solved path: 1
                                                // opens Stage149, and other values save REMTIME and
                                                // return to the menu.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent intent = new Intent(Stage145.this, Stage149.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // As in the solved path, this stores null when the
                                                    // reply had no stagetime.
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor2.apply();

                                                    Intent intent = new Intent(Stage145.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // Any status other than 1 still advances to Stage149
                                                // without saving the reply.
                                                Intent intent = new Intent(Stage145.this, Stage149.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage145.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // Sets the same flag as b above, so either callback allows the request
                        // when the ad closes.
                        nextStageAllowed="yes";
                    }
                });

            }
        });

        // An empty OPEN_APP value, including a missing key, shows the intro dialog on this screen.
        if(openApp.equals("")) {

            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            // The marker is saved before the dialog is shown, so the intro does not return even if
            // the screen is left without pressing its button.
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog5 = new Dialog(Stage145.this);
            dialog5.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog5.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog5.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog5.setContentView(R.layout.intro);
            dialog5.setCanceledOnTouchOutside(false);
            dialog5.setCancelable(false);
            dialog5.show();

            ImageView button5 = (ImageView)dialog5.findViewById(R.id.btn);
            button5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The button only dismisses the dialog; nothing else depends on closing the
                    // intro.
                    dialog5.dismiss();
                }
            });

            // Unlike the other dialogs, the intro fills the screen in both width and height.
            dialog5.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu resource; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action, and other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the board whenever the activity leaves the foreground, including while
        // DialogActivity or an interstitial is on top.
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the board on every return to the foreground, including right after onCreate.
        jigsawLayout.resume();
    }

    //ads
    private void showInterstitialAd() {
        // Called from onAdLoaded, and shows the ad only when the field's current instance reports
        // it is loaded; otherwise it does nothing.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
