/*
 * Runs puzzle stage 120: it reads the user id, ad unit ids and coin values from shared
 * preferences, hosts a Stage_120Image puzzle view and reacts to its listener callbacks. When the
 * puzzle is cleared, a locked dialog shows a button after a 10 second countdown. Pressing it loads
 * an interstitial ad, and when that ad closes with adWatched set to "yes", an AsyncTask POSTs a
 * clearstages request with mode 0. The task then parses the JSON reply, stores the returned values
 * and opens Stage121 or Main_Menu. The next-stage button runs the same ad-then-request flow with
 * mode 1 and needs no cleared puzzle. Both flows overwrite the shared interstitialAd, adWatched,
 * progressDialog and clearStageTask fields, and a first run with an empty OPEN_APP value shows an
 * intro dialog once.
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
import com.drasadex.puzzleplay.view12.Stage_120Image;
import com.drasadex.puzzleplay.view12.StageImageListener;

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
 * Holds the state that the anonymous listeners and AsyncTasks created in onCreate read and write,
 * since they all live inside this activity instance.
 */
public class Stage120 extends Activity {
    /**
     * All of these except adWatched are loaded from preferences in onCreate, with an empty string
     * wherever a key is absent. adWatched is written only by the ad listener callbacks and is read
     * in onAdClosed to decide whether the clear request is sent.
     */
    String userId, signupAmount, openApp, bottomAdId, fullscreenAdId, adWatched, stagePay;

    /**
     * Reports steps, time, clear and game-over events through the StageImageListener set in
     * onCreate, and is paused and resumed together with the activity.
     */
    private Stage_120Image puzzleView;
    private TextView levelText, stepText, timeText, earnedText;
    private SharedPreferences prefs;
    /**
     * Points to the spinner made by the most recent task's onPreExecute. handleResponse dismisses
     * whichever dialog the field refers to when the reply arrives.
     */
    private ProgressDialog progressDialog;
    private ImageView resetButton, menuButton, nextStageButton;
    ImageView menuView;
    /**
     * Built once in onCreate and reused for the banner load and for every interstitial load in
     * both button flows.
     */
    AdRequest adRequest;
    /**
     * Replaced by a new instance on each press of the continue or next-stage button, and
     * showInterstitialAd reads this field. A later press therefore redirects showInterstitialAd to
     * the newer ad.
     */
    InterstitialAd interstitialAd;

    /**
     * Holds only the most recently created clear-stage task. Each task is executed once, right
     * after it is built.
     */
    AsyncTask<String, String, String> clearStageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage120_screen);

        // Every value is read from the single private preferences file that handleResponse later
        // writes to. A missing key yields an empty string, so earnedText can be blank and the
        // OPEN_APP check below treats a missing key as a first run.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        puzzleView = (Stage_120Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);

        menuView = (ImageView) findViewById(R.id.menu);

        // Shows the stored SIGNUP_AMOUNT. A successful reply overwrites that key, but every
        // success branch finishes this activity, so the new value only appears on the next screen
        // that reads it.
        earnedText.setText(signupAmount);
        levelText.setText("120");

        // The banner is added in code to the adMobView container. The cast requires that view to
        // be a RelativeLayout; any other layout type throws a ClassCastException here.
        View layout = (View) findViewById(R.id.adMobView);
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) layout).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top of this stage without finishing it. onPause and onResume
        // then pause and resume the puzzle around that screen.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent menuIntent = new Intent(Stage120.this, DialogActivity.class);
                startActivity(menuIntent);
            }
        });

        // The callbacks below cover the puzzle's clear, step, time and game-over events.
        puzzleView.setImageListener(new StageImageListener() {
            @Override
            public void onStageCleared() {
                // The clear dialog cannot be dismissed by touching outside it or pressing back, so
                // the user can leave it only through the continue button's flow.
                final Dialog dialog = new Dialog(Stage120.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);
                // The text is for display only and is not sent to the server: a stored STAGE_PAY
                // of exactly "0" shows 10 coins, and any other value, including an empty string,
                // shows 5.
                if(stagePay.equals("0")) {
                    coinText.setText("Earned " + 10 + " Coins from this question.");
                }
                else {
                    coinText.setText("Earned " + 5 + " Coins from this question.");
                }

                Button btn = (Button) dialog.findViewById(R.id.btn);
                Button btnDummy = (Button) dialog.findViewById(R.id.btndummy);
                // The star row in the shared cleargame layout is switched on explicitly, so it
                // stays hidden wherever that layout is used without this call.
                LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.star);
                layout.setVisibility(View.VISIBLE);

                // The continue button only appears after a 10 second countdown
                CountDownTimer cTimer = new CountDownTimer(10000, 1000) {
                    // Runs about once per second and shows whole seconds by integer division; for
                    // example, 9400 ms left is displayed as "Wait for: 9".
                    public void onTick(long millisUntilFinished) {
                        btnDummy.setText("Wait for: " + millisUntilFinished / 1000);

                    }
                    // Swaps the countdown placeholder for the real button, which is the only way
                    // the clear request can start from this dialog.
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btnDummy.setVisibility(View.GONE);
                    }
                };
                cTimer.start();

                // Each press builds a new interstitial and listener. If the ad is closed without
                // adWatched being "yes", the dialog stays open and the user can press again to
                // load another ad.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        interstitialAd = new InterstitialAd(Stage120.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                adWatched = "yes";
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Shows the ad as soon as it loads. showInterstitialAd checks
                                // isLoaded before calling show.
                                showInterstitialAd();
                            }
                            @Override
                            public void b() {
                                adWatched = "no";
                            }
                            @Override
                            public void d() {
                                adWatched = "yes";
                            }
                            @Override
                            public void onAdClosed() {
                                // The string comparison means only the exact value "yes" starts
                                // the request. A fresh task object is built each time because an
                                // AsyncTask can be executed only once.
                                if(adWatched.equals("yes")){
                                    clearStageTask = new AsyncTask<String, String, String>() {
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();

                                            progressDialog = new ProgressDialog(Stage120.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        @Override
                                        protected String doInBackground(String... strings) {
                                            // Runs on a background thread. execute() is called
                                            // with no arguments, so strings is empty and
                                            // sendClearRequest ignores it.
                                            return sendClearRequest(strings);
                                        }

                                        @Override
                                        protected void onPostExecute(String result) {
                                            handleResponse(result);
                                        }

                                        // Returns the response body with every line ending in a
                                        // newline, or null when any IOException occurs.
                                        // HttpURLConnection throws such an exception from
                                        // getInputStream for HTTP error statuses, so those also
                                        // give null.
                                        protected String sendClearRequest(String... strings) {
                                            HttpURLConnection clearStageConnection = null;
                                            try {
                                                URL stageClearUrl = new URL("https://www.stage-server.example/puzzle/");
                                                clearStageConnection = (HttpURLConnection) stageClearUrl.openConnection();

                                                // Both timeouts are in milliseconds: 10 seconds to
                                                // wait for data and 15 seconds to connect. Exceeding
                                                // either throws an IOException, and sendClearRequest
                                                // then returns null.
                                                clearStageConnection.setReadTimeout(10000);
                                                clearStageConnection.setConnectTimeout(15000);

                                                clearStageConnection.setRequestMethod("POST");

                                                clearStageConnection.setDoInput(true);
                                                // setDoOutput must be true before getOutputStream
                                                // can be used to write the form body of the POST.
                                                clearStageConnection.setDoOutput(true);

                                                Uri.Builder addClearStageBuilder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage", "120");

                                                // Produces a form-encoded body with percent-escaped
                                                // values; for example, uid 42 gives
                                                // action=clearstages&uid=42&mode=0&stage=120.
                                                String clearStageQuery = addClearStageBuilder.build().getEncodedQuery();

                                                OutputStream clearStageOs = clearStageConnection.getOutputStream();

                                                BufferedWriter clearStageWriter = new BufferedWriter(new OutputStreamWriter(clearStageOs, "UTF-8"));
                                                clearStageWriter.write(clearStageQuery);
                                                clearStageWriter.flush();
                                                // Closing the writer sends the complete body before
                                                // the response stream is opened.
                                                clearStageWriter.close();

                                                BufferedReader clearStageReader = new BufferedReader(new InputStreamReader(clearStageConnection.getInputStream()));
                                                String line;
                                                StringBuilder clearStageSb = new StringBuilder();
                                                while ((line = clearStageReader.readLine()) != null) {
                                                    // Appending a newline after each line leaves a
                                                    // trailing newline on the body, which the JSON
                                                    // parser in handleResponse skips as whitespace.
                                                    clearStageSb.append(line).append("\n");
                                                }
                                                clearStageReader.close();
                                                return clearStageSb.toString();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                // The finally block also runs after the return in
                                                // the try block, so the connection is released on
                                                // both the success path and the error path.
                                                if (clearStageConnection != null) {
                                                    clearStageConnection.disconnect();
                                                }
                                            }
                                            return null;
                                        }

                                        // Runs on the UI thread after doInBackground has finished,
                                        // with the body string or null.
                                        protected void handleResponse(String response) {
                                            // If the activity was destroyed while the request was
                                            // running, nothing is done: the dialogs and activity
                                            // starts below would otherwise act on a dead window.
                                            if (isDestroyed()) {
                                                return;
                                            }
                                            try {
                                                // The spinner is dismissed before any other check,
                                                // so a null reply or bad JSON does not leave it on
                                                // screen. The clear dialog stays open, and the user
                                                // can press continue again to retry.
                                                progressDialog.dismiss();
                                                if (response == null) {
                                                    Toast.makeText(Stage120.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // The reply must contain the keys status, data and
                                                // stagestatus. getString throws a JSONException if
                                                // any of them is missing, which shows the error
                                                // toast. stagetime is optional and stays null when
                                                // it is absent.
                                                JSONObject object = new JSONObject(response);
                                                String status = object.getString("status");
                                                String message = object.getString("data");
                                                String stageStatus = object.getString("stagestatus");
                                                String stageTime = null;
                                                if(object.has("stagetime")) {
                                                    stageTime = object.getString("stagetime");
                                                }

                                                if (object.getString("status") != null) {
                                                    if (Integer.parseInt(status) == 1) {
                                                        // data holds a nested JSON object in string form.
                                                        // Its keys amount, total_coin, clearstage, skipstage
                                                        // and pay are all required by getString.
                                                        JSONObject object1 = new JSONObject(message);

                                                        String earned = object1.getString("amount");
                                                        String totalCoin = object1.getString("total_coin");

                                                        String clearStage = object1.getString("clearstage");
                                                        String skipStage = object1.getString("skipstage");
                                                        // This local variable shadows the stagePay field, so
                                                        // the field keeps the value read in onCreate; only
                                                        // the stored preference is updated.
                                                        String stagePay = object1.getString("pay");

                                                        // All values are stored as strings in the same
                                                        // preferences file that onCreate reads. apply writes
                                                        // them to disk asynchronously, and the new values
                                                        // are visible to the next activity right away.
                                                        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", earned);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);

                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);

                                                        editor.apply();
                                                        // A stagestatus of 1 opens Stage121. Any other
                                                        // number stores stagetime under REMTIME and returns
                                                        // to Main_Menu, and putString with a null value
                                                        // removes that key. The clear dialog is dismissed
                                                        // before finish in both branches so it is not left
                                                        // attached to the finishing activity.
                                                        if(Integer.parseInt(stageStatus) == 1){
                                                            Intent moveToNextStage = new Intent(Stage120.this, Stage121.class);
                                                            startActivity(moveToNextStage);
                                                            dialog.dismiss();
                                                            finish();
                                                        } else {
                                                            SharedPreferences.Editor openEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                            openEditor.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                            openEditor.apply();
                                                            Intent intent = new Intent(Stage120.this, Main_Menu.class);
                                                            startActivity(intent);
                                                            dialog.dismiss();
                                                            finish();
                                                        }
                                                    } else {
                                                        // A status other than 1 still opens Stage121, but
                                                        // nothing is written to preferences in this case.
                                                        Intent moveToNextStage = new Intent(Stage120.this, Stage121.class);
                                                        startActivity(moveToNextStage);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                // The spinner was already dismissed above, so only
                                                // the toast is shown. The clear dialog remains open
                                                // so the user can retry.
                                                e.printStackTrace();
                                                Toast.makeText(Stage120.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    clearStageTask.execute();
                                }
                            }
                        });
                    }
                });

                // The width is set after show so the dialog window spans the screen width, while
                // the height follows the cleargame layout.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int steps) {
                // Concatenation with an empty string turns the step count into text; for example,
                // 7 steps shows "7".
                stepText.setText("" + steps);
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {
                // This dialog is also locked, so restarting the puzzle through its button is the
                // only way to close it.
                final Dialog dialog = new Dialog(Stage120.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button btn = (Button) dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is dismissed first and then the puzzle view is asked to
                        // restart the same stage.
                        puzzleView.restart();
                    }
                });

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        // Leaves the stage without any ad or server call and finishes it, so returning to stage
        // 120 creates a new activity.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage120.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handled entirely inside the puzzle view; no counters or dialogs in this activity
                // change here.
                puzzleView.reset();
            }
        });

        // Offers an ad-based way forward that does not require the puzzle to be cleared. The
        // request below uses mode 1 instead of the 0 sent by the continue button.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                interstitialAd = new InterstitialAd(Stage120.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }
                    @Override
                    public void b() {
                        adWatched = "no";
                    }
                    @Override
                    public void d() {
                        adWatched = "yes";
                    }
                    @Override
                    public void onAdClosed() {
                        // No clear dialog exists in this flow, so the success branches below
                        // finish the activity without dismissing one.
                        if(adWatched.equals("yes")){
                            clearStageTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    progressDialog = new ProgressDialog(Stage120.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... strings) {
                                    return sendClearRequest(strings);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                protected String sendClearRequest(String... strings) {
                                    HttpURLConnection clearStageConnection = null;
                                    try {
                                        URL stageClearUrl = new URL("https://www.stage-server.example/puzzle/");
                                        clearStageConnection = (HttpURLConnection) stageClearUrl.openConnection();

                                        clearStageConnection.setReadTimeout(10000);
                                        clearStageConnection.setConnectTimeout(15000);

                                        clearStageConnection.setRequestMethod("POST");

                                        clearStageConnection.setDoInput(true);
                                        clearStageConnection.setDoOutput(true);

                                        Uri.Builder addClearStageBuilder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "120");

                                        String clearStageQuery = addClearStageBuilder.build().getEncodedQuery();

                                        OutputStream clearStageOs = clearStageConnection.getOutputStream();

                                        BufferedWriter clearStageWriter = new BufferedWriter(new OutputStreamWriter(clearStageOs, "UTF-8"));
                                        clearStageWriter.write(clearStageQuery);
                                        clearStageWriter.flush();
                                        clearStageWriter.close();

                                        BufferedReader clearStageReader = new BufferedReader(new InputStreamReader(clearStageConnection.getInputStream()));
                                        String line;
                                        StringBuilder clearStageSb = new StringBuilder();
                                        while ((line = clearStageReader.readLine()) != null) {
                                            clearStageSb.append(line).append("\n");
                                        }
                                        clearStageReader.close();
                                        return clearStageSb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (clearStageConnection != null) {
                                            clearStageConnection.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                protected void handleResponse(String response) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        // As in the clear flow, the spinner goes away first, and a
                                        // null body only shows a toast, leaving the user on this
                                        // stage.
                                        progressDialog.dismiss();
                                        if (response == null) {
                                            Toast.makeText(Stage120.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject object = new JSONObject(response);
                                        String status = object.getString("status");
                                        String message = object.getString("data");
                                        String stageStatus = object.getString("stagestatus");
                                        String stageTime = null;
                                        if(object.has("stagetime")) {
                                            stageTime = object.getString("stagetime");
                                        }

                                        if (object.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject object1 = new JSONObject(message);

                                                String earned = object1.getString("amount");
                                                // The total_coin value is not stored in this flow.
                                                // The call still requires the key, though: a reply
                                                // without total_coin throws a JSONException and
                                                // shows the error toast.
                                                object1.getString("total_coin");

                                                String clearStage = object1.getString("clearstage");
                                                String skipStage = object1.getString("skipstage");
                                                String stagePay = object1.getString("pay");

                                                // Unlike the clear flow, TOTAL_COIN is not written
                                                // here; the other four values go to the same keys.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();

                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", earned);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();

                                                // stagestatus 1 opens Stage121; any other value
                                                // saves stagetime as REMTIME and returns to
                                                // Main_Menu.
                                                if(Integer.parseInt(stageStatus) == 1){
                                                    Intent moveToNextStage = new Intent(Stage120.this, Stage121.class);
                                                    startActivity(moveToNextStage);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor openEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    openEditor.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    openEditor.apply();
                                                    Intent intent = new Intent(Stage120.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            } else {
                                                // A status other than 1 opens Stage121 without
                                                // saving anything.
                                                Intent moveToNextStage = new Intent(Stage120.this, Stage121.class);
                                                startActivity(moveToNextStage);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage120.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearStageTask.execute();
                        }
                    }
                });
            }
        });

        // OPEN_APP is written as "yes" before the intro is shown, so any later onCreate that reads
        // this key, in this or another activity, skips the intro.
        if(openApp.equals("")){

            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog introDialog = new Dialog(Stage120.this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);
            introDialog.show();

            ImageView btn = (ImageView) introDialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    introDialog.dismiss();
                }
            });

            // Unlike the other dialogs, the intro fills both width and height, and it closes only
            // through its own button.
            introDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is reported as handled but triggers no action. Every other item goes
        // to the default Activity handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pauses the puzzle view whenever the activity leaves the foreground, including when
        // DialogActivity or an interstitial covers it.
        super.onPause();
        puzzleView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view once the activity is back in the foreground, which pairs with
        // the pause in onPause.
        puzzleView.resume();
    }

    /**
     * Called from onAdLoaded in both flows and shows the ad held by the interstitialAd field only
     * if that ad reports itself as loaded. Otherwise nothing is shown.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
