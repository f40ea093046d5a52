/*
 * Callback contract that delivers either a received value of type K or a failure exception.
 */
package hk.com.EldeTec;

public interface BasicCallBack<K> {
	public void recivedData(K param);
	public void onFail(Exception e);
}
