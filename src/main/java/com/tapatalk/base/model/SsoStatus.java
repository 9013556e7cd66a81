package com.tapatalk.base.model;

public final class SsoStatus {

    /** How the account stands on a forum after single sign-on. */
    public enum ErrorStatus {
        SSO_NONE,
        SSO_SUCCESS_ADMIN
    }
}
