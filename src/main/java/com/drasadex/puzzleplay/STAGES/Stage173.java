/*
 * Runs jigsaw stage 173 of a coin-earning puzzle game. It reads the player id, coin balance, pay
 * flag and ad unit ids from shared preferences, connects a Stage_173Image puzzle to the step and
 * time labels, and shows a banner ad. When the puzzle is solved, a dialog holds its OK button back
 * for ten seconds. OK then loads a fullscreen ad, and when that ad closes or fails to load, a
 * 'clearstages' request goes out with mode 0. The next-stage button takes the same ad-then-request
 * path with mode 1, but sends only after adWatched is "yes". Each reply updates the stored coin
 * and stage values, then opens Stage174 or returns to Main_Menu.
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
import com.drasadex.puzzleplay.view18.Stage_173Image;
import com.drasadex.puzzleplay.view18.PuzzleListener;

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
 * Hosts stage 173. onCreate fills these fields, and the listeners and background tasks created
 * there read and replace them later.
 */
public class Stage173 extends Activity {


    /**
     * Reports solved, step, time and game-over events through the PuzzleListener set in onCreate.
     * This activity pauses, resumes, resets and restarts it.
     */
    private Stage_173Image jigsawLayout;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;

    ImageView menuIcon;
    private SharedPreferences prefs;
    /**
     * Each value is read once in onCreate and is the empty string when its key is missing.
     * stagePay chooses the coin text in the solved dialog, userId is sent with every clearstages
     * request, and the two ad ids name the banner and fullscreen units.
     */
    String userId,signupAmount,stagePay,openApp,adIdBottom,adIdFullscreen;
    InterstitialAd interstitialAd;
    /**
     * Built once for the banner and reused for every fullscreen ad load on both the solved and
     * next-stage paths.
     */
    AdRequest adRequest;
    /**
     * Only ever assigned "yes", by the next-stage listener's b() and d() bodies. That listener's
     * onAdClosed reads it to decide whether to send its request.
     */
    String adWatched;
    /**
     * Holds the most recently created clearstages task. Each qualifying ad close replaces it with
     * a new task and executes it at once.
     */
    AsyncTask<String, String, String> clearStageTask;
    /**
     * Created and shown in each task's onPreExecute and dismissed near the start of
     * handleResponse, so it covers the whole network round trip.
     */
    private ProgressDialog progressDialog;
    private ImageView menuButton,nextStageButton,resetButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage173_screen);

        // The response handlers write back to this same preferences file and these same keys, so
        // later reads of these keys see the balances and flags from the last reply.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openApp  = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId  = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount  = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        adIdBottom  = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        adIdFullscreen  = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");

        jigsawLayout = (Stage_173Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);



        // Shows the stored SIGNUP_AMOUNT string as it is. Every successful reply leaves this
        // activity, so the label is not updated here afterwards.
        earnedText.setText(signupAmount);
        levelText.setText("173");

        // The banner is created in code and added to the adMobView container. Its unit id comes
        // from AD_ID_BOTTOM, which is empty if that key was never stored.
        RelativeLayout layout  = (RelativeLayout) findViewById(R.id.adMobView);
        AdView mAdView = new AdView(Stage173.this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(adIdBottom);
        layout.addView(mAdView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Opens DialogActivity on top of this stage without finishing it. onPause and onResume
        // forward the pause and resume to the puzzle view while it is covered.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startIntent = new Intent(Stage173.this, DialogActivity.class);
                startActivity(startIntent);
            }
        });


        // Every puzzle event arrives through this one listener. The solved and game-over handlers
        // each build their own modal dialog.
        jigsawLayout.setImageListener(new PuzzleListener() {
            @Override
            public void onPuzzleSolved() {

                // Neither back nor a touch outside can cancel this dialog. The only way forward is
                // the OK button, which appears when the countdown finishes.
                final Dialog dialog = new Dialog(Stage173.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                TextView textView = (TextView) dialog.findViewById(R.id.coin_text);
                // A stagePay of "0" shows the 10-coin text. Any other value, including the empty
                // default, shows 5 coins. The text is chosen locally from the stored flag before
                // any reply arrives.
                if(stagePay.equals("0"))
                {
                    textView.setText("Earned 10 Coins from this question.");
                }
                else
                {
                    textView.setText("Earned 5 Coins from this question.");
                }


                Button okBtn = (Button) dialog.findViewById(R.id.btn);
                Button dummBtn = (Button) dialog.findViewById(R.id.btndummy);

                // Counts down ten seconds in one-second ticks. The dummy button shows the whole
                // seconds left by integer division, so 6500 ms left shows 6. onFinish then shows
                // the real OK button and removes the dummy.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        dummBtn.setText("Wait for: " + millisUntilFinished / 1000);

                    }

                    public void onFinish() {
                        okBtn.setVisibility(View.VISIBLE);
                        dummBtn.setVisibility(View.GONE);

                    }
                }.start();


                // Each click creates a new InterstitialAd, and the clearstages request starts from
                // that ad's listener, not from here. While a reply is pending, the spinner is
                // non-cancelable and stays in front.
                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                     interstitialAd = new InterstitialAd(Stage173.this);
                    interstitialAd.setAdUnitId(adIdFullscreen);
                    interstitialAd.loadAd(
                    adRequest);
                    // Set the AdListener.
                    interstitialAd.setAdListener(new AdListener() {
                    // A failed load calls onAdClosed directly, so the stage is still reported when
                    // no ad can be shown.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        onAdClosed();
                    }

                    @Override
                    public void onAdLoaded() {
                    // showInterstitialAd checks isLoaded before showing. The close callback then
                    // runs the request once the user dismisses the ad.
                    showInterstitialAd();
                    }

                    // On the solved path, b() and d() have empty bodies, and this path never reads
                    // or sets adWatched.
                    @Override
                    public void b() {

                    }

                    @Override
                    public void onAdClosed() {

                    // A new task is built on each close, because an AsyncTask can run only once.
                    // onPreExecute shows the spinner on the UI thread, doInBackground sends the
                    // request on a worker thread, and onPostExecute passes the reply back to the
                    // UI thread.
                    clearStageTask = new AsyncTask<String, String, String>() {

                    @Override
                    protected String doInBackground(String... strings) {
                    return requestStage(strings);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                    handleResponse(result);
                    }

                    @Override
                    protected void onPreExecute() {
                    super.onPreExecute();

                    progressDialog = new ProgressDialog(Stage173.this, R.style.StyledDialog);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    }

                    // Posts action=clearstages, uid, mode=0 and stage=173 as a UTF-8 form body. It
                    // returns the whole reply with a newline after each line, or null on any
                    // IOException. The varargs are not read, and execute() passes none.
                    protected String requestStage(String... strings) {
                    HttpURLConnection con = null;
                    URL url = null;
                    String json = null;
                    try {
                    url = new URL("https://www.stageserver.example/puzzle/");
                    con = (HttpURLConnection)url.openConnection();
                    // Reads time out after 10 s and connects after 15 s. Either timeout surfaces
                    // as an IOException, so the method returns null and the handler shows the
                    // network toast.
                    con.setReadTimeout(10000 /*milliseconds*/);
                    con.setConnectTimeout(15000 /* milliseconds*/);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "0").appendQueryParameter("stage", "173");
                    // getEncodedQuery gives the URL-encoded pairs, e.g.
                    // action=clearstages&uid=...&mode=0&stage=173, which are written as the POST
                    // body rather than added to the URL.
                    String query = builder.build().getEncodedQuery();
                    OutputStream os = con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    // For error status codes, getInputStream throws an IOException, so those
                    // replies also end in the catch and come back as null.
                    BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String inputLine;

                    while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                    response.append("\n");
                    }
                    in.close();

                    json = response.toString();
                    return  json;
                    }catch (IOException e){
                    e.printStackTrace();

                    }finally {
                    // Disconnects on both success and failure. On success, the return value was
                    // already taken inside the try.
                    if (con != null) {
                    con.disconnect();
                    }
                    }
                    return null;

                    }
                    // Runs on the UI thread. If the activity is already destroyed it returns at
                    // once, leaving every dialog and toast untouched. Otherwise it dismisses the
                    // spinner first, so the spinner is gone on every later branch.
                    protected void handleResponse(String response) {
                    if (isDestroyed()) {
                    return;
                    }
                    try {
                    progressDialog.dismiss();
                    // No response when the request failed
                    if (response == null) {
                    // On a null reply the clear dialog stays open with OK visible, so the player
                    // can tap it to load a new ad and try again.
                    Toast.makeText(Stage173.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                    return;
                    }
                    // status, data and stagestatus must all be present, or getString throws and
                    // the reply toast shows. stagetime is optional and stays null when the reply
                    // lacks it.
                    JSONObject myJson  = new JSONObject(response);
                    String status=myJson.getString("status");
                    String data=myJson.getString("data");
                    String stageStatus=myJson.getString("stagestatus");
                    String time = null;
                    if(myJson.has("stagetime"))
                    {
                    time=myJson.getString("stagetime");
                    }
                    if(myJson.getString("status")!=null)
                    {
                    // A status of 1 means data holds the updated balances. Any other status opens
                    // Stage174 without storing anything.
                    if(Integer.parseInt(status)==1)
                    {
                    // getString returns the text of data whether it arrived as a nested object or
                    // as a JSON string, and that text is parsed here as a second object. All five
                    // keys below must be present.
                    JSONObject obj = new JSONObject(data);
                    String amount =obj.getString("amount");
                    String totalCoin =obj.getString("total_coin");
                    String clearstage =obj.getString("clearstage");
                    String skipstage =obj.getString("skipstage");
                    String pay =obj.getString("pay");

                    // Saves the new amount, total coins, cleared and skipped stage values and pay
                    // flag. apply writes to disk in the background, but later reads in this
                    // process see the new values at once.
                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", android.content.Context.MODE_PRIVATE).edit();
                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                    editor.apply();




                    // A stagestatus of 1 continues to Stage174. Any other value saves stagetime
                    // under REMTIME and returns to Main_Menu. When stagetime is absent, the null
                    // passed to putString removes that key.
                    if(Integer.parseInt(stageStatus)==1)
                    {
                    Intent contactIntent = new Intent(Stage173.this, Stage174.class);
                    startActivity(contactIntent);
                    // The clear dialog is dismissed before finish, so its window is closed along
                    // with the activity.
                    dialog.dismiss();
                    finish();
                    }
                    else
                    {
                    SharedPreferences.Editor editor6 = getSharedPreferences("play2earn.SHARED_PREFS", android.content.Context.MODE_PRIVATE).edit();
                    editor6.putString("play2earn.SHARED_PREFS.REMTIME", time);
                    editor6.apply();


                    Intent contactIntent = new Intent(Stage173.this, Main_Menu.class);
                    startActivity(contactIntent);
                    dialog.dismiss();
                    finish();

                    }


                    }

                    else
                    {
                    Intent contactIntent = new Intent(Stage173.this, Stage174.class);
                    startActivity(contactIntent);
                    dialog.dismiss();
                    finish();
                    }
                    }




                    }catch (JSONException e1) {
                    e1.printStackTrace();
                    // Catches both malformed text and missing required keys. By this point the
                    // spinner is gone, and the clear dialog stays open for another try.
                    Toast.makeText(Stage173.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                    }



                    }
                    };

                    // execute() passes no arguments. On current platforms, AsyncTask.execute runs
                    // tasks one at a time on a shared serial executor.
                    clearStageTask.execute();



                    }

                    @Override
                    public void d() {

                    }
                    });

                    }
                });
                // setLayout runs after show(), so it applies to the window already created, giving
                // the dialog full width and wrapped height.
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                // The step and time counts from the puzzle view are shown as plain decimal
                // numbers, built by concatenating with an empty string.
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time + "");
            }

            @Override
            public void onGameOver() {

                final Dialog dialog = new Dialog(Stage173.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                Button okBtn = (Button) dialog.findViewById(R.id.btn);
                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawLayout.restart();
                    }
                });
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        });

        // Returns to Main_Menu and finishes this stage without sending any request, so the server
        // does not hear about this stage from this button.
        menuButton =  (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent contactIntent = new Intent(Stage173.this, Main_Menu.class);
                startActivity(contactIntent);
                finish();
            }
        });

        // Calls reset on the puzzle view, which is a different call from the restart used after
        // game over. The view decides what each one clears.
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jigsawLayout.reset();
            }
        });


        // Works like the solved path, but sends mode 1 and only once adWatched is "yes". This
        // listener does not override onAdFailedToLoad, so if the ad fails to load, nothing is
        // sent.
        nextStageButton =  (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                interstitialAd = new InterstitialAd(Stage173.this);
                interstitialAd.setAdUnitId(adIdFullscreen);
                interstitialAd.loadAd(adRequest);

                // Set the AdListener.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }

                    @Override
                    public void b() {
                        // Both b() and d() set adWatched to "yes" here. onAdClosed reads it
                        // afterwards to decide whether to report the stage.
                        adWatched="yes";
                    }

                    @Override
                    public void onAdClosed() {

                        // Only "yes" starts the request. Otherwise closing the ad does nothing and
                        // the player stays on this stage.
                        if(adWatched.equals("yes")) {

                            clearStageTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground(String... strings) {
                                    return requestStage(strings);
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResponse(result);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    progressDialog = new ProgressDialog(Stage173.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                // Builds the same request as the solved path except that mode is
                                // 1, with the same timeouts and the same null result on any
                                // IOException.
                                protected String requestStage(String... strings) {
                                    HttpURLConnection con = null;
                                    URL url = null;
                                    String json = null;
                                    try {
                                        url = new URL("https://www.stageserver.example/puzzle/");
                                        con = (HttpURLConnection) url.openConnection();
                                        con.setReadTimeout(10000 /*milliseconds*/);
                                        con.setConnectTimeout(15000 /* milliseconds*/);
                                        con.setRequestMethod("POST");
                                        con.setDoInput(true);
                                        con.setDoOutput(true);
                                        Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "1").appendQueryParameter("stage", "173");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = con.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader in = new BufferedReader(
                                                new InputStreamReader(con.getInputStream()));
                                        StringBuilder response = new StringBuilder();
                                        String inputLine;

                                        while ((inputLine = in.readLine()) != null) {
                                            response.append(inputLine);
                                            response.append("\n");
                                        }
                                        in.close();

                                        json = response.toString();
                                        return json;
                                    } catch (IOException e) {
                                        e.printStackTrace();

                                    } finally {
                                        if (con != null) {
                                            con.disconnect();
                                        }
                                    }
                                    return null;

                                }

                                // Reads the reply exactly as the solved path does, including the
                                // early return after destroy. It has no clear dialog to dismiss
                                // before moving on.
                                protected void handleResponse(String response) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        // No response when the request failed
                                        if (response == null) {
                                            Toast.makeText(Stage173.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject myJson = new JSONObject(response);
                                        String status = myJson.getString("status");
                                        String data = myJson.getString("data");
                                        String stageStatus = myJson.getString("stagestatus");
                                        String time = null;
                                        if(myJson.has("stagetime"))
                                        {
                                            time=myJson.getString("stagetime");
                                        }
                                        if (myJson.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject obj = new JSONObject(data);
                                                String amount = obj.getString("amount");
                                                // total_coin must still be present, or the
                                                // JSONException path runs. Only the other four
                                                // values are written on this path.
                                                obj.getString("total_coin");
                                                String clearstage = obj.getString("clearstage");
                                                String skipstage = obj.getString("skipstage");
                                                String pay = obj.getString("pay");

                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", android.content.Context.MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();


                                                // Routes the same way: stagestatus 1 opens Stage174,
                                                // and anything else stores REMTIME and returns to
                                                // Main_Menu.
                                                if(Integer.parseInt(stageStatus)==1)
                                                {
                                                    Intent contactIntent = new Intent(Stage173.this, Stage174.class);
                                                    startActivity(contactIntent);
                                                    finish();
                                                }
                                                else
                                                {
                                                    SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", android.content.Context.MODE_PRIVATE).edit();
                                                    editor5.putString("play2earn.SHARED_PREFS.REMTIME", time);
                                                    editor5.apply();

                                                    Intent contactIntent = new Intent(Stage173.this, Main_Menu.class);
                                                    startActivity(contactIntent);
                                                    finish();

                                                }



                                            } else {
                                                // Here too, a status other than 1 stores nothing and
                                                // still opens Stage174.
                                                Intent contactIntent = new Intent(Stage173.this, Stage174.class);
                                                startActivity(contactIntent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        Toast.makeText(Stage173.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }

                                }
                            };

                            clearStageTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        adWatched="yes";

                    }
                });
            }
        });



        // An empty OPEN_APP marks the first open. The flag is set to "yes" before the intro dialog
        // is built, so the intro shows only once, even if the player leaves without tapping OK.
        if(openApp.equals(""))
        {
            SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", android.content.Context.MODE_PRIVATE).edit();
            editor2.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor2.apply();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView okBtn = (ImageView) dialog.findViewById(R.id.btn);
            okBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the result dialogs, which wrap their height, the intro dialog fills the
            // screen in both directions.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates menu_main. Returning true lets the menu be shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_settings is consumed with no further action. Every other item falls through to
        // the default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view, and onResume sends the matching resume. The
        // view's paused state therefore follows the activity, including while DialogActivity
        // covers it.
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();
    }

    /**
     * Shows the ad only when isLoaded is true. It is called from onAdLoaded, so the check normally
     * passes at that point.
     */
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
