package utils;

import java.util.Date;

import timesheetS.StringPair;

public class TimeBasedPassword {

	public static StringPair decode(String passwordIn)
	{
		//Decode password, in base 62 of 0-9, A-Z, a-z, using the current mins
		//since the epoch as a 'key'. Also decode it using the previous minute.
		String password1 = "";
		String password2 = "";
		Date d = new Date();
		long seconds = d.getTime()/1000;
		long minutes = seconds / 60;
		
		for(int rep = 0; rep < 2; rep++)
		{
			if(rep == 1)
				minutes = minutes - 1;
			String decode = "";
		
			for(int i = 0; i < passwordIn.length(); i++)
			{
				//Converts the password character to a number.
				int charCode = passwordIn.charAt(i);
				int zi = 0;
				if(charCode >= '0' && charCode < '0'+10)
					zi = charCode - '0';
				else if(charCode >= 'A' && charCode < 'A'+26)
					zi = 10 + charCode - 'A';
				else if(charCode >= 'a' && charCode < 'a'+26)
					zi = 10+26+ charCode - 'a';
				else
					zi = 0;
				
				//Get the key, which is the minutes.
				int yi = (int)minutes;
				
				int temp = (yi - zi + yi%1024*i + i*i)%62;
				int xi = (62-temp)%62;
				//Convert the number to a character.
				int newCharCode = 0;
				if(xi < 10)
					newCharCode = '0'+xi;
				else if(xi < 10+26)
					newCharCode = 'A'+xi-10;
				else if(xi < 10+26+26)
					newCharCode = 'a'+xi-10-26;
				decode = decode + (char)newCharCode;
			} 
			
			if(rep == 0)
				password1 = decode;
			else
				password2 = decode;
				
		}
		
		StringPair pair = new StringPair(password1, password2);
		return pair;
	}
}
