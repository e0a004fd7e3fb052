// The jigsaw of Stage105.
package com.drasadex.puzzleplay.view11;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Forwards StageImage's solved, over, step and time callbacks to a single view11 ImageListener.
 */
public class Stage_105Image extends StageImage {
    /**
     * Null until setImageListener runs; each callback skips the listener while null, so missed
     * events are not replayed.
     */
    private ImageListener listener;

    public Stage_105Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null mutes all later events.
     */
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
