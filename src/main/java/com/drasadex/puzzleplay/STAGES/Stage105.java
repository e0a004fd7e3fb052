/*
 * Runs puzzle stage 105 and reports its result to a server. The Stage_105Image view sends step,
 * time, game-over and solved events through an ImageListener, and this activity updates its labels
 * or shows dialogs in response. Values stored in preferences are read once in onCreate: user id,
 * coin amount, ad unit ids and the pay flag. Two routes report the stage. Solving it and then
 * pressing the button left after a ten-second wait sends a clearstages request with mode 0. The
 * next button sends mode 1, but only after an ad callback has set nextallowed. The JSON reply
 * updates preferences, then the app opens Stage108 or Main_Menu and closes this activity.
 */
package com.drasadex.puzzleplay.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.view11.Stage_105Image;
import com.drasadex.puzzleplay.view11.ImageListener;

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

public class Stage105 extends Activity {

	/**
	 * Preference file that holds every key read and written here. The response handlers reopen the
	 * same file by name into local variables instead of using this field.
	 */
	private SharedPreferences obj;
	ImageView menu;
	private Stage_105Image view;
	private ProgressDialog pd;
	/**
	 * ttl shows the stage number and stp the step count. time shows the value from onTimeChanged,
	 * and timer shows the stored signup amount.
	 */
	private TextView ttl, stp, time, timer;
	private ImageView back, reset, next;

	// GOOGLE ADMOB//
	InterstitialAd interstitial;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest request;

	/**
	 * All of these except nextallowed come from preferences, where a missing key yields the empty
	 * string rather than null. nextallowed is only ever set to "yes", by the next button's b() and
	 * d() callbacks.
	 */
	String nextallowed, pay, opensts, user_id, amount, fsAdId, bnrAdId;

	/**
	 * Holds the most recent stage-clear task. Each ad close that reaches the request builds and
	 * executes a new task, replacing this reference.
	 */
	AsyncTask<String, String, String> sample;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage105_screen);

		// Every getString here passes an empty-string default, so the later equals calls on
		// opensts and pay act on a non-null string.
		obj = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		opensts = obj.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		user_id = obj.getString("play2earn.SHARED_PREFS.U_ID", "");
		amount = obj.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bnrAdId = obj.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fsAdId = obj.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		pay = obj.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

		view = (Stage_105Image)findViewById(R.id.jigsawLayout);
		ttl = (TextView)findViewById(R.id.level);
		stp = (TextView) findViewById(R.id.step);
		time = (TextView) findViewById(R.id.time);
		timer = (TextView) findViewById(R.id.earned);
		menu = (ImageView) findViewById(R.id.menu);

		// This activity sets the earned label only here. A new amount saved from a server reply is
		// not shown on this screen.
		timer.setText(amount);
		ttl.setText("105");

		// GOOGLE ADMOB//
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.adMobView);
		// The banner is built in code, given the bottom ad unit id from preferences, and placed
		// into the adMobView container.
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bnrAdId);
		ll.addView(adView);
		request = new AdRequest.Builder().build();
		adView.loadAd(request);

		// Opens DialogActivity on top of this screen without finishing it.
		menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Stage105.this, DialogActivity.class);
				startActivity(intent);
			}
		});

		// The puzzle view decides when each callback fires. These handlers only update labels or
		// open dialogs.
		view.setImageListener(new ImageListener() {

			@Override
			public void onGameOver() {
				// The dialog cannot be cancelled by touch or back, so its button is the only way
				// out, and that button restarts the puzzle in the same view.
				final Dialog dialog1 = new Dialog(Stage105.this);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog1.setContentView(R.layout.gameover);
				dialog1.setCanceledOnTouchOutside(false);
				dialog1.setCancelable(false);
				dialog1.show();

				Button button = (Button) dialog1.findViewById(R.id.btn);
				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog1.dismiss();
						view.restart();
					}
				});
				dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onStepChanged(int stepCount) {
				// Concatenating with an empty string turns the int into its decimal text, so 12
				// becomes "12".
				stp.setText("" + stepCount);
			}

			@Override
			public void onTimeChanged(int totalTime) {
				time.setText("" + totalTime);
			}

			@Override
			public void onPuzzleSolved() {
				// The solved dialog also cannot be cancelled. It stays open until the server reply
				// leads to another screen.
				final Dialog dialog1 = new Dialog(Stage105.this);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog1.setContentView(R.layout.cleargame);
				dialog1.setCanceledOnTouchOutside(false);
				dialog1.setCancelable(false);
				dialog1.show();

				TextView status = (TextView) dialog1.findViewById(R.id.coin_text);

				// pay is the STAGE_PAY value read at start. "0" gives the 10-coin message and any
				// other value gives the 5-coin one.
				if (pay.equals("0")) {
					status.setText("Earned 10 Coins from this question.");
				} else {
					status.setText("Earned 5 Coins from this question.");
				}
				final Button button = (Button) dialog1.findViewById(R.id.btn);
				final Button button1 = (Button) dialog1.findViewById(R.id.btndummy);

				// Ten-second countdown that ticks each second. Integer division shows whole
				// seconds left, so 9400 ms shows "Wait for: 9". onFinish then reveals btn and
				// removes btndummy.
				CountDownTimer cdt = new CountDownTimer(10000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						button1.setText("Wait for: " + (int) (millisUntilFinished / 1000));
					}

					@Override
					public void onFinish() {
						button.setVisibility(View.VISIBLE);
						button1.setVisibility(View.GONE);
					}
				};

				cdt.start();

				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each press builds a fresh interstitial for the full-screen unit and
						// reuses the banner's request. The listener below decides when the stage
						// report runs.
						interstitial = new InterstitialAd(Stage105.this);
						interstitial.setAdUnitId(fsAdId);

						interstitial.loadAd(request);

						interstitial.setAdListener(new AdListener() {

							@Override
							public void onAdFailedToLoad(int errorCode) {
								// A failed load goes straight to the close path, so the stage is
								// still reported without an ad being shown.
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
								// On this path the report runs on every close or failed load, with
								// no flag check. The next button's path checks nextallowed first.
								sample = new AsyncTask<String, String, String>() {

									@Override
									protected String doInBackground(String... params) {
										return sendRequest(params);
									}

									protected void onPostExecute(String result) {
										handleResponse(result);
									}

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										// Blocking spinner shown on the UI thread before the
										// request starts. handleResponse dismisses it through the
										// shared pd field.
										pd = new ProgressDialog(Stage105.this, R.style.StyledDialog);
										pd.setIndeterminate(true);
										pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										pd.setCancelable(false);
										pd.show();
									}

									// Runs on the background thread through doInBackground. It
									// returns the raw reply text, or null on any IO failure.
									protected String sendRequest(String... params) {
										HttpURLConnection conn = null;
										try {
											URL url = new URL("https://puzzle-server.example/puzzle/");

											conn = (HttpURLConnection) url.openConnection();
											// Allows 15 s to connect and 10 s for each read. Going
											// over either ends in the IOException path and a null
											// result.
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);

											// Form body for the solved path: action=clearstages,
											// the stored uid, mode=0 and stage=105.
											// getEncodedQuery gives the percent-encoded
											// key=value&... string, which is written as UTF-8.
											Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", user_id).appendQueryParameter("mode", "0").appendQueryParameter("stage", "105");
											String query = builder.build().getEncodedQuery();

											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											writer.close();

											// Reads the whole reply line by line and adds a
											// newline after each line. JSONObject treats these
											// newlines as whitespace.
											BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
											StringBuilder sb = new StringBuilder();
											String line = null;
											while ((line = reader.readLine()) != null) {
												sb.append(line);
												sb.append("\n");
											}
											reader.close();
											return sb.toString();
										} catch (IOException e1) {
											e1.printStackTrace();
										} finally {
											if (conn != null) {
												conn.disconnect();
											}
										}
										return null;
									}

									protected void handleResponse(String response) {
										// If the activity was destroyed while the request ran, it
										// stops here so no dialog or toast touches a window that
										// no longer exists.
										if (isDestroyed()) {
											return;
										}
										try {
											pd.dismiss();
											// request failed, nothing to parse
											if (response == null) {
												Toast.makeText(Stage105.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// status, data and stagestatus must be present, or
											// getString throws JSONException and the catch shows
											// the error toast. stagetime is optional and remtime
											// stays null without it.
											JSONObject mainobj = new JSONObject(response);

											String sts = mainobj.getString("status");
											String data = mainobj.getString("data");
											String stagests = mainobj.getString("stagestatus");
											String remtime = null;
											if (mainobj.has("stagetime")) {
												remtime = mainobj.getString("stagetime");
											}

											if (mainobj.getString("status") != null) {
												int status = Integer.parseInt(sts);

												// On status 1, data is itself a JSON string. Its
												// five account fields are saved to preferences
												// before the app navigates.
												if (status == 1) {
													JSONObject jsonObject = new JSONObject(data);

													String signup_amount = jsonObject.getString("amount");
													String earned_coin = jsonObject.getString("total_coin");
													String stage_cntr = jsonObject.getString("clearstage");
													String skip_stage = jsonObject.getString("skipstage");
													String stage_pay = jsonObject.getString("pay");

													SharedPreferences shrd = getSharedPreferences("play2earn.SHARED_PREFS", 0);
													Editor ed = shrd.edit();
													ed.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signup_amount);
													ed.putString("play2earn.SHARED_PREFS.TOTAL_COIN", earned_coin);
													ed.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_cntr);
													ed.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip_stage);
													ed.putString("play2earn.SHARED_PREFS.STAGE_PAY", stage_pay);
													ed.apply();

													// stagestatus 1 moves on to Stage108. Any other
													// value stores stagetime as REMTIME and returns to
													// the main menu. Each branch dismisses the solved
													// dialog and finishes this activity, so back does
													// not return to it.
													if (Integer.parseInt(stagests) == 1) {
														Intent i = new Intent(Stage105.this, Stage108.class);
														startActivity(i);
														dialog1.dismiss();
														finish();
													} else {
														SharedPreferences obj = getSharedPreferences("play2earn.SHARED_PREFS", 0);
														Editor ed1 = obj.edit();
														ed1.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
														ed1.apply();

														Intent in = new Intent(Stage105.this, Main_Menu.class);
														startActivity(in);
														dialog1.dismiss();
														finish();
													}
												} else {
													// A status other than 1 still opens Stage108 but
													// saves no account data.
													Intent i = new Intent(Stage105.this, Stage108.class);
													startActivity(i);
													dialog1.dismiss();
													finish();
												}
											}

										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(Stage105.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};
								// Executed with no arguments.
								sample.execute();
							}

							@Override
							public void d() {

							}
						});

					}
				});

				dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
		});

		// Returns to the main menu and finishes this stage rather than keeping it on the back
		// stack.
		back = (ImageView) findViewById(R.id.menuButton);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Stage105.this, Main_Menu.class);
				startActivity(intent);
				finish();
			}
		});

		reset = (ImageView) findViewById(R.id.resetButton);
		reset.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Resetting is left entirely to the puzzle view.
				view.reset();
			}
		});

		next = (ImageView) findViewById(R.id.nextstage);
		next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same ad setup as the solved dialog's button. This listener does not handle a
				// failed load, so the stage is reported only after an ad closes.
				interstitial = new InterstitialAd(Stage105.this);
				interstitial.setAdUnitId(fsAdId);

				interstitial.loadAd(request);

				interstitial.setAdListener(new AdListener() {

					@Override
					public void onAdLoaded() {
						showInterstitialAd();
					}

					@Override
					public void b() {
						// One of the two callbacks that allow the next-stage request to run when
						// the ad closes.
						nextallowed = "yes";
					}

					@Override
					public void onAdClosed() {
						// The flag is never cleared, so once it is set, later ad closes in this
						// activity also send the request.
						if (nextallowed.equals("yes")) {
							sample = new AsyncTask<String, String, String>() {

								@Override
								protected String doInBackground(String... params) {
									return sendRequest(params);
								}

								protected void onPostExecute(String result) {
									handleResponse(result);
								}

								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									pd = new ProgressDialog(Stage105.this, R.style.StyledDialog);
									pd.setIndeterminate(true);
									pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									pd.setCancelable(false);
									pd.show();
								}

								protected String sendRequest(String... params) {
									HttpURLConnection conn = null;
									try {
										URL url = new URL("https://puzzle-server.example/puzzle/");

										conn = (HttpURLConnection) url.openConnection();
										conn.setReadTimeout(10000);
										conn.setConnectTimeout(15000);
										conn.setRequestMethod("POST");
										conn.setDoInput(true);
										conn.setDoOutput(true);

										// Same request as the solved path except that mode is 1.
										Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", user_id).appendQueryParameter("mode", "1").appendQueryParameter("stage", "105");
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
											sb.append(line);
											sb.append("\n");
										}
										reader.close();
										return sb.toString();
									} catch (IOException e1) {
										e1.printStackTrace();
									} finally {
										if (conn != null) {
											conn.disconnect();
										}
									}
									return null;
								}

								protected void handleResponse(String response) {
									if (isDestroyed()) {
										return;
									}
									try {
										pd.dismiss();
										// request failed, nothing to parse
										if (response == null) {
											Toast.makeText(Stage105.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject mainobj = new JSONObject(response);

										String sts = mainobj.getString("status");
										String data = mainobj.getString("data");
										String stagests = mainobj.getString("stagestatus");
										String remtime = null;
										if (mainobj.has("stagetime")) {
											remtime = mainobj.getString("stagetime");
										}

										if (mainobj.getString("status") != null) {
											int status = Integer.parseInt(sts);

											if (status == 1) {
												JSONObject jsonObject = new JSONObject(data);

												String signup_amount = jsonObject.getString("amount");
												String earned_coin = jsonObject.getString("total_coin");
												String stage_cntr = jsonObject.getString("clearstage");
												String skip_stage = jsonObject.getString("skipstage");
												String stage_pay = jsonObject.getString("pay");

												// Unlike the solved path, this branch does not write
												// TOTAL_COIN. It writes only the other four keys.
												SharedPreferences shrd = getSharedPreferences("play2earn.SHARED_PREFS", 0);
												Editor ed = shrd.edit();
												ed.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", signup_amount);
												ed.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip_stage);
												ed.putString("play2earn.SHARED_PREFS.STAGE_PAY", stage_pay);
												ed.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", stage_cntr);
												ed.apply();

												// Same branching as the solved path, but there is no
												// dialog to dismiss here, only finish.
												if (Integer.parseInt(stagests) == 1) {
													Intent i = new Intent(Stage105.this, Stage108.class);
													startActivity(i);
													finish();
												} else {
													SharedPreferences obj = getSharedPreferences("play2earn.SHARED_PREFS", 0);
													Editor ed1 = obj.edit();
													ed1.putString("play2earn.SHARED_PREFS.REMTIME", remtime);
													ed1.apply();

													Intent in = new Intent(Stage105.this, Main_Menu.class);
													startActivity(in);
													finish();
												}
											} else {
												Intent i = new Intent(Stage105.this, Stage108.class);
												startActivity(i);
												finish();
											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Stage105.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
									}
								}
							};
							sample.execute();
						}
					}

					@Override
					public void d() {
						// The second callback that allows the next-stage request.
						nextallowed = "yes";
					}
				});
			}
		});

		// OPEN_APP is empty until it is set here, so the intro dialog shows only while the key is
		// unset. The flag is saved before the dialog opens, so leaving during the intro still
		// marks it as seen.
		if (opensts.equals("")) {
			SharedPreferences obj = getSharedPreferences("play2earn.SHARED_PREFS", 0);
			Editor ed = obj.edit();
			ed.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			ed.apply();

			final Dialog dialog1 = new Dialog(Stage105.this);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog1.setContentView(R.layout.intro);
			dialog1.setCanceledOnTouchOutside(false);
			dialog1.setCancelable(false);
			dialog1.show();

			ImageView button = (ImageView) dialog1.findViewById(R.id.btn);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			// The intro dialog fills the screen in both directions, unlike the full-width,
			// content-height result dialogs.
			dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates menu_main and returns true so the options menu is shown.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed but does nothing.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the puzzle view's paused state in step with the activity's lifecycle.
		view.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the puzzle view whenever the activity returns to the foreground, including right
		// after onCreate.
		view.resume();
	}

	/**
	 * Called from onAdLoaded. If the ad reports that it is not loaded, nothing is shown and no
	 * close callback follows from here.
	 */
	private void showInterstitialAd() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
