package com.belnodex.paytech.pojo.get_ifsc_from_service;

import com.belnodex.paytech.dmrBankIt.pojo.searchbank.branchifscseach.BranchIFSCBankData;

/**
 * One branch of the RBL IFSC finder: the same record as the DMR finder's.
 */
public class BankBranchList extends BranchIFSCBankData {
}
