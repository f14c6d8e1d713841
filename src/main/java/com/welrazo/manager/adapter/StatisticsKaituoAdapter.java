/*
 * Binds each map in the list to one row of a two-sided statistics layout, where the left and right
 * halves each show a number, a name and a count. getView inflates the row layout only when no view
 * is offered for reuse, keeps its six text views in a Holder set as the view's tag, and on reuse
 * reads them back from that tag. The inflater and list it uses are not declared here and come from
 * MyBaseAdapter.
 */
package com.welrazo.manager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class StatisticsKaituoAdapter extends MyBaseAdapter {
	
	/**
	 * Both arguments go straight to MyBaseAdapter; this class keeps no state of its own outside
	 * the Holder of each row.
	 */
	public StatisticsKaituoAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// convertView is null when the list view has no row to recycle, so the inflate and the six
		// findViewById lookups run once per created row, not once per position.
		if (convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.statistic_kaituo_list_item, null);
			holder.tv_num_left = (TextView) convertView.findViewById(R.id.tv_num_left);
			holder.tv_num_right = (TextView) convertView.findViewById(R.id.tv_num_right);
			holder.tv_name_left = (TextView) convertView.findViewById(R.id.tv_name_left);
			holder.tv_name_right = (TextView) convertView.findViewById(R.id.tv_name_right);
			holder.tv_count_left = (TextView) convertView.findViewById(R.id.tv_count_left);
			holder.tv_count_right = (TextView) convertView.findViewById(R.id.tv_count_right);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Every field is written on each call, with "" in the else branches (also for a missing or
		// null value), because a recycled row would otherwise keep the text of its previous position.
		holder.data = list.get(position);
		// String.valueOf turns any value type into text, so a number stored in the map, for
		// example an Integer 12, shows as 12.
		if (!StringUtils.isNull(String.valueOf(holder.data.get("num_left")))) {
			holder.tv_num_left.setText(String.valueOf(holder.data.get("num_left")));
		} else {
			holder.tv_num_left.setText("");
		}
		
		if (!StringUtils.isNull(String.valueOf(holder.data.get("num_right")))) {
			holder.tv_num_right.setText(String.valueOf(holder.data.get("num_right")));
		} else {
			holder.tv_num_right.setText("");
		}
		
		if (!StringUtils.isNull(String.valueOf(holder.data.get("name_right")))) {
			holder.tv_name_right.setText(String.valueOf(holder.data.get("name_right")));
		} else {
			holder.tv_name_right.setText("");
		}
		
		if (!StringUtils.isNull(String.valueOf(holder.data.get("name_left")))) {
			holder.tv_name_left.setText(String.valueOf(holder.data.get("name_left")));
		} else {
			holder.tv_name_left.setText("");
		}
		
		if (!StringUtils.isNull(String.valueOf(holder.data.get("count_left")))) {
			holder.tv_count_left.setText(String.valueOf(holder.data.get("count_left")));
		} else {
			holder.tv_count_left.setText("");
		}
		
		if (!StringUtils.isNull(String.valueOf(holder.data.get("count_right")))) {
			holder.tv_count_right.setText(String.valueOf(holder.data.get("count_right")));
		} else {
			holder.tv_count_right.setText("");
		}
		
		return convertView;
	}
	
	/**
	 * data is replaced on every getView call, so it always belongs to the position the row
	 * currently shows.
	 */
	public class Holder {
		public Map<String, Object> data;
		public TextView tv_num_left;
		public TextView tv_num_right;
		public TextView tv_name_left;
		public TextView tv_name_right;
		public TextView tv_count_left;
		public TextView tv_count_right;
	}
	
}
