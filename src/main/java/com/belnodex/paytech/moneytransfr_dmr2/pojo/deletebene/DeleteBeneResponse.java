package com.belnodex.paytech.moneytransfr_dmr2.pojo.deletebene;

import com.belnodex.paytech.dmrBankIt.pojo.deletebene.BankItDeleteBeneResponse;

/**
 * The same errorMsg-only reply as BankIt's, under the DMR2 screens' name.
 */
public class DeleteBeneResponse extends BankItDeleteBeneResponse {
}
