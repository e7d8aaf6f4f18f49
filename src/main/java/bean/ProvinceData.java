/*
 * One place entry as parsed from JSON; aname is its display name.
 */
package bean;

public class ProvinceData {
	private String id;
	private String aname;

	public String getId() {
		return id;
	}

	public String getAname() {
		return aname;
	}
}
