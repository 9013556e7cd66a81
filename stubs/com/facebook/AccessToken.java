package com.facebook;

import java.util.Set;

/** Stand-in for the Facebook SDK's access token: the token and the permissions it grants. */
public class AccessToken {

    public final String token;
    public final Set<String> permissions;

    public AccessToken(String token, Set<String> permissions) {
        this.token = token;
        this.permissions = permissions;
    }

    public String getToken() {
        return token;
    }
}
