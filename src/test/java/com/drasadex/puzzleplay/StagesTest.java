/*
 * Plays each stage screen in turn, with one row of test parameters per stage. Every test starts
 * the in-memory GameServer inside the sandbox and signs up a new user through SplashScreen and
 * Main_Menu. playSkipClearAndWait opens the same stage four times for that user, so the skip, the
 * clear, the coins and the play window build up on the server from one open to the next.
 * serverDownKeepsTheStageAndSaysSo closes the server halfway through and checks that the screen
 * stays put and shows a toast.
 */
package com.drasadex.puzzleplay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasadex.puzzleplay.ExtraFiles.DialogActivity;
import com.drasadex.puzzleplay.ExtraFiles.Main_Menu;
import com.drasadex.puzzleplay.STAGES.*;
import com.drasadex.puzzleplay.stub.GameServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Jobs 5 and 6 for each of the 71 stages, played through the stage's own screen as the app opens it,
// and with the server down.
@RunWith(ParameterizedRobolectricTestRunner.class)
public class StagesTest extends AppTestBase {
    // The stages the project holds, in the order of the grid (ExtraFiles.StageGridAdapter).
    private static final Class<?>[] STAGES = {
            Stage2.class, Stage8.class, Stage9.class, Stage11.class, Stage13.class, Stage15.class,
            Stage20.class, Stage21.class, Stage27.class, Stage28.class, Stage29.class, Stage30.class,
            Stage33.class, Stage34.class, Stage36.class, Stage37.class, Stage42.class, Stage46.class,
            Stage47.class, Stage48.class, Stage49.class, Stage50.class, Stage52.class, Stage55.class,
            Stage61.class, Stage70.class, Stage79.class, Stage81.class, Stage82.class, Stage83.class,
            Stage90.class, Stage95.class, Stage96.class, Stage97.class, Stage98.class, Stage100.class,
            Stage105.class, Stage108.class, Stage113.class, Stage116.class, Stage120.class, Stage121.class,
            Stage122.class, Stage124.class, Stage127.class, Stage131.class, Stage132.class, Stage135.class,
            Stage139.class, Stage145.class, Stage149.class, Stage151.class, Stage155.class, Stage158.class,
            Stage163.class, Stage164.class, Stage166.class, Stage170.class, Stage173.class, Stage174.class,
            Stage175.class, Stage176.class, Stage179.class, Stage180.class, Stage181.class, Stage182.class,
            Stage183.class, Stage186.class, Stage187.class, Stage193.class, Stage194.class
    };

    /**
     * Each row is the stage class, the number after "Stage" in its name, and the screen expected
     * after it: the next class in STAGES, or Main_Menu after the last one. For example, Stage2
     * gives (Stage2, 2, Stage8), and Stage194 gives (Stage194, 194, Main_Menu). The name pattern
     * shows the number.
     */
    @Parameters(name = "Stage{1}")
    public static List<Object[]> stages() {
        List<Object[]> list = new ArrayList<>();
        for (int i = 0; i < STAGES.length; i++) {
            // "Stage105".substring(5) is "105", which parses to 105.
            int number = Integer.parseInt(STAGES[i].getSimpleName().substring("Stage".length()));
            list.add(new Object[]{STAGES[i], number, i + 1 < STAGES.length ? STAGES[i + 1] : Main_Menu.class});
        }
        return list;
    }

    private final Class<? extends Activity> stage;
    private final int number;
    private final Class<?> next;

    /**
     * The runner passes plain Class<?> values, and Robolectric.buildActivity needs an Activity
     * subclass. Every entry in STAGES is taken to be one.
     */
    @SuppressWarnings("unchecked")
    public StagesTest(Class<?> stage, int number, Class<?> next) {
        this.stage = (Class<? extends Activity>) stage;
        this.number = number;
        this.next = next;
    }

    /**
     * Hides AppTestBase's @BeforeClass: the parameterised runner would also run it outside
     * Robolectric's sandbox, starting a second server on the same ports. Started below instead.
     */
    @BeforeClass
    public static void startServer() {
    }

    /**
     * Runs before each test, so every test gets a server started from within the sandbox.
     */
    @Before
    public void setUp() throws Exception {
        AppTestBase.startServer();
    }

    @Test
    public void playSkipClearAndWait() {
        GameServer.User user = server.user(signUp());

        // First open: the intro, the level, then the next-stage button skips (mode 1).
        ActivityController<? extends Activity> first = open();
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        assertTrue(intro.findViewById(R.id.btn) instanceof ImageView);
        assertEquals("yes", pref("OPEN_APP"));
        intro.findViewById(R.id.btn).performClick();
        assertFalse(intro.isShowing());
        assertEquals(number, Integer.parseInt(text(first, R.id.level)));

        // The bar: a swap counts a step, reset zeroes it; the clock holds while the screen is
        // paused; the options menu and the account menu.
        StageImage view = first.get().findViewById(R.id.jigsawLayout);
        // Two taps, first on piece 0 and then on piece 1, make one swap, so the step counter reads
        // 1.
        tap(view, 0);
        tap(view, 1);
        assertEquals("1", text(first, R.id.step));
        first.get().findViewById(R.id.resetButton).performClick();
        assertEquals("0", text(first, R.id.step));
        // One idle second lets the clock tick once. Five seconds while paused must leave the text
        // unchanged, and one second after resume must change it.
        idle(1);
        String time = text(first, R.id.time);
        first.pause();
        idle(5);
        assertEquals(time, text(first, R.id.time));
        first.resume();
        idle(1);
        assertNotEquals(time, text(first, R.id.time));
        // The PopupMenu only supplies an empty Menu to pass to the activity's own menu callbacks.
        Menu menu = new PopupMenu(first.get(), view).getMenu();
        assertTrue(first.get().onCreateOptionsMenu(menu));
        assertTrue(first.get().onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        first.get().findViewById(R.id.menu).performClick();
        assertEquals(DialogActivity.class.getName(),
                shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        // Skipping posts mode 1. The server records it under skip, and the app lists the number in
        // STAGE_SKIP.
        first.get().findViewById(R.id.nextstage).performClick();
        opens(first, next);
        assertEquals(List.of(number), user.skip);
        assertTrue(listed("STAGE_SKIP"));

        // Second open: no intro; time up and restart; solved -> 10 coins, the wait, the ad, mode 0.
        Dialog before = ShadowDialog.getLatestDialog();
        // With the intro already seen, opening shows no new dialog.
        ActivityController<? extends Activity> second = open();
        assertSame(before, ShadowDialog.getLatestDialog());
        // After 100 s the 120 s clock has not yet run out, so there is still no dialog.
        idle(100);
        assertSame(before, ShadowDialog.getLatestDialog());
        idle(25); // Robolectric moves its clock on a little for each frame (the time text changes
                  // every second), so the 120 ticks take a few seconds more
        Dialog over = ShadowDialog.getLatestDialog();
        assertNotSame(before, over);
        assertTrue(over.isShowing());
        // The time-up dialog has no coin text, which tells it apart from the clear dialog.
        assertNull(over.findViewById(R.id.coin_text));
        assertEquals("0", text(second, R.id.time));
        over.findViewById(R.id.btn).performClick();
        assertFalse(over.isShowing());
        // Its button restarts the clock at 120.
        assertEquals("120", text(second, R.id.time));
        // Kept so the clear can be checked as exactly +10.
        int amount = user.amount;
        clear(second, "Earned 10 Coins from this question.");
        opens(second, next);
        assertEquals(List.of(number), user.clear);
        // The server removes a cleared stage from the skip list, so the earlier skip is gone.
        assertTrue(user.skip.isEmpty());
        assertEquals(amount + 10, user.amount);
        assertEquals(String.valueOf(user.amount), pref("SIGNUP_AMOUNT"));
        assertTrue(listed("STAGE_CLEAR"));

        // After a payment (pay "1", stored by Main_Menu) and with the play window used up:
        // 5 coins, and the clear answer sends the player to Main_Menu with the time left. No ad
        // loads here (no ad unit ids), and the clear goes out all the same.
        user.pay = "1";
        // Main_Menu reads pay "1" from the server and stores it as STAGE_PAY, which lowers the
        // reward to 5 coins.
        Robolectric.buildActivity(Main_Menu.class).setup();
        idleUntil("STAGE_PAY stored", () -> pref("STAGE_PAY").equals("1"));
        // In the shown ad stubs, an empty unit id makes the ad fail to load.
        prefs().edit().putString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "")
                .putString("play2earn.SHARED_PREFS.AD_ID_VIDEO", "").commit();
        // The window is open now with its quota already used. After this clear the server answers
        // waiting with a stagetime, and the app sends the player to Main_Menu.
        user.windowStart = System.currentTimeMillis();
        user.playedInWindow = server.stagesPerWindow();
        ActivityController<? extends Activity> third = open();
        clear(third, "Earned 5 Coins from this question.");
        opens(third, Main_Menu.class);
        // The time left is stored as HH:MM:SS.
        assertTrue(pref("REMTIME").matches("\\d\\d:\\d\\d:\\d\\d"));

        // The main-menu button leaves the stage for Main_Menu.
        ActivityController<? extends Activity> fourth = open();
        fourth.get().findViewById(R.id.menuButton).performClick();
        opens(fourth, Main_Menu.class);
    }

    @Test
    public void serverDownKeepsTheStageAndSaysSo() throws Exception {
        signUp();
        ActivityController<? extends Activity> controller = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick(); // the intro
        // With the server gone, the next clear and skip posts cannot connect.
        server.close();
        server = null;
        try {
            // The failure arrives later, so the test waits for the toast count to rise instead of
            // reading the latest toast straight away.
            int toasts = ShadowToast.shownToastCount();
            clear(controller, "Earned 10 Coins from this question.");
            Dialog cleared = ShadowDialog.getLatestDialog();
            idleUntil("claim failed", () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("Network error, please try again.", ShadowToast.getTextOfLatestToast());
            assertTrue("the clear dialog stays for another try", cleared.isShowing());
            // No next screen is started while the post fails.
            assertNull(shadowOf(controller.get()).getNextStartedActivity());

            ActivityController<? extends Activity> again = open(); // a fresh ad for the skip
            int claimToasts = ShadowToast.shownToastCount();
            again.get().findViewById(R.id.nextstage).performClick();
            idleUntil("skip failed", () -> ShadowToast.shownToastCount() > claimToasts);
            assertEquals("Network error, please try again.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(again.get()).getNextStartedActivity());
        } finally {
            // Starts the server again, whatever the asserts did.
            AppTestBase.startServer();
        }
    }

    /**
     * Signs up through SplashScreen, then builds Main_Menu from the intent it started. It waits
     * until STAGE_PAY is stored, dismisses the referral dialog and returns the new uid.
     */
    private String signUp() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        ShadowActivity shadow = shadowOf(splash.get());
        idleUntil("signed up", () -> shadow.peekNextStartedActivity() != null);
        Robolectric.buildActivity(Main_Menu.class, shadow.getNextStartedActivity()).setup();
        idleUntil("stage status stored", () -> !pref("STAGE_PAY").isEmpty());
        assertEquals("0", pref("STAGE_PAY"));
        // Any dialog still showing with a "no" button is the referral prompt, so it is answered
        // no.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btnno) != null) {
                dialog.findViewById(R.id.btnno).performClick(); // no referral code
            }
        }
        return pref("U_ID");
    }

    private ActivityController<? extends Activity> open() {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(stage).setup();
        // Runs the posts queued on opening, such as the stub ad loads, before the test goes on.
        shadowOf(getMainLooper()).idle(); // the ads the screen loads on opening
        return controller;
    }

    /** Solves the puzzle by taps, checks the clear dialog and its 10 s wait, and clicks OK. */
    private void clear(ActivityController<? extends Activity> controller, String coins) {
        // Taps need a laid-out view, so width and height must be positive.
        StageImage view = controller.get().findViewById(R.id.jigsawLayout);
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        Dialog before = ShadowDialog.getLatestDialog();
        // Sorts the nine positions by swapping. At position i, every earlier position already
        // holds its own piece, so piece i must sit at some j > i, and tapping j then i swaps it
        // in. For example, [1,0,2,…] at i=0 finds 0 at j=1, and one swap gives [0,1,2,…].
        for (int i = 0; i < 9; i++) {
            int[] pieces = pieces(view);
            if (pieces[i] != i) {
                // The clear dialog must not appear before the last swap.
                assertSame(before, ShadowDialog.getLatestDialog());
                int j = i + 1;
                while (pieces[j] != i) {
                    j++;
                }
                tap(view, j);
                tap(view, i);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        assertTrue(dialog.isShowing());
        assertEquals(coins, ((TextView) dialog.findViewById(R.id.coin_text)).getText().toString());
        Button ok = dialog.findViewById(R.id.btn);
        // The OK button stays hidden through the ninth second and appears at the tenth.
        assertEquals(View.GONE, ok.getVisibility());
        idle(9);
        assertEquals(View.GONE, ok.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
    }

    /** Waits for the answer of the clear-stage post, checks the screen it opens and closes this one. */
    private void opens(ActivityController<? extends Activity> controller, Class<?> expected) {
        ShadowActivity shadow = shadowOf(controller.get());
        // The next screen opens only when the post's answer arrives, so the test polls until an
        // activity is started.
        idleUntil(expected.getSimpleName() + " opened", () -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        // Drives the finished screen to destroyed so that it stops its clock and callbacks.
        controller.pause().stop().destroy();
    }

    private boolean listed(String name) {
        // A stored "[2, 8, 9]" becomes "2,8,9" and then ["2","8","9"], which is searched for this
        // stage's number. An empty value gives [""], which matches no stage.
        return Arrays.asList(pref(name).replaceAll("[\\[\\]\\s]", "").split(",")).contains(String.valueOf(number));
    }

    private static String text(ActivityController<? extends Activity> controller, int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs each task that falls due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
