/*
 * Runs puzzle stage 13: a jigsaw view reports step, time, solved and game-over events to this
 * activity, which shows them and drives what follows. On a solve, a dialog makes the player wait
 * ten seconds, then an interstitial ad is loaded and, once it closes or fails to load, a POST with
 * mode 0 reports the cleared stage. The skip button loads an interstitial and, only if adWatched
 * has been set to "yes", sends the same POST with mode 1. Each reply is parsed on the main thread,
 * rewrites cached coin and stage values in one shared preferences file, and opens either Stage15
 * or Main_Menu before finishing. The fields interstitialAd, clearStageTask and progressDialog are
 * shared by both paths and replaced on each use.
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
import com.drasadex.puzzleplay.view2.Stage_13Image;
import com.drasadex.puzzleplay.view2.ImageListener;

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
 * Activity whose pause and resume are forwarded to the jigsaw view, so the puzzle clock only runs
 * while the screen is in the foreground.
 */
public class Stage13 extends Activity  {

    /**
     * Every read in onCreate goes through this handle, while each later write opens a fresh editor
     * on the same file name, so both see the same stored values.
     */
    private SharedPreferences prefs;
    /**
     * The first five are read once in onCreate with a default of "" and are not reloaded.
     * adWatched starts as null and is only set by the skip path's b and d callbacks.
     */
    String openApp, uid, stagePay,signupAmount,adWatched;
    String fullscreenAdId,bottomAdId;
    private Stage_13Image jigsawView;
    private ImageView menuButton,resetButton,nextStageButton;
    private TextView levelText, stepText, timeText,earnedText;
    /**
     * A new instance is stored here on every continue or skip click, and showInterstitial always
     * works on the most recently created one.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Holds the most recently started stage request from either path.
     */
    AsyncTask<String, String, String> clearStageTask;
    /**
     * Shared by both request paths: onPreExecute creates and shows it, onPostExecute dismisses it
     * before looking at the reply.
     */
    private ProgressDialog progressDialog;
    ImageView menuIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage13_screen);
        // Missing keys come back as "". For example, with no STAGE_PAY stored, stagePay is "",
        // which is not "0", so the solved dialog shows the 5-coin text.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE);
        // An empty value here makes the intro dialog appear at the end of onCreate.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        uid = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        jigsawView = (Stage_13Image)findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows the cached coin amount. A successful request rewrites this stored value, but the
        // label is not refreshed because the activity finishes right after.
        earnedText.setText(signupAmount);
        levelText.setText("13");
        View adLayout = findViewById(R.id.adMobView);
        AdView adMobView = new AdView(this);
        // The banner is built in code and put into the placeholder. The cast requires adMobView to
        // be a RelativeLayout in stage13_screen, or a ClassCastException is thrown here.
        adMobView.setAdSize(AdSize.g);
        // The ad unit id comes from preferences.
        adMobView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adLayout).addView(adMobView);
        adRequest = new AdRequest.Builder().build();
        adMobView.loadAd(adRequest);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DialogActivity on top of this one without finishing the stage, so the
                // puzzle stays underneath.
                Intent i = new Intent(Stage13.this, DialogActivity.class);
                startActivity(i);
            }
        });


        // The jigsaw view calls back through these four methods, and each callback works on views
        // found earlier in onCreate.
        jigsawView.setImageListener(new ImageListener() {
            @Override
            public void onPuzzleSolved() {

                // The dialog cannot be cancelled by touch or back, so the continue button is the
                // only way out.
                final Dialog dialog = new Dialog(Stage13.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView coin_text = (TextView) dialog.findViewById(R.id.coin_text);
                // Compares the value cached in onCreate. "0" gives the 10-coin text and any other
                // value gives the 5-coin text. This only sets the message; the stored amount later
                // comes from the server reply.
                if (stagePay.equals("0")) {
                    coin_text.setText("Earned 10 Coins from this question.");
                } else {
                    coin_text.setText("Earned 5 Coins from this question.");
                }
                // btn is the real continue button and btndummy shows the countdown. The layout
                // must contain both ids.
                final Button button = (Button) dialog.findViewById(R.id.btn);
                final Button button2 = (Button) dialog.findViewById(R.id.btndummy);
                // The real button only appears once the countdown has run out
                new CountDownTimer(10000, 1000) {
                    // Runs about once a second during the 10000 ms timer. Integer division
                    // truncates, so 9600 ms left shows "Wait for: 9".
                    public void onTick(long millisUntilFinished) {
                        button2.setText("Wait for: " + millisUntilFinished / 1000);
                    }
                    // After ten seconds the countdown button is removed and the continue button
                    // becomes clickable.
                    public void onFinish() {
                        button.setVisibility(View.VISIBLE);
                        button2.setVisibility(View.GONE);
                    }
                }.start();
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click builds and loads a fresh interstitial with the shared
                        // request, and stores it in the field that showInterstitial reads.
                        interstitialAd = new InterstitialAd(Stage13.this);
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
                            public void onAdClosed() {
                                clearStageTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected String doInBackground(String... strings) {
                                        String result = null;
                                        String wallURL = "https://www.stage-api.example/puzzle/";
                                        HttpURLConnection con = null;
                                        try {
                                            URL url = new URL(wallURL);
                                            con = (HttpURLConnection) url.openConnection();
                                            // Waits up to 15 s to connect and 10 s between reads.
                                            // Either timeout surfaces as an IOException, so the
                                            // result is null.
                                            con.setReadTimeout(10000);
                                            con.setConnectTimeout(15000);
                                            con.setRequestMethod("POST");
                                            con.setDoInput(true);
                                            con.setDoOutput(true);
                                            // Builds a form-encoded body, such as
                                            // action=clearstages&uid=...&mode=0&stage=13.
                                            // Uri.Builder percent-encodes the uid.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", uid)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "13");
                                            // getEncodedQuery gives the pairs without a leading
                                            // "?", which is the form the POST body needs.
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = con.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            // For HTTP error statuses getInputStream throws an
                                            // IOException, so an error response also yields null
                                            // rather than a body.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;
                                            while ((line = reader.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            reader.close();
                                            result = sb.toString();
                                        } catch (IOException ex) {
                                            ex.printStackTrace();
                                        } finally {
                                            // Runs on both success and failure and releases the
                                            // connection.
                                            if (con != null) {
                                                con.disconnect();
                                            }
                                        }
                                        return result;
                                    }
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage13.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                    @Override
                                    protected void onPostExecute(String result) {
                                        // If the activity was destroyed while the request ran, no
                                        // dialog or navigation work is done on it.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            progressDialog.dismiss();
                                            // On a network failure the cleared-stage dialog stays
                                            // open with its button visible, so the player can
                                            // press it again and retry.
                                            if (result == null) {
                                                Toast.makeText(Stage13.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus are required, and a
                                            // missing one throws JSONException and shows the toast
                                            // below. stagetime is optional and leaves time null
                                            // when absent.
                                            JSONObject jsonObj = new JSONObject(result);
                                            String status = jsonObj.getString("status");
                                            String data = jsonObj.getString("data");
                                            String stageStatus = jsonObj.getString("stagestatus");
                                            String time = null;
                                            if (jsonObj.has("stagetime")) {
                                                time = jsonObj.getString("stagetime");
                                            }

                                            if (jsonObj.getString("status") != null) {
                                                // status and stagestatus must be numeric strings
                                                // because both are read with Integer.parseInt.
                                                if (Integer.parseInt(status) == 1) {
                                                    // The data field is parsed again as its own object,
                                                    // and all five keys below must be present or
                                                    // JSONException is thrown.
                                                    JSONObject dataObj = new JSONObject(data);
                                                    String totalcoins = dataObj.getString("amount");
                                                    String totalearnings = dataObj.getString("total_coin");
                                                    String clearstage = dataObj.getString("clearstage");
                                                    String skipstage = dataObj.getString("skipstage");
                                                    String pay = dataObj.getString("pay");

                                                    // The new coin total, total earnings, cleared and
                                                    // skipped stage lists and pay flag are stored.
                                                    // SIGNUP_AMOUNT and STAGE_PAY are what the next
                                                    // stage screen reads in onCreate.
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", totalcoins);
                                                    editor1.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalearnings);
                                                    editor1.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor1.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor1.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    editor1.apply();

                                                    // stagestatus 1 moves on to Stage15. Any other value
                                                    // stores the remaining time and returns to the main
                                                    // menu.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent i = new Intent(Stage13.this, Stage15.class);
                                                        startActivity(i);
                                                        // The cleared-stage dialog is dismissed before
                                                        // finish so its window is closed along with the
                                                        // activity.
                                                        dialog.dismiss();
                                                        finish();

                                                    } else {
                                                        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE).edit();
                                                        // If stagetime was absent, time is null, and
                                                        // putString with null removes REMTIME instead of
                                                        // storing a value.
                                                        editor.putString("play2earn.SHARED_PREFS.REMTIME", time);
                                                        editor.apply();

                                                        Intent i = new Intent(Stage13.this, Main_Menu.class);
                                                        startActivity(i);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    // A status other than 1 still moves on to Stage15,
                                                    // without touching any stored values.
                                                    Intent i = new Intent(Stage13.this, Stage15.class);
                                                    startActivity(i);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage13.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                clearStageTask.execute();
                            }
                            @Override
                            public void b() {
                            }
                            @Override
                            public void d() {
                            }
                        });
                    }
                });
                // Widens the dialog window to the full screen width after it has been shown.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            @Override
            public void onStepChanged(int currentstep) {
                // Shows the move count reported by the jigsaw view.
                stepText.setText("" + currentstep);
            }
            @Override
            public void onTimeChanged(int currentTime) {
                // Shows the time value exactly as the jigsaw view reports it.
                timeText.setText("" + currentTime);
            }
            @Override
            public void onGameOver() {
                // Game-over dialog, which cannot be cancelled. Its button is the only way back to
                // the puzzle.
                final Dialog dialog = new Dialog(Stage13.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button emailSignInButton = (Button) dialog.findViewById(R.id.btn);
                emailSignInButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Closes the dialog first and then asks the view to start a new game.
                        jigsawView.restartGame();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        menuButton = (ImageView)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the stage for the main menu and finishes this activity, so back does not
                // return here.
                Intent i = new Intent(Stage13.this, Main_Menu.class);
                startActivity(i);
                finish();
            }
        });
        resetButton = (ImageView)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates the reset entirely to the jigsaw view. This activity keeps no puzzle
                // state of its own.
                jigsawView.resetGame();
            }
        });
        nextStageButton = (ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip path also builds its own interstitial and stores it in the shared
                // field, replacing any earlier one.
                interstitialAd = new InterstitialAd(Stage13.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }
                    @Override
                    public void b() {
                        adWatched = "yes";
                    }
                    @Override
                    public void d() {
                        adWatched = "yes";
                    }
                    @Override
                    public void onAdClosed() {
                        // The stage is only skipped once the ad has been interacted with
                        if ("yes".equals(adWatched)) {
                            clearStageTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected String doInBackground(String... strings) {
                                    String result = null;
                                    String wallURL = "https://www.stage-api.example/puzzle/";
                                    HttpURLConnection con = null;
                                    try {
                                        URL url = new URL(wallURL);
                                        con = (HttpURLConnection) url.openConnection();
                                        con.setReadTimeout(10000);
                                        con.setConnectTimeout(15000);
                                        con.setRequestMethod("POST");
                                        con.setDoInput(true);
                                        con.setDoOutput(true);
                                        // Same request as the solved path except that mode is "1".
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", uid)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "13");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = con.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;
                                        while ((line = reader.readLine()) != null) {
                                            sb.append(line).append("\n");
                                        }
                                        reader.close();
                                        result = sb.toString();
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    } finally {
                                        if (con != null) {
                                            con.disconnect();
                                        }
                                    }
                                    return result;
                                }
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage13.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }
                                @Override
                                protected void onPostExecute(String result) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        // On failure only a toast appears and the player stays on
                                        // the stage, so the skip button must be pressed again to
                                        // retry.
                                        if (result == null) {
                                            Toast.makeText(Stage13.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObj = new JSONObject(result);
                                        String status = jsonObj.getString("status");
                                        String data = jsonObj.getString("data");
                                        String stageStatus = jsonObj.getString("stagestatus");
                                        String time = null;
                                        if (jsonObj.has("stagetime")) {
                                            time = jsonObj.getString("stagetime");
                                        }

                                        if (jsonObj.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject dataObj = new JSONObject(data);
                                                String totalcoins = dataObj.getString("amount");
                                                // total_coin is read but not stored. The key must
                                                // still be present, because getString throws when it
                                                // is missing.
                                                dataObj.getString("total_coin");
                                                String clearstage = dataObj.getString("clearstage");
                                                String skipstage = dataObj.getString("skipstage");
                                                String pay = dataObj.getString("pay");

                                                // Stores four of the values, leaving the cached
                                                // TOTAL_COIN as it was.
                                                SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE).edit();
                                                editor1.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", totalcoins);
                                                editor1.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor1.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor1.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor1.apply();

                                                // Same routing as the solved path, but there is no
                                                // dialog to dismiss here.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent i = new Intent(Stage13.this, Stage15.class);
                                                    startActivity(i);
                                                    finish();

                                                } else {
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.REMTIME", time);
                                                    editor.apply();

                                                    Intent i = new Intent(Stage13.this, Main_Menu.class);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            } else {
                                                // As in the solved path, a status other than 1 moves
                                                // on to Stage15 without changing stored values.
                                                Intent i = new Intent(Stage13.this, Stage15.class);
                                                startActivity(i);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage13.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearStageTask.execute();
                        }
                    }
                });
            }
        });

        // The flag is written before the dialog is shown, so the intro appears only while OPEN_APP
        // is still empty in this preferences file.
        if (openApp.equals("")) {
            SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Activity.MODE_PRIVATE).edit();
            editor1.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor1.apply();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView okButton = (ImageView) dialog.findViewById(R.id.btn);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the whole screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates menu_main and returns true so the menu is displayed.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is reported as handled but triggers no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused after the superclass call so the puzzle's timer stops while the activity is not
        // visible.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the puzzle after the superclass call so play only continues once the activity
        // is back in the foreground.
        jigsawView.resumeGame();
    }

    /**
     * Shows the ad only when it has finished loading. It is called from onAdLoaded, where that
     * check normally passes.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
