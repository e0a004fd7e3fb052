// The jigsaw of Stage82.
package com.drasadex.puzzleplay.view9;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Forwards StageImage hooks to StageListener, solved as onStageCleared, and exposes only restart,
 * under the name retry.
 */
public class Stage_82Image extends StageImage {
    /**
     * Null is allowed; hooks then notify no one.
     */
    private StageListener listener;

    public Stage_82Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageListener(StageListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSolved() {
        if (listener != null) listener.onStageCleared();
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
     * Only public control here; calls the inherited restart, with no pause, resume or reset
     * wrapper.
     */
    public void retry() {
        restart();
    }
}
