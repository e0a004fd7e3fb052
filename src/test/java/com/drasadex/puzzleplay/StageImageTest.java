/*
 * Drives the jigsaw engine through a Stage_2Image laid out at 300 by 300, tapping places through
 * AppTestBase.tap and reading the piece order through AppTestBase.pieces. The listener records
 * each callback: solved and game-over events in order, and the latest step and clock values. A
 * value of -1 means that value was never reported. The main looper's clock is advanced with
 * idleFor, so each second of idling is one clock tick. The tests cover swaps, solving, time
 * running out, pause and resume, restart and reset.
 */
package com.drasadex.puzzleplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.drasadex.puzzleplay.view1.JigsawListener;
import com.drasadex.puzzleplay.view1.Stage_2Image;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The jigsaw engine, played through Stage2's view as its layout creates it.
@RunWith(RobolectricTestRunner.class)
public class StageImageTest {
    /**
     * The solved order: place i holds piece i.
     */
    private static final int[] HOME = {0, 1, 2, 3, 4, 5, 6, 7, 8};

    private Stage_2Image view;
    private final List<String> events = new ArrayList<>();
    /**
     * Starts at -1 so a test can tell "never reported" from a reported 0.
     */
    private int steps = -1;
    private int time = -1;

    @Before
    public void setUp() {
        view = new Stage_2Image(RuntimeEnvironment.getApplication(), null);
        view.setImageListener(new JigsawListener() {
            @Override
            public void onPuzzleSolved() {
                events.add("solved");
            }

            @Override
            public void onGameOver() {
                events.add("over");
            }

            @Override
            public void onStepsChanged(int n) {
                steps = n;
            }

            @Override
            public void onTimeChanged(int n) {
                time = n;
            }
        });
        // A 300 by 300 layout makes each place 100 pixels square. For example, tap(5) lands at
        // (250, 150), in the middle of row 1, column 2.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
    }

    @Test
    public void tapsSwapTwoPiecesAndCountOneStep() {
        int[] before = pieces();
        // A new view starts shuffled away from the solved order.
        assertFalse(Arrays.equals(HOME, before));

        tap(0);
        assertArrayEquals(before, pieces());
        tap(0); // the selected piece again: deselected, no swap
        assertArrayEquals(before, pieces());
        // Selecting and deselecting one piece reports no step.
        assertEquals(-1, steps);

        tap(5);
        tap(7);
        int[] after = pieces();
        assertEquals(1, steps);
        // Two taps on different places swap just those two pieces and count one step. All other
        // places keep their pieces.
        assertEquals(before[5], after[7]);
        assertEquals(before[7], after[5]);
        for (int i = 0; i < 9; i++) {
            if (i != 5 && i != 7) {
                assertEquals(before[i], after[i]);
            }
        }
    }

    @Test
    public void sortingThePiecesSolvesOnceAndStopsTheClock() {
        idle(3);
        // The clock starts at 120 and falls by one each second, so three seconds leave 117.
        assertEquals(117, time);

        int swaps = 0;
        for (int i = 0; i < 9; i++) {
            int[] now = pieces();
            // Selection sort: places before i already hold their pieces, so piece i sits at some j
            // after i. The search assumes the order is a permutation of 0 to 8. Events must stay
            // empty until the last swap.
            if (now[i] != i) {
                assertTrue(events.isEmpty());
                int j = i;
                while (now[j] != i) {
                    j++;
                }
                tap(j);
                tap(i);
                swaps++;
                assertEquals(swaps, steps);
            }
        }
        assertArrayEquals(HOME, pieces());
        assertEquals(Arrays.asList("solved"), events);

        // After solving, 200 more seconds, a resume and more taps change nothing. The clock stays
        // at 117, the steps stay unchanged, and "solved" fires only once.
        idle(200);
        view.resume();
        idle(5);
        tap(0);
        tap(1);
        assertEquals(117, time);
        assertEquals(swaps, steps);
        assertArrayEquals(HOME, pieces());
        assertEquals(Arrays.asList("solved"), events);
    }

    @Test
    public void clockRunsOutToGameOverAndRestartGivesAFullClock() {
        idle(1);
        // 119 is one second after the start. After 118 more seconds the clock reads 1, and the
        // next second brings 0 and a single "over".
        assertEquals(119, time);
        idle(118);
        assertEquals(1, time);
        assertTrue(events.isEmpty());
        idle(1);
        assertEquals(0, time);
        assertEquals(Arrays.asList("over"), events);

        // After game over the clock stays stopped and taps are ignored. steps is still -1 because
        // no swap was ever counted.
        idle(10);
        int[] over = pieces();
        tap(0);
        tap(1);
        assertEquals(0, time);
        assertEquals(-1, steps);
        assertArrayEquals(over, pieces());
        assertEquals(Arrays.asList("over"), events);

        // restart reports a full clock of 120 and 0 steps, reshuffles, and starts the clock and
        // taps working again.
        view.restart();
        assertEquals(120, time);
        assertEquals(0, steps);
        assertFalse(Arrays.equals(HOME, pieces()));
        idle(1);
        assertEquals(119, time);
        tap(0);
        tap(1);
        assertEquals(1, steps);
    }

    @Test
    public void pauseHoldsTheClockAndResumeContinuesIt() {
        idle(5);
        assertEquals(115, time);
        // While paused, 30 seconds pass with no tick.
        view.pause();
        idle(30);
        assertEquals(115, time);
        view.resume();
        // A second resume does not add a second ticker: each following second still takes off
        // exactly one.
        view.resume();
        idle(1);
        assertEquals(114, time);
        idle(1);
        assertEquals(113, time);

        view.pause();
        // restart also starts the clock after a pause, from 120.
        view.restart();
        assertEquals(120, time);
        idle(1);
        assertEquals(119, time);
    }

    @Test
    public void resetReshufflesAndZeroesTheStepsWhileTheClockRunsOn() {
        tap(0);
        tap(1);
        assertEquals(1, steps);
        idle(10);
        assertEquals(110, time);
        // Place 3 stays selected when reset is called.
        tap(3); // left selected across the reset

        int[] before = pieces();
        view.reset();
        int[] after = pieces();
        // reset reshuffles to a new order and reports 0 steps. It leaves the clock at 110 and
        // running.
        assertEquals(0, steps);
        assertEquals(110, time);
        assertFalse(Arrays.equals(HOME, after));
        assertFalse(Arrays.equals(before, after));

        tap(4);
        tap(8);
        assertEquals(1, steps);
        // The taps on 4 and 8 swap just those two places and leave place 3 alone, so the selection
        // made before the reset was dropped.
        assertEquals(after[3], pieces()[3]);
        assertEquals(after[4], pieces()[8]);
        idle(1);
        assertEquals(109, time);
        assertTrue(events.isEmpty());
    }

    private int[] pieces() {
        // The cast reaches the StageImage field that AppTestBase.pieces reads by reflection. The
        // result is a copy, so later moves do not change arrays kept by a test.
        return AppTestBase.pieces((StageImage) view);
    }

    private void idle(int seconds) {
        // idleFor moves the main looper's clock forward and runs every timer callback due in that
        // time, one clock tick per second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void tap(int index) {
        AppTestBase.tap(view, index);
    }
}
