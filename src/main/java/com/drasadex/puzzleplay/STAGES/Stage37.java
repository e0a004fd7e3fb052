/*
 * Runs puzzle stage 37. It reads user and ad settings from shared preferences, fills the step,
 * time and earned counters from a jigsaw view, and places a banner ad. When the view reports a
 * solve, a locked dialog makes the player wait ten seconds. Its button then loads an interstitial
 * ad, and when that ad closes or fails to load, a stage-clear request is posted with mode "0". The
 * next-stage button runs the same ad-then-request chain with mode "1". The server reply is written
 * back into the same preferences and decides whether the player goes on to Stage42 or back to
 * Main_Menu, while the fields task, interstitialAd and progressDialog are shared between the
 * listeners and the background request.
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
import com.drasadex.puzzleplay.view4.Stage_37Image;
import com.drasadex.puzzleplay.view4.PuzzleListener;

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
 * Activity for one fixed stage: the stage number 37 is hard-coded in the level label and in both
 * request bodies.
 */
public class Stage37 extends Activity{
    /**
     * Holds the latest stage-clear request; each ad close builds a new AsyncTask because one
     * instance can be executed only once.
     */
    AsyncTask<String, String, String> task;
    private Stage_37Image view;
    private TextView levelView;
    private TextView stepView;
    private TextView timeView;
    private TextView earnedView;
    private ImageView menuButton;
    private ImageView resetButton;
    /**
     * Opened once in onCreate; later writes go through new editors on the same file, so the
     * strings cached below are not refreshed while the activity lives.
     */
    private SharedPreferences prefs;
    private ImageView nextbuttonButton;
    /** The interstitial ad. */
    InterstitialAd interstitialAd;
    /**
     * The banner's request object, kept so both click handlers can reuse it for their interstitial
     * loads.
     */
    AdRequest adRequest2;
    /**
     * Value of OPEN_APP; the empty default is what triggers the first-run intro dialog at the end
     * of onCreate.
     */
    String paystatus;
    String userid;
    String earned;
    /**
     * Created in onPreExecute and dismissed in handleResponse of the same task, so each request
     * must pass through both in that order.
     */
    private ProgressDialog progressDialog;
    ImageView menuimg;
    /**
     * nextstatus is set to "yes" only inside b and d of the next-stage ad listener; that
     * listener's onAdClosed sends the request only after it has been set.
     */
    String adbottomid,adfullscreenid, nextstatus;
    /**
     * STAGE_PAY as read at start; it chooses between the 10-coin and the 5-coin message in the
     * solved dialog.
     */
    String pay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage37_screen);
        // Every read falls back to an empty string when the key is absent. For example, a fresh
        // install yields paystatus "" and an empty earned label.
        prefs = getSharedPreferences(
                "play2earn.SHARED_PREFS", Activity.MODE_PRIVATE);
        paystatus= prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userid = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        earned = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        adbottomid = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        adfullscreenid = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        pay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        // The layout must hold a Stage_37Image under jigsawLayout, or this cast throws
        // ClassCastException.
        view = (Stage_37Image) findViewById(R.id.jigsawLayout);
        levelView = (TextView) findViewById(R.id.level);
        stepView = (TextView) findViewById(R.id.step);
        timeView = (TextView) findViewById(R.id.time);
        earnedView = (TextView) findViewById(R.id.earned);
        menuimg = (ImageView) findViewById(R.id.menu);
        earnedView.setText(earned);
        levelView.setText("37");
        View containerView = findViewById(R.id.adMobView);
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(adbottomid);
        ((RelativeLayout) containerView).addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adRequest2 = adRequest;
        adView.loadAd(adRequest);
        // Opens DialogActivity on top without finishing this activity, so the puzzle is paused by
        // onPause and picks up again through onResume.
        menuimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Stage37.this,DialogActivity.class);
                startActivity(i);
            }
        });
        // Routes the puzzle view's four events (solved, step change, time change, game over) to
        // dialogs and labels on this screen.
        view.setImageListener(new PuzzleListener() {
            @Override
            public void onPuzzleSolved() {

                // The dialog ignores outside touches and back presses. It is closed only by the
                // dismiss calls in handleResponse.
                final Dialog mysDialog = new Dialog(Stage37.this);
                mysDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mysDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                mysDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mysDialog.setContentView(R.layout.cleargame);
                mysDialog.setCanceledOnTouchOutside(false);
                mysDialog.setCancelable(false);
                mysDialog.show();
                TextView coin;
                coin = (TextView) mysDialog.findViewById(R.id.coin_text);
                // Reads the field pay loaded in onCreate. For example, "0" shows 10 coins, while
                // "1" or the empty default shows 5.
                if (pay.equals("0")){
                    coin.setText("Earned 10 Coins from this question.");
                } else {
                    coin.setText("Earned 5 Coins from this question.");
                }
                // btn is made visible only in onFinish, and until then btndummy carries the
                // countdown text.
                Button gotit = (Button) mysDialog.findViewById(R.id.btn);
                Button btnw = (Button) mysDialog.findViewById(R.id.btndummy);
                // The timer runs ten seconds and ticks every second. The shown value uses integer
                // division, so 7400 ms left displays "Wait for: 7".
                new CountDownTimer(10000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        btnw.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // After the wait, the real button replaces the countdown button, so the ad
                        // flow cannot start before ten seconds pass.
                        gotit.setVisibility(View.VISIBLE);
                        btnw.setVisibility(View.GONE);
                    }
                }.start();
                gotit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each click makes a fresh ad and overwrites the field, so
                        // showInterstitialAd always acts on the ad from the latest click.
                        interstitialAd = new InterstitialAd(Stage37.this);
                        interstitialAd.setAdUnitId(adfullscreenid);
                        interstitialAd.loadAd(adRequest2);
                        // Set the AdListener.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Shows the ad as soon as it is ready; closing it later fires
                                // onAdClosed below.
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                            }

                            @Override
                            public void onAdClosed() {
                                // Builds the request that reports the solve; onPreExecute,
                                // doInBackground and onPostExecute then run in that order.
                                task = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected String doInBackground(String... params) {
                                        // Runs off the UI thread. params is empty because execute
                                        // is called with no arguments, and sendClearStage never
                                        // reads it.
                                        return sendClearStage(params);
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleResponse(result);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Shows a non-cancelable spinner on the UI thread before
                                        // the network call; handleResponse is the only place it is
                                        // dismissed.
                                        progressDialog = new ProgressDialog(Stage37.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    protected String sendClearStage(String... params) {
                                        HttpURLConnection connection = null;
                                        OutputStream outputStream;
                                        BufferedWriter bufferedWriter;

                                        BufferedReader reader;
                                        String url = "https://www.backend.example/puzzle/";
                                        try {
                                            connection = (HttpURLConnection) new URL(url).openConnection();
                                            // Waits at most 15 s to connect and 10 s per read.
                                            // Going over either limit throws an IOException, which
                                            // makes the method return null.
                                            connection.setReadTimeout(10000);
                                            connection.setConnectTimeout(15000);
                                            connection.setRequestMethod("POST");
                                            connection.setDoInput(true);
                                            connection.setDoOutput(true);

                                            // Builds a form body that Uri.Builder percent-encodes.
                                            // For example, userid "u 7" gives
                                            // action=clearstages&uid=u%207&mode=0&stage=37.
                                            Uri.Builder uriBuilder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userid).
                                                    appendQueryParameter("mode", "0").appendQueryParameter("stage", "37");
                                            String query = uriBuilder.build().getEncodedQuery();

                                            //Open Connection for sending data
                                            outputStream = connection.getOutputStream();
                                            // The body is written as UTF-8. Closing the writer
                                            // ends the request body before the response is read.
                                            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                            bufferedWriter.write(query);
                                            bufferedWriter.flush();
                                            bufferedWriter.close();

                                            //Reading Response
                                            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                            //read the result line by line
                                            String line = null;
                                            StringBuilder resultFromServer = new StringBuilder();
                                            // Every line is kept with a trailing newline. A
                                            // one-line reply {"status":"1",...} becomes that text
                                            // plus "\n", which JSONObject still parses.
                                            while ((line = reader.readLine()) != null) {
                                                resultFromServer.append(line);
                                                resultFromServer.append("\n");
                                            }
                                            reader.close();
                                            return resultFromServer.toString();
                                        } catch (IOException e) {
                                            // The error is only logged; control falls through to
                                            // return null, which handleResponse reports as a
                                            // network error.
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on success and on failure, releasing the
                                            // connection in both cases.
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    // Called on the UI thread by onPostExecute with the reply
                                    // text, or with null if the request failed.
                                    protected void handleResponse(String resultFromServer) {
                                        // If the activity is already destroyed, no dialog, toast
                                        // or navigation is attempted.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        // This local pay hides the field pay, so the new value
                                        // only reaches preferences and the field keeps the value
                                        // read in onCreate.
                                        String data, amount, total_coin, clearstage, skipstage, stagestatus, stagetime, pay;
                                        try{
                                            // The spinner is dismissed before any check, so both
                                            // error toasts appear without it.
                                            progressDialog.dismiss();
                                            // No response when the request failed
                                            if (resultFromServer == null) {
                                                Toast.makeText(Stage37.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            JSONObject jsonObj = null;
                                            jsonObj = new JSONObject(resultFromServer);
                                            // getString throws JSONException when status, data or
                                            // stagestatus is missing, which lands in the catch
                                            // below. stagetime alone is optional.
                                            String s = jsonObj.getString("status");
                                            data = jsonObj.getString("data");
                                            stagestatus = jsonObj.getString("stagestatus");
                                            stagetime = null;
                                            if (jsonObj.has("stagetime")) {
                                                stagetime = jsonObj.getString("stagetime");
                                            }
                                            if(jsonObj.getString("status")!=null) {
                                                // status is read as a number. For example, "1" takes
                                                // the success branch, while "0" goes straight to
                                                // Stage42 and writes no preferences.
                                                int j = Integer.parseInt(s);
                                                if (j == 1) {
                                                    JSONObject row = null;
                                                    // data holds a nested object. getString returns it
                                                    // as JSON text, which is parsed again here to read
                                                    // the five account fields.
                                                    row = new JSONObject(data);
                                                    amount = row.getString("amount");
                                                    total_coin = row.getString("total_coin");
                                                    clearstage = row.getString("clearstage");
                                                    skipstage = row.getString("skipstage");
                                                    pay = row.getString("pay");
                                                    // The five values are written in one batch. apply
                                                    // updates the in-memory preferences at once and
                                                    // writes them to disk in the background.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    editor.apply();
                                                    // A stagestatus of "1" moves on to Stage42. Any
                                                    // other number stores stagetime as REMTIME and
                                                    // returns to Main_Menu; for example, "0" with
                                                    // stagetime "120" stores "120".
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent i = null;
                                                        i = new Intent(Stage37.this, Stage42.class);
                                                        startActivity(i);
                                                        // The solved dialog is dismissed before finish so it
                                                        // does not outlive the activity it belongs to.
                                                        mysDialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE).edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor1.apply();
                                                        Intent l = new Intent(Stage37.this, Main_Menu.class);
                                                        startActivity(l);
                                                        mysDialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    Intent i = null;
                                                    // A status other than 1 still advances to Stage42,
                                                    // keeping the previous coin and stage values.
                                                    i = new Intent(Stage37.this, Stage42.class);
                                                    startActivity(i);
                                                    mysDialog.dismiss();
                                                    finish();
                                                }

                                            }

                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                            // A malformed or incomplete reply shows a toast and
                                            // navigates nowhere.
                                            Toast.makeText(Stage37.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // Starts the request with no arguments, matching the empty params
                                // that sendClearStage ignores.
                                task.execute();
                            }

                            @Override
                            public void d() {
                            }
                        });
                    }
                });

                // Set after show so the dialog spans the full screen width and wraps its content
                // height.
                mysDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onStepChanged(int step) {
                // Concatenating with "" passes text; an int alone would pick the setText overload
                // that takes a resource id.
                stepView.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                timeView.setText("" + time);
            }

            @Override
            public void onGameOver() {
                // A locked dialog whose only button restarts the puzzle; nothing is sent to the
                // server.
                final Dialog mysDialog = new Dialog(Stage37.this);
                mysDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mysDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                mysDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mysDialog.setContentView(R.layout.gameover);
                mysDialog.setCanceledOnTouchOutside(false);
                mysDialog.setCancelable(false);
                mysDialog.show();
                Button gotit = (Button) mysDialog.findViewById(R.id.btn);
                gotit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mysDialog.dismiss();
                        // Qualified with Stage37.this because the click parameter named view hides
                        // the field of the same name.
                        Stage37.this.view.restartGame();
                    }
                });
                mysDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves for Main_Menu and finishes without sending any request.
                Intent i = new Intent(Stage37.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the puzzle view; no dialog or server call is involved.
                Stage37.this.view.resetGame();
            }
        });

        nextbuttonButton = (ImageView) findViewById(R.id.nextstage);
        nextbuttonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same interstitial flow as the solved dialog, but onAdFailedToLoad is not
                // overridden here, so a failed load sends no request.
                interstitialAd = new InterstitialAd(Stage37.this);
                interstitialAd.setAdUnitId(adfullscreenid);
                // Load ads into Interstitial Ads
                interstitialAd.loadAd(adRequest2);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        nextstatus = "yes";
                    }

                    @Override
                    public void d() {
                        nextstatus = "yes";
                    }

                    @Override
                    public void onAdClosed() {

                        // The request is built only once b or d has set nextstatus to "yes".
                        if (nextstatus.equals("yes")) {
                            task = new AsyncTask<String, String, String>() {
                                @Override
                                protected String doInBackground(String... params) {
                                    return sendClearStage(params);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage37.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String sendClearStage(String... params) {
                                    HttpURLConnection connection = null;
                                    OutputStream outputStream;
                                    BufferedWriter bufferedWriter;

                                    BufferedReader reader;
                                    String url = "https://www.backend.example/puzzle/";
                                    try {
                                        connection = (HttpURLConnection) new URL(url).openConnection();
                                        connection.setReadTimeout(10000);
                                        connection.setConnectTimeout(15000);
                                        connection.setRequestMethod("POST");
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);

                                        Uri.Builder uriBuilder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userid).
                                                appendQueryParameter("mode", "1").appendQueryParameter("stage", "37");
                                        String query = uriBuilder.build().getEncodedQuery();

                                        //Open Connection for sending data
                                        outputStream = connection.getOutputStream();
                                        bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                        bufferedWriter.write(query);
                                        bufferedWriter.flush();
                                        bufferedWriter.close();

                                        //Reading Response
                                        reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                        //read the result line by line
                                        String line = null;
                                        StringBuilder resultFromServer = new StringBuilder();
                                        while ((line = reader.readLine()) != null) {
                                            resultFromServer.append(line);
                                            resultFromServer.append("\n");
                                        }
                                        reader.close();
                                        return resultFromServer.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                protected void handleResponse(String resultFromServer) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    String data, amount, total_coin, clearstage, skipstage, stagestatus, stagetime, pay;
                                    try{
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (resultFromServer == null) {
                                            Toast.makeText(Stage37.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObj = null;
                                        jsonObj = new JSONObject(resultFromServer);
                                        String s = jsonObj.getString("status");
                                        data = jsonObj.getString("data");
                                        stagestatus = jsonObj.getString("stagestatus");
                                        stagetime = null;
                                        if (jsonObj.has("stagetime")) {
                                            stagetime = jsonObj.getString("stagetime");
                                        }
                                        if(jsonObj.getString("status")!=null) {
                                            int j = Integer.parseInt(s);
                                            if (j == 1) {
                                                JSONObject row = null;
                                                row = new JSONObject(data);
                                                amount = row.getString("amount");
                                                total_coin = row.getString("total_coin");
                                                clearstage = row.getString("clearstage");
                                                skipstage = row.getString("skipstage");
                                                pay = row.getString("pay");
                                                // Unlike the solve path, TOTAL_COIN is not written
                                                // here. There is also no solved dialog to dismiss
                                                // before leaving.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();


                                                // Same routing as the solve path: "1" goes to
                                                // Stage42, and anything else stores REMTIME and
                                                // returns to Main_Menu.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent i = null;
                                                    i = new Intent(Stage37.this, Stage42.class);
                                                    startActivity(i);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor1.apply();
                                                    Intent l = new Intent(Stage37.this, Main_Menu.class);
                                                    startActivity(l);
                                                    finish();
                                                }

                                            } else {
                                                // A status other than 1 still moves to Stage42
                                                // without touching preferences.
                                                Intent i = null;
                                                i = new Intent(Stage37.this, Stage42.class);
                                                startActivity(i);
                                                finish();
                                            }

                                        }

                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
                                        Toast.makeText(Stage37.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            task.execute();

                        }
                    }
                });

            }
        });

        // An empty OPEN_APP marks the first visit. It is set to "yes" at once, so later launches
        // skip the intro.
        if (paystatus.equals("")) {
            final SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog mysDialog = new Dialog(Stage37.this);
            mysDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mysDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            mysDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The intro dialog can be closed only by its btn, which just dismisses it.
            mysDialog.setContentView(R.layout.intro);
            mysDialog.setCanceledOnTouchOutside(false);
            mysDialog.setCancelable(false);
            mysDialog.show();
            ImageView gotit = (ImageView) mysDialog.findViewById(R.id.btn);

            gotit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mysDialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the screen in both directions.
            mysDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main into the action bar or overflow menu.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed and does nothing; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle whenever the activity leaves the foreground, including when
        // DialogActivity or an interstitial covers it.
        view.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle when the activity returns to the front, pairing with pauseGame in
        // onPause.
        view.resumeGame();
    }


    /**
     * Shows the current interstitialAd only if it has finished loading. It reads the field, so it
     * must run after a click handler has assigned it.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
