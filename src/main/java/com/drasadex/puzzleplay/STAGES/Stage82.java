/*
 * Runs puzzle stage 82 and reports its outcome to a server. onCreate reads user and ad settings
 * from shared preferences, shows a banner ad, and registers a listener on the puzzle view that
 * updates the step and time labels, offers retry on game over, and shows a reward dialog on clear.
 * Both the reward dialog's close button (mode "0") and the next-stage button (mode "1") load an
 * interstitial ad and, once it closes, POST a clearstages request in an AsyncTask. The reply's
 * status and stagestatus decide whether new coin values are saved and whether Stage83 or Main_Menu
 * opens. The interstitialAd, clearTask and progressDialog fields are shared by both paths and
 * replaced on each use.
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
import com.drasadex.puzzleplay.view9.Stage_82Image;
import com.drasadex.puzzleplay.view9.StageListener;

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

public class Stage82 extends Activity {
    /**
     * Strings read from preferences once in onCreate and not re-read after a server reply updates
     * preferences, so they keep their values from activity creation. adClosed holds null until b()
     * or d() of the next-stage ad listener sets it to "yes".
     */
    String openApp,userId,signupAmount,bottomAdId,fullscreenAdId,stagePay,adClosed;
    private SharedPreferences preferences;
    private Stage_82Image jigsawView;
    private TextView levelText, stepText,timeText,earnedText;
    /**
     * Replaced on every close or next-stage click; showInterstitialAd reads whichever instance was
     * assigned last.
     */
    InterstitialAd interstitialAd;
    private ImageView menuButton,resetButton,nextStageButton;
    /**
     * Holds the most recently started clearstages request; a new task is created for each ad
     * close.
     */
    AsyncTask<String, String, String> clearTask;
    /**
     * Created in onPreExecute and dismissed in handleStageResult, so it spans exactly one request.
     */
    private ProgressDialog progressDialog;
    /**
     * Built once here and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    ImageView menuIcon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage82_screen);
        // All keys live in one private preferences file; a missing key reads as an empty string
        // because of the "" defaults.
        preferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = preferences.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = preferences.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = preferences.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = preferences.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = preferences.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = preferences.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        jigsawView = (Stage_82Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows the stored SIGNUP_AMOUNT as read at creation; a later server reply updates
        // preferences but not this label.
        earnedText.setText(signupAmount);
        levelText.setText("82");

        RelativeLayout adContainerView = (RelativeLayout) findViewById(R.id.adMobView);
        // The banner is created in code and added to the container, with its unit id taken from
        // preferences.
        AdView adview = new AdView(this);
        adview.setAdSize(AdSize.g);
        adview.setAdUnitId(bottomAdId);
        adContainerView.addView(adview);
        adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DialogActivity on top of this stage without finishing it, so the puzzle
                // state survives.
                Intent intent = new Intent(Stage82.this, DialogActivity.class);
                startActivity(intent);
            }
        });

        // The puzzle view drives all four callbacks below; this activity only reacts to them.
        jigsawView.setImageListener(new StageListener() {
            @Override
            public void onStageCleared() {
                // Not cancelable by back or outside touch, so the only way out is the close
                // button, which leads to the ad and the server request.
                final Dialog dialog = new Dialog(Stage82.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);
                // Uses stagePay as read at creation: "0" shows the 10-coin text, any other value,
                // including an empty one, shows the 5-coin text.
                if(stagePay.equals("0")) {
                    coinText.setText("Earned 10 Coins from this question.");
                } else {
                    coinText.setText("Earned 5 Coins from this question.");
                }
                final Button btnClose = (Button) dialog.findViewById(R.id.btn);
                final Button btnDummy = (Button) dialog.findViewById(R.id.btndummy);

                // Counts down 10 seconds in 1-second ticks; the label shows whole seconds by
                // integer division, so 7400 ms left displays "Wait for: 7". When it finishes, the
                // real close button replaces the dummy one.
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        btnDummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }
                    public void onFinish() {
                        btnClose.setVisibility(View.VISIBLE);
                        btnDummy.setVisibility(View.GONE);
                    }
                }.start();

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new ad object on every click, replacing the field that
                        // showInterstitialAd uses.
                        interstitialAd = new InterstitialAd(Stage82.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            // A failed load is routed to onAdClosed, so the clear request is still
                            // sent even when no ad can be shown.
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }
                            // Showing the ad means the request starts only after the user closes
                            // it, through onAdClosed.
                            public void onAdLoaded() {
                                showInterstitialAd();
                            }

                            // Empty here, so unlike the next-stage listener nothing gates
                            // onAdClosed on this path.
                            public void b() {}

                            public void onAdClosed(){
                                // A fresh task per close, because an AsyncTask instance can be
                                // executed only once.
                                clearTask = new AsyncTask<String, String, String>() {

                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // A non-cancelable spinner blocks the screen until
                                        // handleStageResult dismisses it.
                                        progressDialog = new ProgressDialog(Stage82.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(
                                                getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {
                                        // Runs on a background thread, so the blocking network
                                        // call stays off the UI thread.
                                        return requestClearStage(params);
                                    }

                                    protected void onPostExecute(String result) {
                                        // Runs on the UI thread, which is what allows the dialogs,
                                        // toasts and activity changes in handleStageResult.
                                        handleStageResult(result);
                                    }


                                    // POSTs a form-encoded body with action clearstages, the
                                    // stored uid, mode "0" and stage "82", and returns the whole
                                    // response body or null if any IOException occurs.
                                    protected String requestClearStage(String... params) {
                                        HttpURLConnection urlConnection = null;
                                        try {
                                            URL url;
                                            url = new URL("https://www.stageserver.example/puzzle/");
                                            urlConnection = (HttpURLConnection) url.openConnection();
                                            // Connecting may take up to 15 s and each read up to
                                            // 10 s; exceeding either throws an IOException, which
                                            // ends in a null result.
                                            urlConnection.setReadTimeout(10000);
                                            urlConnection.setConnectTimeout(15000);
                                            urlConnection.setRequestMethod("POST");
                                            urlConnection.setDoInput(true);
                                            urlConnection.setDoOutput(true);

                                            // Uri.Builder percent-encodes each value and
                                            // getEncodedQuery returns it without a leading "?",
                                            // e.g. action=clearstages&uid=...&mode=0&stage=82; an
                                            // empty userId yields "uid=".
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage","82");
                                            String query = builder.build().getEncodedQuery();

                                            // The body must be written before getInputStream,
                                            // which sends the request and waits for the reply;
                                            // HttpURLConnection throws an IOException there for
                                            // error status codes, giving null.
                                            OutputStream os = urlConnection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                            StringBuilder stringBuilder = new StringBuilder();
                                            String line;
                                            // readLine strips line endings, so each line gets "\n"
                                            // back; the trailing newline is whitespace that
                                            // JSONObject parsing accepts.
                                            while ((line = reader.readLine()) != null) {
                                                stringBuilder.append(line).append("\n");
                                            }
                                            reader.close();
                                            return stringBuilder.toString();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return null;
                                        } finally {
                                            // Runs on both the return and the exception path, so
                                            // the connection is released either way.
                                            if (urlConnection != null) {
                                                urlConnection.disconnect();
                                            }
                                        }
                                    }

                                    protected void handleStageResult(String result) {
                                        // The request can outlive the activity; returning early
                                        // avoids showing toasts and starting activities from a
                                        // destroyed one.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try{
                                            // Dismissed first so the spinner also disappears on
                                            // the null and parse-error paths.
                                            progressDialog.dismiss();
                                            // request failed, nothing to parse
                                            if (result == null) {
                                                Toast.makeText(Stage82.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // time stays null when the reply has no stagetime;
                                            // putString with null removes REMTIME instead of
                                            // storing a value.
                                            String data,amount,total_coin,clearstage,skipstage,pay,time=null;
                                            String status, stagestatus;
                                            // getString throws JSONException for a missing status,
                                            // data or stagestatus key, which lands in the catch
                                            // below with a toast.
                                            JSONObject jsonObject = new JSONObject(result);
                                            status = jsonObject.getString("status");
                                            data = jsonObject.getString("data");
                                            stagestatus = jsonObject.getString("stagestatus");
                                            if(jsonObject.has("stagetime")){
                                                time = jsonObject.getString("stagetime");
                                            }

                                            if ((jsonObject.getString("status") != null)) {
                                                // Only status 1 saves new values. data is fetched as
                                                // a string and parsed again; org.json's getString
                                                // also returns the JSON text of a nested object, so
                                                // both a nested object and an encoded string work.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject dataObject = new JSONObject(data);
                                                    amount = dataObject.getString("amount");
                                                    total_coin = dataObject.getString("total_coin");
                                                    clearstage = dataObject.getString("clearstage");
                                                    skipstage = dataObject.getString("skipstage");
                                                    pay = dataObject.getString("pay");

                                                    // Writes five keys from the reply at once; apply
                                                    // saves them asynchronously, after the values are
                                                    // already in memory.
                                                    SharedPreferences sharedPref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = sharedPref.edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    editor.apply();

                                                    // stagestatus 1 moves on to Stage83; any other value
                                                    // saves stagetime as REMTIME and returns to
                                                    // Main_Menu. Both branches dismiss the clear dialog
                                                    // before finishing.
                                                    if (Integer.parseInt(stagestatus) == 1) {
                                                        Intent intent = new Intent(Stage82.this, Stage83.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences sp1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor edit = sp1.edit();
                                                        edit.putString("play2earn.SHARED_PREFS.REMTIME", time);
                                                        edit.apply();

                                                        Intent intent = new Intent(Stage82.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    // Any status other than 1 opens Stage83 without
                                                    // writing anything to preferences.
                                                    Intent intent = new Intent(Stage82.this, Stage83.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // On a parse error the clear dialog stays open with
                                            // its close button visible, so the user can press it
                                            // again to load a new ad and resend.
                                            e.printStackTrace();
                                            Toast.makeText(Stage82.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // Started without arguments; doInBackground ignores params, and
                                // the task runs on AsyncTask's default serial executor.
                                clearTask.execute();
                            }
                            // Empty in this listener, so it has no effect on this path.
                            public void d() {}
                        });
                    }
                });
                // Sized after show so the dialog spans the full width and fits its content height.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // Concatenating with "" passes a String; setText with a bare int would be taken as
                // a string resource id.
                stepText.setText(""+step);
            }

            @Override
            public void onTimeChanged(int time) {
                // Same String conversion as the step label, for the elapsed or remaining time
                // value the view reports.
                timeText.setText(""+time);
            }

            @Override
            public void onGameOver() {
                // Also non-cancelable, so the only exit is the button that restarts the puzzle.
                final Dialog dialog = new Dialog(Stage82.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button btnClose = (Button) dialog.findViewById(R.id.btn);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Dismisses first, then asks the puzzle view to start again.
                        jigsawView.retry();
                    }
                });
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
        menuButton = findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the stage for Main_Menu and finishes it, with no ad or server call.
                Intent intent = new Intent(Stage82.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates entirely to the puzzle view, with no dialog or server call.
                jigsawView.reset();
            }
        });

        nextStageButton=findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip path: the same ad-then-request flow as a clear, but it sends mode "1" and
                // there is no clear dialog to dismiss.
                interstitialAd = new InterstitialAd(Stage82.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }

                    // Marks that the request may be sent when the ad closes; d() sets the same
                    // flag.
                    public void b() {
                        adClosed = "yes";
                    }

                    // Proceeds only once adClosed is "yes". Because it is a field, it stays "yes"
                    // for later presses. This listener has no onAdFailedToLoad, so a failed load
                    // sends no request.
                    public void onAdClosed() {
                        if(adClosed.equals("yes")){
                            clearTask = new AsyncTask<String, String, String>() {

                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage82.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(
                                            getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    return requestClearStage(params);
                                }

                                protected void onPostExecute(String result) {
                                    handleStageResult(result);
                                }


                                // Same request as the clear path except mode "1"; it returns the
                                // body, or null on IOException.
                                protected String requestClearStage(String... params) {
                                    HttpURLConnection urlConnection = null;
                                    try {
                                        URL url;
                                        url = new URL("https://www.stageserver.example/puzzle/");
                                        urlConnection = (HttpURLConnection) url.openConnection();
                                        urlConnection.setReadTimeout(10000);
                                        urlConnection.setConnectTimeout(15000);
                                        urlConnection.setRequestMethod("POST");
                                        urlConnection.setDoInput(true);
                                        urlConnection.setDoOutput(true);

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage","82");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = urlConnection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            stringBuilder.append(line).append("\n");
                                        }
                                        reader.close();
                                        return stringBuilder.toString();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return null;
                                    } finally {
                                        if (urlConnection != null) {
                                            urlConnection.disconnect();
                                        }
                                    }
                                }

                                protected void handleStageResult(String result) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try{
                                        progressDialog.dismiss();
                                        // request failed, nothing to parse
                                        if (result == null) {
                                            Toast.makeText(Stage82.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Only four keys are saved here; total_coin is read and
                                        // discarded, but its getString still throws if the key is
                                        // missing, so the reply must contain it.
                                        String data,amount,clearstage,skipstage,pay,time=null;
                                        String status, stagestatus;
                                        JSONObject jsonObject = new JSONObject(result);
                                        status = jsonObject.getString("status");
                                        data = jsonObject.getString("data");
                                        stagestatus = jsonObject.getString("stagestatus");
                                        if(jsonObject.has("stagetime")){
                                            time = jsonObject.getString("stagetime");
                                        }

                                        if ((jsonObject.getString("status") != null)) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject dataObject = new JSONObject(data);
                                                amount = dataObject.getString("amount");
                                                // The value is not kept; the call only requires that
                                                // the key exist.
                                                dataObject.getString("total_coin");
                                                clearstage = dataObject.getString("clearstage");
                                                skipstage = dataObject.getString("skipstage");
                                                pay = dataObject.getString("pay");

                                                SharedPreferences sharedPref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sharedPref.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();

                                                // Same routing as the clear path: 1 opens Stage83,
                                                // anything else stores stagetime as REMTIME and
                                                // returns to Main_Menu.
                                                if (Integer.parseInt(stagestatus) == 1) {
                                                    Intent intent = new Intent(Stage82.this, Stage83.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences sp1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor edit = sp1.edit();
                                                    edit.putString("play2earn.SHARED_PREFS.REMTIME", time);
                                                    edit.apply();

                                                    Intent intent = new Intent(Stage82.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                // A status other than 1 still advances to Stage83
                                                // without saving anything.
                                                Intent intent = new Intent(Stage82.this, Stage83.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage82.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute();
                        }
                    }

                    // Sets the same flag as b(), so either callback enables the request in
                    // onAdClosed.
                    public void d() {
                        adClosed = "yes";
                    }
                });
            }
        });

        // An empty OPEN_APP means the key was never written, so the intro shows once and the flag
        // is saved as "yes" for later launches; the openApp field itself keeps "".
        if (openApp.equals("")) {
            SharedPreferences sharedPreferences = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog dialog = new Dialog(Stage82.this);
            dialog.requestWindowFeature(1);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            // The intro's close button is an ImageView; dismissing is its only action.
            ImageView buttonClose = (ImageView) dialog.findViewById(R.id.btn);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the whole screen in both directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main into the action bar menu; returning true makes it visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the puzzle view's own pause state in step with the activity lifecycle.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the puzzle view continue after the activity returns to the foreground.
        jigsawView.resume();
    }

    private void showInterstitialAd() {
        // Called from onAdLoaded, so the check normally passes; an ad that is not loaded is simply
        // not shown.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
