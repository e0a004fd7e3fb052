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
import com.drasadex.puzzleplay.view18.Stage_176Image;
import com.drasadex.puzzleplay.view18.JigsawListener2;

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

public class Stage176 extends Activity {
    AdRequest adRequest;
    String adChoice;
    InterstitialAd interstitial;
    AsyncTask<String, String, String> task;
    private Stage_176Image jigsawLayout;
    private ProgressDialog progressDialog;
    private SharedPreferences preferences;
    String stagePay, userId, openApp;
    String bottomAdId, fullscreenAdId;
    String signupAmount;
    ImageView menuIcon;
    private TextView levelText, earnedText, timeText, stepText;
    private ImageView menuButton, resetButton, nextStageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage176_screen);

        preferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = preferences.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = preferences.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = preferences.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = preferences.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = preferences.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = preferences.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        jigsawLayout = findViewById(R.id.jigsawLayout);
        levelText = findViewById(R.id.level);
        stepText = findViewById(R.id.step);
        timeText = findViewById(R.id.time);
        earnedText = findViewById(R.id.earned);
        menuIcon = findViewById(R.id.menu);

        earnedText.setText(signupAmount);
        levelText.setText("176");

        RelativeLayout relativeLayout = findViewById(R.id.adMobView);
        AdView adView = new AdView(Stage176.this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        relativeLayout.addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Stage176.this, DialogActivity.class);
                startActivity(i);
            }
        });

        jigsawLayout.setImageListener(new JigsawListener2() {
            @Override
            public void onStepChanged(int step) {
                stepText.setText(step + "");
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time + "");
            }

            @Override
            public void onPuzzleSolved() {
                final Dialog dialog = new Dialog(Stage176.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                TextView coin = dialog.findViewById(R.id.coin_text);
                if(stagePay.equals("0")){
                    coin.setText("Earned 10 Coins from this question.");
                }
                else{
                    coin.setText("Earned 5 Coins from this question.");
                }

                final Button btn = dialog.findViewById(R.id.btn);

                final Button btndummy = dialog.findViewById(R.id.btndummy);

                LinearLayout linearLayout = dialog.findViewById(R.id.star);
                linearLayout.setVisibility(View.VISIBLE);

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
                    public void onClick(View v) {
                        interstitial = new InterstitialAd(Stage176.this);
                        interstitial.setAdUnitId(fullscreenAdId);
                        interstitial.loadAd(adRequest);
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                adChoice = "yes";
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                showAd();
                            }

                            @Override
                            public void b() {
                                adChoice = "no";
                            }

                            @Override
                            public void d() {
                                adChoice = "yes";
                            }

                            @Override
                            public void onAdClosed() {
                                // The stage is reported as cleared only once the ad was shown or failed to load
                                if (adChoice.equals("yes")) {
                                    task = new AsyncTask() {
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            progressDialog = new ProgressDialog(Stage176.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        @Override
                                        protected Object doInBackground(Object[] objects) {
                                            return sendClearStageRequest((String[]) objects);
                                        }

                                        @Override
                                        protected void onPostExecute(Object o) {
                                            handleResponse((String) o);
                                        }

                                        protected String sendClearStageRequest(String... strings) {
                                            HttpURLConnection httpURLConnection = null;
                                            try {
                                                URL url = new URL("https://www.game-server.example/puzzle/");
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
                                                        .appendQueryParameter("stage", "176");

                                                String query = builder.build().getEncodedQuery();
                                                OutputStream outputStream = httpURLConnection.getOutputStream();
                                                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                                bufferedWriter.write(query);
                                                bufferedWriter.flush();
                                                bufferedWriter.close();

                                                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                                StringBuilder response = new StringBuilder();
                                                String responseLine;
                                                while ((responseLine = bufferedReader.readLine()) != null) {
                                                    response.append(responseLine).append("\n");
                                                }
                                                bufferedReader.close();
                                                return response.toString();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (httpURLConnection != null) {
                                                    httpURLConnection.disconnect();
                                                }
                                            }
                                            return null;
                                        }

                                        protected void handleResponse(String data) {
                                            if (isDestroyed()) {
                                                return;
                                            }
                                            try {
                                                progressDialog.dismiss();
                                                if (data == null) {
                                                    Toast.makeText(Stage176.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                JSONObject jsonObject = new JSONObject(data);
                                                String status = jsonObject.getString("status");
                                                String resultData = jsonObject.getString("data");
                                                String stageStatus = jsonObject.getString("stagestatus");
                                                String stageTime = null;
                                                if (jsonObject.has("stagetime")) {
                                                    stageTime = jsonObject.getString("stagetime");
                                                }

                                                if (jsonObject.getString("status") != null) {
                                                    if (Integer.parseInt(status) == 1) {
                                                        JSONObject dataObject = new JSONObject(resultData);
                                                        String amount = dataObject.getString("amount");
                                                        String totalCoin = dataObject.getString("total_coin");
                                                        String clearStage = dataObject.getString("clearstage");
                                                        String skipStage = dataObject.getString("skipstage");
                                                        String stagePay = dataObject.getString("pay");

                                                        SharedPreferences preferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor = preferences.edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                        editor.apply();

                                                        if (Integer.parseInt(stageStatus) == 1) {
                                                            Intent intent = new Intent(Stage176.this, Stage179.class);
                                                            startActivity(intent);
                                                            dialog.dismiss();
                                                            finish();
                                                        } else {
                                                            SharedPreferences preferences2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                            SharedPreferences.Editor editor2 = preferences2.edit();
                                                            editor2.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                            editor2.apply();
                                                            Intent intent = new Intent(Stage176.this, Main_Menu.class);
                                                            startActivity(intent);
                                                            dialog.dismiss();
                                                            finish();
                                                        }
                                                    } else {
                                                        Intent intent = new Intent(Stage176.this, Stage179.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(Stage176.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    task.execute();
                                }
                            }
                        });
                    }
                });

                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(params);
            }

            @Override
            public void onGameOver() {
                final Dialog dialog = new Dialog(Stage176.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                final Button btn = dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawLayout.retry();
                    }
                });

                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(params);
            }
        });

        menuButton = findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage176.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jigsawLayout.reset();
            }
        });

        nextStageButton = findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitial = new InterstitialAd(Stage176.this);
                interstitial.setAdUnitId(fullscreenAdId);
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showAd();
                    }

                    @Override
                    public void b() {
                        adChoice = "no";
                    }

                    @Override
                    public void d() {
                        adChoice = "yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // The stage is reported as skipped only once the ad was shown
                        if (adChoice.equals("yes")) {
                            task = new AsyncTask() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage176.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                @Override
                                protected Object doInBackground(Object[] objects) {
                                    return sendClearStageRequest((String[]) objects);
                                }

                                @Override
                                protected void onPostExecute(Object o) {
                                    handleResponse((String) o);
                                }

                                protected String sendClearStageRequest(String... strings) {
                                    HttpURLConnection httpURLConnection = null;
                                    try {
                                        URL url = new URL("https://www.game-server.example/puzzle/");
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
                                                .appendQueryParameter("stage", "176");

                                        String query = builder.build().getEncodedQuery();
                                        OutputStream outputStream = httpURLConnection.getOutputStream();
                                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                        bufferedWriter.write(query);
                                        bufferedWriter.flush();
                                        bufferedWriter.close();

                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                        StringBuilder response = new StringBuilder();
                                        String responseLine;
                                        while ((responseLine = bufferedReader.readLine()) != null) {
                                            response.append(responseLine).append("\n");
                                        }
                                        bufferedReader.close();
                                        return response.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (httpURLConnection != null) {
                                            httpURLConnection.disconnect();
                                        }
                                    }
                                    return null;
                                }

                                protected void handleResponse(String data) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        if (data == null) {
                                            Toast.makeText(Stage176.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(data);
                                        String status = jsonObject.getString("status");
                                        String resultData = jsonObject.getString("data");
                                        String stageStatus = jsonObject.getString("stagestatus");
                                        String stageTime = null;
                                        if (jsonObject.has("stagetime")) {
                                            stageTime = jsonObject.getString("stagetime");
                                        }

                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject dataObject = new JSONObject(resultData);
                                                String amount = dataObject.getString("amount");
                                                dataObject.getString("total_coin");
                                                String clearStage = dataObject.getString("clearstage");
                                                String skipStage = dataObject.getString("skipstage");
                                                String stagePay = dataObject.getString("pay");

                                                SharedPreferences preferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                SharedPreferences.Editor editor = preferences.edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
                                                editor.apply();

                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage176.this, Stage179.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences preferences2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
                                                    SharedPreferences.Editor editor2 = preferences2.edit();
                                                    editor2.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor2.apply();
                                                    Intent intent = new Intent(Stage176.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                Intent intent = new Intent(Stage176.this, Stage179.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage176.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            task.execute();
                        }
                    }
                });
            }
        });

        if (openApp.equals("")) {
            SharedPreferences preferences1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = preferences1.edit();
            editor1.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor1.apply();

            final Dialog dialog = new Dialog(Stage176.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView button = dialog.findViewById(R.id.btn);
            button.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
               dialog.dismiss();
              }
          });

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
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

        //noinspection SimplifiableIfStatement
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

    private void showAd() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
