// The jigsaw of Stage164.
package com.drasadex.puzzleplay.view17;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Forwards StageImage's callbacks to a view17 ImageListener and wraps only the inherited reset and
 * restart.
 */
public class Stage_164Image extends StageImage {
    /**
     * Null until setImageListener runs; each callback checks it, so early events are dropped.
     */
    private ImageListener listener;

    public Stage_164Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageListener(ImageListener listener) {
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
     * Step counts arrive as onMoveCountChanged, the name this listener type uses.
     */
    @Override
    protected void onSteps(int steps) {
        if (listener != null) listener.onMoveCountChanged(steps);
    }

    @Override
    protected void onTime(int seconds) {
        if (listener != null) listener.onTimeChanged(seconds);
    }

    /**
     * The wrappers call reset and restart with nothing added.
     */
    public void resetPuzzle() {
        reset();
    }

    public void restartGame() {
        restart();
    }
}
