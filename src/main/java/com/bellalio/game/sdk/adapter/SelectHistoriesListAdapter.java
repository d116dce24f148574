/*
 * Fills a list view with stored login histories, one row per entry showing its account, plus a
 * delete control when the adapter is built with isRemove set. getView reuses recycled rows through
 * a holder kept in the view tag, and every bind attaches a new click handler for that row's
 * position. A click removes the entry from the caller's list, redraws the list and then deletes
 * the stored record by its history id.
 */
package com.bellalio.game.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.data.bean.LoginHistory;

import java.util.List;

public class SelectHistoriesListAdapter extends BaseAdapter {

	private Context context;
	private List<LoginHistory> contentList;
	private boolean isRemove;
	
	public SelectHistoriesListAdapter(Context context, List<LoginHistory> contentList, boolean isRemove) {
		this.context = context;
		this.contentList = contentList;
		this.isRemove = isRemove;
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
		final LoginHistory loginHistory = contentList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, UtilResources.getLayoutId("ll_select_account_item"), null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(UtilResources.getId("ll_name"));
			holder.layDelete = (LinearLayout) convertView.findViewById(UtilResources.getId("ll_delete"));
			// Visibility is set only when a row is first inflated, and recycled rows keep it; this
			// holds because isRemove is fixed at construction.
			if(this.isRemove){
				holder.layDelete.setVisibility(View.VISIBLE);
			} else{
				holder.layDelete.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txtName.setText(loginHistory.getAccount());
		// The listener is replaced on every bind so that a recycled row deletes the entry it now
		// shows, not the one it was first inflated for.
		holder.layDelete.setOnClickListener(new DeleteClick(loginHistory, position));
		return convertView;
	}

	private class DeleteClick implements View.OnClickListener{
		private int position;
		private LoginHistory loginHistory;
		public DeleteClick(LoginHistory loginHistory, int position){
			this.position = position;
			this.loginHistory = loginHistory;
		}
		
		@Override
		public void onClick(View v) {
			// Removes by the position captured at bind time; notifyDataSetChanged then rebinds the
			// rows so later clicks carry their shifted positions.
			contentList.remove(position);
			notifyDataSetChanged();
			new LoginHistoryService(context).delete(loginHistory.getHistoryId());
		}
	}
	
	static class ViewHolder {
		TextView txtName;
        LinearLayout layDelete;
    }

}
