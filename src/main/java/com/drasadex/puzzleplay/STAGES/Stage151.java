/*
 * Runs puzzle stage 151. It shows a bottom banner ad, feeds the jigsaw view's callbacks into the
 * step and time labels, and on completion shows a clear dialog whose button appears after a
 * countdown. That button loads an interstitial, and when the ad closes or fails to load, a POST to
 * the server marks the stage cleared with mode "0". The next-stage button makes the same request
 * with mode "1", but only after an ad callback has set adRewarded. Both replies update the shared
 * preferences and open Stage155 or Main_Menu. Every view and listener is wired in onCreate, so
 * nothing works before it runs.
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
import com.drasadex.puzzleplay.view16.Stage_151Image;
import com.drasadex.puzzleplay.view16.StageImageListener;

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

public class Stage151 extends Activity
{
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;

    ImageView menuIcon;
    private Stage_151Image jigsawView;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextButton;

    /**
     * Shared by both request tasks: each onPreExecute replaces it with a new dialog and its
     * handleResponse dismisses it.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Read once in onCreate; "0" selects the 10-coin message on the clear dialog and any other
     * value the 5-coin one. The server's new "pay" value is written only to preferences, so this
     * field keeps its startup value until the activity is recreated.
     */
    String stagePay;
    String userId;
    /**
     * Shown as the earned amount when the stage opens; a successful clear stores a new value in
     * preferences but does not refresh the label.
     */
    String signupAmount;
    /**
     * Empty on the first launch, which triggers the one-time intro dialog at the end of onCreate.
     */
    String openApp;

    //Ad integrate
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    String bottomAdId;
    String fullscreenAdId;
    /**
     * Set to "yes" only by the b() or d() callbacks of the next-stage listener, and checked in its
     * onAdClosed before the mode "1" request is sent.
     */
    String adRewarded;

    /**
     * Holds the most recently started clear-stage request; each flow overwrites it before calling
     * execute().
     */
    AsyncTask<String,String,String> clearStageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage151_screen);

        //MANAGING SHARED PREFERENCES
        prefs=getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
        // Each read defaults to an empty string, so a missing key never yields null; an empty ad
        // unit id is passed on as is.
        openApp=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId=prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        stagePay=prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");

        // The cast requires the layout's jigsawLayout view to be a Stage_151Image; all game
        // callbacks and the pause, resume, reset and restart calls go through it.
        jigsawView = (Stage_151Image) findViewById(R.id.jigsawLayout);
        levelText=findViewById(R.id.level);
        stepText=findViewById(R.id.step);
        timeText=findViewById(R.id.time);
        earnedText=findViewById(R.id.earned);

        menuIcon=findViewById(R.id.menu);

        // The level label is fixed at "151" because every request in this class sends stage=151.
        earnedText.setText(signupAmount);levelText.setText("151");

        //BOTTOM ad section
        final View adMobView = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        // The banner is built in code and added to the RelativeLayout placeholder, so adMobView
        // must be a RelativeLayout or the cast below throws.
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);

        ((RelativeLayout)adMobView).addView(adView);

        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top of this stage, so the stage stays running underneath;
        // onPause and onResume then pause and resume the puzzle timer.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oIntent = new Intent(Stage151.this, DialogActivity.class);
                startActivity(oIntent);
            }
        });

        jigsawView.setImageListener(new StageImageListener() {
            // Shows a dialog that cannot be dismissed by a back press or an outside touch. The
            // only way out is its button, which leads through the ad to the server request and
            // then to another screen.
            public void onPuzzleCompleted()
            {
                final Dialog dialog = new Dialog(Stage151.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);

                // Uses the value loaded in onCreate: "0" gives the 10-coin text and anything else,
                // including an empty string, gives the 5-coin text.
                if(stagePay.equals("0")){
                    coinText.setText("Earned 10 Coins from this question.");
                } else {
                    coinText.setText("Earned 5 Coins from this question.");
                }

                final Button btn = (Button) dialog.findViewById(R.id.btn);

                final Button btndummy = dialog.findViewById(R.id.btndummy);

                // Ten seconds with a tick each second. Each tick shows the remaining whole seconds
                // by integer division, so 4500 ms left displays 4. When the timer finishes, the
                // real button replaces the placeholder.
                new CountDownTimer(10000,1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }
                    @Override
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();

                //CODE FOR ADS
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //FOR ADMOB
                interstitialAd = new InterstitialAd(Stage151.this);
                // A new InterstitialAd is created on every tap and replaces the field, so
                // showAdIfLoaded always acts on the most recent one.
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load goes straight into onAdClosed, so the stage is still
                        // reported as cleared when no ad can be shown.
                        onAdClosed();
                    }

                    @Override
                    public void onAdLoaded() {
                        // The ad is shown only once loading finishes; closing it then triggers the
                        // request in onAdClosed.
                        showAdIfLoaded();
                    }
                    // Left empty in this flow, so the clear request does not depend on it, unlike
                    // the next-stage flow.
                    @Override
                    public void b() {

                    }
                    @Override
                    public void onAdClosed() {
                        // Builds and starts the mode "0" request. onPreExecute shows the progress
                        // dialog on the UI thread, doInBackground does the network call off it,
                        // and onPostExecute passes the reply text to handleResponse back on the UI
                        // thread.
                        clearStageTask= new AsyncTask<String,String,String>() {
                            @Override
                            protected String doInBackground(String... params) {
                                String result=null;
                                HttpURLConnection urlConnection = null;
                                try
                                {
                                    URL url = new URL("https://www.puzzle-server.example/puzzle/");
                                    urlConnection = (HttpURLConnection) url.openConnection();
                                    // The read times out after 10 s and the connect after 15 s; a
                                    // timeout surfaces as an IOException, so the result stays
                                    // null.
                                    urlConnection.setReadTimeout(10000 );
                                    urlConnection.setConnectTimeout(15000 );
                                    urlConnection.setRequestMethod("POST");
                                    urlConnection.setDoInput(true);
                                    urlConnection.setDoOutput(true);

                                    // Encoded as a form body, for example
                                    // "action=clearstages&uid=42&mode=0&stage=151" for user 42;
                                    // uid is the id loaded from preferences in onCreate.
                                    Uri.Builder builder = new Uri.Builder()
                                            .appendQueryParameter("action","clearstages" )
                                            .appendQueryParameter("uid", userId )
                                            .appendQueryParameter("mode","0" )
                                            .appendQueryParameter("stage","151");

                                    String query = builder.build().getEncodedQuery();

                                    OutputStream os = urlConnection.getOutputStream();
                                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                    // The body is written and the writer closed before
                                    // getInputStream is called, which sends the request and waits
                                    // for the reply.
                                    writer.write(query);
                                    writer.flush();
                                    writer.close();

                                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                    StringBuilder sb = new StringBuilder();
                                    String line = null;

                                    // Read Server Response
                                    while ((line = reader.readLine()) != null) {

                                        // Append server response in string
                                        sb.append(line);
                                        // Every line, including the last, gets a trailing newline;
                                        // JSONObject parsing ignores this whitespace.
                                        sb.append("\n");
                                    }
                                    reader.close();
                                    result=sb.toString();
                                }

                                catch(IOException e)
                                {
                                    // Any network failure leaves result as null, which
                                    // handleResponse reports as a network error instead of trying
                                    // to parse it.
                                    e.printStackTrace();
                                }
                                finally
                                {
                                    // The connection is released whether the exchange succeeded or
                                    // threw.
                                    if (urlConnection != null) {
                                        urlConnection.disconnect();
                                    }
                                }
                                return result;
                            }

                            @Override
                            protected void onPostExecute(String result)
                            {
                                // Runs on the UI thread, so handleResponse may touch dialogs,
                                // toasts and preferences directly.
                                handleResponse(result);
                            }
                            @Override
                            protected void onPreExecute()
                            {
                                super.onPreExecute();
                                // Not cancelable, so the user cannot leave the screen while the
                                // request is in flight; it closes only in handleResponse.
                                progressDialog=new ProgressDialog(Stage151.this,R.style.StyledDialog);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            }

                            //For handling response
                            protected void handleResponse(String jsonResponse)
                            {
                                // If the activity has been destroyed while the request ran, the
                                // reply is dropped so no dialog, toast or new activity is started
                                // from a dead context.
                                if (isDestroyed()) {
                                    return;
                                }
                                try
                                {

                                    // Dismissed before parsing, so the spinner closes on every
                                    // path, including a null reply or a JSON error.
                                    progressDialog.dismiss();

                                    // No response when the request failed
                                    if (jsonResponse == null) {
                                        Toast.makeText(Stage151.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    // All of "status", "data" and "stagestatus" must be present,
                                    // because getString throws JSONException on a missing key and
                                    // the catch below shows the error toast. "stagetime" is
                                    // optional and stays null when absent.
                                    JSONObject jobj = new JSONObject(jsonResponse);
                                    String status=jobj.getString("status");
                                    String data=jobj.getString("data");
                                    String stagestatus=jobj.getString("stagestatus");
                                    String stagetime=null;

                                    if (jobj.has("stagetime")){
                                        stagetime=jobj.getString("stagetime");
                                    }

                                    if(jobj.getString("status") != null)
                                    {
                                        // Only status 1 updates the stored values. Any other
                                        // number skips preferences and opens Stage155 in the else
                                        // branch.
                                        if(Integer.parseInt(status) == 1)
                                        {
                                            // "data" holds a nested JSON object as a string, so it
                                            // is parsed a second time; each of its five keys is
                                            // required.
                                            JSONObject data1=new JSONObject(data);
                                            String amount=data1.getString("amount");
                                            String total_coin=data1.getString("total_coin");
                                            String stageClear=data1.getString("clearstage");
                                            String stageSkip=data1.getString("skipstage");
                                            // This local shadows the field of the same name, so
                                            // only preferences get the new value.
                                            String stagePay=data1.getString("pay");

                                            SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                            editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_PAY",stagePay);
                                            // apply() writes asynchronously, but the in-memory
                                            // preferences are already updated for the next
                                            // activity's reads.
                                            editor.apply();

                                            // stagestatus 1 opens Stage155. Any other number
                                            // stores the remaining time and returns to Main_Menu.
                                            if(Integer.parseInt(stagestatus) == 1){

                                                Intent i=new Intent(Stage151.this, Stage155.class);
                                                startActivity(i);
                                                // The clear dialog is dismissed before finish() so
                                                // the activity does not end with the dialog still
                                                // attached to its window.
                                                dialog.dismiss();
                                                finish();

                                            } else {

                                                SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor1 = prefs1.edit();
                                                // Stores stagetime as returned; when the reply had
                                                // no "stagetime" key, null is stored.
                                                editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                editor1.apply();

                                                Intent i=new Intent(Stage151.this, Main_Menu.class);
                                                startActivity(i);
                                                dialog.dismiss();
                                                finish();

                                            }

                                        }

                                        else
                                        {
                                            // A non-1 status still opens Stage155, without
                                            // touching any stored value.
                                            Intent i=new Intent(Stage151.this, Stage155.class);
                                            startActivity(i);
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }
                                }

                                catch(JSONException e)
                                {
                                    // Covers a reply that is not JSON or lacks a required key; the
                                    // activity stays on the stage and the request can be repeated.
                                    e.printStackTrace();
                                    Toast.makeText(Stage151.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                }
                            }
                        };

                        // Started from the UI thread inside the ad callback, as AsyncTask
                        // requires.
                        clearStageTask.execute();

                            }
                    // Left empty here as well; only the next-stage flow uses this callback.
                    @Override
                    public void d() {

                    }
                        });

                    }
                });
                //CODE FOR ADS
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Called by the jigsaw view with the new step count; concatenating with "" turns the
            // int into a label string.
            public void onStepChanged(int newStepCount) {
                stepText.setText("" + newStepCount);
            }

            // Receives the elapsed time in seconds and shows it without formatting, so 75 is shown
            // as "75", not as minutes.
            public void onTimeChanged(int secondsElapsed) {
                timeText.setText("" + secondsElapsed);
            }

            // Shows a non-cancelable game-over dialog; its only button restarts the puzzle on this
            // same activity.
            public void onGameOver()
            {
                final Dialog dialog = new Dialog(Stage151.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button btn = (Button) dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is closed first, then the view starts a fresh game.
                        jigsawView.restartGame();
                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton=(ImageView)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Returns to Main_Menu and finishes this stage, so Back does not come back here.
                Intent intent=new Intent(Stage151.this,Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton=(ImageView)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // resetGame is handled by the jigsaw view itself; this activity changes no
                // counters or labels.
                jigsawView.resetGame();
            }
        });

        nextButton=(ImageView)findViewById(R.id.nextstage);
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //FOR ADMOB
                interstitialAd = new InterstitialAd(Stage151.this);
                // Like the clear-dialog flow, a new interstitial replaces the field on each tap.
                // This listener has no onAdFailedToLoad override, so a failed load never reaches
                // onAdClosed.
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showAdIfLoaded();
                    }
                    // One of the two callbacks that mark the ad as rewarded before it closes.
                    @Override
                    public void b() {
                        adRewarded="yes";

                    }
                    @Override
                    public void d() {
                        adRewarded="yes";
                    }
                    @Override
                    public void onAdClosed() {
                        // The mode "1" request is sent only when b() or d() has set adRewarded to
                        // "yes" before the ad closed.
                        if (adRewarded.equals("yes")) {

                            // Same request and reply handling as the clear-dialog flow, but with
                            // mode "1". Since no clear dialog exists here, no dialog.dismiss()
                            // call is needed before finish().
                            clearStageTask= new AsyncTask<String,String,String>() {
                                @Override
                                protected String doInBackground(String... params) {
                                    String result=null;
                                    HttpURLConnection urlConnection = null;
                                    try
                                    {
                                        URL url = new URL("https://www.puzzle-server.example/puzzle/");
                                        urlConnection = (HttpURLConnection) url.openConnection();
                                        urlConnection.setReadTimeout(10000 );
                                        urlConnection.setConnectTimeout(15000 );
                                        urlConnection.setRequestMethod("POST");
                                        urlConnection.setDoInput(true);
                                        urlConnection.setDoOutput(true);

                                        // Differs from the completion request only in mode "1"
                                        // instead of "0".
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action","clearstages" )
                                                .appendQueryParameter("uid", userId )
                                                .appendQueryParameter("mode","1" )
                                                .appendQueryParameter("stage","151");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = urlConnection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        // Read Server Response
                                        while ((line = reader.readLine()) != null) {

                                            // Append server response in string
                                            sb.append(line);
                                            sb.append("\n");
                                        }
                                        reader.close();
                                        result=sb.toString();
                                    }

                                    catch(IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    finally
                                    {
                                        if (urlConnection != null) {
                                            urlConnection.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(String result)
                                {
                                    handleResponse(result);
                                }
                                @Override
                                protected void onPreExecute()
                                {
                                    super.onPreExecute();
                                    progressDialog=new ProgressDialog(Stage151.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                //For handling response
                                protected void handleResponse(String jsonResponse)
                                {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try
                                    {

                                        // Dismissed before any parsing, so every path below leaves
                                        // the spinner closed.
                                        progressDialog.dismiss();

                                        // No response when the request failed
                                        if (jsonResponse == null) {
                                            Toast.makeText(Stage151.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject jobj = new JSONObject(jsonResponse);
                                        String status=jobj.getString("status");
                                        String data=jobj.getString("data");
                                        String stagestatus=jobj.getString("stagestatus");
                                        String stagetime=null;

                                        if (jobj.has("stagetime")){
                                            stagetime=jobj.getString("stagetime");
                                        }

                                        if(jobj.getString("status") != null)
                                        {
                                            if(Integer.parseInt(status) == 1)
                                            {
                                                JSONObject data1=new JSONObject(data);
                                                String amount=data1.getString("amount");
                                                // The value is read and discarded, so TOTAL_COIN is
                                                // not updated in this flow. A missing "total_coin"
                                                // key still throws and shows the error toast.
                                                data1.getString("total_coin");
                                                String stageClear=data1.getString("clearstage");
                                                String stageSkip=data1.getString("skipstage");
                                                String stagePay=data1.getString("pay");

                                                // Writes the same keys as the completion flow except
                                                // TOTAL_COIN; the write order does not matter
                                                // because apply() commits them together.
                                                SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY",stagePay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                editor.apply();

                                                // stagestatus 1 moves on to Stage155; otherwise the
                                                // remaining time is stored and Main_Menu opens.
                                                if(Integer.parseInt(stagestatus) == 1){

                                                    Intent i=new Intent(Stage151.this, Stage155.class);
                                                    startActivity(i);
                                                    finish();

                                                } else {

                                                    SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor1 = prefs1.edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor1.apply();

                                                    Intent i=new Intent(Stage151.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();

                                                }

                                            }

                                            else
                                            {
                                                // A non-1 status opens Stage155 without changing any
                                                // stored value.
                                                Intent i=new Intent(Stage151.this, Stage155.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    }

                                    catch(JSONException e)
                                    {
                                        e.printStackTrace();
                                        Toast.makeText(Stage151.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };

                            // Runs only inside the adRewarded check, so closing an ad without a
                            // reward sends nothing.
                            clearStageTask.execute();
                        }

                    }
                });

            }
        });

        // OPEN_APP is empty only before the first time this check runs, so the intro dialog
        // appears once per install.
        if(openApp.equals("")) {

            SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = prefs1.edit();
            // Marked before the dialog is shown, so leaving the app with the dialog open still
            // prevents it from showing again.
            editor1.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor1.apply();

            final Dialog introDialog = new Dialog(Stage151.this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);
            introDialog.show();

            ImageView btnok = (ImageView) introDialog.findViewById(R.id.btn);

            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    introDialog.dismiss();
                }
            });

            // The intro fills the whole screen, unlike the clear and game-over dialogs, which only
            // wrap their content height.
            introDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; any other item falls through to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle, and so its timer, whenever another activity such as DialogActivity
        // covers this one.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle when the activity returns to the foreground, matching the pause in
        // onPause.
        jigsawView.resumeGame();
    }

    // Shows the interstitial once it has loaded.
    private void showAdIfLoaded() {
        // Called from onAdLoaded, but the check still guards against showing an ad that has not
        // finished loading.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
