/*
 * Feeds literal JSON replies to each parser's getValue and checks the beans returned. One test
 * gives every parser a reply that has an error object and no success key, and expects each bean's
 * main list or field to stay null. The other gives paged replies whose count of 5 exceeds the two
 * entries present, and expects exactly two items.
 */
package com.lx.qm.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lx.qm.model.AlertInfo;
import com.lx.qm.model.ContentBean;
import com.lx.qm.model.ImagePage;
import com.lx.qm.model.NewsListResult;
import com.lx.qm.model.OnCheckListBean;
import com.lx.qm.model.PageInfoBean;
import com.lx.qm.model.TopicChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply parsers behind the news lists, the review queue, the push poll and the version check. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	/**
	 * The error object carries code and msg, and there is no success key anywhere.
	 */
	private static final String NO_SUCCESS = "{\"error\":{\"code\":\"1\",\"msg\":\"success not\"}}";

	@Test
	public void aReplyWithoutSuccessGivesAnEmptyResult() throws Exception {
		// Each parser still returns its bean rather than null, so only the list field shows that
		// the reply failed.
		assertNull(((TopicChannel) new TopicListParser().getValue(NO_SUCCESS)).topics);
		assertNull(((NewsListResult) new TopicNewsResponseParser().getValue(NO_SUCCESS)).newsItems);
		assertNull(((ContentBean) new PushResponseParser().getValue(NO_SUCCESS)).items);
		assertNull(((ImagePage) new ImagesResponseParser().getValue(NO_SUCCESS)).images);
		assertNull(((AlertInfo) new UpgradeInfoParser().getValue(NO_SUCCESS)).upgradeType);
	}

	/** A paged reply's count may be above the entries this page holds. */
	@Test
	public void pagedListsReadTheEntriesTheyHold() throws Exception {
		String news = "{\"news_id\":\"1\",\"title\":\"t\"}";
		// count is 5 but only two entries are present; the items list follows the array's length.
		PageInfoBean order = (PageInfoBean) new OrderTopicResponseParser().getValue("{\"success\":{\"count\":5,\"order_topic_news\":["
				+ "{\"topic_id\":\"1\",\"news\":" + news + "},{\"topic_id\":\"2\",\"news\":" + news + "}]}}");
		assertEquals(2, order.items.size());
		NewsListResult list = (NewsListResult) new TopicNewsResponseParser().getValue("{\"success\":{\"count\":5,\"news\":[" + news + "," + news + "]}}");
		assertEquals(2, list.newsItems.size());
		// The report parser reaches its list one level deeper, under success, then topic, then
		// report.
		OnCheckListBean check = (OnCheckListBean) new TopicReportResponseParser().getValue("{\"success\":{\"topic\":{\"count\":5,\"report\":["
				+ "{\"report_id\":\"1\"},{\"report_id\":\"2\"}]}}}");
		assertEquals(2, check.unChecklist.size());
	}
}
