package nemo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.swarmconnect.Swarm;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Keeps Swarm's active state in step with the Unity activity: active on create and resume,
 * inactive on pause. The remaining overrides only delegate to super.
 */
public class MasterActivity extends UnityPlayerActivity
{
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Swarm init
		Swarm.setActive(this);
    }
	
	// Quit Unity
	@Override protected void onDestroy ()
	{
		super.onDestroy();
	}

	// Pause Unity
	@Override protected void onPause()
	{
		// Unity pauses first, then Swarm is marked inactive.
		super.onPause();
		// Paused state
		Swarm.setInactive(this);
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		// Resuming
		Swarm.setActive(this);
		
	}

    // Sent to the app when the device configuration changes
	@Override
	public void onConfigurationChanged(Configuration c)
	{
		super.onConfigurationChanged(c);
	}

	// On the activity window gaining or losing focus
	@Override public void onWindowFocusChanged(boolean b)
	{
		super.onWindowFocusChanged(b);
	}

	// Key pressed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e)
	{
		return super.onKeyDown(keyCode, e);
	}

	// Key released
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent e)
	{
		return super.onKeyUp(keyCode, e);
	}
	
}
