package com.belnodex.paytech.dmrBankIt.pojo.accountverify;

/**
 * Reply of the beneficiary list's account validation: the same verification reply as the add screen's.
 */
public class BankItAccountVerifyResponse extends com.belnodex.paytech.dmrBankIt.pojo.beneaccountverify.BankItAccountVerifyResponse {
}
