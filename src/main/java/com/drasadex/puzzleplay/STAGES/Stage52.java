/*
 * Runs puzzle stage 52: a Stage_52Image jigsaw view reports moves, time, a clear and a game over
 * through a JigsawListener, and this activity shows them in header text views and dialogs.
 * Clearing the puzzle, or pressing the next-stage button, goes through a rewarded video. Its
 * reward callback starts a background POST that records the stage for the stored user id, parses
 * the JSON reply, writes coin and stage counters to the shared preferences file, and then opens
 * Stage55 or the main menu. A banner ad, a first-run intro dialog and pause/resume forwarding to
 * the puzzle view complete the screen.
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
import com.drasadex.puzzleplay.view6.JigsawListener;
import com.drasadex.puzzleplay.view6.Stage_52Image;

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

public class Stage52 extends Activity {
    private SharedPreferences preferences;
    /**
     * Copies of preference strings read once in onCreate. Each is an empty string when its key has
     * never been saved. None of them is refreshed after a server reply rewrites the preferences,
     * so this instance keeps the values it started with.
     */
    String openAppFlag,userId,signupAmount,adIdBottom,adIdFullscreen,adIdVideo,stagePay;
    /**
     * Shared by both request tasks. Each onPreExecute replaces it with a new spinner, and
     * onPostExecute dismisses whichever spinner is current.
     */
    private ProgressDialog progressDialog;
    /**
     * Single rewarded-video instance for the activity. Both buttons attach their own listener to
     * it, so the listener set by the most recent press decides what a reward does.
     */
    private RewardedVideoAd rewardedAd;
    //Image Game
    private Stage_52Image jigsawView;
    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    ImageView menuIcon;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStageButton;
    /**
     * Holds the most recently started server request. Each reward callback assigns a fresh task
     * here just before executing it.
     */
    AsyncTask<String, String, String> requestTask;
    //adMob
    AdRequest adRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.stage52_screen);
        // All reads and writes in this class use this same private preferences file name.
        preferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openAppFlag = preferences.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = preferences.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = preferences.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        adIdBottom = preferences.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        adIdFullscreen = preferences.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = preferences.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        adIdVideo = preferences.getString("play2earn.SHARED_PREFS.AD_ID_VIDEO", "");
        //Image Game
        jigsawView = (Stage_52Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows the stored amount exactly as saved, so the field is blank until a reply has
        // written SIGNUP_AMOUNT.
        earnedText.setText(signupAmount);
        levelText.setText("52");
        //adMob
        View adMobContainer = (View) findViewById(R.id.adMobView);
        // The banner is built in code and added to the adMobView container. The cast below
        // requires that container to be a RelativeLayout.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        // The ad unit id comes from preferences and must be set before loadAd is called.
        adView.setAdUnitId(adIdBottom);
        ((RelativeLayout) adMobContainer).addView(adView);
        adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        //Video
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        loadRewardedAd();
        //Image Game
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DialogActivity on top of this stage without finishing it, so the puzzle
                // stays underneath.
                Intent dlg = new Intent(Stage52.this, DialogActivity.class);
                startActivity(dlg);
            }
        });
        //Image Game
        jigsawView.setImageListener(new JigsawListener() {
            @Override
            public void onGameCleared() {
                // The clear dialog has no title, is transparent, and cannot be cancelled by touch
                // or back, so its button is the only way forward.
                final Dialog dialog = new Dialog(Stage52.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView coin_text=(TextView)dialog.findViewById(R.id.coin_text);
                // Only the exact string "0" gives the 10-coin text. Any other value, including an
                // empty one, shows the 5-coin text.
                if(stagePay.equals("0")){
                    coin_text.setText("Earned 10 Coins from this question.");}
                else {coin_text.setText("Earned 5 Coins from this question.");}
                final Button btn=(Button)dialog.findViewById(R.id.btn);
                final Button btndummy=(Button)dialog.findViewById(R.id.btndummy);
                // Locks the continue button for 10 seconds. Ticks come about once a second and
                // integer division drops the remainder, so 4,500 ms left shows "Wait for: 4".
                // onFinish then swaps the countdown placeholder for the real button.
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }
                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();
                btn.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View view){
                        // Plays the ad only if one is loaded. Otherwise this press just starts a
                        // new load and nothing plays. The listener is attached after this call.
                        if(rewardedAd.isLoaded()){rewardedAd.show();}
                        else {loadRewardedAd();}
                        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {                           @Override
                            public void a() {

                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int i) {
                                onRewarded(null);
                            }

                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                requestTask= new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // The non-cancelable spinner blocks the screen until
                                        // onPostExecute dismisses it.
                                        progressDialog = new ProgressDialog(Stage52.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }
                                    @Override
                                    protected String doInBackground(String... params) {
                                        // Stays null whenever an IOException occurs, and
                                        // onPostExecute treats null as a network error.
                                        String result = null;
                                        HttpURLConnection httpConnectionObject = null;
                                        try {
                                            URL url = new URL("https://www.puzzle-api.example/puzzle/");
                                            httpConnectionObject = (HttpURLConnection) url.openConnection();
                                            // A connect that takes longer than 15 s, or a read gap
                                            // longer than 10 s, raises an IOException, so result
                                            // stays null.
                                            httpConnectionObject.setReadTimeout(10000);
                                            httpConnectionObject.setConnectTimeout(15000);
                                            httpConnectionObject.setRequestMethod("POST");
                                            httpConnectionObject.setDoInput(true);
                                            httpConnectionObject.setDoOutput(true);
                                            // Builds the form body. The stage is fixed at "52",
                                            // and this clear path sends mode "0" while the
                                            // next-stage path sends "1". getEncodedQuery returns
                                            // the parameters URL-encoded, e.g.
                                            // "action=clearstages&uid=…&mode=0&stage=52".
                                            Uri.Builder builderObject = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "52");
                                            String queryString = builderObject.build().getEncodedQuery();
                                            // The body must be written and closed before
                                            // getInputStream is called, because reading the
                                            // response sends the request.
                                            OutputStream os = httpConnectionObject.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(queryString);
                                            writer.flush();
                                            writer.close();
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(httpConnectionObject.getInputStream()));
                                            StringBuilder sb = new StringBuilder();String line = null;
                                            // Each line is re-joined with a newline. The trailing
                                            // whitespace does not affect JSONObject parsing.
                                            while ((line = reader.readLine()) != null) {sb.append(line).append("\n");}
                                            reader.close();
                                            result = sb.toString();
                                        } catch (IOException e) {e.printStackTrace();} finally {
                                            // Disconnecting in finally releases the connection on
                                            // both success and failure.
                                            if (httpConnectionObject != null) {
                                                httpConnectionObject.disconnect();
                                            }
                                        }
                                        return result;
                                    }
                                    protected void onPostExecute(String jsonObjectString) {
                                        // The activity can be destroyed while the request runs.
                                        // Touching dialogs or starting activities after that point
                                        // is skipped.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try{
                                            // The spinner is dismissed first so it disappears on
                                            // every outcome, including the null and parse-error
                                            // cases below.
                                            progressDialog.dismiss();
                                            // request failed, nothing to parse
                                            if (jsonObjectString == null) {
                                                Toast.makeText(Stage52.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // Expected reply: string fields status, data and
                                            // stagestatus, plus an optional stagetime. data is
                                            // itself JSON text and is parsed again below. A
                                            // missing required key throws JSONException and ends
                                            // in the toast at the bottom.
                                            JSONObject jsonObject = new JSONObject(jsonObjectString);
                                            String status=jsonObject.getString("status");
                                            String data=jsonObject.getString("data");
                                            String stagestatus=jsonObject.getString("stagestatus");
                                            String remtime=null;if(jsonObject.has("stagetime")){remtime=jsonObject.getString("stagetime");}
                                            if(jsonObject.getString("status")!=null){
                                                // Status 1 saves the counters from data. Any other
                                                // status skips saving and goes straight to Stage55.
                                                if (Integer.parseInt(status)==1){
                                                    JSONObject jdata = new JSONObject (data);
                                                    String amount=jdata.getString("amount");
                                                    String totalcoin=jdata.getString("total_coin");
                                                    String clearstage=jdata.getString("clearstage");
                                                    String skipstage=jdata.getString("skipstage");
                                                    String stagepay=jdata.getString("pay");
                                                    SharedPreferences sp=getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = sp.edit();
                                                    // Unlike the next-stage path, this path also stores
                                                    // total_coin under TOTAL_COIN.
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN",totalcoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY",stagepay);
                                                    editor.apply();
                                                    // stagestatus 1 moves on to Stage55. Any other value
                                                    // stores stagetime as REMTIME, which is null if the
                                                    // reply lacked stagetime, and returns to the main
                                                    // menu.
                                                    if(Integer.parseInt(stagestatus)==1){
                                                        Intent Intent53 = new Intent(Stage52.this, Stage55.class);
                                                        startActivity(Intent53);
                                                        // The clear dialog is dismissed before finish on
                                                        // every exit, so its window closes along with the
                                                        // activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                    else{
                                                        SharedPreferences sp1=getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor1 = sp1.edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME",remtime);
                                                        editor1.apply();
                                                        Intent DoneToday = new Intent(Stage52.this, Main_Menu.class);
                                                        startActivity(DoneToday);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                }
                                                else{
                                                    // A non-1 status still advances, but leaves every
                                                    // preference unchanged.
                                                    Intent Intent53 = new Intent(Stage52.this, Stage55.class);
                                                    startActivity(Intent53);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        }catch(JSONException e){
                                            e.printStackTrace();
                                            // On a malformed reply the clear dialog stays open
                                            // with its button visible, so another press repeats
                                            // the ad and the request.
                                            Toast.makeText(Stage52.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                requestTask.execute();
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
                // Size changes are applied after show: full width, with height fitted to the
                // content.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
            }

            @Override
            public void onStepChanged(int moveNum) {
                // Mirrors the move count reported by the puzzle view as plain text.
                stepText.setText(moveNum + "");
            }

            @Override
            public void onTimeChanged(int timeStep) {
                // Mirrors the time value reported by the puzzle view as plain text.
                timeText.setText(timeStep + "");
            }

            @Override
            public void onGameOver() {
                // Game-over dialog with the same non-cancelable styling. Its single button is the
                // only way back to the puzzle.
                final Dialog dialog = new Dialog(Stage52.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btn=(Button)dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View view){
                        dialog.dismiss();
                        // Dismisses the dialog first, then asks the puzzle view to restart.
                        jigsawView.restartGame();
                    }});
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
            }
        });
        //Image Game
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main menu and finishes this stage, so Back does not return to it.
                Intent Main_Menu = new Intent(Stage52.this, Main_Menu.class);
                startActivity(Main_Menu);
                finish();
            }

        });
        //Image Game
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the view's resetGame. The game-over button uses restartGame
                // instead.
                jigsawView.resetGame();
            }
        });
        nextStageButton=(ImageView)findViewById(R.id.nextstage);
        // Lets the player move past the puzzle via a rewarded video. It uses the same request as a
        // clear, but with mode "1", no wait timer and no dialog to dismiss.
        nextStageButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
            if(rewardedAd.isLoaded()){rewardedAd.show();}
            else {loadRewardedAd();}
            rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {                           @Override
            public void a() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                requestTask= new AsyncTask<String, String, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        progressDialog = new ProgressDialog(Stage52.this,R.style.StyledDialog);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                    @Override
                    protected String doInBackground(String... params) {
                        String result = null;
                        HttpURLConnection httpConnectionObject = null;
                        try {
                            URL url = new URL("https://www.puzzle-api.example/puzzle/");
                            httpConnectionObject = (HttpURLConnection) url.openConnection();
                            httpConnectionObject.setReadTimeout(10000);
                            httpConnectionObject.setConnectTimeout(15000);

                            httpConnectionObject.setRequestMethod("POST");
                            httpConnectionObject.setDoInput(true);
                            httpConnectionObject.setDoOutput(true);

                            // Identical to the clear request except that mode is "1".
                            Uri.Builder builderObject = new Uri.Builder()
                                    .appendQueryParameter("action", "clearstages")
                                    .appendQueryParameter("uid", userId)
                                    .appendQueryParameter("mode", "1")
                                    .appendQueryParameter("stage", "52");
                            String queryString = builderObject.build().getEncodedQuery();
                            OutputStream os = httpConnectionObject.getOutputStream();
                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                            writer.write(queryString);
                            writer.flush();
                            writer.close();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(httpConnectionObject.getInputStream()));
                            StringBuilder sb = new StringBuilder();String line = null;
                            while ((line = reader.readLine()) != null) {sb.append(line).append("\n");}
                            reader.close();
                            result = sb.toString();
                        } catch (IOException e) {e.printStackTrace();} finally {
                            if (httpConnectionObject != null) {
                                httpConnectionObject.disconnect();
                            }
                        }
                        return result;
                    }
                    protected void onPostExecute(String jsonObjectString) {
                        if (isDestroyed()) {
                            return;
                        }
                        try{
                            progressDialog.dismiss();
                            // request failed, nothing to parse
                            if (jsonObjectString == null) {
                                Toast.makeText(Stage52.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(jsonObjectString);
                            String status=jsonObject.getString("status");
                            String data=jsonObject.getString("data");
                            String stagestatus=jsonObject.getString("stagestatus");
                            String stagetime=null;if(jsonObject.has("stagetime")){stagetime=jsonObject.getString("stagetime") ;}
                            if(jsonObject.getString("status")!=null){
                                if (Integer.parseInt(status)==1){
                                    JSONObject jdata = new JSONObject (data);
                                    String amount=jdata.getString("amount");
                                    String totalcoin=jdata.getString("total_coin");
                                    String clearstage=jdata.getString("clearstage");
                                    String skipstage=jdata.getString("skipstage");
                                    String stagepay=jdata.getString("pay");
                                    SharedPreferences sp=getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    // Writes four of the five counters. total_coin is read but not
                                    // stored on this path.
                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY",stagepay);
                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
                                    editor.apply();
                                    // Same branching as the clear path: 1 goes to Stage55, and
                                    // anything else saves stagetime as REMTIME and opens the main
                                    // menu.
                                    if(Integer.parseInt(stagestatus)==1){
                                        Intent Intent53 = new Intent(Stage52.this, Stage55.class);
                                        startActivity(Intent53);
                                        finish();
                                    }
                                    else{
                                        SharedPreferences sp1=getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                        SharedPreferences.Editor editor1 = sp1.edit();
                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME",stagetime);
                                        editor1.apply();
                                        Intent DoneToday = new Intent(Stage52.this, Main_Menu.class);
                                        startActivity(DoneToday);
                                        finish();
                                    }
                                }
                                else{
                                    // Status not 1 advances to Stage55 without saving anything.
                                    Intent Intent53 = new Intent(Stage52.this, Stage55.class);
                                    startActivity(Intent53);
                                    finish();
                                }
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                            // Nothing is navigated on a bad reply, so the player stays on the
                            // stage and can press again.
                            Toast.makeText(Stage52.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                };
               requestTask.execute();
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
        // An empty OPEN_APP value means the key was never saved. Writing "yes" before showing the
        // intro means it only appears while that key is missing.
        if (openAppFlag.equals("")) {
            SharedPreferences sp=getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editor.apply();
            // The intro dialog fills the screen (MATCH_PARENT for both sides below), cannot be
            // cancelled, and closes only through its button.
            final Dialog introDialog = new Dialog(this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);
            introDialog.show();
            ImageView btn=(ImageView) introDialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    introDialog.dismiss();
                }});
            WindowManager.LayoutParams params = introDialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            introDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        }}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed with no action. Every other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle view whenever the activity pauses, including while the ad or
        // DialogActivity covers it.
        jigsawView.pauseGame();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The counterpart of onPause: resumes the puzzle view each time the activity returns to
        // the foreground.
        jigsawView.resumeGame();
    }
    private void loadRewardedAd() {
        // Loads a video for the stored unit id. It is called once at startup and again whenever a
        // button press finds no loaded ad, so a video is usually ready for the next press.
        rewardedAd.loadAd(adIdVideo,
                new AdRequest.Builder().build());
    }
}
