package com.syledor.tapatalkpro.util;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list layout; it needs no context.
 */
public class CustomizeLinearLayoutManager extends LinearLayoutManager {

    public CustomizeLinearLayoutManager() {
        // false keeps the usual top-to-bottom order.
        super(null, VERTICAL, false);
    }
}
