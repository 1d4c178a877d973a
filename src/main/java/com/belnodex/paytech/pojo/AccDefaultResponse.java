package com.belnodex.paytech.pojo;

/** The server's answer to making a bank account the default. */
public class AccDefaultResponse extends BaseResponse {
}
