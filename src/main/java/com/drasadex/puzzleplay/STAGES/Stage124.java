/*
 * Runs puzzle stage 124. It hosts a Stage_124Image puzzle view, shows the view's step and time
 * counts, and answers its solved and game-over events with dialogs. A stage is cleared either by
 * solving it (mode 0) or with the next-stage button (mode 1). Both go through a rewarded video ad
 * whose reward callback starts an AsyncTask. That task POSTs a clear request to the stage server,
 * stores the returned coin and stage values in the shared preferences file, then opens Stage127 or
 * Main_Menu. User id, coin amount, ad unit ids and the pay flag are read once in onCreate, so
 * values written back by a request only show here after the screen is created again.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.view13.Stage_124Image;
import com.drasadex.puzzleplay.view13.GameEventListener2;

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
 * Activity for one stage. Its behaviour lives in listeners wired up in onCreate, and onPause and
 * onResume pass the lifecycle on to the puzzle view so play stops while the screen is hidden.
 */
public class Stage124  extends Activity{
    /**
     * Opens DialogActivity when tapped. It is separate from menuButton, which leaves the stage for
     * Main_Menu.
     */
    ImageView menuIcon;
    private Stage_124Image jigsawView;
    private TextView levelText,stepText,timeText,earnedText;
    private ImageView menuButton,resetButton,nextStageButton;
    /**
     * Shared by both clear tasks: created in onPreExecute and dismissed in handleResponse. A
     * second task started before the first ends replaces the reference, so the first spinner can
     * no longer be reached.
     */
    private ProgressDialog progressDialog;
    /**
     * One rewarded-video instance for the whole screen. Each button tap installs a new listener on
     * it, so only the listener from the latest tap gets callbacks.
     */
    private RewardedVideoAd rewardAd;
    /**
     * Holds the most recently started clear-request task; it is only assigned and executed here.
     */
    AsyncTask<String,String,String> clearTask;
    AdRequest adRequest;
    private SharedPreferences prefs;
    /**
     * Copied from preferences in onCreate and not refreshed afterwards. An absent key gives an
     * empty string, which is how openApp detects the first open.
     */
    String openApp,userId,signupAmount,adIdBottom,adIdFullscreen,stagePay,adIdVideo;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage124_screen);

        // Every read and write in this class uses this same preferences file name, so the keys it
        // stores are shared with any screen that opens that file.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        adIdBottom = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        adIdFullscreen = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        adIdVideo = prefs.getString("play2earn.SHARED_PREFS.AD_ID_VIDEO", "");
        // Must be found before setImageListener is called below; the cast assumes the layout
        // declares this id as a Stage_124Image.
        jigsawView=(Stage_124Image) findViewById(R.id.jigsawLayout);

        levelText=(TextView)findViewById(R.id.level);
        stepText=(TextView)findViewById(R.id.step);
        timeText=(TextView)findViewById(R.id.time);
        earnedText=(TextView)findViewById(R.id.earned);

        menuIcon=(ImageView)findViewById(R.id.menu);

        // Shows the stored amount exactly as saved, with no formatting, and an empty string if it
        // was never saved.
        earnedText.setText(signupAmount);
        levelText.setText("124");

        View view = findViewById(R.id.adMobView);
        // The banner is built in code and added to the adMobView placeholder; the cast on the next
        // lines requires that placeholder to be a RelativeLayout.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(adIdBottom);

        ((RelativeLayout) view).addView(adView);
        // Used only by the banner; rewarded loads build a fresh request inside loadAd.
        adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        // Gets the rewarded instance and preloads it, so the first tap on a clear button can
        // usually show an ad at once.
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);

        loadAd();

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage124.this, DialogActivity.class);
                startActivity(intent);

            }
        });




        // Callbacks raised by the puzzle view: solved, step count, time and game over.
        jigsawView.setImageListener(new GameEventListener2() {
            @Override
            public void onPuzzleSolved()
            {


                // The clear dialog cannot be cancelled by back or an outside touch, so its button,
                // revealed after the countdown, is the only way forward.
                final Dialog dialog = new Dialog(Stage124.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                TextView coinTxt = (TextView)dialog.findViewById(R.id.coin_text);
                // stagePay comes from preferences at creation. "0" shows the 10-coin text, and any
                // other value, including an empty one, shows 5. This is only label text; the
                // stored amount later comes from the server reply.
                if(stagePay.equals("0"))
                {
                    coinTxt.setText("Earned 10 Coins from this question.");
                }
                else
                {
                    coinTxt.setText("Earned 5 Coins from this question.");
                }

                final Button button = (Button)dialog.findViewById(R.id.btn);
                final Button dummyBtn = (Button)dialog.findViewById(R.id.btndummy);
                // 10-second countdown ticking each second. The seconds shown are truncated by
                // integer division: 9999 ms left shows "Wait for: 9" and 7400 ms shows 7.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        dummyBtn.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {

                        // Only on finish is the real button shown in place of the dummy, so it
                        // cannot be tapped before the 10 seconds pass.
                        button.setVisibility(View.VISIBLE);
                        dummyBtn.setVisibility(View.GONE);
                    }

                }.start();
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If no ad is loaded yet, this only starts a load and nothing is shown;
                        // the user has to tap again once it is ready. The listener below is
                        // installed after the show or load call in both cases.
                        if (rewardAd.isLoaded()) {
                            rewardAd.show();
                        } else {
                            loadAd();
                        }
                        rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void a()
                            {

                            }

                            @Override
                            public void b()
                            {

                            }

                            @Override
                            public void c() {

                            }

                            @Override
                            public void onRewarded(RewardItem rewardItem)
                            {

                                // Each reward builds and runs a new task. The background step does
                                // the network call, and the UI-thread steps handle the spinner and
                                // the result.
                                clearTask = new AsyncTask<String,String,String>()
                                {
                                    @Override
                                    protected String doInBackground(String... arg0) {
                                        return requestStage(arg0);
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleResponse(result);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Runs on the UI thread before the background work; the
                                        // spinner is not cancellable, so it stays until
                                        // handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage124.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Runs on the background thread. It returns the whole response
                                    // body, or null on any IOException, and handleResponse turns
                                    // null into a network-error toast.
                                    protected String requestStage(String... param)
                                    {

                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.stage-server.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Timeouts in milliseconds: 15 s to connect, and 10 s
                                            // between reads of the reply.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);
                                            // Builds a form-encoded body; with uid u1 the query is
                                            // action=clearstages&uid=u1&mode=0&stage=124. An empty
                                            // stored user id is sent as an empty uid value.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "124");
                                            String query = builder.build().getEncodedQuery();

                                            // Getting the output stream sends the request. The
                                            // body is written and the writer closed before the
                                            // response is read.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            // Reads the reply with the platform default charset
                                            // and adds a newline after each line. An HTTP error
                                            // status makes getInputStream throw, which lands in
                                            // the catch below.
                                            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;
                                            while ((line = rd.readLine()) != null) {
                                                sb.append(line + "\n");
                                            }
                                            rd.close();
                                            return sb.toString();
                                        } catch (IOException e)
                                        {
                                            e.printStackTrace();
                                        } finally
                                        {
                                            // Runs on both the success return and the IOException
                                            // path, so the connection is always released.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return null;
                                    }

                                    protected void handleResponse(String response)
                                    {
                                        // The task can finish after the activity is gone;
                                        // returning here avoids touching dialogs or showing toasts
                                        // for a destroyed screen.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try
                                        {
                                            // The spinner is dismissed first so it goes away on
                                            // every outcome, including a null reply and a JSON
                                            // error.
                                            progressDialog.dismiss();
                                            if (response == null) {
                                                Toast.makeText(Stage124.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus are required, and a
                                            // missing one throws JSONException into the toast
                                            // branch. stagetime is optional and stays null when
                                            // absent.
                                            JSONObject jsonObject = new JSONObject(response);
                                            String stat = jsonObject.getString("status");
                                            String dat = jsonObject.getString("data");
                                            String stageStatus = jsonObject.getString("stagestatus");
                                            String stageTime = null;
                                            if (jsonObject.has("stagetime")) {
                                                stageTime = jsonObject.getString("stagetime");
                                            }
                                            if (jsonObject.getString("status") != null)
                                            {
                                                // Only status 1 counts as success. In that case data
                                                // is itself JSON text that is parsed a second time,
                                                // for example "{\"amount\":\"120\",...}".
                                                if (Integer.parseInt(stat) == 1)
                                                {
                                                    JSONObject object = new JSONObject(dat);
                                                    String amount = object.getString("amount");
                                                    String totalCoin = object.getString("total_coin");
                                                    String clgStage = object.getString("clearstage");
                                                    String skpStage = object.getString("skipstage");
                                                    String pay = object.getString("pay");

                                                    SharedPreferences coinPref = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor edit = coinPref.edit();
                                                    // Saves the server's coin and stage values. apply
                                                    // writes asynchronously, so the next screen may
                                                    // start before the disk write ends, though in-memory
                                                    // reads already see the new values.
                                                    edit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    edit.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    edit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clgStage);
                                                    edit.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skpStage);
                                                    edit.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    edit.apply();

                                                    // A stagestatus of 1 moves on to Stage127. Any other
                                                    // value stores the remaining time and returns to the
                                                    // menu; if stagetime was absent, putString with null
                                                    // removes the REMTIME key.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent intent = new Intent(Stage124.this, Stage127.class);
                                                        startActivity(intent);
                                                        // The clear dialog is dismissed before finish so it
                                                        // is not left attached to a finishing activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                    else
                                                    {
                                                        SharedPreferences tmPref = getSharedPreferences("play2earn.SHARED_PREFS",
                                                                Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor edt = tmPref.edit();
                                                        edt.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        edt.apply();

                                                        Intent intent = new Intent(Stage124.this,Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else
                                                    {
                                                    // A status other than 1 still moves on to Stage127,
                                                    // but saves nothing.
                                                    Intent intent = new Intent(Stage124.this, Stage127.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }

                                            }
                                        } catch (JSONException e)
                                        {
                                            // On malformed JSON the clear dialog stays open with
                                            // its button visible, so tapping again starts a new ad
                                            // and request.
                                            e.printStackTrace();
                                            Toast.makeText(Stage124.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // execute uses AsyncTask's serial executor, so tasks started by
                                // repeated taps run one after another, not in parallel.
                                clearTask.execute();
                            }

                            @Override
                            public void d()
                            {

                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int i) {
                                // A failed ad load routes to onRewarded(null), so on this path the
                                // clear request is sent even though no ad was shown.
                                onRewarded(null);
                            }

                            @Override
                            public void e()
                            {

                            }

                            @Override
                            public void f() {

                            }
                        });


                    }
                });
                // The size is set after show so the dialog spans the screen width and wraps its
                // content's height, overriding the window's default size.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }



            @Override
            public void onStepChanged(int steps) {
                // Step count from the puzzle view, shown as plain text.
                stepText.setText(""+steps);
            }



            @Override
            public void onTimeChanged(int secs) {
                // Elapsed or remaining seconds as reported by the view, shown unformatted.
                timeText.setText(""+secs);
            }


            @Override
            public void onGameOver() {
                // Game-over dialog, which also cannot be cancelled; its button is the only way to
                // restart the puzzle.
                final Dialog dialog = new Dialog(Stage124.this);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button button = (Button)dialog.findViewById(R.id.btn);

                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        // The dialog is dismissed before restartGame so the restarted board is not
                        // covered.
                        jigsawView.restartGame();
                    }
                });
                dialog.getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton=(ImageView)findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the stage without a clear request; finish removes this screen from the
                // back stack.
                Intent intent = new Intent(Stage124.this,Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton=(ImageView)findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the board in place, with no dialog and no server call.
                jigsawView.resetPuzzle();
            }
        });

        nextStageButton=(ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Skip path: the same ad flow as the solved dialog, but the request uses mode 1
                // and no clear dialog is involved.
                if (rewardAd.isLoaded())
                {
                    rewardAd.show();
                } else {
                    loadAd();
                }
                rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void b() {

                    }

                    @Override
                    public void c() {

                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {

                        // A copy of the solved-path task, differing only in the mode value, the
                        // keys it stores and having no dialog to dismiss.
                        clearTask = new AsyncTask<String, String, String>() {
                            @Override
                            protected String doInBackground(String... arg0) {
                                return requestStage(arg0);
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                handleResponse(result);
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                progressDialog = new ProgressDialog(Stage124.this, R.style.StyledDialog);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            }

                            protected String requestStage(String... param) {

                                HttpURLConnection conn = null;
                                try {
                                    URL url = new URL("https://www.stage-server.example/puzzle/");
                                    conn = (HttpURLConnection) url.openConnection();
                                    conn.setReadTimeout(10000);
                                    conn.setConnectTimeout(15000);
                                    conn.setRequestMethod("POST");
                                    conn.setDoInput(true);
                                    conn.setDoOutput(true);
                                    // mode 1 marks this request as coming from the next-stage
                                    // button rather than a solved puzzle.
                                    Uri.Builder builder = new Uri.Builder()
                                            .appendQueryParameter("action", "clearstages")
                                            .appendQueryParameter("uid", userId)
                                            .appendQueryParameter("mode", "1")
                                            .appendQueryParameter("stage", "124");
                                    String query = builder.build().getEncodedQuery();

                                    OutputStream os = conn.getOutputStream();
                                    BufferedWriter writer = new BufferedWriter(
                                            new OutputStreamWriter(os, "UTF-8"));
                                    writer.write(query);
                                    writer.flush();
                                    writer.close();
                                    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                    StringBuilder sb = new StringBuilder();
                                    String line = null;
                                    while ((line = rd.readLine()) != null) {
                                        sb.append(line + "\n");
                                    }
                                    rd.close();
                                    return sb.toString();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                }
                                return null;
                            }

                            protected void handleResponse(String response) {
                                if (isDestroyed()) {
                                    return;
                                }
                                try {
                                    progressDialog.dismiss();
                                    if (response == null) {
                                        Toast.makeText(Stage124.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    JSONObject jsonObject = new JSONObject(response);
                                    String stat = jsonObject.getString("status");
                                    String dat = jsonObject.getString("data");
                                    String stageStatus = jsonObject.getString("stagestatus");
                                    String stageTime = null;
                                    if (jsonObject.has("stagetime")) {
                                        stageTime = jsonObject.getString("stagetime");
                                    }
                                    if (jsonObject.getString("status") != null) {
                                        if (Integer.parseInt(stat) == 1) {
                                            JSONObject object = new JSONObject(dat);
                                            String amount = object.getString("amount");
                                            String totalCoin = object.getString("total_coin");
                                            String clgStage = object.getString("clearstage");
                                            String skpStage = object.getString("skipstage");
                                            String pay = object.getString("pay");

                                            // This path saves amount, skip, pay and clear stage
                                            // but not total_coin, unlike the solved path.
                                            SharedPreferences coinPref = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor edit = coinPref.edit();
                                            edit.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                            edit.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skpStage);
                                            edit.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                            edit.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clgStage);
                                            edit.apply();

                                            // Same branching as the solved path: 1 goes on to
                                            // Stage127, anything else saves REMTIME and returns to
                                            // the menu.
                                            if (Integer.parseInt(stageStatus) == 1) {
                                                Intent intent = new Intent(Stage124.this, Stage127.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                SharedPreferences tmPref = getSharedPreferences("play2earn.SHARED_PREFS",
                                                        Context.MODE_PRIVATE);
                                                SharedPreferences.Editor edt = tmPref.edit();
                                                edt.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                edt.apply();

                                                Intent intent = new Intent(Stage124.this, Main_Menu.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        } else {
                                            // A status other than 1 still moves on to Stage127
                                            // without storing anything.
                                            Intent intent = new Intent(Stage124.this, Stage127.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(Stage124.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                }
                            }
                        };
                        clearTask.execute();
                    }

                    @Override
                    public void d() {

                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {

                    }

                    @Override
                    public void e() {

                    }

                    @Override
                    public void f() {

                    }
                });
            }
        });


        // openApp is empty only while OPEN_APP has never been stored, so the intro appears once
        // per install.
        if (openApp.equals(""))
        {
            SharedPreferences coinPref = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = coinPref.edit();
            // The flag is stored before the dialog is shown, so leaving the screen early still
            // counts as having seen the intro.
            edit.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            edit.apply();
            final Dialog dialog = new Dialog(Stage124.this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView button = (ImageView) dialog.findViewById(R.id.btn);

            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            // The intro fills the screen in both dimensions, unlike the clear and game-over
            // dialogs, which wrap their height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Inflates menu_main; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();

        // The settings item is consumed without doing anything; other items go to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests a new rewarded video for the unit id read in onCreate, using a fresh AdRequest each
     * time.
     */
    private void loadAd() {     rewardAd.loadAd(adIdVideo, new AdRequest.Builder().build());
    }

    @Override
    protected void onPause()
    {

        super.onPause();
        // After the framework's pause, the puzzle view is paused so it stops while the screen is
        // not in the foreground.
        jigsawView.pauseGame();
    }
    @Override
    protected void onResume()
    {

        super.onResume();
        // Resumes the puzzle view each time the activity returns to the foreground, including
        // right after onCreate.
        jigsawView.resumeGame();
    }

}
