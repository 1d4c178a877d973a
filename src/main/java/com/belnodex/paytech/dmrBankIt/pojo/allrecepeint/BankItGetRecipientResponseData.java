/*
 * Serializable wrapper holding a list of BankItRecipientListItem recipients, which are themselves
 * Serializable.
 */
package com.belnodex.paytech.dmrBankIt.pojo.allrecepeint;

import java.io.Serializable;
import java.util.List;

public class BankItGetRecipientResponseData implements Serializable{

	private List<BankItRecipientListItem> recipientList;

	public void setRecipientList(List<BankItRecipientListItem> recipientList){
		this.recipientList = recipientList;
	}

	public List<BankItRecipientListItem> getRecipientList(){
		return recipientList;
	}

	/**
	 * The list's own toString prints each item through BankItRecipientListItem.toString(); a null
	 * list prints as 'null'.
	 */
	@Override
 	public String toString(){
		return 
			"Data{" + 
			"recipientList = '" + recipientList + '\'' + 
			"}";
		}
}
