/*
 * Adds nothing beyond BaseResponse: a MATM submission answer gives only Status and Message.
 */
package com.belnodex.paytech.pojo;

public class SubmitMatmResponse extends BaseResponse {
}
