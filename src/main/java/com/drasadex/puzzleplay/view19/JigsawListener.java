// Puzzle events of Stage186.
package com.drasadex.puzzleplay.view19;

/**
 * Receives the four events Stage_186Image relays from its StageImage hooks.
 */
public interface JigsawListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
