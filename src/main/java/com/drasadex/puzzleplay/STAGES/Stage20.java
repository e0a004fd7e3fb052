/*
 * Runs puzzle stage 20 as a screen. It reads user, reward and ad settings from the shared
 * preferences file, wires the puzzle view's callbacks to the step, time and dialog UI, and shows a
 * banner and rewarded video ads. Solving the puzzle opens a dialog whose confirm button appears
 * after a ten-second countdown, while the next-stage button skips the puzzle. Both routes try to
 * show a rewarded ad and, on reward, post the same stage-clear request with mode 0 for a solve or
 * 1 for a skip. They then store the returned values back into the preferences and move on to stage
 * 21 or the main menu.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.view2.ImageListener;
import com.drasadex.puzzleplay.view2.Stage_20Image;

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

public class Stage20 extends Activity {
	
	private ImageView resetButton,menuButton,nextStageButton;
	private TextView levelText,stepText,timeText,earnedText;
	private SharedPreferences prefs;

	/**
	 * One rewarded ad instance serves both the solved dialog and the next-stage button; each tap
	 * attaches a new listener to it, and that listener is what turns a reward into a server
	 * request.
	 */
	private RewardedVideoAd rewardedAd;
	/**
	 * Shared by both request paths: each request's onPreExecute stores its spinner here, and
	 * handleResult dismisses whatever this field holds when the response arrives.
	 */
	private ProgressDialog progressDialog;
	AsyncTask<String, String, String> requestTask;
	
	/**
	 * Shown as the earned balance when the screen opens; the same preference key is overwritten
	 * with the server's amount after a successful clear or skip.
	 */
	String signupAmount;
	
	/**
	 * openApp stays empty until the intro dialog has been shown once, and stagePay selects which
	 * coin message the solved dialog shows.
	 */
	String openApp, stagePay;
	String bottomAdId,fullscreenAdId,videoAdId,userId;
	AdRequest adRequest;
	ImageView menuIcon;
	
	private Stage_20Image jigsawView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage20_screen);

	 	// Every value is read once here with an empty-string default, so a missing key gives an
	 	// empty string rather than null.
	 	prefs = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID","");
		signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
		stagePay = prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");
		videoAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_VIDEO","");
		
		
		// The puzzle view comes from the layout and reports its time, step, game-over and solved
		// events through the listener set below.
		jigsawView = (Stage_20Image)findViewById(R.id.jigsawLayout);

		
		levelText = (TextView)findViewById(R.id.level);
		stepText = (TextView)findViewById(R.id.step);
		timeText = (TextView)findViewById(R.id.time);
		
		earnedText = (TextView)findViewById(R.id.earned);
		menuIcon = (ImageView)findViewById(R.id.menu);


		earnedText.setText(signupAmount);
		levelText.setText("20");

        // The rewarded ad is requested at start so that it may already be loaded by the time the
        // player taps to continue.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        loadAd();
		
	/*Ad content*/
		RelativeLayout bottomAddbar = (RelativeLayout)findViewById(R.id.adMobView);
		// The banner is built in code and added to the adMobView container because its unit id is
		// known only from preferences at run time.
		AdView bottomAddView = new AdView(this);
		bottomAddView.setAdSize(AdSize.g);
		bottomAddView.setAdUnitId(bottomAdId);
		bottomAddbar.addView(bottomAddView);
		adRequest = new AdRequest.Builder().build();
		bottomAddView.loadAd(adRequest);

		
		// Opens DialogActivity on top without finishing this activity, so the stage stays
		// underneath it.
		menuIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Stage20.this,DialogActivity.class);
				startActivity(i);
			}
		});
		
		
		jigsawView.setImageListener(new ImageListener() {
			
			@Override
			public void onTimeChanged(int time) {
				// The int is turned into text first, because passing it straight to setText would
				// pick the overload that treats it as a resource id.
				timeText.setText(time+"");
			}
			
			@Override
			public void onGameOver() {
				// The game-over dialog cannot be cancelled by back or by an outside touch, so its
				// retry button is the only way out of it.
				final Dialog dialog = new Dialog(Stage20.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
				dialog.getWindow().setBackgroundDrawable(colorDrawable);
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				
				Button tryagain = (Button) dialog.findViewById(R.id.btn);
				tryagain.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The dialog closes before the puzzle restarts.
						jigsawView.retry();
						
					}
				});
				
				
				// Stretches the dialog to the full screen width, with its height fitted to its
				// content.
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				

			}
			
			@Override
			public void onStepChanged(int steps) {
				stepText.setText(steps+"");
			}
			
			@Override
			public void onPuzzleSolved() {
				// The solved dialog is also not cancellable, so the player leaves it only through
				// the confirm button's request flow.
				final Dialog dialog = new Dialog(Stage20.this); 
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
				dialog.getWindow().setBackgroundDrawable(colorDrawable);
				dialog.setContentView(R.layout.cleargame);	
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				
				// Coin
						TextView amountText = (TextView)dialog.findViewById(R.id.coin_text);
						
						// A stagePay of "0" shows the 10-coin message; any other value, including
						// an empty string, shows the 5-coin message.
						if (stagePay.equals("0")){
							amountText.setText("Earned 10 Coins from this question.");
						}else{
							amountText.setText("Earned 5 Coins from this question.");
						}
				
				final Button confirmButton = (Button) dialog.findViewById(R.id.btn);
				final Button dummyButton = (Button) dialog.findViewById(R.id.btndummy);
				
				// Ticks about once per second for 10 seconds; with 9400 ms left the placeholder
				// reads "Wait for: 9", since the long division drops the remainder.
				new CountDownTimer(10000, 1000) {
					   public void onTick(long millisUntilFinished) {
						   dummyButton.setText("Wait for: " + millisUntilFinished / 1000);
					   }
					   public void onFinish() {
						   // Once the countdown ends, the real confirm button is revealed and the
						   // placeholder is removed.
						   confirmButton.setVisibility(View.VISIBLE);
						   dummyButton.setVisibility(View.GONE);
					   }
					}.start();
					
				
			 	confirmButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// When no ad is ready, tapping starts a new load instead of showing
						// anything; the listener below is still attached, so the outcome of that
						// load reaches it.
						if (rewardedAd.isLoaded()) {
                    		rewardedAd.show();
                    	} else {
                    	    loadAd();
                    	}
                    	
                    	rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener(){

							@Override
							public void a() {
								
							}

							@Override
							public void b() {
								
								
							}

							@Override
							public void c() {
								
							}

							@Override
							public void onRewarded(RewardItem ri) {
								
								// The request runs off the main thread; onPreExecute and
								// handleResult run on the main thread, where the UI can be
								// touched.
								requestTask = new AsyncTask<String, String, String>() {
									
									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										// The spinner is not cancellable, so it blocks input until
										// handleResult dismisses it.
										progressDialog = new ProgressDialog(Stage20.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
										
									}
									
									@Override
									protected String doInBackground(String... params) {
										
										URL url = null;
										String line;
										String result = null;
										
										HttpURLConnection conn = null;
										try {
											// The body is sent as a form-encoded POST. The read
											// timeout is 10 s and the connect timeout is 15 s, so
											// a stalled server ends in an IOException and a null
											// result.
											url = new URL("https://www.game-backend.example/puzzle/");
											conn = (HttpURLConnection) url.openConnection();
											conn.setReadTimeout(10000);
											conn.setConnectTimeout(15000);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);
											
											// Mode 0 marks a stage solved by play; the encoded
											// body looks like
											// action=clearstages&uid=<id>&mode=0&stage=20.
											Uri.Builder builder = new Uri.Builder()
											.appendQueryParameter("action", "clearstages")
											.appendQueryParameter("uid", userId)
											.appendQueryParameter("mode", "0")
											.appendQueryParameter("stage", "20");
											
											String query = builder.build().getEncodedQuery();
											
											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter(
													new OutputStreamWriter(os, "UTF-8"));
											
											writer.write(query);
											writer.flush();
											writer.close();
											// The response is read line by line, and a newline is
											// appended after each line before the text is passed
											// on as one string.
											BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
											StringBuilder sb = new StringBuilder();
											
											while((line=reader.readLine())!=null) {
												sb.append(line);
												sb.append("\n");
											}
											reader.close();
										
											result = sb.toString();
											
										} catch (IOException e) {
											// Any I/O failure leaves result null, which
											// handleResult reports as a network error.
											e.printStackTrace();
										} finally {
											// Disconnecting in finally releases the connection on
											// both the success and the failure path.
											if (conn != null) {
												conn.disconnect();
											}
										}
										return result;
									}
									
									@Override
									protected void onPostExecute(String result) {
										
										handleResult(result);
									}
									
									protected void handleResult(String result) {
										
										// If the activity has already been destroyed, the handler
										// does no UI work at all, not even dismissing the spinner.
										if (isDestroyed()) {
											return;
										}
										try {
											// The spinner is dismissed before anything else, so
											// the network-error and parse-error exits below do not
											// leave it on screen.
											progressDialog.dismiss();
											// The request failed, there is no response to parse
											if (result == null) {
												Toast.makeText(Stage20.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// status, data and stagestatus must all be present, or
											// getString throws and the parse-error toast is shown;
											// stagetime is optional and stays null when absent.
											JSONObject jobj = new JSONObject(result);
											String status = jobj.getString("status");
											String data =  jobj.getString("data");
											String stageStatus = jobj.getString("stagestatus");
											
											String stageTime = null;
											if (jobj.has("stagetime")) {
												stageTime = jobj.getString("stagetime");
											}
											
											
											if (jobj.getString("status") != null) {
												
												// On status 1 the data field holds JSON text of its
												// own, which is parsed a second time to get the
												// balances.
												if (Integer.parseInt(status) == 1) {
															
													JSONObject data_obj = new JSONObject(data);
													
													String user_Amount = data_obj.getString("amount");
													String total_coin = data_obj.getString("total_coin");
													String stage_clear = data_obj.getString("clearstage");
													String stage_skip = data_obj.getString("skipstage");
													String stage_pay = data_obj.getString("pay");
													
													
														// These values overwrite the ones this screen read
														// at start, such as SIGNUP_AMOUNT and STAGE_PAY, and
														// are written asynchronously by apply.
														SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
														SharedPreferences.Editor editor = prefs.edit();
														editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",user_Amount);
														editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN",total_coin);
														editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",stage_clear);
														editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",stage_skip);
														editor.putString("play2earn.SHARED_PREFS.STAGE_PAY",stage_pay);
														editor.apply();
														
														
														// A stagestatus of 1 opens stage 21. Any other value
														// stores the returned stage time and returns to the
														// main menu.
														if (Integer.parseInt(stageStatus) == 1) {
															
															Intent i = new Intent(Stage20.this,Stage21.class); 
															startActivity(i);
															// The solved dialog is dismissed before finish so it
															// is not left attached to a finishing activity.
															dialog.dismiss();
															finish();
															
														}else {	
															
															
															SharedPreferences prefs2 = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
															SharedPreferences.Editor editor2 = prefs2.edit();
															// stageTime is written as it is, which is null when
															// the response had no stagetime.
															editor2.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
															editor2.apply();
																
															Intent i = new Intent(Stage20.this,Main_Menu.class);
															startActivity(i);
															dialog.dismiss();
															finish();
														}
													
												}
											   
												else{
														// A status other than 1 still moves on to stage 21,
														// but the preferences are left unchanged.
														Intent i = new Intent(Stage20.this,Stage21.class);
														startActivity(i);
														dialog.dismiss();
														finish();
												}
											}
											
										}  catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(Stage20.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
										}
								    }
								};
								requestTask.execute();
							}

							@Override
							public void onRewardedVideoAdFailedToLoad(int errorCode) {
								// A failed load runs the reward handler with a null item, so the
								// clear request is still sent when no ad could be loaded; the
								// handler never reads the item.
								onRewarded(null);
							}

							@Override
							public void d() {

							}

							@Override
							public void e() {

							}

							@Override
							public void f() {

							}
                    		
                    	});

					}
				});
			 	
			 	dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                
				
			}
		});

		// Returns to the main menu and finishes this stage, so back navigation does not come back
		// to it.
		menuButton = (ImageView)findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Stage20.this,Main_Menu.class);
				startActivity(i);
				finish();
			}
		});
		
        resetButton = (ImageView)findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The reset button hands off to the puzzle view.
				jigsawView.reset();
			}
		});
		
		nextStageButton = (ImageView)findViewById(R.id.nextstage);
		// Skips the stage through a rewarded ad; the request below matches the solve path except
		// that it sends mode 1.
		nextStageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                } else {
                    loadAd();
                }
                // Unlike the solved-dialog listener, this one does nothing when loading fails, so
                // a skip request is sent only after an actual reward.
                rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
					@Override
					public void onRewarded(RewardItem rewardItem) {
					    
						requestTask = new AsyncTask<String, String, String>() {
							
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								progressDialog = new ProgressDialog(Stage20.this, R.style.StyledDialog);
								progressDialog.setIndeterminate(true);
								progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
								progressDialog.setCancelable(false);
								progressDialog.show();
								
							}
							
							@Override
							protected String doInBackground(String... params) {
								
								URL url = null;
								String line;
								String result = null;
								
								HttpURLConnection conn = null;
								try {
									url = new URL("https://www.game-backend.example/puzzle/");
									conn = (HttpURLConnection) url.openConnection();
									conn.setReadTimeout(10000);
									conn.setConnectTimeout(15000);
									conn.setRequestMethod("POST");
									conn.setDoInput(true);
									conn.setDoOutput(true);
									
									Uri.Builder builder = new Uri.Builder()
									.appendQueryParameter("action", "clearstages")
									.appendQueryParameter("uid", userId)
									.appendQueryParameter("mode", "1")
									.appendQueryParameter("stage", "20");
									String query = builder.build().getEncodedQuery();
									
									OutputStream os = conn.getOutputStream();
									BufferedWriter writer = new BufferedWriter(
											new OutputStreamWriter(os, "UTF-8"));
									
									writer.write(query);
									writer.flush();
									writer.close();
									BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
									StringBuilder sb = new StringBuilder();
									while((line=reader.readLine())!=null) {
										sb.append(line);
										sb.append("\n");
									}
									reader.close();
								
									result = sb.toString();
									
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									if (conn != null) {
										conn.disconnect();
									}
								}
								
								return result;
							}
							
							@Override
							protected void onPostExecute(String result) {
								
								handleResult(result);
							}
							
							protected void handleResult(String result) {
								
								if (isDestroyed()) {
									return;
								}
								try {
									progressDialog.dismiss();
									// The request failed, there is no response to parse
									if (result == null) {
										Toast.makeText(Stage20.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
										return;
									}
									JSONObject jobj = new JSONObject(result);
									String status = jobj.getString("status");
									String data =  jobj.getString("data");
									String stageStatus = jobj.getString("stagestatus");
									String stageTime = null;
									if (jobj.has("stagetime")) {
										stageTime = jobj.getString("stagetime");
									}
									
									if (jobj.getString("status") != null) {
										
										if (Integer.parseInt(status) == 1) {
													
											JSONObject data_obj = new JSONObject(data);
											
											String user_Amount = data_obj.getString("amount");
											data_obj.getString("total_coin");
											String stage_clear = data_obj.getString("clearstage");
											String stage_skip = data_obj.getString("skipstage");
											String stage_pay = data_obj.getString("pay");
												
												// This path stores amount, skip, pay and clear, and
												// no TOTAL_COIN value.
												SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
												SharedPreferences.Editor editor = prefs.edit();
												editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",user_Amount);
												editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP",stage_skip);
												editor.putString("play2earn.SHARED_PREFS.STAGE_PAY",stage_pay);
												editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",stage_clear);
												editor.apply();
												
												// There is no dialog to dismiss on this path, so the
												// activity just starts the next screen and finishes.
												if (Integer.parseInt(stageStatus) == 1) {
													
													Intent i = new Intent(Stage20.this,Stage21.class); 
													startActivity(i);
													finish();
													
												}else {	
													
													
													SharedPreferences prefs2 = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
													SharedPreferences.Editor editor2 = prefs2.edit();
													editor2.putString("play2earn.SHARED_PREFS.REMTIME",stageTime);
													editor2.apply();
														
													Intent i = new Intent(Stage20.this,Main_Menu.class);
													startActivity(i);
													finish();
												}
											
											
										}else {
											Intent i = new Intent(Stage20.this,Stage21.class);
											startActivity(i);
											finish();
										}
									}
									
								}  catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(Stage20.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
								}
							}   
						};
						requestTask.execute();

					}

					@Override
					public void a() {

					}

					// The empty body means a failed load shows nothing and sends no request; the
					// player has to tap again, which starts another load.
					@Override
					public void onRewardedVideoAdFailedToLoad(int errorCode) {

					}

					@Override
					public void b() {
						
					}

					@Override
					public void c() {

					}

					@Override
					public void d() {

					}

					@Override
					public void e() {

					}

					@Override
					public void f() {

					}

				});
			}
		});
		
		// An empty openApp means the intro has never been shown. The flag is set to "yes" before
		// the dialog opens, so later launches of this stage skip the intro.
		if(openApp.equals("")) {
	        	SharedPreferences prefs = getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
				editor.apply();
				
				
	        	final Dialog dialog = new Dialog(Stage20.this); 
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
				dialog.getWindow().setBackgroundDrawable(colorDrawable);
				dialog.setContentView(R.layout.intro);	
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				
			 	ImageView confirmButton = (ImageView) dialog.findViewById(R.id.btn);  
			 	confirmButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			 	
			 	// Unlike the game dialogs, the intro fills the whole screen in both directions.
			 	dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        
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

		// The settings item is consumed here but triggers no action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Forwards pause and resume to the puzzle view so it stops and restarts along with the
		// activity.
		jigsawView.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		jigsawView.resume();
	}
	
	/**
	 * Requests a rewarded video for the stored unit id. It is called at start and whenever a tap
	 * finds no ad loaded, so a later tap may find one ready.
	 */
	private void loadAd() {
		rewardedAd.loadAd(videoAdId,
				new AdRequest.Builder().build());
	}

}
