/*
 * Shows the user's stored referral code and lets them share an invitation that contains it. Values
 * come from the shared preferences file and the code is shown in a TextView. The share image opens
 * a chooser for a plain-text send intent, while the back image uses the normal back behaviour.
 */
package com.drasadex.puzzleplay.ExtraFiles;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasadex.puzzleplay.R;

public class Refer_friend extends Activity{
    ImageView backButton,shareButton;
    TextView codeText,headerText;
    String referralCode,userId,name;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refer_friend);

        // Missing keys fall back to empty strings, so with no stored code the code view is blank
        // and the message carries empty quotes.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        referralCode = prefs.getString("play2earn.SHARED_PREFS.REFERRAL_CODE", "");
        name = prefs.getString("play2earn.SHARED_PREFS.NAME", "");



        codeText = (TextView)findViewById(R.id.code);
        codeText.setText(referralCode);
        headerText = (TextView)findViewById(R.id.hadder);
        headerText.setText("REFER & EARN");


        backButton = (ImageView)findViewById(R.id.back);
        shareButton = (ImageView)findViewById(R.id.btn);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Only the shared text upper-cases the code; the on-screen code keeps the case it
                // was stored in.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Your friend "+ name +" has invited you to join play$earn. Apply referral code '"+ referralCode.toUpperCase()+"' while signing up. Get $1 signup bonus. HURRY! Limited time offer. "+"https://play.google.com/store/apps/details?id=com.drasadex.puzzleplay");
                sendIntent.setType("text/plain");
                // createChooser shows the app picker on every share instead of using a remembered
                // default.
                startActivity(Intent.createChooser(sendIntent, "Send your Referral code"));

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });



    }



}
