/*
 * Wraps a response made of code, msg and an EncodeKeysModel data payload.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * PublicKey返回的信息
 */
public class ResponsePublickeyModel implements Serializable {

    public String code;
    public EncodeKeysModel data;
    public String msg;
}
