// The jigsaw of Stage187.
package com.drasadex.puzzleplay.view19;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Passes the four overridden StageImage hooks to a GameEventListener and exposes the inherited
 * reset and restart through public wrappers.
 */
public class Stage_187Image extends StageImage {
    /**
     * Null until setImageListener runs; hooks check it, so earlier events are dropped.
     */
    private GameEventListener listener;

    public Stage_187Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overwrites any previous listener.
     */
    public void setImageListener(GameEventListener listener) {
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
     * Only calls reset(); restartGame below calls the separate restart().
     */
    public void resetPuzzle() {
        reset();
    }

    public void restartGame() {
        restart();
    }
}
