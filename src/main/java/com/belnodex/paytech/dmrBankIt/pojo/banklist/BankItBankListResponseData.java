/*
 * Holds the list of BankItBankListItem banks; toString prints it through each item's toString,
 * which gives only the bank names.
 */
package com.belnodex.paytech.dmrBankIt.pojo.banklist;

import java.util.List;

public class BankItBankListResponseData {

	private List<BankItBankListItem> bankList;

	public void setBankList(List<BankItBankListItem> bankList){
		this.bankList = bankList;
	}

	public List<BankItBankListItem> getBankList(){
		return bankList;
	}

	@Override
 	public String toString(){
		return 
			"Data{" + 
			"bankList = '" + bankList + '\'' + 
			"}";
		}
}
