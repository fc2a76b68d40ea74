/*
 * Receives the tapped row position and the caller's type tag from ShowDialog's list dialogs.
 */
package com.evlevik.watch.util;

public interface WheelCallBack {
	public void getCallBack(int id,int type);
}
