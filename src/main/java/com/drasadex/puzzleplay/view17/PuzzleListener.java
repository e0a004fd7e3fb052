// Puzzle events of Stage166.
package com.drasadex.puzzleplay.view17;

/**
 * Stage_166Image reports a solved puzzle here as onPuzzleComplete.
 */
public interface PuzzleListener {
    void onPuzzleComplete();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
