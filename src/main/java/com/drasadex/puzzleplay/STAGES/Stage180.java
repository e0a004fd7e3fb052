/*
 * Hosts puzzle stage 180 around a custom puzzle view, which reports time, step count, solving and
 * game over through an ImageListener. onCreate reads the user id, coin amount, stage pay flag and
 * ad unit ids from shared preferences. It then shows a banner ad and starts loading a rewarded
 * video. Solving the puzzle opens a dialog whose button, after a ten second wait, shows that
 * video, and the next-stage icon shows it as well. On reward, an AsyncTask posts a clearstages
 * request (mode 0 from the dialog, 1 from the icon), writes the returned values back into the same
 * preferences and opens Stage181 or the main menu. The rewardAd, progressDialog and requestTask
 * fields are shared by both paths.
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
import com.drasadex.puzzleplay.view18.ImageListener;
import com.drasadex.puzzleplay.view18.Stage_180Image;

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

public class Stage180 extends Activity 
{
	/**
	 * Score-board labels: time and step are filled from the puzzle view's callbacks, earned from
	 * the stored coin amount.
	 */
	private TextView levelView, stepView, timeView, earnedView;
	ImageView menuIcon;
	private ImageView menuButton, resetButton, nextStageButton;
	private Stage_180Image jigsawView;	
	private SharedPreferences prefs;
	/**
	 * Copied once from shared preferences in onCreate; absent keys read as the empty string.
	 */
	String openApp;
	String userId;
	String signupAmount;
	String bottomAdId;
	String fullscreenAdId;
	String videoAdId;
	/**
	 * Only the exact value "0" picks the ten-coin message in the solved dialog; any other value,
	 * "" included, shows five coins.
	 */
	String stagePay;
	AdRequest adRequest;
	/**
	 * One rewarded-video instance for the activity; each tap in either path replaces its listener,
	 * so only the most recent listener receives the callbacks.
	 */
	private RewardedVideoAd rewardAd;
	/**
	 * Created in each request's onPreExecute and dismissed in its onPostExecute, both on the UI
	 * thread.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Holds only the latest request; an earlier one keeps running when this reference is replaced.
	 */
	AsyncTask<String, String, String> requestTask;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage180_screen);
		// Mode 0 equals MODE_PRIVATE; the server replies are written back to this same file, so
		// screens created later read the updated values.
		prefs=getSharedPreferences("play2earn.SHARED_PREFS", 0);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		stagePay=prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY", "");
		videoAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_VIDEO", "");
		
		jigsawView = (Stage_180Image) findViewById(R.id.jigsawLayout);
		levelView = (TextView)findViewById(R.id.level);
		stepView = (TextView)findViewById(R.id.step);
		timeView = (TextView)findViewById(R.id.time);
		earnedView = (TextView)findViewById(R.id.earned);
		menuIcon=(ImageView)findViewById(R.id.menu);
		// Shows the stored amount as-is; it is only read again when the activity is created anew.
		earnedView.setText(signupAmount);
		levelView.setText("180");
		// The banner is built in code, given the ad unit id from preferences and added to the
		// RelativeLayout placeholder before its request is loaded.
		View adView = this.findViewById(R.id.adMobView);
		AdView admobView = new AdView(this);
		admobView.setAdSize(AdSize.g);
		admobView.setAdUnitId(bottomAdId);
		((RelativeLayout) adView).addView(admobView);
		adRequest = new AdRequest.Builder().build();
		admobView.loadAd(adRequest);
		// Loading starts at creation so a video can be ready before either button is tapped.
		rewardAd = MobileAds.getRewardedVideoAdInstance(this);
		loadRewardAd();
		menuIcon.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(Stage180.this, DialogActivity.class);
				startActivity(intent);
			}
		});
		jigsawView.setImageListener(new ImageListener() {

			@Override
			public void onSolved() {
				// The dialog cannot be cancelled by back or outside touches; its only exit is the
				// OK button revealed when the countdown ends.
				final Dialog dialog = new Dialog(Stage180.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.cleargame);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();

				TextView coin_text= (TextView) dialog.findViewById(R.id.coin_text);
				// Example: a stored pay flag of "0" shows "Earned 10 Coins", while "1" or "" shows
				// "Earned 5 Coins".
				if(stagePay.equals("0")){
					coin_text.setText("Earned 10 Coins from this question.");
				}
				else{
					coin_text.setText("Earned 5 Coins from this question.");
				}
				final Button btnOk = (Button) dialog.findViewById(R.id.btn);
				final Button dummy = (Button) dialog.findViewById(R.id.btndummy);
				// Counts 10 seconds in 1 second ticks; integer division drops the fraction, so
				// 9400 ms left shows "Wait for: 9". At the end the placeholder button is removed
				// and the real one shown.
				new CountDownTimer(10000, 1000) {

					public void onTick(long millisUntilFinished) {
						dummy.setText("Wait for: " + millisUntilFinished / 1000);
					}
					public void onFinish() {
						btnOk.setVisibility(View.VISIBLE);
						dummy.setVisibility(View.GONE);
					}
				}.start();
				btnOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// If no video is ready, this tap shows nothing and only starts a new load;
						// the listener below is set in both cases.
						if (rewardAd.isLoaded()) {
							rewardAd.show();
						} else {
							loadRewardAd();
						}
						rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
							@Override
							public void a() {

							}

							@Override
							public void onRewarded(RewardItem rewardItem) {

								// Progress dialog on the UI thread, HTTP POST on a background
								// thread, then reply handling back on the UI thread.
								requestTask = new AsyncTask<String, String, String>() {
									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										progressDialog = new ProgressDialog(Stage180.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}
									@Override
									protected String doInBackground(String... params) {
										HttpURLConnection urlConnection = null;
										try {
											// Form-encoded POST with a 10 s read and 15 s connect
											// timeout; any IOException, including the one
											// HttpURLConnection throws when reading a 4xx or 5xx
											// reply, returns null.
											URL url = new URL("https://www.puzzle-api.example/puzzle/");
											urlConnection = (HttpURLConnection) url.openConnection();
											urlConnection.setReadTimeout(10000 /* milliseconds */);
											urlConnection.setConnectTimeout(15000 /* milliseconds */);
											urlConnection.setRequestMethod("POST");
											urlConnection.setDoInput(true);
											urlConnection.setDoOutput(true);
											Uri.Builder builder = new Uri.Builder()
													.appendQueryParameter("action", "clearstages")
													.appendQueryParameter("uid", userId)
													.appendQueryParameter("mode", "0")
													.appendQueryParameter("stage", "180");
											// getEncodedQuery gives the percent-encoded body, e.g.
											// action=clearstages&uid=...&mode=0&stage=180.
											String query = builder.build().getEncodedQuery();
											OutputStream os = urlConnection.getOutputStream();
											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											writer.close();
											// Lines are joined with a newline each, so the text
											// ends with one extra "\n", which the JSON parser
											// skips as whitespace.
											BufferedReader bReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
											StringBuilder sBuilder = new StringBuilder();

											String line = null;
											while ((line = bReader.readLine()) != null)
											{
												sBuilder.append(line).append("\n");
											}
											bReader.close();
											return sBuilder.toString();

										} catch (IOException e) {
											e.printStackTrace();
											return null;
										} finally {
											if (urlConnection != null) {
												urlConnection.disconnect();
											}
										}
									}

									@Override
									protected void onPostExecute(String response) {
										// The reply can arrive after the activity is gone; the
										// result is then dropped so no dialog, toast or activity
										// start is attempted.
										if (isDestroyed()) {
											return;
										}
										try{
											progressDialog.dismiss();
											// No response when the request failed
											if (response == null) {
												Toast.makeText(Stage180.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// status, data and stagestatus are required (getString
											// throws and the catch below shows a toast); stagetime
											// is optional and stays null when absent. data is
											// itself a JSON string that is parsed a second time.
											JSONObject jsonObject = new JSONObject(response);
											final String status=jsonObject.getString("status");
											final String data=jsonObject.getString("data");
											final String stagestatus=jsonObject.getString("stagestatus");
											String stagetime = null;
											if (jsonObject.has("stagetime")) {
												stagetime = jsonObject.getString("stagetime");
											}
											if (jsonObject.getString("status")!=null){
												// With status 1, the five values from data overwrite
												// the stored ones; then stagestatus 1 opens
												// Stage181, while any other number saves stagetime
												// as REMTIME and opens Main_Menu. Any status other
												// than 1 opens Stage181 with nothing saved.
												if(Integer.parseInt(status)==1){
													JSONObject object = new JSONObject(data);
													String amount=object.getString("amount");
													String total_coin=object.getString("total_coin");
													String clearstage=object.getString("clearstage");
													String skipstage=object.getString("skipstage");
													String pay=object.getString("pay");
													SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
													editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", total_coin);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
													editor.apply();
													if(Integer.parseInt(stagestatus)==1){
														Intent intent = new Intent(Stage180.this, Stage181.class);
														startActivity(intent);
														// The solved dialog is closed before finish() so no
														// dialog window outlives the activity.
														dialog.dismiss();
														finish();
													}
													else{
														SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
														editor1.putString("play2earn.SHARED_PREFS.REMTIME",stagetime);
														editor1.apply();
														Intent intent = new Intent(Stage180.this, Main_Menu.class);
														startActivity(intent);
														dialog.dismiss();
														finish();
													}
												}
												else{
													Intent intent = new Intent(Stage180.this, Stage181.class);
													startActivity(intent);
													dialog.dismiss();
													finish();
												}
											}

										}catch (JSONException ex){
											// On a null or unparsable reply the solved dialog
											// stays open with its button visible, so the player
											// can tap it again to retry.
											ex.printStackTrace();
											Toast.makeText(Stage180.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
										}

									}

								};
								requestTask.execute();
							}

							@Override
							public void b() {

							}

							@Override
							public void onRewardedVideoAdFailedToLoad(int errorCode) {
								// In this path a failed video load still submits the clear,
								// passing a null reward item that onRewarded never reads.
								onRewarded(null);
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

				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onTimeChanged(int time) {
				// Shows the view's time value as a plain number.
				timeView.setText("" + time);
			}

			@Override
			public void onStepChanged(int step) {
				stepView.setText("" + step);
			}

			@Override
			public void onGameOver() {
				// Like the solved dialog, this one can only be left through its button, which
				// restarts the same puzzle in place.
				final Dialog dialog = new Dialog(Stage180.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				final Button btnOk = (Button) dialog.findViewById(R.id.btn);
				btnOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						jigsawView.restart();
					}
				});


				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			}
		});
		menuButton = (ImageView)this.findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// finish() removes this stage from the back stack, so back from the menu does not
				// return here.
				Intent intent = new Intent(Stage180.this, Main_Menu.class);
				startActivity(intent);
				finish();
				
			}
		});
		
		resetButton = (ImageView)this.findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Clears the board through the view; unlike game over, no dialog is involved.
				jigsawView.reset();
			}
		});
		
		nextStageButton= (ImageView) findViewById(R.id.nextstage);
		nextStageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same show-or-load step as the solved dialog, but the request below sends mode 1
				// and a failed load does nothing, so the player must tap again once a video is
				// ready.
				if (rewardAd.isLoaded()) {
					rewardAd.show();
				} else {
					loadRewardAd();
				}
				rewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
					@Override
					public void a() {

					}

					@Override
					public void onRewarded(RewardItem rewardItem) {

						// Same request and reply handling as the solved path, differing in mode
						// "1" and in having no dialog to close.
						requestTask = new AsyncTask<String, String, String>() {
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								progressDialog = new ProgressDialog(Stage180.this, R.style.StyledDialog);
								progressDialog.setIndeterminate(true);
								progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
								progressDialog.setCancelable(false);
								progressDialog.show();
							}
							@Override
							protected String doInBackground(String... params) {
								HttpURLConnection urlConnection = null;
								try {
									URL url = new URL("https://www.puzzle-api.example/puzzle/");
									urlConnection = (HttpURLConnection) url.openConnection();
									urlConnection.setReadTimeout(10000 /* milliseconds */);
									urlConnection.setConnectTimeout(15000 /* milliseconds */);
									urlConnection.setRequestMethod("POST");
									urlConnection.setDoInput(true);
									urlConnection.setDoOutput(true);
									Uri.Builder builder = new Uri.Builder()
											.appendQueryParameter("action", "clearstages")
											.appendQueryParameter("uid", userId)
											.appendQueryParameter("mode", "1")
											.appendQueryParameter("stage", "180");
									String query = builder.build().getEncodedQuery();
									OutputStream os = urlConnection.getOutputStream();
									BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
									writer.write(query);
									writer.flush();
									writer.close();
									BufferedReader bReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
									StringBuilder sBuilder = new StringBuilder();

									String line = null;
									while ((line = bReader.readLine()) != null)
									{
										sBuilder.append(line).append("\n");
									}
									bReader.close();
									return sBuilder.toString();

								} catch (IOException e) {
									e.printStackTrace();
									return null;
								} finally {
									if (urlConnection != null) {
										urlConnection.disconnect();
									}
								}
							}

							@Override
							protected void onPostExecute(String response) {
								if (isDestroyed()) {
									return;
								}
								try{
									progressDialog.dismiss();
									// No response when the request failed
									if (response == null) {
										Toast.makeText(Stage180.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
										return;
									}
									JSONObject jsonObject = new JSONObject(response);
									final String status=jsonObject.getString("status");
									final String data=jsonObject.getString("data");
									final String stagestatus=jsonObject.getString("stagestatus");
									String stagetime = null;
									if (jsonObject.has("stagetime")) {
										stagetime = jsonObject.getString("stagetime");
									}
									if (jsonObject.getString("status")!=null){
										if(Integer.parseInt(status)==1){
											JSONObject object = new JSONObject(data);
											String amount=object.getString("amount");
											object.getString("total_coin");
											String clearstage=object.getString("clearstage");
											String skipstage=object.getString("skipstage");
											String pay=object.getString("pay");
											SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
											// Unlike the mode 0 path, TOTAL_COIN is left as
											// stored; the other four values are overwritten.
											editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
											editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
											editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
											editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
											editor.apply();
											if(Integer.parseInt(stagestatus)==1){
												Intent intent = new Intent(Stage180.this, Stage181.class);
												startActivity(intent);
												finish();
											}
											else{
												// stagetime is null here when the reply had no such
												// key.
												SharedPreferences.Editor editor1 = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
												editor1.putString("play2earn.SHARED_PREFS.REMTIME",stagetime);
												editor1.apply();
												Intent intent = new Intent(Stage180.this, Main_Menu.class);
												startActivity(intent);
												finish();
											}
										}
										else{
											Intent intent = new Intent(Stage180.this, Stage181.class);
											startActivity(intent);
											finish();
										}
									}

								}catch (JSONException ex){
									ex.printStackTrace();
									Toast.makeText(Stage180.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
								}

							}

						};
						requestTask.execute();
					}

					@Override
					public void b() {

					}

					@Override
					public void onRewardedVideoAdFailedToLoad(int errorCode) {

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
		// First run only: an empty OPEN_APP value shows the full-screen intro and stores "yes" at
		// once, so later visits skip it even if the app closes before the intro is dismissed.
		if (openApp.equals("")) {
			SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
			editor.apply();
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.intro);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();

			final ImageView btnOk = (ImageView) dialog.findViewById(R.id.btn);
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed without any action; other items fall through to the
		// default handling.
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
		// Forwards the activity's pause to the puzzle view; onResume below forwards the matching
		// resume.
		jigsawView.pause();
		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Paired with the pause in onPause, so the view resumes each time the activity returns to
		// the foreground.
		jigsawView.resume();
	}

	/**
	 * Requests a new rewarded video with the stored unit id; called at start-up and whenever a tap
	 * finds none loaded. Its outcome reaches whichever listener is set when it completes.
	 */
	private void loadRewardAd() {
		rewardAd.loadAd(videoAdId, new AdRequest.Builder().build());
	}
		
	
	
}
