/*
 * Covers a rectangle of the screen in black. On the UI thread it adds a new full-screen
 * AbsoluteLayout to the activity and places a black View at x, y with size w by h. Nothing here
 * removes it, so each call stacks another overlay.
 */
package nemo;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

public class FadeToBlack {
	
	public static void FadeBlack(final Activity MyActivity, final int x, final int y, final int w, final int h) {
		MyActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View v = new View(MyActivity);
				v.setBackgroundColor(Color.BLACK);
			
				AbsoluteLayout f = new AbsoluteLayout(MyActivity);
				
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(w, h, x, y);
				
				MyActivity.addContentView(f, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				f.addView(v, params);
				v.bringToFront();
			}
		});
	}
}
