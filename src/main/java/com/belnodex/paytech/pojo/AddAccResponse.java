package com.belnodex.paytech.pojo;

/** The server's answer to adding a bank account. */
public class AddAccResponse extends BaseResponse {
}
