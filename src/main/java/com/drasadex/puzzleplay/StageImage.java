/*
 * Keeps a permutation of picture pieces, where pieces[i] is the piece drawn in grid cell i,
 * together with a selection, a move count and a countdown driven by a main-thread handler. Taps
 * select and swap cells, onDraw copies each piece's slice of the bitmap into its cell, and four
 * abstract hooks report a win, the clock running out, moves and seconds to the subclass. The
 * constructor shuffles and starts the clock, so hosts use pause and resume to stop and continue
 * it.
 */
package com.drasadex.puzzleplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

// The jigsaw every stage plays: a 3x3 picture, tap two pieces to swap them, 120 s on the clock.
public abstract class StageImage extends View {
    /**
     * The arrays, the tap mapping and the slicing all derive from this value; 4 would give a
     * 16-piece board.
     */
    private static final int SIDE = 3;
    private static final int TIME = 120;

    /**
     * The board is solved exactly when every cell holds its own index.
     */
    private final int[] pieces = new int[SIDE * SIDE];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final Paint paint = new Paint();
    private final Bitmap picture;
    /**
     * Cell of the first tap of a pair, or -1 when none is chosen.
     */
    private int selected = -1;
    private int steps;
    private int time = TIME;
    private boolean solved;

    /**
     * Each run takes one second off and reschedules itself while time is left. The run that
     * reaches 0 reports onTime(0) and calls onOver instead of posting again, so 120 runs end the
     * round.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            time--;
            onTime(time);
            if (time > 0) {
                handler.postDelayed(this, 1000);
            } else {
                onOver();
            }
        }
    };

    public StageImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Decoded once. If decoding yields null, onDraw draws nothing, but taps and the clock
        // still work.
        picture = BitmapFactory.decodeResource(getResources(), R.drawable.stage_picture);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.WHITE);
        shuffle();
        // Neither shuffle nor resume calls a hook, so subclass listener fields, still unset at
        // this point, are not touched during construction.
        resume();
    }

    protected abstract void onSolved();

    protected abstract void onOver();

    protected abstract void onSteps(int steps);

    protected abstract void onTime(int seconds);

    public void pause() {
        // Removing the pending tick stops the countdown, and time keeps its value for resume.
        handler.removeCallbacks(tick);
    }

    public void resume() {
        // Removing first keeps at most one tick pending, so a second resume call does not make the
        // clock run twice as fast. A solved board or an expired clock is not restarted.
        handler.removeCallbacks(tick);
        if (!solved && time > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    /**
     * New order and zero moves, but time is left as it is. A solved board becomes playable again,
     * though its clock stays stopped until resume or restart.
     */
    public void reset() {
        shuffle();
        steps = 0;
        onSteps(steps);
    }

    /**
     * A full new round: a new order, zero moves and 120 s, both reported to the hooks, then the
     * clock starts again.
     */
    public void restart() {
        shuffle();
        steps = 0;
        time = TIME;
        onSteps(steps);
        onTime(time);
        resume();
    }

    private void shuffle() {
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = i;
        }
        // Starts from the solved order and shuffles, repeating while the result is still solved,
        // so play never begins on a finished board.
        while (isHome()) {
            for (int i = pieces.length - 1; i > 0; i--) {
                // Each position from the end swaps with a random position at or below it; i = 8
                // picks among 0..8.
                swap(i, random.nextInt(i + 1));
            }
        }
        selected = -1;
        solved = false;
        invalidate();
    }

    private void swap(int a, int b) {
        int piece = pieces[a];
        pieces[a] = pieces[b];
        pieces[b] = piece;
    }

    private boolean isHome() {
        for (int i = 0; i < pieces.length; i++) {
            if (pieces[i] != i) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only when a finger lifts. It ignores taps after a win, after the clock reaches 0,
        // and before the view has a size, since a zero size would divide by zero below. Returning
        // true keeps the view receiving the rest of each gesture.
        if (event.getActionMasked() != MotionEvent.ACTION_UP || solved || time == 0
                || getWidth() == 0 || getHeight() == 0) {
            return true;
        }
        // x = 250 on a view 300 px wide gives 250 * 3 / 300 = 2. Clamping keeps a lift outside the
        // view within columns 0 to 2.
        int column = Math.min(SIDE - 1, Math.max(0, (int) (event.getX() * SIDE / getWidth())));
        int row = Math.min(SIDE - 1, Math.max(0, (int) (event.getY() * SIDE / getHeight())));
        int index = row * SIDE + column;
        // A first tap selects, a tap on the same cell clears the selection, and a tap on another
        // cell swaps the two, counts one move and checks for a win.
        if (selected == -1) {
            selected = index;
        } else if (selected == index) {
            selected = -1;
        } else {
            swap(selected, index);
            selected = -1;
            steps++;
            onSteps(steps);
            if (isHome()) {
                solved = true;
                // The tick is stopped before onSolved, so no onTime or onOver arrives after a win.
                pause();
                onSolved();
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture == null) {
            return;
        }
        // Integer division drops up to two pixels at the right and bottom of the picture when its
        // size is not a multiple of 3.
        int pieceWidth = picture.getWidth() / SIDE, pieceHeight = picture.getHeight() / SIDE;
        Rect src = new Rect(), dst = new Rect();
        for (int i = 0; i < pieces.length; i++) {
            int p = pieces[i];
            // Piece p comes from column p % 3 and row p / 3 of the picture, so p = 5 is column 2,
            // row 1.
            src.set(p % SIDE * pieceWidth, p / SIDE * pieceHeight,
                    (p % SIDE + 1) * pieceWidth, (p / SIDE + 1) * pieceHeight);
            cell(i, dst);
            canvas.drawBitmap(picture, src, dst, null);
        }
        // The outline is drawn after all the pieces so they do not cover it.
        if (selected != -1) {
            cell(selected, dst);
            canvas.drawRect(dst, paint);
        }
    }

    /**
     * Multiplying before dividing makes the cells fill the view: a width of 301 gives columns
     * 0-100, 100-200 and 200-301.
     */
    private void cell(int index, Rect rect) {
        int column = index % SIDE, row = index / SIDE;
        rect.set(column * getWidth() / SIDE, row * getHeight() / SIDE,
                (column + 1) * getWidth() / SIDE, (row + 1) * getHeight() / SIDE);
    }
}
