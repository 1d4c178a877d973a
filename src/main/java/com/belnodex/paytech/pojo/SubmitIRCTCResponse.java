/*
 * Only Status and Message, inherited from BaseResponse, come from this answer.
 */
package com.belnodex.paytech.pojo;

public class SubmitIRCTCResponse extends BaseResponse {
}
