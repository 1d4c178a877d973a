package com.belnodex.digitalgraminseva.bbps_pack.model_class;

import com.belnodex.paytech.pojo.BaseResponse;

/**
 * The answer to a bill payment: Status ("Failure" when refused) and the Message to show.
 */
public class BbpsRechargeResponse extends BaseResponse {
}
