// Puzzle events of Stage28.
package com.drasadex.puzzleplay.view3;

/**
 * Receives the four events Stage_28Image relays from its StageImage hooks.
 */
public interface ImageListener2 {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
