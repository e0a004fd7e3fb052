// Puzzle events of Stage151.
package com.drasadex.puzzleplay.view16;

/**
 * Stage_151Image reports a solved puzzle here through onPuzzleCompleted; counts pass unchanged.
 */
public interface StageImageListener {
    void onPuzzleCompleted();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
