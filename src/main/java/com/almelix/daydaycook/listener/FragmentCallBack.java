/*
 * Callback contract with two methods, each of which receives a Bundle.
 */
package com.almelix.daydaycook.listener;

import android.os.Bundle;

public interface FragmentCallBack {
	
    public void callback1(Bundle bundle);
	
    public void callback2(Bundle bundle);
}
