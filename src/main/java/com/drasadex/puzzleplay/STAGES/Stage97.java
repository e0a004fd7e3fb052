/*
 * Runs stage 97 of a jigsaw game: it reads the player's balance, ad unit ids and stage pay from a
 * private preference file, shows a banner ad, and listens to the puzzle view for step, time, loss
 * and solve events. A solve opens a reward dialog whose confirm button, revealed after a
 * countdown, loads a full-screen ad; closing that ad posts a clear request with mode 0 from a
 * background task. The next-stage button also loads a full-screen ad, but sends a mode 1 request
 * only after one of two ad callbacks has set a flag. Each successful reply is written back to the
 * same preference file, and the screen then moves to Stage98 or the main menu and finishes itself.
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
import com.drasadex.puzzleplay.view10.GameListener;
import com.drasadex.puzzleplay.view10.Stage_97Image;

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
 * The solve flow and the next-stage flow share the interstitialAd, progressDialog and clearTask
 * fields, and each flow overwrites them, so only the most recent ad, spinner and task are
 * reachable from the activity.
 */
public class Stage97 extends Activity {
    private Stage_97Image jigsaw;
    private TextView levelText, stepText, timeText,earnedText;
    ImageView menuIcon;
    InterstitialAd interstitialAd;
    private ImageView menuButton, resetButton,nextStageButton;
    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    /**
     * These values are copied from preferences once, in onCreate, and are not read again, so a
     * clear reply that rewrites the keys does not change them on this screen. nextStageReady
     * starts out null and is assigned only by the next-stage ad listener.
     */
    String openApp, userId, signupAmount,bottomAdId,fullscreenAdId,stagePay,nextStageReady;
    /**
     * The one request built in onCreate is reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    AsyncTask<String, String, String> clearTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage97_screen);
        // All keys are in the single private file "play2earn.SHARED_PREFS", and a missing key
        // reads as an empty string. On a first launch, for example, OPEN_APP comes back as "",
        // which triggers the intro dialog at the end of onCreate.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        // The cast requires the jigsawLayout view in stage97_screen to be a Stage_97Image; any
        // other type fails with a ClassCastException before the screen appears.
        jigsaw = (Stage_97Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows the stored SIGNUP_AMOUNT as the balance. A successful clear reply overwrites this
        // key, so the new value appears on whatever screen reads it next.
        earnedText.setText(signupAmount);
        levelText.setText("97");
        // The banner is built in code and added to the adMobView placeholder, which the cast below
        // requires to be a RelativeLayout. Its unit id is the AD_ID_BOTTOM preference.
        View adview = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adview).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Opens DialogActivity on top of this screen without finishing it, so going back returns
        // to the running puzzle.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage97.this, DialogActivity.class);
                startActivity(intent);
            }
        });
        // Every puzzle event reaches this screen through this listener: the two counters, the loss
        // dialog and the reward dialog that starts a clear request.
        jigsaw.setImageListener(new GameListener() {
            @Override
            public void onPuzzleSolved() {
                // The reward dialog can't be closed with back or by touching outside it. It stays
                // up until handleClearResult moves to another screen and dismisses it, or until
                // the activity ends.
                final Dialog dialog = new Dialog(Stage97.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams lWindowParams = dialog.getWindow().getAttributes();
                // The animation style is written into the attribute object returned by
                // getAttributes, before show() is called.
                lWindowParams.windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);
                // Chooses the reward text from the STAGE_PAY value read at startup. "0" gives the
                // 10-coin text, and any other value, including an empty string, gives the 5-coin
                // text.
                if(stagePay.equals("0")){
                    coinText.setText("Earned 10 Coins from this question.");
                }else{
                    coinText.setText("Earned 5 Coins from this question.");
                }
                // Both buttons come from the cleargame layout. The dummy shows the countdown, and
                // the confirm button is made visible and the dummy removed only in onFinish.
                final Button confirmButton = (Button) dialog.findViewById(R.id.btn);
                final Button dummyButton = (Button) dialog.findViewById(R.id.btndummy);
                // The real button only appears after a 10 second countdown.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division truncates, so 7,400 ms left shows "Wait for: 7".
                        String timeLeft = String.valueOf(millisUntilFinished / 1000);
                        dummyButton.setText("Wait for: " + timeLeft);
                    }

                    @Override
                    public void onFinish() {
                        confirmButton.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);
                    }

                }.start();

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap creates and loads a fresh interstitial and replaces the field.
                        // The ad is shown from onAdLoaded, and the clear request runs from
                        // onAdClosed.
                        interstitialAd = new InterstitialAd(Stage97.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                showInterstitial();
                            }
                            @Override
                            public void b() {

                            }
                            @Override
                            public void onAdClosed() {
                                // Standard AsyncTask order applies: onPreExecute shows the spinner
                                // on the UI thread, doInBackground runs the POST off it, and
                                // onPostExecute hands the body back to the UI thread.
                                clearTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected String doInBackground(String... params) {
                                        return requestClearStage(params);
                                    }
                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleClearResult(result);
                                    }
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The spinner is kept in the shared field so
                                        // handleClearResult can dismiss it. It is not cancelable,
                                        // so the user waits for the reply or the timeout.
                                        progressDialog = new ProgressDialog(Stage97.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                    // Returns the full response body, or null when an IOException
                                    // occurs. That includes a malformed URL, a 15 s connect
                                    // timeout, a 10 s read timeout, or an HTTP error status, which
                                    // makes getInputStream throw.
                                    protected String requestClearStage(String... params) {
                                        String response = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://api.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            // Produces a form body such as
                                            // action=clearstages&uid=<id>&mode=0&stage=97. The
                                            // solve path sends mode 0 and the next-stage button
                                            // sends mode 1.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage","97");
                                            // getEncodedQuery returns the percent-encoded pairs
                                            // without a leading "?", and that text is written as
                                            // the POST body.
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            // Closing the writer completes the body before the
                                            // reply is read.
                                            writer.close();
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;
                                            // Each line is re-joined with "\n", so the body ends
                                            // with a newline. The JSON parser ignores that
                                            // trailing whitespace.
                                            while ((line = reader.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            reader.close();
                                            return sb.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        // Reached only after an IOException, when the method
                                        // returns null.
                                        return response;
                                    }

                                    protected void handleClearResult(String result) {
                                        // The task can complete after the activity has been
                                        // destroyed. Returning here avoids touching dialogs and
                                        // starting screens from a dead activity.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // The spinner is dismissed first, so every outcome
                                            // below hides it, including the error toasts.
                                            progressDialog.dismiss();
                                            // null means the request failed. After the toast, the
                                            // reward dialog stays open with its confirm button
                                            // visible, so tapping it again loads a new ad and
                                            // resends the request.
                                            if (result == null) {
                                                Toast.makeText(Stage97.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // If status, data or stagestatus is missing, getString
                                            // throws a JSONException and the catch shows a toast.
                                            // stagetime is optional and stays null when absent.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            // getString coerces a nested object to its JSON text,
                                            // so re-parsing data works whether the server sends an
                                            // object or a string containing one.
                                            String data = jsonObject.getString("data");
                                            String nextStage = jsonObject.getString("stagestatus");
                                            String remainingTime = null;
                                            if (jsonObject.has("stagetime")) {
                                                remainingTime = jsonObject.getString("stagetime");
                                            }
                                            if (jsonObject.getString("status") != null) {
                                                // A status of "1" saves the reward and chooses the
                                                // next screen. Any other number skips saving and
                                                // goes to Stage98 anyway.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject datas = new JSONObject(data);
                                                    String amount = datas.getString("amount");
                                                    String totalcoin = datas.getString("total_coin");
                                                    String clearStage = datas.getString("clearstage");
                                                    String skipStage = datas.getString("skipstage");
                                                    String pay = datas.getString("pay");
                                                    // All five keys go into one editor. apply() updates
                                                    // the in-memory preferences at once and writes to
                                                    // disk later, so the next screen's reads already see
                                                    // the new amount and pay.
                                                    SharedPreferences.Editor clearEdit =
                                                            getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    clearEdit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    clearEdit.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
                                                    clearEdit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    clearEdit.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    clearEdit.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    clearEdit.apply();
                                                    // A stagestatus of "1" moves on to Stage98. Any
                                                    // other value, for example "0", stores stagetime as
                                                    // REMTIME and returns to the main menu.
                                                    if (Integer.parseInt(nextStage) == 1) {
                                                        Intent intent = new Intent(Stage97.this, Stage98.class);
                                                        startActivity(intent);
                                                        // The reward dialog is dismissed before finish() so
                                                        // its window is closed along with the activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    }else {
                                                        SharedPreferences.Editor cleartimeEdit =
                                                                getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        cleartimeEdit.putString("play2earn.SHARED_PREFS.REMTIME", remainingTime);
                                                        cleartimeEdit.apply();
                                                        Intent intent = new Intent(Stage97.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();

                                                    }
                                                } else {
                                                    Intent intent = new Intent(Stage97.this, Stage98.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage97.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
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
                // Makes the reward dialog span the full screen width with wrap-content height.
                // This is applied to the window after it is shown.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Concatenating with "" turns the int count into text, so a step count of 12
                // displays as "12".
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int seconds) {
                timeText.setText(seconds + "");
            }

            @Override
            public void onGameOver() {
                // The loss dialog is also non-cancelable. Its single button is the only way out,
                // and that button restarts the puzzle.
                final Dialog dialog = new Dialog(Stage97.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams lWindowParams = dialog.getWindow().getAttributes();
                lWindowParams.windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button confirmButton = (Button) dialog.findViewById(R.id.btn);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Restarting goes through restartGame, while the reset button calls a
                        // separate resetPuzzle on the same view.
                        jigsaw.restartGame();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting the menu removes this stage from the back stack, so
                // back from the menu does not return to it.
                Intent intent = new Intent(Stage97.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jigsaw.resetPuzzle();
            }
        });
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the solve flow, each tap builds a new interstitial, replaces the field and
                // shows the ad from onAdLoaded.
                interstitialAd = new InterstitialAd(Stage97.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }
                    @Override
                    public void b() {
                        // b() and d() both set the flag that onAdClosed checks. Nothing resets the
                        // flag, so once it is "yes" it stays "yes" for later taps on this screen.
                        nextStageReady="yes";
                    }
                    @Override
                    public void d() {
                        nextStageReady="yes";
                    }
                    @Override
                    public void onAdClosed() {
                        // The clear request is sent only when one of those two callbacks ran
                        // before the ad closed.
                        if(nextStageReady.equals("yes")){
                            clearTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected String doInBackground(String... params) {
                                    return requestClearStage(params);
                                }
                                @Override
                                protected void onPostExecute(String result) {
                                    handleClearResult(result);
                                }
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // This spinner also goes into the shared field that
                                    // handleClearResult dismisses.
                                    progressDialog = new ProgressDialog(Stage97.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                                protected String requestClearStage(String... params) {
                                    String response = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://api.example/puzzle/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        // Same form body as the solve path but with mode 1, for
                                        // example action=clearstages&uid=<id>&mode=1&stage=97.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage","97");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;
                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        reader.close();
                                        // Returns the joined body; the finally block still
                                        // disconnects before the return completes.
                                        return sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return response;
                                }

                                protected void handleClearResult(String result) {
                                    // Same guard as the solve path: a reply that arrives after the
                                    // activity is destroyed is dropped.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage97.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Only status and data are required here. stagestatus and
                                        // stagetime are not read, so both outcomes lead to
                                        // Stage98.
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject datas = new JSONObject(data);
                                                String amount = datas.getString("amount");
                                                // total_coin is read but not saved. Its key must
                                                // still be present, or getString throws and the
                                                // toast is shown instead of moving on.
                                                datas.getString("total_coin");
                                                String clearStage = datas.getString("clearstage");
                                                String skipStage = datas.getString("skipstage");
                                                String pay = datas.getString("pay");
                                                // Four keys are saved here; TOTAL_COIN and REMTIME
                                                // are left as they were.
                                                SharedPreferences.Editor clearEdit =
                                                        getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                clearEdit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                clearEdit.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                clearEdit.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                clearEdit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                clearEdit.apply();
                                                Intent intent = new Intent(Stage97.this, Stage98.class);
                                                startActivity(intent);
                                                // There is no reward dialog in this flow, so
                                                // finish() alone ends the screen.
                                                finish();
                                            } else {
                                                Intent intent = new Intent(Stage97.this, Stage98.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage97.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute();

                        }

                    }
                });


            }
        });
        // The intro dialog is shown only until the OPEN_APP flag has been stored.
        if(openApp.equals("")){
            // The flag is written before the intro is shown, so the intro does not appear again
            // even if the user leaves without closing it.
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog introDialog = new Dialog(this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams lWindowParams = introDialog.getWindow().getAttributes();
            lWindowParams.windowAnimations = R.style.DialogAnimation_2;
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);
            introDialog.show();
            ImageView introCloseButton = (ImageView) introDialog.findViewById(R.id.btn);
            introCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    introDialog.dismiss();
                }
            });
            // Unlike the game dialogs, the intro fills the whole screen in both directions.
            introDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main; returning true lets the menu be displayed.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view whenever the activity leaves the foreground.
        // onResume forwards the matching resume when it returns.
        jigsaw.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsaw.resumeGame();
    }
    /**
     * Reads the shared field, so it acts on the most recently created interstitial. The isLoaded
     * check skips show() when that ad has not finished loading.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
