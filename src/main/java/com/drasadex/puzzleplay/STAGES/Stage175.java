/*
 * Runs puzzle stage 175 and reports its completion to a remote server. onCreate reads user and ad
 * settings from shared preferences, shows a bottom banner, and wires the puzzle view's listener to
 * the step and time text and to the solved and game-over dialogs. Solving shows a non-cancelable
 * dialog whose button appears after a ten-second countdown. That button loads an interstitial and,
 * when it closes or fails to load, posts a "clearstages" request with mode "0". The next-stage
 * button posts the same request with mode "1", but only after b() or d() has set adClosedFlag.
 * Both replies overwrite stored preferences and then open Stage176 or Main_Menu and finish this
 * activity.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.view18.Stage_175Image;
import com.drasadex.puzzleplay.view18.JigsawImageListener;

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

public class Stage175 extends Activity{

    /**
     * Puzzle view whose listener drives the step and time text and the solved and game-over
     * dialogs. It is paused and resumed with the activity and restarted or reset from the buttons.
     */
    private Stage_175Image jigsawLayout;
    /**
     * earnedText is set once in onCreate from the stored amount. A successful reply writes the new
     * amount only to preferences, and the activity then finishes without updating this text.
     */
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton, resetButton, nextStageButton;
    /**
     * A new instance is created on every tap of either the solved-dialog button or the next-stage
     * button. showInterstitial reads this field, so it always acts on the most recent one.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    ImageView menuView;
    private SharedPreferences prefs;
    /**
     * stagePay picks the solved-dialog message: "0" shows the 10-coin text and any other value
     * shows the 5-coin text. adClosedFlag starts unset and is only ever assigned "yes", by b() or
     * d() in the next-stage listener. The next-stage onAdClosed submits only when it holds "yes",
     * and nothing resets it afterwards.
     */
    String stagePay,adClosedFlag;
    /**
     * Shared by both request tasks. It is created in onPreExecute and dismissed in handleResponse,
     * so a newer task replaces the reference held by an older one.
     */
    private ProgressDialog progressDialog ;
    AsyncTask<String, String, String> submitTask;
    /**
     * Read once in onCreate. A missing key yields "", so these fields start non-null.
     */
    String openApp, userId, signupAmount, fullscreenAdId,bottomAdId;

    /**
     * Builds the screen, loads preferences and the banner, and attaches every listener. On first
     * launch it also shows the intro dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which look up views inside
        // it.
        setContentView(R.layout.stage175_screen);

        // The later writes use the same file name and keys, so values stored by the replies here
        // are what this and other screens read on their next onCreate.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        jigsawLayout = (Stage_175Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuView = (ImageView) findViewById(R.id.menu);

        // Shows the stored amount as text. The level label is fixed to this stage's number.
        earnedText.setText(signupAmount);
        levelText.setText("175");

        // Load the bottom banner ad into its container.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.adMobView);

        // The banner's ad unit comes from the AD_ID_BOTTOM preference. The view is added to the
        // adMobView container before loading.
        AdView adView = new AdView(Stage175.this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        layout.addView(adView);

        // This same request object is reused later by both interstitial loads.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing this activity, unlike menuButton below,
        // which leaves for Main_Menu.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage175.this, DialogActivity.class);
                startActivity(intent);

            }
        });

        // Receives puzzle events. onSolved and onGameOver open modal dialogs, and the other two
        // callbacks mirror counters into text views.
        jigsawLayout.setImageListener(new JigsawImageListener() {
            @Override
            public void onSolved() {
                // Back and outside taps are disabled, so the only way out of this dialog is its
                // button, which stays hidden until the countdown ends.
                final Dialog dialog = new Dialog(Stage175.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);
                // For example, a stored STAGE_PAY of "0" shows the 10-coin line, while "1" or ""
                // shows the 5-coin line.
                if(stagePay.equals("0")){
                    coinText.setText("Earned 10 Coins from this question.");
                }else{
                    coinText.setText("Earned 5 Coins from this question.");
                }

                final Button button = (Button) dialog.findViewById(R.id.btn);
                final Button dummyButton = (Button) dialog.findViewById(R.id.btndummy);

                // Runs 10000 ms with 1000 ms ticks. Each tick shows the remaining milliseconds
                // divided by 1000 with integer truncation, so 7600 ms shows "Wait for: 7".
                // onFinish then swaps the placeholder for the real button.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        dummyButton.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        button.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);
                    }
                }.start();
                // Each tap creates and loads a fresh interstitial. The stage-clear request is sent
                // from the ad callbacks below, not from this handler directly.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interstitialAd = new InterstitialAd(Stage175.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Shows the ad only if it reports itself loaded.
                                showInterstitial();
                            }

                            // Left empty in this path, so adClosedFlag is not involved when the
                            // stage is solved.
                            @Override
                            public void b() {
                            }

                            @Override
                            public void onAdClosed() {
                                // Builds and starts the request task. onPreExecute and
                                // onPostExecute run on the UI thread, and doInBackground runs on a
                                // worker thread.
                                submitTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage175.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {
                                        return requestClearStage(params);
                                    }

                                    // Sends a form-encoded POST and returns the whole response
                                    // body, with "\n" after every line. It returns null if any
                                    // IOException occurs while connecting, writing or reading.
                                    // Timeouts are 15 s to connect and 10 s per read.
                                    protected String requestClearStage(String... params) {
                                        String res = null;

                                        URL url;
                                        HttpURLConnection conn = null;
                                        try {
                                            url = new URL("https://www.server.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000 /*milliseconds*/);
                                            conn.setConnectTimeout(15000 /*milliseconds*/);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // The form fields are action, the stored uid, mode "0"
                                            // for this solved path ("1" in the next-stage path),
                                            // and the fixed stage number.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "175");

                                            // getEncodedQuery yields the percent-encoded pairs
                                            // without a leading "?", for example
                                            // "action=clearstages&uid=42&mode=0&stage=175", which
                                            // is sent as the request body.
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            // The body must be fully written and closed before
                                            // getInputStream, which is what actually reads the
                                            // reply.
                                            writer.close();

                                            // With HttpURLConnection, getInputStream throws for
                                            // error status codes such as 404 or 500. That
                                            // exception lands in the catch below and leaves res
                                            // null.
                                            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line;
                                            while ((line = in.readLine()) != null) {
                                                sb.append(line);
                                                sb.append("\n");
                                            }
                                            in.close();

                                            // The added trailing newline does not stop the
                                            // JSONObject parse, which skips trailing whitespace.
                                            res=sb.toString();

                                        } catch (IOException e) {
                                            // The exception is only logged. A null result is how
                                            // handleResponse learns that the request failed.
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on success and on failure. conn is null only if
                                            // openConnection itself threw.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return res;
                                    }

                                    @Override
                                    protected void onPostExecute(String response) {
                                        handleResponse(response);
                                    }

                                    // Parses the reply and routes to the next screen. It exits
                                    // early if the activity has already been destroyed while the
                                    // request ran, so no dialog or toast is shown on a dead
                                    // window.
                                    protected void handleResponse(String res) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // Dismissed before any branch, so the spinner is gone
                                            // on every outcome below, including the JSON error
                                            // path.
                                            progressDialog.dismiss();
                                            // Request failed; nothing to parse.
                                            if (res == null) {
                                                // The solved dialog is left open with its button
                                                // visible, so tapping it again reloads an ad and
                                                // resends the request.
                                                Toast.makeText(Stage175.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // "status", "data" and "stagestatus" are required, and
                                            // getString throws JSONException if one is missing.
                                            // "stagetime" is optional. "data" is read as a string
                                            // and then parsed again as its own object.
                                            JSONObject json = new JSONObject(res);
                                            String status = json.getString("status");
                                            String data = json.getString("data");
                                            String stagestatus = json.getString("stagestatus");
                                            String remtime = null;
                                            if(json.has("stagetime")){
                                                remtime = json.getString("stagetime");
                                            }
                                            if (json.getString("status") != null) {
                                                // Only status 1 stores anything. In that case all
                                                // five fields inside data are required.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject dataobj = new JSONObject(data);
                                                    String amount = dataobj.getString("amount");
                                                    String totalcoin = dataobj.getString("total_coin");
                                                    String clearstage = dataobj.getString("clearstage");
                                                    String skipstage = dataobj.getString("skipstage");
                                                    String pay = dataobj.getString("pay");

                                                    // These writes overwrite the values read in
                                                    // onCreate, including STAGE_PAY, which decides the
                                                    // coin message on the next stage's solved dialog.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    editor.apply();

                                                    // stagestatus 1 moves on to Stage176. Any other
                                                    // value stores REMTIME and returns to Main_Menu. For
                                                    // example,
                                                    // {"status":"1","stagestatus":"0","stagetime":"120",...}
                                                    // saves the data fields, sets REMTIME to "120" and
                                                    // opens Main_Menu.
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent i = new Intent(Stage175.this, Stage176.class);
                                                        startActivity(i);
                                                        // The solved dialog is dismissed before finish so it
                                                        // does not remain attached to the finishing
                                                        // activity's window.
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor6 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // Writing null, when the reply has no stagetime,
                                                        // removes the REMTIME key instead of storing a
                                                        // value.
                                                        editor6.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
                                                        editor6.apply();
                                                        Intent i = new Intent(Stage175.this, Main_Menu.class);
                                                        startActivity(i);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    // A status other than 1 still advances to Stage176,
                                                    // but leaves every stored preference unchanged.
                                                    Intent i = new Intent(Stage175.this, Stage176.class);
                                                    startActivity(i);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException je) {
                                            // A malformed or incomplete reply only shows a toast.
                                            // The solved dialog stays open so the request can be
                                            // retried from its button.
                                            je.printStackTrace();
                                            Toast.makeText(Stage175.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                submitTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });

                // The window is sized after show(), stretching the dialog to full width with its
                // height fitted to its content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // The puzzle reports its move count, which is shown as plain decimal text.
            @Override
            public void onStepChanged(int step) {
                stepText.setText("" + step);
            }

            // The reported time is shown as it arrives, with no formatting.
            @Override
            public void onTimeChanged(int time) {
                timeText.setText("" + time);
            }

            // Shows a non-cancelable game-over dialog. Its button closes the dialog and calls
            // restart() on the puzzle view.
            @Override
            public void onGameOver() {
                final Dialog dialog = new Dialog(Stage175.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button button = (Button) dialog.findViewById(R.id.btn);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawLayout.restart();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Leaves for Main_Menu and finishes this activity, so pressing back does not return to
        // this stage.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage175.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls reset() on the puzzle view and stays on this screen.
                jigsawLayout.reset();
            }
        });

        // Skips ahead through an interstitial. Unlike the solved path, this listener has no
        // onAdFailedToLoad override, and onAdClosed submits only when b() or d() has already set
        // adClosedFlag.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd = new InterstitialAd(Stage175.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }

                    // Marks the flag that onAdClosed checks before submitting.
                    @Override
                    public void b() {
                        adClosedFlag = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // The flag is never cleared, so once set, every later close from any
                        // interstitial in this listener path also submits.
                        if(adClosedFlag.equals("yes")){
                            submitTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage175.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    return requestClearStage(params);
                                }

                                // Same request as the solved path, except that mode is "1" here.
                                protected String requestClearStage(String... params) {
                                    String res = null;

                                    URL url;
                                    HttpURLConnection conn = null;
                                    try {
                                        url = new URL("https://www.server.example/puzzle/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000 /*milliseconds*/);
                                        conn.setConnectTimeout(15000 /*milliseconds*/);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "175");

                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        while ((line = in.readLine()) != null) {
                                            sb.append(line);
                                            sb.append("\n");
                                        }
                                        in.close();
                                        res=sb.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return res;
                                }

                                @Override
                                protected void onPostExecute(String response) {
                                    handleResponse(response);
                                }

                                // Mirrors the solved-path handler, but there is no solved dialog
                                // to dismiss when navigating away.
                                protected void handleResponse(String res) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        // Request failed; nothing to parse.
                                        if (res == null) {
                                            Toast.makeText(Stage175.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject json = new JSONObject(res);
                                        String status = json.getString("status");
                                        String data = json.getString("data");
                                        String stagestatus = json.getString("stagestatus");
                                        String remtime = null;
                                        if(json.has("stagetime")){
                                            remtime = json.getString("stagetime");
                                        }
                                        if (json.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject dataobj = new JSONObject(data);
                                                String amount = dataobj.getString("amount");
                                                // total_coin is still required, since getString
                                                // throws if it is absent, but its value is not
                                                // stored in this path.
                                                dataobj.getString("total_coin");
                                                String clearstage = dataobj.getString("clearstage");
                                                String skipstage = dataobj.getString("skipstage");
                                                String pay = dataobj.getString("pay");

                                                // Stores the same fields as the solved path except
                                                // TOTAL_COIN.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();
                                                // stagestatus 1 advances to Stage176. Otherwise
                                                // REMTIME is stored, or removed when stagetime is
                                                // absent, and Main_Menu opens.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent i = new Intent(Stage175.this, Stage176.class);
                                                    startActivity(i);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor5.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
                                                    editor5.apply();
                                                    Intent i = new Intent(Stage175.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            } else {
                                                // A status other than 1 advances without changing
                                                // stored preferences.
                                                Intent i = new Intent(Stage175.this, Stage176.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException je) {
                                        // A malformed reply shows a toast and leaves the user on
                                        // this screen, so the next-stage button can be tapped
                                        // again.
                                        je.printStackTrace();
                                        Toast.makeText(Stage175.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            submitTask.execute();
                        }
                    }

                    // Sets the same flag as b(), so either callback enables submission on close.
                    @Override
                    public void d() {
                        adClosedFlag = "yes";
                    }
                });
            }
        });

        // OPEN_APP is "" only when the key has never been written. It is set to "yes" before the
        // dialog appears, so the intro shows once across all launches that share this preference.
        if(openApp.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog = new Dialog(Stage175.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView button = (ImageView) dialog.findViewById(R.id.btn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the full screen height as well as the
            // width.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Inflates menu_main into the options menu, and returning true makes it visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        jigsawLayout.pause();
    }

    /**
     * Forwards the resume to the puzzle view, balancing the pause call in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();
    }

    /**
     * Uses whichever interstitial was created last. If it is not loaded, the method returns
     * without showing anything.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
