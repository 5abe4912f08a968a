/*
 * Loads SCAR ads through AdMob, sharing one AdRequestFactory built from the version string with
 * the SignalsCollector set in the constructor. Each load method builds its ad object and hands
 * l_2.a a Runnable that starts loading. Showable and full-screen ads are put into b under their ad
 * key only when their load listener reports success, while banners load with no listener and are
 * never put there.
 */
package unity.scar.bridge;

import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.f_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.i_2;
import com.unity3d.scar.adapter.common.k;
import com.unity3d.scar.adapter.common.l_2;

import admob.request.AdRequestFactory;

import scarconfig.AdConfig;

import scarload.AdLoadListener;
import scarload.AdRequestData;

import scarads.ScarBannerAd;
import scarads.ScarFullScreenAd;
import scarads.ScarShowableAd;

import scarsignals.SignalsCollector;

public class ScarAdapter extends k implements f_2 {
    private AdRequestFactory requestFactory;

    public ScarAdapter(d_2 handler, String version) {
        super(handler);
        this.requestFactory = new AdRequestFactory(new AdConfig(version));
        this.a = new SignalsCollector(this.requestFactory);
    }

    @Override
    public void d(Context context, AdRequestData requestData, i_2 listener) {
        final ScarShowableAd showableAd = new ScarShowableAd(context, this.requestFactory, requestData, this.d, listener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                showableAd.loadAd(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // This is the only place a showable ad is recorded, so a failed load
                        // leaves nothing under its key.
                        ScarAdapter.this.b.put(requestData.getAdKey(), showableAd);
                    }
                });
            }
        });
    }

    @Override
    public void f(Context context, AdRequestData requestData, h_2 listener) {
        final ScarFullScreenAd fullScreenAd = new ScarFullScreenAd(context, this.requestFactory, requestData, this.d, listener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                fullScreenAd.loadAd(new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Same success-only recording as the showable path.
                        ScarAdapter.this.b.put(requestData.getAdKey(), fullScreenAd);
                    }
                });
            }
        });
    }

    @Override
    public void g(Context context, RelativeLayout layout, AdRequestData requestData, int width, int height, com.unity3d.scar.adapter.common.g_2 listener) {
        final ScarBannerAd bannerAd = new ScarBannerAd(context, layout, this.requestFactory, requestData, width, height, this.d, listener);
        l_2.a(new Runnable() {
            @Override
            public void run() {
                // With a null listener, a loaded banner is not recorded in b.
                bannerAd.loadAd(null);
            }
        });
    }
}
