/*
 * Declares no fields, so Gson fills only BaseResponse's Status and Message.
 */
package com.belnodex.paytech.pojo;

public class SubmitHitachiResponse extends BaseResponse {
}
