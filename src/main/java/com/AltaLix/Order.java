/*
 * Holds a game number fixed at construction and a position that setPosition can change later.
 */
package com.AltaLix;

public class Order 
{
	private int game_no;
	private int position;
	
	public Order(int game_num, int posi)
	{
		game_no = game_num;
		position = posi;
	}
	
	public void setPosition(int posi)
	{
		position = posi;
	}
	
	public int getGameNo()
	{
		return game_no;
	}
	
	public int getPosition()
	{
		return position;
	}

}
