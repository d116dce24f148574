/*
 * Base layout whose constructor stores the activity, creates MD5Encode and JsonObjectCoder
 * helpers, attaches the subclass's content view to fill the parent, then lets the subclass bind
 * its widgets.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Encode;

public abstract class SdkRelativeLayoutView extends RelativeLayout{

    public JsonObjectCoder jsonObjectCoder;
    public MD5Encode md5Encode;
    public Activity activity;
    public View convertView;
    public SdkRelativeLayoutView(Activity activity) {
        super(activity);
        this.activity=activity;
        md5Encode=new MD5Encode();
        jsonObjectCoder=new JsonObjectCoder();
        // Set before initView, which finds widgets inside it; subclass field initializers run
        // after this constructor, so an initializer on a field filled in initView would reset it.
        convertView=setContentView();
        LinearLayout.LayoutParams paramsConver=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(convertView,paramsConver);
        initView();
    }
    public abstract View setContentView();
    public abstract void initView();
}
