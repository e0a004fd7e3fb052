/*
 * Drives the account menu and each screen behind it under Robolectric, checking views, started
 * intents, stored preferences and the GameServer user records together. Before each test, signUp
 * clears the preferences, runs SplashScreen until it stores a new U_ID, then copies that user's
 * balances into the preferences, so each test has its own account. Actions go through helpers:
 * click taps a view and pops the intent it started, and open checks that intent's target and
 * builds the screen from it, so screens are chained intent by intent. Answers that arrive later
 * are awaited with idleUntil on a preference, toast or dialog.
 */
package com.drasadex.puzzleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasadex.puzzleplay.ExtraFiles.All_App_Listing;
import com.drasadex.puzzleplay.ExtraFiles.Country;
import com.drasadex.puzzleplay.ExtraFiles.Currency;
import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Email_change;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.ExtraFiles.Redeem_Gift;
import com.drasadex.puzzleplay.ExtraFiles.Redeem_first;
import com.drasadex.puzzleplay.ExtraFiles.Refer_friend;
import com.drasadex.puzzleplay.ExtraFiles.SupportHelp;
import com.drasadex.puzzleplay.ExtraFiles.WebView_Main;
import com.drasadex.puzzleplay.stub.GameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Jobs 7-11: the account menu and the screens it opens (email, refer, redeem, web pages, support,
// other apps), each for a user the app has just signed up with the game-server stand-in.
public class AccountTest extends AppTestBase {
    /**
     * Prefix on every preference key: store() and the logout check prepend it, so the name "EMAIL"
     * is kept under KEY + "EMAIL".
     */
    private static final String KEY = "play2earn.SHARED_PREFS.";
    /**
     * Expected both as the rate-us target and as the tail of the referral invite.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.drasadex.puzzleplay";

    /**
     * Account id the server assigned in signUp; tests use it to find the server's user record and
     * to build email addresses no other account has.
     */
    private String uid;

    /**
     * Runs before every test, so each one starts from cleared preferences and a freshly signed-up
     * account.
     */
    @Before
    public void signUp() {
        // The returned id is also what SplashScreen stored as U_ID.
        uid = signUpNewInstall();
    }

    // ---------------------------------------------------------------- job 7: account menu

    @Test
    public void accountMenuShowsProfileAndOpensEveryRow() {
        // balances as Main_Menu stores them from getstagestatus (amount after a redeem < total)
        store("SIGNUP_AMOUNT", "1200");
        // Differs from SIGNUP_AMOUNT so a swap of the bal and bal1 texts would be caught.
        store("TOTAL_COIN", "1500");
        store("EMAIL", "player@example.com");
        // Values are stored before the menu is built, because its texts are checked right after
        // setup with no wait.
        DialogActivity menu = Robolectric.buildActivity(DialogActivity.class).setup().get();

        // The name comes from the NAME fixture stored in signUpNewInstall.
        assertEquals("Test Player", text(menu, R.id.name));
        assertEquals("player@example.com", text(menu, R.id.email));
        assertEquals("1200", text(menu, R.id.bal));
        assertEquals("1500", text(menu, R.id.bal1));

        // Each row must start an activity; click asserts one was started and removes it from the
        // queue, so the next row's check sees only its own intent.
        assertOpens(Email_change.class, click(menu, R.id.edit));
        assertOpens(Refer_friend.class, click(menu, R.id.refer_lin));
        assertOpens(All_App_Listing.class, click(menu, R.id.ap_lin));
        assertOpens(SupportHelp.class, click(menu, R.id.support_lin));
        assertOpens(Redeem_Gift.class, click(menu, R.id.reddem_lin));
        // Three rows open WebView_Main, which gets its page in the hit_url extra checked by
        // assertPage.
        assertPage("http://app.example/puzzle/terms-conditions.html", click(menu, R.id.tc_lin));
        assertPage("http://app.example/puzzle/how-to-play.html", click(menu, R.id.how_to_lin));
        assertPage("https://www.facebook.com/examplepage/", click(menu, R.id.facebook_lin));
        // Rate-us opens the store page through ACTION_VIEW instead of an app screen, so it is
        // checked by action and data rather than by class.
        Intent rate = click(menu, R.id.rateus_lin);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
        // None of the rows above finishes the menu; only logout below does.
        assertFalse(menu.isFinishing());

        // Logout removes the session keys, finishes the menu and starts SplashScreen.
        Intent splash = click(menu, R.id.logout_lin);
        // contains is checked on the prefixed key, so even a key left with an empty value would
        // fail here.
        for (String key : new String[] {"U_ID", "EMAIL", "SIGNUP_AMOUNT", "NAME", "REFERRAL_CODE"}) {
            assertFalse(key, prefs().contains(KEY + key));
        }
        assertTrue(menu.isFinishing());
        // back at the launcher with the session gone: it signs up as a new account
        assertOpens(SplashScreen.class, splash);
        // Starting SplashScreen with the logout intent must sign up again, because U_ID is gone.
        Robolectric.buildActivity(SplashScreen.class, splash).setup();
        idleUntil("signed up again", () -> !pref("U_ID").isEmpty());
        // The new U_ID differs from the one signUp produced, so a fresh server account was made.
        assertNotEquals(uid, pref("U_ID"));
    }

    // ---------------------------------------------------------------- job 8: change email

    @Test
    public void changeEmailSavesTheAcceptedAddressAndReopensTheMenu() {
        // menu() builds a new DialogActivity; its edit row must open Email_change.
        Email_change screen = open(Email_change.class, click(menu(), R.id.edit));
        String address = uid + "@example.com"; // addresses are unique across the shared server

        // Types the address into R.id.email and taps R.id.button.
        submit(screen, address);
        // The preference changes only once the server has answered, so the wait marks the end of
        // the request.
        idleUntil("email saved", () -> pref("EMAIL").equals(address));

        assertEquals("Email changed successfully.", toastText());
        // The server's record is updated too, not just the local preference.
        assertEquals(address, server.user(uid).email);
        // After saving, the screen starts DialogActivity, and the rebuilt menu shows the new
        // address.
        DialogActivity menu = open(DialogActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals(address, text(menu, R.id.email));
    }

    @Test
    public void changeEmailRefusesEmptySameAndMalformedAddressesWithoutARequest() {
        // Stored before building, so the screen shows it as the current address in text1.
        store("EMAIL", "old@example.com");
        Email_change screen = Robolectric.buildActivity(Email_change.class).setup().get();
        assertEquals("old@example.com", text(screen, R.id.text1));
        // Captured before any submit and compared by identity at the end, so any dialog opened by
        // these submits would be noticed.
        Dialog before = ShadowDialog.getLatestDialog();

        // Whitespace only counts as empty.
        submit(screen, "   ");
        assertEquals("Please enter email address.", text(screen, R.id.mailerror));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mailerror).getVisibility());
        // The stored address itself is refused.
        submit(screen, "old@example.com");
        assertEquals("Your new email address is your old email address.", text(screen, R.id.mailerror));
        // An address without an @ is refused as malformed.
        submit(screen, "new.example.com");
        assertEquals("This doesn't appear to be a valid email.", text(screen, R.id.mailerror));

        // no request: no progress dialog, nothing stored or opened
        assertSame(before, ShadowDialog.getLatestDialog());
        // Nothing stored and no screen opened after three refused submits.
        assertEquals("old@example.com", pref("EMAIL"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void changeEmailToAnotherUsersAddressShowsTheServersMessage() {
        // The address is set directly on the first account's server record, so the next account's
        // request collides with it.
        String taken = uid + "@example.com";
        server.user(uid).email = taken;
        String me = signUpNewInstall();
        Email_change screen = Robolectric.buildActivity(Email_change.class).setup().get();

        // A blank submit first makes the error visible, so the next check shows that a well-formed
        // address hides it again before the request.
        submit(screen, "   ");
        submit(screen, taken);
        assertEquals(View.GONE, screen.findViewById(R.id.mailerror).getVisibility());
        // The refusal arrives as a toast, so the test waits for one.
        idleUntil("server answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("This email address is already in use.", toastText());
        // Neither the new account's preference nor its server record changed.
        assertEquals("", pref("EMAIL"));
        assertEquals("", server.user(me).email);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void changeEmailOfflineShowsNoInternetDialogAndRetrySendsOnceOnline() {
        // Kept so the network can be restored before the retry.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Email_change screen = Robolectric.buildActivity(Email_change.class).setup().get();

        String address = uid + "@example.com";
        submit(screen, address);
        // The offline dialog appears instead of a request; the server email is still empty.
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertEquals("You seems to be Offline\nCheck your Internet Connection.", text(offline, R.id.text));
        assertEquals("", server.user(uid).email);

        // Restored before tapping retry, so the resend can go through.
        shadowOf(cm).setActiveNetworkInfo(online);
        // Retry closes the dialog and sends the same address.
        offline.findViewById(R.id.btn).performClick();
        assertFalse(offline.isShowing());
        idleUntil("email saved", () -> pref("EMAIL").equals(address));
        assertEquals(address, server.user(uid).email);
    }

    // ---------------------------------------------------------------- job 9: refer a friend

    @Test
    public void referFriendShowsTheCodeAndSharesTheInvite() {
        // The code shown must be the one the server assigned to this account.
        Refer_friend screen = open(Refer_friend.class, click(menu(), R.id.refer_lin));
        String code = server.user(uid).referralCode;
        assertEquals(code, text(screen, R.id.code));

        // The share button starts a chooser wrapping an ACTION_SEND intent.
        Intent chooser = click(screen, R.id.btn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String invite = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(invite, invite.startsWith("Your friend Test Player has invited you"));
        // The invite quotes the code in upper case; Locale.ROOT keeps the expected string the same
        // on every device locale.
        assertTrue(invite, invite.contains("'" + code.toUpperCase(Locale.ROOT) + "'"));
        // The invite ends with the store page.
        assertTrue(invite, invite.endsWith(STORE));
    }

    // ---------------------------------------------------------------- job 10: redeem

    @Test
    public void redeemGiftCardFromAccountMenu() {
        // Exactly 10,000 coins meets the lowest card threshold; the preference mirrors the new
        // server amount, which the confirm dialog quotes.
        server.addCoins(uid, 10_000);
        store("SIGNUP_AMOUNT", String.valueOf(server.user(uid).amount));

        // The chain runs menu, Redeem_Gift, Redeem_first, Country, back to Redeem_first, Currency,
        // and back again.
        Redeem_Gift gift = open(Redeem_Gift.class, click(menu(), R.id.reddem_lin));
        Redeem_first form = open(Redeem_first.class, click(gift, R.id.redeem));
        Country countries = open(Country.class, click(form, R.id.country_lin));
        // Each return builds a new Redeem_first from the returned intent, so form is replaced and
        // carries the chosen country.
        form = open(Redeem_first.class, tapCountry(countries, "USA"));
        Currency cards = open(Currency.class, click(form, R.id.gc_lin));
        // For USA, cu1 is the Amazon ten-dollar card; choosing it finishes Currency.
        form = open(Redeem_first.class, click(cards, R.id.cu1));
        assertTrue(cards.isFinishing());
        assertEquals("USA", text(form, R.id.country_name));
        assertEquals("Amazon Gift card ($10)", text(form, R.id.gc_name));

        // Submitting with country and card chosen shows a confirmation dialog instead of sending
        // right away.
        form.findViewById(R.id.button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The double space after "have" matches the app's text exactly.
        assertTrue(text(confirm, R.id.text), text(confirm, R.id.text).startsWith(
                "You have  10000 coins in your bag, do you really want to redeem Amazon Gift card ($10) Gift Card?"));
        // Confirming sends the request; STAGE_PAY becoming "1" marks the server's acceptance.
        confirm.findViewById(R.id.btn).performClick();
        idleUntil("redeemed", () -> pref("STAGE_PAY").equals("1"));

        Dialog success = ShadowDialog.getLatestDialog();
        assertFalse(confirm.isShowing());
        assertEquals("You have successfully redeemed your gift card. You will receive confirmation email shortly.",
                text(success, R.id.text));
        // The local balance drops to 0, matching the server amount after 10,000 coins are spent.
        assertEquals("0", pref("SIGNUP_AMOUNT"));
        GameServer.User user = server.user(uid);
        assertEquals("1", user.pay);
        assertEquals(0, user.amount);
        // One payment record, fields joined by '|': country, "as per country", card name and the
        // coins spent.
        assertEquals(Arrays.asList("USA|as per country|Amazon Gift card ($10)|10000"), user.payments);

        // Closing the success dialog opens Main_Menu and finishes the form.
        success.findViewById(R.id.imgview).performClick();
        assertOpens(Main_Menu.class, shadowOf(form).getNextStartedActivity());
        assertTrue(form.isFinishing());
    }

    @Test
    public void redeemFormAsksForCountryThenGiftCard() {
        // Built directly, without the menu, since only the form's checks matter here.
        Redeem_Gift gift = Robolectric.buildActivity(Redeem_Gift.class).setup().get();
        Redeem_first form = open(Redeem_first.class, click(gift, R.id.redeem));

        // Picking a card before a country only toasts; no screen opens.
        form.findViewById(R.id.gc_lin).performClick();
        assertEquals("Please select Country first to redeem GC", toastText());
        assertNull(shadowOf(form).getNextStartedActivity());
        // Submitting without a country shows the country error.
        form.findViewById(R.id.button).performClick();
        assertEquals("Please select Country Name.", text(form, R.id.error));
        assertEquals(View.VISIBLE, form.findViewById(R.id.error).getVisibility());

        Country countries = open(Country.class, click(form, R.id.country_lin));
        // Exactly these 11 countries in this order; tapCountry finds positions by name in this
        // list.
        assertEquals(Arrays.asList("USA", "United Kingdom", "Italy", "Morocco", "France", "Germany",
                "Singapore", "Canada", "South Africa", "UAE", "Spain"), countryNames(countries));
        // The result goes back under "con" with CLEAR_TOP, and Country finishes.
        Intent back = tapCountry(countries, "Italy");
        assertEquals("Italy", back.getStringExtra("con"));
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(countries.isFinishing());

        form = open(Redeem_first.class, back);
        // With a country but no card, the error switches to the card message.
        form.findViewById(R.id.button).performClick();
        assertEquals("Please select GC.", text(form, R.id.error));
        Intent toCards = click(form, R.id.gc_lin);
        assertOpens(Currency.class, toCards);
        // Currency receives the country under "country", a different key from the "con" used on
        // the way back.
        assertEquals("Italy", toCards.getStringExtra("country"));

        // "COUNTRY NOT LISTED? CONTACT SUPPORT HERE"
        assertOpens(SupportHelp.class, click(form, R.id.text1));
        // Following the contact link also finishes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void giftCardsDependOnCountryAndBalance() {
        // Built directly with the country extra, skipping the form.
        Currency usa = currency("USA");
        // USA shows all ten cards.
        for (int id : CARDS) {
            assertEquals(View.VISIBLE, usa.findViewById(id).getVisibility());
        }
        assertEquals("Amazon Gift card ($10)", text(usa, R.id.cu1));
        assertEquals("Overstock.com Gift Card ($25)", text(usa, R.id.cu10));

        // a new account has 0 coins: neither threshold is met
        usa.findViewById(R.id.cu1).performClick();
        // A new account has 0 coins, below the 10,000 needed for cu1, so a dialog appears instead
        // of a selection.
        Dialog oops = ShadowDialog.getLatestDialog();
        assertEquals("Oops! You need atleast 10,000 coins to redeem Gift Card.", text(oops, R.id.text));
        // imgview closes the dialog.
        oops.findViewById(R.id.imgview).performClick();
        assertFalse(oops.isShowing());
        // cu2 needs 25,000 coins.
        usa.findViewById(R.id.cu2).performClick();
        assertEquals("Oops! You need atleast 25,000 coins to redeem Gift Card.",
                text(ShadowDialog.getLatestDialog(), R.id.text));
        // Neither refused card started a screen, and Currency stays open.
        assertNull(shadowOf(usa).getNextStartedActivity());
        assertFalse(usa.isFinishing());

        // Italy prices cu1 in euros and hides the other nine cards.
        Currency italy = currency("Italy");
        assertEquals("Amazon Gift card (Euro 8)", text(italy, R.id.cu1));
        assertEquals(View.VISIBLE, italy.findViewById(R.id.cu1).getVisibility());
        // Starting at 1 skips cu1, the only card Italy shows.
        for (int i = 1; i < CARDS.length; i++) {
            assertEquals(View.GONE, italy.findViewById(CARDS[i]).getVisibility());
        }
    }

    @Test
    public void redeemWithAShortServerBalanceShowsTheServersMessage() {
        store("SIGNUP_AMOUNT", "10000"); // the server still has 0 coins for this user
        // The local balance passes the screen's own check, so the refusal below can only come from
        // the server.
        Redeem_first form = open(Redeem_first.class, click(currency("USA"), R.id.cu1));

        form.findViewById(R.id.button).performClick();
        // Confirms in the dialog that the submit opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        idleUntil("server answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("You don't have enough coins.", toastText());
        // Nothing changed on either side: balance, STAGE_PAY, server pay flag and payments all
        // stay as before.
        assertEquals("10000", pref("SIGNUP_AMOUNT"));
        assertEquals("", pref("STAGE_PAY"));
        assertEquals("0", server.user(uid).pay);
        assertTrue(server.user(uid).payments.isEmpty());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- job 11: pages, support, apps

    @Test
    public void webPageLoadsItsUrl() {
        // How-to-play is one of the three rows that open WebView_Main.
        WebView_Main page = open(WebView_Main.class, click(menu(), R.id.how_to_lin));
        // The WebView is the first child of the content root, so the activity sets it as its whole
        // content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's shadow records the last URL the WebView was told to load.
        assertEquals("http://app.example/puzzle/how-to-play.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void supportOpensTheMailAppWithTheUserIdAndFinishes() {
        // Support starts the mail intent and finishes during setup, with no click needed.
        SupportHelp support = open(SupportHelp.class, click(menu(), R.id.support_lin));

        Intent mail = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString(), mail.getDataString().startsWith("mailto:"));
        // The subject carries the account id.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(uid));
        assertTrue(support.isFinishing());
    }

    @Test
    public void otherAppsScreenOpensTheSameStorePagesAsMainMenusDialog() {
        // the waiting branch of Main_Menu shows the other-apps dialog
        GameServer.User user = server.user(uid);
        // A window started now with its full stage count used makes Main_Menu show the waiting
        // branch.
        user.windowStart = System.currentTimeMillis();
        user.playedInWindow = server.stagesPerWindow();
        Main_Menu main = Robolectric.buildActivity(Main_Menu.class).setup().get();
        // Waits for a dialog that has ad1, so an earlier unrelated dialog is not mistaken for it.
        idleUntil("other-apps dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ad1) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> expected = new ArrayList<>();
        // Clicks the eight buttons in ADS order and records each store link by position.
        for (int id : ADS) {
            dialog.findViewById(id).performClick();
            expected.add(shadowOf(main).getNextStartedActivity().getDataString());
        }
        // Eight distinct links, so the comparison below would notice two buttons swapped.
        assertEquals(8, new HashSet<>(expected).size());

        // All_App_Listing from the menu must give the same link at each position as the dialog.
        All_App_Listing apps = open(All_App_Listing.class, click(menu(), R.id.ap_lin));
        for (int i = 0; i < ADS.length; i++) {
            Intent store = click(apps, ADS[i]);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(expected.get(i), store.getDataString());
        }
        // btnclose finishes the screen.
        apps.findViewById(R.id.btnclose).performClick();
        assertTrue(apps.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static final int[] CARDS = {R.id.cu1, R.id.cu2, R.id.cu3, R.id.cu4, R.id.cu5,
            R.id.cu6, R.id.cu7, R.id.cu8, R.id.cu9, R.id.cu10};
    /**
     * The eight ad buttons, in the order the dialog and All_App_Listing are compared.
     */
    private static final int[] ADS = {R.id.ad1, R.id.ad2, R.id.ad3, R.id.ad4, R.id.ad5,
            R.id.ad6, R.id.ad7, R.id.ad8};

    /**
     * A new install: SplashScreen signs up with the server and stores U_ID; then what Main_Menu
     * would store (the server's balance) and a NAME fixture (nothing in the app stores one).
     */
    private static String signUpNewInstall() {
        // Clearing first means no U_ID is stored, the state in which SplashScreen signs up.
        prefs().edit().clear().commit();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Sign-up finishes later, so the wait lasts until U_ID appears.
        idleUntil("signed up", () -> !pref("U_ID").isEmpty());
        // After signing up, SplashScreen opens Main_Menu.
        assertOpens(Main_Menu.class, shadowOf(splash).getNextStartedActivity());
        String id = pref("U_ID");
        GameServer.User user = server.user(id);
        // The values come from the server's record for this id, so the preferences and the server
        // start out equal.
        store("SIGNUP_AMOUNT", String.valueOf(user.amount));
        store("TOTAL_COIN", String.valueOf(user.totalCoin));
        store("NAME", "Test Player");
        return id;
    }

    /**
     * commit writes synchronously, so the value is in place before the next activity is built.
     */
    private static void store(String name, String value) {
        prefs().edit().putString(KEY + name, value).commit();
    }

    private static DialogActivity menu() {
        // A new menu on each call, so each test's started-intent queue starts empty.
        return Robolectric.buildActivity(DialogActivity.class).setup().get();
    }

    private static Currency currency(String country) {
        // Passes the country under "country", the key Redeem_first uses when it opens Currency.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Currency.class).putExtra("country", country);
        return open(Currency.class, intent);
    }

    /** Clicks a view and returns the activity intent that the click started. */
    private static Intent click(Activity activity, int id) {
        // The started intent is taken off the shadow's queue, so a later check cannot see it
        // again.
        activity.findViewById(id).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Fails when the click started nothing.
        assertNotNull("nothing started", started);
        return started;
    }

    private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        // Compares by class name of the explicit component, so only intents naming a screen can be
        // checked here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void assertPage(String url, Intent intent) {
        assertOpens(WebView_Main.class, intent);
        // The page is passed in the hit_url extra.
        assertEquals(url, intent.getStringExtra("hit_url"));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checks the target first, then builds the screen from that same intent, so its extras
        // reach the new screen.
        assertOpens(screen, intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void submit(Email_change screen, String address) {
        ((EditText) screen.findViewById(R.id.email)).setText(address);
        // Submit is the form's button, also used by the blank and refused cases.
        screen.findViewById(R.id.button).performClick();
    }

    private static ListView countryList(Country countries) {
        // The country list is the first child of the content root.
        return (ListView) ((ViewGroup) countries.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> countryNames(Country countries) {
        ListView list = countryList(countries);
        List<String> names = new ArrayList<>();
        // Names are read in adapter order, the same order tapCountry uses to find a position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    private static Intent tapCountry(Country countries, String name) {
        // The position comes from the name, so tests don't hard-code list indexes.
        shadowOf(countryList(countries)).performItemClick(countryNames(countries).indexOf(name));
        Intent started = shadowOf(countries).getNextStartedActivity();
        assertNotNull("nothing started", started);
        return started;
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        // Same as the activity version, but searched in a dialog's views.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The app's toasts use the toast_file layout; the message is its R.id.text. */
    private static String toastText() {
        // Reads only the most recent toast.
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast", toast);
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }
}
