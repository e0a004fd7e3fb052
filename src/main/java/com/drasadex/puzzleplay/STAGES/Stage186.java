/*
 * Runs puzzle stage 186: it reads account and ad settings from shared preferences, shows a banner
 * ad, and reacts to the jigsaw view's callbacks for steps, time, game over and a solved puzzle.
 * There are two routes to the server. Clearing the puzzle (mode 0) and tapping the next-stage
 * button (mode 1) each load an interstitial ad. When the ad closes, each sends a "clearstages"
 * POST in an AsyncTask. The reply updates the stored coin and stage values and decides whether to
 * open Stage187 or return to Main_Menu. On first launch a one-time intro dialog also appears.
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
import com.drasadex.puzzleplay.view19.Stage_186Image;
import com.drasadex.puzzleplay.view19.JigsawListener;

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

public class Stage186 extends Activity {
    /**
     * Shared by both request tasks: each onPreExecute assigns a new spinner here, and the matching
     * onPostExecute dismisses whichever one the field holds at that point.
     */
    private  ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * The first six strings are filled once in onCreate from preferences, with "" as the default
     * for each missing key. proceedFlag starts null and is only set by the next-stage ad listener.
     */
    String openApp,   userId, signupAmount,stagePay, bottomAdId,fullscreenAdId,proceedFlag;
    /**
     * The puzzle view. Its listener drives all the stage-cleared and game-over dialogs, and
     * onPause and onResume forward to it.
     */
    private Stage_186Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    ImageView menuIcon;
    private ImageView btnMenu,reset,nextstage;


    /**
     * Replaced with a new instance on every "continue" or next-stage tap. showInterstitialAd
     * always acts on the most recent one.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Holds only the most recently started request task. Earlier tasks keep running, because
     * nothing cancels them.
     */
    AsyncTask<String, String, String> requestTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage186_screen);


        // The same preferences file is read here and written after each server reply. Values saved
        // by an earlier stage show up when this screen is created.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");

        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        jigsawView = (Stage_186Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows the stored amount as-is, or an empty string if it has never been saved.
        earnedText.setText(signupAmount);
        levelText.setText("186");

        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        // Set the ad unit ID
        adView.setAdUnitId(bottomAdId);
        // The banner is added to the container before loadAd, so it fills in place once the ad
        // arrives.
        adContainer.addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Opens DialogActivity on top without finishing this stage, so the puzzle stays
        // underneath.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage186.this, DialogActivity.class);
                startActivity(intent);
            }
        });
        // Each callback from the jigsaw view updates a counter or opens a modal dialog. None of
        // them talks to the server directly.
        jigsawView.setImageListener(new JigsawListener() {
            @Override
            public void onGameOver() {
                // The game-over dialog cannot be cancelled by Back or an outside touch. Its single
                // button is the only way out, and it also restarts the puzzle.
                final Dialog dialog = new Dialog(Stage186.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        jigsawView.restart();
                    }
                });
                // Sets the width to match the screen and the height to wrap its content, applied
                // after show() on the dialog's window.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Concatenating with "" turns the int into text. For example, step 12 displays as
                // "12".
                stepText.setText("" + step);
            }
            @Override
            public void onTimeChanged(int time) {
                timeText.setText("" + time);
            }
            @Override
            public void onPuzzleSolved() {

                // The cleared-stage dialog is modal, like the game-over one. It closes only when a
                // server reply moves to another screen.
                final Dialog dialog = new Dialog(Stage186.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView dialogText = (TextView) dialog.findViewById(R.id.coin_text);
                // Only an exact "0" gives the 10-coin text. Any other stored value, including the
                // empty default, gives the 5-coin text.
                if(stagePay.equals("0")) {

                    dialogText.setText("Earned 10 Coins from this question.");
                }else{
                    dialogText.setText("Earned 5 Coins from this question.");
                }
                final Button dialogButton = (Button) dialog.findViewById(R.id.btn);
                final Button btnWait = (Button) dialog.findViewById(R.id.btndummy);
                // Hides the real button for ten seconds and ticks once per second. Integer
                // division truncates, so 7400 ms left shows "Wait for: 7". onFinish then swaps the
                // countdown button for the continue button.
                new CountDownTimer(10000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        btnWait.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        dialogButton.setVisibility(View.VISIBLE);
                        btnWait.setVisibility(View.GONE);

                    }
                }.start();

                // Any tap after the countdown starts the flow of interstitial ad, then server
                // request, then next screen.
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reuses the banner's adRequest. The listener attached below decides when
                        // the server call runs.
                        interstitialAd = new InterstitialAd(Stage186.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed ad load goes straight into the close handler, so the
                                // clear request still goes out without an ad being shown.
                                onAdClosed();
                            }

                            @Override
                            public void d() {
                            }
                            @Override
                            public void b() {
                            }
                            @Override
                            public void onAdClosed() {

                                // Built fresh each time the ad closes or fails. An AsyncTask
                                // instance can only be executed once.
                                requestTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground(String... params) {
                                        String response=null;

                                        HttpURLConnection conn = null;
                                        try {
                                            // Both request flows post to this same endpoint. Only
                                            // the mode parameter differs.
                                            URL url = new URL("https://www.game-backend.example/puzzle/");
                                            conn = (HttpURLConnection) url
                                                    .openConnection();
                                            // Timeouts are 10 s for reading and 15 s for
                                            // connecting. A timeout throws an IOException, which
                                            // leads to the null result and the network-error
                                            // toast.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            // setDoOutput(true) is needed so the form body below
                                            // can be written to the connection.
                                            conn.setDoOutput(true);

                                            // Builds the form body. A uid of 42, for example,
                                            // gives action=clearstages&uid=42&mode=0&stage=186,
                                            // percent-encoded by the builder.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "186");

                                            // getEncodedQuery returns the pairs without a leading
                                            // "?", which is the form a POST body expects.
                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            // Closing the writer completes the request body before
                                            // getInputStream asks for the response.
                                            writer.close();

                                            BufferedReader in=new BufferedReader(new
                                                    InputStreamReader(conn.getInputStream()));

                                            StringBuilder sb = new StringBuilder();
                                            String line;

                                            // Read Server Response
                                            while((line = in.readLine()) != null)
                                            {

                                                // Every line gets a "\n" added back, so the text
                                                // ends with a newline. JSONObject ignores that
                                                // whitespace.
                                                sb.append(line);
                                                sb.append("\n");
                                            }
                                            in.close();

                                            // Pass data to onPostExecute method
                                            return(sb.toString());

                                        }catch (IOException e){
                                            // After the stack trace, control leaves the try and
                                            // reaches the final return with response still null.
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both the success return and the exception
                                            // path, so the connection is released either way.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }

                                        return(response);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Runs on the UI thread before doInBackground. Because it
                                        // cannot be cancelled, it blocks input until onPostExecute
                                        // dismisses it.
                                        progressDialog = new ProgressDialog(Stage186.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(
                                                R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {

                                        // The activity may have been destroyed while the request
                                        // was running. Returning here avoids showing toasts or
                                        // starting screens from a dead activity.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        // The spinner is dismissed first, so it goes away on every
                                        // outcome: null reply, JSON error or navigation.
                                        try
                                        {       progressDialog.dismiss();
                                            // Null means doInBackground hit an IOException. The
                                            // cleared dialog stays open, so the player can tap
                                            // continue again.
                                            if (result == null) {
                                                Toast.makeText(Stage186.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus are all read with
                                            // getString before any branching. If any key is
                                            // missing, a JSONException goes to the catch, even
                                            // when status is not 1.
                                            JSONObject jsonObject = new JSONObject(result);

                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stagestatus = jsonObject.getString("stagestatus");
                                            // stagetime is optional, so remTime stays null when
                                            // the reply does not include it.
                                            String remTime=null;
                                            if (jsonObject.has("stagetime")) {
                                                remTime = jsonObject.getString("stagetime");
                                            }
                                            // getString throws for a missing key instead of
                                            // returning null, so this check passes whenever
                                            // execution gets here.
                                            if(jsonObject.getString("status")!=null)

                                            {
                                                // Status 1 means the clear was recorded. Any other
                                                // number skips every preference write and still
                                                // moves on to Stage187.
                                                if (Integer.parseInt(status) == 1) {
                                                    // data arrives as a JSON string and is parsed a
                                                    // second time to read its fields.
                                                    JSONObject dataJsonObject = new JSONObject(data);
                                                    String reward = dataJsonObject.getString("amount");

                                                    String total_coin = dataJsonObject.getString("total_coin");
                                                    String clearstage = dataJsonObject.getString("clearstage");
                                                    String skip_stage = dataJsonObject.getString("skipstage");
                                                    String pay = dataJsonObject.getString("pay");

                                                    // This local prefs shadows the field but opens the
                                                    // same file.
                                                    SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    // Writes the new amount back under the SIGNUP_AMOUNT
                                                    // key, which onCreate later shows in the earned
                                                    // counter. STAGE_PAY decides which coin message the
                                                    // next cleared dialog uses.
                                                    editor.putString("play2earn.SHARED_PREFS" + ".SIGNUP_AMOUNT", reward);
                                                    editor.putString("play2earn.SHARED_PREFS" + ".TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS" + ".STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS" + ".STAGE_SKIP", skip_stage);
                                                    editor.putString("play2earn.SHARED_PREFS" + ".STAGE_PAY", pay);
                                                    // apply() writes asynchronously, so startActivity
                                                    // below does not wait for the disk.
                                                    editor.apply();

                                                    // stagestatus 1 lets the player continue to
                                                    // Stage187. Any other value sends them back to the
                                                    // main menu.
                                                    if(Integer.parseInt(stagestatus)==1){
                                                        Intent mIntent = new Intent(Stage186.this, Stage187.class);
                                                        startActivity(mIntent);
                                                        // The cleared dialog is dismissed before finish so
                                                        // its window is not left attached to the finishing
                                                        // activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    }else{
                                                        SharedPreferences prefsTime = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor preditor = prefsTime.edit();
                                                        // Stores the wait time given by the server. If
                                                        // stagetime was absent, remTime is null, and Android
                                                        // treats putString with null as removing the key.
                                                        preditor.putString("play2earn.SHARED_PREFS" + ".REMTIME", remTime);
                                                        preditor.apply();
                                                        Intent intent = new Intent(Stage186.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                }else {
                                                    // A non-1 status still advances to Stage187 but
                                                    // stores nothing.
                                                    Intent mIntent = new Intent(Stage186.this, Stage187.class);
                                                    startActivity(mIntent);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }



                                        }

                                        catch (JSONException e) {
                                            // Malformed JSON or a missing key ends up here. The
                                            // dialog stays open so the request can be retried.
                                            e.printStackTrace();
                                            Toast.makeText(Stage186.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // Runs on the default serial executor, so only one of these tasks
                                // executes at a time.
                                requestTask.execute();
                            }
                            @Override
                            public void onAdLoaded() {
                                // Shows the ad once it loads. Closing it then triggers onAdClosed
                                // and the request.
                                showInterstitialAd();
                            }
                        });
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            
        });
        // Leaves the stage for the main menu without saving anything.
        btnMenu = (ImageView) findViewById(R.id.menuButton);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage186.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        // Calls reset on the view. Game over calls restart instead.
        reset = (ImageView) findViewById(R.id.resetButton);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jigsawView.reset();
            }
        });
        // Skips the puzzle. The server is asked to clear the stage with mode 1, but only after the
        // ad has produced one of the two callbacks below.
        nextstage = (ImageView) findViewById(R.id.nextstage);
        nextstage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialAd = new InterstitialAd(Stage186.this);
                interstitialAd.setAdUnitId(fullscreenAdId);

                interstitialAd.loadAd(adRequest);
                // This listener has no load-failure override, so a failed ad load leaves the
                // player on this stage.
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void d() {

                        // proceedFlag is set to "yes" by either d() or b(). It is never reset, so
                        // once set it stays "yes" for the rest of this activity's life.
                        proceedFlag = "yes";
                    }

                    @Override
                    public void b() {
                        proceedFlag = "yes";
                    }
                    @Override
                    public void onAdClosed() {

                        // The request runs only if d() or b() fired earlier. Closing the ad
                        // without either of them does nothing.
                        if("yes".equals(proceedFlag)) {
                        // Same request and reply handling as the cleared-puzzle flow, except it
                        // sends mode 1, does not write TOTAL_COIN and has no dialog to dismiss.
                        requestTask = new AsyncTask<String, String, String>() {

                            @Override
                            protected String doInBackground(String... params) {
                                String response=null;

                                HttpURLConnection conn = null;
                                try {
                                    // Same endpoint, timeouts and POST body shape as the solve
                                    // flow.
                                    URL url = new URL("https://www.game-backend.example/puzzle/");
                                    conn = (HttpURLConnection) url
                                            .openConnection();
                                    conn.setReadTimeout(10000);
                                    conn.setConnectTimeout(15000);
                                    conn.setRequestMethod("POST");
                                    conn.setDoInput(true);
                                    conn.setDoOutput(true);

                                    // mode is "1" here, against "0" for a solved puzzle. For uid
                                    // 42 the body is action=clearstages&uid=42&mode=1&stage=186.
                                    Uri.Builder builder = new Uri.Builder()
                                            .appendQueryParameter("action", "clearstages")
                                            .appendQueryParameter("uid", userId)
                                            .appendQueryParameter("mode", "1")
                                            .appendQueryParameter("stage", "186");

                                    String query = builder.build().getEncodedQuery();

                                    OutputStream os = conn.getOutputStream();
                                    BufferedWriter writer = new BufferedWriter(
                                            new OutputStreamWriter(os, "UTF-8"));
                                    writer.write(query);
                                    writer.flush();
                                    // Closing the writer finishes the body before the response is
                                    // read.
                                    writer.close();

                                    BufferedReader in=new BufferedReader(new
                                            InputStreamReader(conn.getInputStream()));

                                    StringBuilder sb = new StringBuilder();
                                    String line;

                                    // Read Server Response
                                    while((line = in.readLine()) != null)
                                    {

                                        sb.append(line);
                                        sb.append("\n");
                                    }
                                    in.close();

                                    // Pass data to onPostExecute method
                                    return(sb.toString());

                                }catch (IOException e){
                                    // The IOException leaves response null, and onPostExecute
                                    // turns that into the network-error toast.
                                    e.printStackTrace();
                                } finally {
                                    // Releases the connection on both success and failure.
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                }

                                return(response);
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();

                                // Overwrites the shared progressDialog field, which onPostExecute
                                // then dismisses.
                                progressDialog = new ProgressDialog(Stage186.this, R.style.StyledDialog);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setIndeterminateDrawable(getResources().getDrawable(
                                        R.drawable.progressbar));
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                            }

                            @Override
                            protected void onPostExecute(String result) {

                                // Guards against a destroyed activity, as in the solve flow.
                                if (isDestroyed()) {
                                    return;
                                }
                                // Dismisses the spinner before any result branch so it never stays
                                // up.
                                try
                                {       progressDialog.dismiss();
                                    // A null result means the POST failed. The player stays on
                                    // this stage and can tap again.
                                    if (result == null) {
                                        Toast.makeText(Stage186.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    JSONObject jsonObject = new JSONObject(result);

                                    // All three required keys are read up front. A missing one
                                    // throws and goes to the catch.
                                    String status = jsonObject.getString("status");
                                    String data = jsonObject.getString("data");
                                    String stagestatus = jsonObject.getString("stagestatus");
                                    String remTime=null;
                                    if (jsonObject.has("stagetime")) {
                                        remTime = jsonObject.getString("stagetime");
                                    }
                                    // getString never returns null here, so execution always
                                    // enters this block.
                                    if(jsonObject.getString("status")!=null)

                                    {
                                        // Only status 1 writes the four stored values. Any other
                                        // status goes straight to Stage187.
                                        if (Integer.parseInt(status) == 1) {
                                            // The data field is a JSON string that is parsed
                                            // again.
                                            JSONObject dataJsonObject = new JSONObject(data);
                                            String reward = dataJsonObject.getString("amount");

                                            String total_coin = dataJsonObject.getString("total_coin");
                                            String clearstage = dataJsonObject.getString("clearstage");

                                            String skip_stage = dataJsonObject.getString("skipstage");
                                            String pay = dataJsonObject.getString("pay");

                                            // Writes amount, skip count, pay flag and clear count.
                                            // TOTAL_COIN is not written in this flow.
                                            SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putString("play2earn.SHARED_PREFS" + ".SIGNUP_AMOUNT", reward);
                                            editor.putString("play2earn.SHARED_PREFS" + ".STAGE_SKIP", skip_stage);
                                            editor.putString("play2earn.SHARED_PREFS" + ".STAGE_PAY", pay);
                                            editor.putString("play2earn.SHARED_PREFS" + ".STAGE_CLEAR", clearstage);
                                            editor.apply();

                                            // Same routing as the solve flow: 1 moves on to
                                            // Stage187, anything else returns to the menu with the
                                            // remaining time stored.
                                            if(Integer.parseInt(stagestatus)==1){
                                                Intent mIntent = new Intent(Stage186.this, Stage187.class);
                                                startActivity(mIntent);
                                                finish();
                                            }else{
                                                SharedPreferences prefsTime = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor preditor = prefsTime.edit();
                                                // A null remTime, when stagetime is absent, removes
                                                // the stored REMTIME key.
                                                preditor.putString("play2earn.SHARED_PREFS" + ".REMTIME", remTime);
                                                preditor.apply();
                                                Intent intent = new Intent(Stage186.this, Main_Menu.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }else {
                                            // A status other than 1 still advances to Stage187
                                            // with no preference changes.
                                            Intent mIntent = new Intent(Stage186.this, Stage187.class);
                                            startActivity(mIntent);
                                            finish();
                                        }
                                    }



                                }

                                catch (JSONException e) {
                                    // Parse failures show a toast and leave the player on this
                                    // screen.
                                    e.printStackTrace();
                                    Toast.makeText(Stage186.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                }
                            }
                        };
                        // Starts the task only inside the proceedFlag check, so an ad closed
                        // without d() or b() firing sends nothing.
                        requestTask.execute();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        // Shows the interstitial as soon as it loads. onAdClosed runs after the
                        // player dismisses it.
                        showInterstitialAd();
                    }
                });
            }
        });
        // openApp was read as "" on a first launch. Saving "yes" below stops this intro from
        // appearing again on any later onCreate.
        if (openApp.equals("")) {

            SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Written before the dialog is shown, so the intro counts as seen even if it is never
            // dismissed.
            editor.putString("play2earn.SHARED_PREFS" + ".OPEN_APP", "yes");
            editor.apply();

            // Full-screen, non-cancelable intro. Only its image button closes it.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView dialogButton = (ImageView) dialog.findViewById(R.id.btn);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            // Both dimensions match the parent, so the intro covers the whole screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates menu_main, and returning true makes the menu display.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed but performs no action. Every other item goes to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle pause so the puzzle view can stop its own activity while the
        // screen is hidden.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches onPause, so the puzzle view resumes each time the activity returns to the
        // foreground.
        jigsawView.resume();
    }
    /**
     * Reads the interstitialAd field, meaning the latest instance, and shows it only when isLoaded
     * reports true. Otherwise the call does nothing.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
