/*
 * Runs puzzle stage 11. It reads the player's stored strings from shared preferences, shows a
 * banner ad, and connects the Stage_11Image view's PuzzleListener callbacks to the step, time and
 * earned labels. Solving the puzzle opens a locked dialog whose OK button appears after a
 * ten-second countdown. Pressing it loads an interstitial, and when that ad closes or fails to
 * load, a background task posts a "clearstages" request with mode 0. The next-stage button posts
 * the same request with mode 1, but only once adWatched is "yes". A parsed reply rewrites the
 * stored values and opens Stage13 or Main_Menu.
 */
package com.drasadex.puzzleplay.STAGES;

import android.app.ActionBar;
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
import com.drasadex.puzzleplay.view2.Stage_11Image;
import com.drasadex.puzzleplay.view2.PuzzleListener;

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
 * The widgets and preference strings are filled once in onCreate. interstitialAd, submitTask and
 * progressDialog are replaced on every ad or submit flow, and showInterstitialAd and the task
 * callbacks always read the most recent instance.
 */
public class Stage11 extends Activity {

    /**
     * The puzzle view itself. Its listener drives the labels and dialogs, the reset button and
     * game-over dialog call reset and restart on it, and onPause/onResume are forwarded to it.
     */
    private Stage_11Image jigsawLayout;

    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;

    /**
     * Read once in onCreate and only used to pick the coin message. The reply handlers declare a
     * local stagePay that shadows this field, so a new pay value goes to preferences but not here.
     */
    String stagePay;
    ImageView menuIcon;

    /**
     * A new progress dialog is created in each task's onPreExecute and dismissed in its
     * onPostExecute, so only the latest task's dialog is referenced.
     */
    private ProgressDialog progressDialog;

    private SharedPreferences prefs;
    /**
     * Every value defaults to "" when its key is absent. An empty openApp triggers the one-time
     * intro dialog. adWatched starts null and is only ever set, to "yes", by the next-stage ad
     * listener.
     */
    String openApp,userId,signupAmount,bottomAdId, fullscreenAdId, adWatched;
    /**
     * Replaced on every OK or next-stage press; showInterstitialAd shows whichever instance was
     * assigned last.
     */
    InterstitialAd interstitialAd;

    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    private ImageView menuButton, resetButton, nextButton;
    /**
     * Holds the submit task most recently started by either ad listener.
     */
    AsyncTask<String,String,String> submitTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage11_screen);

        //SharedPreferences data assigned to varriales
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        // A missing key reads as "", so on first install openApp is empty and stagePay is ""
        // rather than "0", which selects the 5-coin message.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay =prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");

        // The ids come from stage11_screen; the cast requires jigsawLayout to be inflated as a
        // Stage_11Image.
        jigsawLayout = (Stage_11Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText = (TextView)findViewById(R.id.earned);
        menuIcon = (ImageView)findViewById(R.id.menu);

        // Shows the stored SIGNUP_AMOUNT text as it is. Replies update that key in preferences but
        // do not set this label again.
        earnedText.setText(signupAmount);
        levelText.setText("11");

        //Load Bottom Banner Ad
        View layout = findViewById(R.id.adMobView);
        // The banner is built in code and added to the adMobView container. The cast on the
        // following lines requires that view to be a RelativeLayout.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        // The unit id comes from preferences, so it is "" if the key was never stored.
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) layout).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing this activity. The puzzle is paused and
        // resumed around it by onPause and onResume.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage11.this, DialogActivity.class);
                startActivity(i);
            }
        });

        jigsawLayout.setImageListener(new PuzzleListener() {

            @Override
            public void onPuzzleSolved() {
                // Builds the stage-clear dialog. It cannot be cancelled by touch or back, so
                // leaving it goes through the OK button and the submit reply.
                final Dialog dialogGame= new Dialog(Stage11.this);
                dialogGame.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialogGame.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialogGame.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogGame.setContentView(R.layout.cleargame);

                dialogGame.setCanceledOnTouchOutside(false);
                dialogGame.setCancelable(false);

                dialogGame.show();
                TextView coinText = (TextView) dialogGame.findViewById(R.id.coin_text);
                // A pay value of exactly "0" shows 10 coins; anything else, including the ""
                // default, shows 5.
                if(stagePay.equals("0"))
                {
                    coinText.setText("Earned 10 Coins from this question.");
                }
                else
                {
                    coinText.setText("Earned 5 Coins from this question.");
                }

                final Button btnOK = (Button) dialogGame.findViewById(R.id.btn);
                final Button btnOKD = (Button) dialogGame.findViewById(R.id.btndummy);

                // Counts down ten seconds in one-second ticks. The dummy button shows the whole
                // seconds left by integer division, so 4500 ms remaining displays "Wait for: 4".
                new CountDownTimer(10000, 1000) {
                    //reverse order
                    public void onTick(long millisUntilFinished) {
                        btnOKD.setText("Wait for: "+ millisUntilFinished / 1000);
                    }
                    public void onFinish() {
                        // The real OK button is made visible only here, and the dummy button is
                        // removed from layout.
                        btnOK.setVisibility(View.VISIBLE);
                        btnOKD.setVisibility(View.GONE);
                    }
                }.start();
                // Every press builds and loads a new interstitial and sets its listener.
                // onAdLoaded shows the ad, and closing it, or failing to load it, starts the
                // mode-0 submit.
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //******************** Interstitial Ad ***********************
                        interstitialAd = new InterstitialAd(Stage11.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed load goes straight to the close handler, so the stage
                                // is still submitted when no ad can be shown.
                                onAdClosed();
                            }

                            @Override
                            public void b() {

                            }

                            @Override
                            public void onAdClosed() {
                                //Submits data to server
                                submitTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // A non-cancellable spinner blocks input until
                                        // onPostExecute dismisses it.
                                        progressDialog = new ProgressDialog(Stage11.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {
                                        // Stays null when an IOException occurs, which
                                        // onPostExecute turns into the network-error toast.
                                        String responseInfo = null;
                                        HttpURLConnection con = null;
                                        try {
                                            URL url = new URL("https://www.game-server.example/puzzle/");
                                            con = ((HttpURLConnection) url.openConnection());
                                            // The connect timeout is 15 s and the read timeout 10
                                            // s; exceeding either throws an IOException caught
                                            // below.
                                            con.setReadTimeout(10000);
                                            con.setConnectTimeout(15000);
                                            con.setRequestMethod("POST");
                                            con.setDoInput(true);
                                            con.setDoOutput(true);

                                            // Builds a form body. For example, uid "7" gives
                                            // "action=clearstages&uid=7&mode=0&stage=11", with
                                            // each value percent-encoded by getEncodedQuery and no
                                            // leading "?".
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage","11");
                                            String query = builder.build().getEncodedQuery();

                                            // The body is written as UTF-8 and the writer is
                                            // closed before getInputStream, which sends the
                                            // request and waits for the reply.
                                            OutputStream os = con.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // getInputStream throws an IOException for error
                                            // statuses, so those replies also end as a null
                                            // result.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line ;
                                            while ((line = reader.readLine()) != null)
                                                sb.append(line).append("\n");
                                            reader.close();
                                            responseInfo = sb.toString();

                                        } catch (IOException ioe) {
                                            ioe.printStackTrace();
                                        } finally {
                                            if (con != null) {
                                                // Runs on both success and failure, so the
                                                // connection is released whichever way the try block
                                                // exits.
                                                con.disconnect();
                                            }
                                        }
                                        return responseInfo;
                                    }

                                    @Override
                                    protected void onPostExecute(String message) {
                                        // If the activity was destroyed while the request ran, no
                                        // dialog, toast or navigation is attempted.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            progressDialog.dismiss();
                                            // A null message means the request failed. The clear
                                            // dialog stays up with OK visible, so the player can
                                            // press it again.
                                            if (message == null) {
                                                Toast.makeText(Stage11.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The top-level keys status, data and stagestatus are
                                            // required, because getString throws JSONException
                                            // when a key is missing. stagetime is optional and
                                            // stays null when absent.
                                            JSONObject jObject = new JSONObject(message);
                                            String statusCode = jObject.getString("status");
                                            String userData = jObject.getString("data");
                                            String stageStatus = jObject.getString("stagestatus");
                                            String stageTime = null;
                                            if(jObject.has("stagetime")) {
                                                stageTime =  jObject.getString("stagetime");
                                            }

                                            if (jObject.getString("status") != null) {
                                                // Only status 1 stores new values. Any other status
                                                // skips preferences and goes straight to Stage13.
                                                if (Integer.parseInt(statusCode) == 1) {
                                                    // data is parsed again as a JSON object, so it may
                                                    // arrive either as a nested object or as a string
                                                    // holding one.
                                                    JSONObject jObjectData = new JSONObject(userData);
                                                    String sAmount = jObjectData.getString("amount");
                                                    String tCoin = jObjectData.getString("total_coin");
                                                    String stageClear = jObjectData.getString("clearstage");
                                                    String stageSkip = jObjectData.getString("skipstage");
                                                    String stagePay = jObjectData.getString("pay");

                                                    // Writes amount, total coins, cleared, skipped and
                                                    // pay. apply updates the in-memory preferences at
                                                    // once and saves to disk in the background, so the
                                                    // next activity already reads the new values.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", sAmount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", tCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                    editor.apply();

                                                    // A stagestatus of 1 continues to Stage13. Any other
                                                    // value saves stagetime as REMTIME and returns to
                                                    // Main_Menu.
                                                    if(Integer.parseInt(stageStatus)==1)
                                                    {
                                                        Intent i = new Intent(Stage11.this, Stage13.class);
                                                        startActivity(i);
                                                        // The clear dialog is dismissed before finish so its
                                                        // window does not outlive the activity.
                                                        dialogGame.dismiss();
                                                        finish();
                                                    }
                                                    else
                                                    {
                                                        //store stage time to shared preferance
                                                        SharedPreferences.Editor ed = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        // If stagetime was absent, a null is stored, and
                                                        // putString with null removes REMTIME rather than
                                                        // saving text.
                                                        ed.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        ed.apply();

                                                        Intent i2 = new Intent(Stage11.this, Main_Menu.class);
                                                        startActivity(i2);
                                                        dialogGame.dismiss();
                                                        finish();
                                                    }
                                                } else {

                                                    Intent i = new Intent(Stage11.this, Stage13.class);
                                                    startActivity(i);
                                                    dialogGame.dismiss();
                                                    finish();
                                                }
                                            }
                                        }
                                        catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                            // Covers a reply that is not JSON or lacks a required
                                            // key. The dialog stays open, so OK can be pressed
                                            // again.
                                            Toast.makeText(Stage11.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                submitTask.execute();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Called only after a successful load, so the guard in
                                // showInterstitialAd normally passes.
                                showInterstitialAd();
                            }

                            @Override
                            public void d() {

                            }
                        });





                    }
                });

                // Applied after show so the dialog spans the screen width and wraps its height.
                dialogGame.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Both counters arrive as ints from the puzzle view and are shown as plain decimal
                // text.
                stepText.setText(step+"");
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time+"");
            }

            @Override
            public void onGameOver() {
                // The game-over dialog is locked the same way as the clear dialog. Its only button
                // dismisses it and restarts the puzzle, with no server call.
                final Dialog dialogGame= new Dialog(Stage11.this);
                dialogGame.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialogGame.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialogGame.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogGame.setContentView(R.layout.gameover);

                dialogGame.setCanceledOnTouchOutside(false);
                dialogGame.setCancelable(false);
                dialogGame.show();

                final Button btnOK = (Button) dialogGame.findViewById(R.id.btn);
                btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogGame.dismiss();
                        jigsawLayout.restart();
                    }
                });

                dialogGame.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        // Returns to Main_Menu and finishes this activity, so back does not come back to the
        // stage.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage11.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset button calls reset, while the game-over dialog calls restart on the
                // same view.
                jigsawLayout.reset();
            }
        });

        nextButton = (ImageView) findViewById(R.id.nextstage);
        // Skipping the stage loads an interstitial, just as OK does. The submit here uses mode 1
        // and runs only if adWatched was set during the ad.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd = new InterstitialAd(Stage11.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void b() {
                        // One of the two overrides that set adWatched; the other is d below.
                        adWatched = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // No code resets adWatched, so once it is "yes" every later close on this
                        // activity submits.
                        if (adWatched.equals("yes")) {
                            //Submits data to server
                            submitTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage11.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    String responseInfo = null;
                                    HttpURLConnection con = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/puzzle/");
                                        con = ((HttpURLConnection) url.openConnection());
                                        con.setReadTimeout(10000);
                                        con.setConnectTimeout(15000);
                                        con.setRequestMethod("POST");
                                        con.setDoInput(true);
                                        con.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage","11");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = con.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line ;
                                        while ((line = reader.readLine()) != null)
                                            sb.append(line).append("\n");
                                        reader.close();
                                        responseInfo = sb.toString();

                                    } catch (IOException ioe) {
                                        ioe.printStackTrace();
                                    } finally {
                                        if (con != null) {
                                            con.disconnect();
                                        }
                                    }
                                    return responseInfo;
                                }

                                @Override
                                protected void onPostExecute(String message) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        if (message == null) {
                                            Toast.makeText(Stage11.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jObject = new JSONObject(message);
                                        String statusCode = jObject.getString("status");
                                        String userData = jObject.getString("data");
                                        String stageStatus = jObject.getString("stagestatus");
                                        String stageTime = null;
                                        if(jObject.has("stagetime")) {
                                            stageTime =  jObject.getString("stagetime");
                                        }

                                        if (jObject.getString("status") != null) {
                                            if (Integer.parseInt(statusCode) == 1) {
                                                JSONObject jObjectData = new JSONObject(userData);
                                                String sAmount = jObjectData.getString("amount");
                                                jObjectData.getString("total_coin");
                                                String stageClear = jObjectData.getString("clearstage");
                                                String stageSkip = jObjectData.getString("skipstage");
                                                String stagePay =  jObjectData.getString("pay");

                                                // Writes amount, skipped, pay and cleared;
                                                // TOTAL_COIN is not written on this path.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", sAmount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",stageClear);
                                                editor.apply();

                                                // The routing matches the solve path: 1 goes to
                                                // Stage13, anything else saves REMTIME and opens
                                                // Main_Menu. There is no clear dialog here to
                                                // dismiss.
                                                if(Integer.parseInt(stageStatus)==1)
                                                {
                                                    Intent i = new Intent(Stage11.this, Stage13.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                                else
                                                {
                                                    //store stage time to shared preferance
                                                    SharedPreferences.Editor ed = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    ed.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    ed.apply();

                                                    Intent i2 = new Intent(Stage11.this, Main_Menu.class);
                                                    startActivity(i2);
                                                    finish();
                                                }

                                            } else {

                                                Intent i = new Intent(Stage11.this, Stage13.class);
                                                startActivity(i);
                                                finish();

                                            }
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                        Toast.makeText(Stage11.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            submitTask.execute();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }

                    @Override
                    public void d() {
                        // Sets the same flag as b, so either callback enables the submit on close.
                        adWatched = "yes";
                    }
                });
            }
        });

        // First-run intro. OPEN_APP is saved before the dialog is shown, so it is not shown again
        // even if the player leaves without pressing OK.
        if(openApp.equals(""))
        {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog introDialog = new Dialog(Stage11.this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            introDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);

            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);

            introDialog.show();
            final ImageView okButton= (ImageView) introDialog.findViewById(R.id.btn);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    introDialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the whole screen in both directions.
            introDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
        }
    }


    /**
     * Inflates menu_main and returns true so the menu is displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_settings) {
            // The settings item is consumed with no action; every other item goes to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the puzzle view react each time the activity leaves the foreground, for example
        // when DialogActivity or an interstitial opens over it.
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counterpart to pause, called whenever the activity returns to the foreground,
        // including the first start.
        jigsawLayout.resume();
    }
    private void showInterstitialAd()
    {
        // isLoaded guards show, so a call before the ad has finished loading does nothing.
        if(interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
    }
}
