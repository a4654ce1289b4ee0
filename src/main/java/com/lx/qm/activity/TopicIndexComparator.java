/*
 * Orders topics by their numeric orderStatus, from high to low.
 */
package com.lx.qm.activity;

import java.util.Comparator;

import com.lx.qm.model.TopicBean;

final class TopicIndexComparator implements Comparator<TopicBean> {
	
	final TopicNewListActivity activity;
	
	TopicIndexComparator(TopicNewListActivity activity){
		this.activity = activity;
	}

	@Override
	public final int compare(TopicBean a, TopicBean b) {
		
		int result = 0;
		String first = a.orderStatus;
		String second = b.orderStatus;
		if(first != null && first.length() > 0){
			if(second != null && second.length() > 0){
				Integer f = Integer.valueOf(first);
				Integer s = Integer.valueOf(second);
				// The arguments are swapped so higher values sort first, for example "1" before
				// "0". If either status is null or empty, the pair compares equal. A non-numeric
				// status throws NumberFormatException.
				result = s.compareTo(f);
			}
		}
		return result;
	}

}
