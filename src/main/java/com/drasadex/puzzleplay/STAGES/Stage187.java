/*
 * Runs a single jigsaw stage screen. It reads the user id, coin amount, ad unit ids and pay
 * setting from shared preferences, shows a banner ad, and routes the puzzle view's events to
 * on-screen counters and dialogs. Solving opens a clear dialog whose button appears after ten
 * seconds, while the next-stage button skips straight ahead. Both paths load an interstitial and,
 * once it closes, POST a "clearstages" request for stage 187: mode 0 for a solve, mode 1 for the
 * button. The JSON reply updates the stored values and decides whether Stage193 or Main_Menu opens
 * before this activity finishes.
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
import com.drasadex.puzzleplay.view19.Stage_187Image;
import com.drasadex.puzzleplay.view19.GameEventListener;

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
 * Activity that owns the puzzle view and the ad and network state for this stage. Its fields are
 * shared between the listeners built in onCreate and the helper showInterstitialAd, so each
 * listener sees whatever value was assigned last.
 */
public class Stage187 extends Activity {
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextButton;
    /**
     * Puzzle view that reports steps, time, solve and game over through the GameEventListener set
     * in onCreate. The reset button, the game-over dialog and the pause and resume lifecycle calls
     * also drive it.
     */
    private Stage_187Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    /**
     * Shows the amount stored under SIGNUP_AMOUNT as read once in onCreate; it is never updated
     * here, because every successful server reply leaves the activity instead.
     */
    private TextView earnedText;
    ImageView menuIcon;
    /**
     * A new instance is created on each press of the clear-dialog button or the next button;
     * showInterstitialAd acts on whichever was created last.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Created in each request's onPreExecute and dismissed in handleResponse; the field holds only
     * the most recent dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the latest request; a fresh AsyncTask is built on each ad close because one instance
     * can only be executed once.
     */
    AsyncTask<String, String, String> requestTask;
    private SharedPreferences prefs;
    /**
     * All but proceedFlag are read once in onCreate and are empty strings when a key is absent.
     * proceedFlag starts null and is set to "yes" only by the next-button ad listener.
     */
    String openApp,userId,signupAmount,bottomAdId,fullscreenAdId,stagePay,proceedFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage187_screen);

        // Later writes reopen the same file by name, so reads here and edits in the reply handlers
        // share one store.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        // An empty value means the intro dialog at the end of onCreate has not yet been shown on
        // this install.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        jigsawView = findViewById(R.id.jigsawLayout);
        levelText = findViewById(R.id.level);
        stepText = findViewById(R.id.step);
        timeText = findViewById(R.id.time);
        earnedText = findViewById(R.id.earned);
        menuIcon = findViewById(R.id.menu);
        earnedText.setText(signupAmount);
        // Fixed level label that matches the "stage" parameter sent to the server.
        levelText.setText("187");
        // The banner is created in code and appended to the adMobView container, which must be a
        // RelativeLayout or the cast below throws ClassCastException.
        View AdLayout = findViewById(R.id.adMobView);
        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) AdLayout).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Opens DialogActivity on top without finishing this one, so the stage is resumed through
        // onResume when the user comes back.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage187.this, DialogActivity.class);
                startActivity(i);
            }
        });

        // The puzzle view calls these four callbacks on solve, on each step, on each time change
        // and on game over.
        jigsawView.setImageListener(new GameEventListener() {

            @Override
            public void onPuzzleSolved() {
                // The clear dialog can't be cancelled by touch or back. Its only exit is the
                // button revealed after the countdown, which starts the ad-then-request chain.
                final Dialog dialog = new Dialog(Stage187.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView text = (TextView) dialog.findViewById(R.id.coin_text);
                // The message depends only on the stored pay value: "0" shows 10 coins and any
                // other value shows 5. The server decides the real amount.
                if(stagePay.equals("0")) {
                    text.setText("Earned 10 Coins from this question.");
                }
                else{
                    text.setText("Earned 5 Coins from this question.");
                }
                final Button btn = (Button) dialog.findViewById(R.id.btn);
                final Button btn2 = (Button) dialog.findViewById(R.id.btndummy);
                // Ten-second countdown that ticks once a second. btn2 shows the remaining seconds,
                // and onFinish swaps it for btn, so the continue button appears only after the
                // wait.
                new CountDownTimer(10 * 1000, 1 * 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Integer division drops the fraction: with 7600 ms left, the label reads
                        // "Wait for: 7".
                        btn2.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.GONE);
                    }
                }.start();
                // Each press builds a new interstitial, so pressing again after a failed request
                // retries the whole ad and request sequence.
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        //Preload the interstitial ad

                        interstitialAd = new InterstitialAd(Stage187.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void b() {
                            }

                            @Override
                            public void onAdLoaded() {
                                // Shows the ad as soon as it has loaded; the request starts only
                                // after the user closes it.
                                showInterstitialAd();
                            }

                            @Override
                            public void d() {
                            }

                            @Override
                            public void onAdClosed() {
                                requestTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage187.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... args) {
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.puzzle-server.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            // Builds a form-encoded body. For a user id of 42 the
                                            // encoded query is
                                            // "action=clearstages&uid=42&mode=0&stage=187", with
                                            // no leading "?".
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage","187");
                                            String query = builder.build().getEncodedQuery();
                                            // The body must be written and closed before
                                            // getInputStream is called, because getInputStream
                                            // sends the request and then reads the reply.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            // HttpURLConnection throws an IOException here for
                                            // HTTP error statuses, so a 4xx or 5xx reply also ends
                                            // in a null result.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder stringBuilder = new StringBuilder();
                                            String line;
                                            while ((line = reader.readLine()) != null) {
                                                stringBuilder.append(line).append("\n");
                                            }
                                            reader.close();
                                            // The trailing newline does not affect the JSONObject
                                            // parsing done later.
                                            return stringBuilder.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both success and failure, so the connection
                                            // is released in either case.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        // Reached only after an IOException; handleResponse treats
                                        // null as a network error.
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        // Runs on the UI thread, so the dialog, toast and
                                        // navigation work in handleResponse is allowed here.
                                        handleResponse(result);
                                    }
                                    protected void handleResponse(String result){
                                        // If the activity was destroyed while the request was in
                                        // flight, no dialog, toast or navigation is touched.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // The spinner is dismissed before any checks, so it
                                            // closes on failure too. The clear dialog stays open,
                                            // and its button remains usable for a retry.
                                            progressDialog.dismiss();
                                            // The request failed, so there is nothing to parse
                                            if (result == null) {
                                                Toast.makeText(Stage187.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The reply must be a JSON object with "status",
                                            // "data" and "stagestatus"; if any is missing,
                                            // getString throws JSONException and the catch below
                                            // shows a toast. "stagetime" is optional and stays
                                            // null when absent.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stagestatus = jsonObject.getString("stagestatus");
                                            String check1 = null;
                                            if(jsonObject.has("stagetime")){
                                                check1 = jsonObject.getString("stagetime");
                                            }
                                            String stagetime = check1;
                                            if (jsonObject.getString("status") != null) {
                                                // Two sample replies: status "1" with stagestatus
                                                // "1" stores the new values and opens Stage193,
                                                // while status "1" with stagestatus "0" also stores
                                                // REMTIME and opens Main_Menu. Any other status
                                                // opens Stage193 and stores nothing.
                                                int status_code = Integer.parseInt(status);
                                                if (status_code == 1) {
                                                    // "data" arrives as the string form of a nested
                                                    // object, so it is parsed a second time; each of its
                                                    // five keys must be present.
                                                    JSONObject dataObj = new JSONObject(data);
                                                    String amount = dataObj.getString("amount");
                                                    String total_coin = dataObj.getString("total_coin");
                                                    String clearstage = dataObj.getString("clearstage");
                                                    String skipstage = dataObj.getString("skipstage");
                                                    String pay = dataObj.getString("pay");
                                                    // All five values are committed by a single apply.
                                                    // The in-memory preferences change at once, so the
                                                    // next activity reads the new values even before the
                                                    // disk write finishes.
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor1.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor1.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
                                                    editor1.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                                    editor1.putString("play2earn.SHARED_PREFS.STAGE_PAY",pay);
                                                    editor1.apply();
                                                    // stagestatus is parsed only on success; it chooses
                                                    // between continuing to Stage193 and returning to
                                                    // the menu.
                                                    int status_code2 = Integer.parseInt(stagestatus);
                                                    if (status_code2 == 1) {
                                                        Intent dlgClosed = new Intent(Stage187.this, Stage193.class);
                                                        startActivity(dlgClosed);
                                                        // The dialog is dismissed before finish so its
                                                        // window doesn't outlive the activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                    else{
                                                        SharedPreferences.Editor editor11 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        // If the reply had no "stagetime", null is stored,
                                                        // which SharedPreferences treats as removing the
                                                        // REMTIME key.
                                                        editor11.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor11.apply();
                                                        Intent dlgClosed = new Intent(Stage187.this, Main_Menu.class);
                                                        startActivity(dlgClosed);
                                                        dialog.dismiss();
                                                        finish();
                                                    }

                                                }
                                                else {
                                                    // Any non-1 status skips all preference writes and
                                                    // still moves on to Stage193.
                                                    Intent dlgClosed = new Intent(Stage187.this, Stage193.class);
                                                    startActivity(dlgClosed);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A malformed or incomplete reply leaves the user on
                                            // the clear dialog with its button available.
                                            Toast.makeText(Stage187.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                requestTask.execute();
                            }
                        });
                    }
                });
                // Called after show so the dialog spans the full width while its height wraps its
                // content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Shows the step count reported by the puzzle view as plain text.
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int timr) {
                // Shows the time value from the puzzle view unformatted.
                timeText.setText(timr + "");
            }

            @Override
            public void onGameOver() {
                // Game-over dialog with no cancel option; the user can only leave it through its
                // button.
                final Dialog dialog = new Dialog(Stage187.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button btn = (Button) dialog.findViewById(R.id.btn);

                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The restart happens after the dismiss, so the new round begins with the
                        // dialog already gone.
                        jigsawView.restartGame();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            }
        });
        menuButton = findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after the start means back navigation from the menu does not return to
                // this stage.
                Intent i = new Intent(Stage187.this, Main_Menu.class);
                startActivity(i);
                finish();

            }
        });

        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the puzzle directly, with no dialog and no server call.
                jigsawView.resetPuzzle();
            }
        });
        nextButton = findViewById(R.id.nextstage);
        // Skip path: same ad-then-request chain as the clear dialog, but it sends mode "1" and
        // runs the request only if proceedFlag is "yes" when the ad closes.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Preload the interstitial ad
                interstitialAd = new InterstitialAd(Stage187.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void b() {
                        // One of two overrides that set proceedFlag to "yes", which allows the
                        // request in onAdClosed.
                        proceedFlag = "yes";
                    }

                    @Override
                    public void onAdLoaded() {
                        // showInterstitialAd checks isLoaded before showing, so a stale call does
                        // nothing.
                        showInterstitialAd();
                    }

                    @Override
                    public void d() {
                        // The second override that sets proceedFlag, with the same effect on
                        // onAdClosed.
                        proceedFlag = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // proceedFlag is a field and is never reset, so once it is "yes", later
                        // presses in this activity also run the request. This listener has no
                        // onAdFailedToLoad override, so a failed load starts no request.
                        if(proceedFlag.equals("yes")) {
                            requestTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage187.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... args) {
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
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage","187");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);

                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            stringBuilder.append(line).append("\n");
                                        }
                                        reader.close();
                                        return stringBuilder.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }
                                protected void handleResponse(String result){
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        // Dismissed before the checks, as in the solve path; no
                                        // clear dialog is open on this path.
                                        progressDialog.dismiss();
                                        // The request failed, so there is nothing to parse
                                        if (result == null) {
                                            Toast.makeText(Stage187.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stagestatus = jsonObject.getString("stagestatus");
                                        String check1 = null;
                                        if(jsonObject.has("stagetime")){
                                            check1 = jsonObject.getString("stagetime");
                                        }
                                        String stagetime = check1;
                                        if (jsonObject.getString("status") != null) {
                                            int status_code = Integer.parseInt(status);
                                            if (status_code == 1) {
                                                JSONObject dataObj = new JSONObject(data);
                                                String amount = dataObj.getString("amount");
                                                // "total_coin" must still be present because
                                                // getString throws when it is missing. Unlike the
                                                // solve path, its value is not written to
                                                // TOTAL_COIN.
                                                dataObj.getString("total_coin");
                                                String clearstage = dataObj.getString("clearstage");
                                                String skipstage = dataObj.getString("skipstage");
                                                String pay = dataObj.getString("pay");
                                                SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                editor1.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor1.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                                editor1.putString("play2earn.SHARED_PREFS.STAGE_PAY",pay);
                                                editor1.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
                                                editor1.apply();
                                                int status_code2 = Integer.parseInt(stagestatus);
                                                if (status_code2 == 1) {
                                                    // No dialog is open on this path, so the activity
                                                    // only starts Stage193 and finishes.
                                                    Intent dlgClosed = new Intent(Stage187.this, Stage193.class);
                                                    startActivity(dlgClosed);
                                                    finish();
                                                }
                                                else{
                                                    SharedPreferences.Editor editor11 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    // As in the solve path, a missing "stagetime" stores
                                                    // null and so removes REMTIME.
                                                    editor11.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editor11.apply();
                                                    Intent dlgClosed = new Intent(Stage187.this, Main_Menu.class);
                                                    startActivity(dlgClosed);
                                                    finish();
                                                }
                                            } else {
                                                // A non-1 status moves on to Stage193 without
                                                // writing any preferences.
                                                Intent dlgClosed = new Intent(Stage187.this, Stage193.class);
                                                startActivity(dlgClosed);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage187.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute();
                        }
                    }
                });
            }
        });
        // First-run intro: the flag is written before the dialog is shown, so the intro appears
        // only once even if the user leaves without pressing its button.
        if(openApp.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            final ImageView btn = dialog.findViewById(R.id.btn);

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the whole screen in both directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; other items fall through to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view; it is paired with resume in onResume.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view each time the activity returns to the foreground, including
        // after DialogActivity closes.
        jigsawView.resume();
    }
    /**
     * Shows the most recently created interstitial only if it has finished loading; otherwise
     * nothing happens and no close callback follows.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


}
