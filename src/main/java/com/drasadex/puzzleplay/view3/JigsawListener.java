// Puzzle events of Stage29.
package com.drasadex.puzzleplay.view3;

/**
 * Receives the four events Stage_29Image relays from its StageImage hooks.
 */
public interface JigsawListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
