package nemo;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays Unity's part and no more. Android starts MasterActivity; then a few of the
 * game's calls are made as a game script would, and what the game receives is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
		System.out.println("Started " + activity.getClass().getName());

		DroidBridge bridge = new DroidBridge();
		bridge.SetCurrentActivity(activity);
		bridge.ShowMessageBox(1, DroidBridge.DroidMessageType.YesNo.getValue(), "Play again?", "Game over");
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		OnlineBoards boards = new OnlineBoards();
		boards.initBoards(activity, 1, "secret");
		boards.SubmitScore(1, 1200);
		boards.SubmitCloud("progress", "{\"level\":4}");
		boards.RequestCloudData("progress", 2);

		MobclixAgent ads = new MobclixAgent();
		ads.initMobclix(activity, "app-key");
		ads.CreateBanner(3);
		ads.RequestFullScreenAd();
		ShadowLooper.idleMainLooper();

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			System.out.println("Unity received: " + item.msg);
		}
	}
}
