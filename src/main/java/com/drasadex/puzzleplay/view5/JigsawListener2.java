// Puzzle events of Stage48.
package com.drasadex.puzzleplay.view5;

/**
 * Receives the four events Stage_48Image relays; onGameCleared takes the solved hook.
 */
public interface JigsawListener2 {
    void onGameCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
