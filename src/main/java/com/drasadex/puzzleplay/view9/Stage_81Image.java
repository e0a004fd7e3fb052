// The jigsaw of Stage81.
package com.drasadex.puzzleplay.view9;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Forwards StageImage hooks to this package's ImageListener, whose method names differ: solved
 * becomes onGameCleared, over becomes showGameOver, steps and time go to setStep and setTime.
 */
public class Stage_81Image extends StageImage {
    /**
     * Optional; each hook skips the call while it is null.
     */
    private ImageListener listener;

    public Stage_81Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageListener(ImageListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSolved() {
        if (listener != null) listener.onGameCleared();
    }

    @Override
    protected void onOver() {
        if (listener != null) listener.showGameOver();
    }

    @Override
    protected void onSteps(int steps) {
        if (listener != null) listener.setStep(steps);
    }

    @Override
    protected void onTime(int seconds) {
        if (listener != null) listener.setTime(seconds);
    }
}
