/*
 * Defines the request messages as serializable subclasses of one abstract base, each carrying only
 * the fields for one operation. Dispatch is double dispatch: every subclass implements Process by
 * passing itself to db.Process(this), so Java's compile-time overload resolution picks the
 * DBaccessor overload written for that concrete type. A caller holding only the base type can
 * therefore run any request and gets back the matching Msgs_adminResp. Instances hold plain data
 * and share no state; fields keep Java's default values (null, 0, false) unless an initializer or
 * constructor sets them.
 */
package timesheetS;

import java.io.Serializable;
import java.util.Vector;

/************************
*	Msgs_admin
************************/
public abstract class Msgs_admin
    implements Serializable, Processable
{

    //--------------------
    //  DBoperation
    //--------------------
    public static class   DBoperation	extends Msgs_admin
    {
        /**
         * Kind of database operation, read by the DBaccessor overload for this message together
         * with dbName; both fields have no initializer, so optype is null unless the sender sets
         * it.
         */
        enum Optype
        {
            COPY_CURRENT,
            RENAME_CURRENT,
            RENAME_TO_CURRENT,
            DELETE,
            CREATE_FRESH
        };
        Optype	optype;
        String	dbName;
        DBoperation()
        {
        }
        /**
         * Inside the subclass the static type of this is DBoperation, so the overload taking
         * DBoperation is selected rather than any general one; the same pattern repeats in every
         * request below.
         */
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };


    //--------------------
    //  GetPayInfo
    //--------------------
    public static class   GetPayInfo	extends Msgs_admin
    {
        /**
         * This enum is also the scope type of PayInfoMaint, SetPayInfo and DeletePayInfoRecs, so
         * adding or renaming a value changes the choices of all four messages.
         */
        enum Scope
        {
            ONE_WEEK,
            ALL_WEEKS
        };
        String	lastName;
        String	firstName;
        /**
         * weekNum and year start at 0 and scope at null, since the constructor assigns nothing;
         * the sender must fill them before calling Process.
         */
        int		weekNum;
        int		year;
        Scope	scope;
        GetPayInfo()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };

    //--------------------
    //  PayInfoMaint
    //--------------------
    public static class   PayInfoMaint	extends Msgs_admin
    {
        /**
         * NONE is the first constant, but op itself starts as null rather than NONE because the
         * field has no initializer.
         */
        enum Optype
        {
            NONE,
            REMOVE_EMPL_FOR_YEAR,
            REMOVE_ALL_FOR_YEAR,
            REMOVE_EMPL,
            REMOVE_ALL,
            DROP_TABLE_AND_RECREATE
        };
        Optype					op;
        String					firstName;
        String					lastName;
        GetPayInfo.Scope		scope;
        /**
         * Created empty with the message, so a handler can iterate it without a null check even
         * when the sender adds nothing.
         */
        Vector<String>			v				= new Vector<String>();
        PayInfoMaint()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };

    //--------------------
    //  ReqDeleteTSdata
    //--------------------
    public static class   ReqDeleteTSdata	extends Msgs_admin
    {
        /**
         * WEEKS_IN_ONE_YEAR is the default assigned to scope below, so scope is never null on a
         * new instance and ALL has to be chosen explicitly.
         */
        enum Scope
        {
            WEEKS_IN_ONE_YEAR,
            ALL
        };
        String	lastName;
        String	firstName;
        /**
         * firstWeekNum and lastWeekNum are both 0 until set; nothing here checks that the first is
         * not after the last.
         */
        int		firstWeekNum;
        int		lastWeekNum;
        int		year;
        Scope	scope		= Scope.WEEKS_IN_ONE_YEAR;
        ReqDeleteTSdata()
        {
            // Redundant with the int default but makes the sentinel explicit; a sender must
            // overwrite it with a real year.
            year = 0; // invalid
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };


    //--------------------
    //  ReqGetTSdata
    //--------------------
    public static class   ReqGetTSdata	extends Msgs_admin
    {
        /**
         * ReqSetTSdata and both ReqGetTSdataResp constructors use this same enum, which lets the
         * response copy the request's scope directly.
         */
        enum Scope
        {
            ONE_WEEK,
            ALL
        };
        String	lastName;
        String	firstName;
        int		weekNum;
        int		year;
        Scope	scope;
        ReqGetTSdata()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };


    //--------------------
    //  StringMsg
    //--------------------
    public static class   StringMsg		extends Msgs_admin
    {
        /**
         * Free-form text payload, null until set; its meaning is decided by the DBaccessor
         * overload that receives it.
         */
        String	m;
        StringMsg()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };


    //--------------------
    //  ReqDeleteEmployee
    //--------------------
    public static class   ReqDeleteEmployee	extends Msgs_admin
    {
        /**
         * Names default to empty strings rather than null, so a handler can compare them without
         * first testing for null.
         */
        String		firstName		= "";
        String		lastName		= "";
        ReqDeleteEmployee()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };


    //--------------------
    //  ReqAddEmployee
    //--------------------
    public static class   ReqAddEmployee	extends Msgs_admin
    {
        /**
         * Strings start empty; holidayHrs and employeeNum start at 0.
         */
        String		firstName		= "";
        String		lastName		= "";
        String		password		= "";
        int			holidayHrs;
        int			employeeNum;
        ReqAddEmployee()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };


    //--------------------
    //  ReqModifyEmployee
    //--------------------
    public static class   ReqModifyEmployee	extends Msgs_admin
    {
        /**
         * Same fields as ReqAddEmployee except employeeNum, with the same empty-string defaults.
         */
        String		firstName		= "";
        String		lastName		= "";
        String		password		= "";
        int			holidayHrs;
        ReqModifyEmployee()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };


//----------------------------
//	ReqSendEmployeeTable
//----------------------------
    public static class   ReqSendEmployeeTable	extends Msgs_admin
    {
        /**
         * Carries no fields; the message type alone selects the DBaccessor overload, as with the
         * other field-less requests here.
         */
        ReqSendEmployeeTable()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };


//----------------------------
//	ReqSendAuthsTableSubset
//----------------------------
    public static class   ReqSendAuthsTableSubset  extends Msgs_admin
    {
        /**
         * Empty-string defaults, as in the employee requests.
         */
        String		lastName		= "";
        String		firstName		= "";
        ReqSendAuthsTableSubset()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };


//----------------------------
//	ReqDeleteAuth
//----------------------------
    public static class   ReqDeleteAuth    extends Msgs_admin
    {
        /**
         * Created with the message so the sender can fill the record's fields in place without
         * allocating it first.
         */
        Record_ComposedAuth   r					= new Record_ComposedAuth();
        ReqDeleteAuth()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };
//----------------------------
//	ReqAddAuth
//----------------------------
    public static class   ReqAddAuth    extends Msgs_admin
    {
        Record_ComposedAuth   r;
        /**
         * Public, unlike the other fields, so code outside the package can set it; false unless
         * changed.
         */
        public boolean modifyExisting = false;
        ReqAddAuth()
        {
            // Allocated in the constructor instead of at declaration; either way each message gets
            // its own fresh record.
            r = new Record_ComposedAuth();
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };



//--------------------
//  ReqSendHolidays
//--------------------
    public static class   ReqSendHolidays	extends Msgs_admin
    {
        ReqSendHolidays()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };


    //--------------------
    //  ReqDeleteHoliday
    //--------------------
    public static class   ReqDeleteHoliday	extends Msgs_admin
    {
        /**
         * dayCode is the only data this request carries and is 0 until set.
         */
        int     dayCode;
        ReqDeleteHoliday()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };
    //--------------------
    //  ReqAddHoliday
    //--------------------
    public static class   ReqAddHoliday	extends Msgs_admin
    {
        int     dayCode;
        /**
         * Public like ReqAddAuth.modifyExisting, and likewise false on a new message.
         */
        public boolean modifyExisting = false;
        ReqAddHoliday()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };


//--------------------
//  ReqTableMgmt
//--------------------
    public static class   ReqTableMgmt	extends Msgs_admin
    {
        ReqTableMgmt()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };
//------------------
//	AccessTheDB
//------------------
    public static class   AccessTheDB  extends Msgs_admin
    {
        boolean accessTheDB;
        AccessTheDB()
        {
            // accessTheDB is true on a fresh message; a sender wanting false must clear it after
            // construction.
            accessTheDB = true;
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };
//------------------------
//	TSpanel_ReqEmplList
//------------------------
    public static class   TSpanel_ReqEmplList  extends Msgs_admin
    {
        TSpanel_ReqEmplList()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };



//-------------------
//	ReqSetTSdata
//-------------------
    public static class   ReqSetTSdata	extends Msgs_admin
    {
        String						lastName;
        String						firstName;
        int							weekNum;
        int							year;
        /**
         * Typed as ReqGetTSdata.Scope so the ReqGetTSdataResp constructor can copy it across
         * without conversion.
         */
        ReqGetTSdata.Scope			scope;
        /**
         * Starts as a new empty Record_TableMain for the sender to fill.
         */
        Record_TableMain			rtm						= new Record_TableMain();
        ReqSetTSdata()
        {
        }
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    };


    //------------------------
    //  ReqGetTSstatus
    //------------------------
    public static class  ReqGetTSstatus extends Msgs_admin
    {
        /**
         * No explicit constructor, so the implicit one leaves weekNum and year at 0;
         * ReqGetTSstatusResp copies both from here.
         */
        int     weekNum;
        int     year;

        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    }


    //------------------------
    //  ReqGetStats
    //------------------------
    public static class  ReqGetStats extends Msgs_admin
    {
        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    }



    //-------------------
    //	ReqGetPrefs
    //-------------------
    public static class  ReqGetPrefs  extends Msgs_admin
    {
        /**
         * Both names are null until set, unlike the empty-string defaults in the employee
         * requests.
         */
        String  firstName;
        String  lastName;

        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    }

    //-------------------
    //	ReqSetPrefs
    //-------------------
    public static class ReqSetPrefs extends Msgs_admin
    {
        String firstName;
        String lastName;
        Msgs_adminResp.ReqGetPrefsResp.AdminModePrefs   adminModePrefs;

        ReqSetPrefs()
        {
            // AdminModePrefs is a non-static inner class, so it can only be created through an
            // instance of ReqGetPrefsResp; this throwaway response exists just to supply that
            // enclosing instance. The prefs object keeps a hidden reference to it, so serializing
            // this message also writes that response.
            Msgs_adminResp.ReqGetPrefsResp   x = new Msgs_adminResp.ReqGetPrefsResp();
            adminModePrefs = x.new AdminModePrefs();
        }

        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    }

    //-------------------
    //	ReqPayPanel_EmplList
    //-------------------
    public static class ReqPayPanel_EmplList extends Msgs_admin
    {
        /**
         * weekNum and year are 0 until the sender sets them.
         */
        int     weekNum;
        int     year;

        ReqPayPanel_EmplList()
        {
        }

        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    }

    //-------------------
    //	SetPayInfo
    //-------------------
    public static class SetPayInfo extends Msgs_admin
    {
        String lastName;
        String firstName;
        GetPayInfo.Scope    scope;
        /**
         * Starts as an empty vector of Record_PayInfo for the sender to fill; scope reuses
         * GetPayInfo's enum.
         */
        Vector<Record_PayInfo>  v = new Vector<Record_PayInfo>();

        SetPayInfo()
        {
        }

        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process( this );
        }
    }

    //-----------------------
    //	DeletePayInfoRecs
    //-----------------------
    public static class DeletePayInfoRecs extends Msgs_admin
    {
        String      lastName;
        String      firstName;
        GetPayInfo.Scope    scope;
        /**
         * Starts empty and holds String entries; their meaning is decided by the receiving
         * DBaccessor overload.
         */
        Vector<String>      v = new Vector<String>();

        DeletePayInfoRecs()
        {
        }

        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process( this );
        }
    }

//------------------
//    OpenSesame
//------------------
    public static class  OpenSesame extends Msgs_admin
    {
        TSpanel.TSpanelMode mode;
        String firstName;
        String lastName;
        String password;

        OpenSesame()
        {
        }

        /**
         * Fills all four fields at once; the no-argument constructor leaves mode and the three
         * strings null.
         */
        OpenSesame( TSpanel.TSpanelMode mode_, String firstName_, String lastName_, String password_ )
        {
            mode = mode_;
            firstName = firstName_;
            lastName = lastName_;
            password = password_;
        }

        public Msgs_adminResp Process(DBaccessor db)
        {
            return db.Process(this);
        }
    } // class OpenSesame

};
