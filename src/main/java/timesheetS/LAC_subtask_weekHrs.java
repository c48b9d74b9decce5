package timesheetS;

import java.io.Serializable;

/************************
*	LAC_subtask_weekHrs
************************/
public class LAC_subtask_weekHrs implements Serializable
{
    public String	lac		= "";			// LAC - labor accounting code
    public String	subtask	= "";			// subtask, if applicable
    /**
     * Always seven entries, indexed 0 to 6, each starting at zero.
     */
    public int[]	hrs		= new int[7];	// hours in each week day for this LAC

};
