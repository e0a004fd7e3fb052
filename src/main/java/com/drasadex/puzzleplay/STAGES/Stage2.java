/*
 * Runs the second jigsaw stage and reports a cleared stage to a game server. onCreate reads the
 * user id, coin figures and ad unit ids from the "play2earn.SHARED_PREFS" store, loads a bottom
 * banner ad and wires the puzzle view's callbacks to the step, time and earned labels. A clear is
 * reported in one of two ways. Solving the puzzle opens a reward dialog whose button shows an
 * interstitial ad and then posts mode "0". The next-stage button posts mode "1", but only after an
 * interstitial callback has set adWatched to "yes". Each post runs on an AsyncTask and writes the
 * server's coin values back to the same store before moving to another screen.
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
import android.view.View.OnClickListener;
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
import com.drasadex.puzzleplay.view1.Stage_2Image;
import com.drasadex.puzzleplay.view1.JigsawListener;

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
 * Each post-clear path ends by starting another activity and calling finish(), so an instance
 * serves one attempt at the stage.
 */
public class Stage2 extends Activity {
    /**
     * These labels are filled from the puzzle view's callbacks and from the stored coin amount,
     * not from any state kept here.
     */
    private TextView levelText, stepText, timeText, earnedText;
    private com.drasadex.puzzleplay.view1.Stage_2Image jigsawView;
    private ProgressDialog progressDialog;
    private android.content.SharedPreferences prefs;
    private ImageView menuButton, resetButton, nextStageButton;
    /**
     * All are read once in onCreate and not reloaded. A server update written later only shows on
     * the next launch of a screen. adWatched starts null and is only ever set to "yes".
     */
    String openApp, userId, bottomAdId, fullscreenAdId, signupAmount, stagePay,adWatched;

    /**
     * A single request is built once and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Recreated on each button press. showAdIfLoaded reads this field, so it acts on whichever ad
     * was created last.
     */
    InterstitialAd interstitialAd;
    ImageView menuIcon;
    /**
     * Holds the last clear-stage task started. A new task object is created for each ad close,
     * because an AsyncTask can only be executed once.
     */
    AsyncTask<String, String, String> clearStageTask;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage2_screen);
        // Every key read here and every key written later lives in this one private preferences
        // file. A missing key falls back to an empty string.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // An empty value means the intro dialog has not yet been shown. The check happens at the
        // end of onCreate.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        // The server's "pay" value, saved after each clear. It picks the coin message in the
        // solved dialog: "0" gives 10 coins, anything else gives 5.
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        // The puzzle view reports game over, steps, time and solved through the listener attached
        // below. It also takes pause, resume, reset and restart calls from this activity.
        jigsawView = (com.drasadex.puzzleplay.view1.Stage_2Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the stored amount as given. If nothing has been saved yet, the label is blank.
        earnedText.setText(signupAmount);
        // The level label is fixed text because this activity only plays stage 2.
        levelText.setText("02");
        // The banner is created in code and added to the RelativeLayout placeholder, so the
        // placeholder view must be a RelativeLayout or the cast fails.
        View view = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.g);
        // Uses the stored bottom ad unit id. If none has been saved, the id is an empty string.
        mAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) view).addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens DialogActivity over this screen without finishing it, so the puzzle stays on the
        // back stack.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Stage2.this,DialogActivity.class);
                startActivity(i);
            }
        });

        // Every puzzle event reaches the UI through this listener. The solved callback starts the
        // whole reward, ad and server chain.
        jigsawView.setImageListener(new com.drasadex.puzzleplay.view1.JigsawListener() {
            @Override
            public void onGameOver() {

                // The game-over dialog cannot be cancelled by a back press or an outside touch.
                // Its button is the only way out, and that button restarts the puzzle.
                final Dialog dialog = new Dialog(Stage2.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                // The button is looked up after setContentView on the dialog. Before that, the
                // lookup would find no view.
                Button okbtn = dialog.findViewById(R.id.btn);
                okbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The dialog is dismissed first and the puzzle is restarted after it.
                        jigsawView.restart();
                    }
                });
                // Widens the dialog to full width after show(). Window layout set earlier can be
                // replaced when the dialog is shown.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepsChanged(int steps) {
                // Concatenating with "" turns the int into text, so 12 steps shows as "12".
                stepText.setText("" + steps);
            }

            @Override
            public void onTimeChanged(int timer) {
                timeText.setText("" + timer);
            }

            @Override
            public void onPuzzleSolved() {
                // The solved dialog is also non-cancellable. The final local is captured by the
                // server response handler below, which dismisses it before leaving the screen.
                final Dialog dialog = new Dialog(Stage2.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView text= dialog.findViewById(R.id.coin_text);
                // A string comparison. A stagePay of "0" shows the 10-coin text. An empty value,
                // or any other value, shows the 5-coin text.
                if (stagePay.equals("0")){
                    text.setText("Earned 10 Coins from this question.");
                }else{
                    text.setText("Earned 5 Coins from this question.");
                }
                // Two buttons share the dialog. The dummy button shows the countdown, and the real
                // button is swapped in when the countdown ends.
                final Button okbtn = dialog.findViewById(R.id.btn);
                final Button dumBtn = dialog.findViewById(R.id.btndummy);
                // Counts down for 10 seconds with a tick every second. The OK button only appears
                // after the last tick.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Integer division rounds the seconds down. For example, 7400 ms remaining
                        // shows "Wait for: 7".
                        dumBtn.setText("Wait for: " + millisUntilFinished / 1000);

                    }

                    public void onFinish() {


                        // Showing okbtn and removing dumBtn in one step means only one of the two
                        // is visible at any moment.
                        okbtn.setVisibility(View.VISIBLE);
                        dumBtn.setVisibility(View.GONE);
                    }

                }.start();
                // Each tap builds a new interstitial and asks for an ad. The server is only
                // contacted from onAdClosed, either after the ad is dismissed or after a load
                // failure.
                okbtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        interstitialAd = new InterstitialAd(Stage2.this);

                        interstitialAd.setAdUnitId(fullscreenAdId);
                        // The listener is attached right after loadAd on the same call path, and
                        // its callbacks decide whether the ad is shown.
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // The ad is shown only when isLoaded() reports true, so a load
                                // callback for an ad that is not ready shows nothing.
                                showAdIfLoaded();
                            }

                            @Override
                            public void b() {

                            }

                            @Override
                            public void onAdClosed() {
                                clearStageTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The spinner cannot be cancelled, which blocks the user
                                        // until the response handler dismisses it.
                                        progressDialog = new ProgressDialog(Stage2.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                    }

                                    @Override
                                    protected String doInBackground(String... strings) {
                                        // Runs on a background thread. It returns the raw reply
                                        // body, or null on any IOException.
                                        return requestClearStage(strings);
                                    }

                                    @Override
                                    protected void onPostExecute(String serverResponse) {
                                        handleResponse(serverResponse);
                                    }

                                    // Posts a form-encoded body to the game server and collects
                                    // the reply as text. It is blocking network I/O, so it is only
                                    // called from doInBackground.
                                    protected String requestClearStage(String... params) {
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.game-server.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();

                                            // A connect that takes longer than 15 s, or a read
                                            // that stalls for 10 s, throws an IOException. The
                                            // method then returns null and the handler shows the
                                            // network-error toast.
                                            conn.setReadTimeout(10000 /* milliseconds */);
                                            conn.setConnectTimeout(15000 /* milliseconds */);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            // Both directions must be enabled before
                                            // getOutputStream, so a request body can be sent and a
                                            // reply can be read.
                                            conn.setDoOutput(true);

                                            // Encodes the fields as a query. With uid "42", for
                                            // example, the body is
                                            // action=clearstages&uid=42&mode=0&stage=2.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "2");

                                            // getEncodedQuery drops the leading "?", which leaves
                                            // a plain application/x-www-form-urlencoded body.
                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            // Closing the writer finishes the request body before
                                            // the response stream is opened.
                                            writer.close();

                                            // getInputStream throws an IOException on an HTTP
                                            // error status, so error replies are reported as null
                                            // and not parsed.
                                            BufferedReader in = new BufferedReader(
                                                    new InputStreamReader(conn.getInputStream()));

                                            StringBuilder sb = new StringBuilder();
                                            String line = null;
                                            // readLine strips line endings, so a newline is added
                                            // after each line. A reply of "{" and "}" becomes
                                            // "{\n}\n", and JSONObject ignores that whitespace.
                                            while ((line = in.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            in.close();

                                            return sb.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return null;
                                        } finally {
                                            // Runs on success and on failure, so the connection is
                                            // released on both paths.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                    }

                                    protected void handleResponse(String response) {
                                        // The activity may have been destroyed while the request
                                        // ran. In that case, dismissing dialogs or starting
                                        // activities is skipped.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // The spinner is closed before any parsing, so it also
                                            // goes away on the network-error and bad-JSON paths.
                                            progressDialog.dismiss();
                                            // request failed, nothing to parse
                                            if (response == null) {
                                                Toast.makeText(Stage2.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // "status", "data" and "stagestatus" are required. If
                                            // any of them is missing, getString throws a
                                            // JSONException, and the catch shows the server-reply
                                            // toast.
                                            JSONObject jObj = new JSONObject(response);
                                            String msg = jObj.getString("status");
                                            String data = jObj.getString("data");
                                            String stageStatus = jObj.getString("stagestatus");
                                            String timer=null;
                                            // "stagetime" is optional. Without it, timer stays
                                            // null, and that null is what is stored under REMTIME
                                            // below.
                                            if (jObj.has("stagetime")) {
                                                timer = jObj.getString("stagetime");
                                            }
                                            if (jObj.getString("status") != null) {
                                                // A status of 1 means success. "data" is itself a
                                                // JSON string, and the coin fields are parsed from
                                                // it.
                                                if (Integer.parseInt(msg) == 1) {
                                                    JSONObject data1 = new JSONObject(data);
                                                    String amount = data1.getString("amount");
                                                    String totalCoin = data1.getString("total_coin");
                                                    String clearedStage = data1.getString("clearstage");
                                                    String skipStageACoin = data1.getString("skipstage");
                                                    String stagePCoin = data1.getString("pay");
                                                    // Saves all five server values in one apply(). The
                                                    // next screen then reads the updated amount, pay and
                                                    // stage counts from the same store.
                                                    android.content.SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearedStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStageACoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePCoin);
                                                    editor.apply();
                                                    // A stagestatus of 1 moves on to Stage8. Any other
                                                    // value stores the remaining time and returns to the
                                                    // main menu.
                                                    if (Integer.parseInt(stageStatus) == 1) {


                                                        Intent i = new Intent(Stage2.this, Stage8.class);
                                                        startActivity(i);
                                                        // The solved dialog is dismissed before finish(), so
                                                        // the window is not left attached to a finishing
                                                        // activity.
                                                        dialog.dismiss();
                                                        finish();

                                                    } else {
                                                        // REMTIME is written in its own apply() after the
                                                        // coin values, and only on the branch that returns
                                                        // to the menu.
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", timer);
                                                        editor1.apply();
                                                        Intent i = new Intent(Stage2.this, Main_Menu.class);
                                                        startActivity(i);
                                                        dialog.dismiss();
                                                        finish();
                                                    }

                                                } else {
                                                    // When the status is not 1, nothing is saved and the
                                                    // flow still goes to Stage8 with the dialog closed.
                                                    Intent i = new Intent(Stage2.this, Stage8.class);
                                                    startActivity(i);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            // JSON error
                                            e.printStackTrace();
                                            Toast.makeText(Stage2.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // execute() is called with no arguments, so params is an empty
                                // array, and the request only uses fields from the activity.
                                clearStageTask.execute();

                            }



                            @Override
                            public void d() {

                            }
                        });
                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Returns to the main menu and finishes this screen without any server call or ad.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(Stage2.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
               // Calls reset() on the view. This is the view method, not restart(), which the
               // game-over dialog uses.
               jigsawView.reset();
            }
        });
        // Lets the player skip to the next stage by watching an interstitial. The clear is posted
        // with mode "1", and only if an ad callback marked it as watched.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // A new interstitial replaces the field, and that is the ad showAdIfLoaded then
                // checks.
                interstitialAd = new InterstitialAd(Stage2.this);

                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showAdIfLoaded();
                    }

                    @Override
                    public void b() {
                        // One of the two callbacks that set adWatched to "yes". The close handler
                        // checks this flag before it contacts the server.
                        adWatched="yes";

                    }

                    @Override
                    public void onAdClosed() {
                        // If adWatched is still its initial value, no request is made and the
                        // player stays on this stage.
                        if (adWatched.equals("yes")) {
                            clearStageTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // The same non-cancellable spinner as the solved flow,
                                    // dismissed by handleResponse.
                                    progressDialog = new ProgressDialog(Stage2.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                }

                                @Override
                                protected String doInBackground(String... strings) {
                                    return requestClearStage(strings);
                                }

                                @Override
                                protected void onPostExecute(String serverResponse) {
                                    handleResponse(serverResponse);
                                }

                                // The same POST as the solved flow except the mode value. Its
                                // timeouts and null-on-IOException contract are the same.
                                protected String requestClearStage(String... params) {
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/puzzle/");
                                        conn = (HttpURLConnection) url.openConnection();

                                        conn.setReadTimeout(10000 /* milliseconds */);
                                        conn.setConnectTimeout(15000 /* milliseconds */);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // mode "1" is the only field that differs from the solved
                                        // flow's body. For example,
                                        // action=clearstages&uid=42&mode=1&stage=2.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "2");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader in = new BufferedReader(
                                                new InputStreamReader(conn.getInputStream()));

                                        StringBuilder sb = new StringBuilder();
                                        String line = null;
                                        while ((line = in.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        in.close();

                                        return sb.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return null;
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                }

                                // Follows the same steps as the solved flow's handler, apart from
                                // the screen chosen on a non-1 status. No dialog is open here, so
                                // none is dismissed.
                                protected void handleResponse(String response) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        // request failed, nothing to parse
                                        if (response == null) {
                                            Toast.makeText(Stage2.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jObj = new JSONObject(response);
                                        String msg = jObj.getString("status");
                                        String data = jObj.getString("data");
                                        String stageStatus = jObj.getString("stagestatus");
                                        String timer=null;
                                        if (jObj.has("stagetime")) {
                                             timer = jObj.getString("stagetime");
                                        }

                                        if (jObj.getString("status") != null) {
                                            // A status of 1 saves the coin values. Any other
                                            // status restarts this activity.
                                            if (Integer.parseInt(msg) == 1) {
                                                JSONObject data1 = new JSONObject(data);
                                                String amount = data1.getString("amount");
                                                String totalCoin = data1.getString("total_coin");
                                                String clearedStage = data1.getString("clearstage");
                                                String skipStageACoin = data1.getString("skipstage");
                                                String stagePCoin = data1.getString("pay");
                                                android.content.SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStageACoin);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePCoin);
                                                // The same five keys as the solved flow, written in
                                                // a different order. The order has no effect,
                                                // because they are committed together by a single
                                                // apply().
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearedStage);

                                                editor.apply();
                                                // A stagestatus of 1 goes to Stage8. Any other value
                                                // stores REMTIME, which is null when "stagetime" was
                                                // absent, and opens the main menu.
                                                if (Integer.parseInt(stageStatus) == 1) {


                                                    Intent i = new Intent(Stage2.this, Stage8.class);
                                                    startActivity(i);
                                                    finish();

                                                } else {
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", timer);
                                                    editor1.apply();
                                                    Intent i = new Intent(Stage2.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }

                                            } else {
                                                // A rejected skip starts a new Stage2 and finishes
                                                // this one, which reloads the preference values and
                                                // the puzzle.
                                                Intent i = new Intent(Stage2.this, Stage2.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        // JSON error
                                        e.printStackTrace();
                                        Toast.makeText(Stage2.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearStageTask.execute();
                        }

                    }



                    @Override
                    public void d() {
                        // The second callback that sets the watched flag. Either this one or b()
                        // is enough for the close handler to post the clear.
                        adWatched="yes";
                    }
                });
            }
        });
        // An empty OPEN_APP value means the intro has never been shown. The flag is saved before
        // the dialog is shown, so the intro appears only once.
        if(openApp.equals("")){
            SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor1.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor1.apply();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // A non-cancellable full-screen intro. Its image button is the only way to close it.
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView okbtn = dialog.findViewById(R.id.btn);
            okbtn.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Fills both dimensions after show(), unlike the other dialogs, which only fill the
            // width.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }
    /**
     * Inflates the options menu and returns true so the menu is displayed.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action. Every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Forwards the pause to the puzzle view so it can react while the activity is not in the
     * foreground.
     */
    protected void onPause() {
        super.onPause();
        jigsawView.pause();
    }

    /**
     * Forwards the resume to the puzzle view, matching the pause forwarded in onPause.
     */
    protected void onResume() {
        super.onResume();
        jigsawView.resume();
    }
    /**
     * Shared by both ad flows. Showing only when isLoaded() is true avoids calling show() on an ad
     * that is not ready.
     */
    private void showAdIfLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
