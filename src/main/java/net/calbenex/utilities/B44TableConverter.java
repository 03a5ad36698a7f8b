/*
 * Rewrites the comma separated numbers in the file LogTable as space separated decimals in
 * LogTable.txt, one output line per input line, printing each line's index to standard output.
 */
package net.calbenex.utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Scanner;

/**
 * This class is deprecated.<br>
 * Converts a comma separated table of hexadecimal values into decimal values
 *
 */
@Deprecated
public class B44TableConverter {

	/**
	 * Entry point
	 * @param args Command line arguments (unused)
	 */
	public static void main(String[] args){
		oldOutput();
	}

	public static void oldOutput(){
		Scanner scan = null;
		try{
			// If either file fails to open, the stack trace is printed and the process exits with
			// status 1, so the loop never sees a null reader or writer.
			scan = new Scanner(new File("LogTable"));
		}catch(FileNotFoundException e){
			e.printStackTrace();
			System.exit(1);
		}

		PrintWriter	output=null;
		try{
			output = new PrintWriter(new FileWriter("LogTable.txt"));
		}catch(IOException e){
			e.printStackTrace();
			System.exit(1);
		}

		String[] tokens = null;
		String currentNumber = null;
		String currentNumberHex = null;
		int numberLineCount = 0;
		while(scan.hasNextLine()){		
			tokens = scan.nextLine().split("\\,");
			System.out.println("Line "+numberLineCount);
			for(String tmp : tokens){
				// Blank tokens, such as after a trailing comma, are skipped; Integer.decode reads
				// the 0x prefix, so "0x1F" is written as 31.
				if(tmp.trim().length()==0)
					continue;

				currentNumberHex = tmp.trim().substring(2);
				currentNumber = "0x0000"+currentNumberHex;
				output.print(Integer.decode(tmp.trim())+" ");
			}
			output.println();
			numberLineCount++;
		}
		output.flush();
	}

}
