/*
 * Runs puzzle stage 95. A jigsaw view reports moves, elapsed time, a solve or a game over through
 * a listener, and the activity turns those events into text updates and dialogs. Solving the
 * puzzle, or tapping the next-stage button, loads a full-screen ad. When that ad closes, or fails
 * to load on the solved path, a background task posts a stage-clear request to a server. The JSON
 * reply is copied into the same preferences file that supplied the user id, balance, stage pay and
 * ad unit ids at start-up, and it decides whether stage 96 or the main menu opens next. A
 * first-launch flag in that file shows a one-time intro dialog.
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
import com.drasadex.puzzleplay.view10.Stage_95Image;
import com.drasadex.puzzleplay.view10.PuzzleEventListener;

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

public class Stage95 extends Activity {

    /**
     * The game view that drives this screen. onPause and onResume forward to it, the reset button
     * calls resetPuzzle, and the game-over dialog calls restartPuzzle.
     */
    private Stage_95Image jigsawView;
    /**
     * stepText and timeText are refreshed from listener callbacks, and levelText is fixed at "95".
     * earnedText is filled once in onCreate and is not refreshed after a server reply, even though
     * the reply overwrites the stored balance.
     */
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, resetButton, nextStageButton;
    /**
     * Shared by both stage-clear tasks. It is created and shown in onPreExecute and dismissed in
     * handleResponse, so a task's onPreExecute must run before its reply is handled. A newer task
     * replaces the reference.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Holds the empty default on the first launch. onCreate then writes "yes" under the same key,
     * so the intro dialog appears only while that stored value is absent.
     */
    String openApp;
    ImageView menu;
    /**
     * Sent as the uid form field of every stage-clear request, in both modes.
     */
    String userId;
    String signupAmount;
    String bottomAdId;
    String fullscreenAdId;
    /**
     * Read once here and only used to pick the coin message. "0" selects the 10-coin text, and any
     * other value, including the empty default, selects the 5-coin text. A successful reply saves
     * a new pay value to preferences, but this field keeps its start-up value.
     */
    String stagePay;
    /**
     * Replaced on every ad request, so showInterstitial always acts on the most recently created
     * ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load on both
     * paths.
     */
    AdRequest adRequest;
    /**
     * Set to "yes" only by the b and d overrides of the next-stage ad listener. onAdClosed in that
     * listener sends the stage-clear request only when this holds "yes".
     */
    String nextRequested;

    /**
     * Reassigned each time a stage-clear request starts. One task is created per ad close, and
     * AsyncTask instances are run once each.
     */
    AsyncTask<String, String, String> clearStageTask;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.stage95_screen);
        // Every setting this screen reads or writes lives in this one private preferences file.
        // Any missing key falls back to an empty string here.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        jigsawView = (Stage_95Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText=(TextView)findViewById(R.id.earned);
        menu=(ImageView)findViewById(R.id.menu);

        // Shows the value stored under SIGNUP_AMOUNT, the key a successful stage-clear reply
        // overwrites with its amount field.
        earnedText.setText(signupAmount);
        levelText.setText("95");

        //setting bottom ad
        View v = findViewById(R.id.adMobView);
        AdView adView;
        // The banner is created in code rather than in the layout and is then added into the
        // adMobView placeholder. The cast below requires that placeholder to be a RelativeLayout.
        adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) v).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DialogActivity on top without finishing, so this stage stays on the back
                // stack and resumes through onResume when the dialog activity closes.
                Intent in = new Intent(Stage95.this, DialogActivity.class);
                startActivity(in);

            }
        });

        // The only link from the view to this activity. Solve, per-move, per-tick and game-over
        // events all arrive through this one listener.
        jigsawView.setImageListener(new PuzzleEventListener() {
            @Override
            public void onPuzzleSolved() {

                // The clear dialog cannot be closed by touching outside or pressing back. It stays
                // open until a successful reply navigates away. After a network or parse error it
                // remains with its button visible, so another tap starts a fresh ad and task.
                final Dialog dialog = new Dialog(Stage95.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                TextView earn = (TextView) dialog.findViewById(R.id.coin_text);

                // Example: STAGE_PAY stored as "0" gives "Earned 10 Coins…". A stored "1", or no
                // stored value at all (""), gives "Earned 5 Coins…".
                if(stagePay.equals("0"))
                {
                    earn.setText("Earned 10 Coins from this question.");
                }
                else
                {
                    earn.setText("Earned 5 Coins from this question.");
                }


                // btn is the working continue button, and button is a placeholder that shows the
                // countdown. onFinish swaps the placeholder for btn.
                final Button btn=(Button)dialog.findViewById(R.id.btn);
                final Button button=(Button)dialog.findViewById(R.id.btndummy);

                // Counts 10 000 ms in steps of about 1 000 ms. onTick receives the remaining
                // milliseconds, and integer division truncates them, so 7 400 ms shows "Wait for:
                // 7". onFinish runs once the full 10 s have passed.
                CountDownTimer countDownTimer=new CountDownTimer(10000,1000) {
                    @Override
                    public void onTick(long milliSeconds) {

                        button.setText("Wait for: " + milliSeconds / 1000);
                    }
                    @Override
                    public void onFinish() {
                        // After the wait, the countdown placeholder is removed from layout and the
                        // real button appears. The user cannot reach the server request before the
                        // 10 s are up.
                        btn.setVisibility(View.VISIBLE);
                        button.setVisibility(View.GONE);
                    }
                };

                countDownTimer.start();

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //load interstitial ad
                        interstitialAd = new InterstitialAd(Stage95.this);
                        // A new interstitial is built on every tap and stored in the shared field,
                        // so each tap loads its own ad with the shared adRequest.
                        interstitialAd.setAdUnitId(fullscreenAdId);

                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Routing a load failure to onAdClosed means the stage-clear
                                // request still goes out when no ad can be served. The next-stage
                                // listener has no such override, so a failed load there sends
                                // nothing.
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Shows the ad as soon as it arrives. The request itself waits
                                // until the user closes the ad.
                                showInterstitial();
                            }
                            @Override
                            public void onAdClosed() {
                                // onPreExecute, onPostExecute and handleResponse run on the main
                                // thread and may touch views and dialogs. doInBackground runs on a
                                // worker thread and only does network I/O.
                                clearStageTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage95.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                    @Override
                                    protected String doInBackground(String... params) {
                                        String serverUrlString = "https://stage-server.example/puzzle/";
                                        HttpURLConnection connection = null;
                                        try {
                                            URL url = new URL(serverUrlString);
                                            connection = (HttpURLConnection) url.openConnection();
                                            // Read timeout is 10 s and connect timeout is 15 s.
                                            // Exceeding either throws an IOException, which is
                                            // caught below and turns into a null result.
                                            connection.setReadTimeout(10000);
                                            connection.setConnectTimeout(15000);
                                            connection.setRequestMethod("POST");
                                            connection.setDoInput(true);
                                            connection.setDoOutput(true);
                                            // Builds a form-encoded POST body such as
                                            // action=clearstages&uid=…&mode=0&stage=95.
                                            // getEncodedQuery percent-encodes the values, so an id
                                            // with special characters stays a single field. The
                                            // solved path always sends mode 0.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "95");
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = connection.getOutputStream();
                                            // The body is written as UTF-8 and the writer is
                                            // closed before the reply is read, which finishes the
                                            // request body.
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            // Reads the whole reply line by line and appends a
                                            // newline after each line, so a single-line JSON reply
                                            // comes back with one trailing newline.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String nextLine = "";

                                            while ((nextLine = reader.readLine()) != null) {
                                                sb.append(nextLine);
                                                sb.append("\n");
                                            }
                                            reader.close();
                                            // Returns the full body. The finally block still runs
                                            // afterwards and disconnects.
                                            return sb.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }
                                        // Reached only after an IOException. handleResponse turns
                                        // this null into the network-error toast.
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        // Hands the body, or null, to handleResponse on the main
                                        // thread.
                                        handleResponse(result);
                                    }

                                    protected void handleResponse(String response) {
                                        // If the activity was destroyed while the request ran, all
                                        // dialog, toast and navigation work is skipped.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // Dismissed before any check, so the spinner closes on
                                            // success, on a null body and on a parse error alike.
                                            progressDialog.dismiss();
                                            if (response == null) {
                                                Toast.makeText(Stage95.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus are required. getString
                                            // throws JSONException if any of them is missing,
                                            // which lands in the catch and shows the
                                            // unexpected-reply toast. stagetime is optional and
                                            // stays null when absent.
                                            JSONObject jsObject = new JSONObject(response);
                                            String status = jsObject.getString("status");
                                            String message = jsObject.getString("data");
                                            String stageStatus = jsObject.getString("stagestatus");
                                            String stageTime = null;

                                            if (jsObject.has("stagetime")) {
                                                stageTime = jsObject.getString("stagetime");
                                            }

                                            if (jsObject.getString("status") != null) {
                                                // A status of 1 means data is itself a JSON object
                                                // encoded as a string, so it is parsed a second
                                                // time. Any other status skips the preference update
                                                // and goes straight to stage 96.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject jsonObject = new JSONObject(message);
                                                    String amount = jsonObject.getString("amount");
                                                    String totalCoin = jsonObject.getString("total_coin");
                                                    String clearStage = jsonObject.getString("clearstage");
                                                    String skipStage = jsonObject.getString("skipstage");
                                                    String pay = jsonObject.getString("pay");

                                                    // All five fields must be present in data, or
                                                    // JSONException aborts the whole update before
                                                    // anything is written. apply saves them in one batch
                                                    // for the next screens to read.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    editor.apply();

                                                    // A stagestatus of 1 opens stage 96. Any other value
                                                    // saves the remaining time and returns to the main
                                                    // menu. Example: status "1" with stagestatus "0" and
                                                    // a stagetime present ends at Main_Menu with REMTIME
                                                    // holding that stagetime string.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent in = new Intent(Stage95.this, Stage96.class);
                                                        startActivity(in);
                                                        // The clear dialog is dismissed before finish so its
                                                        // window is not left attached to the finishing
                                                        // activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor6 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // When the reply had no stagetime, stageTime is
                                                        // null, and putString with null removes the REMTIME
                                                        // key instead of storing a value.
                                                        editor6.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        editor6.apply();

                                                        Intent in = new Intent(Stage95.this, Main_Menu.class);
                                                        startActivity(in);
                                                        dialog.dismiss();
                                                        finish();
                                                    }

                                                } else {
                                                    // A status other than 1 still advances to stage 96,
                                                    // without saving any reply values.
                                                    Intent in = new Intent(Stage95.this, Stage96.class);
                                                    startActivity(in);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A malformed or incomplete reply leaves the clear
                                            // dialog open, so the user can tap again to retry.
                                            Toast.makeText(Stage95.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();

                                        }


                                    }
                                };

                                // Starts this close's task. Each ad close, or each load failure on
                                // this path, sends one request.
                                clearStageTask.execute();
                            }
                            @Override
                            public void b() {
                            }
                            @Override
                            public void d() {
                            }
                        });
                    }
                });

                // Applied after show so the dialog spans the full screen width and wraps its
                // content height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Appending "" converts the int step count to text for the label.
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int time) {
                // Updates the time label on each tick reported by the view.
                timeText.setText(time + "");
            }


            @Override
            public void onGameOver() {

                // The game-over dialog cannot be dismissed by back or an outside touch. Its single
                // button is the only way out.
                final Dialog dialog=new Dialog(Stage95.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button btn=(Button)dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismisses first, then restarts the puzzle in the view. This uses
                        // restartPuzzle, not the resetPuzzle call behind the reset button.
                        jigsawView.restartPuzzle();

                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });

        // Unlike the menu icon, this button finishes the stage after opening Main_Menu, so back
        // does not return here.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Stage95.this, Main_Menu.class);
                startActivity(in);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the puzzle in place through the view. No server call and no dialog are
                // involved.
                jigsawView.resetPuzzle();
            }
        });
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //load interstitial ad
                interstitialAd = new InterstitialAd(Stage95.this);
                // As on the solved path, a new interstitial is built per tap. This listener has no
                // load-failure override, so it relies on the AdListener default when loading
                // fails.
                interstitialAd.setAdUnitId(fullscreenAdId);

                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }
                    @Override
                    public void b() {
                        // Marks that the next-stage request should be sent when this ad closes.
                        nextRequested="yes";
                    }
                    @Override
                    public void d() {
                        nextRequested="yes";
                    }
                    @Override
                    public void onAdClosed() {
                        // The request goes out only after one of the b or d overrides has set the
                        // flag to "yes".
                        if(nextRequested.equals("yes"))
                        {
                            clearStageTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage95.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                                @Override
                                protected String doInBackground(String... params) {
                                    String serverUrlString = "https://stage-server.example/puzzle/";
                                    HttpURLConnection connection = null;
                                    try {
                                        URL url = new URL(serverUrlString);
                                        connection = (HttpURLConnection) url.openConnection();
                                        connection.setReadTimeout(10000);
                                        connection.setConnectTimeout(15000);
                                        connection.setRequestMethod("POST");
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);
                                        // Same request as the solved path, except mode is "1", so
                                        // the server can tell a next-stage tap apart from a solve.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "95");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = connection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String nextLine = "";

                                        while ((nextLine = reader.readLine()) != null) {
                                            sb.append(nextLine);
                                            sb.append("\n");
                                        }
                                        reader.close();
                                        return sb.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }
                                    return null;
                                }
                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }
                                protected void handleResponse(String response) {
                                    // Same guard as the solved path: no UI work once the activity
                                    // is destroyed.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        if (response == null) {
                                            Toast.makeText(Stage95.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Same parsing rules as the solved path. The three
                                        // top-level keys are required, and stagetime may be
                                        // missing.
                                        JSONObject jsObject = new JSONObject(response);
                                        String status = jsObject.getString("status");
                                        String message = jsObject.getString("data");
                                        String stageStatus = jsObject.getString("stagestatus");
                                        String stageTime = null;

                                        if (jsObject.has("stagetime")) {
                                            stageTime = jsObject.getString("stagetime");
                                        }

                                        if (jsObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jsonObject = new JSONObject(message);
                                                String amount = jsonObject.getString("amount");
                                                // total_coin must still be present, because
                                                // getString throws if it is missing. Its value is
                                                // discarded, though, so TOTAL_COIN is saved only on
                                                // the solved path.
                                                jsonObject.getString("total_coin");
                                                String clearStage = jsonObject.getString("clearstage");
                                                String skipStage = jsonObject.getString("skipstage");
                                                String pay = jsonObject.getString("pay");

                                                // Writes the same keys as the solved path except
                                                // TOTAL_COIN.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();

                                                // There is no clear dialog on this path, so it only
                                                // starts the next screen and finishes.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent in = new Intent(Stage95.this, Stage96.class);
                                                    startActivity(in);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // As on the solved path, a missing stagetime removes
                                                    // REMTIME rather than storing a value.
                                                    editor5.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor5.apply();

                                                    Intent in = new Intent(Stage95.this, Main_Menu.class);
                                                    startActivity(in);
                                                    finish();
                                                }

                                            } else {
                                                // Any status other than 1 advances to stage 96
                                                // without saving anything.
                                                Intent in = new Intent(Stage95.this, Stage96.class);
                                                startActivity(in);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage95.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();

                                    }


                                }
                            };
                            // Runs at most once per ad close, and only when the flag allowed it.
                            clearStageTask.execute();
                        }

                    }
                });
            }
        });

        // An empty OPEN_APP value marks the first open. The flag is saved before the dialog is
        // shown, so the intro is not repeated even if this screen is left right away.
        if(openApp.equals(""))
        {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog introDialog=new Dialog(Stage95.this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The intro dialog is non-cancellable and closes only through its own button.
            introDialog.setContentView(R.layout.intro);
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);
            introDialog.show();

            ImageView btn=(ImageView)introDialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    introDialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the screen both in width and in height.
            introDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT );

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates menu_main and returns true so the options menu is shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is marked as handled but does nothing. Any other item goes to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the view's game whenever the activity leaves the foreground, including when
        // DialogActivity or a full-screen ad covers it.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the view's game on every return to the foreground. This includes the first
        // start, since onResume follows onCreate.
        jigsawView.resumeGame();
    }

    /**
     * Only shows an ad that has finished loading. It is called from onAdLoaded, so the check
     * normally passes there.
     */
    private void showInterstitial() {
        // Show the interstitial only once it has loaded.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
