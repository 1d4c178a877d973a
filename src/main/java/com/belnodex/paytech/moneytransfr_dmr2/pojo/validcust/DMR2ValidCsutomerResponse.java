package com.belnodex.paytech.moneytransfr_dmr2.pojo.validcust;

import com.belnodex.paytech.dmrBankIt.pojo.validcust.BankItValidCsutomerResponse;

/**
 * The remitter lookup reply as the DMR2 screens read it: the same reply as BankIt's.
 */
public class DMR2ValidCsutomerResponse extends BankItValidCsutomerResponse {
}
