/*
 * Runs puzzle stage 36. A Stage_36Image game view reports steps, remaining time, game over and
 * stage cleared, and the activity mirrors these into text views and dialogs. Values read once from
 * shared preferences in onCreate drive the display, the ads and the server requests: user id,
 * balance, ad unit ids and the stage pay flag. Clearing the stage (mode "0") or pressing the skip
 * button (mode "1") goes through a rewarded-video listener. Its onRewarded posts a form on a
 * background AsyncTask, stores the returned balance and stage counters in the same preferences,
 * then opens Stage37 or Main_Menu and finishes this activity.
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
import com.drasadex.puzzleplay.view4.Stage_36Image;
import com.drasadex.puzzleplay.view4.ImageListener;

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

public class Stage36 extends Activity {

    /**
     * Game view for this stage; onCreate wires its listener, the reset button calls reset(), and
     * onPause/onResume forward to it.
     */
    private Stage_36Image jigsawLayout;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    ImageView menuIcon;
    /**
     * Filled from preferences in onCreate; a missing key yields the empty string, so the equals()
     * checks on openAppFlag and stagePay compare against "" rather than null.
     */
    String openAppFlag,userId,signupAmount,adIdBottom,stagePay;
    private SharedPreferences prefs;
    private ImageView nextStageButton;
    /**
     * Shared by both request paths: created and shown in onPreExecute, dismissed in handleResult;
     * a later request overwrites the reference.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently started request task; each rewarded callback replaces it with a new
     * AsyncTask, because an AsyncTask can be executed only once.
     */
    AsyncTask<String,String,String> apiTask;
    /**
     * Single rewarded-video instance for this activity; each button press installs a fresh
     * listener on it, so only the last installed listener receives callbacks.
     */
    private RewardedVideoAd rewardAd;
    /**
     * Request used for the bottom banner only; rewarded loads build their own request in
     * loadRewardedAd.
     */
    AdRequest adRequest;
    String adIdFullscreen,adIdVideo;
    private ImageView resetButton;
    private ImageView menuButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage36_screen);

        // Every key read here lives in one private preferences file, which handleResult writes
        // back to under the same keys.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppFlag =prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId =prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount =prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        adIdBottom =prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        adIdFullscreen =prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        // stagePay picks the coin text in the stage-clear dialog: "0" shows the 10-coin message,
        // any other value, including empty, shows the 5-coin message.
        stagePay =prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        adIdVideo =prefs.getString("play2earn.SHARED_PREFS.AD_ID_VIDEO", "");


        jigsawLayout = (Stage_36Image)findViewById(R.id.jigsawLayout);
        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText = (TextView)findViewById(R.id.earned);
        menuIcon =(ImageView)findViewById(R.id.menu);
        // Shows the balance as stored when the activity was created; a successful reply stores a
        // new balance but then leaves this screen, so this text is not updated in place.
        earnedText.setText(signupAmount);
        levelText.setText("36");

//=========ad implementation============
        View view = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(adIdBottom);
        ((RelativeLayout) view).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Loading starts at creation so a video may already be loaded when a clear or skip press
        // calls isLoaded().
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        loadRewardedAd();
        //=========ad implementation============
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Stage36.this,DialogActivity.class);
                startActivity(intent);
            }
        });

        // All four callbacks touch views or open dialogs.
        jigsawLayout.setImageListener(new ImageListener() {
            @Override
            public void onStepChanged(int newStoneCount) {
                // Concatenation turns the int into a String; setText(int) would instead look the
                // number up as a string resource id.
                stepText.setText(""+newStoneCount);
            }

            @Override
            public void onTimeChanged(int timeLeft) {
                timeText.setText(""+timeLeft);
            }
            /**
             * when the game is over,invoke this method
             */
            @Override
            public void onGameOver() {

                // Non-cancellable by touch outside or the back key, so the only way out is the
                // button, which closes the dialog and restarts the puzzle.
                final Dialog dialog1 = new Dialog(Stage36.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog1.setContentView(R.layout.gameover);
                dialog1.setCanceledOnTouchOutside(false);  // OutSide Touch
                dialog1.setCancelable(false);    // Button Press
                dialog1.show();

                final Button nextButton = (Button) dialog1.findViewById(R.id.btn);

                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        jigsawLayout.restart();
                    }
                });
                // Sized after show() so the dialog spans the full screen width, with height fitted
                // to its content.
                dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

            }

            @Override
            public void onStageCleared() {
                // Same window setup as the game-over dialog but with the clear layout; dialog1
                // stays in scope so handleResult can dismiss it before leaving the activity.
                final Dialog dialog1 = new Dialog(Stage36.this);
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog1.setContentView(R.layout.cleargame);
                dialog1.setCanceledOnTouchOutside(false);  // OutSide Touch
                dialog1.setCancelable(false);    // Button Press
                dialog1.show();
                TextView coinText =(TextView) dialog1.findViewById(R.id.coin_text);
                // Example: stagePay "0" shows "Earned 10 Coins"; "1" or "" shows "Earned 5 Coins".
                if(stagePay.equals("0"))

                {
                    coinText.setText("Earned 10 Coins from this question.");

                }
                else
                {
                    coinText.setText("Earned 5 Coins from this question.");

                }
                final Button nextButton = (Button) dialog1.findViewById(R.id.btn);
                // The dummy button carries the countdown text; the real next button becomes
                // visible only in the timer's onFinish below.
                final Button dummyButton = (Button) dialog1.findViewById(R.id.btndummy);



                // Ten-second countdown ticking once per second; integer division turns e.g. 9400
                // ms remaining into "Wait for: 9".
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {

                        dummyButton.setText("Wait for: "+millisUntilFinished / 1000);

                    }

                    // After ten seconds the dummy button is removed from layout (GONE) and the
                    // real next button is shown in its place.
                    public void onFinish() {
                        nextButton.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);


                    }

                }.start();

                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the video if one is loaded; otherwise it only starts a new load
                        // and no video plays on this press.
                        if (rewardAd.isLoaded()) {
                            rewardAd.show();
                        } else {
                            loadRewardedAd();
                        }
                        // The listener is attached after show() or load on each press, replacing
                        // the previous one; the server request starts only from onRewarded.
                        rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void onRewarded(RewardItem rewardItem) {

                                // onPreExecute and onPostExecute run on the UI thread,
                                // doInBackground on a worker thread, so the network call stays off
                                // the main thread while the spinner and the result handling stay
                                // on it.
                                apiTask=  new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground(String... strings) {
                                        return fetchStage(strings);
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        handleResult(s);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        // Not cancellable, so the player waits for the reply;
                                        // handleResult dismisses it.
                                        progressDialog = new ProgressDialog(Stage36.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));

                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                    }

                                    // Sends a form-encoded POST and returns the full response
                                    // body, with each line followed by "\n", or null if any
                                    // IOException occurs; the arguments are not used, and
                                    // execute() passes none.
                                    protected String fetchStage(String... arg0) {
                                        HttpURLConnection conn = null;
                                        try {

                                            String link = "https://www.stage-server.example/puzzle/";
                                            URL url = new URL(link);
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Waits up to 15 seconds to connect and 10 seconds for
                                            // each read before throwing, which ends in a null
                                            // return.
                                            conn.setReadTimeout(10000 ); // milliseconds
                                            conn.setConnectTimeout(15000);
                                            conn.setRequestMethod("POST");
                                            conn.setDoInput(true);
                                            conn.setDoOutput(true);


                                            // For uid 42 the encoded body is
                                            // "action=clearstages&uid=42&mode=0&stage=36"; mode
                                            // "0" marks this as the stage-clear request, and each
                                            // value is percent-encoded by the builder.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode","0")
                                                    .appendQueryParameter("stage","36");

                                            String query = builder.build().getEncodedQuery();

                                            // Closing the writer also closes the connection's
                                            // output stream, completing the request body before
                                            // the response is read.
                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();


                                            // HttpURLConnection throws from getInputStream for
                                            // HTTP error statuses, so an error reply takes the
                                            // catch path and the method returns null.
                                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                                            StringBuilder stringBuilder = new StringBuilder();

                                            String line;

                                            // readLine strips line endings, so "\n" is re-added;
                                            // the trailing newline is harmless to the JSON parser.
                                            while ((line = bufferedReader.readLine()) != null) {
                                                stringBuilder.append(line).append("\n");
                                            }
                                            bufferedReader.close();
                                            return  stringBuilder.toString();

                                        }
                                        catch(IOException e){
                                            e.printStackTrace();

                                        }
                                        finally {
                                            // Runs after both the return in the try block and the
                                            // catch, so the connection is released on success and
                                            // on failure.
                                            if (conn != null) {
                                                conn.disconnect();
                                            }
                                        }
                                        return null;
                                    }
                                    // Runs on the UI thread with the body from fetchStage, or null
                                    // when the request failed.
                                    protected void handleResult(String result) {
                                        // The activity may have been destroyed while the request
                                        // was running; returning here avoids dismissing dialogs or
                                        // starting activities from a destroyed window.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // Dismissed before the null check so the spinner
                                            // closes on network errors as well as on parsed
                                            // replies.
                                            progressDialog.dismiss();
                                            // request failed, nothing to parse
                                            if (result == null) {
                                                Toast.makeText(Stage36.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The reply must be a JSON object with string-readable
                                            // "status", "data" and "stagestatus"; a missing key
                                            // throws JSONException and shows the toast.
                                            // "stagetime" is optional and stays null when absent.
                                            JSONObject mainObject =new JSONObject(result);
                                            String flag=mainObject.getString("status");
                                            String value=mainObject.getString("data");
                                            String stage_status=mainObject.getString("stagestatus");
                                            String stagetime=null;
                                            if(mainObject.has("stagetime"))
                                            {
                                                stagetime=mainObject.getString("stagetime");
                                            }
                                            if(mainObject.getString("status")!=null)
                                            {
                                                // Status 1 means "data" carries a nested JSON object
                                                // in string form; the nested object is parsed
                                                // separately just below.
                                                if(Integer.parseInt(flag)==1)
                                                {
                                                    // Each of amount, total_coin, clearstage, skipstage
                                                    // and pay must be present, or JSONException is
                                                    // thrown before anything is stored.
                                                    JSONObject insideObject=new JSONObject(value);
                                                    String balance=insideObject.getString("amount");
                                                    String totalCoin=insideObject.getString("total_coin");
                                                    String stage_clear=insideObject.getString("clearstage");
                                                    String stage_skip=insideObject.getString("skipstage");
                                                    String stage_pay=insideObject.getString("pay");



                                                    // Written under the same keys onCreate reads, so the
                                                    // next stage activity starts with the new balance
                                                    // and pay flag; apply() updates the in-memory values
                                                    // at once and writes to disk in the background.
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", balance);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",stage_clear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stage_pay);
                                                    editor.apply();

                                                    // stagestatus 1 moves on to Stage37. Any other
                                                    // number stores stagetime as REMTIME and returns to
                                                    // Main_Menu; when stagetime was absent, putString
                                                    // with null removes REMTIME.
                                                    if(Integer.parseInt(stage_status)==1)
                                                    {
                                                        Intent intent=new Intent(Stage36.this,Stage37.class);
                                                        startActivity(intent);
                                                        // The clear dialog is dismissed before finish() so
                                                        // its window does not outlive the activity.
                                                        dialog1.dismiss();
                                                        finish();
                                                    }
                                                    else
                                                    {
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editor1.apply();
                                                        Intent   intent=new Intent(Stage36.this,Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog1.dismiss();
                                                        finish();
                                                    }
                                                }
                                                else
                                                {
                                                    // A status other than 1 still moves on to Stage37,
                                                    // but without storing anything from the reply.
                                                    Intent intent=new Intent(Stage36.this,Stage37.class);
                                                    startActivity(intent);
                                                    dialog1.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage36.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // Started with no arguments, so fetchStage receives an empty
                                // array.
                                apiTask.execute();


                            }

                            // The remaining rewarded-video callbacks in this listener have empty
                            // bodies.
                            @Override
                            public void a() {

                            }

                            // When the video fails to load, this path still runs onRewarded, so
                            // the clear request goes out without a video; rewardItem is never
                            // read, so passing null is accepted.
                            @Override
                            public void onRewardedVideoAdFailedToLoad(int i) {
                                onRewarded(null);
                            }

                            @Override
                            public void b() {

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
                        });

                    }
                });
                // Sized after show(), as with the game-over dialog.
                dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView)findViewById(R.id.menuButton);
        // Returns to Main_Menu and finishes, so the puzzle state of this activity is dropped.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Stage36.this,Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        resetButton = (ImageView)findViewById(R.id.resetButton);
        // Calls reset() on the game view; unlike the game-over dialog's restart() call, no dialog
        // is involved.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jigsawLayout.reset();
            }
        });
        nextStageButton = (ImageView)findViewById(R.id.nextstage);
        // Skip path: the same rewarded-video flow as the clear dialog, but with no ten-second
        // wait, request mode "1", and no dialog to dismiss afterwards.
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the video if one is loaded; otherwise it only starts a load, so the player
                // has to press again once it is ready.
                if (rewardAd.isLoaded()) {
                    rewardAd.show();
                } else {
                    loadRewardedAd();
                }
                // Each press replaces the listener installed by an earlier press or by the clear
                // dialog.
                rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewarded(RewardItem rewardItem) {

                        // A new task per reward, since an AsyncTask instance cannot be executed
                        // twice.
                        apiTask=  new AsyncTask<String, String, String>() {

                            @Override
                            protected String doInBackground(String... strings) {
                                return fetchStage(strings);
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                handleResult(s);
                            }

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();

                                // The field is overwritten here, so handleResult dismisses the
                                // spinner of this request.
                                progressDialog = new ProgressDialog(Stage36.this,R.style.StyledDialog);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));

                                progressDialog.setCancelable(false);
                                progressDialog.show();

                            }

                            // Same POST as the clear path, with only the mode parameter changed;
                            // returns the body or null on IOException.
                            protected String fetchStage(String... arg0) {
                                HttpURLConnection conn = null;
                                try {

                                    String link = "https://www.stage-server.example/puzzle/";
                                    URL url = new URL(link);
                                    conn = (HttpURLConnection) url.openConnection();
                                    // Same limits as the clear path: 15 seconds to connect, 10
                                    // seconds per read.
                                    conn.setReadTimeout(10000 ); // milliseconds
                                    conn.setConnectTimeout(15000);
                                    conn.setRequestMethod("POST");
                                    conn.setDoInput(true);
                                    conn.setDoOutput(true);


                                    // For uid 42 the body is
                                    // "action=clearstages&uid=42&mode=1&stage=36"; mode "1" marks
                                    // the skip request.
                                    Uri.Builder builder = new Uri.Builder()
                                            .appendQueryParameter("action", "clearstages")
                                            .appendQueryParameter("uid", userId)
                                            .appendQueryParameter("mode","1")
                                            .appendQueryParameter("stage","36");

                                    String query = builder.build().getEncodedQuery();

                                    // Closing the writer finishes the request body before the
                                    // response stream is opened.
                                    OutputStream os = conn.getOutputStream();
                                    BufferedWriter writer = new BufferedWriter(
                                            new OutputStreamWriter(os, "UTF-8"));
                                    writer.write(query);
                                    writer.flush();
                                    writer.close();


                                    // Error statuses make getInputStream throw, which leads to the
                                    // null return.
                                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                                    StringBuilder stringBuilder = new StringBuilder();

                                    String line;

                                    while ((line = bufferedReader.readLine()) != null) {
                                        stringBuilder.append(line).append("\n");
                                    }
                                    bufferedReader.close();
                                    return  stringBuilder.toString();

                                }
                                catch(IOException e){
                                    e.printStackTrace();

                                }
                                finally {
                                    // Disconnects in every outcome, after the return value has
                                    // been computed.
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                }
                                return null;
                            }
                            // Same reply handling as the clear path, except for which keys are
                            // stored and that no dialog needs dismissing.
                            protected void handleResult(String result) {
                                // Skips all UI work if the activity was destroyed while the
                                // request ran.
                                if (isDestroyed()) {
                                    return;
                                }
                                try {
                                    // Closes the spinner before the null check so it also closes
                                    // on network errors.
                                    progressDialog.dismiss();
                                    // request failed, nothing to parse
                                    if (result == null) {
                                        Toast.makeText(Stage36.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // Missing "status", "data" or "stagestatus" throws
                                    // JSONException and shows the toast; "stagetime" is optional.
                                    JSONObject mainObject =new JSONObject(result);
                                    String flag=mainObject.getString("status");
                                    String value=mainObject.getString("data");
                                    String stage_status=mainObject.getString("stagestatus");
                                    String stagetime=null;
                                    if(mainObject.has("stagetime"))
                                    {
                                        stagetime=mainObject.getString("stagetime");
                                    }
                                    if(mainObject.getString("status")!=null)
                                    {
                                        if(Integer.parseInt(flag)==1)
                                        {
                                            // total_coin must still be present in the nested
                                            // object, or JSONException is thrown before anything
                                            // is stored.
                                            JSONObject insideObject=new JSONObject(value);
                                            String balance=insideObject.getString("amount");
                                            insideObject.getString("total_coin");
                                            String stage_clear=insideObject.getString("clearstage");
                                            String stage_skip=insideObject.getString("skipstage");
                                            String stage_pay=insideObject.getString("pay");




                                            // This path stores the balance, skip count, pay flag
                                            // and clear count; TOTAL_COIN keeps its previous
                                            // value.
                                            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                            editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", balance);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stage_skip);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stage_pay);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",stage_clear);
                                            editor.apply();
                                            // stagestatus 1 moves on to Stage37; otherwise the
                                            // remaining time is stored and the player returns to
                                            // Main_Menu.
                                            if(Integer.parseInt(stage_status)==1)
                                            {
                                                Intent intent=new Intent(Stage36.this,Stage37.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                            else
                                            {
                                                // With no "stagetime" in the reply, stagetime is
                                                // null and putString with null removes the REMTIME
                                                // key.
                                                SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                editor1.apply();
                                                Intent   intent=new Intent(Stage36.this,Main_Menu.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                        else
                                        {
                                            // A status other than 1 still moves on to Stage37
                                            // without updating preferences.
                                            Intent intent=new Intent(Stage36.this,Stage37.class);
                                            startActivity(intent);
                                            finish();

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(Stage36.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                }



                            }
                        };
                        // Started with no arguments; fetchStage ignores them.
                        apiTask.execute();
                    }

                    // The remaining callbacks of this listener have empty bodies.
                    @Override
                    public void a() {

                    }

                    // Unlike the clear dialog's listener, a failed load here does nothing, so no
                    // request is sent; a later press calls loadRewardedAd again.
                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {

                    }

                    @Override
                    public void b() {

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
                });

            }
        });
        // OPEN_APP is empty only before it has been stored; it is set to "yes" before the intro is
        // shown, so later creations of this activity skip the intro.
        if(openAppFlag.equals(""))
        {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            // The intro dialog fills the whole screen and can be closed only with its button,
            // since touch outside and the back key are disabled.
            final Dialog dialog1 = new Dialog(Stage36.this);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog1.setContentView(R.layout.intro);
            dialog1.setCanceledOnTouchOutside(false);  // OutSide Touch
            dialog1.setCancelable(false);    // Button Press
            dialog1.show();


            ImageView nextButton = (ImageView) dialog1.findViewById(R.id.btn);

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();

                }
            });
            // Sized after show() so the dialog covers the full width and height.
            dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }
    /**
     * Returning true makes the inflated menu_main items visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The action_settings item is consumed without doing anything; every other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Forwards the pause to the game view; the activity pauses whenever it is covered, for example
     * by DialogActivity or a video ad.
     */
    @Override
    protected void onPause() {
        super.onPause();
        jigsawLayout.pause();
    }
    /**
     * onResume also runs right after onCreate, so the game view receives resume() before any
     * pause().
     */
    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();
    }

    /**
     * Builds a fresh request with the video unit id from preferences; called at creation and
     * whenever a clear or skip press finds no video loaded.
     */
    private void loadRewardedAd() {
        rewardAd.loadAd(adIdVideo,
                new AdRequest.Builder().build());
    }



}
