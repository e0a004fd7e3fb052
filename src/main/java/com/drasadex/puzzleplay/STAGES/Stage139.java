/*
 * Runs a single jigsaw stage. onCreate reads the user id, ad unit ids and stored amounts from
 * shared preferences, places a banner ad, and connects the puzzle view's listener to the step and
 * time labels and to the solved and game-over dialogs. Solving the puzzle opens a dialog whose
 * real button appears after a ten-second countdown; pressing it loads an interstitial, and once
 * that closes or fails to load, a clearstages request is posted with mode 0. The next-stage button
 * posts the same request with mode 1, but only after the listener's b() or d() has set
 * adDismissed. Each reply updates the stored values and opens Stage145 or Main_Menu, then finishes
 * this activity.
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
import com.drasadex.puzzleplay.view14.Stage_139Image;
import com.drasadex.puzzleplay.view14.PuzzleImageListener;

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
 * Turns off lint's resource-type checks for the whole class.
 */
@SuppressWarnings("ResourceType")
public class Stage139 extends Activity {

    /**
     * The puzzle view is the source of every game event through its listener, and the target of
     * reset, restart, pause and resume.
     */
    private Stage_139Image jigsawLayout;
    private TextView levelText,stepText,timeText,earnedText;
    private ImageView resetButton,nextStageButton,menuButton;
    /**
     * A new instance is assigned on each solved-dialog or next-stage click. showInterstitialAd
     * reads this field, so it always acts on the ad most recently created.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * adDismissed stays null until b() or d() of the next-stage ad listener sets it to "yes".
     * stagePay is read once at creation and only picks which coin text the solved dialog shows.
     */
    String adDismissed,stagePay;
    /**
     * Replaced in each request's onPreExecute and dismissed in handleResponse, so only the latest
     * spinner is reachable.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * Each value comes from the preferences file with an empty-string default, so a missing key
     * gives "" rather than null.
     */
    String userId,signupAmount,openApp,bottomAdId,fullscreenAdId;
    /**
     * Holds the request most recently started by either button path.
     */
    AsyncTask<String, String, String> serverTask;
    ImageView menuView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage139_screen);


        // Every key read here lives in one private preferences file, and the server replies later
        // write back to that same file.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        // An empty value means the intro dialog has not been shown yet; the end of onCreate checks
        // it and sets it.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");

        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay=prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");


        // The cast requires the jigsawLayout element in stage139_screen to be a Stage_139Image.
        jigsawLayout = (Stage_139Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);

        menuView = (ImageView) findViewById(R.id.menu);


        // Shows the stored amount unchanged; with no stored amount the label is empty.
        earnedText.setText(signupAmount);

       // Matches the stage number that both requests send.
       levelText.setText("139");

// banner ad

        View adView=(View)findViewById(R.id.adMobView);

        // The banner is built in code and added to the adMobView placeholder. The cast below
        // throws ClassCastException unless that placeholder is a RelativeLayout.
        AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.g);
            // An empty stored id is passed through as is.
            mAdView.setAdUnitId(bottomAdId);

            ((RelativeLayout)adView).addView(mAdView);

        adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);



        // Opens DialogActivity on top of this stage without finishing it, unlike menuButton
        // further down.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage139.this, DialogActivity.class);
                startActivity(intent);
            }
        });




        // The view reports four events. Solved and game-over each build their own non-cancelable
        // dialog, and step and time changes only update labels.
        jigsawLayout.setImageListener(new PuzzleImageListener() {
            @Override
            public void onPuzzleSolved() {

                // The dialog cannot be cancelled by back or by an outside touch, so its button is
                // the only way forward. The request callbacks below close over this dialog so they
                // can dismiss it.
                final Dialog dialog = new Dialog(Stage139.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                TextView coinText = (TextView)dialog.findViewById(R.id.coin_text);


                // The text is fixed here. A stagePay of "0" shows 10 coins, and any other value,
                // including the empty default, shows 5.
                if(stagePay.equals("0")){

                    coinText.setText("Earned 10 Coins from this question.");
                }
                else{
                    coinText.setText("Earned 5 Coins from this question.");
                }
                final Button btn = (Button)dialog.findViewById(R.id.btn);
                final Button btndummy = (Button)dialog.findViewById(R.id.btndummy);
                // Counts down 10000 ms in 1000 ms ticks, showing whole seconds on the dummy button
                // before the real button is revealed.
                CountDownTimer cTimer = new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Integer division floors the remaining time, so 8700 ms shows "Wait for:
                        // 8".
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);

                    }

                    // Swaps the countdown button for the real button once the ten seconds have
                    // passed.
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                };
                cTimer.start();
                // Every press builds a fresh interstitial. The server request is started only from
                // onAdClosed, either when the ad closes or directly from onAdFailedToLoad.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        interstitialAd = new InterstitialAd(Stage139.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {


                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed load takes the same path as a closed ad, so the clear
                                // is still reported when no ad is available.
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {

                                // Shows the ad only if it reports itself as loaded.
                                showInterstitialAd();
                            }

                            @Override
                            public void b() {

                            }

                            @Override
                            public void onAdClosed() {
                                // A new task is created on each close. onPreExecute and
                                // handleResponse run on the UI thread, and requestClearStages runs
                                // in the background.
                                serverTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground(String... params) {
                                        // execute() is called with no arguments, so params is
                                        // empty, and requestClearStages does not read it.
                                        return requestClearStages(params);
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleResponse(result);
                                    }

                                    @Override
                                    protected void onPreExecute() {

                                        super.onPreExecute();


                                        // The non-cancelable spinner covers the screen until
                                        // handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage139.this, R.style.StyledDialog);

                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources()
                                                .getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                    }

                                    // Posts a form-encoded body and returns the whole response,
                                    // with a newline after each line. It returns null only when an
                                    // IOException is caught.
                                    protected String requestClearStages(String... params) {

                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.game-server.example/puzzle/");

                                            conn = (HttpURLConnection) url.openConnection();
                                            // A 15 s connect limit and a 10 s read limit. Timing
                                            // out raises an IOException, which makes the method
                                            // return null.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);


                                            // Mode "0" marks a clear reached by solving the
                                            // puzzle, and the next-stage path sends "1". The uid
                                            // is the stored user id, which may be empty.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "139");
                                            // Produces a body such as
                                            // action=clearstages&uid=42&mode=0&stage=139, with
                                            // each value percent-encoded.
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            // Closing the writer finishes the request body before
                                            // the response is read.
                                            writer.close();

                                            // HttpURLConnection throws IOException from
                                            // getInputStream for status codes of 400 and above, so
                                            // a server error also leads to null.
                                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder stringBuilder = new StringBuilder();
                                            String line;

                                            while ((line = bufferedReader.readLine()) != null) {
                                                stringBuilder.append(line).append("\n");
                                            }

                                            bufferedReader.close();
                                            return stringBuilder.toString();
                                        } catch (IOException e) {

                                            e.printStackTrace();
                                        } finally {
                                            // Runs on both success and failure, so the connection
                                            // is released either way.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    // Runs on the UI thread with the background result, which is
                                    // either the response text or null.
                                    protected void handleResponse(String response) {
                                        // If the activity has been destroyed, it touches no
                                        // dialogs and starts no activities.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {

                                            // The spinner is dismissed before the null check, so
                                            // it also closes when the network fails.
                                            progressDialog.dismiss();
                                            // request failed, nothing to parse
                                            if (response == null) {
                                                // The solved dialog stays open with its button
                                                // visible, so pressing it again retries with a new
                                                // ad and a new request.
                                                Toast.makeText(Stage139.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The keys status, data and stagestatus are required,
                                            // and a missing one throws JSONException, which shows
                                            // the toast below. Only stagetime is optional.
                                            JSONObject jsonResponse = new JSONObject(response);
                                            String status = jsonResponse.getString("status");
                                            String data = jsonResponse.getString("data");
                                            String stage_status = jsonResponse.getString("stagestatus");
                                            String stage_time = null;
                                            if (jsonResponse.has("stagetime")) {
                                                stage_time = jsonResponse.getString("stagetime");
                                            }

                                            if (jsonResponse.getString("status") != null) {


                                                // A status of 1 means data holds a nested JSON
                                                // object encoded as a string, and that object is
                                                // parsed a second time below.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject jsonObject = new JSONObject(data);

                                                    String amount = jsonObject.getString("amount");
                                                    String total_coin = jsonObject.getString("total_coin");
                                                    String clearstage = jsonObject.getString("clearstage");
                                                    String skipstage = jsonObject.getString("skipstage");
                                                    String pay = jsonObject.getString("pay");


                                                    // All five values from the nested object are written
                                                    // to the shared file. apply() saves them
                                                    // asynchronously, and later screens read them from
                                                    // there.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);

                                                    editor.apply();


                                                    // A stagestatus of 1 moves straight to Stage145. Any
                                                    // other value stores stagetime as REMTIME and
                                                    // returns to Main_Menu. When stagetime is absent,
                                                    // putString with null removes the key.
                                                    if (Integer.parseInt(stage_status) == 1) {


                                                        // The dialog is dismissed before finish() so that
                                                        // its window is not left attached to a finished
                                                        // activity.
                                                        dialog.dismiss();
                                                        Intent it = new Intent(Stage139.this, Stage145.class);
                                                        startActivity(it);
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor edit = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        edit.putString("play2earn.SHARED_PREFS.REMTIME", stage_time);
                                                        edit.apply();

                                                        dialog.dismiss();
                                                        Intent it = new Intent(Stage139.this, Main_Menu.class);
                                                        startActivity(it);
                                                        finish();
                                                    }
                                                } else {

                                                    // Any status other than 1 writes nothing to
                                                    // preferences and still continues to Stage145.
                                                    dialog.dismiss();
                                                    Intent it = new Intent(Stage139.this, Stage145.class);
                                                    startActivity(it);
                                                    finish();

                                                }

                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage139.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                };
                                serverTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });

                // Called after show(), so the dialog fills the screen width and wraps its height.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int i) {
                // Appending "" turns the int into text for the label.
                stepText.setText(i + "");
            }

            @Override
            public void onTimeChanged(int i) {
                timeText.setText(i + "");
            }

            @Override
            public void onGameOver() {

                // Built the same way as the solved dialog but with the gameover layout. Its only
                // button closes it and restarts the puzzle.
                final Dialog dialog = new Dialog(Stage139.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button btn = (Button)dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawLayout.restart();



                    }
                });

               // Fills the screen width and wraps its height, as the solved dialog does.
               dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        // Goes back to Main_Menu and finishes this stage, unlike menuView, which keeps the stage
        // open underneath.
        menuButton = (ImageView)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Stage139.this,Main_Menu.class);
                startActivity(it);
                finish();
            }
        });


        // Forwards straight to the view's reset(), which is a separate call from the restart()
        // used after game over.
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jigsawLayout.reset();
            }
        });

        // Sends the same clear request as the solved path, but with mode 1 and without the
        // countdown dialog.
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                interstitialAd = new InterstitialAd(Stage139.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {


                    @Override
                    public void onAdLoaded() {

                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // Sets the flag that lets onAdClosed start the request.
                        adDismissed="yes";
                    }

                    @Override
                    public void d() {
                        // Sets the same flag as b(), so either callback is enough to open the
                        // gate.
                        adDismissed="yes";
                    }

                    @Override
                    public void onAdClosed() {

                        // The request starts only if b() or d() set the flag before the ad closed.
                        if(adDismissed.equals("yes")) {


                            serverTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground(String... params) {
                                    // As in the solved path, params is empty and is not used.
                                    return requestClearStages(params);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                @Override
                                protected void onPreExecute() {

                                    super.onPreExecute();


                                    // Same spinner as the solved path. It blocks input until
                                    // handleResponse dismisses it.
                                    progressDialog = new ProgressDialog(Stage139.this, R.style.StyledDialog);

                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources()
                                            .getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                }

                                // Identical to the solved path's request except for the mode
                                // value.
                                protected String requestClearStages(String... params) {

                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/puzzle/");

                                        conn = (HttpURLConnection) url.openConnection();
                                        // The same 15 s connect and 10 s read limits, and a
                                        // timeout again returns null.
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);


                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "139");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        // Status codes of 400 and above make getInputStream throw,
                                        // so the method returns null.
                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();
                                        String line;

                                        while ((line = bufferedReader.readLine()) != null) {
                                            stringBuilder.append(line).append("\n");
                                        }

                                        bufferedReader.close();
                                        return stringBuilder.toString();
                                    } catch (IOException e) {

                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    // Reached only after an IOException has been caught.
                                    return null;
                                }

                                protected void handleResponse(String response) {
                                    // Stops if the activity is already gone, so no toast or
                                    // navigation runs on a destroyed activity.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {

                                        // The spinner is dismissed before any parsing, so it
                                        // closes on every outcome.
                                        progressDialog.dismiss();
                                        // request failed, nothing to parse
                                        if (response == null) {
                                            Toast.makeText(Stage139.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // The same required keys as the solved path. A missing
                                        // status, data or stagestatus throws JSONException and
                                        // shows the toast.
                                        JSONObject jsonResponse = new JSONObject(response);
                                        String status = jsonResponse.getString("status");
                                        String data = jsonResponse.getString("data");
                                        String stage_status = jsonResponse.getString("stagestatus");
                                        String stage_time = null;
                                        if (jsonResponse.has("stagetime")) {
                                            stage_time = jsonResponse.getString("stagetime");
                                        }

                                        if (jsonResponse.getString("status") != null) {


                                            // A status of 1 means data is a JSON string that is
                                            // parsed again into the reward fields.
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject jsonObject = new JSONObject(data);

                                                String amount = jsonObject.getString("amount");
                                                // The value is not kept, but getString still throws
                                                // if total_coin is missing, so the key must be
                                                // present.
                                                jsonObject.getString("total_coin");
                                                String clearstage = jsonObject.getString("clearstage");
                                                String skipstage = jsonObject.getString("skipstage");
                                                String pay = jsonObject.getString("pay");


                                                // Writes four values. TOTAL_COIN is not written
                                                // here, unlike the solved path.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);

                                                editor.apply();


                                                // A stagestatus of 1 moves on to Stage145. Otherwise
                                                // stagetime is saved as REMTIME, where null removes
                                                // the key, and the user returns to Main_Menu.
                                                if (Integer.parseInt(stage_status) == 1) {



                                                    // No solved dialog exists on this path, so nothing
                                                    // needs to be dismissed before moving on.
                                                    Intent it = new Intent(Stage139.this, Stage145.class);
                                                    startActivity(it);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor edit = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    edit.putString("play2earn.SHARED_PREFS.REMTIME", stage_time);
                                                    edit.apply();

                                                    Intent it = new Intent(Stage139.this, Main_Menu.class);
                                                    startActivity(it);
                                                    finish();
                                                }
                                            } else {

                                                // A status other than 1 leaves preferences unchanged
                                                // and still opens Stage145.
                                                Intent it = new Intent(Stage139.this, Stage145.class);
                                                startActivity(it);
                                                finish();

                                            }

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage139.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }

                            };
                            serverTask.execute();
                        }
                    }
                });

            }
        });
        // An empty OPEN_APP means the intro has not been shown. The flag is saved as "yes" before
        // the dialog appears, so any later onCreate that reads this key skips the intro.
        if(openApp.equals(""))
        {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editor.apply();
            final Dialog dialog = new Dialog(Stage139.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            // The button only closes the intro. No other state changes.
            ImageView btn = (ImageView)dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();


                }
            });

            // Unlike the other dialogs, the intro fills both the width and the height of the
            // screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        // The settings item is consumed without any action, and other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is forwarded after super.onPause, so the view pauses whenever the activity leaves
        // the foreground.
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is forwarded after super.onResume, which pairs each pause() with a resume().
        jigsawLayout.resume();
    }

    /**
     * Reads the shared field, so it acts on the latest ad. Calling it before the ad has loaded
     * does nothing.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
