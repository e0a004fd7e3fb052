// The jigsaw of Stage149.
package com.drasadex.puzzleplay.view15;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Forwards StageImage's callbacks to one PuzzleImageListener and wraps the inherited pause,
 * resume, reset and restart as public methods.
 */
public class Stage_149Image extends StageImage {
    /**
     * Null until setImageListener runs; every callback checks it, so events fired before then are
     * not delivered.
     */
    private PuzzleImageListener listener;

    public Stage_149Image(Context context, AttributeSet attrs) {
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

    @Override
    protected void onSteps(int steps) {
        if (listener != null) listener.onStepChanged(steps);
    }

    @Override
    protected void onTime(int seconds) {
        if (listener != null) listener.onTimeChanged(seconds);
    }

    /**
     * Each wrapper calls one inherited method and adds nothing.
     */
    public void pauseGame() {
        pause();
    }

    public void resumeGame() {
        resume();
    }

    public void resetGame() {
        reset();
    }

    public void restartGame() {
        restart();
    }
}
