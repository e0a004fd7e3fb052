// The jigsaw of Stage194.
package com.drasadex.puzzleplay.view20;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Relays the four overridden StageImage hooks to a GameEventListener and holds no other state.
 */
public class Stage_194Image extends StageImage {
    /**
     * Null until setImageListener is called; every hook checks it, so early events are lost.
     */
    private GameEventListener listener;

    public Stage_194Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener.
     */
    public void setImageListener(GameEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSolved() {
        // The solved hook is reported as onGameCleared.
        if (listener != null) listener.onGameCleared();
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
}
