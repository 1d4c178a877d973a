/*
 * Declares no fields or methods, so Gson maps nothing into it.
 */
package com.belnodex.paytech.dmrBankIt.pojo.validcust;

public class GetBankitRegistrationOtpData {
}
