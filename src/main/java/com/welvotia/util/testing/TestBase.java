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
	 * A dummy test which always passes, so JUnit has at least one test to run in this class.
	 */
	@Test
	public void dummy()
	{
		Assert.assertTrue(true);
	}
}
