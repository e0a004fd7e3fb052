/*
 * Runs one jigsaw stage: it reads saved strings from a private preferences file, shows a banner
 * ad, and reacts to the puzzle view's callbacks by updating the step and time counters or opening
 * a clear or game-over dialog. Leaving the stage by clearing it (mode "0") or by the next-stage
 * button (mode "1") first loads an interstitial ad, then posts a clearstages request on a
 * background task. The JSON reply is written back to the same preferences file and decides whether
 * Stage180 or Main_Menu opens next. Both request paths share the interstitialAd, clearstageTask,
 * progDailog and adRequest fields.
 */
package com.drasadex.puzzleplay.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.view18.Stage_179Image;
import com.drasadex.puzzleplay.view18.JigsawListener3;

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
 * The String fields are copies taken once in onCreate; later writes to the preferences file do not
 * update them.
 */
public class Stage179 extends Activity {
	ImageView menuIcon;
	private SharedPreferences prefs;
	/**
	 * Shared by both request paths: each onPreExecute replaces it, and handleResponse dismisses
	 * whichever dialog was created last.
	 */
	private ProgressDialog progDailog;
	/**
	 * Replaced with a new task each time an ad closes, because an AsyncTask instance can be
	 * executed only once.
	 */
	AsyncTask<String, String, String> clearstageTask;
	/**
	 * Each of these is an empty string when its key is missing, since every read below uses "" as
	 * the default.
	 */
	String openAppFlag, userId, signupAmount, bottomAdId, fullscreenAdId,
			stagePay;
	private TextView levelText;
	private TextView stepText;
	private TextView timeText;
	private TextView earnedText;
	private Stage_179Image jigsawView;
	private ImageView menuButton;
	private ImageView nextStageButton;
	private ImageView resetButton;
	InterstitialAd interstitialAd;
	AdRequest adRequest;
	/**
	 * Starts null and is set to "yes" only by the next-stage listener's b() and d() callbacks;
	 * that listener's onAdClosed sends the request only when it equals "yes".
	 */
	String nextStageReady;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage179_screen);
		// The same preferences file is written again after each successful server reply and on
		// first launch.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",
				"");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString(
				"play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
		jigsawView = (Stage_179Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon = (ImageView) findViewById(R.id.menu);
		// The stored amount is shown exactly as saved, with no number formatting.
		earnedText.setText(signupAmount);
		levelText.setText("179");

		// The banner view is built in code and added to the adMobView container, so that container
		// must be a RelativeLayout or the cast fails.
		View adMobView = (View) findViewById(R.id.adMobView);
		com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(
				this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		((RelativeLayout) adMobView).addView(adView);
		// Kept in a field because both interstitial paths reuse this request object.
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// DialogActivity opens on top of this screen without finishing it, so the stage is still
		// there when the user comes back.
		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage179.this, DialogActivity.class);
				startActivity(intent);
			}
		});
		// All puzzle feedback comes through this listener: counter updates, the clear dialog and
		// the game-over dialog.
		jigsawView.setImageListener(new JigsawListener3() {
			@Override
			public void onStepChanged(int step) {
				// Concatenating with "" turns the int into text for the TextView.
				stepText.setText("" + step);
			}

			@Override
			public void onTimeChanged(int time) {
				timeText.setText("" + time);
			}

			@Override
			public void onPuzzleCleared() {
				// The dialog cannot be cancelled by touch or back, so the user can only leave it
				// through the OK button and the request that follows.
				final Dialog clearGame = new Dialog(Stage179.this);
				clearGame.requestWindowFeature(Window.FEATURE_NO_TITLE);
				clearGame.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				clearGame.getWindow().setBackgroundDrawable(
						new ColorDrawable(0));
				clearGame.setContentView(R.layout.cleargame);
				clearGame.setCanceledOnTouchOutside(false);
				clearGame.setCancelable(false);
				clearGame.show();

				TextView coinText = (TextView) clearGame
						.findViewById(R.id.coin_text);
				// Any value other than "0", including an empty string from a missing key, selects
				// the 5-coin message; for example, "1" shows 5 and "0" shows 10.
				if (stagePay.equals("0"))
					coinText.setText("Earned 10 Coins from this question.");
				else
					coinText.setText("Earned 5 Coins from this question.");

				final Button okButton = (Button) clearGame
						.findViewById(R.id.btn);
				final Button okDummy = (Button) clearGame
						.findViewById(R.id.btndummy);
				// A 10,000 ms countdown with a 1,000 ms tick; integer division truncates the
				// seconds, so 4,600 ms left shows "Wait for: 4". onFinish swaps the placeholder
				// for the real OK button, so the button can be pressed only once the wait is over.
				new CountDownTimer(10000, 1000) {
					public void onTick(long millisUntilFinished) {

						okDummy.setText("Wait for: " + millisUntilFinished
								/ 1000);
					}

					public void onFinish() {

						okButton.setVisibility(View.VISIBLE);
						okDummy.setVisibility(View.GONE);
					}
				}.start();

				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A new interstitial is built on every click. The clear request is sent
						// only once the ad closes or fails to load.
						interstitialAd = new InterstitialAd(Stage179.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {

							@Override
							public void onAdFailedToLoad(int errorCode) {
								// A failed load is treated as a closed ad, so the clear request is
								// still sent with no ad shown.
								onAdClosed();
							}

							@Override
							public void b() {

							}

							@Override
							public void onAdLoaded() {
								// onAdLoaded calls showInterstitial, which shows the ad only if
								// isLoaded reports true.
								showInterstitial();
							}

							@Override
							public void d() {

							}

							@Override
							public void onAdClosed() {
								clearstageTask = new AsyncTask<String, String, String>() {

									@Override
									protected void onPreExecute() {
										// The progress dialog is not cancelable, so it stays on
										// screen until handleResponse dismisses it.
										super.onPreExecute();
										progDailog = new ProgressDialog(
												Stage179.this,
												R.style.StyledDialog);
										progDailog.setIndeterminate(true);
										progDailog
												.setIndeterminateDrawable(getResources()
														.getDrawable(
																R.drawable.progressbar));
										progDailog.setCancelable(false);
										progDailog.show();
									}

									@Override
									protected String doInBackground(
											String... params) {
										// execute() is called with no arguments, so params is
										// empty; every value in the request comes from fields and
										// literals.
										return sendRequest(params);
									}

									protected String sendRequest(
											String... parms) {

										String response = null;
										HttpURLConnection httpcon = null;
										try {
											URL url = new URL(
													"https://www.puzzlegame.example/puzzle/");
											httpcon = (HttpURLConnection) url
													.openConnection();
											// Reads give up after 10 s and connects after 15 s.
											// Any IOException leaves response null, which
											// handleResponse reports with a toast.
											httpcon.setReadTimeout(10000);
											httpcon.setConnectTimeout(15000);
											// A POST whose body is form-encoded text built below,
											// not a query string on the URL.
											httpcon.setRequestMethod("POST");
											httpcon.setDoInput(true);
											httpcon.setDoOutput(true);

											// Builds the body
											// "action=clearstages&uid=<id>&mode=0&stage=179".
											// appendQueryParameter URL-encodes each value, and
											// getEncodedQuery returns the text without a leading
											// "?". This path sends mode "0"; the next-stage path
											// sends "1".
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter(
															"action",
															"clearstages")
													.appendQueryParameter(
															"uid", userId)
													.appendQueryParameter(
															"mode", "0")
													.appendQueryParameter(
															"stage", "179");
											String query = builder.build()
													.getEncodedQuery();

											OutputStream os = httpcon
													.getOutputStream();
											BufferedWriter writer = new BufferedWriter(
													new OutputStreamWriter(os,
															"UTF-8"));
											// Closing the writer also closes the output stream,
											// which completes the request body before the response
											// is read.
											writer.write(query);
											writer.flush();
											writer.close();

											BufferedReader is = new BufferedReader(
													new InputStreamReader(
															httpcon.getInputStream()));
											StringBuilder sb = new StringBuilder();
											String line = null;

											// readLine drops line breaks, so each line gets "\n"
											// appended again; the trailing newline does not change
											// what the JSON parse reads.
											while ((line = is.readLine()) != null) {
												sb.append(line).append("\n");
											}
											is.close();
											response = sb.toString();

										} catch (IOException e) {
											e.printStackTrace();
										} finally {
											// Runs on success and on failure, so the connection is
											// released either way.
											if (httpcon != null) {
												httpcon.disconnect();
											}
										}

										return response;
									}

									@Override
									protected void onPostExecute(
											String response) {
										// onPostExecute runs on the main thread, so handleResponse
										// may touch dialogs, start activities and show toasts.
										handleResponse(response);
									}

									protected void handleResponse(
											String response) {

										// The activity may be destroyed before the reply arrives;
										// returning here skips dismissing the dialogs and any
										// navigation.
										if (isDestroyed()) {
											return;
										}
										try {
											progDailog.dismiss();
											// request failed, nothing to parse
											if (response == null) {
												Toast.makeText(Stage179.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// The reply must be a JSON object with "status",
											// "data" and "stagestatus". getString throws
											// JSONException when a key is missing, which ends in
											// the toast below. "stagetime" is optional and leaves
											// remTime null when absent.
											JSONObject jsonObject = new JSONObject(
													response);
											String jsonStatus = jsonObject
													.getString("status");
											String jsonData = jsonObject
													.getString("data");
											String stageStatus = jsonObject
													.getString("stagestatus");
											String remTime = null;
											if (jsonObject.has("stagetime"))
												remTime = jsonObject
														.getString("stagetime");

											if (jsonObject.getString("status") != null) {
												// Only a status that parses to 1 stores new values;
												// any other number goes straight to Stage180 without
												// saving anything.
												if (Integer
														.parseInt(jsonStatus) == 1) {
													// getString returns nested objects as their JSON
													// text, so "data" is parsed again whether the server
													// sent an object or a string holding JSON.
													JSONObject jsonDataObj = new JSONObject(
															jsonData);
													// The local signupAmount and stagePay shadow the
													// fields of the same names, so the fields keep the
													// values read in onCreate.
													String signupAmount = jsonDataObj
															.getString("amount");
													String totalBal = jsonDataObj
															.getString("total_coin");
													String stageClear = jsonDataObj
															.getString("clearstage");
													String stageSkip = jsonDataObj
															.getString("skipstage");
													String stagePay = jsonDataObj
															.getString("pay");

													// All five keys go through one editor, and apply
													// writes them to disk asynchronously without
													// blocking the UI thread.
													SharedPreferences.Editor prefsEditor = getSharedPreferences(
															"play2earn.SHARED_PREFS",
															MODE_PRIVATE)
															.edit();
													prefsEditor
															.putString(
																	"play2earn.SHARED_PREFS.SIGNUP_AMOUNT",
																	signupAmount);
													prefsEditor
															.putString(
																	"play2earn.SHARED_PREFS.TOTAL_COIN",
																	totalBal);
													prefsEditor
															.putString(
																	"play2earn.SHARED_PREFS.STAGE_CLEAR",
																	stageClear);
													prefsEditor
															.putString(
																	"play2earn.SHARED_PREFS.STAGE_SKIP",
																	stageSkip);
													prefsEditor
															.putString(
																	"play2earn.SHARED_PREFS.STAGE_PAY",
																	stagePay);
													prefsEditor.apply();
													// A stagestatus of 1 opens Stage180. Any other value
													// saves the remaining time and returns to Main_Menu.
													if (Integer
															.parseInt(stageStatus) == 1) {

														Intent intent = new Intent(
																Stage179.this,
																Stage180.class);
														startActivity(intent);
														// The clear dialog is dismissed before finish so its
														// window is not left attached to a finishing
														// activity.
														clearGame.dismiss();
														finish();
													} else {
														SharedPreferences.Editor prefsEditor1 = getSharedPreferences(
																"play2earn.SHARED_PREFS",
																MODE_PRIVATE)
																.edit();
														// If "stagetime" was absent, remTime is null, and
														// putString with null removes the REMTIME key.
														prefsEditor1
																.putString(
																		"play2earn.SHARED_PREFS.REMTIME",
																		remTime);
														prefsEditor1.apply();
														Intent intent1 = new Intent(
																Stage179.this,
																Main_Menu.class);
														startActivity(intent1);
														clearGame.dismiss();
														finish();
													}
												} else {
													Intent toStage4 = new Intent(
															Stage179.this,
															Stage180.class);
													startActivity(toStage4);
													clearGame.dismiss();
													finish();
												}
											}

										} catch (JSONException e) {
											e.printStackTrace();
											// When a parse fails, or when the network fails above,
											// the clear dialog stays open with its OK button
											// visible, so tapping OK loads a new ad and sends the
											// request again.
											Toast.makeText(Stage179.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};
								clearstageTask.execute();
							}
						});
					}
				});
				// Set after show so the dialog fills the screen width and wraps its height.
				clearGame.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);

			}

			@Override
			public void onGameOver() {
				// Built like the clear dialog and also not cancelable; its only exit is the OK
				// button, which restarts the puzzle.
				final Dialog levelOver = new Dialog(Stage179.this);
				levelOver.requestWindowFeature(Window.FEATURE_NO_TITLE);
				levelOver.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				levelOver.getWindow().setBackgroundDrawable(
						new ColorDrawable(0));
				levelOver.setContentView(R.layout.gameover);
				levelOver.setCanceledOnTouchOutside(false);
				levelOver.setCancelable(false);
				levelOver.show();

				Button okButton = (Button) levelOver
						.findViewById(R.id.btn);

				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						levelOver.dismiss();
						jigsawView.restartGame();
					}
				});
				levelOver.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			}
		});
		// Returns to Main_Menu and finishes this stage, so back does not return here.
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toMainMenu = new Intent(Stage179.this, Main_Menu.class);
				startActivity(toMainMenu);
				finish();
			}
		});
		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Delegates to the view; the dialogs and counters are not touched here.
				jigsawView.resetGame();
			}
		});

		// Skips the stage on request: the same interstitial flow runs, then the clearstages
		// request goes out with mode "1", whatever state the puzzle is in.
		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				interstitialAd = new InterstitialAd(Stage179.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {

					@Override
					public void b() {
						// b() and d() set the only flag that lets onAdClosed below send the
						// request.
						nextStageReady = "yes";
					}

					@Override
					public void onAdLoaded() {
						showInterstitial();
					}

					@Override
					public void d() {
						nextStageReady = "yes";
					}

					@Override
					public void onAdClosed() {
						if (nextStageReady.equals("yes")) {
							// Uses the same request and reply handling as the clear path, apart
							// from the mode value and the keys it saves.
							clearstageTask = new AsyncTask<String, String, String>() {

								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progDailog = new ProgressDialog(
											Stage179.this,
											R.style.StyledDialog);
									progDailog.setIndeterminate(true);
									progDailog
											.setIndeterminateDrawable(getResources()
													.getDrawable(
															R.drawable.progressbar));
									progDailog.setCancelable(false);
									progDailog.show();
								}

								@Override
								protected String doInBackground(String... params) {
									return sendRequest(params);
								}

								protected String sendRequest(String... parms) {

									String response = null;
									HttpURLConnection httpcon = null;
									try {
										URL url = new URL(
												"https://www.puzzlegame.example/puzzle/");
										httpcon = (HttpURLConnection) url
												.openConnection();
										httpcon.setReadTimeout(10000);
										httpcon.setConnectTimeout(15000);
										httpcon.setRequestMethod("POST");
										httpcon.setDoInput(true);
										httpcon.setDoOutput(true);

										Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter("action",
														"clearstages")
												.appendQueryParameter("uid",
														userId)
												.appendQueryParameter("mode",
														"1")
												.appendQueryParameter("stage",
														"179");
										String query = builder.build()
												.getEncodedQuery();

										OutputStream os = httpcon
												.getOutputStream();
										BufferedWriter writer = new BufferedWriter(
												new OutputStreamWriter(os,
														"UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();

										BufferedReader is = new BufferedReader(
												new InputStreamReader(httpcon
														.getInputStream()));
										StringBuilder sb = new StringBuilder();
										String line = null;

										while ((line = is.readLine()) != null) {
											sb.append(line).append("\n");
										}
										is.close();
										response = sb.toString();

									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										if (httpcon != null) {
											httpcon.disconnect();
										}
									}

									return response;
								}

								@Override
								protected void onPostExecute(String response) {
									handleResponse(response);
								}

								protected void handleResponse(String response) {

									if (isDestroyed()) {
										return;
									}
									try {
										progDailog.dismiss();
										// request failed, nothing to parse
										if (response == null) {
											Toast.makeText(Stage179.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject jsonObject = new JSONObject(
												response);
										String jsonStatus = jsonObject
												.getString("status");
										String jsonData = jsonObject
												.getString("data");
										String stageStatus = jsonObject
												.getString("stagestatus");
										String remTime = null;
										if (jsonObject.has("stagetime"))
											remTime = jsonObject
													.getString("stagetime");

										if (jsonObject.getString("status") != null) {
											if (Integer.parseInt(jsonStatus) == 1) {
												JSONObject jsonDataObj = new JSONObject(
														jsonData);
												String signupAmount = jsonDataObj
														.getString("amount");
												String totalBal = jsonDataObj
														.getString("total_coin");
												String stageClear = jsonDataObj
														.getString("clearstage");
												String stageSkip = jsonDataObj
														.getString("skipstage");
												String stagePay = jsonDataObj
														.getString("pay");

												// Unlike the clear path, this path does not write
												// TOTAL_COIN; it saves only the other four values.
												SharedPreferences.Editor prefsEditor = getSharedPreferences(
														"play2earn.SHARED_PREFS",
														MODE_PRIVATE).edit();
												prefsEditor
														.putString(
																"play2earn.SHARED_PREFS.SIGNUP_AMOUNT",
																signupAmount);
												prefsEditor
														.putString(
																"play2earn.SHARED_PREFS.STAGE_SKIP",
																stageSkip);
												prefsEditor
														.putString(
																"play2earn.SHARED_PREFS.STAGE_PAY",
																stagePay);
												prefsEditor
														.putString(
																"play2earn.SHARED_PREFS.STAGE_CLEAR",
																stageClear);
												prefsEditor.apply();
												if (Integer
														.parseInt(stageStatus) == 1) {

													Intent intent = new Intent(
															Stage179.this,
															Stage180.class);
													startActivity(intent);
													// No clear dialog is open on this path, so finish is
													// the only cleanup needed.
													finish();
												} else {
													SharedPreferences.Editor prefsEditor1 = getSharedPreferences(
															"play2earn.SHARED_PREFS",
															MODE_PRIVATE)
															.edit();
													prefsEditor1
															.putString(
																	"play2earn.SHARED_PREFS.REMTIME",
																	remTime);
													prefsEditor1.apply();
													Intent intent1 = new Intent(
															Stage179.this,
															Main_Menu.class);
													startActivity(intent1);
													finish();
												}
											} else {
												Intent toStage4 = new Intent(
														Stage179.this,
														Stage180.class);
												startActivity(toStage4);
												finish();
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Stage179.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
									}
								}
							};
							clearstageTask.execute();
						}
					}
				});
			}
		});

		// An empty OPEN_APP value means the intro has not been shown yet. The flag is saved as
		// "yes" before the dialog opens, so the intro appears at most once even if the user leaves
		// without tapping its button.
		if (openAppFlag.equals("")) {
			SharedPreferences.Editor prefsEditor = getSharedPreferences(
					"play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
			prefsEditor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			prefsEditor.apply();
			final Dialog intro = new Dialog(this);

			intro.requestWindowFeature(Window.FEATURE_NO_TITLE);
			intro.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			intro.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			intro.setContentView(R.layout.intro);
			intro.setCanceledOnTouchOutside(false);
			intro.setCancelable(false);
			intro.show();
			final ImageView btn = (ImageView) intro.findViewById(R.id.btn);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					intro.dismiss();
				}
			});
			// Unlike the other dialogs, the intro fills the screen in both directions.
			intro.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here and does nothing else.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Pausing and resuming the jigsaw view together keeps its game state in step with the activity
	 * lifecycle.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		jigsawView.pauseGame();

	}

	@Override
	protected void onResume() {
		super.onResume();
		jigsawView.resumeGame();
	}

	/**
	 * Does nothing unless the ad is loaded; both callers call it from onAdLoaded.
	 */
	private void showInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
