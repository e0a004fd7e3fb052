// Puzzle events of Stage11.
package com.drasadex.puzzleplay.view2;

/**
 * Receives the four events Stage_11Image relays from its StageImage hooks.
 */
public interface PuzzleListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
