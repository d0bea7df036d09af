package com.welvotia.util.testing;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestBase
{
	
	@BeforeClass
	public static void setUp()
	{
	}
	
	/**
	 * Gives JUnit at least one test to run in this class.
	 */
	@Test
	/**
	 * A dummy test which always passes.
	 */
	public void dummy()
	{
		Assert.assertTrue(true);
	}
}
