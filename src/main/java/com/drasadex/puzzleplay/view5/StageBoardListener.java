// Puzzle events of Stage42.
package com.drasadex.puzzleplay.view5;

/**
 * Receives Stage_42Image's relayed events; onStageCleared takes the solved hook.
 */
public interface StageBoardListener {
    void onStageCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
