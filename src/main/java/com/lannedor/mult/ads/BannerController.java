/*
 * Puts a banner for the network selected in AdsType into the layout's banner container. Both
 * setupBanner overloads find the view with id banner, make it visible and call inflateBanner. That
 * method either adds an AdMob, AppBrain or own-image child view, or asks Appodeal to show its own
 * bottom banner. Any exception from building the banner is logged rather than thrown, so the
 * container stays visible even when no ad ends up in it.
 */
package com.lannedor.mult.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appbrain.AppBrainBanner;
import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.R;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

/**
 * Sets up the banner of the configured ads network.
 */
@SuppressWarnings("unused")
public class BannerController {
    public static final String TAG = BannerController.class.getName();

    /**
     * Create view from inflation and setup for banner
     *
     * @param activity Activity that will show banner
     * @param fragmentView  View with root banner parent
     */
    public static void setupBanner(Activity activity, final View fragmentView) {
        // Searches only inside the given fragment view. Unlike the activity overload, this one
        // also runs on tablets.
        final View bannerParent = fragmentView.findViewById(R.id.banner);
        if (bannerParent != null) {
            bannerParent.setVisibility(View.VISIBLE);
            try {
                inflateBanner(activity, bannerParent);
            } catch (Exception ex) {
                Timber.e(ex, "");
            }
        }
    }

    /**
     * Create view from inflation and setup for banner
     *
     * @param activity Activity that will show banner
     */
    public static void setupBanner(Activity activity) {
        // Tablets get no banner from this overload.
        if (!KinoApplication.isTablet()) {
            final View bannerParent = activity.findViewById(R.id.banner);
            if (bannerParent != null) {
                bannerParent.setVisibility(View.VISIBLE);
                try {
                    inflateBanner(activity, bannerParent);
                } catch (Exception ex) {
                    Timber.e(ex, "");
                }
            }
        }
    }

    /**
     * Chooses the banner by the current AdsType value, and unknown values fall into the own-image
     * branch through default. Anything thrown here, such as a ClassCastException from a container
     * of the wrong type, is caught and logged by the setupBanner callers.
     */
    private static void inflateBanner(Activity activity, View parent) throws Exception {
        View bannerChild = null;
        switch (AdsType.getValue()) {
            case AdsType.ADMOB_OLD:
                bannerChild = createAdmobView(parent, true);
                break;
            case AdsType.ADMOB_NEW:
                bannerChild = createAdmobView(parent, false);
                break;
            case AdsType.APP_BRAIN:
                bannerChild = createAppBrainView(parent);
                break;
            case AdsType.APPODEAL:
                // On phones Appodeal draws its own bottom banner outside the container, so
                // bannerChild stays null. Tablets fall back to an AdMob view inside the container.
                if (!KinoApplication.isTablet()) {
                    Appodeal.show(activity, Appodeal.BANNER_BOTTOM);
                } else {
                    bannerChild = createAdmobView(parent, false);
                }
                break;
            case AdsType.OWN:
            default:
                bannerChild = createOwnAdView(parent);
                break;
        }

        // Null only for the Appodeal phone case, which adds no view.
        if (bannerChild != null) {
            bannerChild.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the AdMob layout without attaching it, adds it centred to the container, then
     * starts loading a fresh ad request.
     */
    private static View createAdmobView(View parent, boolean isSmart) {
        AdView banner = (AdView)View.inflate(parent.getContext(), R.layout.banner_admob, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Centering the children needs a LinearLayout, and any other container skips it. addView
        // below only needs a ViewGroup.
        try {
            ((LinearLayout)parent).setGravity(Gravity.CENTER);
        } catch (Exception e) {
            // nothing to do
        }

        ((ViewGroup)parent).addView(banner, params);
        AdRequest request = new AdRequest.Builder().build();
        banner.loadAd(request);
        return banner;
    }

    private static View createAppBrainView(View parent) {
        AppBrainBanner banner = new AppBrainBanner(parent.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        ((LinearLayout)parent).setGravity(Gravity.CENTER);

        ((LinearLayout)parent).addView(banner, params);
        banner.requestAd();
        return banner;
    }

    private static View createOwnAdView(final View parent) {
        // Inflating with the container as root attaches the layout and returns the container
        // itself. The image is then looked up inside the container, and the container is what gets
        // returned.
        View adView =  View.inflate(parent.getContext(), R.layout.banner_own, (ViewGroup)parent);
        ImageView img = (ImageView) adView.findViewById(R.id.banner_view);
        // Picks the image by device type: a path of base/ gives base/phone.png on a phone and
        // base/tablet.png on a tablet. The path is concatenated as is, so it needs its own
        // trailing slash.
        String url = AdsType.getAdsOwnImagePath() + (KinoApplication.isTablet() ? "tablet.png" : "phone.png");
        Timber.d("@@ url = " + url);
        Picasso.with(parent.getContext()).load(url).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The target URL is read at click time, so config loaded after the banner was
                    // built still applies. Failures such as no app handling the URI are logged.
                    parent.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdsType.getAdsOwnTargetUrl())));
                } catch (Exception ex) {
                    Timber.e(ex, "");
                }
            }
        });
        return adView;
    }
}
