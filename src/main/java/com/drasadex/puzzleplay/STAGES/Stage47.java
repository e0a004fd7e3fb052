/*
 * Runs jigsaw stage 47. It reads user and ad settings from shared preferences, shows a banner ad,
 * and reacts to the puzzle view's callbacks for step, time, solved and game-over events. Solving
 * opens a dialog whose continue button unlocks after a ten second countdown. Pressing that button
 * loads an interstitial ad, and once the ad closes or fails to load, it posts a clear request to
 * the server. The next-stage button posts the same request with mode 1, but only after an ad
 * callback has set adWatched. Each reply goes through handleResponse, which writes the returned
 * values back to the same preferences and opens Stage48 or returns to Main_Menu.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.view5.Stage_47Image;
import com.drasadex.puzzleplay.view5.ImageListener;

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

public class Stage47 extends Activity{

    /**
     * The puzzle view whose listener drives the step and time labels and both result dialogs;
     * onPause and onResume forward to it so its state follows the activity lifecycle.
     */
    private Stage_47Image jigsawView;
    private TextView levelText,stepText,timeText,earnedText;
    private ImageView menuButton,resetButton,nextStageButton;
    ImageView menuIcon;
    private SharedPreferences prefs;
    /**
     * Created anew in each task's onPreExecute and dismissed in handleResponse; the field only
     * ever refers to the most recent spinner.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds whichever request task was started last; every press of the continue or next-stage
     * button builds and executes a new one.
     */
    AsyncTask<String, String, String> submitTask;
    /**
     * Stays null until an override in the next-stage ad listener sets it to "yes". Nothing resets
     * it, so once it is set, every later next-stage press passes the check in onAdClosed.
     */
    String adWatched;
    /**
     * Filled once in onCreate from preferences; the values that handleResponse writes later do not
     * update these fields while this activity lives.
     */
    String userId,stagePay,signupAmount;
    String bottomAdId,fullscreenAdId,openApp;
    /**
     * Replaced on every button press, and showInterstitial acts on whichever instance was assigned
     * last.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage47_screen);

        // Every key here lives in one preferences file, which handleResponse and the intro check
        // later write back to. Missing keys read as empty strings, so the equals calls on these
        // fields never see null.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openApp =   prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId =   prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount =   prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId =   prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId =   prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay =   prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");


        jigsawView = (Stage_47Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);


        // Shows the amount stored before this stage opened, or nothing if the key was never
        // written.
        earnedText.setText(signupAmount);
        levelText.setText("47");


        /*********Ad Section Start***********************************/

        View adMobView = (View)findViewById(R.id.adMobView);
        // The banner is built in code and added to the RelativeLayout placeholder, using the unit
        // id read from preferences.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        RelativeLayout layadd=(RelativeLayout)adMobView;
        layadd.addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        /*********Ad Section End***********************************/


        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DialogActivity on top without finishing this stage, so returning from it
                // resumes the puzzle.
                Intent intent=new Intent(Stage47.this,DialogActivity.class);
                startActivity(intent);
            }
        });

        jigsawView.setImageListener(new ImageListener() {
            @Override
            public void onStepChanged(int step) {
                // Concatenating with an empty string turns the int step count into label text.
                stepText.setText(""+step);
            }

            @Override
            public void onPuzzleSolved(){

                // The dialog cannot be cancelled by back or an outside tap, so the only way out is
                // the continue button's request flow below.
                final Dialog dialog = new Dialog(Stage47.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
                dialog.getWindow().setBackgroundDrawable(cd);
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                TextView coin_text=(TextView) dialog.findViewById(R.id.coin_text);

                // Only the exact string "0" gives the ten-coin message. Any other value gives
                // five, including the empty string when the key was never stored. The wording is
                // fixed here and is not taken from the server reply.
                if(stagePay.equals("0")){
                    coin_text.setText("Earned 10 Coins from this question.");
                }else{
                    coin_text.setText("Earned 5 Coins from this question.");
                }

                final Button btn = (Button) dialog.findViewById(R.id.btn);

                /*********Dummy Button Start*************************/

                final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);

                // Counts down ten seconds in one-second ticks. onTick shows whole seconds by
                // integer division, so 9990 ms left is shown as 9.
                new CountDownTimer(10000,1000) {

                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: "+millisUntilFinished/1000);
                    }

                    public void onFinish() {

                        // Swaps the countdown button for the real one; btn already has its click
                        // listener attached below while it is still out of sight.
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();
                /*********Dummy Button End*************************/


                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        /*********Ad Section Start***********************************/
                        interstitialAd = new InterstitialAd(Stage47.this);
                        // A fresh ad object is made on each press, so repeated presses each load
                        // their own ad, and each of those ads can start its own request when it
                        // closes.
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed load is handled as if the ad had closed, so the clear
                                // request is still sent when no ad can be shown.
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Shows the ad as soon as it loads; showInterstitial checks
                                // isLoaded before showing.
                                showInterstitial();
                            }
                            @Override
                            public void b() {
                            }
                            @Override
                            public void onAdClosed() {
                                // onPreExecute shows a blocking spinner on the UI thread,
                                // requestStage runs on a background thread, and handleResponse
                                // gets the body or null back on the UI thread.
                                submitTask = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected String doInBackground(String... params) {

                                        // params is empty because execute is called with no
                                        // arguments, and requestStage does not read it.
                                        String result = requestStage(params);
                                        return result;
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        handleResponse(result);
                                    }

                                    @Override
                                    protected void onPreExecute() {

                                        super.onPreExecute();
                                        // The spinner is not cancelable, so the user waits for the
                                        // reply; handleResponse dismisses it on every path after
                                        // the destroyed check.
                                        progressDialog = new ProgressDialog(Stage47.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    protected String requestStage(String... params) {

                                        // resp stays null on any IOException, and handleResponse
                                        // turns that null into a network error toast.
                                        String resp = null;

                                        HttpURLConnection connection = null;
                                        try {

                                            URL url = new URL("https://www.puzzleserver.example/puzzle/");
                                            connection = (HttpURLConnection) url.openConnection();
                                            // Waits at most 15 s to connect and 10 s for reads; a
                                            // timeout is raised as an IOException and caught
                                            // below.
                                            connection.setReadTimeout(10000);
                                            connection.setConnectTimeout(15000);
                                            connection.setRequestMethod("POST");
                                            connection.setDoInput(true);
                                            connection.setDoOutput(true);

                                            // The POST body is form-encoded, for example
                                            // action=clearstages&uid=42&mode=0&stage=47 for user
                                            // id 42. The solve path sends mode 0 and the
                                            // next-stage button sends mode 1. Uri.Builder
                                            // percent-encodes the uid value.
                                            Uri.Builder builder = new Uri.Builder().appendQueryParameter("action","clearstages").appendQueryParameter("uid",userId)
                                                    .appendQueryParameter("mode","0").appendQueryParameter("stage","47");

                                            String query = builder.build().getEncodedQuery();

                                            // The body must be written before getInputStream is
                                            // called, because requesting the input stream sends
                                            // the request and output can no longer be added.
                                            OutputStream os = connection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();

                                            // An HTTP status of 400 or above makes getInputStream
                                            // throw IOException, so error bodies are never read
                                            // and resp stays null.
                                            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                            StringBuilder response = new StringBuilder();

                                            String line;
                                            while ((line = in.readLine()) != null) {

                                                // Each line gets a newline appended; the trailing
                                                // whitespace does not affect JSONObject parsing.
                                                response.append(line).append("\n");
                                            }
                                            in.close();
                                            resp = response.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Disconnecting in finally releases the connection
                                            // whether the exchange succeeded or threw.
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }
                                        return resp;
                                    }

                                    protected void handleResponse(String response) {
                                        // A reply that arrives after the activity is destroyed is
                                        // dropped before it touches the spinner or starts any
                                        // activity.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {

                                            // The spinner is dismissed first, so it closes on the
                                            // null, success and JSON error paths alike.
                                            progressDialog.dismiss();

                                            // the request failed, nothing to parse
                                            if (response == null) {
                                                Toast.makeText(Stage47.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // status, data and stagestatus are required, and a
                                            // missing one throws JSONException into the catch
                                            // below; stagetime is optional and stays null when
                                            // absent.
                                            JSONObject json = new JSONObject(response);

                                            String status = json.getString("status");
                                            String data = json.getString("data");
                                            String stage_status = json.getString("stagestatus");
                                            String stage_time = null;
                                            if(json.has("stagetime")){
                                                stage_time = json.getString("stagetime");
                                            }

                                            if (json.getString("status") != null) {

                                                // status is parsed as an integer. "1" takes the
                                                // branch that stores the reply; any other number
                                                // stores nothing.
                                                if(Integer.parseInt(status)==1){

                                                    // data is a string that holds a nested JSON object,
                                                    // so it is parsed a second time. All five fields
                                                    // must be present or the catch runs.
                                                    JSONObject reader = new JSONObject(data);

                                                    String amount = reader.getString("amount");
                                                    String total_coin = reader.getString("total_coin");
                                                    String clearstage = reader.getString("clearstage");
                                                    String skipstage = reader.getString("skipstage");
                                                    String pay = reader.getString("pay");


                                                    // Stores the server's values under the keys this
                                                    // screen reads at startup; apply writes them in the
                                                    // background.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    editor.apply();

                                                    // stagestatus 1 opens Stage48. The solved dialog is
                                                    // dismissed before finish so it does not outlive the
                                                    // activity. Any other value saves stagetime under
                                                    // REMTIME and returns to Main_Menu; stage_time is
                                                    // null here when the reply had no stagetime.
                                                    if(Integer.parseInt(stage_status)==1) {
                                                        Intent intent = new Intent(Stage47.this, Stage48.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }else{

                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", stage_time);
                                                        editor1.apply();

                                                        Intent intent = new Intent(Stage47.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }

                                                }else{

                                                    // A status other than 1 skips all storage and still
                                                    // opens Stage48.
                                                    Intent intent = new Intent(Stage47.this, Stage48.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }


                                            }


                                        } catch (JSONException e) {
                                            // On a malformed or incomplete reply the solved dialog
                                            // stays open with its button visible, so the user can
                                            // press continue again and resend.
                                            e.printStackTrace();
                                            Toast.makeText(Stage47.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };

                                // Started with no arguments; the task takes everything it needs
                                // from the enclosing fields.
                                submitTask.execute();
                            }

                            @Override
                            public void d() {
                            }
                        });

                        /*********Ad Section End***********************************/

                    }
                });

                // Set after show so the dialog spans the full screen width and wraps its content
                // height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onGameOver() {

                // A non-cancelable dialog like the solved one; its button is the only way out.
                final Dialog dialog = new Dialog(Stage47.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
                dialog.getWindow().setBackgroundDrawable(cd);
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button btn = (Button) dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Dismisses first, then restarts the puzzle in the same view, so the
                        // activity itself stays open.
                        jigsawView.restart();
                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onTimeChanged(int time) {
                // Shows the time value the view reports, converted to text the same way as the
                // step count.
                timeText.setText(""+time);
            }

        });



        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to Main_Menu and finishes this stage, so back does not bring the puzzle
                // back.
                Intent intent = new Intent(Stage47.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the puzzle in place; no request or ad is involved.
                jigsawView.reset();
            }
        });


        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        // Skips the stage: it loads an interstitial and sends the mode 1 request only after an ad
        // callback has marked the ad as watched.
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                /*********Ad Section Start***********************************/
                  interstitialAd = new InterstitialAd(Stage47.this);
                // As in the solve path, each press creates and loads its own ad object.
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Shows the ad once it has loaded, through the isLoaded check in
                        // showInterstitial.
                        showInterstitial();


                    }
                    @Override
                    public void b() {
                        // One of the two overrides in this listener that set adWatched; the solve
                        // path's listener leaves both of them empty.
                        adWatched   = "yes";
                    }
                    @Override
                    public void onAdClosed() {
                        // skip the stage only once the ad has been watched
                        if("yes".equals(adWatched)) {
                            // Sends the request only when adWatched is "yes"; otherwise closing
                            // the ad does nothing and the user stays on this stage.
                            submitTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected String doInBackground(String... params) {

                                    String result = requestStage(params);
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                @Override
                                protected void onPreExecute() {

                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage47.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String requestStage(String... params) {

                                    String resp = null;

                                    HttpURLConnection connection = null;
                                    try {

                                        URL url = new URL("https://www.puzzleserver.example/puzzle/");
                                        connection = (HttpURLConnection) url.openConnection();
                                        connection.setReadTimeout(10000);
                                        connection.setConnectTimeout(15000);
                                        connection.setRequestMethod("POST");
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);

                                        // Same form body as the solve path except for the mode,
                                        // for example action=clearstages&uid=42&mode=1&stage=47.
                                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1").appendQueryParameter("stage", "47");

                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = connection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();

                                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                                        StringBuilder response = new StringBuilder();

                                        String line;
                                        while ((line = in.readLine()) != null) {

                                            response.append(line).append("\n");
                                        }
                                        in.close();
                                        resp = response.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }
                                    return resp;
                                }

                                protected void handleResponse(String response) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {

                                        // No dialog was opened on this path, so only the spinner
                                        // needs closing.
                                        progressDialog.dismiss();

                                        // the request failed, nothing to parse
                                        if (response == null) {
                                            Toast.makeText(Stage47.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject json = new JSONObject(response);

                                        String status = json.getString("status");
                                        String data = json.getString("data");
                                        String stage_status = json.getString("stagestatus");
                                        String stage_time = null;
                                        if(json.has("stagetime")){
                                            stage_time = json.getString("stagetime");
                                        }

                                        if (json.getString("status") != null) {

                                            if (Integer.parseInt(status) == 1) {

                                                // total_coin must be present but is not stored here,
                                                // so TOTAL_COIN keeps its previous value on this
                                                // path.
                                                JSONObject reader = new JSONObject(data);

                                                String amount = reader.getString("amount");
                                                reader.getString("total_coin");
                                                String clearstage = reader.getString("clearstage");
                                                String skipstage = reader.getString("skipstage");
                                                String pay = reader.getString("pay");


                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();

                                                // Same routing as the solve path: stagestatus 1
                                                // opens Stage48, and any other value saves REMTIME
                                                // and returns to Main_Menu.
                                                if(Integer.parseInt(stage_status)==1) {
                                                    Intent intent = new Intent(Stage47.this, Stage48.class);
                                                    startActivity(intent);
                                                    finish();
                                                }else{
                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor1.putString("play2earn.SHARED_PREFS.REMTIME", stage_time);
                                                    editor1.apply();

                                                    Intent intent = new Intent(Stage47.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            } else {

                                                // A status other than 1 stores nothing and still
                                                // opens Stage48.
                                                Intent intent = new Intent(Stage47.this, Stage48.class);
                                                startActivity(intent);
                                                finish();
                                            }


                                        }


                                    } catch (JSONException e) {
                                        // On a bad reply the user stays on this stage and can
                                        // press next stage again.
                                        e.printStackTrace();
                                        Toast.makeText(Stage47.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };

                            submitTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        // The second override that sets adWatched, so either of the two callbacks
                        // enables the request in onAdClosed.
                        adWatched   = "yes";
                    }
                });

                /*********Ad Section End***********************************/
            }
        });




        // The intro shows only while OPEN_APP is empty. The key is set to "yes" before the dialog
        // appears, so later launches skip it even if this one is left early.
        if(openApp.equals("")) {

            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();


            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(cd);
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

            // The intro fills the whole screen, unlike the result dialogs, which wrap their
            // height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main; returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // action_settings is consumed with no effect; any other item goes to the default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle view after the activity pauses, so its state does not advance while
        // the screen is hidden.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the view only after super.onResume, matching the pause order above.
        jigsawView.resume();
    }


    /**
     * Acts on the most recently created ad. If that ad is not loaded yet, nothing is shown and
     * this method starts no further callback.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
