// Puzzle events of Stage124.
package com.drasadex.puzzleplay.view13;

/**
 * Stage_124Image calls these, passing step and second counts through unchanged.
 */
public interface GameEventListener2 {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
