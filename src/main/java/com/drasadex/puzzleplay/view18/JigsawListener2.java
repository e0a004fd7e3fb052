// Puzzle events of Stage176.
package com.drasadex.puzzleplay.view18;

/**
 * Callbacks for a solved puzzle, game over, and step and second counts.
 */
public interface JigsawListener2 {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
