package com.belnodex.paytech.moneytransfr_dmr2.pojo.accountverify;

import com.belnodex.paytech.dmrBankIt.pojo.accountverify.BankItAccountVerifyResponse;

/**
 * The account validation reply as the DMR2 list reads it: the same reply as BankIt's.
 */
public class DMR2AccountVerifyResponse extends BankItAccountVerifyResponse {
}
