// The jigsaw of Stage116.
package com.drasadex.puzzleplay.view12;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Passes StageImage's solved, over, step and time callbacks to one view12 ImageListener.
 */
public class Stage_116Image extends StageImage {
    /**
     * Null until setImageListener runs; each callback checks it, so events before then are not
     * delivered.
     */
    private ImageListener listener;

    public Stage_116Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null mutes later events.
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
     * Step and second counts are forwarded unchanged.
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
