/*
 * Runs puzzle stage 100: it shows the puzzle view with step and time counters, a banner ad and a
 * preloaded rewarded video, and reports stage results to a server. Solving the puzzle, or tapping
 * the next-stage button, plays the rewarded video, and the reward starts a background POST with
 * mode 0 (solved) or mode 1 (next-stage button). The reply's coin and stage fields are written to
 * the shared preferences file. The activity then moves on to Stage105 or back to Main_Menu. Both
 * flows share one RewardedVideoAd, one task field and one progress dialog, and the ad listener is
 * swapped on every tap.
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
import android.view.WindowManager;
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
import com.drasadex.puzzleplay.view10.Stage_100Image;
import com.drasadex.puzzleplay.view10.PuzzleListener;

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
 * Every String field except openApp is read once from shared preferences in onCreate and never
 * reloaded, so server updates written later in this activity do not change them.
 */
public class Stage100 extends Activity {
    String userId, bottomAdId, fullscreenAdId, videoAdId,  signupAmount, stagePay, openApp;
    private Stage_100Image puzzleView;
    AdRequest adRequest;
    private RewardedVideoAd rewardedAd;
    private ImageView menuButton, resetButton, nextStageButton;
    ImageView menuIcon;
    /**
     * Holds only the most recently started clear-stage task; each reward callback replaces it with
     * a new instance.
     */
    AsyncTask<String, String, String> clearStageTask;
    private TextView levelText, stepText, timeText, earnedText;
    private android.content.SharedPreferences prefs;
    /**
     * Shared by both clear-stage flows: created in each task's onPreExecute and dismissed at the
     * start of handleResponse, so only one can be tracked at a time.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage100_screen);
        // Absent keys come back as empty strings, so stagePay, userId and the ad unit ids are
        // never null here, but may be empty.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        videoAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_VIDEO", "");
        puzzleView = (Stage_100Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // The earned counter starts from the stored SIGNUP_AMOUNT and is not refreshed by the
        // server replies below, which only write preferences and then leave this screen.
        earnedText.setText(signupAmount);
        levelText.setText("100");
        // The banner is built in code and added into this container, so the layout view must be a
        // RelativeLayout or the cast below throws ClassCastException.
        final View adMobView = findViewById(R.id.adMobView);
        // Configure the new ad
        final AdView newAdView = new AdView(this);
        newAdView.setAdSize(AdSize.g);
        newAdView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adMobView).addView(newAdView);
        // Initiate a generic request and load it with an ad.
        adRequest = new AdRequest.Builder().build();
        newAdView.loadAd(adRequest);
        // The rewarded video is requested here so it is likely loaded by the time the puzzle is
        // solved or the next-stage button is tapped.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        loadAd();
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogActivity is started without finish(), so this stage stays on the back
                // stack and returns when that screen closes.
                Intent intent = new Intent(Stage100.this, DialogActivity.class);
                startActivity(intent);
            }
        });
        // The puzzle view reports progress through these four callbacks: solved, step count,
        // elapsed or remaining time, and game over.
        puzzleView.setImageListener(new PuzzleListener() {
            @Override
            public void onPuzzleSolved() {
                // The cleared-game dialog cannot be cancelled by touch or back, so it only goes
                // away when handleResponse navigates elsewhere and dismisses it.
                final Dialog dialog = new Dialog(Stage100.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                wmlp.windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView textView = (TextView) dialog.findViewById(R.id.coin_text);
                // The message depends on the stored STAGE_PAY read in onCreate: "0" shows 10
                // coins, any other value, including an empty string, shows 5.
                if (stagePay.equals("0")) {
                    textView.setText("Earned 10 Coins from this question.");
                } else {
                    textView.setText("Earned 5 Coins from this question.");
                }
                final Button btn = (Button) dialog.findViewById(R.id.btn);
                final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);
                // Counts down 10 seconds in 1-second ticks; onTick shows whole seconds by integer
                // division, e.g. 9400 ms left gives "Wait for: 9".
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + (millisUntilFinished / 1000));
                    }

                    public void onFinish() {
                        // Only after the countdown does the real button appear and the placeholder
                        // vanish, so the rewarded flow cannot start during the first 10 seconds.
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If no video is ready yet, this tap only starts a new load and nothing is
                        // shown; a later tap is needed to play it.
                        if (rewardedAd.isLoaded()) {
                            rewardedAd.show();
                        } else {
                            loadAd();
                        }
                        // RewardedVideoAd keeps a single listener, so the last button tapped
                        // decides whether the reward sends mode 0 or mode 1.
                        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void b() {
                            }

                            @Override
                            public void onRewarded(RewardItem reward) {
                                // A fresh AsyncTask is needed per reward because an AsyncTask
                                // instance can be executed only once.
                                clearStageTask = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] objects) {
                                        return requestStage((String[]) objects);
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        handleResponse((String) o);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Made non-cancelable so the user cannot dismiss it while
                                        // the request is in flight; handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage100.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                    }

                                    protected String requestStage(String... arg) {
                                        URL url;
                                        HttpURLConnection urlConnection = null;
                                        String result = null;
                                        try {
                                            url = new URL("https://api.example/puzzle/");
                                            urlConnection = (HttpURLConnection) url.openConnection();
                                            // The connect timeout is 15 s and the read timeout 10
                                            // s; hitting either throws an IOException, so the
                                            // result stays null.
                                            urlConnection.setReadTimeout(10000);
                                            urlConnection.setConnectTimeout(15000);
                                            urlConnection.setRequestMethod("POST");
                                            urlConnection.setDoInput(true);
                                            urlConnection.setDoOutput(true);
                                            // Builds a form body, e.g.
                                            // action=clearstages&uid=<userId>&mode=0&stage=100,
                                            // with the values URL-encoded by getEncodedQuery.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "100");
                                            String query = builder.build().getEncodedQuery();
                                            OutputStream os = urlConnection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            // The body must be written and the stream closed
                                            // before getInputStream, which sends the POST and
                                            // waits for the response.
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line;
                                            // Each line gets a trailing newline, so a one-line
                                            // reply ends with "\n"; JSONObject parsing ignores
                                            // that whitespace.
                                            while ((line = reader.readLine()) != null) {
                                                sb.append(line).append("\n");
                                            }
                                            reader.close();
                                            result = sb.toString();
                                        } catch (IOException e) {
                                            // On any I/O failure the method returns null, which
                                            // handleResponse reports as a network error.
                                            e.printStackTrace();
                                        } finally {
                                            // Disconnects whether or not the request succeeded, so
                                            // the connection is released on every path.
                                            if (urlConnection != null) {
                                                urlConnection.disconnect();
                                            }
                                        }
                                        return result;
                                    }

                                    protected void handleResponse(String returnData) {
                                        // The reply can arrive after the activity is destroyed;
                                        // returning early keeps it from showing toasts or starting
                                        // activities from a dead context.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // Dismissed before any parsing, so the spinner is gone
                                            // whether the reply is null, malformed or valid.
                                            progressDialog.dismiss();
                                            // Request failed, nothing to parse
                                            if (returnData == null) {
                                                Toast.makeText(Stage100.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            JSONObject jsonObject = new JSONObject(returnData);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stageStatus = jsonObject.getString("stagestatus");
                                            // stagetime is optional in the reply; when absent,
                                            // balance stays null and a null REMTIME is written in
                                            // the non-cleared branch.
                                            String balance = null;
                                            if (jsonObject.has("stagetime")) {
                                                balance = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {
                                                // Status 1 means the reply's data field is itself a
                                                // JSON string holding the user's new coin and stage
                                                // counters; any other number skips storage and goes
                                                // straight to Stage105.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject jsonObject2 = new JSONObject(data);
                                                    String amt = jsonObject2.getString("amount");
                                                    String totalCoin = jsonObject2.getString("total_coin");
                                                    String stageClear= jsonObject2.getString("clearstage");
                                                    String stageSkip = jsonObject2.getString("skipstage");
                                                    // This local shadows the stagePay field, so the
                                                    // field read in onCreate keeps its old value; only
                                                    // the preferences file gets the new one.
                                                    String stagePay = jsonObject2.getString("pay");
                                                    android.content.SharedPreferences pref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    android.content.SharedPreferences.Editor editor = pref.edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amt);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                    // apply() writes asynchronously, but later reads of
                                                    // the same SharedPreferences object see the new
                                                    // values at once.
                                                    editor.apply();
                                                    // stagestatus 1 advances to Stage105; any other
                                                    // value stores the remaining time and returns to
                                                    // Main_Menu.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent intent = new Intent(Stage100.this, Stage105.class);
                                                        startActivity(intent);
                                                        // The cleared-game dialog is dismissed before
                                                        // finish() so its window is not left attached to the
                                                        // finished activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        android.content.SharedPreferences pref2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        android.content.SharedPreferences.Editor editor2 = pref2.edit();
                                                        editor2.putString("play2earn.SHARED_PREFS.REMTIME", balance);
                                                        editor2.apply();
                                                        Intent intent = new Intent(Stage100.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    // A non-1 status still moves to Stage105, but no
                                                    // preferences are written.
                                                    Intent intent = new Intent(Stage100.this, Stage105.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage100.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // Called with no arguments; requestStage does not read its
                                // parameters and takes everything from userId and constants.
                                clearStageTask.execute();
                            }

                            @Override
                            public void c() {
                            }

                            @Override
                            public void d() {
                            }

                            @Override
                            public void e() {
                            }

                            @Override
                            public void f() {
                            }

                            @Override
                            public void a() {
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                                // When the video fails to load in this flow, the reward path still
                                // runs with a null RewardItem, so the stage result is still sent.
                                onRewarded(null);
                            }
                        });
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // The step counter is pushed by the puzzle view and shown as a plain number.
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int times) {
                // The time value is shown as reported, with no formatting or unit added.
                timeText.setText("" + times);
            }

            @Override
            public void onGameOver() {
                // The game-over dialog is non-cancelable too; its single button is the only way
                // back to play.
                final Dialog dialog = new Dialog(Stage100.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                wmlp.windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btn = (Button) dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismisses first, then asks the puzzle view to restart, so the new game
                        // is not covered by the dialog.
                        puzzleView.restart();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to Main_Menu and finishes, so this stage is removed from the back stack.
                Intent intent2 = new Intent(Stage100.this, Main_Menu.class);
                startActivity(intent2);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the puzzle view; no dialog or server call is involved.
                puzzleView.reset();
            }
        });
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same show-or-load logic as the cleared-game button, but with no countdown; the
                // tap is available at once.
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                } else {
                    loadAd();
                }
                // Installing this listener replaces any one set by the cleared-game button, so a
                // later reward sends mode 1.
                rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void b() {
                    }

                    @Override
                    public void onRewarded(RewardItem reward) {
                        // Identical to the solved flow except that mode is 1, TOTAL_COIN is not
                        // stored and there is no cleared-game dialog to dismiss.
                        clearStageTask = new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] objects) {
                                return requestStage((String[]) objects);
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                handleResponse((String) o);
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                progressDialog = new ProgressDialog(Stage100.this,R.style.StyledDialog);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                            }

                            protected String requestStage(String... arg) {
                                URL url;
                                HttpURLConnection urlConnection = null;
                                String result = null;
                                try {
                                    url = new URL("https://api.example/puzzle/");
                                    urlConnection = (HttpURLConnection) url.openConnection();
                                    urlConnection.setReadTimeout(10000);
                                    urlConnection.setConnectTimeout(15000);
                                    urlConnection.setRequestMethod("POST");
                                    urlConnection.setDoInput(true);
                                    urlConnection.setDoOutput(true);
                                    // Mode "1" is the only request value that differs from the
                                    // solved flow.
                                    Uri.Builder builder = new Uri.Builder()
                                            .appendQueryParameter("action", "clearstages")
                                            .appendQueryParameter("uid", userId)
                                            .appendQueryParameter("mode", "1")
                                            .appendQueryParameter("stage", "100");
                                    String query = builder.build().getEncodedQuery();
                                    OutputStream os = urlConnection.getOutputStream();
                                    BufferedWriter writer = new BufferedWriter(
                                            new OutputStreamWriter(os, "UTF-8"));
                                    writer.write(query);
                                    writer.flush();
                                    writer.close();
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                    StringBuilder sb = new StringBuilder();
                                    String line;
                                    while ((line = reader.readLine()) != null) {
                                        sb.append(line).append("\n");
                                    }
                                    reader.close();
                                    result = sb.toString();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (urlConnection != null) {
                                        urlConnection.disconnect();
                                    }
                                }
                                return result;
                            }

                            protected void handleResponse(String returnData) {
                                if (isDestroyed()) {
                                    return;
                                }
                                try {
                                    // Dismissed before the null check so every outcome except an
                                    // early return on a destroyed activity clears the spinner.
                                    progressDialog.dismiss();
                                    // Request failed, nothing to parse
                                    if (returnData == null) {
                                        Toast.makeText(Stage100.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    JSONObject jsonObject = new JSONObject(returnData);
                                    String status = jsonObject.getString("status");
                                    String data = jsonObject.getString("data");
                                    String stageStatus = jsonObject.getString("stagestatus");
                                    String balance = null;
                                    if (jsonObject.has("stagetime")) {
                                        balance = jsonObject.getString("stagetime");
                                    }

                                    if (jsonObject.getString("status") != null) {
                                        if (Integer.parseInt(status) == 1) {
                                            JSONObject jsonObject2 = new JSONObject(data);
                                            String amt = jsonObject2.getString("amount");
                                            // The value is discarded, but getString still throws
                                            // JSONException if total_coin is missing, which sends
                                            // the flow to the error toast.
                                            jsonObject2.getString("total_coin");
                                            String stageClear= jsonObject2.getString("clearstage");
                                            String stageSkip = jsonObject2.getString("skipstage");
                                            String stagePay = jsonObject2.getString("pay");
                                            android.content.SharedPreferences pref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                            android.content.SharedPreferences.Editor editor = pref.edit();
                                            editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amt);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                            editor.apply();
                                            // Same routing as the solved flow: stagestatus 1 goes
                                            // to Stage105, any other value stores REMTIME and
                                            // returns to Main_Menu.
                                            if (Integer.parseInt(stageStatus) == 1) {
                                                Intent intent = new Intent(Stage100.this, Stage105.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                android.content.SharedPreferences pref2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                android.content.SharedPreferences.Editor editor2 = pref2.edit();
                                                editor2.putString("play2earn.SHARED_PREFS.REMTIME", balance);
                                                editor2.apply();
                                                Intent intent = new Intent(Stage100.this, Main_Menu.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        } else {
                                            // A non-1 status still advances to Stage105 without
                                            // writing preferences.
                                            Intent intent = new Intent(Stage100.this, Stage105.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(Stage100.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                }
                            }
                        };
                        clearStageTask.execute();
                    }

                    @Override
                    public void c() {
                    }

                    @Override
                    public void d() {
                    }

                    @Override
                    public void e() {
                    }

                    @Override
                    public void f() {
                    }

                    // Left empty, so in this flow a failed video load does nothing; the user stays
                    // on the stage.
                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    }
                });
            }
        });

        // OPEN_APP has never been stored on first launch, so the intro dialog appears once.
        if (openApp.equals("")) {
            android.content.SharedPreferences pref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = pref.edit();
            // The flag is stored before the dialog is shown, so the intro will not reappear even
            // if the activity is closed while it is open.
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editor.apply();
            final Dialog dialog = new Dialog(Stage100.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The intro covers the full screen, unlike the result dialogs, which use the full
            // width and wrap their height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the options menu so the settings item exists for onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause so the puzzle view can stop its own work while the activity is not in
        // front.
        puzzleView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to match the pause call above.
        puzzleView.resume();
    }

    private void loadAd() {
        // Uses the video ad id read in onCreate; the outcome is reported to whichever
        // RewardedVideoAdListener is set at that time.
        rewardedAd.loadAd(videoAdId, new AdRequest.Builder().build());
    }
}
