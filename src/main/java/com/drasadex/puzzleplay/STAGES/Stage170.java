/*
 * Runs puzzle stage 170: it sets up a jigsaw view and its counters, a bottom banner ad, navigation
 * buttons and, on the first launch only, an intro dialog, all inside onCreate. The jigsaw view
 * reports back through a JigsawListener, which updates the time and step texts and shows either a
 * retry dialog or a cleared dialog. Clearing the puzzle or pressing the next-stage button loads a
 * full-screen ad, and that ad's close callback starts a background POST to the game backend. The
 * reply is parsed on the UI thread, stored in the shared preferences file that onCreate read from,
 * and decides whether the player goes on to Stage173 or back to Main_Menu.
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
import android.view.ViewGroup.LayoutParams;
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
import com.drasadex.puzzleplay.view17.Stage_170Image;
import com.drasadex.puzzleplay.view17.JigsawListener;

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
 * Every value the screen needs comes from the preferences file at creation time. The two ad-gated
 * flows write the server's reply back to that same file, and the next screen presumably reads it
 * from there.
 */
public class Stage170 extends Activity {
	/**
	 * Custom puzzle view that drives the game and reports events through the listener registered
	 * in onCreate; onPause and onResume forward to it as well.
	 */
	private Stage_170Image jigsawView;
	private TextView levelText,stepText,timeText;
	private ImageView menuButton;
	private ImageView resetButton;
    ImageView menu;

    private ImageView nextStageButton;
    /**
     * Copies of preference strings taken once in onCreate, each defaulting to "" when the key is
     * missing. adShown starts unset and is only assigned by the next-stage ad listener.
     */
    String openApp, userId,signupAmount,stagePay,adShown,fullscreenAdId,bottomAdId;
	
	/**
	 * Holds whichever request is running. Its declared type fixes the varargs array built by
	 * execute() as a String[], which is what the (String[]) casts in doInBackground rely on.
	 */
	AsyncTask<String,String,String> requestTask;
    /**
     * Shared by both request flows: onPreExecute creates and shows it, and handleResponse
     * dismisses it before doing anything else.
     */
    private ProgressDialog progressDialog;

    private SharedPreferences prefs;

    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Replaced by a fresh instance on each ad-gated click; showInterstitial reads this field, so
     * it always acts on the most recently created ad.
     */
    com.google.android.gms.ads.InterstitialAd interstitial;
    private TextView earnedText;



    /**
     * Wires the whole screen. Everything the player can do afterwards is driven by the listeners
     * registered here, so views must be looked up before their listeners are attached.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage170_screen);

        // The file name and every key below must match what other screens write, or the reads fall
        // back to "".
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);

        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

        jigsawView = (Stage_170Image)findViewById(R.id.jigsawLayout);
		levelText = (TextView)findViewById(R.id.level);
		stepText = (TextView)findViewById(R.id.step);
		timeText = (TextView)findViewById(R.id.time);
		earnedText = (TextView)findViewById(R.id.earned);

		menu = (ImageView) findViewById(R.id.menu);

        // Shows the stored balance string as-is; an empty string appears if the key was never
        // written.
        earnedText.setText(signupAmount);
		levelText.setText("170");

        // The layout element is cast to RelativeLayout and given a programmatically built AdView,
        // because the banner's unit id is only known at runtime from preferences.
        View mAdView = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout)mAdView).addView(adView);

        // Kept in the adRequest field so the interstitial loads below can reuse the same request
        // object.
        adRequest= new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);


        // The top-bar menu icon opens DialogActivity on top of this one, without finishing the
        // stage, so the puzzle is still there on return.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Stage170.this,DialogActivity.class);
                startActivity(intent);


            }
        });

        // The jigsaw view calls these four callbacks; this activity only renders what it is told
        // and never reads the puzzle state directly.
        jigsawView.setImageListener(new JigsawListener() {			
			@Override
			public void onGameOver() {
				// Game-over popup. It can be closed only by its button, because both cancel paths
				// are disabled below.
				Dialog dialog = new Dialog(Stage170.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

				dialog.show();
				
				// Dismissing before retry() lets the restarted puzzle start with the popup already
				// gone.
				Button tryagainButton = (Button)dialog.findViewById(R.id.btn);	
				tryagainButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						jigsawView.retry();
					}
				});
				
				// Widens the dialog window to the screen width, with height wrapping the gameover
				// layout.
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
						
			@Override
			public void onTimeChanged(int t) {
				// The value is shown exactly as received; the empty-string concatenation only
				// turns the int into text.
				timeText.setText(""+t);
			}
			
			@Override
			public void onStepChanged(int s) {
				stepText.setText(""+s);
			}
			
			@Override
			public void onPuzzleSolved() {
				// Cleared-stage popup. It is also non-cancelable and stays open until
				// handleResponse dismisses it on the solve path.
				Dialog dialog = new Dialog(Stage170.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

				dialog.show();

                TextView coinText = (TextView)dialog.findViewById(R.id.coin_text);
                // A STAGE_PAY of "0" shows the 10-coin text and any other value shows the 5-coin
                // text. The value is the one read at creation, not the one the server returns
                // later.
                if (stagePay.equals("0")) {
                    coinText.setText("Earned 10 Coins from this question.");
                } else {
                    coinText.setText("Earned 5 Coins from this question.");
                }
                // Two buttons share the popup: the dummy one shows the countdown, and the real OK
                // button is made visible only when the countdown finishes.
                final Button okButton = (Button)dialog.findViewById(R.id.btn);
                final Button dummyButton = (Button) dialog.findViewById(R.id.btndummy);
                // Ten-second countdown ticking every second. Integer division shows whole seconds,
                // so a tick with 9 400 ms left displays "Wait for: 9".
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        dummyButton.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    // Swaps the buttons: OK appears and the countdown button is removed from the
                    // layout.
                    public void onFinish() {
                        okButton.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);
                    }
                }.start();
				// Pressing OK starts the ad-gated clear request. The popup itself is left open
				// behind the ad and the progress dialog.
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {


                        // A new interstitial is made per click; the listener set below decides
                        // what happens once it loads, fails or closes.
                        interstitial = new InterstitialAd(Stage170.this);
                        interstitial.setAdUnitId(fullscreenAdId);
                        interstitial.loadAd(adRequest);
                        // Order of events: onAdLoaded shows the ad, closing it fires onAdClosed,
                        // and that starts the clear request.
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed load goes straight to the close handler, so the clear
                                // request is still sent when no ad can be shown.
                                onAdClosed();
                            }

                            @Override
                            public void onAdClosed() {
                                // Raw AsyncTask built anew each time: onPreExecute shows the
                                // spinner, doInBackground does the POST off the UI thread, and
                                // onPostExecute hands the text to handleResponse on the UI thread.
                                requestTask = new AsyncTask() {
                                    @Override
                                    protected String doInBackground(Object[] params) {
                                        return doRequest((String[]) params);
                                    }

                                    @Override
                                    protected void onPostExecute(Object s) {
                                        handleResponse((String) s);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Non-cancelable spinner that blocks the screen until
                                        // handleResponse dismisses it.
                                        progressDialog = new ProgressDialog(Stage170.this, R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    // Sends the clear request and returns the whole reply body, or
                                    // null on any IOException. The args are not used; every
                                    // parameter comes from fields and constants.
                                    protected String doRequest(String... args) {
                                        String result = null;
                                        URL url = null;
                                        HttpURLConnection httpURLConnection = null;
                                        try {
                                            url = new URL("https://www.game-backend.example/puzzle/");
                                            httpURLConnection = (HttpURLConnection) url.openConnection();
                                            // Timeouts are in milliseconds: 10 000 for reading and
                                            // 15 000 for connecting. Hitting either raises an
                                            // IOException, which becomes a null result.
                                            httpURLConnection.setReadTimeout(10 * 1000);
                                            httpURLConnection.setConnectTimeout(15 * 1000);
                                            httpURLConnection.setRequestMethod("POST");
                                            httpURLConnection.setDoInput(true);
                                            httpURLConnection.setDoOutput(true);
                                            // Form body for a solved stage, using mode "0". With a
                                            // user id of 42 it encodes as
                                            // action=clearstages&uid=42&mode=0&stage=170, and
                                            // reserved characters in the id are percent-escaped by
                                            // the builder.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid",userId)
                                                    .appendQueryParameter("mode","0")
                                                    .appendQueryParameter("stage","170");

                                            String query = builder.build().getEncodedQuery();
                                            OutputStream outputStream = httpURLConnection.getOutputStream();
                                            // The body is written as UTF-8 and the writer is
                                            // closed before the response stream is opened, so the
                                            // request is complete when reading starts.
                                            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                            bufferedWriter.write(query);
                                            bufferedWriter.flush();
                                            bufferedWriter.close();

                                            // Reads line by line and re-adds a newline after each,
                                            // so the JSON text reaches the parser intact apart
                                            // from its line endings.
                                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                            StringBuilder stringBuilder = new StringBuilder();
                                            while ((result = bufferedReader.readLine()) != null) {
                                                stringBuilder.append(result).append("\n");
                                            }
                                            bufferedReader.close();

                                            result = stringBuilder.toString();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // Null is the single failure signal that
                                            // handleResponse checks for.
                                            result = null;
                                        } finally {
                                            // The connection is released whether the exchange
                                            // succeeded or threw.
                                            if (httpURLConnection != null) {
                                                httpURLConnection.disconnect();
                                            }
                                        }

                                        return result;
                                    }

                                    // Runs on the UI thread with the body text or null. It updates
                                    // preferences and navigates based on the reply's status and
                                    // stagestatus fields.
                                    protected void handleResponse(String response) {
                                        // If the activity was destroyed while the request ran,
                                        // nothing is touched, because its dialogs and context are
                                        // no longer valid.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            // Dismissed first, so the spinner goes away on every
                                            // path, including the early return and the JSON error.
                                            progressDialog.dismiss();
                                            // no response when the request failed
                                            if (response == null) {
                                                Toast.makeText(Stage170.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // The reply must be a JSON object. A body that does
                                            // not parse ends in the JSONException handler and its
                                            // toast.
                                            JSONObject jsonObject = new JSONObject(response);

                                            // status, data and stagestatus are required, since
                                            // getString throws when a key is missing. stagetime is
                                            // optional and stays null when absent.
                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");

                                            String stagestatus = jsonObject.getString("stagestatus");
                                            String stagetime = null;
                                            if (jsonObject.has("stagetime")) {
                                                stagetime = jsonObject.getString("stagetime");
                                            }
                                            if (jsonObject.getString("status") != null) {
                                                // Status 1 carries a nested data object whose five
                                                // fields are all required. With any other number the
                                                // player is sent to Stage173 without storing
                                                // anything.
                                                if (Integer.parseInt(status) == 1) {
                                                    // data arrives as a string holding JSON, so it is
                                                    // parsed a second time.
                                                    JSONObject jsonObject2 = new JSONObject(data);
                                                    String amount = jsonObject2.getString("amount");
                                                    String total_coin = jsonObject2.getString("total_coin");
                                                    String clearstage = jsonObject2.getString("clearstage");
                                                    String skipstage = jsonObject2.getString("skipstage");
                                                    String pay = jsonObject2.getString("pay");

                                                    // Stores the server's amount, total_coin,
                                                    // clearstage, skipstage and pay values. apply()
                                                    // writes asynchronously, but later reads through
                                                    // SharedPreferences see the new values at once.
                                                    SharedPreferences.Editor signupEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    signupEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                    signupEditor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                    signupEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                    signupEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                    signupEditor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                    signupEditor.apply();

                                                    // A stagestatus of 1 moves on to Stage173. Any other
                                                    // value saves stagetime as REMTIME and returns to
                                                    // Main_Menu.
                                                    if (Integer.parseInt(stagestatus) == 1) {

                                                        Intent intent = new Intent(Stage170.this, Stage173.class);
                                                        startActivity(intent);
                                                        // The cleared popup is dismissed before finish() so
                                                        // its window is closed along with the activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    } else {

                                                        // stagetime may be null here if the reply lacked it,
                                                        // in which case a null string is stored under
                                                        // REMTIME.
                                                        SharedPreferences.Editor remTimeEdit = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                        remTimeEdit.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                        remTimeEdit.apply();

                                                        Intent intent = new Intent(Stage170.this, Main_Menu.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                        finish();


                                                    }

                                                } else {
                                                    // A non-1 status still advances to Stage173, with no
                                                    // preference changes.
                                                    Intent intent = new Intent(Stage170.this, Stage173.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                    finish();

                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Covers missing keys and unparsable bodies. The
                                            // progress dialog has already been dismissed, and the
                                            // player stays on the popup.
                                            Toast.makeText(Stage170.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };
                                // Called with no arguments; the POST parameters are built inside
                                // doRequest.
                                requestTask.execute();

                            }

                            // Empty override in the solve flow; only the load, fail and close
                            // callbacks take part here.
                            @Override
                            public void b() {

                            }

                            @Override
                            public void d() {

                            }

                            // Shows the ad as soon as it is ready. The flow then continues in
                            // onAdClosed.
                            @Override
                            public void onAdLoaded() {
                                showInterstitial();
                            }
                        });





					}
				});
												
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
		});
		
		// Leaves the stage for Main_Menu and finishes it, so Back does not return to the puzzle.
		menuButton = (ImageView)findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Stage170.this,Main_Menu.class);
				startActivity(intent);
                finish();
			}
		});
		
		// reset() is delegated entirely to the jigsaw view; the step and time texts change only
		// when the view reports new values.
		resetButton = (ImageView)findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				jigsawView.reset();			
			}
		});

        // Next-stage button: the same ad-then-request flow as the solve path, but with mode "1",
        // no popup, and no total_coin stored.
        nextStageButton =(ImageView)findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each press builds and loads a new interstitial; showInterstitial shows whichever
                // one this field holds when onAdLoaded fires.
                interstitial = new InterstitialAd(Stage170.this);
                interstitial.setAdUnitId(fullscreenAdId);
                interstitial.loadAd(adRequest);
                // This listener has no failure override, so the request is sent only after an ad
                // has loaded and then closed.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();

                    }

                    // b() and d() both set adShown to "yes", and that value is what lets
                    // onAdClosed send the request.
                    @Override
                    public void b() {
                        adShown = "yes";

                    }

                    @Override
                    public void d() {
                        adShown = "yes";

                    }

                    @Override
                    public void onAdClosed() {
                        // Gate for the request: it runs only if b() or d() set adShown during this
                        // screen's life; otherwise closing the ad does nothing.
                        if(adShown.equals("yes")){
                            requestTask = new AsyncTask() {
                                @Override
                                protected String doInBackground(Object[] params) {
                                    return doRequest((String[]) params);
                                }

                                @Override
                                protected void onPostExecute(Object s) {
                                    handleResponse((String) s);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage170.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String doRequest(String... args) {
                                    String result = null;
                                    URL url = null;
                                    HttpURLConnection httpURLConnection = null;
                                    try {
                                        url = new URL("https://www.game-backend.example/puzzle/");
                                        httpURLConnection = (HttpURLConnection) url.openConnection();
                                        httpURLConnection.setReadTimeout(10 * 1000);
                                        httpURLConnection.setConnectTimeout(15 * 1000);
                                        httpURLConnection.setRequestMethod("POST");
                                        httpURLConnection.setDoInput(true);
                                        httpURLConnection.setDoOutput(true);
                                        // Same form body as the solve path except mode "1", for
                                        // example action=clearstages&uid=42&mode=1&stage=170.
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid",userId)
                                                .appendQueryParameter("mode","1")
                                                .appendQueryParameter("stage","170");

                                        String query = builder.build().getEncodedQuery();
                                        OutputStream outputStream = httpURLConnection.getOutputStream();
                                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                        bufferedWriter.write(query);
                                        bufferedWriter.flush();
                                        bufferedWriter.close();

                                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                                        StringBuilder stringBuilder = new StringBuilder();
                                        while ((result = bufferedReader.readLine()) != null) {
                                            stringBuilder.append(result).append("\n");
                                        }
                                        bufferedReader.close();

                                        result = stringBuilder.toString();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        result = null;
                                    } finally {
                                        if (httpURLConnection != null) {
                                            httpURLConnection.disconnect();
                                        }
                                    }

                                    return result;
                                }

                                protected void handleResponse(String response) {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        // no response when the request failed
                                        if (response == null) {
                                            Toast.makeText(Stage170.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // Same parsing rules as the solve path: status, data and
                                        // stagestatus are required, and stagetime is optional.
                                        JSONObject jsonObject = new JSONObject(response);

                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");

                                        String stagestatus = jsonObject.getString("stagestatus");
                                        String stagetime = null;
                                        if (jsonObject.has("stagetime")) {
                                            stagetime = jsonObject.getString("stagetime");
                                        }
                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                // Unlike the solve path, total_coin must be present
                                                // but is not stored, so TOTAL_COIN keeps its
                                                // previous value.
                                                JSONObject jsonObject2 = new JSONObject(data);
                                                String amount = jsonObject2.getString("amount");
                                                jsonObject2.getString("total_coin");
                                                String clearstage = jsonObject2.getString("clearstage");
                                                String skipstage = jsonObject2.getString("skipstage");
                                                String pay = jsonObject2.getString("pay");

                                                SharedPreferences.Editor signupEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                signupEditor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                signupEditor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                signupEditor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                signupEditor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                signupEditor.apply();

                                                if (Integer.parseInt(stagestatus) == 1) {

                                                    Intent intent = new Intent(Stage170.this, Stage173.class);
                                                    startActivity(intent);
                                                    // No popup exists on this path, so finish() alone
                                                    // closes the stage.
                                                    finish();
                                                } else {

                                                    SharedPreferences.Editor remTimeEdit = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                    remTimeEdit.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                    remTimeEdit.apply();

                                                    Intent intent = new Intent(Stage170.this, Main_Menu.class);
                                                    startActivity(intent);
                                                    finish();


                                                }

                                            } else {
                                                Intent intent = new Intent(Stage170.this, Stage173.class);
                                                startActivity(intent);
                                                finish();

                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage170.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            requestTask.execute();

                        }


                    }
                });

            }
        });

        // An empty OPEN_APP means the intro has never been shown. The flag is saved before the
        // dialog appears, so it shows only once even if the screen is left straight away.
        if(openApp.equals("")){
            SharedPreferences.Editor signupEditor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            signupEditor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            signupEditor.apply();

            // Full-screen intro that can be closed only by its own button.
            final Dialog dialog = new Dialog(Stage170.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView okButton = (ImageView)dialog.findViewById(R.id.btn);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            // Unlike the other popups, both dimensions are MATCH_PARENT, so the intro covers the
            // whole screen.
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
	}
	
	/**
	 * Returning true makes the inflated menu visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * action_settings is consumed without any action; every other item goes to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Forwards the pause to the jigsaw view so its own state follows the activity leaving the
	 * foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		jigsawView.pause();
	}

	/**
	 * Forwards the resume so the jigsaw view continues from where onPause stopped it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		jigsawView.resume();
	}

    /**
     * Called from onAdLoaded. The isLoaded check means an ad that is not ready is simply not
     * shown, and then no close callback follows.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

}
