/*
 * Drives the app's launch and menu flows under Robolectric against the GameServer that AppTestBase
 * starts, reading results from the app's shared preferences, the shown dialogs, the toasts and the
 * started activities. Most tests first call signUp, which runs SplashScreen on a new install so
 * that the server holds a user and the preferences hold its U_ID. They then build Main_Menu with
 * an intent and idle the main looper until the server's answers land. Server-side state is
 * arranged by changing GameServer.User fields directly before the menu fetches its status.
 */
package com.drasadex.puzzleplay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.ExtraFiles.Refer_friend;
import com.drasadex.puzzleplay.STAGES.Stage8;
import com.drasadex.puzzleplay.stub.GameServer;
import com.google.firebase.iid.FirebaseInstanceId;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Jobs 1-4: SplashScreen, Main_Menu with its dialogs, the referral code and the stage grid.
public class MainMenuTest extends AppTestBase {

    /** Launches SplashScreen (with an optional AnotherActivity extra); returns it once it has opened Main_Menu. */
    private static Activity launch(String anotherActivity) {
        // The AnotherActivity extra is added only when a name is given, so a null argument gives a
        // plain launch with no extras.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class);
        if (anotherActivity != null) {
            start.putExtra("AnotherActivity", anotherActivity);
        }
        // setup() runs the activity through create, start and resume. The sign-up or status
        // request then runs on a background thread, which is why the loop below is needed.
        Activity splash = Robolectric.buildActivity(SplashScreen.class, start).setup().get();
        // peekNextStartedActivity leaves the intent in the queue, so callers can still take it,
        // and in order, with getNextStartedActivity.
        idleUntil("SplashScreen opens a screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    /** A new install through SplashScreen: the intent it starts Main_Menu with. */
    private static Intent signUp() {
        // The preferences are empty at this point, so SplashScreen treats the launch as a new
        // install and signs up before it opens Main_Menu.
        return shadowOf(launch(null)).getNextStartedActivity();
    }

    private static Main_Menu openMenu(Intent intent) {
        return Robolectric.buildActivity(Main_Menu.class, intent).setup().get();
    }

    private static GridView grid(Activity menu) {
        return (GridView) menu.findViewById(R.id.grid);
    }

    /**
     * The grid adapter is set only after the status answer arrives and says play is allowed, so a
     * non-null adapter marks a finished, successful status fetch.
     */
    private static Main_Menu openMenuAndWaitForGrid(Intent intent) {
        Main_Menu menu = openMenu(intent);
        idleUntil("the stage grid", () -> grid(menu).getAdapter() != null);
        return menu;
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast's text is read from its R.id.text view. This returns null when no toast has
        // been shown, which is the condition idleUntil waits on.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** The latest shown dialog holding a view with this id (progress spinners come and go around it). */
    private static Dialog dialogWith(int id) {
        // getShownDialogs keeps show order, so the backward walk returns the newest match. It
        // returns null if no shown dialog has the id.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void setOnline(NetworkInfo network) {
        // Robolectric's ConnectivityManager shadow lets a test set the active network. Setting
        // null makes the app see no connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Tests save this value before going offline so they can restore the same NetworkInfo for
        // the retry.
        return cm.getActiveNetworkInfo();
    }

    private static int seconds(String hhmmss) {
        // The format is checked first, so a text such as "LET'S PLAY" fails with that text as the
        // message instead of a parse error.
        assertTrue(hhmmss, hhmmss.matches("\\d\\d:\\d\\d:\\d\\d"));
        String[] p = hhmmss.split(":");
        // For example, "01:02:03" gives 3600 + 120 + 3 = 3723.
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    @Test
    public void newInstallSignsUpAndMenuOffersReferralCode() {
        Intent next = signUp();

        // The new-install path sets the "newac" extra to the same string. Main_Menu uses this
        // extra to show the referral-code dialog.
        assertEquals(Main_Menu.class.getName(), next.getComponent().getClassName());
        assertEquals("newac", next.getStringExtra("newac"));
        // The U_ID stored by SplashScreen must name a user the server now holds, and its referral
        // code and amount must match what was stored.
        GameServer.User user = server.user(pref("U_ID"));
        assertNotNull("server has the new user", user);
        assertEquals(user.referralCode, pref("REFERRAL_CODE"));
        assertEquals(String.valueOf(user.amount), pref("SIGNUP_AMOUNT"));

        openMenu(next);
        Dialog dialog = dialogWith(R.id.refer_code);
        assertNotNull("get_monry dialog", dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void signedUpLaunchOpensMenuAndTheNamedScreen() {
        // This first sign-up leaves U_ID in the preferences, so the launches below take the
        // signed-up path and send no new sign-up.
        signUp();

        Activity plain = launch(null);
        Intent menu = shadowOf(plain).getNextStartedActivity();
        assertEquals(Main_Menu.class.getName(), menu.getComponent().getClassName());
        // A plain signed-up launch passes no extras at all, in particular no "newac".
        assertNull(menu.getExtras());
        assertTrue(plain.isFinishing());

        // getNextStartedActivity gives the latest first: Refer_friend opened over Main_Menu.
        Activity named = launch("Refer_friend");
        // A known AnotherActivity name makes two started activities, read here newest first.
        assertEquals(Refer_friend.class.getName(), shadowOf(named).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Main_Menu.class.getName(), shadowOf(named).getNextStartedActivity().getComponent().getClassName());

        Activity unknown = launch("NoSuchScreen");
        assertEquals(Main_Menu.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
        // An unknown name opens only Main_Menu, so a second read of the queue is empty.
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void offlineFirstLaunchShowsNoInternetAndRetrySignsUp() {
        NetworkInfo online = activeNetwork();
        // The app now sees no active network. SplashScreen is built without an intent, which is
        // also a launch without extras.
        setOnline(null);
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        Dialog dialog = dialogWith(R.id.btnok);
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog, R.id.text).startsWith("You seems to be Offline"));
        // While offline no screen is started; only the dialog is shown.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        setOnline(online);
        // The network is restored before the retry button is clicked, so the retry's sign-up can
        // reach the server.
        dialog.findViewById(R.id.btn).performClick();
        idleUntil("signed up after retry", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("newac", shadowOf(splash).getNextStartedActivity().getStringExtra("newac"));
        assertNotNull(server.user(pref("U_ID")));
    }

    @Test
    public void menuPostsTokenStoresStatusAndShowsGrid() {
        signUp();
        String uid = pref("U_ID");
        // The 30 coins are added after sign-up. The "30" check below shows that the menu's status
        // fetch overwrites SIGNUP_AMOUNT with the server's current amount.
        server.addCoins(uid, 30);

        Main_Menu menu = openMenuAndWaitForGrid(new Intent(RuntimeEnvironment.getApplication(), Main_Menu.class));

        assertEquals(FirebaseInstanceId.a().d(), server.user(uid).token);
        assertEquals("30", pref("SIGNUP_AMOUNT"));
        // "[]" is the stored form of an empty cleared-stage list.
        assertEquals("[]", pref("STAGE_CLEAR"));
        assertEquals("0", pref("STAGE_PAY"));
        assertEquals(GameServer.AD_ID_FULLSCREEN, pref("AD_ID_FULLSCREEN"));
        assertEquals(GameServer.AD_ID_BOTTOM, pref("AD_ID_BOTTOM"));
        assertEquals(GameServer.AD_ID_VIDEO, pref("AD_ID_VIDEO"));
        // Expects 71 cells in the stage grid.
        assertEquals(71, grid(menu).getAdapter().getCount());
    }

    @Test
    public void waitingShowsOtherAppsThenCountdownThenFetchesAgain() {
        signUp();
        GameServer.User user = server.user(pref("U_ID"));
        // A window started now, with the user's played count at the server's per-window limit,
        // makes the status answer ask the player to wait.
        user.windowStart = System.currentTimeMillis();
        user.playedInWindow = server.stagesPerWindow();

        Main_Menu menu = openMenu(new Intent(RuntimeEnvironment.getApplication(), Main_Menu.class));
        idleUntil("other-apps dialog", () -> dialogWith(R.id.btnclose) != null);
        // A waiting answer leaves the grid without an adapter.
        assertNull("no grid while waiting", grid(menu).getAdapter());

        Dialog otherApps = dialogWith(R.id.btnclose);
        otherApps.findViewById(R.id.btnclose).performClick();
        assertFalse(otherApps.isShowing());
        // Closing the other-apps dialog opens the countdown dialog, whose R.id.text shows the
        // remaining time as hh:mm:ss.
        Dialog countdown = dialogWith(R.id.menu);
        assertTrue("remetime dialog", countdown.isShowing());
        // One idle lets the first countdown tick write its text before it is read.
        shadowOf(getMainLooper()).idle();
        int first = seconds(text(countdown, R.id.text));
        int window = server.windowSeconds();
        // The range allows for the real time that passes between the server computing stagetime
        // and the first tick. That is up to two seconds less, or one more from rounding.
        assertTrue("starts from the server's stagetime: " + first, first >= window - 2 && first <= window + 1);
        // idleFor moves the looper's clock by exactly one second, so exactly one tick runs and the
        // text drops by one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(first - 1, seconds(text(countdown, R.id.text)));

        // The user's window is cleared before the countdown ends, so the fetch made at zero gets a
        // play-allowed answer.
        user.windowStart = 0;
        user.playedInWindow = 0;
        // Idling first + 1 seconds carries the countdown past zero. At zero it shows "LET'S PLAY"
        // and fetches the status again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(first + 1));
        assertEquals("LET'S PLAY", text(countdown, R.id.text));
        idleUntil("grid after the wait", () -> grid(menu).getAdapter() != null);
        assertEquals(71, grid(menu).getAdapter().getCount());
    }

    @Test
    public void offlineMenuShowsNoInternetAndRetryFetchesStatus() {
        signUp();
        NetworkInfo online = activeNetwork();
        setOnline(null);

        Main_Menu menu = openMenu(new Intent(RuntimeEnvironment.getApplication(), Main_Menu.class));
        Dialog dialog = dialogWith(R.id.btnok);
        assertTrue(text(dialog, R.id.text).startsWith("You seems to be Offline"));

        setOnline(online);
        // After the retry the grid appears and SIGNUP_AMOUNT is "0", so the retry made a full
        // status fetch for a user with no added coins.
        dialog.findViewById(R.id.btn).performClick();
        idleUntil("grid after retry", () -> grid(menu).getAdapter() != null);
        assertEquals("0", pref("SIGNUP_AMOUNT"));
    }

    @Test
    public void statusOtherThanOneShowsServerMessage() {
        // Only U_ID is set, and to an id the server does not know. The status answer then carries
        // a status other than one, with the server's message.
        prefs().edit().putString("play2earn.SHARED_PREFS.U_ID", "no-such-user").commit();

        Main_Menu menu = openMenu(new Intent(RuntimeEnvironment.getApplication(), Main_Menu.class));
        idleUntil("toast", () -> toastText() != null);
        assertEquals("User not found.", toastText());
        // The server's message is shown as a toast and the grid stays empty.
        assertNull(grid(menu).getAdapter());
    }

    @Test
    public void serverDownTokenRequestSaysSo() throws Exception {
        signUp();
        // The server is closed and the field is cleared so that startServer in the finally block
        // starts a fresh one. Later tests in the same JVM need a running server.
        server.close();
        server = null;
        try {
            // The count is taken first because earlier toasts may still be recorded, so only a new
            // toast ends the wait.
            int toasts = ShadowToast.shownToastCount();
            Main_Menu menu = openMenu(new Intent(RuntimeEnvironment.getApplication(), Main_Menu.class));
            idleUntil("token request failed", () -> ShadowToast.shownToastCount() > toasts);
            // This toast's text is read through ShadowToast.getTextOfLatestToast rather than
            // toastText.
            assertEquals("Network error, please try again.", ShadowToast.getTextOfLatestToast());
            assertNull(grid(menu).getAdapter());
        } finally {
            AppTestBase.startServer();
        }
    }

    @Test
    public void infoPictureShowsPopupWithDownloadedPicture() {
        signUp();
        // With an info image set, the status answer makes the menu show the information popup. The
        // finally block clears it so other tests see no popup.
        server.setInfoImage("info.png");
        try {
            openMenuAndWaitForGrid(new Intent(RuntimeEnvironment.getApplication(), Main_Menu.class));
            Dialog popup = dialogWith(R.id.hadder);
            assertTrue("information_popup", popup.isShowing());
            ImageView picture = (ImageView) popup.findViewById(R.id.hadder);
            // The image view first holds a non-bitmap drawable. It becomes a BitmapDrawable once
            // the download finishes, on a background thread.
            idleUntil("downloaded picture", () -> picture.getDrawable() instanceof BitmapDrawable);
            assertEquals(48, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        } finally {
            server.setInfoImage(null);
        }
    }

    @Test
    public void referralCodeIsCheckedOnTheServer() {
        signUp();
        // The code belongs to the first user. Clearing the preferences makes the next signUp a
        // second new install, whose account will redeem that code.
        String otherCode = pref("REFERRAL_CODE");
        prefs().edit().clear().commit();
        Intent newAccount = signUp();
        GameServer.User user = server.user(pref("U_ID"));

        // OK while the launch requests still wait (a slow network): each closes its own spinner.
        CountDownLatch slowNetwork = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                slowNetwork.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        Main_Menu menu = openMenu(newAccount);
        Dialog dialog = dialogWith(R.id.refer_code);
        TextView code = (TextView) dialog.findViewById(R.id.refer_code);
        View ok = dialog.findViewById(R.id.btn);
        code.setText("WRONG");
        ok.performClick();
        slowNetwork.countDown();
        // An unknown code keeps the dialog open with an error. The loop below checks that each
        // queued request closed its own progress spinner.
        idleUntil("refused code", () -> text(dialog, R.id.error_text).equals("Code is not valid"));
        idleUntil("stage grid", () -> grid(menu).getAdapter() != null);
        assertTrue(dialog.isShowing());
        for (Dialog shownDialog : ShadowDialog.getShownDialogs()) {
            assertFalse("spinner left open", shownDialog instanceof ProgressDialog && shownDialog.isShowing());
        }

        // A code that is only spaces is refused before any request, so no dialog, and no spinner,
        // is added to the shown list.
        code.setText("  ");
        int shown = ShadowDialog.getShownDialogs().size();
        ok.performClick();
        assertEquals("Please enter Code.", text(dialog, R.id.error_text));
        assertEquals("no request (no spinner) sent", shown, ShadowDialog.getShownDialogs().size());

        int before = user.amount;
        code.setText(otherCode);
        ok.performClick();
        // A valid code from another user closes the dialog and adds REFERRAL_COINS to this user's
        // amount on the server.
        idleUntil("500 coins", () -> "Congratulation for getting 500 coins.".equals(toastText()));
        assertFalse(dialog.isShowing());
        assertEquals(before + GameServer.REFERRAL_COINS, user.amount);

        // The same account opens the menu again. Redeeming the code a second time gets an
        // "already" toast, closes the dialog and adds no coins.
        Main_Menu second = openMenu(newAccount);
        Dialog again = dialogWith(R.id.refer_code);
        idleUntil("stage grid", () -> grid(second).getAdapter() != null);
        ((TextView) again.findViewById(R.id.refer_code)).setText(otherCode);
        again.findViewById(R.id.btn).performClick();
        idleUntil("already used", () -> toastText().contains("already"));
        assertFalse(again.isShowing());
        assertEquals(before + GameServer.REFERRAL_COINS, user.amount);
    }

    @Test
    public void gridCellsOpenTheirStageAndShowClearedAndSkipped() {
        signUp();
        GameServer.User user = server.user(pref("U_ID"));
        // The server will report stages 2 and 8 as cleared and 9 and 11 as skipped. The cleared
        // list is stored in List.toString form.
        user.clear.add(2);
        user.clear.add(8);
        user.skip.add(9);
        user.skip.add(11);

        Main_Menu menu = openMenuAndWaitForGrid(new Intent(RuntimeEnvironment.getApplication(), Main_Menu.class));
        assertEquals("[2, 8]", pref("STAGE_CLEAR"));
        ListAdapter adapter = grid(menu).getAdapter();
        int[] colour = new int[5];
        for (int i = 0; i < colour.length; i++) {
            // Each cell's background is a ColorDrawable. The test reads the first five cells as 2,
            // 8, 9, 11 and a stage with neither mark.
            TextView cell = (TextView) adapter.getView(i, null, grid(menu));
            colour[i] = ((ColorDrawable) cell.getBackground()).getColor();
        }
        assertEquals("2 and 8 cleared", colour[0], colour[1]);
        assertEquals("9 and 11 skipped", colour[2], colour[3]);
        assertNotEquals("cleared vs skipped", colour[0], colour[2]);
        assertNotEquals("cleared vs open", colour[0], colour[4]);
        assertNotEquals("skipped vs open", colour[2], colour[4]);

        // Cell 1 must read "8". Clicking it starts Stage8, which shows that a cell opens the stage
        // named by its number.
        View cell = adapter.getView(1, null, grid(menu));
        assertEquals("8", ((TextView) cell).getText().toString());
        cell.performClick();
        assertEquals(Stage8.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
