// Puzzle events of Stage37.
package com.drasadex.puzzleplay.view4;

/**
 * Receives the four events Stage_37Image relays from its StageImage hooks.
 */
public interface PuzzleListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
