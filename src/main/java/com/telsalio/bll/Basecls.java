/*
 * Contract shared by the base-data loaders, whose GetData takes an Android Context and returns a
 * status string.
 */
package com.telsalio.bll;

import android.content.Context;

public interface Basecls {
	public abstract String GetData(Context context);
}
