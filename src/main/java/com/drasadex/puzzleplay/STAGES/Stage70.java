/*
 * Runs puzzle stage 70. It reads cached account values from shared preferences, shows a banner ad,
 * and wires a jigsaw view whose listener callbacks drive the rest of the screen. Solving the
 * puzzle opens a clear dialog. After a ten-second wait, its button loads an interstitial, and when
 * that ad closes or fails to load, a background POST reports the clear to the server. The
 * next-stage button takes the same ad-then-POST route but sends a different mode value. The server
 * reply updates the cached preferences and picks the next screen, Stage79 or the main menu, and
 * then this activity finishes.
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
import com.drasadex.puzzleplay.view7.Stage_70Image;
import com.drasadex.puzzleplay.view7.ImageListener;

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
 * The fields set in onCreate are read later by click and ad callbacks on the main thread and by
 * the background request, so the request sends whatever userId held when the screen was created.
 */
public class Stage70 extends Activity {
    /**
     * Puzzle view. Its listener reports solve, game over, step and time changes, and the activity
     * forwards pause, resume, reset and restart calls to it.
     */
    private Stage_70Image jigsawLayout;
    private TextView levelText, stepText, timeText, earnedText;

    /**
     * Values cached from preferences come back as "" when a key is missing, never null.
     * nextConfirmed starts null, and only the bodies of b() and d() in the next-button listener
     * set it, to "yes".
     */
    String signupAmount, stagePay, userId, openApp, bottomAdId, fullscreenAdId, nextConfirmed;
    private SharedPreferences prefs;
    ImageView menuIcon;
    /**
     * Replaced by a new instance on each yes or next tap, so showInterstitial always acts on the
     * most recent one.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Shared by both clear tasks. onPreExecute creates it and handleResponse dismisses it, and
     * AsyncTask runs onPreExecute before onPostExecute, so the field is set by the time the
     * handler dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds only the latest clear task. Assigning a new one does not cancel a task that is already
     * running.
     */
    AsyncTask<String, String, String> clearTask;
    private ImageView menuButton, resetButton, nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage70_screen);
        // Same preferences file that both response handlers write to, so values saved after a
        // clear are what the next screen reads.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");

        // Later selects the coin message in the clear dialog. "0" gives the 10-coin text, and any
        // other value, including "" when the key is missing, gives the 5-coin text.
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        jigsawLayout =  findViewById(R.id.jigsawLayout);

        levelText = findViewById(R.id.level);
        stepText = findViewById(R.id.step);
        timeText = findViewById(R.id.time);
        earnedText = findViewById(R.id.earned);

        menuIcon = findViewById(R.id.menu);
        // Shows the cached amount once. It is not refreshed after a clear because the activity
        // finishes instead of staying on screen.
        earnedText.setText(signupAmount);
        levelText.setText(String.valueOf("70"));

        View adContainerView = findViewById(R.id.adMobView);

        // The banner is built in code and added to the adMobView container. The cast below
        // requires that view to be a RelativeLayout, otherwise a ClassCastException is thrown.
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);
        RelativeLayout layout = (RelativeLayout) adContainerView;
        layout.addView(mAdView);

        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing, so closing it returns to this puzzle as
        // it was.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in_dialog = new Intent(Stage70.this, DialogActivity.class);
                startActivity(in_dialog);
            }
        });


        // All four callbacks come from the jigsaw view. Only onPuzzleSolved reaches the server.
        jigsawLayout.setImageListener(new ImageListener() {

            @Override
            public void onPuzzleSolved() {
                //--This method is called when user solved the puzzle--\\

                final Dialog dialog = new Dialog(Stage70.this);
                // The dialog is a final local, so the response handler further down can dismiss it
                // before leaving the screen.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                // Back press and outside touches cannot close it, so the only way forward is the
                // yes button and the report it triggers.
                dialog.setCancelable(false);

                dialog.show();

                TextView coinText = dialog.findViewById(R.id.coin_text);
                if (stagePay.equals("0")) {
                    coinText.setText("Earned 10 Coins from this question.");
                } else {
                    coinText.setText("Earned 5 Coins from this question.");
                }

                // The countdown below swaps the dummy button for this one once the wait ends.
                final Button button_yes = dialog.findViewById(R.id.btn);
                final Button button_dummy = dialog.findViewById(R.id.btndummy);

                // A 10 000 ms countdown ticking every 1 000 ms. onTick shows whole seconds left by
                // integer division, so 7 400 ms left reads "Wait for: 7". onFinish shows the yes
                // button and sets the dummy to GONE so it takes no space.
                new CountDownTimer(10000, 1000)
                {
                    public void onTick(long millisUntilFinished)
                    {
                        button_dummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish()
                    {
                        button_yes.setVisibility(View.VISIBLE);
                        button_dummy.setVisibility(View.GONE);
                    }
                }.start();

                button_yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        // Each tap builds and loads a fresh interstitial. Tapping again after a
                        // network error repeats both the ad and the request.
                        interstitialAd = new InterstitialAd(Stage70.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // The ad is shown as soon as it loads. The report waits until
                                // onAdClosed.
                                showInterstitial();
                            }

                            @Override
                            public void onAdClosed() {
                                // A new task is built on every close because an AsyncTask instance
                                // can be executed only once.
                                clearTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // An indeterminate, non-cancelable spinner covers the
                                        // screen while the request runs.
                                        progressDialog = new ProgressDialog(Stage70.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {
                                        // Runs off the main thread. params is empty because
                                        // execute() is called without arguments, and request does
                                        // not read it.
                                        return request(params);
                                    }

                                    @Override
                                    protected void onPostExecute(String response) {
                                        handleResponse(response);
                                    }

                                    // Posts the clear as a form-encoded body and returns the reply
                                    // text. It returns null on any IOException, which includes
                                    // timeouts and HTTP error statuses, because getInputStream
                                    // throws for those.
                                    protected String request(String... strings) {
                                        String response = null;
                                        HttpURLConnection urlConnection = null;
                                        try {
                                            URL url = new URL("https://server.example/puzzle/");

                                            urlConnection = (HttpURLConnection) url.openConnection();

                                            // A read that stalls for 10 s or a connect that takes
                                            // over 15 s raises an IOException, which ends in a
                                            // null reply.
                                            urlConnection.setReadTimeout(10000);
                                            urlConnection.setConnectTimeout(15000);
                                            urlConnection.setRequestMethod("POST");
                                            urlConnection.setDoInput(true);
                                            urlConnection.setDoOutput(true);

                                            // Gives a body such as
                                            // action=clearstages&uid=<userId>&mode=0&stage=70,
                                            // with values percent-encoded by getEncodedQuery. This
                                            // path sends mode 0, and the next-button path sends
                                            // mode 1.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "70");

                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = urlConnection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                                            // The writer is closed so the full body is sent before
                                            // the response stream is opened.
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                            StringBuilder sb = new StringBuilder();

                                            String line;
                                            // Each line is rejoined with "\n", including a
                                            // trailing one, and JSONObject skips that trailing
                                            // whitespace when parsing.
                                            while ((line = reader.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            reader.close();
                                            return sb.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on success and on failure, so the connection is
                                            // released either way.
                                            if (urlConnection != null) {
                                                urlConnection.disconnect();
                                            }
                                        }
                                        return response;
                                    }

                                    // Runs on the main thread with the text from request, or null,
                                    // and decides which screen comes next.
                                    protected void handleResponse(String response) {
                                        // If the activity was destroyed during the request, it
                                        // returns before touching any dialog or starting an
                                        // activity. The spinner is then not dismissed here.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        String status,data, stagestatus, rem_time;

                                        try
                                        {
                                            // The spinner is dismissed before any branch, so it is
                                            // gone on success, on network error and on a bad
                                            // reply.
                                            progressDialog.dismiss();
                                            // No response when the request failed
                                            if (response == null) {
                                                // On a network error the clear dialog stays open
                                                // with the yes button visible, so the user can
                                                // retry.
                                                Toast.makeText(Stage70.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            JSONObject jsonObject = new JSONObject(response);

                                            // getString throws JSONException when a key is
                                            // missing, so status, data and stagestatus are
                                            // required. stagetime is optional and stays null when
                                            // it is absent.
                                            status = jsonObject.getString("status");
                                            data = jsonObject.getString("data");
                                            stagestatus = jsonObject.getString("stagestatus");
                                            rem_time = null;
                                            if (jsonObject.has("stagetime")) {
                                                rem_time = jsonObject.getString("stagetime");
                                            }
                                            // org.json getString throws rather than return null,
                                            // so this test passes whenever parsing reached this
                                            // point.
                                            if (jsonObject.getString("status") != null) {

                                                // For status 1, data holds a second JSON document.
                                                // All five of its keys must be present before
                                                // anything is saved, because a missing one throws
                                                // before editor.apply.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject jsonObject2 = new JSONObject(data);
                                                    String amount = jsonObject2.getString("amount");
                                                    String totalCoin = jsonObject2.getString("total_coin");
                                                    String stage_clear = jsonObject2.getString("clearstage");
                                                    String stage_skip = jsonObject2.getString("skipstage");
                                                    String stage_pay = jsonObject2.getString("pay");
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stage_pay);
                                                    editor.apply();
                                                    // stagestatus 1 moves on to Stage79. Any other value
                                                    // stores REMTIME and returns to the main menu. When
                                                    // stagetime was absent, putString with null removes
                                                    // the REMTIME key.
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent intent = new Intent(Stage70.this, Stage79.class);
                                                        startActivity(intent);
                                                        // The dialog is dismissed before finish so its
                                                        // window does not outlive the activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor2.putString("play2earn.SHARED_PREFS.REMTIME", rem_time);
                                                        editor2.apply();
                                                        Intent intent = new Intent(Stage70.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }

                                                } else {
                                                    // Any status other than 1 still moves on to Stage79,
                                                    // but leaves the cached preferences unchanged.
                                                    Intent intent = new Intent(Stage70.this, Stage79.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        }catch (JSONException e1){
                                            // On a malformed reply it shows a toast and stays on
                                            // the screen. The spinner was already dismissed above.
                                            e1.printStackTrace();
                                            Toast.makeText(Stage70.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                clearTask.execute();
                            }

                            // b() and d() have empty bodies in this listener. nextConfirmed is
                            // neither set nor read on this path.
                            @Override
                            public void b() {

                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });
                // Widens the dialog window to full width with content height, applied after show.
                dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Shows the game-over dialog. Its only button dismisses it and restarts the puzzle,
            // with no server call.
            @Override
            public void onGameOver() {
                //--This method is called when user failed to solve the puzzle--\\

                final Dialog dialog = new Dialog(Stage70.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                dialog.show();

                Button button_yes = dialog.findViewById(R.id.btn);

                button_yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawLayout.restartGame();
                    }
                });
                dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int noSteps) {

                //--Updates the step count--\\

                stepText.setText("" + noSteps);
            }

            // The int passed in is shown as-is in the time label.
            @Override
            public void onTimeChanged(int noSteps) {
                //--Updates the time display--\\
                timeText.setText("" + noSteps);
            }
        });

        // Returns to the main menu and finishes, so this screen's puzzle state is dropped.
        menuButton = findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage70.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the puzzle in place. The game-over path calls restartGame instead.
                jigsawLayout.resetPuzzle();
            }
        });

        //---Next Stage---\\

        nextButton = findViewById(R.id.nextstage);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same ad-then-report pattern as the clear dialog. Here the report starts
                // only from onAdClosed.
                interstitialAd = new InterstitialAd(Stage70.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // The body of b() sets the flag that gates the report in onAdClosed.
                        nextConfirmed = "yes";
                    }

                    @Override
                    public void d() {
                        // The body of d() sets the same flag, so either method is enough to allow
                        // the report.
                        nextConfirmed = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // Reports only when b() or d() has set nextConfirmed to "yes". Otherwise
                        // closing the ad does nothing.
                        if (nextConfirmed.equals("yes")) {
                            clearTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage70.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    return request(params);
                                }

                                @Override
                                protected void onPostExecute(String response) {
                                    handleResponse(response);
                                }

                                // Same request as the clear path except the mode parameter, so
                                // both paths share the URL, timeouts and null-on-IOException
                                // result.
                                protected String request(String... strings) {
                                    String response = null;
                                    HttpURLConnection urlConnection = null;
                                    try {
                                        URL url = new URL("https://server.example/puzzle/");

                                        urlConnection = (HttpURLConnection) url.openConnection();

                                        urlConnection.setReadTimeout(10000);
                                        urlConnection.setConnectTimeout(15000);
                                        urlConnection.setRequestMethod("POST");
                                        urlConnection.setDoInput(true);
                                        urlConnection.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "70");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = urlConnection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                        StringBuilder sb = new StringBuilder();

                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        reader.close();
                                        return sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (urlConnection != null) {
                                            urlConnection.disconnect();
                                        }
                                    }
                                    return response;
                                }

                                // Mirrors the clear handler, but no dialog is dismissed because
                                // none is open on this path.
                                protected void handleResponse(String response) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    String status,data, stagestatus, rem_time;

                                    try
                                    {
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (response == null) {
                                            Toast.makeText(Stage70.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(response);

                                        status = jsonObject.getString("status");
                                        data = jsonObject.getString("data");
                                        stagestatus = jsonObject.getString("stagestatus");
                                        rem_time = null;
                                        if (jsonObject.has("stagetime")) {
                                            rem_time = jsonObject.getString("stagetime");
                                        }
                                        if (jsonObject.getString("status") != null) {

                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jsonObject2 = new JSONObject(data);
                                                String amount = jsonObject2.getString("amount");
                                                // total_coin is read but not stored. A missing key
                                                // still throws and aborts like the others.
                                                jsonObject2.getString("total_coin");
                                                String stage_clear = jsonObject2.getString("clearstage");
                                                String stage_skip = jsonObject2.getString("skipstage");
                                                String stage_pay = jsonObject2.getString("pay");
                                                // Writes four keys. TOTAL_COIN keeps its previously
                                                // cached value on this path.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stage_pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                editor.apply();
                                                // stagestatus 1 moves on to Stage79. Any other value
                                                // stores REMTIME, possibly null, and returns to the
                                                // main menu.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent intent = new Intent(Stage70.this, Stage79.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", rem_time);
                                                    editor2.apply();
                                                    Intent intent = new Intent(Stage70.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            } else {
                                                // As on the clear path, a status other than 1 moves
                                                // on to Stage79 without saving anything.
                                                Intent intent = new Intent(Stage70.this, Stage79.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    }catch (JSONException e1){
                                        e1.printStackTrace();
                                        Toast.makeText(Stage70.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute();
                        }
                    }
                });
            }
        });

        //---Open App Information---\\

        if (openApp.equals("")) {
            // On first launch, when OPEN_APP is "", the key is set to "yes" before the intro is
            // shown, so the intro appears only once even if the user leaves before tapping.
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            dialog.show();

            ImageView button_play = dialog.findViewById(R.id.btn);

            button_play.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The intro dialog fills the screen in both directions.
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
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
        // The settings item is consumed and does nothing further.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view so it can suspend its own state while the activity
        // is not in front.
        jigsawLayout.pauseGame();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume that pairs with pauseGame in onPause.
        jigsawLayout.resumeGame();
    }

    /**
     * Shows the current interstitial only if it reports loaded. Its callers run from onAdLoaded,
     * so this normally holds.
     */
    private void showInterstitial() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
