package com.veldenia.nggpepj1;

import com.britelor.BriteLorGooglePlayMainActivity;

/**
 * Adds nothing; all licensing and native callbacks come from BriteLorGooglePlayMainActivity.
 */
public class Main extends BriteLorGooglePlayMainActivity
{
}
