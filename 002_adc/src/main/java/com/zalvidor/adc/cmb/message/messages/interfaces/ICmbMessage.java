/*
 * Defines the contract that every CMB message implements: header accessors for addresses, opcode,
 * message id, bridge id and the response and echo flags, plus a category, a body type and a
 * metadata map. Two nested enums map category and opcode numbers to constants, and each builds a
 * reverse lookup array lazily, indexed by number minus one. The migration messages return matching
 * pairs from GetOpCode and GetOpCodeEnum, 35 and 37.
 */
package com.zalvidor.adc.cmb.message.messages.interfaces;

import com.zalvidor.adc.utils.TUUID;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Optional;
import java.util.UUID;

/*******************************************************************************************************
 * ICmbMessage.java
 *
 * This is an interface that CMB messages must implement.
 *
 *******************************************************************************************************/
public interface ICmbMessage {
  /**
   * Category numbers start at 2, so no constant has the value 1.
   */
  enum Categories {
	  ACKNOWLEDGEMENTS(2), BASECALL(3), CALLREGISTRATION(4), CONFIG(5), LOG(6), PRESENCE(7), SERVICE(8), SYSTEM(9), BASEURMIGRATION(10), EVENT(11);
  
    final int val;
    
    Categories(int theVal) {
    	val = theVal;
    }
    
    public int GetVal() {
    	return val;
    }
    
    private static Object reverseMapLock = new Object();
    private static volatile Categories[] reverse;
    
    /**
     * This is double-checked locking: once the array is published, the volatile field lets callers
     * skip the lock, and the second null check inside the lock stops two threads from both
     * building it.
     */
    public static Categories Get( int byVal ) {
    	if ( reverse == null ) {
    		synchronized( reverseMapLock ) {
    			if ( reverse == null ) {
    				Optional<Integer> theMax = Arrays.stream( Categories.values() ).map( Categories::GetVal ).max( Comparator.naturalOrder() );
    				// The array length is the largest value, 11, so slot val-1 exists for every
    				// constant; slot 0 stays empty, so Get(1) returns null.
    				Categories[] tmpCategories = new Categories[theMax.get()];
    				
    				Arrays.stream( Categories.values() ).forEach( ( cat ) -> { tmpCategories[cat.val-1] = cat; } );
    				
    				// The array is assigned only after every slot is filled, so no thread can read
    				// a half-built array.
    				reverse = tmpCategories;
    			}
    		}
    	}
    	
    	// A value of 0 or below, or above 11, throws ArrayIndexOutOfBoundsException.
    	return reverse[byVal-1];
    }
  }
  
  /**
   * The numbers have gaps, for example 19, 36, 41 and 44, and Get returns null for them.
   */
  enum OpCodes {
	  ACKMESSAGE(1), CALL(2), CALLREQUEST(3), CALLVOICESTATECHANGE(4), JOINCALL(5), LEAVECALL(6), 
	  CALLREGISTRATIONEND(7), CALLREGISTRATIONREQUEST(8), CALLREGISTRATIONRESPONSE(9), 
	  CONFIGQUERY(10), CONFIGQUERYRESPONSE(11), CONFIGSETREQUEST(12), SYSTEMMANAGERCONFIGURATION(13), EXTENDLOGGINGOFFTIMER(14), 
	  GETLOGLEVEL(15), GETLOGLEVELRESP(16), LOGMESSAGE(17), SETLOGLEVEL(18), 
	  GROUPREGISTRATIONSET(20), PRESENCEINFO(21), SUBSCRIBERREGISTRATIONSET(22), 
	  DEREGISTER(23), QUERYSERVICEINFO(24), REGISTER(25), REGISTERREQUEST(26), SERVICEINFORESP(27), HELLO(28), PING(29), RESTART(30), SHUTDOWN(31), 
	  MANAGERPRESENCEINFO(32), MANAGERPRESENCEINFOREQUEST(33), 
	  SETDISKLOGLEVEL(34), MIGRATIONREQUEST(35), MIGRATIONSTATUS(37),
	  LICENSESTATEBROADCAST(38), REQUESTLICENSESTATE(39),
	  SHUTDOWNREQUEST(40),
	  EVENTLOGFULL(42), EVENTLOGCLEARED(43), EVENTCALLERROR(45), EVENTCLOCKCHANGE(46),
	  EVENTCMBLICENSESTATUS(47), EVENTCMBOPSTATUS(48), EVENTFNOSERVERUNREACHABLE(49),
	  EVENTPNCONNSTATUS(50), EVENTTALKPATHATB(51),
	  EVENTVRCCONNSTATUS(52), EVENTXRTAUTHFAIL(53),
	  EVENTXRTCONNSTATUS(54), EVENTBOOT(55), 
	  EVENTTALKPATHSSETTOZERO(56),
	  EVENTLOGCLEARED100(59), EVENTLCPPNCONNSTATUS(60),
	  EVENTLCPVRCINSCONNSTATUS(61);
  
    final int val;
    
    OpCodes(int theVal) {
    	val = theVal;
    }
    
    public int GetVal() {
    	return val;
    }
    
    private static Object reverseMapLock = new Object();
    private static volatile OpCodes[] reverse;
        
    public static OpCodes Get( int byVal ) {
    	if ( reverse == null ) {
    		synchronized( reverseMapLock ) {
    			if ( reverse == null ) {
    				Optional<Integer> theMax = Arrays.stream( OpCodes.values() ).map( OpCodes::GetVal ).max( Comparator.naturalOrder() );
    				// The length is 61, the value of EVENTLCPVRCINSCONNSTATUS, so the highest
    				// opcode lands in the last slot.
    				OpCodes[] tmpOpCodes = new OpCodes[theMax.get()];
    				
    				Arrays.stream( OpCodes.values() ).forEach( ( cat ) -> { tmpOpCodes[cat.val-1] = cat; } );
    				
    				reverse = tmpOpCodes;
    			}
    		}
    	}
    	
    	// Opcode 0, negative opcodes and opcodes above 61 throw ArrayIndexOutOfBoundsException;
    	// unused numbers inside the range return null.
    	return reverse[byVal-1];
    }
  }
  
  public final static String MESSAGE_SENDER = "MessageSender";
  
  byte GetBodyType();
  Categories GetCategory();
	
	/***********************************************************************************************
	 * <p><b>Description:</b></p>
	 * &nbsp&nbsp&nbspThis returns an OpCodes value representing the opcode for this
	 * concrete ICmbMessage instance.  This is useful when you need to compare
	 * OpCode values to determine processing logic.
	 *
	 * @return OpCodes
	 **********************************************************************************************/
	OpCodes GetOpCodeEnum();
  
  	byte[] GetSourceAddress();
  	byte[] GetTargetAddress();
  	boolean GetIsResponse();
  	/**
  	 * Implementations return the same number as GetOpCodeEnum().GetVal(); for example,
  	 * MigrationStatus returns 37, matching MIGRATIONSTATUS.
  	 */
  	int GetOpCode();
  	int GetMessageId();
  	long GetBridgeId();
  	boolean GetIsEcho();
  
	/**
	 * Both defaults pass the raw address bytes to TUUID.Convert, the same conversion that
	 * IAckMessage.DoToString uses for printing.
	 */
	default UUID GetSourceAddressUUID() { return TUUID.Convert( this.GetSourceAddress() ); };	
	default UUID GetTargetAddressUUID() { return TUUID.Convert( this.GetTargetAddress() ); };
	
	/***********************************************************************************************
	 * <p><b>Description:</b></p>
	 * &nbsp&nbsp&nbspA message can have any number of key-value pairs associated with it.
	 *
	 * @return HashMap<String,Object>
	 **********************************************************************************************/
	HashMap<String,Object> GetMetadata();
}
