// Puzzle events of Stage121.
package com.drasadex.puzzleplay.view13;

/**
 * Stage_121Image calls these; the counts pass through from StageImage unchanged.
 */
public interface JigsawListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
