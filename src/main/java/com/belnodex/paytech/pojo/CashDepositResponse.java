package com.belnodex.paytech.pojo;

/** The server's answer to a cash deposit to a bank account. */
public class CashDepositResponse extends BaseResponse {
}
