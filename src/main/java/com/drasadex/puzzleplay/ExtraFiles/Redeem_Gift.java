/*
 * Shows the redeem screen with a bottom banner ad and sends the user on to the first redeem step.
 * It reads the stored user values from the shared preferences file, loads an ad into the adMobView
 * container using the stored unit id, and wires the back image to the normal back behaviour and
 * the redeem button to open Redeem_first.
 */
package com.drasadex.puzzleplay.ExtraFiles;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.drasadex.puzzleplay.R;

public class Redeem_Gift extends Activity{
    ImageView backButton;
    Button redeemButton;
    private SharedPreferences prefs;
    String signupAmount,userId,adId;
    AdRequest adRequest;
    Float amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_money);

        // Redeem_first and Refer_friend use the same preferences file and key prefix; a missing
        // key falls back to an empty string.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        adId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
        adId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");

        amount = Float.valueOf(signupAmount);

        redeemButton = findViewById(R.id.redeem);
        backButton = findViewById(R.id.back);


        View adMobView = findViewById(R.id.adMobView);

        // The ad view is built in code so the unit id read from preferences can be set on it;
        // adMobView must be a LinearLayout or the cast below throws ClassCastException.
        AdView mAdView = new AdView(Redeem_Gift.this);
        mAdView.setAdSize(AdSize.g);
        mAdView.setAdUnitId(adId);
        ((LinearLayout) adMobView).addView(mAdView);

        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without extras, so Redeem_first skips its extras block and its rows keep
                // the layout's text.
                Intent intent = new Intent(Redeem_Gift.this,Redeem_first.class);
                startActivity(intent);

            }
        });

    }
}
