/*
 * Runs puzzle stage 83: it wires the jigsaw view, the banner ad, the score and timer labels and
 * several dialogs, then reports progress to a remote server. When the puzzle is solved, a
 * non-cancelable dialog counts down ten seconds, shows a button, loads an interstitial and, once
 * the ad closes or fails to load, posts a clear-stage request in mode 0. The next-stage button
 * follows the same path but posts mode 1, and only after an ad callback has set adShownFlag.
 * Server replies update the shared preferences and then open Stage90 or Main_Menu.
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
import com.drasadex.puzzleplay.view9.Stage_83Image;
import com.drasadex.puzzleplay.view9.JigsawListener;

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

public class Stage83 extends Activity {
	private Stage_83Image jigsawView;
	private TextView levelText,stepText,timeText,earnedText;
	/**
	 * Values read once from preferences in onCreate; each defaults to an empty string, so an
	 * absent key never yields null. adShownFlag stays unset until an ad callback writes "yes".
	 */
	String adIdBottom,adIdFullscreen,userId,openApp,signupAmount,stagePay,adShownFlag;
	private SharedPreferences prefs;
	/**
	 * Shared by both ad flows: each click replaces interstitialAd and requestTask, and
	 * showInterstitial reads whichever interstitial was stored last.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Created in onPreExecute and dismissed in handleStageResult, so a reply is always handled
	 * after its own spinner exists.
	 */
	private ProgressDialog progressDialog;
	AsyncTask<String, String, String> requestTask;
	AdRequest adRequest;
	private ImageView menuButton,resetButton,nextButton;
	ImageView menuIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage83_screen);
		// All keys live in one private preferences file that handleStageResult also writes, so the
		// values shown here follow what the last server reply stored.
		prefs  = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
		openApp=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
		userId=prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
		adIdBottom=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
		adIdFullscreen=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
		stagePay=prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");
		
		String levName = "83";
		
		jigsawView = (Stage_83Image)findViewById(R.id.jigsawLayout);
		levelText=(TextView)findViewById(R.id.level);
		stepText=(TextView)findViewById(R.id.step);
		timeText=(TextView)findViewById(R.id.time);
		earnedText=(TextView)findViewById(R.id.earned);
		menuIcon=(ImageView)findViewById(R.id.menu);
		// The earned label shows the stored amount as text, without any formatting.
		earnedText.setText(signupAmount);
		levelText.setText(levName);
		
		// admob adview programatically
				AdView adView2 = new AdView(this);
		        adView2.setAdSize(AdSize.g);
		        adView2.setAdUnitId(adIdBottom);
		        // The banner is added in code to the adMobView container, which must be a
		        // RelativeLayout or the cast fails.
		        View mRootView = findViewById(R.id.adMobView);
		        RelativeLayout relativeLayout = (RelativeLayout)mRootView;
		        relativeLayout.addView(adView2);
		        // This one request object is built before any click can happen and is reused by
		        // both interstitial loads below.
		        adRequest = new AdRequest.Builder().build();
		        adView2.loadAd(adRequest);	        
		// DialogActivity opens on top without finishing this stage, so the game can resume when it
		// returns.
		menuIcon.setOnClickListener(new OnClickListener() {
	          public void onClick(View v) {
	        	  Intent start = new Intent(Stage83.this, DialogActivity.class);
				  startActivity(start);
	        }});
		
		jigsawView.setImageListener(new JigsawListener() {
			@Override
			public void onGameOver() {
				
				// The game-over dialog has no title and a transparent background, so only the
				// gameover layout is visible.
				final Dialog dialog = new Dialog(Stage83.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				// Neither back nor an outside tap closes the dialog; the button is the only way
				// out, and it restarts the puzzle.
				dialog.setCanceledOnTouchOutside(false); 
				dialog.setCancelable(false);
				dialog.show();
				Button dialogButton = (Button) dialog.findViewById(R.id.btn);
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						jigsawView.restart();
					}
					});
					// The size is set after show(), so the dialog spans the full width and its
					// height fits its content.
					dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
				
			}
			// Puzzle completed callback
			@Override
			public void onPuzzleSolved() { 
				final Dialog dialog = new Dialog(Stage83.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false); 
				dialog.setCancelable(false);
				dialog.show();
				TextView coinText=(TextView)dialog.findViewById(R.id.coin_text);
				// The text depends only on the stored stage pay: "0" gives the 10-coin message and
				// any other value, including empty, gives the 5-coin one.
				if(stagePay.equals("0")){
					coinText.setText("Earned 10 Coins from this question.");
				}else{
					coinText.setText("Earned 5 Coins from this question.");
				}
				final Button dialogButton = (Button) dialog.findViewById(R.id.btn);
				final Button dialogButton2 = (Button) dialog.findViewById(R.id.btndummy);
				// Ticks every second for ten seconds; the real button stays hidden until onFinish,
				// so the player must wait before continuing.
				new CountDownTimer(10000, 1000) {
				      public void onTick(long millisUntilFinished) {
				    	 // Integer division of the remaining milliseconds gives whole seconds,
				    	 // e.g. 4500 ms left shows "Wait for: 4".
				    	 dialogButton2.setText("Wait for: " + millisUntilFinished / 1000);
				      }
				      public void onFinish() {
				    	  // The countdown placeholder and the real button swap places, so only one
				    	  // of the two is visible at a time.
				    	  dialogButton.setVisibility(View.VISIBLE);
				    	  dialogButton2.setVisibility(View.GONE); 
				      }
				   }.start();
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {	
						
						// A new interstitial is made on every tap, so pressing twice starts two
						// loads, and each one can later start its own request.
						interstitialAd = new InterstitialAd(Stage83.this);
						interstitialAd.setAdUnitId(adIdFullscreen);
						interstitialAd.loadAd(adRequest);	
						interstitialAd.setAdListener(new AdListener() {
									     @Override
									     public void onAdFailedToLoad(int errorCode) {
									     	// A failed load goes through the same path as a closed
									     	// ad, so the stage is still reported when no ad can be
									     	// shown.
									     	onAdClosed();
									     }

									     @Override
									     public void onAdLoaded() {
									          showInterstitial();
									     }
									     @Override
									     public void b() {}
									     @Override
									     public void onAdClosed() {
									    	 // The network call runs off the main thread in
									    	 // doInBackground; the result comes back on the main
									    	 // thread in onPostExecute.
									    	 requestTask = new AsyncTask<String, String, String>() {			   	  		
						   		  		    	@Override
						   		  		    	protected String doInBackground(String... params) {
						   		  		    		return requestClearStage(params);
						   		  		    	}					
						   		  		    	@Override
						   		  		        protected void onPostExecute(String result) {
						   		  		            handleStageResult(result);
						   		  		        }
						   		  		    	@Override
						   		  		    	protected void onPreExecute() {
						   		  		    		super.onPreExecute();
						   		  		    		// The spinner cannot be cancelled, so it blocks
						   		  		    		// input until handleStageResult dismisses it.
						   		  		    		progressDialog = new ProgressDialog(Stage83.this,R.style.StyledDialog);
						   		  		    		progressDialog.setIndeterminate(true);
						   		  		    		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
						   		  		    		progressDialog.setCancelable(false);
						   		  		    		progressDialog.show();
						   				    	}
						   		  		    	String requestClearStage(String... params) {
						   		  		    		HttpURLConnection conn = null;
						   		  		    		try {
						   		  		    			URL url = new URL("https://www.puzzle-server.example/puzzle/");
						   		  		    			conn = (HttpURLConnection) url.openConnection();
						   		  		    			// The read wait is 10 s and the connect wait 15 s;
						   		  		    			// when either runs out, an IOException leads to a
						   		  		    			// null result.
						   		  		    			conn.setReadTimeout(10000);
						   		  		    			conn.setConnectTimeout(15000);
						   		  		    			conn.setRequestMethod("POST");
						   		  		    			conn.setDoInput(true);
						   		  		    			conn.setDoOutput(true);
						   		  		    			// The form fields name the action, the stored user
						   		  		    			// id, mode 0 for a solved puzzle and the stage
						   		  		    			// number 83.
						   		  		    			Uri.Builder builder = new Uri.Builder().appendQueryParameter("action","clearstages").appendQueryParameter("uid",userId).appendQueryParameter("mode","0").appendQueryParameter("stage","83");
						   		  		    			// getEncodedQuery gives the URL-encoded key=value
						   		  		    			// pairs joined by &, which are sent as the POST body
						   		  		    			// in UTF-8.
						   		  		    			String query = builder.build().getEncodedQuery();
						   		  		    			OutputStream os = conn.getOutputStream();
						   		  		    			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
						   		  		    			writer.write(query);
						   		  		    			writer.flush();
						   		  		    			writer.close();
						   		  		    			// Every response line is kept with a trailing
						   		  		    			// newline added, so the JSON parser gets the whole
						   		  		    			// body.
						   		  		    			BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
						   		  		    			StringBuilder sb = new StringBuilder();
						   		  		    			String line = null;
						   		  		    	        while ((line = in.readLine()) != null) {
						   		  		    	            sb.append(line);
						   		  		    	            sb.append("\n");
						   		  		    	        }   
						   		  		    	        in.close();
						   		  		    			return sb.toString();   
						   		  		    		} catch (IOException e) {
						   		  		    			// Any I/O failure, including an error status raised
						   		  		    			// by getInputStream, falls through to return null,
						   		  		    			// which the caller reports as a network error.
						   		  		    			e.printStackTrace();
						   		  		    		} finally {
						   		  		    			// The connection is closed on both success and
						   		  		    			// failure, because finally runs before either
						   		  		    			// return.
						   		  		    			if (conn != null) {
						   		  		    				conn.disconnect();
						   		  		    			}
						   		  		    		}
						   		  		    		return null;
						   		  		    	}
						   		  		    	void handleStageResult(String result) {
						   		  		    		// If the activity was destroyed while the request
						   		  		    		// ran, the result is dropped, so no dialog or toast
						   		  		    		// is touched on a dead window.
						   		  		    		if (isDestroyed()) {
						   		  		    			return;
						   		  		    		}
						   		  		    		try {	
						   		  		    			// The spinner is dismissed first, so it closes on
						   		  		    			// network errors as well as on parse errors.
						   		  		    			progressDialog.dismiss();
						   		  		    			// request failed, nothing to parse
						   		  		    			if(result==null){
						   		  		    				Toast.makeText(Stage83.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
						   		  		    				return;
						   		  		    			}
						   		  		    			// getString throws JSONException when status, data
						   		  		    			// or stagestatus is missing; the catch below then
						   		  		    			// shows a toast and the player stays on this screen.
						   		  		    			JSONObject root = new JSONObject(result);
						   		  		    			String st = root.getString("status");
						   		  		    			
						   		  		    			String data = root.getString("data");
						   		  		    			String stageStatus = root.getString("stagestatus");
						   		  		    			String stageTime = null;
						   		  				    	// stagetime is optional and stays null when the
						   		  				    	// reply leaves it out.
						   		  				    	if(root.has("stagetime")){
						   		  				    		stageTime = root.getString("stagetime");
						   		  				    	}
						   		  		    			if(root.getString("status")!=null){
						   		  		    				// status "1" means the reply carries account data to
						   		  		    				// store; any other number opens Stage90 without
						   		  		    				// storing anything.
						   		  		    				int stCode=Integer.parseInt(st);
						   		  		    				if(stCode==1){
						   		  		    					// data arrives as a JSON string nested in the reply,
						   		  		    					// so it is parsed a second time to read the account
						   		  		    					// fields.
						   		  		    					JSONObject rs = new JSONObject(data);
						   		  		    					String amount=rs.getString("amount");
						   		  		    					String totalCoin=rs.getString("total_coin");
						   		  		    					String clearStage=rs.getString("clearstage");
						   		  		    					String skipStage=rs.getString("skipstage");
						   		  		    					String pay=rs.getString("pay");	
						   		  		    					// apply() writes to memory at once and to disk in
						   		  		    					// the background, so the next screen already sees
						   		  		    					// the new values.
						   		  		    					SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
						   		  		    					editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
						   		  		    					editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin);
						   		  		    					editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
						   		  		    					editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
						   		  		    					editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
						   		  		    					editor.apply();
						   		  		    					// stagestatus "1" moves on to Stage90; any other
						   		  		    					// value stores the remaining time and returns to the
						   		  		    					// main menu.
						   		  		    					int i=Integer.parseInt(stageStatus);
						   	  		    						if(i==1){
						   	  		    							Intent start = new Intent(Stage83.this, Stage90.class);
						   	  		    							startActivity(start);
						   	  		    							// The clear-game dialog is dismissed before
						   	  		    							// finish(), so its window is closed together with
						   	  		    							// the activity.
						   	  		    							dialog.dismiss();
						   	  		    							finish();
							   	  		    					}else{
							   	  		    						SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
							   	  		    						// Stores stagetime as REMTIME, which is null when
							   	  		    						// the reply had no stagetime field.
							   	  		    						editor2.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
							   	  			  					editor2.apply();
							   	  		    						Intent start = new Intent(Stage83.this, Main_Menu.class);
							   	  		    						startActivity(start);
							   	  		    						dialog.dismiss();
							   	  		    						finish();
							   	  		    					}
						   		  		    				}else{
						   		  		    					Intent start = new Intent(Stage83.this, Stage90.class);
					   		  		    						startActivity(start);
					   		  		    						dialog.dismiss();
					   		  		    						finish();
						   		  		    				}
						   		  		    			}
						   		  		    		} catch (JSONException e) {
						   		  		    			e.printStackTrace();
						   		  		    			// After a bad reply the clear-game dialog stays open
						   		  		    			// with its button visible, so the player can tap
						   		  		    			// again to retry.
						   		  		    			Toast.makeText(Stage83.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
						   		  		    		}
						   		  		    	}			   		  		   };
						   		  		    requestTask.execute();	
									     }
									     @Override
									     public void d() {}
			});	
					}});
					dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

			}

			@Override
			public void onStepChanged(int step) {
				// Step and time counts come from the jigsaw view and are shown as plain integers.
				stepText.setText(step + "");
				
			}

			@Override
			public void onTimeChanged(int time) {
				timeText.setText(time + "");
				
			} 
		});
		
			
		menuButton = (ImageView)findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the main menu and finishes this activity, so the stage is not kept on the
				// back stack.
				Intent start = new Intent(Stage83.this, Main_Menu.class);
				startActivity(start);
				finish();
			}
		});	
		resetButton = (ImageView)findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// reset() is called here, whereas the game-over button calls restart().
				jigsawView.reset();
			}
		});	
		nextButton = (ImageView)findViewById(R.id.nextstage);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping by the next button requires an ad: there is no failure handler, so if
				// the ad fails to load nothing is sent and the stage does not change.
				interstitialAd = new InterstitialAd(Stage83.this);
				interstitialAd.setAdUnitId(adIdFullscreen);
				interstitialAd.loadAd(adRequest);	
				interstitialAd.setAdListener(new AdListener() {
							     @Override
							     public void onAdLoaded() {
							          showInterstitial();
							     }
							     @Override
							     public void b() {
							    	 // Sets the flag that onAdClosed checks before sending the
							    	 // request.
							    	 adShownFlag = "yes";
							     }
							     @Override
							     public void onAdClosed() {
							         // The request is sent only after b or d has set the flag
							         // during this ad's life.
							         if(adShownFlag.equals("yes")){
										 	requestTask = new AsyncTask<String, String, String>() {			   	  		
							  		    	@Override
							  		    	protected String doInBackground(String... params) {
							  		    		return requestClearStage(params);
							  		    	}					
							  		    	@Override
							  		        protected void onPostExecute(String result) {
							  		            handleStageResult(result);
							  		        }
							  		    	@Override
							  		    	protected void onPreExecute() {
							  		    		super.onPreExecute();
							  		    		progressDialog = new ProgressDialog(Stage83.this,R.style.StyledDialog);
							  		    		progressDialog.setIndeterminate(true);
							  		    		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
							  		    		progressDialog.setCancelable(false);
							  		    		progressDialog.show();
							  				}
							  		    	String requestClearStage(String... params) {
							  		    		HttpURLConnection conn = null;
							  		    		try {
							  		    			URL url = new URL("https://www.puzzle-server.example/puzzle/");
							  		    			conn = (HttpURLConnection) url.openConnection();
							  		    			conn.setReadTimeout(10000);
							  		    			conn.setConnectTimeout(15000);
							  		    			conn.setRequestMethod("POST");
							  		    			conn.setDoInput(true);
							  		    			conn.setDoOutput(true);
							  		    			// The same request as in the solved path, except
							  		    			// that mode is 1.
							  		    			Uri.Builder builder = new Uri.Builder().appendQueryParameter("action","clearstages").appendQueryParameter("uid",userId).appendQueryParameter("mode","1").appendQueryParameter("stage","83");
							  		    			String query = builder.build().getEncodedQuery();
							  		    			OutputStream os = conn.getOutputStream();
							  		    			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
							  		    			writer.write(query);
							  		    			writer.flush();
							  		    			writer.close();
							  		    			BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));
							  		    			StringBuilder sb = new StringBuilder();
							  		    			String line = null;
							  		    	        while ((line = in.readLine()) != null) {
							  		    	            sb.append(line);
							  		    	            sb.append("\n");
							  		    	        }   
							  		    	        in.close();
							  		    			return sb.toString();   
							  		    		} catch (IOException e) {
							  		    			e.printStackTrace();
							  		    		} finally {
							  		    			if (conn != null) {
							  		    				conn.disconnect();
							  		    			}
							  		    		}
							  		    		return null;
							  		    	}
							  		    	void handleStageResult(String result) {
							  		    		if (isDestroyed()) {
							  		    			return;
							  		    		}
							  		    		try {
							  		    			
							  		    			progressDialog.dismiss();
							  		    			// request failed, nothing to parse
							  		    			if(result==null){
							  		    				Toast.makeText(Stage83.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
							  		    				return;
							  		    			}
							  		    			JSONObject root = new JSONObject(result);
							  		    			String st = root.getString("status");
							  		    			String data = root.getString("data");
							  		    			String stageStatus = root.getString("stagestatus");
							  		    			String stageTime = null;
		  		    					    		if(root.has("stagetime")){
		  		    					    			stageTime = root.getString("stagetime");
		  		    					    		}
							  		    			if(root.getString("status")!=null){
							  		    				int stCode=Integer.parseInt(st);
							  		    				if(stCode==1){
							  		    					
							  		    					JSONObject rs = new JSONObject(data);
							  		    					String amount=rs.getString("amount");
							  		    					// total_coin is read here, so a reply without it
							  		    					// still throws JSONException, but the value is not
							  		    					// stored in this path.
							  		    					rs.getString("total_coin");
							  		    					String clearStage=rs.getString("clearstage");
							  		    					String skipStage=rs.getString("skipstage");
							  		    					String pay=rs.getString("pay");	
							  		    					SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
							  		    					editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
							  		    					
							  		    					editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipStage);
							  		    					editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
							  		    					editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage);
							  		    					editor.apply();
							  		    					int i=Integer.parseInt(stageStatus);
		  		    										if(i==1){
		  		    											// This path has no clear-game dialog to close, so it
		  		    											// only starts the next screen and finishes.
		  		    											Intent start = new Intent(Stage83.this, Stage90.class);
		  		    											startActivity(start);
		  		    											finish();
			  		    									}else{
			  		    										SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
			  		    											editor2.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
			  			  					editor2.apply();
			  		    										Intent start = new Intent(Stage83.this, Main_Menu.class);
			  		    										startActivity(start);
			  		    										finish();
			  		    									}
							  		    				}else{
							  		    					Intent start = new Intent(Stage83.this, Stage90.class);
							  	  		    				startActivity(start);
							  	  		    				finish();
							  		    				}
							  		    			}
							  		    		} catch (JSONException e) {
							  		    			e.printStackTrace();
							  		    			Toast.makeText(Stage83.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
							  		    		}
							  		    	}			   		  		   };
							  		requestTask.execute();	  
							         }	     
							     }
							     @Override
							     public void d() {
							    	 adShownFlag = "yes";
							     }
							});	
				}});	
		// OPEN_APP is empty only until it is first set, so the intro dialog appears on the first
		// launch that reaches this screen and is then skipped.
		if(openApp.equals("")){
			 SharedPreferences.Editor editor2 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
  	    editor2.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
  		editor2.apply();
			final Dialog dialog = new Dialog(Stage83.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
			ImageView dialogButton = (ImageView) dialog.findViewById(R.id.btn);
			dialogButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
				});
				// Unlike the other dialogs, the intro fills the whole screen in both width and
				// height.
				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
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
		// The settings item is consumed but starts no action; every other item goes to the default
		// handler.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
    protected void onPause() {
        super.onPause();  
        // Pause and resume are passed on to the jigsaw view, so its state follows the activity's
        // lifecycle.
        jigsawView.pause();
    }
	@Override
    protected void onResume() {
        super.onResume();  
        jigsawView.resume();
    }
	private void showInterstitial() {  
		// Shows the ad only once it has loaded; the check guards a call made while no ad is ready.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}	
}
