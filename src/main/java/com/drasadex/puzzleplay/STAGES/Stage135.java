/*
 * Runs stage 135 of a jigsaw puzzle: it reads user and ad settings from shared preferences, wires
 * the puzzle view's callbacks to the step and time labels and to dialogs, and adds a bottom banner
 * ad. Two paths report the stage to the server. One is solving the puzzle, which opens a clear
 * dialog whose OK button unlocks after a ten-second countdown. The other is the next-stage button.
 * Each path loads an interstitial, and when it closes an AsyncTask POSTs a clearstages request
 * (mode 0 for solved, mode 1 for next) and parses the JSON reply to update stored coin and stage
 * values before opening Stage139 or Main_Menu and finishing. The interstitialAd, dataTask and
 * progressDialog fields are shared by both paths and replaced on each attempt.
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
import android.view.WindowManager.LayoutParams;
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
import com.drasadex.puzzleplay.view14.Stage_135Image;
import com.drasadex.puzzleplay.view14.JigsawListener2;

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

public class Stage135 extends Activity {

	/**
	 * Puzzle view that reports solved, game-over, step and time events through the JigsawListener2
	 * set in onCreate, and is paused and resumed with the activity.
	 */
	private Stage_135Image jigsawView;
	private TextView levelText, stepText, timeText, earnedText;
	ImageView 	menuIcon;
	private ImageView menuButton, resetButton, nextButton;
	/**
	 * Copied from shared preferences once in onCreate and not re-read, so later writes by
	 * handleResponse do not change them while this activity lives. adWatched starts null and is
	 * only set by the next-stage ad listener.
	 */
	String 	userId, signupAmount, bottomAdId, fullscreenAdId, openApp,	adWatched, stagePay;
	/**
	 * Created in onPreExecute of whichever request task runs, and dismissed in handleResponse once
	 * the reply arrives or the request fails.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Overwritten on every OK or next-stage click; showAd reads this field, so it always acts on
	 * the most recently created interstitial.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Built once for the banner and reused for every interstitial load.
	 */
	AdRequest adRequest;
	AsyncTask<String, String, String> dataTask;
	private SharedPreferences prefs;
	
	/**
	 * Reads preferences before anything else, because the earned label, the banner and the ad
	 * listeners depend on those values. Then it binds views and listeners, and finally may show
	 * the intro dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage135_screen);
			
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
		
		jigsawView = (Stage_135Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon = (ImageView) findViewById(R.id.menu);
	
		// Shows the stored SIGNUP_AMOUNT string as the earned figure; it is empty if nothing was
		// ever saved.
		earnedText.setText(signupAmount);
		levelText.setText("135");
		
		// Builds the banner in code and adds it to the adMobView container, using the ad unit id
		// from preferences.
		RelativeLayout rlt = (RelativeLayout) findViewById(R.id.adMobView);
		AdView mAdView = new AdView(this);		
		mAdView.setAdSize(AdSize.g);
		mAdView.setAdUnitId(bottomAdId);
		rlt.addView(mAdView);
		adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// Opens DialogActivity on top without finishing, so this stage stays on the back stack.
		menuIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Stage135.this, DialogActivity.class);
				startActivity(in);
			}
		});
		
		jigsawView.setImageListener(new JigsawListener2() {	
			@Override
			public void onSolved() {
				
				// Non-cancelable dialog with no title and a transparent window background. The
				// player can only leave it through the OK button and the request that follows.
				final Dialog dialog1 = new Dialog(Stage135.this);
				dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutParams params1 = dialog1.getWindow().getAttributes();
				params1.windowAnimations = R.style.DialogAnimation_2;
				dialog1.getWindow().setBackgroundDrawable(new ColorDrawable((Color.TRANSPARENT)));
				dialog1.setContentView(R.layout.cleargame);
				dialog1.setCanceledOnTouchOutside(false);
				dialog1.setCancelable(false);
				dialog1.show();
		
				TextView coin_txt = (TextView) dialog1.findViewById(R.id.coin_text);				
				// The coin line depends on the STAGE_PAY value read at start: exactly "0" shows 10
				// coins, and any other string (including empty) shows 5.
				if(stagePay.equals("0")){
					coin_txt.setText("Earned 10 Coins from this question.");
				}else{
					coin_txt.setText("Earned 5 Coins from this question.");
				}
						
				final Button btnOk = (Button) dialog1.findViewById(R.id.btn);
				final Button btnDummy = (Button) dialog1.findViewById(R.id.btndummy);
			
				// The real button only appears once the countdown has finished
				new CountDownTimer(10000, 1000) {
				    // Integer division floors the remaining time, so 4500 ms left shows "Wait for:
				    // 4".
				    public void onTick(long millisUntilFinished) {
				    	btnDummy.setText("Wait for: "+ millisUntilFinished / 1000);
				    }

				    public void onFinish() {
						btnOk.setVisibility(View.VISIBLE);
						btnDummy.setVisibility(View.GONE);
				    }
				}.start();
				
				// Each click starts a fresh interstitial load. The stage is reported only from
				// onAdClosed, which also runs when loading fails.
				btnOk.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						interstitialAd = new InterstitialAd(Stage135.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						final AdListener adListener = new AdListener(){

							@Override
							public void onAdFailedToLoad(int errorCode) {
								onAdClosed();
							}

							@Override
							public void onAdLoaded() {
								// Shows the interstitial as soon as it has loaded; showAd checks
								// isLoaded first.
								showAd();
							}

							@Override
							public void b() {
								
							}

							@Override
							public void onAdClosed() {
								// The request runs off the main thread; onPreExecute and
								// onPostExecute run on the main thread, where the dialogs and
								// views can be touched.
								dataTask = new AsyncTask<String, String, String>() {
									
								@Override
								protected String doInBackground(String... params) {
									// execute() is called with no arguments, so params is empty
									// and sendRequest ignores it.
									return sendRequest(params);
								}
									
								@Override
								protected void onPostExecute(String result) {
									handleResponse(result);
								}
									
								@Override
								protected void onPreExecute() {
									super.onPreExecute();	
									progressDialog = new ProgressDialog(Stage135.this, R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}
									
								// Sends a form-encoded POST and returns the whole response body
								// with each line followed by "\n". It returns null on any
								// IOException, which handleResponse treats as a network error.
								protected String sendRequest(String... thread_and_num) {
									String text = null;
									HttpURLConnection connection = null;
									try {
									URL url = new URL("https://www.game-backend.example/puzzle/");
									connection = (HttpURLConnection) url.openConnection();
									// Allows up to 15 s to connect and 10 s between reads before
									// an IOException ends the request.
									connection.setReadTimeout(10000);
									connection.setConnectTimeout(15000);
									connection.setRequestMethod("POST");
									connection.setDoInput(true);
									connection.setDoOutput(true);

									// mode 0 marks a clear reached by solving the puzzle; the
									// next-stage button sends mode 1 for the same stage.
									Uri.Builder builder = new Uri.Builder()
														.appendQueryParameter("action", "clearstages")
														.appendQueryParameter("uid",userId)
									                    .appendQueryParameter("mode","0")
									                    .appendQueryParameter("stage","135");
									
									// Produces a body such as
									// action=clearstages&uid=<userId>&mode=0&stage=135, with each
									// value percent-encoded.
									String query = builder.build().getEncodedQuery();
									
									OutputStream os = connection.getOutputStream();
									BufferedWriter bwr = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
									bwr.write(query);
									bwr.flush();
									// Closing the writer sends the body before the response stream
									// is opened.
									bwr.close();

									BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
									StringBuilder sb = new StringBuilder();
						            String line;
						            // Reads until end of stream. An empty body gives the empty
						            // string, which then fails JSON parsing and shows the
						            // server-reply toast.
						            while ((line = in.readLine()) != null) {
						                sb.append(line).append("\n");
						                }
									in.close();
									text = sb.toString();

									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										// Releases the connection on both success and failure.
										if (connection != null) {
											connection.disconnect();
										}
									}
									return text;
								}
									
									// Runs on the main thread. It stops early if the activity was
									// destroyed while the request ran, so no dialog or intent is
									// touched on a dead activity.
									protected void handleResponse(String result)
									{
									if (isDestroyed()) {
										return;
									}
									try {
										// The spinner is dismissed before the null check so it
										// disappears on network errors too.
										progressDialog.dismiss();
										if (result == null) {
											Toast.makeText(Stage135.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										// The keys status, data and stagestatus are required, and
										// a missing key throws JSONException. stagetime is
										// optional and stays null when absent.
										JSONObject json = new JSONObject(result);
										String status = json.getString("status");
										String data = json.getString("data");
										String stage_status = json.getString("stagestatus");
									
										String stage_time = null;
										if(json.has("stagetime")){									 	
										 	stage_time = json.getString("stagetime");								 
										}
										
										if (json.getString("status") != null) {		
											
											// status "1" means success. Any other number skips all
											// preference writes and still moves on to Stage139.
											if (Integer.parseInt(status) == 1) {
												
												// data holds a nested JSON object encoded as a
												// string; each of its five fields is required.
												JSONObject object = new JSONObject(data);
												String amount = object.getString("amount");
												String total_coins = object.getString("total_coin");
												String stageclear = object.getString("clearstage");
												String stageskip = object.getString("skipstage");
												String stagepay = object.getString("pay");
											
												// Stores the new balances and stage counters so that
												// other screens read the updated values.
												SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
												editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
												editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coins);
												editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",stageclear);
												editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",stageskip);
												editor.putString("play2earn.SHARED_PREFS.STAGE_PAY",stagepay);
												editor.apply();		
												
												// stagestatus "1" continues to Stage139. Any other
												// value saves stagetime as REMTIME (null if the
												// reply had none) and returns to Main_Menu.
												if(Integer.parseInt(stage_status) == 1)
												{	
													Intent in = new Intent(Stage135.this, Stage139.class);
													startActivity(in);
													// The clear dialog is dismissed before finish so its
													// window is not left attached to a finishing
													// activity.
													dialog1.dismiss();
													finish();			
												}else{
													
													SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
													editor1.putString("play2earn.SHARED_PREFS.REMTIME", stage_time);
													editor1.apply();
													
													Intent in = new Intent(Stage135.this, Main_Menu.class);
													startActivity(in);	
													dialog1.dismiss();
													finish();		
												}			
												
											}else{
												Intent in = new Intent(Stage135.this, Stage139.class);
												startActivity(in);
												dialog1.dismiss();
												finish();	
											}
										}	
												
									}catch (JSONException e) {
										// A malformed reply leaves the player on the clear dialog
										// with the OK button still active, so tapping it again
										// retries the whole ad-and-request sequence.
										e.printStackTrace();
										Toast.makeText(Stage135.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
									}
										
								}};
								dataTask.execute();	
							}

							@Override
							public void d() {
								
							}	
						};	
						interstitialAd.setAdListener(adListener);		
					}
				});

			// Widens the dialog window to the full screen width while its height wraps the
			// content.
			dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
			}


			// Step and time counts come from the puzzle view and are shown as plain integers.
			@Override
			public void onStepChanged(int step) {
				stepText.setText(step+"");				
			}

			@Override
			public void onTimeChanged(int time) {
				timeText.setText(time+"");
				
			}

			// Game over shows a non-cancelable dialog whose only exit restarts the puzzle.
			@Override
			public void onGameOver() {
				
				final Dialog dialog = new Dialog(Stage135.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutParams params = dialog.getWindow().getAttributes();
				params.windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable((Color.TRANSPARENT)));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				
				Button btnOk = (Button) dialog.findViewById(R.id.btn);
				btnOk.setOnClickListener(new OnClickListener() {
			
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						jigsawView.restart();
					}
				});

			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
		
				
			}
		});
		
		// Returns to Main_Menu and finishes, so back navigation does not return to this stage.
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent in = new Intent(Stage135.this, Main_Menu.class);
				startActivity(in);
				finish();
				
			}
		});
		
		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Delegates to the puzzle view; step and time labels update through its listener
				// callbacks.
				jigsawView.reset();				
			}
		});
		
		nextButton = (ImageView) findViewById(R.id.nextstage);
		nextButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			// Same ad sequence as the clear dialog, except that the request only runs if adWatched
			// was set before the ad closed.
			interstitialAd = new InterstitialAd(Stage135.this);
			interstitialAd.setAdUnitId(fullscreenAdId);
			interstitialAd.loadAd(adRequest);
			
			final AdListener adListener1 = new AdListener(){

				@Override
				public void onAdLoaded() {
					showAd();
				}

				@Override
				public void b() {
					adWatched = "yes";
				}

				@Override
				public void onAdClosed() {
					// Compares on adWatched, so the request runs only after b() or d() has set it
					// to "yes".
					if (adWatched.equals("yes")) {
					
						dataTask = new AsyncTask<String, String, String>() {
							
						@Override
						protected String doInBackground(String... params) {
							return sendRequest(params);
						}
							
						@Override
						protected void onPostExecute(String result) {
							handleResponse(result);
						}
							
						@Override
						protected void onPreExecute() {
							super.onPreExecute();	
							progressDialog = new ProgressDialog(Stage135.this, R.style.StyledDialog);
							progressDialog.setIndeterminate(true);
							progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
							progressDialog.setCancelable(false);
							progressDialog.show();
						}
							
						protected String sendRequest(String... thread_and_num) {
							String text = null;
							HttpURLConnection connection = null;
							try {
							URL url = new URL("https://www.game-backend.example/puzzle/");
							connection = (HttpURLConnection) url.openConnection();
							connection.setReadTimeout(10000);
							connection.setConnectTimeout(15000);
							connection.setRequestMethod("POST");
							connection.setDoInput(true);
							connection.setDoOutput(true);

							// Same request as the solved path, but with mode 1.
							Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter("action", "clearstages")
												.appendQueryParameter("uid",userId)
							                    .appendQueryParameter("mode","1")
							                    .appendQueryParameter("stage","135");
							
							String query = builder.build().getEncodedQuery();
							
							OutputStream os = connection.getOutputStream();
							BufferedWriter bwr = new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
							bwr.write(query);
							bwr.flush();
							bwr.close();

							BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
							StringBuilder sb = new StringBuilder();
				            String line;
				            while ((line = in.readLine()) != null) {
				                sb.append(line).append("\n");
				                }
							in.close();
							text = sb.toString();

							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								if (connection != null) {
									connection.disconnect();
								}
							}
							return text;
						}
							
							protected void handleResponse(String result)
							{
							if (isDestroyed()) {
								return;
							}
							try {
								progressDialog.dismiss();
								if (result == null) {
									Toast.makeText(Stage135.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
									return;
								}
								JSONObject json = new JSONObject(result);
								String status = json.getString("status");
								String data = json.getString("data");
								String stage_status = json.getString("stagestatus");
							
								String stage_time = null;
								if(json.has("stagetime")){									 	
								 	stage_time = json.getString("stagetime");									 
								 }
								
								if (json.getString("status") != null) {		
									
									if (Integer.parseInt(status) == 1) {
										
										JSONObject object = new JSONObject(data);
										
										String amount = object.getString("amount");
										// The value is read but not stored, unlike the solved path
										// which saves TOTAL_COIN. A reply without total_coin still
										// throws JSONException here.
										object.getString("total_coin");
										String stageclear = object.getString("clearstage");
										String stageskip = object.getString("skipstage");
										String stagepay = object.getString("pay");
									
										// Writes the same keys as the solved path except
										// TOTAL_COIN.
										SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
										editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
										editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",stageclear);
										editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",stageskip);
										editor.putString("play2earn.SHARED_PREFS.STAGE_PAY",stagepay);
										editor.apply();	
										
										// Same routing as the solved path. There is no dialog to
										// dismiss because this path starts from a button on the
										// stage screen.
										if(Integer.parseInt(stage_status) == 1)
										{	
											Intent in = new Intent(Stage135.this, Stage139.class);
											startActivity(in);
											finish();			
										}else{
											
											SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
											editor1.putString("play2earn.SHARED_PREFS.REMTIME", stage_time);
											editor1.apply();
											Intent in = new Intent(Stage135.this, Main_Menu.class);
											startActivity(in);	
											finish();		
										}			
										
									}else{
										Intent in = new Intent(Stage135.this, Stage139.class);
										startActivity(in);
										finish();	
									}
								}	
										
							}catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(Stage135.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
							}
								
						}};
						dataTask.execute();
					}
				}

				@Override
				public void d() {
					adWatched = "yes";
				}
				
			};			
				interstitialAd.setAdListener(adListener1);		
			}
		});

		// An empty OPEN_APP means the intro has not been shown yet. The flag is written before the
		// dialog appears, so later creations of this screen skip it.
		if(openApp.equals(""))
		{
			SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();
			
			final Dialog dialog = new Dialog(Stage135.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutParams params = dialog.getWindow().getAttributes();
			params.windowAnimations = R.style.DialogAnimation_2;
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable((Color.TRANSPARENT)));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			ImageView imgOk = (ImageView) dialog.findViewById(R.id.btn);
			imgOk.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// The intro covers the full screen in both directions, unlike the other dialogs, whose
			// height wraps the content.
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);	
			
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * The settings item is consumed with no action; all other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Forwards the lifecycle to the puzzle view so it pauses while the screen is in the
	 * background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		jigsawView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		jigsawView.resume();
	}
	
	
	/**
	 * Shows the interstitial only if it has finished loading; otherwise it does nothing.
	 */
	private void showAd() {
	    if (interstitialAd.isLoaded()) {
	    	interstitialAd.show();
	    }
	}
}
