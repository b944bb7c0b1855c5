/*
 * Checks two things the game's activity does: it logs the Swarm active state as its lifecycle
 * moves, and FadeToBlack lays a black view over the content at a given place and size.
 */
package nemo;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {
	@Test
	public void swarmIsActiveWhileTheGameRuns() {
		ActivityController<MasterActivity> game = Robolectric.buildActivity(MasterActivity.class);
		game.create();
		// Creation alone logs one "active true" line under the Swarm tag.
		assertEquals(Arrays.asList("active true"), Unity.logged("Swarm"));
		game.start().resume();
		game.pause();
		// Start plus resume together add one more "active true", and pause adds "active false",
		// giving three lines in all.
		assertEquals(Arrays.asList("active true", "active true", "active false"), Unity.logged("Swarm"));
	}

	@Test
	public void fadeToBlackLaysABlackViewOverTheGame() {
		MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
		FadeToBlack.FadeBlack(activity, 10, 20, 100, 50);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The fade layer is the last child added to the content view, an AbsoluteLayout holding
		// the black view.
		AbsoluteLayout layer = (AbsoluteLayout) content.getChildAt(content.getChildCount() - 1);
		View black = layer.getChildAt(0);
		assertEquals(Color.BLACK, ((ColorDrawable) black.getBackground()).getColor());
		AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) black.getLayoutParams();
		// The four numbers after the activity are x, y, width and height: 10, 20, 100 and 50.
		assertEquals(Arrays.asList(10, 20, 100, 50), Arrays.asList(at.x, at.y, at.width, at.height));
	}
}
