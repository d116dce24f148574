/*
 * Floating button window: a FrameLayout holding an icon and a red new-message dot, plus a
 * PopupWindow with a horizontal row of menu items that open signed web pages.
 * FloatingOnTouchListener moves the window through updateViewPosition and opens or closes the menu
 * through changeUserCenterShow. When the button is idle and the menu is closed, MyHandler starts
 * the stick-edge animation after a 3 s delay. That animation fades the icon, slides it off toward
 * mCurShowFlag's side and brings back the narrower edge icon; a drag or opening the menu stops it.
 * isShowPopup, isStickEdge, isPlayStickEdgeAnimatorIng and mCurShowFlag are the shared state that
 * keeps the icon, dot and animation in step.
 */
package com.bellalio.game.sdk.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.cd.ll.game.common.volley.custom.ImageHelper;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.data.LoginDataContainer;
import com.bellalio.game.sdk.data.bean.FloatingItemInfo;
import com.bellalio.game.sdk.util.UserCookies;
import com.bellalio.game.sdk.util.data.SdkPosition;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 浮动窗口View
 */
public class FloatingView extends FrameLayout {
    /**
     * Message code for the delayed stick-edge start handled by MyHandler.
     */
    private static final int HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM = 1001; //开始贴边
    public static final int SHOW_LEFT = 1; //左贴
    public static final int SHOW_RIGHT = 2; //右贴

    /**
     * The icon size minus 1 dp (49 dp). showAsDropDown lifts the menu by this much, so it lines up
     * with the icon instead of sitting below it.
     */
    private int mPopupYOffsetSize; //弹出刘海气泡窗口 y 轴 偏移值
    /**
     * 13 dp. It is subtracted from the Y offset to give the menu's padding on the icon side.
     */
    private int mPopupXOffsetSize;
    private int mFloatingIconSize;// 悬浮图标大小 px
    private int mFloatingCloseIconSize; // 悬浮图标大小 px 处于贴边状态时
    //-----空间
    private FrameLayout mFlMainIconContainer; //悬浮窗容器
    ImageView mIvFloatingIcon; //悬浮窗图片
    private View mRedPointView; //红点
    private FrameLayout.LayoutParams mRedPointViewParams;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowManagerParams;
    private Activity mActivity;
    private MyHandler mHandler;
    private int mRedPointViewSize;
    /*标记红点margin偏移量 *
     * 显示在圆角矩形拐角处位置的时候 需要向内偏移以下距离
     * 以抵消悬浮按钮在拐角处占的空位的距离
     */
    private int mRedPointViewMarginOffsetSize;
    /**
     * True while the narrower edge icon is shown; switchIcon uses it to skip repeated switches.
     */
    private boolean isStickEdge = false;//贴边
    /**
     * Also cleared by stopStickEdgeAnim, which stops the second phase from starting.
     */
    private boolean isPlayStickEdgeAnimatorIng = false; // 正在播放贴边动画，即当前处于悬浮状态
    /**
     * Set by showPop and cleared only in the popup's dismiss listener. While it is true, position
     * updates leave the icon and dot alone.
     */
    private boolean isShowPopup = false;
    private int mMenuMargin;

    private LinearLayout mLlPopupView;
    private FrameLayout mFlPopupViewContainer;

    private PopupWindow mPopupWindow;
    private List<FloatingItemInfo> mFloatingItemList; // 显示到悬浮菜单上的数据
    /**
     * Also selects the icon drawable, the dot margin, the animation direction and the menu side.
     */
    private int mCurShowFlag = SHOW_LEFT; //标记当前显示位置，左、或右

    /**
     * params are the window layout params this view is updated with; updateViewPosition writes x
     * and y into this same object.
     */
    public FloatingView(Activity activity, WindowManager.LayoutParams params) {
        super(activity);
        mHandler = new MyHandler(this);
        mActivity = activity;
        mWindowManagerParams = params;

        mFloatingIconSize = UtilDPI.dip2px(activity, 50F);
        mFloatingCloseIconSize = UtilDPI.dip2px(activity, 20.5F);
        mRedPointViewMarginOffsetSize = UtilDPI.dip2px(activity, 2.0F);
        mRedPointViewSize = UtilDPI.dip2px(activity, 8F);

        mMenuMargin = UtilDPI.dip2px(activity, 10F);

        /*
         * 气泡菜单 y轴 偏移处理
         * 主悬浮按钮 大小 50dp 其中有 1dp 的空位
         */
        mPopupXOffsetSize = UtilDPI.dip2px(activity, 13F);
        // With the 50 dp icon and 13 dp X offset, the menu padding on the icon side is 49 - 13 =
        // 36 dp.
        mPopupYOffsetSize = mFloatingIconSize - UtilDPI.dip2px(activity, 1F);

        //-------------左侧 主框
        mFlMainIconContainer = new FrameLayout(activity);
        addView(mFlMainIconContainer);

        //---- 红点处理
        mRedPointView = new View(activity);
        mRedPointView.setBackgroundResource(UtilResources.getDrawableId("ll_shape_red_dot"));
        mRedPointViewParams = new FrameLayout.LayoutParams(mRedPointViewSize, mRedPointViewSize);
        mRedPointViewParams.topMargin = UtilDPI.dip2px(activity, 5F);
        mRedPointView.setLayoutParams(mRedPointViewParams);
        // Left margin for a left-side full icon is 50 - 2*8 = 34 dp. It is set before the dot is
        // hidden, because resetRedPointViewMargin does nothing while the dot is GONE.
        resetRedPointViewMargin(mFloatingIconSize - mRedPointViewSize * 2);
        mRedPointView.setVisibility(View.GONE);

        //---------------------------
        mIvFloatingIcon = new ImageView(activity);
        mIvFloatingIcon.setLayoutParams(new FrameLayout.LayoutParams(mFloatingIconSize, mFloatingIconSize));
        // isInit true forces the full icon even though isStickEdge already equals false.
        switchIcon(true, false);
        mFlMainIconContainer.addView(mIvFloatingIcon);
        mFlMainIconContainer.addView(mRedPointView);

        //--------------------
        mWindowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Drags, taps and edge snapping all go through FloatingOnTouchListener.
        setOnTouchListener(new FloatingOnTouchListener(activity, this));
        initPop();
    }

    /**
     * 初始化Popup
     */
    private void initPop() {
        mFlPopupViewContainer = new FrameLayout(mActivity);

        mLlPopupView = new LinearLayout(mActivity);
        mLlPopupView.setOrientation(LinearLayout.HORIZONTAL);
        mLlPopupView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UtilDPI.dip2px(mActivity, 48F)));
        mFlPopupViewContainer.addView(mLlPopupView);

        // Content-sized popup, focusable through the last argument.
        mPopupWindow = new PopupWindow(mFlPopupViewContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's views normally.
        mPopupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Each close path (item click, container click, tap on the icon) ends here. It
                // shows the dot again if any item has news and restarts the 3 s idle countdown.
                isShowPopup = false;
                refShowNewMsgTips(true);
                startStickEdgeAnim();
            }
        });
        mFlPopupViewContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that reach the container itself rather than an item close the menu.
                mPopupWindow.dismiss();
            }
        });
        // The first stick-edge run is queued 3 s after construction.
        startStickEdgeAnim();
    }

    /**
     * 刷新数据
     */
    public void refItemsData() {
        // Rebuilds the whole row from LoginDataContainer's list. refShowNewMsgTips reads the list
        // that is stored here.
        mLlPopupView.removeAllViews();
        mFloatingItemList = LoginDataContainer.getInstance().getFloatingItemList();
        // index starts at 1, so index == size marks the last item, and that item gets no right
        // margin.
        int index = 1;
        for (final FloatingItemInfo info : mFloatingItemList) {
            mLlPopupView.addView(genFloatingItemView(info, index == mFloatingItemList.size(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening an item clears its new-message mark, hides its tip and recomputes
                    // the dot.
                    if (info.isHasNewMsg()) {
                        info.setHasNewMsg(false);
                        showOrHideNewMsgTips(info);
                        refShowNewMsgTips(true);
                    }

                    // 获取签名参数
                    String account = UserCookies.getInstance(mActivity).getAccount();
                    // Unix time in whole seconds. account and time are signed by SdkUrl.getSign,
                    // and all three are sent as query parameters.
                    String time = String.valueOf((int) (System.currentTimeMillis() / 1000));
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("account", account);
                    map.put("time", time);
                    String sign = SdkUrl.getSign(map);

                    // 追加到url后面
                    String paramsStr = "account=" + account + "&time=" + time + "&sign=" + sign;
                    String url = info.getLinkUrl();
                    // A URL that already has a query gets '&' before the parameters, otherwise
                    // '?'. E.g. 'a?b=1' becomes 'a?b=1&account=...' and 'a' becomes
                    // 'a?account=...'.
                    url = (url.contains("?")) ? (url + "&" + paramsStr) : (url + "?" + paramsStr);
                    // Opens the signed URL in SDKActivity's common web view, then closes the menu.
                    Intent intent = new Intent(mActivity, SDKActivity.class);
                    intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
                    intent.putExtra(SDKActivity.KEY_WEB_VIEW_URL, url);
                    mActivity.startActivity(intent);
                    mPopupWindow.dismiss();
                }
            }));
            index++;
        }
        refShowNewMsgTips(true);
    }

    /**
     * 生成悬浮菜单项View
     *
     * @param info
     * @param isLastItem
     * @param listener
     * @return
     */
    private View genFloatingItemView(FloatingItemInfo info, boolean isLastItem, OnClickListener listener) {
        // Inflated against mLlPopupView to get its layout params without being attached; the
        // caller adds it to the row.
        View floatingItemView = LayoutInflater.from(mActivity).inflate(UtilResources.getLayoutId("ll_floating_item_view"), mLlPopupView, false);
        if (!isLastItem) {
            ((MarginLayoutParams) floatingItemView.getLayoutParams()).rightMargin = mMenuMargin;
        }
        // The name tag is how showOrHideNewMsgTips finds this view later. With duplicate names,
        // only the first matching view is found.
        floatingItemView.setTag(info.getName());
        ImageView ivIcon = (ImageView) floatingItemView.findViewById(UtilResources.getId("ll_ivIcon"));
        TextView tvName = (TextView) floatingItemView.findViewById(UtilResources.getId("ll_tvName"));
        View viewNewMsgTips = floatingItemView.findViewById(UtilResources.getId("ll_viewNewMsgTips"));
        viewNewMsgTips.setVisibility(info.isHasNewMsg() ? View.VISIBLE : View.GONE);
        tvName.setText(info.getName());
        // The default icon shows while the image loads and if the load fails.
        ImageHelper.with(mActivity).load(info.getIcon())
                .placeholder(UtilResources.getDrawableId("floating_menu_def_icon"))
                .error(UtilResources.getDrawableId("floating_menu_def_icon"))
                .into(ivIcon);
        View itemContainer = floatingItemView.findViewById(UtilResources.getId("ll_itemContainer"));
        // The click listener goes on the inner container, not on the inflated root.
        itemContainer.setOnClickListener(listener);
        return floatingItemView;
    }

    /**
     * 显示、隐藏，新消息tips
     *
     * @param info
     */
    private void showOrHideNewMsgTips(FloatingItemInfo info) {
        // Finds the item view whose tag equals info's name and sets its tip to info's current
        // flag. It stops at the first match and does nothing if no view matches.
        int childViewCount = mLlPopupView.getChildCount();
        for (int index = 0; index < childViewCount; index++) {
            View curFloatingItemView = mLlPopupView.getChildAt(index);
            Object tempTaObj = curFloatingItemView.getTag();
            if (null != tempTaObj && info.getName().equals(tempTaObj.toString())) {
                curFloatingItemView.findViewById(UtilResources.getId("ll_viewNewMsgTips")).setVisibility(info.isHasNewMsg() ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }

    /**
     * 刷新显示新消息
     */
    private void refShowNewMsgTips(boolean isOnlyRefMainIcon) {
        // With isOnlyRefMainIcon false it also syncs every item's tip, but only while the menu is
        // open.
        boolean hasNewMsg = false;
        for (FloatingItemInfo info : mFloatingItemList) {
            if (info.isHasNewMsg()) {
                hasNewMsg = true;
            }
            if (!isOnlyRefMainIcon && isShowPopup) {
                showOrHideNewMsgTips(info);
            }
        }

        // 若当前悬浮菜单为显示状态的时候，应该隐藏悬浮按钮上的红点标记
        if (isShowPopup) {
            mRedPointView.setVisibility(View.GONE);
        } else { // 否则，只要有新信息，就显示
            mRedPointView.setVisibility(hasNewMsg ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 更新位置
     *
     * @param x
     * @param y
     * @param flag
     * @param isEnd
     */
    public void updateViewPosition(int x, int y, int flag, boolean isEnd) {
        // Window x and y are applied on every call, even while the menu is open.
        mWindowManagerParams.x = x;
        mWindowManagerParams.y = y;
        mWindowManager.updateViewLayout(this, mWindowManagerParams);
        if (!isShowPopup) {
            // flag -1, as passed by animation frames, keeps the current side. A real side change
            // moves the dot to 34 dp for left or 8 dp for right, measured from the left edge of
            // the 50 dp icon.
            if (flag != -1) {
                if (mCurShowFlag != flag) {
                    mCurShowFlag = flag;
                    if (mCurShowFlag == SHOW_LEFT) {
                        resetRedPointViewMargin(mFloatingIconSize - mRedPointViewSize * 2);
                    } else {
                        resetRedPointViewMargin(mRedPointViewSize);
                    }
                }
            }
            // isEnd true ends a move: the side is fixed and the stick-edge countdown restarts.
            // Otherwise the view is still moving, so any stick-edge animation stops and the full
            // icon is shown.
            if (isEnd) {
                mCurShowFlag = flag;
                startStickEdgeAnim();
            } else {
                stopStickEdgeAnim();
                switchIcon(false);
            }
        }
    }

    /**
     * Switches between the full icon and the edge icon, and does nothing if the icon is already in
     * that state.
     */
    private void switchIcon(boolean isStickEdge) {
        switchIcon(false, isStickEdge);
    }

    private void switchIcon(boolean isInit, boolean isStickEdge) {
        if (!isInit && this.isStickEdge == isStickEdge) {
            return;
        }
        if (isStickEdge) {
            if (mCurShowFlag == SHOW_LEFT) {
                mIvFloatingIcon.setImageResource(UtilResources.getDrawableId("floating_main_icon_close_left"));
                // Edge dot margins are 20.5 - 8 - 2 = 10.5 dp on the left and 50 - 20.5 + 2 = 31.5
                // dp on the right. Both pull the dot inward toward the narrower icon's corner.
                resetRedPointViewMargin(mFloatingCloseIconSize - mRedPointViewSize - mRedPointViewMarginOffsetSize);
            } else {
                mIvFloatingIcon.setImageResource(UtilResources.getDrawableId("floating_main_icon_close_right"));
                resetRedPointViewMargin(mFloatingIconSize - mFloatingCloseIconSize + mRedPointViewMarginOffsetSize);
            }
        } else {
            mIvFloatingIcon.setImageResource(UtilResources.getDrawableId("floating_main_icon"));
            if (mCurShowFlag == SHOW_LEFT) {
                resetRedPointViewMargin(mFloatingIconSize - mRedPointViewSize * 2);
            } else {
                resetRedPointViewMargin(mRedPointViewSize);
            }
        }
        this.isStickEdge = isStickEdge;
    }

    private void resetRedPointViewMargin(int leftMargin) {
        // Margins are applied only while the dot is not GONE, so a hidden dot keeps its old
        // margin.
        if (mRedPointView.getVisibility() == View.GONE) {
            return;
        }
        mRedPointViewParams.leftMargin = leftMargin;
        mRedPointView.setLayoutParams(mRedPointViewParams);
    }

    private void startStickEdgeAnim() {
        // Removing the pending message first makes each call restart the 3 s countdown instead of
        // queuing a second start.
        mHandler.removeMessages(HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM);
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM, 3000L);
    }

    /**
     * 处理开始贴边
     */
    private void handlerStartStickEdgeAnim() {
        // Nothing starts while the menu is open or while a run is already in progress.
        if (isShowPopup || isPlayStickEdgeAnimatorIng) {
            return;
        }
        isPlayStickEdgeAnimatorIng = true; //标记正在播放贴边动画，防止重复刷新动画

        // Phase one fades alpha from 1 to 0.3 over 600 ms. The slide has a 600 ms start offset, so
        // it begins when the fade ends, and then moves the container one width off toward the
        // current side over 600 ms.
        AnimationSet stickEdgeAnimatorSet = new AnimationSet(true);
        AlphaAnimation stickEdgeAlphaAnim = new AlphaAnimation(1.f, 0.3f);
        stickEdgeAlphaAnim.setDuration(600L);
        Animation stickEdgeTranslateAnim;
        if (mCurShowFlag == SHOW_LEFT) {
            stickEdgeTranslateAnim = new TranslateAnimation(//设置平移动画
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        } else {
            stickEdgeTranslateAnim = new TranslateAnimation(//设置平移动画
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        }
        stickEdgeTranslateAnim.setDuration(600L);

        stickEdgeTranslateAnim.setStartOffset(600L);
        stickEdgeAnimatorSet.addAnimation(stickEdgeAlphaAnim);
        stickEdgeAnimatorSet.addAnimation(stickEdgeTranslateAnim);
        stickEdgeAnimatorSet.setFillAfter(true);
        stickEdgeAnimatorSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Phase two runs only if the run was not stopped and the menu did not open
                // meanwhile. It swaps to the edge icon and slides it back in from one width
                // outside to its place.
                if (!isShowPopup && isPlayStickEdgeAnimatorIng) {
                    switchIcon(true);
                    int flag = mCurShowFlag;
                    Animation stickEdgeTranslateAnim;
                    if (flag == SHOW_LEFT) {
                        stickEdgeTranslateAnim = new TranslateAnimation(//设置平移动画
                                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
                    } else {
                        stickEdgeTranslateAnim = new TranslateAnimation(//设置平移动画
                                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
                    }
                    stickEdgeTranslateAnim.setDuration(600L);
                    stickEdgeTranslateAnim.setFillAfter(true);
                    stickEdgeTranslateAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // A new run can start only after this point; handlerStartStickEdgeAnim
                            // refuses while the flag is true.
                            isPlayStickEdgeAnimatorIng = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mFlMainIconContainer.startAnimation(stickEdgeTranslateAnim);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The container is animated, so the icon and dot move together.
        mFlMainIconContainer.startAnimation(stickEdgeAnimatorSet);
    }

    /**
     * 停止贴边动画
     */
    private void stopStickEdgeAnim() {
        // Cancels a pending start. If a run is playing, the flag is cleared before clearAnimation,
        // so phase two's check in onAnimationEnd fails.
        mHandler.removeMessages(HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM);
        if (isPlayStickEdgeAnimatorIng) {
            isPlayStickEdgeAnimatorIng = false;
            mFlMainIconContainer.clearAnimation();
            mFlMainIconContainer.postInvalidate();
        }
    }

    /**
     * Marks the menu open before showing it. The padding on the icon side (36 dp with the default
     * sizes) keeps the items clear of the icon, and the drop-down is shifted up by the icon size
     * minus 1 dp.
     */
    private void showPop(int flag) {
        isShowPopup = true;
        if (flag == SHOW_LEFT) {
            mLlPopupView.setBackgroundResource(UtilResources.getDrawableId("floating_menu_bg_left"));
            mFlPopupViewContainer.setPadding(mPopupYOffsetSize - mPopupXOffsetSize, 0, 0, 0);
            mPopupWindow.setAnimationStyle(UtilResources.getStyleId("ll_floating_menu_anim_style_left"));
        } else {
            mLlPopupView.setBackgroundResource(UtilResources.getDrawableId("floating_menu_bg_right"));
            mFlPopupViewContainer.setPadding(0, 0, mPopupYOffsetSize - mPopupXOffsetSize, 0);
            mPopupWindow.setAnimationStyle(UtilResources.getStyleId("ll_floating_menu_anim_style_right"));
        }
        mPopupWindow.showAsDropDown(mFlMainIconContainer, 0, -mPopupYOffsetSize);
    }

    /**
     * 改变中心用户菜单显示逻辑
     *
     * @param flag
     */
    public void changeUserCenterShow(int flag) {
        // The side is stored first so that switchIcon and showPop use it.
        mCurShowFlag = flag;
        // A tap toggles the menu. An open menu is closed, and the dismiss listener does the rest.
        // Otherwise the stick-edge animation stops, the full icon shows, the menu opens toward
        // flag, and item tips refresh while the dot is hidden.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            stopStickEdgeAnim();
            switchIcon(false);
            showPop(flag);
            refShowNewMsgTips(false);
        }
    }

    /**
     * Holds the view weakly so the delayed 3 s message does not keep the view alive; once the view
     * is collected, messages are dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<FloatingView> wrf;

        public MyHandler(FloatingView floatingView) {
            wrf = new WeakReference<>(floatingView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FloatingView curFloatingView = wrf.get();
            if (null == curFloatingView) {
                return;
            }
            if (msg.what == HANDLER_WHAT_KEY_START_STICK_EDGE_ANIM) {
                curFloatingView.handlerStartStickEdgeAnim();
            }
        }
    }
}
