/*
 * Runs one jigsaw stage. onCreate reads the user id, ad unit ids, balance and stage pay from
 * shared preferences, shows a banner ad, and wires the puzzle view's callbacks and the screen's
 * buttons. Solving the puzzle opens a dialog whose button unlocks after a ten-second countdown;
 * pressing it loads an interstitial, and the stage-clear request is posted with mode 0 once that
 * ad closes or fails to load. The next-stage button takes the same ad-then-post path with mode 1,
 * but posts only when adClosed has been set to yes. In both paths the server reply updates the
 * stored balance and stage counters and decides whether Stage182 or the main menu opens next.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.view19.ImageListener;
import com.drasadex.puzzleplay.view19.Stage_181Image;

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
 * Fields are shared between onCreate and the anonymous listeners it registers, which run after
 * onCreate returns. interstitialAd is reassigned by every ad-button press and read by
 * showInterstitial, so only the most recently created ad can be shown.
 */
public class Stage181 extends Activity {
    private Stage_181Image jigsawView;
    private TextView levelText, stepText, timeText, earnedText;
    private InterstitialAd interstitialAd;
    AdRequest adRequest;
    ImageView menuIcon;
    private ImageView menuButton,resetButton,nextStageButton;
    private ProgressDialog progressDialog;
    /**
     * Set to yes only by the next-stage listener's b() and d() overrides, and checked in that
     * listener's onAdClosed before the skip request is posted. Nothing resets it, so once set it
     * stays yes for the rest of this activity.
     */
    String adClosed;
    /**
     * Holds whichever stage-clear request was built last. Each ad close builds a new task instead
     * of reusing this one, because an AsyncTask can be executed only once.
     */
    AsyncTask<String, String, String> clearStageTask;
    private SharedPreferences prefs;
    String openApp;
    String userId;
    String signupAmount;
    /**
     * Read once in onCreate. The solve dialog compares it with 0 to pick its coin message. A
     * server reply stores a new pay value under the same preference key for later stages, not into
     * this field.
     */
    String bottomAdId,fullscreenAdId;String stagePay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage181_screen);

        // Every value read below defaults to an empty string when its key is absent, so the later
        // equals checks on openApp and stagePay get a string rather than null.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        // Empty only until the first-run block at the end of onCreate stores yes, so the intro
        // dialog appears once until these preferences are cleared.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount= prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");

        bottomAdId= prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId= prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        stagePay= prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");

        jigsawView = (Stage_181Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);

        // Shows the balance as stored at launch. A successful clear writes a new amount to
        // preferences, but every branch that handles it finishes this activity instead of
        // refreshing this text.
        earnedText.setText(signupAmount);
        levelText.setText("181");
        // The layout's adMobView must be a RelativeLayout, because the banner is created in code
        // and added to it through a cast to that type.
        View mAdView = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout) mAdView).addView(adView);
        // This one request is built here and reused for the banner and for every interstitial load
        // made later by either button.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        menuIcon.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Opens the menu dialog activity on top of this one; the stage is not
                       // finished, so returning from it resumes the same puzzle.
                       Intent dialog = new Intent(Stage181.this, DialogActivity.class);
                       startActivity(dialog);
                   }
               });

        // The puzzle view reports progress through these callbacks: a solve opens the clear
        // dialog, step and time changes update the counters, and game over offers a restart.
        jigsawView.setImageListener(new ImageListener() {
            @Override
            public void onPuzzleSolved() {

                // A new dialog is built for each solve. It cannot be cancelled by back or by an
                // outside touch, so it closes only from the success branches of handleResponse. On
                // a network or parse error it stays open with its button visible, and the user can
                // press it again to retry.
                final Dialog dialog = new Dialog(Stage181.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                TextView coinText= (TextView)dialog.findViewById(R.id.coin_text);
                // Uses the stagePay read at launch: the value 0 gives the 10-coin message, and any
                // other value, including an empty string when the key was missing, gives the
                // 5-coin message.
                if (stagePay.equals("0")){
                    coinText.setText("Earned 10 Coins from this question.");
                } else {
                    coinText.setText("Earned 5 Coins from this question.");
                }
                final Button yes = (Button) dialog.findViewById(R.id.btn);
                final Button no=(Button) dialog.findViewById(R.id.btndummy);
                // Counts down ten seconds in one-second ticks. Integer division truncates the
                // label, so a tick at 9500 ms left shows Wait for: 9.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        no.setText("Wait for: " + millisUntilFinished / 1000 );
                    }

                    @Override
                    public void onFinish() {
                        // Swaps the countdown label for the continue button. In this code nothing
                        // else makes that button visible, so the user must wait out the full ten
                        // seconds before continuing.
                        yes.setVisibility(View.VISIBLE);
                     no.setVisibility(View.GONE);
                    }
                }.start();
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each press creates a fresh interstitial and stores it in the field, so
                        // showInterstitial acts on this ad and not on one created by an earlier
                        // press.
                        interstitialAd = new InterstitialAd(Stage181.this);
                    interstitialAd.setAdUnitId(fullscreenAdId);
                    interstitialAd.loadAd(adRequest);
                   interstitialAd.setAdListener(new AdListener() {
                       @Override
                       public void onAdFailedToLoad(int errorCode) {
                           // A failed load goes straight to the close handler, so the clear
                           // request is still posted even though no ad was shown.
                           onAdClosed();
                       }

                       @Override
                       public void onAdLoaded() {
                           // Shows the ad as soon as it has loaded. The clear request waits until
                           // the ad is closed.
                           showInterstitial();
                       }

                       @Override
                       public void b() {
                       }

                       @Override
                       public void onAdClosed() {
                           // Mode 0 marks this request as coming from the solve path; the
                           // next-stage path sends the same request with mode 1.
                           clearStageTask = new AsyncTask<String, String, String>() {
                               @Override
                               protected String doInBackground(String... params) {
                                   // Stays null on any IOException, and handleResponse reports a
                                   // null result as a network error.
                                   String result = null;
                                   HttpURLConnection conn = null;
                                   try {
                                       URL url = new URL("https://www.stageserver.example/puzzle/");
                                       conn = (HttpURLConnection) url
                                               .openConnection();
                                       // A read timeout of 10 s and a connect timeout of 15 s;
                                       // either one raises an IOException and so leaves the result
                                       // null.
                                       conn.setReadTimeout(10000);
                                       conn.setConnectTimeout(15000);
                                       conn.setRequestMethod("POST");
                                       conn.setDoInput(true);
                                       conn.setDoOutput(true);
                                       // Uri.Builder is used only to form-encode the parameters.
                                       // getEncodedQuery percent-encodes values such as userId,
                                       // and the encoded string is sent as the POST body, not
                                       // appended to the URL.
                                       Uri.Builder builder = new Uri.Builder()
                                               .appendQueryParameter("action", "clearstages")
                                               .appendQueryParameter("uid", userId)
                                               .appendQueryParameter("mode", "0")
                                               .appendQueryParameter("stage", "181");
                                       String query = builder.build().getEncodedQuery();
                                       // The body must be written before getInputStream is called,
                                       // because reading the response sends the request, and after
                                       // that the output stream can no longer be written.
                                       OutputStream os = conn.getOutputStream();
                                       BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                       writer.write(query);
                                       writer.flush();
                                       writer.close();
                                       // The reply is decoded with the platform default charset.
                                       // An error status of 400 or above makes getInputStream
                                       // throw an IOException, so such replies also end as a null
                                       // result.
                                       BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                       StringBuilder sb = new StringBuilder();
                                       String line = null;

                                       while ((line = reader.readLine()) != null) {
                                           // Append server response in string
                                           sb.append(line).append("\n");
                                       }
                                       reader.close();

                                       // Each line carries a trailing newline. JSONObject parsing
                                       // ignores it as whitespace.
                                       result = sb.toString();
                                   } catch (IOException ex1) {
                                       ex1.printStackTrace();
                                   } finally {
                                       if (conn != null) {
                                           // Runs on success and on failure alike, so the
                                           // connection is released whichever way the request
                                           // ends.
                                           conn.disconnect();
                                       }
                                   }
                                   return result;
                               }

                               @Override
                               protected void onPostExecute(String s) {
                                   // Runs on the UI thread after doInBackground, which lets
                                   // handleResponse touch dialogs and start activities.
                                   handleResponse(s);
                               }

                               @Override
                               protected void onPreExecute() {
                                   super.onPreExecute();
                                   // Shown on the UI thread before doInBackground starts and
                                   // dismissed at the top of handleResponse. It is not cancelable,
                                   // so the screen stays blocked until a reply or an error
                                   // arrives.
                                   progressDialog = new ProgressDialog(Stage181.this, R.style.StyledDialog);
                                   progressDialog.setIndeterminate(true);
                                   progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                   progressDialog.setCancelable(false);
                                   progressDialog.show();
                               }

                               protected void handleResponse(String httpResponseMsg) {
                                   // Returns early if the activity was destroyed while the request
                                   // was running, so no dialog, toast or activity start runs
                                   // against a window that is gone.
                                   if (isDestroyed()) {
                                       return;
                                   }
                                   try {
                                       progressDialog.dismiss();
                                       // no response when the request failed
                                       if (httpResponseMsg == null) {
                                           Toast.makeText(Stage181.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                           return;
                                       }
                                       // status, data and stagestatus are required keys: if any is
                                       // missing, getString throws JSONException and the error
                                       // toast is shown. stagetime is optional and stays null when
                                       // absent.
                                       JSONObject jsonObject = new JSONObject(httpResponseMsg);
                                       String status = jsonObject.getString("status");
                                       String dataRes = jsonObject.getString("data");
                                       String stageStatus = jsonObject.getString("stagestatus");

                                       String stageTime = null;
                                       if (jsonObject.has("stagetime")) {
                                           stageTime = jsonObject.getString("stagetime");
                                       }
                                       if (jsonObject.getString("status") != null) {
                                           // Status 1 means the reply carries updated account data
                                           // to store. Any other number skips the store and still
                                           // moves on to Stage182.
                                           if (Integer.parseInt(status) == 1) {
                                               // data is read with getString and then parsed a
                                               // second time as its own JSON object. Every key read
                                               // from it is required, so any missing one ends in
                                               // the error toast.
                                               JSONObject data = new JSONObject(dataRes);
                                               // These locals shadow the fields of the same names,
                                               // so the signupAmount and stagePay fields read at
                                               // launch stay unchanged.
                                               String signupAmount = data.getString("amount");
                                               String totalCoin = data.getString("total_coin");
                                               String stageClear = data.getString("clearstage");
                                               String stageSkip = data.getString("skipstage");
                                               String stagePay = data.getString("pay");

                                               // Writes the new balance and counters under the same
                                               // keys onCreate reads, so the next stage activity
                                               // starts with the updated values.
                                               SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                               editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signupAmount);
                                               editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
                                               editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                               editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                               editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                               editor.apply();

                                               // stagestatus 1 opens Stage182. Any other value
                                               // stores stagetime and returns to the main menu: for
                                               // example, stagestatus 0 with stagetime 120 writes
                                               // 120 under the REMTIME key.
                                               if (Integer.parseInt(stageStatus) == 1) {
                                                   dialog.dismiss();
                                                   Intent intent = new Intent(Stage181.this, Stage182.class);
                                                   startActivity(intent);
                                                   finish();
                                               } else {
                                                   SharedPreferences.Editor editor3 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                   // If the reply had no stagetime, null is written
                                                   // here, and SharedPreferences treats writing null as
                                                   // removing the key.
                                                   editor3.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                   editor3.apply();
                                                   Intent intent = new Intent(Stage181.this, Main_Menu.class);
                                                   startActivity(intent);
                                                   dialog.dismiss();
                                                   finish();
                                               }
                                           } else {
                                               // A status other than 1 still advances to Stage182,
                                               // and no stored value is changed.
                                               Intent intent = new Intent(Stage181.this, Stage182.class);
                                               startActivity(intent);
                                               dialog.dismiss();
                                               finish();
                                           }
                                       }

                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                       // The clear dialog stays open after this toast, so the user
                                       // can press its button again to resend the request.
                                       Toast.makeText(Stage181.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                   }
                               }
                           };
                           // Starts the request; onPreExecute runs first and shows the progress
                           // dialog.
                           clearStageTask.execute();
                       }

                       @Override
                       public void d() {
                       }
                   });
                           }
                       });

                // The window is resized after show, making the dialog full width and only as tall
                // as its content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onStepChanged(int i) {
                // Concatenating with an empty string turns the step count into text for the label.
                stepText.setText(i + "");
            }

            @Override
            public void onTimeChanged(int i) {
                // Shows the time value exactly as the view reports it, with no unit or formatting
                // added.
                timeText.setText(i + "");
            }

            @Override
            public void onGameOver() {
                // Built the same way as the clear dialog, but its only button dismisses it and
                // restarts the same stage instead of leaving the activity.
                final Dialog dialog = new Dialog(Stage181.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final Button yes = (Button) dialog.findViewById(R.id.btn);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Called after dismiss, so the restarted puzzle is not hidden behind the
                        // closed dialog.
                        jigsawView.restart();
                    }
                });
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the stage for the main menu and finishes this activity, so pressing back
                // from the menu does not return here.
                Intent intent = new Intent(Stage181.this, Main_Menu.class);
                startActivity(intent);
                finish();
            }
        });

        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls reset on the view directly, with no dialog and no server request.
                jigsawView.reset();
            }
        });

        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping also goes through an interstitial and posts mode 1. This listener does
                // not override onAdFailedToLoad, so when the ad fails to load nothing is posted.
                interstitialAd = new InterstitialAd(Stage181.this);
                interstitialAd.setAdUnitId(fullscreenAdId);
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }

                    @Override
                    public void b() {
                        // Sets the flag that onAdClosed checks below. The d() override makes the
                        // same assignment.
                        adClosed="yes";
                    }

                    @Override
                    public void onAdClosed() {
                        // The skip request is posted only when adClosed equals yes; if the flag
                        // was never set, closing the ad posts nothing.
                        if (adClosed.equals("yes")) {
                            // Same request and reply handling as the solve path, except that mode
                            // is 1 and there is no clear dialog to dismiss.
                            clearStageTask = new AsyncTask<String, String, String>() {
                                @Override
                                protected String doInBackground(String... params) {
                                    String result = null;
                                    HttpURLConnection conn = null;
                                    try {
                                        URL url = new URL("https://www.stageserver.example/puzzle/");
                                        conn = (HttpURLConnection) url
                                                .openConnection();
                                        conn.setReadTimeout(10000);
                                        conn.setConnectTimeout(15000);
                                        conn.setRequestMethod("POST");
                                        conn.setDoInput(true);
                                        conn.setDoOutput(true);
                                        // Mode 1 marks this request as a skip rather than a solve.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "181");
                                        String query = builder.build().getEncodedQuery();
                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        while ((line = reader.readLine()) != null) {
                                            // Append server response in string
                                            sb.append(line).append("\n");
                                        }
                                        reader.close();

                                        result = sb.toString();
                                    } catch (IOException ex1) {
                                        ex1.printStackTrace();
                                    } finally {
                                        if (conn != null) {
                                            conn.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    handleResponse(s);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage181.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected void handleResponse(String httpResponseMsg) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        // no response when the request failed
                                        if (httpResponseMsg == null) {
                                            Toast.makeText(Stage181.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(httpResponseMsg);
                                        String status = jsonObject.getString("status");
                                        String dataRes = jsonObject.getString("data");
                                        String stageStatus = jsonObject.getString("stagestatus");

                                        String stageTime = null;
                                        if (jsonObject.has("stagetime")) {
                                            stageTime = jsonObject.getString("stagetime");
                                        }
                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject data = new JSONObject(dataRes);
                                                String signupAmount = data.getString("amount");
                                                // total_coin must still be present, because
                                                // getString throws when it is missing, but on this
                                                // path its value is not stored, unlike the solve
                                                // path, which saves it under TOTAL_COIN.
                                                data.getString("total_coin");
                                                String stageClear = data.getString("clearstage");
                                                String stageSkip = data.getString("skipstage");
                                                String stagePay = data.getString("pay");

                                                // Stores the balance, skip and clear counters and
                                                // the new pay value so the next stage reads them.
                                                // TOTAL_COIN is left as it was.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signupAmount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", stageSkip);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stageClear);
                                                editor.apply();

                                                // There is no clear dialog on this path, so each
                                                // branch only starts the next activity and finishes
                                                // this one.
                                                if (Integer.parseInt(stageStatus) == 1) {
                                                    Intent intent = new Intent(Stage181.this, Stage182.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    SharedPreferences.Editor editor3 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    // As on the solve path, a missing stagetime writes
                                                    // null here, which removes the REMTIME key.
                                                    editor3.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
                                                    editor3.apply();
                                                    Intent intent = new Intent(Stage181.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else {
                                                Intent intent = new Intent(Stage181.this, Stage182.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // No dialog stays open on this path, so retrying means
                                        // pressing the next-stage button again, which loads
                                        // another ad.
                                        Toast.makeText(Stage181.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            clearStageTask.execute();
                        }
                    }

                    @Override
                    public void d() {
                        adClosed="yes";
                    }
                });
            }
        });
        // First run only: yes is stored before the intro is shown, so the intro does not come back
        // even if the user leaves before dismissing it.
        if (openApp.equals("")){
            SharedPreferences.Editor editor= getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            editor.apply();
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // The intro cannot be cancelled by back or by an outside touch; only its button closes
            // it.
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView btn=(ImageView) dialog.findViewById(R.id.btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the whole screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the main menu resource into the options menu; returning true makes it visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed here with no action; any other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pausing to the puzzle view, so its state follows the activity lifecycle.
        jigsawView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resuming to the puzzle view, the counterpart of the onPause call above.
        jigsawView.resume();
    }
    /**
     * Reads the field, so it shows whichever ad was created last, and does nothing when that ad
     * has not loaded. Both callers run it from onAdLoaded.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
