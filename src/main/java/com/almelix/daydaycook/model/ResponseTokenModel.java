/*
 * Wraps a response made of code, msg and an AccessTokenIdModel data payload.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * login返回accessTokenId
 */
public class ResponseTokenModel implements Serializable {
    public String code;
    public AccessTokenIdModel data;
    public String msg;
}
