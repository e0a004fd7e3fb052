/*
 * Runs puzzle stage 116: it hosts the jigsaw view, copies the view's step and time callbacks into
 * text fields, and reports a cleared or skipped stage to the game server after a rewarded video.
 * Preference strings read once in onCreate (user id, ad unit ids, stage pay, balance) feed both
 * the ad setup and the server requests. Solving the puzzle or pressing the next-stage button shows
 * or loads the rewarded video. On reward, a background POST runs, and its JSON reply decides
 * whether to open Stage120 or return to Main_Menu. The returned balance and stage counters are
 * written back into the same preferences file.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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
import com.drasadex.puzzleplay.view12.ImageListener;
import com.drasadex.puzzleplay.view12.Stage_116Image;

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
 * Activity for a single stage; the lifecycle overrides at the bottom forward pause and resume to
 * the puzzle view.
 */
public class Stage116 extends Activity {
	private Stage_116Image jigsawView;
	private TextView levelText, stepText, timeText, earnedText;
	ImageView menuIcon;
	/**
	 * Snapshots of preference strings taken once in onCreate; later preference writes do not
	 * refresh them, so stagePay keeps the value it had when this screen opened.
	 */
	String userId, signupAmount, openApp, bottomAdId, fullscreenAdId, stagePay,videoAdId;
	private SharedPreferences prefs;
	private ImageView menuButton, resetButton, nextStageButton;
	/**
	 * Shared by both reward paths: each request replaces it in onPreExecute, and handleResponse
	 * dismisses whichever dialog was created last.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Loaded in onCreate and reloaded whenever a show is requested before loading has finished.
	 */
	private RewardedVideoAd rewardAd;
	AdRequest adRequest;
	/**
	 * Holds the most recent server request; each reward builds a new task because an AsyncTask
	 * instance can be executed only once.
	 */
	AsyncTask<String, String, String> task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage116_screen);
		// Every key lives in one private preferences file (mode 0); missing keys default to an
		// empty string rather than null, so the equals calls later in this class cannot throw.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", 0);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",
				"");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
		videoAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_VIDEO", "");
		jigsawView = (Stage_116Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon = (ImageView) findViewById(R.id.menu);
		earnedText.setText(signupAmount);
		levelText.setText("116");

		// The banner is created in code and added to the layout's placeholder, which must be a
		// RelativeLayout or this cast fails.
		View view = findViewById(R.id.adMobView);
		// Add AdMob View
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		((RelativeLayout) view).addView(adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// Starts loading at once; the isLoaded checks in both click handlers show the video only
		// after this load, or a later reload, has finished.
		rewardAd=MobileAds.getRewardedVideoAdInstance(this);
		loadAd();
		// Opens DialogActivity on top without finishing this stage, so going back resumes the same
		// puzzle.
		menuIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage116.this, DialogActivity.class);
				startActivity(intent);
			}
		});
		
		// The puzzle view reports solve, step, time and game-over events through this listener;
		// the solve callback starts the reward-and-submit flow.
		jigsawView.setImageListener(new ImageListener() {

			@Override
			public void onPuzzleSolved() {
				// Not cancelable by touch or back, so the only way out of the clear dialog is the
				// confirm button, which leads to the server request.
				final Dialog dialog = new Dialog(Stage116.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				WindowManager.LayoutParams wmlp = dialog.getWindow()
						.getAttributes();
				wmlp.windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow()
						.setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				TextView textView = (TextView) dialog
						.findViewById(R.id.coin_text);
				// Only the label depends on stagePay: "0" shows 10 coins, and any other value,
				// including an empty one, shows 5. The credited amount comes from the server
				// reply.
				if (stagePay.equals("0")) {
					textView.setText("Earned 10 Coins from this question.");
				} else {
					textView.setText("Earned 5 Coins from this question.");
				}

				final Button confirmButton = (Button) dialog
						.findViewById(R.id.btn);
				final Button dummybtn = (Button) dialog
						.findViewById(R.id.btndummy);

				// Keeps the confirm button hidden for ten seconds. The dummy button shows whole
				// seconds left by integer division; for example, 4,500 ms remaining shows "Wait
				// for: 4".
				new CountDownTimer(10000, 1000) {

					public void onTick(long millisUntilFinished) {
						dummybtn.setText("Wait for: " + millisUntilFinished
								/ 1000);
					}

					public void onFinish() {
						confirmButton.setVisibility(View.VISIBLE);
						dummybtn.setVisibility(View.GONE);
					}
				}.start();
				confirmButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// If the video isn't ready, this click only starts a new load and submits
						// nothing, unless that load reports failure to the listener bound just
						// below; the player can press again once the video is ready.
						if (rewardAd.isLoaded()) {
							rewardAd.show();
						} else {
							loadAd();
						}
						// Bound after show or loadAd on every press, replacing any earlier
						// listener, so reward callbacks always act on this dialog's flow.
						rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

							@Override
							public void a() {
							}

							@Override
							public void onRewardedVideoAdFailedToLoad(int errorCode) {
								// A video that cannot load still submits the clear, by reusing the
								// reward path with a null item, which the request never reads.
								onRewarded(null);
							}

							@Override
							public void onRewarded(RewardItem arg0) {
								// Solved-path request: it sends mode "0", while the next-stage
								// button sends mode "1"; apart from that and the dialog dismissal,
								// the two requests are handled the same way.
								task = new AsyncTask<String, String, String>() {

									@Override
									protected String doInBackground(
											String... params) {
										String result = null;
										HttpURLConnection conn = null;
										try {
											URL url = new URL("https://www.game-backend.example/puzzle/");
											conn = (HttpURLConnection) url
													.openConnection();
											// Waits up to 15 s to connect and 10 s per read;
											// exceeding either throws an IOException, which is
											// caught below and leaves result null.
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);

											// The parameters are form-encoded into a query string
											// and written as the POST body, not appended to the
											// URL.
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter(
															"action",
															"clearstages")
													.appendQueryParameter(
															"uid", userId)
													.appendQueryParameter(
															"mode", "0")
													.appendQueryParameter(
															"stage", "116");
											String query = builder.build()
													.getEncodedQuery();

											OutputStream os = conn
													.getOutputStream();
											BufferedWriter writer = new BufferedWriter(
													new OutputStreamWriter(os,
															"UTF-8"));
											writer.write(query);
											writer.flush();
											// The body must be fully written before
											// getInputStream, which completes the request and
											// blocks until the reply headers arrive.
											writer.close();

											BufferedReader in = new BufferedReader(
													new InputStreamReader(
															conn.getInputStream()));
											StringBuilder sb = new StringBuilder();
											String responseString = "";
											// Rejoins the reply line by line, adding a newline
											// after each; the JSON parser ignores that extra
											// whitespace.
											while ((responseString = in
													.readLine()) != null) {
												sb.append(responseString).append(
														"\n");
											}
											in.close();
											result = sb.toString();

										} catch (IOException e) {
											// Also reached when the server answers with an error
											// status, because getInputStream throws for those;
											// result then stays null.
											e.printStackTrace();
										} finally {
											// Runs on success and failure alike, so the connection
											// is released either way.
											if (conn != null) {
												conn.disconnect();
											}
										}
										return result;

									}

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										// A non-cancelable spinner covers the screen from before
										// the request starts until handleResponse dismisses it.
										progressDialog = new ProgressDialog(
												Stage116.this,
												R.style.StyledDialog);
										progressDialog
												.setIndeterminate(true);
										progressDialog
												.setIndeterminateDrawable(getResources()
														.getDrawable(
																R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}

									@Override
									protected void onPostExecute(String result) {
										// Runs on the main thread, so the dialog, preference and
										// activity calls in handleResponse are made from the UI
										// thread.
										handleResponse(result);

									}

									protected void handleResponse(String result) {
										// The activity may be destroyed while the request was
										// running; the reply is then dropped instead of touching
										// dialogs or starting activities from a dead screen.
										if (isDestroyed()) {
											return;
										}
										try {
											// Dismissed before any check, so the spinner
											// disappears on network errors and parse errors as
											// well.
											progressDialog
													.dismiss();
											// No response when the request failed
											if (result == null) {
												Toast.makeText(Stage116.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// status, data and stagestatus are required: getString
											// throws JSONException when a key is absent, which
											// ends in the catch. stagetime is optional and stays
											// null.
											JSONObject jsonObject = new JSONObject(
													result);

											String status = jsonObject
													.getString("status");
											String data = jsonObject
													.getString("data");
											String stagestatus = jsonObject
													.getString("stagestatus");
											String stagetime = null;
											if (jsonObject.has("stagetime")) {
												stagetime = jsonObject
														.getString("stagetime");
											}
											if (jsonObject
													.getString("status") != null) {
												// Only status 1 carries account data; any other
												// status skips the preference writes and still moves
												// on to Stage120 in the else branch.
												if (Integer.parseInt(status) == 1) {
													// data arrives as a string holding its own JSON
													// object, so it is parsed a second time.
													JSONObject jsonObject1 = new JSONObject(
															data);
													String amount = jsonObject1
															.getString("amount");
													String total_coin = jsonObject1
															.getString("total_coin");
													String clearstage = jsonObject1
															.getString("clearstage");
													String skipstage = jsonObject1
															.getString("skipstage");
													String pay = jsonObject1
															.getString("pay");
													SharedPreferences sharedPreferences = getSharedPreferences(
															"play2earn.SHARED_PREFS", 0);
													SharedPreferences.Editor editor1 = sharedPreferences
															.edit();
													// These values replace the stored ones, so the next
													// screen reads the server's balance and stage
													// counters rather than this screen's snapshot.
													editor1.putString(
															"play2earn.SHARED_PREFS.SIGNUP_AMOUNT",
															amount);
													editor1.putString(
															"play2earn.SHARED_PREFS.TOTAL_COIN",
															total_coin);
													editor1.putString(
															"play2earn.SHARED_PREFS.STAGE_CLEAR",
															clearstage);
													editor1.putString(
															"play2earn.SHARED_PREFS.STAGE_SKIP",
															skipstage);
													editor1.putString(
															"play2earn.SHARED_PREFS.STAGE_PAY",
															pay);
													// apply updates the in-memory preferences at once
													// and writes to disk later, so the activity started
													// next already sees the new values.
													editor1.apply();
													// A stagestatus of 1 advances to Stage120. Any other
													// number stores the remaining time and returns to
													// Main_Menu.
													if (Integer
															.parseInt(stagestatus) == 1) {
														Intent levelScene = new Intent(
																Stage116.this,
																Stage120.class);
														startActivity(levelScene);
														// Dismissing the clear dialog before finish keeps
														// its window from outliving this activity.
														dialog.dismiss();
														finish();
													} else {
														// When the reply has no stagetime, null is passed to
														// putString, which removes the REMTIME key instead
														// of storing a value.
														SharedPreferences sharedPreferences1 = getSharedPreferences(
																"play2earn.SHARED_PREFS",
																0);
														SharedPreferences.Editor editor11 = sharedPreferences1
																.edit();
														editor11.putString(
																"play2earn.SHARED_PREFS.REMTIME",
																stagetime);
														editor11.apply();
														Intent intent1 = new Intent(
																Stage116.this,
																Main_Menu.class);
														startActivity(intent1);
														dialog.dismiss();
														finish();
													}
												} else {
													Intent levelScene = new Intent(
															Stage116.this,
															Stage120.class);
													startActivity(levelScene);
													dialog.dismiss();
													finish();
												}
											}

										} catch (JSONException e) {
											e.printStackTrace();
											// Malformed JSON or a missing required key keeps the
											// player on this stage; the clear dialog stays open,
											// so its confirm button can start another attempt.
											Toast.makeText(Stage116.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
										}

									}
								};
								task.execute();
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
						});

					}
				});

				// Applied after show, so the dialog spans the full screen width with height fitted
				// to its content.
				dialog.getWindow().setLayout(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);

			}

			@Override
			public void onStepChanged(int moveStep) {
				// Concatenating with an empty string converts the int to text for setText.
				stepText.setText("" + moveStep);

			}

			@Override
			public void onTimeChanged(int secTime) {
				// Shows the seconds value exactly as the puzzle view reports it.
				timeText.setText("" + secTime);

			}

			@Override
			public void onGameOver() {
				// Built like the clear dialog but with the game-over layout; it has no reward or
				// server step.
				final Dialog dialog = new Dialog(Stage116.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				WindowManager.LayoutParams wmlp = dialog.getWindow()
						.getAttributes();
				wmlp.windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow()
						.setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				Button confirmButton = (Button) dialog.findViewById(R.id.btn);
				confirmButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

						// Dismisses first and then restarts the puzzle in place; the activity
						// stays open.
						jigsawView.restart();
					}
				});
				dialog.getWindow().setLayout(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);

			}
		});
		// Returns to Main_Menu and finishes this stage, so back navigation does not return here.
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent1 = new Intent(Stage116.this, Main_Menu.class);
				startActivity(intent1);
				finish();

			}
		});

		// Delegates to the puzzle view's reset; this screen keeps no puzzle state of its own.
		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jigsawView.reset();
			}
		});

		// Lets the player leave the stage without solving it, gated by the same rewarded-video
		// check as the clear dialog.
		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (rewardAd.isLoaded()) {
					rewardAd.show();
				} else {
					loadAd();
				}
				rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

					@Override
					public void a() {
					}

					// Unlike the solved path, a failed load does nothing here, so this skip path
					// submits only after an actual reward callback.
					@Override
					public void onRewardedVideoAdFailedToLoad(int errorCode) {
					}

					@Override
					public void onRewarded(RewardItem arg0) {
						task = new AsyncTask<String, String, String>() {

							@Override
							protected String doInBackground(String... params) {
								String result = null;
								HttpURLConnection conn = null;
								try {
									URL url = new URL("https://www.game-backend.example/puzzle/");
									conn = (HttpURLConnection) url
											.openConnection();
									conn.setReadTimeout(10000);
									conn.setConnectTimeout(15000);
									conn.setRequestMethod("POST");
									conn.setDoInput(true);
									conn.setDoOutput(true);

									// Same request as the solved path except for mode "1".
									Uri.Builder builder = new Uri.Builder()
											.appendQueryParameter("action",
													"clearstages")
											.appendQueryParameter("uid", userId)
											.appendQueryParameter("mode", "1")
											.appendQueryParameter("stage", "116");
									String query = builder.build()
											.getEncodedQuery();

									OutputStream os = conn.getOutputStream();
									BufferedWriter writer = new BufferedWriter(
											new OutputStreamWriter(os, "UTF-8"));
									writer.write(query);
									writer.flush();
									writer.close();

									BufferedReader in = new BufferedReader(
											new InputStreamReader(conn
													.getInputStream()));
									StringBuilder sb = new StringBuilder();
									String responseString = "";
									while ((responseString = in.readLine()) != null) {
										sb.append(responseString).append("\n");
									}
									in.close();
									result = sb.toString();

								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									if (conn != null) {
										conn.disconnect();
									}
								}
								return result;

							}

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								progressDialog = new ProgressDialog(
										Stage116.this, R.style.StyledDialog);
								progressDialog.setIndeterminate(true);
								progressDialog
										.setIndeterminateDrawable(getResources()
												.getDrawable(
														R.drawable.progressbar));
								progressDialog.setCancelable(false);
								progressDialog.show();
							}

							@Override
							protected void onPostExecute(String result) {
								handleResponse(result);

							}

							// Same reply handling as the solved path, except that there is no
							// clear dialog to dismiss before leaving.
							protected void handleResponse(String result) {
								if (isDestroyed()) {
									return;
								}
								try {
									progressDialog.dismiss();
									// No response when the request failed
									if (result == null) {
										Toast.makeText(Stage116.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
										return;
									}
									JSONObject jsonObject = new JSONObject(
											result);

									String status = jsonObject
											.getString("status");
									String data = jsonObject.getString("data");
									String stagestatus = jsonObject
											.getString("stagestatus");
									String stagetime = null;
									if (jsonObject.has("stagetime")) {
										stagetime = jsonObject
												.getString("stagetime");
									}
									if (jsonObject.getString("status") != null) {
										if (Integer.parseInt(status) == 1) {
											JSONObject jsonObject1 = new JSONObject(
													data);
											String amount = jsonObject1
													.getString("amount");
											jsonObject1
													.getString("total_coin");

											String clearstage = jsonObject1
													.getString("clearstage");
											String skipstage = jsonObject1
													.getString("skipstage");
											String pay = jsonObject1
													.getString("pay");

											SharedPreferences sharedPreferences = getSharedPreferences(
													"play2earn.SHARED_PREFS",
													0);
											SharedPreferences.Editor editor1 = sharedPreferences
													.edit();
											editor1.putString(
													"play2earn.SHARED_PREFS.SIGNUP_AMOUNT",
													amount);
											editor1.putString(
													"play2earn.SHARED_PREFS.STAGE_SKIP",
													skipstage);
											editor1.putString(
													"play2earn.SHARED_PREFS.STAGE_PAY",
													pay);
											editor1.putString(
													"play2earn.SHARED_PREFS.STAGE_CLEAR",
													clearstage);
											editor1.apply();

											// stagestatus 1 opens Stage120. Otherwise the
											// remaining time is stored (or the key removed when
											// stagetime was absent), and the player returns to
											// Main_Menu.
											if (Integer.parseInt(stagestatus) == 1) {
												Intent levelScene = new Intent(
														Stage116.this,
														Stage120.class);
												startActivity(levelScene);
												finish();
											} else {
												SharedPreferences sharedPreferences1 = getSharedPreferences(
														"play2earn.SHARED_PREFS",
														0);
												SharedPreferences.Editor editor11 = sharedPreferences1
														.edit();
												editor11.putString(
														"play2earn.SHARED_PREFS.REMTIME",
														stagetime);
												editor11.apply();
												Intent intent1 = new Intent(
														Stage116.this,
														Main_Menu.class);
												startActivity(intent1);
												finish();
											}
										} else {

											// Any status other than 1 still advances to Stage120
											// without storing anything.
											Intent levelScene = new Intent(
													Stage116.this,
													Stage120.class);
											startActivity(levelScene);
											finish();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// The player stays on the stage and can press the next-stage
									// button again.
									Toast.makeText(Stage116.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
								}
							}
						};
						task.execute();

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
				});
			}
		});
		
		// An empty OPEN_APP value means the intro has never been shown, so this block runs on the
		// first visit only.
		if (openApp.equals("")) {
			SharedPreferences sharedPreferences = getSharedPreferences(
					"play2earn.SHARED_PREFS", 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// The flag is saved before the dialog is shown, so the intro is not repeated even if
			// the stage is left while it is still open.
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();

			// Non-cancelable intro dialog; its image button is the only way to dismiss it.
			final Dialog dialog = new Dialog(Stage116.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			WindowManager.LayoutParams wmlp = dialog.getWindow()
					.getAttributes();
			wmlp.windowAnimations = R.style.DialogAnimation_2;
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();

			final ImageView confirmButton = (ImageView) dialog
					.findViewById(R.id.btn);
			confirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			// Unlike the other dialogs, the intro fills both width and height.
			dialog.getWindow().setLayout(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);

		}
	}

	

	/**
	 * Inflates the options menu resource; returning true makes the menu displayable.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action; every other item falls through to the
		// default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The puzzle view is paused whenever the screen leaves the foreground.
		jigsawView.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the puzzle view on every return to the foreground, including the first one right
		// after onCreate.
		jigsawView.resume();
	}
	/**
	 * Requests a new rewarded video using the unit id read from preferences in onCreate; readiness
	 * is checked later with isLoaded.
	 */
	private void loadAd() {
		rewardAd.loadAd(videoAdId,
			new AdRequest.Builder().build());
	}
}
