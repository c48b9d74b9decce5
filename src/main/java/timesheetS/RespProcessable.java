package timesheetS;

interface RespProcessable //responses from servers process differently
{
  void process(TSadminApplet client);
}
