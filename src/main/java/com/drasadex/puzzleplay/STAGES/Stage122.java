/*
 * Runs puzzle stage 122. It reads the user id, coin balance, ad unit ids and pay flag from shared
 * preferences, connects the jigsaw view's callbacks to the step, time and dialog UI, and reports
 * stage results to a remote server. Clearing the puzzle opens a dialog whose OK button appears
 * after a ten-second countdown; tapping it loads a fullscreen ad, and closing that ad or failing
 * to load it posts a clearstages request with mode 0. The next-stage button posts the same request
 * with mode 1, but only after the ad listener's b or d callback has set adWatched. Each successful
 * server reply updates the shared preferences and moves on to stage 124 or back to the main menu.
 */
package com.drasadex.puzzleplay.STAGES;

import android.app.ActionBar;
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
import com.drasadex.puzzleplay.view13.Stage_122Image;
import com.drasadex.puzzleplay.view13.GameListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Stage122 extends Activity {

	private ImageView menuButton;
	private ImageView resetButton;
	private ImageView nextStageButton;
	private SharedPreferences prefs;
	/**
	 * Values read once in onCreate, each defaulting to an empty string when its key is missing.
	 * stagePay picks the coin text in the clear dialog, and userId is sent as uid in both
	 * requests.
	 */
	private String openAppFlag, userId, signupAmount, bottomAdId, fullscreenAdId, stagePay;
	/**
	 * Shared by both ad flows. Each tap creates a new instance here, and showInterstitialAd uses
	 * whichever instance was assigned last.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;
	/**
	 * Set to "yes" only by the next-stage listener's b and d callbacks; onAdClosed in that
	 * listener posts the request only when the value equals "yes".
	 */
	String adWatched;
	AsyncTask<String,String,String> clearStagesTask;
	/**
	 * Created in each task's onPreExecute and dismissed in its handleResult, so it holds the
	 * spinner of the most recently started request.
	 */
	private ProgressDialog progressDialog;

	private Stage_122Image jigsawView;
	private TextView stepText;
	private TextView timeText;
	private TextView levelText;
	private TextView earnedText;
	ImageView menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage122_screen);

		// All persisted state lives in this one private preferences file. The result handlers
		// reopen the same file to write the server's updated values.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		stagePay= prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

		jigsawView = (Stage_122Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menu = (ImageView) findViewById(R.id.menu);

		// Shows the cached SIGNUP_AMOUNT balance. The result handlers overwrite that key on
		// success and then leave this activity, so this view is never updated.
		earnedText.setText(signupAmount);
		levelText.setText("122");

		// Builds the bottom banner in code, using the ad unit id from preferences, and adds it to
		// the placeholder layout.
		RelativeLayout adMobView = (RelativeLayout)findViewById(R.id.adMobView);
		AdView adMobAdView_bottom = new AdView(this);
		adMobAdView_bottom.setAdSize(AdSize.g );
		adMobAdView_bottom.setAdUnitId(bottomAdId);
		adMobView.addView(adMobAdView_bottom);
		adRequest = new AdRequest.Builder().build();
		adMobAdView_bottom.loadAd(adRequest);

		// Opens DialogActivity over this stage without finishing it.
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Stage122.this, DialogActivity.class);
				startActivity(intent);
			}
		});

		// The jigsaw view reports clears, step and time changes, and game over through this
		// listener.
		jigsawView.setImageListener(new GameListener() {
			@Override
			public void onStageCleared() {

				//CLEAR THE STAGE

				final Dialog dialog = new Dialog(Stage122.this);
				// The dialog is not cancelable and ignores outside taps, so the player can close
				// it only through the OK button once the countdown ends.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				final TextView coinText = (TextView)dialog.findViewById(R.id.coin_text);
				// A stored pay value of "0" shows the 10-coin text; any other stored value shows
				// the 5-coin text.
				if(stagePay.equals("0")){
					coinText.setText("Earned 10 Coins from this question.");
				}else{
					coinText.setText("Earned 5 Coins from this question.");
				}
				final Button okButton = (Button)dialog.findViewById(R.id.btn);
				final Button dummyButton = (Button)dialog.findViewById(R.id.btndummy);
				// Ten-second countdown that ticks once a second. The dummy button shows the
				// remaining whole seconds (toSeconds truncates, so 9400 ms shows 9), and the OK
				// button replaces it when the countdown finishes.
				new CountDownTimer(10000, 1000) {
					public void onTick(long millisUntilFinished) {
						long millis = millisUntilFinished;
						String hms = (TimeUnit.MILLISECONDS.toSeconds(millis) )+ "";
						dummyButton.setText("Wait for: " + hms);
					}
					public void onFinish() {
						okButton.setVisibility(View.VISIBLE);
						dummyButton.setVisibility(View.GONE);
					}
				}.start();

				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A new interstitial is created and loaded on every tap. Showing it waits
						// for onAdLoaded, and the stage report waits for the ad to close.
						interstitialAd = new InterstitialAd(Stage122.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdFailedToLoad(int errorCode) {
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

								// Reports the clear with mode 0. The task is built inside
								// onAdClosed, so the request runs only after the ad has closed or
								// failed to load.
								clearStagesTask = new AsyncTask<String, String, String>() {
									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										progressDialog = new ProgressDialog(Stage122.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}

									@Override
									protected String doInBackground(String... params) {

										String result;
										HttpURLConnection conn = null;

										try {
											URL url = new URL("https://www.puzzle-rewards.example/puzzle/");
											conn = (HttpURLConnection) url.openConnection();
											// Connecting may take up to 15 seconds and each read
											// up to 10 seconds; going past either limit raises an
											// IOException, and the method returns null.
											conn.setReadTimeout(10000 /* milliseconds */);
											conn.setConnectTimeout(15000 /* milliseconds */);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);

											// The parameters go in the POST body, not the URL.
											// getEncodedQuery percent-encodes them into a string
											// like action=clearstages&uid=<id>&mode=0&stage=122.
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter("action", "clearstages")
													.appendQueryParameter("uid", userId)
													.appendQueryParameter("mode", "0")
													.appendQueryParameter("stage", "122");

											String query = builder.build().getEncodedQuery();

											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter(
													new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											// Closing the writer ends the request body;
											// getInputStream then completes the exchange and waits
											// for the reply.
											writer.close();

											InputStream is = conn.getInputStream();
											BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
											StringBuilder response = new StringBuilder();
											String line;
											while ((line = bufferedReader.readLine()) != null) {
												response.append(line).append("\n");
											}
											bufferedReader.close();
											result = response.toString();
											return result;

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

										handleResult(result);
									}

									protected void handleResult(String jsonString) {
										// Returns early if the activity was destroyed during the
										// request, so no dialog, toast or new activity is touched
										// for a screen that has already ended.
										if (isDestroyed()) {
											return;
										}
										try {
											// The spinner is dismissed before parsing, so it also
											// closes when the reply is null or malformed.
											progressDialog.dismiss();
											// the request failed, nothing to parse
											if (jsonString == null) {
												Toast.makeText(Stage122.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// getString throws JSONException when status, data or
											// stagestatus is missing, and the catch below handles
											// it; stagetime is optional and stays null when
											// absent.
											JSONObject jsonObject = new JSONObject(jsonString);
											String status = jsonObject.getString("status");
											String data = jsonObject.getString("data");
											String stageStatus = jsonObject.getString("stagestatus");
											String stageTime = null;
											if(jsonObject.has("stagetime")){
												stageTime = jsonObject.getString("stagetime");
											}

											if (jsonObject.getString("status") != null) {
												// A status of 1 means success: data is parsed as a
												// nested JSON string and its five fields are cached.
												// Any other status goes to stage 124 without caching
												// anything.
												int success = Integer.parseInt(status);
												if (success == 1) {

													JSONObject dataObject = new JSONObject(data);
													String amount = dataObject.getString("amount");
													String totalcoin = dataObject.getString("total_coin");
													String clearstage = dataObject.getString("clearstage");
													String skipstage = dataObject.getString("skipstage");
													String pay = dataObject.getString("pay");

													SharedPreferences pref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
													SharedPreferences.Editor editor = pref.edit();
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
													editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalcoin);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
													editor.apply();

													// A stagestatus of 1 goes on to stage 124. Any other
													// value stores stagetime as REMTIME and returns to
													// the main menu; for example, stagestatus "0" with
													// stagetime "300" saves "300" and opens Main_Menu.
													int sStatus = Integer.parseInt(stageStatus);
													if(sStatus == 1){
														Intent intent = new Intent(Stage122.this, Stage124.class);
														startActivity(intent);
														// The clear dialog is dismissed before finish,
														// because a dialog still showing when its activity
														// ends is reported as a leaked window.
														dialog.dismiss();
														finish();

													}else{
														SharedPreferences pref1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
														SharedPreferences.Editor editor1 = pref1.edit();
														editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
														editor1.apply();

														Intent intent = new Intent(Stage122.this, Main_Menu.class);
														startActivity(intent);
														dialog.dismiss();
														finish();
													}

												}else{
													Intent intent = new Intent(Stage122.this, Stage124.class);
													startActivity(intent);
													dialog.dismiss();
													finish();
												}
											}
										}catch (JSONException e){
											e.printStackTrace();
											Toast.makeText(Stage122.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};
								clearStagesTask.execute();

							}

							@Override
							public void d() {

							}
						});

					}
				});

				// Applied after show, so the dialog spans the full screen width and is only as
				// tall as its content.
				dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.WRAP_CONTENT);

			}

			@Override
			public void onStepChanged(int steps) {
				// Step count from the jigsaw view, shown as plain text.
				stepText.setText("" + steps);
			}

			@Override
			public void onTimeChanged(int seconds) {
				// Elapsed or remaining seconds as reported by the jigsaw view, shown unformatted.
				timeText.setText("" + seconds);
			}

			@Override
			public void onGameOver() {

				// A dialog that cannot be cancelled, whose button dismisses it and restarts the
				// puzzle through the jigsaw view.
				final Dialog dialog = new Dialog(Stage122.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				Button okBtn = (Button)dialog.findViewById(R.id.btn);
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						jigsawView.restartGame();
					}
				});

				dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.WRAP_CONTENT);
			}

		});


		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the main menu and finishes this stage, so pressing back does not return to
				// it.
				Intent intent = new Intent(Stage122.this, Main_Menu.class);
				startActivity(intent);
				finish();
			}
		});


		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reset is handled by the jigsaw view; the step and time texts change only through
				// the listener callbacks above.
				jigsawView.resetGame();
			}
		});

		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Same ad flow as the clear dialog, except that no onAdFailedToLoad is overridden
				// and the report waits for adWatched.
				interstitialAd = new InterstitialAd(Stage122.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						showInterstitialAd();
					}

					@Override
					public void b() {
						// Sets the mark that lets onAdClosed post the mode 1 request.
						adWatched = "yes";
					}

					@Override
					public void onAdClosed() {
						// Unless b or d has set the mark, closing the ad posts nothing and the
						// player stays on this stage.
						if(adWatched.equals("yes")){

							// Reports with mode 1 instead of 0; otherwise the request matches the
							// task in the clear dialog.
							clearStagesTask = new AsyncTask<String, String, String>() {
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new ProgressDialog(Stage122.this, R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}

								@Override
								protected String doInBackground(String... params) {

									String result;
									HttpURLConnection conn = null;

									try {
										URL url = new URL("https://www.puzzle-rewards.example/puzzle/");
										conn = (HttpURLConnection) url.openConnection();
										conn.setReadTimeout(10000 /* milliseconds */);
										conn.setConnectTimeout(15000 /* milliseconds */);
										conn.setRequestMethod("POST");
										conn.setDoInput(true);
										conn.setDoOutput(true);

										Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter("action", "clearstages")
												.appendQueryParameter("uid", userId)
												.appendQueryParameter("mode", "1")
												.appendQueryParameter("stage", "122");

										String query = builder.build().getEncodedQuery();

										OutputStream os = conn.getOutputStream();
										BufferedWriter writer = new BufferedWriter(
												new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();

										InputStream is = conn.getInputStream();
										BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
										StringBuilder response = new StringBuilder();
										String line;
										while ((line = bufferedReader.readLine()) != null) {
											response.append(line).append("\n");
										}
										bufferedReader.close();
										result = response.toString();
										return result;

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

									handleResult(result);
								}

								protected void handleResult(String jsonString) {
									if (isDestroyed()) {
										return;
									}
									try {
										progressDialog.dismiss();
										// the request failed, nothing to parse
										if (jsonString == null) {
											Toast.makeText(Stage122.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject jsonObject = new JSONObject(jsonString);
										String status = jsonObject.getString("status");
										String data = jsonObject.getString("data");
										String stageStatus = jsonObject.getString("stagestatus");
										String stageTime = null;
										if(jsonObject.has("stagetime")){
											stageTime = jsonObject.getString("stagetime");
										}

										if (jsonObject.getString("status") != null) {
											int success = Integer.parseInt(status);
											if (success == 1) {

												JSONObject dataObject = new JSONObject(data);
												String amount = dataObject.getString("amount");
												// total_coin is read, so a missing key still raises
												// JSONException, but unlike in the clear-dialog
												// handler its value is not stored.
												dataObject.getString("total_coin");
												String clearstage = dataObject.getString("clearstage");
												String skipstage = dataObject.getString("skipstage");
												String pay = dataObject.getString("pay");

												SharedPreferences pref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
												SharedPreferences.Editor editor = pref.edit();
												editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
												editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
												editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
												editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
												editor.apply();

												int sStatus = Integer.parseInt(stageStatus);
												// No clear dialog exists on this path, so only the
												// activity is finished.
												if(sStatus == 1){
													Intent intent = new Intent(Stage122.this, Stage124.class);
													startActivity(intent);
													finish();
												}else{
													SharedPreferences pref1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
													SharedPreferences.Editor editor1 = pref1.edit();
													editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
													editor1.apply();

													Intent intent = new Intent(Stage122.this, Main_Menu.class);
													startActivity(intent);
													finish();
												}

											}else{
												Intent intent = new Intent(Stage122.this, Stage124.class);
												startActivity(intent);
												finish();
											}
										}
									}catch (JSONException e){
										e.printStackTrace();
										Toast.makeText(Stage122.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
									}
								}
							};
							clearStagesTask.execute();
						}
					}

					@Override
					public void d() {
						adWatched = "yes";
					}
				});

			}
		});


		// An unset OPEN_APP value triggers the intro. The flag is saved as "yes" before the dialog
		// is shown, so later launches skip it.
		if(openAppFlag.equals("")){

			SharedPreferences pref = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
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

			ImageView cancelBtn = (ImageView)dialog.findViewById(R.id.btn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			// The intro fills the whole screen and closes only through its button.
			dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflates the menu_main items; returning true makes the menu show.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Pauses the jigsaw view whenever the activity leaves the foreground; onResume below
		// resumes it.
		jigsawView.pauseGame();
	}

	@Override
	protected void onResume() {

		super.onResume();
		jigsawView.resumeGame();
	}

	private void showInterstitialAd(){
		// Shows the ad only if the most recently created interstitial has loaded. Both listeners
		// call this from onAdLoaded, so the check normally passes.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

}
