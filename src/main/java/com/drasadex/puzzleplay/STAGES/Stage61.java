/*
 * Runs stage 61 of a jigsaw puzzle: it reads cached user, coin and ad settings from shared
 * preferences, shows them, and listens to the puzzle view for time, step, game-over and solved
 * events. Two paths report the stage to the server with the same "clearstages" POST. Solving the
 * puzzle sends mode "0" after an interstitial ad closes or fails to load. The next-stage button
 * sends mode "1" after an ad closes, but only if the skip flag was set. Each path parses the JSON
 * reply, writes coin and stage fields back into the same preferences file, then opens Stage70 or
 * Main_Menu and finishes. The fields interstitialAd, progressDialog and requestTask are shared by
 * both paths and replaced on each use.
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
import android.view.View.OnClickListener;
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
import com.drasadex.puzzleplay.view7.Stage_61Image;
import com.drasadex.puzzleplay.view7.ImageListener;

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

public class Stage61 extends Activity{
	/**
	 * Puzzle view for this stage; the activity forwards reset, restart, pause and resume to it and
	 * gets its events through an ImageListener.
	 */
	private Stage_61Image jigsawLayout;
	TextView levelText, stepText, timeText, earnedText;
	ImageView menuButton, resetButton, nextStageButton;
	ImageView helpButton;
	private ProgressDialog progressDialog;

	InterstitialAd interstitialAd;
	AdRequest adRequest;

	/**
	 * nextStageAllowed is only ever assigned "yes", by the next-stage ad listener; stagePay
	 * chooses which coin message the solved dialog shows.
	 */
	String nextStageAllowed, stagePay;
	SharedPreferences prefs;

	/**
	 * An empty openAppFlag means the intro dialog has not been shown yet; userId is sent as "uid"
	 * in every server request.
	 */
	String openAppFlag, userId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage61_screen);

		// Every key is read with an empty-string default, so a missing key gives "" rather than
		// null. For example, a missing STAGE_PAY gives "", which takes the 5-coin message because
		// only "0" matches.
		prefs = getSharedPreferences
				( "play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
		openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

		jigsawLayout = (Stage_61Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		helpButton = (ImageView) findViewById(R.id.menu);

		// Shows the cached SIGNUP_AMOUNT; a successful server reply overwrites that key, but this
		// screen finishes before it could show the new value.
		earnedText.setText(signupAmount);
		levelText.setText("61");

		//ADMOB START
		View adMobView = findViewById(R.id.adMobView);
		// The banner is built in code and added to the RelativeLayout placeholder, using the
		// bottom unit id from prefs; adRequest is kept in a field and reused by both interstitial
		// paths.
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		((RelativeLayout) adMobView).addView(adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		//ADMOB END

		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage61.this, DialogActivity.class);
				startActivity(intent);
			}
		});

		jigsawLayout.setImageListener(new ImageListener() {

			@Override
			public void onGameOver()
			{
				// The game-over dialog cannot be cancelled by back or outside touch, so its button
				// is the only way out, and that button also restarts the puzzle.
				final Dialog dialog = new Dialog(Stage61.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				Button btn = (Button)dialog.findViewById(R.id.btn);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						jigsawLayout.restart();
					}
				});
				// The window size is set after show() so the full-width layout applies to the
				// window the dialog has created.
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onTimeChanged(int time) {
				// Concatenating with "" turns the int into text, e.g. 42 becomes "42".
				timeText.setText(time + "");
			}

			@Override
			public void onStepChanged(int step) {
				stepText.setText(step + "");
			}

			@Override
			public void onPuzzleSolved() {

				final Dialog dialog = new Dialog(Stage61.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				TextView coinText = (TextView)dialog.findViewById(R.id.coin_text);
				// This only picks the message text: stagePay "0" shows 10 coins and any other
				// value shows 5. The real amounts come from the server reply.
				if(stagePay.equals("0"))coinText.setText("Earned 10 Coins from this question.");
				else coinText.setText("Earned 5 Coins from this question.");
				final Button btn = (Button)dialog.findViewById(R.id.btn);
				final Button btndummy = (Button)dialog.findViewById(R.id.btndummy);
				// The 10000 ms timer ticks about once per second and writes the whole seconds left
				// onto the dummy button; 9987 ms shows "Wait for: 9" because of integer division.
				// When it finishes, the real button appears and the dummy is hidden, so the player
				// cannot continue before ten seconds pass.
				new CountDownTimer(10000,1000)
				{
					public void onTick(long millisUntilFinished) {
						btndummy.setText("Wait for: "+ millisUntilFinished/1000);
					}

					public void onFinish() {
						btn.setVisibility(View.VISIBLE);
						btndummy.setVisibility(View.GONE);
					}
				}.start();
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Each click makes a new interstitial and loads it with the shared
						// adRequest; the listener below decides when the server request starts.
						interstitialAd = new InterstitialAd(Stage61.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdFailedToLoad(int errorCode) {
								// A failed ad load is routed into onAdClosed, so the clear request
								// is still sent when no ad can be shown.
								onAdClosed();
							}

							@Override
							public void onAdLoaded() {
								showInterstitialAd();
							}

							@Override
							public void b() {

							}

							@Override
							public void onAdClosed() {
								// The task is stored in the shared requestTask field and replaced
								// on each run; it runs once per ad close.
								requestTask = new AsyncTask<String, String, String>() {
									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										// The progress dialog cannot be cancelled, so the player
										// waits until onPostExecute dismisses it.
										progressDialog = new ProgressDialog
												(Stage61.this, R.style.StyledDialog);
										progressDialog.
												setIndeterminateDrawable(getResources().
														getDrawable(R.drawable.progressbar));
										progressDialog.
												setIndeterminate(true);
										progressDialog.setCancelable(false);
										progressDialog.show();
									}

									@Override
									protected String doInBackground(String... params) {
										String result = null;
										HttpURLConnection conn = null;
										try
										{
											// The request is a form-style POST with a 15 s connect
											// timeout and a 10 s read timeout; the body is written
											// before the response is read.
											URL url = new URL("https://www.gameserver.example/puzzle/");
											conn = (HttpURLConnection) url.openConnection();
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);

											// Mode "0" marks a solved clear; the next-stage path
											// sends the same fields with mode "1".
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter("action", "clearstages")
													.appendQueryParameter("uid", userId)
													.appendQueryParameter("mode", "0")
													.appendQueryParameter("stage", "61");

											// getEncodedQuery returns the pairs without a leading
											// "?", e.g.
											// "action=clearstages&uid=…&mode=0&stage=61", which is
											// written as the POST body.
											String query = builder.build().getEncodedQuery();

											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter
													(new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											writer.close();

											BufferedReader reader = new BufferedReader(
													new InputStreamReader(conn.getInputStream()));

											StringBuilder sb = new StringBuilder();
											String line = null;

											// readLine drops line endings, so a "\n" is added back
											// after each line; the trailing newline is whitespace
											// to the JSON parser.
											while ((line = reader.readLine()) != null)
											{
												sb.append(line);
												sb.append("\n");
											}
											reader.close();
											result = sb.toString();
										}
										catch (IOException e)
										{
											// Any IOException, including a timeout, leaves result
											// null, and onPostExecute reports that case as a
											// network error.
											e.printStackTrace();
										}
										finally
										{
											if (conn != null)
											{
												conn.disconnect();
											}
										}
										return result;
									}

									@Override
									protected void onPostExecute(String s) {
										// If the activity was destroyed while the request ran, all
										// UI work is skipped, because the dialogs and activity no
										// longer exist.
										if (isDestroyed())
										{
											return;
										}
										try
										{
											progressDialog.dismiss();

											// request failed, nothing to parse
											if(s == null)
											{
												Toast.makeText(Stage61.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
												return;
											}

											// The reply must contain "status", "data" and
											// "stagestatus"; if any is missing or the body is not
											// JSON, a JSONException leads to the toast below.
											// "stagetime" is optional and stays null when absent.
											JSONObject mainJSONObject = new JSONObject(s);

											String status = mainJSONObject.getString("status");
											String d = mainJSONObject.getString("data");

											String stagestatus = mainJSONObject.getString("stagestatus");
											String stage_time = null;
											if(mainJSONObject.has("stagetime"))stage_time = mainJSONObject.getString("stagetime");

											if(mainJSONObject.getString("status")!=null)
											{
												// With status 1, "data" holds a second JSON string
												// that is parsed on its own. Any other status skips
												// the preference update and goes straight to
												// Stage70.
												if(Integer.parseInt(status) == 1)
												{
													JSONObject json_data = new JSONObject(d);
													String amount = json_data.getString("amount");
													String total_coin = json_data.getString("total_coin");
													String clearstage = json_data.getString("clearstage");
													String skipstage = json_data.getString("skipstage");
													String pay = json_data.getString("pay");
													// The solved path saves five values, including
													// TOTAL_COIN. apply() writes to disk in the
													// background, but later reads in this process
													// already see the new values.
													SharedPreferences.Editor editor = getSharedPreferences
															( "play2earn.SHARED_PREFS",
																	Context.MODE_PRIVATE ).edit();
													editor.putString( "play2earn.SHARED_PREFS.SIGNUP_AMOUNT",
															amount );
													editor.putString( "play2earn.SHARED_PREFS.TOTAL_COIN",
															total_coin );

													editor.putString( "play2earn.SHARED_PREFS.STAGE_CLEAR",
															clearstage );

													editor.putString( "play2earn.SHARED_PREFS.STAGE_SKIP",
															skipstage );

													editor.putString( "play2earn.SHARED_PREFS.STAGE_PAY",
															pay );

													editor.apply();

													// A stagestatus of 1 opens Stage70. Any other value
													// saves stagetime under REMTIME and returns to
													// Main_Menu. Both branches dismiss the solved dialog
													// before finishing.
													if(Integer.parseInt(stagestatus) == 1)
													{
														Intent nextStage_intent = new Intent
																(Stage61.this, Stage70.class);
														startActivity(nextStage_intent);
														dialog.dismiss();
														Stage61.this.finish();
													}
													else
													{
														SharedPreferences.Editor editor2 = getSharedPreferences
																( "play2earn.SHARED_PREFS",
																		Context.MODE_PRIVATE ).edit();
														editor2.putString( "play2earn.SHARED_PREFS.REMTIME",
																stage_time );

														editor2.apply();

														Intent completed_intent = new Intent
																(Stage61.this, Main_Menu.class);
														startActivity(completed_intent);
														dialog.dismiss();
														Stage61.this.finish();
													}

												}
												else
												{
													Intent nextStage_intent = new Intent
															(Stage61.this, Stage70.class);
													startActivity(nextStage_intent);
													dialog.dismiss();
													Stage61.this.finish();
												}

											}
										}
										catch (JSONException e)
										{
											e.printStackTrace();
											Toast.makeText(Stage61.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};
								requestTask.execute();
							}

							@Override
							public void d() {

							}
						});

					}
				});
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});

		// The menu icon returns to Main_Menu and finishes this stage, so back navigation will not
		// return here.
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Stage61.this, Main_Menu.class);
				startActivity(intent);
				Stage61.this.finish();
			}
		});

		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reset goes to the puzzle view's reset(), which is separate from the restart()
				// used after game over.
				jigsawLayout.reset();
			}
		});

		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Like the solved path, each click builds and loads a fresh interstitial. This
				// listener has no onAdFailedToLoad override, so a failed load does not start the
				// skip request from here.
				interstitialAd = new InterstitialAd(Stage61.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						showInterstitialAd();
					}

					@Override
					public void b() {
						// Both b and d set the flag that onAdClosed checks; only the flag's value
						// matters, not which of them ran.
						nextStageAllowed = "yes";
					}

					@Override
					public void d() {
						nextStageAllowed = "yes";
					}

					@Override
					public void onAdClosed() {
						// The skip request is sent only when the flag is "yes". The flag is never
						// cleared, so it stays set for later clicks on this screen.
						if(nextStageAllowed.equals("yes"))
						{
							requestTask = new AsyncTask<String, String, String>() {
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new ProgressDialog
											(Stage61.this, R.style.StyledDialog);
									progressDialog.setIndeterminateDrawable
											(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.
											setIndeterminate(true);
									progressDialog.setCancelable(false);
									progressDialog.show();
								}

								@Override
								protected String doInBackground(String... params) {
									String result = null;
									HttpURLConnection conn = null;
									try
									{
										URL url = new URL("https://www.gameserver.example/puzzle/");
										conn = (HttpURLConnection) url.openConnection();
										conn.setReadTimeout(10000);
										conn.setConnectTimeout(15000);
										conn.setRequestMethod("POST");
										conn.setDoInput(true);
										conn.setDoOutput(true);

										Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter("action", "clearstages")
												.appendQueryParameter("uid", userId)
												.appendQueryParameter("mode", "1")
												.appendQueryParameter("stage", "61");

										String query = builder.build().getEncodedQuery();

										OutputStream os = conn.getOutputStream();
										BufferedWriter writer = new BufferedWriter
												(new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();

										BufferedReader reader = new BufferedReader(
												new InputStreamReader(conn.getInputStream()));

										StringBuilder sb = new StringBuilder();
										String line = null;

										while ((line = reader.readLine()) != null)
										{
											sb.append(line);
											sb.append("\n");
										}
										reader.close();
										result = sb.toString();
									}
									catch (IOException e)
									{
										e.printStackTrace();
									}
									finally
									{
										if (conn != null)
										{
											conn.disconnect();
										}
									}
									return result;
								}

								@Override
								protected void onPostExecute(String s) {
									if (isDestroyed())
									{
										return;
									}
									try
									{
										// No dialog is open on this path, so only the progress
										// dialog is dismissed.
										progressDialog.dismiss();

										// request failed, nothing to parse
										if(s == null)
										{
											Toast.makeText(Stage61.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
											return;
										}

										JSONObject mainJSONObject = new JSONObject(s);

										String status = mainJSONObject.getString("status");
										String d = mainJSONObject.getString("data");
										String stagestatus = mainJSONObject.getString("stagestatus");

										String stage_time = null;
										if(mainJSONObject.has("stagetime"))stage_time = mainJSONObject.getString("stagetime");

										if(mainJSONObject.getString("status")!=null)
										{
											if(Integer.parseInt(status) == 1)
											{
												JSONObject json_data = new JSONObject(d);
												String amount = json_data.getString("amount");
												String total_coin = json_data.getString("total_coin");
												String clearstage = json_data.getString("clearstage");
												String skipstage = json_data.getString("skipstage");
												String pay = json_data.getString("pay");
												SharedPreferences.Editor editor = getSharedPreferences
														( "play2earn.SHARED_PREFS",
																Context.MODE_PRIVATE ).edit();
												// The skip path saves four values and, unlike the
												// solved path, does not write TOTAL_COIN.
												editor.putString( "play2earn.SHARED_PREFS.SIGNUP_AMOUNT",
														amount );
												editor.putString( "play2earn.SHARED_PREFS.STAGE_SKIP",
														skipstage );

												editor.putString( "play2earn.SHARED_PREFS.STAGE_PAY",
														pay );

												editor.putString( "play2earn.SHARED_PREFS.STAGE_CLEAR",
														clearstage );

												editor.apply();

												// The branching matches the solved path: stagestatus
												// 1 opens Stage70, and otherwise REMTIME is saved
												// and Main_Menu opens.
												if(Integer.parseInt(stagestatus) == 1)
												{
													Intent nextStage_intent = new Intent
															(Stage61.this, Stage70.class);
													startActivity(nextStage_intent);
													Stage61.this.finish();
												}
												else
												{
													SharedPreferences.Editor editor2 = getSharedPreferences
															( "play2earn.SHARED_PREFS",
																	Context.MODE_PRIVATE ).edit();
													editor2.putString( "play2earn.SHARED_PREFS.REMTIME",
															stage_time );

													editor2.apply();

													Intent completed_intent = new Intent
															(Stage61.this, Main_Menu.class);
													startActivity(completed_intent);
													Stage61.this.finish();
												}

											}
											else
											{
												Intent nextStage_intent = new Intent
														(Stage61.this, Stage70.class);
												startActivity(nextStage_intent);
												Stage61.this.finish();
											}

										}
									}
									catch (JSONException e)
									{
										e.printStackTrace();
										Toast.makeText(Stage61.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
									}
								}
							};
							requestTask.execute();
						}
					}
				});
			}
		});
		// The OPEN_APP flag is saved before the intro is shown, so the intro appears only while
		// that key is empty. The full-screen dialog closes only through its button.
		if(openAppFlag.equals(""))
		{
			SharedPreferences.Editor editor = getSharedPreferences
					( "play2earn.SHARED_PREFS",
							Context.MODE_PRIVATE ).edit();
			editor.putString( "play2earn.SHARED_PREFS.OPEN_APP",
					"yes" );
			editor.apply();

			final Dialog dialog = new Dialog(Stage61.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();

			ImageView btn = (ImageView)dialog.findViewById(R.id.btn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{	
		// The settings item is consumed without any action; other items go to the default
		// handling.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.action_settings) { return true; }
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		super.onPause();		
		// Pause and resume are forwarded so the puzzle view follows the activity lifecycle.
		jigsawLayout.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();		
		jigsawLayout.resume();
	}
	/**
	 * These are filled in onCreate from prefs; each is "" when its key is absent.
	 */
	String signupAmount, bottomAdId, fullscreenAdId;
	/**
	 * The ad is shown only if it has finished loading; both listeners call this from onAdLoaded,
	 * so the check normally passes.
	 */
	private void showInterstitialAd() {

		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Shared by both reporting paths; each path overwrites it with a new task before calling
	 * execute().
	 */
	AsyncTask<String, String, String> requestTask;

}
