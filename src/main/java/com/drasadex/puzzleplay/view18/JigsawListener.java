// Puzzle events of Stage174.
package com.drasadex.puzzleplay.view18;

/**
 * Stage_174Image reports a solved puzzle here through onStageCleared.
 */
public interface JigsawListener {
    void onStageCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
