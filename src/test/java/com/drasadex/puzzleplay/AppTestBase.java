package com.drasadex.puzzleplay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.drasadex.puzzleplay.stub.GameServer;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the game-server stand-in once for the test JVM and runs the app's main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = GameServer.start();
        }
    }

    /** AsyncTasks run on real threads; their results reach the main looper, which only runs here. */
    protected static void idleUntil(String what, BooleanSupplier done) {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The engine's piece order (piece at each place), read as the tests need it to solve a board. */
    static int[] pieces(StageImage view) {
        try {
            Field pieces = StageImage.class.getDeclaredField("pieces");
            pieces.setAccessible(true);
            return ((int[]) pieces.get(view)).clone();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the piece at place index (0-8, row by row) of a laid-out puzzle view. */
    static void tap(View view, int index) {
        float x = (index % 3 + 0.5f) * view.getWidth() / 3, y = (index / 3 + 0.5f) * view.getHeight() / 3;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
    }

    protected static String pref(String name) {
        return prefs().getString("play2earn.SHARED_PREFS." + name, "");
    }
}
