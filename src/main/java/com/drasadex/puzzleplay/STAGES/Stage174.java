/*
 * Runs puzzle stage 174: it shows a jigsaw view, mirrors the view's step and time counters in text
 * views, and loads a bottom banner ad. The user id, coin amount, ad unit ids and stage pay flag
 * are read once from the shared preferences file in onCreate, and the listeners registered there
 * use them. When the jigsaw view reports a cleared stage, or when the next-stage button is
 * pressed, a fullscreen ad is loaded and shown, and then an AsyncTask posts a clearstages request
 * to the server. The JSON reply updates the stored coin and stage values and sends the player to
 * Stage175 or back to Main_Menu, finishing this activity.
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
import com.drasadex.puzzleplay.view18.Stage_174Image;
import com.drasadex.puzzleplay.view18.JigsawListener;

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

public class Stage174 extends Activity {

	/**
	 * Handle on the app-wide preferences file; the reply handlers reopen the same file by name
	 * when they save new coin and stage values.
	 */
	private SharedPreferences prefs;
	/**
	 * Copies of stored strings taken once in onCreate; they are not refreshed when the reply
	 * handlers write new values. nextStageRequested is only ever set to "yes", by the b and d
	 * callbacks of the next-stage ad listener, and it is checked when that ad closes.
	 */
	String openAppFlag, userId, signupAmount, bottomAdId, fullscreenAdId, nextStageRequested, stagePay;
	ImageView menuIcon;
	/**
	 * Holds the latest clear-stage request; each ad close that sends a request replaces it with a
	 * new task.
	 */
	AsyncTask<String, String, String> clearStageTask;
	/**
	 * Used by both request paths: it is created and shown in onPreExecute and dismissed at the
	 * start of the reply handler, so the spinner covers the whole request.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Built once here and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;
	/**
	 * Replaced by a new instance on each ad-triggered action; showInterstitialAd reads whichever
	 * instance is current.
	 */
	InterstitialAd mInterstitialAd;
	
	private Stage_174Image jigsawView;
	private TextView levelText, stepText, timeText, earnedText;
	private ImageView menuButton, resetButton, nextStageButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage174_screen);
		
		// Each read below falls back to an empty string when the key is absent, so the String
		// fields set here are non-null afterwards.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
		
		jigsawView        = (Stage_174Image) findViewById(R.id.jigsawLayout);
		levelText         = (TextView) findViewById(R.id.level);
	    stepText          = (TextView) findViewById(R.id.step);
	    timeText          = (TextView) findViewById(R.id.time);
	    earnedText        = (TextView) findViewById(R.id.earned);
	    menuIcon          = (ImageView) findViewById(R.id.menu);
		
	    // The coin balance shown is the stored SIGNUP_AMOUNT value, and the level label is fixed
	    // for this stage.
	    earnedText.setText(signupAmount);
	    levelText.setText("174");
	    
	    // The banner is built in code and added to this placeholder, which must be a
	    // RelativeLayout for the cast below to succeed.
	    View adMobLayout = findViewById(R.id.adMobView);
		AdView av = new AdView(this);
		av.setAdSize(AdSize.g);
		av.setAdUnitId(bottomAdId);
		((RelativeLayout) adMobLayout).addView(av);
		// The request is kept in a field because the interstitials created later load with the
		// same request.
		adRequest = new AdRequest.Builder().build();
		av.loadAd(adRequest);
	    
	    menuIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens DialogActivity on top without finishing this stage, so the puzzle stays
				// underneath.
				Intent myIntent = new Intent(Stage174.this, DialogActivity.class);
				startActivity(myIntent);
			}
		});
	    
	    // The jigsaw view drives the stage through these callbacks: game over and stage cleared
	    // open dialogs, while time and step changes update the counters.
	    jigsawView.setImageListener(new JigsawListener() {        
	        public void onGameOver() {
	            // Back and outside touches cannot dismiss this dialog, so its button is the only
	            // way out, and that button restarts the puzzle.
	            final Dialog gameoverbox = new Dialog(Stage174.this);
	            gameoverbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            gameoverbox.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
	            gameoverbox.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	            gameoverbox.setContentView(R.layout.gameover);
	            gameoverbox.setCanceledOnTouchOutside(false);
	            gameoverbox.setCancelable(false);
	            gameoverbox.show();
	            
	            Button btn = (Button) gameoverbox.findViewById(R.id.btn);
	            btn.setOnClickListener(new OnClickListener() {	                	
					@Override
					public void onClick(View v) {
						gameoverbox.dismiss();
						jigsawView.restartGame();
					}
				});
	            
	            // Width is forced to full screen and height to the content; this runs after show()
	            // so the size applies to the displayed window.
	            gameoverbox.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
	        }
	        
	        public void onStageCleared() {
	        	// The clear dialog stays up through the ad and the server request. Only the reply
	        	// handler dismisses it, when it navigates away, so after a network or JSON error
	        	// the player can press its button again.
	        	final Dialog clearbox = new Dialog(Stage174.this);
	        	clearbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        	clearbox.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
	        	clearbox.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	        	clearbox.setContentView(R.layout.cleargame);
	        	clearbox.setCanceledOnTouchOutside(false);
	        	clearbox.setCancelable(false);
	        	clearbox.show();
	        	
	        	TextView coinText = (TextView) clearbox.findViewById(R.id.coin_text);
	        	// Reads the stagePay field captured in onCreate: a stored "0" gives the 10-coin
	        	// message, and anything else, including an empty string, gives the 5-coin one.
	        	if(stagePay.equals("0")){
		        	coinText.setText("Earned 10 Coins from this question.");
	        	}else{
		        	coinText.setText("Earned 5 Coins from this question.");
	        	}
	        	
	        	final Button btn = (Button) clearbox.findViewById(R.id.btn);
	        	final Button btndummy = (Button) clearbox.findViewById(R.id.btndummy);
	        	// The real button is shown only after a 10 second countdown
	        	new CountDownTimer(10000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    	btndummy.setText("Wait for: " + millisUntilFinished / 1000);
                    }
                    public void onFinish() {
                    	// When the countdown ends, the dummy button is removed and the real one,
                    	// whose listener is set below, takes its place.
                    	btn.setVisibility(View.VISIBLE);
                    	btndummy.setVisibility(View.GONE);
                    }
                }.start();
                
                btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A new interstitial is loaded on each press. The request is sent only
						// from onAdClosed: either after the player closes the shown ad, or at once
						// when loading fails, because onAdFailedToLoad calls onAdClosed directly.
						mInterstitialAd = new InterstitialAd(Stage174.this);
						mInterstitialAd.setAdUnitId(fullscreenAdId);
						mInterstitialAd.loadAd(adRequest);
						mInterstitialAd.setAdListener(new AdListener() {
							
							@Override
							public void onAdFailedToLoad(int errorCode) {
								onAdClosed();
							}

							@Override
							public void onAdLoaded() {
								// showInterstitialAd checks isLoaded before showing, so this shows
								// the ad that has just reported loading.
								showInterstitialAd();
								
							}

							@Override
							public void onAdClosed() {
								// AsyncTask runs onPreExecute and onPostExecute on the main thread
								// and doInBackground on a worker thread, so the network call stays
								// off the UI thread and the dialogs are touched only from the main
								// thread.
								clearStageTask = new AsyncTask() {

						            @Override
						            protected void onPreExecute() {
						                super.onPreExecute();
						                progressDialog = new ProgressDialog(Stage174.this, R.style.StyledDialog);
						                progressDialog.setIndeterminate(true);
						                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
						                progressDialog.setCancelable(false);
						                progressDialog.show();
						            }

						            @Override
						            protected Object doInBackground(Object[] objects) {
						                // execute() is called with no arguments, so this array is
						                // empty; the request body is built only from fields and
						                // constants.
						                return requestClearStage((String[]) objects);
						            }
						            
						            protected String requestClearStage(String... params) {
						                HttpURLConnection urlConnection = null;
						                try {
						                    URL url = new URL("https://www.puzzle-server.example/puzzle/");
						                    urlConnection = (HttpURLConnection) url.openConnection();
						                    
						                    // Connecting may wait up to 15 s and each read up to
						                    // 10 s; hitting either limit throws an IOException,
						                    // which ends in a null result.
						                    urlConnection.setReadTimeout(10000);
						                    urlConnection.setConnectTimeout(15000);
						                    urlConnection.setRequestMethod("POST");
						                    urlConnection.setDoInput(true);
						                    urlConnection.setDoOutput(true);

						                    StringBuilder sb = new StringBuilder();
						                    // Builds a form body such as
						                    // action=clearstages&uid=<stored id>&mode=0&stage=174;
						                    // this clear-dialog path sends mode 0, while the
						                    // next-stage button sends mode 1.
						                    Uri.Builder ub = new Uri.Builder()
						                    
						                    .appendQueryParameter("action", "clearstages")
						                    .appendQueryParameter("uid", userId)
						                    .appendQueryParameter("mode", "0")
						                    .appendQueryParameter("stage", "174");
						                    
						                    // getEncodedQuery percent-encodes each value, so a
						                    // user id containing & or = cannot split the form
						                    // fields.
						                    String query = ub.build().getEncodedQuery();

						                    // The body is written and the writer closed before
						                    // getInputStream, which completes the request and
						                    // waits for the response.
						                    OutputStream os = urlConnection.getOutputStream();
						                    BufferedWriter writer = new BufferedWriter(
						                            new OutputStreamWriter(os,"UTF-8"));
						                    writer.write(query);
						                    writer.flush();
						                    writer.close();

						                    // getInputStream throws an IOException for HTTP error
						                    // statuses, so only a successful reply is read here;
						                    // each line is rejoined with a trailing newline, which
						                    // JSONObject skips as whitespace.
						                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

						                    String line;
						                    while ((line = in.readLine()) != null) {
						                        sb.append(line);
						                        sb.append("\n");
						                    }
						                    in.close();
						                    return sb.toString();
						                } catch (IOException e) {
						                    // Any IO failure falls through to return null, and
						                    // handleResponse reports that as a network error.
						                    e.printStackTrace();
						                } finally {
						                    // Disconnect runs on success and on failure, after the
						                    // return value is computed.
						                    if (urlConnection != null) {
						                        urlConnection.disconnect();
						                    }
						                }
						                return null;
						            }

						            @Override
						            protected void onPostExecute(Object o) {
						                handleResponse((String) o);
						            }
						            
						            protected void handleResponse(String s) {
										// The task can finish after the activity is destroyed;
										// returning here avoids dialogs or toasts on a dead
										// window.
										if (isDestroyed()) {
											return;
										}
										try {
											
											// The spinner is dismissed before any branch, so every
											// outcome, including the error toasts, leaves the
											// screen usable.
											progressDialog.dismiss();
											if (s == null) {
												Toast.makeText(Stage174.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// A body that is not JSON throws JSONException here
											// and is handled by the catch below.
											JSONObject jobj = new JSONObject(s);
											
									        // status, data and stagestatus are required because
									        // getString throws JSONException on a missing key;
									        // stagetime is optional and stays null when it is
									        // absent.
									        String status = jobj.getString("status");
									        String data = jobj.getString("data");
									        String stageStatus = jobj.getString("stagestatus");
									        String stageTime = null;
									        if(jobj.has("stagetime")) {
									        	stageTime = jobj.getString("stagetime");
									        }
 									        
									        if(jobj.getString("status") != null)
									        { 
									        	// status is parsed as an integer. A value of 1 means
									        	// data holds account values as a nested JSON string,
									        	// parsed below; any other status skips saving and
									        	// goes straight to Stage175.
									        	if (Integer.parseInt(status) == 1) {
									        		JSONObject jobj_data = new JSONObject(data);
									        		          
										        	String amount = jobj_data.getString("amount");
										        	String totalCoin = jobj_data.getString("total_coin");
										        	String clearStage = jobj_data.getString("clearstage");
										        	String skipStage = jobj_data.getString("skipstage");
										        	String stagePay = jobj_data.getString("pay");
										        	
										        	// The five values from data replace the stored ones
										        	// in one apply() call; this activity's String fields
										        	// are not updated, and the activity finishes right
										        	// after.
										        	SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
										    		SharedPreferences.Editor editor = prefs.edit();
										    		editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
										    		editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
										    		editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
										    		editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
										    		editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
										    		editor.apply();
										    		
											    	// A stagestatus of 1 moves on to Stage175; any other
											    	// value stores stagetime as REMTIME (null when the
											    	// reply omitted it) and returns to Main_Menu.
											    	if(Integer.parseInt(stageStatus) == 1){
											    		
												    	Intent myIntent = new Intent(Stage174.this, Stage175.class);
												    	startActivity(myIntent);
												    	// Each navigation branch starts the next screen,
												    	// closes the clear dialog and then finishes this
												    	// activity, so Back does not return to the cleared
												    	// stage.
												    	clearbox.dismiss();
												    	Stage174.this.finish();
											    	}else{
											    		SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
											    		SharedPreferences.Editor editor1 = prefs1.edit();
											    		editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
											    		editor1.apply();
											    		
											    		Intent myIntent = new Intent(Stage174.this, Main_Menu.class);
												    	startActivity(myIntent);
												    	clearbox.dismiss();
												    	Stage174.this.finish();
											    	}
									        	}else{
											    	Intent myIntent = new Intent(Stage174.this, Stage175.class);
										        	startActivity(myIntent);
										        	clearbox.dismiss();
										        	Stage174.this.finish();
									        	}
									        }
									    } catch (JSONException e) {
									        e.printStackTrace();
									        Toast.makeText(Stage174.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
									    }
									}
								};
								clearStageTask.execute();
							}

							@Override
							public void b() {
							}

							@Override
							public void d() {
							}
						});
					}
				});
	            
	            clearbox.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
	        }
	        
	        public void onTimeChanged(int time) {
	        	// The "" + prefix turns the int into text; setText(int) would look up a string
	        	// resource id instead.
	        	timeText.setText("" + time);
			}

	        public void onStepChanged(int step) {
	        	stepText.setText("" + step);
			}	
	    });
	    
	    menuButton = (ImageView) findViewById(R.id.menuButton);
	    // Leaving through this button starts Main_Menu and finishes the stage without sending any
	    // request.
	    menuButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Stage174.this, Main_Menu.class);
		    	startActivity(i);
		    	finish();
			}
		});
	    
	    resetButton = (ImageView) findViewById(R.id.resetButton);
	    resetButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jigsawView.resetPuzzle();
			}
		});
	    
	    nextStageButton = (ImageView) findViewById(R.id.nextstage);
	    nextStageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Repeats the ad flow of the clear dialog, but the request is sent only if the
				// listener's b or d callback set nextStageRequested to "yes" before the ad closed.
				mInterstitialAd = new InterstitialAd(Stage174.this);
				mInterstitialAd.setAdUnitId(fullscreenAdId);
				mInterstitialAd.loadAd(adRequest);
				mInterstitialAd.setAdListener(new AdListener() {
					
					@Override
					public void onAdLoaded() {
						showInterstitialAd();
						
					}

					@Override
					public void onAdClosed() {
						
						if(nextStageRequested.equals("yes")){
							clearStageTask = new AsyncTask() {

					            @Override
					            protected void onPreExecute() {
					                super.onPreExecute();
					                progressDialog = new ProgressDialog(Stage174.this, R.style.StyledDialog);
					                progressDialog.setIndeterminate(true);
					                progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
					                progressDialog.setCancelable(false);
					                progressDialog.show();
					            }

					            @Override
					            protected Object doInBackground(Object[] objects) {
					                return requestClearStage((String[]) objects);
					            }
					            
					            protected String requestClearStage(String... params) {
					                HttpURLConnection urlConnection = null;
					                try {
					                    // Same request as the clear-dialog path, except that the
					                    // mode parameter is 1.
					                    URL url = new URL("https://www.puzzle-server.example/puzzle/");
					                    urlConnection = (HttpURLConnection) url.openConnection();
					                    
					                    urlConnection.setReadTimeout(10000);
					                    urlConnection.setConnectTimeout(15000);
					                    urlConnection.setRequestMethod("POST");
					                    urlConnection.setDoInput(true);
					                    urlConnection.setDoOutput(true);

					                    StringBuilder sb = new StringBuilder();
					                    Uri.Builder ub = new Uri.Builder()
					                    
					                    .appendQueryParameter("action", "clearstages")
					                    .appendQueryParameter("uid", userId)
					                    .appendQueryParameter("mode", "1")
					                    .appendQueryParameter("stage", "174");
					                    
					                    String query = ub.build().getEncodedQuery();

					                    OutputStream os = urlConnection.getOutputStream();
					                    BufferedWriter writer = new BufferedWriter(
					                            new OutputStreamWriter(os,"UTF-8"));
					                    writer.write(query);
					                    writer.flush();
					                    writer.close();

					                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

					                    String line;
					                    while ((line = in.readLine()) != null) {
					                        sb.append(line);
					                        sb.append("\n");
					                    }
					                    in.close();
					                    return sb.toString();
					                } catch (IOException e) {
					                    e.printStackTrace();
					                } finally {
					                    if (urlConnection != null) {
					                        urlConnection.disconnect();
					                    }
					                }
					                return null;
					            }

					            @Override
					            protected void onPostExecute(Object o) {
					                handleResponse((String) o);
					            }
					            
					            protected void handleResponse(String s) {
									// Same guard as the other path: a task that finishes after
									// destruction does nothing.
									if (isDestroyed()) {
										return;
									}
									try {
										
										progressDialog.dismiss();
										if (s == null) {
											Toast.makeText(Stage174.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject jobj = new JSONObject(s);
										
								        String status = jobj.getString("status");
								        String data = jobj.getString("data");
								        String stageStatus = jobj.getString("stagestatus");
								        String stageTime = null;
								        if(jobj.has("stagetime")) {
								        	stageTime = jobj.getString("stagetime");
								        }
 									        
									        if(jobj.getString("status") != null)
									        { 
									        	if (Integer.parseInt(status) == 1) {
									        		JSONObject jobj_data = new JSONObject(data);
									        		          
										        	String amount = jobj_data.getString("amount");
										        	jobj_data.getString("total_coin");
										        	String clearStage = jobj_data.getString("clearstage");
										        	String skipStage = jobj_data.getString("skipstage");
										        	String stagePay = jobj_data.getString("pay");
										        	
										        	// Unlike the clear-dialog path, TOTAL_COIN is not
										        	// written here; the other four values replace the
										        	// stored ones.
										        	SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
										    		SharedPreferences.Editor editor = prefs.edit();
										    		editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
										    		editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
										    		editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", stagePay);
										    		editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
										    		editor.apply();
										    		
											    	if(Integer.parseInt(stageStatus) == 1){
											    		
											    		// No clear dialog exists on this path, so navigation
											    		// only starts the next screen and finishes this one.
											    		Intent myIntent = new Intent(Stage174.this, Stage175.class);
												    	startActivity(myIntent);
												    	Stage174.this.finish();
											    	}else{
											    		SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
											    		SharedPreferences.Editor editor1 = prefs1.edit();
											    		editor1.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
											    		editor1.apply();
											    		
											    		Intent myIntent = new Intent(Stage174.this, Main_Menu.class);
												    	startActivity(myIntent);
												    	Stage174.this.finish();
											    	}
									        	}else{
									        		Intent myIntent = new Intent(Stage174.this, Stage175.class);
										        	startActivity(myIntent);
										        	Stage174.this.finish();
									        	}
									        }
								    } catch (JSONException e) {
								        e.printStackTrace();
								        Toast.makeText(Stage174.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
								    }
								}
							};
							clearStageTask.execute();
						}
					}

					@Override
					public void b() {
						nextStageRequested = "yes";
					}

					@Override
					public void d() {
						nextStageRequested = "yes";
					}
				});
			}
		});
	    
	    // The intro dialog appears only while OPEN_APP is empty; the flag is saved as "yes" before
	    // the dialog shows, so later launches of this screen skip it even if this one is closed
	    // abruptly.
	    if (openAppFlag.equals("")) {
			SharedPreferences.Editor editor = prefs.edit();
	        editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
	        editor.apply();
	        
			final Dialog introbox = new Dialog(this);
			introbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
			introbox.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			introbox.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			introbox.setContentView(R.layout.intro);
			introbox.setCanceledOnTouchOutside(false);
			introbox.setCancelable(false);
			introbox.show();
			
			ImageView btn = (ImageView) introbox.findViewById(R.id.btn);
			btn.setOnClickListener(new OnClickListener() {	                	
				@Override
				public void onClick(View v) {
					introbox.dismiss();
				}
			});
			
			// Unlike the other dialogs, the intro fills the screen in both width and height.
			introbox.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
		}	    
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action; every other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onPause and onResume are forwarded to the jigsaw view so it follows the activity's
		// visibility.
		jigsawView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		jigsawView.resume();
	}
	
	private void showInterstitialAd() {
		// Shows the current interstitial only once it reports loaded; otherwise the call does
		// nothing.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}
}
