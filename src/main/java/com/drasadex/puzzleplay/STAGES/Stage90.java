/*
 * Runs puzzle stage 90: it reads the user's stored values from shared preferences, shows a banner
 * ad and connects the puzzle view's callbacks to the on-screen counters and to dialogs. Finishing
 * the puzzle opens a clear dialog whose button, after a ten-second wait, loads a full-screen ad
 * and then posts a stage-clear request with mode "0". The next-stage button posts the same request
 * with mode "1", but only after its ad listener has set adClosed. Both requests run on an
 * AsyncTask, write the returned values back into the same preferences and then open Stage95 or
 * Main_Menu. The fields interstitialAd, adRequest, progressDialog and requestTask are shared by
 * these paths, so each new ad or request replaces the previous one.
 */
package com.drasadex.puzzleplay.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.WindowManager;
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
import com.drasadex.puzzleplay.view9.Stage_90Image;
import com.drasadex.puzzleplay.view9.StageImageListener;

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

public class Stage90 extends Activity {

	private Stage_90Image jigsawLayout;
	private TextView levelText, stepText, timeText, earnedText;
	private ImageView menuButton, resetButton, nextStageButton;
	ImageView menuIcon;
	private SharedPreferences prefs;
	private ProgressDialog progressDialog;
	/**
	 * Read once in onCreate, so preference writes made later by this activity do not change them.
	 * adClosed starts as null and is set only by the next-stage ad listener.
	 */
	String openApp, userId, signupAmount, stagePay,fullscreenAdId, bottomAdId,adClosed;
	AsyncTask<String, String, String> requestTask;
	/**
	 * Reassigned on every ad-button press; showInterstitialAd reads this field, so it acts on the
	 * most recently created ad.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage90_screen);
		prefs = getSharedPreferences("play2earn.SHARED_PREFS",Context.MODE_PRIVATE);
		// A missing key reads as an empty string. An empty openApp is what triggers the first-run
		// intro dialog at the end of onCreate.
		openApp   = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId    = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount    = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId     = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		stagePay    = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

		jigsawLayout = (Stage_90Image) findViewById(R.id.jigsawLayout);
		levelText 		= (TextView) findViewById(R.id.level);
		stepText 		= (TextView) findViewById(R.id.step);
		timeText 		= (TextView) findViewById(R.id.time);
		earnedText 		= (TextView) findViewById(R.id.earned);
		menuIcon 	    = (ImageView) findViewById(R.id.menu);

		// Shows the stored SIGNUP_AMOUNT string exactly as saved, which is empty if it was never
		// written.
		earnedText.setText(signupAmount);
		levelText.setText("90");
		
		// admob bottom advertisement
		View adMobView = (View) findViewById(R.id.adMobView);
		// The banner is created in code and added to the adMobView container. The cast below
		// requires that view to be a RelativeLayout, otherwise a ClassCastException is thrown.
		final AdView adView = new AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		((RelativeLayout) adMobView).addView(adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Opens DialogActivity without finishing this activity, so the stage stays on the back
		// stack underneath it.
		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage90.this, DialogActivity.class);
				startActivity(intent);
			}
		});
		
		jigsawLayout.setImageListener(new StageImageListener() {
			@Override
			public void onPuzzleCompleted() {
				// The clear dialog cannot be cancelled by back or by an outside touch, so the
				// countdown button is the only way forward from it.
				final Dialog dialog = new Dialog(Stage90.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
				layoutParams.windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				final TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);

				// Only the exact string "0" gives the 10-coin text. Any other value, including an
				// empty string from missing preferences, gives the 5-coin text.
				if(stagePay.equals("0")){ coinText.setText("Earned 10 Coins from this question."); }
				else{
					coinText.setText("Earned 5 Coins from this question.");
				}

				final Button btn = (Button) dialog.findViewById(R.id.btn);
				final Button btndummy = (Button) dialog.findViewById(R.id.btndummy);

				// Counts down 10000 ms in 1000 ms ticks. The real button stays hidden until
				// onFinish, and btndummy shows the remaining time meanwhile.
				new CountDownTimer(10000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Integer division truncates, so 7400 ms left shows "Wait for: 7".
						btndummy.setText("Wait for: " + (millisUntilFinished / 1000));
					}
					@Override
					public void onFinish() {
						btn.setVisibility(View.VISIBLE);
						btndummy.setVisibility(View.GONE);
					}
				}.start();

				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new ad object is created per press and loaded with the shared
						// adRequest; its listener decides when the clear request is sent.
						interstitialAd = new InterstitialAd(Stage90.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);

						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdFailedToLoad(int errorCode) {
								// A failed load goes straight to onAdClosed, so the stage clear is
								// still reported when no ad can be shown.
								onAdClosed();
							}

							// Left empty here, unlike the next-stage listener, where this callback
							// sets adClosed.
							@Override
							public void d() {
							}

							@Override
							public void b() {
							}

							@Override
							public void onAdLoaded() {
								// The ad is shown as soon as it loads; closing it then triggers
								// onAdClosed below.
								showInterstitialAd();
							}

							@Override
							public void onAdClosed() {
								// Built and executed inside onAdClosed, so the request starts only
								// after the ad is gone or has failed to load.
								requestTask = new AsyncTask() {
									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										// Stored in the shared field so that handleResult can
										// dismiss it from a later callback on the UI thread.
										progressDialog = new ProgressDialog(Stage90.this, R.style.StyledDialog); // progress dialog in center
										progressDialog.setIndeterminate(true);

										Drawable layer = getResources().getDrawable(R.drawable.progressbar);

										progressDialog.setIndeterminateDrawable(layer);
										progressDialog.setCancelable(false);
										progressDialog.show(); // displaying loading bar
									}

									@Override
									protected Object doInBackground(Object[] params) {
										// execute() is called with no arguments, and
										// sendClearStage does not use its strings parameter; all
										// request data comes from fields.
										return sendClearStage((String[])(String[])params);
									}

									@Override
									protected void onPostExecute(Object result) {
										handleResult((String) result);
									}

									// POSTs a form-encoded body and returns the whole response
									// text, or null if any IOException occurs while connecting,
									// writing or reading.
									protected String sendClearStage(String... strings) {
										String result;
										HttpURLConnection httpURLConnection = null;
										try {
											URL url = new URL("https://www.puzzle-server.example/puzzle/");
											httpURLConnection = (HttpURLConnection) url.openConnection();
											// Read timeout 10 s, connect timeout 15 s; running
											// past either one raises an IOException, which becomes
											// a null result.
											httpURLConnection.setReadTimeout(10000);
											httpURLConnection.setConnectTimeout(15000);
											httpURLConnection.setRequestMethod("POST");
											httpURLConnection.setDoInput(true);
											httpURLConnection.setDoOutput(true);

											// Produces a body such as
											// action=clearstages&uid=…&mode=0&stage=90, with uid
											// taken from the stored user id and encoded.
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter("action", "clearstages")
													.appendQueryParameter("uid", userId)
													.appendQueryParameter("mode", "0")
													.appendQueryParameter("stage", "90");
											String query = builder.build().getEncodedQuery();

											OutputStream os = httpURLConnection.getOutputStream();
											// The writer is closed before getInputStream, so the
											// whole body has been sent before the response is
											// read.
											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											writer.close();

											// For HTTP error statuses getInputStream throws an
											// IOException, so those replies also come back as
											// null.
											BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
											StringBuilder responseBuilder = new StringBuilder();
											String line;

											// Each line gets a trailing newline; for example, a
											// reply of lines "{" and "}" becomes "{\n}\n", which
											// the JSON parser accepts.
											while ((line = reader.readLine()) != null) {
												responseBuilder.append(line);
												responseBuilder.append("\n");
											}
											reader.close();
											return responseBuilder.toString();

										} catch (IOException e) {
											e.printStackTrace();
											result = null;
										} finally {
											// Runs on the return path and on the exception path
											// alike, so the connection is released either way.
											if (httpURLConnection != null) {
												httpURLConnection.disconnect();
											}
										}
										return result;
									}

									// Runs on the UI thread and turns the reply into preference
									// writes and navigation, or into a toast.
									protected void handleResult(String response) {
										// The activity may have been destroyed while the request
										// was running; returning early keeps the dialogs and
										// intents of a dead activity from being touched.
										if (isDestroyed()) {
											return;
										}
										try {
											progressDialog.dismiss(); // hiding loading bar

											// request failed, nothing to parse
											if (response == null) {
												Toast.makeText(Stage90.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
												return;
											}

											// status, data and stagestatus are required; a missing
											// key throws a JSONException, which the catch below
											// turns into a toast.
											JSONObject json = new JSONObject(response);
											String injectedStatus = json.getString("status");
											String injectedMsg = json.getString("data");
											String injectedStageStatus = json.getString("stagestatus");
											String injectedStageTime = null ;

											// stagetime is optional and stays null when it is
											// absent.
											if(json.has("stagetime")) {
												injectedStageTime = json.getString("stagetime");
											}
											// Handler JSON request result
											if (json.getString("status") != null) {

												// For example, "1" takes the success branch, and any
												// other number goes to the else branch, which saves
												// nothing.
												int status = Integer.parseInt(injectedStatus);

												if (status == 1) {

													// data holds nested JSON text, so it is parsed a
													// second time to reach the account fields.
													JSONObject dataJson = new JSONObject(injectedMsg);
													String injectedAmount = dataJson.getString("amount");
													String injectedTotalCoin = dataJson.getString("total_coin");
													String injectedClearStage = dataJson.getString("clearstage");
													String injectedSkipStage = dataJson.getString("skipstage");
													String injectedPay = dataJson.getString("pay");

													// Saves the updated account values under the keys
													// that onCreate reads, so the next screen sees them.
													SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS",Context.MODE_PRIVATE).edit();
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", injectedAmount);
													editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", injectedTotalCoin);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", injectedClearStage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", injectedSkipStage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", injectedPay);
													editor.apply();


// Jump to next stage
// making checking if game is over or not
													if(Integer.parseInt(injectedStageStatus) == 1){
														// A stagestatus of 1 moves on to Stage95. The clear
														// dialog is dismissed before finish so that its
														// window is not left attached to the finished
														// activity.
														Intent intent = new Intent(Stage90.this, Stage95.class);
														startActivity(intent);
														dialog.dismiss();
														finish();
													}
													else{
														// Any other stagestatus saves stagetime as REMTIME
														// and returns to the menu. When stagetime was
														// absent, putString with null removes the key, as
														// SharedPreferences documents.
														SharedPreferences.Editor editor0 = getSharedPreferences("play2earn.SHARED_PREFS",Context.MODE_PRIVATE).edit();
														editor0.putString("play2earn.SHARED_PREFS.REMTIME", injectedStageTime);
														editor0.apply();

														Intent intent = new Intent(Stage90.this, Main_Menu.class);
														startActivity(intent);
														dialog.dismiss();
														finish();
													}

												}else {
													// A non-1 status still advances to Stage95, but
													// without writing any preferences.
													Intent intent = new Intent(Stage90.this, Stage95.class);
													startActivity(intent);
													dialog.dismiss();
													finish();
												}
											}
										} catch (JSONException e) {
											// The clear dialog stays open, so its button can be
											// pressed again to retry the request.
											e.printStackTrace();
											Toast.makeText(Stage90.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};

								// Started with no parameters; see doInBackground.
								requestTask.execute();
							}
						});

					}
				});

				// Called after show so that the dialog spans the full screen width.
				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onStepChanged(int steps) {
				// The int is concatenated to a string because setText(int) would treat the number
				// as a string resource id.
				stepText.setText("" + steps);
			}

			@Override
			public void onTimeChanged(int time) {
				timeText.setText("" + time);
			}

			@Override
			public void onGameOver() {
				// Built the same way as the clear dialog, but its single button restarts the
				// puzzle instead of contacting the server.
				final Dialog dialog = new Dialog(Stage90.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
				layoutParams.windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				final Button btn = (Button) dialog.findViewById(R.id.btn);

				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The dialog is dismissed first, then the puzzle view is asked to start
						// over.
						jigsawLayout.restartGame();
					}
				});

				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			}
		});

		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jump to menu
				Intent intent = new Intent(Stage90.this, Main_Menu.class);
				startActivity(intent);
				// Finishing removes this stage, so back from the menu does not return here.
				finish();
			}
		});

		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jigsawLayout.resetPuzzle();
			}
		});

		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The skip flow: the same ad setup as the clear dialog, but the request runs only
				// after this listener has set adClosed.
				interstitialAd = new InterstitialAd(Stage90.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);

				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						showInterstitialAd();
					}

					@Override
					public void b() {
						// Sets the flag that onAdClosed checks before sending the skip request.
						adClosed = "yes";
					}

					@Override
					public void onAdClosed() {
						// the stage is skipped only once b() or d() has marked the ad
						 if(adClosed.equals("yes")) {

							 // Identical in structure to the clear-stage task; only the mode value
							 // in the body and some preference writes differ.
							 requestTask = new AsyncTask() {
								 @Override
								 protected void onPreExecute() {
									 super.onPreExecute();
									 progressDialog = new ProgressDialog(Stage90.this, R.style.StyledDialog); // progress dialog in center
									 progressDialog.setIndeterminate(true);

									 Drawable layer = getResources().getDrawable(R.drawable.progressbar);

									 progressDialog.setIndeterminateDrawable(layer);
									 progressDialog.setCancelable(false);
									 progressDialog.show(); // displaying loading bar
								 }

								 @Override
								 protected Object doInBackground(Object[] params) {
									 return sendClearStage((String[])(String[])params);
								 }

								 @Override
								 protected void onPostExecute(Object result) {
									 handleResult((String) result);
								 }

								 protected String sendClearStage(String... strings) {
									 String result;
									 HttpURLConnection httpURLConnection = null;
									 try {
										 URL url = new URL("https://www.puzzle-server.example/puzzle/");
										 httpURLConnection = (HttpURLConnection) url.openConnection();
										 httpURLConnection.setReadTimeout(10000);
										 httpURLConnection.setConnectTimeout(15000);
										 httpURLConnection.setRequestMethod("POST");
										 httpURLConnection.setDoInput(true);
										 httpURLConnection.setDoOutput(true);

										 // Same body as the clear request, but with mode "1".
										 Uri.Builder builder = new Uri.Builder()
												 .appendQueryParameter("action", "clearstages")
												 .appendQueryParameter("uid", userId)
												 .appendQueryParameter("mode", "1")
												 .appendQueryParameter("stage", "90");
										 String query = builder.build().getEncodedQuery();

										 OutputStream os = httpURLConnection.getOutputStream();
										 BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
										 writer.write(query);
										 writer.flush();
										 writer.close();

										 BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
										 StringBuilder responseBuilder = new StringBuilder();
										 String line;

										 while ((line = reader.readLine()) != null) {
											 responseBuilder.append(line);
											 responseBuilder.append("\n");
										 }
										 reader.close();
										 return responseBuilder.toString();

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

								 protected void handleResult(String response) {
									 if (isDestroyed()) {
										 return;
									 }
									 try {
										 // There is no clear dialog in this flow, so after a toast
										 // the user stays on the stage and can press next stage
										 // again.
										 progressDialog.dismiss(); // hiding loading bar

										 // request failed, nothing to parse
										 if (response == null) {
											 Toast.makeText(Stage90.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
											 return;
										 }

										 JSONObject json = new JSONObject(response);
										 String injectedStatus = json.getString("status");
										 String injectedMsg = json.getString("data");
										 String injectedStageStatus = json.getString("stagestatus");
										 String injectedStageTime = null ;

										 if(json.has("stagetime")) {
											 injectedStageTime = json.getString("stagetime");
										 }

										 // Handler JSON request result
										 if (json.getString("status") != null) {

											 int status = Integer.parseInt(injectedStatus);

											 if (status == 1) {

												 JSONObject dataJson = new JSONObject(injectedMsg);
												 String injectedAmount = dataJson.getString("amount");
												 // The value is read but not stored; the key must
												 // still be present, or a JSONException is thrown.
												 dataJson.getString("total_coin");
												 String injectedClearStage = dataJson.getString("clearstage");
												 String injectedSkipStage = dataJson.getString("skipstage");
												 String injectedPay = dataJson.getString("pay");

												 SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS",Context.MODE_PRIVATE).edit();
												 editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", injectedAmount);
												 editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", injectedClearStage);
												 editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", injectedSkipStage);
												 editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", injectedPay);
												 editor.apply();

// Jump to next stage
// making checking if game is over or not
												 if(Integer.parseInt(injectedStageStatus) == 1){
													 // Same navigation rule as the clear flow, without a
													 // dialog to dismiss.
													 Intent intent = new Intent(Stage90.this, Stage95.class);
													 startActivity(intent);
													 finish();
												 }
												 else{
													 SharedPreferences.Editor editor0 = getSharedPreferences("play2earn.SHARED_PREFS",Context.MODE_PRIVATE).edit();
													 editor0.putString("play2earn.SHARED_PREFS.REMTIME", injectedStageTime);
													 editor0.apply();

													 Intent intent = new Intent(Stage90.this, Main_Menu.class);
													 startActivity(intent);
													 finish();
												 }

											 }else {
												 Intent intent = new Intent(Stage90.this, Stage95.class);
												 startActivity(intent);
												 finish();
											 }
										 }
									 } catch (JSONException e) {
										 e.printStackTrace();
										 Toast.makeText(Stage90.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
									 }
								 }
							 };
							 requestTask.execute();
						 }
					}

					@Override
					public void d() {
						adClosed = "yes";
					}
				});
			}
		});

		// An empty OPEN_APP marks the first launch of this screen, and the intro dialog is shown.
		if(openApp.equals("")){

			SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS",Context.MODE_PRIVATE).edit();
			// The flag is written before the intro appears, so the intro shows once even if the
			// app is closed while it is open.
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();

			final Dialog intro = new Dialog(this);
			intro.requestWindowFeature(Window.FEATURE_NO_TITLE);
			final WindowManager.LayoutParams layoutParams = intro.getWindow().getAttributes();
			layoutParams.windowAnimations = R.style.DialogAnimation_2;
			intro.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			intro.setContentView(R.layout.intro);
			intro.setCanceledOnTouchOutside(false);
			intro.setCancelable(false);
			intro.show();

			final ImageView closeIntro = (ImageView) intro.findViewById(R.id.btn);
			closeIntro.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intro.dismiss();
				}
			});

			// Unlike the other dialogs, the intro fills the screen in both directions.
			intro.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// action_settings is consumed by returning true and does nothing else; other items go to
		// the default handling.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {return true;}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the puzzle whenever the activity leaves the foreground, including when the ad or
		// DialogActivity covers it.
		jigsawLayout.pauseGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the puzzle on every return to the foreground, and also on the first start after
		// onCreate.
		jigsawLayout.resumeGame();
	}

	/**
	 * Shows the ad only if it has finished loading; onAdLoaded calls this, so the check normally
	 * passes.
	 */
	private void showInterstitialAd() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
