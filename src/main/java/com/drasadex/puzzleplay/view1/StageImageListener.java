// Puzzle events of Stage9.
package com.drasadex.puzzleplay.view1;

/**
 * Stage_9Image calls these; moves arrive through the singular onStepChanged.
 */
public interface StageImageListener {
    void onPuzzleSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
