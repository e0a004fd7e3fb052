/*
 * Runs stage 34 of a jigsaw puzzle game: it loads the player's id, coin figures and ad unit ids
 * from shared preferences, shows a banner ad, and routes callbacks from the puzzle view to the
 * step and time counters and to the clear and game-over dialogs. When the puzzle is cleared, a
 * dialog counts down ten seconds before showing a button that loads an interstitial ad, and
 * closing that ad, or failing to load it, posts the clear to the server with mode 0. The
 * next-stage button loads an interstitial too, and posts with mode 1 only once adCompleted equals
 * "yes". Each server reply is written back into the same preferences, and its stagestatus decides
 * whether Stage36 or Main_Menu opens next.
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
import com.drasadex.puzzleplay.view4.Stage_34Image;
import com.drasadex.puzzleplay.view4.ImageListener;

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

public class Stage34 extends Activity {

    /**
     * Puzzle view whose listener drives the counters and dialogs below; it is paused and resumed
     * together with this activity.
     */
    private Stage_34Image jigsawView;
    private TextView levelText , stepText , timeText , earnedText;
    private ImageView menuButton , resetButton , nextStageButton;

    ImageView menuIcon;
    /**
     * Shared by both request tasks: onPreExecute creates a new one and handleResponse dismisses
     * it, so the field holds only the most recently created spinner.
     */
    private ProgressDialog progressDialog;

    private SharedPreferences prefs;
    /**
     * Read once in onCreate. userId is sent as uid, an empty openApp triggers the intro dialog,
     * and stagePay picks the coin text in the clear dialog.
     */
    String userId , openApp , stagePay ;
    String signupAmount;
    String bottomAdId , fullscreenAdId;
    /**
     * Built once in onCreate; the banner and every interstitial load reuse this same request
     * object.
     */
    AdRequest adRequest;
    /**
     * Replaced on every press of the clear or next-stage button; showInterstitialAd reads this
     * field, so it acts on whichever ad was created last.
     */
    InterstitialAd interstitialAd;
    /**
     * Set to "yes" by b() or d() of the next-stage ad listener and checked in its onAdClosed; this
     * class never resets it.
     */
    String adCompleted;

    /**
     * Does all setup in one pass: preferences, views, banner, listeners and the first-launch
     * intro. The listeners read the fields loaded here, so these reads must come before any
     * callback can fire.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.stage34_screen );

        // Get saved data
        prefs = getSharedPreferences( "play2earn.SHARED_PREFS" , MODE_PRIVATE );
        // Each key falls back to an empty string when missing, so these fields hold "" rather than
        // null on a fresh install.
        openApp = prefs.getString( "play2earn.SHARED_PREFS.OPEN_APP" , "" );
        userId = prefs.getString( "play2earn.SHARED_PREFS.U_ID" , "" );
        signupAmount = prefs.getString( "play2earn.SHARED_PREFS.SIGNUP_AMOUNT" , "" );
        bottomAdId =  prefs.getString( "play2earn.SHARED_PREFS.AD_ID_BOTTOM" , "" );
        fullscreenAdId =  prefs.getString( "play2earn.SHARED_PREFS.AD_ID_FULLSCREEN" , "" );
        // Only the exact text "0" gives the 10-coin message later; any other value, including "",
        // gives the 5-coin message.
        stagePay =  prefs.getString( "play2earn.SHARED_PREFS.STAGE_PAY" , "" );


        // The cast requires the jigsawLayout element in stage34_screen to be a Stage_34Image, or
        // it throws ClassCastException.
        jigsawView = (Stage_34Image) findViewById( R.id.jigsawLayout );
        levelText = (TextView) findViewById( R.id.level );
        stepText = (TextView) findViewById( R.id.step );
        timeText = (TextView) findViewById( R.id.time );

        earnedText = (TextView) findViewById( R.id.earned );
        menuIcon = (ImageView) findViewById( R.id.menu );

        // Shows the stored amount as plain text; it stays blank until an amount has been saved.
        earnedText.setText( signupAmount );
        levelText.setText( "34" );

        // Banner ad
        View adView = findViewById( R.id.adMobView );

        AdView adMobView = new AdView( this );
        // AdSize.g is used as it stands.
        adMobView.setAdSize( AdSize.g );
        // The banner is created in code rather than in the layout so that its unit id can come
        // from preferences.
        adMobView.setAdUnitId( bottomAdId );
        ((RelativeLayout) adView).addView( adMobView );
        // The banner loads as soon as the activity is created, and adRequest stays in the field
        // for later interstitial loads.
        adRequest = new AdRequest.Builder().build();
        adMobView.loadAd( adRequest );

        // Opens DialogActivity on top of this screen without finishing it, so the puzzle is still
        // here when the player returns.
        menuIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                Intent in = new Intent( Stage34.this , DialogActivity.class );
                startActivity( in );
            }
        } );

        // All four puzzle events are handled here; timer and step updates go to the text views,
        // and the clear and game-over events each build a modal dialog.
        jigsawView.setImageListener( new ImageListener() {
            @Override
            public void onStageCleared()
            {
                // Declared final so the nested click handler and handleResponse can dismiss this
                // same dialog after a successful reply.
                final Dialog dialog = new Dialog( Stage34.this);
                dialog.requestWindowFeature( 1 );
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
                dialog.setContentView( R.layout.cleargame );

                // Neither a touch outside nor the back key closes it, so the player can leave only
                // through the reward button.
                dialog.setCanceledOnTouchOutside( false );
                dialog.setCancelable( false );
                dialog.show();

                TextView amountText = (TextView) dialog.findViewById( R.id.coin_text );
                // equals on a non-null literal comparison; stagePay is never null here because of
                // the "" default in onCreate.
                if( stagePay.equals( "0" ) )
                    amountText.setText( "Earned " + 10 + " Coins from this question." );
                else
                    amountText.setText( "Earned " + 5 + " Coins from this question." );

                final Button button = (Button) dialog.findViewById( R.id.btn );
                Button dummyButton = (Button) dialog.findViewById( R.id.btndummy );
                // Ten seconds with one-second ticks. The quotient is truncated, so 9400 ms left
                // shows "Wait for: 9". The real button is made visible only in onFinish, when the
                // placeholder is removed.
                CountDownTimer countDownTimer = new CountDownTimer( 10000 , 1000 ) {
                    @Override
                    public void onTick( long millisUntilFinished )
                    {
                        dummyButton.setText( "Wait for: " + ( millisUntilFinished / 1000 ) );
                    }

                    @Override
                    public void onFinish()
                    {
                        button.setVisibility( View.VISIBLE );
                        dummyButton.setVisibility( View.GONE );
                    }
                }.start();

                button.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v )
                    {
                        // A new interstitial is created for each press. Its listener continues the
                        // flow once the ad has closed or failed.
                        interstitialAd = new InterstitialAd( Stage34.this );
                        interstitialAd.setAdUnitId( fullscreenAdId );
                        interstitialAd.loadAd( adRequest );
                        interstitialAd.setAdListener( new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onAdClosed();
                            }

                            @Override
                            public void onAdLoaded()
                            {
                                showInterstitialAd();
                            }

                            // b() is left empty in this listener.
                            @Override
                            public void b() {

                            }

                            @Override
                            public void onAdClosed()
                            {
                                // Clear the current stage
                                clearStagesTask = new AsyncTask<String, String, String>() {

                                    @Override
                                    protected String doInBackground( String... params )
                                    {
                                        // Runs off the UI thread. params is empty because
                                        // execute() is called with no arguments.
                                        return requestClearStages( params );
                                    }

                                    @Override
                                    protected void onPostExecute( String s )
                                    {
                                        // onPostExecute runs on the UI thread, so handleResponse
                                        // may touch dialogs, toasts and activities.
                                        handleResponse( s );
                                    }

                                    @Override
                                    protected void onPreExecute()
                                    {
                                        super.onPreExecute();
                                        // Shown before the network call starts and not cancelable,
                                        // so the player can't act while the request is in flight.
                                        progressDialog = new ProgressDialog( Stage34.this, R.style.StyledDialog );
                                        progressDialog.setIndeterminate( true );
                                        progressDialog.setIndeterminateDrawable( getResources().getDrawable( R.drawable.progressbar ) );
                                        progressDialog.setCancelable( false );
                                        progressDialog.show();
                                    }

                                    protected String requestClearStages( String... params )
                                    {

                                        String strUrl = "https://server.example/puzzle/";
                                        OutputStream out = null;
                                        HttpURLConnection urlConnection = null;
                                        try
                                        {
                                            URL url = new URL( strUrl );
                                            urlConnection = (HttpURLConnection) url.openConnection();
                                            // Reading times out after 10 s and connecting after 15
                                            // s; either timeout throws an IOException, and the
                                            // method then returns null.
                                            urlConnection.setReadTimeout( 10000 );
                                            urlConnection.setConnectTimeout( 15000 );
                                            urlConnection.setRequestMethod( "POST" );
                                            urlConnection.setDoInput( true );

                                            urlConnection.setDoOutput( true );
                                            // Builds a form-encoded body. For uid "ab" the query
                                            // is "action=clearstages&uid=ab&mode=0&stage=34";
                                            // getEncodedQuery percent-encodes the values, so a
                                            // space becomes %20.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter( "action" , "clearstages" )
                                                    .appendQueryParameter( "uid" , userId )
                                                    .appendQueryParameter( "mode" , "0" )
                                                    .appendQueryParameter( "stage" , "34" )

                                                    ;
                                            String query = builder.build().getEncodedQuery();

                                            // The body must be written before getInputStream is
                                            // called, because reading the response ends the
                                            // request.
                                            out = urlConnection.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter(
                                                    new OutputStreamWriter( out , "UTF-8" ) );
                                            writer.write( query );
                                            writer.flush();
                                            writer.close();

                                            // The reply is rebuilt line by line with "\n" put back
                                            // after each line, so it always ends in a newline;
                                            // JSONObject skips that trailing whitespace.
                                            BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( urlConnection.getInputStream() ) );
                                            StringBuilder stringBuilder = new StringBuilder();

                                            String line;
                                            while ( ( line = bufferedReader.readLine() ) != null )
                                            {
                                                stringBuilder.append( line );
                                                stringBuilder.append( "\n" );
                                            }
                                            bufferedReader.close();
                                            return stringBuilder.toString();

                                        }
                                        catch ( IOException e )
                                        {
                                            // Any IOException, including an error status surfacing
                                            // from getInputStream, leads to the null return below,
                                            // which handleResponse treats as a network error.
                                            e.printStackTrace();
                                        }
                                        finally
                                        {
                                            // Runs on both the success and failure paths, so the
                                            // connection is released before either return.
                                            if( urlConnection != null )
                                            {
                                                urlConnection.disconnect();
                                            }
                                        }

                                        return null;
                                    }

                                    protected void handleResponse( String s )
                                    {
                                        // If the activity has been destroyed while the request
                                        // ran, the reply is dropped without touching any UI.
                                        if( isDestroyed() )
                                        {
                                            return;
                                        }
                                        try
                                        {
                                            // Dismissed first, so the spinner goes away on every
                                            // outcome below, including null and malformed replies.
                                            progressDialog.dismiss();

                                            // The request failed
                                            if( s == null )
                                            {
                                                Toast.makeText(Stage34.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            // status, data and stagestatus are required: getString
                                            // throws JSONException when a key is missing, which
                                            // the catch below turns into a toast. stagetime is
                                            // optional and stays null when it is absent.
                                            JSONObject obj = new JSONObject( s );
                                            String status = obj.getString( "status" );
                                            String json_data = obj.getString( "data" );
                                            String stagestatus = obj.getString( "stagestatus" );
                                            String stagetime = null;

                                            if( obj.has( "stagetime" ) )
                                                stagetime = obj.getString( "stagetime" );


                                            if( obj.getString( "status" ) != null )
                                            {

                                                if( Integer.parseInt( status ) == 1 )
                                                {
                                                    // data is a JSON string nested inside the reply, so
                                                    // it is parsed a second time to read the coin and
                                                    // stage fields.
                                                    JSONObject objData = new JSONObject( json_data );

                                                    String amount = objData.getString( "amount" );
                                                    String total_coin = objData.getString( "total_coin" );
                                                    String updated_clearstages = objData.getString( "clearstage" );
                                                    String updated_skipstages = objData.getString( "skipstage" );
                                                    String updated_pay = objData.getString( "pay" );

                                                    // Overwrites five keys in the file onCreate reads
                                                    // from. apply writes asynchronously, but the
                                                    // in-memory values update at once, so the next
                                                    // activity sees them.
                                                    SharedPreferences.Editor editor1 = getSharedPreferences( "play2earn.SHARED_PREFS" , MODE_PRIVATE ).edit();
                                                    editor1.putString( "play2earn.SHARED_PREFS.SIGNUP_AMOUNT" , amount );
                                                    editor1.putString( "play2earn.SHARED_PREFS.TOTAL_COIN" , total_coin );
                                                    editor1.putString( "play2earn.SHARED_PREFS.STAGE_CLEAR" , updated_clearstages );
                                                    editor1.putString( "play2earn.SHARED_PREFS.STAGE_SKIP" , updated_skipstages );
                                                    editor1.putString( "play2earn.SHARED_PREFS.STAGE_PAY" , updated_pay );
                                                    editor1.apply();

                                                    // A stagestatus of 1 moves on to Stage36. Otherwise
                                                    // stagetime is saved as REMTIME and the player goes
                                                    // back to Main_Menu. A null stagetime given to
                                                    // putString removes the key.
                                                    if( Integer.parseInt( stagestatus ) == 1 )
                                                    {
                                                        Intent in = new Intent( Stage34.this , Stage36.class );
                                                        startActivity( in );
                                                        // The clear dialog is dismissed before finish so the
                                                        // window does not outlive its activity.
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                    else
                                                    {
                                                        SharedPreferences.Editor editor4 = getSharedPreferences( "play2earn.SHARED_PREFS" , MODE_PRIVATE ).edit();
                                                        editor4.putString( "play2earn.SHARED_PREFS.REMTIME" , stagetime );
                                                        editor4.apply();

                                                        Intent in = new Intent( Stage34.this , Main_Menu.class );
                                                        startActivity( in );
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                }
                                                else
                                                {
                                                    // A status other than 1 still opens Stage36, but it
                                                    // leaves the stored preferences unchanged.
                                                    Intent in = new Intent( Stage34.this , Stage36.class );
                                                    startActivity( in );
                                                    dialog.dismiss();
                                                    finish();
                                                }

                                            }



                                        }
                                        catch ( JSONException e )
                                        {
                                            // The reply could not be parsed as expected; the clear
                                            // dialog stays open, so pressing the button again
                                            // retries the ad and the request.
                                            e.printStackTrace();
                                            Toast.makeText(Stage34.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                };

                                // Started only from onAdClosed, which is reached either after the
                                // ad closes or through onAdFailedToLoad.
                                clearStagesTask.execute();
                            }

                            @Override
                            public void d()
                            {

                            }

                        } );


                    }
                } );

                // -1 and -2 are the layout parameter values for MATCH_PARENT and WRAP_CONTENT:
                // full width and content height, set after show().
                dialog.getWindow().setLayout( -1 , -2 );
            }

            @Override
            public void onStepChanged( int step )
            {
                // Concatenating with "" turns the int into text; passing the int directly would be
                // treated as a string resource id.
                stepText.setText( "" + step );
            }

            @Override
            public void onTimeChanged( int seconds )
            {
                // Shows the raw seconds count from the view without any formatting, for example 75
                // rather than 1:15.
                timeText.setText( "" + seconds );
            }

            @Override
            public void onGameOver()
            {
                // Built like the clear dialog but with the gameover layout, and likewise closable
                // only through its button.
                final Dialog dialog = new Dialog( Stage34.this);
                dialog.requestWindowFeature( 1 );
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
                dialog.setContentView( R.layout.gameover );

                dialog.setCanceledOnTouchOutside( false );
                dialog.setCancelable( false );
                dialog.show();

                Button button = (Button) dialog.findViewById( R.id.btn );

                button.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v )
                    {
                        // The dialog is dismissed before restart so the restarted puzzle is not
                        // covered by it.
                        dialog.dismiss();
                        jigsawView.restart();
                    }
                } );

                // Sized like the clear dialog: full width, height of its content.
                dialog.getWindow().setLayout( -1 , -2 );
            }
        } );



        // Bottom buttons
        menuButton = (ImageView) findViewById( R.id.menuButton );
        // Leaves the stage without a server call; finish removes this screen from the back stack.
        menuButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                Intent in = new Intent( Stage34.this , Main_Menu.class );
                startActivity( in );
                finish();
            }
        } );

        resetButton = (ImageView) findViewById( R.id.resetButton );
        resetButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                // Handled entirely by the puzzle view; no network or preference change happens
                // here.
                jigsawView.reset();
            }
        } );

        nextStageButton = (ImageView) findViewById( R.id.nextstage );
        nextStageButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                // Same ad setup as the clear dialog, but the listener below posts with mode 1 and
                // only when adCompleted says so.
                interstitialAd = new InterstitialAd( Stage34.this );
                interstitialAd.setAdUnitId( fullscreenAdId );
                interstitialAd.loadAd( adRequest );
                interstitialAd.setAdListener( new AdListener() {
                    @Override
                    public void onAdLoaded()
                    {
                        // Shown as soon as the load completes; there is no onAdFailedToLoad
                        // handler here, so a failed load posts nothing.
                        showInterstitialAd();
                    }

                    @Override
                    public void b()
                    {
                        // Marks the ad as done so that the check in onAdClosed lets the request
                        // through.
                        adCompleted = "yes";
                    }

                    @Override
                    public void onAdClosed()
                    {
                        // Only the exact value "yes", set by b() or d(), starts the request; the
                        // stage is not posted otherwise.
                        if( adCompleted.equals( "yes" ) )
                        {

                            // Skip the current stage
                            clearStagesTask = new AsyncTask<String, String, String>() {

                                @Override
                                protected String doInBackground( String... params )
                                {
                                    return requestClearStages( params );
                                }

                                @Override
                                protected void onPostExecute( String s )
                                {
                                    handleResponse( s );
                                }

                                @Override
                                protected void onPreExecute()
                                {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog( Stage34.this, R.style.StyledDialog );
                                    progressDialog.setIndeterminate( true );
                                    progressDialog.setIndeterminateDrawable( getResources().getDrawable( R.drawable.progressbar ) );
                                    progressDialog.setCancelable( false );
                                    progressDialog.show();
                                }

                                // Same POST as in the clear path, except that mode is "1".
                                protected String requestClearStages( String... params )
                                {

                                    String strUrl = "https://server.example/puzzle/";
                                    OutputStream out = null;
                                    HttpURLConnection urlConnection = null;
                                    try
                                    {
                                        URL url = new URL( strUrl );
                                        urlConnection = (HttpURLConnection) url.openConnection();
                                        urlConnection.setReadTimeout( 10000 );
                                        urlConnection.setConnectTimeout( 15000 );
                                        urlConnection.setRequestMethod( "POST" );
                                        urlConnection.setDoInput( true );

                                        urlConnection.setDoOutput( true );
                                        // For uid "ab" the body is
                                        // "action=clearstages&uid=ab&mode=1&stage=34".
                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter( "action" , "clearstages" )
                                                .appendQueryParameter( "uid" , userId )
                                                .appendQueryParameter( "mode" , "1" )
                                                .appendQueryParameter( "stage" , "34" )
                                                ;
                                        String query = builder.build().getEncodedQuery();

                                        out = urlConnection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter( out , "UTF-8" ) );
                                        writer.write( query );
                                        writer.flush();
                                        writer.close();

                                        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader( urlConnection.getInputStream() ) );
                                        StringBuilder stringBuilder = new StringBuilder();

                                        String line;
                                        while ( ( line = bufferedReader.readLine() ) != null )
                                        {
                                            stringBuilder.append( line );
                                            stringBuilder.append( "\n" );
                                        }
                                        bufferedReader.close();
                                        return stringBuilder.toString();

                                    }
                                    catch ( IOException e )
                                    {
                                        e.printStackTrace();
                                    }
                                    finally
                                    {
                                        if( urlConnection != null )
                                        {
                                            urlConnection.disconnect();
                                        }
                                    }

                                    return null;
                                }

                                protected void handleResponse( String s )
                                {
                                    // Drops the reply if the activity is already gone, leaving all
                                    // UI untouched.
                                    if( isDestroyed() )
                                    {
                                        return;
                                    }
                                    try
                                    {
                                        // Dismissed first so every outcome clears the spinner.
                                        progressDialog.dismiss();

                                        // The request failed
                                        if( s == null )
                                        {
                                            Toast.makeText(Stage34.this, "Network error, please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        JSONObject obj = new JSONObject( s );
                                        String status = obj.getString( "status" );
                                        String json_data = obj.getString( "data" );
                                        String stagestatus = obj.getString( "stagestatus" );
                                        String stagetime = null;

                                        if( obj.has( "stagetime" ) )
                                            stagetime = obj.getString( "stagetime" );


                                        if( obj.getString( "status" ) != null )
                                        {

                                            if( Integer.parseInt( status ) == 1 )
                                            {
                                                // The nested data string is parsed again, as in the
                                                // clear path.
                                                JSONObject objData = new JSONObject( json_data );

                                                String amount = objData.getString( "amount" );
                                                // total_coin must be present, since getString throws
                                                // without it, but its value is not stored:
                                                // TOTAL_COIN keeps its old value on this path.
                                                objData.getString( "total_coin" );
                                                String updated_clearstages = objData.getString( "clearstage" );
                                                String updated_skipstages = objData.getString( "skipstage" );
                                                String updated_pay = objData.getString( "pay" );

                                                // Four keys are updated here, against five in the
                                                // clear path.
                                                SharedPreferences.Editor editor1 = getSharedPreferences( "play2earn.SHARED_PREFS" , MODE_PRIVATE ).edit();
                                                editor1.putString( "play2earn.SHARED_PREFS.SIGNUP_AMOUNT" , amount );
                                                editor1.putString( "play2earn.SHARED_PREFS.STAGE_SKIP" , updated_skipstages );
                                                editor1.putString( "play2earn.SHARED_PREFS.STAGE_PAY" , updated_pay );
                                                editor1.putString( "play2earn.SHARED_PREFS.STAGE_CLEAR" , updated_clearstages );
                                                editor1.apply();

                                                // A stagestatus of 1 opens Stage36. Otherwise the
                                                // remaining time is saved as REMTIME and the player
                                                // returns to Main_Menu.
                                                if( Integer.parseInt( stagestatus ) == 1 )
                                                {
                                                    Intent in = new Intent( Stage34.this , Stage36.class );
                                                    startActivity( in );
                                                    finish();
                                                }
                                                else
                                                {
                                                    SharedPreferences.Editor editor4 = getSharedPreferences( "play2earn.SHARED_PREFS" , MODE_PRIVATE ).edit();
                                                    editor4.putString( "play2earn.SHARED_PREFS.REMTIME" , stagetime );
                                                    editor4.apply();

                                                    Intent in = new Intent( Stage34.this , Main_Menu.class );
                                                    startActivity( in );
                                                    finish();
                                                }
                                            }
                                            else
                                            {
                                                // A status other than 1 still advances to Stage36,
                                                // and no preferences change.
                                                Intent in = new Intent( Stage34.this , Stage36.class );
                                                startActivity( in );
                                                finish();
                                            }

                                        }



                                    }
                                    catch ( JSONException e )
                                    {
                                        // A malformed reply only shows a toast; the player stays
                                        // on this stage and can press next stage again.
                                        e.printStackTrace();
                                        Toast.makeText(Stage34.this, "Unexpected server reply, please try again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };

                            // Started on the UI thread from the ad callback, as AsyncTask
                            // requires.
                            clearStagesTask.execute();



                        }
                    }

                    @Override
                    public void d()
                    {
                        // d() sets the same flag as b(), so either callback lets onAdClosed post
                        // the request.
                        adCompleted = "yes";
                    }

                } );



            }
        } );



        // Show the introduction on first launch
        if( openApp.equals( "" ) )
        {
            final Dialog dialog = new Dialog( Stage34.this);
            // The flag is saved before the dialog opens, so the intro shows once even if the
            // player leaves without pressing its button.
            SharedPreferences.Editor editor = getSharedPreferences( "play2earn.SHARED_PREFS" , MODE_PRIVATE ).edit();
            editor.putString( "play2earn.SHARED_PREFS.OPEN_APP" , "yes" );
            editor.apply();

            dialog.requestWindowFeature( 1 );
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
            dialog.setContentView( R.layout.intro );

            dialog.setCanceledOnTouchOutside( false );
            dialog.setCancelable( false );
            dialog.show();

            ImageView button = (ImageView) dialog.findViewById( R.id.btn );

            button.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v )
                {
                    dialog.dismiss();
                }
            } );

            // Both dimensions are -1, MATCH_PARENT, so the intro covers the whole window.
            dialog.getWindow().setLayout( -1 , -1 );
        }



    }


    /**
     * Returning true makes the inflated menu_main menu show.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.menu_main , menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        int id = item.getItemId();

        // The settings item is consumed with true but triggers no action.
        if ( id == R.id.action_settings )
        {
            return true;
        }

        // Every other item is left to the default Activity handling.
        return super.onOptionsItemSelected( item );
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pauses the puzzle together with the activity, which presumably stops the time count
        // while the screen is hidden.
        jigsawView.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Resumes the puzzle whenever the activity returns to the foreground, including right
        // after onCreate.
        jigsawView.resume();
    }

    /**
     * Holds the latest request task; both ad listeners assign a new one to it before calling
     * execute().
     */
    AsyncTask<String, String, String> clearStagesTask;

    // Shows the interstitial once it has loaded
    private void showInterstitialAd()
    {
        // isLoaded guards show(), so the call does nothing if the current ad has not finished
        // loading.
        if( interstitialAd.isLoaded() )
        {
            interstitialAd.show();
        }
    }
}
