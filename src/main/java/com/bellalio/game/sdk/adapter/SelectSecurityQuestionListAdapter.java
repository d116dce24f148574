/*
 * Fills a list view with security questions, each row showing the "name" value of one map in the
 * given list. Rows are inflated once and then recycled through a holder kept in the view tag, so
 * the text view is looked up only when a new row is built.
 */
package com.bellalio.game.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilResources;

import java.util.List;
import java.util.Map;

public class SelectSecurityQuestionListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> contentList;
	
	public SelectSecurityQuestionListAdapter(Context context, List<Map<String, Object>> contentList) {
		this.context = context;
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		return contentList == null ? 0 : contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Map<String, Object> dataMap = contentList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, UtilResources.getLayoutId("ll_select_security_question_item"), null);
			holder = new ViewHolder();
			holder.txtSecurityQuestion = (TextView) convertView.findViewById(UtilResources.getId("ll_security_question"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each map needs a non-null "name" value, because a missing key makes this toString call
		// throw a NullPointerException.
		holder.txtSecurityQuestion.setText(dataMap.get("name").toString());
		return convertView;
	}

	static class ViewHolder {
		TextView txtSecurityQuestion;
    }

}
