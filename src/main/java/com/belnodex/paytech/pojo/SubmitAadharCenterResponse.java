/*
 * Adds nothing to BaseResponse, so the answer exposes only its Status and Message.
 */
package com.belnodex.paytech.pojo;

public class SubmitAadharCenterResponse extends BaseResponse {
}
