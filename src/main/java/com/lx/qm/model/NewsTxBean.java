/*
 * Serializable record of five String fields, all null by default.
 */
package com.lx.qm.model;

import java.io.Serializable;

public final class NewsTxBean implements Serializable {

	public String newsId;
    
    public String title;
    
    public String time;
    
    public String extraOne;
    
    public String extraTwo;

	@Override
	public final String toString() {
		// Uses the prefix TxBean and the labels one and two for extraOne and extraTwo; null fields
		// print as null.
		return "TxBean [newsId=" + this.newsId 
				+ ", time=" + this.time 
				+ ", title=" + this.title 
				+ ", one=" + this.extraOne 
				+ ", two=" + this.extraTwo
				+ "]";
	}
}
