/*
 * Runs puzzle stage 183 as an Android activity. It reads the user id, coin figure, stage pay flag
 * and ad unit ids from one shared preferences file, shows a banner ad, and hooks a jigsaw view
 * whose listener callbacks update the header and open dialogs. When the puzzle-solved callback
 * fires, a dialog unlocks its confirm button after a 10-second countdown. That button loads an
 * interstitial, and when the ad closes or fails to load, a "clearstages" POST with mode 0 is sent.
 * The next-stage button sends the same POST with mode 1, but only once nextClicked holds "yes".
 * Each reply rewrites preferences and moves on to Stage186 or Main_Menu, and both paths share the
 * interstitialAd, adRequest, progressDialog and clearTask fields.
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
import android.view.Window;
import android.view.WindowManager;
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
import com.drasadex.puzzleplay.view19.ImageListener;
import com.drasadex.puzzleplay.view19.Stage_183Image;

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

public class Stage183 extends Activity {

    /**
     * Header label for the fixed stage number, set once in onCreate.
     */
    private TextView levelText;
    /**
     * Shows the step count passed to the jigsaw view's onStepChanged callback.
     */
    private TextView stepText;
    /**
     * Shows the value passed to the jigsaw view's onTimeChanged callback.
     */
    private TextView timeText;
    /**
     * Shows the stored SIGNUP_AMOUNT string as it was when this activity was created; it is not
     * refreshed after a server reply.
     */
    private TextView earnedText;
    ImageView menuIcon;

    /**
     * Puzzle view cast from the layout. Lifecycle, reset and restart calls are forwarded to it,
     * and its ImageListener reports back to this activity.
     */
    private Stage_183Image jigsawView;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;

    /**
     * Replaced by a new instance on every confirm or next-stage tap. showAd reads this field, so
     * it always acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Starts null and is set to "yes" only by the next-stage listener's b() and d() callbacks.
     * Nothing in this class clears it, so after the first time it stays "yes" for later taps.
     */
    String nextClicked;
    /**
     * Empty until the intro dialog has been shown once; the check at the end of onCreate depends
     * on it.
     */
    String openAppFlag;
    /**
     * All read once in onCreate. stagePay picks the coin text in the solved dialog, and uid is
     * sent with every clear request.
     */
    String uid, signupAmount, bottomAdId, fullscreenAdId, stagePay;

    private SharedPreferences prefs;
    /**
     * Created in each request's onPreExecute and dismissed in handleResponse, so it always refers
     * to the latest request's spinner.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently started request task; each ad close creates a fresh one, because an
     * AsyncTask can only be executed once.
     */
    AsyncTask<String, String, String> clearTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or those lookups return null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stage183_screen);

        //****************************** SHARED PREFERENCE Starts *******************************
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // Each read falls back to "" when the key is missing. A first launch therefore gives
        // openAppFlag "" (which triggers the intro dialog), an empty uid in the request, and blank
        // earned text.
        openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        uid = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        //****************************** SHARED PREFERENCE Ends *********************************

        jigsawView = (Stage_183Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Puts the raw stored string in the label with no number formatting; it is empty if
        // nothing was ever stored.
        earnedText.setText(signupAmount);

        // Concatenating with "" turns the int into text; passing a bare int to setText would be
        // read as a string resource id instead.
        levelText.setText("" + 183);

        // The banner is built in code and added inside the layout placeholder, which this cast
        // requires to be a RelativeLayout.
        View mAdView = (View) findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        // The unit id comes from preferences and must be set before loadAd is called; an empty
        // stored value is passed through unchanged.
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) mAdView).addView(adView);

        // One request object is kept so the interstitial loads below can reuse it.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing this stage, so the puzzle activity stays
        // on the back stack.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage183.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // All game-driven UI reacts through this listener: solved and game-over each open a
        // dialog, and step and time update the labels.
        jigsawView.setImageListener(new ImageListener() {
            @Override
            public void onPuzzleSolved() {
                //CONGRATULATION MESSAGE DIALOG
                final Dialog dialog = new Dialog(Stage183.this);
                // The window has no title, uses the DialogAnimation_2 transitions, and gets a
                // ColorDrawable(0), a fully transparent colour, so only the cleargame layout is
                // drawn.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams winParams = dialog.getWindow().getAttributes();
                winParams.windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.cleargame);

                // Back and outside touches are both disabled, so the dialog can only leave through
                // the confirm flow after the countdown.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                // The dialog is shown before its child views are looked up; the content view is
                // already set, so findViewById works here.
                dialog.show();

                TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);
                // Uses the stagePay field read at onCreate, not the value the server returns
                // later. For example, "0" gives the 10-coin text, while "1" or an empty string
                // gives the 5-coin text.
                if (stagePay.equals("0")) {
                    coinText.setText("Earned 10 Coins from this question.");
                } else {
                    coinText.setText("Earned 5 Coins from this question.");
                }

                // confirm is made visible only in the countdown's onFinish, and dialogTimer shows
                // the seconds left until then.
                final Button confirm = (Button) dialog.findViewById(R.id.btn);
                final Button dialogTimer = (Button) dialog.findViewById(R.id.btndummy);

                // Counts down 10,000 ms in 1,000 ms ticks. Integer division truncates, so 9,400 ms
                // left shows "Wait for: 9".
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        dialogTimer.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // Once the wait ends, the confirm button replaces the timer; the dialog
                        // still cannot be dismissed any other way.
                        confirm.setVisibility(View.VISIBLE);
                        dialogTimer.setVisibility(View.GONE);
                    }
                }.start();

                // Each tap builds and loads a new interstitial. The listener is attached right
                // after loadAd, and the callbacks below carry the flow forward.
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        interstitialAd = new InterstitialAd(Stage183.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                showAd();
                            }

                            @Override
                            public void b() {
                            }

                            @Override
                            public void onAdClosed() {
                                clearTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage183.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Runs off the UI thread. It POSTs the form body and returns
                                    // the reply with "\n" after each line, or null when any
                                    // IOException occurs. Timeouts are 15 s to connect and 10 s
                                    // per read.
                                    protected String doInBackground(String... strings) {
                                        String stringUrl = "https://www.puzzleplay.example/puzzle/";
                                        String result = null;
                                        String inputLine;
                                        HttpURLConnection connection = null;
                                        try {
                                            URL myUrl = new URL(stringUrl);
                                            connection = (HttpURLConnection) myUrl.openConnection();
                                            connection.setReadTimeout(10000);
                                            connection.setConnectTimeout(15000);
                                            connection.setRequestMethod("POST");
                                            connection.setDoInput(true);
                                            connection.setDoOutput(true);

                                            // The builder is used only to URL-encode the form
                                            // fields into a body such as
                                            // action=clearstages&uid=...&mode=0&stage=183. An
                                            // empty uid is sent as "uid=".
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", uid)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "183");
                                            // getEncodedQuery returns the part after "?" only,
                                            // which is exactly the
                                            // application/x-www-form-urlencoded body.
                                            String query = builder.build().getEncodedQuery();

                                            // The body is written, flushed and closed before
                                            // getInputStream, which sends the request and waits
                                            // for the reply.
                                            OutputStream os = connection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // HttpURLConnection throws IOException from
                                            // getInputStream for HTTP error statuses, so those
                                            // replies also end up as a null result.
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                            StringBuilder stringBuilder = new StringBuilder();

                                            while ((inputLine = reader.readLine()) != null) {
                                                stringBuilder.append(inputLine);
                                                stringBuilder.append("\n");
                                            }
                                            reader.close();
                                            result = stringBuilder.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // The connection is released in finally on every path,
                                            // whether or not the request succeeded.
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }
                                        return result;
                                    }

                                    // Called on the UI thread with whatever doInBackground
                                    // returned, including null.
                                    protected void onPostExecute(String result) {
                                        handleResponse(result);
                                    }

                                    // Returns early if the activity has been destroyed, so no
                                    // dialog is touched and no navigation starts from a finished
                                    // activity.
                                    protected void handleResponse(String response) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // The spinner is dismissed before any branch, so it
                                            // never stays up after a network or parse failure.
                                            progressDialog.dismiss();
                                            // request failed, nothing to parse
                                            if (response == null) {
                                                // The solved dialog stays open with confirm visible,
                                                // so tapping confirm again retries with a new ad and
                                                // request.
                                                Toast.makeText(Stage183.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus are required: getString
                                            // throws JSONException if any is missing. stagetime is
                                            // optional and stays null when absent.
                                            JSONObject jsonObject = new JSONObject(response);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stageStatus = jsonObject.getString("stagestatus");
                                            String stageTime = null;
                                            if(jsonObject.has("stagetime")){
                                                stageTime = jsonObject.getString("stagetime");
                                            }

                                            // org.json getString throws instead of returning null
                                            // for a missing key, so this branch is reached
                                            // whenever parsing got this far.
                                            if (jsonObject.getString("status") != null) {
                                                // With status "1", data is itself JSON text and is
                                                // parsed a second time; all five keys below must be
                                                // in it or JSONException is thrown.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject jsonObject1 = new JSONObject(data);
                                                    String coin = jsonObject1.getString("amount");
                                                    String totalCoin = jsonObject1.getString("total_coin");
                                                    String clearStage = jsonObject1.getString("clearstage");
                                                    String skipStage = jsonObject1.getString("skipstage");
                                                    // This local shadows the stagePay field. The new
                                                    // value only goes to preferences, and the field
                                                    // keeps its onCreate value.
                                                    String stagePay = jsonObject1.getString("pay");

                                                    // Saves the returned coin figures and stage counters
                                                    // under the same keys onCreate reads. apply writes
                                                    // in the background, so the next activity may start
                                                    // before the disk write finishes.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", coin);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                    editor.apply();

                                                    // A stagestatus of "1" goes on to Stage186. Any
                                                    // other value stores stagetime as REMTIME and
                                                    // returns to Main_Menu, and a null stagetime removes
                                                    // that key.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent intent = new Intent(Stage183.this, Stage186.class);
                                                        startActivity(intent);
                                                        // The dialog is dismissed before finish so its
                                                        // window is closed along with the activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        editor1.apply();

                                                        Intent intent = new Intent(Stage183.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    // Any status other than 1 still moves on to
                                                    // Stage186, but preferences are left as they were.
                                                    Intent intent = new Intent(Stage183.this, Stage186.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            // A malformed reply leaves the solved dialog open, so
                                            // confirm can be tapped to try again.
                                            e.printStackTrace();
                                            Toast.makeText(Stage183.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                clearTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });

                // Applied after show so the dialog spans the full width and takes only the height
                // its content needs.
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // The int is turned into text; a bare int would be taken as a resource id.
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                // Same int-to-text conversion as the step label.
                timeText.setText("" + time);
            }

            @Override
            public void onGameOver() {
                //GAME OVER
                final Dialog dialog = new Dialog(Stage183.this);
                // Built like the solved dialog: no title, the same animation, a transparent
                // background, and no dismissal by back or outside touch.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams winParams = dialog.getWindow().getAttributes();
                winParams.windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setContentView(R.layout.gameover);

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                dialog.show();
                Button btn = (Button) dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog closes first, and then the view restarts the game from
                        // scratch.
                        jigsawView.restartGame();
                    }
                });
                // Full width, with height wrapped to the gameover layout.
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        });

        // Goes back to Main_Menu and finishes this stage, unlike menuIcon, which keeps the stage
        // under the new screen.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage183.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handled entirely by the jigsaw view; the activity keeps no puzzle state of its
                // own.
                jigsawView.resetPuzzle();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the shared interstitialAd field, so a confirm tap made later would
                // create and use yet another instance.
                interstitialAd = new InterstitialAd(Stage183.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The ad is shown only after it reports loaded, through the isLoaded check
                        // in showAd.
                        showAd();
                    }

                    @Override
                    public void b() {
                        // One of the two callbacks that allow the mode 1 request when the ad
                        // closes.
                        nextClicked = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // The request runs only if b() or d() set the flag first. This listener
                        // has no load-failure override, so if the ad never loads, no request is
                        // sent from this tap.
                        if (nextClicked.equals("yes")) {
                            clearTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Uses the same shared progressDialog field as the solved
                                    // path, so whichever request ran last owns it.
                                    progressDialog = new ProgressDialog(Stage183.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                // Same POST as the solved path. It returns null on any
                                // IOException, and each line of the reply gets a trailing "\n".
                                protected String doInBackground(String... strings) {
                                    String stringUrl = "https://www.puzzleplay.example/puzzle/";
                                    String result = null;
                                    String inputLine;
                                    HttpURLConnection connection = null;
                                    try {
                                        URL myUrl = new URL(stringUrl);
                                        connection = (HttpURLConnection) myUrl.openConnection();
                                        connection.setReadTimeout(10000);
                                        connection.setConnectTimeout(15000);
                                        connection.setRequestMethod("POST");
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);

                                        // Differs from the solved path only by mode "1"; for
                                        // example, the body becomes
                                        // action=clearstages&uid=...&mode=1&stage=183.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", uid)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "183");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = connection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        // An error status from the server makes getInputStream
                                        // throw, which results in null and the network toast.
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();

                                        while ((inputLine = reader.readLine()) != null) {
                                            stringBuilder.append(inputLine);
                                            stringBuilder.append("\n");
                                        }
                                        reader.close();
                                        result = stringBuilder.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The connection is always released, whether the request
                                        // succeeded or failed.
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                protected void handleResponse(String response) {
                                    // Returns early if the activity was destroyed while the
                                    // request was running.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        // The spinner is removed before the response is checked,
                                        // so no failure path leaves it showing.
                                        progressDialog.dismiss();
                                        // request failed, nothing to parse
                                        if (response == null) {
                                            // No dialog is open on this path, so a retry means
                                            // tapping the next-stage button again.
                                            Toast.makeText(Stage183.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // The same required keys as the solved path; a missing one
                                        // throws JSONException and shows the toast below.
                                        JSONObject jsonObject = new JSONObject(response);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stageStatus = jsonObject.getString("stagestatus");
                                        String stageTime = null;
                                        if(jsonObject.has("stagetime")){
                                            stageTime = jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jsonObject1 = new JSONObject(data);
                                                String coin = jsonObject1.getString("amount");
                                                // total_coin must be present, or JSONException is
                                                // thrown, but its value is discarded, so TOTAL_COIN
                                                // is not updated on this path.
                                                jsonObject1.getString("total_coin");
                                                String clearStage = jsonObject1.getString("clearstage");
                                                String skipStage = jsonObject1.getString("skipstage");
                                                String stagePay = jsonObject1.getString("pay");

                                                // Four of the five keys the solved path writes are
                                                // stored here; TOTAL_COIN is left unchanged.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", coin);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();

                                                // The routing rules match the solved path:
                                                // stagestatus "1" goes to Stage186, and anything
                                                // else stores stagetime and opens Main_Menu.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage183.this, Stage186.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor1.apply();

                                                    Intent intent = new Intent(Stage183.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // A status other than 1 moves on to Stage186 without
                                                // changing preferences.
                                                Intent intent = new Intent(Stage183.this, Stage186.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        // A malformed reply only shows a toast, and the player
                                        // stays on this stage.
                                        e.printStackTrace();
                                        Toast.makeText(Stage183.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // The second callback that allows the mode 1 request.
                        nextClicked = "yes";
                    }
                });
            }
        });

        //dialog box to display in app the first time
        if(openAppFlag.equals("")){
            //write to shared preference
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            // The flag is saved before the intro is shown, so the intro appears only while
            // OPEN_APP is still missing from preferences.
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            // The intro dialog cannot be dismissed by back or outside touch, only by its own
            // button.
            final Dialog dialog = new Dialog(Stage183.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams winParams = dialog.getWindow().getAttributes();
            winParams.windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setContentView(R.layout.intro);

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            dialog.show();

            ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, this one fills the whole screen in both directions.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main into the options menu; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here, and nothing else happens when it is chosen.
            return true;
        }

        // Any other item goes to the default Activity handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The game is paused with the activity, so it does not keep running while the stage is
        // hidden.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the game each time the activity comes to the foreground, including right after
        // onCreate.
        jigsawView.resumeGame();
    }

    /**
     * Shows the current interstitialAd only when it reports loaded, and otherwise does nothing.
     * Callers reach it from onAdLoaded, where the check normally passes.
     */
    private void showAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
