/*
 * Runs one jigsaw stage. It reads the player's id, balance, stage pay flag and ad unit ids from
 * shared preferences, shows them next to a puzzle view, and copies the view's timer and move count
 * into text fields through a listener. When the view reports the puzzle solved, a dialog counts
 * down ten seconds before its button appears; pressing it loads an interstitial and, once the ad
 * closes or fails to load, posts a "clearstages" request with mode "0". The next-stage button
 * posts the same request with mode "1", but only if the ad listener has set adWatched. A server
 * reply with status 1 updates the stored balance and stage counters, and the activity then opens
 * Stage61 or Main_Menu.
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
import com.drasadex.puzzleplay.view6.Stage_55Image;
import com.drasadex.puzzleplay.view6.JigsawListener2;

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
 * Activity for stage 55. Its fields hold preference values read once in onCreate and are shared
 * with the anonymous listener and task callbacks below.
 */
public class Stage55 extends Activity {
	
    private Stage_55Image jigsawView;  
    private TextView levelText,stepText,timeText,earnedText;
    ImageView dialogButton;
    private ImageView menuButton,resetButton,nextStageButton; 
    /**
     * A value of "0" selects the 10-coin message in the solved dialog; any other value, including
     * an empty one, selects the 5-coin message.
     */
    String stagePay;
    /**
     * Each value defaults to an empty string when its key is absent. adWatched starts null and is
     * set only by the next-stage ad listener.
     */
    String openedApp,userId,signupAmount,adWatched,bottomAdId,fullscreenAdId;
  /**
   * A new task is built on every press because an AsyncTask instance can be executed only once.
   */
  AsyncTask<String, String, String> clearTask;    
    /**
     * Both request tasks share this field: each creates the dialog in onPreExecute and dismisses
     * it in onPostExecute.
     */
    private ProgressDialog progressDialog;
	private SharedPreferences prefs; 
	/**
	 * Replaced on every ad-triggering press. showInterstitial reads this field, so it always acts
	 * on the most recently created ad.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the banner and for both interstitial loads.
	 */
	AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage55_screen);
        
		// All keys live in one preferences file, which the request callbacks reopen for writing,
		// so later stages read the updated values.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		
		openedApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");	
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");	
		stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");	 
		
     jigsawView = (Stage_55Image) findViewById(R.id.jigsawLayout);
     levelText= (TextView)findViewById(R.id.level);
     stepText= (TextView)findViewById(R.id.step);
     timeText= (TextView)findViewById(R.id.time);
     earnedText= (TextView)findViewById(R.id.earned);
     dialogButton = (ImageView) findViewById(R.id.menu);  
     
     // The stored amount is shown once. When a request succeeds, the new amount goes to
     // preferences and the activity finishes without redisplaying it.
     earnedText.setText(signupAmount); 
     // The stage number is fixed here and is also sent as the "stage" parameter in both requests.
     levelText.setText("55"); 

 	//--------Bottom Ad Code------start--------	
 	View mAdMobView = findViewById(R.id.adMobView);   
 	// The banner is created in code, its unit id comes from the stored AD_ID_BOTTOM value, and it
 	// is added to the RelativeLayout placeholder.
 	AdView adView = new AdView(this);
     adView.setAdSize(AdSize.g);
     adView.setAdUnitId(bottomAdId);
     ((RelativeLayout)mAdMobView).addView(adView);
     adRequest = new AdRequest.Builder().build();
     adView.loadAd(adRequest);
 	//--------Bottom Ad Code------end--------  
     	
      dialogButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			// Opens DialogActivity on top without finishing this one, so onPause and onResume
			// pause and resume the puzzle around it.
			Intent i=new Intent(Stage55.this,DialogActivity.class);
			startActivity(i);  
				
			}
		});
         
     // The puzzle view reports to the activity only through this listener; each callback either
     // updates a text field or shows a dialog.
     jigsawView.setImageListener(new JigsawListener2() {
		
		@Override
		public void onTimeChanged(int time) {
			// The integer is shown exactly as received; its unit is set by the view.
			timeText.setText(""+time);
		}

		@Override
		public void onGameOver() { 
			
			//loaded Game Over Dialog...
			final Dialog dialog = new Dialog(Stage55.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
			dialog.setContentView(R.layout.gameover);
			// Back and outside touches cannot close this dialog, so its button, which also
			// restarts the game, is the only way out.
			dialog.setCanceledOnTouchOutside(false); 
			dialog.setCancelable(false);
			dialog.show();
			 Button btn = (Button)dialog.findViewById(R.id.btn); 	
			 btn.setOnClickListener(new View.OnClickListener() {
								
				@Override
				public void onClick(View arg0) {				
				dialog.dismiss();	
				// The restart happens after the dismiss, so the fresh game starts with the dialog
				// gone.
				jigsawView.restartGame();			
				}
			});
			 
			 // Stretches the dialog window to full width while keeping content height.
			 dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
			
		   
		}

		@Override
		public void onStepChanged(int step) { 
			stepText.setText(""+step);	
		}

		@Override
		public void onPuzzleSolved() {
			// Stage cleared dialog
			final Dialog dialog = new Dialog(Stage55.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
			dialog.setContentView(R.layout.cleargame);
			dialog.setCanceledOnTouchOutside(false); 
			dialog.setCancelable(false);
			dialog.show();
			final Button btn = (Button)dialog.findViewById(R.id.btn); 
			final Button btndummy = (Button)dialog.findViewById(R.id.btndummy);
			TextView coin_text = (TextView)dialog.findViewById(R.id.coin_text);
			
			// For example, a stored pay of "0" shows 10 coins, while "1" or an empty value shows
			// 5.
			if(stagePay.equals("0")){			
				coin_text.setText("Earned 10 Coins from this question.");
				}
			else{
				coin_text.setText("Earned 5 Coins from this question.");
			}
			
			// Runs for 10 s with 1 s ticks. The dummy button shows whole seconds left by integer
			// division (9500 ms shows as 9), and only onFinish swaps in the real button.
			new CountDownTimer(10000, 1000) { 
				
				public void onFinish() {
					btn.setVisibility(View.VISIBLE);
					btndummy.setVisibility(View.GONE);
				}
				public void onTick(long millisUntilFinished) {
					btndummy.setText("Wait for: "+millisUntilFinished/1000);
				}
			}.start();
			
			btn.setOnClickListener(new View.OnClickListener() {								
				@Override
				public void onClick(View arg0) {
					// Each press creates and loads a new interstitial with the shared request. The
					// listener then sends the clear request on both the success and the failure
					// path.
					interstitialAd = new InterstitialAd(Stage55.this);
					interstitialAd.setAdUnitId(fullscreenAdId);
					interstitialAd.loadAd(adRequest);
					interstitialAd.setAdListener(new AdListener()
					{
						@Override
						public void onAdFailedToLoad(int errorCode)
						{
							// A failed load jumps straight to the close handler, so the stage is
							// still reported to the server without an ad.
							onAdClosed();
						}
						
						@Override
						public void onAdLoaded()
						{
							// The ad is shown as soon as it has loaded; closing it leads to
							// onAdClosed below.
							showInterstitial();
						}
						
						@Override
				        public void b() {
				        }
						
						@Override
				        public void onAdClosed() {
							
							// The request starts only after the ad is closed (or has failed), so
							// it never overlaps the full-screen ad.
							clearTask = new AsyncTask<String, String, String>() {
								
								protected void onPreExecute() {
									super.onPreExecute();
									// A non-cancelable spinner blocks input until onPostExecute
									// dismisses it.
									progressDialog = new ProgressDialog(
											Stage55.this,
											R.style.StyledDialog);
									progressDialog
											.setIndeterminate(true);
									progressDialog
											.setIndeterminateDrawable(getResources()
													.getDrawable(
															R.drawable.progressbar));
									progressDialog
											.setCancelable(false);
									progressDialog.show();
								}
								@Override
								protected String doInBackground(String... params) { 
									URL url;
									String response = null;
									String forUrl = "https://www.stage-server.example/puzzle/";
									HttpURLConnection conn = null;
									try {
										url = new URL(forUrl);
										conn = (HttpURLConnection) url
												.openConnection();
										// Allows 15 s to connect and 10 s between reads; a timeout
										// raises an IOException, which the catch below handles.
										conn.setReadTimeout(10000);
										conn.setConnectTimeout(15000);
										conn.setRequestMethod("POST");
										conn.setDoInput(true);
										conn.setDoOutput(true);

										// The form body reads
										// action=clearstages&uid=<id>&mode=0&stage=55, with uid
										// percent-encoded by the builder. Mode "0" marks the
										// solved path, while the next-stage path sends "1".
										Uri.Builder builder = new Uri.Builder()
												.appendQueryParameter("action",	"clearstages")
												.appendQueryParameter("uid",userId)
												.appendQueryParameter("mode", "0")
												.appendQueryParameter("stage", "55");
										
										// The builder has no scheme or path, so the encoded query
										// is just the form body without a leading '?'.
										String query = builder.build()
												.getEncodedQuery();

										OutputStream os = conn
												.getOutputStream();
										BufferedWriter writer = new BufferedWriter(
												new OutputStreamWriter(os,
														"UTF-8"));
										writer.write(query);
										writer.flush();
										// Closing the writer closes the request stream and
										// completes the body before the response is read.
										writer.close();
										// getting response from server
										BufferedReader in = new BufferedReader(
												new InputStreamReader(conn
														.getInputStream()));
										StringBuilder sb = new StringBuilder();
										String line = null;

										// Each line is re-joined with '\n', so the whole body is
										// kept, trailing newline included, which JSONObject
										// accepts.
										while ((line = in.readLine()) != null) {
											sb.append(line).append("\n");
										}
										in.close();
										response = sb.toString();

										return response;
									} catch (IOException e) {
										// On any IOException the response stays null, and
										// onPostExecute reports that as a network error.
										e.printStackTrace();
									} finally {
										// Disconnects on every path, whether the call returned or
										// threw.
										if (conn != null) {
											conn.disconnect();
										}
									}

									return response;
								}

								@Override
								protected void onPostExecute(String result) {

									// Stops if the activity was destroyed while the request ran,
									// because the dialog and toasts below need a live activity.
									if (isDestroyed()) {
										return;
									}
									// stagetime stays null when the reply has no "stagetime" key,
									// and that null is what the non-cleared branch stores.
									String status, data, stagestatus, stagetime = null;
									
									try {
										// The spinner is dismissed before any early return, so it
										// never stays on screen.
										progressDialog.dismiss();
										if (result == null) {
											Toast.makeText(Stage55.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										
										// The reply must be a JSON object with "status", "data"
										// and "stagestatus"; if any is missing, a JSONException
										// leads to the error toast and the player stays on the
										// stage.
										JSONObject j = new JSONObject(result);
										status = j.getString("status");
										data = j.getString("data");
										stagestatus = j.getString("stagestatus");
										if (j.has("stagetime")) {
											stagetime = j.getString("stagetime");
										}

										if (j.getString("status") != null) {

											// Only status 1 updates preferences. Any other number
											// skips straight to Stage61 without storing anything.
											if (Integer.parseInt(status) == 1) {

												// "data" arrives as a string holding a second JSON
												// object, so it is parsed again here.
												JSONObject jj = new JSONObject(
														data);

												String clearstage = jj
														.getString("clearstage");
												String skipstage = jj
														.getString("skipstage");
												String total_coin = jj
														.getString("total_coin");
												String amount = jj
														.getString("amount");
												String pay = jj
														.getString("pay");
												
												// apply() updates the in-memory preferences at once,
												// so the next activity sees these values even before
												// the disk write ends.
												SharedPreferences.Editor editor = getSharedPreferences(
														"play2earn.SHARED_PREFS",
														MODE_PRIVATE).edit();
												
												editor.putString( "play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
												editor.putString( "play2earn.SHARED_PREFS.TOTAL_COIN",total_coin);
												editor.putString( "play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
												editor.putString( "play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
												editor.putString( "play2earn.SHARED_PREFS.STAGE_PAY",pay);
												editor.apply();

												// A stagestatus of 1 moves on to Stage61. Any other
												// value stores the remaining time and returns to the
												// menu.
												if (Integer.parseInt(stagestatus) == 1) {
													Intent i = new Intent(
															Stage55.this,
															Stage61.class);
													startActivity(i);
													// Closes the solved dialog before finishing, so its
													// window does not outlive the activity.
													dialog.dismiss();
													finish();
												} else {
													SharedPreferences.Editor editor1 = getSharedPreferences(
															"play2earn.SHARED_PREFS",
															MODE_PRIVATE).edit();
													
													// Stores the server's remaining time under REMTIME
													// for Main_Menu to use.
													editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
													editor1.apply();

													Intent i = new Intent(
															Stage55.this,
															Main_Menu.class);
													startActivity(i);
													dialog.dismiss();
													finish();
												}

											} else {
												Intent i = new Intent(
														Stage55.this,
														Stage61.class);
												startActivity(i);
												dialog.dismiss();
												finish();
											}

										}

									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Stage55.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
									}
								}

							};
							clearTask.execute();
														
				        }
				        
				        @Override
				        public void d() {
				          
				        }
				    });
					
				}
			});
			 
			 dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
			
		} }); 
    
     menuButton=(ImageView)findViewById(R.id.menuButton);
     menuButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {			
			Intent i=new Intent(Stage55.this,Main_Menu.class);
			startActivity(i);
			finish();
		}
	});
     
     resetButton=(ImageView)findViewById(R.id.resetButton);
     resetButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			jigsawView.resetPuzzle();

			}
	});
     
     nextStageButton=(ImageView)findViewById(R.id.nextstage);
     nextStageButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Same ad-then-request pattern as the solved dialog, but here the request is sent only
			// if the listener marked the ad as watched.
			interstitialAd = new InterstitialAd(Stage55.this);
			interstitialAd.setAdUnitId(fullscreenAdId);
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded() {
					showInterstitial();
				}

				@Override
				public void b() {										
	            	// Either this callback or d() below sets the flag that onAdClosed checks
	            	// before sending the request.
	            	adWatched = "yes";
				}

				@Override
				public void d() {							
					adWatched = "yes";
				 }
				
				@Override
		         public void onAdClosed() {
					// If neither callback fired, closing the ad sends nothing and the player stays
					// on this stage.
					if(adWatched.equals("yes")){
						
						clearTask = new AsyncTask<String, String, String>() {
							
							protected void onPreExecute() {
								super.onPreExecute();
								progressDialog = new ProgressDialog(
										Stage55.this,
										R.style.StyledDialog);
								progressDialog
										.setIndeterminate(true);
								progressDialog
										.setIndeterminateDrawable(getResources()
												.getDrawable(
														R.drawable.progressbar));
								progressDialog
										.setCancelable(false);
								progressDialog.show();
							}
							@Override
							protected String doInBackground(String... params) { 
								URL url;
								String response = null;
								String forUrl = "https://www.stage-server.example/puzzle/";
								HttpURLConnection conn = null;
								try {
									url = new URL(forUrl);
									conn = (HttpURLConnection) url
											.openConnection();
									conn.setReadTimeout(10000);
									conn.setConnectTimeout(15000);
									conn.setRequestMethod("POST");
									conn.setDoInput(true);
									conn.setDoOutput(true);

									Uri.Builder builder = new Uri.Builder()
											.appendQueryParameter("action",	"clearstages")
											.appendQueryParameter("uid",userId)
											.appendQueryParameter("mode", "1")
											.appendQueryParameter("stage", "55");
									
									String query = builder.build()
											.getEncodedQuery();

									OutputStream os = conn
											.getOutputStream();
									BufferedWriter writer = new BufferedWriter(
											new OutputStreamWriter(os,
													"UTF-8"));
									writer.write(query);
									writer.flush();
									writer.close();
									// getting response from server
									BufferedReader in = new BufferedReader(
											new InputStreamReader(conn
													.getInputStream()));
									StringBuilder sb = new StringBuilder();
									String line = null;

									while ((line = in.readLine()) != null) {
										sb.append(line).append("\n");
									}
									in.close();
									response = sb.toString();

									return response;
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									if (conn != null) {
										conn.disconnect();
									}
								}

								return response;
							}

							@Override
							protected void onPostExecute(String result) {

								if (isDestroyed()) {
									return;
								}
								String status, data, stagestatus, stagetime = null;
								
								try {
									progressDialog.dismiss();
									if (result == null) {
										Toast.makeText(Stage55.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
										return;
									}
									
									JSONObject j = new JSONObject(result);
									status = j.getString("status");
									data = j.getString("data");
									stagestatus = j.getString("stagestatus");
									if (j.has("stagetime")) {
										stagetime = j.getString("stagetime");
									}

									if (j.getString("status") != null) {

										if (Integer.parseInt(status) == 1) {

											JSONObject jj = new JSONObject(
													data);

											String clearstage = jj
													.getString("clearstage");
											String skipstage = jj
													.getString("skipstage");
                                            // The value is discarded, but the read still requires
                                            // the key: a reply without "total_coin" throws and
                                            // ends in the error toast.
                                            jj.getString("total_coin");
											String amount = jj
													.getString("amount");
											String pay = jj
													.getString("pay");
											
											SharedPreferences.Editor editor = getSharedPreferences(
													"play2earn.SHARED_PREFS",
													MODE_PRIVATE).edit();
											
											editor.putString( "play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
											editor.putString( "play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
											editor.putString( "play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
											editor.putString( "play2earn.SHARED_PREFS.STAGE_PAY",pay);
											editor.apply();

											// This path opened no dialog, so the activity only
											// starts the next screen and finishes.
											if (Integer.parseInt(stagestatus) == 1) {
												Intent i = new Intent(
														Stage55.this,
														Stage61.class);
												startActivity(i);
												finish();
											} else {
												SharedPreferences.Editor editor1 = getSharedPreferences(
														"play2earn.SHARED_PREFS",
														MODE_PRIVATE).edit();
												
												editor1.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
												editor1.apply();

												Intent i = new Intent(
														Stage55.this,
														Main_Menu.class);
												startActivity(i);
												finish();
											}

										} else {
											Intent i = new Intent(
													Stage55.this,
													Stage61.class);
											startActivity(i);
											finish();
										}

									}

								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(Stage55.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
								}
							}

						};
						clearTask.execute();
					}
										
		        }
		    });
			}
	});
     
	// An empty OPEN_APP marks the first launch. The flag is saved as "yes" before the intro is
	// shown, so later creations skip the intro.
	if(openedApp.equals("")){		
		SharedPreferences.Editor editor = getSharedPreferences(
				"play2earn.SHARED_PREFS",
				MODE_PRIVATE).edit();		
		editor.putString( "play2earn.SHARED_PREFS.OPEN_APP","yes");
		editor.apply();
		
		// First launch: intro dialog
		final Dialog introDialog = new Dialog(this);
		introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		introDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		introDialog.setContentView(R.layout.intro);  
		introDialog.setCanceledOnTouchOutside(false); 
		// The intro cannot be cancelled; only its own button closes it.
		introDialog.setCancelable(false); 
		introDialog.show();
		 ImageView introbtn = (ImageView)introDialog.findViewById(R.id.btn); 	
		 introbtn.setOnClickListener(new View.OnClickListener() {
							
			@Override
			public void onClick(View arg0) {				
				introDialog.dismiss();		
			}
		});
		 
		 // Unlike the other dialogs, the intro fills the screen in both directions.
		 introDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);	
	}
		  
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }  
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the puzzle view whenever the activity leaves the foreground, including while
        // DialogActivity is on top.
        jigsawView.pause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the puzzle view to match the pause in onPause.
        jigsawView.resume();
    }
    
    /**
     * Shows the ad only if it has finished loading; both callers call it from onAdLoaded.
     */
    private void showInterstitial() { 
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
