/*
 * Stores and reads quiz puzzles in one SQLite table whose database file name comes from a string
 * resource. A caller builds the adapter, calls open() to create the helper and get the shared db
 * handle, and only then uses the other methods, which all go through that handle. Rows are written
 * from Puzzle objects through getUpdatePuzzleValues, for both bulk insert and update, and read
 * back through setPuzzleFromCursor. The count methods each run one COUNT or SUM query over the
 * level, solved, stars, wrong-answer and hint columns and return the first column of the first
 * row.
 */
package com.calretor.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.calretor.framework.R;
import com.calretor.framework.model.Puzzle;

import java.util.ArrayList;
import java.util.List;

public class QuizDbAdapter {

    // Table with Puzzles columns
    private static final String DB_PUZZLE_TABLE = "Puzzle";
    private static final String KEY_ID = "id";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_NAME = "name";
    private static final String KEY_INFO = "info"; // info hint
    private static final String KEY_IMAGE = "image";
    private static final String KEY_SOLVED = "solved";
    private static final String KEY_HINT_INFO = "hint_info";
    private static final String KEY_HINT_REMOVE_LETTERS = "hint_remove_letters";
    private static final String KEY_HINT_SHOW_ONE_UNKNOWN = "hint_show_one_letter";
    private static final String KEY_HINT_SOLVE = "hint_solve";
    private static final String KEY_WRONG_ANSWER_COUNT = "wrong_answer_count";
    private static final String KEY_POINTS = "points";
    private static final String KEY_STARS = "stars";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_SOLVED_DATE = "solved_date";
    private static final String KEY_NUMBER_IN_LEVEL = "number_in_level";

    /**
     * Built once from the KEY_ names so the schema, the column list and the ContentValues keys
     * share one spelling. IF NOT EXISTS lets dropAndCreate and the helper's onCreate run it
     * without failing on an existing table.
     */
    private static final String DB_CREATE_PUZZLE_TABLE = "CREATE TABLE IF NOT EXISTS " + DB_PUZZLE_TABLE + " (" + KEY_ID
            + " INTEGER PRIMARY KEY," + KEY_LEVEL + " INTEGER," + KEY_NAME + " TEXT," + KEY_CATEGORY
            + " TEXT," + KEY_IMAGE + " TEXT," + KEY_INFO + " TEXT," + KEY_NUMBER_IN_LEVEL + " INTEGER," + KEY_SOLVED + " INT(1)," + KEY_WRONG_ANSWER_COUNT + " INTEGER,"
            + KEY_HINT_SHOW_ONE_UNKNOWN + " INTEGER," + KEY_HINT_REMOVE_LETTERS + " INTEGER," + KEY_HINT_SOLVE
            + " INTEGER," + KEY_SOLVED_DATE + " TEXT," + KEY_HINT_INFO + " INTEGER," + KEY_POINTS + " INTEGER," + KEY_STARS + " INTEGER);";

    private static final String DROP_PUZZLE_TABLE = "DROP TABLE IF EXISTS " + DB_PUZZLE_TABLE;

    /**
     * Columns fetched by the query-based selects; setPuzzleFromCursor looks each one up by name,
     * so the order here does not have to match the table order.
     */
    private static String[] PUZZLE_COLUMNS = {KEY_ID, KEY_LEVEL, KEY_NAME, KEY_CATEGORY, KEY_IMAGE, KEY_INFO, KEY_NUMBER_IN_LEVEL,
            KEY_SOLVED, KEY_SOLVED_DATE,  KEY_WRONG_ANSWER_COUNT, KEY_HINT_SHOW_ONE_UNKNOWN, KEY_HINT_REMOVE_LETTERS, KEY_HINT_SOLVE, KEY_HINT_INFO, KEY_POINTS, KEY_STARS};

    private static final String DEBUG_TAG = "SqLiteManagerTW";

    // Database
    private String dbName = "";
    /**
     * Passed to the helper, which calls onCreate for a new file and would call onUpgrade only when
     * the stored version is lower than this value.
     */
    private static final int DB_VERSION = 1;
    private Context context;
    /**
     * Both stay null until open() runs, so every method that touches db needs open() to have been
     * called first.
     */
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    // Constructor //
    public QuizDbAdapter(Context context) {
        this.context = context;
        // The file name is read at construction, so a different value of the dbName resource makes
        // the adapter use a different database file.
        dbName = context.getResources().getString(R.string.dbName);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            Log.i("DB", "test");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created, so an existing file keeps its
            // rows across app starts.
            db.execSQL(DB_CREATE_PUZZLE_TABLE);
            Log.i(DEBUG_TAG, "Database creating...");
            Log.i(DEBUG_TAG, "Table " + DB_PUZZLE_TABLE + " ver." + DB_VERSION + " created");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    // Open database connection //
    public QuizDbAdapter open() {
        // Each call builds a new helper and replaces the db handle; the file is opened here, not
        // when the constructor runs.
        dbHelper = new DatabaseHelper(context, dbName, null, DB_VERSION);
        try {
            // SQLiteException extends SQLException, so if the file cannot be opened for writing it
            // falls back to a read-only handle, and later writes through it will fail.
            db = dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            db = dbHelper.getReadableDatabase();
        }
        return this;
    }

    // Drop data and create tables
    public void dropAndCreate() {
        Log.i(DEBUG_TAG, "dropAndCreate...");
        // Drops every stored row, including solved flags, stars and hint counts, then rebuilds the
        // empty table with the same schema.
        db.execSQL(DROP_PUZZLE_TABLE);
        db.execSQL(DB_CREATE_PUZZLE_TABLE);
    }

    // Puzzles CRUD /////////////////////////////////////////////////////////////////////////////////////

    public void insertPuzzles(List<Puzzle> puzzlesList) {

        try {
            // All rows go in one transaction, which is much faster than one commit per row.
            // endTransaction commits only if setTransactionSuccessful was reached; a thrown
            // SQLException skips it and rolls back every insert of the batch. A row that insert
            // itself rejects, such as one with a duplicate id, makes insert return -1 and the loop
            // goes on.
            db.beginTransaction();
            for (Puzzle puzzle : puzzlesList) {
                ContentValues newPuzzleValues = getUpdatePuzzleValues(puzzle);
                db.insert(DB_PUZZLE_TABLE, null, newPuzzleValues);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null when no row has this id or when the query throws.
     */
    public Puzzle selectPuzzleByID(int id){
        String orderBy = KEY_ID + " DESC";
        Cursor cursor;
        Puzzle puzzle = null;

        try {
            // The id is joined into the WHERE text as a number, not bound as an argument. Because
            // id is the primary key at most one row matches, so the DESC order with moveToLast
            // still lands on that single row.
            cursor = db.query(DB_PUZZLE_TABLE, PUZZLE_COLUMNS, KEY_ID + " = " + id, null, null, null, orderBy);

            if (cursor.moveToLast()) {
                puzzle = setPuzzleFromCursor(cursor);
                // The cursor is closed on both the found and the not-found path before returning.
                cursor.close();
                return puzzle;
            }
            cursor.close();
        } catch (SQLException e) {
        }
        return null;
    }

    //By level
    public List<Puzzle> selectPuzzlesByLevel(int level) {
        Cursor cursor;
        Puzzle puzzle;
        List<Puzzle> puzzleListData = new ArrayList<>();

        String orderBy = KEY_ID + " ASC";

        try {
                cursor = db.query(DB_PUZZLE_TABLE, PUZZLE_COLUMNS, KEY_LEVEL + " = " + level, null, null, null, orderBy);
                while (cursor != null && cursor.moveToNext()) {
                    puzzle = setPuzzleFromCursor(cursor);
                    puzzleListData.add(puzzle);
                }
                cursor.close();
        } catch (SQLException e) {
        }
        return puzzleListData;
    }

    // get puzzle count under selected level
    public int getPuzzleCountToLevel(int level) {
        Cursor cursor;
        int count = 0;
        // Counts puzzles in levels strictly below the given one: with 10 puzzles in level 1 and 8
        // in level 2, level 3 gives 18 and level 1 gives 0.
        String queryString = "SELECT count(*)  FROM " + DB_PUZZLE_TABLE + " WHERE level< " + level;
        cursor = db.rawQuery(queryString, null);
        // COUNT always yields one row, so this branch runs even for an empty table and reads 0.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    // get puzzle count for selected level
    public int getPuzzleCountByLevel(int level) {
        Cursor cursor;
        int count = 0;
        String queryString = "SELECT count(*)  FROM " + DB_PUZZLE_TABLE + " WHERE level= " + level;
        cursor = db.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    // get solved puzzle count for selected level
    public int getSolvedPuzzleCountByLevel(int level) {
        Cursor cursor;
        int count = 0;
        // solved is stored as 1 or 0 by getUpdatePuzzleValues, so solved=1 matches exactly the
        // rows saved as solved.
        String queryString = "SELECT count(*)  FROM " + DB_PUZZLE_TABLE + " WHERE level= " + level + " AND solved=1";
        cursor = db.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    // get total puzzle count
    public int getTotalPuzzleCount() {
        Cursor cursor;
        int count = 0;
        // WHERE 1 is always true, so every row is counted.
        String queryString = "SELECT count(*)  FROM " + DB_PUZZLE_TABLE + " WHERE 1";
        cursor = db.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    // get total solved puzzle count
    public int getTotalSolvedPuzzleCount() {
        Cursor cursor;
        int count = 0;
        String queryString = "SELECT count(*)  FROM " + DB_PUZZLE_TABLE + " WHERE solved=1";
        cursor = db.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    // get total solved perfectly puzzle count
    public int getTotalSolvedPuzzlePerfectlyCount() {
        Cursor cursor;
        int count = 0;
        // Only solved puzzles with exactly 3 stars count here.
        String queryString = "SELECT count(*)  FROM " + DB_PUZZLE_TABLE + " WHERE solved= 1 AND stars = 3";
        cursor = db.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    // get max count of puzzles solved perfectly in one day
    public int getMaxSolvedCountInOneDay() {
        Cursor cursor;
        int count = 0;
        // Groups the solved, 3-star rows by the calendar day of solved_date (formatted as
        // yyyymmdd), sorts groups by size and keeps the largest; column 0 is that group's count.
        // Example: two such rows on one day and one on another give 2. With no matching rows the
        // result set is empty and 0 is returned.
        String queryString = "SELECT count(*) as count, strftime('%Y%m%d', solved_date) as day FROM " + DB_PUZZLE_TABLE + " WHERE solved= 1 AND stars = 3 GROUP BY day ORDER BY count DESC limit 1";
        cursor = db.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    // get wrong answer count
    public int getWrongAnswerCount() {
        Cursor cursor;
        int count = 0;
        // SUM returns NULL rather than 0 when no rows match, such as on an empty table.
        String queryString = "SELECT SUM(wrong_answer_count)  FROM " + DB_PUZZLE_TABLE;
        cursor = db.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public int getWrongAnswerCountByLevel(int level) {
        Cursor cursor;
        int count = 0;
        // Adds the wrong answers of one level only, using the same level filter as
        // getPuzzleCountByLevel.
        String queryString = "SELECT SUM(wrong_answer_count)  FROM " + DB_PUZZLE_TABLE + " WHERE level= " + level;
        cursor = db.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /// get total stars count
    public int getStarsCount() {
        Cursor cursor;
        int count = 0;
        String queryString = "SELECT SUM(stars)  FROM " + DB_PUZZLE_TABLE;
        cursor = db.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public int getStarsCountByLevel(int level) {
        Cursor cursor;
        int count = 0;
        String queryString = "SELECT SUM(stars)  FROM " + DB_PUZZLE_TABLE + " WHERE level= " + level;
        cursor = db.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /// get remove extra letter hint usage count
    public int getRemoveExtraHintCount() {
        Cursor cursor;
        int count = 0;
        String queryString = "SELECT SUM(hint_remove_letters)  FROM " + DB_PUZZLE_TABLE;
        cursor = db.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /// get show answer hint usage count
    public int getShowAnswerHintCount() {
        Cursor cursor;
        int count = 0;
        String queryString = "SELECT SUM(hint_solve)  FROM " + DB_PUZZLE_TABLE;
        cursor = db.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /// get show info hint usage count
    public int getShowInfoHintCount() {
        Cursor cursor;
        int count = 0;
        String queryString = "SELECT SUM(hint_info)  FROM " + DB_PUZZLE_TABLE;
        cursor = db.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /// get show letter hint usage count
    public int getShowLetterCount() {
        Cursor cursor;
        int count = 0;
        String queryString = "SELECT SUM(hint_show_one_letter)  FROM " + DB_PUZZLE_TABLE;
        cursor = db.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    // Select Puzzle entity from cursor position
    private Puzzle setPuzzleFromCursor(Cursor cursor) {
        // Values are looked up by column name, so this needs a cursor that selected every column
        // read below, as PUZZLE_COLUMNS does. The context is passed on to each new Puzzle.
        Puzzle puzzle = new Puzzle(context);
        puzzle.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        puzzle.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
        puzzle.setInfoHint(cursor.getString(cursor.getColumnIndex(KEY_INFO)));
        puzzle.setImageName(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
        puzzle.setLevel(cursor.getInt(cursor.getColumnIndex(KEY_LEVEL)));
        // Any non-zero stored value reads as solved, matching the 1 or 0 that
        // getUpdatePuzzleValues writes.
        puzzle.setSolved((cursor.getInt(cursor.getColumnIndex(KEY_SOLVED)) != 0));
        puzzle.setHintInfoCount(cursor.getInt(cursor.getColumnIndex(KEY_HINT_INFO)));
        puzzle.setHintRemoveCount(cursor.getInt(cursor.getColumnIndex(KEY_HINT_REMOVE_LETTERS)));
        puzzle.setHintShowLetterCount(cursor.getInt(cursor.getColumnIndex(KEY_HINT_SHOW_ONE_UNKNOWN)));
        puzzle.setHintResolve(cursor.getInt(cursor.getColumnIndex(KEY_HINT_SOLVE)));
        puzzle.setWrongAnswerCount(cursor.getInt(cursor.getColumnIndex(KEY_WRONG_ANSWER_COUNT)));
        puzzle.setPoints(cursor.getInt(cursor.getColumnIndex(KEY_POINTS)));
        puzzle.setStars(cursor.getInt(cursor.getColumnIndex(KEY_STARS)));
        puzzle.setSolvedDate(cursor.getString(cursor.getColumnIndex(KEY_SOLVED_DATE)));
        puzzle.setCategory(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY)));


        return puzzle;
    }

    /**
     * Rewrites every mapped column of the row whose id equals puzzle.getId(); returns false when
     * no row has that id.
     */
    public boolean updatePuzzle(Puzzle puzzle) {
        String where = KEY_ID + "=" + puzzle.getId();
        ContentValues value = getUpdatePuzzleValues(puzzle);
        return db.update(DB_PUZZLE_TABLE, value, where, null) > 0;
    }

    @NonNull
    private ContentValues getUpdatePuzzleValues(Puzzle puzzle) {
        // Shared by insertPuzzles and updatePuzzle so both write the same columns; the id is
        // included, so an insert keeps the puzzle's own id instead of getting a generated one.
        ContentValues newPuzzleValues = new ContentValues();
        newPuzzleValues.put(KEY_ID, puzzle.getId());
        newPuzzleValues.put(KEY_NAME, puzzle.getName());
        newPuzzleValues.put(KEY_IMAGE, puzzle.getImageName());
        newPuzzleValues.put(KEY_LEVEL, puzzle.getLevel());
        newPuzzleValues.put(KEY_INFO, puzzle.getInfoHint());
        newPuzzleValues.put(KEY_CATEGORY, puzzle.getCategory());
        // The boolean is stored as 1 or 0, which the solved=1 filters in the count queries rely
        // on.
        newPuzzleValues.put(KEY_SOLVED, (puzzle.isSolved()) ? 1 : 0);
        newPuzzleValues.put(KEY_HINT_INFO, puzzle.getHintInfoCount());
        newPuzzleValues.put(KEY_HINT_REMOVE_LETTERS, puzzle.getHintRemoveCount());
        newPuzzleValues.put(KEY_HINT_SHOW_ONE_UNKNOWN, puzzle.getHintShowLetterCount());
        newPuzzleValues.put(KEY_HINT_SOLVE, puzzle.getHintResolve());
        newPuzzleValues.put(KEY_WRONG_ANSWER_COUNT, puzzle.getWrongAnswerCount());
        newPuzzleValues.put(KEY_POINTS, puzzle.getPoints());
        newPuzzleValues.put(KEY_STARS, puzzle.getStars());
        newPuzzleValues.put(KEY_SOLVED_DATE, puzzle.getSolvedDate());
        return newPuzzleValues;
    }
}
