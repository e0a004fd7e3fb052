// Puzzle events of Stage52.
package com.drasadex.puzzleplay.view6;

/**
 * Receiver for Stage_52Image; onGameCleared is what its solved hook calls.
 */
public interface JigsawListener {
    void onGameCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
