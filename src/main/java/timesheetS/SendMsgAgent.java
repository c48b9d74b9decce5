package timesheetS;

interface SendMsgAgent
/*This interface gives access to the SendMessageHandleResponseFromServer 
 * method (below) on the applet client.  Groups of windows that are used for various applet
 *  activities exist on the applet client, under the TSadmin object.*/
{
	public void setTransactionContext(TSadminApplet.TransactionContext value);
  public void setTSDownloadDirPath(String fromWhere);
	void SendMessageHandleResponseFromServer(Msgs_admin messageToSend);
}
