/*
 * Callbacks that DemoBase.onCreate runs in declaration order.
 */
package util;

public  interface  Init {
	public  void setContent();
	public void initLayout();
	public  void initData();
	public void initListener();
}
