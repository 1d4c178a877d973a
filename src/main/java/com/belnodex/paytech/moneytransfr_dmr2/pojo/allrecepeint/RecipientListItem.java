package com.belnodex.paytech.moneytransfr_dmr2.pojo.allrecepeint;

import com.belnodex.paytech.dmrBankIt.pojo.allrecepeint.BankItRecipientListItem;

/**
 * A recipient of the DMR2 list: the same record as BankIt's, so the BankIt transfer screen takes it.
 */
public class RecipientListItem extends BankItRecipientListItem {
}
