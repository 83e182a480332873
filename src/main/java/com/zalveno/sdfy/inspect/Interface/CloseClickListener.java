/*
 * Callback contract with two actions: remove the entry at one position, or remove every entry.
 */
package com.zalveno.sdfy.inspect.Interface;

public interface CloseClickListener {
	public void close(int positon);//删除某条
	public void clear();//清空所有
}
