/*
 * Contract for list entries exposing an integer type code and a text form.
 */
package com.AltaLix;

public interface Item
{
	public int getType();
	public String getToString();
}
