/*
 * Holds package-wide static state, chiefly imagearrayList, a list of ten lists of drawable
 * resource IDs that addImageArrays rebuilds from scratch. The other static lists and game_no sit
 * beside it as shared fields with no logic in this class. Every field is static, so all callers in
 * the package read and change the same lists. imagearrayList starts empty and only gains its ten
 * groups once addImageArrays has run.
 */
package com.AltaLix;

import java.util.ArrayList;

public class SharedMemory {

	static ArrayList<Integer> order = new ArrayList<Integer>();
	static ArrayList<Integer> key_images = new ArrayList<Integer>();
	static ArrayList<String> key_messages = new ArrayList<String>();
	static int game_no;
	
	/**
	 * The outer index, 0 to 9, picks a group. Inner lists differ in length, from 6 entries at
	 * index 8 to 17 at indices 1 and 2, so readers must bound indices by each inner list's size()
	 * rather than by a fixed count.
	 */
	static ArrayList<ArrayList<Integer>> imagearrayList = new ArrayList<ArrayList<Integer>>();
	static ArrayList<Integer> order_game = new ArrayList<Integer>();
	
	/**
	 * Clears imagearrayList, then appends one freshly built list per i, so afterwards index i
	 * holds the group built in branch i. Clearing first keeps a second call from growing the outer
	 * list to 20 entries with shifted groups.
	 */
	static void addImageArrays()
	{
		imagearrayList.clear();
		// Indices 0 through 8 each have their own branch, and i = 9 is the only value that reaches
		// the final else.
		for(int i=0;i<10;i++)
		{
			ArrayList<Integer> imagearrays = new ArrayList<Integer>();
			if(i==0)
			{
				// Entry 0 of this group is football. It is followed by 14 soccer entries, with
				// soccer4 not among them, for 15 IDs in all.
				imagearrays.add(R.drawable.football);
				
				imagearrays.add(R.drawable.soccer1);
				imagearrays.add(R.drawable.soccer2);
				imagearrays.add(R.drawable.soccer3);
				imagearrays.add(R.drawable.soccer5);
				imagearrays.add(R.drawable.soccer6);
				imagearrays.add(R.drawable.soccer7);
				imagearrays.add(R.drawable.soccer8);
				imagearrays.add(R.drawable.soccer9);
				imagearrays.add(R.drawable.soccer10);
				imagearrays.add(R.drawable.soccer11);
				imagearrays.add(R.drawable.soccer12);
				imagearrays.add(R.drawable.soccer13);
				imagearrays.add(R.drawable.soccer14);
				imagearrays.add(R.drawable.soccer15);
							
			}
			else if(i==1)
			{
				// 17 entries, with swimming placed at position 8, between sswimming8 and
				// sswimming10.
				imagearrays.add(R.drawable.sswimming1);
				imagearrays.add(R.drawable.sswimming2);
				imagearrays.add(R.drawable.sswimming3);
				imagearrays.add(R.drawable.sswimming4);
				imagearrays.add(R.drawable.sswimming5);
				imagearrays.add(R.drawable.sswimming6);
				imagearrays.add(R.drawable.sswimming7);
				imagearrays.add(R.drawable.sswimming8);
				imagearrays.add(R.drawable.swimming);
				imagearrays.add(R.drawable.sswimming10);
				imagearrays.add(R.drawable.sswimming11);
				imagearrays.add(R.drawable.sswimming12);
				imagearrays.add(R.drawable.sswimming13);
				imagearrays.add(R.drawable.sswimming14);
				imagearrays.add(R.drawable.sswimming15);
				imagearrays.add(R.drawable.sswimming16);
			    imagearrays.add(R.drawable.sswimming17);
				
				
			}
			
			else if(i==2)
			{
				imagearrays.add(R.drawable.tracka);
				imagearrays.add(R.drawable.track1);
				imagearrays.add(R.drawable.track2);
				imagearrays.add(R.drawable.track3);
				imagearrays.add(R.drawable.track4);
				imagearrays.add(R.drawable.track5);
				imagearrays.add(R.drawable.track6);
				imagearrays.add(R.drawable.track7);
				imagearrays.add(R.drawable.track8);
				imagearrays.add(R.drawable.track9);
				imagearrays.add(R.drawable.track10);
				imagearrays.add(R.drawable.track11);
				imagearrays.add(R.drawable.track12);
				imagearrays.add(R.drawable.track13);
				imagearrays.add(R.drawable.track14);
				imagearrays.add(R.drawable.track15);
				imagearrays.add(R.drawable.track16);
				
			}
			
			else if(i==3)
			{
				imagearrays.add(R.drawable.gymnastics1);
				imagearrays.add(R.drawable.gymnastics2);
				imagearrays.add(R.drawable.gymnastics3);
				imagearrays.add(R.drawable.gymnastics0);
				imagearrays.add(R.drawable.gymnastics5);
				imagearrays.add(R.drawable.gymnastics6);
				imagearrays.add(R.drawable.gymnastics7);
				
			}
			else if(i==4)
			{
				imagearrays.add(R.drawable.fieldhockey1);
				imagearrays.add(R.drawable.fieldhockey2);
				imagearrays.add(R.drawable.fieldhockey3);
				imagearrays.add(R.drawable.fieldhockey4);
				imagearrays.add(R.drawable.fieldhockey0);
				imagearrays.add(R.drawable.fieldhockey6);
				imagearrays.add(R.drawable.fieldhockey7);
				imagearrays.add(R.drawable.fieldhockey8);
				imagearrays.add(R.drawable.fieldhockey9);
				imagearrays.add(R.drawable.fieldhockey10);
				
			}
			else if(i==5)
			{
				// Groups 5 and 6 both begin with volleyball0, so that ID appears in two inner
				// lists. Group 5 then holds volleyball1 and volleyball11 to volleyball20 (12
				// entries), while group 6 holds volleyball3 to volleyball10 (9 entries).
				imagearrays.add(R.drawable.volleyball0);
				imagearrays.add(R.drawable.volleyball1);
				imagearrays.add(R.drawable.volleyball11);
				imagearrays.add(R.drawable.volleyball12);
				imagearrays.add(R.drawable.volleyball13);
				imagearrays.add(R.drawable.volleyball14);
				imagearrays.add(R.drawable.volleyball15);
				imagearrays.add(R.drawable.volleyball16);
				imagearrays.add(R.drawable.volleyball17);
				imagearrays.add(R.drawable.volleyball18);
				imagearrays.add(R.drawable.volleyball19);
				imagearrays.add(R.drawable.volleyball20);
				
			}
			
			else if(i==6)
			{
				imagearrays.add(R.drawable.volleyball0);
				imagearrays.add(R.drawable.volleyball3);
				imagearrays.add(R.drawable.volleyball4);
				imagearrays.add(R.drawable.volleyball5);
				imagearrays.add(R.drawable.volleyball6);
				imagearrays.add(R.drawable.volleyball7);
				imagearrays.add(R.drawable.volleyball8);
				imagearrays.add(R.drawable.volleyball9);
				imagearrays.add(R.drawable.volleyball10);
			}
			
			else if(i==7)
			{
				imagearrays.add(R.drawable.basketball1);
				imagearrays.add(R.drawable.basket2);
				imagearrays.add(R.drawable.basket3);
				imagearrays.add(R.drawable.basket4);
				imagearrays.add(R.drawable.basket5);
				imagearrays.add(R.drawable.basket6);
				imagearrays.add(R.drawable.basket7);
				imagearrays.add(R.drawable.basket8);
				imagearrays.add(R.drawable.basket9);
				imagearrays.add(R.drawable.basket10);
				imagearrays.add(R.drawable.basket11);
				imagearrays.add(R.drawable.basket12);
				imagearrays.add(R.drawable.basket13);
				imagearrays.add(R.drawable.basket14);
				imagearrays.add(R.drawable.basket15);
				imagearrays.add(R.drawable.basket16);
				
			}
			
			else if(i==8)
			{
				// Smallest group, with 6 entries.
				imagearrays.add(R.drawable.waterpolo_ball);
				imagearrays.add(R.drawable.waterpolo_cap);
				imagearrays.add(R.drawable.waterpolo_m_goalie);
				imagearrays.add(R.drawable.waterpolo_m_throw);
				imagearrays.add(R.drawable.waterpolo_w_goalie);
				imagearrays.add(R.drawable.waterpolo_w_throw);
				
			}
		
			else
			{
				// Reached only when i is 9, and holds 10 entries.
				imagearrays.add(R.drawable.tennis11);
				imagearrays.add(R.drawable.tennis21);
				imagearrays.add(R.drawable.tennis31);
				imagearrays.add(R.drawable.tennis41);
				imagearrays.add(R.drawable.tennis51);
				imagearrays.add(R.drawable.tennis61);
				imagearrays.add(R.drawable.tennis71);
				imagearrays.add(R.drawable.tennis81);
				imagearrays.add(R.drawable.tennis91);
				imagearrays.add(R.drawable.tennis101);
			}
			
			// Each pass adds a new list object, so no two groups share a list instance even where
			// they share IDs.
			imagearrayList.add(imagearrays);
		}
		
	}

	
}
