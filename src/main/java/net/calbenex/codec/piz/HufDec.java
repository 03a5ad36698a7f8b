package net.calbenex.codec.piz;

/**
 * one item in the decode table
 */
public class HufDec {
	long codeLength;
	int[] longSymbols;
	int value;
	
	public HufDec(){
		codeLength = 0;
		value = 0;
		longSymbols = null;
		
	}
}
