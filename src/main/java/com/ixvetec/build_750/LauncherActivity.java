/*
 * Extends h_2 and, once its creation runs, clears any fixed screen orientation.
 */
package com.ixvetec.build_750;

import F.h_2;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class LauncherActivity extends h_2
{

	@Override
	protected void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);
		
		// Runs after super.onCreate, so this request replaces any orientation requested there.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);	
	}
}
