/*
 * Runs puzzle stage 182: it reads the user id, coin amount, ad unit ids and pay flag from shared
 * preferences, shows a banner ad, and routes the puzzle view's callbacks to on-screen counters and
 * dialogs. Solving the puzzle opens a locked dialog whose OK button appears after a ten-second
 * countdown; tapping it loads a fullscreen ad, and when that ad closes or fails to load, a
 * background POST reports the stage with mode "0". The next-stage button runs the same
 * ad-then-POST sequence with mode "1", but only once listener callback b or d has set
 * rewardGranted. The server reply rewrites the stored coin and stage values, then opens Stage183
 * or returns to Main_Menu with a stored remaining time. Both flows share the interstitialAd,
 * adRequest, progressDialog and clearStageTask fields, and a first launch shows a one-time intro
 * dialog.
 */
package com.drasadex.puzzleplay.STAGES;

import android.annotation.SuppressLint;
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
import com.drasadex.puzzleplay.view19.Stage_182Image;
import com.drasadex.puzzleplay.view19.ImageListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the platform Activity rather than a support-library base, so the lifecycle hooks below are
 * the framework ones and isDestroyed() is the Activity method.
 */
public class Stage182 extends Activity {
    /**
     * Source of every game callback handled in onCreate; it is paused and resumed in step with the
     * activity's own onPause and onResume.
     */
    private Stage_182Image jigsawView;
    private TextView levelText, stepText, timeText, earnedText;
    /**
     * Assigned near the end of onCreate, after the puzzle listener is installed.
     */
    private ImageView menuButton, resetButton, nextStageButton;
    ImageView menuIcon;
    /**
     * Replaced by a new instance on every OK or next-stage tap, and showInterstitial always acts
     * on whichever instance was assigned last.
     */
    InterstitialAd interstitialAd;
    /**
     * Created in each task's onPreExecute and dismissed at the start of handleResponse, so there
     * is at most one live reference even though both flows write it.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * All but rewardGranted are copied from preferences once in onCreate and are not refreshed
     * when handleResponse writes new values. rewardGranted stays null until b or d assigns "yes",
     * and no line clears it again.
     */
    String openApp, userId, signupAmount, bottomAdId, fullscreenAdId, stagePay, rewardGranted;
    /**
     * Holds only the most recently started clear request; earlier tasks keep running if a new one
     * replaces the reference.
     */
    AsyncTask<String ,String ,String > clearStageTask;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage182_screen);

        // Every value defaults to the empty string when its key is absent, so an empty openApp
        // below means the intro has never been shown.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        // Read once here, so the coin message in the solved dialog reflects the pay value stored
        // before this stage opened, even after a reply has saved a newer one.
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        jigsawView = findViewById(R.id.jigsawLayout);
        levelText = findViewById(R.id.level);
        stepText = findViewById(R.id.step);
        timeText = findViewById(R.id.time);
        earnedText = findViewById(R.id.earned);
        menuIcon = findViewById(R.id.menu);
        // Shows the stored SIGNUP_AMOUNT text exactly as saved, or nothing on a fresh install.
        earnedText.setText(signupAmount);
        // Displayed stage number, which must agree with the "stage" parameter posted in both
        // requests below.
        levelText.setText("182");

        // The placeholder is cast to RelativeLayout a few lines down, so the layout must declare
        // adMobView as a RelativeLayout or onCreate throws ClassCastException.
        View mainAdView = findViewById(R.id.adMobView);
        // The banner is created in code so its unit id can come from preferences instead of the
        // layout.
        AdView admobAdView = new AdView(Stage182.this);
        admobAdView.setAdSize(AdSize.g);
        admobAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) mainAdView).addView(admobAdView);

        // An empty request with no extra targeting, shared by the banner and both interstitial
        // flows.
        adRequest = new AdRequest.Builder().build();
        admobAdView.loadAd(adRequest);

        // DialogActivity is started without finishing this activity, so the stage comes back
        // through onResume, which resumes the puzzle.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage182.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // The puzzle view reports progress through four callbacks: solved, step count, elapsed
        // time and game over.
        jigsawView.setImageListener(new ImageListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onPuzzleSolved() {
                Dialog dialog = new Dialog(Stage182.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Window attributes are set before setContentView and show so the enter animation
                // uses DialogAnimation_2.
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                // Neither an outside touch nor the back key can close this dialog; it closes only
                // when a parsed server reply leads to a new activity.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView coinText = dialog.findViewById(R.id.coin_text);
                // For example, a stored pay of "0" gives the 10-coin text, while "1", "" or any
                // other value gives the 5-coin text.
                if (stagePay.equals("0")) {
                    coinText.setText("Earned 10 Coins from this question.");
                } else {
                    coinText.setText("Earned 5 Coins from this question.");
                }
                // The OK button only becomes usable in onFinish; until then the dummy button shows
                // the countdown.
                final Button okButton = dialog.findViewById(R.id.btn);
                final Button waitButton = dialog.findViewById(R.id.btndummy);

                // Runs for 10000 ms with a tick every 1000 ms. Integer division truncates, so a
                // tick at 9980 ms shows "Wait for: 9".
                new CountDownTimer(10000, 1000) {
                    public void onTick(long ms) {
                        waitButton.setText("Wait for: " + ms / 1000);
                    }
                    // Swaps the dummy button for the real one once the full ten seconds have
                    // passed.
                    public void onFinish() {
                        okButton.setVisibility(View.VISIBLE);
                        waitButton.setVisibility(View.GONE);
                    }
                }.start();

                // Each tap builds a fresh interstitial, so the ad and the request that follows
                // start again from scratch on every press.
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        interstitialAd = new InterstitialAd(Stage182.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            // A failed load is routed to onAdClosed, so the stage is still
                            // reported even when no ad can be shown.
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }
                            // Shows the ad once it has loaded; closing it then triggers onAdClosed
                            // and the request.
                            public void onAdLoaded() {
                                showInterstitial();
                            }
                            // Left empty in this flow, because reporting a solved stage does not
                            // depend on rewardGranted.
                            public void b() {}
                            public void d() {}
                            public void onAdClosed() {
                                // onPreExecute and onPostExecute run on the main thread and
                                // doInBackground runs on a worker thread, so the network call
                                // never blocks the UI and the reply is handled where views may be
                                // touched.
                                clearStageTask = new AsyncTask<String, String, String>() {
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // A non-cancelable spinner over the screen keeps the user
                                        // from acting again while the request is pending.
                                        progressDialog = new ProgressDialog(Stage182.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                    protected String doInBackground(String... strings) {
                                        // execute() is called with no arguments, so strings is
                                        // empty; requestClearStage does not read it.
                                        return requestClearStage(strings);
                                    }
                                    protected void onPostExecute(String result) {
                                        handleResponse(result);
                                    }

                                    protected void handleResponse(String result) {
                                        // If the activity was destroyed while the request ran,
                                        // nothing is shown or started, because its windows can no
                                        // longer be used.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // Dismissed before any check so the spinner goes away
                                            // on every outcome, including the error toasts.
                                            progressDialog.dismiss();
                                            // request failed, nothing to parse
                                            if (result == null) {
                                                // A null result comes from an IOException in
                                                // requestClearStage; the solved dialog stays open,
                                                // so the user can tap OK again and rerun the ad and
                                                // the request.
                                                Toast.makeText(Stage182.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The reply must be a JSON object with "status",
                                            // "data" and "stagestatus"; a missing key makes
                                            // getString throw JSONException, which ends in the
                                            // toast below. "stagetime" is optional.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stage_status = jsonObject.getString("stagestatus");
                                            // Stays null when the reply has no stagetime.
                                            String stime = null;
                                            if (jsonObject.has("stagetime")) {
                                                stime = jsonObject.getString("stagetime");
                                            }
                                            if (jsonObject.getString("status") != null) {
                                                // status must be decimal text such as "1".
                                                // Non-numeric text makes parseInt throw
                                                // NumberFormatException, which the JSONException
                                                // handler below does not catch.
                                                int success = Integer.parseInt(status);
                                                // Only status 1 saves the returned values; any other
                                                // number skips the save and goes straight to
                                                // Stage183.
                                                if (success == 1) {
                                                    // data is parsed again as an object; getString
                                                    // returns an object value as its JSON text, so both
                                                    // a nested object and a quoted JSON string work
                                                    // here.
                                                    JSONObject dataObject = new JSONObject(data);
                                                    String signup_amount = dataObject.getString("amount");
                                                    String total_coin = dataObject.getString("total_coin");
                                                    String stage_clear = dataObject.getString("clearstage");
                                                    String stage_skip = dataObject.getString("skipstage");
                                                    String stage_pay = dataObject.getString("pay");

                                                    // Saves all five values from data in one apply,
                                                    // overwriting whatever this and other stages stored
                                                    // before.
                                                    SharedPreferences.Editor prefsEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    prefsEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signup_amount);
                                                    prefsEditor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    prefsEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                    prefsEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                                    prefsEditor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stage_pay);
                                                    prefsEditor.apply();
                                                    // stagestatus 1 moves on to Stage183. Any other
                                                    // value, e.g. "0" with a stagetime present, stores
                                                    // that time as REMTIME and returns to Main_Menu.
                                                    if (Integer.parseInt(stage_status) == 1) {
                                                        Intent intent = new Intent(Stage182.this, Stage183.class);
                                                        startActivity(intent);
                                                        // The dialog is dismissed before finish so its
                                                        // window does not outlive the activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor timerEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // When stagetime was absent, stime is null, and
                                                        // putString with a null value removes REMTIME
                                                        // instead of storing text.
                                                        timerEditor.putString("play2earn.SHARED_PREFS.REMTIME", stime);
                                                        timerEditor.apply();
                                                        Intent intent = new Intent(Stage182.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    // A non-1 status still opens Stage183, but nothing
                                                    // from data has been saved.
                                                    Intent intent = new Intent(Stage182.this, Stage183.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // Malformed or incomplete JSON is logged and reported
                                            // with a toast; the solved dialog stays open so the
                                            // user can retry.
                                            e.printStackTrace();
                                            Toast.makeText(Stage182.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    // Sends a form-encoded POST and returns the whole response
                                    // body as text, or null when any I/O step fails.
                                    protected String requestClearStage(String... strings) {
                                        String result;
                                        String url_clear = "https://www.stageserver.example/puzzle/";
                                        HttpURLConnection httpURLConnection = null;
                                        try {
                                            URL url = new URL(url_clear);
                                            httpURLConnection = (HttpURLConnection) url.openConnection();
                                            // Connecting may take up to 15 s and each read may
                                            // wait up to 10 s; going past either throws an
                                            // IOException subclass, which leads to the null
                                            // result.
                                            httpURLConnection.setReadTimeout(10000);
                                            httpURLConnection.setConnectTimeout(15000);
                                            httpURLConnection.setRequestMethod("POST");
                                            httpURLConnection.setDoInput(true);
                                            // setDoOutput(true) is required before
                                            // getOutputStream, so the form body can be written.
                                            httpURLConnection.setDoOutput(true);

                                            // The solved path posts mode "0"; Uri.Builder
                                            // percent-encodes each value, so a uid holding spaces
                                            // or '&' cannot break the body, e.g.
                                            // "action=clearstages&uid=42&mode=0&stage=182".
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "182");
                                            String query = builder.build().getEncodedQuery();

                                            // Writing the body opens the connection; closing the
                                            // writer marks the request body as complete.
                                            OutputStream os = httpURLConnection.getOutputStream();
                                            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            bufferedWriter.write(query);
                                            bufferedWriter.flush();
                                            bufferedWriter.close();

                                            // getInputStream throws an IOException for HTTP error
                                            // statuses such as 404 or 500, so those also end in a
                                            // null result.
                                            InputStream is = httpURLConnection.getInputStream();
                                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                                            String line;
                                            StringBuilder stringBuilder = new StringBuilder();
                                            // readLine drops line endings and the loop appends
                                            // "\n" after each line, so the result always ends in a
                                            // newline, which JSONObject skips as whitespace.
                                            while ((line = bufferedReader.readLine()) != null) {
                                                stringBuilder.append(line).append("\n");
                                            }
                                            bufferedReader.close();
                                            result = stringBuilder.toString();
                                            return result;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs after both the return of the body and the catch
                                            // path, so the connection is always released.
                                            if (httpURLConnection != null) {
                                                httpURLConnection.disconnect();
                                            }
                                        }
                                        // Reached only after an IOException; null tells
                                        // handleResponse that there is nothing to parse.
                                        return null;
                                    }
                                };
                                // Started with no parameters; the task keeps its own request
                                // settings in requestClearStage.
                                clearStageTask.execute();
                            }
                        });
                    }
                });
                // Applied after show so the dialog spans the screen width and takes only the
                // height its content needs.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int steps) {
                // Concatenation with "" turns the int step count into text.
                stepText.setText("" + steps);
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {
                // Like the solved dialog, this one cannot be dismissed by an outside touch or the
                // back key; only its button closes it.
                final Dialog dialog = new Dialog(Stage182.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button okButton = dialog.findViewById(R.id.btn);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is dismissed first and then the puzzle view is told to
                        // restart, which sends the user straight into a new attempt.
                        jigsawView.restartGame();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the main menu and finishes this stage without contacting the server.
                Intent intent = new Intent(Stage182.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Delegates entirely to the puzzle view; nothing in this activity is reset.
                jigsawView.resetPuzzle();
            }
        });

        nextStageButton = findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same ad sequence as the solved dialog, but here the stage is reported only when
                // a reward flag has been set during the ad.
                interstitialAd = new InterstitialAd(Stage182.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    // This listener has no onAdFailedToLoad override, so a failed load shows
                    // nothing and sends no request.
                    public void onAdLoaded() {
                        showInterstitial();
                    }
                    // One of the two callbacks that arm the flag checked in onAdClosed.
                    public void b() {
                        rewardGranted = "yes";
                    }
                    // Sets the same flag, so either callback alone is enough to allow the request.
                    public void d() {
                        rewardGranted = "yes";
                    }
                    public void onAdClosed() {
                        // The flag is never cleared, so once either callback has fired in this
                        // activity, every later close of a next-stage ad also sends the request.
                        if (rewardGranted.equals("yes")) {
                            // Same task as in the solved flow, except that it posts mode "1", does
                            // not store TOTAL_COIN, and has no dialog to dismiss.
                            clearStageTask = new AsyncTask<String, String, String>() {
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage182.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                                protected String doInBackground(String... strings) {
                                    return requestClearStage(strings);
                                }
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                // On a null or unparseable reply, the toast is shown and the user
                                // stays on this stage; tapping next-stage again starts a new ad.
                                protected void handleResponse(String result) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        // request failed, nothing to parse
                                        if (result == null) {
                                            Toast.makeText(Stage182.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stage_status = jsonObject.getString("stagestatus");
                                        String stime = null;
                                        if (jsonObject.has("stagetime")) {
                                            stime = jsonObject.getString("stagetime");
                                        }
                                        if (jsonObject.getString("status") != null) {
                                            int success = Integer.parseInt(status);
                                            if (success == 1) {
                                                JSONObject dataObject = new JSONObject(data);
                                                String signup_amount = dataObject.getString("amount");
                                                String total_coin = dataObject.getString("total_coin");
                                                String stage_clear = dataObject.getString("clearstage");
                                                String stage_skip = dataObject.getString("skipstage");
                                                String stage_pay = dataObject.getString("pay");
                                                // Four of the five returned values are saved here;
                                                // total_coin is read above but not written.
                                                SharedPreferences.Editor prefsEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                prefsEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signup_amount);
                                                prefsEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                                prefsEditor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stage_pay);
                                                prefsEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                prefsEditor.apply();
                                                // Same routing as the solved flow: stagestatus 1
                                                // opens Stage183, and any other value saves REMTIME
                                                // and returns to Main_Menu.
                                                if (Integer.parseInt(stage_status) == 1) {
                                                    Intent intent = new Intent(Stage182.this, Stage183.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor timerEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    timerEditor.putString("play2earn.SHARED_PREFS.REMTIME", stime);
                                                    timerEditor.apply();
                                                    Intent intent = new Intent(Stage182.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // A non-1 status still moves on to Stage183 without
                                                // saving anything.
                                                Intent intent = new Intent(Stage182.this, Stage183.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage182.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                                protected String requestClearStage(String... strings) {
                                    String result;
                                    String url_clear = "https://www.stageserver.example/puzzle/";
                                    HttpURLConnection httpURLConnection = null;
                                    try {
                                        URL url = new URL(url_clear);
                                        httpURLConnection = (HttpURLConnection) url.openConnection();
                                        // Same limits as the solved request: 15 s to connect and
                                        // 10 s per read, after which an IOException makes the
                                        // result null.
                                        httpURLConnection.setReadTimeout(10000);
                                        httpURLConnection.setConnectTimeout(15000);
                                        httpURLConnection.setRequestMethod("POST");
                                        httpURLConnection.setDoInput(true);
                                        httpURLConnection.setDoOutput(true);
                                        // Identical body to the solved request except that mode is
                                        // "1".
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "182");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = httpURLConnection.getOutputStream();
                                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        bufferedWriter.write(query);
                                        bufferedWriter.flush();
                                        bufferedWriter.close();

                                        // HTTP error statuses throw here as well and end in a null
                                        // result.
                                        InputStream is = httpURLConnection.getInputStream();
                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
                                        String line;
                                        StringBuilder stringBuilder = new StringBuilder();
                                        // Rebuilds the body line by line with a trailing "\n"
                                        // after each line, so the whole reply is kept.
                                        while ((line = bufferedReader.readLine()) != null) {
                                            stringBuilder.append(line).append("\n");
                                        }
                                        bufferedReader.close();
                                        result = stringBuilder.toString();
                                        return result;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Releases the connection on success and on failure alike.
                                        if (httpURLConnection != null) {
                                            httpURLConnection.disconnect();
                                        }
                                    }
                                    return null;
                                }
                            };
                            // Runs only when the flag was set; otherwise closing the ad simply
                            // returns the user to the puzzle.
                            clearStageTask.execute();
                        }
                    }
                });
            }
        });

        // An empty value means the key has never been written, which is treated as the first time
        // this screen opens.
        if (openApp.equals("")) {
            SharedPreferences.Editor prefsEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            // Saved before the dialog is shown, so the intro appears once even if the user leaves
            // without tapping its button.
            prefsEditor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            prefsEditor.apply();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // The intro's button is an ImageView, unlike the Button in the other two dialogs.
            ImageView okButton = dialog.findViewById(R.id.btn);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the whole screen in both directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main; returning true makes the options menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; any other item goes to the framework
        // default.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        // Runs whenever another activity covers this one, such as DialogActivity, as well as when
        // the app goes to the background.
        jigsawView.pauseGame();
    }

    protected void onResume() {
        super.onResume();
        // Also runs after the first onCreate and on return from DialogActivity, so the puzzle view
        // is told to resume each time this screen comes back.
        jigsawView.resumeGame();
    }

    /**
     * Called from onAdLoaded, where the ad is normally ready; the isLoaded check means a call for
     * an ad that is not ready shows nothing.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
