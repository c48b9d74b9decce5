package timesheetS;

import java.io.Serializable;

public class Record_PayInfo implements Serializable
{
	String dateTime;
	int grossPay;
	int salred; //reduction in salary for certain things (401k)
	int fitax; //Federal income tax
	int sltax; //State tax
	int fica; //Social Security
	int medicare;
	int caf_hlth;
	int caf_dep;
	int expReim;
	int depReim;
	int chkAmt;
	int paidHrs;
	int payAdjust;
	String comment;
	String eventType;  

	Record_PayInfo() {  }
}
