/*
 * Holds the display figures for one level. Most values are set by callers. Two are derived: the
 * completion percentage is recomputed from the puzzle counts whenever it is read, and the count
 * left to unlock is computed from toUnlock.
 */
package com.calretor.framework.model;

public class Level{

    private String name;
    private int puzzlesCount;
    private int percentCompleted;
    private int leftToUnlock;
    private int points;
    private int levelId;
    private int puzzlesSolvedCount;
    private int toUnlock;
    private int number;

    public int getNumber() {
        return number;
    }
    public void setNumber(int number) {
        this.number = number;
    }

    public int getToUnlock() {
        return toUnlock;
    }
    public void setToUnlock(int toUnlock) {
        this.toUnlock = toUnlock;
    }

    public int getPoints() {
        return points;
    }
    public void setPoints(int points) {
        this.points = points;
    }

    public int getPuzzlesSolvedCount() {
        return puzzlesSolvedCount;
    }
    public void setPuzzlesSolvedCount(int puzzlesSolvedCount) {
        this.puzzlesSolvedCount = puzzlesSolvedCount;
    }

    /**
     * Recomputed and stored on every call, so any value passed to setPercentCompleted is replaced
     * at the next read.
     */
    public int getPercentCompleted() {
        // Whole percent, rounded down: 3 solved of 10 gives 30. A level with no puzzles gives 0.
        setPercentCompleted(getPuzzlesCount() == 0 ? 0 : getPuzzlesSolvedCount() * 100 / getPuzzlesCount());
        return percentCompleted;
    }
    public void setPercentCompleted(int percentCompleted) {
        this.percentCompleted = percentCompleted;
    }

    public int getLeftToUnlock() {
        return leftToUnlock;
    }
    /**
     * Takes the total solved count, not the remaining count. With toUnlock 20 and 15 solved, 5 is
     * stored. Above 20 solved gives a negative result, since nothing clamps it. toUnlock must be
     * set before this call.
     */
    public void setLeftToUnlock(int totalSolvedPuzzleCount) {
        this.leftToUnlock = getToUnlock() - totalSolvedPuzzleCount;
    }

    public int getPuzzlesCount() {
        return puzzlesCount;
    }
    public void setPuzzlesCount(int puzzlesCount) {
        this.puzzlesCount = puzzlesCount;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public int getLevelId() {
        return levelId;
    }
    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }
}
