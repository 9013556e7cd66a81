package com.tapatalk.base.config;

/** How an account came to the avatar step: email sign-up or a social sign-in. */
public enum TIDSignActionType {
    SIGN_UP,
    FACEBOOK_CONNECT,
    GOOGLE_CONNECT
}
