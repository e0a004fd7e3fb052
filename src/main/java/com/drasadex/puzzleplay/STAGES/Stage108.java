/*
 * Runs puzzle stage 108 as an Android screen: it reads account values and ad unit ids from shared
 * preferences, shows a banner ad, and forwards step, time, solve and game-over events from the
 * puzzle view to the labels and dialogs. Solving the puzzle and pressing the next-stage icon both
 * lead, through a rewarded video ad, to an AsyncTask that POSTs a stage-clear request. Mode 0 is
 * sent after a solve and mode 1 after a skip. The JSON reply updates the same preference file and
 * chooses whether to open Stage113 or the main menu. Both flows share the single rewardAd
 * instance, the progressDialog field and the requestTask field.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.drasadex.puzzleplay.view11.ImageListener;
import com.drasadex.puzzleplay.view11.Stage_108Image;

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

public class Stage108 extends Activity {

	/**
	 * Custom puzzle view; it reports progress back through the ImageListener installed in onCreate
	 * and is paused and resumed with the activity.
	 */
	private Stage_108Image puzzleView;
	private TextView levelText, stepText, timeText, earnedText;
	private ImageView menuButton, resetButton, nextStageButton;
	ImageView menuIcon;
	/**
	 * Handle to the preference file that holds the user id, ad unit ids and coin values; the reply
	 * handlers write back into this same file.
	 */
	private SharedPreferences prefs;
	String userId;
	/**
	 * Recreated by each request's onPreExecute and dismissed in handleResponse, so only the most
	 * recent request's spinner is referenced.
	 */
	private ProgressDialog progressDialog;
	String signupAmount, openApp, bottomAdId, fullscreenAdId, stagePay, videoAdId;
	/**
	 * Holds the last started request task; each reward callback replaces it with a new task before
	 * executing it.
	 */
	AsyncTask<String, String, String> requestTask;
	AdRequest adRequest;
	/**
	 * Rewarded video instance shared by the clear dialog button and the next-stage icon; whichever
	 * listener was set last receives its callbacks.
	 */
	private RewardedVideoAd rewardAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage108_screen);

		// All values are read once here, so changes written by a server reply are not reflected in
		// these fields until the activity is recreated; missing keys become empty strings.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", 0);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
		videoAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_VIDEO", "");

		puzzleView = (Stage_108Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon = (ImageView) findViewById(R.id.menu);

		// Shows the stored SIGNUP_AMOUNT as the earned total and hard-codes the level label to
		// 108, matching the stage number sent to the server.
		earnedText.setText(signupAmount);
		levelText.setText("108");

		// Bottom banner
		View adMobView = findViewById(R.id.adMobView);
		// Builds the banner in code and adds it to the placeholder RelativeLayout, using the
		// bottom ad unit id from preferences.
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		((RelativeLayout) adMobView).addView(adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// create the reward ad and load it
		rewardAd = MobileAds.getRewardedVideoAdInstance(this);
		// Starts loading the rewarded video right away so it is more likely to be ready when one
		// of the two buttons calls show().
		loadRewardAd();

		// The menu icon opens DialogActivity on top of this screen without finishing it.
		menuIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage108.this, DialogActivity.class);
				startActivity(intent);
			}
		});

		// Routes puzzle view events to this screen: a solve opens the clear dialog, a loss opens
		// the game-over dialog, and step and time changes update the labels.
		puzzleView.setImageListener(new ImageListener() {

			@Override
			public void onPuzzleSolved() {
				// Builds the non-cancelable clear dialog; because back and outside touches are
				// disabled, it can only close when a server reply leads to another screen.
				final Dialog dialog = new Dialog(Stage108.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);

				// Only the exact string "0" gives the 10-coin text; any other STAGE_PAY value,
				// including an empty one, shows 5 coins.
				if (stagePay.equals("0")) {
					coinText.setText("Earned 10 Coins from this question.");
				} else {
					coinText.setText("Earned 5 Coins from this question.");
				}

				final Button button = (Button) dialog.findViewById(R.id.btn);

				final Button dummyButton = (Button) dialog.findViewById(R.id.btndummy);

				// Hides the claim button for ten seconds, showing a countdown on the placeholder
				// button until onFinish swaps the two.
				new CountDownTimer(10000, 1000) {

					public void onTick(long millisUntilFinished) {
						// Integer division truncates, so a tick with 9400 ms left shows "Wait for:
						// 9".
						dummyButton.setText("Wait for: " + millisUntilFinished / 1000);
					}

					public void onFinish() {

						// Reveals the real claim button only after the countdown, so the reward
						// flow cannot start during the wait.
						button.setVisibility(View.VISIBLE);
						dummyButton.setVisibility(View.GONE);

					}

				}.start();

				// The claim button either shows the ready video or starts a new load, then
				// installs the listener that sends the mode 0 request.
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// When the ad is not ready, this click only triggers a load; the listener
						// set below then handles either the load failure or a later reward.
						if (rewardAd.isLoaded()) {
							rewardAd.show();
						} else {
							loadRewardAd();
						}

						// Setting the listener on every click replaces any listener installed by
						// the next-stage icon, so the reward is credited to the flow clicked last.
						rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

							// Left empty, like the other one-letter callbacks in this listener.
							@Override
							public void a() {

							}

							@Override
							public void b() {

							}

							// A failed ad load still sends the clear request by calling onRewarded
							// with a null item, so a solved stage is reported even without a
							// video.
							@Override
							public void onRewardedVideoAdFailedToLoad(int errorCode) {
								onRewarded(null);
							}

							@Override
							public void onRewarded(RewardItem reward) {
								// The reward item is not read; any reward or load failure triggers
								// the same POST and reply handling.
								requestTask = new AsyncTask<String, String, String>() {

									@Override
									protected void onPreExecute() {
										super.onPreExecute();

										// A non-cancelable spinner blocks input on the UI thread
										// while the request runs in the background.
										progressDialog = new ProgressDialog(Stage108.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}

									@Override
									protected String doInBackground(String... params) {
										// Runs off the UI thread and passes the raw reply text, or
										// null on any I/O failure, to onPostExecute.
										return sendRequest(params);
									}

									protected String sendRequest(String... param) {

										HttpURLConnection conn = null;
										try {
											// The stage-clear endpoint takes a form-encoded POST
											// body.
											URL url = new URL("https://www.game-backend.example/puzzle/");

											conn = (HttpURLConnection) url.openConnection();

											// Waits up to 15 seconds to connect and 10 seconds per
											// read before an IOException ends the request with
											// null.
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);

											// Encodes action=clearstages, the stored uid, mode 0
											// for a solved puzzle and stage 108; Uri.Builder
											// percent-encodes the uid.
											Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "0").appendQueryParameter("stage", "108");
											String query = builder.build().getEncodedQuery();

											OutputStream os = conn.getOutputStream();

											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											writer.close();

											// getInputStream throws IOException for HTTP error
											// statuses, which lands in the catch and yields null.
											BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

											String line = null;
											StringBuilder sb = new StringBuilder();

											// Every line gets a newline appended, so the text ends
											// with one, which JSONObject ignores as trailing
											// whitespace.
											while ((line = in.readLine()) != null) {

												sb.append(line);
												sb.append("\n");
											}
											in.close();

											return sb.toString();

										} catch (IOException e) {
											// Falls through to return null, which handleResponse
											// reports as a network error.
											e.printStackTrace();
										} finally {
											if (conn != null) {
												conn.disconnect();
											}
										}

										return null;
									}

									@Override
									protected void onPostExecute(String result) {

										handleResponse(result);
									}

									protected void handleResponse(String result) {
										// Stops before touching dialogs if the activity has been
										// destroyed while the request was running.
										if (isDestroyed()) {
											return;
										}
										try {
											progressDialog.dismiss();

											// request failed
											if (result == null) {
												// A null result means sendRequest hit an
												// IOException; the clear dialog stays open so the
												// user can press the button again.
												Toast.makeText(Stage108.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
												return;
											}

											// Missing status, data or stagestatus fields make
											// getString throw JSONException, which shows the
											// server-reply toast below.
											JSONObject jo = new JSONObject(result);

											String status = jo.getString("status");
											String data = jo.getString("data");
											String stageStatus = jo.getString("stagestatus");
											String stageTime = null;

											// stagetime is optional and stays null when absent; it
											// is only used when the stage is not yet cleared.
											if (jo.has("stagetime")) {
												stageTime = jo.getString("stagetime");
											}

											if (jo.getString("status") != null) {

												// Status 1 means the server accepted the clear; any
												// other status skips the preference updates and
												// still moves on to Stage113.
												if (Integer.parseInt(status) == 1) {

													// The data field holds a second JSON object encoded
													// as a string, so it is parsed again here.
													JSONObject debattleJobj = new JSONObject(data);

													String amount = debattleJobj.getString("amount");
													String totalCoin = debattleJobj.getString("total_coin");
													String clearStage = debattleJobj.getString("clearstage");
													String skipStage = debattleJobj.getString("skipstage");
													String pay = debattleJobj.getString("pay");

													// Copies the server's updated coin and stage
													// counters into the shared preference file that
													// later screens read.
													SharedPreferences preferencess = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
													SharedPreferences.Editor editor = preferencess.edit();

													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
													editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);

													editor.apply();

													// A stagestatus of 1 advances to Stage113; any other
													// value stores the remaining-time value and returns
													// to the main menu.
													if (Integer.parseInt(stageStatus) == 1) {

														Intent intent = new Intent(Stage108.this, Stage113.class);
														startActivity(intent);
														dialog.dismiss();
														finish();
													} else {

														SharedPreferences prefss = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
														SharedPreferences.Editor editors = prefss.edit();

														// Stores stagetime as-is, which may be null when the
														// reply had no stagetime field.
														editors.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
														editors.apply();

														Intent intent = new Intent(Stage108.this, Main_Menu.class);
														startActivity(intent);
														dialog.dismiss();
														finish();
													}
												} else {

													// A non-1 status still advances, without storing any
													// counters from the reply.
													Intent intent = new Intent(Stage108.this, Stage113.class);
													startActivity(intent);
													dialog.dismiss();
													finish();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(Stage108.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};
								// Runs with no parameters; sendRequest builds its whole request
								// body from the activity fields.
								requestTask.execute();

							}

							// Left empty, like the other one-letter callbacks in this listener.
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

				// Widening the dialog to full width after show() overrides the default narrow
				// dialog window.
				Window window = dialog.getWindow();
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onStepChanged(int squard) {
				// Concatenating with an empty string turns the step count into label text; the
				// time label below uses the same approach.
				stepText.setText("" + squard);
			}

			@Override
			public void onTimeChanged(int time) {
				timeText.setText("" + time);
			}

			@Override
			public void onGameOver() {
				// Builds the non-cancelable game-over dialog, whose only button restarts the
				// puzzle.
				final Dialog dialog = new Dialog(Stage108.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				Button button = (Button) dialog.findViewById(R.id.btn);

				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Closes the dialog before restarting, so the restarted game runs with the
						// dialog already gone.
						puzzleView.restartGame();
					}
				});

				Window window = dialog.getWindow();
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
		});

		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves the stage for the main menu and finishes this activity so back does not
				// return here.
				Intent intent = new Intent(Stage108.this, Main_Menu.class);
				startActivity(intent);
				finish();
			}
		});

		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reset icon delegates fully to the puzzle view; counters shown here update
				// through onStepChanged and onTimeChanged.
				puzzleView.resetGame();
			}
		});

		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The next-stage icon skips the stage through a rewarded video; if the ad is not
				// ready, this click only starts a load.
				if (rewardAd.isLoaded()) {
					rewardAd.show();
				} else {
					loadRewardAd();
				}

				// Replaces any listener set by the clear dialog button, so rewards from here send
				// the mode 1 request.
				rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

					@Override
					public void a() {

					}

					@Override
					public void b() {

					}

					// Unlike the clear-dialog flow, a failed load here does nothing, so the skip
					// only happens after a later click shows a loaded video and it pays out.
					@Override
					public void onRewardedVideoAdFailedToLoad(int errorCode) {

					}

					@Override
					public void onRewarded(RewardItem reward) {
						// Same request and reply handling as the solve flow, apart from mode 1 in
						// the body and the stored fields.
						requestTask = new AsyncTask<String, String, String>() {

							@Override
							protected void onPreExecute() {
								super.onPreExecute();

								progressDialog = new ProgressDialog(Stage108.this, R.style.StyledDialog);
								progressDialog.setIndeterminate(true);
								progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
								progressDialog.setCancelable(false);
								progressDialog.show();
							}

							@Override
							protected String doInBackground(String... params) {
								return sendRequest(params);
							}

							protected String sendRequest(String... param) {

								HttpURLConnection conn = null;
								try {
									URL url = new URL("https://www.game-backend.example/puzzle/");

									conn = (HttpURLConnection) url.openConnection();

									conn.setReadTimeout(10000);
									conn.setConnectTimeout(15000);
									conn.setRequestMethod("POST");
									conn.setDoInput(true);
									conn.setDoOutput(true);

									// Mode 1 marks this request as a skip of stage 108 rather than
									// a solve.
									Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "1").appendQueryParameter("stage", "108");
									String query = builder.build().getEncodedQuery();

									OutputStream os = conn.getOutputStream();

									BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
									writer.write(query);
									writer.flush();
									writer.close();

									BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

									String line = null;
									StringBuilder sb = new StringBuilder();

									while ((line = in.readLine()) != null) {

										sb.append(line);
										sb.append("\n");
									}
									in.close();

									return sb.toString();

								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									if (conn != null) {
										conn.disconnect();
									}
								}

								return null;
							}

							@Override
							protected void onPostExecute(String result) {

								handleResponse(result);
							}

							protected void handleResponse(String result) {
								if (isDestroyed()) {
									return;
								}
								try {
									progressDialog.dismiss();

									// request failed
									if (result == null) {
										Toast.makeText(Stage108.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
										return;
									}

									JSONObject jo = new JSONObject(result);

									String status = jo.getString("status");
									String data = jo.getString("data");
									String stageStatus = jo.getString("stagestatus");
									String stageTime = null;

									if (jo.has("stagetime")) {
										stageTime = jo.getString("stagetime");
									}

									if (jo.getString("status") != null) {

										if (Integer.parseInt(status) == 1) {

											JSONObject debattleJobj = new JSONObject(data);

											String amount = debattleJobj.getString("amount");
											// total_coin is still required, so its absence raises
											// JSONException, but its value is not saved in this
											// flow.
											debattleJobj.getString("total_coin");
											String clearStage = debattleJobj.getString("clearstage");
											String skipStage = debattleJobj.getString("skipstage");
											String pay = debattleJobj.getString("pay");

											SharedPreferences preferencess = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
											SharedPreferences.Editor editor = preferencess.edit();

											editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
											editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
											editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
											editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);

											editor.apply();

											// With no clear dialog in this flow, the handler only
											// starts the next screen and finishes this one.
											if (Integer.parseInt(stageStatus) == 1) {

												Intent intent = new Intent(Stage108.this, Stage113.class);
												startActivity(intent);
												finish();
											} else {

												SharedPreferences prefss = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
												SharedPreferences.Editor editors = prefss.edit();

												editors.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
												editors.apply();

												Intent intent = new Intent(Stage108.this, Main_Menu.class);
												startActivity(intent);
												finish();
											}
										} else {
											// A non-1 status still opens Stage113 without saving
											// any counters.
											Intent intent = new Intent(Stage108.this, Stage113.class);
											startActivity(intent);
											finish();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(Stage108.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
								}
							}
						};
						requestTask.execute();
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

		// An empty OPEN_APP value means the intro has not been shown yet from this preference
		// file.
		if (openApp.equals("")) {
			SharedPreferences preferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();

			// The flag is saved before the intro dialog appears, so the intro is not shown again
			// even if this screen closes while it is still open.
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();

			ImageView img = (ImageView) dialog.findViewById(R.id.btn);

			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			Window window = dialog.getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * Inflates the main menu resource into the options menu; returning true makes it visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action; other items go to the default handling.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the puzzle view along with the activity so its timer does not run while the
		// screen is hidden.
		puzzleView.pauseGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the puzzle view whenever the activity comes back to the foreground, including
		// right after onCreate.
		puzzleView.resumeGame();
	}

	private void loadRewardAd() {
		// Requests a fresh rewarded video for the stored video ad unit id; the outcome arrives
		// through whichever listener is currently set.
		rewardAd.loadAd(videoAdId, new AdRequest.Builder().build());
	}
}
