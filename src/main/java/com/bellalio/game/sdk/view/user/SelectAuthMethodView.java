/*
 * Offers ways to verify the user before a follow-up step. Each tapped row starts a fresh
 * SDKActivity carrying a position code plus the nextPosition and title this view was given, then
 * finishes the current activity. Which rows appear is decided once in initViewData, from
 * nextPosition and the static CenterUserView.isPhoneBound flag.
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

public class SelectAuthMethodView extends SdkLinearLayoutView implements View.OnClickListener {
    private LinearLayout layByPhone;
    private LinearLayout layByQuestion;
    private LinearLayout layByPass;
    private String title;
    private int nextPosition;

    public SelectAuthMethodView(Activity activity,String title,int nextPostion) {
        super(activity);
        this.nextPosition=nextPostion;
        this.title=title;
        // Runs only after super(activity) returns, because title and nextPosition are assigned
        // just above and are still unset while the superclass constructor runs.
        initViewData();
    }

    @Override
    public View setContentView() {
        return LayoutInflater.from(activity).inflate(UtilResources.getLayoutId(activity,"ll_select_anth_method"), null);
    }

    @Override
    public void initView() {
        layByPass= (LinearLayout) convertView.findViewById(UtilResources.getId(activity,"ll_by_pass"));
        layByPhone= (LinearLayout) convertView.findViewById(UtilResources.getId(activity,"ll_by_phone"));
        layByQuestion= (LinearLayout) convertView.findViewById(UtilResources.getId(activity,"ll_by_question"));
        layByPass.setOnClickListener(this);
        layByPhone.setOnClickListener(this);
        layByQuestion.setOnClickListener(this);
    }

    @Override
    public View.OnClickListener layBackListener() {
        return this;
    }

    private void initViewData() {
        txtHead.setText(title);
        // The pass row is made visible only when nextPosition is 4; for any other value its
        // visibility stays as inflated from the layout.
        if(nextPosition==4){
            layByPass.setVisibility(View.VISIBLE);
        }
        if(CenterUserView.isPhoneBound){
            layByPhone.setVisibility(View.VISIBLE);
        }else{
            layByPhone.setVisibility(View.GONE);
        }
        layByQuestion.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == layBack) {
            activity.finish();
        }else if(v==layByPhone){
            toNext(7);
        }else if(v==layByQuestion){
            toNext(9);
        }else if(v==layByPass){
            toNext(5);
        }
    }
    /**
     * Forwards the caller's target unchanged; e.g. tapping the phone row with nextPosition 4 sends
     * position 7, next position 4 and the same title.
     */
    private void toNext(int nextPostionView){
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra(SdkPosition.KEY_POSITION, nextPostionView);
        intent.putExtra(SDKActivity.KEY_POSITION_NEXT,nextPosition);
        intent.putExtra(SDKActivity.KEY_POSITION_STRING,title);
        activity.startActivity(intent);
        activity.finish();
    }
}
