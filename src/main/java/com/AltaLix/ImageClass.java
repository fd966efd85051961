/*
 * Item with type code 0, no text form, and a public position field.
 */
package com.AltaLix;

public class ImageClass implements Item
{
	public int position;

	@Override
	public int getType()
	{
		return 0;
	}

	@Override
	public String getToString()
	{
		return null;
	}

}
