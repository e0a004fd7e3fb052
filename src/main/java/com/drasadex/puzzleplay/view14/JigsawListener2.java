// Puzzle events of Stage135.
package com.drasadex.puzzleplay.view14;

/**
 * Stage_135Image reports a solved puzzle through onSolved, the same name as the StageImage hook.
 */
public interface JigsawListener2 {
    void onSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
