/*
 * Runs stage 29 of a jigsaw puzzle game. onCreate reads the user id, balance, ad unit ids and
 * stage pay from shared preferences, connects the puzzle view's listener to the step, time and
 * dialog views, and loads a bottom banner ad. When the puzzle is solved, a dialog makes the player
 * wait ten seconds, then requests an interstitial ad. Once that ad closes or fails to load, a
 * background POST reports the cleared stage with mode 0. The next-stage button takes a similar
 * route with mode 1, but only after its ad listener has set adWatched. The server reply updates
 * the stored balance and stage counters and decides whether to open Stage30 or return to
 * Main_Menu.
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
import com.drasadex.puzzleplay.view3.Stage_29Image;
import com.drasadex.puzzleplay.view3.JigsawListener;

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
 * Activity for one stage. State set in onCreate is read later by anonymous listeners and
 * background tasks that run after onCreate has returned.
 */
public class Stage29 extends Activity {
	
	/**
	 * Puzzle view. It reports time, steps, game over and solved through the JigsawListener set in
	 * onCreate, and is paused, resumed, reset and restarted from this activity.
	 */
	private Stage_29Image jigsawView;
	private TextView levelText,stepText,timeText,earnedText;
	
	private ImageView menuButton,resetButton,nextButton;
	private ImageView menuIcon;
	/**
	 * Replaced by a new instance on every OK or next-stage click. showInterstitialAd reads
	 * whichever instance was assigned last.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;
	/**
	 * Copied from shared preferences once in onCreate. A key that is absent yields an empty string
	 * here.
	 */
	String stagePay,userId,signupAmount,bottomAdId,fullscreenAdId;
	/**
	 * adWatched starts as null and is set to yes only by d() or b() of the next-stage ad listener.
	 * openAppFlag is empty until the intro dialog has been shown once.
	 */
	String adWatched,openAppFlag;
	/**
	 * Created in a task's onPreExecute and dismissed in that task's handleResponse.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds the most recent clear-stage request, started either from the solved dialog or from the
	 * next-stage button.
	 */
	AsyncTask<String, String, String> clearStageTask;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage29_screen);
		
		// One private preferences file holds every key read here, and handleResponse writes its
		// results back to it.
		prefs = this.getSharedPreferences("play2earn.SHARED_PREFS", this.MODE_PRIVATE);
		openAppFlag = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");

		jigsawView=(Stage_29Image) findViewById(R.id.jigsawLayout);
		levelText=(TextView)findViewById(R.id.level);
		stepText=(TextView)findViewById(R.id.step);
		timeText=(TextView)findViewById(R.id.time);
		earnedText=(TextView)findViewById(R.id.earned);
		menuIcon=(ImageView)findViewById(R.id.menu);
		// Shows the balance stored at launch; after a successful reply this activity finishes
		// instead of refreshing it.
		earnedText.setText(signupAmount);
		
		levelText.setText("29");
		
		// The banner is built in code and added to the placeholder view, so the placeholder must
		// be a RelativeLayout for the cast to succeed.
		View s = findViewById(R.id.adMobView);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		((RelativeLayout) s).addView(adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// Opens DialogActivity without finishing this one, so the stage stays underneath.
		menuIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Stage29.this,DialogActivity.class);
				startActivity(i);
			}
		});
		
		jigsawView.setImageListener(new JigsawListener() {
			
			@Override
			public void onTimeChanged(int time) {
				// Time and step arrive as ints and are shown as decimal text; for example, 42
				// becomes "42".
				timeText.setText(""+time);
			}
			
			@Override
			public void onGameOver() {
				// Non-cancelable dialog whose only exit is its button, which dismisses it and
				// restarts the puzzle.
				final Dialog dialog = new Dialog(Stage29.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(
				   new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				
				Button btnOk =(Button) dialog.findViewById(R.id.btn);
				btnOk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						jigsawView.restart();
					}
				});
				// Setting the layout after show makes the dialog span the screen width while
				// wrapping its content height.
				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

			}
			
			@Override
			public void onStepChanged(int level) {
				stepText.setText(""+level);
			}
			
			@Override
			public void onPuzzleSolved() {
				final Dialog dialog = new Dialog(Stage29.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(
				   new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				
				TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);
				// Compares the stagePay value read in onCreate. "0" shows the 10-coin text; any
				// other value, including an empty string from an absent key, shows the 5-coin
				// text.
				if(stagePay.equals("0")){
					coinText.setText("Earned 10 Coins from this question.");
				}
				else{
					coinText.setText("Earned 5 Coins from this question.");
				}
								
				final Button btnOk =(Button) dialog.findViewById(R.id.btn);
				final Button btnClearstagewait =(Button) dialog.findViewById(R.id.btndummy);
				
				// Ten-second countdown that ticks about once a second. millisUntilFinished / 1000
				// truncates, so with 9400 ms left the label reads "Wait for: 9". onFinish makes OK
				// visible and removes the countdown button, so the stage cannot be reported before
				// the wait ends.
				CountDownTimer cTimer = new CountDownTimer(10000, 1000) {
					public void onTick(long millisUntilFinished) {
						btnClearstagewait.setText("Wait for: "+(millisUntilFinished / 1000));
					}
					public void onFinish() {
						btnOk.setVisibility(View.VISIBLE);
						btnClearstagewait.setVisibility(View.GONE);
					}
				};
				cTimer.start();
				
				btnOk.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// Each OK click builds and loads a new interstitial, and the listener
						// drives the rest: onAdLoaded shows the ad, and the clear-stage request
						// starts only from onAdClosed.
						interstitialAd = new InterstitialAd(Stage29.this);
			    		interstitialAd.setAdUnitId(fullscreenAdId);
			    		interstitialAd.loadAd(adRequest);
			    		interstitialAd.setAdListener(new AdListener() {
			    			
			    			@Override
			    			public void onAdFailedToLoad(int errorCode) {
			    				// A failed load follows the same path as a closed ad, so the stage
			    				// is still reported when no ad is available.
			    				onAdClosed();
			    			}

			    			@Override
			    			public void d() {
			    			}
			    			
			    			@Override
			    			public void onAdClosed() {
			    				// onPreExecute shows a blocking spinner on the UI thread.
			    				// doInBackground posts the request off the UI thread.
			    				// onPostExecute then passes the reply string, or null after an I/O
			    				// failure, to handleResponse on the UI thread.
			    				clearStageTask = new AsyncTask<String, String, String>(){

			    		             @Override                       
			    		             protected String doInBackground(String... params) {
			    		                 return postRequest(params);                      
			    		             }

			    		             @Override
			    		             protected void onPostExecute(String result) {
			    		                 handleResponse(result);                            
			    		             }

			    		     @Override
			    		     protected void onPreExecute() {
			    		         super.onPreExecute();
			    		                             
			    		                 progressDialog = new ProgressDialog(Stage29.this,R.style.StyledDialog);
			    		                 progressDialog.setIndeterminate(true);
			    		                 progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
			    		                 progressDialog.setCancelable(false);
			    		                 progressDialog.show();
			    		                         }

			    		             // Returns the whole reply body with a newline after each
			    		             // line, or null when any IOException occurs. Examples are a
			    		             // timeout, or an error status that makes getInputStream
			    		             // throw.
			    		             protected String postRequest(String... params) {
			    		                 String response = null;

			    		                 HttpURLConnection httpurlconnection = null;
			    		                 try {
			    		                     URL url = new URL("https://www.stage-server.example/puzzle/");   

			    		                     httpurlconnection = (HttpURLConnection) url.openConnection();  
			    		                     // Waits up to 15 seconds to connect and up to 10
			    		                     // seconds on a read before throwing, which ends as a
			    		                     // null result.
			    		                     httpurlconnection.setReadTimeout(10000 /* milliseconds */);
			    		                     httpurlconnection.setConnectTimeout(15000 /* milliseconds */);
			    		                     httpurlconnection.setRequestMethod("POST");
			    		                     httpurlconnection.setDoInput(true);
			    		                     httpurlconnection.setDoOutput(true);

			    		                     // Form body for the solved path. With a userId of 42,
			    		                     // the encoded query is
			    		                     // action=clearstages&uid=42&mode=0&stage=29, written
			    		                     // as UTF-8.
			    		                     Uri.Builder builder = new Uri.Builder()
			    		                                     .appendQueryParameter("action", "clearstages")                                              
			    		                                     .appendQueryParameter("uid", userId)
			    		                                     .appendQueryParameter("mode", "0")
			    		                                     .appendQueryParameter("stage", "29");

			    		                     String query = builder.build().getEncodedQuery();

			    		                     // The body must be written and the writer closed
			    		                     // before getInputStream is called, since reading the
			    		                     // reply ends the request.
			    		                     OutputStream os = httpurlconnection.getOutputStream();
			    		                     BufferedWriter buffwriter = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			    		                     buffwriter.write(query);
			    		                     buffwriter.flush();
			    		                     buffwriter.close();
			    		                     BufferedReader reader = new BufferedReader(new InputStreamReader(httpurlconnection.getInputStream()));

			    		                     StringBuilder sb = new StringBuilder();
			    		                     String line = null;

			    		                     // Read Server Response
			    		                     while((line = reader.readLine()) != null)
			    		                     {
			    		                            // Append server response in string
			    		                            sb.append(line).append("\n");
			    		                     }
			    		                     reader.close();

			    		                     response = sb.toString();
			    		                 } catch (IOException e) {
			    		                     e.printStackTrace();
			    		                 } finally {
			    		                     if (httpurlconnection != null) {
			    		                         httpurlconnection.disconnect();
			    		                     }
			    		                 }
			    		                 return response;
			    		             }

								protected void handleResponse(String result) {
									// If the activity was destroyed while the request ran, nothing
									// is touched, not even the progress dialog, so no view of a
									// finished window is used.
									if (isDestroyed()) {
										return;
									}
									try {
										progressDialog.dismiss();
										// The request failed; there is nothing to parse
										if(result == null){
											Toast.makeText(Stage29.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										String stagetime = null, status,data,stagestatus;
										JSONObject jsonObj = new JSONObject(result);

										// getString throws JSONException when status, data or
										// stagestatus is missing, and the catch below turns that
										// into a toast. stagetime is optional and stays null when
										// absent.
										status = jsonObj.getString("status");
										data = jsonObj.getString("data");
										stagestatus = jsonObj.getString("stagestatus");
										
										if(jsonObj.has("stagetime")){
											stagetime = jsonObj.getString("stagetime");
										}									
										
										if(jsonObj.getString("status") != null){

											// Status 1 means data holds an object whose five
											// fields must all be present: they overwrite the
											// cached balance and stage counters, and then
											// stagestatus picks the next screen. Any other status
											// still moves on to Stage30 without saving anything.
											if(Integer.parseInt(status) == 1) {
												JSONObject jsonDataObj = new JSONObject(data);
												String amount = jsonDataObj.getString("amount");
												String total_coin = jsonDataObj.getString("total_coin");
												String clearstage = jsonDataObj.getString("clearstage");
												String skipstage = jsonDataObj.getString("skipstage");
												String pay = jsonDataObj.getString("pay");

												SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
												SharedPreferences.Editor editor = prefs.edit();
												// Stores the new balance under the same key that
												// onCreate shows in earnedText.
												editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
												editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
												editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
												editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
												editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
												editor.apply();

												// stagestatus 1 opens Stage30. Otherwise the
												// optional stagetime is saved as REMTIME and the
												// player returns to Main_Menu. Both branches dismiss
												// the solved dialog and finish this activity, so
												// Back does not come back to it.
												if(Integer.parseInt(stagestatus) == 1){
													Intent i = new Intent(Stage29.this,Stage30.class);
													startActivity(i);
													dialog.dismiss();
													Stage29.this.finish();
												}else{
													SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
													SharedPreferences.Editor editor1 = prefs1.edit();
													editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
													editor1.apply();

													Intent i = new Intent(Stage29.this,Main_Menu.class);
													startActivity(i);
													dialog.dismiss();
													Stage29.this.finish();
												}
											}
											else{
												Intent i = new Intent(Stage29.this,Stage30.class);
												startActivity(i);
												dialog.dismiss();
												Stage29.this.finish();
											}
																						
										}
									} catch (JSONException e) {        
										e.printStackTrace();
										// On a malformed reply the solved dialog stays open with
										// OK visible, so the player can press it again to retry
										// the whole ad and request flow.
										Toast.makeText(Stage29.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
									} 
								}
			    			};
			    			// A new AsyncTask is built for every close, because a single instance
			    			// can be executed only once.
			    			clearStageTask.execute();
			    			}
			    			
			    			@Override
			    			public void b() {
			    			}
			    			
			    			@Override
			    			public void onAdLoaded() {
			    				// Shows the ad as soon as it loads; closing it then triggers
			    				// onAdClosed above.
			    				showInterstitialAd();
			    			}
			    		});
					}
				});
				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			}
		});
		
		// Goes to Main_Menu and finishes this activity without reporting the stage.
		menuButton = (ImageView) (findViewById(R.id.menuButton));
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Stage29.this,Main_Menu.class);
				startActivity(i);
				Stage29.this.finish();
			}
		});
		
		resetButton = (ImageView)(findViewById(R.id.resetButton));
		resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jigsawView.reset();
			}
		});
		
		nextButton = (ImageView)(findViewById(R.id.nextstage));
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Next-stage path: the same ad and request flow as the solved dialog, but with
				// mode 1. This listener overrides no onAdFailedToLoad, and the request waits on
				// adWatched.
				interstitialAd = new InterstitialAd(Stage29.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
	    		interstitialAd.loadAd(adRequest);
	    		interstitialAd.setAdListener(new AdListener() {
	    			
	    			@Override
	    			public void d() {
	    				// d() and b() both set adWatched to yes; only then does onAdClosed send
	    				// the request.
	    				adWatched = "yes";
	    			}
	    			
	    			@Override
	    			public void onAdClosed() {
	    				
	    				// If neither d() nor b() has run, closing the ad sends nothing and the
	    				// player stays on this stage.
	    				if(adWatched.equals("yes")){
	    					clearStageTask = new AsyncTask<String, String, String>(){

	   		             @Override                       
	   		             protected String doInBackground(String... params) {
	   		                 return postRequest(params);                      
	   		             }

	   		             @Override
	   		             protected void onPostExecute(String result) {
	   		                 handleResponse(result);                            
	   		             }

	   		     @Override
	   		     protected void onPreExecute() {
	   		         super.onPreExecute();
	   		                             
	   		                 progressDialog = new ProgressDialog(Stage29.this,R.style.StyledDialog);
	   		                 progressDialog.setIndeterminate(true);
	   		                 progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
	   		                 progressDialog.setCancelable(false);
	   		                 progressDialog.show();
	   		                         }

	   		             protected String postRequest(String... params) {
	   		                 String response = null;

	   		                 HttpURLConnection httpurlconnection = null;
	   		                 try {
	   		                     URL url = new URL("https://www.stage-server.example/puzzle/");   

	   		                     httpurlconnection = (HttpURLConnection) url.openConnection();  
	   		                     httpurlconnection.setReadTimeout(10000 /* milliseconds */);
	   		                     httpurlconnection.setConnectTimeout(15000 /* milliseconds */);
	   		                     httpurlconnection.setRequestMethod("POST");
	   		                     httpurlconnection.setDoInput(true);
	   		                     httpurlconnection.setDoOutput(true);

	   		                     // Same body as the solved path except for mode; with a userId of
	   		                     // 42 it encodes to action=clearstages&uid=42&mode=1&stage=29.
	   		                     Uri.Builder builder = new Uri.Builder()
	   		                                     .appendQueryParameter("action", "clearstages")                                              
	   		                                     .appendQueryParameter("uid", userId)
	   		                                     .appendQueryParameter("mode", "1")
	   		                                     .appendQueryParameter("stage", "29");

	   		                     String query = builder.build().getEncodedQuery();

	   		                     OutputStream os = httpurlconnection.getOutputStream();
	   		                     BufferedWriter buffwriter = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
	   		                     buffwriter.write(query);
	   		                     buffwriter.flush();
	   		                     buffwriter.close();
	   		                     BufferedReader reader = new BufferedReader(new InputStreamReader(httpurlconnection.getInputStream()));

	   		                     StringBuilder sb = new StringBuilder();
	   		                     String line = null;

	   		                     // Read Server Response
	   		                     while((line = reader.readLine()) != null)
	   		                     {
	   		                            // Append server response in string
	   		                            sb.append(line).append("\n");
	   		                     }
	   		                     reader.close();

	   		                     response = sb.toString();
	   		                 } catch (IOException e) {
	   		                     e.printStackTrace();
	   		                 } finally {
	   		                     if (httpurlconnection != null) {
	   		                         httpurlconnection.disconnect();
	   		                     }
	   		                 }
	   		                 return response;
	   		             }

						protected void handleResponse(String result) {
							if (isDestroyed()) {
								return;
							}
							try {
								progressDialog.dismiss();
								// The request failed; there is nothing to parse
								if(result == null){
									Toast.makeText(Stage29.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
									return;
								}
								String stagetime = null, status,data,stagestatus;
								JSONObject jsonObj = new JSONObject(result);

								status = jsonObj.getString("status");
								data = jsonObj.getString("data");
								stagestatus = jsonObj.getString("stagestatus");

								if(jsonObj.has("stagetime")){
									stagetime = jsonObj.getString("stagetime");
								}									

								if(jsonObj.getString("status") != null){

									if(Integer.parseInt(status) == 1) {
										JSONObject jsonDataObj = new JSONObject(data);
										String amount = jsonDataObj.getString("amount");
										jsonDataObj.getString("total_coin");
										String clearstage = jsonDataObj.getString("clearstage");
										String skipstage = jsonDataObj.getString("skipstage");
										String pay = jsonDataObj.getString("pay");

										SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
										SharedPreferences.Editor editor = prefs.edit();
										editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
										editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
										editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
										editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
										editor.apply();

										// Uses the same branch choice as the solved path, but
										// there is no dialog to dismiss here before finishing.
										if(Integer.parseInt(stagestatus) == 1){
											Intent i = new Intent(Stage29.this,Stage30.class);
											startActivity(i);
											Stage29.this.finish();
										}else{
											SharedPreferences prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
											SharedPreferences.Editor editor1 = prefs1.edit();
											editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
											editor1.apply();

											Intent i = new Intent(Stage29.this,Main_Menu.class);
											startActivity(i);
											Stage29.this.finish();
										}
									}
									else{
										Intent i = new Intent(Stage29.this,Stage30.class);
										startActivity(i);
										Stage29.this.finish();
									}

								}
							} catch (JSONException e) {        
								e.printStackTrace();
								Toast.makeText(Stage29.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
							} 
						}
	    			};
	    			clearStageTask.execute();
	    				}
	    			}
	    			
	    			@Override
	    			public void b() {
	    				adWatched = "yes";
	    			}
	    			
	    			@Override
	    			public void onAdLoaded() {
	    				showInterstitialAd();
	    			}
	    		});
			}
		});
		
		// OPEN_APP is written as yes before the intro is shown, so the intro appears only while
		// that key is absent or empty.
		if(openAppFlag.equals("")){
			SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
    		SharedPreferences.Editor editor = prefs.edit();
    		editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
    		editor.apply();
    		
		final Dialog dialog = new Dialog(Stage29.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		dialog.getWindow().setBackgroundDrawable(
		   new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.intro);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		
		ImageView btnOk =(ImageView) dialog.findViewById(R.id.btn);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The intro fills the whole screen, unlike the game-over and solved dialogs, which wrap
		// their content height.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; every other item gets the default
		// handling.
		if (id == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Mirrors the activity lifecycle onto the puzzle view: it is paused here and resumed in
		// onResume.
		jigsawView.pause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		jigsawView.resume();
	}
	
	/**
	 * Called from onAdLoaded; shows the most recently created interstitial only if isLoaded
	 * reports true, and otherwise does nothing.
	 */
	private void showInterstitialAd() {
		if (interstitialAd.isLoaded()) {
	    	interstitialAd.show();
	    }
	}
}
