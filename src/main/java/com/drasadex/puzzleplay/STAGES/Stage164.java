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
import com.drasadex.puzzleplay.view17.Stage_164Image;
import com.drasadex.puzzleplay.view17.ImageListener;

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

@SuppressWarnings("deprecation")
public class Stage164 extends Activity  {


    ImageView menuIcon;
    private Stage_164Image jigsawLayout;
    private TextView levelText, stepText, timeText, earnedText;
    private ImageView nextStageButton;
    private ProgressDialog progressDialog;
    AsyncTask<String, String, String> requestTask;
    String userId,signupAmount;
    private SharedPreferences prefs;
    String adIdBottom, adIdFullscreen, openApp, adIdVideo,stagePay;
    private RewardedVideoAd rewardedAd;
    AdRequest adRequest;
    private ImageView menuButton,resetButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage164_screen);

        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        adIdBottom = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        adIdFullscreen = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        adIdVideo = prefs.getString("play2earn.SHARED_PREFS.AD_ID_VIDEO", "");
        jigsawLayout = (Stage_164Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView)findViewById(R.id.level);
        stepText = (TextView)findViewById(R.id.step);
        timeText = (TextView)findViewById(R.id.time);
        earnedText = (TextView)findViewById(R.id.earned);
        menuIcon = (ImageView)findViewById(R.id.menu);

        earnedText.setText(signupAmount);
        levelText.setText("164");
        View adContainer = (View) findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(adIdBottom);
        ((RelativeLayout) adContainer).addView(adView);

        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        loadRewardedAd();

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Stage164.this, DialogActivity.class);
                startActivity(intent);

            }
        });

        jigsawLayout.setImageListener(new ImageListener() {
            @Override
            public void onPuzzleSolved() {

                final Dialog dialog = new Dialog(Stage164.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView text = (TextView) dialog.findViewById(R.id.coin_text);
                if (stagePay.equals("0")) {
                    text.setText("Earned 10 Coins from this question.");
                } else {

                    text.setText("Earned 5 Coins from this question.");
                }
                final Button btn = (Button) dialog.findViewById(R.id.btn);
                final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);

                // The continue button only appears after a 10 second countdown
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btndummy.setVisibility(View.GONE);
                    }
                }.start();


                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (rewardedAd.isLoaded()) {
                            rewardedAd.show();
                        } else {
                            loadRewardedAd();
                        }

                        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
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
                            public void d() {

                            }

                            @Override
                            public void e() {

                            }

                            @Override
                            public void f() {

                            }

                            // The stage is reported as cleared only once the video reward is granted or the video fails to load
                            @Override
                            public void onRewarded(RewardItem rewardItem) {

                                requestTask = new AsyncTask<String, String, String>() {
                                    protected void onPreExecute() {
                                        super.onPreExecute();


                                        progressDialog = new ProgressDialog(Stage164.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground(String... params) {
                                        String data = postRequest(params);
                                        return data;
                                    }

                                    @Override
                                    protected void onPostExecute(String response) {
                                        handleResponse(response);
                                    }

                                    protected String postRequest(String... data) {
                                        String responseData = null;
                                        HttpURLConnection httpURLConnection = null;
                                        try {
                                            URL url = new URL("https://www.puzzle-server.example/puzzle/");
                                            httpURLConnection = (HttpURLConnection) url.openConnection();
                                            httpURLConnection.setReadTimeout(10000);
                                            httpURLConnection.setConnectTimeout(15000);
                                            httpURLConnection.setRequestMethod("POST");
                                            httpURLConnection.setDoInput(true);
                                            httpURLConnection.setDoOutput(true);
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "164");

                                            String query = builder.build().getEncodedQuery();

                                            OutputStream outputStream = httpURLConnection.getOutputStream();
                                            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                            bufferedWriter.write(query);
                                            bufferedWriter.flush();
                                            bufferedWriter.close();
                                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                            StringBuilder stringBuilder = new StringBuilder();
                                            String line;
                                            while ((line = bufferedReader.readLine()) != null) {
                                                stringBuilder.append(line).append("\n");
                                            }
                                            bufferedReader.close();
                                            responseData = stringBuilder.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();

                                        } finally {
                                            if (httpURLConnection != null) {
                                                httpURLConnection.disconnect();
                                            }
                                        }
                                        return responseData;
                                    }

                                    protected void handleResponse(String response) {
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {

                                            progressDialog.dismiss();

                                            if (response == null) {
                                                Toast.makeText(Stage164.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            JSONObject jsonObject = new JSONObject(response);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stagestatus = jsonObject.getString("stagestatus");
                                            String stageTime = null;
                                            if (jsonObject.has("stagetime")) {
                                                stageTime = jsonObject.getString("stagetime");
                                            }

                                            if (jsonObject.getString("status") != null) {
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject jsonObject1 = new JSONObject(data);
                                                    String amount = jsonObject1.getString("amount");
                                                    String totalCoin = jsonObject1.getString("total_coin");
                                                    String stageClear = jsonObject1.getString("clearstage");
                                                    String stageSkip = jsonObject1.getString("skipstage");
                                                    String stagePay = jsonObject1.getString("pay");
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                    editor.apply();

                                                    if (Integer.parseInt(stagestatus) == 1) {

                                                        Intent intent = new Intent(Stage164.this, Stage166.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {
                                                        SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                        editor1.apply();
                                                        Intent intent = new Intent(Stage164.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else {
                                                    Intent intent = new Intent(Stage164.this, Stage166.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();
                                                }

                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(Stage164.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                requestTask.execute();
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int i) {
                                onRewarded(null);
                            }
                        });
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            @Override
            public void onMoveCountChanged(int moves) {
                stepText.setText(""+moves);
            }
            @Override
            public void onTimeChanged(int secs) {
                timeText.setText(""+secs);
            }
            @Override
            public void onGameOver() {

                final Dialog dialog = new Dialog(Stage164.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button okay = (Button) dialog.findViewById(R.id.btn);

                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawLayout.restartGame();
                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton =(ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Stage164.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                jigsawLayout.resetPuzzle();
            }
        });

        nextStageButton = (ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                } else {
                    loadRewardedAd();
                }

                rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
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
                    public void d() {

                    }

                    @Override
                    public void e() {

                    }

                    @Override
                    public void f() {

                    }

                    // Skipping the stage is reported only once the video reward is granted
                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        requestTask = new AsyncTask<String, String, String>() {
                            protected void onPreExecute() {
                                super.onPreExecute();

                                progressDialog = new ProgressDialog(Stage164.this, R.style.StyledDialog);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            }

                            @Override
                            protected String doInBackground(String... params) {
                                String data = postRequest(params);
                                return data;
                            }

                            @Override
                            protected void onPostExecute(String response) {
                                handleResponse(response);
                            }

                            protected String postRequest(String... data) {
                                String responseData = null;
                                HttpURLConnection httpURLConnection = null;
                                try {
                                    URL url = new URL("https://www.puzzle-server.example/puzzle/");
                                    httpURLConnection = (HttpURLConnection) url.openConnection();
                                    httpURLConnection.setReadTimeout(10000);
                                    httpURLConnection.setConnectTimeout(15000);
                                    httpURLConnection.setRequestMethod("POST");
                                    httpURLConnection.setDoInput(true);
                                    httpURLConnection.setDoOutput(true);
                                    Uri.Builder builder = new Uri.Builder()
                                            .appendQueryParameter("action", "clearstages")
                                            .appendQueryParameter("uid", userId)
                                            .appendQueryParameter("mode", "1")
                                            .appendQueryParameter("stage", "164");
                                    String query = builder.build().getEncodedQuery();

                                    OutputStream outputStream = httpURLConnection.getOutputStream();
                                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                    bufferedWriter.write(query);
                                    bufferedWriter.flush();
                                    bufferedWriter.close();
                                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                    StringBuilder stringBuilder = new StringBuilder();
                                    String line;
                                    while ((line = bufferedReader.readLine()) != null) {
                                        stringBuilder.append(line).append("\n");
                                    }
                                    bufferedReader.close();
                                    responseData = stringBuilder.toString();
                                } catch (IOException e) {
                                    e.printStackTrace();

                                } finally {
                                    if (httpURLConnection != null) {
                                        httpURLConnection.disconnect();
                                    }
                                }
                                return responseData;
                            }

                            protected void handleResponse(String response) {
                                if (isDestroyed()) {
                                    return;
                                }
                                try {

                                    progressDialog.dismiss();

                                    if (response == null) {
                                        Toast.makeText(Stage164.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    String data = jsonObject.getString("data");

                                    String stagestatus = jsonObject.getString("stagestatus");
                                    String stageTime = null;
                                    if (jsonObject.has("stagetime")) {
                                        stageTime = jsonObject.getString("stagetime");
                                    }
                                    if (jsonObject.getString("status") != null) {
                                        if (Integer.parseInt(status) == 1) {
                                            String amount, totalCoin, stageClear, stageSkip, stagePay;

                                            JSONObject jsonObject1 = new JSONObject(data);
                                            amount = jsonObject1.getString("amount");
                                            totalCoin = jsonObject1.getString("total_coin");
                                            stageClear = jsonObject1.getString("clearstage");
                                            stageSkip = jsonObject1.getString("skipstage");
                                            stagePay = jsonObject1.getString("pay");
                                            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                            editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                            editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                            editor.apply();
                                            if (Integer.parseInt(stagestatus) == 1) {

                                                Intent intent = new Intent(Stage164.this, Stage166.class);
                                                startActivity(intent);
                                                finish();
                                            } else {

                                                SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                editor1.apply();

                                                Intent intent = new Intent(Stage164.this, Main_Menu.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        } else {
                                            Intent intent = new Intent(Stage164.this, Stage166.class);
                                            startActivity(intent);
                                            finish();
                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(Stage164.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                }
                            }
                        };
                        requestTask.execute();
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {

                    }
                });
            }
        });


        // Show the intro dialog only on the first launch
        if (openApp.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();

            final Dialog d = new Dialog(Stage164.this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.intro);
            d.setCanceledOnTouchOutside(false);
            d.setCancelable(false);
            d.show();

            ImageView imageView =(ImageView) d.findViewById(R.id.btn);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d.dismiss();
                }
            });
            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();
    }


    private void loadRewardedAd() {
        rewardedAd.loadAd(adIdVideo,
                new AdRequest.Builder().build());
    }
}
