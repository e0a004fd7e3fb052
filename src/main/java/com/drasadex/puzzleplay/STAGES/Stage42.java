/*
 * Runs puzzle stage 42: it hosts a jigsaw board view, mirrors the board's step and time counts
 * into text views, and turns its clear and game-over events into dialogs. Clearing the stage, or
 * tapping the next-stage button, loads a full-screen ad. When that ad closes, a background task
 * posts a clearstages request for stage 42, using mode 0 for a cleared stage and mode 1 for the
 * next-stage button; the button path posts only once rewardGranted is "yes". The JSON reply is
 * written into the shared preferences file, then the screen moves on to Stage46 or the main menu.
 * That preferences file is the shared state: onCreate reads ids and amounts from it, and both
 * reply handlers write updated values back.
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
import com.drasadex.puzzleplay.view5.Stage_42Image;
import com.drasadex.puzzleplay.view5.StageBoardListener;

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

public class Stage42 extends Activity {
	/**
	 * Handle to the "play2earn.SHARED_PREFS" file; every value this screen loads or saves goes
	 * through that file.
	 */
	private SharedPreferences prefs;
	
	/**
	 * Empty when the OPEN_APP key was never written, which makes onCreate show the intro dialog
	 * once.
	 */
	String openApp;
	/**
	 * Sent as the uid parameter of every clearstages request.
	 */
	String userId;
	String fullscreenAdId;
	String bottomAdId;
	/**
	 * Shown in the earned counter; the reply handlers overwrite the stored value with the server's
	 * amount.
	 */
	String signupAmount;
	/**
	 * Only compared with "0" to choose the coin text in the clear dialog.
	 */
	String stagePay;
	
	/**
	 * Board view whose listener callbacks drive the step, time, clear and game-over handling
	 * below.
	 */
	private Stage_42Image jigsawView;
	private TextView levelText;
	private TextView stepText;
	private TextView timeText;
	private TextView earnedText;
	ImageView menuIcon;
	private ImageView menuButton;
	private ImageView resetButton;
	private ImageView nextStageButton;
	
	AdRequest adRequest;
	InterstitialAd interstitialAd;
	/**
	 * Holds the most recently started request task; each ad close that posts replaces it.
	 */
	AsyncTask<String, String, String> clearStageTask;
	/**
	 * Created in a task's onPreExecute and dismissed in the matching response handler, so a newer
	 * task replaces the reference.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set to "yes" by the b and d overrides of the next-stage ad listener; that listener's
	 * onAdClosed posts only when it equals "yes".
	 */
	String rewardGranted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage42_screen);

		// Each missing key reads as "", so later checks such as openApp.equals("") treat an absent
		// key as unset.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
		
        jigsawView = (Stage_42Image) findViewById(R.id.jigsawLayout);
        
        levelText = (TextView) findViewById(R.id.level);
        stepText = (TextView) findViewById(R.id.step);
        timeText = (TextView) findViewById(R.id.time);
        earnedText = (TextView) findViewById(R.id.earned);
        menuIcon = (ImageView) findViewById(R.id.menu);
        // Shows the stored amount straight away, before any request has run.
        earnedText.setText(signupAmount);
        levelText.setText("42");
        
        // The layout holds only a placeholder, so a banner AdView is built in code and added to it
        // as a RelativeLayout child.
        View mAdView = findViewById(R.id.adMobView);
	    AdView adView = new AdView(this);
	    adView.setAdSize(AdSize.g);
	    adView.setAdUnitId(bottomAdId);
	    ((RelativeLayout)mAdView).addView(adView);
	    // This request is kept in a field and reused for every interstitial loaded later on this
	    // screen.
	    adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
	    menuIcon.setOnClickListener(new View.OnClickListener() {
  			@Override 
  			public void onClick(View v) {
  				// Opens the dialog activity on top of this one without finishing the stage.
  				Intent intent = new Intent(Stage42.this, DialogActivity.class);
  				startActivity(intent); 
  			} 
  		});
        
        // All board events come through this listener, which updates the counters and opens the
        // clear and game-over dialogs.
        jigsawView.setImageListener(new StageBoardListener() {
			@Override
			public void onStepChanged(int step) {
				stepText.setText("" + step);
			}

			@Override
			public void onTimeChanged(int time) {
				timeText.setText("" + time);
			}

			@Override
			public void onStageCleared() {
				// Not cancelable by back or outside touch, so the only way forward is the button,
				// which appears when the countdown ends.
				final Dialog dialog = new Dialog(Stage42.this);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		        dialog.setContentView(R.layout.cleargame);
		        dialog.setCanceledOnTouchOutside(false);
		    	dialog.setCancelable(false);
		        dialog.show();
		        
		        TextView coinText = (TextView) dialog.findViewById(R.id.coin_text);
		        // Only the text depends on stagePay: "0" gives the 10-coin message and anything
		        // else, "1" for example, gives the 5-coin message.
		        if(stagePay.equals("0")) {
		        	coinText.setText("Earned 10 Coins from this question.");
		        }
		        else {
		        	coinText.setText("Earned 5 Coins from this question.");
		        }
		        final Button btn = (Button) dialog.findViewById(R.id.btn);
		        final Button btnDummy = (Button) dialog.findViewById(R.id.btndummy);
		        
		        // Counts 10 seconds in 1-second ticks; with 7400 ms left the dummy button reads
		        // "Wait for: 7". When the count ends, the real button replaces it.
		        CountDownTimer tick = new CountDownTimer(10000, 1000) {
			          
			         public void onTick(long millisUntilFinished) {
			        	 btnDummy.setText("Wait for: "+millisUntilFinished / 1000);
			         }

			         public void onFinish() {
			        	 btn.setVisibility(View.VISIBLE);
			        	 btnDummy.setVisibility(View.GONE);
			         }
		        };
		        
		        tick.start();
		        
		        btn.setOnClickListener(new View.OnClickListener() {
		  			@Override 
		  			public void onClick(View v) { 
		  				// A new interstitial is built on each tap and kept in the field that
		  				// showAdIfReady reads.
		  				interstitialAd = new InterstitialAd(Stage42.this);
						 interstitialAd.setAdUnitId(fullscreenAdId);
						 interstitialAd.loadAd(adRequest);
						 interstitialAd.setAdListener(new AdListener() {
			    			     @Override
			    			     public void onAdFailedToLoad(int errorCode) {
			    			     	// A failed load falls through to the close handler, so the
			    			     	// clear request is still posted when no ad can be shown.
			    			     	onAdClosed();
			    			     }

			    			     @Override
			    			     public void onAdLoaded() {
			    				     // The ad is shown only after loading succeeds; closing it
			    				     // then triggers the request.
			    				     showAdIfReady();	    			     	
			    			 	}
			    			 	
			    			     @Override
			    			     public void onAdClosed() {
			    			     	// The network post runs in doInBackground off the UI thread,
			    			     	// and the spinner and navigation run in the UI-thread
			    			     	// callbacks.
			    			     	clearStageTask = new AsyncTask<String, String, String>() {
			        			        @Override
			        			        protected void onPreExecute() {
			        			            super.onPreExecute();
			        			   
			        			            // Non-cancelable spinner that blocks the screen until
			        			            // handleClearStageResponse dismisses it.
			        			            progressDialog = new ProgressDialog(Stage42.this, R.style.StyledDialog);
			        			            progressDialog.setIndeterminate(true);
			        				        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
			        			            progressDialog.setCancelable(false);
			        			            progressDialog.show();     
			        			        }
			        		 
			        			        @Override
			        			        protected String doInBackground(String... params) {
			        			        	// execute() is called with no arguments, so params is
			        			        	// empty and the request values come from fields.
			        			        	return postClearStage(params);		        		     	
			        					}
			        			        
			        			        @Override
			        					protected void onPostExecute(String result){		    		            
			        			        	// The clear dialog is passed along so it can be
			        			        	// dismissed just before the screen moves on.
			        			        	handleClearStageResponse(result, dialog);
			        				    }
			        			    };
			        			    
			        		        clearStageTask.execute();
			    			 	}

								@Override
								public void b() {}

								@Override
								public void d() {}
			    		 });
		  			}
		        });
		        // Set after show() so the dialog spans the full width while keeping its content
		        // height.
		        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);				
			}

			// Posts a form-encoded body such as action=clearstages&uid=<userId>&mode=0&stage=42
			// and returns the reply with a "\n" after each line, so a reply of two lines "a" and
			// "b" becomes "a\nb\n". It returns null on any IOException.
			protected String postClearStage(String... arg0) {
				HttpURLConnection conn = null;
				try{
			    	URL url = new URL("https://www.backend.example/puzzle/");
			    	conn = (HttpURLConnection) url.openConnection();
			    	conn.setReadTimeout(10000 /* milliseconds */);
			    	conn.setConnectTimeout(15000 /* milliseconds */);
			    	conn.setRequestMethod("POST");
			    	conn.setDoInput(true);
			    	conn.setDoOutput(true);
			    	
			    	Uri.Builder builder = new Uri.Builder()
			        .appendQueryParameter("action", "clearstages")
			        .appendQueryParameter("uid", userId)
			        .appendQueryParameter("mode", "0")
			        .appendQueryParameter("stage", "42");
			    	// getEncodedQuery gives the URL-encoded key=value pairs joined by '&', which
			    	// are written as the POST body.
			    	String query = builder.build().getEncodedQuery();
			    	
			    	OutputStream os = conn.getOutputStream();
			    	BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			    	writer.write(query);
			    	writer.flush();
			    	writer.close();
			    	
			    	// Reading the input stream sends the request; an error status code throws an
			    	// IOException here, which ends in the null return.
			    	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			        StringBuilder sb = new StringBuilder();
			        String line;

			        while ((line = in.readLine()) != null) {
			            sb.append(line);
			            sb.append("\n");
			        }
			        in.close();
			    	
			    	return sb.toString();	    		       
			    } 
			    catch(IOException e){
			        // A null return tells the handler to show the network-error toast.
			        e.printStackTrace();
			        return null;
			    }
			    finally {
				    // The connection is released on both the success and the failure path.
				    if (conn != null) {
					    conn.disconnect();
				    }
			    }
			}
			
			// Runs on the UI thread after the post, turning the server's JSON reply into saved
			// values and navigation.
			protected void handleClearStageResponse(String result, Dialog dialog) {
			  	// The activity may be gone by the time the request finishes, so nothing touches
			  	// its views in that case.
			  	if (isDestroyed()) {
			  		return;
			  	}
			  	try {
			    	// Dismissed first, so the spinner closes on every later path, including the
			    	// null and JSON-error paths.
			    	progressDialog.dismiss();
			    	// No response when the request failed
			    	if (result == null) {
			    		Toast.makeText(Stage42.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
			    		return;
			    	}
			    	JSONObject jsonObj;
			    	// status, data and stagestatus are required, because getString throws
			    	// JSONException for a missing key and that ends in the error toast. stagetime
			    	// is optional and stays null when absent.
			    	jsonObj = new JSONObject(result);
			    	String status = jsonObj.getString("status");
			    	String data = jsonObj.getString("data");
			    	String stage_status = jsonObj.getString("stagestatus");
			    	String rem_time = null;
			    	if(jsonObj.has("stagetime")) {
			    		rem_time = jsonObj.getString("stagetime");
			    	}
			    	
			    	if(jsonObj.getString("status") != null)
			    	{	
			    		// Only status 1 carries a data field that is itself a JSON string; it is
			    		// parsed a second time here to read the account values.
			    		if(Integer.parseInt(status) == 1)
			    		{	
			    			JSONObject jsonObj1 = new JSONObject(data);
			    			String amount = jsonObj1.getString("amount");
			    			String total_coin = jsonObj1.getString("total_coin");
			    			String clear_stage = jsonObj1.getString("clearstage");
			    			String skip_stage = jsonObj1.getString("skipstage");
			    			String pay = jsonObj1.getString("pay");
			    			
			    			// The server's amount, coin total, cleared and skipped stages and pay
			    			// flag replace the stored values; apply() writes them asynchronously.
			    			SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
			      			editor1.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
			      			editor1.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
			      			editor1.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clear_stage);
			      			editor1.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip_stage);
			      			editor1.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
			      			editor1.apply();
			    			
			      			// stagestatus 1 moves on to Stage46. Any other value saves stagetime
			      			// as REMTIME and returns to the main menu.
			      			if(Integer.parseInt(stage_status) == 1){
				      			Intent intent = new Intent(Stage42.this, Stage46.class);
			  					startActivity(intent);
			  					// The clear dialog is dismissed before finish() so it is not left
			  					// attached to a finishing activity.
			  					dialog.dismiss();
			  					finish();
			      			}
			      			else{
			      				SharedPreferences.Editor editor6 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
			      				editor6.putString("play2earn.SHARED_PREFS.REMTIME", rem_time);
			      				editor6.apply();
			      				Intent intent = new Intent(Stage42.this, Main_Menu.class);
			  	  				startActivity(intent);
			  	  				dialog.dismiss();
			  	  				finish();
			      			}			    			
			    		}
			    		else{
			    			// A status other than 1 still moves on to Stage46, but none of the
			    			// stored values are updated.
			    			Intent intent = new Intent(Stage42.this, Stage46.class);
		  					startActivity(intent);
		  					dialog.dismiss();
		  					finish();
			    		}			    			
			    	}
				} catch (JSONException e) {
			    	e.printStackTrace();
			    	// Raised when the reply is not valid JSON or a required key is missing; the
			    	// user stays on this stage.
			    	Toast.makeText(Stage42.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
			    } 
			}
			 
			@Override
			public void onGameOver() {
				// Non-cancelable game-over dialog whose button dismisses it and restarts the
				// board.
				final Dialog dialog = new Dialog(Stage42.this);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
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
		  				jigsawView.restartGame();
		  			}
		        });
		        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
		}); 
        
        // Returns to the main menu and finishes this stage, so back does not return here.
        menuButton = (ImageView) findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
  			@Override 
  			public void onClick(View v) {
  				Intent intent = new Intent(Stage42.this, Main_Menu.class); 
				startActivity(intent);
				finish();  				
  			} 
  		});
        
        resetButton = (ImageView) findViewById(R.id.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
  			@Override 
  			public void onClick(View v) {
  				// Resets the board in place without leaving the screen.
  				jigsawView.resetGame();
  			} 
  		});
        
        nextStageButton = (ImageView) findViewById(R.id.nextstage);
        nextStageButton.setOnClickListener(new View.OnClickListener() {
  			@Override 
  			public void onClick(View v) {
  				// The next-stage path reuses the same interstitial field and ad request as the
  				// clear dialog.
  				interstitialAd = new InterstitialAd(Stage42.this);
				 interstitialAd.setAdUnitId(fullscreenAdId);
				 interstitialAd.loadAd(adRequest);
				 interstitialAd.setAdListener(new AdListener() {
	    			     @Override
	    			     public void onAdLoaded() {
	    				     showAdIfReady();	    			     	
	    			 	}
	    			 	
		    			 @Override
						public void b() {
							rewardGranted = "yes";
						}
	    			     
	    			     @Override
	    			     public void d() {
	    			    	 rewardGranted = "yes";
	    			     }
	    			 	
	    			     @Override
	    			     public void onAdClosed() {
	    			    	 // The request runs only once rewardGranted is "yes". This listener
	    			    	 // has no load-failure override, so a failed load never reaches this
	    			    	 // point.
	    			    	 if(rewardGranted.equals("yes")) {
	    			    		 clearStageTask = new AsyncTask<String, String, String>() {
			        			        @Override
			        			        protected void onPreExecute() {
			        			            super.onPreExecute();
			        			   
			        			            progressDialog = new ProgressDialog(Stage42.this, R.style.StyledDialog);
			        			            progressDialog.setIndeterminate(true);
			        				        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
			        			            progressDialog.setCancelable(false);
			        			            progressDialog.show();     
			        			        }
			        		 
			        			        @Override
			        			        protected String doInBackground(String... params) {
			        			        	return postClearStage(params);		        		     	
			        					}
			        			        
			        			        @Override
			        					protected void onPostExecute(String result){		    		            
			        			        	// This handler takes no dialog argument, because no
			        			        	// clear dialog is open on this path.
			        			        	handleClearStageResponse(result);
			        				    }
			        			    };
			        			    
			        		        clearStageTask.execute();
	    			    	 }   			 	     			    	 
	    			 	}

						// Same request as the clear path, except that mode is "1".
						protected String postClearStage(String... arg0) {
							HttpURLConnection conn = null;
							try{
						    	URL url = new URL("https://www.backend.example/puzzle/");
						    	conn = (HttpURLConnection) url.openConnection();
						    	conn.setReadTimeout(10000 /* milliseconds */);
						    	conn.setConnectTimeout(15000 /* milliseconds */);
						    	conn.setRequestMethod("POST");
						    	conn.setDoInput(true);
						    	conn.setDoOutput(true);
						    	
						    	Uri.Builder builder = new Uri.Builder()
						        .appendQueryParameter("action", "clearstages")
						        .appendQueryParameter("uid", userId)
						        .appendQueryParameter("mode", "1")
						        .appendQueryParameter("stage", "42");
						    	String query = builder.build().getEncodedQuery();
						    	
						    	OutputStream os = conn.getOutputStream();
						    	BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
						    	writer.write(query);
						    	writer.flush();
						    	writer.close();
						    	
						    	BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						        StringBuilder sb = new StringBuilder();
						        String line;

						        while ((line = in.readLine()) != null) {
						            sb.append(line);
						            sb.append("\n");
						        }
						        in.close();
						    	
						    	return sb.toString();	    		       
						    } 
						    catch(IOException e){
						        e.printStackTrace();
						        return null;
						    }
						    finally {
							    if (conn != null) {
								    conn.disconnect();
							    }
						    }
						}
						
						// Parses the same reply shape as the clear-path handler. It does not save
						// TOTAL_COIN and has no dialog to dismiss.
						protected void handleClearStageResponse(String result) {
						  	if (isDestroyed()) {
						  		return;
						  	}
						  	try {
						    	progressDialog.dismiss();
						    	// No response when the request failed
						    	if (result == null) {
						    		Toast.makeText(Stage42.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
						    		return;
						    	}
						    	JSONObject jsonObj;
						    	jsonObj = new JSONObject(result);
						    	String status = jsonObj.getString("status");
						    	String data = jsonObj.getString("data");
						    	String stage_status = jsonObj.getString("stagestatus");
						    	String rem_time = null;
						    	if(jsonObj.has("stagetime")) {
						    		rem_time = jsonObj.getString("stagetime");
						    	}
						    	
						    	if(jsonObj.getString("status") != null)
						    	{	
						    		if(Integer.parseInt(status) == 1)
						    		{	
						    			JSONObject jsonObj1 = new JSONObject(data);
						    			String amount = jsonObj1.getString("amount");
						    			// The value is discarded, but the read still throws
						    			// JSONException when total_coin is missing, which rejects
						    			// the reply.
						    			jsonObj1.getString("total_coin");
						    			String clear_stage = jsonObj1.getString("clearstage");
						    			String skip_stage = jsonObj1.getString("skipstage");
						    			String pay = jsonObj1.getString("pay");
						    			
						    			SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
						      			editor1.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
						      			editor1.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip_stage);
						      			editor1.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
						      			editor1.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clear_stage);
						      			editor1.apply();
						    			
						      			// stagestatus 1 moves on to Stage46; any other value saves
						      			// REMTIME and opens the main menu.
						      			if(Integer.parseInt(stage_status) == 1){
							      			Intent intent = new Intent(Stage42.this, Stage46.class);
						  					startActivity(intent);
						  					finish();
						      			}
						      			else{
						      				SharedPreferences.Editor editor5 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
						      				editor5.putString("play2earn.SHARED_PREFS.REMTIME", rem_time);
						      				editor5.apply();
						      				Intent intent = new Intent(Stage42.this, Main_Menu.class);
						  	  				startActivity(intent);
						  	  				finish();
						      			}			    			
						    		}
						    		else{
						    			// A status other than 1 moves on to Stage46 without
						    			// updating stored values.
						    			Intent intent = new Intent(Stage42.this, Stage46.class);
					  					startActivity(intent);
					  					finish();
						    		}			    			
						    	}
							} catch (JSONException e) {
						    	e.printStackTrace();
						    	Toast.makeText(Stage42.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
						    } 
						}
			});
  			} 
  		});
        
        // First-launch check: the intro shows only while OPEN_APP is unset.
        if(openApp.equals("")) {			
			SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
			// The flag is saved before the dialog opens, so the intro is not shown again even if
			// this launch is interrupted.
			editor2.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor2.apply();			
			
			final Dialog dialog = new Dialog(this);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
	        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	        dialog.setContentView(R.layout.intro);
	        dialog.setCanceledOnTouchOutside(false);
	    	dialog.setCancelable(false);
	        dialog.show();
	        
	        final ImageView btn = (ImageView) dialog.findViewById(R.id.btn);
	        btn.setOnClickListener(new View.OnClickListener() {
	  			@Override 
	  			public void onClick(View v) { 
	  				dialog.dismiss();
	  			}
	        });
	        // The intro fills the whole screen, unlike the other dialogs, which wrap their content
	        // height.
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
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed here with no action; other items go to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
    protected void onPause() {
        super.onPause();
        // Pauses the board along with the activity, which affects the board's own time handling.
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the board whenever the activity returns to the foreground.
        jigsawView.resumeGame();
    }
    
    // ******************* InterstitialAd Functions ***********************
	private void showAdIfReady() {
	    // Shows the ad only if loading has finished. Because this is called from onAdLoaded, that
	    // check normally passes; an ad that never loads is never shown.
	    if (interstitialAd.isLoaded()) {
	    	interstitialAd.show();
	    }
	}
}
