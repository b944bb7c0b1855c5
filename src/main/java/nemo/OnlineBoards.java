/*
 * Wraps the Swarm SDK for login, leaderboards, dashboards and per-user cloud data, and reports
 * results as JSON strings passed to DroidBridge.SendMessage2Core, each carrying an integer "Event"
 * code from OnlineBoardsEvent. initBoards must be called first, because it stores the Activity
 * that every Show method posts through and starts the login flow whose callback fills the
 * leaderboard map that SubmitScore uses. Login events go out under "Droid_OnlineBoards_Event",
 * while score and cloud results go out under "Droid_OnlineBridge_Event".
 */
package nemo;

import android.app.Activity;
import android.util.Log;

import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmActiveUser;
import com.swarmconnect.SwarmLeaderboard;
import com.swarmconnect.delegates.SwarmLoginListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OnlineBoards {

	/**
	 * Set by initBoards and used to post SDK work onto the UI thread, so no Show method may run
	 * before initBoards.
	 */
	private Activity MyActivity;
	/**
	 * Maps Swarm leaderboard ids to leaderboards; replaced by an empty map on each login, then
	 * filled by the list callback and by on-demand lookups in SubmitScore.
	 */
	private HashMap<Integer, SwarmLeaderboard> GameLeaderboards;
	
	/**
	 * The receiver only sees these integers as "Event", so renumbering a constant changes the
	 * message protocol.
	 */
	public enum OnlineBoardsEvent{
		LoggedIn(1),
		LoggedOut(2),
		LoginCanceled(3),		
		
		SubmitSuccess(4),
		SubmitFailed(5),	
		
		GotLeaderboards(6),
		CloudResult(7);
		
		int value;
		OnlineBoardsEvent(int val) {
			this.value = val;
		}

		public int getValue() {
			return this.value;
		}
	}
	
	public void initBoards(Activity act, final int appid, final String secret){
		this.MyActivity = act;
		// Swarm.init is posted to the UI thread, and each listener method below turns one login
		// state change into an event message.
		this.MyActivity.runOnUiThread(new Runnable() {
			public void run() {
				Swarm.init(MyActivity, appid, secret, new SwarmLoginListener() {
					public void loginStarted() {}

					public void loginCanceled() {
						try{
							JSONObject result = new JSONObject();
							result.put("Event", OnlineBoardsEvent.LoginCanceled.getValue());
							
							DroidBridge.SendMessage2Core("Droid_OnlineBoards_Event", result.toString());
						}catch(Exception e){
							Log.e("Nemo", "Error while sending callback to unity3d. loginCanceled");
						}
					}

					public void userLoggedIn(final SwarmActiveUser user) {
						// The map is reset before the asynchronous list request, and LoggedIn is
						// sent without waiting for it, so LoggedIn can arrive before
						// GotLeaderboards; a null list sends no GotLeaderboards at all.
						GameLeaderboards = new HashMap<Integer, SwarmLeaderboard>();
						SwarmLeaderboard.getLeaderboardsList(new SwarmLeaderboard.GotLeaderboardsListCB(){
							public void gotList(List<SwarmLeaderboard> list) {
								if(list != null){
									for (int i = 0; i < list.size(); i++) {
										Log.i("Nemo", "Got leaderboard: " + list.get(i).name);
										GameLeaderboards.put(list.get(i).id, list.get(i));
									}
									
									try{
										JSONObject result = new JSONObject();
										result.put("Event", OnlineBoardsEvent.GotLeaderboards.getValue());
										
										DroidBridge.SendMessage2Core("Droid_OnlineBoards_Event", result.toString());
									}catch(Exception e){
										Log.e("Nemo", "Error while sending callback to unity3d. userLoggedIn");
									}
								}
							}
						});
						
						try{
							JSONObject result = new JSONObject();
							result.put("Event", OnlineBoardsEvent.LoggedIn.getValue());
							
							DroidBridge.SendMessage2Core("Droid_OnlineBoards_Event", result.toString());
						}catch(Exception e){
							Log.e("Nemo", "Error while sending callback to unity3d. userLoggedIn");
						}
					}

					public void userLoggedOut() {
						try{
							JSONObject result = new JSONObject();
							result.put("Event", OnlineBoardsEvent.LoggedOut.getValue());
							
							DroidBridge.SendMessage2Core("Droid_OnlineBoards_Event", result.toString());
						}catch(Exception e){
							Log.e("Nemo", "Error while sending callback to unity3d. userLoggedOut");
						}
					}
				});
			}
		});
	}
	
	public boolean isLoggedIn(){
		return Swarm.isLoggedIn();
	}

	public boolean isEnabled(){
		return Swarm.isEnabled();
	}

	public void ShowDashboard(){
		this.MyActivity.runOnUiThread(new Runnable() {
			public void run() {
				Swarm.showDashboard();
			}
		});
	}

	public void ShowLeaderboards(){
		this.MyActivity.runOnUiThread(new Runnable() {
			public void run() {
				Swarm.showLeaderboards();
			}
		});
	}
	
	public void ShowAchievements(){
		this.MyActivity.runOnUiThread(new Runnable() {
			public void run() {
				Swarm.showAchievements();
			}
		});
	}
	
	/**
	 * A cached leaderboard is submitted to at once; otherwise it is fetched by id, cached and then
	 * submitted, and a null fetch result ends the call with no event. For example, a first
	 * SubmitScore(5, 100) with id 5 absent from the login list fetches it, and a second call finds
	 * it in the cache.
	 */
	public void SubmitScore(final int lbid, final int score){
		Log.v("Nemo", "LeaderboardID: " + lbid);
		if(GameLeaderboards.containsKey(lbid)){
			Log.v("Nemo", "FOUND!");
			SwarmLeaderboard lb = GameLeaderboards.get(lbid);
			trySubmittingScore(lb, score);
			return;
		}else{
			Log.v("Nemo", "NOT FOUND!");
			SwarmLeaderboard.getLeaderboardById(lbid, new SwarmLeaderboard.GotLeaderboardCB() {
				public void gotLeaderboard(SwarmLeaderboard leaderboard) {
					if(leaderboard != null){
						GameLeaderboards.put(lbid, leaderboard);
						trySubmittingScore(leaderboard, score);
					}
				}
			});
		}
	}
	
	private void trySubmittingScore(final SwarmLeaderboard lb, final int score){
		// The score is sent with an empty data string; only the success callback sends a message,
		// holding the leaderboard id under "LeaderbordID".
		lb.submitScore(score, "", new SwarmLeaderboard.SubmitScoreCB(){
			public void scoreSubmitted(final int xprewarded) {
				try{
					JSONObject result = new JSONObject();
					result.put("LeaderbordID", lb.id);
					result.put("Event", OnlineBoardsEvent.SubmitSuccess.getValue());
					
					DroidBridge.SendMessage2Core("Droid_OnlineBridge_Event", result.toString());
				}catch(Exception e){
					Log.e("Nemo", "Error while sending callback to unity3d. RequestCloudData");
				}
			}
		});
	}
	
	public void SubmitCloud(final String key, final String data){
		// Fire-and-forget: nothing reports whether the save completed.
		Swarm.user.saveCloudData(key, data);
	}
	
	/**
	 * The caller's id is echoed back as "ID" so that concurrent requests can be matched to their
	 * replies.
	 */
	public void RequestCloudData(final String key, final int id){
		Swarm.user.getCloudData(key, new SwarmActiveUser.GotCloudDataCB() {
			public void gotData(final String data) {
				try{
					JSONObject result = new JSONObject();
					result.put("Response", data);
					result.put("Event", OnlineBoardsEvent.CloudResult.getValue());
					result.put("ID", id);
					
					DroidBridge.SendMessage2Core("Droid_OnlineBridge_Event", result.toString());
				}catch(Exception e){
					Log.e("Nemo", "Error while sending callback to unity3d. RequestCloudData");
				}
			}
		});
	}
}
