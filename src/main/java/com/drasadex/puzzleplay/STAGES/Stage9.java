/*
 * Runs stage 9 of the puzzle game as an Android Activity: onCreate reads cached player and ad
 * settings from shared preferences, loads a banner ad, and wires the puzzle view's callbacks and
 * the menu, reset and next-stage buttons. Solving the puzzle opens a dialog whose ok button
 * appears after a ten-second countdown; tapping it loads an interstitial, and when that ad closes
 * or fails to load, an AsyncTask POSTs a clear-stage request with mode "0". The next-stage button
 * follows the same ad-then-request route with mode "1", but only after the ad listener has set
 * adWatched. Both request tasks share the progressDialog, clearStageTask, interstitialAd and
 * adRequest fields, parse the JSON reply, write returned values to preferences, then start Stage11
 * or Main_Menu and finish.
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
import com.drasadex.puzzleplay.view1.Stage_9Image;
import com.drasadex.puzzleplay.view1.StageImageListener;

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
 * All wiring happens in onCreate; the other lifecycle overrides only forward pause and resume to
 * the puzzle view.
 */
public class Stage9 extends Activity
{

	/**
	 * Custom puzzle view whose listener drives the step, time, solved and game-over updates; this
	 * activity calls its pause, resume, reset and restart methods.
	 */
	private Stage_9Image jigsawLayout;
	private TextView levelText;
	private TextView stepText;
	private TextView timeText;
    /**
     * Shows the SIGNUP_AMOUNT value read in onCreate; it is not refreshed from a server reply,
     * because the activity finishes instead.
     */
    private TextView earnedText;
    private ImageView menuButton;
    private ImageView resetButton;
	private ImageView nextStageButton;
	ImageView menuIcon;

    /**
     * The string fields below are read once in onCreate, so later preference writes by the reply
     * handlers don't change them for this instance.
     */
    private SharedPreferences prefs;
    String openApp;
    String userId;
    String signupAmount;
    /**
     * Holds whichever clear-stage task was started last; both the solved dialog and the next-stage
     * button assign it.
     */
    AsyncTask<String,String,String> clearStageTask;
    /**
     * Created in each task's onPreExecute and dismissed in its handleResponse, so whichever
     * request is running shares it.
     */
    private ProgressDialog progressDialog;
    String fullscreenAdId;
    String bottomAdId;
    /**
     * Compared with "0" when the solved dialog picks which coin message to show.
     */
    String stagePay;
    /**
     * Starts unset; only the next-stage listener writes it, and that listener's onAdClosed sends
     * its request only when the value equals "yes".
     */
    String adWatched;

    /**
     * Replaced by a fresh instance on each ok or next-stage tap; showInterstitial reads this
     * field, so it acts on the most recent one.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
        setContentView( R.layout.stage9_screen );
        // Every key lives in one private preferences file; missing keys come back as empty
        // strings, so an empty OPEN_APP triggers the intro dialog at the end of onCreate.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        openApp=prefs.getString("play2earn.SHARED_PREFS.OPEN_APP","");
        userId=prefs.getString("play2earn.SHARED_PREFS.U_ID","");
        signupAmount=prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT","");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        fullscreenAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN","");
        stagePay=prefs.getString("play2earn.SHARED_PREFS.STAGE_PAY","");
        bottomAdId=prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
		jigsawLayout = ( Stage_9Image ) findViewById( R.id.jigsawLayout );

		levelText = ( TextView ) findViewById( R.id.level );
		stepText = ( TextView ) findViewById( R.id.step );
		timeText = ( TextView ) findViewById( R.id.time );
		earnedText = ( TextView ) findViewById( R.id.earned );
        menuIcon=(ImageView) findViewById(R.id.menu);

        earnedText.setText(signupAmount);

		levelText.setText( "09" );

        // The banner is created in code and added to the adMobView container, which the cast
        // requires to be a RelativeLayout; its unit id is the cached AD_ID_BOTTOM value.
        View myView = findViewById(R.id.adMobView);
        AdView adView=new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(bottomAdId);
        ((RelativeLayout)myView).addView(adView);
        adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Opens DialogActivity on top without finishing, so the stage stays underneath.
        menuIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Stage9.this, DialogActivity.class);
                startActivity(intent);
            }
        });
		jigsawLayout.setImageListener( new StageImageListener()
		{
			@Override
			public void onPuzzleSolved()
			{
                // Neither back nor an outside touch can close this dialog, so the only way on is
                // the ok button once the countdown ends.
                final Dialog dialog = new Dialog(Stage9.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.cleargame);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                final TextView coinText=(TextView)dialog.findViewById(R.id.coin_text);
                // stagePay "0" gives the 10-coin message; any other value, including the empty
                // default, gives the 5-coin message.
                if(stagePay.equals("0"))
                {
                    coinText.setText("Earned 10 Coins from this question.");
                }
                else
                {
                    coinText.setText("Earned 5 Coins from this question.");
                }
                final Button okButton = (Button) dialog.findViewById(R.id.btn);
                final Button waitButton=(Button)dialog.findViewById(R.id.btndummy);
                // Counts down ten seconds and ticks once a second; each tick shows the whole
                // seconds left by integer division, e.g. 7400 ms remaining displays "Wait for: 7",
                // and on finish the ok button replaces the wait label.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        waitButton.setText("Wait for: " + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        okButton.setVisibility(View.VISIBLE);
                        waitButton.setVisibility(View.GONE);
                    }
                }.start();
                // Each tap builds a new ad and listener; the stage-clear request starts only from
                // onAdClosed, after the ad is shut or has failed to load.
                okButton.setOnClickListener( new View.OnClickListener()
                {

                    @Override
                    public void onClick( View v )
                    {
                        // Show Ad
                        interstitialAd = new InterstitialAd(Stage9.this);
                        // Set the adUnitId
                        interstitialAd.setAdUnitId(fullscreenAdId);
                        // Load ad request
                        interstitialAd.loadAd(adRequest);
                        interstitialAd.setAdListener(new AdListener(){
                            public void onAdFailedToLoad(int errorCode) {
                                // A failed load is handled like a closed ad, so the request still
                                // runs when no ad can be shown.
                                onAdClosed();
                            }
                            // Shows the ad as soon as it loads; closing it then leads to
                            // onAdClosed.
                            public void onAdLoaded(){
                                //Show Ad here
                                showInterstitial();
                            }
                            public void b(){

                            }
                            // Builds and runs the request task with mode "0"; unlike the
                            // next-stage listener, this path never checks adWatched.
                            public void onAdClosed(){
                                clearStageTask=new AsyncTask<String,String,String>(){
                                    @Override
                                    protected String doInBackground(String... params)
                                    {
                                        // Android forbids network calls on the main thread, so the
                                        // request runs here, and its string result is handed to
                                        // onPostExecute.
                                        return sendRequest(params);
                                    }
                                    @Override
                                    protected void onPostExecute(String result)
                                    {
                                        // onPostExecute runs on the main thread, which lets
                                        // handleResponse touch dialogs, toasts and activities.
                                        handleResponse(result);
                                    }
                                    @Override
                                    protected void onPreExecute()
                                    {
                                        super.onPreExecute();
                                        // Shown before the background work starts and not
                                        // cancelable, so it blocks input until handleResponse
                                        // dismisses it.
                                        progressDialog = new ProgressDialog(Stage9.this,R.style.StyledDialog);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    }

                                    protected String sendRequest(String... params)
                                    {
                                        // Executed on a non-UI thread
                                        String responseString = null;
                                        HttpURLConnection urlConnection = null;

                                        try {
                                            URL url = new URL("https://www.stages-api.example/puzzle/");
                                            // POST with a 15 s connect timeout and a 10 s read
                                            // timeout; any IOException, including a timeout or an
                                            // HTTP error status raised by getInputStream, leaves
                                            // the result null.
                                            urlConnection = (HttpURLConnection) url.openConnection();
                                            urlConnection.setReadTimeout(10000);
                                            urlConnection.setConnectTimeout(15000);
                                            urlConnection.setRequestMethod("POST");
                                            urlConnection.setDoInput(true);
                                            urlConnection.setDoOutput(true);
                                            // Form body with action, the uid from preferences,
                                            // mode "0" and stage "9"; Uri.Builder percent-encodes
                                            // each value, e.g. a uid "a b" is sent as "a%20b", so
                                            // odd characters cannot break the field layout.
                                            Uri.Builder ub=new Uri.Builder().appendQueryParameter("action", "clearstages")
                                                    .appendQueryParameter("uid", userId)
                                                    .appendQueryParameter("mode", "0")
                                                    .appendQueryParameter("stage", "9");
                                            String query = ub.build().getEncodedQuery();
                                            OutputStream os = urlConnection.getOutputStream();
                                            // Closing the writer also closes the connection's
                                            // output stream, which ends the body before the
                                            // response is read.
                                            BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                            writer.write(query);
                                            writer.flush();
                                            writer.close();
                                            BufferedReader in=new BufferedReader(new
                                                    InputStreamReader(
                                                    urlConnection.getInputStream()));
                                            StringBuilder sb = new StringBuilder();
                                            String line = null;

                                            // Reads the reply line by line and adds a newline
                                            // after each one; the JSON parser ignores that extra
                                            // whitespace.
                                            while ((line = in.readLine()) != null) {
                                                // Append server response in string
                                                sb.append(line).append("\n");
                                            }
                                            in.close();

                                            responseString = sb.toString();
                                        } catch(IOException e)
                                        {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs on success and on failure; the connection is
                                            // still null only if opening it threw.
                                            if (urlConnection != null) {
                                                urlConnection.disconnect();
                                            }
                                        }

                                        // Null tells handleResponse that I/O failed; an empty body
                                        // instead reaches the JSON parser and fails there.
                                        return responseString;
                                    }

                                    protected void handleResponse(String response){
                                        // The reply can arrive after the activity is gone;
                                        // returning early avoids dismissing dialogs or starting
                                        // activities from a destroyed context.
                                        if (isDestroyed()) {
                                            return;
                                        }
                                        try {
                                            progressDialog.dismiss();
                                            // On a network failure the progress dialog is already
                                            // gone but the clear dialog and its ok button remain,
                                            // so the player can tap ok again to retry.
                                            if (response == null) {
                                                Toast.makeText(Stage9.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            // Expects top-level status, data and stagestatus keys,
                                            // with stagetime optional; a missing required key
                                            // throws JSONException and lands in the catch below.
                                            JSONObject jsonObject = new JSONObject(response);

                                            String status = jsonObject.getString("status");
                                            String data = jsonObject.getString("data");
                                            String stageStatus=jsonObject.getString("stagestatus");
                                            String remTime=null;
                                            if(jsonObject.has("stagetime")){
                                                remTime=jsonObject.getString("stagetime");
                                            }
                                            if (jsonObject.getString("status") != null) {
                                                // With status 1, data is itself a JSON string
                                                // holding the player's values, which are written
                                                // back to preferences for other screens to read.
                                                if (Integer.parseInt(status) == 1) {
                                                    JSONObject js = new JSONObject(data);
                                                    String amount = js.getString("amount");
                                                    String total_coin=js.getString("total_coin");
                                                    String clearstage=js.getString("clearstage");
                                                    String skipstage=js.getString("skipstage");
                                                    String pay=js.getString("pay");
                                                    SharedPreferences.Editor ed2=getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
                                                    ed2.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
                                                    ed2.putString("play2earn.SHARED_PREFS.TOTAL_COIN",total_coin);
                                                    ed2.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
                                                    ed2.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                                    ed2.putString("play2earn.SHARED_PREFS.STAGE_PAY",pay);
                                                    // apply updates the in-memory preferences at once
                                                    // and saves to disk in the background, so the
                                                    // activity started next already sees the new values.
                                                    ed2.apply();
                                                    // stagestatus 1 moves on to Stage11; any other value
                                                    // saves stagetime as REMTIME and returns to
                                                    // Main_Menu, e.g. stagestatus "0" with stagetime
                                                    // "120" ends on the menu with REMTIME "120".
                                                    if(Integer.parseInt(stageStatus)==1){
                                                        Intent in_8=new Intent(Stage9.this,Stage11.class);
                                                        startActivity(in_8);
                                                        // The dialog is dismissed before finish, so its
                                                        // window is not left attached to the finishing
                                                        // activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    }else {
                                                        SharedPreferences.Editor ed3=getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
                                                        ed3.putString("play2earn.SHARED_PREFS.REMTIME",remTime);
                                                        ed3.apply();
                                                        Intent in_0=new Intent(Stage9.this,Main_Menu.class);
                                                        startActivity(in_0);
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                }else{
                                                    // A status other than 1 skips the preference update
                                                    // but still advances to Stage11.
                                                    Intent in_8=new Intent(Stage9.this,Stage11.class);
                                                    startActivity(in_8);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Malformed or incomplete JSON keeps the player on the
                                            // clear dialog with a toast, so ok can be tapped
                                            // again.
                                            Toast.makeText(Stage9.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };


                                // Executed with no arguments; params is empty and sendRequest does
                                // not read it.
                                clearStageTask.execute();
                            }
                            public void d(){

                            }
                        });
                    }
                } );

                // Set after show so the dialog fills the screen width while its height wraps the
                // content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

			}

			@Override
			public void onStepChanged( int step )
			{
				// The "" + step concatenation turns the count into text; an int passed directly to
				// setText would be read as a string resource id.
				stepText.setText( "" + step );
			}

			@Override
			public void onTimeChanged( int time )
			{
				// Uses the same string conversion as the step counter, for the same reason.
				timeText.setText( "" + time );
			}

			@Override
			public void onGameOver() {
                // The game-over dialog can't be cancelled either; its only button dismisses it and
                // restarts the puzzle.
                final Dialog dialog = new Dialog(Stage9.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.gameover);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Button btn = (Button) dialog.findViewById(R.id.btn);
                btn.setOnClickListener( new View.OnClickListener()
                {

                    @Override
                    public void onClick( View v )
                    {
                        dialog.dismiss();
                        jigsawLayout.restartGame();
                    }
                } );
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			}


		} );

		menuButton=(ImageView)findViewById(R.id.menuButton );
		menuButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Leaves the stage for the main menu and finishes, so back won't return here.
				Intent intent=new Intent(Stage9.this,Main_Menu.class);
				startActivity(intent);
				finish();
			}
		});

		resetButton=( ImageView ) findViewById( R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Resets only the puzzle view; no server call or preference change happens.
				jigsawLayout.resetPuzzle();
			}
		});

		nextStageButton=(ImageView)findViewById( R.id.nextstage);
		// Takes the same interstitial-then-request route as the solved dialog, but sends mode "1"
		// and only after the ad has set adWatched.
		nextStageButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                // Show Ad
                interstitialAd = new InterstitialAd(Stage9.this);
                // Set the adUnitId
                interstitialAd.setAdUnitId(fullscreenAdId);
                // Load ad request
                interstitialAd.loadAd(adRequest);
                // This listener overrides no failure callback, so a failed load changes nothing
                // and sends no request.
                interstitialAd.setAdListener(new AdListener(){
                    public void onAdLoaded(){
                        //Show Ad here
                        showInterstitial();
                    }
                    public void b(){
                        // b and d both set the same flag that onAdClosed checks.
                        adWatched="yes";
                    }
                    public void d(){
                        adWatched="yes";
                    }
                    public void onAdClosed(){
                        // A close with the flag unset sends nothing; the flag is never cleared
                        // afterwards, so any later close on this activity passes the check.
                        if(adWatched.equals("yes")) {
                            clearStageTask=new AsyncTask<String,String,String>(){
                                @Override
                                protected String doInBackground(String... params)
                                {
                                    return sendRequest(params);
                                }
                                @Override
                                protected void onPostExecute(String result)
                                {
                                    handleResponse(result);
                                }
                                @Override
                                protected void onPreExecute()
                                {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog(Stage9.this,R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String sendRequest(String... params)
                                {
                                    // Executed on a non-UI thread
                                    String responseString = null;
                                    HttpURLConnection urlConnection = null;

                                    try {
                                        URL url = new URL("https://www.stages-api.example/puzzle/");
                                        urlConnection = (HttpURLConnection) url.openConnection();
                                        urlConnection.setReadTimeout(10000);
                                        urlConnection.setConnectTimeout(15000);
                                        urlConnection.setRequestMethod("POST");
                                        urlConnection.setDoInput(true);
                                        urlConnection.setDoOutput(true);
                                        // Same form body as the solved request except that mode is
                                        // "1".
                                        Uri.Builder ub=new Uri.Builder().appendQueryParameter("action", "clearstages")
                                                .appendQueryParameter("uid", userId).appendQueryParameter("mode", "1")
                                                .appendQueryParameter("stage", "9");
                                        String query = ub.build().getEncodedQuery();
                                        OutputStream os = urlConnection.getOutputStream();
                                        BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();
                                        BufferedReader in=new BufferedReader(new
                                                InputStreamReader(
                                                urlConnection.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line = null;

                                        while ((line = in.readLine()) != null) {
                                            // Append server response in string
                                            sb.append(line).append("\n");
                                        }
                                        in.close();

                                        responseString = sb.toString();
                                    } catch(IOException e)
                                    {
                                        e.printStackTrace();
                                    } finally {
                                        if (urlConnection != null) {
                                            urlConnection.disconnect();
                                        }
                                    }

                                    return responseString;
                                }

                                protected void handleResponse(String response){
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    try {
                                        progressDialog.dismiss();
                                        if (response == null) {
                                            Toast.makeText(Stage9.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(response);

                                        String status = jsonObject.getString("status");
                                        String data = jsonObject.getString("data");
                                        String stageStatus=jsonObject.getString("stagestatus");
                                        String remTime=null;
                                        if(jsonObject.has("stagetime")){
                                            remTime=jsonObject.getString("stagetime");
                                        }
                                        if (jsonObject.getString("status") != null) {
                                            if (Integer.parseInt(status) == 1) {
                                                JSONObject js = new JSONObject(data);
                                                String amount = js.getString("amount");
                                                String total_coin=js.getString("total_coin");
                                                String clearstage=js.getString("clearstage");
                                                String skipstage=js.getString("skipstage");
                                                String pay=js.getString("pay");
                                                // Writes SIGNUP_AMOUNT, STAGE_SKIP, STAGE_PAY and
                                                // STAGE_CLEAR from the nested data object.
                                                SharedPreferences.Editor ed2=getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
                                                ed2.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT",amount);
                                                ed2.putString("play2earn.SHARED_PREFS.STAGE_SKIP",skipstage);
                                                ed2.putString("play2earn.SHARED_PREFS.STAGE_PAY",pay);
                                                ed2.putString("play2earn.SHARED_PREFS.STAGE_CLEAR",clearstage);
                                                ed2.apply();
                                                // Routes as in the solved path: stagestatus 1 leads
                                                // to Stage11, otherwise REMTIME is stored and the
                                                // main menu opens; this path has no dialog to
                                                // dismiss.
                                                if(Integer.parseInt(stageStatus)==1){
                                                    Intent in_8=new Intent(Stage9.this,Stage11.class);
                                                    startActivity(in_8);
                                                    finish();
                                                }else {
                                                    SharedPreferences.Editor ed3=getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
                                                    ed3.putString("play2earn.SHARED_PREFS.REMTIME",remTime);
                                                    ed3.apply();
                                                    Intent in_0=new Intent(Stage9.this,Main_Menu.class);
                                                    startActivity(in_0);
                                                    finish();
                                                }
                                            }else{
                                                // A status other than 1 still advances to Stage11.
                                                Intent in_8=new Intent(Stage9.this,Stage11.class);
                                                startActivity(in_8);
                                                finish();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(Stage9.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };


                            // Reached only inside the adWatched check.
                            clearStageTask.execute();
                        }
                    }
                });
			}
		});

        // On the app's first run the flag is saved before the intro shows, so the intro appears
        // only once even if the player leaves while it is open.
        if(openApp.equals("")) {
            SharedPreferences.Editor ed=getSharedPreferences("play2earn.SHARED_PREFS",MODE_PRIVATE).edit();
            ed.putString("play2earn.SHARED_PREFS.OPEN_APP","yes");
            ed.apply();
            final Dialog introDialog = new Dialog(Stage9.this);
            introDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            introDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            introDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            introDialog.setContentView(R.layout.intro);
            introDialog.setCanceledOnTouchOutside(false);
            introDialog.setCancelable(false);
            introDialog.show();
            ImageView nextButton=(ImageView)introDialog.findViewById(R.id.btn);
            nextButton.setOnClickListener( new View.OnClickListener()
            {

                @Override
                public void onClick( View v )
                {
                    introDialog.dismiss();
                }
            } );
            // Fills the screen in both directions, unlike the other dialogs, which only wrap their
            // height.
            introDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate( R.menu.menu_main, menu );
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if( id == R.id.action_settings )
		{
			// The settings item is consumed with no action taken.
			return true;
		}

		return super.onOptionsItemSelected( item );
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Forwards the pause to the puzzle view; onResume below makes the matching resumeGame
		// call.
		jigsawLayout.pauseGame();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		jigsawLayout.resumeGame();
	}

    // Shows the interstitial once it has loaded
    private void showInterstitial() {
        // Calls show only on a loaded ad; both ad listeners call this method from onAdLoaded.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
