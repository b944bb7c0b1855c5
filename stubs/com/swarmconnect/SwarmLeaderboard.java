// Stand-in for Swarm's leaderboards (Swarm is a game's online service). The service holds three
// boards; answers come later on the main thread, as from a service.
package com.swarmconnect;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SwarmLeaderboard {
	public interface GotLeaderboardsListCB {
		void gotList(List<SwarmLeaderboard> list);
	}

	public interface GotLeaderboardCB {
		void gotLeaderboard(SwarmLeaderboard leaderboard);
	}

	public interface SubmitScoreCB {
		/** Gets the score's rank on the board, 1 for the best. */
		void scoreSubmitted(int rank);
	}

	private static final List<SwarmLeaderboard> BOARDS = Arrays.asList(
			new SwarmLeaderboard(1, "High Scores"), new SwarmLeaderboard(2, "Distance"),
			new SwarmLeaderboard(3, "Coins"));

	public final int id;
	public final String name;
	private final List<Integer> scores = new ArrayList<Integer>();

	private SwarmLeaderboard(int id, String name) {
		this.id = id;
		this.name = name;
	}

	private static void answer(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void getLeaderboardsList(final GotLeaderboardsListCB callback) {
		answer(new Runnable() {
			public void run() {
				callback.gotList(new ArrayList<SwarmLeaderboard>(BOARDS));
			}
		});
	}

	public static void getLeaderboardById(final int id, final GotLeaderboardCB callback) {
		answer(new Runnable() {
			public void run() {
				SwarmLeaderboard found = null;
				for (SwarmLeaderboard board : BOARDS) {
					if (board.id == id) {
						found = board;
					}
				}
				callback.gotLeaderboard(found);
			}
		});
	}

	public void submitScore(final int score, String data, final SubmitScoreCB callback) {
		answer(new Runnable() {
			public void run() {
				int rank = 1;
				for (int other : scores) {
					if (other > score) {
						rank++;
					}
				}
				scores.add(score);
				callback.scoreSubmitted(rank);
			}
		});
	}
}
