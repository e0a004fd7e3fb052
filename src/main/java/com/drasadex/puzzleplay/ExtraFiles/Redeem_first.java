/*
 * Runs the first redeem step: the user picks a country and gift card, confirms, and the choice is
 * posted to the backend. The row texts come only from the launching intent's extras, and the two
 * rows open the Country and Currency screens. The continue button checks that both rows are
 * filled, then shows a confirmation dialog whose confirm image starts redeemTask. The task posts a
 * form-encoded payment request off the main thread, and showResult then either stores the new
 * balance and stage values or shows the server's message. onDestroy cancels the task and dismisses
 * progressDialog so no result lands on a destroyed screen.
 */
package com.drasadex.puzzleplay.ExtraFiles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasadex.puzzleplay.R;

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

public class Redeem_first extends Activity {
    TextView boxText, supportText,countryName,giftCardName,headerText;
    ImageView backButton;
    LinearLayout countryLayout,giftCardLayout;
    Button continueButton;
    /**
     * country, currency and amount hold the launching intent's extras "con", "cur" and "amo" and
     * stay null when the intent has none; amount is sent as the request's amount field.
     */
    String country,currency,amount,email,name,userId,signupAmount;
    private SharedPreferences prefs;
    TextView errorText;
    /**
     * Snapshot of the country row text, taken once in onCreate; the gift card row checks this
     * copy, so it does not follow later changes to countryName.
     */
    String selectedCountry;
    /**
     * A field because onPreExecute creates it while showResult and onDestroy dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Kept so onDestroy can cancel it; each confirm tap assigns a new task here.
     */
    AsyncTask<String, String, String> redeemTask;

    @Override
    protected void onDestroy() {
        // cancel(false) lets a running doInBackground finish but stops onPostExecute from being
        // called, so showResult never touches dialogs or starts Main_Menu after the activity is
        // destroyed.
        if (redeemTask != null) {
            redeemTask.cancel(false);
        }
        // Dismissing before super.onDestroy avoids leaking a dialog window that belongs to this
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_first_step);

        prefs = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE);
        email = prefs.getString("play2earn.SHARED_PREFS.EMAIL", "");
        name = prefs.getString("play2earn.SHARED_PREFS.NAME", "");
        userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
        // signupAmount is the balance quoted in the confirmation dialog; it is read only here, so
        // a balance stored by showResult shows up only in a newly created activity.
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");

        boxText = (TextView) findViewById(R.id.box_text);
        backButton = (ImageView) findViewById(R.id.back);

        Intent intent1 = getIntent();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        headerText = (TextView)findViewById(R.id.headder);
        countryLayout = (LinearLayout)findViewById(R.id.country_lin);
        giftCardLayout = findViewById(R.id.gc_lin);
        countryName = (TextView)findViewById(R.id.country_name);
        giftCardName = (TextView)findViewById(R.id.gc_name);
        errorText = findViewById(R.id.error);
        continueButton = (Button)findViewById(R.id.button);


        supportText = (TextView) findViewById(R.id.text1);
        // Html.fromHtml renders only the SUPPORT HERE part in bold.
        Spanned str1 = Html.fromHtml("COUNTRY NOT LISTED? CONTACT<b>" + " SUPPORT HERE" + "</b>");
        supportText.setText(str1);
        supportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Redeem_first.this, SupportHelp.class);
                startActivity(intent);
                // finish takes this step off the back stack, so backing out of SupportHelp does
                // not return here.
                finish();

            }
        });

        // The rows are filled only when the launching intent carries extras; without them both
        // rows keep the layout's text and the three fields stay null.
        if((getIntent().getExtras()) !=null)  {
         country = intent1.getExtras().getString("con");
         currency = intent1.getExtras().getString("cur");
         amount =  intent1.getExtras().getString("amo");
         countryName.setText(country);
         giftCardName.setText(currency);
        }



        // Read after the extras block so it holds a country passed in; with no extras it is the
        // layout's initial text for country_name.
        selectedCountry = countryName.getText().toString();
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Country is started without a result callback; nothing is read back from it here.
                Intent intent = new Intent(Redeem_first.this,Country.class);
                startActivity(intent);


            }
        });


        giftCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A country is required first: an empty snapshot shows a custom-layout toast along
                // the bottom edge at full width instead of opening Currency.
                if(selectedCountry== null || selectedCountry.isEmpty()){
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast_file,
                            (ViewGroup) findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) layout.findViewById(R.id.text);

                    text.setText("Please select Country first to redeem GC");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();

                }else{

                Intent intent = new Intent(Redeem_first.this,Currency.class);
                // Passes the country from the extras, not the displayed text, under the key
                // country.
                intent.putExtra("country",country);
                startActivity(intent);
                }

            }
        });


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both values are read from the rows at tap time, so the checks use whatever the
                // rows show now.
                String countryValue =countryName.getText().toString();
                String giftCardValue = giftCardName.getText().toString();

                // Country is checked before gift card, so each tap shows one error; with both rows
                // empty the user sees the country message first.
                if (countryValue.length() == 0) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Please select Country Name.");
                    countryName.requestFocus();
                    // Focus, the soft input request and the shake animation all point the user at
                    // the empty row.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(countryName, InputMethodManager.SHOW_IMPLICIT);
                    Animation anim = AnimationUtils.loadAnimation(Redeem_first.this, R.anim.shake);
                    countryName.startAnimation(anim);

                }else if(giftCardValue.length() == 0){
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Please select GC.");
                    giftCardName.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(giftCardName, InputMethodManager.SHOW_IMPLICIT);
                    Animation anim = AnimationUtils.loadAnimation(Redeem_first.this, R.anim.shake);
                    giftCardName.startAnimation(anim);


                }else {
                    // The confirmation dialog has no title and a transparent window background,
                    // and back or an outside touch closes it without sending a request.
                    final Dialog dialog = new Dialog(Redeem_first.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.setContentView(R.layout.redeempopup);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    dialog.show();

                    TextView textView = (TextView) dialog.findViewById(R.id.text);
                    TextView textView1 = (TextView) dialog.findViewById(R.id.text1);
                    // signupAmount is the stored balance string as read in onCreate, shown
                    // unformatted.
                    textView.setText("You have  " + signupAmount + " coins in your bag, do you really want to redeem " + giftCardValue + " Gift Card? Your card will be send to you in next 14 business days.");
                    textView1.setText("For the first time users its 10 coins per stage, once you redeem your first gift card it will be 5 coins per stage. For more details visit www.website.example/terms-conditions.html");

                    // The btn image is the only confirm control, and each tap creates and executes
                    // a new task.
                    final ImageView imageView = (ImageView) dialog.findViewById(R.id.btn);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("StaticFieldLeak")
                        @Override
                        public void onClick(View view) {

                            // The anonymous task holds references to this activity and the dialog,
                            // hence the suppressed StaticFieldLeak lint warning; the cancel in
                            // onDestroy keeps it from calling back into a destroyed activity.
                            redeemTask = new AsyncTask<String, String, String>() {
                                // These initializers run on the main thread when the task is
                                // created on the confirm tap, so the background thread uses fixed
                                // copies and never touches the views.
                                String countryValue =countryName.getText().toString();
                                String giftCardValue = giftCardName.getText().toString();

                                @Override
                                protected String doInBackground(String... strings) {
                                    // execute() is called with no arguments, so strings is empty;
                                    // requestPayment takes its values from the fields and the
                                    // activity instead.
                                    return requestPayment(strings);
                                }

                                @Override
                                protected void onPostExecute(String s) {
                                    showResult(s);
                                }

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    // Not cancelable, so the user cannot dismiss it while the
                                    // request runs. showResult dismisses it when the task
                                    // completes, onDestroy otherwise.
                                    progressDialog = new ProgressDialog(Redeem_first.this, R.style.StyledDialog);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                }

                                protected String requestPayment(String... params) {
                                    HttpURLConnection urlConnection = null;
                                    String result = null;
                                    try {
                                        URL url = new URL("https://www.backend.example/puzzle/");
                                        urlConnection = (HttpURLConnection) url.openConnection();
                                        // Both timeouts are 60000 ms, so a stalled connect or read
                                        // can keep the progress dialog up for a minute before an
                                        // IOException ends the task with a null result.
                                        urlConnection.setReadTimeout(60000);
                                        urlConnection.setConnectTimeout(60000);
                                        urlConnection.setRequestMethod("POST");
                                        urlConnection.setDoInput(true);
                                        urlConnection.setDoOutput(true);
                                        // Uri.Builder is used only to percent-encode the pairs;
                                        // getEncodedQuery gives the form body, for example
                                        // action=paymentrequest&uid=...&currency=as%20per%20country&....
                                        Uri builder = new Uri.Builder()
                                                .appendQueryParameter("action", "paymentrequest")
                                                .appendQueryParameter("uid", userId)
                                                .appendQueryParameter("country", countryValue)
                                                .appendQueryParameter("currency", "as per country")
                                                .appendQueryParameter("gift_card", giftCardValue)
                                                .appendQueryParameter("amount", amount)
                                                .build();
                                        String query = builder.getEncodedQuery();

                                        // Writing the body sends the POST, and closing the writer
                                        // closes the request stream before the response is read.
                                        OutputStream outputStream = urlConnection.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                        writer.write(query);
                                        writer.flush();
                                        writer.close();


                                        // getInputStream throws IOException for HTTP status codes
                                        // of 400 and above, which leaves result null.
                                        BufferedReader in = new BufferedReader(
                                                new InputStreamReader(
                                                        urlConnection.getInputStream()));
                                        StringBuilder sb = new StringBuilder();
                                        String line;
                                        // readLine strips line endings and each line gets a
                                        // newline back; JSONObject accepts the trailing newline as
                                        // whitespace.
                                        while ((line = in.readLine()) != null) {
                                            sb.append(line);
                                            sb.append("\n");
                                        }

                                        result = sb.toString();
                                        in.close();
                                    } catch (IOException e) {
                                        // A network or stream failure is only logged here; result
                                        // stays null and showResult reports it.
                                        e.printStackTrace();
                                    } finally {
                                        if (urlConnection != null) {
                                            // Runs on success and failure alike, and is skipped
                                            // only when openConnection itself threw.
                                            urlConnection.disconnect();
                                        }
                                    }
                                    return result;
                                }

                                protected void showResult(String result) {
                                    try {
                                        // Both the progress dialog and the confirmation dialog
                                        // close before any outcome is shown, so the outcome
                                        // appears over the form.
                                        progressDialog.dismiss();
                                        dialog.dismiss();
                                        // The request failed; there is no response to parse
                                        if (result == null) {
                                            Toast.makeText(Redeem_first.this, "Redeem request failed. Please try again.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        JSONObject jsonObject = new JSONObject(result);

                                        // getString throws JSONException if any key is missing.
                                        // The catch below then ends the flow with a toast to
                                        // the user.
                                        String status = jsonObject.getString("status");
                                        String message = jsonObject.getString("message");
                                        String data = jsonObject.getString("data");
                                        String status_ = jsonObject.getString("status");

                                        if (status_ != null) {
                                            // Only a status of 1 counts as success; any other
                                            // number goes to the else branch, which shows the
                                            // server's message.
                                            if (Integer.parseInt(status) == 1) {

                                                // data holds a nested JSON object as a string, so it
                                                // is parsed a second time; the local amount shadows
                                                // the field and is stored as the new balance.
                                                JSONObject jsonData = new JSONObject(data);

                                                String amount = jsonData.getString("amount");
                                                String clear_stage = jsonData.getString("clearstage");
                                                String skip_stage = jsonData.getString("skipstage");
                                                String pay = jsonData.getString("pay");

                                                // The server's values replace the stored balance and
                                                // stage settings; apply writes to disk in the
                                                // background, but later reads in this process see
                                                // the new values at once.
                                                SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", MODE_PRIVATE).edit();
                                                editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skip_stage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clear_stage);
                                                editor.putString("play2earn.SHARED_PREFS.STAGE_PAY", pay);
                                                editor.apply();

                                                final Dialog dialog1 = new Dialog(Redeem_first.this);
                                                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog1.getWindow().getAttributes().windowAnimations = R.style.Zoom_in_out;
                                                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                dialog1.setContentView(R.layout.currency_popuptext);
                                                // Not cancelable, so the image below is the only way
                                                // out of the success dialog.
                                                dialog1.setCanceledOnTouchOutside(false);
                                                dialog1.setCancelable(false);
                                                dialog1.show();

                                                TextView textView = (TextView) dialog1.findViewById(R.id.text);
                                                ImageView imageVie = (ImageView) dialog1.findViewById(R.id.imgview);
                                                textView.setText("You have successfully redeemed your gift card. You will receive confirmation email shortly.");
                                                imageVie.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Opens Main_Menu and finishes this step, so back
                                                        // from the menu does not return to a completed
                                                        // redeem form.
                                                        Intent intent = new Intent(Redeem_first.this,Main_Menu.class);
                                                        startActivity(intent);
                                                        finish();

                                                    }
                                                });
                                                // Stretches the success dialog to full screen width,
                                                // with its height fitting the content.
                                                dialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            } else {

                                                LayoutInflater inflater = getLayoutInflater();
                                                View layout = inflater.inflate(R.layout.toast_file,
                                                        (ViewGroup) findViewById(R.id.toast_layout_root));

                                                TextView text = (TextView) layout.findViewById(R.id.text);

                                                // The failure message is the server's own text,
                                                // shown in the same custom toast layout as the gift
                                                // card check.
                                                text.setText(message);
                                                Toast toast = new Toast(getApplicationContext());
                                                toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
                                                toast.setDuration(Toast.LENGTH_LONG);
                                                toast.setView(layout);
                                                toast.show();
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A malformed body or a missing key ends here; the request
                                        // was already sent and may have been processed, hence the
                                        // advice to check the balance.
                                        Toast.makeText(Redeem_first.this, "Could not confirm the redeem. Please check your balance before trying again.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            };
                            // Must be called on the main thread; onPreExecute runs right away,
                            // before doInBackground starts on a worker thread.
                            redeemTask.execute();

                        }
                    });

                    // Applied after show so the confirmation dialog spans the screen width, with
                    // its height fitting the content.
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }
        });

    }
}
