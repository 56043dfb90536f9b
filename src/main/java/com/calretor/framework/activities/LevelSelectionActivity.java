/*
 * Lists every level with its progress and lock state, and opens the puzzle screen for an unlocked
 * level when its row is tapped. The levels are loaded once in onCreate. Each onResume first
 * refreshes the total solved count, then recomputes every level's unlock threshold and counts in
 * updateLevelsData, then builds a new LevelViewAdapter over the same list and scrolls to the first
 * unfinished level. getView reads the counts that updateLevelsData stored on each Level to choose
 * between the unlocked and locked row. Two static class fields on GameManagerService choose the
 * back target and the click target.
 */
package com.calretor.framework.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.framework.R;
import com.calretor.framework.model.Level;
import com.calretor.framework.service.GameManagerService;

import java.util.ArrayList;
import java.util.List;

public class LevelSelectionActivity extends AppCompatActivity {

    /**
     * The adapter gets this same list reference, so updateLevelsData changes the Level objects in
     * place and the rows read those values.
     */
    List<Level> levelListData = new ArrayList<>();

    GameManagerService gameManagerService;
    TopBarFragment topBarFragment;
    ListView levelListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_selection);

        gameManagerService = GameManagerService.getInstance(getApplicationContext());
        // The levels are loaded only here; their counts are recomputed on every onResume.
        levelListData = gameManagerService.getLevels();

        topBarFragment = (TopBarFragment) getSupportFragmentManager().findFragmentById(R.id.topBarFragment);
        topBarFragment.setTitle(getString(R.string.level_selection_title));
        // The back button goes to the class held in a static GameManagerService field, not to a
        // fixed activity.
        topBarFragment.setBackClass(GameManagerService.mainActivityClass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This must run before updateLevelsData, which gives each level the stored total solved
        // count through getTotalSolvedPuzzleCount().
        gameManagerService.setTotalSolvedPuzzleCount(gameManagerService.quizDbAdapter.getTotalSolvedPuzzleCount());
        updateLevelsData();

        levelListView = (ListView) findViewById(R.id.levelListView);
        // A new adapter is built on each resume, so the rows show the counts that updateLevelsData
        // has just recomputed.
        LevelViewAdapter levelViewAdapter = new LevelViewAdapter(getApplicationContext(), levelListData);
        levelListView.setAdapter(levelViewAdapter);

        // scroll to the first level that is not fully solved
        int position = 0;
        // This finds the zero-based index of the first level whose solved count differs from its
        // puzzle count. With levels at 10/10, 10/10 and 3/10, the selection moves to index 2. If
        // every level is complete, the loop finishes without moving the list.
        for (Level currentLevelItem : levelListData) {
            if (currentLevelItem.getPuzzlesCount() != currentLevelItem.getPuzzlesSolvedCount()) {
                levelListView.setSelection(position);
                break;
            }
            position++;
        }
        // This runs on each resume, so puzzleSelectionActivityClass is set before any row can be
        // tapped.
        setActivity();
    }

    /**
     * Subclasses can override this hook to send row taps to a different activity, because the
     * click listener reads this static field when it is tapped.
     */
    protected void setActivity() {
        GameManagerService.puzzleSelectionActivityClass = PuzzleSelectionActivity.class;
    }

    /**
     * levelPosition is one-based here, so the first level uses 41% of its count.
     */
    private void updateLevelsData() {
        int levelPosition = 0;
        int countLevelsCompleted = 0;
        for (Level currentLevelItem : levelListData) {
            levelPosition++;

            // share of preceding puzzles needed to unlock, growing per level and capped at 80%
            double percent = (levelPosition + 40.0) / 100;
            // The threshold rises one point per level: level 1 gives 0.41 and level 40 gives 0.80.
            // Level 45 would give 0.85, which is capped to 0.80.
            if (percent > 0.80) {
                percent = 0.80;
            }
            int puzzleCountToLoad = gameManagerService.quizDbAdapter.getPuzzleCountToLevel(currentLevelItem.getLevelId());
            // The int cast truncates. For example, 30 puzzles at 0.41 gives 12.3, so the threshold
            // is 12.
            int puzzleToLoad = (int) (puzzleCountToLoad * percent);

            currentLevelItem.setToUnlock(puzzleToLoad);
            currentLevelItem.setPuzzlesSolvedCount(gameManagerService.quizDbAdapter.getSolvedPuzzleCountByLevel(currentLevelItem.getLevelId()));
            // The value passed here is the overall solved count, and it is set after setToUnlock.
            // getView later treats getLeftToUnlock() <= 0 as unlocked.
            currentLevelItem.setLeftToUnlock(gameManagerService.getTotalSolvedPuzzleCount());
            currentLevelItem.setPuzzlesCount(gameManagerService.quizDbAdapter.getPuzzleCountByLevel(currentLevelItem.getLevelId()));

            // A level with zero puzzles and zero solved also counts as completed, because 0 equals
            // 0.
            if (currentLevelItem.getPuzzlesCount() == currentLevelItem.getPuzzlesSolvedCount()) {
                countLevelsCompleted++;
            }
        }
        // MainActivity reads this count through getLevelsCompletedCount() for the whole-level
        // achievements.
        gameManagerService.setLevelsCompletedCount(countLevelsCompleted);
    }

    // --------------------------------------------------------------------------------------------
    // LevelViewAdapter

    class LevelViewAdapter extends BaseAdapter {

        private Context context;
        List<Level> levelListData;

        public LevelViewAdapter(Context c, List<Level> levelListData) {
            context = c;
            this.levelListData = levelListData;
        }

        /**
         * There is one row per Level in the list passed to the constructor.
         */
        public int getCount() {
            return levelListData.size();
        }

        public Object getItem(int position) {
            // This returns the position index, not the Level object.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {


            // Every call inflates a new row, so no state carries over from a previous row.
            View view = LayoutInflater.from(context).inflate(R.layout.element_level_list_item, null);
            view.setSoundEffectsEnabled(false);

            // The five item backgrounds repeat down the list. Position 7 gives 7 % 5 + 1 = 3, so
            // the row uses selector_level_selection_item_3.
            int layoutNum = position % 5 + 1;
            int backgroundId = getResources().getIdentifier("selector_level_selection_item_" + layoutNum, "drawable", getPackageName());
            view.setBackgroundResource(backgroundId);

            final Level levelItem = levelListData.get(position);
            final int levelPosition = position;
            TextView levelName = (TextView) view.findViewById(R.id.levelName);
            levelName.setText(String.valueOf(levelItem.getName()));

            LinearLayout pointsLayout = (LinearLayout) view.findViewById(R.id.pointsLayout);
            TextView points = (TextView) view.findViewById(R.id.points);
            // Points come from the service for each level id, not from the Level object.
            points.setText(String.valueOf(gameManagerService.getLevelPoints(levelItem.getLevelId())));

            LinearLayout solvedLayout = (LinearLayout) view.findViewById(R.id.solvedLayout);
            TextView solvedPuzzleCount = (TextView) view.findViewById(R.id.solvedPuzzleCount);
            solvedPuzzleCount.setText(String.valueOf(levelItem.getPuzzlesSolvedCount()) + "/" + String.valueOf(levelItem.getPuzzlesCount()));

            TextView puzzleCount = (TextView) view.findViewById(R.id.puzzleCount);

            LinearLayout leftToUnlockLayout = (LinearLayout) view.findViewById(R.id.leftToUnlockLayout);
            TextView leftToUnlock = (TextView) view.findViewById(R.id.leftToUnlock);
            leftToUnlock.setText(String.valueOf(levelItem.getLeftToUnlock()));

            TextView progresPercent = (TextView) view.findViewById(R.id.progresPercent);
            // This is truncated to a whole percent: 7 solved out of 30 gives 23.33, shown as
            // "23%".
            progresPercent.setText("" + (int) (levelItem.getPuzzlesSolvedCount() * 100.0 / levelItem.getPuzzlesCount()) + "%");

            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            progressBar.setMax(levelItem.getPuzzlesCount());
            progressBar.setProgress(levelItem.getPuzzlesSolvedCount());

            RelativeLayout progressBarLayout = (RelativeLayout) view.findViewById(R.id.progressBarLayout);
            RelativeLayout lockLayout = (RelativeLayout) view.findViewById(R.id.lockedLayout);


            ImageView imagePlay = (ImageView) view.findViewById(R.id.imagePlay);
            imagePlay.setVisibility(View.GONE);
            // A level counts as unlocked once its left-to-unlock value reaches zero or goes below
            // it.
            if (levelItem.getLeftToUnlock() <= 0) {
                leftToUnlockLayout.setVisibility(View.GONE);
                lockLayout.setVisibility(View.GONE);
                imagePlay.setVisibility(View.VISIBLE);

                // Only unlocked rows get a click listener, so tapping a locked row does nothing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent puzzleSelectionIntent = new Intent(context, GameManagerService.puzzleSelectionActivityClass);
                        puzzleSelectionIntent.putExtra("levelId", levelItem.getLevelId());
                        // levelPosition is the zero-based list index, unlike the one-based counter
                        // in updateLevelsData.
                        puzzleSelectionIntent.putExtra("levelPosition", levelPosition);
                        startActivity(puzzleSelectionIntent);
                    }
                });
            } else {
                // locked level: show the locked background and hide the progress details
                int backgroundActiveId = getResources().getIdentifier("selector_level_selection_item_locked", "drawable", getPackageName());
                // This replaces the cycling background set above with the locked one.
                view.setBackgroundResource(backgroundActiveId);

                progressBarLayout.setVisibility(View.GONE);
                solvedPuzzleCount.setVisibility(View.GONE);
                solvedLayout.setVisibility(View.GONE);
                pointsLayout.setVisibility(View.GONE);
                levelName.setVisibility(View.GONE);
            }
            // This runs after both branches, so a fully solved level hides the play icon even when
            // the unlocked branch showed it.
            if (levelItem.getPuzzlesSolvedCount() == levelItem.getPuzzlesCount()) {
                imagePlay.setVisibility(View.GONE);
            }
            return view;
        }

    }
}
