/*
 * Declares setting a pay-info exchange directory and sending Msgs_admin messages.
 */
package timesheetS;

interface PayPanelContainer 
{
	void setPayInfoTopExchangeDir(String fromWhere);
	
	void SendMessageHandleResponseFromServer(Msgs_admin m);
}
