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
import com.drasadex.puzzleplay.view17.PuzzleListener;
import com.drasadex.puzzleplay.view17.Stage_166Image;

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

public class Stage166 extends Activity {



    String openApp;
    private SharedPreferences prefs;
    String userId;
    String signupAmount;

    String fullscreenAdId;
    String bottomAdId;
    private ProgressDialog progressDialog;

    private Stage_166Image jigsawLayout;

    private TextView levelText;
    private TextView stepText;
    private TextView timeText;
    private TextView earnedText;

    ImageView menuIcon;

    AdRequest adRequest;
    InterstitialAd interstitialAd;

    String adCompleted;

    AsyncTask<String, String, String> clearTask;

    private ImageView  menuButton;
    private ImageView  resetButton;
    private ImageView  nextStageButton;
    String stagePay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.stage166_screen);

        prefs = getSharedPreferences("play2earn" + ".SHARED_PREFS", Context.MODE_PRIVATE);

        openApp = prefs.getString("play2earn" + ".SHARED_PREFS." + "OPEN_APP", "");


        userId = prefs.getString("play2earn" + ".SHARED_PREFS." + "U_ID", "");

        signupAmount = prefs.getString("play2earn" + ".SHARED_PREFS." + "SIGNUP_AMOUNT", "");

        bottomAdId = prefs.getString("play2earn" + ".SHARED_PREFS." + "AD_ID_BOTTOM", "");

        fullscreenAdId = prefs.getString("play2earn" + ".SHARED_PREFS." + "AD_ID_FULLSCREEN", "");

        stagePay = prefs.getString("play2earn" + ".SHARED_PREFS." + "STAGE_PAY", "");



        jigsawLayout = (Stage_166Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);

        earnedText = (TextView) findViewById(R.id.earned);

        menuIcon = (ImageView) findViewById(R.id.menu);

        earnedText.setText(signupAmount);

        levelText.setText("166");

        View adContainer = findViewById(R.id.adMobView);
        AdView mAdView = new AdView(Stage166.this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(bottomAdId);

        ((RelativeLayout)adContainer).addView(mAdView);

        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {




                Intent i = new Intent(Stage166.this, DialogActivity.class);

                startActivity(i);

            }
        });

        jigsawLayout.setImageListener(new PuzzleListener() {


            @Override
            public void onPuzzleComplete() {

                final Dialog dialog = new Dialog(Stage166.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);

                if (stagePay.equals("0")) {
                    coinText.setText("Earned 10 Coins from this question.");
                }
                else {
                    coinText.setText("Earned 5 Coins from this question.");
                }



                final Button continueButton = (Button) dialog.findViewById(R.id.btn);

                final Button waitButton = (Button) dialog.findViewById(R.id.btndummy);


                // The continue button only shows after a ten second wait.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        waitButton.setText("Wait for: "+millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        continueButton.setVisibility(View.VISIBLE);
                        waitButton.setVisibility(View.GONE);
                    }
                }.start();


                continueButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {


                        interstitialAd = new InterstitialAd(Stage166.this);

                        interstitialAd.setAdUnitId(fullscreenAdId);

                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                            }

                            @Override
                            public void d() {
                            }

                            @Override
                            public void onAdClosed() {

                                clearTask = new AsyncTask() {
                                    @Override


                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        progressDialog = new ProgressDialog(Stage166.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);

                                        progressDialog.show();
                                    }

                                    protected String doInBackground(Object[] params) {
                                        return requestStages((String[])params);
                                    }
                                    protected void onPostExecute(Object result) {
                                        handleResult((String)result);
                                    }

                                    protected String requestStages(String... params){

                                        URL url = null;
                                        String result = null;
                                        String inputLine;
                                        HttpURLConnection connection = null;
                                        try{

                                            url = new URL("https://www.stageserver.example/puzzle/");

                                            connection = (HttpURLConnection)url.openConnection();
                                            connection.setReadTimeout(10000);
                                            connection.setConnectTimeout(15000);
                                            connection.setRequestMethod("POST");
                                            connection.setDoInput(true);
                                            connection.setDoOutput(true);


                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "166");
                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = connection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream()));

                                            StringBuilder stringBuilder = new StringBuilder();

                                            while ((inputLine = reader.readLine()) != null) {
                                                stringBuilder.append(inputLine).append("\n");
                                            }
                                            reader.close();

                                            result = stringBuilder.toString();
                                        }
                                        catch(IOException e){
                                            e.printStackTrace();
                                        }
                                        finally {
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }
                                        return result;
                                    }

                                    protected void handleResult(String result){
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try{



                                            progressDialog.dismiss();
                                            if (result == null) {
                                                Toast.makeText(Stage166.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            JSONObject responseObject = new JSONObject(result);

                                            String status = responseObject.getString("status");

                                            String data = responseObject.getString("data");

                                            String stageStatus = responseObject.getString("stagestatus");

                                            String remTime = null;

                                            if (responseObject.has("stagetime")) {

                                                remTime = responseObject.getString("stagetime");
                                            }


                                            if (responseObject.getString("status")!= null){

                                                if (Integer.parseInt(status) == 1){


                                                    JSONObject jsonObject2 = new JSONObject(data);

                                                    String amount = jsonObject2.getString("amount");
                                                    String totalCoin = jsonObject2.getString("total_coin");
                                                    String clearstage = jsonObject2.getString("clearstage");
                                                    String skipstage = jsonObject2.getString("skipstage");
                                                    String pay = jsonObject2.getString("pay");


                                                    SharedPreferences.Editor editor1 = getSharedPreferences("play2earn" + ".SHARED_PREFS", Context.MODE_PRIVATE).edit();

                                                    editor1.putString("play2earn" + ".SHARED_PREFS." + "SIGNUP_AMOUNT", amount);
                                                    editor1.putString("play2earn" + ".SHARED_PREFS." + "TOTAL_COIN", totalCoin);
                                                    editor1.putString("play2earn" + ".SHARED_PREFS." + "STAGE_CLEAR", clearstage);
                                                    editor1.putString("play2earn" + ".SHARED_PREFS." + "STAGE_SKIP", skipstage);
                                                    editor1.putString("play2earn" + ".SHARED_PREFS." + "STAGE_PAY", pay);
                                                    editor1.apply();


                                                    if (Integer.parseInt(stageStatus) == 1) {

                                                        Intent i = new Intent(Stage166.this, Stage170.class);

                                                        startActivity(i);
                                                        dialog.dismiss();
                                                        finish();
                                                    }

                                                    else {


                                                        SharedPreferences.Editor editor3 = getSharedPreferences("play2earn" + ".SHARED_PREFS", Context.MODE_PRIVATE).edit();

                                                        editor3.putString("play2earn" + ".SHARED_PREFS." + "REMTIME", remTime);
                                                        editor3.apply();

                                                        Intent i = new Intent(Stage166.this, Main_Menu.class);

                                                        startActivity(i);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                }
                                                else {


                                                    Intent i = new Intent(Stage166.this, Stage170.class);

                                                    startActivity(i);
                                                    dialog.dismiss();
                                                    finish();
                                                }


                                            }
                                        }
                                        catch (JSONException e){
                                            e.printStackTrace();
                                            Toast.makeText(Stage166.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                clearTask.execute();


                            }
                        });

                    }
                });


                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int step) {
                stepText.setText(step+"");
            }

            @Override
            public void onTimeChanged(int time) {
                timeText.setText(time+"");
            }

            @Override
            public void onGameOver() {

                final Dialog dialog = new Dialog(Stage166.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btnProceed = (Button) dialog.findViewById(R.id.btn);
                btnProceed.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawLayout.restart();
                    }
                });

                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);

        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                Intent i = new Intent(Stage166.this, Main_Menu.class);

                startActivity(i);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);

        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                jigsawLayout.reset();

            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);

        nextStageButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                interstitialAd = new InterstitialAd(Stage166.this);

                interstitialAd.setAdUnitId(fullscreenAdId);

                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        adCompleted = "yes";
                    }

                    @Override
                    public void d() {
                        adCompleted = "yes";
                    }

                    @Override
                    public void onAdClosed() {


                        // Skipping the stage is only reported once the ad has been marked as seen.
                        if (adCompleted.equals("yes")) {


                            clearTask = new AsyncTask() {
                                @Override


                                protected void onPreExecute() {
                                    super.onPreExecute();

                                    progressDialog = new ProgressDialog(Stage166.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);

                                    progressDialog.show();
                                }

                                protected String doInBackground(Object[] params) {
                                    return requestStages((String[])params);
                                }
                                protected void onPostExecute(Object result) {
                                    handleResult((String)result);
                                }

                                protected String requestStages(String... params){

                                    URL url = null;
                                    String result = null;
                                    String inputLine;
                                    HttpURLConnection connection = null;
                                    try{

                                        url = new URL("https://www.stageserver.example/puzzle/");

                                        connection = (HttpURLConnection)url.openConnection();
                                        connection.setReadTimeout(10000);
                                        connection.setConnectTimeout(15000);
                                        connection.setRequestMethod("POST");
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);


                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "166");
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = connection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream()));

                                        StringBuilder stringBuilder = new StringBuilder();

                                        while ((inputLine = reader.readLine()) != null) {
                                            stringBuilder.append(inputLine).append("\n");
                                        }
                                        reader.close();

                                        result = stringBuilder.toString();
                                    }
                                    catch(IOException e){
                                        e.printStackTrace();
                                    }
                                    finally {
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                protected void handleResult(String result){
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try{



                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage166.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject responseObject = new JSONObject(result);

                                        String status = responseObject.getString("status");

                                        String data = responseObject.getString("data");

                                        String stageStatus = responseObject.getString("stagestatus");

                                        String remTime = null;

                                        if (responseObject.has("stagetime")) {

                                            remTime = responseObject.getString("stagetime");
                                        }


                                        if (responseObject.getString("status")!= null){

                                            if (Integer.parseInt(status) == 1){


                                                JSONObject jsonObject2 = new JSONObject(data);

                                                String amount = jsonObject2.getString("amount");
                                                jsonObject2.getString("total_coin");
                                                String clearstage = jsonObject2.getString("clearstage");
                                                String skipstage = jsonObject2.getString("skipstage");
                                                String pay = jsonObject2.getString("pay");


                                                SharedPreferences.Editor editor1 = getSharedPreferences("play2earn" + ".SHARED_PREFS", Context.MODE_PRIVATE).edit();

                                                editor1.putString("play2earn" + ".SHARED_PREFS." + "SIGNUP_AMOUNT", amount);
                                                editor1.putString("play2earn" + ".SHARED_PREFS." + "STAGE_SKIP", skipstage);
                                                editor1.putString("play2earn" + ".SHARED_PREFS." + "STAGE_PAY", pay);
                                                editor1.putString("play2earn" + ".SHARED_PREFS." + "STAGE_CLEAR", clearstage);
                                                editor1.apply();


                                                if (Integer.parseInt(stageStatus) == 1) {

                                                    Intent i = new Intent(Stage166.this, Stage170.class);

                                                    startActivity(i);
                                                    finish();
                                                }

                                                else {


                                                    SharedPreferences.Editor editor3 = getSharedPreferences("play2earn" + ".SHARED_PREFS", Context.MODE_PRIVATE).edit();

                                                    editor3.putString("play2earn" + ".SHARED_PREFS." + "REMTIME", remTime);
                                                    editor3.apply();

                                                    Intent i = new Intent(Stage166.this, Main_Menu.class);

                                                    startActivity(i);
                                                    finish();
                                                }
                                            }
                                            else {


                                                Intent i = new Intent(Stage166.this, Stage170.class);

                                                startActivity(i);
                                                finish();
                                            }


                                        }
                                    }
                                    catch (JSONException e){
                                        e.printStackTrace();
                                        Toast.makeText(Stage166.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearTask.execute();

                        }
                    }

                });


            }


        });

        // First launch shows the intro screen once.
        if (openApp.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn" + ".SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("play2earn" + ".SHARED_PREFS." + "OPEN_APP", "yes");
            editor.apply();


            final Dialog dialog = new Dialog(Stage166.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            ImageView okButton = (ImageView) dialog.findViewById(R.id.btn);

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    dialog.dismiss();
                }
            });

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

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

    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
