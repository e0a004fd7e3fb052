// The jigsaw of Stage139.
package com.drasadex.puzzleplay.view14;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Forwards StageImage's solved, over, step and time callbacks to one PuzzleImageListener.
 */
public class Stage_139Image extends StageImage {
    /**
     * Null until setImageListener runs; every callback guards on it, so events before then are not
     * delivered.
     */
    private PuzzleImageListener listener;

    public Stage_139Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A later call replaces the earlier listener; null mutes events.
     */
    public void setImageListener(PuzzleImageListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSolved() {
        if (listener != null) listener.onPuzzleSolved();
    }

    @Override
    protected void onOver() {
        if (listener != null) listener.onGameOver();
    }

    /**
     * Step and second counts reach the listener unchanged.
     */
    @Override
    protected void onSteps(int steps) {
        if (listener != null) listener.onStepChanged(steps);
    }

    @Override
    protected void onTime(int seconds) {
        if (listener != null) listener.onTimeChanged(seconds);
    }
}
