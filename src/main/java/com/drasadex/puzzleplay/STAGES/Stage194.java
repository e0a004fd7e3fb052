/*
 * Runs puzzle stage 194: it shows a jigsaw view with level, step, time and coin counters, a bottom
 * banner ad, and a one-time intro dialog on first launch. The view reports progress through a
 * GameEventListener, and the activity turns those events into on-screen counters, a retry dialog,
 * or a clear dialog. From the clear dialog, after a ten-second wait, or from the next-stage
 * button, an interstitial ad is loaded; once it closes, an AsyncTask posts a clearstages request
 * for stage 194 to the backend. The reply updates the shared preferences, and the activity then
 * returns to Main_Menu.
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
import com.drasadex.puzzleplay.view20.Stage_194Image;
import com.drasadex.puzzleplay.view20.GameEventListener;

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

@SuppressWarnings("deprecation")
public class Stage194 extends Activity{
/**
 * Shared by the clear-dialog flow and the next-stage flow; each click replaces it with a new
 * instance, and showInterstitial reads whichever instance was assigned last.
 */
InterstitialAd interstitialAd;
private TextView levelText,stepText,timeText,earnedText;
private ImageView menuButton,resetButton,nextStageButton;
ImageView menuImage;
private Stage_194Image jigsawView;
private ProgressDialog progressDialog;
private SharedPreferences preferences;
/**
 * Filled once from preferences in onCreate and not re-read afterwards, so a STAGE_PAY written by a
 * server reply only takes effect the next time the activity is created; adDone starts out null and
 * is set only by the next-stage ad callbacks.
 */
String openApp,userId,signupAmount,adIdBottom,adIdFullscreen,adDone,stagePay;
/**
 * Built once for the banner and reused for every interstitial load.
 */
AdRequest adRequest;
/**
 * Holds the most recently started clear-stage request task.
 */
AsyncTask<String,String,String> clearStageTask;
@Override
protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.stage194_screen);
	    // Every key read here falls back to an empty string when absent, so a first launch reads
	    // OPEN_APP as "" and triggers the intro dialog at the end of onCreate.
	    preferences = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
	    openApp = preferences.getString("play2earn.SHARED_PREFS.OPEN_APP","");
	    userId = preferences.getString("play2earn.SHARED_PREFS.U_ID","");
		signupAmount = preferences.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		adIdBottom = preferences.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		adIdFullscreen = preferences.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
		stagePay = preferences.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
	    jigsawView=(Stage_194Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuImage = (ImageView) findViewById(R.id.menu);
		earnedText.setText(signupAmount);
		levelText.setText("194");
		// The cast assumes the adMobView container in stage194_screen is a RelativeLayout; the
		// banner is created in code because its unit id comes from preferences.
		View adContainer = findViewById(R.id.adMobView);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(adIdBottom);
        ((RelativeLayout) adContainer).addView(adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Opens DialogActivity on top of this stage without finishing it.
        menuImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Stage194.this,
						DialogActivity.class);
				startActivity(intent);
			}
		});
	    jigsawView.setImageListener(new GameEventListener() {
			
			@Override
			public void onGameOver() {
				// Retry dialog that the user cannot cancel, so the only way out is its button.
				final Dialog dialog = new Dialog(Stage194.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				
				Button dialogButton = (Button) dialog.findViewById(R.id.btn);
				dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Dismisses before restarting so the dialog never stays over the new
						// round.
						jigsawView.restart();
					}
				});
				dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			
			@Override
			public void onTimeChanged(int seconds) {
				// Counters arrive as ints from the view and are shown as plain numbers.
				timeText.setText(seconds+"");
			}
			
			@Override
			public void onStepChanged(int curStep) {
				stepText.setText(curStep+"");
			}
			
			@Override
			public void onGameCleared() {
				final Dialog dialog = new Dialog(Stage194.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				TextView earn = (TextView) dialog.findViewById(R.id.coin_text);
				// The text depends on the value loaded at creation: STAGE_PAY "0" shows 10 coins,
				// and any other value, including "", shows 5 coins.
				if(stagePay.equals("0")){
					earn.setText("Earned 10 Coins from this question.");
				}else{
					earn.setText("Earned 5 Coins from this question.");
				}
				final Button dialogButton = (Button) dialog.findViewById(R.id.btn);
				final Button dummy = (Button) dialog.findViewById(R.id.btndummy);
				// A 10 s countdown with 1 s ticks keeps the real button hidden while the dummy
				// button shows the remaining seconds; onFinish swaps the two.
				new CountDownTimer(10000,1000){
					@Override
					public void onFinish(){
						dialogButton.setVisibility(View.VISIBLE);
						dummy.setVisibility(View.GONE);
					}
					@Override
					public void onTick(long millisUntilFinished){
						// Integer division truncates, so a tick at 9500 ms shows "Wait for: 9".
						long l= millisUntilFinished/1000;
						dummy.setText("Wait for: "+l);
					}

				}.start();
				dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is attached after loadAd, so a result that arrives before
						// attachment would be missed; callbacks normally arrive later on the main
						// thread.
						interstitialAd = new InterstitialAd(Stage194.this);
						interstitialAd.setAdUnitId(adIdFullscreen);
                        interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdFailedToLoad(int errorCode) {
								onAdClosed();
							}

							@Override
							public void b() {
							}
							@Override
							public void d() {
							}
							@Override
							public void onAdClosed() {
								// Raw AsyncTask: the request runs in doInBackground, and
								// onPreExecute and onPostExecute run on the main thread around it.
								clearStageTask = new AsyncTask(){
									@Override
									protected void onPreExecute(){
										super.onPreExecute();
										// Non-cancelable spinner that blocks input until
										// handleResponse dismisses it.
										progressDialog = new ProgressDialog(Stage194.this,R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}
									@Override
									protected Object doInBackground(Object... arg0) {
										// execute receives a String[] of length zero, so the
										// varargs array really is a String[] and the cast holds;
										// requestClearStage never reads its arguments.
										return requestClearStage((String[]) arg0);
									}
									@Override
									protected void onPostExecute(Object result){
										String jsonStr = (String)result;
										handleResponse(jsonStr);
									}

									protected String requestClearStage(String... arg0) {
										StringBuilder response  = new StringBuilder();
										HttpURLConnection conn = null;
										try {
											URL url = new URL("https://www.backend.example/puzzle/");
											// Connect timeout is 15 s and read timeout 10 s, so a
											// stalled server ends in an IOException and a null
											// result.
											conn = (HttpURLConnection) url.openConnection();
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);
											// Encoded as a form body such as
											// action=clearstages&uid=<id>&mode=0&stage=194; mode
											// "0" marks this clear-dialog path, and the next-stage
											// path sends "1".
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter("action","clearstages")
													.appendQueryParameter("uid",userId)
													.appendQueryParameter("mode","0")
													.appendQueryParameter("stage","194");
											String v = builder.build().getEncodedQuery();
											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter(
													new OutputStreamWriter(os, "UTF-8"));
											writer.write(v);
											writer.flush();
											writer.close();
											BufferedReader reader = new BufferedReader(
											new InputStreamReader(conn.getInputStream()));

											String responseLine = null;
											// Each line gets a trailing newline, which JSONObject
											// ignores as whitespace.
											while ((responseLine = reader.readLine()) != null) {
												response.append(responseLine).append("\n");
											}
											reader.close();
											return response.toString();
										} catch (IOException iOException) {
											// The exception is only logged; the null return is
											// what tells handleResponse that the request failed.
											iOException.printStackTrace();
										} finally {
											// Runs on both the success return and the error path,
											// so the connection is always released.
											if (conn != null) {
												conn.disconnect();
											}
										}
										return null;
									}


									protected void handleResponse(String response){
										// The task can finish after the activity is gone;
										// returning early avoids touching its dialogs and views.
										if (isDestroyed()) {
											return;
										}
										try {
											progressDialog.dismiss();
											// No response when the request failed
											if (response == null) {
												Toast.makeText(Stage194.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											JSONObject jObj;
											// status, data and stagestatus are required, and a
											// missing key throws JSONException, which ends in the
											// "Unexpected server reply" toast; stagetime is
											// optional and stays null when absent.
											jObj = new JSONObject(response);
											String isSuccess = jObj.getString("status");
											String data = jObj.getString("data");
											String stageStatus = jObj.getString("stagestatus");
											String stagetime = null;
										    if (jObj.has("stagetime")){
										    	stagetime =  jObj.getString("stagetime");
										    }
											if (jObj.getString("status") != null) {
												// Only status 1 parses data as a nested JSON object
												// and saves the returned values.
												if(Integer.parseInt(isSuccess)==1){
													JSONObject jObj1 = new JSONObject(data);
													String amount = jObj1.getString("amount");
													String total_coin = jObj1.getString("total_coin");
													String clearstage = jObj1.getString("clearstage");
													String skipstage = jObj1.getString("skipstage");
													String pay = jObj1.getString("pay");
													// SIGNUP_AMOUNT, TOTAL_COIN, STAGE_CLEAR, STAGE_SKIP
													// and STAGE_PAY are overwritten with the server's
													// strings.
													SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
													editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
													editor.apply();
													// A stagestatus of 1 goes straight to the menu; any
													// other value also saves the optional stagetime
													// under REMTIME first.
													if(Integer.parseInt(stageStatus)==1){
														Intent intent = new Intent(Stage194.this,Main_Menu.class);
														startActivity(intent);
														// The clear dialog is dismissed before finish so it
														// is not left attached to a finishing activity.
														dialog.dismiss();
														finish();
													}else{
														SharedPreferences.Editor edito = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
														edito.putString("play2earn.SHARED_PREFS.REMTIME",stagetime);
														edito.apply();
														Intent intent = new Intent(Stage194.this,Main_Menu.class);
														startActivity(intent);
														dialog.dismiss();
														finish();
													}

												}else{
													// A non-success status leaves preferences untouched
													// but still closes the stage.
													Intent intent = new Intent(Stage194.this,Main_Menu.class);
													startActivity(intent);
													dialog.dismiss();
													finish();
												}
											}

										} catch (JSONException ex) {
											ex.printStackTrace();
											Toast.makeText(Stage194.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};
								// Starts the request; each ad close or failure creates and runs a
								// new task.
								clearStageTask.execute(new String[0]);
							}
							@Override
							public void onAdLoaded() {
								// Shows the interstitial as soon as it has loaded; closing it then
								// triggers onAdClosed.
								showInterstitial();
							}
						});
					}
				});
				dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});
	    // Leaves the stage without any request and finishes this activity.
	    menuButton=(ImageView) findViewById(R.id.menuButton);
	    menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage194.this,Main_Menu.class);
				startActivity(intent);
				finish();
				
			}
		});
	    resetButton=(ImageView) findViewById(R.id.resetButton);
	    // Calls reset on the view, which is separate from the restart that the game-over dialog
	    // uses.
	    resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jigsawView.reset();
			}
		});
	    nextStageButton = (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same ad-then-request sequence as the clear dialog, but the request runs only
				// when one of the callbacks below has set adDone.
				interstitialAd = new InterstitialAd(Stage194.this);
				interstitialAd.setAdUnitId(adIdFullscreen);
                interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {
					// Callbacks b and d both set adDone to "yes", which gates the request in
					// onAdClosed.
					@Override
					public void b() {
						adDone = "yes";
					}
					@Override
					public void d() {
						adDone = "yes";
					}
					@Override
					public void onAdClosed() {
						// No onAdFailedToLoad override exists in this listener, so the request is
						// sent only from onAdClosed and only after adDone has been set to "yes".
						if(adDone.equals("yes")){
							clearStageTask = new AsyncTask(){
								@Override
								protected void onPreExecute(){
									super.onPreExecute();
									progressDialog = new ProgressDialog(Stage194.this,R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}
								@Override
								protected Object doInBackground(Object... arg0) {
									return requestClearStage((String[]) arg0);
								}
								@Override
								protected void onPostExecute(Object result){
									String jsonStr = (String)result;
									handleResponse(jsonStr);
								}

								protected String requestClearStage(String... arg0) {
									StringBuilder response  = new StringBuilder();
									HttpURLConnection conn = null;
										try {
											URL url = new URL("https://www.backend.example/puzzle/");
											conn = (HttpURLConnection) url.openConnection();
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);
											// mode "1" separates this request from the
											// clear-dialog request, which sends "0"; all other
											// parameters are the same.
											Uri.Builder builder = new Uri.Builder()
											.appendQueryParameter("action","clearstages")
											.appendQueryParameter("uid",userId)
											.appendQueryParameter("mode","1")
											.appendQueryParameter("stage","194");
											String v = builder.build().getEncodedQuery();
											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter(
												new OutputStreamWriter(os, "UTF-8"));
											writer.write(v);
											writer.flush();
											writer.close();
											BufferedReader reader = new BufferedReader(
											new InputStreamReader(conn.getInputStream()));

											String responseLine = null;
											while ((responseLine = reader.readLine()) != null) {
												response.append(responseLine).append("\n");
											}
											reader.close();
											return response.toString();
										}catch(IOException iOException){
											iOException.printStackTrace();
										} finally {
											if (conn != null) {
												conn.disconnect();
											}
										}
									return null;
								}

								// Same reply handling as the clear-dialog task, except that there
								// is no dialog to dismiss and a different set of keys is stored.
								protected void handleResponse(String response){
									if (isDestroyed()) {
										return;
									}
									try {
										progressDialog.dismiss();
										// No response when the request failed
										if (response == null) {
											Toast.makeText(Stage194.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject jObj;
										jObj = new JSONObject(response);
										String isSuccess = jObj.getString("status");
										String data = jObj.getString("data");
										String stageStatus = jObj.getString("stagestatus");
										String stagetime = null;
									    if (jObj.has("stagetime")){
									    	stagetime =  jObj.getString("stagetime");
									    }
										if (jObj.getString("status") != null) {
											if(Integer.parseInt(isSuccess)==1){
												JSONObject jObj1 = new JSONObject(data);
												String amount = jObj1.getString("amount");
												// Reading total_coin still makes a missing key throw
												// like the other required keys, but the value is not
												// saved here.
												jObj1.getString("total_coin");
												String clearstage = jObj1.getString("clearstage");
												String skipstage = jObj1.getString("skipstage");
												String pay = jObj1.getString("pay");
												// Saves SIGNUP_AMOUNT, STAGE_CLEAR, STAGE_SKIP and
												// STAGE_PAY; TOTAL_COIN keeps its previous value.
												SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
												editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
												editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
												editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
												editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
												editor.apply();

												// As in the other flow, a stagestatus other than 1
												// saves REMTIME before returning to the menu.
												if(Integer.parseInt(stageStatus)==1){
													Intent intent = new Intent(Stage194.this,Main_Menu.class);
													startActivity(intent);
													finish();
												}else{
													SharedPreferences.Editor edito = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
													edito.putString("play2earn.SHARED_PREFS.REMTIME",stagetime);
													edito.apply();
													Intent intent = new Intent(Stage194.this,Main_Menu.class);
													startActivity(intent);
													finish();
												}

											}else{
												Intent intent = new Intent(Stage194.this,Main_Menu.class);
												startActivity(intent);
												finish();
											}
										}

									} catch (JSONException ex) {
										ex.printStackTrace();
										Toast.makeText(Stage194.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
									}
								}
							};
							// Created inside onAdClosed, so every closed ad with adDone set sends
							// one request.
							clearStageTask.execute(new String[0]);
						}
					}
                    @Override
					public void onAdLoaded() {
						showInterstitial();
					}
				});
			}
		});
		// OPEN_APP is written before the intro is shown, so the intro appears only once even if
		// the activity is recreated while it is open.
		if (openApp.equals("")) {
            SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
            editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
            editor.apply();
            final Dialog dialog = new Dialog(Stage194.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.intro);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            ImageView dialogButton = (ImageView) dialog.findViewById(R.id.btn);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Unlike the other dialogs, the intro fills the screen in both directions.
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        }
	    
	 }

	/**
	 * Inflates menu_main; returning true lets the menu be displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed here with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	protected void onPause(){
		super.onPause();
		// Keeps the jigsaw view's own pause and resume in step with the activity lifecycle.
		jigsawView.pause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		jigsawView.resume();
	}

	private void showInterstitial() {
		// Shows the ad only if it has actually loaded; an unloaded ad is skipped with nothing
		// shown.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
