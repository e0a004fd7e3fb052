/*
 * Shows gift cards the player can redeem coins for, and how many depends on the country passed in
 * by the launching screen. onCreate reads the player's coin balance from shared preferences and
 * the country from the launch intent. It then fills in the labels for that country, hides every
 * row but the first outside the USA, and gives each label a click handler. A handler either
 * forwards the choice to Redeem_first, passing the label text, the country and the coin cost as
 * string extras, and closes this screen, or shows a blocking pop-up when the balance is below that
 * card's threshold.
 */
package com.drasadex.puzzleplay.ExtraFiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasadex.puzzleplay.R;

/**
 * The only state is set once in onCreate: views, preference values and the coin count. The click
 * handlers read it later, so nothing here refreshes the balance while the screen stays open.
 */
public class Currency extends Activity {

    /**
     * Divider views between the gift card rows. divider1 stays visible in every country; dividers
     * 2 to 10 are hidden outside the USA together with their rows.
     */
    View divider1, divider2, divider3, divider4, divider5, divider6;
    View divider7, divider8, divider9, divider10;
    TextView headerText, firstText, secondText, thirdText, boxText;
    ImageView backButton;
    /**
     * One label per gift card row, bound to R.id.cu1 through cu10. Each label is both the
     * displayed offer and the click target, and its text is what gets forwarded when the player
     * redeems it.
     */
    TextView giftCardLabel1, giftCardLabel2, giftCardLabel3, giftCardLabel4, giftCardLabel5;
    TextView giftCardLabel6, giftCardLabel7, giftCardLabel8, giftCardLabel9, giftCardLabel10;
    /**
     * country comes from the launch intent and the other three from shared preferences.
     * signupAmount holds the coin balance as text before it is parsed into coins.
     */
    String country, userName, userEmail, signupAmount;
    private SharedPreferences prefs;
    /**
     * Coin balance parsed from the stored sign-up amount. Every click handler compares it with a
     * fixed threshold: 10,000 for the first label and 25,000 for the rest.
     */
    int coins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currency_layout);
        // The preference file name and key strings must match those used by the screens that write
        // the player's data, or the getString calls fall back to the empty default.
        prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
        userEmail = prefs.getString("play2earn.SHARED_PREFS.EMAIL", "");
        userName = prefs.getString("play2earn.SHARED_PREFS.NAME", "");
        // The balance is stored as a string, not an int, so it has to be parsed below.
        signupAmount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
        boxText = (TextView) findViewById(R.id.box_text);
        backButton = (ImageView) findViewById(R.id.back);
        // Precondition: the stored amount must be a plain decimal integer string such as "12000".
        // Integer.parseInt throws NumberFormatException for anything else, including the empty
        // default used when the key is missing.
        coins = Integer.parseInt(signupAmount);
        Intent intent = getIntent();
        // The country is read only when the intent carries extras. The branches below call
        // country.equals, so launching this screen needs a "country" extra to reach them.
        if (getIntent().getExtras() != null) {
            country = intent.getExtras().getString("country");
        }
        // The back arrow behaves like the system back key and returns to whatever screen launched
        // this one.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        headerText = (TextView) findViewById(R.id.headder);
        backButton = (ImageView) findViewById(R.id.back);
        firstText = (TextView) findViewById(R.id.text1);
        secondText = (TextView) findViewById(R.id.text2);
        thirdText = (TextView) findViewById(R.id.text3);
        // The ten labels must be looked up before the country branches below set their text and
        // before the listeners are attached.
        giftCardLabel1 = (TextView) findViewById(R.id.cu1);
        giftCardLabel2 = (TextView) findViewById(R.id.cu2);
        giftCardLabel3 = (TextView) findViewById(R.id.cu3);
        giftCardLabel4 = (TextView) findViewById(R.id.cu4);
        giftCardLabel5 = (TextView) findViewById(R.id.cu5);
        giftCardLabel6 = (TextView) findViewById(R.id.cu6);
        giftCardLabel7 = (TextView) findViewById(R.id.cu7);
        giftCardLabel8 = (TextView) findViewById(R.id.cu8);
        giftCardLabel9 = (TextView) findViewById(R.id.cu9);
        giftCardLabel10 = (TextView) findViewById(R.id.cu10);
        // Country names are matched exactly and case-sensitively against these literals. A country
        // not listed here leaves the first label with its layout text, and that label stays
        // visible and clickable with the 10,000-coin rule.
        if (country.equals("USA")) {
            // Html.fromHtml turns the font tag into a colour span, so only the card name is drawn
            // in green and the price after it keeps the default colour. The USA branch is the only
            // one that sets labels 2 to 10. The first label is priced at $10 and the others at
            // $25, which matches the 10,000 and 25,000 coin thresholds in the handlers.
            giftCardLabel1.setText(Html.fromHtml("<font color='#008c61'>" + "Amazon Gift card " +"</font>" +"($10)"));
            giftCardLabel2.setText(Html.fromHtml("<font color='#008c61'>" + "iTunes Gift card " +"</font>" + "($25)"));
            giftCardLabel3.setText(Html.fromHtml("<font color='#008c61'>" + "Starbucks Gift Card " +"</font>" +"($25)"));
            giftCardLabel4.setText(Html.fromHtml("<font color='#008c61'>" + "Google Play Gift Card " +"</font>" + "($25)"));
            giftCardLabel5.setText(Html.fromHtml("<font color='#008c61'>" + "Uber Gift Card " +"</font>" + "($25)"));
            giftCardLabel6.setText(Html.fromHtml("<font color='#008c61'>" + "GAP Gift Card " +"</font>" + "($25)"));
            giftCardLabel7.setText(Html.fromHtml("<font color='#008c61'>" + "Baby GAP Gift Card " +"</font>" + "($25)"));
            giftCardLabel8.setText(Html.fromHtml("<font color='#008c61'>" + "The Cheesecake Factory Gift Card " +"</font>" + "($25)"));
            giftCardLabel9.setText(Html.fromHtml("<font color='#008c61'>" + "Hotels.com Gift Card " +"</font>" + "($25)"));
            giftCardLabel10.setText(Html.fromHtml("<font color='#008c61'>" + "Overstock.com Gift Card " +"</font>" + "($25)"));
        } else if (country.equals("United Kingdom")) {
            // Outside the USA only the first label gets new text. Labels 2 to 10 keep their layout
            // text but are hidden further down, so the player never sees them.
            giftCardLabel1.setText(Html.fromHtml("<font color='#008c61'>" + "Amazon Gift card " +"</font>" +"(Pound 7)"));
        } else if (country.equals("Italy")) {
            giftCardLabel1.setText(Html.fromHtml("<font color='#008c61'>" + "Amazon Gift card " +"</font>" +"(Euro 8)"));
        } else if (country.equals("Morocco")) {
            // Several countries share the same first-label text, differing only in the currency
            // shown in the brackets.
            giftCardLabel1.setText(Html.fromHtml("<font color='#008c61'>" + "Amazon Gift card " +"</font>" +"($10)"));
        } else if (country.equals("France")) {
            giftCardLabel1.setText(Html.fromHtml("<font color='#008c61'>" + "Amazon Gift card " +"</font>" + "(Euro 8)"));
        } else if (country.equals("Germany")) {
            giftCardLabel1.setText(Html.fromHtml("<font color='#008c61'>" + "Amazon Gift card " +"</font>" +"(Euro 8)"));
        } else if (country.equals("Singapore")) {
            giftCardLabel1.setText(Html.fromHtml("<font color='#008c61'>" + "Amazon Gift card " +"</font>" +"($10)"));
        } else if (country.equals("Canada")) {
            giftCardLabel1.setText(Html.fromHtml("<font color='#008c61'>" + "Amazon Gift card " +"</font>" +"($10)"));
        } else if (country.equals("South Africa")) {
            giftCardLabel1.setText(Html.fromHtml("<font color='#008c61'>" + "Amazon Gift card " +"</font>" +"($10)"));
        } else if (country.equals("UAE")) {
            giftCardLabel1.setText(Html.fromHtml("<font color='#008c61'>" + "Amazon Gift card " +"</font>" +"($10)"));
        } else if (country.equals("Spain")) {
            giftCardLabel1.setText(Html.fromHtml("<font color='#008c61'>" + "Amazon Gift card " +"</font>" +"(Euro 8)"));
        }
        // The dividers are fetched after the text is set. They must still be bound before the
        // visibility block below uses them.
        divider1 = (View) findViewById(R.id.v1);
        divider2 = (View) findViewById(R.id.v2);
        divider4 = (View) findViewById(R.id.v4);
        divider5 = (View) findViewById(R.id.v5);
        divider6 = (View) findViewById(R.id.v6);
        divider7 = (View) findViewById(R.id.v7);
        divider8 = (View) findViewById(R.id.v8);
        divider9 = (View) findViewById(R.id.v9);
        divider10 = (View) findViewById(R.id.v10);
        divider3 = (View) findViewById(R.id.v3);

        // Only the USA gets the full list of gift cards
        if (!country.equals("USA")) {
            giftCardLabel2.setVisibility(View.GONE);
            giftCardLabel3.setVisibility(View.GONE);
            giftCardLabel4.setVisibility(View.GONE);
            giftCardLabel5.setVisibility(View.GONE);
            giftCardLabel6.setVisibility(View.GONE);
            giftCardLabel7.setVisibility(View.GONE);
            giftCardLabel8.setVisibility(View.GONE);
            giftCardLabel9.setVisibility(View.GONE);
            giftCardLabel10.setVisibility(View.GONE);
            // divider1 is absent from this list on purpose, so the single remaining row keeps its
            // separator.
            divider2.setVisibility(View.GONE);
            divider3.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
            divider5.setVisibility(View.GONE);
            divider7.setVisibility(View.GONE);
            divider6.setVisibility(View.GONE);
            divider8.setVisibility(View.GONE);
            divider9.setVisibility(View.GONE);
            divider10.setVisibility(View.GONE);
        }

        // The handler reads coins when the tap happens, but coins is only set in onCreate, so the
        // value is the balance at screen creation. At exactly 10,000 coins the comparison passes;
        // at 9,999 the pop-up is shown instead.
        giftCardLabel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coins >= 10000) {
                    Intent intent = new Intent(Currency.this, Redeem_first.class);
                    // toString on the Spanned label text drops the colour markup. Redeem_first
                    // therefore receives plain text, such as the card name followed by a bracketed
                    // price. Prefixing "" keeps it a String.
                    intent.putExtra("cur", ""+ giftCardLabel1.getText().toString());
                    // String concatenation turns country into its text form, so the extra is
                    // always a String.
                    intent.putExtra("con", "" + country);
                    // The coin cost is passed as a string, not an int, so the receiving screen has
                    // to read it with getString and parse it if it needs a number.
                    intent.putExtra("amo", "10000");
                    startActivity(intent);
                    // finish() removes this screen from the back stack, so pressing back in
                    // Redeem_first does not return to the list with a stale balance.
                    finish();
                } else {
                    // The pop-up is built on each failed tap and is not kept in a field; each one
                    // is dismissed through its own close image.
                    final Dialog dialog = new Dialog(Currency.this);
                    // requestWindowFeature has to run before setContentView, which the Android
                    // framework requires for window features to take effect.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Assigning the style id to the window attributes makes the dialog use the
                    // Zoom_in_out enter and exit animations.
                    dialog.getWindow().getAttributes().windowAnimations = R.style.Zoom_in_out;
                    // A transparent window background removes the default dialog frame, so only
                    // the look of the currency_popuptext layout shows.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.currency_popuptext);
                    // With both outside touches and the back key disabled, the close image inside
                    // the layout is the only way to dismiss the pop-up.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    TextView dialogText;
                    ImageView imageView;
                    // These lookups search the dialog's own content view, so the ids refer to
                    // views in currency_popuptext, not in the activity layout.
                    dialogText = (TextView) dialog.findViewById(R.id.text);
                    imageView = (ImageView) dialog.findViewById(R.id.imgview);
                    // The message states the same threshold as the comparison above; change both
                    // together if the cost changes.
                    dialogText.setText("Oops! You need atleast 10,000 coins to redeem Gift Card.");
                    // Tapping the image only dismisses the dialog. The player stays on this screen
                    // and can pick another card.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Sizes the dialog window to the full screen width and to the height its
                    // content needs.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        // Same flow as the first label, but with the 25,000-coin threshold used by every label
        // from 2 to 10. For example, a balance of 24,999 shows the pop-up and 25,000 opens
        // Redeem_first.
        giftCardLabel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The threshold is checked again on each tap; labels 2 to 10 are reachable only in
                // the USA because they are hidden elsewhere.
                if (coins >= 25000) {
                    Intent intent = new Intent(Currency.this, Redeem_first.class);
                    intent.putExtra("cur", giftCardLabel2.getText().toString());
                    intent.putExtra("con", "" + country);
                    // The cost sent here must agree with the threshold checked above so the
                    // receiving screen charges what was tested.
                    intent.putExtra("amo", "25000");
                    startActivity(intent);
                    finish();
                } else {
                    final Dialog dialog = new Dialog(Currency.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.Zoom_in_out;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.currency_popuptext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    TextView dialogText;
                    ImageView imageView;
                    dialogText = (TextView) dialog.findViewById(R.id.text);
                    imageView = (ImageView) dialog.findViewById(R.id.imgview);
                    dialogText.setText("Oops! You need atleast 25,000 coins to redeem Gift Card.");
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        // Third label: same 25,000-coin check, extras and pop-up as the second; only the label
        // whose text is sent differs.
        giftCardLabel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coins >= 25000) {
                    Intent intent = new Intent(Currency.this, Redeem_first.class);
                    intent.putExtra("cur", giftCardLabel3.getText().toString());
                    intent.putExtra("con", "" + country);
                    intent.putExtra("amo", "25000");
                    startActivity(intent);
                    finish();
                } else {
                    final Dialog dialog = new Dialog(Currency.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.Zoom_in_out;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.currency_popuptext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    TextView dialogText;
                    ImageView imageView;
                    dialogText = (TextView) dialog.findViewById(R.id.text);
                    imageView = (ImageView) dialog.findViewById(R.id.imgview);
                    dialogText.setText("Oops! You need atleast 25,000 coins to redeem Gift Card.");
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        // Fourth label: same logic as the second label, forwarding its own text.
        giftCardLabel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (coins >= 25000) {
                    Intent intent = new Intent(Currency.this, Redeem_first.class);
                    intent.putExtra("cur", giftCardLabel4.getText().toString());
                    intent.putExtra("con", "" + country);
                    intent.putExtra("amo", "25000");
                    startActivity(intent);
                    finish();
                } else {
                    final Dialog dialog = new Dialog(Currency.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.Zoom_in_out;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.currency_popuptext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    TextView dialogText;
                    ImageView imageView;
                    dialogText = (TextView) dialog.findViewById(R.id.text);
                    imageView = (ImageView) dialog.findViewById(R.id.imgview);
                    dialogText.setText("Oops! You need atleast 25,000 coins to redeem Gift Card.");
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        // Fifth label: same 25,000-coin rule and extras as labels 2 to 4.
        giftCardLabel5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coins >= 25000) {
                    Intent intent = new Intent(Currency.this, Redeem_first.class);
                    intent.putExtra("cur", giftCardLabel5.getText().toString());
                    intent.putExtra("con", "" + country);
                    intent.putExtra("amo", "25000");
                    startActivity(intent);
                    finish();
                } else {
                    final Dialog dialog = new Dialog(Currency.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.Zoom_in_out;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.currency_popuptext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    TextView dialogText;
                    ImageView imageView;
                    dialogText = (TextView) dialog.findViewById(R.id.text);
                    imageView = (ImageView) dialog.findViewById(R.id.imgview);
                    dialogText.setText("Oops! You need atleast 25,000 coins to redeem Gift Card.");
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        // Sixth label: same flow, sending its own text with cost "25000".
        giftCardLabel6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coins >= 25000) {
                    Intent intent = new Intent(Currency.this, Redeem_first.class);
                    intent.putExtra("cur", giftCardLabel6.getText().toString());
                    intent.putExtra("con", "" + country);
                    intent.putExtra("amo", "25000");
                    startActivity(intent);
                    finish();
                } else {
                    final Dialog dialog = new Dialog(Currency.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.Zoom_in_out;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.currency_popuptext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    TextView dialogText;
                    ImageView imageView;
                    dialogText = (TextView) dialog.findViewById(R.id.text);
                    imageView = (ImageView) dialog.findViewById(R.id.imgview);
                    dialogText.setText("Oops! You need atleast 25,000 coins to redeem Gift Card.");
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }

        });
        // Seventh label: identical handling, differing only in the label read for the "cur" extra.
        giftCardLabel7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coins >= 25000) {
                    Intent intent = new Intent(Currency.this, Redeem_first.class);
                    intent.putExtra("cur", giftCardLabel7.getText().toString());
                    intent.putExtra("con", "" + country);
                    intent.putExtra("amo", "25000");
                    startActivity(intent);
                    finish();
                } else {
                    final Dialog dialog = new Dialog(Currency.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.Zoom_in_out;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.currency_popuptext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    TextView dialogText;
                    ImageView imageView;
                    dialogText = (TextView) dialog.findViewById(R.id.text);
                    imageView = (ImageView) dialog.findViewById(R.id.imgview);
                    dialogText.setText("Oops! You need atleast 25,000 coins to redeem Gift Card.");
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }

        });
        // Eighth label: same threshold, extras and pop-up as the other $25 rows.
        giftCardLabel8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coins >= 25000) {
                    Intent intent = new Intent(Currency.this, Redeem_first.class);
                    intent.putExtra("cur", giftCardLabel8.getText().toString());
                    intent.putExtra("con", "" + country);
                    intent.putExtra("amo", "25000");
                    startActivity(intent);
                    finish();
                } else {
                    final Dialog dialog = new Dialog(Currency.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.Zoom_in_out;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.currency_popuptext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    TextView dialogText;
                    ImageView imageView;
                    dialogText = (TextView) dialog.findViewById(R.id.text);
                    imageView = (ImageView) dialog.findViewById(R.id.imgview);
                    dialogText.setText("Oops! You need atleast 25,000 coins to redeem Gift Card.");
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }

        });
        // Ninth label: same pattern; its text becomes the "cur" extra on success.
        giftCardLabel9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coins >= 25000) {
                    Intent intent = new Intent(Currency.this, Redeem_first.class);
                    intent.putExtra("cur", giftCardLabel9.getText().toString());
                    intent.putExtra("con", "" + country);
                    intent.putExtra("amo", "25000");
                    startActivity(intent);
                    finish();
                } else {
                    final Dialog dialog = new Dialog(Currency.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.Zoom_in_out;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.currency_popuptext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    TextView dialogText;
                    ImageView imageView;
                    dialogText = (TextView) dialog.findViewById(R.id.text);
                    imageView = (ImageView) dialog.findViewById(R.id.imgview);
                    dialogText.setText("Oops! You need atleast 25,000 coins to redeem Gift Card.");
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }

        });
        // Tenth and last label: same 25,000-coin check. With this the USA list has one 10,000-coin
        // card and nine 25,000-coin cards.
        giftCardLabel10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // As in every handler, a balance equal to the threshold counts as enough.
                if (coins >= 25000) {
                    Intent intent = new Intent(Currency.this, Redeem_first.class);
                    intent.putExtra("cur", giftCardLabel10.getText().toString());
                    intent.putExtra("con", "" + country);
                    intent.putExtra("amo", "25000");
                    startActivity(intent);
                    // Closing here means a later return to the list needs a new launch, which also
                    // reloads the balance from preferences.
                    finish();
                } else {
                    final Dialog dialog = new Dialog(Currency.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.Zoom_in_out;
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.currency_popuptext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    TextView dialogText;
                    ImageView imageView;
                    dialogText = (TextView) dialog.findViewById(R.id.text);
                    imageView = (ImageView) dialog.findViewById(R.id.imgview);
                    // Same text as the other 25,000-coin pop-ups, so changing the cost means
                    // editing each handler's message and its comparison.
                    dialogText.setText("Oops! You need atleast 25,000 coins to redeem Gift Card.");
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }

        });

    }
}
