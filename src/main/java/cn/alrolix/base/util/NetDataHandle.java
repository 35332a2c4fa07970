package cn.alrolix.base.util;

/**
 * 
 * @Description:网络请求回调
 * @ClassName: NetDataHandle
 */
public abstract class NetDataHandle {

	/**
	 * 请求前执行方法
	 */
	public abstract void netBefore();

	/**
	 * 请求成功执行方法
	 */
	public abstract void netSuccessHanle(String result);

	/**
	 * 请求不成功执行方法
	 */
	public void noDataHanle(String errorInfo) {

	}

	/**
	 * 请求不成功执行方法
	 */
	public abstract void noDataHanle();
}
