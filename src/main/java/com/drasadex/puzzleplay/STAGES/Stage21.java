/*
 * Runs puzzle stage 21: shows the jigsaw view, a banner ad, and the player's earnings and step and
 * time counters, and reacts to the puzzle view's callbacks. When the puzzle is solved, a dialog
 * makes the player wait ten seconds, then shows a full-screen ad and posts a clearstages request
 * with mode 0. The next-stage button posts the same request with mode 1, but only after an ad
 * callback has set the adWatched flag. Each request runs in an AsyncTask that shows a progress
 * dialog, stores the server's reply in the shared preferences file, and moves on to Stage27 or
 * Main_Menu. Each ad and request path reads and writes the same activity fields, as do the shared
 * preferences.
 */
package com.drasadex.puzzleplay.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.drasadex.puzzleplay.view3.Stage_21Image;
import com.drasadex.puzzleplay.view3.ImageListener;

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
 * One activity per stage; the stage number "21" is fixed in the level label and in both request
 * bodies, and a passed stage leads to Stage27.
 */
public class Stage21 extends Activity {

    private Stage_21Image jigsawView;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    private TextView levelText;
    private ImageView menuView;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextButton;
    /**
     * Replaced by a new instance on each solve-dialog or next-button click; showInterstitialAd
     * always acts on whichever instance was stored last.
     */
    InterstitialAd interstitialAd;
    /**
     * Starts as null and is set to "yes" only by the next-button listener's b() or d() callbacks;
     * nothing in this activity clears it again.
     */
    String adWatched;
    /**
     * Holds whichever request task was started most recently, whether from the solve dialog or the
     * next button.
     */
    AsyncTask<String, String, String> requestTask = null;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Created in each task's onPreExecute and dismissed in handleResponse, so the two steps share
     * it through this field.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Filled from preferences once in onCreate; userId goes into every request body and stagePay
     * picks the coin text in the solve dialog.
     */
    String openApp,userId,bottomAdId,fullscreenAdId,signupAmount,stagePay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stage21_screen);
        // Every key defaults to an empty string when missing, so none of these fields is null; for
        // example, an unset STAGE_PAY gives "" and the solve dialog then reports 5 coins.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId  = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId  = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        stagePay  = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");

        jigsawView = (Stage_21Image) findViewById(R.id.jigsawLayout);
        levelText =(TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuView = (ImageView) findViewById(R.id.menu);
        // Shows the amount as it was read at creation; a server update is written to preferences
        // only, and this screen is then finished.
        earnedText.setText(signupAmount);
        levelText.setText("21");


        // The banner is built in code rather than in the layout, because its ad unit id comes from
        // preferences at run time.
        RelativeLayout adMobView =  (RelativeLayout) findViewById(R.id.adMobView);
        AdView adMobAdView = new AdView(this);

        adMobAdView.setAdSize(AdSize.g);

        // Set the adUnitId (String) of AdView:
        adMobAdView.setAdUnitId(bottomAdId);
        adMobView.addView(adMobAdView);
        adRequest = new AdRequest.Builder().build();

        // The same request object is later passed to each interstitial load.
        adMobAdView.loadAd(adRequest);



        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog activity opens on top of this one without finishing it, so the stage
                // is still there when it closes.
                Intent dialogintent = new Intent(Stage21.this, DialogActivity.class);
                startActivity(dialogintent);
            }
        });


        // All puzzle outcomes arrive through this listener: solve, step count, time, and game
        // over.
        jigsawView.setImageListener(new ImageListener() {
            @Override
            public void onPuzzleSolved() {
                // The clear dialog cannot be cancelled by a back press or an outside tap, so its
                // button is the only way forward.
                final Dialog cleargame = new Dialog(Stage21.this);
                cleargame.requestWindowFeature(Window.FEATURE_NO_TITLE);
                cleargame.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                cleargame.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                cleargame.setContentView(R.layout.cleargame);
                cleargame.setCanceledOnTouchOutside(false);
                cleargame.setCancelable(false);
                cleargame.show();


                // The text depends on the stagePay string read at creation: "0" gives "Earned 10
                // Coins from this question.", and any other value, including an empty one, gives
                // 5.
                final TextView coin = (TextView) cleargame.findViewById(R.id.coin_text);
                if(stagePay.equals("0")){
                    coin.setText("Earned "+10+" Coins from this question.");
                }else{
                    coin.setText("Earned "+5+" Coins from this question.");
                }

                final Button btn = (Button)cleargame.findViewById(R.id.btn);
                final Button btndummy = (Button)cleargame.findViewById(R.id.btndummy);
                // Counts down ten seconds in one-second ticks, showing the whole seconds left on
                // the dummy button; with 4500 ms left, 4500/1000 gives "Wait for: 4".
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {

                        // The real button becomes visible only here, so it cannot be pressed
                        // before the wait ends.
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);

                    }

                }.start();

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each press builds and loads a fresh interstitial with the full-screen
                        // unit id, then waits for the listener below.
                        interstitialAd = new InterstitialAd(Stage21.this);

                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed load is routed to onAdClosed, so the clear request is
                                // still sent when no ad is available.
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Shows the ad as soon as it finishes loading; the clear request
                                // waits for it to close.
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {



                            }

                            @Override
                            public void onAdClosed() {


                                // onPreExecute and onPostExecute run on the UI thread and
                                // doInBackground on a worker thread, so the network call stays off
                                // the UI thread while dialogs are handled on it.
                                requestTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The progress dialog is not cancelable, which blocks
                                        // input until handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage21.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        Drawable progressDrawable = getResources().getDrawable(R.drawable.progressbar);
                                        progressDialog.setIndeterminateDrawable(progressDrawable);
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {

                                        // execute() is called with no arguments, so params is
                                        // empty; requestStage builds its body from fields alone.
                                        return requestStage(params);
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {

                                        handleResponse(result);
                                    }

                                    // Posts a form-encoded body and returns the whole reply as
                                    // text, or null when any IOException occurs.
                                    protected String requestStage(String... strings){
                                        java.net.URL url;
                                        String response = null;
                                        HttpURLConnection urlConnection = null;
                                        try {

                                            url = new URL("https://www.game-backend.example/puzzle/");

                                            urlConnection = (HttpURLConnection) url
                                                    .openConnection();

                                            // Allows up to 15 s to connect and 10 s between reads;
                                            // a timeout raises an IOException, so the result is
                                            // null.
                                            urlConnection.setReadTimeout(10000);
                                            urlConnection.setConnectTimeout(15000);
                                            urlConnection.setRequestMethod("POST");
                                            urlConnection.setDoInput(true);
                                            urlConnection.setDoOutput(true);

                                            // Mode "0" marks a clear that came from solving the
                                            // puzzle; the next-button task sends "1" with the same
                                            // stage.
                                            String stage = "21";
                                            String mode = "0";

                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", mode)
                                                    .appendQueryParameter("stage", stage);

                                            // The body takes the form
                                            // action=clearstages&uid=<userId>&mode=0&stage=21,
                                            // with the user id percent-encoded by the builder.
                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = urlConnection.getOutputStream();

                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            // Closing the writer also closes the request stream,
                                            // which completes the body before the reply is read.
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();


                                            // For an HTTP error status, getInputStream throws an
                                            // IOException, so such replies also end up as a null
                                            // response.
                                            BufferedReader reader = new BufferedReader(
                                                    new InputStreamReader(
                                                            urlConnection.getInputStream()));

                                            // readLine strips line breaks, so each is re-added;
                                            // the result keeps a trailing newline, which the JSON
                                            // parser accepts as whitespace.
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            // Read Server Response
                                            while ((line = reader.readLine()) != null) {
                                                // Append server response in string
                                                sb.append(line).append("\n");
                                            }
                                            reader.close();

                                            // Append Server Response To Content String
                                            response = sb.toString();

                                        }
                                        catch (IOException e) {
                                            // The exception is only printed; the null response
                                            // tells handleResponse to show the network-error
                                            // toast.
                                            e.printStackTrace();
                                        }
                                        finally {
                                            if (urlConnection != null) {
                                                // Runs on success and failure alike, releasing the
                                                // connection before the result goes back to the UI
                                                // thread.
                                                urlConnection.disconnect();
                                            }
                                        }

                                        return response;

                                    }

                                    // Turns the reply into stored preferences and a screen change;
                                    // it runs on the UI thread after doInBackground returns.
                                    protected void handleResponse(String response){
                                        // If the activity is already gone, no dialog or toast is
                                        // touched and nothing is stored.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try{
                                            // The spinner is dismissed before any other step, so
                                            // it closes whether the reply is null, malformed, or
                                            // valid.
                                            progressDialog.dismiss();
                                            if (response == null) {
                                                Toast.makeText(Stage21.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                // On a network failure the clear dialog stays open,
                                                // so the player can press its button again and
                                                // retry.
                                                return;
                                            }

                                            JSONObject root = new JSONObject(response);
                                            // status, data and stagestatus are required; getString
                                            // throws a JSONException when one is missing, which
                                            // leads to the catch below.
                                            String status = root.getString("status");
                                            // getString returns nested JSON as its text, so data
                                            // can be parsed again whether the server sends it as
                                            // an object or as a string.
                                            String signup_Data = root.getString("data");
                                            String stage_status = root.getString("stagestatus");
                                            // stagetime is optional and stays null when absent.
                                            String stage_time=null;
                                            if(root.has("stagetime")) {

                                                stage_time = root.getString("stagetime");

                                            }

                                            if(root.getString("status") != null){

                                                // status "1" stores the new totals and then branches
                                                // on stagestatus; any other numeric status skips
                                                // storage and opens Stage27 directly.
                                                if(Integer.parseInt(status)==1){

                                                    // data must hold amount, total_coin, clearstage,
                                                    // skipstage and pay; if any is missing, nothing is
                                                    // stored and the JSON error toast is shown.
                                                    JSONObject stageData = new JSONObject(signup_Data);
                                                    String amount = stageData.getString("amount");
                                                    String total_coin = stageData.getString("total_coin");
                                                    String stage_clear = stageData.getString("clearstage");
                                                    String stage_skip = stageData.getString("skipstage");
                                                    String stage_pay = stageData.getString("pay");


                                                    prefs =  getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stage_pay);
                                                    // apply updates the in-memory preferences at once
                                                    // and writes them to disk in the background.
                                                    editor.apply();

                                                    // For example, status "1" with stagestatus "1"
                                                    // stores the totals and opens Stage27; with
                                                    // stagestatus "0" it also stores stagetime as
                                                    // REMTIME and returns to Main_Menu.
                                                    if(Integer.parseInt(stage_status)==1){
                                                        Intent intent = new Intent(Stage21.this, Stage27.class);
                                                        startActivity(intent);
                                                        // The clear dialog belongs to this activity, so it
                                                        // is dismissed before finish().
                                                        cleargame.dismiss();
                                                        finish();

                                                    }
                                                    else{
                                                        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor editor1 = prefs.edit();
                                                        // When stagetime was absent, stage_time is null, and
                                                        // putString with a null value removes REMTIME
                                                        // instead of storing a string.
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", stage_time);
                                                        editor1.apply();

                                                        Intent intent = new Intent(Stage21.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        cleargame.dismiss();
                                                        finish();

                                                    }

                                                }else{

                                                    Intent intent = new Intent(Stage21.this, Stage27.class);
                                                    startActivity(intent);
                                                    cleargame.dismiss();
                                                    finish();
                                                }
                                            }
                                        }
                                        catch(JSONException e){
                                            e.printStackTrace();
                                            // After a malformed reply the progress dialog is
                                            // already closed, while the clear dialog stays open
                                            // for another try.
                                            Toast.makeText(Stage21.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                };


                                // Runs the task with no parameters.
                                requestTask.execute();

                            }

                            @Override
                            public void d() {

                            }
                        });

                    }
                });


                // Stretches the dialog window to the full screen width, with its height following
                // the content.
                cleargame.getWindow().setLayout(cleargame.getWindow().getAttributes().MATCH_PARENT,
                        cleargame.getWindow().getAttributes().WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Converts the int to text by concatenating it with an empty string.
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {
                // Built the same way as the clear dialog, and it can only be left through its
                // button.
                final Dialog gameover = new Dialog(Stage21.this);
                gameover.requestWindowFeature(Window.FEATURE_NO_TITLE);
                gameover.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                gameover.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                gameover.setContentView(R.layout.gameover);
                gameover.setCanceledOnTouchOutside(false);
                gameover.setCancelable(false);
                gameover.show();

                final Button btn = (Button)gameover.findViewById(R.id.btn);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gameover.dismiss();
                        // Dismisses the dialog first and then restarts the puzzle, so the new game
                        // is not hidden behind it.
                        jigsawView.restart();

                    }
                });

                gameover.getWindow().setLayout(gameover.getWindow().getAttributes().MATCH_PARENT,
                        gameover.getWindow().getAttributes().WRAP_CONTENT);

            }
        });

        menuButton =  (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing after the start removes this stage from the back stack, so a back
                // press from the menu does not return here.
                Intent intent = new Intent(Stage21.this, Main_Menu.class);
                startActivity(intent);
                finish();

            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the puzzle in place; no dialog, ad or request is involved.
                jigsawView.reset();


            }
        });

        // Lets the player move on without solving: the request is sent with mode "1" and only
        // after an ad callback has set adWatched.
        nextButton = (ImageView) findViewById(R.id.nextstage);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                interstitialAd = new InterstitialAd(Stage21.this);

                interstitialAd.setAdUnitId(fullscreenAdId);
                // No load-failure handler is overridden in this listener, so the request starts
                // only from onAdClosed.
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {

                        // b() and d() both set the same flag; either one is enough for the close
                        // handler to send the request.
                        adWatched = "yes";

                    }

                    @Override
                    public void onAdClosed() {

                        // The request runs only when the flag is "yes"; otherwise closing the ad
                        // leaves the stage as it is.
                        if(adWatched.equals("yes")){


                            requestTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Same blocking progress dialog as in the solve path.
                                    progressDialog = new ProgressDialog(Stage21.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    Drawable progressDrawable = getResources().getDrawable(R.drawable.progressbar);
                                    progressDialog.setIndeterminateDrawable(progressDrawable);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {

                                    return requestStage(params);
                                }

                                @Override
                                protected void onPostExecute(String result) {

                                    handleResponse(result);
                                }

                                // Same request as in the solve path except for mode "1"; it
                                // returns null on any IOException.
                                protected String requestStage(String... strings){
                                    java.net.URL url;
                                    String response = null;
                                    HttpURLConnection urlConnection = null;
                                    try {

                                        url = new URL("https://www.game-backend.example/puzzle/");

                                        urlConnection = (HttpURLConnection) url
                                                .openConnection();

                                        urlConnection.setReadTimeout(10000);
                                        urlConnection.setConnectTimeout(15000);
                                        urlConnection.setRequestMethod("POST");
                                        urlConnection.setDoInput(true);
                                        urlConnection.setDoOutput(true);

                                        String stage = "21";
                                        // Mode "1" separates a clear reached through the ad from a
                                        // solved puzzle, which sends "0".
                                        String mode = "1";

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", mode)
                                                .appendQueryParameter("stage", stage);

                                        // The body takes the form
                                        // action=clearstages&uid=<userId>&mode=1&stage=21.
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = urlConnection.getOutputStream();

                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        // Closing the writer finishes the request body before the
                                        // reply is read.
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();


                                        BufferedReader reader = new BufferedReader(
                                                new InputStreamReader(
                                                        urlConnection.getInputStream()));

                                        // The line breaks removed by readLine are re-added, so the
                                        // reply text keeps a trailing newline.
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        // Read Server Response
                                        while ((line = reader.readLine()) != null) {
                                            // Append server response in string
                                            sb.append(line).append("\n");
                                        }
                                        reader.close();

                                        // Append Server Response To Content String
                                        response = sb.toString();

                                    }
                                    catch (IOException e) {
                                        // The null response left here shows up as the
                                        // network-error toast.
                                        e.printStackTrace();
                                    }
                                    finally {
                                        if (urlConnection != null) {
                                            // The connection is released whether or not the
                                            // exchange succeeded.
                                            urlConnection.disconnect();
                                        }
                                    }

                                    return response;

                                }

                                // Same branching as in the solve path, but no clear dialog is
                                // open, so navigation only starts the next screen and finishes
                                // this one.
                                protected void handleResponse(String response){
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try{
                                        // Dismissed before the null check, so the spinner closes
                                        // on every outcome except a destroyed activity.
                                        progressDialog.dismiss();
                                        if (response == null) {
                                            Toast.makeText(Stage21.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject root = new JSONObject(response);
                                        String status = root.getString("status");
                                        String signup_Data = root.getString("data");
                                        // A missing required key throws a JSONException, which
                                        // ends in the toast below.
                                        String stage_status = root.getString("stagestatus");
                                        String stage_time=null;
                                        if(root.has("stagetime")) {

                                            stage_time = root.getString("stagetime");

                                        }

                                        if(root.getString("status") != null){

                                            // status "1" stores the totals; any other numeric
                                            // status goes straight to Stage27 without storing.
                                            if(Integer.parseInt(status)==1){

                                                JSONObject stageData = new JSONObject(signup_Data);
                                                String amount = stageData.getString("amount");
                                                // total_coin is read but not stored on this path; a
                                                // missing key still throws a JSONException and stops
                                                // the update.
                                                stageData.getString("total_coin");
                                                String stage_clear = stageData.getString("clearstage");
                                                String stage_skip = stageData.getString("skipstage");
                                                String stage_pay = stageData.getString("pay");


                                                // Writes four keys; TOTAL_COIN is left as it was,
                                                // unlike in the solve path.
                                                prefs =  getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stage_pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_clear);
                                                editor.apply();

                                                // stagestatus "1" opens Stage27; any other value
                                                // stores REMTIME, which is removed when stagetime
                                                // was absent, and returns to Main_Menu.
                                                if(Integer.parseInt(stage_status)==1){
                                                    Intent intent = new Intent(Stage21.this, Stage27.class);
                                                    startActivity(intent);
                                                    finish();

                                                }
                                                else{
                                                    prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor1 = prefs.edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stage_time);
                                                    editor1.apply();

                                                    Intent intent = new Intent(Stage21.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            }else{

                                                // A status other than "1" still advances to Stage27,
                                                // with preferences left as they were.
                                                Intent intent = new Intent(Stage21.this, Stage27.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    }
                                    catch(JSONException e){
                                        e.printStackTrace();
                                        // The toast is the only feedback; the player can press the
                                        // next button again to retry.
                                        Toast.makeText(Stage21.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }

                            };

                            // Runs the task with no parameters.
                            requestTask.execute();
                        }


                    }

                    @Override
                    public void d() {

                        adWatched = "yes";

                    }
                });

            }
        });




        // An empty OPEN_APP value means the intro has never been shown; it is set to "yes" before
        // the dialog appears, so it is shown only once even if the app is closed with the intro
        // still open.
        if(openApp.equals("")){

            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();


            final Dialog intro = new Dialog(Stage21.this);
            intro.requestWindowFeature(Window.FEATURE_NO_TITLE);
            intro.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            intro.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            intro.setContentView(R.layout.intro);
            intro.setCanceledOnTouchOutside(false);
            intro.setCancelable(false);
            intro.show();

            ImageView btn = (ImageView) intro.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intro.dismiss();


                }
            });

            // Unlike the other dialogs, the intro fills the screen in both width and height.
            intro.getWindow().setLayout(intro.getWindow().getAttributes().MATCH_PARENT,
                    intro.getWindow().getAttributes().MATCH_PARENT);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The options menu comes from menu_main; this activity handles only the action_settings
        // item.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The settings item is reported as handled but does nothing else.
            return true;
        }

        // Every other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Passes the pause on to the puzzle view, keeping it in step with the activity lifecycle.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Passes the resume on to the puzzle view, matching the pause above.
        jigsawView.resume();
    }


    /**
     * Called from onAdLoaded; the isLoaded check means it shows nothing when the stored instance
     * has not finished loading.
     */
    private void showInterstitialAd(){

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }



}
