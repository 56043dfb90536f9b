/*
 * Lists the puzzles of one level in a grid and opens either the solved view or the game for a
 * tapped puzzle. onCreate reads the level id and list position from the intent and names the top
 * bar after the level at that position. onResume reloads the level's puzzles from the database on
 * every return, so solved states and stars stay current, then scrolls to the first unsolved one.
 * Target activity classes live in static fields of GameManagerService; setActivity fills them in
 * and the click listener reads them.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.framework.R;
import com.calretor.framework.model.Level;
import com.calretor.framework.model.Puzzle;
import com.calretor.framework.service.GameManagerService;

import java.util.ArrayList;
import java.util.List;

public class PuzzleSelectionActivity extends AppCompatActivity {

    GridView puzzleGridView;
    GameManagerService gameManagerService;
    /**
     * The level id is used to query the puzzle database, while levelPosition indexes the service's
     * level list. The two are read separately and never checked against each other.
     */
    private int levelId = 1;
    private int levelPosition = 0;
    TopBarFragment topBarFragment;
    Level levelData;
    List<Puzzle> puzzleListData = new ArrayList<Puzzle>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_puzzle_selection);

        gameManagerService = GameManagerService.getInstance(getApplicationContext());

        try {
            levelId = getIntent().getExtras().getInt("levelId");
            levelPosition = getIntent().getExtras().getInt("levelPosition");
        } catch (Exception e){
            levelId = 1;
            levelPosition = 0;
        }

        List<Level> levelListData = gameManagerService.getLevels();
        // Throws if levelPosition is outside the list returned by getLevels.
        levelData = levelListData.get(levelPosition);

        topBarFragment = (TopBarFragment)getSupportFragmentManager().findFragmentById(R.id.topBarFragment);
        topBarFragment.setTitle(levelData.getName());

    }

    @Override
    protected void onResume() {
        super.onResume();

        // load puzzles of this level
        puzzleListData = gameManagerService.quizDbAdapter.selectPuzzlesByLevel(levelId);

        puzzleGridView = (GridView)findViewById(R.id.puzzleGridView);
        PuzzleViewAdapter puzzleViewAdapter = new PuzzleViewAdapter(getApplicationContext(), puzzleListData);
        puzzleGridView.setAdapter(puzzleViewAdapter);

        // scroll to the first unsolved puzzle
        int ord = 0;
        // ord counts the solved puzzles passed before the first unsolved one, which becomes the
        // grid selection; if all are solved, nothing is selected. For example, solved, solved,
        // unsolved selects index 2.
        for (Puzzle puzzle : puzzleListData) {
            if (!puzzle.isSolved()) {
                puzzleGridView.setSelection(ord);
                return;
            }
            ord++;
            // Runs once per solved puzzle passed. If the first puzzle is unsolved it is never
            // reached here, and the click listener fills in the classes when they are still null.
            setActivity();
        }
    }

    /**
     * Writes static fields shared across the app, so any classes another screen set before are
     * replaced here.
     */
    protected void setActivity() {
        GameManagerService.levelSelectionActivityClass = LevelSelectionActivity.class;
        GameManagerService.solvedActivityClass = SolvedActivity.class;
        GameManagerService.gameActivityClass = GameActivity.class;
    }

    /**
     * Appends four fixed level-1 puzzles to the current list, with ids 1674, 2, 3 and 4; only the
     * first is marked solved.
     */
    private void setTestPuzzleData() {
        Puzzle puzzle = new Puzzle(this);

        puzzle.setId(1674);
        puzzle.setImageName("abarth");
        puzzle.setName("abarth");
        puzzle.setLevel(1);
        puzzle.setSolved(true);
        puzzleListData.add(puzzle);

        puzzle = new Puzzle(this);

        puzzle.setId(2);
        puzzle.setImageName("abc");
        puzzle.setName("abc");
        puzzle.setLevel(1);
        puzzle.setSolved(false);
        puzzleListData.add(puzzle);

        puzzle = new Puzzle(this);

        puzzle.setId(3);
        puzzle.setImageName("abc");
        puzzle.setName("abc");
        puzzle.setLevel(1);
        puzzle.setSolved(false);
        puzzleListData.add(puzzle);

        puzzle = new Puzzle(this);

        puzzle.setId(4);
        puzzle.setImageName("adidas");
        puzzle.setName("adidas");
        puzzle.setLevel(1);
        puzzle.setSolved(false);
        puzzleListData.add(puzzle);
    }

    /**
     * Keeps a reference to the list passed in rather than copying it.
     */
    class PuzzleViewAdapter extends BaseAdapter {
        private Context context;
        List<Puzzle> puzzleListData;

        public  PuzzleViewAdapter(Context c, List<Puzzle> puzzleListData) {
            context = c;
            this.puzzleListData = puzzleListData;
        }

        @Override
        public int getCount() {
            return puzzleListData.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the Puzzle; getView reads the puzzle from the list.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // Inflates a new item view on each call instead of reusing the view passed in, so no
            // state from another position carries over.
            view = LayoutInflater.from(context).inflate(R.layout.element_puzzle_list_item, null);
            view.setSoundEffectsEnabled(false);
            final Puzzle puzzleItem = puzzleListData.get(position);

            ImageView puzzleImageItem = (ImageView) view.findViewById(R.id.puzzleImageItem);
            // The drawable is looked up by the puzzle's image name at runtime, and the image is
            // cleared first so no previous one remains.
            int imageResource = getResources().getIdentifier("drawable/" + puzzleItem.getImageName(), null, getPackageName());
            puzzleImageItem.setImageDrawable(null);
            puzzleImageItem.setImageResource(imageResource);

            ImageView correctTick = (ImageView) view.findViewById(R.id.correctTick);

            TextView puzzleLabel = (TextView) view.findViewById(R.id.puzzleLabel);
            puzzleLabel.setVisibility(View.GONE);

            ImageView star1 = (ImageView) view.findViewById(R.id.star1);
            ImageView star2 = (ImageView) view.findViewById(R.id.star2);
            ImageView star3 = (ImageView) view.findViewById(R.id.star3);

            if (puzzleItem.isSolved()) {
                puzzleImageItem.setAlpha(0.1f);

                star1.setBackgroundResource(R.drawable.star_grey);
                star2.setBackgroundResource(R.drawable.star_grey);
                star3.setBackgroundResource(R.drawable.star_grey);

                // The cases fall through: 3 stars colours star3, star2 and star1, 2 colours the
                // lower two, and 1 colours only star1. Any other count leaves all three grey.
                switch (puzzleItem.getStars()) {
                    case 3:
                        star3.setBackgroundResource(R.drawable.star_yellow2);
                    case 2:
                        star2.setBackgroundResource(R.drawable.star_yellow2);
                    case 1:
                        star1.setBackgroundResource(R.drawable.star_yellow2);
                        break;
                }

                RelativeLayout bgLayout = (RelativeLayout) view.findViewById(R.id.bgLayout);
                bgLayout.setBackgroundResource(
                        getResources().getIdentifier("selector_puzzle_solve_selection_item", "drawable", getPackageName())
                );
            }
            else {
                // Unsolved puzzles hide the tick and the star row and keep full image opacity.
                correctTick.setVisibility(View.GONE);
                RelativeLayout starsLayout = (RelativeLayout) view.findViewById(R.id.starsLayout);
                starsLayout.setVisibility(View.GONE);
            }

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;

                    // context comes from the constructor and falls back to the application context
                    // if it is null.
                    if(context == null)
                        context = getApplicationContext();

                    if(GameManagerService.solvedActivityClass == null || GameManagerService.gameActivityClass == null)
                        setActivity();

                    // Solved puzzles open the solved screen and others open the game; both receive
                    // the id in the puzzleID extra.
                    if (puzzleItem.isSolved())
                        intent = new Intent(context, GameManagerService.solvedActivityClass);
                    else
                        intent = new Intent(context, GameManagerService.gameActivityClass);
                    intent.putExtra("puzzleID", puzzleItem.getId());

                    startActivity(intent);
                }
            };

            view.setOnClickListener(listener);

            return view;
        }
    }
}
