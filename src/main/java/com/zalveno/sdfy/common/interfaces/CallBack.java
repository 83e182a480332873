/*
 * Contract for reporting an outcome: fail carries no detail, while success delivers a result
 * string.
 */
package com.zalveno.sdfy.common.interfaces;

public interface CallBack {

	public void fail();
	
	public void success(String result);

}
