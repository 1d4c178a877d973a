package com.belnodex.paytech.dmrBankIt.pojo.dmrtrsansactiostatus;

/**
 * Reply type of the service's transaction-status call; no screen makes that call or reads its reply.
 */
public class BankItTrsacrionResponse {
}
