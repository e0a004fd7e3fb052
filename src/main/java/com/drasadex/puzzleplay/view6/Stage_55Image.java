// The jigsaw of Stage55.
package com.drasadex.puzzleplay.view6;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Forwards StageImage hooks to JigsawListener2 and offers reset and restart, but no pause or
 * resume wrapper.
 */
public class Stage_55Image extends StageImage {
    /**
     * Null until set; hooks skip notification while it is null.
     */
    private JigsawListener2 listener;

    public Stage_55Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageListener(JigsawListener2 listener) {
        this.listener = listener;
    }

    @Override
    protected void onSolved() {
        // Solved maps straight to onPuzzleSolved.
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
     * Named resetPuzzle here; it calls the inherited reset, while restartGame calls restart.
     */
    public void resetPuzzle() {
        reset();
    }

    public void restartGame() {
        restart();
    }
}
