/*
 * Holds a server reply's error code and text plus call-log entries; the call-list adapter reads
 * time, title and phone from each entry.
 */
package bean;

import java.util.List;

public class CallsListData {
	public String ErrorCode;
	public String ErrorContent;
	private List<ContentBean> Content;

	public List<ContentBean> getContent() {
		return Content;
	}

	public static class ContentBean {
		public String id;
		public String time;
		public String qxcname;
		public String title;
		public String phone;
	}
}
