package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Play licensing library's policy, which keeps the expansion files named in a
 * licensed server response. The stand-in checker never gives one, so it holds no file.
 */
public class APKExpansionPolicy
{
	public APKExpansionPolicy(Context context, AESObfuscator obfuscator)
	{
	}

	public String getExpansionURL(int index) { return null; }
	public String getExpansionFileName(int index) { return null; }
	public long getExpansionFileSize(int index) { return -1; }
}
