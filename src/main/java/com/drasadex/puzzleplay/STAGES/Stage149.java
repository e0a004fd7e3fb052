/*
 * Runs puzzle stage 149. It reads the player id, coin balance, ad unit ids and a pay flag from one
 * shared-preferences file, shows a banner ad, and copies the puzzle view's step and time callbacks
 * into text views. Two routes report the stage to the server with the same POST: solving the
 * puzzle (after a 10 second wait and an interstitial) sends mode 0, and the next-stage button
 * (after an interstitial) sends mode 1. Each route parses the JSON reply, writes new balances back
 * into the same preferences file, then opens Stage151 or Main_Menu and finishes. The fields
 * interstitialAd, clearStageTask and progressDialog are shared by both routes and reassigned on
 * each attempt.
 */
package com.drasadex.puzzleplay.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.drasadex.puzzleplay.view15.Stage_149Image;
import com.drasadex.puzzleplay.view15.PuzzleImageListener;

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
 * Nearly all behaviour is wired inside onCreate through anonymous listeners, so any state that
 * more than one listener touches is kept in fields.
 */
public class Stage149 extends Activity {
    /**
     * Created in each network task's onPreExecute and dismissed in its onPostExecute, so that
     * order is what keeps a spinner from being left on screen.
     */
    private ProgressDialog progressDialog;
    private Stage_149Image jigsawView;
    ImageView menuIcon;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    private TextView levelView;
    private TextView stepView;
    private TextView timeView;
    private TextView earnedView;
    /**
     * Fields bottomAdId through stagePay are read from preferences once in onCreate with an
     * empty-string default, so later equals calls on them never receive null.
     */
    String bottomAdId;
    String fullscreenAdId;
    String openApp;
    String signupAmount;
    String userId;
    /**
     * Compared against "0" in the solved dialog: "0" picks the 10 coin message, and any other
     * value picks the 5 coin message.
     */
    String stagePay;
    /**
     * Set to "yes" by the bodies of b and d in the next-stage ad listener. onAdClosed there posts
     * to the server only when it holds "yes".
     */
    String nextStageConfirmed;

    private SharedPreferences prefs;
    /**
     * A new instance is created on each OK tap in the solved dialog and on each next-stage tap.
     * showInterstitialIfReady reads this field, so it always acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;

    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Holds the clear-stage task started most recently. Both routes build a fresh task each time
     * because an AsyncTask instance can be executed only once.
     */
    AsyncTask<String, String, String> clearStageTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage149_screen);

        // Every read and write in this class goes to this one private preferences file, including
        // the editors created later from getSharedPreferences.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        // Checked at the end of onCreate: the intro dialog is shown only while this key holds
        // nothing, and showing it stores "yes".
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");

        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        // Each lookup is cast to a concrete type, so the stage149_screen layout must supply these
        // ids with matching view classes or the cast throws.
        jigsawView = (Stage_149Image) findViewById(R.id.jigsawLayout);
        levelView = (TextView) findViewById(R.id.level);
        stepView = (TextView) findViewById(R.id.step);
        timeView = (TextView) findViewById(R.id.time);
        earnedView = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the stored balance once. It is not updated from the server reply here, because
        // both success paths leave this activity.
        earnedView.setText(signupAmount);
        levelView.setText("149");

        // The container is cast to RelativeLayout, so adMobView in the layout must be a
        // RelativeLayout.
        View adContainer = findViewById(R.id.adMobView);
        AdView _adView = new AdView(this);
        _adView.setAdSize(AdSize.g);
        // The unit id comes from preferences and is set before loadAd is called.
        _adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) adContainer).addView(_adView);

        adRequest = new AdRequest.Builder().build();
        _adView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing, so the puzzle stays underneath and is
        // paused and resumed through onPause and onResume.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent goMenu = new Intent(Stage149.this, DialogActivity.class);
                startActivity(goMenu);
            }
        });

        // The puzzle view reports solve, step, time and game-over events through this listener,
        // and each callback updates this activity's UI directly.
        jigsawView.setImageListener(new PuzzleImageListener() {
            @Override
            public void onPuzzleSolved() {
                // The solved dialog has no title and a transparent background, and cannot be
                // cancelled by Back or an outside touch. Its OK button is the only way forward.
                final Dialog dialog = new Dialog(Stage149.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);
                // For example, stagePay "0" shows 10 coins and "1" shows 5. This text is display
                // only: the balance actually stored comes from the server reply.
                if (stagePay.equals("0")) {
                    coinText.setText("Earned 10 Coins from this question.");
                } else {
                    coinText.setText("Earned 5 Coins from this question.");
                }

                // Both buttons live in the dialog's layout. The dummy button shows the countdown,
                // and the real OK button is made visible only when the countdown finishes.
                final Button okButton = (Button) dialog.findViewById(R.id.btn);
                final Button dummyButton = (Button) dialog.findViewById(R.id.btndummy);

                // Runs for 10 seconds with a tick about once a second. The label uses integer
                // division, so 9400 ms remaining shows "Wait for: 9". onFinish swaps the dummy
                // button for the OK button.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        dummyButton.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        okButton.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);
                    }
                }.start();

                // OK starts an interstitial load, and the server call is made from onAdClosed.
                // onAdClosed is reached after the ad is shown and closed, or directly from
                // onAdFailedToLoad, so a failed ad load still leads to reporting the solved stage.
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        interstitialAd = new InterstitialAd(Stage149.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {

                                // Shows the ad as soon as it loads. The stage report waits for
                                // onAdClosed.
                                showInterstitialIfReady();

                            }

                            @Override
                            public void b() {
                            }

                            @Override
                            public void onAdClosed() {

                                // onPreExecute runs on the UI thread before doInBackground, so the
                                // blocking spinner is on screen before the request starts.
                                clearStageTask = new AsyncTask<String, String, String>() {
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        progressDialog = new ProgressDialog(Stage149.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        // Not cancelable, so the player cannot dismiss the
                                        // spinner. onPostExecute is the only place it is closed.
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    ;

                                    @Override
                                    protected String doInBackground(String... strings) {
                                        // Stays null if any IOException occurs, and onPostExecute
                                        // turns null into the network-error toast.
                                        String response = null;
                                        HttpURLConnection conn = null;
                                        try {
                                            URL url = new URL("https://www.puzzle-host.example/puzzle/");
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Read timeout is 10 seconds and connect timeout 15
                                            // seconds. Exceeding either throws an IOException,
                                            // which is caught below.
                                            conn.setReadTimeout(10000);
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);

                                            // Form body with mode "0", where the next-stage path
                                            // sends "1". With uid abc, the encoded query is
                                            // action=clearstages&uid=abc&mode=0&stage=149.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "149");
                                            String query = builder.build().getEncodedQuery();

                                            // The body must be written and the writer closed
                                            // before getInputStream, which sends the request and
                                            // blocks until the reply arrives.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            BufferedReader reader = new BufferedReader(
                                                    new InputStreamReader(conn.getInputStream()));
                                            StringBuilder result = new StringBuilder();
                                            String line;
                                            // A newline is appended to each line read, so a
                                            // two-line reply "{" and "}" is rebuilt as "{\n}\n".
                                            while ((line = reader.readLine()) != null) {
                                                result.append(line).append("\n");
                                            }
                                            response = result.toString();
                                            reader.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Disconnecting in finally releases the connection
                                            // after both success and failure.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return response;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        // The request can outlive the activity. If it has been
                                        // destroyed, the result is dropped rather than touching
                                        // its dialogs or starting another screen.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // Dismissed first so the spinner goes away on every
                                            // outcome below, including a null result and a parse
                                            // error.
                                            progressDialog.dismiss();

                                            if (result == null) {
                                                Toast.makeText(Stage149.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // getString throws JSONException if status, data or
                                            // stagestatus is missing, and the catch turns that
                                            // into the unexpected-reply toast. stagetime is
                                            // optional and stays null when absent.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String jsonStatus = jsonObject.getString("status");
                                            String jsonData = jsonObject.getString("data");
                                            String jsonStageStatus = jsonObject.getString("stagestatus");
                                            String jsonStageTime = null;
                                            if (jsonObject.has("stagetime")) {
                                                jsonStageTime = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {
                                                // Status 1 stores the new values and then routes on
                                                // stagestatus. Any other status skips the preference
                                                // update and goes straight to Stage151.
                                                if (Integer.parseInt(jsonStatus) == 1) {

                                                    // data arrives as a string and is parsed again as
                                                    // its own object. All five of its fields are
                                                    // required, or JSONException ends the handling.
                                                    JSONObject obj = new JSONObject(jsonData);
                                                    String amount = obj.getString("amount");
                                                    String total_coin = obj.getString("total_coin");
                                                    String stageClear = obj.getString("clearstage");
                                                    String stageSkip = obj.getString("skipstage");
                                                    String pay = obj.getString("pay");

                                                    // Stores the server's balances and stage counters
                                                    // under the same keys this class reads in onCreate.
                                                    // apply writes to disk in the background, but the
                                                    // values are visible at once to the next activity
                                                    // reading this file.
                                                    SharedPreferences.Editor coinEditor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    coinEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    coinEditor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    coinEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                    coinEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                    coinEditor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    coinEditor.apply();

                                                    // stagestatus 1 continues to Stage151. Any other
                                                    // value saves stagetime under REMTIME and returns to
                                                    // Main_Menu. In both cases the dialog is dismissed
                                                    // before finish so its window is not left on a
                                                    // finished activity.
                                                    if (Integer.parseInt(jsonStageStatus) == 1) {
                                                        Intent goStage = new Intent(Stage149.this, Stage151.class);
                                                        startActivity(goStage);
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor timeEditor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        // When stagetime was absent this value is null, and
                                                        // putString with null removes the REMTIME key.
                                                        timeEditor.putString("play2earn.SHARED_PREFS.REMTIME", jsonStageTime);
                                                        timeEditor.apply();

                                                        final Intent goMenu = new Intent(Stage149.this, Main_Menu.class);
                                                        startActivity(goMenu);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    // A status other than 1 leaves the preferences
                                                    // untouched and still moves on to Stage151.
                                                    Intent goStage = new Intent(Stage149.this, Stage151.class);
                                                    startActivity(goStage);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // On a bad reply the solved dialog stays open with its
                                            // OK button, so another tap repeats the whole ad and
                                            // request sequence.
                                            e.printStackTrace();
                                            Toast.makeText(Stage149.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };

                                // Started with no arguments, since doInBackground does not read
                                // its parameters.
                                clearStageTask.execute();
                            }

                            @Override
                            public void d() {
                            }
                        });
                    }
                });
                // Applied after show so the dialog spans the full screen width while wrapping its
                // content height.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Concatenating with "" turns the int into text. Passing a bare int to setText
                // would be taken as a string resource id.
                stepView.setText("" + step);
            }

            @Override
            public void onTimeChanged(int time) {
                // Same int-to-text conversion as the step counter, for the same reason.
                timeView.setText("" + time);
            }

            @Override
            public void onGameOver() {
                // The game-over dialog uses the same non-cancelable styling. Its OK button is the
                // only way out and restarts the puzzle.
                final Dialog dialog = new Dialog(Stage149.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button okButton = (Button) dialog.findViewById(R.id.btn);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismisses first, then calls restartGame on the puzzle view. The reset
                        // button calls resetGame instead.
                        jigsawView.restartGame();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        // Goes to Main_Menu and finishes, unlike the menu icon, which leaves this stage open
        // underneath.
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent goMenu = new Intent(Stage149.this, Main_Menu.class);
                startActivity(goMenu);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                jigsawView.resetGame();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Loads a fresh interstitial and ties the server report to its listener. This
                // listener does not override onAdFailedToLoad, so a failed load posts nothing.
                interstitialAd = new InterstitialAd(Stage149.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitialIfReady();
                    }

                    @Override
                    public void b() {
                        // Sets the flag that onAdClosed checks before posting the report.
                        nextStageConfirmed = "yes";
                    }

                    @Override
                    public void onAdClosed() {

                        // Posts only when b or d has set the flag earlier in this activity's life.
                        if (nextStageConfirmed.equals("yes")) {
                            clearStageTask = new AsyncTask<String, String, String>() {
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    progressDialog = new ProgressDialog(Stage149.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                ;

                                @Override
                                protected String doInBackground(String... strings) {
                                    String response = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.puzzle-host.example/puzzle/");
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);

                                        // Same form body as the solved path except mode "1".
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "149");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(
                                                new InputStreamReader(conn.getInputStream()));
                                        StringBuilder result = new StringBuilder();
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            result.append(line).append("\n");
                                        }
                                        response = result.toString();
                                        reader.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return response;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();

                                        if (result == null) {
                                            Toast.makeText(Stage149.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(result);
                                        String jsonStatus = jsonObject.getString("status");
                                        String jsonData = jsonObject.getString("data");
                                        String jsonStageStatus = jsonObject.getString("stagestatus");
                                        String jsonStageTime = null;
                                        if (jsonObject.has("stagetime")) {
                                            jsonStageTime = jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(jsonStatus) == 1) {

                                                JSONObject obj = new JSONObject(jsonData);
                                                String amount = obj.getString("amount");
                                                obj.getString("total_coin");
                                                String stageClear = obj.getString("clearstage");
                                                String stageSkip = obj.getString("skipstage");
                                                String pay = obj.getString("pay");

                                                // Writes the same keys as the solved path except
                                                // TOTAL_COIN.
                                                SharedPreferences.Editor coinEditor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                coinEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                coinEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                coinEditor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                coinEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                coinEditor.apply();

                                                // Same routing as the solved path, with no dialog to
                                                // dismiss.
                                                if (Integer.parseInt(jsonStageStatus) == 1) {
                                                    Intent goStage = new Intent(Stage149.this, Stage151.class);
                                                    startActivity(goStage);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor timeEditor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    timeEditor.putString("play2earn.SHARED_PREFS.REMTIME", jsonStageTime);
                                                    timeEditor.apply();

                                                    final Intent goMenu = new Intent(Stage149.this, Main_Menu.class);
                                                    startActivity(goMenu);
                                                    finish();
                                                }
                                            } else {
                                                Intent goStage = new Intent(Stage149.this, Stage151.class);
                                                startActivity(goStage);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // On a bad reply the activity stays open, so tapping next
                                        // stage again repeats the ad and the request.
                                        e.printStackTrace();
                                        Toast.makeText(Stage149.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };

                            clearStageTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        nextStageConfirmed = "yes";
                    }
                });
            }
        });

        // First-run intro. The flag is saved before the dialog opens, so the intro will not return
        // even if the activity closes while it is showing.
        if (openApp.equals("")) {

            SharedPreferences.Editor openAppEditor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            openAppEditor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            openAppEditor.apply();

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView introButton = (ImageView) dialog.findViewById(R.id.btn);
            introButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Unlike the other dialogs, the intro fills the screen in both width and height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fills the options menu from menu_main, and returning true lets it be shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // action_settings is consumed with no action, and every other item falls through to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view, including when DialogActivity covers this screen.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the puzzle view after the activity comes back to the foreground.
        jigsawView.resumeGame();
    }

    /**
     * Shows the ad only if it reports loaded. Both callers invoke this from onAdLoaded.
     */
    private void showInterstitialIfReady() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
