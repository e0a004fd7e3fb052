// The jigsaw of Stage113.
package com.drasadex.puzzleplay.view12;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Relays StageImage's callbacks to one JigsawListener and wraps the inherited pause, resume, reset
 * and restart as public methods.
 */
public class Stage_113Image extends StageImage {
    /**
     * Null until setImageListener runs; every callback guards on it, so earlier events are dropped
     * rather than replayed.
     */
    private JigsawListener listener;

    public Stage_113Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Accepts the view12 JigsawListener type; a later call replaces the earlier listener.
     */
    public void setImageListener(JigsawListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSolved() {
        if (listener != null) listener.onPuzzleCleared();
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

    public void pauseGame() {
        pause();
    }

    public void resumeGame() {
        resume();
    }

    /**
     * Named resetPuzzle here, unlike restartGame; it only calls reset.
     */
    public void resetPuzzle() {
        reset();
    }

    public void restartGame() {
        restart();
    }
}
