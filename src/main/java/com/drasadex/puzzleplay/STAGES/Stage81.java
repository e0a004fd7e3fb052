/*
 * Runs puzzle stage 81. onCreate reads user, ad and pay settings from the play2earn.SHARED_PREFS
 * file, places a banner ad, and wires the Stage_81Image jigsaw view to this activity through
 * ImageListener callbacks. When the puzzle is cleared, a dialog counts down ten seconds and then
 * loads an interstitial; once that ad closes or fails to load, a background task POSTs a
 * "clearstages" request with mode 0. The next-stage button runs the same request with mode 1, but
 * only when the listener has set adWatched to "yes". Each reply is parsed as JSON, its coin values
 * are written back to the same preferences, and the activity moves to Stage82 or Main_Menu and
 * finishes.
 */
package com.drasadex.puzzleplay.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.drasadex.puzzleplay.view9.Stage_81Image;
import com.drasadex.puzzleplay.view9.ImageListener;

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

public class Stage81 extends Activity{

	/**
	 * Header counters. Level is fixed at "81", earned shows the stored amount, and step and time
	 * are filled only by the jigsaw view's setStep and setTime callbacks.
	 */
	private TextView levelText,stepText,timeText,earnedText;
	private ImageView menuButton,resetButton,nextStageButton;
    /**
     * Custom puzzle view. It reports clear, game over, step and time changes through the
     * ImageListener set in onCreate, and it is paused, resumed, reset and restarted from here.
     */
    private Stage_81Image jigsawView;
	/**
	 * Replaced with a new instance on each clear-dialog or next-stage press. showInterstitial
	 * reads this field, so it always acts on the latest ad.
	 */
	InterstitialAd interstitialAd;
	AdRequest adRequest;
	/**
	 * All but adWatched are loaded in onCreate with "" as the default, so a missing key gives an
	 * empty string rather than null. adWatched starts unset and is assigned only inside the
	 * next-stage ad listener.
	 */
	String openedApp,userId,signupAmount,bottomAdId,fullscreenAdId,stagePay,adWatched;
	ImageView menuIcon;
	/**
	 * Shared by both request paths. It is created and shown in onPreExecute and dismissed at the
	 * start of handleResult once the activity is still alive.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds whichever request task was started last. Each ad close builds and executes a fresh
	 * AsyncTask, because one task instance can run only once.
	 */
	AsyncTask<String, String, String> clearStageTask;
	private SharedPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage81_screen);
		// Private preferences file. It is read here and edited again after a successful server
		// reply and on first launch.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS",Context.MODE_PRIVATE);
		// Empty means the intro dialog has not been shown yet. The check at the end of onCreate
		// writes "yes" here.
		openedApp=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId=prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		// Compared with "0" in the clear dialog to pick between the 10-coin and the 5-coin
		// message. It is not refreshed during this activity even after the reply stores a new pay
		// value.
		stagePay=prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
		
		jigsawView=(Stage_81Image)findViewById(R.id.jigsawLayout);
		levelText=(TextView)findViewById(R.id.level);
		stepText=(TextView)findViewById(R.id.step);
		timeText=(TextView)findViewById(R.id.time);
		earnedText=(TextView)findViewById(R.id.earned);
		menuIcon=(ImageView)findViewById(R.id.menu);
		
		earnedText.setText(signupAmount);
		levelText.setText("81");
		
		//Add Banner Ad
		   View adViewLayout = (View) findViewById(R.id.adMobView);
			// The banner is built in code and added to the adMobView container, which this code
			// casts to RelativeLayout. The built AdRequest is kept in a field so both interstitial
			// loads reuse it.
			final AdView adView = new AdView(this);
	        adView.setAdSize(AdSize.g);
	        adView.setAdUnitId(bottomAdId);
	        ((RelativeLayout) adViewLayout).addView(adView);
	        adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	     // Menu icon opens DialogActivity
	        menuIcon.setOnClickListener(new View.OnClickListener() {
	   		 
	   			@Override
	   			public void onClick(View v) {

	   				// Opens DialogActivity on top without finishing this stage, unlike menuButton,
	   				// which leaves for Main_Menu.
	   				Intent in = new Intent(Stage81.this, DialogActivity.class);
	   				startActivity(in);		
	   			}							
	   		});	
		
		jigsawView.setImageListener(new ImageListener() {

			@Override
			public void onGameCleared() {
				// Clear dialog. Cancel and outside-touch are disabled, so the only way out is the
				// real button that appears after the countdown.
				final Dialog dialog = new Dialog(Stage81.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				 TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);
				 
				 // An exact string match decides the message. A stored pay of "0" shows 10 coins,
				 // and any other value, including an empty one, shows 5.
				 if (stagePay.equals("0")) {
					 coinText.setText("Earned 10 Coins from this question.");
					}
					else{
						
						coinText.setText("Earned 5 Coins from this question.");
					}
				 final Button btn = (Button) dialog.findViewById(R.id.btn);
				 final Button btnDummy = (Button) dialog.findViewById(R.id.btndummy);
				 // Ten-second countdown ticking every second. Integer division shows whole
				 // seconds, e.g. 7400 ms left shows "Wait for: 7". onFinish then hides the dummy
				 // button and reveals btn.
				 new CountDownTimer(10000, 1000) {
					   public void onTick(long millisUntilFinished) {
					       btnDummy.setText("Wait for: "+millisUntilFinished / 1000);
					   }

					   public void onFinish() {
					    btn.setVisibility(View.VISIBLE);
					    btnDummy.setVisibility(View.GONE);
					   }
					}.start();
				 
				 btn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The ad load is started here, and the stage report happens only from
							// the listener callbacks below.
							interstitialAd = new InterstitialAd(Stage81.this);
				            interstitialAd.setAdUnitId(fullscreenAdId);
				            interstitialAd.loadAd(adRequest);
			                interstitialAd.setAdListener(new AdListener() {
			                    // A failed load calls onAdClosed directly, so the clear is still
			                    // reported to the server when no ad can be shown.
			                    public void onAdFailedToLoad(int errorCode) {
			                    	onAdClosed();
			                    }
			                    public void onAdLoaded() {
			                    	showInterstitial();
			                    }
			                    // Left empty in this listener, so the clear path does not depend
			                    // on adWatched.
			                    public void b() {
			                    	
			                    }
			                    public void onAdClosed() {
			                    	// The only place in the clear path that starts the server
			                    	// request. It runs once the interstitial closes or fails to
			                    	// load.
			                    	clearStageTask = new AsyncTask<String, String, String>() {

			                              @Override
			                              protected String doInBackground(String... uri) {
			                            	  String output = null;
			                         		HttpURLConnection conn = null;
			                         		try {

			                         			// POST with a 15 s connect timeout and a 10 s read
			                         			// timeout. setDoOutput lets the form body be written
			                         			// before the reply is read.
			                         			URL url = new URL("https://www.stageserver.example/puzzle/");
			                         			conn = (HttpURLConnection) url.openConnection();
			                         			conn.setReadTimeout(10000);
			                         			conn.setConnectTimeout(15000);
			                         			conn.setRequestMethod("POST");
			                         			conn.setDoInput(true);
			                         			conn.setDoOutput(true);
			                         			// Form body built with Uri.Builder. getEncodedQuery
			                         			// percent-encodes the values, giving
			                         			// action=clearstages&uid=<userId>&mode=0&stage=81.
			                         			Uri.Builder builder = new Uri.Builder()
			                         			.appendQueryParameter("action", "clearstages")
			                         			.appendQueryParameter("uid", userId)
			                         			.appendQueryParameter("mode", "0")
			                         			.appendQueryParameter("stage", "81");
			                         							                         			
			                         			String query = builder.build().getEncodedQuery();

			                         		
			                         			OutputStream os = conn.getOutputStream();
			                         			BufferedWriter writer = new BufferedWriter(
			                         					new OutputStreamWriter(os, "UTF-8"));
			                         			writer.write(query);
			                         			writer.flush();
			                         			writer.close();
			                         		
			                         			// Reads the whole reply line by line and adds "\n"
			                         			// after each line, so a one-line JSON reply arrives
			                         			// with a trailing newline, which JSONObject ignores.
			                         			BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
				            				      
			    	                    	      StringBuilder sb = new StringBuilder();
			    	                    	      String line;
			    	                    	      while ((line = br.readLine()) != null) {
			    	                    	          sb.append(line).append("\n");
			    	                    	      }
			    	                    	      br.close();
			    	                    	    output=sb.toString();
			                    	       return output;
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
			                              	 
			                                	 // onPostExecute runs on the main thread, so
			                                	 // handleResult may touch dialogs, preferences and
			                                	 // activities.
			                                	 handleResult(result);
			                              }

			                              @Override
			                              protected void onPreExecute() {
			                                  super.onPreExecute();

			                                  // This styled progress dialog cannot be cancelled,
			                                  // so the screen stays blocked until handleResult
			                                  // dismisses it.
			                                  progressDialog = new ProgressDialog(Stage81.this,R.style.StyledDialog);
			    					          progressDialog.setIndeterminate(true);
			    					          progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
			    					          progressDialog.setCancelable(false);
			    					          progressDialog.show();
			                                  
			                              }
			                              protected void handleResult(String result){
				                                
				                                // If the activity was destroyed while the request
				                                // ran, the reply is ignored so no dialog, toast or
				                                // navigation is attempted on a dead window.
				                                if (isDestroyed()) {
				                                	return;
				                                }
				                                try {
				                                	
				                                	progressDialog.dismiss(); 
				                                	// No response when the request failed
				                                	if (result == null) {
				                                		Toast.makeText(Stage81.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
				                                		return;
				                                	}
												// The reply must contain the string fields status,
												// data and stagestatus, or getString throws
												// JSONException and the toast below is shown.
												// stagetime is optional and stays null if it is
												// absent.
												JSONObject jsonObject = new JSONObject(result);
				                                	String status = jsonObject.getString("status");
				    			                		String dataArray = jsonObject.getString("data");
				    			                		String stage_status = jsonObject.getString("stagestatus");
				    			                		String stage_time = null;
				    			                		if (jsonObject.has("stagetime")) {
				    			                		   stage_time = jsonObject.getString("stagetime");
				    			                		}
				    			                		
				    			                			
				    			                		if (jsonObject.getString("status") != null) {
					    			                		// Status 1 means data is itself JSON text, so it is
					    			                		// parsed a second time to read amount, total_coin,
					    			                		// clearstage, skipstage and pay.
					    			                		if (Integer.parseInt(status)==1) {
					    			                			JSONObject dataObj = new JSONObject(dataArray);
					    			                			
					    			                		        String amount = dataObj.getString("amount");
					    			                		        String total_coin = dataObj.getString("total_coin");
					    			                		        String clear_stage = dataObj.getString("clearstage");
					    			                		        String skip_stage = dataObj.getString("skipstage");
					    			                		        String pay = dataObj.getString("pay");

					    			                		        // All five values are written in one editor. apply()
					    			                		        // stores them asynchronously, so the write does not
					    			                		        // block the main thread before navigation.
					    			                		        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", 0).edit();
				    						    	        	    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount );
					    			                		        editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN",total_coin );
					    			                		        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clear_stage );
					    			                		        editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skip_stage );
					    			                		        editor.putString("play2earn.SHARED_PREFS.STAGE_PAY",pay );
					    				    	        	    editor.apply();
					    					    	        	   // A stagestatus of 1 continues to Stage82. Any other
					    					    	        	   // number saves stagetime as REMTIME, possibly null,
					    					    	        	   // and returns to Main_Menu instead.
					    					    	        	   if (Integer.parseInt(stage_status)==1) {
					    					    	        		  
					    					    	        		   Intent intent=new Intent(Stage81.this,Stage82.class);
						    							              	startActivity(intent);
						    							              	// The clear dialog is dismissed before finish(), so
						    							              	// its window is not left attached to a finishing
						    							              	// activity.
						    							              	dialog.dismiss();
						    							              	finish();
					    					    	        	   }
					    					    	        	   else{
						    					    	        		 SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", 0).edit();
						    	    	    			                 editor1.putString("play2earn.SHARED_PREFS.REMTIME",stage_time );
						    	    		    	        	         editor1.apply();
						    					    	        		 Intent intent=new Intent(Stage81.this,Main_Menu.class);
						    							              	 startActivity(intent);
						    							              	 dialog.dismiss();
						    							              	 finish();
												                     } 
					    					    	        	   
					    			                			
					    			                		}
					    			                		else{
					    			                			
					    			                			   // Any status other than 1 still moves on to Stage82
					    			                			   // but leaves every stored preference unchanged.
					    			                			   Intent intent=new Intent(Stage81.this,Stage82.class);
					    			                			    startActivity(intent);
					    						              	    dialog.dismiss();
					    						              	    finish();
					    			                			
					    			                		}
				    			                		}
				                                }
												
												  catch (JSONException e) {
													e.printStackTrace();
													Toast.makeText(Stage81.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
												}
			                              
			                              }
			                          };
			                      	clearStageTask.execute();
			                    }
			                    public void d() {
			                    	
			                    }
			                });
							   
						}
						  });
				// Set after show() so the dialog spans the full width and wraps its height.
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void showGameOver() {

				// Game-over dialog, also non-cancelable. Its button closes the dialog and calls
				// restart() on the jigsaw view.
				final Dialog dialog = new Dialog(Stage81.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				Button btn = (Button) dialog.findViewById(R.id.btn);
				
				btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						jigsawView.restart();
					}
				});
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void setStep(int step) {

				// Concatenating with "" turns the int into its decimal text, e.g. step 12 shows
				// "12".
				stepText.setText(""+step);
			}

			@Override
			public void setTime(int time) {

				 timeText.setText(""+time);
			}
			
		});
		
		// Leaves for Main_Menu and finishes this stage, so back navigation does not return here.
		menuButton=(ImageView)findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
	   		 
   			@Override
   			public void onClick(View v) {

   				Intent in = new Intent(Stage81.this, Main_Menu.class);
   				startActivity(in);
   				finish();					
   			}							
   		});
		
		resetButton=(ImageView)findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
	   		 
   			@Override
   			public void onClick(View v) {

   				// Delegates entirely to the jigsaw view's reset(). This activity's own counters
   				// change only through the setStep and setTime callbacks.
   				jigsawView.reset();					
   			}							
   		});
		nextStageButton=(ImageView)findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new View.OnClickListener() {
	   		 
   			@Override
   			public void onClick(View v) {

   				// Next-stage path. It loads a new interstitial with the same saved AdRequest, but
   				// this listener does not override onAdFailedToLoad, so a failed load starts no
   				// request.
   				interstitialAd = new InterstitialAd(Stage81.this);
	            interstitialAd.setAdUnitId(fullscreenAdId);
	            interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                    	showInterstitial();
                    }
                    public void b() {
                    	// b() marks the ad as watched. d() below does the same, and onAdClosed
                    	// checks this flag.
                    	adWatched="yes";
                    }
                    public void onAdClosed() {
                    	
                    	// The request is sent only when b() or d() has set adWatched to "yes"
                    	// before the ad closes.
                    	if (adWatched.equals("yes")) {
                    		
                    		clearStageTask = new AsyncTask<String, String, String>() {

		                              @Override
		                              protected String doInBackground(String... uri) {
		                            	  String output = null;
		                         		HttpURLConnection conn = null;
		                         		try {

		                         			URL url = new URL("https://www.stageserver.example/puzzle/");
		                         			conn = (HttpURLConnection) url.openConnection();
		                         			conn.setReadTimeout(10000);
		                         			conn.setConnectTimeout(15000);
		                         			conn.setRequestMethod("POST");
		                         			conn.setDoInput(true);
		                         			conn.setDoOutput(true);
		                         			// Same form body as the clear path except mode is "1",
		                         			// e.g.
		                         			// action=clearstages&uid=<userId>&mode=1&stage=81.
		                         			Uri.Builder builder = new Uri.Builder()
		                         			.appendQueryParameter("action", "clearstages")
		                         			.appendQueryParameter("uid", userId)
		                         			.appendQueryParameter("mode", "1")
		                         			.appendQueryParameter("stage", "81");
		                         							                         			
		                         			String query = builder.build().getEncodedQuery();

		                         		
		                         			OutputStream os = conn.getOutputStream();
		                         			BufferedWriter writer = new BufferedWriter(
		                         					new OutputStreamWriter(os, "UTF-8"));
		                         			writer.write(query);
		                         			writer.flush();
		                         			writer.close();
		                         			
		                         			BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
			            				      
			    	                    	      StringBuilder sb = new StringBuilder();
			    	                    	      String line;
			    	                    	      while ((line = br.readLine()) != null) {
			    	                    	          sb.append(line).append("\n");
			    	                    	      }
			    	                    	      br.close();
			    	                    	    output=sb.toString();
		                    	       return output;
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

		                              @Override
		                              protected void onPreExecute() {
		                                  super.onPreExecute();

		                                  progressDialog = new ProgressDialog(Stage81.this,R.style.StyledDialog);
		    					          progressDialog.setIndeterminate(true);
		    					          progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
		    					          progressDialog.setCancelable(false);
		    					          progressDialog.show();
		                                  
		                              }
		                              protected void handleResult(String result){
			                                
			                                if (isDestroyed()) {
			                                	return;
			                                }
			                                try {
			                                	
			                                	progressDialog.dismiss(); 
			                                	// No response when the request failed
			                                	if (result == null) {
			                                		Toast.makeText(Stage81.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
			                                		return;
			                                	}
											JSONObject jsonObject = new JSONObject(result);
			                                	String status = jsonObject.getString("status");
			    			                		String dataArray = jsonObject.getString("data");
			    			                		String stage_status = jsonObject.getString("stagestatus");
			    			                		String stage_time = null;
			    			                		if (jsonObject.has("stagetime")) {
			    			                		   stage_time =jsonObject.getString("stagetime");
			    			                		}
			    			                			
			    			                		if (jsonObject.getString("status") != null) {
				    			                		if (Integer.parseInt(status)==1) {
				    			                			JSONObject dataObj = new JSONObject(dataArray);
				    			                			
				    			                		        String amount = dataObj.getString("amount");
				    			                		        String total_coin = dataObj.getString("total_coin");
				    			                		        String clear_stage = dataObj.getString("clearstage");
				    			                		        String skip_stage = dataObj.getString("skipstage");
				    			                		        String pay = dataObj.getString("pay");

				    			                		        SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", 0).edit();
			    						    	        	    editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount );
				    		    			                    // This path stores amount, skipstage, pay and
				    		    			                    // clearstage but does not write TOTAL_COIN, even
				    		    			                    // though the reply is parsed the same way.
				    		    			                    editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skip_stage );
				    			                		        editor.putString("play2earn.SHARED_PREFS.STAGE_PAY",pay );
				    			                		        editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clear_stage );
				    			                		        editor.apply();
				    					    	        	   // A stagestatus of 1 goes to Stage82. Otherwise
				    					    	        	   // stagetime is saved as REMTIME and the user returns
				    					    	        	   // to Main_Menu. There is no clear dialog to dismiss
				    					    	        	   // here.
				    					    	        	   if (Integer.parseInt(stage_status)==1) {
				    					    	        		  
				    					    	        		   Intent intent=new Intent(Stage81.this,Stage82.class);
						    							              startActivity(intent);
						    							              finish();
				    					    	        	   }
				    					    	        	   else{
				    					    	        		 SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", 0).edit();
				    	    	    			                 editor1.putString("play2earn.SHARED_PREFS.REMTIME",stage_time );
				    	    		    	        	         editor1.apply();
				    					    	        		 Intent intent=new Intent(Stage81.this,Main_Menu.class);
				    							              	 startActivity(intent);
				    							              	 finish();
										                     } 
				    					    	        	   
				    			                			
				    			                		}
				    			                		else{
				    			                			
				    			                			   // A status other than 1 moves to Stage82 without
				    			                			   // touching preferences, the same as in the clear
				    			                			   // path.
				    			                			   Intent intent=new Intent(Stage81.this,Stage82.class);
				    			                			    startActivity(intent);
				    						              	    finish();
				    			                			
				    			                		}
			    			                		}
			                                }
											
											  catch (JSONException e) {
												e.printStackTrace();
												Toast.makeText(Stage81.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
											}
			                              
			                              }
			                          };
			                      	clearStageTask.execute();

                    	
                    	}
                    }
                    public void d() {
                    	
                    	adWatched="yes";
                    }
                });
   					 										
   			}							
   		});

		// First-launch intro. The flag is written before the dialog is shown, so the intro appears
		// only once even if the user leaves without pressing its button.
		if (openedApp.equals("")) {
	
			SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", 0).edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();
		final Dialog dialog = new Dialog(Stage81.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.intro);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The intro fills the whole screen in both directions, unlike the clear and game-over
		// dialogs, which wrap their height.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	
	}

	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.menu_main, menu);
	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        int id = item.getItemId();

	        // The settings item is consumed here with no action. Other items fall through to the
	        // default handling.
	        if (id == R.id.action_settings) {
	            return true;
	        }

	        return super.onOptionsItemSelected(item);
	    }	
		@Override
	protected void onPause() {
		super.onPause();
		// The jigsaw view is paused and resumed in step with this activity's lifecycle.
		jigsawView.pause();
	    }
	    @Override
	    protected void onResume() {
	        super.onResume();
	        jigsawView.resume();
	    }

	    /**
	     * Called from the onAdLoaded callbacks. show() runs only when isLoaded() is true;
	     * otherwise nothing happens, and without a close event no server request follows.
	     */
	    private void showInterstitial() {
	        // Show the ad if it's ready.
	        if (interstitialAd.isLoaded()) {
	        	interstitialAd.show();
	        }
	       
	    
}
}
