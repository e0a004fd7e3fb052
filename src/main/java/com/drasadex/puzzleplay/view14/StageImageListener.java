// Puzzle events of Stage132.
package com.drasadex.puzzleplay.view14;

/**
 * Stage_132Image reports a solved puzzle here through onPuzzleCleared; counts are unchanged.
 */
public interface StageImageListener {
    void onPuzzleCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
