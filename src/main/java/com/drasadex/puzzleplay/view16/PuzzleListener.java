// Puzzle events of Stage158.
package com.drasadex.puzzleplay.view16;

/**
 * Stage_158Image reports StageImage's game-over callback here as onPuzzleFailed.
 */
public interface PuzzleListener {
    void onPuzzleSolved();
    void onPuzzleFailed();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
