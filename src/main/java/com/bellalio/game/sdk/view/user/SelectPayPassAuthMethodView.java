/*
 * Lets the user pick how to confirm identity before changing the payment password. The phone row
 * opens SDKActivity at position 7 and the pass row at position 16, each carrying next position 13
 * and the fixed header title, after which the current activity finishes.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.util.data.SdkPosition;

public class SelectPayPassAuthMethodView extends SdkLinearLayoutView implements View.OnClickListener {
    private LinearLayout layByPhone;
    private LinearLayout layByPass;

    public SelectPayPassAuthMethodView(Activity activity) {
        super(activity);
        initViewData();
    }

    @Override
    public View setContentView() {
        return LayoutInflater.from(activity).inflate(UtilResources.getLayoutId(activity,"ll_select_pay_pass_anth_method"), null);
    }

    @Override
    public void initView() {
        layByPass= (LinearLayout) convertView.findViewById(UtilResources.getId(activity,"ll_by_pass"));
        layByPhone= (LinearLayout) convertView.findViewById(UtilResources.getId(activity,"ll_by_phone"));
        layByPass.setOnClickListener(this);
        layByPhone.setOnClickListener(this);
    }

    @Override
    public View.OnClickListener layBackListener() {
        // Returning this routes the back row's clicks into onClick, where v == layBack finishes
        // the activity.
        return this;
    }

    private void initViewData() {
        txtHead.setText("修改支付密码");
    }

    @Override
    public void onClick(View v) {
        if (v == layBack) {
            activity.finish();
        }else if(v==layByPhone){
            toNext(7);
        }else if(v==layByPass){
            toNext(16);
        }
    }
    /**
     * Unlike SelectAuthMethodView, the next position and title are constants here, so each call
     * sends next position 13 whatever screen opened this one.
     */
    private void toNext(int nextPostionView){
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra(SdkPosition.KEY_POSITION, nextPostionView);
        intent.putExtra(SDKActivity.KEY_POSITION_NEXT,13);
        intent.putExtra(SDKActivity.KEY_POSITION_STRING,"修改支付密码");
        activity.startActivity(intent);
        activity.finish();
    }
}
