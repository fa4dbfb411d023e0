/*
 * Maps a string to one of four six-character hex strings by reading its last character as a hex
 * digit and picking the entry whose paired digit in strList (3, 6, 9, c) is nearest.
 */
package com.belnevio.hroa.utils;

import java.util.ArrayList;
import java.util.List;

public class GetColorFormat {
	List<String> lstColors = new ArrayList<String>();
	List<String> strList=new ArrayList<>();

	public GetColorFormat() {

		InitLstColors();
	}
	public void InitLstColors() {
		lstColors.add("5ec2e2");
		lstColors.add("d5bc62");
		lstColors.add("b097d9");
		lstColors.add("92d8da");
		strList.add("3");
		strList.add("6");
		strList.add("9");
		strList.add("c");
	}

	public String GetColor(String str) {

		// An empty string skips the search and returns the first entry.
		String defaultColor= lstColors.get(0);
		int Mindex=0;
		if (str.length()>=1){
			str=str.substring((str.length()-1),str.length());
			int minDiff=Integer.MAX_VALUE;
			for (int i=0;i<lstColors.size();i++){
				// Example: last character "7" gives distances 4, 1, 2, 5, so index 1 and "d5bc62";
				// a non-hex last character makes parseInt throw NumberFormatException.
				int num=Math.abs(Integer.parseInt(str,16)-Integer.parseInt(strList.get(i),16));
				if(minDiff>num){
					minDiff=num;
					Mindex=i;
				}
			}
			defaultColor= lstColors.get(Mindex);
		}
		return defaultColor;
	}


}
