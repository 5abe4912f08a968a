/*
 * Banner ads, whose Loader builds a view and places it in the caller's layout. Width and height
 * are captured at construction. Each load creates a new AdView, sets its unit id, size and
 * callback, adds it to the layout, and only then starts loading.
 */
package scarads;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;

import admob.request.AdRequestFactory;

import scarload.AdRequestData;

/** A banner: at load, its view of the given width and height is added to the layout and loads. */
public class ScarBannerAd extends ScarAd<AdView> {
    public ScarBannerAd(Context context, RelativeLayout layout, AdRequestFactory requestFactory, AdRequestData requestData, int width, int height, d_2 errorHandler, g_2 listener) {
        // Each call creates a fresh AdView, so loading the same banner twice adds a second view to
        // the layout.
        super(context, requestFactory, requestData, errorHandler, listener, (viewContext, adUnitId, request, callback) -> {
            AdView view = new AdView(viewContext);
            view.setAdUnitId(adUnitId);
            // The width and height from construction, for example 320 by 50, set the banner's
            // size.
            view.setAdSize(new AdSize(width, height));
            view.setAdListener(callback);
            // The view is placed in the layout before it loads, so it is there even if the load
            // fails.
            layout.addView(view);
            view.loadAd(request);
        });
    }
}
