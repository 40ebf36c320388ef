/*
 * Decodes an integer privilege code into one permission flag per capability. All the work happens
 * in the constructor. It tests each mask constant against the raw code once and stores the result
 * in a final Boolean field. That makes every query method a plain field read, and an instance
 * never changes after it is built. The full-API bit acts as an override that turns on every
 * capability flag except configuration API. toString renders the flags as a compact Y/N summary
 * for logging.
 */
package com.zalvidor.adc.cmb.service.xrt.client.security;

/**
 * Concrete implementation of the object that provides access to client-specific authorization information.
 */
public final class ClientAuthorizationProviderImpl implements ClientAuthorizationProvider {
		
	/**
	 * Each mask is a distinct single bit, from bit 0 up to bit 16, so one raw code can carry any
	 * combination. The masks must stay distinct because the constructor tests each one
	 * independently, and a new capability needs a bit that no other mask uses.
	 */
	public static final Integer AUTHENTICATION_PRIVILEGE_BIT_MASK = 0x00000001;
	public static final Integer TALK_PATH_REGISTRATION_PRIVILEGE_BIT_MASK = 0x00000002;
	public static final Integer GROUP_CALL_PRIVILEGE_BIT_MASK = 0x00000004;
	public static final Integer PRIVATE_CALL_PRIVILEGE_BIT_MASK = 0x00000008;
	public static final Integer CALL_ALERT_PRIVILEGE_BIT_MASK = 0x00000010;
	public static final Integer STORED_AIRTIME_OPERATIONS_PRIVILEGE_BIT_MASK = 0x00000020;
	public static final Integer AIRTIME_STREAMING_PRIVILEGE_BIT_MASK = 0x00000040;
	/**
	 * The constructor treats this bit as an override rather than a plain capability: when it is
	 * set, every flag except configuration API becomes true, whatever its own bit says.
	 */
	public static final Integer FULL_API_PRIVILEGE_BIT_MASK = 0x00000080;
	public static final Integer MULTI_GROUP_PRIVILEGE_BIT_MASK = 0x00000100;
	public static final Integer REMOTE_MONITOR_PRIVILEGE_BIT_MASK = 0x00000200;
	public static final Integer EMERGENCY_CALL_INITIATION_PRIVILEGE_BIT_MASK = 0x00000400;
	public static final Integer NETWORK_ALL_CALL_INITIATION_PRIVILEGE_BIT_MASK = 0x00000800;
	public static final Integer RADIO_CHECK_INITIATION_PRIVILEGE_BIT_MASK = 0x00001000;
	public static final Integer RADIO_ENABLE_DISABLE_INITIATION_PRIVILEGE_BIT_MASK = 0x00002000;
	public static final Integer TEXT_MESSAGING_PRIVILEGE_BIT_MASK = 0x00004000;
	public static final Integer DATA_PATH_REGISTRATION_PRIVILEGE_BIT_MASK = 0x00008000;
	/**
	 * The full-API override does not cover this bit, so only this bit itself enables the
	 * configuration API.
	 */
	public static final Integer CONFIGURATION_API_BIT_MASK = 0x00010000;
	
	/**
	 * Each flag is fixed in the constructor from the raw code and never changes afterwards, so
	 * reading it from any thread after construction sees the same value.
	 */
	private final Boolean authenticationPermitted;
	private final Boolean talkPathRegistrationPermitted;
	private final Boolean groupCallPermitted;
	private final Boolean privateCallPermitted;
	private final Boolean callAlertPermitted;
	private final Boolean storedAirtimeOperationsPermitted;
	private final Boolean airtimeStreamingPermitted;
	private final Boolean fullApiPermitted;
	private final Boolean remoteMonitorPermitted;
	private final Boolean multiGroupCallPermitted;
	private final Boolean emergencyCallInitiationPermitted;
	private final Boolean networkAllCallInitiationPermitted;
	private final Boolean radioCheckInitiationPermitted;
	private final Boolean radioEnableDisableInitiationPermitted;
	private final Boolean textMessagingPermitted;
	private final Boolean dataPathRegistrationPermitted;
	private final Boolean configApiPermitted;
	
	/**
	 * Holds the code exactly as it was passed in; every flag field is derived from it at
	 * construction time.
	 */
	private final Integer rawPrivileges;
	
	
	/**
	 * rawPrivileges must not be null, because the first bitwise AND unboxes it and would throw
	 * NullPointerException. Bits outside the seventeen masks are ignored. Example: 0x00010005 sets
	 * authentication (0x1), group call (0x4) and configuration API (0x10000) to true and every
	 * other flag to false. 0x00000080 sets every flag to true except configuration API.
	 */
	public ClientAuthorizationProviderImpl(Integer rawPrivileges){

		this.rawPrivileges = rawPrivileges;
		
		// This flag must be assigned first because each of the following assignments ORs it in.
		// Because || short-circuits, a flag's own bit test is skipped once full API is already
		// true.
		fullApiPermitted = (rawPrivileges & FULL_API_PRIVILEGE_BIT_MASK) != 0;
		authenticationPermitted = fullApiPermitted || (rawPrivileges & AUTHENTICATION_PRIVILEGE_BIT_MASK) != 0;
		talkPathRegistrationPermitted = fullApiPermitted || (rawPrivileges & TALK_PATH_REGISTRATION_PRIVILEGE_BIT_MASK) != 0;
		groupCallPermitted = fullApiPermitted || (rawPrivileges & GROUP_CALL_PRIVILEGE_BIT_MASK) != 0;
		privateCallPermitted = fullApiPermitted || (rawPrivileges & PRIVATE_CALL_PRIVILEGE_BIT_MASK) != 0;
		callAlertPermitted = fullApiPermitted || (rawPrivileges & CALL_ALERT_PRIVILEGE_BIT_MASK) != 0;
		storedAirtimeOperationsPermitted = fullApiPermitted || (rawPrivileges & STORED_AIRTIME_OPERATIONS_PRIVILEGE_BIT_MASK) != 0;
		airtimeStreamingPermitted = fullApiPermitted || (rawPrivileges & AIRTIME_STREAMING_PRIVILEGE_BIT_MASK) != 0;
		
		// Same rule as the flags above: the capability's own bit or the full-API bit is enough to
		// grant it.
		remoteMonitorPermitted = fullApiPermitted || (rawPrivileges & REMOTE_MONITOR_PRIVILEGE_BIT_MASK) != 0;
		multiGroupCallPermitted = fullApiPermitted || (rawPrivileges & MULTI_GROUP_PRIVILEGE_BIT_MASK) != 0;
		emergencyCallInitiationPermitted = fullApiPermitted || (rawPrivileges & EMERGENCY_CALL_INITIATION_PRIVILEGE_BIT_MASK) != 0;
		networkAllCallInitiationPermitted = fullApiPermitted || (rawPrivileges & NETWORK_ALL_CALL_INITIATION_PRIVILEGE_BIT_MASK) != 0;
		radioCheckInitiationPermitted = fullApiPermitted || (rawPrivileges & RADIO_CHECK_INITIATION_PRIVILEGE_BIT_MASK) != 0;
		radioEnableDisableInitiationPermitted = fullApiPermitted || (rawPrivileges & RADIO_ENABLE_DISABLE_INITIATION_PRIVILEGE_BIT_MASK) != 0;
		
		textMessagingPermitted = fullApiPermitted || (rawPrivileges & TEXT_MESSAGING_PRIVILEGE_BIT_MASK) != 0;
		
		// Data path registration is the last flag that the full-API override covers.
		dataPathRegistrationPermitted = fullApiPermitted || (rawPrivileges & DATA_PATH_REGISTRATION_PRIVILEGE_BIT_MASK) != 0;
		
		// Unlike the flags above, this one ignores fullApiPermitted. The comparison is > 0 rather
		// than != 0, but it gives the same result because the AND can only produce 0 or 0x10000,
		// and both are non-negative.
		configApiPermitted = (rawPrivileges & CONFIGURATION_API_BIT_MASK) > 0;
	}


	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsAuthenticationPermitted()
	 */
	@Override
	public Boolean IsAuthenticationPermitted(){ return authenticationPermitted; }
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsTalkPathRegistrationPermitted()
	 */
	@Override
	public Boolean IsTalkPathRegistrationPermitted(){ return talkPathRegistrationPermitted; }

	
	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsGroupCallPermitted()
	 */
	@Override
	public Boolean IsGroupCallPermitted(){ return groupCallPermitted; }
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsPrivateCallPermitted()
	 */
	@Override
	public Boolean IsPrivateCallPermitted(){ return privateCallPermitted; }
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsCallAlertPermitted()
	 */
	@Override
	public Boolean IsCallAlertPermitted(){ return callAlertPermitted; }
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsStoredAirtimeOperationsPermitted()
	 */
	@Override
	public Boolean IsStoredAirtimeOperationsPermitted(){ return storedAirtimeOperationsPermitted; }
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsAirtimeStreamingPermitted()
	 */
	@Override
	public Boolean IsAirtimeStreamingPermitted(){ return airtimeStreamingPermitted; }


	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsFullApiPermitted()
	 */
	@Override
	public Boolean IsFullApiPermitted(){ return fullApiPermitted; }
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsRemoteMonitorInitiationPermitted()
	 */
	@Override
	public Boolean IsRemoteMonitorInitiationPermitted(){ return remoteMonitorPermitted; }
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsMultiGroupCallPermitted()
	 */
	@Override
	public Boolean IsMultiGroupCallPermitted(){ return multiGroupCallPermitted; }
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsEmergencyCallInitiationPermitted()
	 */
	@Override
	public Boolean IsEmergencyCallInitiationPermitted(){ return emergencyCallInitiationPermitted; }
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsNetworkAllCallInitiationPermitted()
	 */
	@Override
	public Boolean IsNetworkAllCallInitiationPermitted(){ return networkAllCallInitiationPermitted; }
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsRadioCheckInitiationPermitted()
	 */
	@Override
	public Boolean IsRadioCheckInitiationPermitted(){ return radioCheckInitiationPermitted; }


	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsRadioEnableDisableInitiationPermitted()
	 */
	@Override
	public Boolean IsRadioEnableDisableInitiationPermitted(){ return radioEnableDisableInitiationPermitted; }
	
	
	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsTextMessagingPermitted()
	 */
	@Override
	public Boolean IsTextMessagingPermitted(){ return textMessagingPermitted; }


	/*
	 * (non-Javadoc)
	 * @see com.zalvidor.adc.cmb.service.xrt.client.security.ClientAuthorizationProvider#IsDataPathRegistrationPermitted()
	 */
	@Override
	public Boolean IsDataPathRegistrationPermitted(){ return dataPathRegistrationPermitted; }

	
	/**
	 * Checks whether the client is permitted to securely configure COMM via an Xrt.
	 * @return True if the client is permitted to configure COMM via Xrt.
	 */
	@Override
	public Boolean IsConfigApiPermitted(){
		// The value comes only from the configuration bit, so a client with full API can still get
		// false here.
		return configApiPermitted;
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
		// The finished string is always 118 characters long (six for the first entry and eight for
		// each of the other fourteen), so the 128-character capacity means the builder never has
		// to grow.
		StringBuilder messageBuilder = new StringBuilder(128);
		
		messageBuilder.append("Auth=");
		// The ternary unboxes each Boolean flag and prints it as a single Y or N character.
		messageBuilder.append(authenticationPermitted ? 'Y' : 'N');
		messageBuilder.append(", TPRg=");
		messageBuilder.append(talkPathRegistrationPermitted ? 'Y' : 'N');
		messageBuilder.append(", GrpC=");
		messageBuilder.append(groupCallPermitted ? 'Y' : 'N');
		messageBuilder.append(", PvtC=");
		messageBuilder.append(privateCallPermitted ? 'Y' : 'N');
		messageBuilder.append(", CAlt=");
		messageBuilder.append(callAlertPermitted ? 'Y' : 'N');
		messageBuilder.append(", SAtO=");
		messageBuilder.append(storedAirtimeOperationsPermitted ? 'Y' : 'N');
		messageBuilder.append(", AtSt=");
		messageBuilder.append(airtimeStreamingPermitted ? 'Y' : 'N');
		messageBuilder.append(", FApi=");
		// FApi is printed next to the capability flags, so a Y here explains why most of the other
		// entries also read Y.
		messageBuilder.append(fullApiPermitted ? 'Y' : 'N');
		messageBuilder.append(", MGrp=");
		messageBuilder.append(multiGroupCallPermitted ? 'Y' : 'N');
		messageBuilder.append(", RMon=");
		messageBuilder.append(remoteMonitorPermitted ? 'Y' : 'N');
		messageBuilder.append(", EmCI=");
		messageBuilder.append(emergencyCallInitiationPermitted ? 'Y' : 'N');
		messageBuilder.append(", NwAC=");
		messageBuilder.append(networkAllCallInitiationPermitted ? 'Y' : 'N');
		messageBuilder.append(", RChk=");
		messageBuilder.append(radioCheckInitiationPermitted ? 'Y' : 'N');
		messageBuilder.append(", REnD=");
		messageBuilder.append(radioEnableDisableInitiationPermitted ? 'Y' : 'N');
		messageBuilder.append(", TxtM=");
		// The output ends with the text messaging entry. For example, raw code 0x5 gives "Auth=Y,
		// TPRg=N, GrpC=Y, PvtC=N, ... , TxtM=N".
		messageBuilder.append(textMessagingPermitted ? 'Y' : 'N');
		
		return messageBuilder.toString();
	}
}
