/*
 * Runs stage 15 of a jigsaw-style puzzle. It hosts the custom puzzle view, copies that view's step
 * and time callbacks into text views, and loads a bottom banner ad using IDs read from shared
 * preferences. When the puzzle is solved, a reward dialog appears, and its continue button shows
 * only after a ten-second countdown. Tapping it loads a full-screen ad, and when that ad closes or
 * fails to load, the code posts a "clearstages" request with mode 0. The next-stage button posts
 * the same request with mode 1, but only after one of its ad callbacks has set adWatched. Both
 * replies update stored coin and stage values and then open Stage20 or return to the main menu.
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
import com.drasadex.puzzleplay.view2.Stage_15Image;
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
 * The two ad flows share the interstitialAd, networkTask and pDialog fields. Each flow overwrites
 * them when it starts, so a second tap replaces the references held from the first.
 */
public class Stage15 extends Activity {
    private Stage_15Image jigsawView;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;

    /**
     * Built once in onCreate and reused for the banner and for every interstitial load, so both
     * click handlers depend on onCreate having run first.
     */
    AdRequest adRequest;
    /**
     * A new instance is assigned on each continue or next-stage tap, and showInterstitial reads
     * this field. The ad shown is therefore always the one created most recently.
     */
    InterstitialAd interstitialAd;

    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    /**
     * An empty value marks the first run. At the end of onCreate this triggers the intro dialog
     * and stores "yes", so the intro appears only once per stored preferences.
     */
    String openApp;
    private SharedPreferences prefs;
    AsyncTask<String, String, String> networkTask;
    String userId;
    String signupAmount;
    String fullscreenAdId;
    String bottomAdId;
    /**
     * Set to "yes" only by the b and d overrides in the next-stage listener. No shown code resets
     * it, so once set it stays "yes" for the rest of this activity's life.
     */
    String adWatched;
    /**
     * Created in onPreExecute of whichever request task runs and dismissed in that task's
     * handleResponse. The spinner is therefore only guaranteed to be removed when the activity
     * still exists at reply time.
     */
    private ProgressDialog pDialog;
    /**
     * Read once here and used only to choose the reward text. Server replies write a new STAGE_PAY
     * to preferences, but this field keeps the value read at creation.
     */
    String stagePay;
    ImageView menuIcon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage15_screen);

        // Every value comes from one private preferences file. Each lookup defaults to "", which
        // is why the later equals calls on openApp and stagePay receive a string rather than null.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        // The puzzle view is cast to Stage_15Image. Its listener is attached below, and the
        // onPause and onResume overrides forward lifecycle calls to it.
        jigsawView = (Stage_15Image)findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText=(TextView)findViewById(R.id.time);
        earnedText=(TextView)findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // The stored amount is displayed exactly as saved, and the level label is fixed to 15 for
        // this screen.
        earnedText.setText(signupAmount);
        levelText.setText("15");

        // The banner is built in code and added to the container. The cast requires adMobView to
        // be a RelativeLayout in the layout, or onCreate throws ClassCastException.
        View adMobView = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adMobView).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top without calling finish, so this stage stays in the back
        // stack. Its onPause pauses the puzzle view while the other screen is showing.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Stage15.this,DialogActivity.class);
                startActivity(intent);
            }
        });
        // The puzzle view reports four events through this listener: solved, step count changed,
        // time changed and game over. The last two only update labels.
        jigsawView.setImageListener(new ImageListener() {
            @Override
            public void onPuzzleSolved() {
                // The reward dialog cannot be cancelled by back or an outside touch. It is
                // dismissed only in handleResponse after a parsed reply, so after a network or
                // parse error it stays open and the user can tap the button again.
                final Dialog dialog = new Dialog(Stage15.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView text=(TextView)dialog.findViewById(R.id.coin_text);
                // For example, a stored pay value of "0" shows 10 coins, while "1" or an empty
                // value shows 5. Only the text changes here; the server decides what is actually
                // credited.
                if(stagePay.equals("0")) {
                    text.setText("Earned 10 Coins from this question.");
                }
                else {
                    text.setText("Earned 5 Coins from this question.");
                }
                final Button btn = (Button) dialog.findViewById(R.id.btn);
                final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);

                // The countdown runs for 10000 ms with 1000 ms ticks. Integer division truncates,
                // so 9500 ms remaining shows "Wait for: 9". When it finishes, the real button is
                // made visible and the placeholder is removed from the layout.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + (millisUntilFinished / 1000));
                    }
                    @Override
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();

                btn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        // Each tap creates and loads a fresh interstitial. Its listener decides
                        // when the stage-clear request is sent.
                        interstitialAd = new InterstitialAd(Stage15.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // The ad is shown as soon as it loads. Closing it then fires
                                // onAdClosed, which starts the request.
                                showInterstitial();
                            }
                            @Override
                            public void b() {
                            }
                            @Override
                            public void onAdClosed() {
                                // onPreExecute shows a blocking spinner on the UI thread,
                                // doInBackground performs the POST off the main thread, and
                                // onPostExecute passes the text to handleResponse back on the UI
                                // thread.
                                networkTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The spinner cannot be cancelled, so the screen stays
                                        // blocked until handleResponse dismisses it.
                                        pDialog = new ProgressDialog(Stage15.this, R.style.StyledDialog);
                                        pDialog.setIndeterminate(true);
                                        pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        pDialog.setCancelable(false);
                                        pDialog.show();
                                    }
                                    @Override
                                    protected String doInBackground(String... strings) {
                                        // result stays null when any IOException occurs.
                                        // handleResponse turns a null result into the
                                        // network-error toast instead of parsing it.
                                        String result = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.gameserver.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            conn.setReadTimeout(10000); // milliseconds
                                            conn.setConnectTimeout(15000); // milliseconds
                                            // POST together with setDoOutput(true) sends the
                                            // parameters as the request body instead of in the
                                            // URL.
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // add post request parameters
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "15");
                                            // Produces a URL-encoded form body such as
                                            // action=clearstages&uid=<id>&mode=0&stage=15. Mode 0
                                            // is sent from the solved dialog, and the next-stage
                                            // flow sends 1.
                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            // The body must be fully written and the writer closed
                                            // before getInputStream. For an HTTP error status,
                                            // getInputStream throws IOException, which leaves
                                            // result null.
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder stringBuilder = new StringBuilder();
                                            String line;
                                            // readLine strips line endings and the loop adds "\n"
                                            // back. The text always ends with a newline, which the
                                            // JSON parser ignores as whitespace.
                                            while ((line = bufferedReader.readLine()) != null) {
                                                stringBuilder.append(line).append("\n");
                                            }
                                            bufferedReader.close();
                                            result = stringBuilder.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (conn != null) {
                                                // Runs on both success and failure, so the
                                                // connection is released even when an exception
                                                // leaves result null.
                                                conn.disconnect();
                                            }
                                        }
                                        return result;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleResponse(result);
                                    }

                                    protected void handleResponse(String result) {
                                        // If the activity was destroyed while the request ran, the
                                        // method returns without touching the spinner, the dialog
                                        // or navigation.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // The spinner is dismissed before any other check, so
                                            // it is removed on the null, parse-error and success
                                            // paths alike.
                                            pDialog.dismiss();
                                            // the request failed, there is nothing to parse
                                            if (result == null) {
                                                Toast.makeText(Stage15.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The reply must carry status, data and stagestatus,
                                            // and may carry stagetime. A missing required key
                                            // makes getString throw JSONException, which ends in
                                            // the "Unexpected server reply" toast.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            String stageStatus;
                                            // data is read as a string. getString returns the text
                                            // of a nested object, so it can be parsed again as its
                                            // own JSONObject further down.
                                            String data = jsonObject.getString("data");
                                            String stageTime = null;
                                            stageStatus = jsonObject.getString("stagestatus");
                                            if (jsonObject.has("stagetime")) {
                                                stageTime = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {
                                                // Only status 1 saves the nested values. Any other
                                                // number skips saving and still opens Stage20. For
                                                // example, status 0 moves on with preferences
                                                // unchanged.
                                                if (Integer.parseInt(status) == 1) {
                                                    jsonObject = new JSONObject(data);
                                                    String amount = jsonObject.getString("amount");
                                                    String total_coin = jsonObject.getString("total_coin");
                                                    String clearstage = jsonObject.getString("clearstage");
                                                    String skipstage = jsonObject.getString("skipstage");
                                                    String pay = jsonObject.getString("pay");

                                                    // All five values from the data object are written
                                                    // in one editor, and apply saves them
                                                    // asynchronously.
                                                    SharedPreferences.Editor settings = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    settings.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    settings.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    settings.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    settings.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    settings.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    settings.apply();

                                                    // stagestatus 1 opens Stage20. Any other value
                                                    // stores stagetime as REMTIME and returns to the
                                                    // main menu. When stagetime was absent, null is
                                                    // stored, which the editor treats as removing the
                                                    // key.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent intent = new Intent(Stage15.this, Stage20.class);
                                                        startActivity(intent);
                                                        // The reward dialog is dismissed before finish so
                                                        // its window does not outlive the activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor settings1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        settings1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        settings1.apply();

                                                        Intent intent = new Intent(Stage15.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    // A non-1 status still advances to Stage20, and the
                                                    // reward dialog is closed here as well.
                                                    Intent intent = new Intent(Stage15.this, Stage20.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                            // After a parse failure the reward dialog stays up
                                            // with its button visible. Another tap loads a new ad
                                            // and sends the request again.
                                            Toast.makeText(Stage15.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                networkTask.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });
                // Applied after show so the dialog spans the full width and wraps its content
                // height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // The int is concatenated to "" because setText(int) would treat the number as a
                // string resource ID.
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                // Same conversion as for the step count, so the number is shown as text and not
                // looked up as a resource.
                timeText.setText(""+time);
            }

            @Override
            public void onGameOver() {
                // The game-over dialog cannot be cancelled. Its only button dismisses it and
                // restarts the puzzle view.
                final Dialog dialog;
                dialog = new Dialog(Stage15.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button ok = (Button) dialog.findViewById(R.id.btn);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        jigsawView.restart();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // Returns to the main menu and finishes this stage, so back does not return here.
        menuButton=(ImageView)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Stage15.this,Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton=(ImageView)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Delegates to the puzzle view's reset. No ad or network call is involved.
                jigsawView.reset();
            }
        });

        nextStageButton=(ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ad setup as the reward button, but this listener has no onAdFailedToLoad
                // override. A failed load therefore sends no request from this button.
                interstitialAd = new InterstitialAd(Stage15.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // This override sets adWatched, which the onAdClosed gate below checks.
                        adWatched = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // The skip request is sent only when b or d has already set adWatched to
                        // "yes" before the ad closes.
                        if(adWatched.equals("yes")) {
                            networkTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    pDialog = new ProgressDialog(Stage15.this, R.style.StyledDialog);
                                    pDialog.setIndeterminate(true);
                                    pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    pDialog.setCancelable(false);
                                    pDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... strings) {
                                    String result = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.gameserver.example/puzzle/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000); // milliseconds
                                        conn.setConnectTimeout(15000); // milliseconds
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // add post request parameters
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "15");
                                        // Builds the same request body as the solved flow except
                                        // that mode is "1".
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();
                                        String line;
                                        while ((line = bufferedReader.readLine()) != null) {
                                            stringBuilder.append(line).append("\n");
                                        }
                                        bufferedReader.close();
                                        result = stringBuilder.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                // Follows the same guard, spinner dismissal and null handling as
                                // the solved flow. There is no reward dialog in this flow, so none
                                // is dismissed before navigating.
                                protected void handleResponse(String result) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        pDialog.dismiss();
                                        // the request failed, there is nothing to parse
                                        if (result == null) {
                                            Toast.makeText(Stage15.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        String stageStatus;
                                        String data = jsonObject.getString("data");
                                        String stageTime = null;
                                        stageStatus = jsonObject.getString("stagestatus");
                                        if (jsonObject.has("stagetime")) {
                                            stageTime = jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                jsonObject = new JSONObject(data);
                                                String amount = jsonObject.getString("amount");
                                                jsonObject.getString("total_coin");
                                                String clearstage = jsonObject.getString("clearstage");
                                                String skipstage = jsonObject.getString("skipstage");
                                                String pay = jsonObject.getString("pay");

                                                // Four values are saved here: the solved flow's five
                                                // minus TOTAL_COIN.
                                                SharedPreferences.Editor settings = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                settings.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                settings.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                settings.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                settings.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                settings.apply();

                                                // The branching matches the solved flow: stagestatus
                                                // 1 opens Stage20, and any other value stores
                                                // REMTIME and returns to the main menu.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage15.this, Stage20.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor settings1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    settings1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    settings1.apply();

                                                    Intent intent = new Intent(Stage15.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // As in the solved flow, a non-1 status opens
                                                // Stage20 without saving anything.
                                                Intent intent = new Intent(Stage15.this, Stage20.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        Toast.makeText(Stage15.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            networkTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // This override also sets adWatched, so either b or d is enough to allow
                        // the request.
                        adWatched = "yes";
                    }
                });
            }
        });

        // On first run the flag is stored before the intro is shown, so the intro does not appear
        // again even if this activity is recreated.
        if(openApp.equals("")) {
            SharedPreferences.Editor settings1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            settings1.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            settings1.apply();

            final Dialog dialog = new Dialog(Stage15.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            // The intro can only be closed with its own button.
            dialog.setCancelable(false);
            dialog.show();

            ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The intro is sized to fill the whole screen in both directions, unlike the other
            // dialogs, which wrap their height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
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
        // Forwards the lifecycle pause to the puzzle view so it can suspend its own work while the
        // activity is hidden.
        jigsawView.pause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Counterpart of onPause, letting the puzzle view continue when the activity returns.
        jigsawView.resume();
    }
    private void showInterstitial() {
        // Checks isLoaded before show. It is called from onAdLoaded, so it normally shows the ad
        // that was just loaded.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
