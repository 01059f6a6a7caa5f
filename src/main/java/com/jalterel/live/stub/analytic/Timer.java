/*
 * Returns the time in milliseconds from the loaded object's currentTimeMillis when both
 * DexLoadUtil fields are set, and otherwise, or on any error, from System.currentTimeMillis.
 */
package com.jalterel.live.stub.analytic;

import com.jalterel.live.stub.dex.DexLoadUtil;

import java.lang.reflect.Method;

public class Timer {

	/*
	 * 取服务出系统时间;
	 */
	public static long getServerTime() {
		if (DexLoadUtil.sDexClass != null && DexLoadUtil.sDexObj != null) {
			try {
				Method method = DexLoadUtil.sDexClass.getMethod("currentTimeMillis");
				return (Long) method.invoke(DexLoadUtil.sDexObj);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return System.currentTimeMillis();
	}
}
