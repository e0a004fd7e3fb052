// The jigsaw of Stage15.
package com.drasadex.puzzleplay.view2;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Forwards the four overridden StageImage hooks to an ImageListener, adding nothing else to the
 * base view.
 */
public class Stage_15Image extends StageImage {
    /**
     * Null until set; each hook checks it, so events raised before then are lost.
     */
    private ImageListener listener;

    public Stage_15Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null detaches it.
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

    @Override
    protected void onSteps(int steps) {
        if (listener != null) listener.onStepChanged(steps);
    }

    @Override
    protected void onTime(int seconds) {
        if (listener != null) listener.onTimeChanged(seconds);
    }
}
