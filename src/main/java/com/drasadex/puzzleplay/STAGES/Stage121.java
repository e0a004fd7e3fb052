/*
 * Runs one jigsaw stage screen. It reads the user id, balance, ad unit ids and pay flag from
 * shared preferences, hosts the puzzle view, and copies that view's time and step callbacks into
 * text fields. When the puzzle is solved, a dialog holds its button back for ten seconds. A click
 * on that button loads a full-screen ad, and once the ad closes or fails, a clear-stage request is
 * posted with mode 0. The top-bar next-stage button does the same with mode 1, gated by a flag
 * that the ad listener sets. The server reply updates stored balance and stage counters and picks
 * Stage122 or Main_Menu as the next screen; the puzzle view is paused and resumed along with the
 * activity.
 */
package com.drasadex.puzzleplay.STAGES;

import android.app.ActionBar;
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
import com.drasadex.puzzleplay.view13.Stage_121Image;
import com.drasadex.puzzleplay.view13.JigsawListener;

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

public class Stage121 extends Activity {

	/**
	 * These hold preference values as they were when onCreate ran. handleResponse writes new
	 * values to preferences but never updates these fields, so earnedText and the pay-based coin
	 * message keep showing the starting values.
	 */
	String openApp, userId, signupAmount, bottomAdId, fullscreenAdId, stagePay;
	/**
	 * Replaced each time a server request starts; both the solved dialog and the next-stage button
	 * assign it.
	 */
	AsyncTask<String, String, String> serverTask;
	ImageView menuIcon;
	/**
	 * Shared by both request paths: onPreExecute creates it and handleResponse dismisses it, so
	 * only the most recently created dialog can be dismissed.
	 */
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;
	private TextView earnedText, levelText, stepText, timeText;
	private ImageView menuButton, resetButton, nextButton;
	private Stage_121Image jigsawView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage121_screen);

		// Every key lives in one preferences file. Missing keys default to an empty string, which
		// keeps later equals calls off null, for example the openApp check that decides whether
		// the intro dialog is shown.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

		jigsawView = (Stage_121Image) findViewById(R.id.jigsawLayout);

		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon = (ImageView) findViewById(R.id.menu);

		// Shows the stored amount as text without any formatting; the level label is fixed to this
		// stage's number.
		earnedText.setText(signupAmount);
		levelText.setText("121");

		// banner ad
		View adMobLayout = this.findViewById(R.id.adMobView);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		((RelativeLayout) adMobLayout).addView(adView);
		// Kept in a field so that every interstitial created later reuses the same request.
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Stage121.this, DialogActivity.class);
				startActivity(i);
			}
		});

		// The puzzle view reports progress through these four callbacks; the first two only
		// refresh the labels, and the last two open a modal dialog.
		jigsawView.setImageListener(new JigsawListener() {

			@Override
			public void onTimeChanged(int time) {
				// Concatenating with an empty string turns the int into text, so 37 seconds
				// displays as "37".
				timeText.setText("" + time);
			}

			@Override
			public void onStepChanged(int step) {
				stepText.setText("" + step);
			}

			@Override
			public void onPuzzleSolved() {

				// Declared final so the request handler nested further down can dismiss this same
				// dialog once the server replies.
				final Dialog dialog = new Dialog(Stage121.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				TextView coinTextView = (TextView) dialog.findViewById(R.id.coin_text);
				// Uses the pay flag read at startup: a stored "0" gives the 10-coin text, and any
				// other value, including an empty string, gives the 5-coin text.
				if (stagePay.equals("0"))
					coinTextView.setText("Earned 10 Coins from this question.");
				else
					coinTextView.setText("Earned 5 Coins from this question.");

				final Button nextButton = (Button) dialog.findViewById(R.id.btn);
				final Button dummyButton = (Button) dialog.findViewById(R.id.btndummy);

				// Runs for 10 seconds and ticks once per second, counting down on the placeholder
				// button before the real button appears.
				new CountDownTimer(10000, 1000) {
					public void onTick(long millisUntilFinished) {
						// Integer division drops the fraction, so 7400 ms left shows "Wait for:
						// 7".
						dummyButton.setText("Wait for: " + millisUntilFinished / 1000);
					}

					public void onFinish() {
						// Swaps the placeholder for the real button when the countdown ends; from
						// then on the click handler below can start the request.
						nextButton.setVisibility(View.VISIBLE);
						dummyButton.setVisibility(View.GONE);
					}

				}.start();

				nextButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new interstitial is made on every click, and the server call starts
						// only once the ad closes or fails to load.
						interstitial = new InterstitialAd(Stage121.this);
						interstitial.setAdUnitId(fullscreenAdId);
						interstitial.loadAd(adRequest);

						interstitial.setAdListener(new AdListener() {
							@Override
							public void onAdFailedToLoad(int errorCode) {
								// A failed ad load reuses the close path, so the clear-stage
								// request still runs even when no ad is shown.
								onAdClosed();
							}

							@Override
							public void b() {
							}

							@Override
							public void d() {
							}

							@Override
							public void onAdLoaded() {
								// Shows the ad as soon as it loads; the request waits until
								// onAdClosed.
								showInterstitial();
							}

							@Override
							public void onAdClosed() {
								serverTask = new AsyncTask<String, String, String>() {

									@Override
									protected String doInBackground(String[] params) {
										// execute() is called with no arguments, so params is
										// empty; requestServer ignores it and builds the body from
										// fields.
										return requestServer(params);
									}

									protected void onPostExecute(String result) {
										handleResponse(result);
									}

									protected void onPreExecute() {
										super.onPreExecute();
										// A non-cancelable spinner blocks the screen until
										// handleResponse dismisses it.
										progressDialog = new ProgressDialog(Stage121.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}

									protected String requestServer(String... param) {
										String result = null;
										URL url;
										HttpURLConnection conn = null;
										try {
											url = new URL("https://www.puzzle-api.example/puzzle/");

											conn = (HttpURLConnection) url.openConnection();
											// Connecting may take up to 15 seconds, and each read
											// may wait up to 10 seconds; a timeout raises an
											// IOException, which leaves the result null.
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);

											// Form fields for the clear-stage call; this path
											// sends mode 0 together with the stored user id and
											// stage 121.
											Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "0").appendQueryParameter("stage", "121");

											// Gives the percent-encoded form string, for example
											// action=clearstages&uid=...&mode=0&stage=121, which
											// is then written as the UTF-8 POST body.
											String query = builder.build().getEncodedQuery();

											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											writer.close();

											BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
											StringBuilder result1 = new StringBuilder();
											String line;

											// Reads the whole reply line by line and appends a
											// newline after each, so a JSON body split across
											// lines is rebuilt intact.
											while ((line = reader.readLine()) != null) {
												result1.append(line).append("\n");
											}
											result = result1.toString();
											reader.close();

										} catch (IOException e1) {
											e1.printStackTrace();
										} finally {
											// Runs on both success and failure, so the connection
											// is released either way.
											if (conn != null) {
												conn.disconnect();
											}
										}
										return result;
									}

									protected void handleResponse(String response) {
										// If the activity was destroyed while the request ran, the
										// handler returns without touching the dialogs or starting
										// another screen.
										if (isDestroyed()) {
											return;
										}
										try {
											progressDialog.dismiss();
											if (response == null) {
												Toast.makeText(Stage121.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// The keys status, data and stagestatus must be
											// present, or getString throws JSONException and the
											// catch below shows the reply toast; stagetime is
											// optional and stays null when absent.
											JSONObject jsonObj = new JSONObject(response);
											String status = jsonObj.getString("status");
											String data = jsonObj.getString("data");
											String stageStatus = jsonObj.getString("stagestatus");
											String stageTime = null;
											if (jsonObj.has("stagetime")) {
												stageTime = jsonObj.getString("stagetime");
											}
											if (jsonObj.getString("status") != null) {
												if (Integer.parseInt(status) == 1) {
													String amount;
													String totalCoin;
													String countCoin;
													// data holds a nested JSON object encoded as a
													// string, so it is parsed a second time.
													JSONObject jobj = new JSONObject(data);
													amount = jobj.getString("amount");
													totalCoin = jobj.getString("total_coin");
													countCoin = jobj.getString("clearstage");
													String skipStage = jobj.getString("skipstage");
													// This local shadows the field of the same name;
													// only the preferences get the new pay value.
													String stagePay = jobj.getString("pay");

													// set total points
													SharedPreferences.Editor prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
													prefs.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
													prefs.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
													prefs.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", countCoin);
													prefs.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
													prefs.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
													// apply writes asynchronously, so the next activity
													// can start before the values reach disk.
													prefs.apply();

													// A stagestatus of 1 moves on to Stage122. Any other
													// value stores the remaining time from stagetime and
													// returns to Main_Menu.
													if (Integer.parseInt(stageStatus) == 1) {
														Intent i = new Intent(Stage121.this, Stage122.class);
														startActivity(i);
														dialog.dismiss();
														finish();
													} else {
														SharedPreferences.Editor prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
														prefs1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
														prefs1.apply();
														Intent i = new Intent(Stage121.this, Main_Menu.class);
														startActivity(i);
														dialog.dismiss();
														finish();
													}
												} else {
													// A status other than 1 still opens Stage122, but no
													// preference is updated on this branch.
													Intent i = new Intent(Stage121.this, Stage122.class);
													startActivity(i);
													dialog.dismiss();
													finish();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(Stage121.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};
								serverTask.execute();
							}
						});
					}
				});

				// Runs after show so the dialog window spans the full width and wraps its content
				// height.
				dialog.getWindow().setLayout(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onGameOver() {

				final Dialog dialog = new Dialog(Stage121.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				Button nextButton = (Button) dialog.findViewById(R.id.btn);
				nextButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Closing the game-over dialog restarts the same puzzle in the current
						// view.
						jigsawView.restartGame();
					}
				});
				dialog.getWindow().setLayout(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
			}
		});

		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the main menu and finishes this activity, so pressing Back does not return
				// to this stage.
				Intent j = new Intent(Stage121.this, Main_Menu.class);
				startActivity(j);
				finish();
			}
		});

		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Calls resetGame on the view, which is a different method from the restartGame
				// used after a game over.
				jigsawView.resetGame();
			}
		});

		nextButton = (ImageView) findViewById(R.id.nextstage);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Creates a new ad object on each tap, just like the solved dialog, and the shared
				// adRequest is used again.
				interstitial = new InterstitialAd(Stage121.this);
				interstitial.setAdUnitId(fullscreenAdId);
				interstitial.loadAd(adRequest);

				interstitial.setAdListener(new AdListener() {
					@Override
					public void b() {
						nextStageAllowed = "yes";
					}

					@Override
					public void onAdLoaded() {
						showInterstitial();
					}

					@Override
					public void d() {
						nextStageAllowed = "yes";
					}

					@Override
					public void onAdClosed() {

						// The request runs only if one of the listener's b or d callbacks has set
						// the flag to "yes". Nothing resets the flag afterwards, so it remains
						// "yes" for later taps.
						if (nextStageAllowed.equals("yes")) {
							serverTask = new AsyncTask<String, String, String>() {

								@Override
								protected String doInBackground(String[] params) {
									return requestServer(params);
								}

								protected void onPostExecute(String result) {
									handleResponse(result);
								}

								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new ProgressDialog(Stage121.this, R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}

								protected String requestServer(String... param) {
									String result = null;
									URL url;
									HttpURLConnection conn = null;
									try {
										url = new URL("https://www.puzzle-api.example/puzzle/");

										conn = (HttpURLConnection) url.openConnection();
										conn.setReadTimeout(10000);
										conn.setConnectTimeout(15000);
										conn.setRequestMethod("POST");
										conn.setDoInput(true);
										conn.setDoOutput(true);

										// Same call as the solved path except that mode is 1.
										Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "1").appendQueryParameter("stage", "121");

										String query = builder.build().getEncodedQuery();

										OutputStream os = conn.getOutputStream();
										BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();

										BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
										StringBuilder result1 = new StringBuilder();
										String line;

										while ((line = reader.readLine()) != null) {
											result1.append(line).append("\n");
										}
										result = result1.toString();
										reader.close();

									} catch (IOException e1) {
										e1.printStackTrace();
									} finally {
										if (conn != null) {
											conn.disconnect();
										}
									}
									return result;
								}

								protected void handleResponse(String response) {
									if (isDestroyed()) {
										return;
									}
									try {
										// The solved dialog does not exist on this path, so
										// nothing else is dismissed before the screen changes.
										progressDialog.dismiss();
										if (response == null) {
											Toast.makeText(Stage121.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject jsonObj = new JSONObject(response);
										String status = jsonObj.getString("status");
										String data = jsonObj.getString("data");
										String stageStatus = jsonObj.getString("stagestatus");
										String stageTime = null;
										if (jsonObj.has("stagetime")) {
											stageTime = jsonObj.getString("stagetime");
										}
										if (jsonObj.getString("status") != null) {
											if (Integer.parseInt(status) == 1) {
												String amount;
												JSONObject jobj = new JSONObject(data);
												amount = jobj.getString("amount");
												String totalCoin = jobj.getString("total_coin");
												String clearStage = jobj.getString("clearstage");
												String skipStage = jobj.getString("skipstage");
												String stagePay = jobj.getString("pay");

												// set total points
												SharedPreferences.Editor prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
												prefs.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
												prefs.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
												prefs.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
												prefs.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
												prefs.apply();

												if (Integer.parseInt(stageStatus) == 1) {
													// Both outcomes finish this activity; a stagestatus
													// of 1 goes to Stage122, and otherwise REMTIME is
													// stored and the app returns to Main_Menu.
													Intent i = new Intent(Stage121.this, Stage122.class);
													startActivity(i);
													finish();
												} else {
													SharedPreferences.Editor prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
													prefs1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
													prefs1.apply();
													Intent i = new Intent(Stage121.this, Main_Menu.class);
													startActivity(i);
													finish();
												}
											} else {
												Intent i = new Intent(Stage121.this, Stage122.class);
												startActivity(i);
												finish();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Stage121.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
									}
								}
							};
							serverTask.execute();
						}
					}
				});
			}
		});

		// First run only. The key is written before the intro is shown, so the intro never appears
		// again, even if the app is closed before the dialog is dismissed.
		if (openApp.equals("")) {
			SharedPreferences.Editor prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
			prefs.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			prefs.apply();

			final Dialog dialog = new Dialog(Stage121.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();

			ImageView okayButton = (ImageView) dialog.findViewById(R.id.btn);
			okayButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Unlike the other dialogs, the intro fills the screen in both directions.
			dialog.getWindow().setLayout(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings item is marked as handled but triggers nothing; every other item is passed
		// on to the default handler.
		if (item.getItemId() == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Built once in onCreate and passed to the banner and to every interstitial.
	 */
	AdRequest adRequest;
	/**
	 * Starts as null and is set to "yes" only inside the next-stage ad listener.
	 */
	String nextStageAllowed;
	/**
	 * Overwritten on each tap that loads an ad, from either the solved dialog or the next-stage
	 * button.
	 */
	InterstitialAd interstitial;

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the puzzle view's timer in step with the activity lifecycle, so time does not run
		// while the screen is in the background.
		jigsawView.pauseGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		jigsawView.resumeGame();
	}

	private void showInterstitial() {
		// Shows the ad only if it has finished loading; otherwise nothing happens, and the request
		// starts only from the listener's close or failure callbacks.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
