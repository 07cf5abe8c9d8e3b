// Stand-in for the Umeng update SDK (its update server is not available here): UmengUpdateListener.
package com.umeng.update;

public interface UmengUpdateListener {

	/** updateStatus：0 有更新，1 没有更新 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
