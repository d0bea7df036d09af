package com.fenvovel.excel;

/** Define the strategy of reading an excel file if there are empty rows  */
public enum EmptyRowPolicy
{
    /** Return an array with null when hitting an empty row */
	RETURN_ARRAY_WITH_NULL,
    /** Skip the row and read on */
	SKIP
}
