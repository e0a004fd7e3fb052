/*
 * Runs puzzle stage 155, where the jigsaw view reports progress, completion and game over through
 * a listener that this activity turns into counters and dialogs. Account and ad settings are read
 * once from one private preferences file at startup. A clear, or a tap on the next-stage button,
 * loads an interstitial, and the ad's close starts a background POST that reports stage 155. The
 * reply handler writes the returned values back to the same preferences and opens Stage158 or
 * Main_Menu before finishing. The clear path sends mode "0" and the next-stage path sends mode
 * "1".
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.view16.Stage_155Image;
import com.drasadex.puzzleplay.view16.ImageListener;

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
 * Activity for one stage. Its own state is a few fields shared between the listener callbacks, the
 * two request tasks and the lifecycle methods.
 */
public class Stage155 extends Activity {

    /**
     * The puzzle view. It drives the game through ImageListener and is paused, resumed, reset and
     * restarted from here.
     */
    private Stage_155Image jigsawLayout;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView menuButton,nextStageButton,resetButton;

    /**
     * Flag for the next-stage path. Its b() and d() callbacks set it to "yes", and its onAdClosed
     * sends the request only when it equals "yes". Nothing shown ever resets it.
     */
    String adClosed;
    /**
     * Filled only in onCreate from preferences. The reply handlers write new values to preferences
     * but do not update these fields, so stagePay keeps its startup value for the rest of this
     * activity.
     */
    String openApp,userId,signupAmount,bottomAdId,fullscreenAdId,stagePay;
    private SharedPreferences prefs;

    /**
     * Replaced by each button tap that creates an ad. showAd reads this field, so it acts on the
     * most recently created interstitial.
     */
    InterstitialAd interstitial;
    AdRequest adRequest;
    ImageView menuIcon;
    /**
     * Holds the latest server request. A new task is created on each ad close and executed at
     * once.
     */
    AsyncTask<String, String, String> requestTask;
    /**
     * Shared by both request paths. onPreExecute creates and shows it, and handleResponse
     * dismisses it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage155_screen);

        // Every key lives in one private file, and a missing key reads as an empty string. So an
        // unset STAGE_PAY falls to the 5-coin message below, and an unset OPEN_APP triggers the
        // intro dialog.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");


        jigsawLayout = (Stage_155Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the stored amount as read at startup. It is not refreshed after a server reply,
        // because both reply paths leave the activity.
        earnedText.setText(signupAmount);
        levelText.setText("155");

        // The banner is created in code and added to the container. The cast requires the
        // adMobView layout element to be a RelativeLayout.
        View adContainer = findViewById(R.id.adMobView);
        AdView adMobView = new AdView(this);
        adMobView.setAdSize(AdSize.g);
        adMobView.setAdUnitId(bottomAdId);
        ((RelativeLayout)adContainer).addView(adMobView);
        // Built once and reused for the banner and for every interstitial load in both button
        // paths.
        AdRequest.Builder builder = new AdRequest.Builder();
        adRequest = builder.build();
        adMobView.loadAd(adRequest);

        // Opens DialogActivity on top of this one. The stage is not finished, so the puzzle
        // resumes through onResume on return.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialog = new Intent(Stage155.this, DialogActivity.class);
                startActivity(dialog);
            }
        });

        jigsawLayout.setImageListener(new ImageListener() {
            @Override
            public void onPuzzleCleared() {
                // The dialog cannot be closed by back or outside touch. Only the reply handler's
                // success branches dismiss it. On a null or unparseable reply it stays open, so
                // the user can tap its button again, which loads a new ad and repeats the request.
                final Dialog clear = new Dialog(Stage155.this);
                clear.requestWindowFeature(Window.FEATURE_NO_TITLE);
                clear.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                clear.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                clear.setContentView(R.layout.cleargame);
                clear.setCanceledOnTouchOutside(false);
                clear.setCancelable(false);
                clear.show();

                TextView coinText = (TextView) clear.findViewById(R.id.coin_text);
                // Only the exact value "0" gives the 10-coin text. Any other value, including an
                // empty string from a missing key, gives the 5-coin text.
                if(stagePay.equals("0")){
                    coinText.setText("Earned 10 Coins from this question.");
                }else {
                    coinText.setText("Earned 5 Coins from this question.");
                }
                // btn is the real action button and btndummy shows the countdown. onFinish swaps
                // them, making btn visible and removing btndummy.
                final Button botton = (Button) clear.findViewById(R.id.btn);
                final Button botton2 = (Button) clear.findViewById(R.id.btndummy);

                // Runs 10000 ms with 1000 ms ticks. onTick shows whole seconds by integer
                // division, so at 9400 ms left the text is "Wait for: 9". The last tick is not
                // guaranteed to show 0 before onFinish swaps the buttons.
                CountDownTimer countDownTimer = new CountDownTimer(10000,1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        botton2.setText("Wait for: "+millisUntilFinished/1000);
                    }

                    @Override
                    public void onFinish() {
                        botton.setVisibility(View.VISIBLE);
                        botton2.setVisibility(View.GONE);
                    }
                };
                countDownTimer.start();
                botton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A fresh interstitial is created on every tap, and the shared adRequest
                        // is reused for its load.
                        interstitial = new InterstitialAd(Stage155.this);
                        interstitial.setAdUnitId(fullscreenAdId);
                        interstitial.loadAd(adRequest);
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed load goes straight to the close logic, so the stage
                                // report is still sent when no ad can be shown.
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                showAd();
                            }

                            @Override
                            public void onAdClosed() {
                                // Raw AsyncTask started with no arguments. sendRequest builds its
                                // own URL and form body and does not read what is passed to it.
                                requestTask = new AsyncTask() {
                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        return sendRequest((String[]) params);
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        handleResponse((String) o);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        // Runs on the UI thread before the background work. It
                                        // shows a non-cancellable spinner in the shared field,
                                        // which handleResponse must dismiss.
                                        super.onPreExecute();
                                        progressDialog = new ProgressDialog(Stage155.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Runs on the background thread and POSTs a form-encoded body
                                    // with 15 s connect and 10 s read timeouts. It returns the
                                    // reply text with "\n" after each line. It returns null when
                                    // an IOException happens while connecting, writing or reading.
                                    protected String sendRequest(String... urls) {
                                        String myUrl = "https://www.stageserver.example/puzzle/";
                                        HttpURLConnection client = null;
                                        String result = null;
                                        try {

                                            URL url = new URL(myUrl);
                                            client = (HttpURLConnection) url.openConnection();
                                            client.setReadTimeout(10000);
                                            client.setConnectTimeout(15000);
                                            client.setRequestMethod("POST");
                                            client.setDoInput(true);
                                            client.setDoOutput(true);

                                            // The builder is used only to encode the form body.
                                            // With a userId of "42", getEncodedQuery yields
                                            // "action=clearstages&uid=42&mode=0&stage=155", which
                                            // is written as the request body rather than put in
                                            // the URL.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "155");

                                            String query = builder.build().getEncodedQuery();

                                            // Writing the body with doOutput set is what sends the
                                            // POST. Closing the writer ends the body before the
                                            // reply is read.
                                            OutputStream os = client.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                        } catch (IOException e) {
                                            // Returning null here makes handleResponse show the
                                            // network-error toast.
                                            e.printStackTrace();
                                            return result;
                                        }


                                        try {
                                            // For an HTTP error status, getInputStream throws an
                                            // IOException, so the result stays null and is
                                            // reported as a network error.
                                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(client.getInputStream()));
                                            String line;
                                            StringBuilder response = new StringBuilder();
                                            while ((line = bufferedReader.readLine()) != null) {
                                                response.append(line).append('\n');
                                            }
                                            bufferedReader.close();
                                            result = response.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs after a read success or failure, releasing the
                                            // connection before the result is returned.
                                            if (client != null) {
                                                client.disconnect();
                                            }
                                        }
                                        return result;
                                    }

                                    // Called from onPostExecute on the UI thread. The isDestroyed
                                    // check stops it from touching views or starting activities
                                    // once the stage is gone.
                                    protected void handleResponse(String jsonResponse) {
                                        if (isDestroyed()) {
                                            return;
                                        }


                                        String time = null;

                                        try {
                                            // Dismissing first clears the spinner on every path
                                            // after the destroyed check, including the null and
                                            // JSON-error paths.
                                            progressDialog.dismiss();
                                            if (jsonResponse == null) {
                                                Toast.makeText(Stage155.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            JSONObject responseData = new JSONObject(jsonResponse);
                                            // getString throws JSONException when a key is
                                            // missing, so status, data and stagestatus are
                                            // required and a missing one ends in the catch below.
                                            // stagetime is optional, and time stays null without
                                            // it.
                                            String status = responseData.getString("status");

                                            String dataResponse = responseData.getString("data");
                                            String stageStatus = responseData.getString("stagestatus");
                                            if(responseData.has("stagetime")){
                                                time=responseData.getString("stagetime");
                                            }

                                            if (responseData.getString("status") != null) {


                                                // Status "1" means the data block holds account
                                                // values. getString returns an object value's JSON
                                                // text, so data may be a nested object or a string
                                                // holding one; both parse here.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject responseTime = new JSONObject(dataResponse);
                                                    String an = responseTime.getString("amount");
                                                    String tc = responseTime.getString("total_coin");

                                                    String cs = responseTime.getString("clearstage");
                                                    String ss = responseTime.getString("skipstage");
                                                    String sp = responseTime.getString("pay");

                                                    // apply writes to disk asynchronously, but the new
                                                    // values are visible at once to later reads of the
                                                    // same preferences file, such as by the next
                                                    // activity.
                                                    SharedPreferences.Editor sp_edt = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    sp_edt.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", an);
                                                    sp_edt.putString("play2earn.SHARED_PREFS.TOTAL_COIN", tc);
                                                    sp_edt.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", cs);
                                                    sp_edt.putString("play2earn.SHARED_PREFS.STAGE_SKIP", ss);
                                                    sp_edt.putString("play2earn.SHARED_PREFS.STAGE_PAY", sp);
                                                    sp_edt.apply();

                                                    // stagestatus "1" moves on to Stage158. Any other
                                                    // value stores stagetime as REMTIME and returns to
                                                    // Main_Menu. Storing null with putString removes the
                                                    // key, so a reply without stagetime clears REMTIME.
                                                    if (Integer.parseInt(stageStatus) == 1) {
                                                        Intent stage = new Intent(Stage155.this, Stage158.class);
                                                        startActivity(stage);
                                                        // The clear dialog is dismissed before finish so its
                                                        // window does not outlive the activity.
                                                        clear.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor sp_edt2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        sp_edt2.putString("play2earn.SHARED_PREFS.REMTIME", time);
                                                        sp_edt2.apply();
                                                        Intent mainmenu = new Intent(Stage155.this, Main_Menu.class);
                                                        startActivity(mainmenu);
                                                        clear.dismiss();
                                                        finish();
                                                    }

                                                } else {
                                                    // A status other than 1 still moves on to Stage158,
                                                    // but stores nothing.
                                                    Intent stage = new Intent(Stage155.this, Stage158.class);
                                                    startActivity(stage);
                                                    clear.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // The clear dialog stays open here, so the user can
                                            // retry from it.
                                            Toast.makeText(Stage155.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                requestTask.execute();
                            }

                            // Left empty in this path, so adClosed is not touched by the clear
                            // flow.
                            @Override
                            public void d() {
                            }

                            @Override
                            public void b() {
                            }
                        });
                    }
                });

                // Stretches the clear dialog to full screen width while its height follows its
                // content.
                Window window_ = clear.getWindow();
                window_.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // The empty-string concatenation turns the int into text; setText with a bare int
                // would be treated as a resource id.
                stepText.setText("" + step);
            }

            @Override
            public void onTimeChanged(int second) {
                timeText.setText("" + second);
            }

            @Override
            public void onGameOver() {
                // Non-cancellable game-over dialog. Its only way out is the button, which
                // dismisses it and calls restart on the puzzle view.
                final Dialog over = new Dialog(Stage155.this);
                over.requestWindowFeature(Window.FEATURE_NO_TITLE);
                over.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                over.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                over.setContentView(R.layout.gameover);
                over.setCanceledOnTouchOutside(false);
                over.setCancelable(false);

                over.show();

                final Button tryagian = (Button) over.findViewById(R.id.btn);
                tryagian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        over.dismiss();
                        jigsawLayout.restart();
                    }
                });
                Window window_ = over.getWindow();
                window_.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        // Leaves for Main_Menu and finishes the stage without contacting the server.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainmenu = new Intent(Stage155.this, Main_Menu.class);
                startActivity(mainmenu);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the puzzle view. The step and time counters change only through the
                // listener callbacks.
                jigsawLayout.reset();
            }
        });
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ad-then-request flow as the clear dialog, but it sends mode "1" and needs
                // no clear dialog. This listener has no load-failure override, so a failed ad load
                // sends no request.
                interstitial = new InterstitialAd(Stage155.this);
                interstitial.setAdUnitId(fullscreenAdId);
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showAd();
                    }

                    @Override
                    public void b() {
                        // Both one-letter callbacks mark the flag that onAdClosed checks.
                        adClosed = "yes";
                    }

                    @Override
                    public void d() {
                        adClosed = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // The request is sent only after b() or d() has set the flag during this
                        // activity's life. Since the flag is never reset, later closes also send.
                        if(adClosed.equals("yes")){
                            requestTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    return sendRequest((String[]) params);
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    handleResponse((String) o);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage155.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String sendRequest(String... urls) {
                                    // Same endpoint, timeouts and body as the clear path, except
                                    // mode is "1", for example
                                    // "action=clearstages&uid=42&mode=1&stage=155".
                                    String myUrl = "https://www.stageserver.example/puzzle/";
                                    HttpURLConnection client = null;
                                    String result = null;
                                    try {

                                        URL url = new URL(myUrl);
                                        client = (HttpURLConnection) url.openConnection();
                                        client.setReadTimeout(10000);
                                        client.setConnectTimeout(15000);
                                        client.setRequestMethod("POST");
                                        client.setDoInput(true);
                                        client.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "155");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = client.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return result;
                                    }


                                    try {
                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(client.getInputStream()));
                                        String line;
                                        StringBuilder response = new StringBuilder();
                                        while ((line = bufferedReader.readLine()) != null) {
                                            response.append(line).append('\n');
                                        }
                                        bufferedReader.close();
                                        result = response.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (client != null) {
                                            client.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                protected void handleResponse(String jsonResponse) {
                                    // Skips all UI work if the activity was destroyed while the
                                    // request ran.
                                    if (isDestroyed()) {
                                        return;
                                    }


                                    String time = null;

                                    try {
                                        // Closes the spinner before the null check so a network
                                        // failure does not leave it on screen.
                                        progressDialog.dismiss();
                                        if (jsonResponse == null) {
                                            Toast.makeText(Stage155.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject responseData = new JSONObject(jsonResponse);
                                        // Missing status, data or stagestatus throws JSONException
                                        // and ends in the toast below. stagetime stays optional.
                                        String status = responseData.getString("status");

                                        String dataResponse = responseData.getString("data");
                                        String stageStatus = responseData.getString("stagestatus");
                                        if(responseData.has("stagetime")){
                                            time=responseData.getString("stagetime");
                                        }

                                        if (responseData.getString("status") != null) {


                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject responseTime = new JSONObject(dataResponse);
                                                String an = responseTime.getString("amount");
                                                // The value is read and dropped, so unlike the clear
                                                // path TOTAL_COIN is not updated. getString still
                                                // throws when total_coin is missing, making it
                                                // required here too.
                                                responseTime.getString("total_coin");
                                                String cs = responseTime.getString("clearstage");
                                                String ss = responseTime.getString("skipstage");
                                                String sp = responseTime.getString("pay");

                                                // Writes four of the returned values. The order of
                                                // the puts does not matter because apply commits
                                                // them together.
                                                SharedPreferences.Editor sp_edt = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                sp_edt.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", an);
                                                sp_edt.putString("play2earn.SHARED_PREFS.STAGE_SKIP", ss);
                                                sp_edt.putString("play2earn.SHARED_PREFS.STAGE_PAY", sp);
                                                sp_edt.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", cs);
                                                sp_edt.apply();

                                                // stagestatus "1" opens Stage158. Otherwise REMTIME
                                                // is stored from stagetime, or removed when it was
                                                // absent, and the user returns to Main_Menu.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent stage = new Intent(Stage155.this, Stage158.class);
                                                    startActivity(stage);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor sp_edt2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    sp_edt2.putString("play2earn.SHARED_PREFS.REMTIME", time);
                                                    sp_edt2.apply();
                                                    Intent mainmenu = new Intent(Stage155.this, Main_Menu.class);
                                                    startActivity(mainmenu);
                                                    finish();
                                                }

                                            } else {
                                                // Any status other than 1 opens Stage158 without
                                                // storing anything.
                                                Intent stage = new Intent(Stage155.this, Stage158.class);
                                                startActivity(stage);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // No navigation happens on an unreadable reply, so the
                                        // stage stays open and the button can be tapped again.
                                        Toast.makeText(Stage155.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute();
                        }

                    }
                });
            }
        });

        // The flag is written before the intro is shown, so the intro appears only on the first
        // stage opened with OPEN_APP unset. Later starts read "yes" and skip it.
        if (openApp.equals("")) {
            SharedPreferences.Editor sp_edt = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            sp_edt.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            sp_edt.apply();



            // Non-cancellable intro dialog that only its own button closes.
            final Dialog intro = new Dialog(Stage155.this);
            intro.requestWindowFeature(Window.FEATURE_NO_TITLE);
            intro.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            intro.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            intro.setContentView(R.layout.intro);
            intro.setCanceledOnTouchOutside(false);
            intro.setCancelable(false);

            intro.show();

            final ImageView tryagian = (ImageView) intro.findViewById(R.id.btn);
            tryagian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intro.dismiss();
                }
            });
            Window window_ = intro.getWindow();
            // The intro fills the whole screen, unlike the clear and game-over dialogs, which wrap
            // their height.
            window_.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The settings item is consumed with no action. Other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view so it follows the activity's lifecycle while the
        // stage is hidden.
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the puzzle view, for example after returning from DialogActivity.
        jigsawLayout.resume();
    }

    /**
     * Called from onAdLoaded. The isLoaded check shows the current interstitial only when it is
     * ready, and does nothing otherwise.
     */
    private void showAd() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
