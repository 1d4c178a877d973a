/*
 * Holds one city name that Gson reads from the upper-case CITY key; toString labels it
 * BankCityListItem.
 */
package com.belnodex.paytech.dmrBankIt.pojo.searchbank.citysearch;

import com.google.gson.annotations.SerializedName;

public class SearchCityBankData{

	@SerializedName("CITY")
	private String cITY;

	public void setCITY(String cITY){
		this.cITY = cITY;
	}

	public String getCITY(){
		return cITY;
	}

	@Override
 	public String toString(){
		return 
			"BankCityListItem{" + 
			"cITY = '" + cITY + '\'' + 
			"}";
		}
}
