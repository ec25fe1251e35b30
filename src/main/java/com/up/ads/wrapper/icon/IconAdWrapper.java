/*
 * Loads one icon ad, picked by weight from the ads config, builds its view and places it into a
 * container given by the app. loadIconAd waits for online config if it has not loaded yet.
 * loadIconAdFromConfig then picks an entry and, on the main thread, inflates and binds the layout
 * before reporting success or failure. showIconAd and removeIconAd must run on the main thread and
 * use the view and entry stored by the last load: show fires impression callbacks, and remove
 * clears both fields. A click sends the click callback, tries to open the ad's destination and
 * then notifies the app's listener.
 */
package com.up.ads.wrapper.icon;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.up.ads.UPAdsSdk;
import com.up.ads.abtest.HttpRequest;
import com.up.ads.config.AdsConfig;
import com.up.ads.onlineconfig.OnFinishListener;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class IconAdWrapper {
    private Context mContext;
    /**
     * Inflated ad view. It is null until a load builds it, and again after removeIconAd.
     */
    private View mAdView;
    private UPIconAdListener mUpIconAdListener;
    /**
     * Entry chosen by the last load. It is read by the show, click and jump code and cleared by
     * removeIconAd.
     */
    private IconAdInfo mIconAdInfo;

    public IconAdWrapper(Context context) {
        mContext = context;
    }

    private void createIconConfigListener() {
        // A new listener is added on each call made before config arrives, so each such loadIconAd
        // call triggers its own load once config is ready.
        OnlineConfigManager.getInstance().addConfigReadyListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                loadIconAdFromConfig();
            }
        });
    }

    public void setUpIconAdListener(UPIconAdListener listener) {
        mUpIconAdListener = listener;
    }

    public void loadIconAd() {
        // The listener is required up front because load success and failure are reported only
        // through it.
        if (mUpIconAdListener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        OnlineConfigManager onlineConfig = OnlineConfigManager.getInstance();
        if (onlineConfig.configLoaded) {
            loadIconAdFromConfig();
        } else {
            createIconConfigListener();
        }
    }

    public void loadIconAdFromConfig() {

        // A null pick fails at once on the calling thread. Otherwise, building the view is posted
        // to the main thread, and the result is reported from there.
        mIconAdInfo = getRandomIconAdInfo();
        if (mIconAdInfo == null) {
            if (mUpIconAdListener != null) {
                mUpIconAdListener.onLoadFailed();
            }
        } else {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug("UPIconAdWrapper icon_ad loaded, " + mIconAdInfo);
                    try {
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        // Layout and view ids are looked up by name at runtime. A missing resource
                        // therefore ends in the catch below and is reported as a load failure.
                        mAdView = inflater.inflate(ThreadUtil.getResourceId(
                                mContext, StringTable.TYPE_LAYOUT, StringTable.LAYOUT_ICON), null);

                        ImageView icon_imageView = (ImageView) mAdView.findViewById(
                                ThreadUtil.getResourceId(mContext, StringTable.TYPE_ID, StringTable.ID_ICON_IMAGE));
                        TextView icon_button = (TextView) mAdView.findViewById(
                                ThreadUtil.getResourceId(mContext, StringTable.TYPE_ID, StringTable.ID_ICON_BUTTON));
                        TextView icon_title = (TextView) mAdView.findViewById(
                                ThreadUtil.getResourceId(mContext, StringTable.TYPE_ID, StringTable.ID_ICON_TITLE));

                        String url = mIconAdInfo.iconUrl;
                        // 低版本Android替换图标地址前缀
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && url.startsWith(StringTable.HTTP_PREFIX_LEGACY)) {
                            url = url.replace(StringTable.HTTP_PREFIX_LEGACY, StringTable.HTTPS_PREFIX);
                        }
                        // The image is loaded as a GIF with its source data cached on disk. The
                        // image load completes on its own schedule, so onLoadSuccessed can fire
                        // before the image appears.
                        Glide.with(mContext).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(icon_imageView);

                        icon_button.setText(mIconAdInfo.buttonText);
                        icon_title.setText(mIconAdInfo.title);
                        // The button is always clickable; clickType only decides whether the whole
                        // view is clickable too.
                        icon_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onIconAdClicked();
                            }
                        });

                        // clickType为2时整个视图都可点击
                        if (mIconAdInfo.clickType == 2) {
                            mAdView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onIconAdClicked();
                                }
                            });
                        }

                        if (mUpIconAdListener != null) {
                            mUpIconAdListener.onLoadSuccessed();
                        }
                    } catch (Throwable t) {
                        // Any error while inflating or binding is reported as onLoadFailed instead
                        // of success.
                        if (mUpIconAdListener != null) {
                            mUpIconAdListener.onLoadFailed();
                        }
                    }
                }
            });
        }
    }

    public void showIconAd(ViewGroup viewContainer, float rotation) {
        // The view hierarchy may only be changed on the main thread, so any other thread gets an
        // IllegalArgumentException.
        if (!ThreadUtil.isMainThread()) {
            throw new IllegalArgumentException("please call in main thread");
        }
        if (mAdView == null) {
            // With no loaded view, only a warning is logged: no impression is sent and the
            // listener is not called.
            Log.w(UPAdsSdk.TAG, "icon_ad view is null");
        } else {
            LogUtil.debug("UPIconAdWrapper showIconAd, rotation= " + rotation);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            viewContainer.addView(mAdView, flp);
            // The container is made visible here because removeIconAd leaves it GONE.
            viewContainer.setVisibility(View.VISIBLE);
            // 展示后的计数
            if (!TextUtils.isEmpty(mIconAdInfo.impressionUrl)) {
                // Each non-empty impression URL is sent, so up to two callbacks go out per show,
                // and they are sent again on every show call.
                HttpRequest.sendAdCallback(mIconAdInfo.impressionUrl);
            }
            if (!TextUtils.isEmpty(mIconAdInfo.impressionUrlExtra)) {
                HttpRequest.sendAdCallback(mIconAdInfo.impressionUrlExtra);
            }
            if (mUpIconAdListener != null) {
                mUpIconAdListener.onDisplayed();
            }
        }
    }

    public void removeIconAd(ViewGroup viewContainer) {
        if (!ThreadUtil.isMainThread()) {
            throw new IllegalArgumentException("please call in main thread");
        }

        // Every child of the container is removed, not only the ad view. Both fields are then
        // cleared, so a new load is needed before the next show.
        viewContainer.setVisibility(View.GONE);
        viewContainer.removeAllViews();
        mIconAdInfo = null;
        mAdView = null;

    }

    private void onIconAdClicked() {
        // The click URL goes out before navigation, and the app's listener is told last.
        if (!TextUtils.isEmpty(mIconAdInfo.clickUrl)) {
            HttpRequest.sendAdCallback(mIconAdInfo.clickUrl);
        }
        jumpToAppDetail();
        if (mUpIconAdListener != null) {
            mUpIconAdListener.onClicked();
        }
    }

    private void jumpToAppDetail() {
        try {
            // One intent is reused, and its data is swapped through three targets: the ad's jump
            // URL, then the Play Store market link for the package, then the Play web page. The
            // first target that some Activity can handle is started.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mIconAdInfo.jumpUrl));
            // This flag is needed because the context may not be an Activity, and starting an
            // Activity from any other kind of context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            } else {
                // Google play 跳转
                intent.setData(Uri.parse(StringTable.GOOGLE_PLAY_MARKET_PREFIX +
                        mIconAdInfo.packageName));
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                } else {
                    // 默认浏览器 跳转
                    intent.setData(Uri.parse(StringTable.GOOGLE_PLAY_WEB_PREFIX +
                            mIconAdInfo.packageName));
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(intent);
                    } else {
                        Log.w(UPAdsSdk.TAG, "没有Google Play, 也没有浏览器");
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure while building or starting the intent is only logged.
            Log.w(UPAdsSdk.TAG, "Google Play 跳转失败");
        }
    }
    private IconAdInfo getRandomIconAdInfo() {

        ArrayList<IconAdInfo> list = AdsConfig.getInstance().getIconAdInfos();
        IconAdInfo result = null;
        if (list != null && !list.isEmpty()) {
            try {
                // Weighted pick: with weights 3 and 1 the total is 4 and r falls in 0..3. The
                // first entry covers [0,3) and wins for r = 0, 1 or 2; the second covers [3,4) and
                // wins for r = 3.
                int weightCount = 0; // 权重总和
                for (IconAdInfo adInfo : list) {
                    weightCount += adInfo.weight;
                }
                int r = 0;// 随机获取0到weightCount中的某一个数
                // nextInt needs a positive bound, so with a total of zero r stays 0.
                if (weightCount > 0) {
                    Random random = new Random();
                    r = random.nextInt(weightCount);
                }

                int begin = 0;// 累加该权重段
                int end = 0;
                // A zero-weight entry gets an empty range and cannot match. If no range holds r,
                // for example when every weight is zero, the loop ends and the first entry is
                // used.
                for (IconAdInfo adInfo : list) {
                    begin = end;
                    end = adInfo.weight + end;
                    if (r < end && r >= begin) {
                        return adInfo;
                    }
                }
            } catch (Throwable t) {
            }
            // This is reached when no range matched or when the selection threw an error, which is
            // ignored.
            result = list.get(0);
        }
        return result;

    }
}
