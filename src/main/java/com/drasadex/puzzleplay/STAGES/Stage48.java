/*
 * Runs puzzle stage 48. It hosts a jigsaw view, copies the view's step and time callbacks into
 * text views and shows a bottom banner ad. When the puzzle is solved, or the next-stage button is
 * tapped, it loads a fullscreen ad and then posts the stage result to the server. The user id, ad
 * unit ids, coin amount and pay flag are read from one shared preferences file in onCreate, and
 * the server reply writes new values to the same keys before it opens Stage49 or Main_Menu. The
 * fields adResult, interstitialAd, stageTask and progressDialog are shared by both ad flows, so
 * whichever flow starts last overwrites them.
 */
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
import com.drasadex.puzzleplay.view5.JigsawListener2;
import com.drasadex.puzzleplay.view5.Stage_48Image;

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

public class Stage48 extends Activity {
	
	/**
	 * The custom puzzle view; its listener callbacks drive the step and time labels and the two
	 * result dialogs, and this activity calls restartGame, resetGame, pauseGame and resumeGame on
	 * it.
	 */
	private Stage_48Image jigsawView;
	private TextView levelText,stepText,timeText,earnedText;
	private ImageView menuButton,resetButton,nextStageButton;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    /**
     * The preference-backed strings are read once in onCreate and become empty strings when a key
     * is missing; adResult is written by the ad listener callbacks and read in onAdClosed to
     * decide whether to post to the server.
     */
    String signupAmount,openApp,userId,fullscreenAdId,bottomAdId,adResult,stagePay;
    /**
     * Holds whichever upload task was created most recently; each ad flow replaces it with a new
     * task.
     */
    AsyncTask<String, String, String> stageTask;
    ImageView menuIcon;
    /**
     * One request is built in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * A new interstitial is created on every continue or next-stage tap, and showInterstitial
     * always works on the most recent one.
     */
    InterstitialAd interstitialAd;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage48_screen);
        // The write paths in handleResult use the same file name and key strings, so values saved
        // there are what the next stage screen reads here.
        prefs =  getSharedPreferences("play2earn.SHARED_PREFS",
                Context.MODE_PRIVATE);
        // An empty openApp means the key was never written, which triggers the one-time intro
        // dialog at the end of onCreate.
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
        // stagePay is compared with "0" when the puzzle is cleared to choose which coin message to
        // show.
        stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");
        jigsawView = (Stage_48Image)this.findViewById(R.id.jigsawLayout);
	    levelText = (TextView) this.findViewById(R.id.level);
	    stepText = (TextView) this.findViewById(R.id.step);
	    timeText = (TextView) this.findViewById(R.id.time);
	    earnedText = (TextView) this.findViewById(R.id.earned);
        menuIcon = (ImageView) this.findViewById(R.id.menu);
        // Shows the stored amount; this screen does not refresh it after a server update because
        // every success path finishes the activity.
        earnedText.setText(signupAmount);
	    levelText.setText("48");
        // The banner is built in code and added to the placeholder, and the cast requires the
        // layout's adMobView to be a RelativeLayout or a ClassCastException is thrown.
        View adMobView =  findViewById( R.id.adMobView );
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout)adMobView).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Opens DialogActivity on top of this screen without finishing it, so the puzzle remains
        // underneath.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Stage48.this, DialogActivity.class);
                startActivity(intent);
            }
        });
        jigsawView.setImageListener(new JigsawListener2() {
			
			@Override
			public void onGameOver() {
                // The game-over dialog cannot be cancelled by back or an outside touch, so its
                // button is the only way out, and that button restarts the puzzle.
                final Dialog optionDialog = new Dialog(Stage48.this);
                optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                optionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                // A ColorDrawable of 0 is fully transparent, so only the dialog layout's own
                // background is visible.
                optionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                optionDialog.setContentView(R.layout.gameover);
                optionDialog.setCanceledOnTouchOutside(false);
                optionDialog.setCancelable(false);
                optionDialog.show();
                Button button = (Button) optionDialog.findViewById(R.id.btn);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionDialog.dismiss();
                        jigsawView.restartGame();
                    }
                });
                // The width is set after show() so the dialog spans the screen horizontally while
                // its height follows the content.
                optionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			

			@Override
			public void onStepChanged(int t) {
				// Concatenating with an empty string passes text; calling setText with a bare int
				// would treat it as a string resource id.
				stepText.setText(""+t);
				
			}
			@Override
			public void onTimeChanged(int n) {
				timeText.setText(""+n);
				
			}
			@Override
			public void onGameCleared() {
                // The cleared-stage dialog also cannot be dismissed by the user; leaving it
                // requires the delayed button and a server reply.
                final Dialog optionDialog = new Dialog(Stage48.this);
                optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                optionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                optionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                optionDialog.setContentView(R.layout.cleargame);
                optionDialog.setCanceledOnTouchOutside(false);
                optionDialog.setCancelable(false);
                optionDialog.show();
                TextView coinText = (TextView)optionDialog.findViewById(R.id.coin_text);
                // Only an exact "0" selects the 10-coin message; any other value, including the
                // empty string from a missing key, shows 5 coins.
                if(stagePay.equals("0")){
                    coinText.setText("Earned 10 Coins from this question.");
                }else{
                    coinText.setText("Earned 5 Coins from this question.");
                }
                Button button = (Button) optionDialog.findViewById(R.id.btn);
                final Button dummyButton = (Button) optionDialog.findViewById(R.id.btndummy);
                LinearLayout starLayout = (LinearLayout) optionDialog.findViewById(R.id.star);
                starLayout.setVisibility(View.VISIBLE);
                // A ten-second countdown with one-second ticks; integer division truncates, so
                // 9,400 ms remaining displays "Wait for: 9", and the real button appears only in
                // onFinish.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        dummyButton.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        button.setVisibility(View.VISIBLE);
                        dummyButton.setVisibility(View.GONE);
                    }

                }.start();
                // Tapping continue starts the interstitial flow, and onAdClosed is where the
                // stage-clear request is sent.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        interstitialAd = new InterstitialAd(Stage48.this);
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                adResult = "yes";
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded() {
                                // Shows the ad as soon as it has loaded; showInterstitial checks
                                // isLoaded first.
                                showInterstitial();
                            }

                            @Override
                            public void b() {
                                // Setting "no" makes the following onAdClosed skip the server
                                // post.
                                adResult = "no";
                            }

                            @Override
                            public void onAdClosed() {
                                // Only "yes" posts the result; any other value leaves the cleared
                                // dialog open with its button still active.
                                if (adResult.equals("yes")) {
                                    // onPreExecute shows the spinner on the UI thread,
                                    // doInBackground performs the network call off it, and
                                    // onPostExecute hands the reply back on the UI thread.
                                    stageTask = new AsyncTask<String, String, String>() {
                                        @Override
                                        protected String doInBackground(String... strings) {
                                            return fetchClearStages();
                                        }

                                        @Override
                                        protected void onPostExecute(String result) {
                                            handleResult(result);
                                        }

                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();
                                            // The spinner cannot be cancelled; handleResult
                                            // dismisses it unless the activity has already been
                                            // destroyed.
                                            progressDialog = new ProgressDialog(Stage48.this, R.style.StyledDialog);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        }

                                        //post the cleared stage to the server
                                        protected String fetchClearStages() {
                                            // Declared outside the try block so the finally block
                                            // can disconnect after success and after failure.
                                            HttpURLConnection conn = null;
                                            try {
                                                String stringUrl = "https://www.stage-server.example/puzzle/";
                                                URL url = new URL(stringUrl);
                                                conn = (HttpURLConnection) url.openConnection();
                                                // The timeouts are in milliseconds, 10 s for reads
                                                // and 15 s for connecting; exceeding either throws
                                                // an IOException, which ends up as a null result.
                                                conn.setReadTimeout(10000);
                                                conn.setConnectTimeout(15000);
                                                conn.setRequestMethod("POST");
                                                conn.setDoInput(true);
                                                conn.setDoOutput(true);
                                                // Builds a form body such as
                                                // action=clearstages&uid=U&mode=0&stage=48, with the
                                                // values percent-encoded by getEncodedQuery; mode 0
                                                // marks a cleared stage, while the skip flow sends
                                                // mode 1.
                                                Uri.Builder builder = new Uri.Builder()
                                                        .appendQueryParameter("action", "clearstages")
                                                        .appendQueryParameter("uid", userId)
                                                        .appendQueryParameter("mode", "0")
                                                        .appendQueryParameter("stage", "48");
                                                String query = builder.build().getEncodedQuery();
                                                // The body is written and closed before
                                                // getInputStream sends the request; a server error
                                                // status makes getInputStream throw an IOException.
                                                OutputStream os = conn.getOutputStream();
                                                BufferedWriter writer = new BufferedWriter(
                                                        new OutputStreamWriter(os, "UTF-8"));
                                                writer.write(query);
                                                writer.flush();
                                                writer.close();
                                                BufferedReader reader = new BufferedReader
                                                        (new InputStreamReader(conn.getInputStream()));
                                                StringBuilder stringBuilder = new StringBuilder();
                                                String line = null;

                                                // Every line gets a trailing newline, so a two-line
                                                // reply "a" and "b" becomes "a\nb\n", which the JSON
                                                // parser still accepts.
                                                while ((line = reader.readLine()) != null) {
                                                    stringBuilder.append(line).append("\n");

                                                }
                                                reader.close();
                                                return stringBuilder.toString();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (conn != null) {
                                                    conn.disconnect();
                                                }
                                            }
                                            // Reached only after an IOException; handleResult
                                            // reports null as a network error.
                                            return null;
                                        }

                                        //parse the server response and store the progress
                                        protected void handleResult(String result) {
                                            // The task can finish after the activity is gone, so
                                            // this check returns before any dialog or toast
                                            // touches the dead window.
                                            if (isDestroyed()) {
                                                return;
                                            }
                                            try {
                                                // Dismissed first so the spinner disappears on every
                                                // path, including the null and JSON-error paths.
                                                progressDialog.dismiss();
                                                if (result == null) {
                                                    Toast.makeText(Stage48.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                    return;
                                                }
                                                // The reply must be a JSON object with string fields
                                                // status, stagestatus and data, or a JSONException
                                                // leads to the toast; stagetime is optional and
                                                // stays null when absent.
                                                JSONObject mainObject = new JSONObject(result);
                                                String data = null;
                                                String status = mainObject.getString("status");
                                                String stageStatus = mainObject.getString("stagestatus");
                                                String stagetime = null;
                                                if (mainObject.has("stagetime")) {
                                                    stagetime = mainObject.getString("stagetime");
                                                }
                                                // data holds a second JSON object encoded as a
                                                // string, which is parsed again below.
                                                data = mainObject.getString("data");
                                                if (mainObject.getString("status") != null) {
                                                    // A status of 1 means the progress values in data
                                                    // are saved; any other status moves straight on to
                                                    // Stage49 without saving anything.
                                                    if (Integer.parseInt(status) == 1) {
                                                        JSONObject jobj = new JSONObject(data);
                                                        String amount = jobj.getString("amount");
                                                        String total_coin = jobj.getString("total_coin");
                                                        String clearstage = jobj.getString("clearstage");
                                                        String skipstage = jobj.getString("skipstage");
                                                        String pay = jobj.getString("pay");
                                                        SharedPreferences sp = Stage48.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor editor = sp.edit();
                                                        editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
                                                        editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                        // apply updates the in-memory preferences
                                                        // immediately and writes to disk later, so the next
                                                        // activity's onCreate already sees the new values.
                                                        editor.apply();
                                                        // A stagestatus of 1 opens the next stage; any other
                                                        // value stores the remaining time and returns to the
                                                        // main menu.
                                                        if (Integer.parseInt(stageStatus) == 1) {
                                                            Intent intent = new Intent(Stage48.this, Stage49.class);
                                                            startActivity(intent);
                                                            // The blocking dialog is dismissed before finish so
                                                            // its window is closed together with the activity.
                                                            optionDialog.dismiss();
                                                            finish();
                                                        }else {
                                                            SharedPreferences sp1 = Stage48.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
                                                            SharedPreferences.Editor editor1 = sp1.edit();
                                                            // When the reply had no stagetime, putString
                                                            // receives null, and SharedPreferences treats that
                                                            // as removing the REMTIME key.
                                                            editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
                                                            editor1.apply();
                                                            Intent intent = new Intent(Stage48.this, Main_Menu.class);
                                                            startActivity(intent);
                                                            optionDialog.dismiss();
                                                            finish();
                                                        }
                                                    }else{
                                                        Intent intent = new Intent(Stage48.this, Stage49.class);
                                                        startActivity(intent);
                                                        optionDialog.dismiss();
                                                        finish();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(Stage48.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    // The task is executed here inside onAdClosed, so at most one
                                    // post is made for each ad close that sees "yes".
                                    stageTask.execute();
                                }
                            }

                            @Override
                            public void d() {
                                // Setting "yes" here lets the following onAdClosed send the
                                // request.
                                adResult = "yes";
                            }
                        });
                    }
                });
                optionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});        menuButton =(ImageView) findViewById(R.id.menuButton);
		// Returns to the main menu and finishes this stage, so pressing back will not return to
		// it.
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Stage48.this,Main_Menu.class);
				startActivity(intent);
				finish();
				
			}
		});
		resetButton = (ImageView) this.findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reset button calls resetGame on the view, a separate method from the
				// restartGame call used by the game-over dialog.
				jigsawView.resetGame();
				
			}
		});
		// The next-stage button runs the same ad-then-post flow as the cleared dialog, but sends
		// mode 1 and has no dialog to close.
		nextStageButton =(ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override   
			public void onClick(View view) {
				interstitialAd = new InterstitialAd(Stage48.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				// This listener only posts once d() has set "yes" and the ad has then closed.
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
					showInterstitial();
					}

					@Override
					public void b() {
					adResult = "no";
					}

					@Override
					public void d() {
					adResult = "yes";
					}

					@Override
					public void onAdClosed() {
						// As in the clear flow, only "yes" sends the request; "no" leaves the
						// player on this stage.
						if(adResult.equals("yes")){
									stageTask = new AsyncTask<String, String, String>() {
											@Override
											protected String doInBackground(String... strings) {
												return fetchClearStages();
											}
											@Override
											protected void onPostExecute(String result) {
												handleResult(result);
											}
											@Override
											protected void onPreExecute() {
												super.onPreExecute();
												progressDialog = new ProgressDialog(Stage48.this, R.style.StyledDialog);
												progressDialog.setIndeterminate(true);
												progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
												progressDialog.setCancelable(false);
												progressDialog.show();
											}
											//post the skipped stage to the server
											protected String fetchClearStages() {
												HttpURLConnection conn = null;
												try {
													String stringUrl = "https://www.stage-server.example/puzzle/";
													URL url = new URL(stringUrl);
													conn = (HttpURLConnection) url.openConnection();
													conn.setReadTimeout(10000);
													conn.setConnectTimeout(15000);
													conn.setRequestMethod("POST");
													conn.setDoInput(true);
													conn.setDoOutput(true);
													Uri.Builder builder = new Uri.Builder()
															.appendQueryParameter("action", "clearstages")
															.appendQueryParameter("uid",userId)
															.appendQueryParameter("mode","1")
															.appendQueryParameter("stage", "48");
													String query = builder.build().getEncodedQuery();
													OutputStream os = conn.getOutputStream();
													BufferedWriter writer = new BufferedWriter(
															new OutputStreamWriter(os, "UTF-8"));
													writer.write(query);
													writer.flush();
													writer.close();
													BufferedReader reader = new BufferedReader
															(new InputStreamReader(conn.getInputStream()));
													StringBuilder stringBuilder = new StringBuilder();
													String line = null;

													while ((line = reader.readLine()) != null) {
														stringBuilder.append(line).append("\n");

													}
													reader.close();
													return stringBuilder.toString();
												} catch (IOException e) {
													e.printStackTrace();
												} finally {
													if (conn != null) {
														conn.disconnect();
													}
												}
												return null;
											}

											//parse the server response and store the progress
											protected void handleResult(String result) {
												if (isDestroyed()) {
													return;
												}
												try {
													progressDialog.dismiss();
													// A null reply means the IOException path was taken
													// in fetchClearStages, so only the network toast is
													// shown.
													if (result == null) {
														Toast.makeText(Stage48.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
														return;
													}
													JSONObject mainObject = new JSONObject(result);
													String data = null;
													String status = mainObject.getString("status");
													String stageStatus = mainObject.getString("stagestatus");
													String stagetime = null;
													if(mainObject.has("stagetime")) {
														stagetime = mainObject.getString("stagetime");
													}
													data = mainObject.getString("data");
													// status is read a second time here; the branches
													// below mirror the clear flow, with 1 meaning the
													// progress values are saved.
													if(mainObject.getString("status")!=null){
														if(Integer.parseInt(status)==1){
															JSONObject jobj = new JSONObject(data);
															String amount = jobj.getString("amount");
															String total_coin = jobj.getString("total_coin");
															String clearstage = jobj.getString("clearstage");
															String skipstage = jobj.getString("skipstage");
															String pay = jobj.getString("pay");
															SharedPreferences sp = Stage48.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
															SharedPreferences.Editor editor = sp.edit();
															// This path stores amount, skip, pay and clear
															// values, so the TOTAL_COIN key keeps whatever it
															// held before.
															editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
															editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
															editor.putString("play2earn.SHARED_PREFS.STAGE_PAY",pay);
															editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
															editor.apply();
															if (Integer.parseInt(stageStatus)==1) {
																Intent intent = new Intent(Stage48.this, Stage49.class);
																startActivity(intent);
																// No result dialog exists in this flow, so starting
																// the next screen and finishing is all that is
																// needed.
																finish();
															}else{
																SharedPreferences sp1 = Stage48.this.getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
																SharedPreferences.Editor editor1 = sp1.edit();
																// As in the clear flow, a missing stagetime passes
																// null and removes REMTIME.
																editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);

																editor1.apply();
																Intent intent = new Intent(Stage48.this, Main_Menu.class);
																startActivity(intent);
																finish();
															}
														}else{
															// A status other than 1 still moves on to Stage49,
															// and no values are saved.
															Intent intent = new Intent(Stage48.this, Stage49.class);
															startActivity(intent);
															finish();
														}
													}
												} catch (JSONException e) {
													e.printStackTrace();
													// After this toast the player stays on the stage and
													// can tap the next-stage button again.
													Toast.makeText(Stage48.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
												}
											}
									};
									stageTask.execute();
						}
					}
				});
			}
		});
        // The flag is saved before the intro is shown, so the intro appears only on the first
        // launch of this screen with an empty OPEN_APP.
        if(openApp.equals("")){
            SharedPreferences sp = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes"
            );
            editor.apply();
            final Dialog optionDialog = new Dialog(this);
            optionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            optionDialog.getWindow().getAttributes().windowAnimations =R.style.DialogAnimation_2;
            optionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            optionDialog.setContentView(R.layout.intro);
            optionDialog.setCanceledOnTouchOutside(false);
            optionDialog.setCancelable(false);
            optionDialog.show();
            ImageView button = (ImageView) optionDialog.findViewById(R.id.btn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionDialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the whole screen in both directions, and
            // only its image button closes it.
            optionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

	/**
	 * Inflates the shared main menu resource into the action bar.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		int id = item.getItemId();

		// The settings item is consumed without any action; other items go to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
    protected void onPause() {
		super.onPause();
		// Pausing the view while the activity is in the background keeps time from advancing until
		// onResume.
		jigsawView.pauseGame();
	}
	@Override
    protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the view receives resumeGame on first start
		// as well as on each return.
		jigsawView.resumeGame();
	}

    /**
     * Called from onAdLoaded; the isLoaded check means a call made before loading finishes does
     * nothing.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
