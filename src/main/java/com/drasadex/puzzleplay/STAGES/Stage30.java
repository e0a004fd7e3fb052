/*
 * Hosts the stage-30 jigsaw puzzle and turns its outcomes into server calls and screen changes.
 * onCreate reads the saved user and ad settings, adds a banner ad, and registers a listener on the
 * puzzle view: step and time changes go to the header text, a game over offers a restart, and a
 * solve opens a dialog whose button, after a ten-second countdown, loads an interstitial ad. When
 * that ad closes or fails to load, a background POST reports the cleared stage with mode 0. The
 * next-stage button in initViews runs the same ad-then-POST path with mode 1, gated by the
 * AdCompleted flag. Both paths share the interstitialAd, adRequest, mTask and Pdialog fields, and
 * the reply decides between opening Stage33 and returning to Main_Menu.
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
import com.drasadex.puzzleplay.view3.ImageListener;
import com.drasadex.puzzleplay.view3.Stage_30Image;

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
 * One screen of the stage sequence; on success it opens Stage33 and finishes itself, so the back
 * stack does not keep this stage.
 */
public class Stage30 extends Activity {

    /**
     * Custom puzzle view that reports solve, step, time and game-over events through the
     * ImageListener set in onCreate.
     */
    private Stage_30Image jigsawLayout;
    /**
     * Progress spinner created in each request's onPreExecute and dismissed in its onPostExecute,
     * so only the latest request's dialog is held here.
     */
    private ProgressDialog Pdialog;
    private TextView Level, Step, Time, Earned;
    ImageView menuIcon;
    private ImageView stageMenu, stageReset, nextStage;
    /**
     * Handle on the shared preferences file that also stores the values written back from the
     * server replies.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Reassigned on every ad request from either flow; showInterstitial always acts on the most
     * recent instance.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Holds the last started request task; a new task replaces the reference each time an ad
     * closes.
     */
    AsyncTask<String, String, String> mTask;
    /**
     * Values cached from preferences in onCreate; AdCompleted stays unset until one of the
     * next-stage ad callbacks writes "yes".
     */
    String openalready, AdCompleted, u_id,signup_amount,bottomAdId,fullScreenAdId,stagePay;

    /**
     * Reads settings before building any view, because the banner ad unit, coin text and request
     * uid all depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage30_screen);

        sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        // Empty string when the key has never been written; that case triggers the first-open
        // intro dialog at the end of onCreate.
        openalready = sharedPreferences.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        u_id = sharedPreferences.getString("play2earn.SHARED_PREFS.U_ID","");
        signup_amount = sharedPreferences.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId=sharedPreferences.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullScreenAdId=sharedPreferences.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        // Read once here, so a STAGE_PAY value written later by a server reply only takes effect
        // when a stage activity is created again.
        stagePay=sharedPreferences.getString("play2earn.SHARED_PREFS.STAGE_PAY","");

        jigsawLayout = (Stage_30Image) findViewById(R.id.jigsawLayout);
        Level = (TextView) findViewById(R.id.level);
        Step = (TextView) findViewById(R.id.step);
        Time = (TextView) findViewById(R.id.time);
        Earned = (TextView) findViewById(R.id.earned);
        menuIcon =(ImageView)findViewById(R.id.menu);
        // Shows the stored amount as it was at creation; the text is not refreshed after a reply
        // updates SIGNUP_AMOUNT.
        Earned.setText(signup_amount);
        Level.setText("30");
        // The banner is created in code and added into the placeholder layout, so the placeholder
        // must be a RelativeLayout or the cast fails.
        View mAdView = findViewById(R.id.adMobView);
        AdView adview = new AdView(this);
        adview.setAdSize(AdSize.g);
        // Ad unit id comes from preferences; an empty stored value passes straight through to the
        // ad view.
        adview.setAdUnitId(bottomAdId);
        ((RelativeLayout)mAdView).addView(adview);
        adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);

        // Opens DialogActivity on top of this stage without finishing it, so the puzzle stays
        // underneath.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent menu = new Intent(Stage30.this, DialogActivity.class);
                startActivity(menu);
            }
        });

        // All puzzle events arrive through this listener; it must be set before the player can
        // interact so no solve or time update is missed.
        jigsawLayout.setImageListener(new ImageListener() {

            @Override
            public void onPuzzleSolved() {

                // Completion dialog; it cannot be cancelled by touch or back, so the only way
                // forward is the play button that appears after the countdown.
                final Dialog dialog = new Dialog(Stage30.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                dialog.show();
                TextView earned_text = (TextView) dialog.findViewById(R.id.coin_text);

                // Coin text depends only on the cached stagePay: "0" shows 10 coins, any other
                // value, including empty, shows 5.
                if (stagePay.equals("0")) {
                    earned_text.setText("Earned 10 Coins from this question.");
                } else {
                    earned_text.setText("Earned 5 Coins from this question.");

                }

                // Two buttons share the spot: the dummy shows the countdown, and the real play
                // button is revealed when it ends.
                final Button playButton = (Button) dialog.findViewById(R.id.btn);
                final Button dummyButton = (Button) dialog.findViewById(R.id.btndummy);

                // Ticks every second for ten seconds; integer division drops the remainder, so
                // 7400 ms left shows "Wait for: 7".
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {


                        dummyButton.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {

                        // Swapping visibility here is the only way the play button becomes usable.
                        playButton.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);

                    }
                }.start();
                // Each tap creates a fresh interstitial and listener, so repeated taps can start
                // several loads and requests.
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interstitialAd = new InterstitialAd(Stage30.this);
                        // Listener is attached after loadAd; the callbacks still fire because
                        // loading completes asynchronously on a later event.
                        interstitialAd.setAdUnitId(fullScreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Shows the ad only once it has loaded; closing it leads to
                                // onAdClosed below.
                                showInterstitial();
                            }

                            @Override
                            public void b() {

                            }

                            @Override
                            public void onAdClosed() {
                                // Network work runs in doInBackground off the UI thread;
                                // onPreExecute and onPostExecute run on the UI thread around it.
                                mTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground(String... lol) {


                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.game-backend.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // A stalled connect gives up after 15 s and a stalled
                                            // read after 10 s, both ending in the IOException
                                            // branch.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            // The builder is used only to form-encode the body;
                                            // with uid "42" the query is
                                            // "action=clearstages&uid=42&mode=0&stage=30".
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", u_id)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "30");
                                            String query = builder.build().getEncodedQuery();
                                            // Writing the body after setDoOutput(true) is what
                                            // sends the request as a POST with a form payload.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            // getInputStream throws for error status codes, which
                                            // also lands in the IOException branch and yields
                                            // null.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;
                                            // readLine strips line endings, so each line gets "\n"
                                            // appended to keep the reply's line structure for the
                                            // JSON parser.
                                            while ((line = reader.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            reader.close();
                                            return sb.toString();
                                        } catch (IOException e) {

                                            // Returning null signals failure to onPostExecute,
                                            // which shows a network error toast instead of
                                            // parsing.
                                            e.printStackTrace();
                                            return null;
                                        } finally {
                                            // Runs on both the success and failure returns, so the
                                            // connection is released in either case.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                    }


                                    @Override
                                    protected void onPostExecute(String result) {
                                        //this method will be running on UI thread
                                        if (isDestroyed()) {
                                            // Stops if the activity was destroyed while the
                                            // request was running, so no dialog or toast is
                                            // touched on a dead window.
                                            return;
                                        }
                                        try {
                                            // The spinner is dismissed first so it closes on every
                                            // outcome, including the null and malformed-reply
                                            // cases below.
                                            Pdialog.dismiss();
                                            // No response when the request failed
                                            if (result == null) {
                                                Toast.makeText(Stage30.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // getString throws JSONException for any missing key
                                            // among status, data or stagestatus, which falls to
                                            // the catch below and shows the reply-error toast.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stageStatus = jsonObject.getString("stagestatus");
                                            // Stays null when the reply has no stagetime key; only
                                            // the not-cleared branch uses it.
                                            String stageTime = null;
                                            if (jsonObject.has("stagetime")) {
                                                stageTime = jsonObject.getString("stagetime");
                                            }
                                            if (jsonObject.getString("status") != null) {
                                                // Status 1 means the reply carries data to save; any
                                                // other status skips saving and goes straight to
                                                // Stage33.
                                                if (Integer.parseInt(status) == 1) {
                                                    // data arrives as a JSON string and is parsed again
                                                    // to reach its fields.
                                                    JSONObject dataObject = new JSONObject(data);
                                                    String amount = dataObject.getString("amount");
                                                    String totalCoin = dataObject.getString("total_coin");
                                                    String clearStage = dataObject.getString("clearstage");
                                                    String skipStage = dataObject.getString("skipstage");
                                                    String pay = dataObject.getString("pay");
                                                    // All five values are written in one editor and
                                                    // applied together, so later screens read a
                                                    // consistent set.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    editor.apply();
                                                    // stagestatus 1 moves on to Stage33; any other value
                                                    // saves the remaining time and returns to Main_Menu.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent next = new Intent(Stage30.this, Stage33.class);
                                                        startActivity(next);
                                                        // Dismissing the completion dialog before finish
                                                        // prevents it from outliving the activity window.
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor timeEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        // When stagetime was absent, stageTime is null, and
                                                        // putString with a null value removes the REMTIME
                                                        // key instead of storing text.
                                                        timeEditor.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        timeEditor.apply();
                                                        Intent menu = new Intent(Stage30.this, Main_Menu.class);
                                                        startActivity(menu);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    Intent next = new Intent(Stage30.this, Stage33.class);
                                                    startActivity(next);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Covers any missing key or unparsable body; the
                                            // completion dialog stays open so the player can tap
                                            // play again.
                                            Toast.makeText(Stage30.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        Pdialog = new ProgressDialog(Stage30.this, R.style.StyledDialog);
                                        Pdialog.setIndeterminate(true);
                                        Pdialog.setIndeterminateDrawable(getResources().getDrawable(
                                                R.drawable.progressbar));
                                        // Non-cancelable, so the player cannot leave the screen
                                        // mid-request by pressing back.
                                        Pdialog.setCancelable(false);
                                        Pdialog.show();

                                    }


                                };
                                mTask.execute();

                            }

                            @Override
                            public void d() {

                            }
                        });

                    }
                });


                // Width is set after show so the dialog spans the screen instead of wrapping its
                // content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onStepChanged(int step) {
                Step.setText(step + "");
            }

            @Override
            public void onTimeChanged(int time) {
                Time.setText(time + "");
            }

            @Override
            public void onGameOver() {

                final Dialog gameDialog;
                gameDialog = new Dialog(Stage30.this);
                gameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                gameDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                gameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                gameDialog.setContentView(R.layout.gameover);
                gameDialog.setCanceledOnTouchOutside(false);
                gameDialog.setCancelable(false);

                gameDialog.show();

                final Button okButton = (Button) gameDialog.findViewById(R.id.btn);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        gameDialog.dismiss();
                        // Restarting after dismissal means the next round starts with no dialog
                        // covering the board.
                        jigsawLayout.restartGame();
                    }
                });

                gameDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


            }
        });

        // Wired after the listener so the toolbar buttons act on a puzzle view that already
        // reports events.
        initViews();


        //Perform this event on first open

        if (openalready.equals("")) {
            // The flag is saved before showing the intro, so later openings skip it for as long as
            // the key stays in preferences.
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog intro = new Dialog(Stage30.this);
            intro.requestWindowFeature(Window.FEATURE_NO_TITLE);
            intro.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            intro.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            intro.setContentView(R.layout.intro);
            intro.setCanceledOnTouchOutside(false);
            intro.setCancelable(false);


            intro.show();

            final ImageView introBtn = (ImageView) intro.findViewById(R.id.btn);
            introBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    intro.dismiss();
                }
            });

            // Full-screen size so the intro covers the whole stage until its button is tapped.
            intro.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }


    /**
     * Wires the three toolbar buttons: back to the menu, reset the puzzle, and skip ahead through
     * an ad.
     */
    private void initViews() {


        stageMenu = (ImageView) findViewById(R.id.menuButton);
        stageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent menu = new Intent(Stage30.this, Main_Menu.class);
                startActivity(menu);
                // Finishing here keeps this stage off the back stack once the menu opens.
                finish();

            }
        });
        stageReset = (ImageView) findViewById(R.id.resetButton);
        stageReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the board in place; unlike the game-over path, no dialog is involved.
                jigsawLayout.reset();
            }
        });

        nextStage = (ImageView) findViewById(R.id.nextstage);
        nextStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Replaces any interstitial left over from the solve flow, since both flows share
                // this field.
                interstitialAd = new InterstitialAd(Stage30.this);
                interstitialAd.setAdUnitId(fullScreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Shows the ad once loaded; this flow has no load-failure override, so a
                        // failed load sends no request.
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // Marks the ad as watched, which the onAdClosed check below requires
                        // before reporting.
                        AdCompleted = "yes";
                    }

                    @Override
                    public void d() {
                        // Sets the same flag as b, so either callback lets the request go out.
                        AdCompleted = "yes";
                    }

                    @Override
                    public void onAdClosed() {

                        // The request is sent only when b or d has set AdCompleted to "yes" before
                        // the ad closed.
                        if (AdCompleted.equals("yes")) {

                            mTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground(String... lol) {


                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.game-backend.example/puzzle/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", u_id)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "30");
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


                                @Override
                                protected void onPostExecute(String result) {
                                    //this method will be running on UI thread
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        // Same ordering as the solve flow: the spinner closes
                                        // before the null check and parsing.
                                        Pdialog.dismiss();
                                        // No response when the request failed
                                        if (result == null) {
                                            Toast.makeText(Stage30.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stageStatus = jsonObject.getString("stagestatus");
                                        String stageTime = null;
                                        if (jsonObject.has("stagetime")) {
                                            stageTime = jsonObject.getString("stagetime");
                                        }
                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject dataObject = new JSONObject(data);
                                                String amount = dataObject.getString("amount");
                                                // Read without storing, but it still has to be
                                                // present, because a missing total_coin throws and
                                                // shows the reply-error toast.
                                                dataObject.getString("total_coin");
                                                String clearStage = dataObject.getString("clearstage");
                                                String skipStage = dataObject.getString("skipstage");
                                                String pay = dataObject.getString("pay");
                                                // Writes four values; unlike the solve flow,
                                                // TOTAL_COIN is left unchanged here.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    // No completion dialog exists in this flow, so only
                                                    // the activity is finished.
                                                    Intent next = new Intent(Stage30.this, Stage33.class);
                                                    startActivity(next);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor timeEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // As in the solve flow, a missing stagetime leaves
                                                    // stageTime null, which removes REMTIME.
                                                    timeEditor.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    timeEditor.apply();
                                                    Intent menu = new Intent(Stage30.this, Main_Menu.class);
                                                    startActivity(menu);
                                                    finish();
                                                }
                                            } else {
                                                Intent next = new Intent(Stage30.this, Stage33.class);
                                                startActivity(next);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage30.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    Pdialog = new ProgressDialog(Stage30.this, R.style.StyledDialog);
                                    Pdialog.setIndeterminate(true);
                                    Pdialog.setIndeterminateDrawable(getResources().getDrawable(
                                            R.drawable.progressbar));
                                    Pdialog.setCancelable(false);
                                    Pdialog.show();

                                }


                            };
                            mTask.execute();


                        }
                    }
                });


            }


        });


    }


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

    @Override

    protected void onResume() {
        // Counterpart of onPause; the puzzle view resumes when the activity returns to the
        // foreground.
        super.onResume();

        jigsawLayout.resume();
    }

    /**
     * Called from onAdLoaded in both flows; the isLoaded check keeps show from running on an ad
     * that has not finished loading.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }


}
