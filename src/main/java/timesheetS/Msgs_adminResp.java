/*
 * Defines the response messages returned by the DBaccessor overloads, as serializable subclasses
 * of one abstract base. Each subclass implements process by handing itself to
 * adminApplet.ProcessMsgFromServer(this), so overload resolution on its concrete type selects the
 * TSadminApplet handler for it. The base fields s and error are inherited by all responses, error
 * starting false. Several responses have constructors that copy identifying fields from the
 * request they answer, so the reply carries the same names, week and year.
 */
package timesheetS;

import java.io.Serializable;
import java.util.Vector;

/************************
*	Msgs_adminResp
************************/
public abstract class Msgs_adminResp
    implements Serializable, RespProcessable
{
    public String	s; // general-purpose string
    /**
     * Starts false on every new response; a response signals failure only if something sets it
     * true. Package access lets any class in timesheetS read and set it.
     */
    boolean		error	= false;


//------------------
//	GeneralResponse
//------------------
    public static class  GeneralResponse   extends Msgs_adminResp
    {
        GeneralResponse()
        {
        }
        /**
         * The static type of this here is GeneralResponse, so the applet overload for
         * GeneralResponse is called rather than one for the base type; every response below
         * repeats this pattern.
         */
        public void process(TSadminApplet adminApplet)
        {
            adminApplet.ProcessMsgFromServer(this);
        }
    };


    //------------------
    //	EmployeeTableResponse
    //------------------
    public static class  EmployeeTableResponse   extends Msgs_adminResp
    {
        EmployeeTableResponse()
        {
        }
        public void process(TSadminApplet adminApplet)
        {
            adminApplet.ProcessMsgFromServer(this);
        }
    };


//----------------------
//	EmployeesDownload
//----------------------
    public static class  EmployeesDownload  extends Msgs_adminResp
    {
        /**
         * Starts as an empty vector, so the applet can iterate it even when no records were added.
         */
        Vector<Record_TableEmployees> v = new Vector<Record_TableEmployees>();

        EmployeesDownload()
        {
        }
        public void process(TSadminApplet adminApplet)
        {
            adminApplet.ProcessMsgFromServer(this);
        }
    }

    //------------------
    //	AuthsSubsetDownload
    //------------------
    public static class  AuthsSubsetDownload   extends Msgs_adminResp
    {
        Vector<Record_ComposedAuth>	v = new Vector<Record_ComposedAuth>();
        AuthsSubsetDownload()
        {
        }
        public void process(TSadminApplet adminApplet)
        {
            adminApplet.ProcessMsgFromServer(this);
        }
    }; // AuthsSubsetDownload

    //------------------
    //	AuthTableResponse
    //------------------
    public static class  AuthTableResponse   extends Msgs_adminResp
    {
        /**
         * A single record, null until set, in contrast to the vector carried by
         * AuthsSubsetDownload.
         */
        Record_ComposedAuth r;
        AuthTableResponse()
        {
        }
        public void process(TSadminApplet adminApplet)
        {
            adminApplet.ProcessMsgFromServer(this);
        }
    };

    //------------------
    //	HolidaysDownloadResp
    //------------------
    public static class  HolidaysDownloadResp   extends Msgs_adminResp
    {
        Vector<Record_TableHolidays>	v = new Vector<Record_TableHolidays>();
        HolidaysDownloadResp()
        {
        }
        public void process(TSadminApplet adminApplet)
        {
            adminApplet.ProcessMsgFromServer(this);
        }
    }; // HolidaysDownloadResp
    //------------------
    //	HolidaysTableResponse
    //------------------
    public static class  HolidaysTableResponse   extends Msgs_adminResp
    {
        Record_TableHolidays r;
        HolidaysTableResponse()
        {
        }
        public void process(TSadminApplet adminApplet)
        {
            adminApplet.ProcessMsgFromServer(this);
        }
    };

//------------------
//	ReqTableMgmtResp
//------------------
public static class  ReqTableMgmtResp   extends Msgs_adminResp
{
    ReqTableMgmtResp()
    {
    }
    public void process( TSadminApplet adminApplet )
    {
        adminApplet.ProcessMsgFromServer( this );
    }
};


//------------------
//	AccessTheDBResp
//------------------
public static class  AccessTheDBResp extends Msgs_adminResp
{
    /**
     * Public and created empty, so code outside the package can read the list without a null
     * check.
     */
    public Vector <String>  v_filelist = new Vector<String>();
    
    AccessTheDBResp()
    {
    }
    public void process( TSadminApplet adminApplet )
    {
        adminApplet.ProcessMsgFromServer( this );
    }
};

//-----------------------
//	DBoperatonResp
//-----------------------
public static class  DBoperatonResp extends Msgs_adminResp
{
    /**
     * Carries nothing beyond the inherited s and error fields.
     */
    DBoperatonResp()
    {
    }
    public void process( TSadminApplet adminApplet )
    {
        adminApplet.ProcessMsgFromServer( this );
    }
};

//-----------------------
//	TSpanel_EmpList
//-----------------------
public static class  TSpanel_EmpList extends Msgs_adminResp
{
    /**
     * Vector of StringPair entries, empty on creation.
     */
    Vector<StringPair>  v = new Vector<StringPair>();
    
    TSpanel_EmpList()
    {
    }
    public void process( TSadminApplet adminApplet )
    {
        adminApplet.ProcessMsgFromServer( this );
    }
};




//-----------------------
//	ReqGetTSdataResp
//-----------------------
public static class  ReqGetTSdataResp   extends Msgs_adminResp
{
    String					lastName;
    String					firstName;
    
    Msgs_admin.ReqGetTSdata.Scope		scope;
    int                     weekNum;
    int                     year;
    Vector<Record_TableMain>  v		= new Vector<Record_TableMain>();
    /**
     * Null unless set, while v starts as an empty vector.
     */
    Record_ComposedAuth     rca;    // single record instead of a vector

    //-----------------------
    //	ReqGetTSdataResp
    //-----------------------
    ReqGetTSdataResp()
    {
    }
    
    //-----------------------
    //	ReqGetTSdataResp
    //-----------------------
    ReqGetTSdataResp(Msgs_admin.ReqGetTSdata msg)
    {
        // Copies the request's names, week, year and scope so the reply identifies what it
        // answers; v stays empty and rca null until filled.
        lastName                = msg.lastName;
        firstName               = msg.firstName;
        weekNum                 = msg.weekNum;
        year                    = msg.year;
        scope                   = msg.scope;
    }

    //-----------------------
    //	ReqGetTSdataResp
    //-----------------------
    ReqGetTSdataResp( Msgs_admin.ReqSetTSdata msg)
    {
        // Same copy from a set request; its scope already has type ReqGetTSdata.Scope, and its rtm
        // payload is not copied into v.
        lastName                = msg.lastName;
        firstName               = msg.firstName;
        weekNum                 = msg.weekNum;
        year                    = msg.year;
        scope                   = msg.scope;
    }
    
    //-----------------------
    //	process
    //-----------------------
    public void process(TSadminApplet tsApplet)
    {
        tsApplet.ProcessMsgFromServer(this);
    }
} // ReqGetTSdataResp 


//-----------------------
//	ReqDeleteTSdataResp
//-----------------------
public static class  ReqDeleteTSdataResp   extends Msgs_adminResp
{
    /**
     * 0 until set.
     */
    int     nRecsDeleted;

    ReqDeleteTSdataResp()
    {
    }

    public void process(TSadminApplet tsApplet)
    {
        tsApplet.ProcessMsgFromServer(this);
    }
} // ReqDeleteTSdataResp 


//-----------------------
//	ReqGetTSstatusResp
//-----------------------
public static class  ReqGetTSstatusResp   extends Msgs_adminResp
{
    /**
     * Non-static inner class: each StatusRec holds a hidden reference to its ReqGetTSstatusResp,
     * so it must be created as resp.new StatusRec(), and serializing one also writes the enclosing
     * response.
     */
    public      class  StatusRec implements Serializable
    {
        String      firstName;
        String      lastName;
        Record_TableMain.TSstatus   status;

        StatusRec()
        {
        }
    }
    
    int     weekNum;
    int     year;

    public  Vector<StatusRec>  v;

    ReqGetTSstatusResp()
    {
        // v is allocated in both constructors, so it is never null on a new instance.
        v = new Vector<StatusRec>();
    }
    
    ReqGetTSstatusResp( Msgs_admin.ReqGetTSstatus msg)
    {
        // Echoes the request's week and year; v starts empty for the status records.
        weekNum                 = msg.weekNum;
        year                    = msg.year;
        v = new Vector<StatusRec>();
    }

    public void process(TSadminApplet tsApplet)
    {
        tsApplet.ProcessMsgFromServer(this);
    }
} // ReqGetTSstatusResp 

//-----------------------
//	ReqGetStatsResp
//-----------------------
public static class  ReqGetStatsResp   extends Msgs_adminResp
{
    /**
     * Three long values, each 0 until set.
     */
    long    maxMem;
    long    freeMem;
    long    totalMem;

    ReqGetStatsResp()
    {
    }

    public void process(TSadminApplet tsApplet)
    {
        tsApplet.ProcessMsgFromServer(this);
    }
} // ReqGetStatsResp 




//-------------------
//	ReqGetPrefsResp
//-------------------
public static class  ReqGetPrefsResp   extends Msgs_adminResp
{
    /**
     * Non-static inner class, so creating one needs a ReqGetPrefsResp instance; ReqSetPrefs builds
     * a spare response for exactly that reason.
     */
    public class    AdminModePrefs   implements Serializable
    {
        String  tsDownloadDirPath;
        String  payInfoTopExchangeDir;

        AdminModePrefs()
        {
        }
    }; // AdminModePrefs

    public class    EmplModePrefs    implements Serializable
    {
        EmplModePrefs()
        {
        }
    }; // EmplModePrefs

    String                      firstName;
    String                      lastName;
    AdminModePrefs              adminModePrefs;
    EmplModePrefs               emplModePrefs;

    ReqGetPrefsResp()
    {
        // Creates adminModePrefs with this response as its enclosing instance; both constructors
        // do this, so it is not null on a new response.
        adminModePrefs = new AdminModePrefs();
    }
    
    ReqGetPrefsResp(Msgs_admin.ReqGetPrefs msg)
    {
        // Copies only the names from the request; the preference values start unset inside the new
        // AdminModePrefs.
        firstName               = msg.firstName;
        lastName                = msg.lastName;
        adminModePrefs          = new AdminModePrefs();
    }

//-----------------------
//	process
//-----------------------
    public void process(TSadminApplet tsApplet)
    {
        tsApplet.ProcessMsgFromServer(this);
    }
} // ReqGetPrefsResp 

//-----------------------
//	PayPanel_EmplList
//-----------------------
public static class  PayPanel_EmplList   extends Msgs_adminResp
{
    int     weekNum;
    int     year;
    public Vector<StringPair>		v;

    PayPanel_EmplList()
    {
        v = new Vector<StringPair>();
    }
    
    /**
     * Built from a GetPayInfo request but keeps only its week and year; the names are not copied.
     * v starts empty.
     */
    PayPanel_EmplList( Msgs_admin.GetPayInfo msg )
    {
        weekNum                 = msg.weekNum;
        year                    = msg.year;
        v						= new Vector<StringPair>();
    }
    //-----------------------
    //	process
    //-----------------------
    public void process(TSadminApplet tsApplet)
    {
        tsApplet.ProcessMsgFromServer(this);
    }
} // PayPanel_EmplList 



//------------------
//	GetPayInfoResp
//------------------
public static class  GetPayInfoResp extends Msgs_adminResp
{
    String	lastName;
    String	firstName;
    int		weekNum;
    int		year;
    Msgs_admin.GetPayInfo.Scope	scope;
    Vector< Record_PayInfo > v = new Vector< Record_PayInfo >();

    GetPayInfoResp()
    {
    }

    GetPayInfoResp(Msgs_admin.GetPayInfo msg)
    {
        // Copies names, week and year from the request; v starts as an empty vector of
        // Record_PayInfo.
        lastName				= msg.lastName;
        firstName				= msg.firstName;
        weekNum					= msg.weekNum;
        year					= msg.year;
    }

    public void process(TSadminApplet tsApplet)
    {
        tsApplet.ProcessMsgFromServer(this);
    }
}; // GetPayInfoResp


//------------------
//	SimpleAckResp
//------------------
public static class  SimpleAckResp extends Msgs_adminResp
{
    /**
     * Carries nothing beyond the inherited fields.
     */
    SimpleAckResp()
    {
    }
    public void process( TSadminApplet adminApplet )
    {
        adminApplet.ProcessMsgFromServer( this );
    }
};


//------------------
//	OpenSesameResp
//------------------
public static class  OpenSesameResp extends Msgs_adminResp
{
    /**
     * Starts false, so the answer is negative unless something sets it true.
     */
    boolean admit = false;

    OpenSesameResp()
    {
    }
    public void process( TSadminApplet adminApplet )
    {
        adminApplet.ProcessMsgFromServer( this );
    }
}; // class OpenSesameResp



} // class Msgs_adminResp
