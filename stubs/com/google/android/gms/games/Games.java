package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play services' Games: scores, achievement steps and unlocks are kept in memory by
 * id, and the leaderboard and achievement screens are plain Intents.
 */
public class Games {
    public static final String API = "games.API";
    public static final String SCOPE_GAMES = "games.SCOPE_GAMES";

    private Games() {
    }

    public static class Leaderboards {
        public static final String ACTION_SHOW_LEADERBOARDS = "games.SHOW_LEADERBOARDS";

        private static final Map<String, Long> scores = new HashMap<String, Long>();

        private Leaderboards() {
        }

        /**
         * Keeps the last score submitted for the id.
         */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            // Keeps the last score, even a lower one; a real leaderboard keeps the best.
            scores.put(leaderboardId, score);
        }

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_LEADERBOARDS);
        }

        /**
         * The last score submitted for the id, or null if none was.
         */
        public static Long getScore(String leaderboardId) {
            return scores.get(leaderboardId);
        }
    }

    public static class Achievements {
        public static final String ACTION_SHOW_ACHIEVEMENTS = "games.SHOW_ACHIEVEMENTS";

        private static final Map<String, Integer> steps = new HashMap<String, Integer>();
        private static final Set<String> unlocked = new HashSet<String>();

        private Achievements() {
        }

        /**
         * Only raises the kept steps: a lower count than the one kept is ignored.
         */
        public static void setSteps(GoogleApiClient client, String achievementId, int numSteps) {
            if (numSteps > getSteps(achievementId)) {
                steps.put(achievementId, numSteps);
            }
        }

        public static void unlock(GoogleApiClient client, String achievementId) {
            unlocked.add(achievementId);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }

        /**
         * The steps kept for the id, 0 if none were set.
         */
        public static int getSteps(String achievementId) {
            Integer value = steps.get(achievementId);
            return value == null ? 0 : value;
        }

        public static boolean isUnlocked(String achievementId) {
            return unlocked.contains(achievementId);
        }
    }
}
