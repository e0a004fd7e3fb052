// The jigsaw of Stage155.
package com.drasadex.puzzleplay.view16;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Passes StageImage's callbacks to one view16 ImageListener, reporting a solved puzzle as
 * onPuzzleCleared.
 */
public class Stage_155Image extends StageImage {
    /**
     * Null until setImageListener runs; every callback checks it, so early events are not
     * delivered.
     */
    private ImageListener listener;

    public Stage_155Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A later call replaces the earlier listener; null mutes events.
     */
    public void setImageListener(ImageListener listener) {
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

    /**
     * Step and second counts pass through unchanged.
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
