// The jigsaw of Stage135.
package com.drasadex.puzzleplay.view14;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Passes StageImage's callbacks to one JigsawListener2, whose solved callback shares the name
 * onSolved.
 */
public class Stage_135Image extends StageImage {
    /**
     * Null until setImageListener runs; each callback checks it, so events fired before then are
     * dropped.
     */
    private JigsawListener2 listener;

    public Stage_135Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null mutes later events.
     */
    public void setImageListener(JigsawListener2 listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener's onSolved, not this override again.
     */
    @Override
    protected void onSolved() {
        if (listener != null) listener.onSolved();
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
