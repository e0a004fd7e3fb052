// Puzzle events of Stage113.
package com.drasadex.puzzleplay.view12;

/**
 * Stage_113Image reports a solved puzzle here through onPuzzleCleared.
 */
public interface JigsawListener {
    void onPuzzleCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
