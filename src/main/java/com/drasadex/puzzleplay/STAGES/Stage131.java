/*
 * Runs puzzle stage 131. It hosts a Stage_131Image view and shows its step and time callbacks in
 * text views. When the puzzle is solved, or the next-stage button is tapped, it shows a Google
 * Mobile Ads interstitial and then posts a clearstages request for stage 131 to the game server.
 * The solve path sends mode 0 and runs the request once the ad closes or fails to load; the
 * next-stage path sends mode 1 and runs it from onAdClosed only once adCompleted holds "yes". Both
 * paths parse the JSON reply, store coin and stage values in the play2earn.SHARED_PREFS file that
 * onCreate reads, and move on to Stage132 or Main_Menu. The two paths share the interstitialAd,
 * adRequest, requestTask and progressDialog fields.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.drasadex.puzzleplay.view14.Stage_131Image;
import com.drasadex.puzzleplay.view14.GameListener;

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

public class Stage131 extends Activity {
    
    private SharedPreferences prefs;
    private Stage_131Image jigsawView;
    
    /**
     * These are copied from preferences once, in onCreate. A stagePay of "0" selects the 10-coin
     * message on the clear dialog, and any other value selects the 5-coin one.
     */
    String adIdBottom, adIdFullscreen, stagePay;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Holds the latest clear-stage request. Each ad close builds a new task, because an AsyncTask
     * instance can be executed only once.
     */
    AsyncTask<String, String, String> requestTask;
    /**
     * Created in onPreExecute and dismissed at the start of handleResponse, so it covers the whole
     * network round trip.
     */
    private ProgressDialog progressDialog;
    /**
     * An empty openApp means the intro dialog has not been shown yet. uid is sent as the uid form
     * field, and signupAmount is the value shown in earnedText.
     */
    String openApp, uid, signupAmount;
    ImageView menuIcon;
    /**
     * Starts as null. Only the two overrides in the next-stage listener set it to "yes", and the
     * shown code never clears it; onAdClosed there checks it before sending anything.
     */
    String adCompleted;
    /**
     * Built once and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Replaced on every continue or next-stage tap. showInterstitialAd reads this field, so it
     * acts on whichever ad was created last.
     */
    InterstitialAd interstitialAd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage131_screen);
        
        // Every read defaults to "" rather than null, so the later openApp.equals and
        // stagePay.equals calls work on a first run with no saved values.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        uid = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        adIdBottom = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        adIdFullscreen = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        
        // The cast needs the jigsawLayout element in stage131_screen to be a Stage_131Image; any
        // other view type throws ClassCastException here.
        jigsawView = (Stage_131Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        
        // Shows the stored amount as it was at launch. After a server reply the activity finishes,
        // so this text is never refreshed in place.
        earnedText.setText(signupAmount);
        levelText.setText("131");
        
        // The banner is created in code and added to the adMobView container. That container must
        // be a RelativeLayout, or the cast below throws.
        View view = findViewById(R.id.adMobView);
        AdView adMobView = new AdView(this);
        adMobView.setAdSize(AdSize.g);
        adMobView.setAdUnitId(adIdBottom);
        ((RelativeLayout) view).addView(adMobView);
        adRequest = new AdRequest.Builder().build();
        adMobView.loadAd(adRequest);
        
        // Opens DialogActivity on top without finishing this stage. The stage stays on the back
        // stack, and onPause and onResume pass the pause and resume on to the puzzle view.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage131.this, DialogActivity.class);
                startActivity(intent);
            }
        });
        
        jigsawView.setImageListener(new GameListener() {
            
            @Override
            public void onPuzzleSolved() {
                // The dialog cannot be closed with back or by an outside tap, so the continue
                // button is the only way forward.
                final Dialog dialog = new Dialog(Stage131.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                
                TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);
                // Reads the stagePay field loaded in onCreate, not the value the server returns
                // later.
                if (stagePay.equals("0"))
                    coinText.setText("Earned 10 Coins from this question.");
                else
                    coinText.setText("Earned 5 Coins from this question.");
                
                // continueButton is made visible, and waitButton removed, only when the countdown
                // below finishes.
                final Button continueButton = (Button) dialog.findViewById(R.id.btn);
                final Button waitButton = (Button) dialog.findViewById(R.id.btndummy);
                // Runs for 10000 ms and ticks about every 1000 ms. Integer division drops the
                // fraction, so 7400 ms left shows "Wait for: 7".
                new CountDownTimer(10000, 1000) {
                    
                    public void onTick(long millisUntilFinished) {
                        waitButton.setText("Wait for: " + millisUntilFinished / 1000);
                    }
                    
                    public void onFinish() {
                        continueButton.setVisibility(View.VISIBLE);
                        waitButton.setVisibility(View.GONE);
                    }
                }.start();
                
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap creates a fresh interstitial and load, using the shared
                        // adRequest.
                        interstitialAd = new InterstitialAd(Stage131.this);
                        interstitialAd.setAdUnitId(adIdFullscreen);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed load goes straight into the close handler, so the stage
                                // is still reported when no ad is available.
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Shows the ad as soon as it loads; closing it then runs
                                // onAdClosed, which sends the request.
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {
                                
                            }

                            @Override
                            public void d() {
                                
                            }

                            @Override
                            public void onAdClosed() {
                                // A raw AsyncTask, so its parameter and result types are Object
                                // and are cast by hand below.
                                requestTask = new AsyncTask() {
                                    
                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        // The cast succeeds because execute receives the String[0]
                                        // array itself as its varargs array. sendClearStage never
                                        // reads the array.
                                        return sendClearStage((String[]) params);
                                    }
                                    
                                    @Override
                                    protected void onPostExecute(Object o) {
                                        // Null when sendClearStage hit an IOException; otherwise
                                        // the full reply body.
                                        String response = (String) o;
                                        handleResponse(response);
                                    }
                                    
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // onPreExecute runs on the UI thread before doInBackground
                                        // starts. The non-cancelable spinner blocks further taps
                                        // until handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage131.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                    
                                    // Posts a form-encoded body and returns the reply text, or
                                    // null on any IOException. Example body:
                                    // action=clearstages&uid=<uid>&mode=0&stage=131, with each
                                    // value percent-encoded by Uri.Builder.
                                    protected String sendClearStage(String... arg0) {
                                        
                                        String answer = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.puzzle-server.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Allows 15 s to connect and 10 s per read. A timeout
                                            // throws SocketTimeoutException, which is an
                                            // IOException, so the method returns null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", uid)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "131");
                                            
                                            // getEncodedQuery gives just the part after "?", which
                                            // is the form body the server reads.
                                            String query = builder.build().getEncodedQuery();
                                            
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            // Closing the writer also closes the output stream, so
                                            // the whole body is sent before the reply is read.
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            
                                            // HttpURLConnection throws IOException here for HTTP
                                            // error statuses, so server error replies also lead to
                                            // a null result.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line;
                                            while ((line = reader.readLine()) != null) {
                                                // Each line gets a "\n" after it, so a one-line body
                                                // ends up with a trailing newline. JSONObject
                                                // parsing ignores that trailing newline.
                                                sb.append(line).append("\n");
                                            }
                                            reader.close();
                                            answer = sb.toString();
                                            
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both success and failure, so the connection
                                            // is released either way.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return answer;
                                    }
                                    
                                    protected void handleResponse(String response) {
                                        // This runs on the UI thread after the background work. If
                                        // the activity was destroyed meanwhile, the toasts, dialog
                                        // calls and startActivity are skipped.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        
                                        try {
                                            // Dismissed before any checks, so the spinner goes
                                            // away even for a null or malformed reply.
                                            progressDialog.dismiss();
                                            // No response when the request failed
                                            if (response == null) {
                                                Toast.makeText(Stage131.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The reply must contain status, data and stagestatus;
                                            // if any is missing, a JSONException leads to the
                                            // error toast. stagetime is optional.
                                            JSONObject object = new JSONObject(response);
                                            String status = object.getString("status");
                                            String data = object.getString("data");
                                            String stageStatus = object.getString("stagestatus");
                                            
                                            // Stays null when the reply has no stagetime.
                                            String remtime = null;
                                            if (object.has("stagetime")) {
                                                remtime = object.getString("stagetime");
                                            }
                                            
                                            if (object.getString("status") != null) {
                                                // status "1" selects the path that stores values. A
                                                // non-numeric status throws NumberFormatException,
                                                // which the JSONException catch does not handle.
                                                if (Integer.parseInt(status) == 1) {
                                                    // getString returns the JSON text of a nested
                                                    // object. So data can be an embedded object or a
                                                    // string holding JSON, and both are parsed here.
                                                    object = new JSONObject(data);
                                                    String amount = object.getString("amount");
                                                    String totalCoin = object.getString("total_coin");
                                                    String clearStage = object.getString("clearstage");
                                                    String skipStage = object.getString("skipstage");
                                                    String stagePay = object.getString("pay");
                                                    // apply writes to disk in the background, but the
                                                    // in-memory preferences update at once, so the next
                                                    // activity reads the new values.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                    editor.apply();
                                                    // A stagestatus of 1 opens Stage132. Any other value
                                                    // stores the remaining time and returns to
                                                    // Main_Menu.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent intent = new Intent(Stage131.this, Stage132.class);
                                                        startActivity(intent);
                                                        // The clear dialog belongs to this activity, so it
                                                        // is dismissed before finish to avoid leaving its
                                                        // window attached.
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // If remtime is null, putString with null removes
                                                        // the REMTIME key instead of storing a value.
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
                                                        editor1.apply();
                                                        Intent intent = new Intent(Stage131.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    // A status other than 1 still moves on to Stage132,
                                                    // but nothing is stored.
                                                    Intent intent = new Intent(Stage131.this, Stage132.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // The clear dialog stays open in this case, so the
                                            // continue button can be tapped again, which loads a
                                            // new ad and runs a new task.
                                            e.printStackTrace();
                                            Toast.makeText(Stage131.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // The empty String array becomes the params that doInBackground
                                // receives.
                                requestTask.execute(new String[0]);
                            }
                        });
                    }
                });
                
                // The dialog spans the full width and wraps its content in height.
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                
            }
            
            @Override
            public void onStepChanged(int step) {
                // Concatenating with "" turns the int into text for setText(CharSequence); passing
                // the int directly would be read as a resource id.
                stepText.setText(step + "");
            }
            
            @Override
            public void onTimeChanged(int time) {
                // Same int-to-text conversion as the step display.
                timeText.setText(time + "");
            }
            
            @Override
            public void onGameOver() {
                // Like the clear dialog, it cannot be cancelled, so the continue button is the
                // only way back to the puzzle.
                final Dialog dialog = new Dialog(Stage131.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button continueButton = (Button) dialog.findViewById(R.id.btn);
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawView.restart();
                    }
                });
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        });
        
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the stage means back from Main_Menu does not return here.
                Intent intent = new Intent(Stage131.this, Main_Menu.class);
                startActivity(intent);
                finish();
                
            }
        });
        
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jigsawView.reset();
            }
        });
        
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path sends its request only from onAdClosed, and only when adCompleted is
                // "yes".
                interstitialAd = new InterstitialAd(Stage131.this);
                interstitialAd.setAdUnitId(adIdFullscreen);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        adCompleted = "yes";
                    }

                    @Override
                    public void d() {
                        adCompleted = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // Both branches lead to the same request. Once adCompleted is "yes", it
                        // stays set for the rest of this activity's life.
                        if ("yes".equals(adCompleted)) {
                            requestTask = new AsyncTask() {
                                
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    // The same varargs cast as in the solve path; the array is
                                    // never read.
                                    return sendClearStage((String[]) params);
                                }
                                
                                @Override
                                protected void onPostExecute(Object o) {
                                    String response = (String) o;
                                    handleResponse(response);
                                }
                                
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage131.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                                
                                // Same request as the solve path, except that mode is "1". Example
                                // body: action=clearstages&uid=<uid>&mode=1&stage=131.
                                protected String sendClearStage(String... arg0) {
                                    
                                    String answer = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.puzzle-server.example/puzzle/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", uid)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "131");
                                        
                                        String query = builder.build().getEncodedQuery();
                                        
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        reader.close();
                                        answer = sb.toString();
                                        
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return answer;
                                }
                                
                                protected void handleResponse(String response) {
                                    // Same guard as the solve path: nothing is shown or started
                                    // once the activity is destroyed.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    
                                    try {
                                        // Dismissed first, so a failed or malformed reply still
                                        // removes the spinner.
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (response == null) {
                                            Toast.makeText(Stage131.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject object = new JSONObject(response);
                                        String status = object.getString("status");
                                        String data = object.getString("data");
                                        String stageStatus = object.getString("stagestatus");
                                        
                                        String remtime = null;
                                        if (object.has("stagetime")) {
                                            remtime = object.getString("stagetime");
                                        }
                                        
                                        if (object.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                object = new JSONObject(data);
                                                String amount = object.getString("amount");
                                                // total_coin is read but not kept, so a reply
                                                // without it still raises JSONException. The stored
                                                // TOTAL_COIN keeps its earlier value.
                                                object.getString("total_coin");
                                                String clearStage = object.getString("clearstage");
                                                String skipStage = object.getString("skipstage");
                                                String stagePay = object.getString("pay");
                                                // Stores four values; unlike the solve path,
                                                // TOTAL_COIN is not among them.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();
                                                // A stagestatus of 1 goes to Stage132; any other
                                                // value saves the remaining time and goes to
                                                // Main_Menu.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage131.this, Stage132.class);
                                                    startActivity(intent);
                                                    // No clear dialog exists on this path, so the
                                                    // activity simply finishes.
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // A null remtime removes the REMTIME key.
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
                                                    editor2.apply();
                                                    Intent intent = new Intent(Stage131.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // A non-1 status moves on to Stage132 without
                                                // storing anything.
                                                Intent intent = new Intent(Stage131.this, Stage132.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // The user stays on the stage. Tapping next stage again
                                        // loads a new ad, and because adCompleted is still "yes",
                                        // closing that ad sends the request again.
                                        Toast.makeText(Stage131.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute(new String[0]);
                        }
                    }
                });
            }

        });
        
        //DIALOG BOX
        if (openApp.equals("")) {
            // The flag is saved before the intro is shown, so it appears only once even if the
            // activity closes before the button is tapped.
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog2 = new Dialog(Stage131.this);
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog2.setContentView(R.layout.intro);
            dialog2.setCanceledOnTouchOutside(false);
            dialog2.setCancelable(false);
            dialog2.show();
            ImageView continueButton = (ImageView) dialog2.findViewById(R.id.btn);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the whole screen in both directions.
            dialog2.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed and nothing else happens.
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle view whenever the activity is covered or left, including when
        // DialogActivity opens.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view each time the activity returns to the front.
        jigsawView.resume();
    }

    private void showInterstitialAd() {
        // Both listeners call this from onAdLoaded, so isLoaded is normally true. The check keeps
        // show from being called on an ad that has not loaded.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
