/*
 * Single-method callback that delivers a string when a load completes.
 */
package com.jalterel.live.stub.base;

public interface ILoad{
	void loadFinish(String customid);
}
