// Puzzle events of Stage193.
package com.drasadex.puzzleplay.view20;

/**
 * Receives Stage_193Image's relayed events; onPuzzleComplete takes the solved hook.
 */
public interface ImageListener {
    void onPuzzleComplete();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
