package com.belnodex.paytech.pojo.get_ifsc_from_service;

import com.belnodex.paytech.dmrBankIt.pojo.searchbank.stateseach.SearchStateBankResponseData;

/**
 * One state of the RBL IFSC finder: the same record as the DMR finder's.
 */
public class BankStateList extends SearchStateBankResponseData {
}
