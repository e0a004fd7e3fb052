// Puzzle events of Stage194.
package com.drasadex.puzzleplay.view20;

/**
 * Receives the four events Stage_194Image relays; onGameCleared stands for the solved hook.
 */
public interface GameEventListener {
    void onGameCleared();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
