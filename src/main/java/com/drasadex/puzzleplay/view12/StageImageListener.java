// Puzzle events of Stage120.
package com.drasadex.puzzleplay.view12;

/**
 * Stage_120Image reports a solved puzzle here as onStageCleared; counts arrive unchanged.
 */
public interface StageImageListener {
    void onStageCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
