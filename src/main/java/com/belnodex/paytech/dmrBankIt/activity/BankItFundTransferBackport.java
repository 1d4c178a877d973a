/*
 * Empty final class with no members, holding no state or behaviour.
 */
package com.belnodex.paytech.dmrBankIt.activity;

public final class BankItFundTransferBackport {}
