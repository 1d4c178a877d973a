/*
 * A CSP submission answer that holds only the inherited Status and Message.
 */
package com.belnodex.paytech.pojo;

public class SubmitCspResponse extends BaseResponse {
}
