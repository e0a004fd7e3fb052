/*
 * Runs puzzle stage 50. On creation it reads the user id, coin amount, stage pay flag and ad unit
 * ids from the "play2earn.SHARED_PREFS" preferences, shows a bottom banner ad and wires a
 * Stage_50Image puzzle view. The view's listener updates the step and time labels, shows a
 * game-over dialog that restarts the puzzle, or shows a clear dialog when the puzzle is solved.
 * The clear dialog's button and the next-stage button each load an interstitial ad. Once the ad
 * closes, a background task posts a clearstages request (mode 0 from the clear dialog, mode 1 from
 * the next-stage button), saves the returned counters into the same preferences and moves on to
 * Stage52 or Main_Menu. The interstitial, task and progressDialog fields are shared by both paths,
 * so each new press replaces the objects from the one before.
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
import android.graphics.drawable.Drawable;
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
import com.drasadex.puzzleplay.view5.ImageListener;
import com.drasadex.puzzleplay.view5.Stage_50Image;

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

public class Stage50 extends Activity {

    /**
     * Puzzle view cast from the layout; every game event on this screen arrives through the
     * ImageListener attached to it in onCreate.
     */
    private Stage_50Image jigsawLayout;
    private TextView level;
    private TextView step;
    private TextView time;
    private TextView earned;
    private ImageView menuButton;
    private ImageView resetButton;
    private ImageView nextStage;
    /**
     * Created in onPreExecute and dismissed in handleResult of whichever request task ran last, so
     * only one spinner is tracked at a time.
     */
    private ProgressDialog progressDialog;
    /**
     * Icon that opens DialogActivity on top of this stage without finishing it.
     */
    ImageView menu;
    /**
     * Read only once in onCreate; later saves go through new editors on the same file, so the
     * String fields below keep their startup values for the rest of this activity's life.
     */
    private SharedPreferences preferences;
    /**
     * A new instance is assigned on every press of the clear or next-stage button;
     * showInterstitial reads this field, so it always acts on the most recently created ad.
     */
    InterstitialAd interstitial;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Set to "yes" by the next-stage listener's b() or d() callbacks; that listener's onAdClosed
     * starts the request only when the value equals "yes", and nothing here resets it afterwards.
     */
    String nextConfirmed;
    /**
     * Pay flag read at startup that picks the coin text in the clear dialog; it is not reread
     * after a request stores a new STAGE_PAY value.
     */
    String stagePay;
    /**
     * Empty until the intro dialog has been shown once; onCreate stores "yes" the first time.
     */
    String openApp;
    /**
     * Sent as the uid parameter of both clearstages requests.
     */
    String userId;
    String signupAmount;
    /**
     * Ad unit ids for the interstitial and for the bottom banner, both taken from preferences.
     */
    String adIdFullscreen,adIdBottom;
    /**
     * Preferences are read before the views are filled, because the earned label and the banner's
     * ad unit id come from them, and the view ids and casts require the layout stage50_screen to
     * hold these widgets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage50_screen);
        // Every key is read with an "" default, so a missing key gives an empty string rather than
        // null, and the equals checks on openApp and stagePay stay well defined.
        preferences = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        openApp = preferences.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = preferences.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = preferences.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        adIdBottom = preferences.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        adIdFullscreen = preferences.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay=preferences.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
        jigsawLayout = (Stage_50Image) findViewById(R.id.jigsawLayout);
        level = (TextView) findViewById(R.id.level);
        step = (TextView) findViewById(R.id.step);
        time = (TextView) findViewById(R.id.time);
        earned = (TextView) findViewById(R.id.earned);
        menu = (ImageView) findViewById(R.id.menu);

        // Set the earned amount
        earned.setText(signupAmount);
        // Level label is fixed to 50, matching the stage parameter "50" sent in both requests.
        level.setText("50");
        // The banner is built in code and added to the adMobView container, which the cast below
        // requires to be a RelativeLayout.
        View adLayout = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(adIdBottom);
        RelativeLayout container = (RelativeLayout) adLayout;
        container.addView(adView);
        // Kept in a field so the same request object can be reused for the interstitials created
        // later.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Unlike menuButton, this opens a dialog-style activity and leaves the stage running
        // underneath, so the puzzle state survives the visit.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage50.this, DialogActivity.class);
                startActivity(intent);
            }
        });
        // Set up the ImageListener
        jigsawLayout.setImageListener(new ImageListener() {
            // Runs when the puzzle view reports a solve. It shows a clear dialog whose real button
            // appears only after a ten-second countdown, and that button starts the ad and then
            // the mode 0 request.
            @Override
            public void onPuzzleSolved() {
                final Dialog dialog = new Dialog(Stage50.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                // With both cancel flags false, neither back nor an outside touch closes this
                // dialog; only handleResult dismisses it, and it does so only on the branches that
                // leave the stage.
                dialog.setCancelable(false);
                dialog.show();
                TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);
                // Example: STAGE_PAY "0" shows "Earned 10 Coins", while any other stored value,
                // including an empty string, shows the 5-coin text.
                if(stagePay.equals("0")){
                    coinText.setText("Earned 10 Coins from this question.");
                }else {
                    coinText.setText("Earned 5 Coins from this question.");
                }
                Button btn = (Button) dialog.findViewById(R.id.btn);
                Button btnDown = (Button) dialog.findViewById(R.id.btndummy);
                // Ten seconds total with a tick each second; integer division turns 9400 ms into
                // "Wait for: 9". In onFinish the placeholder button is hidden and the real button
                // is made visible.
                new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        btnDown.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        btn.setVisibility(View.VISIBLE);
                        btnDown.setVisibility(View.GONE);
                    }
                }.start();
                // Each press builds a fresh interstitial and listener, so pressing again after a
                // failed request repeats both the ad and the network call.
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        interstitial = new InterstitialAd(Stage50.this);
                        interstitial.setAdUnitId(adIdFullscreen);
                        interstitial.loadAd(adRequest);
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // showInterstitial checks isLoaded again before showing the ad.
                                showInterstitial();
                            }

                            @Override
                            public void b() {

                            }
                            @Override
                            public void onAdClosed() {
                                task = new AsyncTask<String, String, String>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // onPreExecute runs on the main thread before
                                        // doInBackground; the spinner cannot be cancelled, which
                                        // blocks input until handleResult dismisses it.
                                        progressDialog = new ProgressDialog(Stage50.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        Drawable customDrawable = getResources().getDrawable(R.drawable.progressbar);
                                        progressDialog.setIndeterminateDrawable(customDrawable);
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();

                                    }

                                    @Override
                                    protected String doInBackground(String... params) {
                                        // Declared outside the try so the finally block can
                                        // disconnect after both a successful read and an
                                        // IOException.
                                        HttpURLConnection connection = null;
                                        try {
                                            // Create the API endpoint URL
                                            String urlString = "https://www.api-host.example/puzzle/";

                                            // Create a new URL object
                                            URL url = new URL(urlString);

                                            // Create a new HTTP URL connection
                                            connection = (HttpURLConnection) url.openConnection();

                                            // Set the timeouts and request method
                                            connection.setReadTimeout(10000);
                                            // Gives up after 15 s trying to connect and after 10 s
                                            // waiting for data while reading.
                                            connection.setConnectTimeout(15000);
                                            connection.setRequestMethod("POST");
                                            connection.setDoInput(true);
                                            // doOutput must be set before getOutputStream is
                                            // called, since the parameters travel in the POST
                                            // body.
                                            connection.setDoOutput(true);

                                            // Create the parameters to be sent with the request
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "50");

                                            // Produces a form-encoded body such as
                                            // action=clearstages&uid=...&mode=0&stage=50;
                                            // Uri.Builder percent-encodes the values, so a uid "a
                                            // b" is sent as "a%20b".
                                            String parameters = builder.build().getEncodedQuery();

                                            // Write the parameters to the output stream
                                            OutputStream os = connection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(parameters);
                                            writer.flush();
                                            // Closing the writer flushes and closes the request
                                            // body before the response is read.
                                            writer.close();

                                            // Read the response from the server
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                                            // Each line is appended with a trailing "\n", so the
                                            // result always ends in a newline; JSONObject skips
                                            // that trailing whitespace when parsing.
                                            StringBuilder stringBuilder = new StringBuilder();
                                            String line;
                                            while ((line = reader.readLine()) != null) {
                                                stringBuilder.append(line).append("\n");
                                            }
                                            reader.close();

                                            // Return the response as a String
                                            return stringBuilder.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // Null stands for any IO failure.
                                            // HttpURLConnection.getInputStream throws for HTTP
                                            // error statuses, so a server error reply also ends up
                                            // here.
                                            return null;
                                        } finally {
                                            if (connection != null) {
                                                connection.disconnect();
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onPostExecute(String result) {
                                        // onPostExecute runs on the main thread, so handleResult
                                        // may touch dialogs, toasts and activities.
                                        handleResult(result);
                                    }

                                    protected void handleResult(String result) {
                                        // If the activity was destroyed while the request ran, it
                                        // returns at once, so no dialog or new activity is
                                        // touched.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // The spinner is dismissed before any check, so
                                            // neither the null-result return nor the JSON error
                                            // path leaves it on screen.
                                            progressDialog.dismiss();
                                            if (result == null) {
                                                Toast.makeText(Stage50.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // status, data and stagestatus are required; getString
                                            // throws JSONException when any of them is missing,
                                            // which the catch below turns into a toast. stagetime
                                            // is optional and stays null when absent.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stagestatus = jsonObject.getString("stagestatus");
                                            String stagetime = null;
                                            if (jsonObject.has("stagetime")) {
                                                stagetime = jsonObject.getString("stagetime");
                                            }

                                            String message = jsonObject.getString("status");


                                            if (message != null) {
                                                // Only status 1 saves the reply's data and checks
                                                // stagestatus; any other number skips saving and
                                                // goes to Stage52.
                                                if (Integer.parseInt(status) == 1) {

                                                    // The data value is read as text and parsed as a
                                                    // second object, which must hold amount, total_coin,
                                                    // clearstage, skipstage and pay, or the whole reply
                                                    // is treated as unexpected.
                                                    JSONObject object = new JSONObject(data);
                                                    String amount = object.getString("amount");
                                                    String total_coin = object.getString("total_coin");
                                                    String clearstage = object.getString("clearstage");
                                                    String skipstage = object.getString("skipstage");
                                                    String pay = object.getString("pay");
                                                    // Save the returned stage data
                                                    SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    editor.apply();

                                                    // stagestatus 1 moves on to Stage52. Any other value
                                                    // stores stagetime under REMTIME and returns to
                                                    // Main_Menu; when stagetime was absent it is null,
                                                    // and putString with null removes that key.
                                                    if(Integer.parseInt(stagestatus)==1) {
                                                        Intent intent2 = new Intent(Stage50.this, Stage52.class);
                                                        startActivity(intent2);
                                                        // The clear dialog is dismissed before finish so its
                                                        // window does not outlive the activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    }else{
                                                        SharedPreferences.Editor editors = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();

                                                        editors.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        editors.apply();
                                                        // Navigate to the Main_Menu activity
                                                        Intent intent = new Intent(Stage50.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                } else {

                                                    // A status other than 1 leaves the stored
                                                    // preferences unchanged and still opens Stage52.
                                                    Intent intent = new Intent(Stage50.this, Stage52.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();

                                                }

                                            }

                                        } catch (JSONException e) {
                                            // After a parse error the clear dialog stays open with
                                            // its button visible, so the player can press again
                                            // and resend the request.
                                            e.printStackTrace();
                                            Toast.makeText(Stage50.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                task.execute();
                            }

                            @Override
                            public void d() {

                            }
                        });
                    }
                });

                // Set after show: -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                dialog.getWindow().setLayout(-1, -2);
            }

            @Override
            public void onStepChanged(int step) {
                // Step count comes from the puzzle view and is shown as plain text.
                Stage50.this.step.setText(step+"");
            }

            @Override
            public void onTimeChanged(int seconds) {
                // Seconds value from the puzzle view, shown unformatted.
                Stage50.this.time.setText(seconds+"");
            }

            // Game over shows a non-cancelable dialog whose button closes it and calls restart on
            // the puzzle view; no request is sent on this path.
            @Override
            public void onGameOver() {
                final Dialog dialog = new Dialog(Stage50.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btn = (Button) dialog.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        jigsawLayout.restart();
                    }
                });

                dialog.getWindow().setLayout(-1, -2);

            }
        });
        // Returns to Main_Menu and finishes, so this stage is removed from the back stack, unlike
        // the menu icon.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Stage50.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the view's reset, a different method from the restart used after game
                // over.
                jigsawLayout.reset();
            }
        });
        nextStage = (ImageView) findViewById(R.id.nextstage);
        // Next-stage path: loads an interstitial and, once it closes, sends the mode 1 request if
        // nextConfirmed is "yes". Unlike the clear path, this listener does not override
        // onAdFailedToLoad.
        nextStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitial = new InterstitialAd(Stage50.this);
                interstitial.setAdUnitId(adIdFullscreen);
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // b() marks the move to the next stage as confirmed; d() below sets the
                        // same value.
                        nextConfirmed="yes";
                    }
                    @Override
                    public void onAdClosed() {
                        // The request task is built and run only when the flag is "yes"; otherwise
                        // closing the ad leaves the player on this stage.
                        if(nextConfirmed.equals("yes")){
                            task = new AsyncTask<String, String, String>() {
                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Replaces the shared progressDialog field, so this task's
                                    // handleResult dismisses this spinner.
                                    progressDialog = new ProgressDialog(Stage50.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    Drawable customDrawable = getResources().getDrawable(R.drawable.progressbar);
                                    progressDialog.setIndeterminateDrawable(customDrawable);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                }

                                @Override
                                protected String doInBackground(String... params) {
                                    HttpURLConnection connection = null;
                                    try {
                                        // Create the API endpoint URL
                                        String urlString = "https://www.api-host.example/puzzle/";

                                        // Create a new URL object
                                        URL url = new URL(urlString);

                                        // Create a new HTTP URL connection
                                        connection = (HttpURLConnection) url.openConnection();

                                        // Set the timeouts and request method
                                        connection.setReadTimeout(10000);
                                        connection.setConnectTimeout(15000);
                                        connection.setRequestMethod("POST");
                                        connection.setDoInput(true);
                                        connection.setDoOutput(true);

                                        // Create the parameters to be sent with the request
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "50");

                                        // Same form encoding as the clear path, for example
                                        // action=clearstages&uid=...&mode=1&stage=50.
                                        String parameters = builder.build().getEncodedQuery();

                                        // Write the parameters to the output stream
                                        OutputStream os = connection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(parameters);
                                        writer.flush();
                                        writer.close();

                                        // Read the response from the server
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                                        StringBuilder stringBuilder = new StringBuilder();
                                        String line;
                                        while ((line = reader.readLine()) != null) {
                                            stringBuilder.append(line).append("\n");
                                        }
                                        // Response lines are joined with "\n" exactly as in the
                                        // clear path before being handed to handleResult.
                                        reader.close();

                                        // Return the response as a String
                                        return stringBuilder.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return null;
                                    } finally {
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    }
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    handleResult(result);
                                }

                                protected void handleResult(String result) {
                                    // Same guard as the clear path: nothing is touched once the
                                    // activity is destroyed.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        if (result == null) {
                                            Toast.makeText(Stage50.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Required keys and the optional stagetime are handled
                                        // exactly as in the clear path, and a missing key ends in
                                        // the toast below.
                                        JSONObject jsonObject = new JSONObject(result);
                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stagestatus = jsonObject.getString("stagestatus");
                                        String stagetime = null;
                                        if (jsonObject.has("stagetime")) {
                                            stagetime = jsonObject.getString("stagetime");
                                        }

                                        String message = jsonObject.getString("status");


                                        if (message != null) {
                                            if (Integer.parseInt(status) == 1) {

                                                JSONObject object = new JSONObject(data);
                                                String amount = object.getString("amount");
                                                String total_coin = object.getString("total_coin");
                                                String clearstage = object.getString("clearstage");
                                                String skipstage = object.getString("skipstage");
                                                String pay = object.getString("pay");
                                                // Save the returned stage data
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                editor.apply();

                                                // Same branching as the clear path, except there is
                                                // no clear dialog to dismiss before leaving.
                                                if(Integer.parseInt(stagestatus)==1) {
                                                    Intent intent2 = new Intent(Stage50.this, Stage52.class);
                                                    startActivity(intent2);
                                                    finish();
                                                }else{
                                                    SharedPreferences.Editor editors = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();

                                                    editors.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    editors.apply();
                                                    // Navigate to the Main_Menu activity
                                                    Intent intent = new Intent(Stage50.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {

                                                // A status other than 1 goes to Stage52 without
                                                // changing any stored values.
                                                Intent intent = new Intent(Stage50.this, Stage52.class);
                                                startActivity(intent);
                                                finish();

                                            }

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // On a parse error the player stays on the stage and can
                                        // press the next-stage button again to resend.
                                        Toast.makeText(Stage50.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            task.execute();
                        }

                    }

                    @Override
                    public void d() {
               // d() also confirms the move, so whichever of b() or d() fires before onAdClosed
               // lets the request go ahead.
               nextConfirmed="yes";
                    }
                });
            }
        });

        // OPEN_APP is set to "yes" before the intro is shown, so the intro appears only once even
        // if the player leaves before dismissing it.
        if(openApp.equals("")){
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog = new Dialog(Stage50.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            // Both -1 values mean MATCH_PARENT, so the intro fills the whole screen.
            dialog.getWindow().setLayout(-1, -1);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_main into the options menu; returning true makes it visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed and does nothing; other items go to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the puzzle view whenever the activity leaves the foreground;
        // onResume forwards the matching resume.
        jigsawLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsawLayout.resume();
    }
    /**
     * Holds the most recently created request task from either path; each path assigns it and
     * calls execute right away.
     */
    AsyncTask<String, String, String> task;
    /**
     * Called from onAdLoaded; shows the current interstitial only if it reports loaded, and
     * otherwise does nothing.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
