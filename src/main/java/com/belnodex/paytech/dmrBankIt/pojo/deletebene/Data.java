/*
 * Empty response data holder; toString always yields the text Data{}.
 */
package com.belnodex.paytech.dmrBankIt.pojo.deletebene;

public class Data{

	@Override
 	public String toString(){
		return 
			"Data{" + 
			"}";
		}
}
