// The jigsaw of Stage95.
package com.drasadex.puzzleplay.view10;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Passes each base hook one to one to a PuzzleEventListener and offers renamed aliases for the
 * four base controls.
 */
public class Stage_95Image extends StageImage {
    /**
     * Null until setImageListener is called. Each hook checks it, so events that arrive with no
     * listener attached are dropped.
     */
    private PuzzleEventListener listener;

    public Stage_95Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageListener(PuzzleEventListener listener) {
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
     * This and the three methods below only call the matching base method and add no state.
     */
    public void pauseGame() {
        pause();
    }

    public void resumeGame() {
        resume();
    }

    public void resetPuzzle() {
        reset();
    }

    public void restartPuzzle() {
        restart();
    }
}
