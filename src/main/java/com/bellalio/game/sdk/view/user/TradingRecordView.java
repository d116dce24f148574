/*
 * Builds a trading-record panel for display inside an SdkDialog, without being a View itself. The
 * constructor inflates the main layout and a dropdown PopupWindow, wires the clicks, and
 * immediately requests /sdk/check/user for the logged-in user through TwitterRestPayClient. The
 * host obtains the panel with getMainView. The back row dismisses the dialog, the dropdown row
 * opens the popup, and the popup's pay and recharge rows switch which check icon is shown.
 */
package com.bellalio.game.sdk.view.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cd.ll.game.common.TwitterRestPayClient;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class TradingRecordView implements View.OnClickListener {
    private Context activityContext;
    private View convertMainView;
    private LinearLayout layBack;
    private ListView lviRradingList;
    private LinearLayout layActionXiala;
    private View popView;
    private LinearLayout layPayRecord;
    private LinearLayout layRechargeRecord;
    private ImageView imgPayChecked;
    private ImageView imgRechargeChecked;
    private TextView txtNoPayRecord;
    /**
     * May be null; dissmissDialog checks for that before dismissing.
     */
    private SdkDialog dialog;
    private PopupWindow popupWindow;
    public TradingRecordView(Context activityContext,SdkDialog dialog){
        this.activityContext=activityContext;
        this.dialog=dialog;
        init();
        // The request is sent from the constructor, so every new instance triggers one load for
        // the current user, or only a login toast if there is none.
        getData();
    }
    private void init(){
        convertMainView = LayoutInflater.from(activityContext).inflate(UtilResources.getLayoutId(activityContext, "ll_trading_record"), null);
        layBack = (LinearLayout) convertMainView.findViewById(UtilResources.getId(activityContext, "ll_trading_record_back"));
        initPopView();
        layActionXiala = (LinearLayout) convertMainView.findViewById(UtilResources.getId(activityContext, "ll_action_xiala"));
        lviRradingList=(ListView)convertMainView.findViewById(UtilResources.getId(activityContext, "ll_trading_list"));
        txtNoPayRecord= (TextView) convertMainView.findViewById(UtilResources.getId(activityContext, "ll_no_pay_record"));
        layBack.setOnClickListener(this);
        layActionXiala.setOnClickListener(this);
    }
    public View getMainView(){
        return convertMainView;
    }
    @Override
    public void onClick(View v) {
        if (v == layBack) {
            dissmissDialog();
        }else if(v==layActionXiala){
            showPopupWindow(layActionXiala);
        }else if(v==layPayRecord){
            imgPayChecked.setVisibility(View.VISIBLE);
            imgRechargeChecked.setVisibility(View.GONE);
            popupWindow.dismiss();
        }else if(v==layRechargeRecord){
            imgPayChecked.setVisibility(View.GONE);
            imgRechargeChecked.setVisibility(View.VISIBLE);
            popupWindow.dismiss();
        }
    }
    private void dissmissDialog(){
        // Skips the call when no dialog was given or it is already closed, so repeated back taps
        // do nothing.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
    private void initPopView(){
        popView = LayoutInflater.from(activityContext).inflate(UtilResources.getLayoutId(activityContext, "ll_trading_record_popmenu"), null);
        layPayRecord = (LinearLayout) popView.findViewById(UtilResources.getId(activityContext, "ll_pay"));
        layRechargeRecord = (LinearLayout) popView.findViewById(UtilResources.getId(activityContext, "ll_recharge"));
        imgPayChecked = (ImageView) popView.findViewById(UtilResources.getId(activityContext, "ll_pay_checked"));
        imgRechargeChecked = (ImageView) popView.findViewById(UtilResources.getId(activityContext, "ll_recharge_checked"));
        layPayRecord.setOnClickListener(this);
        layRechargeRecord.setOnClickListener(this);
        // The last argument makes the popup focusable, which together with the background set
        // below lets outside touches and the Back key dismiss it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PoppWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
    // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(activityContext.getResources().getDrawable(UtilResources.getDrawableId(activityContext,"ll_login_box_bg")));
    }
    private void showPopupWindow(View view) {
    // 设置好参数之后再show
        popupWindow.showAsDropDown(view);
    }
    /**
     * Public, so the record request can be repeated; with no logged-in userid it only toasts and
     * sends nothing.
     */
    public void getData(){
        String userid = Utils.getInstance().getLoginUserid(activityContext);
        if (userid == null) {
            Utils.getInstance().toast(activityContext, "没有登录");
            return;
        }
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("userid", userid);
        // The progress message is shown before posting; the request body is the userid map passed
        // through FetchSdkUrlParams.fetchParams.
        Utils.getInstance().showProgress(activityContext, "正在加载");
        TwitterRestPayClient.post("/sdk/check/user", new FetchSdkUrlParams(activityContext).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(activityContext) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

            }

        });
    }
}
