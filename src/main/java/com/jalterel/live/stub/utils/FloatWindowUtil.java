package com.jalterel.live.stub.utils;

import android.os.Build;
import android.view.WindowManager;

public class FloatWindowUtil {
	/**
	 * 获取window的类型
	 * @param isTouchMode true 触屏，false 非触屏（移动电视）
	 */
	public static int getWindowType(boolean isTouchMode)
	{
		// Touch devices on KitKat or later use TYPE_TOAST. Every other case uses
		// TYPE_SYSTEM_ALERT.
		int windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		if(isTouchMode && Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
		{
			windowType = WindowManager.LayoutParams.TYPE_TOAST;
		}
		return windowType;
	}

	/**
	 * 命令window类型，判断是否需要特殊权限（比如 TYPE_SYSTEM_ALERT类型，需要android.permission.SYSTEM_ALERT_WINDOW权限）
	 */
	public static boolean isNeedPermission(boolean isTouchMode)
	{
		// TYPE_SYSTEM_ALERT is the type that needs the permission.
		return getWindowType(isTouchMode) == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
	}
}
