/*
 * Runs puzzle stage 27. It reads the player id, coin amount, stage pay flag and ad unit ids from
 * shared preferences, and shows a bottom banner ad. It wires the Stage_27Image view's step, time,
 * game-over and solved callbacks to the text views and dialogs. Solving the puzzle, or pressing
 * the next-stage button, loads an interstitial ad; after it closes, a background task posts a
 * clearstages request for stage 27, with mode 0 for a solved puzzle and mode 1 for the next-stage
 * button. The reply is written back to the same preferences file and decides whether Stage28 or
 * Main_Menu opens, after which this activity finishes.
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
import com.drasadex.puzzleplay.view3.Stage_27Image;
import com.drasadex.puzzleplay.view3.StageImageListener;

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

public class Stage27 extends Activity {
	
	/**
	 * Handle on the play2earn.SHARED_PREFS file, read only in onCreate; the reply handlers open
	 * their own editors on the same file.
	 */
	private SharedPreferences prefs;
	
	/**
	 * Copied from preferences once in onCreate and not reloaded after a reply updates the stored
	 * copies. adWatched is set only by the b and d overrides of the next-stage ad listener and
	 * compared to "yes" when that ad closes.
	 */
	String adWatched, userId, bottomAdId, fullscreenAdId, signupAmount, openApp, stagePay;
	
	/**
	 * Used by both reply paths: created in onPreExecute and dismissed in handleClearResponse, and
	 * each new task overwrites it with its own dialog.
	 */
	private ProgressDialog progressDialog;
	
	private Stage_27Image jigsaw;
	
	private TextView levelText;
	private TextView stepText;
    private TextView timeText;
    private TextView earnedText;
    
    private ImageView menuButton;
	private ImageView resetButton;
	private ImageView nextStageButton;
	ImageView menuView;

	/**
	 * Rebuilt on each solved-dialog or next-stage press, so showInterstitial reads whichever
	 * instance was assigned last.
	 */
	InterstitialAd interstitialAd;
	
	/**
	 * Built once in onCreate and reused for the banner and every interstitial load.
	 */
	AdRequest adRequest;
	
	/**
	 * Holds the most recent clearstages task; each ad close that starts a request replaces it.
	 */
	AsyncTask<String, String, String> clearTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage27_screen);
		
		// Every key below falls back to an empty string, so later equals checks on these fields
		// see "" rather than null when a key is missing.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		
		openApp		 	= 	prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId			= 	prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount 	= 	prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId		= 	prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId  = 	prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		stagePay		= 	prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
		
		jigsaw = (Stage_27Image) findViewById(R.id.jigsawLayout);
		
		levelText   = (TextView)findViewById(R.id.level);
		stepText   	= (TextView)findViewById(R.id.step);
    	timeText 	= (TextView)findViewById(R.id.time);
    	earnedText 	= (TextView)findViewById(R.id.earned);
    	
    	menuView 	= (ImageView) findViewById(R.id.menu);
    	
    	// The earned counter starts from the stored SIGNUP_AMOUNT text, and the level label is
    	// fixed at 27 for this stage.
    	earnedText.setText(signupAmount);
    	levelText.setText("27");
		
    	RelativeLayout adMobView = (RelativeLayout) findViewById(R.id.adMobView);

	   	// The banner is created in code, given the stored bottom ad unit id, and added to the
	   	// adMobView container before loading.
	   	AdView adView = new AdView(this);
	   	adView.setAdSize(AdSize.g);
	   	adView.setAdUnitId(bottomAdId);
	   	adMobView.addView(adView);

	   	adRequest = new AdRequest.Builder().build();
	   	adView.loadAd(adRequest);
        
    	// Opens DialogActivity over this stage without finishing it, so the puzzle stays
    	// underneath.
    	menuView.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View view) {
    			Intent intent = new Intent(Stage27.this, DialogActivity.class);
    			startActivity(intent);
    		}
    	});
		
		// Callbacks from the puzzle view drive all in-game UI: counters on each step and time
		// change, a game-over dialog, and the solved flow that leads to the server request.
		jigsaw.setImageListener(new StageImageListener() {
			
			@Override
			public void onStepChanged(int step) {
				
				// The int becomes text by string concatenation, so a step of 12 shows as "12".
				stepText.setText(""+step);
			}
			
			@Override
			public void onTimeChanged(int time) {
				
				timeText.setText(""+time);
			}
			
			@Override
			public void onGameOver() {
				
				// Untitled dialog that cannot be cancelled by back or outside touch; its button is
				// the only way out, dismissing it and calling jigsaw.restart().
				final Dialog overDialog = new Dialog(Stage27.this);
			    overDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    overDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			    overDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			    overDialog.setContentView(R.layout.gameover);
			    overDialog.setCanceledOnTouchOutside(false );
			    overDialog.setCancelable(false);
			    overDialog.show();
			    
			    Button button = (Button) overDialog.findViewById(R.id.btn);
			    
			    button.setOnClickListener(new OnClickListener() {
			    	
			    	public void onClick(View v) {
			    		overDialog.dismiss();			    		
			    		jigsaw.restart();
			    	}
			    });
			    
			    // Width is set after show() so the dialog spans the screen width and wraps its
			    // content height.
			    overDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			}
			
			@Override
			public void onPuzzleSolved() {
				
					// The clear dialog stays open through the ad and the request; it is dismissed
					// only where a reply leads to another activity.
					final Dialog  clearDialog = new Dialog(Stage27.this);
					clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					clearDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					clearDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					clearDialog.setContentView(R.layout.cleargame);
					clearDialog.setCanceledOnTouchOutside(false );
					clearDialog.setCancelable(false);
					clearDialog.show();
					
					TextView mText = (TextView) clearDialog.findViewById(R.id.coin_text);
					
					// stagePay is text from preferences: exactly "0" shows the 10-coin message,
					// and any other value, including "" when the key is missing, shows the 5-coin
					// message.
					if(stagePay.equals("0")){
						mText.setText("Earned 10 Coins from this question.");
					}else{
						mText.setText("Earned 5 Coins from this question.");
					}

					final Button button = (Button) clearDialog.findViewById(R.id.btn);
					final Button dummyButton = (Button) clearDialog.findViewById(R.id.btndummy);
					
					// Ten-second countdown ticking every second. The dummy button shows whole
					// seconds left by integer division, e.g. 5400 ms left gives "Wait for: 5", and
					// onFinish makes the real button visible and removes the dummy.
					new CountDownTimer(10000, 1000) {

						public void onTick(long millisUntilFinished) {
				        	 
				        	 dummyButton.setText("Wait for: " + millisUntilFinished / 1000);
				         }

				         public void onFinish() {
				             
				        	 button.setVisibility(View.VISIBLE);
							 dummyButton.setVisibility(View.GONE);
				         }
				      }.start();

				    button.setOnClickListener(new View.OnClickListener() {
				    		@Override
							public void onClick(View view) {
			    						    		
			    			// Each press makes a new interstitial with the fullscreen unit id and
			    			// reuses the shared adRequest.
			    			interstitialAd = new InterstitialAd(Stage27.this);
				    		   interstitialAd.setAdUnitId(fullscreenAdId);
				    		   interstitialAd.loadAd(adRequest);

				    		   interstitialAd.setAdListener(new AdListener(){
				    		   
				    			   @Override
				    			   public void onAdFailedToLoad(int errorCode) {
				    			   	// A failed load is routed to onAdClosed, so the clearstages
				    			   	// request still runs when no ad can be loaded.
				    			   	onAdClosed();
				    			   }

				    			   @Override
								public void onAdLoaded() {
				    				   // Showing waits for the load callback, and showInterstitial
				    				   // also checks isLoaded before calling show().
				    				   showInterstitial();
				    			   }
				    			   
				    			   @Override
								public void onAdClosed() {
				    				   
				    				   // The network call runs in doInBackground off the main
				    				   // thread, while onPreExecute and onPostExecute run on the
				    				   // main thread, which is why the progress dialog and all UI
				    				   // changes sit in those two.
				    				   clearTask = new AsyncTask<String, String, String>() {
				    					   
				    						  @Override
											protected void onPreExecute() {
												  super.onPreExecute();
				    									    									    
				    							  // Non-cancelable spinner that blocks input until
				    							  // handleClearResponse dismisses it.
				    							  progressDialog = new ProgressDialog(Stage27.this, R.style.StyledDialog);
				    								
				    							  progressDialog.setIndeterminate(true);
				    							  progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
				    								
				    							  progressDialog.setCancelable(false);
				    							  progressDialog.show();				    														    															    
											}
				    														
											@Override
											protected String doInBackground(String... param) {
												  
				    							// execute() is called with no arguments, so param is
				    							// empty here.
				    							String result = requestClearStage(param);

				    							return result;
											}
				    														
											@Override
											protected void onPostExecute(String result) {
												  
												  handleClearResponse(result);
											}
				    														
											protected String requestClearStage(String... urls){
				    														    	
												HttpURLConnection connection = null;
												try {
				    							 														
												// POST connection with a 10 s read timeout and a 15
												// s connect timeout.
												URL url = new URL("https://api.gameserver.example/puzzle/");
				    															
												connection = (HttpURLConnection) url.openConnection();

												connection.setReadTimeout(10000);
												connection.setConnectTimeout(15000);				    												
												connection.setRequestMethod("POST");
												connection.setDoInput(true);
												connection.setDoOutput(true);
												
												// Uri.Builder URL-encodes each value, such as
												// userId, so the body reads e.g.
												// action=clearstages&uid=<id>&mode=0&stage=27, with
												// mode 0 marking this solved-dialog path.
												Uri.Builder builder = new Uri.Builder()
												
												.appendQueryParameter("action", "clearstages")
												.appendQueryParameter("uid", userId)
												.appendQueryParameter("mode", "0")
												.appendQueryParameter("stage", "27");				    														    			    													    												
												
												String query = builder.build().getEncodedQuery();

												// The body must be written and flushed before
												// getInputStream, which sends the request and waits
												// for the reply.
												OutputStream os = connection.getOutputStream();
												BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

												writer.write(query);
												writer.flush();
												writer.close();
													
												BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

												StringBuilder sb = new StringBuilder();
												
												String line = null;
												  
											    // Each line gets a newline appended, so the returned
											    // text ends with one; JSONObject parsing skips that
											    // trailing whitespace.
											    while ((line = reader.readLine()) != null)
											    {												    		
											    	sb.append(line).append("\n");
											    }
											    reader.close();
										 													
												return sb.toString();
												}
												catch (IOException e)
												{
													// Any IOException, including timeouts and error
													// responses that make getInputStream throw, ends in
													// a null return after the finally block disconnects.
													e.printStackTrace();
												}
												finally
												{
													if (connection != null) {
														connection.disconnect();
													}
												}
												return null;
											}
				    														
											protected void handleClearResponse(String result){
													
											   // If the activity was destroyed while the request
											   // ran, the reply is dropped before any dialog is
											   // touched or activity started.
											   if (isDestroyed()) {
											   	return;
											   }
											   try{
						
												   progressDialog.dismiss();
												   // A null result means the request failed. The user
												   // sees a toast and the clear dialog stays open, so
												   // its button can be pressed again.
												   if (result == null) {
												   	Toast.makeText(Stage27.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
												   	return;
												   }
					
												   // status, data and stagestatus are required keys; a
												   // missing one throws JSONException and lands in the
												   // catch below. stagetime is optional and stays null
												   // when absent.
												   JSONObject jsonObj 		= new JSONObject(result);
					
												   String success 			= jsonObj.getString("status");
												   String data 				= jsonObj.getString("data");
												   String stagestatus 		= jsonObj.getString("stagestatus");
												   String stagetime			= null;
												   
												   if(jsonObj.has("stagetime")){
													   
													   stagetime = jsonObj.getString("stagetime");
												   }

												   if(jsonObj.getString("status") != null){
													   
														// When status is 1, the nested data object carries
														// the new coin and stage values.
														if (Integer.parseInt(success) == 1) {
														  
															JSONObject jsonObj1 = new JSONObject(data);
				
															// These locals shadow the fields of the same names,
															// so only the stored preferences change, not the
															// values this activity holds.
															String signupAmount = jsonObj1.getString("amount");
															String totalCoin 	= jsonObj1.getString("total_coin");
															String clearStage 	= jsonObj1.getString("clearstage");
															String skipStage 	= jsonObj1.getString("skipstage");
															String stagePay 	= jsonObj1.getString("pay");
															
															// All five values go through one editor and are
															// saved asynchronously by apply().
															SharedPreferences.Editor prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
															
															prefs1.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",signupAmount);
															prefs1.putString("play2earn.SHARED_PREFS.TOTAL_COIN",totalCoin);
															prefs1.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearStage);
															prefs1.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipStage);
															prefs1.putString("play2earn.SHARED_PREFS.STAGE_PAY",stagePay);

															prefs1.apply();
					
															// stagestatus 1 moves on to Stage28; any other value
															// stores stagetime as REMTIME and returns to
															// Main_Menu. Both branches dismiss the dialog before
															// finish().
															if(Integer.parseInt(stagestatus) == 1){
														    	
														    	Intent intent = new Intent(Stage27.this, Stage28.class);
												    			startActivity(intent);
												    			clearDialog.dismiss();
												    			finish();
														    }else{
														    	
														    	// stagetime is still null here when the reply had no
														    	// stagetime key.
														    	SharedPreferences.Editor prefs2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
										        	    		
										        	    		prefs2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
										        	    		
										        	    		prefs2.apply();
										        	    		
										        	    		Intent intent = new Intent(Stage27.this, Main_Menu.class);
												    			startActivity(intent);
												    			clearDialog.dismiss();
												    			finish();
														    }
					
														}else{
														    	
															// A status other than 1 still opens Stage28, without
															// updating any stored values.
															Intent intent = new Intent(Stage27.this, Stage28.class);
											    			startActivity(intent);
											    			clearDialog.dismiss();
											    			finish();
														}
												   }
											   } catch (JSONException e) {
													e.printStackTrace();
													// Malformed or incomplete JSON leaves the clear
													// dialog open and shows a toast.
													Toast.makeText(Stage27.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
											   }
										   }
				    					   };
				    								
				    					   clearTask.execute();
				    			   }

				    			   @Override
								public void b() {}
					
				    			   @Override
								public void d() {}
					    		});
			    		}
			    	});

				 // Sizing is applied last, after the dialog is already showing.
				 clearDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			}
		});		
		
		// Leaves the stage for Main_Menu and finishes this activity.
		menuButton = (ImageView) findViewById(R.id.menuButton);
		
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Stage27.this, Main_Menu.class);
		    	startActivity(intent);
		    	finish();
				
			}
		});
		
		resetButton = (ImageView) findViewById(R.id.resetButton);
		
		resetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The reset icon calls reset(), while the game-over dialog calls restart().
				jigsaw.reset();
				
			}
		});
		
		nextStageButton = (ImageView) findViewById(R.id.nextstage);
		
		nextStageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
								
				// Same ad pattern as the solved dialog, but the request starts only if adWatched
				// is "yes" when the ad closes.
				interstitialAd = new InterstitialAd(Stage27.this);
	    		   interstitialAd.setAdUnitId(fullscreenAdId);
	    		   interstitialAd.loadAd(adRequest);

	    		   interstitialAd.setAdListener(new AdListener(){
	    		   
	    			   @Override
					public void onAdLoaded() {
	    				   showInterstitial();
	    			   }

					@Override
					public void b() {
						
						// Both b and d mark the ad as watched; either one firing before onAdClosed
						// enables the mode-1 request.
						adWatched = "yes";
					}
		
					@Override
					public void d() {
						
						adWatched = "yes";
					}
	    			   
	    			   @Override
					public void onAdClosed() {
	    				   
	    				   // Only after b or d has set adWatched to "yes" does closing the ad
	    				   // start the request.
	    				   if(adWatched.equals("yes")){
	    				   
		    				   clearTask = new AsyncTask<String, String, String>() {
		    					   
		    						  @Override
									protected void onPreExecute() {
										  super.onPreExecute();
		    									    									    
		    							  progressDialog = new ProgressDialog(Stage27.this, R.style.StyledDialog);
		    								
		    							  progressDialog.setIndeterminate(true);
		    							  progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
		    								
		    							  progressDialog.setCancelable(false);
		    							  progressDialog.show();				    														    															    
									}
		    														
									@Override
									protected String doInBackground(String... param) {
										  
		    							String result = requestClearStage(param);

		    							return result;
									}
		    														
									@Override
									protected void onPostExecute(String result) {
										  
										  handleClearResponse(result);
									}
		    														
									protected String requestClearStage(String... urls){
		    														    	
										HttpURLConnection connection = null;
										try {
		    							 														
										  URL url = new URL("https://api.gameserver.example/puzzle/");
		    															
										  connection = (HttpURLConnection) url.openConnection();

										  connection.setReadTimeout(10000);
									      connection.setConnectTimeout(15000);				    												
									      connection.setRequestMethod("POST");
									      connection.setDoInput(true);
									      connection.setDoOutput(true);
										
										  // Same body as the solved path except for mode, e.g.
										  // action=clearstages&uid=<id>&mode=1&stage=27.
										  Uri.Builder builder = new Uri.Builder()
										
										  .appendQueryParameter("action", "clearstages")
										  .appendQueryParameter("uid", userId)
										  .appendQueryParameter("mode", "1")
										  .appendQueryParameter("stage", "27");				    														    			    													    												
										
										  String query = builder.build().getEncodedQuery();

										  OutputStream os = connection.getOutputStream();
										  BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

										  writer.write(query);
										  writer.flush();
										  writer.close();
											
										  BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

										  StringBuilder sb = new StringBuilder();
										
										  String line = null;
										  
										  while ((line = reader.readLine()) != null)
										  {												    		
											sb.append(line).append("\n");
										  }
										  reader.close();
								 													
										  return sb.toString();
										}
										catch (IOException e)
										{
											e.printStackTrace();
										}
										finally
										{
											if (connection != null) {
												connection.disconnect();
											}
										}
										return null;
									}
		    														
									protected void handleClearResponse(String result){
											
									   if (isDestroyed()) {
									   	return;
									   }
									   try{
			
										   progressDialog.dismiss();
										   if (result == null) {
										   	Toast.makeText(Stage27.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
										   	return;
										   }
			
										   JSONObject jsonObj 		= new JSONObject(result);
			
										   String success 			= jsonObj.getString("status");
										   String data 				= jsonObj.getString("data");
										   String stagestatus 		= jsonObj.getString("stagestatus");
										   String stagetime			= null;
										   
										   if(jsonObj.has("stagetime")){
											   
											   stagetime = jsonObj.getString("stagetime");
										   }

										   if(jsonObj.getString("status") != null){
											   
											  if (Integer.parseInt(success) == 1) {
												  
												  JSONObject jsonObj1 = new JSONObject(data);
			
												  String signupAmount = jsonObj1.getString("amount");
												  String totalCoin 	= jsonObj1.getString("total_coin");
												  String clearStage = jsonObj1.getString("clearstage");
												  String skipStage 	= jsonObj1.getString("skipstage");
												  String stagePay 	= jsonObj1.getString("pay");
												
												  // Unlike the solved path, TOTAL_COIN is not written
												  // here; only amount, skip, pay and clear values are
												  // stored.
												  SharedPreferences.Editor prefs1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
												
												  prefs1.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",signupAmount);
												  prefs1.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipStage);
												  prefs1.putString("play2earn.SHARED_PREFS.STAGE_PAY",stagePay);
												  prefs1.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearStage);

												  prefs1.apply();
			
												 // Same routing as the solved path, but there is no
												 // clear dialog to dismiss on this path.
												 if(Integer.parseInt(stagestatus) == 1){
											    	
											    	Intent intent = new Intent(Stage27.this, Stage28.class);
									    			startActivity(intent);
									    			finish();
											    }else{
											    	
											    	SharedPreferences.Editor prefs2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
							        	    		
							        	    		prefs2.putString("play2earn.SHARED_PREFS.REMTIME", stagetime);
							        	    		
							        	    		prefs2.apply();
							        	    		
							        	    		Intent intent = new Intent(Stage27.this, Main_Menu.class);
									    			startActivity(intent);
									    			finish();
											    }
			
											 }else{
											    	
												// A status other than 1 also continues to Stage28
												// without storing anything.
												Intent intent = new Intent(Stage27.this, Stage28.class);
								    			startActivity(intent);
								    			finish();
											}
										}
									} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(Stage27.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
									}
								}
		    					};
		    								
		    					clearTask.execute();
	    				   }	
	    			   }
		    	});
			}
		});
		
		// First-run intro, shown only while OPEN_APP is empty or missing. The flag is saved as
		// "yes" before the dialog appears, so later creations of this stage skip it even if the
		// dialog is never closed.
		if(openApp.equals("")){
			
			SharedPreferences.Editor inprefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
    		
			inprefs.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");

			inprefs.apply();
			
			final Dialog introDialog = new Dialog(Stage27.this);
		    introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    introDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		    introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		    introDialog.setContentView(R.layout.intro);
		    introDialog.setCanceledOnTouchOutside(false );
		    introDialog.setCancelable(false);
		    introDialog.show();
		    
		    ImageView btn1 = (ImageView) introDialog.findViewById(R.id.btn);
		    
		    btn1.setOnClickListener(new OnClickListener() {
		    	
		    	@Override
				public void onClick(View v) {
		    		
		    		introDialog.dismiss();
		    	}
		    });
		    
		    // Unlike the other dialogs, the intro fills the whole screen in both directions.
		    introDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates menu_main; onOptionsItemSelected consumes the settings item without doing
		// anything else.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// action_settings returns true with no action, and other items fall through to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity pause to the puzzle view; onResume forwards the matching resume.
        jigsaw.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jigsaw.resume();
    }
    
	private void showInterstitial() {
		   
		   // When the ad is not yet loaded, nothing is shown from here.
		   if (interstitialAd.isLoaded()) {
			   interstitialAd.show();
		   }
	 }
}
