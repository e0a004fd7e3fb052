// The jigsaw of Stage158.
package com.drasadex.puzzleplay.view16;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Passes StageImage's callbacks to one PuzzleListener; the game-over hook becomes onPuzzleFailed
 * there.
 */
public class Stage_158Image extends StageImage {
    /**
     * Null until setImageListener runs; each callback tests it, so events fired earlier are
     * dropped.
     */
    private PuzzleListener listener;

    public Stage_158Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null mutes later events.
     */
    public void setImageListener(PuzzleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSolved() {
        if (listener != null) listener.onPuzzleSolved();
    }

    /**
     * onOver maps to onPuzzleFailed, since PuzzleListener has no onGameOver.
     */
    @Override
    protected void onOver() {
        if (listener != null) listener.onPuzzleFailed();
    }

    @Override
    protected void onSteps(int steps) {
        if (listener != null) listener.onStepChanged(steps);
    }

    @Override
    protected void onTime(int seconds) {
        if (listener != null) listener.onTimeChanged(seconds);
    }
}
