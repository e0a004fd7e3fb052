// Puzzle events of Stage164.
package com.drasadex.puzzleplay.view17;

/**
 * Stage_164Image sends step counts here through onMoveCountChanged, not onStepChanged.
 */
public interface ImageListener {
    void onPuzzleSolved();
    void onGameOver();
    void onMoveCountChanged(int steps);
    void onTimeChanged(int seconds);
}
