/*
 * Runs puzzle stage 79: it hosts a Stage_79Image puzzle view, shows the view's time and step
 * callbacks in text views, and loads a bottom banner ad. When the puzzle reports the stage
 * cleared, a dialog keeps its continue button hidden behind a ten-second countdown; pressing it
 * loads an interstitial, and once that ad closes or fails to load, a background task posts a clear
 * request in mode 0. The next-stage button takes a similar route in mode 1, but it sends the
 * request only when adWatched reads "yes". Both requests share the progressDialog, interstitialAd
 * and clearStageTask fields. Each writes the server's values back to the preferences file read in
 * onCreate, then moves on to Stage81 or Main_Menu.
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
import com.drasadex.puzzleplay.view8.Stage_79Image;
import com.drasadex.puzzleplay.view8.PuzzleListener;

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

public class Stage79 extends Activity {
	/**
	 * Filled once from shared preferences in onCreate; a missing key gives "" rather than null, so
	 * equals() calls on openApp and stagePay cannot meet null.
	 */
	String openApp,userId,signupAmount,stagePay;
	/**
	 * adWatched is not read from preferences; it holds null until one of the next-stage ad
	 * listener's callbacks sets it to "yes".
	 */
	String bottomAdId, fullscreenAdId, adWatched;
	private SharedPreferences prefs;
	/**
	 * Replaced by a new instance on every continue or next-stage press; showInterstitialAd works
	 * on whichever instance was assigned last.
	 */
	InterstitialAd interstitialAd;
    private TextView levelText, stepText, timeText, earnedText;
    AdRequest adRequest;
    private Stage_79Image puzzleView;
    /**
     * Holds the most recent clear-stage request, whether it came from the cleared-stage dialog or
     * the next-stage button.
     */
    AsyncTask<String, String, String> clearStageTask;
	ImageView menuIcon;
	private ImageView menuButton, resetButton, nextStageButton;
	/**
	 * One field serves both request paths: onPreExecute creates and shows it, and handleResponse
	 * dismisses it.
	 */
	private ProgressDialog progressDialog;

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage79_screen);
        
        // Every read and write in this activity uses this one preferences file, so the values
        // stored after a clear request are the ones later screens read.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");
        
        puzzleView = (Stage_79Image) findViewById(R.id.jigsawLayout);
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows the stored coin amount as it was at launch; this text is not updated after a clear
        // request.
        earnedText.setText(signupAmount);
        levelText.setText("79");
    
        // The banner is created in code and added to the adMobView container, then loaded with
        // adRequest, which is reused later for each interstitial.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.adMobView);
		AdView adView = new AdView(Stage79.this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		layout.addView(adView);  
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
        
		// The menu icon opens DialogActivity on top of this screen without finishing the stage.
		menuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage79.this, DialogActivity.class);
	    		startActivity(intent);
			}	
		});
        
        // The puzzle view calls back into this listener for game over, timer ticks, step counts
        // and stage clear, so each UI change follows an event from the view.
        puzzleView.setImageListener(new PuzzleListener() {		
			@Override
			public void onGameOver() {
				// The game-over dialog cannot be dismissed by a back press or an outside touch, so
				// its button is the only way to close it.
				final Dialog dialog = new Dialog(Stage79.this);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		        dialog.setContentView(R.layout.gameover);
		        dialog.setCanceledOnTouchOutside(false);
		        dialog.setCancelable(false);
		        dialog.show();
		        Button button = (Button) dialog.findViewById(R.id.btn);
		        button.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View view) {
		        	dialog.dismiss();
		        	// Restarts the puzzle after the dialog closes, so the player replays stage 79
		        	// from the beginning.
		        	puzzleView.restart();
		        };
		        });
		        // The window size is set after show() so that it takes effect on the dialog as
		        // shown: full width, with height fitted to the content.
		        dialog.getWindow().setLayout(
		        ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.WRAP_CONTENT); 
		    }
		    
			@Override
			public void onTimeChanged(int time) {
		        // Time and step values arrive as ints and are shown as plain numbers, with no
		        // formatting.
		        timeText.setText(time + "");
			}
		
			@Override
			public void onStepChanged(int mCurStep) {
				stepText.setText(mCurStep + "");
			}
		
			@Override
			public void onStageCleared() {
				// Built like the game-over dialog and also non-cancelable; it stays open until the
				// server reply leads to another screen.
				final Dialog dialog = new Dialog(Stage79.this);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		        dialog.setContentView(R.layout.cleargame);
		        dialog.setCanceledOnTouchOutside(false);
		        dialog.setCancelable(false);
		   	    dialog.show();	
		   	    TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);
				// Only the exact string "0" picks the 10-coin message; an empty or any other
				// stored value shows the 5-coin text.
				if (stagePay.equals("0"))
					coinText.setText("Earned 10 Coins from this question.");
				else 
					coinText.setText("Earned 5 Coins from this question.");
		        final Button button = (Button) dialog.findViewById(R.id.btn);
		        final Button button2 = (Button) dialog.findViewById(R.id.btndummy);
		        // Counts down ten seconds in one-second ticks, showing the placeholder button
		        // until onFinish swaps in the real continue button.
		        new CountDownTimer(10000, 1000) {
				     public void onTick(long millisUntilFinished) {
				    	 // Integer division truncates, so 6500 ms remaining displays "Wait for:
				    	 // 6".
				    	 button2.setText("Wait for: " + millisUntilFinished / 1000);
				     }
				     public void onFinish() {
				    	 button.setVisibility(View.VISIBLE);
				    	 button2.setVisibility(View.GONE);
				     }
				}.start();
		        button.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View view) {
		        	// Each press builds and loads a fresh interstitial; the listener set after
		        	// loadAd decides what happens next.
		        	interstitialAd = new InterstitialAd(Stage79.this);
		            interstitialAd.setAdUnitId(fullscreenAdId);
		            interstitialAd.loadAd(adRequest);
		            interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							onAdClosed();
						}

						@Override
						public void onAdClosed() {
							// Created inside onAdClosed, so the request starts only after the ad
							// has been dismissed or has failed to load.
							clearStageTask = new AsyncTask<String, String, String>() {
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new  ProgressDialog(Stage79.this, R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show(); 
									}
								
								@Override
								protected String doInBackground(String... params) {
									return requestClearStage(params);
								}
								
								// Runs on the background thread and returns the whole response
								// body, or null when any IOException occurs.
								protected String requestClearStage(String... params) {
									HttpURLConnection conn = null;
									try {
										URL url = new URL("https://www.puzzlestages.example/puzzle/");
										conn = (HttpURLConnection) url.openConnection();
										// The read timeout is 10 s and the connect timeout 15 s;
										// hitting either throws an IOException, which ends in a
										// null result.
										conn.setReadTimeout(10000);
										conn.setConnectTimeout(15000);
										conn.setRequestMethod("POST");
										conn.setDoInput(true);
										conn.setDoOutput(true);		
										// Builds a form-encoded body, for example
										// action=clearstages&uid=<userId>&mode=0&stage=79; mode 0
										// marks a solved stage here, while the skip path sends 1.
										Uri.Builder builder = new Uri.Builder();
										builder.appendQueryParameter("action", "clearstages");
										builder.appendQueryParameter("uid", userId);
										builder.appendQueryParameter("mode", "0");
										builder.appendQueryParameter("stage", "79");
										String query = builder.build().getEncodedQuery();
										OutputStream os = conn.getOutputStream();
										BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();
										// Reads the reply line by line, adding a newline after
										// each one, so a one-line JSON reply ends with "\n";
										// JSONObject parsing tolerates that trailing whitespace.
										BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
										StringBuilder stringBuilder = new StringBuilder();
										String line;
										while ((line = bufferedReader.readLine()) != null) {
											stringBuilder.append(line).append("\n");
										}
										bufferedReader.close();
										return stringBuilder.toString();			
									} catch (IOException e) {
										e.printStackTrace();
										return null;
									} finally {
										if (conn != null) {
											// Runs on success and on failure alike, so the
											// connection is released whatever the outcome.
											conn.disconnect();
										}
									}
								}
								
								@Override
								protected void onPostExecute(String result) {
									handleResponse(result);
								}
								
								protected void handleResponse(String jsonResponse) {
									// Returns early if the activity has already been destroyed, so
									// the dialogs and views are not touched after the screen is
									// gone.
									if (isDestroyed()) {
										return;
									}
									try {
										// The spinner is dismissed before the null check, so a
										// network failure also removes it and leaves the
										// cleared-stage dialog in place for a retry.
										progressDialog.dismiss();
										if (jsonResponse == null) {
											Toast.makeText(Stage79.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										// The status, data and stagestatus keys are all required,
										// and a missing one throws JSONException; stagetime is
										// optional and stays null when it is absent.
										JSONObject object = new JSONObject(jsonResponse);
										String status = object.getString("status");
										String data = object.getString("data");
										String stageStatus = object.getString("stagestatus");
										String stageTime = null;
										if (object.has("stagetime")) {
											stageTime = object.getString("stagetime");
										}	
										if (object.getString("status") != null) {
											if (Integer.parseInt(status) == 1) {
												// The data field is itself a JSON string, so it is
												// parsed a second time to reach the coin and stage
												// values.
												object = new JSONObject(data);
												String clearCoin = object.getString("amount");
												String coin = object.getString("total_coin");
												String clearStage = object.getString("clearstage");
												String skipStage = object.getString("skipstage");
												// This local variable shadows the stagePay field, so
												// the field keeps the value read in onCreate while
												// the new value goes only to preferences.
												String stagePay = object.getString("pay");
												SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
												editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", clearCoin);
												editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", coin);
												editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
												editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
												editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
												editor.apply();
												// When stagestatus is 1 the player moves straight on
												// to Stage81; any other value stores the remaining
												// time and returns to the main menu.
												if (Integer.parseInt(stageStatus) == 1) {
													Intent intent = new Intent(Stage79.this, Stage81.class);
											    	startActivity(intent);
											    	dialog.dismiss();
											    	finish();
												}	
												else {
													SharedPreferences.Editor editor6 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
													// stageTime may be null here if the reply had no
													// stagetime key.
													editor6.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
													editor6.apply();
													Intent intent = new Intent(Stage79.this, Main_Menu.class);
													startActivity(intent);
													dialog.dismiss();
													finish();
												}
											}
											else {
												// A status other than 1 skips the stored updates and
												// still moves on to Stage81.
												Intent intent = new Intent(Stage79.this, Stage81.class);
										    	startActivity(intent);
										    	dialog.dismiss();
										    	finish();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Stage79.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
									}
								}
							};
							clearStageTask.execute();	
						}	
						@Override
						public void d() { }	
						@Override
						public void b() { }		
						@Override
						public void onAdLoaded() {
							showInterstitialAd();			
						}
					});
		        }
		        });
		        dialog.getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT); 
			}
		 });	 
        
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
			// Returns to the main menu and finishes this activity, so the stage is not kept on the
			// back stack.
			Intent intent = new Intent(Stage79.this, Main_Menu.class);
	    	startActivity(intent);
	    	finish();
			}	
		});
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
			// Unlike restart() after a game over, this reset comes from the player's button press.
			puzzleView.reset();
			}		
		});
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View v) {
			// The skip path loads its own interstitial, and onAdLoaded shows it as soon as it is
			// ready.
			interstitialAd = new InterstitialAd(Stage79.this);
            interstitialAd.setAdUnitId(fullscreenAdId);
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Skipping only counts once the ad was actually shown
					if (adWatched.equals("yes")) {
					// Apart from sending mode 1, and apart from what is stored and the absence of
					// a dialog to dismiss, this task repeats the cleared-stage request.
					clearStageTask = new AsyncTask<String, String, String>() {
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							progressDialog = new  ProgressDialog(Stage79.this, R.style.StyledDialog);
							progressDialog.setIndeterminate(true);
							progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
							progressDialog.setCancelable(false);
							progressDialog.show(); 
							}						
						@Override
						protected String doInBackground(String... params) {
							return requestClearStage(params);
						}						
						protected String requestClearStage(String... params) {
							HttpURLConnection conn = null;
							try {
								URL url = new URL("https://www.puzzlestages.example/puzzle/");
								conn = (HttpURLConnection) url.openConnection();
								conn.setReadTimeout(10000);
								conn.setConnectTimeout(15000);
								conn.setRequestMethod("POST");
								conn.setDoInput(true);
								conn.setDoOutput(true);		
								Uri.Builder builder = new Uri.Builder();
								builder.appendQueryParameter("action", "clearstages");
								builder.appendQueryParameter("uid", userId);
								// Mode 1 tells the server this is a skip rather than a solve.
								builder.appendQueryParameter("mode", "1");
								builder.appendQueryParameter("stage", "79");
								String query = builder.build().getEncodedQuery();
								OutputStream os = conn.getOutputStream();
								BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
								writer.write(query);
								writer.flush();
								writer.close();
								BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
								StringBuilder stringBuilder = new StringBuilder();
								String line;
								while ((line = bufferedReader.readLine()) != null) {
									stringBuilder.append(line).append("\n");
								}
								bufferedReader.close();
								return stringBuilder.toString();			
							} catch (IOException e) {
								e.printStackTrace();
								return null;
							} finally {
								if (conn != null) {
									conn.disconnect();
								}
							}
						}						
						@Override
						protected void onPostExecute(String result) {
							handleResponse(result);
						}				
						protected void handleResponse(String jsonResponse) {
							if (isDestroyed()) {
								return;
							}
							try {
								progressDialog.dismiss();
								if (jsonResponse == null) {
									Toast.makeText(Stage79.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
									return;
								}
								JSONObject object = new JSONObject(jsonResponse);
								String status = object.getString("status");
								String data = object.getString("data");
								String stageStatus = object.getString("stagestatus");
								String stageTime = null;
								if (object.has("stagetime")) {
									stageTime = object.getString("stagetime");
								}	
								if (object.getString("status") != null) {
									if (Integer.parseInt(status) == 1) {
										object = new JSONObject(data);
										String clearCoin = object.getString("amount");
										// total_coin must be present, or JSONException is thrown,
										// but this path does not store it, so TOTAL_COIN keeps its
										// previous value.
										object.getString("total_coin");
										String clearStage = object.getString("clearstage");
										String skipStage = object.getString("skipstage");
										String stagePay = object.getString("pay");
										SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
										editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", clearCoin);
										editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
										editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
										editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
										editor.apply();
										if (Integer.parseInt(stageStatus) == 1) {
											Intent intent = new Intent(Stage79.this, Stage81.class);
									    	startActivity(intent);
									    	// No cleared-stage dialog exists on this path, so the
									    	// activity only starts the next screen and finishes.
									    	finish();
										}	
										else {
											SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
											editor5.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
											editor5.apply();
											Intent intent = new Intent(Stage79.this, Main_Menu.class);
											startActivity(intent);
											finish();
										}
									}
									else {
										Intent intent = new Intent(Stage79.this, Stage81.class);
								    	startActivity(intent);
								    	finish();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(Stage79.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
							}
						}
					};
					clearStageTask.execute();	
				}
				}	
				// Both this override and b() set adWatched to "yes", which is the value onAdClosed
				// checks before sending the skip request.
				@Override
				public void d() {
					adWatched = "yes";
				}	
				@Override
				public void b() {
					adWatched = "yes";
				}			
				@Override
				public void onAdLoaded() {
					// Shows the ad as soon as it loads; isLoaded() is checked again inside
					// showInterstitialAd.
					showInterstitialAd();			
				}
			});
			}	
		});
        // An empty OPEN_APP value means the flag has never been written; it is set to "yes" before
        // the intro dialog appears, so later launches skip it.
        if (openApp.equals("")) {
    		SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
			editor.apply();
        	final Dialog dialog = new Dialog(Stage79.this);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
	        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        dialog.setContentView(R.layout.intro);
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.setCancelable(false);
	        dialog.show();
	        ImageView button = (ImageView) dialog.findViewById(R.id.btn);
	        button.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {
	        	dialog.dismiss();
	        };
	        });
	        // Unlike the game dialogs, the intro fills the screen in both width and height.
	        dialog.getWindow().setLayout(
		    ViewGroup.LayoutParams.MATCH_PARENT,
		    ViewGroup.LayoutParams.MATCH_PARENT);
    	}  	
    }
	    
    /**
     * Inflates menu_main and returns true so that the menu is displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.menu_main, menu);
	    return true;
    }
    
    /**
     * action_settings is consumed with no action; all other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {
	        case R.id.action_settings:
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
    }
	    
    @Override
    protected void onPause() {
	    super.onPause();
	    // Forwards the pause to the puzzle view, keeping it in step with the activity's lifecycle.
	    puzzleView.pause();
    }

    @Override
    protected void onResume() {
	    super.onResume();
	    // Forwards the resume to the puzzle view, matching the pause above.
	    puzzleView.resume();
    }
  
    /**
     * Called from onAdLoaded; it shows the current interstitialAd only if it reports itself
     * loaded.
     */
    private void showInterstitialAd() {
    	if (interstitialAd.isLoaded()) {
    		interstitialAd.show();
    	}
    }
 }
