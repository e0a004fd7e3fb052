/*
 * Shows an account menu screen. It reads the user's id, name, email, signup amount, coin total and
 * banner ad unit id from the shared preferences store, fills the header and balance views, and
 * loads one banner ad. Each menu row then starts another screen. The terms, how-to and social rows
 * all reuse one web view screen and differ only in the "hit_url" extra they pass, while rate-us
 * hands a store link to whatever app can view it. Logout removes the session keys, returns to the
 * splash screen and closes this one.
 */
package com.drasadex.puzzleplay.ExtraFiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.drasadex.puzzleplay.R;
import com.drasadex.puzzleplay.SplashScreen;

public class DialogActivity extends Activity {
    AdRequest adRequest;
    ImageView backImage, editImage;
    TextView nameText, emailText,tcText, balText, balValue, balText1, balValue1, inviteText,tcExtra,
            inviteExtra, redeemText, redeemExtra, facebookText, facebookExtra, howToText, howToExtra, rateUsText, rateUsExtra;
    /**
     * Filled from preferences in onCreate. Each defaults to an empty string when its key is
     * absent, so a fresh install shows a blank name, email and balances instead of failing.
     */
    String userId, userEmail, userName,adIdBottom,totalCoin,signupAmount;
    LinearLayout referLin, redeemLin, facebookLin, appLin, rateUsLin, tcLin, logoutLin, howToLin,supportLin;

    /**
     * Kept as a field so the logout listener can edit the same store that onCreate read from.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, because they look up views inside this
        // inflated layout; called earlier they would return null.
        setContentView(R.layout.menu_popup);

        // getting data from shared prefference
        prefs = getSharedPreferences("play2earn.SHARED_PREFS",
                Context.MODE_PRIVATE);

        // Balances are stored and shown as strings, with no numeric parsing, so whatever text
        // another screen saved is displayed unchanged.
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        totalCoin = prefs.getString("play2earn.SHARED_PREFS.TOTAL_COIN", "");
        adIdBottom = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");
        userName = prefs.getString("play2earn.SHARED_PREFS.NAME", "");
        userEmail = prefs.getString("play2earn.SHARED_PREFS.EMAIL", "");
        adIdBottom = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM","");

        // Each cast assumes the layout id has that widget type. A missing id yields null, which
        // fails at the first setText or setOnClickListener call further down.
        backImage = (ImageView) findViewById(R.id.back);
        editImage = (ImageView) findViewById(R.id.edit);
        nameText = (TextView) findViewById(R.id.name);
        emailText = (TextView) findViewById(R.id.email);
        balText = (TextView) findViewById(R.id.bal_text);
        balValue = (TextView) findViewById(R.id.bal);
        balText1 = (TextView) findViewById(R.id.bal_text1);
        balValue1 = (TextView) findViewById(R.id.bal1);
        inviteText = (TextView) findViewById(R.id.invite_text);
        inviteExtra = (TextView) findViewById(R.id.invite_extra);
        redeemText = (TextView) findViewById(R.id.reddem_text);
        redeemExtra = (TextView) findViewById(R.id.reddem_extra);
        facebookText = (TextView) findViewById(R.id.facebook_text);
        facebookExtra = (TextView) findViewById(R.id.facebook_extra);
        howToText = (TextView) findViewById(R.id.how_to_text);
        howToExtra = (TextView) findViewById(R.id.how_to_extra);
        rateUsText = (TextView) findViewById(R.id.rateus_text);
        rateUsExtra = (TextView) findViewById(R.id.rateus_extra);
        tcText = (TextView) findViewById(R.id.tc_text);
        tcExtra = (TextView) findViewById(R.id.tc_extra);

        appLin = (LinearLayout) findViewById(R.id.ap_lin);
        referLin = (LinearLayout) findViewById(R.id.refer_lin);
        redeemLin = (LinearLayout) findViewById(R.id.reddem_lin);
        supportLin = (LinearLayout) findViewById(R.id.support_lin);
        facebookLin = (LinearLayout) findViewById(R.id.facebook_lin);
        howToLin = (LinearLayout) findViewById(R.id.how_to_lin);
        rateUsLin = (LinearLayout) findViewById(R.id.rateus_lin);
        tcLin = (LinearLayout) findViewById(R.id.tc_lin);
        logoutLin = (LinearLayout) findViewById(R.id.logout_lin);

        //admob code(data)
        View adMob = findViewById(R.id.adMobView);
        // The banner is built in code and appended to the placeholder container, so the
        // placeholder must be a LinearLayout or the cast below throws ClassCastException. The unit
        // id comes from preferences.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(adIdBottom);
        ((LinearLayout)adMob).addView(adView);
        // Kept in a field, though it is used only for this one load.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //set text
        nameText.setText(userName);
        emailText.setText(userEmail);
        // The first balance slot shows the signup amount and the second shows the coin total, both
        // exactly as stored.
        balValue.setText(signupAmount);
        balValue1.setText(totalCoin);

        backImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Behaves like the system back key, which by default finishes this activity.
                onBackPressed();
            }
        });

        editImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // After a successful change, Email_change saves the new email and starts a fresh
                // instance of this activity, whose onCreate reads the updated value into the
                // header.
                Intent intent = new Intent(DialogActivity.this,Email_change.class);
                startActivity(intent);
            }
        });

        referLin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DialogActivity.this,Refer_friend.class);
                startActivity(intent);
            }
        });

        appLin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DialogActivity.this,All_App_Listing.class);
                startActivity(intent);
            }
        });
        supportLin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DialogActivity.this,SupportHelp.class);
                startActivity(intent);
            }
        });

        redeemLin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DialogActivity.this,Redeem_Gift.class);
                startActivity(intent);
            }
        });
        tcLin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The web view screen receives its page address under the "hit_url" key, and the
                // terms, how-to and social rows all use that same key.
                Intent intent = new Intent(DialogActivity.this,WebView_Main.class);
                intent.putExtra("hit_url","http://app.example/puzzle/terms-conditions.html");
                startActivity(intent);
            }
        });
        howToLin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DialogActivity.this,WebView_Main.class);
                intent.putExtra("hit_url", "http://app.example/puzzle/how-to-play.html");
                startActivity(intent);
            }
        });
        facebookLin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DialogActivity.this,WebView_Main.class);
                intent.putExtra("hit_url", "https://www.facebook.com/examplepage/");
                startActivity(intent);
            }
        });
        rateUsLin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // ACTION_VIEW lets the system pick a handler for the store link. If no installed
                // app can handle it, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.drasadex.puzzleplay"));
                startActivity(intent);
            }
        });
        logoutLin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Removes the session, progress and referral keys in one edit. Keys not listed
                // here, such as the coin total and the ad unit id, survive logout.
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("play2earn.SHARED_PREFS.U_ID");
                editor.remove("play2earn.SHARED_PREFS.DEVICE_TOKEN");
                editor.remove("play2earn.SHARED_PREFS.EMAIL");
                editor.remove("play2earn.SHARED_PREFS.SIGNUP_AMOUNT");
                editor.remove("play2earn.SHARED_PREFS.NAME");
                editor.remove("play2earn.SHARED_PREFS.ROLE");
                editor.remove("play2earn.SHARED_PREFS.STAGE_CLEAR");
                editor.remove("play2earn.SHARED_PREFS.STAGE_SKIP");
                editor.remove("play2earn.SHARED_PREFS.OPEN_APP");
                editor.remove("play2earn.SHARED_PREFS.GET_ST_MONEY");
                editor.remove("play2earn.SHARED_PREFS.REFERRAL_CODE");
                editor.remove("play2earn.SHARED_PREFS.STAGE_COUNT");
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // splash screen started next already sees the keys removed.
                editor.apply();
                Intent intent = new Intent(DialogActivity.this,SplashScreen.class);
                // If the splash screen is already in the back stack, CLEAR_TOP closes the
                // activities above it. finish() then closes this menu in either case.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                finish();
            }
        });

    }
}
