/*
 * The answer to a LIC submission, with no fields beyond BaseResponse's pair.
 */
package com.belnodex.paytech.pojo;

public class SubmitLicResponse extends BaseResponse {
}
