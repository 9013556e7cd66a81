package com.syledor.tapatalkpro.ics.slidingMenu;

import activity.RegisterHost;

/**
 * One forum's screen.
 */
public class SlidingMenuActivity extends RegisterHost {
}
