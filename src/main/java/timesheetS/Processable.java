package timesheetS;

interface Processable 
/*interface that is used by message classes exchanged, serialized, between the TSadmin
 * applet and the timesheet database server.  Each message type has its own processing
 * to be done on the server.*/
{
  Msgs_adminResp Process(DBaccessor db); //has to produce a Msgs_adminResp in response
}
