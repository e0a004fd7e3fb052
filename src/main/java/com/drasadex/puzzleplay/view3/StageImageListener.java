// Puzzle events of Stage27.
package com.drasadex.puzzleplay.view3;

/**
 * Receives the four events Stage_27Image relays from its StageImage hooks.
 */
public interface StageImageListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
