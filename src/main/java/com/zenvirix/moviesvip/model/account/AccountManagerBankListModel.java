package com.zenvirix.moviesvip.model.account;

import java.io.Serializable;

/**
 * One bank of the bank picker; handed back as an Intent extra.
 */
public class AccountManagerBankListModel implements Serializable
{
	private String bank_name;

	public String getBank_name()
	{
		return bank_name;
	}
}
