package timesheetS;

import java.io.Serializable;

import utils.OurDateTime;

class TSchgDesc implements Serializable
{
	ChgCode chgCode;
	String comment; //if empty, no comment made or entered
	OurDateTime dateTime; //when the change was made
	short cellCode; //9 times the row plus the column of the cell for which
	  //the value has changed
	String oldValStr;
	String newValStr;
	byte agent; //code of the agent that made the change
	
	enum ChgCode {WRONG_ROW, WRONG_COL, ASSESSMENT_ERROR, OTHER}
}
