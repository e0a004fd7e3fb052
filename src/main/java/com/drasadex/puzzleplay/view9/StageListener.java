// Puzzle events of Stage82.
package com.drasadex.puzzleplay.view9;

/**
 * Receiver for Stage_82Image; the solved hook calls onStageCleared here.
 */
public interface StageListener {
    void onStageCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
