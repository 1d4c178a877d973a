package com.belnodex.paytech.pojo;

/** The server's answer to deleting a bank account with its OTP. */
public class AccConfirmDeleteResponse extends BaseResponse {
}
