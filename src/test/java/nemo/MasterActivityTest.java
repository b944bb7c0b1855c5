package nemo;

import static org.junit.Assert.assertEquals;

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
		assertEquals(Arrays.asList("active true"), Unity.logged("Swarm"));
		game.start().resume();
		game.pause();
		assertEquals(Arrays.asList("active true", "active true", "active false"), Unity.logged("Swarm"));
	}
}
