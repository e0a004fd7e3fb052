// Puzzle events of Stage175.
package com.drasadex.puzzleplay.view18;

/**
 * Event callbacks for a solved puzzle, game over, and int step and second counts.
 */
public interface JigsawImageListener {
    void onSolved();
    void onGameOver();
    void onStepChanged(int steps);
    void onTimeChanged(int seconds);
}
