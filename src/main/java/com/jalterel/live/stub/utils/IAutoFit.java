/*
 * Exposes an auto-fit enabled flag, its setter and a Context.
 */
package com.jalterel.live.stub.utils;

import android.content.Context;

/**
 * 自适应接口
 *
 */
public interface IAutoFit {

	boolean getEnabledAutoFit();

	void setEnabledAutoFit(boolean enabled);

	Context getContext();

}
