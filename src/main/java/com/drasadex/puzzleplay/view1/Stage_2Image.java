// The jigsaw of Stage2.
package com.drasadex.puzzleplay.view1;

import android.content.Context;
import android.util.AttributeSet;

import com.drasadex.puzzleplay.StageImage;

/**
 * Passes each base hook one to one to a JigsawListener. It adds no wrappers, so hosts call the
 * inherited public pause, resume, reset and restart directly.
 */
public class Stage_2Image extends StageImage {
    /**
     * Null until setImageListener is called. Each hook checks it, so events from before a listener
     * is attached are dropped.
     */
    private JigsawListener listener;

    public Stage_2Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageListener(JigsawListener listener) {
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
        if (listener != null) listener.onStepsChanged(steps);
    }

    @Override
    protected void onTime(int seconds) {
        if (listener != null) listener.onTimeChanged(seconds);
    }
}
