/*
 * Drives Mobclix ads for a game core. initMobclix stores the activity; banners are then created by
 * integer ID, and the banners map is used to show, hide, pause, resume, cancel or destroy them. A
 * single full-screen ad view is created lazily by RequestFullScreenAd and shown with
 * ShowFullscreenBanner. View work is posted to the UI thread, so the public methods return before
 * it happens. Banner events come back through NemoMobclixAdListener and full-screen events through
 * this class's own listener methods; each is sent to the core as JSON with an Event code and an ID
 * on Droid_MobclixAgent_General.
 */
package nemo;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MobclixAgent implements MobclixFullScreenAdViewListener {

    private Activity MyActivity;
    private String AppKey;
    private String AdmobID;

    private MobclixAdView LastBanner;

    /**
     * True from onFinishLoad until the ad is presented, dismissed or fails to load;
     * isFullscreenBannerReady returns it.
     */
    private boolean gotFullscreenAdReady = false;
    private boolean gotAdmobID = false;
    /**
     * Created by the first RequestFullScreenAd. ShowFullscreenBanner dereferences it, so a request
     * must come first.
     */
    private MobclixFullScreenAdView fullscreenad = null;

    // CancelBanner reads it on the game's thread while the UI thread writes it.
    private Map<Integer, MobclixAdView> banners = Collections.synchronizedMap(new HashMap<Integer, MobclixAdView>());

    /**
     * One listener per banner. It holds the banner's ID so that every event it forwards names the
     * banner it came from.
     */
    public class NemoMobclixAdListener implements MobclixAdViewListener {

        private int BannerID;

        public NemoMobclixAdListener(int id) {
            BannerID = id;
        }

        @Override
        public void onSuccessfulLoad(MobclixAdView mav) {
            try {

                JSONObject result = new JSONObject();
                result.put("Event", MobclixBannerEvent.AdLoaded.getValue());
                result.put("ID", BannerID);
                Log.v("Nemo", result.toString());
                DroidBridge.SendMessage2Core("Droid_MobclixAgent_General", result.toString());
            } catch (Exception e) {
                Log.e("Nemo", "onFinishLoad error while sending Unity3D message");
            }
        }

        @Override
        public void onFailedLoad(MobclixAdView mav, int i) {
            try {
                // The int argument is the SDK's failure code. It is only logged, not forwarded, so
                // the core sees just AdLoadFailed (2) and the ID.
                Log.e("Nemo Advertise", " ******* ** ***** * Error: " + i);

                JSONObject result = new JSONObject();
                result.put("Event", MobclixBannerEvent.AdLoadFailed.getValue());
                result.put("ID", BannerID);
                Log.v("Nemo", result.toString());
                DroidBridge.SendMessage2Core("Droid_MobclixAgent_General", result.toString());
            } catch (Exception e) {
                Log.e("Nemo", "onFinishLoad error while sending Unity3D message");
            }
        }

        @Override
        public boolean onOpenAllocationLoad(MobclixAdView mav, int openAllocationCode) {
            return false;
        }

        @Override
        public void onCustomAdTouchThrough(MobclixAdView mav, String string) {
        }

        @Override
        public void onAdClick(MobclixAdView mav) {
            try {

                JSONObject result = new JSONObject();
                result.put("Event", MobclixBannerEvent.AdTouched.getValue());
                result.put("ID", BannerID);
                Log.v("Nemo", result.toString());
                DroidBridge.SendMessage2Core("Droid_MobclixAgent_General", result.toString());
            } catch (Exception e) {
                Log.e("Nemo", "onFinishLoad error while sending Unity3D message");
            }
        }

        /**
         * Returns null here and in query(), so banner requests carry no keywords or query string
         * from this class.
         */
        @Override
        public String keywords() {
            return null;
        }

        @Override
        public String query() {
            return null;
        }
    }

    /**
     * Clears the ID map, so IDs created before a re-init are no longer found, while banner views
     * already attached stay in the layout.
     */
    public void initMobclix(Activity act, String appkey) {
        banners.clear();
        MyActivity = act;
        AppKey = appkey;

    }

    public void initAdMob(String admobid) {
        AdmobID = admobid;
        gotAdmobID = true;
    }

    /**
     * Each call wraps a new banner in its own full-screen RelativeLayout laid over the content and
     * registers it under id only after attaching it. Reusing an id replaces the map entry while
     * the older view stays on screen.
     */
    public void CreateBanner(final int id) {

        MyActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.v("Nemo Advertise","Creating Banner!: "+MyActivity);
                MobclixAdView banner = new MobclixMMABannerXLAdView(MyActivity);
                LastBanner = banner;

                NemoMobclixAdListener bannerlistener = new NemoMobclixAdListener(id);
                banner.addMobclixAdViewListener(bannerlistener);

                banner.setVisibility(View.VISIBLE);
                banner.getAd();
                banner.resume();

                RelativeLayout rl = new RelativeLayout(MyActivity);
                // 320 and 50 are raw pixels, not scaled for screen density.
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(320, 50);
                rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rp.addRule(RelativeLayout.CENTER_IN_PARENT);

                rl.addView(banner, rp);

                MyActivity.addContentView(rl, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
                banners.put(id, banner);
                Log.v("Nemo Advertise","Done Createing Banner!");
            }
        });

    }

    /**
     * The map lookup happens here, before anything is posted. A CancelBanner issued right after
     * CreateBanner, before that runnable has run, therefore logs not found.
     */
    public void CancelBanner(final int id) {
        final MobclixAdView banner = banners.get(id);
        if (banner != null) {
            MyActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    banner.cancelAd();
                }
            });
        } else {
            Log.e("Nemo", "B A N E R  N O T  F O U N D!: " + id+" : COUNT : "+banners.size());
        }
    }

    /**
     * The lookup runs inside the runnable, so a ShowBanner posted after CreateBanner finds the
     * banner: runnables posted from another thread run in posting order.
     */
    public void ShowBanner(final int id) {
        MyActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobclixAdView banner = banners.get(id);
                if (banner != null) {
                    banner.setVisibility(View.VISIBLE);
                } else {
                    Log.e("Nemo", "B A N E R  N O T  F O U N D!: " + id+" : COUNT : "+banners.size());
                }

            }
        });

    }

    public void HideBanner(final int id) {
        MyActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobclixAdView banner = banners.get(id);
                if (banner != null) {
                    banner.setVisibility(View.INVISIBLE);
                } else {
                    Log.e("Nemo", "B A N E R  N O T  F O U N D!: " + id+" : COUNT : "+banners.size());
                }
            }

        });

    }

    /**
     * Pauses the banner and drops it from the map without removing the view from its layout; later
     * calls with this id log not found.
     */
    public void DestroyBanner(final int id) {
        MyActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobclixAdView banner = banners.get(id);
                if (banner != null) {
                    banner.pause();
                    banners.remove(id);
                } else {
                    Log.e("Nemo", "B A N E R  N O T  F O U N D!: " + id+" : COUNT : "+banners.size());
                }

            }
        });
    }

    /**
     * Resumes the ad and makes the view visible together, undoing both halves of PauseBanner.
     */
    public void ResumeBanner(final int id) {
        MyActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobclixAdView banner = banners.get(id);
                if (banner != null) {
                    banner.resume();
                    banner.setVisibility(View.VISIBLE);
                } else {
                    Log.e("Nemo", "B A N E R  N O T  F O U N D!: " + id+" : COUNT : "+banners.size());

                }
            }
        });

    }

    public void PauseBanner(final int id) {
        MyActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobclixAdView banner = banners.get(id);
                if (banner != null) {
                    banner.pause();
                    banner.setVisibility(View.INVISIBLE);
                } else {
                    Log.e("Nemo", "B A N E R  N O T  F O U N D!: " + id+" : COUNT : "+banners.size());

                }
            }
        });

    }

    public boolean isFullscreenBannerReady() {
        return gotFullscreenAdReady;
    }

    /**
     * Shows whatever the last request loaded; isFullscreenBannerReady is the only sign here that a
     * load has finished.
     */
    public void ShowFullscreenBanner() {
        MyActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fullscreenad.displayRequestedAd();
            }
        });

    }

    public enum MobclixBannerEvent {

        /**
         * AdLoadFailed (2) is also sent for a failed full-screen load, which differs from a banner
         * failure only by its ID of -1.
         */
        AdLoaded(1), AdLoadFailed(2), AdTouched(3), AdTouchEnd(4),
        FullScreenAdFinishLoading(5),FullScreenAdWillPresent(6),
        FullScreenAdDidDismiss(7);

        private int value;

        MobclixBannerEvent(int id) {
            this.value = id;
        }

        public int getValue() {
            return value;
        }
    };

    /**
     * The first call creates the full-screen view and registers this agent as its listener; later
     * calls reuse it. The null check runs on the calling thread, so a call made before the first
     * one's runnable has run checks again there and reuses the view that it made.
     */
    public void RequestFullScreenAd() {

        if (fullscreenad == null) {
            MyActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only this first-creation path clears the ready flag before requesting; the
                    // else branch requests again without clearing it.
                    gotFullscreenAdReady = false;
                    if (fullscreenad == null) {
                        fullscreenad = new MobclixFullScreenAdView(MyActivity);
                        // This agent is itself the full-screen listener, so its onFinishLoad,
                        // onFailedLoad, onPresentAd and onDismissAd receive the events.
                        fullscreenad.addMobclixAdViewListener(MobclixAgent.this);
                    }
                    fullscreenad.requestAd();
                }
            });
        } else {
            MyActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fullscreenad.requestAd();
                }
            });

        }

    }

    @Override
    public void onFinishLoad(MobclixFullScreenAdView mfsav) {
        // Set before FullScreenAdFinishLoading (5) is sent, so a core that checks
        // isFullscreenBannerReady on that message sees true.
        gotFullscreenAdReady = true;
        try {
            JSONObject result = new JSONObject();
            result.put("Event", MobclixBannerEvent.FullScreenAdFinishLoading.getValue());
            result.put("ID", -1);
            Log.v("Nemo", "Fullscreen AD READY: " + result.toString());
            DroidBridge.SendMessage2Core("Droid_MobclixAgent_General", result.toString());
        } catch (Exception e) {
            Log.e("Nemo", "onFinishLoad error while sending Unity3D message");
        }
    }

    /**
     * Full-screen requests likewise carry no keywords or query string.
     */
    @Override
    public String keywords() {
        return null;
    }

    @Override
    public String query() {
        return null;
    }

    @Override
    public void onFailedLoad(MobclixFullScreenAdView mfsav, int i) {
        // Clearing here means an ad loaded earlier is no longer reported ready once a later
        // request fails.
        gotFullscreenAdReady = false;
        try {
            JSONObject result = new JSONObject();
            result.put("Event", MobclixBannerEvent.AdLoadFailed.getValue());
            result.put("ID", -1);
            Log.v("Nemo", result.toString());
            DroidBridge.SendMessage2Core("Droid_MobclixAgent_General", result.toString());
        } catch (Exception e) {
            Log.e("Nemo", "onFinishLoad error while sending Unity3D message");
        }
    }

    @Override
    public void onPresentAd(MobclixFullScreenAdView mfsav) {
        // Presenting uses up the loaded ad, so readiness stays false until the next onFinishLoad.
        gotFullscreenAdReady = false;
        try {

            JSONObject result = new JSONObject();
            result.put("Event", MobclixBannerEvent.FullScreenAdWillPresent.getValue());
            result.put("ID", -1);
            Log.v("Nemo", result.toString());
            DroidBridge.SendMessage2Core("Droid_MobclixAgent_General", result.toString());
        } catch (Exception e) {
            Log.e("Nemo", "onFinishLoad error while sending Unity3D message");
        }
    }

    @Override
    public void onDismissAd(MobclixFullScreenAdView mfsav) {
        // Dismissal also clears readiness, so another RequestFullScreenAd and onFinishLoad must
        // happen before isFullscreenBannerReady is true again.
        gotFullscreenAdReady = false;
        try {

            JSONObject result = new JSONObject();
            result.put("Event", MobclixBannerEvent.FullScreenAdDidDismiss.getValue());
            result.put("ID", -1);
            Log.v("Nemo", result.toString());
            DroidBridge.SendMessage2Core("Droid_MobclixAgent_General", result.toString());
        } catch (Exception e) {
            Log.e("Nemo", "onFinishLoad error while sending Unity3D message");
        }
    }
}
