package com.ideaworks3d.marmalade;

import android.app.Activity;

/**
 * Stand-in for the Marmalade engine's loader activity, the host that loads the app's native code.
 */
public class LoaderActivity extends Activity
{
}
