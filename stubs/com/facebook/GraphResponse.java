package com.facebook;

/** Stand-in for the Facebook SDK's Graph response (its Android parts are not resolvable here). */
public class GraphResponse {
}
