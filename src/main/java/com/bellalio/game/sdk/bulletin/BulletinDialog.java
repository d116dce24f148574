/*
 * Shows a bulletin web page in a centered dialog sized from the screen, unless the user ticked the
 * prompt box earlier on the same calendar day. The constructor reads the stored day from
 * preferences. If it matches today, it calls the close listener at once and flags the dialog so
 * that show() does nothing. Otherwise it builds the layout, sizes the window for landscape or
 * portrait and starts loading the URL. Link taps inside the page open a second, full-screen dialog
 * with its own WebView, and every dismissal of the bulletin runs the close listener through the
 * dismiss listener.
 */
package com.bellalio.game.sdk.bulletin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.BellaLioOrientation;
import com.bellalio.game.sdk.SdkManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BulletinDialog extends Dialog {

    /**
     * Preference key holding the day, formatted by mSdf, on which the user asked not to see the
     * bulletin again.
     */
    private static final String SP_KEY_NOT_SHOW_TIME = "not_show_time";

    private Context mContext;

    private SharedPreferences mSharedPreferences;

    private WebView mWvContent;

    private RelativeLayout mRlTopContainer;

    private FrameLayout mFlFooterContainer;

    private OnCloseListener mOnCloseListener;

    private String mBulletinUrl;

    private SimpleDateFormat mSdf;

    /**
     * Set only when today's date matches the stored day; show() then returns without displaying
     * anything.
     */
    private boolean isNotShow;

    private int mScreenWidth;

    private int mScreenHeight;

    /**
     * Holds the most recent details dialog. Each link tap replaces it, and the close button in the
     * details layout dismisses whichever dialog this field holds at the moment of the tap.
     */
    private Dialog mNoticeDetailsDialog;

    /**
     * Without a listener, nothing is notified either when the bulletin is skipped or when it is
     * dismissed.
     */
    public BulletinDialog(Context context, String bulletinUrl) {
        this(context, bulletinUrl, null);
    }

    public BulletinDialog(Context context, String bulletinUrl, OnCloseListener onCloseListener) {
        super(context, UtilResources.getStyleId("ll_dialog_login"));
        this.mContext = context;

        this.mSharedPreferences = context.getSharedPreferences("ll_bulletin_date", Context.MODE_PRIVATE);

        mSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Day strings are equal only within the same calendar day in the default time zone, so the
        // skip lasts until midnight. A missing key reads as null and never matches.
        String todayTime = mSdf.format(new Date());

        String notShowTime = mSharedPreferences.getString(SP_KEY_NOT_SHOW_TIME, null);

        if (todayTime.equals(notShowTime)) {

            // On a skip the listener runs here, synchronously inside the constructor, before the
            // caller can call show(). It is not stored in mOnCloseListener, so it fires only this
            // once.
            if (null != onCloseListener) {
                onCloseListener.onClose();
            }

            this.isNotShow = true;
            // Returning early leaves the content view, views and window sizing unset, which is why
            // show() must check isNotShow.
            return;
        }

        this.mOnCloseListener = onCloseListener;
        this.mBulletinUrl = bulletinUrl;

        View view = View.inflate(context, UtilResources.getLayoutId("ll_dialog_bulletin"), null);
        setContentView(view);

        // initView must run before the sizing below, which reads mRlTopContainer and
        // mFlFooterContainer.
        initView(view);

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();


        // In landscape the width is 64% of the screen and the height is 64% of that width. On a
        // 1920 px wide screen the window is 1228 by 785 px, the top bar is 109 px (14%) and the
        // footer is 86 px (11%); each int cast truncates.
        if (SdkManager.defaultSDK().getBellalioSdkSetting().getOrientation() == BellaLioOrientation.LANDSCAPE) {
            lp.width = (int) (mScreenWidth * 0.64F);
            lp.height = (int) (lp.width * 0.64F);


            ViewGroup.MarginLayoutParams topContainerParams = (ViewGroup.MarginLayoutParams) mRlTopContainer.getLayoutParams();
            topContainerParams.height = (int) (lp.height * 0.14F);
            mRlTopContainer.setLayoutParams(topContainerParams);

            ViewGroup.MarginLayoutParams footerContainerParams = (ViewGroup.MarginLayoutParams) mFlFooterContainer.getLayoutParams();
            footerContainerParams.height = (int) (lp.height * 0.11F);
            mFlFooterContainer.setLayoutParams(footerContainerParams);

        } else {
            // In portrait the width is 71.5% of the screen and the height is 1.4 times the width.
            // At 1080 px wide that gives 772 by 1080 px, a top bar of 103 px (9.6%) and a footer
            // of 82 px (7.6%).
            lp.width = (int) (mScreenWidth * 0.715F);
            lp.height = (int) (lp.width * 1.4F);

            ViewGroup.MarginLayoutParams topContainerParams = (ViewGroup.MarginLayoutParams) mRlTopContainer.getLayoutParams();
            topContainerParams.height = (int) (lp.height * 0.096F);
            mRlTopContainer.setLayoutParams(topContainerParams);

            ViewGroup.MarginLayoutParams footerContainerParams = (ViewGroup.MarginLayoutParams) mFlFooterContainer.getLayoutParams();
            footerContainerParams.height = (int) (lp.height * 0.076F);
            mFlFooterContainer.setLayoutParams(footerContainerParams);

            // Portrait pages get a mode=1 query parameter, joined with & when the URL already has
            // a query string and with ? otherwise.
            if (mBulletinUrl.contains("?")) {
                mBulletinUrl = mBulletinUrl + "&mode=1";
            } else {
                mBulletinUrl = mBulletinUrl + "?mode=1";
            }
        }

        window.setAttributes(lp);

        setCanceledOnTouchOutside(false);

        // Runs on every dismissal, including a tap on the close hot spot, so the listener hears
        // about each closing.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != mOnCloseListener) mOnCloseListener.onClose();
            }
        });

        if (SdkManager.defaultSDK().getBellalioSdkSetting().isDEBUG()) {

            Log.i(SdkManager.BellaLioTag, "mBulletinUrl > " + mBulletinUrl);

        }

        // Loading starts during construction, so the page may already be loaded by the time show()
        // runs.
        mWvContent.loadUrl(mBulletinUrl);
    }

    @Override
    public void show() {

        if (this.isNotShow) return;

        super.show();
    }

    /**
     * Binds the three views the constructor relies on, then wires link handling, the
     * don't-show-again box and the close area.
     */
    private void initView(View view) {

        mWvContent = (WebView) view.findViewById(UtilResources.getId("wv_bulletinContent"));
        mRlTopContainer = (RelativeLayout) view.findViewById(UtilResources.getId("rl_topContainer"));
        mFlFooterContainer = (FrameLayout) view.findViewById(UtilResources.getId("fl_footerContainer"));

        WebSettings webSettings = mWvContent.getSettings();
        // JavaScript is enabled here only for the bulletin WebView; the details WebView built
        // below gets no settings changes.
        webSettings.setJavaScriptEnabled(true);


        // Intercepts every navigation request from the bulletin page. The target opens in a
        // separate details dialog instead, and returning true stops the bulletin WebView from
        // leaving its page.
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (SdkManager.defaultSDK().getBellalioSdkSetting().isDEBUG()) {

                    Log.i(SdkManager.BellaLioTag, "shouldOverrideUrlLoading > url > " + url);

                }

                View bulletinDetailsView = View.inflate(mContext, UtilResources.getLayoutId("ll_dialog_bulletin_details"), null);

                final TextView ll_tv_dialog_bulletin_title = (TextView) bulletinDetailsView.findViewById(UtilResources.getId("ll_tv_dialog_bulletin_title"));

                View iv_close = bulletinDetailsView.findViewById(UtilResources.getId("iv_close"));
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNoticeDetailsDialog.dismiss();
                    }
                });
                final WebView wvContent = (WebView) bulletinDetailsView.findViewById(UtilResources.getId("wv_content"));
                // Inside the details dialog, links load in the same WebView rather than opening
                // further dialogs.
                wvContent.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });

                WebChromeClient wcc = new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        // Once the WebView reports the page title, that title becomes the header
                        // text of the details dialog.
                        ll_tv_dialog_bulletin_title.setText(title);
                    }
                };

                wvContent.setWebChromeClient(wcc);
                wvContent.loadUrl(url);

                mNoticeDetailsDialog = new Dialog(mContext, UtilResources.getStyleId("ll_dialog_login"));

                mNoticeDetailsDialog.setContentView(bulletinDetailsView);
                WindowManager.LayoutParams lp = mNoticeDetailsDialog.getWindow().getAttributes();
                // The details dialog takes the full screen size measured in the constructor.
                lp.width = mScreenWidth;
                lp.height = mScreenHeight;
                mNoticeDetailsDialog.getWindow().setAttributes(lp);
                mNoticeDetailsDialog.show();

                return true;
            }
        });

        CheckBox cbPrompt = (CheckBox) view.findViewById(UtilResources.getId("cb_prompt"));

        cbPrompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking the box stores today's day, so a later BulletinDialog built on the same
                // day skips itself; unchecking removes the key. commit() writes synchronously.
                if (isChecked) {
                    mSharedPreferences.edit().putString(SP_KEY_NOT_SHOW_TIME, mSdf.format(new Date())).commit();
                } else {
                    mSharedPreferences.edit().remove(SP_KEY_NOT_SHOW_TIME).commit();
                }
            }
        });

        View view_closeHotSpot = view.findViewById(UtilResources.getId("view_closeHotSpot"));

        view_closeHotSpot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing triggers the OnDismissListener set in the constructor, which calls
                // the close listener.
                BulletinDialog.this.dismiss();
            }
        });

    }

    /**
     * Callback for the end of the bulletin: either the skip at construction or a dismissal.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
