// The jigsaw of Stage166.
package com.drasadex.puzzleplay.view17;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Passes StageImage's callbacks to one view17 PuzzleListener, reporting a solved puzzle as
 * onPuzzleComplete.
 */
public class Stage_166Image extends StageImage {
    /**
     * Null until setImageListener runs; every callback checks it, so events before then are
     * dropped.
     */
    private PuzzleListener listener;

    public Stage_166Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A later call replaces the earlier listener; null mutes events.
     */
    public void setImageListener(PuzzleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSolved() {
        if (listener != null) listener.onPuzzleComplete();
    }

    @Override
    protected void onOver() {
        if (listener != null) listener.onGameOver();
    }

    /**
     * Step and second counts pass unchanged.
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
